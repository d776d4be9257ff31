/*
 * Computes MD5 hex digests of bytes, strings and files, plus sampled quick digests that read only
 * parts of a file. Every method uses one MessageDigest per thread, which digest() resets after
 * use. Quick digests carry a version prefix so checkQuickMd5 can recompute with the matching
 * sampling scheme.
 */
package io.renvovex.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * Per-thread instances because MessageDigest is not thread-safe; initialValue yields null if
     * MD5 is unavailable.
     */
    public static ThreadLocal<MessageDigest> md5 = new ThreadLocal<MessageDigest>() {
        @Override
        protected MessageDigest initialValue() {
            try {
                return MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }
    };

    public static byte[] md5(byte[] info) {
        MessageDigest md5Digest = md5.get();
        md5Digest.update(info);
        return md5Digest.digest();
    }

    public static String md5Str(byte[] info) {
        return HexStr.toHexStr(md5(info));
    }

    public static String md5Str(String info) {
        return HexStr.toHexStr(md5(info.getBytes()));
    }

    /**
     * Keeps hex characters 8 through 23, a 16-character middle slice.
     */
    public static String md5by16(String info) {
        return HexStr.toHexStr(md5(info.getBytes())).substring(8, 24);
    }

    public static String fileMD5Str(File file) throws IOException {
        MessageDigest md5Digest = md5.get();
        InputStream fis = new FileInputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int numRead = 0;
            while ((numRead = fis.read(buffer)) > 0) {
                md5Digest.update(buffer, 0, numRead);
            }
        } finally {
            fis.close();
        }
        return HexStr.toHexStr(md5Digest.digest());
    }


    /**
     * Version 1 sampling reads up to 1 KB at k evenly spaced offsets plus the last 1 KB. For a
     * 10,000-byte file and k=3, step is 2500 and reads start at 0, 2500, 5000 and 8976; k of zero
     * or less hashes the whole file.
     */
    public static String _fileMD5Str(File file, int k) throws IOException {
        if (k <= 0) return fileMD5Str(file);
        MessageDigest md5Digest = md5.get();
        long fileLen = file.length();
        byte[] buffer = new byte[1024];

        int v = k + 1;
        long step = fileLen / v;

        RandomAccessFile raf = new RandomAccessFile(file, "r");

        try {
            for (int i = 0; i < v; i++) {
                if (i == v - 1) {
                    raf.seek(Math.max(0, fileLen - 1024));
                } else {
                    raf.seek(i * step);
                }
                int r = raf.read(buffer);
                if (r > 0) md5Digest.update(buffer, 0, r);
            }
        } finally {
            raf.close();
        }
        return HexStr.toHexStr(md5Digest.digest());
    }

    public static final int MD5_VERSION = 2;

    public static void main(String args[]) throws IOException {
        System.out.println();

        long start = System.currentTimeMillis();
        File file = new File("E:\\迅雷下载\\Game.of.Thrones.S08E06.720p.AMZN.WEBRip.DDP5.1.x264-GoT[rarbg]\\Game.of.Thrones.S08E06.720p.AMZN.WEB-DL.DDP5.1.H.264-GoT.mkv");
        String md5 = MD5.quickMd5(file, 15, 1);
        System.out.println(md5);
        System.out.println(System.currentTimeMillis() - start);
        System.out.println("check:" + MD5.checkQuickMd5(file, 15, md5));
    }

    public static String quickMd5(File file, int k) throws IOException {
        return quickMd5(file, k, MD5_VERSION);
    }

    //版本2起每64KB取1KB计算MD5，低版本使用 _fileMD5Str
    public static String quickMd5(File file, int k, int v) throws IOException {
        // Versions below 2 return the unprefixed version 1 digest, so k matters only there.
        if (v < 2) return _fileMD5Str(file, k);
        MessageDigest md5Digest = md5.get();
        long fileLen = file.length();
        byte[] buffer = new byte[1024];

        RandomAccessFile raf = new RandomAccessFile(file, "r");

        try {
            // Reads 1 KB at every 64 KB offset whose block starts more than 1 KB before the end.
            // For a 200,000-byte file that is 0, 65536, 131072 and 196608; a file of 1024 bytes or
            // fewer feeds nothing to the digest.
            for (long i = 0; i + 1024 < fileLen; i += 64 * 1024) {
                raf.seek(i);
                int r = raf.read(buffer);
                if (r > 0) md5Digest.update(buffer, 0, r);
            }
        } finally {
            raf.close();
        }
        return v + "." + HexStr.toHexStr(md5Digest.digest());
    }

    //md5  版本.值
    public static boolean checkQuickMd5(File file, int k, String md5) throws IOException {
        int v = 1;
        if (md5.contains(".")) {
            v = Integer.parseInt(md5.substring(0, md5.indexOf(".")));
        }
        return quickMd5(file, k, v).equals(md5);
    }
}
