/*
 * Base for a job that runs RunTask() on a fresh thread when StartTask() is polled, at most once
 * per timeSpan ms and never while a run is active. The no-arg constructor makes a one-shot task
 * that disables itself when it runs; Immediately() re-enables it and clears lastRunTime so the
 * next poll starts it.
 */
package org.dorvavex.task;

import org.dorvavex.logger.LoggerFactoryBZ;
import org.slf4j.Logger;

abstract public class ByteZeroTask implements Runnable {
	Thread thread;
	Logger logger = LoggerFactoryBZ.getLogger(ByteZeroTask.class);

	boolean onlyOne = false;
	public long lastRunTime = 0;
	int timeSpan = 1000;
	boolean runState = false;
	boolean enable = false;

	public ByteZeroTask() {
		this.onlyOne = true;
	}

	public ByteZeroTask(int timeSpan) {
		this.timeSpan = timeSpan;
		this.onlyOne = false;
	}

	public void setTimeSpan(int timeSpan) {
		this.timeSpan = timeSpan;
	}

	synchronized public boolean StartTask() {
		if (!enable)
			return false;
		// Example: with timeSpan 1000 and a start at t=5000, every poll up to t=6000 is refused.
		if (System.currentTimeMillis() - lastRunTime <= timeSpan)
			return false;
		if (runState)
			return false;
		logger.info("启动任务" + this.TaskName());
		this.lastRunTime = System.currentTimeMillis();
		this.thread = new Thread(this);
		this.thread.start();
		return true;
	}

	synchronized public void StopTask() {
		logger.info("正在停止【" + this.TaskName() + "】任务");
		enable = false;
	}

	synchronized public void DisabledTask() {
		logger.info("禁用【" + this.TaskName() + "】任务定时执行功能");
		enable = false;
	}

	@Override
	public void run() {
		if (runState) {
			return;
		}
		runState = true;
		// One-shot tasks clear enable as soon as they run, so later polls skip them until
		// Immediately() or setEnable(true).
		if (onlyOne) {
			enable = false;
		}
		logger.info("正在执行【" + this.TaskName() + "】任务");
		try {
			this.RunTask();
		} catch (Exception e) {
			logger.error("执行【" + this.TaskName() + "】任务失败：" + e.getMessage(), e);
		} finally {
			runState = false;
			this.thread = null;
			logger.info("【" + this.TaskName() + "】任务执行结束");
		}
	}

	public void Immediately() {
		this.lastRunTime = 0;
		this.enable = true;
	}

	abstract public void RunTask() throws Exception;

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String TaskName() {
		return getClass().getSimpleName();
	}
}
