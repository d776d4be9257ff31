/*
 * Runs one upload of an UploadFileTask to a given ArdModel on a private single-thread executor.
 * start sets state to Runing and submits preInitTask, which builds an HttpUploadTask, binds it
 * back to this manager and starts it. That task shares this manager's executor and reads and
 * writes its state field. The progress, speed, offset and error getters delegate to the current
 * upload task and return zero or null before it exists. Once release has nulled the executor, a
 * later start only logs and releases again.
 */
package io.renvovex.manager.upload;

import com.brilavia.wallet.mvp.model.cloud.ArdModel;

import io.renvovex.va.enums.TaskState;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dorvavex.common.Log;

public class BaseTaskManager {
    BaseUploadTask baseUploadTask;
    ExecutorService singlePool = Executors.newSingleThreadExecutor();
    TaskState state = TaskState.Waiting;
    ArdModel ardModel;
    String TAG = getClass().getSimpleName();
    UploadFileTask fileTask;

    public BaseTaskManager(UploadFileTask fileTask, ArdModel ardModel) {
        this.fileTask = fileTask;
        this.ardModel = ardModel;
    }

    public BaseUploadTask getBaseUploadTask() {
        return baseUploadTask;
    }

    public void start() {
        try {
            // Starts only while the file task itself is Runing, and ignores repeat calls while
            // this manager is already Runing.
            if (fileTask.taskState != TaskState.Runing)
                return;
            if (state == TaskState.Runing) {
                return;
            }
            state = TaskState.Runing;
            // A null pool means release already ran; state is left at Runing but no work is
            // submitted.
            if (singlePool == null) {
                log("start:任务已release");
                release();
            } else {
                singlePool.execute(() -> {
                    preInitTask();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void release() {
        try {
            if (baseUploadTask != null)
                baseUploadTask.release();
            if (singlePool != null)
                singlePool.shutdown();
            singlePool = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the executor thread. State is checked again because cancel or a finished task may
     * have changed it between submission and execution.
     */
    void preInitTask() {
        initHttpTask();
        BaseUploadTask task = baseUploadTask;
        if (state == TaskState.Runing && task != null)
            task.start();
    }

    void initHttpTask() {
        if (state != TaskState.Runing) {
            log("initP2PTask 任务已停止 不执行");

            return;
        }
        // A new HttpUploadTask replaces any previous one each time this runs; setBaseTaskManager
        // must follow so the task can reach the file task and the executor.
        baseUploadTask = new HttpUploadTask(fileTask.filePath, fileTask.resHash, ardModel);
        baseUploadTask.setBaseTaskManager(this);
    }


    void log(String msg) {
        try {
            if (ardModel != null)
                msg = "[" + TAG + " resHash: " + fileTask.resHash + " " + ardModel.logTag() + " " + msg;
            else
                msg = "[" + TAG + " resHash: " + fileTask.resHash + " " + msg;
            Log.msg(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setLastProgress(float lastProgress) {
        if (baseUploadTask != null)
            baseUploadTask.lastProgress = lastProgress;
    }

    /**
     * Reads the raw field directly, whereas getCurrProgress goes through the task's overridable
     * accessor.
     */
    public float getCurrProgressNoGet() {
        if (baseUploadTask != null)
            return baseUploadTask.currProgress;
        return 0f;
    }

    public float getCurrProgress() {
        if (baseUploadTask != null)
            return baseUploadTask.getCurrProgress();
        return 0;
    }

    public void checkTimeout() {
        if (baseUploadTask != null)
            baseUploadTask.checkTimeout();
    }


    public String getErrMsg() {
        return baseUploadTask != null ? baseUploadTask.getErrMsg() : null;
    }

    public int getCurrOffset() {
        return baseUploadTask != null ? baseUploadTask.getCurrOffset() : 0;
    }

    public TaskState getState() {
        return state;
    }


    public long getSpeed() {
        return baseUploadTask != null ? baseUploadTask.getSpeed() : 0;
    }

    /**
     * Only marks the state Over; unlike BaseUploadTask.taskOver it releases nothing.
     */
    void taskOver() {
        state = TaskState.Over;
    }

    void releaseResoure(String stopMsg) {
        if (baseUploadTask != null)
            baseUploadTask.releaseResoure(stopMsg);
    }

    void cancel(String msg) {
        if (baseUploadTask != null)
            baseUploadTask.cancel(msg);
    }
}
