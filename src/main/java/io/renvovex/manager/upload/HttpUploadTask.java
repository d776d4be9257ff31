/*
 * Uploads a file over HTTP to the ArdModel's /va/reqUploadFile endpoint in one ByteZeroUpload.send
 * call. It feeds that call signed parameters, file metadata and byte chunks read from the task's
 * fileSingle. Progress callbacks update the progress and timestamp fields that the base-class
 * watchdog and the speed getters read. The response code decides the outcome: success or 101804
 * completes the file task, -3 just closes, and 101801 restarts the file task. Anything else goes
 * to retryTask, which waits 15 s and reconnects up to three times before reporting error 5000018.
 */
package io.renvovex.manager.upload;

import com.brilavia.base.logManager.LogApi;
import com.brilavia.wallet.mvp.model.cloud.ArdModel;

import io.renvovex.manager.VaConfig;
import io.renvovex.tools.P2pUtil;
import io.renvovex.va.enums.TaskState;

import java.util.HashMap;
import java.util.Map;

import org.dorvavex.common.Log;
import org.dorvavex.common.Result;
import org.dorvavex.network.http.ByteZeroUpload;
import org.dorvavex.network.http.UploadByteEvent;
import org.dorvavex.tools.BtrSignAndVerifySign;
import org.dorvavex.tools.SHA;

public class HttpUploadTask extends BaseUploadTask {
    boolean isClose = false;
    String hash, ardUrl, filePath;
    ArdModel ardModel;
    /**
     * Chunk size handed to ByteZeroUpload: 65536 bytes, which getByte fills with sixteen 4096-byte
     * reads.
     */
    int HTTP_SEND_CHUNK_SIZE = 64 * 1024;
    ByteZeroUpload byteZeroUpload;
    int retryCount = 0, maxRetryCount = 3;
    /**
     * createTime is set once at construction and anchors the 30 s and 5 s connection checks in
     * checkTimeout.
     */
    long createTime = System.currentTimeMillis(), readyFileSize, lastSendTime, firstSendTime, connectTime, fileSize;
    long readOffset = 0;
    /**
     * True while retryTask sleeps, so checkTimeout returns early and cannot start a second retry
     * during the wait.
     */
    private boolean isWait = false;

    public HttpUploadTask(String filePath, String resHash, ArdModel ardModel) {
        this.filePath = filePath;
        this.hash = resHash;
        this.ardUrl = "http://" + ardModel.getIp() + ":" + ardModel.getPort() + "/va/reqUploadFile";
        this.ardModel = ardModel;

    }


    @Override
    public void setBaseTaskManager(BaseTaskManager baseTaskManager) {
        super.setBaseTaskManager(baseTaskManager);
        // Copies the sizes from the file task; fileSize drives the offset, sent-size and speed
        // calculations.
        fileSize = baseTaskManager.fileTask.fileSize;
        readyFileSize = baseTaskManager.fileTask.readyFileSize;

    }

    @Override
    boolean isClose() {
        return isClose;
    }


    @Override
    protected void createConnect() {
        // Both the file task and the manager must be Runing, so a reconnect after retryTask's
        // sleep does nothing once the task was stopped.
        if (baseTaskManager.fileTask.taskState == TaskState.Runing && baseTaskManager.state == TaskState.Runing)
            createTask();
    }

    @Override
    boolean isStart() {
        return !isClose;
    }

    @Override
    protected void createTask() {
        // connectTime is reset on every attempt, so the idle timer restarts after each retry.
        connectTime = System.currentTimeMillis();
        isClose = false;
        byteZeroUpload = new ByteZeroUpload(ardUrl);
        byteZeroUpload.addHeader("token", ardModel.getToken());
        byteZeroUpload.addHeader("vaId", VaConfig.getInstance().getUserId());
        log(" fileSize:" + fileSize + " readySize:" + readyFileSize);


        // The outcome is handled only once send returns its Result; the callbacks below supply
        // data and progress to it.
        Result response = byteZeroUpload.send(new UploadByteEvent() {
            @Override
            public long getFileSize() {
                return baseTaskManager.fileTask.fileSize;
            }

            @Override
            public String getResHash() {
                return hash;
            }

            @Override
            public String getFileMD5() {
                try {
                    return baseTaskManager.fileTask.fileSingle.getFullMd5();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void Progress(double process) {
                // The first non-zero progress marks firstSendTime, which the average-speed check
                // uses.
                if (currProgress == 0 && process > 0) {
                    firstSendTime = System.currentTimeMillis();
                }
                if (currProgress != process) lastSendTime = System.currentTimeMillis();
                // lastProgress keeps the previous value for getSpeed. On the first report both
                // become equal, so speed starts at 0; reports of 10 then 15 leave lastProgress 10
                // and currProgress 15.
                if (lastProgress == 0)
                    lastProgress = (float) process;
                else lastProgress = currProgress;
                currProgress = (float) process;
                log("上传进度：" + process);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("Reliability", 80 + "");
                map.put("publicKey", BtrSignAndVerifySign.getPublicKey(VaConfig.getInstance().getPrivateKey()));
                map.put("BitriceAddress", VaConfig.getInstance().getBitriceAddress());
                map.put("Secret", P2pUtil.getSecert(baseTaskManager.fileTask.objectID, false));
                //签名
                try {
                    // Signs the SHA of the ArdModel's public key joined with the resource hash; if
                    // signing throws, sign is simply left out of the map.
                    String sign = BtrSignAndVerifySign.signMessage(VaConfig.getInstance().getPrivateKey(), SHA.shaEncode(ardModel.getPublicKey() + hash));
                    map.put("sign", sign);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }

            @Override
            public void authenticatingMD5() {
                try {
                    log("校验MD5中");
                    if (baseTaskManager.fileTask.listener != null) {
                        baseTaskManager.fileTask.listener.onProcessStateChange(UploadFileProcessState.DATA_AUTH, "校验MD5中");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public byte[] getByte(long offset, int size) {
                byte[] bytes = new byte[size];
                // The last chunk is trimmed to the bytes left: with fileSize 100000, offset 65536
                // and size 65536, the array holds 34464 bytes.
                if (size + offset > getFileSize()) {
                    bytes = new byte[(int) (getFileSize() - offset)];
                }

                byte buffer[] = null;
                int readData = 0;
                try {
                    // Each pass reads at most BLOCK_SIZE bytes at the current offset and copies
                    // them into place, then advances both counters.
                    while (bytes.length > readData) {
                        if ((bytes.length - readData) > BLOCK_SIZE)
                            buffer = new byte[BLOCK_SIZE];
                        else buffer = new byte[bytes.length - readData];
                        baseTaskManager.fileTask.fileSingle.readFileBuffer((int) offset, buffer);
                        if (buffer.length > 0)
                            System.arraycopy(buffer, 0, bytes, readData, buffer.length);

                        readData += buffer.length;
                        offset += buffer.length;
                    }
                    // readOffset records the end of the last chunk served, and it is logged on
                    // success.
                    readOffset = offset;
                    log("offset:" + offset + " length:" + size + " bytes.size:" + bytes.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    new LogApi().uploadLog(TAG, TAG, "offset:" + offset + " readData:" + (buffer != null ? buffer.length : 0) + "\n" + e.getMessage(), 1);
                    // On a read failure, null is returned to the uploader and the error is sent
                    // through LogApi.
                    return null;
                }

                return bytes;
            }

            @Override
            public int getChunkSize() {
                return HTTP_SEND_CHUNK_SIZE;
            }
        });
        log("Http上传文件结果 " + (response == null ? null : response));

        if (response != null && (response.IsSuccess() || response.getCode() == 101804)) {
            log("上传已成功 readOffset:" + readOffset);
            // taskOver sets Over and releases this task before the file task is released and told
            // it completed.
            taskOver();
            baseTaskManager.fileTask.release();

            baseTaskManager.fileTask.missionCompleted();
        } else if (response != null && response.getCode() == -3) {
            releaseResoure("任务停止");
        } else if (response != null && response.getCode() == 101801) {
            releaseResoure("md5校验失败,重试");
            // On 101801 this attempt closes and the file task is asked to restart its HTTP upload.
            baseTaskManager.fileTask.httpReStart();
        } else {
            retryTask(response != null ? response.getMessage() : "Http上传失败");
        }
    }

    @Override
    public void checkTimeout() {
        if (isWait)
            return;
        super.checkTimeout();
    }

    @Override
    public void retryTask(String msg) {
        log("上传失败：" + msg);
        // retryCount only ever increases in this object, so each instance retries three times and
        // the fourth failure reports 5000018.
        if (retryCount < maxRetryCount) {
            log("等待15s后,重试当前设备 重试次数" + retryCount);
            retryCount++;
            closeHttp();
            isWait = true;
            try {
                // Sleeps on whichever thread called, then reconnects on it; from createTask this
                // nests createTask, retryTask and createConnect calls on the executor thread.
                Thread.sleep(15 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag and closes the task instead of retrying.
                Thread.currentThread().interrupt();
                isWait = false;
                releaseResoure("任务停止");
                return;
            }
            isWait = false;
            createConnect();
        } else {
            closeHttp();
            baseTaskManager.fileTask.taskError(msg, 5000018);
        }
    }

    @Override
    public int getCurrOffset() {
        try {
            // After completion the offset reports the full size; while closed it stays at
            // startOffset.
            if (baseTaskManager.state == TaskState.Over)
                return (int) fileSize;
            if (isClose())
                return startOffset;
            // For example, 25 percent of a 200000-byte file gives startOffset plus 50000.
            return (int) (startOffset + getSendedSize());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    void log(String msg) {
        try {
            msg = "[" + TAG + " " + ardModel.getIp() + ":" + ardModel.getPort() + " resHash: " + baseTaskManager.fileTask.resHash + "] " + msg;
            if (null == errMsg)
                errMsg = msg;
            Log.msg(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void releaseResoure(String msg) {
        log(msg);
        closeHttp();
        // Setting isClose makes checkTimeout skip this task and isStart return false.
        isClose = true;
    }


    private void closeHttp() {
        if (byteZeroUpload != null) {
            byteZeroUpload.stop();
        }
    }

    @Override
    public float getCurrProgress() {
        return currProgress;
    }

    @Override
    long getSendedSize() {
        return (long) (currProgress * fileSize / 100);
    }

    @Override
    long getConnectTime() {
        return connectTime;
    }

    @Override
    long getCreateTime() {
        return createTime;
    }

    @Override
    long getLastSendTime() {
        return lastSendTime;
    }

    @Override
    long getFirstSendTime() {
        return firstSendTime;
    }

    @Override
    long getAvgSpeed() {
        long avgSpeed = 0;
        try {
            long time = getLastSendTime() - getFirstSendTime();
            if (time > 0)
                avgSpeed = getSendedSize() / time * 1000 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avgSpeed;
    }


    @Override
    public long getSpeed() {
        // Bytes sent between the two latest progress reports: 10 then 15 percent of 200000 gives
        // 10000.
        return (long) ((currProgress - lastProgress) * fileSize / 100);
    }

}
