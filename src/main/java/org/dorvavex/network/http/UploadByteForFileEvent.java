/*
 * Serves an upload as byte ranges read from a local file, plus the file's size and MD5 text, for
 * the UploadByteEvent interface. Each getByte call opens, seeks and closes its own read-only
 * handle, so calls share no open stream; subclasses supply the rest of the interface.
 */
package org.dorvavex.network.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.dorvavex.tools.MD5;

public abstract class UploadByteForFileEvent implements UploadByteEvent {
	File file = null;

	public UploadByteForFileEvent(File _file) {
		this.file = _file;
	}

	@Override
	public long getFileSize() {
		return this.file.length();
	}

	@Override
	public String getFileMD5() {
		try {
			return MD5.fileMD5Str(this.file);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns up to limit bytes starting at offset piece_start, fewer when the file ends first, or
	 * null if opening, seeking or reading throws.
	 */
	@Override
	public byte[] getByte(long piece_start, int limit) {
		RandomAccessFile raf = null;
		ByteArrayOutputStream outputStream = null;
		try {
			raf = new RandomAccessFile(this.file, "r");
			outputStream = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			raf.seek(piece_start);
			int is = 0;
			// Each read asks only for the bytes still wanted, so limit 2500 reads 1024, 1024, then
			// 452 and stops.
			while ((n = raf.read(b, 0, Math.min(b.length, limit - is))) != -1) {
				is += n;
				outputStream.write(b, 0, n);
				if (is >= limit) {
					return outputStream.toByteArray();
				}
			}
			return outputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
