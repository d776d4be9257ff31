/*
 * Abstract upload attempt owned by a BaseTaskManager. Subclasses supply connection, timing and
 * progress data, and this class handles logging, release, cancellation and a watchdog check.
 * setBaseTaskManager must run before start or log, because both read the manager, and it copies
 * the manager's executor reference. State changes are written to the manager: taskOver sets Over
 * and cancel sets Abnormal, both only from Runing.
 */
package io.renvovex.manager.upload;

import io.renvovex.va.enums.TaskState;

import java.util.concurrent.ExecutorService;

import org.dorvavex.common.Log;

public abstract class BaseUploadTask {
    protected String errMsg;
    protected String TAG = getClass().getSimpleName();
    protected BaseTaskManager baseTaskManager;
    protected ExecutorService singlePool;
    /**
     * BLOCK_SIZE is 4096 bytes, the largest single read HttpUploadTask makes when filling a chunk;
     * startOffset is the base that getCurrOffset adds sent bytes to.
     */
    int startOffset = 0, BLOCK_SIZE = 4 * 1024;
    public float lastProgress, currProgress;

    public void setBaseTaskManager(BaseTaskManager baseTaskManager) {
        this.baseTaskManager = baseTaskManager;
        this.singlePool = baseTaskManager.singlePool;
    }

    abstract boolean isStart();

    protected abstract void createConnect();

    protected abstract void createTask();

    abstract boolean isClose();

    abstract void releaseResoure(String msg);

    abstract long getLastSendTime();

    abstract long getFirstSendTime();

    abstract long getConnectTime();

    abstract long getSendedSize();

    abstract long getCreateTime();

    public abstract float getCurrProgress();


    public abstract int getCurrOffset();

    public abstract void retryTask(String msg);

    abstract long getAvgSpeed();

    public abstract long getSpeed();

    void taskOver() {
        if (baseTaskManager.state != TaskState.Runing) return;
        log("任务完成");
        baseTaskManager.state = TaskState.Over;
        release();
    }

    void log(String msg) {
        try {
            msg = "[" + TAG + " resHash: " + baseTaskManager.fileTask.resHash + "]" + msg;
            // Only the first logged message is kept in errMsg, unless cancel overwrites it.
            if (null == errMsg)
                errMsg = msg;
            Log.msg(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            log("释放资源");
            releaseResoure("release");
            // This shuts down the same executor the manager holds, so the manager's pool stops
            // too, but only this object's reference is nulled.
            if (singlePool != null)
                singlePool.shutdown();
            singlePool = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancel(String msgf) {
        if (baseTaskManager.state == TaskState.Runing) {
            log("取消任务");
            errMsg = msgf;
            release();
            // The release runs first and the state becomes Abnormal after it, so taskOver called
            // during release still sees Runing.
            baseTaskManager.state = TaskState.Abnormal;
        }
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void checkTimeout() {
        try {
            if (baseTaskManager.state != TaskState.Runing) return;
            // The checks run only while the task is not closed and once a connection was started
            // or 30 s have passed since creation.
            if (!isClose() && (getConnectTime() != 0 || System.currentTimeMillis() - getCreateTime() >= 30 * 1000)) {
                // For example, a task created at t=0 that has not connected by a check at t=31 s
                // has connectTime 0 and more than 5 s elapsed, so it retries.
                if (getConnectTime() == 0 && System.currentTimeMillis() - getCreateTime() > 5 * 1000) {
                    retryTask("连接超时，重试");
                    return;
                }
                // Idle time counts from the later of connect and last progress; more than 20 s
                // without progress triggers a retry.
                long sendTime = Math.max(getConnectTime(), getLastSendTime());
                if (sendTime != 0 && System.currentTimeMillis() - sendTime > 20 * 1000) {
                    retryTask("长时间无速度，重试");
                    return;
                }
                // Once 20 s have passed since the first progress, an average speed below 20 from
                // getAvgSpeed triggers a retry.
                if (getFirstSendTime() != 0 && System.currentTimeMillis() - getFirstSendTime() > 20 * 1000 && getAvgSpeed() < 20) {
                    retryTask("速度过低，重试");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void start() {
        try {
            if (baseTaskManager == null) {
                log("管理类为null 直接返回");
                return;
            }
            if (baseTaskManager.fileTask.taskState != TaskState.Runing) {
                return;
            }
            createConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
