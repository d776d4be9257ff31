/*
 * Formats byte counts as short human-readable sizes, with one method choosing among B, K, M and G
 * by 1024-based thresholds and two others building on it for a per-second speed and for whole
 * tebibytes.
 */
package com.brilavia.wallet.utils;

import com.brilavia.library.base.util.LogUtils;

public class CMConvertUtils {

    /**
     * Each unit is picked by the first threshold the value falls below and printed with one
     * decimal in the default locale, so 1536 gives "1.5K" and 1048576 gives "1.0M"; negative input
     * is logged and gives "0B".
     */
    public static String byte2FitMemorySize(long byteNum) {
        if((double) byteNum < 0) {
            LogUtils.e("byteNum is less then zero");
            return "0B";
        } else if ((double) byteNum < 1024) {
            return String.format("%.1f", (double) byteNum) + "B";
        } else if ((double) byteNum < 1024 * 1024) {
            return String.format("%.1f", (double) byteNum / 1024.0) + "K";
        } else if ((double) byteNum < 1024 * 1024 * 1024) {
            return String.format("%.1f", (double) byteNum / 1048576.0) + "M";
        } else {
            return String.format("%.1f", (double) byteNum / (1024.0 * 1024 * 1024)) + "G";
        }
    }

    public static String speed(long speed) {
        return byte2FitMemorySize(speed) + "/s";
    }

    /**
     * Anything under 1024^4 bytes, negatives included, reports "1T"; larger values are rounded to
     * the nearest whole unit with a space before "T", so 2.6 TiB gives "3 T".
     */
    public static String byte2FitMemorySizeToT(long byteNum) {
        if((double) byteNum < 0) {
            LogUtils.e("byteNum is less then zero");
            return "1T";
        } else if ((double) byteNum < 1024L * 1024 * 1024 * 1024) {
            return "1T";
        } else {
            return (int) Math.round((double) byteNum / (1024L * 1024 * 1024 * 1024)) + " T";
        }
    }
}
