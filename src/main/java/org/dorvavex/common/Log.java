/*
 * Static console logger. A message is dropped when its level is below logLevel; otherwise it is
 * timestamped with the thread name, printed to stdout or stderr, and also passed to a log4j
 * logger. The level constants and logLevel are public mutable statics, so setting logLevel changes
 * filtering for every caller.
 */
package org.dorvavex.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.bson.BasicBSONObject;

public class Log
{
	public static SimpleDateFormat	sdf			= new SimpleDateFormat("[yyyy年MM月dd日 HH:mm:ss.SSS]");
	public static int				DEBUG		= 1;
	public static int				INFO		= 2;
	public static int				WARN		= 3;
	public static int				ERROR		= 4;
	public static int				ALL_LOG		= 0;
	/**
	 * With logLevel = NO_LOG (5) every call is dropped, because the highest level the shown
	 * methods pass is ERROR (4).
	 */
	public static int				NO_LOG		= 5;
	public static int				logLevel	= DEBUG;
	public static String			logPath		= "";
	private static Logger	log			= Logger.getLogger(Log.class);

	public static void log(String msg, int level)
	{
		if (level < logLevel)
		{
			return;
		}
		// DEBUG and INFO go to System.out, WARN and ERROR to System.err.
		PrintStream ps = level > INFO ? System.err : System.out;
		String time;
		// The shared SimpleDateFormat is not built for concurrent use, so formatting is done under
		// the class lock.
		synchronized (Log.class)
		{
			time = sdf.format(new Date());
		}
		ps.println(time + "---" + Thread.currentThread().getName() + "---" + msg);
		// log4j always receives the message at info level, whatever level was asked for.
		log.info(msg);
	}

	// 日志记录到文件的方法
	private static void writeFile(String message)
	{
		FileWriter writer = null;
		try
		{
			if (logPath == null)
				return;
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			String day = sdf1.format(new Date());
			// Appends to one file per day, named like yyyy-MM-dd.txt under logPath; each message
			// is preceded by a CRLF.
			File log = new File(logPath, day + ".txt");
			if (!log.getParentFile().exists())
			{// 目录不存在则创建文件夹所有目录 包括parent目录
				log.getParentFile().mkdirs();
				// 创建空文件
				log.createNewFile();
			}
			// 创建FileWriter对象 true: 追加信息到文件末尾;false : 不追加信息
			writer = new FileWriter(log, true);
			// 写到文件的时候 换行
			writer.write("\r\n");
			writer.write(message);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		finally// finally块中进行关闭io操作
		{
			try
			{
				if (writer != null)
					writer.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void debug(BasicBSONObject bson, String msg)
	{
		msg += " ";
		if (bson != null)
		{
			msg += bson.toString();
		}
		log(msg, DEBUG);
	}

	public static void msg(String msg)
	{
		log(msg, DEBUG);
	}

	public static void debug(String msg)
	{
		log(msg, DEBUG);
	}

	public static void info(String msg)
	{
		log(msg, INFO);
	}

	public static void warn(String msg)
	{
		log(msg, WARN);
	}

	public static void err(String msg)
	{
		log(msg, ERROR);
	}

	public static void err(BasicBSONObject bson, String msg)
	{
		msg += " ";
		if (bson != null)
		{
			msg += bson.toString();
		}
		log(msg, ERROR);
	}
	public static void exc(String end, Exception e)
	{
		// Only the prefixed text goes through the level filter; the stack trace is printed to
		// stderr regardless of logLevel.
		log("发生异常:"+end, ERROR);
		if(e!=null)
		{
			e.printStackTrace();
		}
	}

}
