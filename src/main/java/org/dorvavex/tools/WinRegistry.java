package org.dorvavex.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

/*
 * Windows注册表读取
 */
public class WinRegistry {

	/**
	 * Reads one value through "reg query": hkey -2147483646 is HKEY_LOCAL_MACHINE,
	 * -2147483647 HKEY_CURRENT_USER. Gives the value's data as printed ("0x2710" for a
	 * REG_DWORD), or null when the key or value is absent.
	 */
	public static String valueForKey(int hkey, String key, String valueName)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, IOException {
		String root;
		if (hkey == -2147483646)
			root = "HKLM";
		else if (hkey == -2147483647)
			root = "HKCU";
		else
			throw new IllegalArgumentException("hkey=" + hkey);
		Process process = new ProcessBuilder("reg", "query", root + "\\" + key, "/v", valueName).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Value lines read "    name    REG_TYPE    data".
				String[] parts = line.trim().split("\\s{2,}|\\t");
				if (parts.length >= 3 && parts[0].equalsIgnoreCase(valueName))
					return parts[2];
			}
			return null;
		} finally {
			try {
				reader.close();
				process.getErrorStream().close();
				process.getOutputStream().close();
			} finally {
				process.destroy();
			}
		}
	}
}
