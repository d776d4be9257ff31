/*
 * Drives one file upload through its stages and reports every change to its listener. start()
 * picks the path on a worker thread: a fresh or failed task runs runAnalysis, which checks the
 * file, obtains an ARD model, prepares the FileSingle encoder and then chains runDataProcessing
 * and runTransmission, while a paused task only resumes the polling loop. startP2pLoop polls
 * BaseTaskManager once a second for progress and speed until taskState leaves Runing or the stage
 * leaves Transmission. Pause, cancel and failures all go through taskError, and httpReStart
 * re-runs analysis in place; taskState and fileSingle are read and written from several threads.
 */
package io.renvovex.manager.upload;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.cloud.VaManager;
import com.brilavia.wallet.mvp.model.cloud.ArdModel;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.google.gson.Gson;

import io.renvovex.chunkcodec.FileEncoder;
import io.renvovex.chunkcodec.FileSingle;
import io.renvovex.manager.ARDUtils;
import io.renvovex.manager.BaseFileTask;
import io.renvovex.manager.VaConfig;
import io.renvovex.service.TokenSericeImp;
import io.renvovex.tools.HexStr;
import io.renvovex.tools.MD5;
import io.renvovex.tools.P2pUtil;
import io.renvovex.va.enums.TaskState;

import java.io.File;

import org.dorvavex.common.Log;
import io.renvovex.common._C_VA;

/**
 * Equality and hash use objectID only, which UploadFileManager relies on to keep one task per
 * object.
 */
public class UploadFileTask extends BaseFileTask{
    String objectID;
    String parentNodeID;
    String filePath;
    String resHash;
    File file;
    String fileType;
    /**
     * Set first to the source file length, then replaced by the encoder's full size in
     * runAnalysis; speed and average speed are computed from this value.
     */
    long fileSize;
    String md5;    //最终的md5
    String fileName;
    UploadFileListener listener;
    TaskState taskState = TaskState.Waiting; //任务状态
    UploadFileProcessState uploadFileProcessState = UploadFileProcessState.Waiting; //当前处理数据阶段 状态改变需要调用SetProcessState();
    BaseTaskManager task;
    FileSingle fileSingle;
    int k;
    int m;
    /**
     * Reset on each fresh start and raised by httpReStart, which gives up once it exceeds 3.
     */
    protected int retryCount = 0;
    /**
     * Treated as a percentage, since the speed formula divides it by 100; the polling loop only
     * ever raises it.
     */
    float currProgress = 0;
    /**
     * Accumulated run time in milliseconds, carried in through the constructor and grown by
     * saveUploadInfo.
     */
    private long elapsedTime;
    private long startTask;
    /**
     * Source file length recorded by analysis; a later analysis with a different length fails, and
     * ToFileListItem stores this rather than fileSize.
     */
    long readyFileSize;
    TokenSericeImp tokenService = new TokenSericeImp();
    ArdModel ardModel;
    int soVersion = 2;
    Gson gson = new Gson();
    //上一次更新进度条的时间
    long lastLoopTime = 0;

    /**
     * The file is not checked here; existence is tested only when runAnalysis runs.
     */
    public UploadFileTask(String objectID, String filePath, String parentNodeID, String resHash, long elapsedTime){
        file= new File(filePath);
        this.objectID =objectID;
        this.parentNodeID = parentNodeID;
        this.filePath = filePath;
        this.resHash = resHash;
        this.elapsedTime = elapsedTime;
    }

    public UploadFileTask(String objectID, String filePath, String parentNodeID, String resHash) {
        this(objectID, filePath, parentNodeID, resHash, 0);
    }

    /**
     * 文件任务转为数据库结构的item
     */
    public ListFileItem ToFileListItem(){
        // Any exception while building the item is logged and turned into a null result; the size
        // stored is readyFileSize, the raw source length.
        try {
            ListFileItem fileListItem = new ListFileItem(objectID, parentNodeID, fileName, fileType, readyFileSize, md5, resHash);
            fileListItem.setK(k);
            fileListItem.setM(m);
            return fileListItem;
        } catch (Exception e) {
            e.printStackTrace();
            Log.msg("ToFileListItem:"+e.getMessage());
            return null;
        }

    }

    public void setListener(UploadFileListener listener) {
        this.listener = listener;
    }

    /**
     * Always passes error code 0 to the listener; failures go through taskError, which passes its
     * own code.
     */
    void SetTaskState(TaskState state, String msg){
        taskState = state;
        if (listener != null){
            listener.onTaskStateChange(taskState, msg, 0);
        }
    }

    void SetProcessState(UploadFileProcessState state, String msg){
        uploadFileProcessState = state;
        if (listener != null){
            listener.onProcessStateChange(uploadFileProcessState, msg);
        }
    }

    //开始或继续传输数据
    public void start(){
        log("开始任务 state:" + taskState);
        startTask = System.currentTimeMillis();
        // The state check runs on the worker thread, not at call time: Waiting or Abnormal restart
        // from analysis with retryCount reset, Pause resumes only the polling loop, and any other
        // state does nothing.
        VaManager.executeThread(() -> {
            try {
                if (taskState == TaskState.Waiting || taskState == TaskState.Abnormal){
                    retryCount = 0;
                    SetTaskState(TaskState.Runing, "开始运行");
                    runAnalysis();
                } else if (taskState == TaskState.Pause){
                    SetTaskState(TaskState.Runing, "开始运行");
                    startP2pLoop();
                }
            } catch (Exception e) {
                e.printStackTrace();
                taskError("数据解析异常:" + e.getMessage(), _C_VA.DATA_ANALYSII_ERROR);
            }
        });
    }

    //取消传输
    public void cancel(){
        log("取消传输 state:" + taskState);
        // Only a running task can be canceled; taskError then skips the listener's state callback
        // because the code is CANCELED.
        if (taskState == TaskState.Runing){
            taskError("取消传输", _C_VA.CANCELED);
        }
    }

    //暂停传输
    public void pause(){
        log("暂停传输 state:" + taskState);
        // As with cancel, PAUSED stops the task without an Abnormal callback to the listener.
        if (taskState == TaskState.Runing){
            taskError("暂停传输", _C_VA.PAUSED);
        }
    }

    /**
     * Must run while taskState is Runing, since every failure here goes through taskError, which
     * ignores calls in any other state.
     */
    void runAnalysis(){
        SetProcessState(UploadFileProcessState.Analysis, "正在解析上传文件");
        try {
            if (!file.exists() || !file.isFile()){
                taskError("上传文件不存在", _C_VA.FILE_NOT_FOUND);
                return;
            }
            VaConfig.getInstance().initJniFilePlugin();
            fileName = P2pUtil.getFilename(file);
            fileType = P2pUtil.getFileExt(file);
            //续传时文件大小必须与暂停前一致
            if (readyFileSize != 0 && readyFileSize != file.length()){
                taskError("解析文件失败:暂停前后文件不一致 旧任务fileSize:" + fileSize + " 新任务fileSize:" + file.length(), 5000021);
                return;
            }
            readyFileSize = fileSize = file.length();
            // Passes the previous ardModel, which may come from setArdInfo or an earlier run;
            // httpReStart clears it first.
            ardModel = ARDUtils.getArdModel(tokenService, resHash, "upload", 0, ardModel, null);
            // Only code 1 continues; 5022 is reported as a capacity shortfall, and a null model or
            // any other code as no ARD available.
            if (ardModel == null || ardModel.getCode() != 1){
                if (ardModel != null && ardModel.getCode() == 5022){
                    taskError("文件上传失败,容量不足", 5022);
                } else {
                    taskError("文件上传失败,无可用ARD", 5000018);
                }
                return;
            }
            // Calls the listener directly, so uploadFileProcessState stays Analysis; the model is
            // sent along as JSON.
            listener.onProcessStateChange(ardModel.isChange() ? UploadFileProcessState.CHANGE_ARD_ADDRESS : UploadFileProcessState.ARD_GET_SUCCESS, gson.toJson(ardModel));
            fileSingle = new FileSingle(file.getAbsolutePath(), 1.0f, soVersion);
            // The key is the MD5 string of the configured private key followed by objectID, so
            // each object gets its own key.
            String key3 = MD5.md5Str(VaConfig.getInstance().getPrivateKey() + objectID);
            fileSingle.setSecureBlockKey3(key3, 3);
            log("key3 set");
            // From here fileSize is the encoder's full size, not the source length still held in
            // readyFileSize.
            fileSize = fileSingle.getFullSize();
            k = fileSingle.getK();
            m = fileSingle.getM();
            log(String.format("fileID:%s, reshHash:%s, fileName:%s, fileType:%s, fileSize:%s, sourceSize:%s , readySize:%s",
                    objectID, resHash, fileName, fileType, "" + fileSize, "" + file.length(), "" + fileSingle.getFileSize()));
            runDataProcessing();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception whose message carries 10001_tempfile_size_change gets the same code as
            // the resume size check above.
            if (e.getMessage().contains("10001_tempfile_size_change")){
                taskError("解析文件失败:" + e.getMessage(), 5000021);
                return;
            }
            taskError("解析文件失败:" + e.getMessage(), _C_VA.DATA_ANALYSII_ERROR);
        }
    }

    /**
     * Fills a 16-byte digest for the given version and returns the version, a dot and the digest
     * in upper-case hex, e.g. version 3 gives "3." followed by the hex.
     */
    public String getFileMd5(FileEncoder fileEncoder, int version){
        byte[] keyMd5 = new byte[16];
        fileEncoder.getFileMD5(version, keyMd5);
        return version + "." + HexStr.toHexStr(keyMd5).toUpperCase();
    }

    void runDataProcessing(){
        SetProcessState(UploadFileProcessState.DataProcessing, "正在处理数据");
        // A fresh BaseTaskManager is built on every analysis, and transmission starts at once.
        task = new BaseTaskManager(this, ardModel);
        runTransmission();
    }

    void runTransmission(){
        SetProcessState(UploadFileProcessState.Transmission, "开始传输数据");
        startP2pLoop();
    }

    void missionCompleted(){
        try {
            // Prefixed with "3.", the version-dot form getFileMd5 also uses; null if the encoder
            // was already released.
            md5 = fileSingle != null ? "3." + fileSingle.getFileMd5() : null;
            log("fullMd5(加密后md5):" + (fileSingle != null ? fileSingle.getFullMd5() : null));
            Log.msg("文件上传完成: resHash: " + resHash + "  fileSize: " + fileSize + " md5:" + md5);
            // Order matters: elapsed time is saved first, Over then makes the polling loop exit on
            // its next check, and the encoder is freed only after the task is unregistered.
            saveUploadInfo();
            SetProcessState(UploadFileProcessState.Complete, "Upload file complete");
            SetTaskState(TaskState.Over, "Complete");
            UploadFileManager.removeUploadFileTask(this);
            releaseSo(true);
            UploadFileManager.deleteTempFile(objectID, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release(){
        if (task != null){
            task.release();
        }
    }

    void taskError(String msg, int errcode){
        try {
            // Acts only on a running task, so the first error of a run takes effect and later
            // ones, including the polling loop's, are ignored.
            if (taskState != TaskState.Runing){
                return;
            }
            boolean isCancel = errcode == _C_VA.CANCELED;
            // Pause and cancel are quiet stops: no Abnormal callback is sent for them.
            boolean isStopPoll = isCancel || (errcode == _C_VA.PAUSED);
            if (msg == null){
                msg = "任务失败";
            }
            // Any message containing 请求超时 (request timeout) is reported as REQUEST_TIMEOUT
            // whatever code was passed.
            if (msg.contains("请求超时")){
                errcode = _C_VA.REQUEST_TIMEOUT;
            }
            log("任务失败 fileName: " + fileName + " code:" + errcode + " msg:" + msg);
            if (!isStopPoll) {
                listener.onTaskStateChange(TaskState.Abnormal, msg, errcode);
            }
            // Abnormal ends the polling loop and makes a later start() run a full analysis again.
            taskState = TaskState.Abnormal;
            saveUploadInfo();
            final boolean canceled = isCancel;
            final FileSingle single = fileSingle;
            // Cleanup runs off the caller's thread: the task manager is released, then after 2 s
            // the encoder is freed through releaseSo only if no restart has replaced fileSingle
            // meanwhile; otherwise just the captured old encoder is released.
            new Thread(){
                @Override
                public void run() {
                    try {
                        release();
                        Thread.sleep(2000);
                        if (fileSingle == single) {
                            releaseSo(canceled);
                        } else if (single != null) {
                            single.javaRelease();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
            log(e.getMessage());
        }


    }

    private void releaseSo(boolean canceled){
        log("releaseSo " + canceled);
        // The field is cleared before javaRelease so other code sees null rather than a released
        // encoder; canceled is only logged.
        if (fileSingle != null){
            FileSingle fileSingleTemp = fileSingle;
            fileSingle = null;
            fileSingleTemp.javaRelease();
        }
    }

    /**
     * Only starting the manager and scheduling the loop are synchronized; the loop itself runs on
     * a worker thread.
     */
    synchronized void startP2pLoop(){
        if (task != null) {
            task.start();
        }
        final long startTime=System.currentTimeMillis();
        VaManager.executeThread(() -> {
            while (true){
                try {
                    // The loop ends as soon as the task leaves Runing or the stage leaves
                    // Transmission, e.g. after taskError sets Abnormal or completion sets Over.
                    if (taskState == TaskState.Runing && uploadFileProcessState == UploadFileProcessState.Transmission){
                        if (task != null) {
                            task.checkTimeout();
                        }
                        float newProgress = 0;
                        if (task != null) {
                            newProgress = task.getCurrProgress();
                        }
                        long currentFreshTime = System.currentTimeMillis();
                        //获取当前进度与上次进度的差值 * 文件总大小 / 时间戳差值
                        int speed = (int)((newProgress - currProgress) / 100f * fileSize / ((currentFreshTime - lastLoopTime) / 1000f));
                        log(newProgress + " - " + currProgress + " * " + fileSize + "/" + ((currentFreshTime - lastLoopTime) / 1000f));
                        // The first tick has no previous time and a progress drop gives a negative
                        // value; both report 0.
                        if (speed < 0 || lastLoopTime == 0) {
                            speed = 0;
                        }
                        lastLoopTime = System.currentTimeMillis();
                        Log.info(String.format("【切片上传任务】resHash: %s 当前耗时: %s 进度: %s 速度: %s 上一轮进度:%s", resHash, (System.currentTimeMillis() - startTime), newProgress, speed, currProgress));
                        // Only increases become the new baseline, yet the listener still receives
                        // newProgress as reported.
                        if (newProgress > currProgress) {
                            currProgress = newProgress;
                        }
                        saveUploadInfo();
                        listener.onProcessStateChange(UploadFileProcessState.Transmission, "正在传输");
                        listener.onProgressChange(newProgress, speed);
                        Thread.sleep(1000);
                    }else{
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    taskError("任务出错 " + e.getMessage(), _C_VA.TASK_ERROR);
                }
            }

        });
    }

    synchronized void saveUploadInfo(){
        // Adds only the time since the last save and moves startTask forward, so no span is
        // counted twice; e.g. starting at 1,000 ms, saves at 4,000 and 5,000 add 3,000 then 1,000.
        long currentTime = System.currentTimeMillis();
        elapsedTime+=(currentTime - startTask);
        startTask = currentTime;
        LogUtils.d("startTime:" + startTask + " elapsedTime:" + elapsedTime);
        listener.saveInfo(elapsedTime);
    }

    public File getFile() {
        return file;
    }

    public String getResHash() {
        return resHash;
    }

    public String getParentNodeID() {
        return parentNodeID;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public String getFilePath() {
        return filePath;
    }

    public UploadFileListener getListener() {
        return listener;
    }

    @Override
    public TaskState getTaskState() {
        return taskState;
    }

    public UploadFileProcessState getUploadFileProcessState() {
        return uploadFileProcessState;
    }

    private void log(String msg){
        Log.msg("[UploadFileTask resHash:" + resHash + " fileName:" + fileName +"]" + msg);
    }

    public void setCurrProgress(float currProgress) {
        this.currProgress = currProgress;
    }

    /**
     * 获取平均速度
     */
    public long getAveSpeed() {
        // Bytes per second from percent progress and milliseconds: fileSize*(p/100)/(ms/1000)
        // simplifies to fileSize*p*10/ms, e.g. 10,000,000 bytes at 50 over 5,000 ms gives
        // 1,000,000.
        if (elapsedTime == 0) {
            return 0;
        }
        return (long)(fileSize* currProgress* 10 /elapsedTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        UploadFileTask that = (UploadFileTask) o;
        // Tasks with equal objectIDs are equal, including two whose ids are both null.
        return objectID != null ? objectID.equals(that.objectID) : that.objectID == null;
    }

    @Override
    public int hashCode() {
        return objectID != null ? objectID.hashCode() : 0;
    }

    /**
     * Re-runs analysis in place on a worker thread; since retryCount is checked before it is
     * raised, four restarts go through and a fifth call fails with ENCODE_ERROR.
     */
    public void httpReStart() {
        VaManager.executeThread(() -> {
            try {
                log("httpReStart");
                if (retryCount > 3) {
                    taskError("重试编码也出错", _C_VA.ENCODE_ERROR);
                    return;
                }
                if (taskState != TaskState.Runing) {
                    return;
                }
                // Abnormal during the wait stops the polling loop and makes taskError ignore
                // errors while the old encoder is torn down.
                taskState = TaskState.Abnormal;
                retryCount++;
                log("重新编码");
                saveUploadInfo();
                FileSingle single = fileSingle;
                release();
                Thread.sleep(2000);
                // Clears the field only if nothing replaced the encoder during the 2 s wait.
                if (fileSingle == single) {
                    fileSingle = null;
                }
                single.javaRelease();
                ardModel = null;
                // If something such as start() set Runing during the wait, analysis is already
                // under way, so this restart backs off.
                if (taskState == TaskState.Runing) {
                    return;
                }
                taskState = TaskState.Runing;
                runAnalysis();
            } catch (Exception e) {
                e.printStackTrace();
                log("httpReStart时发生异常 " + e.getMessage());
                taskError("httpReStart时发生异常 " + e.getMessage(), 500004);
            }
        });
    }

    public void setArdInfo(String ardModelstr) {
        // Null or empty input is ignored; otherwise the parsed model is what the next runAnalysis
        // passes to ARDUtils.getArdModel.
        if (ardModelstr != null && ardModelstr.length() > 0) {
            ardModel = gson.fromJson(ardModelstr, ArdModel.class);
            log("已缓存ardModel " + ardModel);
        }
    }
}
