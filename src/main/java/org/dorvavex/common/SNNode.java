/*
 * Registers server nodes with their ports and domain strings. It picks a node for a serial number
 * by matching the upper-cased first character of an MD5.md5Str result against each node's domains.
 * Create records every node in a shared static map, so lookups see all nodes created so far.
 */
package org.dorvavex.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorvavex.tools.MD5;

public class SNNode
{
	/**
	 * Keys use object identity, since SNNode overrides neither equals nor hashCode, so each Create
	 * adds a new entry even for an address already registered.
	 */
	static Map<SNNode, List<String>> snHashMap = new HashMap<SNNode, List<String>>();
	String								snName;
	String								snAddress;
	int									vaPort;
	int									rdPort;
	int									httpPort;
	String[]							domains;

	public String getSnName()
	{
		return snName;
	}

	public String getSnAddress()
	{
		return snAddress;
	}

	public int getVaPort()
	{
		return vaPort;
	}

	public int getRdPort()
	{
		return rdPort;
	}

	public int getHttpPort()
	{
		return httpPort;
	}

	public String[] getDomains()
	{
		return domains;
	}

	public static Map<SNNode, List<String>> getSnHashMap()
	{
		return snHashMap;
	}

	public static SNNode Create(String address, int va, int rd, int rh, String[] domains)
	{
		SNNode n = new SNNode(address, va, rd, rh, domains);
		List<String> list = new ArrayList<String>();
		// A null domains array throws NullPointerException here, before anything is stored.
		for (int i = 0; i < domains.length; i++)
		{
			list.add(domains[i]);
		}
		snHashMap.put(n, list);
		return n;
	}

	public static String Get(String sn, String pid)
	{
		sn = sn + "_" + pid;
		String md5 = MD5.md5Str(sn);
		// HashMap order is unspecified, so when several nodes list the same character, which one
		// is chosen is not fixed; returns "" when none matches.
		for (Map.Entry<SNNode, List<String>> e : snHashMap.entrySet())
		{
			String url = e.getKey().ToRdUrl();
			// Domains are compared as single-character strings, so a domain longer than one
			// character never matches.
			String s = md5.substring(0, 1).toUpperCase();
			if (e.getValue().contains(s))
				return url;
		}
		return "";
	}

	public static SNNode Get(String sn)
	{
		String md5 = MD5.md5Str(sn);
		for (Map.Entry<SNNode, List<String>> e : snHashMap.entrySet())
		{
			SNNode node = e.getKey();
			String s = md5.substring(0, 1).toUpperCase();
			if (e.getValue().contains(s))
				return node;
		}
		return null;
	}

	public SNNode()
	{

	}

	public SNNode(String address, int va, int rd, int rh, String[] domains)
	{
		this.snAddress = address;
		vaPort = va;
		rdPort = rd;
		httpPort = rh;
		this.domains = domains;
	}

	public String ToVaUrl()
	{
		return new StringBuffer().append("ws://").append(snAddress).append(":").append(vaPort).append("/va").toString();
	}

	public String ToRdUrl()
	{
		return new StringBuffer().append("ws://").append(snAddress).append(":").append(rdPort).append("/rd").toString();
	}

	public String ToHttpUrl()
	{
		return new StringBuffer().append("http://").append(snAddress).append(":").append(httpPort).append("/test").toString();
	}

	@Override
	public String toString()
	{
		return "[ws://" + snAddress + ":" + rdPort + "/rd]";
	}
}
