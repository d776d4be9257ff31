package org.dorvavex.network.http;

import java.util.Map;

/**
 * What ByteZeroUpload asks of the data it sends: its size, hash and MD5, the request
 * parameters, and the bytes piece by piece.
 */
public interface UploadByteEvent {

	long getFileSize();

	String getResHash();

	String getFileMD5();

	/**
	 * Percent sent, 0 to 100.
	 */
	void Progress(double process);

	Map<String, String> getParams();

	/**
	 * All bytes are sent and the node is checking the MD5.
	 */
	void authenticatingMD5();

	/**
	 * Up to size bytes from offset; a shorter or longer array is sent as it is.
	 */
	byte[] getByte(long offset, int size);

	int getChunkSize();
}
