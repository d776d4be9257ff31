package org.dorvavex.network.http;

import java.io.File;

/**
 * Receiver of a ByteZeroHttpDownloadFile: where to start, how much to read at a time, and where
 * the bytes go.
 */
public interface DownloadFileEvent {

	long GetOffset();

	int GetReadSize();

	/**
	 * Percent received, 0 to 100.
	 */
	void Progress(int progress);

	/**
	 * readSize bytes of byteArray belong at offset of the resource.
	 */
	void SaveByte(long offset, byte[] byteArray, int readSize);

	/**
	 * A file the bytes are also written into at their offsets, or null.
	 */
	File SaveFile();
}
