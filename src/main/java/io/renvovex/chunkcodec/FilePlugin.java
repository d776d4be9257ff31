/*
 * Keeps one shared FilePlugin whose native methods need the native library. Only the first
 * getInstance call creates it and runs FileEncoderSo.init for the given OS type. The String
 * overload converts the name with OSType.valueOf, which throws for an unknown name.
 */
package io.renvovex.chunkcodec;

import io.renvovex.tools.FileEncoderSo;

import org.dorvavex.tools.OSInfo;

public class FilePlugin {
	
	static FilePlugin filePlugin = null;
	long nativeFilePlugin = -1;
	
	public static FilePlugin getInstance(String osType){
		if(filePlugin == null){
			filePlugin = new FilePlugin();
			FileEncoderSo.init(OSInfo.OSType.valueOf(osType));
		}
		return filePlugin;
	}
	
	public static FilePlugin getInstance(OSInfo.OSType osType){
		if(filePlugin == null){
			filePlugin = new FilePlugin();
			FileEncoderSo.init(osType);
		}
		return filePlugin;
	}
	
	public native void initPlugin();
	
	public native long getVersion();
	
	public native void devMode(boolean b);
	
	public native void setLogging(String logFile,int level);

	public native void setFullMD5(int useFullMd5);
	
	public native int quickMd5(String filePath,int start,int len,byte[] md5);
	
}
