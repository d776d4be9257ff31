/*
 * BSON request message. The constructor sets RequestName, route stores the two cards as a list,
 * and apdData writes into a nested Data object that is created on first use, so later calls add to
 * the same object.
 */
package org.dorvavex.common;

import com.mongodb.BasicDBObject;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class Request extends BasicBSONObject
{

	private static final long	serialVersionUID	= 1L;

	public Request(String requestName)
	{
		super();
		super.append("RequestName", requestName);
	}
	
	public final Request route(IDCard local, IDCard remote)
	{
		BasicBSONList bl = new BasicBSONList();
		bl.add(local.toBson());
		bl.add(remote.toBson());
		// Entry 0 is local and entry 1 is remote; calling route again replaces the list.
		super.append("Route", bl);
		return this;
	}

	public final Request apd(String name, Object obj)
	{
		super.append(name, obj);
		return this;
	}

	public final Request apdData(String name, Object obj)
	{
		BasicBSONObject stream = null;
		if (super.containsField("Data"))
		{
			stream = (BasicBSONObject) super.get("Data");
		}
		else
		{
			stream = new BasicBSONObject();
			super.put("Data", stream);
		}
		stream.put(name, obj);
		return this;
	}

	public final Request apdData(BasicDBObject bo)
	{
		BasicBSONObject stream = null;
		if (super.containsField("Data"))
		{
			stream = (BasicBSONObject) super.get("Data");
		}
		else
		{
			stream = new BasicBSONObject();
			super.put("Data", stream);
		}
		// Keys already in Data are overwritten by those in bo.
		stream.putAll(bo.toMap());
		return this;
	}
	
	public BasicBSONObject getData()
	{
		if (super.containsField("Data"))
		{
			return  (BasicBSONObject)super.get("Data");
		}
		else
		{
			 // The returned empty object is not attached, so fields put into it are not stored in
			 // the request.
			 return new BasicBSONObject();
		}
	}
}
