/*
 * Process-wide registry of file tasks keyed by task id, guarded by the class lock. A background
 * thread started at class load wakes every 10 seconds. It removes tasks in state Over or Abnormal
 * and logs how many running tasks remain, split into download and other tasks. add will not
 * replace an entry whose task is still unfinished; it returns that existing task instead.
 */
package io.renvovex.manager;

import io.renvovex.manager.download.DownloadFileTask;
import io.renvovex.va.enums.TaskState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dorvavex.common.Log;

public class FileTaskList {

    static Map<String, BaseFileTask> taskMap = new HashMap<>();

    static {
        // No daemon flag is set here. Any exception, including interruption, ends the loop, and
        // after that finished tasks are no longer purged.
        new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(10000);
                        cleanTasks();
                        log("正在运行的任务总数: " + getRunningTaskCount());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static synchronized TaskInfo getRunningTaskCount() {
        int downTaskCount = 0;
        int upTaskCount = 0;

        for (Map.Entry<String, BaseFileTask> entry : taskMap.entrySet()) {
            BaseFileTask task = entry.getValue();
            // Only state Runing is counted, and every task that is not a DownloadFileTask counts
            // toward uploadCount.
            if (task.getTaskState() == TaskState.Runing) {
                if (task instanceof DownloadFileTask) {
                    downTaskCount++;

                } else {
                    upTaskCount++;
                }
            }
        }

        return new TaskInfo(downTaskCount, upTaskCount);
    }



    public static class TaskInfo {
        public int downloadCount;
        public int uploadCount;

        public TaskInfo(int downloadCount, int uploadCount) {
            this.downloadCount = downloadCount;
            this.uploadCount = uploadCount;
        }

        @Override
        public String toString() {
            return "TaskInfo{" +
                    "downloadCount=" + downloadCount +
                    ", uploadCount=" + uploadCount +
                    '}';
        }
    }

    public static synchronized BaseFileTask add(String taskId, BaseFileTask task) {
        BaseFileTask tempTask = taskMap.get(taskId);
        // A finished task under the same id is overwritten; an unfinished one wins, and the
        // caller's task is not stored.
        if (tempTask != null && isTaskRunning(tempTask.getTaskState())) {
            log("已存在相同任务ID " + taskId);
            return tempTask;
        }
        taskMap.put(taskId, task);
        return task;
    }


    private static boolean isTaskRunning(TaskState value) {
        // Any state other than Over or Abnormal counts as still running, including states other
        // than Runing.
        return (value == TaskState.Over || value == TaskState.Abnormal) ? false : true;
    }


    private static synchronized void cleanTasks() {
        Iterator<Map.Entry<String, BaseFileTask>> it = taskMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, BaseFileTask> entry = it.next();
            if (isTaskRunning(entry.getValue().getTaskState())) {
                continue;
            }
            // Removing through the iterator avoids ConcurrentModificationException during the
            // scan.
            it.remove();
        }
    }




    private static void log(String msg) {
        Log.msg("[任务队列]" + msg);
    }
}
