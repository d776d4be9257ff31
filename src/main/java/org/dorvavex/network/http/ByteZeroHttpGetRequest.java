package org.dorvavex.network.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bson.BasicBSONDecoder;
import org.bson.BasicBSONObject;
import org.dorvavex.common.ByteZeroException;
import org.dorvavex.common.Result;

/**
 * GET to a storage node; the node answers with a BSON document read as a Result.
 */
public class ByteZeroHttpGetRequest {
	static final int CONNECT_TIMEOUT = 10 * 1000;
	static final int READ_TIMEOUT = 30 * 1000;

	String url;
	Map<String, String> headers = new LinkedHashMap<String, String>();

	public ByteZeroHttpGetRequest(String url) {
		this.url = url;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * params, if not null, go into the query string. Failures come back as a Result too: a
	 * timeout as Request_Timeout (101901), anything else with its exception's code.
	 */
	public Result send(Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			conn = open(withParams(url, params), headers);
			conn.setRequestMethod("GET");
			return readResult(conn);
		} catch (Exception e) {
			return fail(e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	static String withParams(String url, Map<String, String> params) throws UnsupportedEncodingException {
		if (params == null || params.isEmpty())
			return url;
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			sep = '&';
		}
		return sb.toString();
	}

	static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		for (Map.Entry<String, String> e : headers.entrySet()) {
			if (e.getValue() != null)
				conn.setRequestProperty(e.getKey(), e.getValue());
		}
		return conn;
	}

	/**
	 * Reads the body (of an error status too) as a BSON document. A body that is not BSON gives
	 * a failure with the HTTP status as its code.
	 */
	static Result readResult(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		byte[] body = readAll(in);
		try {
			return Result.from((BasicBSONObject) new BasicBSONDecoder().readObject(body));
		} catch (RuntimeException e) {
			return Result.fail(status, "HTTP " + status + ": " + new String(body, "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null)
			return out.toByteArray();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	static Result fail(Exception e) {
		if (e instanceof SocketTimeoutException)
			return Result.fail(ByteZeroException.Request_Timeout);
		return Result.fail(e);
	}
}
