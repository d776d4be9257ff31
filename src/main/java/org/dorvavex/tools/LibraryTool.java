package org.dorvavex.tools;

import java.io.File;

public class LibraryTool {

	/**
	 * Loads a native library given by its file name without the extension, e.g.
	 * "libbitdiskFileEncoderso": ".dll" on Windows, ".so" elsewhere. The directories of
	 * java.library.path are searched first, then the working directory; if the file is in none
	 * of them the name is handed to System.loadLibrary.
	 */
	public static void loadLibrary(String name) {
		String fileName = name + (OSInfo.getOSType() == OSInfo.OSType.Windows ? ".dll" : ".so");
		String paths = System.getProperty("java.library.path", "") + File.pathSeparator + System.getProperty("user.dir");
		for (String dir : paths.split(File.pathSeparator)) {
			if (dir.isEmpty())
				continue;
			File file = new File(dir, fileName);
			if (file.isFile()) {
				System.load(file.getAbsolutePath());
				return;
			}
		}
		System.loadLibrary(name.startsWith("lib") && OSInfo.getOSType() != OSInfo.OSType.Windows ? name.substring(3) : name);
	}
}
