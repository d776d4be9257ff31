/*
 * Wraps a native chunk decoder, mostly as native methods, with Java wrappers that coordinate calls
 * through one lock and three flags. A constructor runs the native init, then marks the object live
 * by clearing released and quited. The guarded wrappers take the write lock and do nothing once
 * released, except addChunkSync, which throws. release tears the native side down once, and
 * finalize calls it if that has not happened. After setDisabled, writeChunk, stopChunkSync and
 * addChunkSync return early.
 */
package io.renvovex.chunkcodec;

import java.io.IOException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileDecoder {

	/**
	 * Only the write lock is ever taken, so this acts as a plain mutual-exclusion lock over the
	 * guarded wrappers and release.
	 */
	ReadWriteLock rwlock = new ReentrantReadWriteLock();
	/**
	 * Stays true if native init throws, so a half-built object skips every guarded call.
	 */
	private boolean released = true;
	/**
	 * Never cleared once set, and read before the lock is taken.
	 */
	private boolean disabled = false;
	/**
	 * Keeps nativeQuitDecoder to at most one call per object.
	 */
	private boolean quited = true;

	public FileDecoder(String filePath, int k, int m, int segCount, int segSize) throws IOException {

		initnativeFileDecoder(filePath, k, m,  segCount, segSize);
		this.released = false;
		this.quited = false;
	}

    public FileDecoder(String dirPath, long fileSize, int k, int m, boolean devMode, int segCount ) throws IOException {

		initnativeFileDecoder( dirPath,  fileSize,  k, m,  devMode, segCount);
		this.released = false;
        this.quited = false;

	}
    public void setDisabled(){
        this.disabled = true;
    }

	long nativeFileDecoder=-1;

	public static void main(String[] args) {

	}

    public static abstract class DecoderListener{
        public abstract void onData(int segId, int segIndex, byte[]data);
        long nativeDecoderListener;
    }
	public native void initnativeFileDecoder(String filePath, long fileSize, int k, int m, boolean devMode, int segCount );

	public native void stop();

    public native void nativeStopAll();

	public native void stopChunk(int rx);

    public native void nativeSetSecureKey(final long key, final int pos) ;
    public native void nativeSetSecureBlockKey3(final String key, final int pos) ;


    public native void nativeWriteChunk( final int rx, final int senderIdx, final byte[] datas );

    public native int nativeStartDecoder( );
    public native int nativeStartDecoderAsync( DecoderListener listener );

	public native void  getFileMD5( int idx , byte[] md5 );

	public native boolean isDataFull( );

	public native void initnativeFileDecoder(String string, int k, int m, int segCount, int segSize);

	public native int addChunk(int rx);

	public native int getChunkSize();

	public native int getChunkCount();

	public native int getK();
	public native int getM();

	public native long getFileSize();
	public native int getSegCount();

	public native void devMode(boolean b);

	public native void nativeClear();

	public native void nativeQuitDecoder();

	/**
	 * Returns silently when disabled or released; a native exception is printed and then rethrown
	 * to the caller.
	 */
	public void writeChunk( int rx, int slot, byte[] data) throws Exception {
		if(disabled){
			return ;
		}
		// Lock before the try so the finally block only unlocks a held lock
		this.rwlock.writeLock().lock();
		try {
			if( released ){
				return;
			}

			this.nativeWriteChunk(  rx, slot, data );

		} catch (final Exception e) {
			e.printStackTrace();

			// Rethrowing a final Exception compiles because the try body throws only unchecked
			// exceptions.
			throw e;
		} finally {
			this.rwlock.writeLock().unlock();
		}
	}

	/**
	 * quickMode adds nativeClear before stop. An exception is printed and swallowed, leaving
	 * released false, so a later call tries the teardown again.
	 */
	public void release(boolean quickMode)  {
        this.rwlock.writeLock().lock();
	    try {
	        if( released ){
	            return;
            }

            if( quickMode ){
	            nativeClear();
            }
            stop();

            if( !quited ){
                nativeQuitDecoder();
                quited = true;
            }
            released = true;
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            this.rwlock.writeLock().unlock();
        }
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
        // This check runs without the lock; release checks again under it.
        if( released ){
            return ;
        }
        release(true);
	}

    /**
     * Calls the native start directly, with no lock or released check, and drops its int result.
     */
    public void run() {
        nativeStartDecoder(  );
	}

	public void stopAll() {
		this.rwlock.writeLock().lock();
		try {
	        if( released ){
	            return ;
            }

			this.nativeStopAll();

		} catch (final Exception e) {
			e.printStackTrace();

			throw e;
		} finally {
			this.rwlock.writeLock().unlock();
		}

	}

	public void stopChunkSync(int rx) {
        if(disabled){
            return;
        }
		this.rwlock.writeLock().lock();
		try {
		    if( released ){
		        return ;
            }

			this.stopChunk(rx);

		} catch (final Exception e) {
			e.printStackTrace();

			throw e;
		} finally {
			this.rwlock.writeLock().unlock();
		}
	}

	/**
	 * Returns 0 when disabled but throws when released, unlike the other wrappers, which return
	 * silently.
	 */
	public int addChunkSync(int rx) {
        if(disabled){
            return 0;
        }
		this.rwlock.writeLock().lock();
		try {
		    if( released ){
		        throw new RuntimeException("FileDecoder is already released");
            }

			return this.addChunk(rx);

		} catch (final Exception e) {
			e.printStackTrace();

			throw e;
		} finally {
			this.rwlock.writeLock().unlock();
		}
	}





}
