/*
 * Holds the shared lifecycle of one download transfer: a manager attaches itself and its
 * single-thread executor, start() computes a resume offset and calls the subclass's
 * createConnect(), and subclasses report timing and byte counts through the abstract getters.
 * checkTimeout() reads those getters and calls retryTask() when connecting, receiving or
 * throughput falls outside fixed limits. taskOver(), cancel() and release() move the manager's
 * state and shut the shared executor down. State and executor live on the manager, so
 * setBaseDownloadTaskManager() must run before start(), taskOver(), cancel() or checkTimeout().
 */
package io.renvovex.manager.download;

import io.renvovex.va.enums.TaskState;

import java.util.concurrent.ExecutorService;

import org.dorvavex.common.Log;

public abstract class BaseDownloadTask {

    String TAG = this.getClass().getSimpleName();

    BaseDownloadTaskManager baseDownloadTaskManager;
    ExecutorService singlePool;
    /**
     * Block size in bytes, used to turn saved progress into a byte offset.
     */
    int BLOCK_SZIE_FOR_4 = 4096;
    /**
     * Bytes already held when start() ran; getCurrBytes() adds it to the bytes counted in this
     * session.
     */
    long startOffset = 0;

    public void setBaseDownloadTaskManager(BaseDownloadTaskManager baseDownloadTaskManager) {
        this.baseDownloadTaskManager = baseDownloadTaskManager;

        // Shares the manager's executor rather than creating one, so release() here also shuts
        // down the manager's pool.
        this.singlePool = baseDownloadTaskManager.singlePool;
    }

    public void start() {
        try {
            if (baseDownloadTaskManager == null) {
                log("管理类为null 直接返回");
                return;
            }
            // Gates on the file task's state, not on the manager's state that the other methods
            // check.
            if (baseDownloadTaskManager.fileTask.taskState != TaskState.Runing) {
                return;
            }

            log("开始任务");
            // Example: a saved progress of 3 gives 3 * 4096 = 12288 bytes to resume from.
            startOffset = (long) baseDownloadTaskManager.fileTask.fileSingleD.getProgress() * BLOCK_SZIE_FOR_4;
            createConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 创建连接
     */
    protected abstract void createConnect();

    /**
     * 创建任务
     */
    abstract void createTask();

    /**
     * Value of currBytes at the previous getSpeed() call.
     */
    public long lastBytes;

    public abstract void retryTask(String reason);

    protected String errMsg;

    public void cancel(String reason) {
        try {
            // Set before logging, so the cancel reason, not the log line, becomes the error
            // message.
            errMsg = reason;
            log("取消任务：" + reason);
            release();
            baseDownloadTaskManager.state = TaskState.Abnormal;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 任务已完成
     */
    void taskOver() {
        try {

            if (baseDownloadTaskManager.state != TaskState.Runing) {
                return;
            }
            log("任务已完成");
            baseDownloadTaskManager.state = TaskState.Over;
            // Release is delayed 2 s on the shared executor; shutting the executor down from
            // inside this job still lets the job finish.
            singlePool.execute(() -> {
                try {
                    Thread.sleep(2000);
                    release();
                } catch (Exception e1) {
                    e1.printStackTrace();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放资源
     */
    abstract void releaseResoure(String reason);

    /**
     * 连接是否关闭
     */
    abstract boolean isClose();

    /**
     * 是否已开始计时
     */
    abstract boolean isStart();

    /**
     * 连接创建的时间
     */
    abstract long getCreateTime();

    /**
     * 连接成功的时间
     */
    abstract long getConnectTime();

    abstract long getFirstRecvTime();

    abstract long getLastRecvTime();

    abstract long  getAvgSpeed();//avg speed


    /**
     * 获取已下载的总字节数
     */
    public abstract long getRecvDataSize();


    public void release() {
        try {

            log("释放资源");

            releaseResoure("release");

            if (singlePool != null) {
                singlePool.shutdown();
            }
            singlePool = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowest acceptable getSpeed() result; since getSpeed() counts bytes between calls, its
     * meaning depends on how often checkTimeout() runs.
     */
    private static long minKps = 100; //minimum speed

    public static void setMinKps(int _minKps)  {
        minKps = _minKps;
    }

    public void checkTimeout() {
        try {
            if (baseDownloadTaskManager.state != TaskState.Runing) {
                return;
            }
            if(!isStart()){
                return;
            }
            // Given this guard, the 5 s check below is only reached after 30 s, so an unconnected
            // task is retried once 30 s have passed since creation.
            if (getConnectTime() == 0L && System.currentTimeMillis() - getCreateTime() < 30 * 1000) {
                return;
            }
            // Read before the checks because getSpeed() resets lastBytes; every call that gets
            // past the guards above moves the baseline.
            long speed = getSpeed();

            if (getConnectTime() == 0 && System.currentTimeMillis() - getCreateTime() > 5 * 1000) {

                retryTask("建立连接超时，重试");
                return;
            }

            // Falls back to the connect time when nothing has been received yet, so a connection
            // that never delivers data also hits the 20 s limit.
            long lastRecvTime = Math.max(getConnectTime(), getLastRecvTime());

            if (lastRecvTime != 00 && System.currentTimeMillis() - lastRecvTime > 20 * 1000) {

                retryTask("长时间无数据返回，重试");
                return;
            }

            // Example: with minKps 100, a call that sees currBytes rise from 5000 to 5050 gives
            // speed 50 and, once first data is over 10 s old, a retry.
            if (getFirstRecvTime() != 0 && System.currentTimeMillis() - getFirstRecvTime() > 10 * 1000
                    && speed < minKps ) {
                retryTask("速度过低，重试");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("exception:" + e.getMessage());
        }
    }


    void log(String logStr) {
        try {
            String format = "[" + TAG + " resHash: " + baseDownloadTaskManager.fileTask.resHash + "]" + logStr;
            // The first line logged becomes errMsg unless cancel() set it earlier.
            if (errMsg == null) {
                errMsg = format;
            }
            Log.msg(format);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getErrMsg() {
        return errMsg;
    }

    // bytes received since the previous call
    public long getSpeed() {
            long speed = 0;
            // Shared counter: calls from the manager's getSpeed() and from checkTimeout() each
            // consume part of the same delta.
            speed = currBytes - lastBytes;
            lastBytes = currBytes;
        return speed;
    }


    long currBytes;

    public long getCurrBytes() {
        return currBytes + startOffset;
    }

    public abstract float getCurrProgress();

}
