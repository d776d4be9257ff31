package com.prirovia.hdtsdk.inner;

import com.prirovia.chainsql.util.Util;

import java.nio.charset.Charset;

/**
 * Memo fields travel as hex of their UTF-8 bytes.
 */
public class StringUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String str2HexStr(String str) {
        return Util.bytesToHex(str.getBytes(UTF8));
    }

    /**
     * "" for text that is not hex.
     */
    public static String hexStr2Str(String hexStr) {
        try {
            return new String(Util.hexToBytes(hexStr), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
