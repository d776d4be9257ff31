package com.brilavia.config;

import android.content.Context;
import android.os.Environment;

import com.aldalio.global.WorkApp;

import java.io.File;

/**
 * Local folders: the working, log, certificate and download folders under the app's external
 * files folder (its internal one when there is none), thumbnails under its cache. initPath fills
 * them in and creates them; WorkApp calls it at start.
 */
public class FileConstants {

    /**
     * 外部存储根目录
     */
    public static String ABSOLUTE_SDPATH;
    /**
     * Working folder of the cloud engine (VaConfig's main path); hidden from media scans.
     */
    public static String VA_PATH;
    /**
     * 日志目录; hidden from media scans.
     */
    public static String LOG_PATH;
    /**
     * 证书导出目录
     */
    public static String CERTIFICATE_PATH;
    /**
     * Folder that downloaded files end up in.
     */
    public static String VA_DOWNLOAD_PATH;
    /**
     * Folder of downloaded thumbnails and previews; names are appended directly, so it ends
     * with "/".
     */
    public static String VA_THUMB_DOWNLOAD_PATH;

    public static void initPath() {
        Context context = WorkApp.getContext();
        ABSOLUTE_SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        File appDir = context.getExternalFilesDir(null);
        if (appDir == null) {
            appDir = context.getFilesDir();
        }
        VA_PATH = mkdirs(new File(appDir, "va"));
        LOG_PATH = mkdirs(new File(appDir, "log"));
        CERTIFICATE_PATH = mkdirs(new File(appDir, "certificate"));
        VA_DOWNLOAD_PATH = mkdirs(new File(appDir, Environment.DIRECTORY_DOWNLOADS));
        VA_THUMB_DOWNLOAD_PATH = mkdirs(new File(context.getCacheDir(), "thumb")) + "/";
    }

    /**
     * The download folder with a trailing "/", created when missing.
     */
    public static String getDownloadPath() {
        return mkdirs(new File(VA_DOWNLOAD_PATH)) + "/";
    }

    private static String mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
