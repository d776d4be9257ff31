/*
 * Returns true for null or the empty string; whitespace-only strings count as non-empty.
 */
package org.dorvavex.tools;

public class TextUtils {
	public static boolean isEmpty(String str) {
		if (str == null || str.equals("")) {
			return true;
		}
		return false;
	}

}
