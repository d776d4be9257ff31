/*
 * Base for plugins that run as a repeating background loop on the shared non-blocking pool.
 * start() submits the instance, and run() calls execute() then waits nextLoop ms, until stop()
 * sets the quit flag or the thread is interrupted; subclasses supply init() and execute().
 */
package org.dorvavex.plugin;

import org.bson.BasicBSONObject;
import org.dorvavex.common.ThreadPoolManager;
import org.dorvavex.common.Utils;
import org.dorvavex.logger.LoggerFactoryBZ;
import org.slf4j.Logger;

abstract public class PluginBase<T1> implements PluginInterface, Runnable {
	final static Logger logger = LoggerFactoryBZ.getLogger(PluginBase.class);
	protected String Version = "1.0";
	long nextLoop = 1000;
	/**
	 * Volatile so that a flag set by stop() on another thread is seen by the loop, which still
	 * exits only after the current execute() and wait end.
	 */
	volatile boolean bQuit = false;

	public PluginBase<T1> setNextLoop(long nextLoop) {
		this.nextLoop = nextLoop;
		return this;
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public String getVersion() {
		return Version;
	}

	public PluginBase<T1> setVersion(String Version) {
		this.Version = Version;
		return this;
	}

	@Override
	public String toString() {
		return "Plugin<" + getName() + "_" + getVersion() + ">";
	}

	/**
	 * Loops until stop() is called or the thread is interrupted. Each pass runs execute() and then waits nextLoop ms (1000 by
	 * default).
	 */
	@Override
	public void run() {
		while (!bQuit && !Thread.currentThread().isInterrupted()) {
			this.execute();
			Utils.waitFor(nextLoop);
		}
		logger.debug(this + ", Quit.");
	}

	@Override
	public void start() {
		ThreadPoolManager.nonBlockingThreadPool.execute(this);
	}

	@Override
	public void stop() {
		this.bQuit = true;
	}

	@Override
	public BasicBSONObject process(BasicBSONObject obj) {
		System.err.println("process not implement, why???");
		return null;
	}

	abstract public T1 init();
	
	abstract public void execute();

}
