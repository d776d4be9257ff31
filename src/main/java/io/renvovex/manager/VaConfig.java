/*
 * Lazily created singleton holding session settings: the main storage path, user id, address and
 * private key set by initParams, plus a secret derived from the key. It also runs native
 * chunk-codec plugin setup once and builds upload and download cache folders under the shared
 * Caches directory, creating them on every call. DirectoryManager reads the main path and user id
 * from here, so initParams must run before its helpers.
 */
package io.renvovex.manager;

import io.renvovex.chunkcodec.FilePlugin;
import io.renvovex.tools.MD5;
import io.renvovex.tools.PathUtil;

import java.io.File;

import org.dorvavex.common.Log;
import org.dorvavex.tools.BtrSignAndVerifySign;
import org.dorvavex.tools.OSInfo;

public class VaConfig {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile VaConfig instance;
    private String mainPath;
    private String userId;
    private String fileSecret;
    private String privateKey;
    private String bitriceAddress;
    private boolean testMode = false;

    public static VaConfig getInstance() {
        if (instance == null) {
            synchronized (VaConfig.class) {
                if (instance == null) {
                    instance = new VaConfig();
                }
            }
        }
        return instance;
    }

    public void initParams(String userId, String filePath, String bitriceAddress, String privateKey) {
        this.userId = userId;
        this.mainPath = filePath;
        this.bitriceAddress = bitriceAddress;
        this.privateKey = privateKey;
        // The secret is computed once from the key through MD5.md5by16 and changes only if
        // initParams runs again.
        this.fileSecret = MD5.md5by16(BtrSignAndVerifySign.getPrivateKey(privateKey));
    }

    /**
     * so插件是否已初始化
     */
    private volatile boolean isInit = false;

    public synchronized void initJniFilePlugin() {
        // isInit is read and set under the method lock, so concurrent callers run the plugin setup
        // at most once.
        if (isInit) {
            Log.msg("so已初始化!!!");
            return;
        }

        Log.msg("so准备初始化!!!");
        FilePlugin p = FilePlugin.getInstance(OSInfo.OSType.Android);
        p.initPlugin();
        p.devMode(testMode);
        p.setFullMD5(1);

        if (testMode) {
            // A log file in the cache folder is configured only in test mode.
            p.setLogging(PathUtil.join(DirectoryManager.getCacheDirectory(), "/chunkcodec.log"), 7);
        }
        // This is set only after every plugin call returns, so if one throws, a later call retries
        // the setup.
        isInit = true;
    }

    public String getMainPath() {
        return mainPath;
    }

    public String getBitriceAddress() {
        return bitriceAddress;
    }

    public String getUserId() {
        return userId;
    }

    public String getFileSecret() {
        return this.fileSecret;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    //下载缓存目录
    public static File getDownCacheDir(String ResHash) {
        // For hash abc this gives Caches/downcache/abc under the main path. mkdirs runs on every
        // call and leaves an existing folder as it is.
        File downCacheDir = new File(PathUtil.join(DirectoryManager.getCacheDirectory(), "/downcache/" + ResHash));
        downCacheDir.mkdirs();
        return downCacheDir;
    }

    //上传缓存目录
    public static File getUpCacheDir(String ResHash) {
        File upCacheDir = new File(PathUtil.join(DirectoryManager.getCacheDirectory(), "/upcache/" + ResHash));
        upCacheDir.mkdirs();
        return upCacheDir;
    }


    //下载缓存目录
    public static File getDownCacheDir() {
        File downCacheDir = new File(PathUtil.join(DirectoryManager.getCacheDirectory(), "/downcache"));
        downCacheDir.mkdirs();
        return downCacheDir;
    }

    //上传缓存目录
    public static File getUpCacheDir() {
        File upCacheDir = new File(PathUtil.join(DirectoryManager.getCacheDirectory(), "/upcache"));
        upCacheDir.mkdirs();
        return upCacheDir;
    }

    public static FileInfo parseTempFile(String fileName) {
        try {
            // Expects names like resHash_chunkIndex_nodeID_start, and extra parts are ignored.
            // Fewer than four parts, or a null name, throw an exception that is caught, so null is
            // returned. For example, a_2_n1_0 gives chunk 2, node n1 and offset 0.
            String[] parts = fileName.split("_");
            String resHash = parts[0];
            String ChunkIndex = parts[1];
            String nodeID = parts[2];
            String start = parts[3];
            return new FileInfo(resHash, ChunkIndex, nodeID, start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static class FileInfo {
        public String resHash;
        public String chunkIndex;
        public String nodeID;
        public String startOffset;

        public FileInfo(String resHash, String ChunkIndex, String nodeID, String start) {
            this.resHash = resHash;
            this.chunkIndex = ChunkIndex;
            this.nodeID = nodeID;
            this.startOffset = start;
        }
    }

}
