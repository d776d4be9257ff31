/*
 * Owns one HTTP download attempt for a file task: start() marks the manager running and, on its
 * single-thread executor, builds an HttpDownloadTask, wires itself in and starts it. The state
 * field is also read and written by that task, which moves it to Over or Abnormal. The remaining
 * methods forward to the current task, returning 0 or null before one exists. release() stops the
 * task and the executor, after which start() only logs and releases again.
 */
package io.renvovex.manager.download;

import com.brilavia.wallet.mvp.model.cloud.ArdModel;

import io.renvovex.va.enums.TaskState;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dorvavex.common.Log;

public class BaseDownloadTaskManager {
    /**
     * Goes from Waiting to Runing here, then to Over or Abnormal from the task; it is separate
     * from fileTask.taskState.
     */
    TaskState state = TaskState.Waiting;
    public float currProgress;
    public float lastProgress;
    String passID;
    DownloadFileTask fileTask;
    BaseDownloadTask baseDownloadTask;
    int fileSize;
    int startOffset;
    boolean isMain = false;
    /**
     * Shared with the task, which shuts it down on release; this field is set to null only by this
     * class's release().
     */
    ExecutorService singlePool = Executors.newSingleThreadExecutor();

    String TAG = getClass().getSimpleName();
    ArdModel ardModel;

    public BaseDownloadTaskManager(DownloadFileTask fileTask, ArdModel ardModel, int startOffset) {
        this.fileTask = fileTask;
        this.ardModel = ardModel;
        this.startOffset = startOffset;
    }

    public void start() {
        try {

            if (fileTask.taskState != TaskState.Runing) {
                return;
            }
            // Makes repeated start() calls while running do nothing.
            if (state == TaskState.Runing) {
                return;
            }
            state = TaskState.Runing;

            if (singlePool == null) {
                log("start:任务已release");
                release();
                return;
            }
            // Task creation runs off the caller's thread, one job at a time.
            singlePool.execute(() -> {
                preInitTask();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * release resource
     */
    void release() {
        try {
            if (baseDownloadTask != null) {
                baseDownloadTask.release();
            }
            if (singlePool != null) {
                singlePool.shutdown();
            }

            singlePool = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * create the download task and start it
     */
    void preInitTask() {
        initHttpTask();

        baseDownloadTask.start();
    }

    /**
     * create the HTTP download task
     */
    void initHttpTask() {
        if (state != TaskState.Runing) {
            log("initP2PTask 任务已停止 不执行");
            return;
        }
        // A new task replaces any previous one and gets this manager's executor through
        // setBaseDownloadTaskManager().
        baseDownloadTask = new HttpDownloadTask(fileTask.filePath, fileTask.resHash, ardModel);
        baseDownloadTask.setBaseDownloadTaskManager(this);
    }

    void log(String logStr) {
        try {
            Log.msg("[" + TAG + " resHash: " + fileTask.resHash + " " + logStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getCurrProgress() {
        float progress = this.baseDownloadTask != null ?
                baseDownloadTask.getCurrProgress() : 0;
        // Cached so currProgress holds the last progress read.
        currProgress = progress;
        return progress;
    }

    public void checkTimeout() {
        if (baseDownloadTask != null) {
            baseDownloadTask.checkTimeout();
        }
    }

    public String getErrMsg() {

        return baseDownloadTask != null ? baseDownloadTask.getErrMsg() : null;
    }

    public TaskState getState() {
        return state;
    }

    public long getSpeed() {
        return baseDownloadTask != null ? baseDownloadTask.getSpeed() : 0;
    }

    void releaseResoure(String reason) {
        if (baseDownloadTask != null)
            baseDownloadTask.releaseResoure(reason);
    }

    void taskOver() {
        if (baseDownloadTask != null)
            baseDownloadTask.taskOver();
    }

    void cancel(String reason) {
        if (baseDownloadTask != null) {
            baseDownloadTask.cancel(reason);
        }
    }

    long getCurrBytes() {
        return baseDownloadTask != null ? baseDownloadTask.getCurrBytes() : 0;
    }
}
