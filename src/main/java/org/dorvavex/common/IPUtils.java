/*
 * Tells whether an IPv4 address lies in 10/8, 172.16/12 or 192.168/16; the string overload returns
 * false for text that does not parse as IPv4.
 */
package org.dorvavex.common;

import sun.net.util.IPAddressUtil;

public class IPUtils 
{
	public static boolean internalIp4(String ip)
	{
		byte[] addr = IPAddressUtil.textToNumericFormatV4(ip);
		if (addr == null)
			return false;
		return internalIp4(addr);
	}

	public static boolean internalIp4(byte[] aip)
	{
		final byte b0 = aip[0];
		final byte b1 = aip[1];
		// 10.x.x.x/8
		final byte SECTION_1 = 0x0A;
		// 172.16.x.x/12
		final byte SECTION_2 = (byte) 0xAC;
		final byte SECTION_3 = (byte) 0x10;
		final byte SECTION_4 = (byte) 0x1F;
		// 192.168.x.x/16
		final byte SECTION_5 = (byte) 0xC0;
		final byte SECTION_6 = (byte) 0xA8;
		switch (b0)
		{
		case SECTION_1:
			return true;
		case SECTION_2:
			// Bytes are signed, but 0x10..0x1F are positive, so 172.20.x.x gives b1 = 20 and
			// returns true while 172.32.x.x returns false.
			if (b1 >= SECTION_3 && b1 <= SECTION_4)
				return true;
			return false;
		case SECTION_5:
			switch (b1)
			{
			case SECTION_6:
				return true;
			}
		// A 192 address whose second byte is not 168 reaches this case and returns false.
		default:
			return false;
		}
	}
}
