/*
 * Compresses and restores the Data field of a message in place. compress BSON-encodes the nested
 * map, gzips it when the encoding reaches MinZIPLength bytes, stores the bytes back and tags the
 * message with ZIPType set to GZIP. uncompress reads that tag, gunzips the bytes and decodes them
 * into a map again. Both return the same message they were given, and GZIP is the only type
 * handled.
 */
package org.dorvavex.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.dorvavex.logger.LoggerFactoryBZ;
import org.slf4j.Logger;

public class GZIP {

	protected final static Logger logger = LoggerFactoryBZ.getLogger(GZIP.class);
	
	public final static String ZIPType = "GZIP";
	public final static String ZIPTypeName = "ZIPType";
	public final static int NonsupportZIPType = 100301;
	public final static int ZIPCompressFaild = 100302;
	public final static int ZIPUncompressFaild = 100303;
	
	/**
	 * Public and not final, so changing it alters the threshold for every caller.
	 */
	public static int MinZIPLength = 512;
	
	public static String zipField = "Data";

	public static BasicBSONObject compress(BasicBSONObject message) throws ByteZeroException {
		return compress(message, ZIPType);
	}
	private static BasicBSONObject compress(BasicBSONObject message, String zipType) throws ByteZeroException {
		return compress(message, zipType, zipField);
	}
	private static BasicBSONObject compress(BasicBSONObject message, String zipType, String dataName) throws ByteZeroException {
		if (zipType == null || zipType.isEmpty()) {
			return message;
		}
		if (!ZIPType.equals(zipType)) {
			logger.debug("不支持" + zipType + "方式压缩");
			return message;
		}

		Object data = message.get(dataName);
		if (data == null) {
			return message;
		}

		// Data already in byte form with a missing or GZIP tag is returned untouched, so calling
		// compress twice does not compress twice.
		if (message.get(dataName) instanceof byte[]) {
			//判断数据包中的压缩类型(必有)
			String zipTypeInData = message.getString(ZIPTypeName, null);
			if (zipTypeInData == null || zipTypeInData.isEmpty()) {
				return message;
			} else if (zipType.equals(zipTypeInData)) {
				//若相同转bytes直接返回
				return message;
			} else {
				//若不同先解压
				uncompress(message);
			}
		}

		// 小于MinZIPLength的不压缩
		byte[] _data = BSON.encode((BasicBSONObject) data);
		// A Data map that encodes to 300 bytes stays a map with no tag added, while one of 2000
		// bytes becomes gzip bytes.
		if (_data.length < MinZIPLength) {
			return message;
		}
		
		message.put(dataName, compress(zipType, _data));
		
		// 添加压缩类型
		message.append(ZIPTypeName, zipType);
		logger.debug("压缩后数据：" + message);
		
		return message;
	}
	private static byte[] compress(String zipType, byte[] _data) throws ByteZeroException {
		try {
			return Compress(_data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ByteZeroException("压缩失败:" + e.getMessage(), ZIPCompressFaild);
		}
	}

	/**
	 * 解压缩父信息
	 */
	public static BasicBSONObject uncompress(BasicBSONObject message) throws ByteZeroException {
		return uncompress(message, zipField);
	}
	private static BasicBSONObject uncompress(BasicBSONObject message, String dataName) throws ByteZeroException {
		String zipType = message.getString(ZIPTypeName, null);
		if (zipType == null || zipType.isEmpty()) {
			return message;
		}

		if (!message.containsField(dataName)) {
			logger.debug("未找到【" + dataName + "】解压数据,不需要压缩");
			return message;
		}
		
		// Any non-empty tag other than GZIP throws NonsupportZIPType.
		if (!ZIPType.equals(zipType)) {
			logger.debug("不支持" + zipType + "方式解压");
			throw new ByteZeroException("不支持" + zipType + "方式解压", NonsupportZIPType);
		}
		
		if (!(message.get(dataName) instanceof byte[])) {
			logger.debug("未压缩，直接返回");
			return message;
		}

		byte[] _data = (byte[])message.get(dataName);
		if (_data == null) {
			logger.debug("未找到【" + dataName + "】解压数据");
			return message;
		}

		byte[] uncompress = uncompress(zipType, _data);
		
		// A decode failure throws ZIPUncompressFaild, and the field stays byte[]. The ZIPType tag is never
		// removed, so a second call stops at the byte[] check.
		try {
			message.put(dataName, (BasicBSONObject)BSON.decode(uncompress));
		} catch (Exception e) {
			e.printStackTrace();
			throw new ByteZeroException("解压缩失败:" + e.getMessage(), ZIPUncompressFaild);
		}
		
		return message;
	}
	private static byte[] uncompress(String zipType, byte[] _data) throws ByteZeroException {
		if (zipType == null) {
			logger.debug("解压缩失败:压缩类型【" + zipType + "】不正确");
			throw new ByteZeroException("解压缩失败:压缩类型【" + zipType + "】不正确", ZIPUncompressFaild);
		}

		try {
			return Uncompress(_data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ByteZeroException("解压缩失败:" + e.getMessage(), ZIPUncompressFaild);
		}
	}

	private static byte[] Compress(byte[] data) throws IOException {
		if (data == null)
			return null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(baos);
		gzip.write(data);
		// Closing writes the gzip trailer into baos; reading the bytes before close would give an
		// incomplete stream.
		gzip.close();

		return baos.toByteArray();
	}

	private static byte[] Uncompress(byte[] data) throws ClassNotFoundException, IOException {
		// Null or empty input is passed back unchanged rather than read as a gzip stream.
		if (data == null || data.length == 0)
			return data;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		GZIPInputStream gzip = new GZIPInputStream(bais);
		byte[] buf = new byte[256];
		int num = -1;
		// Reads in 256-byte chunks until read returns -1 at the end of the stream.
		while ((num = gzip.read(buf)) >= 0) {
			baos.write(buf, 0, num);
		}
		gzip.close();
		bais.close();
		return baos.toByteArray();
	}
}
