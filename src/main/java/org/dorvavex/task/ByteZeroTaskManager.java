/*
 * Keeps a registry of tasks keyed by name and polls it once a second from a single scheduler
 * thread started when the class loads. Each tick calls StartTask() on every task in name order
 * while holding the map's lock, and the task decides whether to launch; all registry changes lock
 * the same map.
 */
package org.dorvavex.task;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ByteZeroTaskManager {
	public static TreeMap<String, ByteZeroTask> tasks = new TreeMap<String, ByteZeroTask>();

	static Runnable runnable = new Runnable() {
		@Override
		public void run() {
			synchronized (tasks) {
				Iterator it = tasks.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, ByteZeroTask> entry = (Map.Entry<String, ByteZeroTask>) it.next();
					ByteZeroTask task = entry.getValue();
					task.StartTask();
				}
			}
		}
	};

	static ScheduledExecutorService service;

	static {
		service = Executors.newSingleThreadScheduledExecutor();
		// Zero delay means the first poll happens right after class loading.
		service.scheduleAtFixedRate(runnable, 0, 1, TimeUnit.SECONDS);
	}

	public static void AddTask(ByteZeroTask task) {
		synchronized (tasks) {
			// The key is the class's simple name, so a second instance of the same class is
			// ignored and the first stays registered.
			if (!tasks.containsKey(task.TaskName())) {
				tasks.put(task.TaskName(), task);
			}
		}
	}

	public static void RemoveTask(String name) {
		synchronized (tasks) {
			if (tasks.containsKey(name)) {
				tasks.remove(name);
			}
		}
	}

	public static void RemoveAllTask() {
		synchronized (tasks) {
			for (Iterator<Map.Entry<String, ByteZeroTask>> it = tasks.entrySet().iterator(); it.hasNext();) {
				it.remove();
			}
		}
	}

	public static void DisabledAll() {
		synchronized (tasks) {
			Iterator it = tasks.entrySet().iterator();
			for (; it.hasNext();) {
				Map.Entry<String, ByteZeroTask> entry = (Map.Entry<String, ByteZeroTask>) it.next();
				ByteZeroTask task = entry.getValue();
				task.DisabledTask();
			}
		}
	}

	public static void RemoveTask(ByteZeroTask tasktmp) {
		RemoveTask(tasktmp.TaskName());
	}

}
