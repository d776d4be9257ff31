/*
 * Converts between byte arrays and hex text, such as public keys shown as upper-case hex.
 */
package com.prirovia.chainsql.util;

public class Util {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex, two digits per byte.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and & 0xF gives
            // 10, the digit A.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    /**
     * Either case is accepted. An odd length or a non-hex digit throws IllegalArgumentException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit returns -1 for a character that is not a hex digit.
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("bad hex digit");
            }
            // Casting to byte keeps the low 8 bits, so a pair such as FF gives -1.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
