package org.dorvavex.network.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dorvavex.common.ByteZeroException;
import org.dorvavex.common.Result;

/**
 * Fetches a resource from a storage node with GET, from the event's offset on (a
 * "Range: bytes=offset-" header), and hands the bytes to the event in pieces of its read size.
 * A 200 or 206 carries the bytes; any other status carries a BSON Result, e.g. 101802 for a
 * resource the node doesn't hold.
 */
public class ByteZeroHttpDownloadFile {
	/**
	 * Code of the Result that send gives after stop().
	 */
	public static final int STOPPED = -3;

	String url;
	Map<String, String> headers = new LinkedHashMap<String, String>();
	Map<String, String> urlParams = new LinkedHashMap<String, String>();
	volatile boolean stopped = false;
	volatile HttpURLConnection conn;

	public ByteZeroHttpDownloadFile(String url) {
		this.url = url;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addUrlParam(String name, String value) {
		urlParams.put(name, value);
	}

	/**
	 * Success once the node has sent everything it announced; a body that ends early gives
	 * File_Defect (101803).
	 */
	public Result send(DownloadFileEvent event) {
		RandomAccessFile saveFile = null;
		try {
			long offset = Math.max(0, event.GetOffset());
			int readSize = event.GetReadSize() > 0 ? event.GetReadSize() : 4096;
			conn = ByteZeroHttpGetRequest.open(ByteZeroHttpGetRequest.withParams(url, urlParams), headers);
			if (stopped)
				return Result.fail(STOPPED, "下载已停止");
			conn.setRequestMethod("GET");
			if (offset > 0)
				conn.setRequestProperty("Range", "bytes=" + offset + "-");
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL)
				return ByteZeroHttpGetRequest.readResult(conn);
			long length = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			long total = length >= 0 ? offset + length : -1;
			File file = event.SaveFile();
			if (file != null)
				saveFile = new RandomAccessFile(file, "rw");

			byte[] buf = new byte[readSize];
			long received = 0;
			while (true) {
				if (stopped)
					return Result.fail(STOPPED, "下载已停止");
				int n = fill(in, buf);
				if (n <= 0)
					break;
				if (saveFile != null) {
					saveFile.seek(offset);
					saveFile.write(buf, 0, n);
				}
				event.SaveByte(offset, buf, n);
				offset += n;
				received += n;
				if (total > 0)
					event.Progress((int) (offset * 100 / total));
			}
			in.close();
			if (length >= 0 && received < length)
				return Result.fail(ByteZeroException.File_Defect.getCode(), "数据不完整 " + received + "/" + length);
			return Result.success();
		} catch (Exception e) {
			if (stopped)
				return Result.fail(STOPPED, "下载已停止");
			return ByteZeroHttpGetRequest.fail(e);
		} finally {
			if (saveFile != null) {
				try {
					saveFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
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

	/**
	 * Reads until buf is full or the stream ends; gives the count, -1 at the end.
	 */
	private static int fill(InputStream in, byte[] buf) throws IOException {
		int n = 0;
		while (n < buf.length) {
			int r = in.read(buf, n, buf.length - n);
			if (r < 0)
				return n == 0 ? -1 : n;
			n += r;
		}
		return n;
	}
}
