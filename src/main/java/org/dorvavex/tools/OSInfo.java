/*
 * Detects operating system type, pointer width and version from JVM system properties and caches
 * them in static fields. Each getter detects only while its field is unset (null, or -1 for the
 * bit count), so calling initialize(type, bit, version) first overrides detection. getInfoStr
 * reads the fields directly, so one of the initializers or getters must have run first.
 */
package org.dorvavex.tools;

public class OSInfo {


	public enum OSType {
		Linux("Linux"),Mac("Mac"),Windows("Windows"),Android("Android"),Others("Others");
		private String description;
		OSType(String desciption) {
			this.description = desciption;
		}
		public String toString() {
			return description;
		}
	}

	static int osBit = -1; //系统位数
	static OSType osType;  //系统类型
	static String osVersion; //系统版本

	
	/**
	 * 0.预先初始化系统版本

	 * @param type 系统类型
	 * @param bit 系统位数
	 * @param version 系统版本
	 */
	public static void initialize(OSType type, int bit, String version) {
		OSInfo.osBit = bit;
		OSInfo.osType = type;
		OSInfo.osVersion = version;
	}
	
	/**
	 * 0.自动初始化系统版本
	 * @return 是否初始化成功
	 */
	public static boolean initialize() {
		try {
			getOSType();
			getOSBit();
			getOSVersion();
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 1.获得系统版本信息
	 */
	public static String getInfoStr() {
		return "当前运行环境：" + osType.toString() + " " + osVersion + " (" + osBit + "位)";
	}

	/**
	 * 2.获取操作系统类型
	 */
	public static OSType getOSType() {
		if (osType == null) {
			// Detection yields only Linux, Windows or Others; Mac and Android can be set only
			// through the explicit initialize.
			String osName = System.getProperty("os.name").toLowerCase();
			// 从属性“os.name”中提取操作系统的名称
			if (osName.indexOf("linux") >= 0) { 
				osType = OSType.Linux;
			} else if (osName.indexOf("windows") >= 0) {
				osType = OSType.Windows;
			} else {
				osType = OSType.Others;
			}
		}
		return osType;
	}

	/**
	 * 3.获取系统位数
	 */
	public static int getOSBit() {
		if (osBit == -1) {
			// The data-model property gives the pointer width where present, and without it 32 is
			// assumed.
			if (System.getProperty("sun.arch.data.model") != null) {
				osBit = Integer.valueOf(System.getProperty("sun.arch.data.model"));
			} else {
				osBit = 32;
			}
		}
		return osBit;
	}
 
	/**
	 * 4.获取系统版本
	 */
	public static String getOSVersion() {
		if (osVersion == null) {
			osVersion = System.getProperty("os.version");
		}
		return osVersion;
	}

}
