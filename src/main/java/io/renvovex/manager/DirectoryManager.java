/*
 * Resolves directories under the configured main path and creates them on first request. Shared
 * cache folders sit at the top level; per-user download folders sit under a user-id subfolder.
 */
package io.renvovex.manager;

import io.renvovex.tools.PathUtil;

import java.io.File;

public class DirectoryManager {

    private static String getSystemPath(String name) {
        String path = PathUtil.join(VaConfig.getInstance().getMainPath(), name);

            File file = new File(path);
            if (file.exists()) {
                return path;
            }
            file.mkdirs();

        return path;
    }

    private static String getUserPath(String name) {
        // Relies on VaConfig.initParams having set the main path and user id; user u1 gets main
        // path, u1 and Downloads joined.
        String path = PathUtil.join(VaConfig.getInstance().getMainPath(), VaConfig.getInstance().getUserId(), name);

        File file = new File(path);
        if (file.exists()) {
            return path;
        }
        file.mkdirs();


        return path;
    }


    public static String getCacheDirectory() {
        return getSystemPath("Caches");
    }

    public static String getCacheDirectory(String reshHash) {
        return getSystemPath("Caches/"+reshHash);
    }

    /**
     * Returns the same Caches folder as getCacheDirectory().
     */
    public static String getUploadCodeCDirectory(){
        return getSystemPath("Caches");
    }

    public static String getUserDownloadDirectory(){
        return getUserPath("Downloads");
    }

}
