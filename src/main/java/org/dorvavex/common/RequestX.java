/*
 * Read-only view over a received request. The route list and the Data object are looked up on
 * first use, cached in fields, and reused by later calls. The card getters take the first or last
 * route entry and build an IDCard from its ID and Type fields; the data getters read typed fields
 * from Data. A getter throws a ByteZeroException constant when Route or Data is absent.
 */
package org.dorvavex.common;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class RequestX
{
	private BasicBSONObject	req		= null;
	private BasicBSONList	route	= null;
	private BasicBSONObject	data	= null;

	public RequestX(BasicBSONObject req)
	{
		this.req = req;
	}

	/**
	 * 
	 * @Description: 从路由中判断出自身标识码
	 * @return
	 * @throws ByteZeroException
	 */
	public IDCard getMyCard() throws ByteZeroException
	{
		// Only a null cache triggers a lookup, so a missing Route is looked up again on every
		// call. A Route that is not a BasicBSONList fails with ClassCastException.
		if (route == null)
			route = (BasicBSONList) req.get("Route");
		if (route == null)
			throw ByteZeroException.Protocol_noRoute;
		// Uses the last entry; for a two-entry route built by Request.route, that is the remote
		// card. An empty list makes route.get throw.
		BasicBSONObject bo = (BasicBSONObject) route.get(route.size() - 1);
		return new IDCard(bo.getString("ID"), bo.getString("Type"));
	}

	/**
	 * 
	 * @Description: 本次请求的目标标识码
	 * @return
	 * @throws ByteZeroException
	 */
	public IDCard getTargetCard() throws ByteZeroException
	{
		if (route == null)
			route = (BasicBSONList) req.get("Route");
		if (route == null)
			throw ByteZeroException.Protocol_noRoute;
		// Uses entry 0; for a route built by Request.route, that is the local card.
		BasicBSONObject bo = (BasicBSONObject) route.get(0);
		return new IDCard(bo.getString("ID"), bo.getString("Type"));
	}

	/**
	 * 
	 * @Description:取data中的属性值
	 * @param filed
	 * @return
	 * @throws ByteZeroException
	 */
	public String getDataString(String filed) throws ByteZeroException
	{
		if (data == null)
			data = (BasicBSONObject) req.get("Data");
		if (data == null)
			throw ByteZeroException.Protocol_noData;
		return data.getString(filed);
	}

	/**
	 * 
	 * @Description:取data中的属性值
	 * @param filed
	 * @return
	 * @throws ByteZeroException
	 */
	public String getDataString(String filed, String defaultValue) throws ByteZeroException
	{
		if (data == null)
			data = (BasicBSONObject) req.get("Data");
		if (data == null)
			throw ByteZeroException.Protocol_noData;
		// The default is returned only when the field is absent from Data; a missing Data still
		// throws.
		return data.getString(filed, defaultValue);
	}

	/**
	 * 
	 * @Description:取data中的属性值
	 * @param filed
	 * @return
	 * @throws ByteZeroException
	 */
	public int getDataInt(String filed) throws ByteZeroException
	{
		if (data == null)
			data = (BasicBSONObject) req.get("Data");
		if (data == null)
			throw ByteZeroException.Protocol_noData;
		return data.getInt(filed);
	}

	/**
	 * 
	 * @Description:取data中的属性值
	 * @param filed
	 * @param defaultValue
	 * @return
	 * @throws ByteZeroException
	 */
	public int getDataInt(String filed, int defaultValue) throws ByteZeroException
	{
		if (data == null)
			data = (BasicBSONObject) req.get("Data");
		if (data == null)
			throw ByteZeroException.Protocol_noData;
		// As with the string version, the default covers only an absent field, not an absent Data.
		return data.getInt(filed, defaultValue);
	}

	/**
	 * 
	 * @Description:取data中的属性值
	 * @param filed
	 * @return
	 * @throws ByteZeroException
	 */
	public long getDataLong(String filed) throws ByteZeroException
	{
		if (data == null)
			data = (BasicBSONObject) req.get("Data");
		if (data == null)
			throw ByteZeroException.Protocol_noData;
		return data.getLong(filed);
	}

	/**
	 * 
	 * @Description:取data中的属性值
	 * @param filed
	 * @param defaultValue
	 * @return
	 * @throws ByteZeroException
	 */
	public long getDataLong(String filed, long defaultValue) throws ByteZeroException
	{
		if (data == null)
			data = (BasicBSONObject) req.get("Data");
		if (data == null)
			throw ByteZeroException.Protocol_noData;
		return data.getLong(filed, defaultValue);
	}
}
