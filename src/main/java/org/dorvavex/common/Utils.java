/*
 * Static helpers for ObjectId-based ids, an MD5-derived node id, sleeping, and date formatting and
 * parsing.
 */
package org.dorvavex.common;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bson.types.ObjectId;

public class Utils
{
	public static String genPassID()
	{
		// Each call creates a fresh ObjectId and returns it as 24 hex characters.
		return new ObjectId().toHexString();
	}

	public static String genTaskID()
	{
		return new ObjectId().toHexString();
	}

	public static String genNodeID(String value)
	{

		byte[] buf = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("md5");
			// getBytes uses the platform default charset, so non-ASCII values can hash differently
			// on platforms with different defaults.
			buf = md.digest(value.getBytes());
		}
		catch (Exception e)
		{
		}
		// Signum 1 reads the digest as unsigned. toString(16) drops leading zeros, which the loop
		// below restores so the id always has 32 characters.
		BigInteger bigInt = new BigInteger(1, buf);
		String hashString = bigInt.toString(16);
		// left-pad with zeros to 32 hex digits
		for (int i = hashString.length(); i < 32; i++)
		{
			hashString = "0" + hashString;
		}
		return hashString.toUpperCase();
	}

	public static void waitFor(long ms)
	{
		if (ms==0)
			return;
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			// Catching InterruptedException clears the interrupt flag; this restores it so callers
			// can still see it.
			Thread.currentThread().interrupt();
		}
	}
	
	
	public static String TimeStampFormat(long time)
	{
		return TimeStampFormat(new Date(time));
	}
	
	public static String TimeStampFormat(Date time, String format)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(time);
	}
	
	public static Date DateFormat(String time)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		// A trailing Z becomes " UTC", which the pattern's Z letter accepts as a general time zone
		// when parsing; any parse failure returns null.
		String _time = time.replace("Z", " UTC");
		sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
		try
		{	
			return sdf.parse(_time);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	
	public static String TimeStampFormat(Date time)
	{
		return TimeStampFormat(time, "yyyy-MM-dd HH:mm:ss");
	}
	public static long NowMs()
	{
		return System.currentTimeMillis();
	}
}
