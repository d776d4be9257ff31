package org.dorvavex.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import io.renvovex.tools.HexStr;

public class SHA {

	/**
	 * SHA-1 of the UTF-8 bytes of str, as 40 lower-case hex characters.
	 */
	public static String shaEncode(String str) throws Exception {
		MessageDigest sha = MessageDigest.getInstance("SHA");
		return HexStr.toHexStr(sha.digest(str.getBytes(StandardCharsets.UTF_8)));
	}
}
