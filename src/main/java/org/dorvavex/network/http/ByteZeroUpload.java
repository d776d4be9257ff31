package org.dorvavex.network.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dorvavex.common.Result;

/**
 * Streams one resource to a storage node in a single POST. The event's parameters, with
 * ResHash, FileSize and FileMD5, go into the query string; the body is the resource's bytes,
 * FileSize of them, taken from the event chunk by chunk. The node answers with a BSON Result
 * once it has checked the MD5.
 */
public class ByteZeroUpload {
	/**
	 * Code of the Result that send gives after stop().
	 */
	public static final int STOPPED = -3;
	static final int MD5_CHECK_TIMEOUT = 120 * 1000;

	String url;
	Map<String, String> headers = new LinkedHashMap<String, String>();
	volatile boolean stopped = false;
	volatile HttpURLConnection conn;

	public ByteZeroUpload(String url) {
		this.url = url;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public Result send(UploadByteEvent event) {
		try {
			long fileSize = event.getFileSize();
			Map<String, String> params = new LinkedHashMap<String, String>();
			if (event.getParams() != null)
				params.putAll(event.getParams());
			params.put("ResHash", event.getResHash());
			params.put("FileSize", String.valueOf(fileSize));
			params.put("FileMD5", event.getFileMD5());
			int chunkSize = event.getChunkSize() > 0 ? event.getChunkSize() : 64 * 1024;

			conn = ByteZeroHttpGetRequest.open(ByteZeroHttpGetRequest.withParams(url, params), headers);
			if (stopped)
				return Result.fail(STOPPED, "上传已停止");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setFixedLengthStreamingMode(fileSize);
			conn.setReadTimeout(MD5_CHECK_TIMEOUT);
			OutputStream out = conn.getOutputStream();
			long offset = 0;
			while (offset < fileSize) {
				if (stopped)
					return Result.fail(STOPPED, "上传已停止");
				byte[] bytes = event.getByte(offset, (int) Math.min(chunkSize, fileSize - offset));
				if (bytes == null || bytes.length == 0)
					throw new IOException("no data at offset " + offset);
				int len = (int) Math.min(bytes.length, fileSize - offset);
				out.write(bytes, 0, len);
				offset += len;
				event.Progress(offset * 100.0 / fileSize);
			}
			out.close();
			event.authenticatingMD5();
			return ByteZeroHttpGetRequest.readResult(conn);
		} catch (Exception e) {
			if (stopped)
				return Result.fail(STOPPED, "上传已停止");
			return ByteZeroHttpGetRequest.fail(e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Ends a send in progress from another thread; that send returns STOPPED.
	 */
	public void stop() {
		stopped = true;
		HttpURLConnection c = conn;
		if (c != null)
			c.disconnect();
	}
}
