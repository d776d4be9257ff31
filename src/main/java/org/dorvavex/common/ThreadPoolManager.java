package org.dorvavex.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager
{
	/**
	 * For long-running loops such as plugins: every task gets a thread of its own at once, so
	 * none waits behind another.
	 */
	public static ExecutorService nonBlockingThreadPool = Executors.newCachedThreadPool();
}
