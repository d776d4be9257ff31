/*
 * Wraps a natively managed file that is written by block or buffer index and is opened from either
 * k/m/segment-count settings or a known file size. Writes take the read lock, so several can run
 * at once on the Java side; javaRelease takes the write lock and so waits for them. Release runs
 * once, and if setClearFiles was called it first calls the native clearFiles. finalize covers
 * instances never released, and getFileMd5 returns uppercase hex of the 16-byte digest.
 */
package io.renvovex.chunkcodec;

import java.io.IOException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import io.renvovex.tools.HexStr;

public class FileSingleD {

	long nativeFileSingle = -1;
	private boolean released = false;
	/**
	 * Set by setClearFiles; read only in javaRelease.
	 */
	private boolean bclear = false;
	ReadWriteLock rwlock = new ReentrantReadWriteLock();
	
	public FileSingleD(String filePath,int k,int m,int segCount,int splitVersion) throws IOException{
		 init(filePath, k, m, segCount, splitVersion);
	}
		
	public FileSingleD(String filePath,long fileSize,int k,int m,boolean extraBlock,int segCount) throws IOException{
		init(filePath, fileSize, k, m, extraBlock, segCount);
	}
	
	/**
	 * Takes effect at release time, when the native files are cleared before the native release.
	 */
	public void setClearFiles() {
		bclear = true;
	}
	
	/**
	 * A native error (a negative result) becomes an IOException; exceptions are printed and
	 * passed on.
	 */
	public void  writeFileBlock(int index,byte[] buffer) throws Exception {
		try {
			rwlock.readLock().lock();
			if (writeBlock(index, buffer) < 0)
				throw new IOException("writeBlock failed at " + index);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			rwlock.readLock().unlock();
		}
	}
	
	/**
	 * Same lock and error contract as writeFileBlock, using the native writeBuffer.
	 */
	public void writeFileBuffer(int index,byte[] buffer) throws Exception {
		try {
			rwlock.readLock().lock();
			if (writeBuffer(index, buffer) < 0)
				throw new IOException("writeBuffer failed at " + index);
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
			if(!released) {
				released = true;
				// clearFiles runs before release, while the native object still exists.
				if(bclear) {
					clearFiles();
				}
				release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			rwlock.writeLock().unlock();
		}
	}
	
	public native void init(String filePath,int k,int m,int segCount,int splitVersion);
	
	public native void init(String filePath,long fileSize,int k,int m,boolean extraBlock,int segCount);
	
	public native int getBlockCount();
	
	public native void setSecureBlockKey3(String secauth,int checksum);
	
	public native void setSecureKey(long secauth,int checksum);
	
	public native boolean isDataFull();

	public native void getFileMD5(byte[] md5);

	public native int writeBlock(int index,byte[] buffer);

	public native int writeBuffer(int index,byte[] buffer);

	public native int getProgress();
	
	public native long getFileSize();
	
	public native long getFullSize();
	
	public native int getChunkCount();
	
	public native int getK();
	
	public native int getM();
	
	public native int getChunkSize();

	public native void release();
	
	public native void clearFiles();
	
	public native boolean finished();
	
	/**
	 * Releases, and clears if requested, when the object is collected without javaRelease.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(!released) {
			javaRelease();
		}
	}
	
	/**
	 * 16 bytes is the length of an MD5 digest.
	 */
	public String getFileMd5() {
		byte[] md5 = new byte[16];
		getFileMD5(md5);
		return HexStr.toHexStr(md5).toUpperCase();
	}
}
