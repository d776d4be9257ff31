/*
 * Java front end for a native file encoder: the constructor sets up the native side from the
 * source file, temporary path, redundancy and packet size, run starts encoding, and most queries
 * go straight to native methods. Block reads may overlap under a shared read lock, while release
 * takes the write lock, so it waits for reads in progress. finalize falls back to release(true) if
 * release was never called. The on* methods are empty hooks for subclasses to override.
 */
package io.renvovex.chunkcodec;

import java.io.IOException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.dorvavex.common.ByteZeroException;
import io.renvovex.tools.HexStr;

public class FileEncoder {
	public static final int FACTOR = 32;

	protected int chunkCount;
	protected int k;
	protected int m;

	protected long fileSize;
	protected int chunkSize;
	protected int segCount;

	long nativeFileEncoder = -1;

	/**
	 * Both start true and turn false only after native setup returns, so a failed constructor
	 * leaves nothing for finalize to release.
	 */
	private boolean released = true;
	private boolean quited = true;

	public FileEncoder(String sourceFilePath, String tempPath, float redundancy, int packetsize) throws IOException, ByteZeroException {
		initnativeFileEncoder(sourceFilePath, tempPath, redundancy, packetsize);
		released = false;
		quited = false;
	}

	ReadWriteLock rwlock = new ReentrantReadWriteLock();

	public void readBlock(int segindex, int blockIndex, byte[] dataout) throws Exception {
		try {
			rwlock.readLock().lock();
			nativeReadBlock(segindex, blockIndex, dataout);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			rwlock.readLock().unlock();
		}

	}

	/**
	 * flag also clears the native temporary files; stop runs on every call, but quited lets the
	 * native quit run only once.
	 */
	public void release(boolean flag) {
		/** 释放资源 **/
		try {
			rwlock.writeLock().lock();
			if (flag) {
				nativeClearTempFile();
			}
			stop();
			if (!quited) {
				nativeQuitEncode();
				quited = true;
			}
			released = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			rwlock.writeLock().unlock();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (!released) {
			release(true);
		}
	}

	public void run() {
		nativeStartEncode();
	}

	public VerifyData getVerifyData(int percent, int verifyCheckCode) {
		byte[] verify = new byte[FACTOR];
		int verifyByteSeed = nativeCheckBytes(FACTOR, percent, verify);
		System.out.println("buffer:" + HexStr.toHexStr(verify));
		// Folds the FACTOR bytes two at a time into a 16-bit value XORed into the given code, e.g.
		// 0x01, 0x02 gives 0x0102; bytes are signed, so values above 0x7F are sign-extended first.
		for (int i = 0; i < verify.length; i += 2) {
			verifyCheckCode = verifyCheckCode ^ ((verify[i] << 8) + verify[i + 1]);
		}
		return new VerifyData(verifyByteSeed, verifyCheckCode);
	}

	public String getChunkMd5(int chunkIndex) {
		// Fills a 16-byte digest and returns it as upper-case hex.
		byte[] md5 = new byte[16];
		getFullMD5(chunkIndex, md5);
		return HexStr.toHexStr(md5).toUpperCase();
	}

	public native void initnativeFileEncoder(String sourceFilePath, String tempPath, float redundancy, int packetsize);

	public native void nativeReadBlock(int segindex, int blockIndex, byte[] dataout);

	public native boolean checkJerase(int segindex, int pos, byte[] a, byte[] b);

	public native void getFullMD5(int chunkIndex, byte[] md5);

	public native int nativeCheckBytes(int count, int percent, byte[] a);

	public native void stop();

	public native void nativeClearTempFile();

	public native void nativeQuitEncode();

	public native int getSegCount();

	public native int getK();

	public native int getM();

	public native void nativeSetSecureKey(long secureKey, int seckeyencode);

	public native void nativeSetSecureBlockKey3(String key, int version);

	public native boolean checkFullMD5(int chunkIndex);

	public native void nativeStartEncode();

	public native int getChunkCount();

	public native long getFileSize();

	public native int getChunkSize();

	public native void getFileMD5(int segindex, byte[] output);

	public native void devMode(boolean b);

	/**
	 * 编码进度
	 * 
	 * @param percent
	 *            进度
	 */
	public void onProcess(int percent) {

	}

	/**
	 * 编码完成
	 */
	public void onComplete() {
	}

	/**
	 * 编码错误
	 */
	public void onEncoderError() {
	}

	/**
	 * 编码取消
	 */
	public void onEncoderCancel() {
	}

	public static class VerifyData {
		public int verifySeed, verifyCode;

		public VerifyData(int verifySeed, int verifyCode) {
			super();
			this.verifySeed = verifySeed;
			this.verifyCode = verifyCode;
		}

	}
}
