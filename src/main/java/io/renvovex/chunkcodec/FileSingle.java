/*
 * Wraps a natively managed file opened with a parity ratio and an extra-block count, and reads its
 * blocks and buffers by index. Reads take the read lock, so several can run at once, while
 * javaRelease takes the write lock. Release therefore waits for reads in progress and runs once.
 * finalize releases any instance not yet released, and the MD5 getters return uppercase hex of
 * 16-byte digests.
 */
package io.renvovex.chunkcodec;

import java.io.IOException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.dorvavex.common.ByteZeroException;
import io.renvovex.tools.HexStr;

public class FileSingle {

	long nativeFileSingle = -1;
	/**
	 * Set under the write lock so the native release runs at most once.
	 */
	private boolean released = false;
	ReadWriteLock rwlock = new ReentrantReadWriteLock();

	public FileSingle(String filePath,float parity,int extraBlock) throws IOException, ByteZeroException{
		init(filePath,parity,extraBlock);
	}
	
	/**
	 * A native error (a negative result) becomes an IOException; exceptions are printed and
	 * passed on.
	 */
	public void readFileBlock(int index,byte[] buffer) throws Exception{
		try {
			rwlock.readLock().lock();
			if (readBlock(index, buffer) < 0)
				throw new IOException("readBlock failed at " + index);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			rwlock.readLock().unlock();
		}
	} 
	
	/**
	 * Same lock and error contract as readFileBlock, using the native readBuffer.
	 */
	public void readFileBuffer(int index,byte[] buffer) throws Exception {
		try {
			rwlock.readLock().lock();
			if (readBuffer(index, buffer) < 0)
				throw new IOException("readBuffer failed at " + index);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			rwlock.readLock().unlock();
		}
	}
	
	public void javaRelease() {
		try {
			rwlock.writeLock().lock();
			// Later calls, including the one from finalize, see released and do nothing.
			if(!released) {
				released = true;
				release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			rwlock.writeLock().unlock();
		}
	}
	
	public native void init(String filePath,float parity,int extraBlock);
	
	public native int getBlockCount();
	
	public native void setSecureBlockKey3(String secauth,int checksum);
	
	public native void setSecureKey(long secauth,int checksum);
	
	public native boolean checkFullMD5();

	public native void getFullMD5(byte[] md5);
	
	public native void getFileMD5(byte[] md5);

	public native int readBlock(int index,byte[] buffer);

	public native int readBuffer(int index,byte[] buffer);

	public native int getProgress();
	
	public native long getFileSize();
	
	public native long getFullSize();
	
	public native int getChunkCount();
	
	public native int getK();
	
	public native int getM();
	
	public native int getChunkSize();

	public native void release();
	
	/**
	 * Releases native resources if the caller never called javaRelease.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(!released) {
			javaRelease();
		}
	}
	
	public String getFullMd5() {
		// 16 bytes is the length of an MD5 digest.
		byte[] md5 = new byte[16];
		getFullMD5(md5);
		return HexStr.toHexStr(md5).toUpperCase();
	}
	
	public String getFileMd5() {
		byte[] md5 = new byte[16];
		getFileMD5(md5);
		return HexStr.toHexStr(md5).toUpperCase();
	}
}
