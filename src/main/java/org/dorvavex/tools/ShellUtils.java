package org.dorvavex.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/*
 * 执行shell命令
 */
public class ShellUtils {

	public static class CommandResult {
		public int result;
		public String successMsg;
		public String errorMsg;

		public CommandResult(int result, String successMsg, String errorMsg) {
			this.result = result;
			this.successMsg = successMsg;
			this.errorMsg = errorMsg;
		}
	}

	/**
	 * Runs the command line through "sh -c" ("su -c" when isRoot) and waits for it. The
	 * messages hold the whole standard output and error; a failure to start gives result -1
	 * and empty messages.
	 */
	public static CommandResult execCommand(String command, boolean isRoot) {
		try {
			ProcessBuilder builder = new ProcessBuilder(isRoot ? "su" : "sh", "-c", command);
			Process process = builder.start();
			process.getOutputStream().close();
			final InputStream errorStream = process.getErrorStream();
			FutureTask<String> errorTask = new FutureTask<String>(new Callable<String>() {
				public String call() throws Exception {
					return read(errorStream);
				}
			});
			new Thread(errorTask).start();
			String success = read(process.getInputStream());
			String error = errorTask.get();
			return new CommandResult(process.waitFor(), success, error);
		} catch (Exception e) {
			e.printStackTrace();
			return new CommandResult(-1, "", "");
		}
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		in.close();
		return out.toString();
	}
}
