/*
 * Reads device storage figures and a device name through Android's StatFs and Build. Each size is
 * block size times block count from StatFs, formatted by CMConvertUtils except getFreeSpace, which
 * returns raw bytes. Failures lead to an empty string, null or zero depending on the method rather
 * than an exception, apart from getRomTotalSize, which has no handler.
 */
package com.brilavia.wallet.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.brilavia.library.base.util.LogUtils;

import java.io.File;

public class CMPhoneUtils {

    public static String getRomTotalSize() {
        File data = Environment.getDataDirectory();
        StatFs stat = new StatFs(data.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return CMConvertUtils.byte2FitMemorySize(totalBlocks * blockSize);
    }

    /**
     * Returns "" below API 18 or if StatFs fails; otherwise the formatted free space on the data
     * partition.
     */
    public static String getRomAvailableSize() {
        String available = "";
        try {
            if (Build.VERSION.SDK_INT < 18) {
                return available;
            }
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            available = CMConvertUtils.byte2FitMemorySize(availableBlocks * blockSize);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
        }
        return available;
    }

    /**
     * Returns null when external storage is not mounted, "" below API 18 or on failure, and the
     * formatted available space otherwise.
     */
    public static String getSDCardFreeSpace() {
        String sdcard = Environment.getExternalStorageState();
        String available = "";
        if (Environment.MEDIA_MOUNTED.equals(sdcard)) {
            if (Build.VERSION.SDK_INT < 18) {
                return available;
            }
            try {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getAbsolutePath());
                long blockSize = sf.getBlockSizeLong();
                long availCount = sf.getAvailableBlocksLong();
                available = CMConvertUtils.byte2FitMemorySize(availCount * blockSize);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.toString());
            }
        } else {
            return null;
        }
        return available;
    }

    /**
     * Joins brand and model with "_" when both are set, e.g. "Acme_X1"; with one of them it
     * returns that alone, with neither "".
     */
    public static String getClientName() {
        String model = Build.MODEL;
        String brand = Build.BRAND;
        StringBuilder clientName = new StringBuilder();
        if (!TextUtils.isEmpty(brand)) {
            clientName.append(brand);
        }
        if (clientName.length() > 0) {
            if (!TextUtils.isEmpty(model)) {
                clientName.append("_").append(model);
            }
        } else {
            if (!TextUtils.isEmpty(model)) {
                clientName.append(model);
            }
        }
        return clientName.toString();
    }

    /**
     * Returns 0 when the path is missing, is a regular file, or StatFs throws. The logged
     * File.getFreeSpace value and the returned available-block size come from different calls and
     * may differ.
     */
    public static long getFreeSpace(String path) {
        long freeSize = 0;
        File file = new File(path);
        if (!file.exists() || file.isFile()) {
            return 0;
        }
        try {
            LogUtils.d("freeSpace:" + file.getFreeSpace());
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSizeLong ();
            long availableBlocks = stat.getAvailableBlocksLong();
            freeSize = availableBlocks * blockSize;
            LogUtils.d("path:" + path + ";freeSize:" + freeSize);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
            return 0;
        }
        return freeSize;
    }

}
