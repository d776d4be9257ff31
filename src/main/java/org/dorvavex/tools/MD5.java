/*
 * Computes MD5 digests of byte arrays, strings and files, plus a sampled "quick" file digest that
 * hashes only selected 1024-byte blocks. Most methods share a per-thread MessageDigest from md5,
 * feed it with update and finish with digest, which also resets it for the next call on that
 * thread. Version 2 quick digests carry a "version." prefix that checkQuickMd5 reads to recompute
 * with the same scheme. Unprefixed values are treated as version 1, which samples quickLevel+1
 * blocks, or hashes the whole file at level 0 or below. md5(String) and toHexString form a
 * separate path with a fresh digest and UTF-8 bytes.
 */
package org.dorvavex.tools;

import io.renvovex.tools.HexStr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MD5 {

	/**
	 * 当前算法版本号
	 */
	public final static int MD5_VERSION = 2;

	/**
	 * Each thread gets its own MessageDigest, so concurrent callers never interleave updates on
	 * one instance.
	 */
	public static ThreadLocal<MessageDigest> md5 = new ThreadLocal<MessageDigest>() {
		protected MessageDigest initialValue() {
			try {
				return MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				return null;
			}
		}
	};

	private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 求字串的MD5摘要
	 *
	 * @param str
	 *            原串
	 * @return 摘要串
	 */

	public static byte[] md5(byte[] str) {
		MessageDigest _md5 = md5.get();
		_md5.update(str);
		return _md5.digest();
	}

	public static String md5Str(byte[] str) {
		return HexStr.toHexStr(md5(str));
	}

	public static String md5Str(String str) {
		// getBytes() uses the platform default charset, so the result can differ from md5(String),
		// which encodes as UTF-8.
		return HexStr.toHexStr(md5(str.getBytes()));
	}

	public static String md5by16(String str) {
		// Keeps hex characters 8 through 23 of the 32-character digest, which are the middle 16.
		return HexStr.toHexStr(md5(str.getBytes())).substring(8, 24);
	}

	/**
	 * 求文件的MD5摘要v1
	 *
	 * @param file
	 *            要计算的文件
	 * @return 摘要串
	 */
	public static String fileMD5Str(File file) throws IOException {
		MessageDigest md5 = MD5.md5.get();
		InputStream fis = new FileInputStream(file);
		byte[] buffer = new byte[1024];
		int length = -1;
		try {
			// Reads 1 KB chunks until read returns 0 or -1, and hashes only the bytes actually
			// read.
			while ((length = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, length);
			}
		} finally {
			fis.close();
		}
		return HexStr.toHexStr(md5.digest());
	}

	/**
	 * 求文件的MD5摘要v2
	 *
	 * @param file
	 *            要计算的文件
	 * @return 摘要串
	 */
	public static String _fileMD5Str(File file, int quickLevel)
			throws IOException {
		if (quickLevel <= 0)
			return fileMD5Str(file);
		MessageDigest md5 = MD5.md5.get();
		long fl = file.length();
		byte[] buffer = new byte[1024];

		// Splits the file into quickLevel+1 equal strides. For example, length 10000 and level 3
		// give avgTmp 2500, so reads happen at 0, 2500 and 5000, and the last block is read at
		// 10000-1024 = 8976.
		long avgTmp = fl / (quickLevel + 1);
		RandomAccessFile rf = new RandomAccessFile(file, "r");
		try {
			for (int i = 0; i < quickLevel + 1; i++) {
				if (i == quickLevel) // 最后一块文件进行整取
					rf.seek(Math.max(0, fl - buffer.length));
				else
					// 跳跃取值
					rf.seek(i * avgTmp);
				int length = rf.read(buffer);
				if (length > 0)
					md5.update(buffer, 0, length);
			}
		} finally {
			rf.close();
		}
		return HexStr.toHexStr(md5.digest());
	}

	public static void main(String[] args) throws IOException {
		System.out.println();
		long time = System.currentTimeMillis();
		File f = new File("E:\\迅雷下载\\Game.of.Thrones.S08E06.720p.AMZN.WEBRip.DDP5.1.x264-GoT[rarbg]\\Game.of.Thrones.S08E06.720p.AMZN.WEB-DL.DDP5.1.H.264-GoT.mkv");
		String quickVer = quickMd5(f, 15, 1);
		System.out.println(quickVer);
		System.out.println(System.currentTimeMillis() - time);
		System.out.println("check:"+checkQuickMd5(f, 15, quickVer));

	}

	public static String quickMd5(File file, int quickLevel) throws IOException {
		return quickMd5(file, quickLevel, MD5_VERSION);
	}

	public static String quickMd5(File file, int quickLevel, int version) throws IOException {
		if (version < 2) {
			return _fileMD5Str(file, quickLevel);
		}
		MessageDigest md5 = MD5.md5.get();
		long fl = file.length();
		byte[] buffer = new byte[1024];

		// Samples one 1024-byte block every 64 KB from offset 0 while the block start plus 1024 is
		// below the length. A 200000-byte file is read at 0, 65536, 131072 and 196608, and a file
		// of 1024 bytes or less hashes no data.
		int avgMB = 1024 * 64; // 抽块单位
		RandomAccessFile rf = new RandomAccessFile(file, "r");
		try {
			for (long i = 0; i + 1024 < fl; i += avgMB) {
				rf.seek(i);
				int length = rf.read(buffer);
				md5.update(buffer, 0, length);
			}
		} finally {
			rf.close();
		}

		StringBuilder sb = new StringBuilder();
		// The version prefix gives a result such as "2.<hex>", which lets checkQuickMd5 pick the
		// matching scheme.
		sb.append(version).append(".");
		sb.append(HexStr.toHexStr(md5.digest()));
		return sb.toString();
	}

	/**
	 * 校验快速md5值
	 */
	public static boolean checkQuickMd5(File file, int quickLevel, String quickMd5) throws IOException {
		// A value without a dot is treated as version 1, while a prefix such as "2." is parsed to
		// pick the scheme. The whole recomputed string, prefix included, must then equal the given
		// one.
		int version = 1;
		if (quickMd5.contains(".")) {
			version = Integer.parseInt(quickMd5.substring(0, quickMd5.indexOf(".")));
		}
		String nw = quickMd5(file, quickLevel, version);
		if (nw.equals(quickMd5)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean CheckMD5Str(String str) {
		if (str.length() != 32)
			return false;
		// Together with the length test, this accepts exactly 32 characters from 0-9 and A-F, so
		// lowercase hex letters do not match.
		Pattern p = Pattern.compile("[A-F0-9]+$");
		Matcher m = p.matcher(str);
		if (m.matches()) {
			return true;
		} else
			return false;
	}
	
	public static String toHexString(byte[] byteArray) {
	    if (byteArray == null) {
	        return "";
	    }
	 
	    StringBuilder md5StrBuff = new StringBuilder(byteArray.length * 2);
	    for (byte aByteArray : byteArray) {
	        // Values below 0x10 get a leading zero so each byte becomes two characters, e.g. 0x0a
	        // becomes "0a".
	        if (Integer.toHexString(0xFF & aByteArray).length() == 1) {
	            md5StrBuff.append("0").append(Integer.toHexString(0xFF & aByteArray));
	        } else {
	            md5StrBuff.append(Integer.toHexString(0xFF & aByteArray));
	        }
	    }
	    return md5StrBuff.toString();
	}
	 
	public static String md5(String content) {
	    try {
	        // Uses its own digest instance rather than the shared thread-local one, leaving that
	        // state untouched.
	        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
	        return toHexString(digest.digest(content.getBytes("UTF-8")));
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException(e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException(e);
	    }
	}

}
