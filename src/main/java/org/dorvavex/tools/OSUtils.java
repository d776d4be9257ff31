/*
 * Reports this process's current and maximum open handle counts, dispatching on OSInfo.getOSType
 * to Windows or Linux helpers and returning 0 for other systems. The Linux helpers run shell
 * commands through ShellUtils and parse its successMsg. The Windows helpers read a registry value
 * or run wmic. Failures become fixed numbers: 0 in most cases, 4096 for the Windows maximum, and
 * -1 when wmic prints no digits.
 */
package org.dorvavex.tools;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;

/*
 * 系统相关
 * 
 */
public class OSUtils {

	/**
	 * 获得操作系统的最大句柄数
	 */
	public static int getMaxHandleCount() {
		try {
			switch (OSInfo.getOSType()) {
			case Windows:
				return getWindowsMaxHandleCount();
			case Linux:
				return getLinuxMaxHandleCount();
			default:
				return 0;
			}
		} catch(Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	// Linux
	private static int getLinuxMaxHandleCount() {
		String cmd = "ulimit -n";
		int maxFdNum = 0;
		try {
			// Empty output yields 0, and so do parse errors, which the empty catch swallows.
			ShellUtils.CommandResult result = ShellUtils.execCommand(cmd, false);	
			if (result.successMsg.equals(""))
				return 0;
			maxFdNum = Integer.parseInt(result.successMsg.trim());
		} catch (Exception e) {
		}
		return maxFdNum;
	}
	// Windows
	public static int getWindowsMaxHandleCount() {
		try {
			// -2147483646 = HKEY_LOCAL_MACHINE
			String maxFdNumStr = WinRegistry.valueForKey(-2147483646,
					"SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Windows", "USERProcessHandleQuota");
			// Drops the first two characters and parses the rest as base 16, so a value such as
			// "0x2710" gives 10000.
			int maxFdNum = Integer.parseInt(maxFdNumStr.substring(2, maxFdNumStr.length()), 16);
			return maxFdNum;
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException
				| IOException e) {
			e.printStackTrace();
			System.out.println("注册表获取最大句柄数失败："+e.getMessage());
			return 4096; // 默认值
		}
	}

	/**
	 * 获取当前进行句柄数
	 */
	public static int getHandleCount() {
		try {
			switch (OSInfo.getOSType()) {
			case Linux:
				return getLinuxHandleCount();
			case Windows:
				return getWindowsHandleCount();
			default:
				return 0;
			}
		} catch(Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	
	/**
	 * 获取当前程序的句柄数量Windows平台
	 */
	public static int getWindowsHandleCount() {
		try {
			// The process id is the RuntimeMXBean name up to the "@".
			String cmd = "wmic process where ProcessId=" + Integer
					.valueOf(ManagementFactory.getRuntimeMXBean().getName().split("@")[0])
					+ " Get HandleCount /value";
			Process process = Runtime.getRuntime().exec(cmd);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(process.getInputStream());
			BufferedReader br = new BufferedReader(new InputStreamReader(bufferedInputStream));
			String line = null;
			String output = "";
			try {
				while ((line = br.readLine()) != null) {
					output += line;
				}
				process.waitFor();
				int exitVal = process.exitValue();
				if (exitVal != 0) {
					System.out.println("getHandleCount exitValue() != 0");
				}
				bufferedInputStream.close();
				br.close();
				System.gc();
			} finally {
				br.close();
				process.getErrorStream().close();
				process.getOutputStream().close();
			}

			// Output such as "HandleCount=312" is reduced to 312, and output with no digits at all
			// returns -1.
			output = output.replaceAll("\\D", ""); //只保留数字
			return output.equals("") ? -1 : Integer.parseInt(output);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("获取当前进程句柄数失败："+e.getMessage());
			return 0;
		}

	}

	/*
	 * Linux
	 */
	public static int getLinuxHandleCount() {
		int FdNum = 0;
		try {
			// lsof's second column is the PID, so counting lines per PID and keeping this
			// process's row gives output like "57 1234". The first token after trimming is the
			// handle count.
			String cmd = "lsof -n|awk '{print $2}'|sort|uniq -c|sort -nr|awk '$2=="
					+ ManagementFactory.getRuntimeMXBean().getName().split("@")[0] + "'";
			ShellUtils.CommandResult result = ShellUtils.execCommand(cmd, false);	
			if (result.successMsg.equals(""))
				return 0;
			FdNum = Integer.parseInt(result.successMsg.trim().split(" ")[0]);
		} catch (Exception e) {
		}
		return FdNum;
	}
	/*
	 * 通过/proc/<pid>/fd统计句柄数
	 */
	public static int getLinuxWindowsHandleCount() {
		int fdNum = 0;
		try {
			String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
			System.out.println("pid:"+pid);
			// Counts the lines of the listing of this process's /proc fd directory.
			String cmd1 = "ls -l /proc/" + pid + "/fd | wc -l";
			ShellUtils.CommandResult commandResult = ShellUtils.execCommand(cmd1, false);		
			fdNum = Integer.parseInt(commandResult.successMsg);
		} catch (Exception e) {

		}
		return fdNum;
	}

}
