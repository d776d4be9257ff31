/*
 * Fetches a file's encoded data from an ARD node over HTTP and feeds it into the owning
 * DownloadFileTask's decoder. createTask sends one request for ResHash starting at startOffset.
 * Received bytes pass through a ByteArrayBuffer, whose callback writes each chunk to fileSingleD
 * at consecutive offsets. When the request returns, success flushes the buffer and hands control
 * to runDataProcessing; a failure either stops, fails the file task, or waits and reconnects up to
 * maxRetryCount times. createConnect proceeds only while both the file task and its
 * BaseDownloadTaskManager are Runing.
 */
package io.renvovex.manager.download;

import com.brilavia.wallet.mvp.model.cloud.ArdModel;

import io.renvovex.manager.VaConfig;
import io.renvovex.va.enums.TaskState;

import java.io.File;
import java.util.Arrays;

import org.dorvavex.common.Log;
import org.dorvavex.common.Result;
import org.dorvavex.network.http.ByteZeroHttpDownloadFile;
import org.dorvavex.network.http.DownloadFileEvent;
import org.dorvavex.tools.ByteArrayBuffer;

public class HttpDownloadTask extends BaseDownloadTask {
    long createTime;
    long connectTime;
    long firstRecTime;
    long lastRecTime;
    long recDataSize;
    long fileSize;
    int currOffset;
    int allOffset;
    boolean isClose=false;
    public float currProgress;
    public float lastProgress;
    int retryCount=0;
    int maxRetryCount = 3;
    String savePath;
    String hash;
    String downloadUrl;
    private boolean isWait = false;
    private boolean writeFailed = false;
    ArdModel ardModel;
    ByteArrayBuffer byteArrayBuffer;
    public HttpDownloadTask(String savePath,String hash, ArdModel ardModel) {
        this.savePath=savePath;
        this.hash=hash;
        this.createTime = System.currentTimeMillis();
        // The endpoint is built once from the ArdModel's ip and port; the token, vaId and ResHash
        // are added on each request.
        downloadUrl = "http://"+ ardModel.getIp() + ":"+ ardModel.getPort() + "/va/downloadFile";
        this.ardModel= ardModel;
    }

    @Override
    boolean isClose() {
        return isClose;
    }

    ByteZeroHttpDownloadFile bigFileContinuingly;
    @Override
    protected void createConnect() {
        // Checked before each connection, including reconnects after a retry wait, so a task that
        // ended in the meantime is not restarted.
        if (baseDownloadTaskManager.fileTask.taskState !=TaskState.Runing || baseDownloadTaskManager.state !=TaskState.Runing) {
            return;
        }
        createTask();
    }

    @Override
    boolean isStart() {
        return !isClose;
    }

    @Override
    public void setBaseDownloadTaskManager(BaseDownloadTaskManager baseDownloadTaskManager) {
        super.setBaseDownloadTaskManager(baseDownloadTaskManager);
        // fileSize is the denominator for getCurrProgress.
        this.fileSize = baseDownloadTaskManager.fileTask.fileSize;
        // The chunk size is BLOCK_SZIE_FOR_4 for soVersion 2 and 65536 otherwise. Each chunk is
        // written at currOffset, then all counters advance, so chunks land back to back. A failed
        // write is recorded and the counters do not advance.
        byteArrayBuffer = new ByteArrayBuffer(baseDownloadTaskManager.fileTask.soVersion==2?BLOCK_SZIE_FOR_4:65536) {
            @Override
            public void ByteArray(byte[] dataBtyes, int lenght) {
                try {
                    baseDownloadTaskManager.fileTask.fileSingleD.writeFileBuffer(currOffset,Arrays.copyOf(dataBtyes,lenght));
                } catch (Exception e) {
                    e.printStackTrace();
                    writeFailed = true;
                    return;
                }
                currOffset += lenght;
                recDataSize += lenght;
                currBytes += lenght;
            }
        };
    }

    @Override
    void createTask() {
        // Both offsets start at startOffset, so a resumed request continues where the last one
        // stopped. A retry starts there too, with the byte count and the buffer of the failed
        // attempt dropped.
        currOffset=(int)startOffset;
        allOffset=(int)startOffset;
        currBytes=0;
        byteArrayBuffer.Clear();
        writeFailed = false;
        connectTime=System.currentTimeMillis();
        isClose = false;
        bigFileContinuingly =new ByteZeroHttpDownloadFile(downloadUrl);
        bigFileContinuingly.addHeader("token", ardModel.getToken());
        bigFileContinuingly.addHeader("vaId", VaConfig.getInstance().getUserId());
        bigFileContinuingly.addUrlParam("ResHash",hash);
        log("startOffset:"+startOffset);
        // The Result returned by send decides the next step below.
        Result result = bigFileContinuingly.send(new DownloadFileEvent(){
            @Override
            public long GetOffset() {
                return startOffset;
            }

            @Override
            public int GetReadSize() {
                return BLOCK_SZIE_FOR_4;
            }

            @Override
            public void Progress(int progress) {
            }

            @Override
            public void SaveByte(long offset,byte[] byteArray,int readSize) {
                long now = System.currentTimeMillis();
                if(firstRecTime==0){
                    firstRecTime=now;
                }
                lastRecTime=now;
                byteArrayBuffer.WriteBytes(byteArray,readSize);
                allOffset+=readSize;
            }

            @Override
            public File SaveFile() {
                return null;
            }
        });
        // Code -1 or a closed task means the request was stopped locally, so nothing more is done.
        if(result!=null&&result.getCode()==-1||isClose()){
            log("HttpDownload任务已停止 不再继续");
            return;
        }
        log("Http下载文件结果 "+ (result==null?null:result));
        if(result!=null&&result.IsSuccess()){
            log("下载完成 offset:"+allOffset);
            log("writeComplete ");
            byteArrayBuffer.WriteComplete();
            // writeFailed is checked only after WriteComplete, so a write failure raised during it
            // also leads to a retry.
            if(writeFailed){
                retryTask("写入文件失败");
                return;
            }
            taskOver();
            // The progress loop may reach runDataProcessing as well; its guard lets only one
            // caller end the task.
            baseDownloadTaskManager.fileTask.runDataProcessing();
        }else {
            String error = "Http下载失败";
            // Code 101802 fails the file task with 600024 and no retry, -3 only closes this
            // connection, and any other failure retries.
            if(result!=null&&result.getCode()==101802){
                log("文件不存在ARD 下载失败");
                baseDownloadTaskManager.fileTask.taskError(result!=null?result.getMessage():error, 600024);
                return;
            }else if(result!=null&&result.getCode()==-3){
                releaseResoure("任务停止");
            }else {
                retryTask(result!=null?result.getMessage():error);
            }
        }
    }

    @Override
    public void checkTimeout() {
        // The 15 s retry wait has no traffic, so timeout checks are skipped while it lasts.
        if(isWait)return;
        super.checkTimeout();
    }

    @Override
    void releaseResoure(String reason) {
        log(reason);
        closeHttp();
        isClose = true;
    }

    private void closeHttp(){
        if (bigFileContinuingly!=null){
            bigFileContinuingly.stop();
        }
    }
    @Override
    public float getCurrProgress(){
        // Gives a percentage of fileSize: 250,000 of 1,000,000 bytes gives 25, and the previous
        // value moves to lastProgress.
        float cp = (float)  currBytes/ fileSize * 100;
        lastProgress=currProgress;
        currProgress = cp;
        return cp;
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
    long getLastRecvTime() {
        return lastRecTime;
    }

    @Override
    long getFirstRecvTime() {
        return firstRecTime;
    }

    @Override
    long getAvgSpeed() {
        // Times are in milliseconds, so the result is KB per second: 2,048,000 bytes over 2,000 ms
        // is 1,024 bytes per ms, then 1,000. Integer division truncates the bytes per ms before
        // scaling.
        long t=getLastRecvTime()-getFirstRecvTime();
        return t>0?getRecvDataSize()/t*1000/1024:0;
    }

    @Override
    public long getRecvDataSize() {
        return recDataSize;
    }

    @Override
    public void retryTask(String errMsg) {
        log("下载失败："+errMsg);
        // createTask never resets retryCount, so the 3 retries cover the whole task. Each retry
        // sleeps 15 s on the calling thread and then reconnects through createConnect, which calls
        // createTask again.
        if (retryCount < maxRetryCount) {
            log("等待15s后,重试当前设备 重试次数" + retryCount);
            retryCount++;
            closeHttp();
            isWait = true;
            try {
                Thread.sleep(15000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isWait = false;
            createConnect();
        } else {
            log("ARD下载失败转为p2p或webSocket下载");
            closeHttp();
            // After the last retry the file task fails with 5000018, the same code used when no
            // ARD is available.
            baseDownloadTaskManager.fileTask.taskError(errMsg, 5000018);
        }
    }

    @Override
    void log(String log) {
        try {
            String msg= "["+ TAG + " " + ardModel.getIp()
                    + ":" + ardModel.getPort() +" resHash: "+ baseDownloadTaskManager.fileTask.resHash +"] "+log;
            // errMsg keeps the first message logged, not the latest one.
            if(errMsg ==null){
                errMsg =msg;
            }
            Log.msg(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
