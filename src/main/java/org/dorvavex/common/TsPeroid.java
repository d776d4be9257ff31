/*
 * Rounds a millisecond timestamp down to a period of whole seconds (3 by default) and reports that
 * boundary or the next one, as yyyyMMddHHmmss text or as epoch ms. The Calendar and formatter are
 * static and shared by all instances.
 */
package org.dorvavex.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TsPeroid
{
	private static final Calendar		calendar	= Calendar.getInstance();
	private static final SimpleDateFormat	SHORT_SDF	= new SimpleDateFormat("yyyyMMddHHmmss");
	private long						ts			= 0;
	private int							peroid		= 3;

	public TsPeroid(long ts)
	{
		this.ts = ts;
	}

	public TsPeroid()
	{
		this(System.currentTimeMillis());
	}

	public TsPeroid setPeroid(int s)
	{
		peroid = s;
		return this;
	}

	public long getTs()
	{
		return ts;
	}

	public String CurrentS()
	{
		return SHORT_SDF.format(Current());
	}
	public long CurrentP()
	{
		return Current().getTime();
	}
	private Date Current()
	{
		// Truncates ts itself, so after any call getTs returns the boundary; a period of 0 throws
		// ArithmeticException.
		ts -= (ts % (peroid * 1000));
		calendar.setTimeInMillis(ts);
		int second = calendar.get(Calendar.SECOND);
		// Stays on the current boundary, so second 9 remains 9 and second 57 remains 57.
		second = second / peroid * peroid;
		calendar.set(Calendar.SECOND, second);
		return calendar.getTime();
	}

	public String NextS()
	{
		return SHORT_SDF.format(Next());
	}
	public long NextP()
	{
		return Next().getTime();
	}
	private Date Next()
	{
		ts -= (ts % (peroid * 1000));
		calendar.setTimeInMillis(ts);
		int second = calendar.get(Calendar.SECOND);
		// At second 57 with period 3 this gives 60, which the lenient Calendar rolls into the next
		// minute.
		second = second / peroid * peroid + peroid;
		calendar.set(Calendar.SECOND, second);
		return calendar.getTime();

	}

}
