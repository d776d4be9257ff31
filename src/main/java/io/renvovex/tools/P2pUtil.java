package io.renvovex.tools;

import io.renvovex.manager.VaConfig;

import java.io.File;

public class P2pUtil {

    /**
     * The storage nodes keep a resource under this hash. It depends only on the object id, so
     * the upload, the download and the clean-up of cache files all find the same name; the
     * thumbnail of an object gets a hash of its own.
     */
    public static String getResHash(String objectID, boolean isThumb) {
        return MD5.md5Str(objectID + (isThumb ? "_thumb" : ""));
    }

    /**
     * Per-resource secret sent with an upload: the user's file secret joined with the
     * resource hash, hashed.
     */
    public static String getSecert(String objectID, boolean isThumb) {
        return MD5.md5Str(VaConfig.getInstance().getFileSecret() + getResHash(objectID, isThumb));
    }

    /**
     * Name without its extension: "a.b.txt" gives "a.b".
     */
    public static String getFilename(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Extension without the dot: "a.b.txt" gives "txt"; a name without one gives "".
     */
    public static String getFileExt(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }
}
