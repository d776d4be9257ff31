/*
 * Loads the native file-encoder library for the given OS: through LibraryTool on Linux and
 * Windows, through System.loadLibrary on Android, and not at all otherwise.
 */
package io.renvovex.tools;

import org.dorvavex.tools.LibraryTool;

public class FileEncoderSo {

    public static void init(org.dorvavex.tools.OSInfo.OSType type) {
        if (type == org.dorvavex.tools.OSInfo.OSType.Linux || type == org.dorvavex.tools.OSInfo.OSType.Windows) {
            LibraryTool.loadLibrary("libbitdiskFileEncoderso");
        } else if (type == org.dorvavex.tools.OSInfo.OSType.Android) {
            System.loadLibrary("renvovexFileEncoder");
        }
    }
}
