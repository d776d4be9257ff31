/*
 * Queues local files for upload, stores each as a LitePal row of the subclass type T, and runs at
 * most MAX_UPLOAD of them at once on a lazily created fixed thread pool. enqueue turns
 * LocalFileInfo entries into saved rows and calls executeNext. executeNext refills mWaitingTasks
 * from getWait, moves the head into mExecutedTasks and starts it with the shared listener. The
 * listener's callbacks set task state and write rows with throttling, and onFinished frees the
 * slot and calls executeNext again. mUploadEnable gates the whole queue: end, pauseAllTask and
 * clearAlling clear it, while enqueue, startInfo, startAllTask and retryFail set it. User actions
 * run as RenvoVexSubscribe jobs on the pool and report to a RenvoVexAction on the Android main
 * thread, and subclasses supply the row class, queries, bulk database updates and UI refresh.
 */
package com.brilavia.wallet.manager.upload;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.base.logManager.LogApi;
import com.brilavia.base.model.PageReq;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.RefreshFileEvent;
import com.brilavia.wallet.event.cloud.RefreshMenuEvent;
import com.brilavia.wallet.event.cloud.RefreshRecentFileEvent;
import com.brilavia.wallet.event.cloud.WapConnectEvent;
import com.brilavia.wallet.manager.TransferManager;
import com.brilavia.wallet.manager.cloud.RenvoVexAction;
import com.brilavia.wallet.manager.cloud.RenvoVexSubscribe;
import com.brilavia.wallet.mvp.model.db.CompleteFileModel;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.mvp.model.db.UploadInfo;
import com.brilavia.wallet.utils.DelayUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.cloud.ListFileItemUtils;
import com.brilavia.wallet.utils.cloud.UploadInfoUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import io.renvovex.manager.upload.UploadFileManager;
import io.renvovex.manager.upload.UploadFileProcessState;
import io.renvovex.tools.P2pUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;
import org.litepal.FluentQuery;
import org.litepal.LitePal;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public abstract class BaseUploadManager<T extends UploadInfo> {

    /**
     * When true, enqueue accepts an empty uploadId, and refreshDatabase looks up and writes
     * completed records with isAutoBak "1" instead of "0".
     */
    protected boolean isAutoBack;
    public static final int UPLOAD_TYPE = 0;
    public static final int AUTO_UPLOAD_TYPE=1;
    /**
     * Passed to TransferManager.executeNext so the shared manager can tell which kind of queue is
     * asking, and stored as completeType on completed records.
     */
    protected int type;
    protected static final String TAG = "BaseUploadManager";

    /**
     * Cleared by end, pauseAllTask and clearAlling; while it is false, executeNext pauses
     * everything instead of starting a task.
     */
    public boolean mUploadEnable;// 上传开关
    /**
     * Its size is compared to MAX_UPLOAD to decide whether another task may start. Being a
     * CopyOnWriteArrayList, it can be iterated while other code removes from it, because each loop
     * walks a snapshot.
     */
    protected List<T> mExecutedTasks = new CopyOnWriteArrayList<>();// 正在执行的任务
    protected List<T> mWaitingTasks = new CopyOnWriteArrayList<>();// 等待上传的任务
    protected List<T> mSuccessTasks = new CopyOnWriteArrayList<>();// 本次运行时间上传成功的任务
    protected List<T> mErrorTasks = new CopyOnWriteArrayList<>();// 本次运行时间上传失败的任务

    /**
     * Sets both the pool's thread count when the pool is created and the cap on mExecutedTasks
     * checked in executeNext.
     */
    private int MAX_UPLOAD = 3;
    /**
     * Created on demand by enqueue and newRequest; release shuts it down and sets it back to null
     * so the next request builds a new one.
     */
    protected ExecutorService fixedThreadPool = null;

    //-----------------------------------监听某个任务的执行情况-------------------------

    private BaseUploadListener mUploadListener = new BaseUploadListener<T>() {

        // Single listener that executeNext passes to every task's createFileInfo, so all callbacks
        // below act on the shared queues. onWaiting only logs.
        @Override
        public void onWaiting(T ininfo) {// 等待相当于启动
            LogUtils.d(getLogName() + ininfo.getName() + ":onWait");
        }

        // State 1 marks the point where bytes really start to move. The forced database write
        // records it, unlike the throttled progress writes.
        @Override
        public void onStarted(T ininfo) {// 开始不同于启动,开始相当于真正的开始上传
            // 更新数据库
            ininfo.setState(1);
            sendRefreshUi(ininfo, true, true);
            refreshDatabase(ininfo, true);
        }

        @Override
        public void onLoading(T ininfo, double v) {
            LogUtils.d(getLogName() + ininfo.getName() + ":onLoading-->" + v);

            // 更新数据库
            if (ininfo.getmUploadFileProcessState() != UploadFileProcessState.Transmission) {// 当前任务的状态不再传输状态,说明加密结束状态改变
                ininfo.setmUploadFileProcessState(UploadFileProcessState.Transmission);
                refreshDatabase(ininfo, true);
            } else {
                // Steady progress takes the throttled path: refreshDatabase writes at most about
                // once every 500 ms per task and skips the rest.
                refreshDatabase(ininfo, false);
            }
        }

        @Override
        public void uploadSuccess(T ininfo,String currentPath) {
            LogUtils.d(getLogName() + "文件数据上传成功:"+ininfo.getName());
        }

        @Override
        public void onSuccess(T ininfo, String binaryFilePath) {
             // Frees the slot first, then marks the local file as backed up by the current user.
             // The finally block sets state 5, which lets onFinished's refreshDatabase move the
             // row into the completed list.
             LogUtils.d(getLogName() + ininfo.getName() + ":onSuccess-->" + binaryFilePath);
            try {
                moveToSuccess(ininfo);
                // Matches LocalFileInfo rows by local path, so every record for the same path gets
                // the current user added.
                List<LocalFileInfo> recordList = LitePal.where("localPath = ? ", ininfo.getLocalPath()).find(LocalFileInfo.class);
                LogUtils.d(getLogName()+"update LocalInfo");
                if(recordList!=null && recordList.size()>0){
                    for (LocalFileInfo file:recordList){
                        List<String> backUsers = file.getBackUsers();
                        // A record with no user list gets a new list holding just the current
                        // user. An existing list gains the user only if it is absent, so repeated
                        // uploads of one path add no duplicates.
                        if(backUsers==null){
                            List<String> temp = new ArrayList<>();
                            temp.add(WorkApp.getUserMe().getUserId());
                            file.setBackUsers(temp);
                            file.save();
                        }else{
                            if(!backUsers.contains(WorkApp.getUserMe().getUserId())){
                                backUsers.add(WorkApp.getUserMe().getUserId());
                                file.setBackUsers(backUsers);
                                file.save();
                            }
                        }
                    }

                }else{

                    // No record exists for this path, so a new file record is created with the
                    // current user as its only backer.
                    LocalFileInfo temp = new LocalFileInfo();
                    temp.setLocalPath(ininfo.getLocalPath());
                    List<String> backer = new ArrayList<>();
                    backer.add(WorkApp.getUserMe().getUserId());
                    temp.setBackUsers(backer);
                    temp.setIsFile(true);
                    temp.save();
                }

            }catch (Exception e){
                LogUtils.e(getLogName()+(e != null ?e.getMessage():"UploadListener onsuccss excepetion"));
            } finally {
                // This runs even when the record update above threw. That exception is just
                // logged.
                ininfo.setState(5);
                sendRefreshUi(ininfo, true, false);
                // successDeal is an empty hook here, so subclasses can react to each success after
                // the UI has been told.
                successDeal();
            }
        }

        @Override
        public void onError(T ininfo, String error, int code) {
            // Two hooks get the first say: the subclass's childDealCodeReturn, then the task's own
            // checkCode. Either one returning true ends the handling here, with no state change or
            // UI refresh.
            LogUtils.e(getLogName() + ininfo.getName() + ":onError-->" + error);
            if(childDealCodeReturn(code,ininfo))
                return;
            if(ininfo.checkCode(code,this))
                return;

            // Every failure except code 6006 sends a remote log with the file's path, whether it
            // exists, its resource and thumbnail hashes, its size and the error.
            if(code!=6006){
                new LogApi().uploadLog(TAG,  "fileName:"+ininfo.getName()+'\n' +
                        "filePath:"+ininfo.getLocalPath()+'\n'+
                        "file.exist:"+(ininfo.getLocalPath()!=null?new File(ininfo.getLocalPath()).exists():" filePath == null")+'\n'+
                        "resHash:"+P2pUtil.getResHash(ininfo.getTaskId(),false)+'\n'+
                        (!StringUtils.isEmptyOrNull(ininfo.getLocalThumbPath())?"thumbHash:"+P2pUtil.getResHash(ininfo.getTaskId(),true):"无缩略图")+'\n'+
                        " fileSize:"+ininfo.getSize()+'\n'+
                        "code:"+code+" msg:"+error,1);
            }

            // Code 1020 only takes the task out of the executing list, leaving its state and fail
            // code unchanged.
            if(code == 1020){
                LogUtils.d(getLogName() + "任务错误,直接移除!!!");
                mExecutedTasks.remove(ininfo);
            }else if(code == 6004){
                LogUtils.d("文件不存在直接移除任务!!!");
                // The fail code is kept so that refreshDatabase's 6004 branch deletes the row on
                // its next write.
                ininfo.setFailCode(code);
                // 文件不存在直接移除任务
                mExecutedTasks.remove(ininfo);
            } else {
                // Other codes may be remapped by speacialCode using the local path before being
                // stored with failed state 4.
                code = UploadInfoUtils.getInstance().speacialCode(ininfo.getLocalPath(),code);
                ininfo.setState(4);
                ininfo.setFailCode(code);
                mExecutedTasks.remove(ininfo);
            }
            // Refresh is forced for every branch above, so the list shows the removal or failure
            // at once.
            sendRefreshUi(ininfo, true, true);
        }

        @Override
        public void onLocalFail(T ininfo, int code, String error) {// 加密ard失败
            // Code 6004 returns early without a remote log or UI refresh; only the fail code is
            // set and the slot is freed. Every other code except 6009 is logged remotely.
            LogUtils.e(ininfo.getName() + ":onLocalFail-->" + error);
            if (code == 6004) {
               LogUtils.d("文件不存在直接移除任务!!!");

                ininfo.setFailCode(code);
                // 文件不存在直接移除任务
                mExecutedTasks.remove(ininfo);
                return;
            }
            if (code != 6009) {
                new LogApi().uploadLog(TAG,  "fileName:"+ininfo.getName()+'\n' +
                        "filePath:"+ininfo.getLocalPath()+'\n'+
                        "file.exist:"+(ininfo.getLocalPath()!=null?new File(ininfo.getLocalPath()).exists():" filePath == null")+'\n'+
                        "resHash:"+P2pUtil.getResHash(ininfo.getTaskId(),false)+'\n'+
                        (!StringUtils.isEmptyOrNull(ininfo.getLocalThumbPath())?"thumbHash:"+P2pUtil.getResHash(ininfo.getTaskId(),true):"无缩略图")+'\n'+
                        " fileSize:"+ininfo.getSize()+'\n'+
                        "code:"+code+" msg:"+error,1);
            }

            // As in onError's general branch, state 4 marks the task failed and it leaves the
            // executing list.
            ininfo.setState(4);
            ininfo.setFailCode(code);
            mExecutedTasks.remove(ininfo);

            sendRefreshUi(ininfo, true, true);
        }

        @Override
        public void onFinished(T ininfo) {
            // Counterpart of addCurrentTaskCount in executeNext. It does a final forced write,
            // resets the task, releases the shared slot and then starts the next task.
            LogUtils.d(getLogName() + ininfo.getName() + ":onFinished");
            refreshDatabase(ininfo, true);
            ininfo.resetTask();
            TransferManager.getInstance().reduceCurrentTaskCount();
            executeNext(true);// Loading继续执行其他任务
        }

        @Override
        public void onStateChange(T ininfo, UploadFileProcessState uploadFileProcessState) {
            // Each process-state change is written at once and shown without forcing a refresh.
            LogUtils.d(getLogName() + ininfo.getName() + ":"+uploadFileProcessState.name());
            // 更新状态
            ininfo.setmUploadFileProcessState(uploadFileProcessState);
            refreshDatabase(ininfo, true);
            sendRefreshUi(ininfo, true, false);
        }
    };


    //--------------------------------------入口(启动一个或者多个)-------------------------------
    protected void initThreadPool() {
        // Core and maximum sizes are both MAX_UPLOAD and the queue is unbounded, so extra jobs
        // wait instead of being rejected. A later setMaxUpload does not resize a pool that already
        // exists.
        fixedThreadPool = new ThreadPoolExecutor(MAX_UPLOAD, MAX_UPLOAD,
                60L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * All the work runs on the pool, and errors are swallowed by the empty callbacks, so this
     * returns at once.
     */
    public void enqueue(final List<LocalFileInfo> tasks, final String uploadId) {
        if (fixedThreadPool == null) {
            initThreadPool();
        }
        Observable.create(subscriber -> {
            // The queue is enabled before the inputs are checked, so even an empty or rejected
            // call leaves mUploadEnable true.
            mUploadEnable = true;
            if (tasks == null || tasks.size() == 0 || (!isAutoBack && StringUtils.isEmptyOrNull(uploadId))) {
                return;
            }
            String pathId;
            // Uploads to "0" use "0" as the path. Otherwise the folder's parent path is joined
            // with the id: with uploadId "34" and getPathId returning P, pathId is "P/34".
            if("0".equals(uploadId)){
                pathId = uploadId;
            }else{
                pathId = ListFileItemUtils.getPathId(uploadId,"") + "/"+ uploadId;
            }

            LogUtils.d(getLogName()+"pathId:"+pathId);

            // Every row from one call shares this creation time.
            long time =System.currentTimeMillis();
            for (LocalFileInfo info:tasks){
                T localInfo = getT();
                localInfo.setUploadId(uploadId);
                localInfo.setUserId(WorkApp.getUserMe().getUserId());
                localInfo.setCreateTime(time);
                localInfo.setFile(info.isFile());
                localInfo.setType(info.getType());
                localInfo.setFileType(info.getFileType());
                localInfo.setLocalPath(info.getLocalPath());
                localInfo.setPathId(pathId);
                localInfo.setLocalThumbPath(info.getLocalThumbPath());
                localInfo.setName(UploadInfoUtils.getUploadNewName(info.getName()));
                localInfo.setUpdateTime(info.getCreateTime());
                localInfo.setSize(info.getSize());
                // The hash is computed after all the fields above are set, because it is derived
                // from getTaskId of the filled-in row.
                localInfo.setResHash(P2pUtil.getResHash(localInfo.getTaskId(),false));
                // Rows are saved before the network check below, so a blocked start leaves them in
                // the database for getWait to find later.
                localInfo.save();

            }

            // When prepare reports a blocked WAP connection, neither the menu event nor
            // executeNext runs.
            if (prepare()) return;
            EventBus.getDefault().post(new RefreshMenuEvent());//开始上传了，发送改变菜单的消息
            executeNext(true);
        }).subscribeOn(Schedulers.from(fixedThreadPool)).onTerminateDetach().subscribe(Actions.empty(), Actions.empty());
    }

    /**
     * 当前是Wap网络且不允许Wap传输时提示用户
     * @return true表示暂不上传
     */
    protected boolean prepare() {
        // Network status 1 is the WAP case from the Javadoc. The sticky event lets a screen
        // created later still receive the prompt, and the subclass builds it through
        // getWapConnectEvent.
        if(MethodUtils.getCurNetworkStatus(WorkApp.workApp)==1 &&!BaseSupportFragment.canWapTran){
            LogUtils.d(getLogName()+"添加备份上传队列时当前是Wap网络,提示用户!!!");
           new DelayUtils().start(200L,1000L,(l)->{
               EventBus.getDefault().postSticky(getWapConnectEvent(new WapConnectEvent()));
           });
           return true;
        }
        return false;
    }
    
    protected abstract WapConnectEvent getWapConnectEvent(WapConnectEvent wapConnectEvent);

    /**
     * The LitePal class used for queries on the subclass's table, such as clearAlling's find and
     * getAllingCount.
     */
    protected abstract Class getTClass();

    // ---------------可以执行多少个上传任务-----------------
    public void setMaxUpload(int MAX_UPLOAD) {
        // Takes effect at once for the concurrency check in executeNext, but sets the pool size
        // only when the pool is next created.
        this.MAX_UPLOAD = MAX_UPLOAD;
    }

    /**
     * Creates an empty row object of the subclass type. enqueue fills it in, and moveTo returns
     * one when the queue is empty.
     */
    protected abstract T getT();

    //-----------------------------刷新数据库状态---------------------------
    /**
     * 增加isMust属性,有些执行是必须执行的
     * @param ininfo
     * @param isMust
     */
    private void refreshDatabase( T ininfo, boolean isMust) {
        // Writes a task's row with per-task throttling kept in lastMaps. Rows with fail code 6004
        // are deleted, successful rows (state 5) are turned into a completed record and then
        // deleted, and all others are saved. isMust skips the throttle.
        long lastTime = 0;
        try {
            if (lastMaps.containsKey(ininfo.getTaskId())) {
                lastTime = lastMaps.get(ininfo.getTaskId());
            }

            LogUtils.d(getLogName()+"间隔时间:"+(System.currentTimeMillis() - lastTime)+" "+lastMaps.size()+" "+isMust+" "+lastTime);
            // A non-forced call is dropped if the last write for this task was under 500 ms ago,
            // or if none has been recorded yet. Example: last write at 1000 ms, so a call at 1300
            // is dropped and one at 1600 goes on. Until a forced write records a time, non-forced
            // calls never write.
            if ((System.currentTimeMillis() - lastTime < 500 || lastTime == 0) && !isMust)// 短时间频繁上传,稍后再次上传本次只发送广播
                {
                LogUtils.d(getLogName()+"上传刷新数据库较快,等待下一次刷新!!!");
                return;
            }else{
                if(!isMust){
                    LogUtils.d(getLogName()+"正在上传中,发送刷新页面广播!!!");
                    // Non-forced writes that pass the throttle also push a non-forced UI refresh,
                    // which drives progress display.
                    sendRefreshUi(ininfo, false, false);
                }
            }
            LogUtils.d(getLogName()+"上传刷新操作数据库!!!");

            long currTime = System.currentTimeMillis();
            // The time is recorded before the write, so a write that throws still throttles the
            // next calls.
            lastMaps.put(ininfo.getTaskId(), currTime);

            int failCode=ininfo.getFailCode();
            switch (failCode) {
                case 6004:
                    LogUtils.d("文件不存在直接移除任务,并且删除数据库!!!");
                    // The throttle entry is dropped together with the row, so the map does not
                    // keep an entry for a deleted task.
                    lastMaps.remove(ininfo.getTaskId());

                    ininfo.delete();
                    return;
            }

            //---------------------添加已完成--------------------
            if (ininfo.getState() == 5) {

                // Checks for an upload completed record that matches this user, file id,
                // auto-backup flag and completeType, so that calling this twice for the same
                // success inserts only one record.
                List<CompleteFileModel> models = LitePal.where("userId = ? and fileId = ? and isDownload = 0 and isAutoBak = ? and completeType = ?", WorkApp.getUserMe().getUserId(), ininfo.getFileId(),isAutoBack?"1":"0",type+"").find(CompleteFileModel.class);
                if (models != null && models.size() != 0) {
                    LogUtils.d(getLogName()+"已经添加到已完成列表不继续添加!!!");
                } else {
                    LogUtils.d(getLogName() + "插入已完成列表.insertCompleteModel:" + ininfo.getName());
                    CompleteFileModel completeFileModel = new CompleteFileModel();
                    completeFileModel.setFile(ininfo.isFile());// 文件夹标志文件
                    completeFileModel.setCompleteTime(ininfo.getSuccessTime());// 成功时间
                    completeFileModel.setCreateTime(ininfo.getCreateTime());// 该任务创建时间
                    completeFileModel.setDownload(false);// 非下载任务
                    completeFileModel.setFileId(ininfo.getFileId());
                    completeFileModel.setLocalPath(ininfo.getLocalPath());
                    completeFileModel.setLocalThumbPath(ininfo.getLocalThumbPath());
                    completeFileModel.setName(new File(ininfo.getLocalPath()).getName());
                    completeFileModel.setType(ininfo.getType());
                    completeFileModel.setSize(ininfo.getSize());
                    completeFileModel.setFileType(ininfo.getFileType());
                    completeFileModel.setCompleteType(type);
                    completeFileModel.setAutoBak(isAutoBack);
                    completeFileModel.save();
                }
                // The upload row is deleted even when the completed record already existed, so a
                // finished task leaves the upload table.
                ininfo.delete();
            } else {
                // When the process state is CHANGE_ARD_ADDRESS, progress and speed are reset
                // before saving so the list does not show stale values.
                if (ininfo.getmUploadFileProcessState() == UploadFileProcessState.CHANGE_ARD_ADDRESS) {// 文件ard正在切换
                    ininfo.setProgress(0);
                    ininfo.setSpeed("0B/s");
                }
                ininfo.save();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Failures are logged remotely and swallowed, so listener callbacks always continue
            // after a failed write.
            new LogApi().uploadLog(TAG, "刷新数据库信息异常:"+e.getMessage(), 1);
        }
    }

    /**
     * Task id to the time of its last write, read and updated only by refreshDatabase.
     */
    Map<String, Long> lastMaps = new HashMap<>();// 记录某个任务上次更新的时间

    // -------------------------------依次执行队列中的任务-----------------------------------
    // -------------------------------执行下一个任务

    protected boolean hasPermission(){
        // Hook for subclasses; when it returns false, executeNext starts nothing.
        return true;
    }

    public void executeNext() {
        executeNext(true);
    }

    public void executeNext(boolean showEnd) {
        executeNext(showEnd, false);
    }

    private ReadWriteLock rwlock = new ReentrantReadWriteLock();

    /**
     * Starts at most one task per pass, then calls itself again after releasing the lock while
     * slots remain free. The synchronized modifier allows that re-entry on the same thread.
     */
    public synchronized void executeNext(boolean showEnd, boolean isOnlyUpload) {
        if(!hasPermission())
            return;
        // Unless isOnlyUpload is set, TransferManager may take over scheduling for this type; then
        // nothing here runs. The recursive call at the end goes through this check again.
        if (!isOnlyUpload && TransferManager.getInstance().executeNext(showEnd, type)) {
            LogUtils.d("执行任务交由整体管理类处理了!!!");
            return;
        }

        rwlock.writeLock().lock();
        try {

        // A disabled queue stops its running tasks through pauseAllTask with isUserPause false, so
        // they get state 3.
        if (!mUploadEnable) {
            LogUtils.e(getLogName() + "返回-->上传操作未开启或Va注册失败,暂停所有任务");
            pauseAllTask(null, false);
            rwlock.writeLock().unlock();
            return;
        }

        // Each early return unlocks by hand, because the final unlock after the try block is
        // skipped on return.
        if (mExecutedTasks.size() >= MAX_UPLOAD) {
            rwlock.writeLock().unlock();
            LogUtils.d(getLogName() + "返回-->正在上传列表超过上限,等待正在上传任务结束!!!");
            return;
        }

        // 去数据库中找下一个执行的任务
        if (mWaitingTasks == null || mWaitingTasks.size() == 0) {
            // Only an empty memory queue is refilled from the database. Rows already waiting or
            // executing are skipped, so a task found twice is not queued twice.
            LogUtils.d(getLogName() + "等待队列为空,查询数据库是否还存在等待上传数据!!!");
            List<T> wait = getWait();
            if (wait != null && wait.size() > 0) {
                for (T t : wait) {
                    if(!mWaitingTasks.contains(t)&&!mExecutedTasks.contains(t))
                        mWaitingTasks.add(t);
                }
            }
        }

        //------------------执行队列中下一个任务--------------------
        if (mWaitingTasks == null || mWaitingTasks.size() == 0) {
            LogUtils.d(getLogName() + "数据库中未查到等待上传任务,上传任务结束!!!");
            // end runs only when nothing is executing and showEnd is true, so the last finishing
            // task closes the session.
            if (mExecutedTasks.size() == 0 && showEnd) {
                end(true);
            }
            rwlock.writeLock().unlock();
            return;
        }

        LogUtils.e(getLogName() + "准备下一条数据上传!!!");

        // 刷新文件页面
        EventBus.getDefault().post(new RefreshFileEvent());
        EventBus.getDefault().post(new RefreshRecentFileEvent());
        // Takes the head of the waiting queue, so tasks run in the order getWait returned them.
        T ininfo = moveTo(mWaitingTasks, mExecutedTasks);
        // Paired with reduceCurrentTaskCount in onFinished, pauseInfo, end, pauseAllTask,
        // clearAlling and deleteTask.
        TransferManager.getInstance().addCurrentTaskCount();
        // The upload itself is started as a separate pool job, so the lock is released before any
        // file work begins.
        newRequest(o -> ininfo.createFileInfo(mUploadListener));
        sendRefreshUi(ininfo, true, false);
        } catch (RuntimeException e) {
            // Unlocks before rethrowing, so a runtime failure does not leave the write lock held.
            rwlock.writeLock().unlock();
            throw e;
        }
        rwlock.writeLock().unlock();
        // Fills the remaining slots. Example: with MAX_UPLOAD 3 and one task running, this pass
        // starts a second and the recursive call starts a third.
        if (mExecutedTasks.size() < MAX_UPLOAD) {
            executeNext(true);
        }
    }

    /**
     * 移动任务
     */
    private  T moveTo(List<T> wait, List<T> execute) {
        // If the queue emptied after the caller's check, the session is ended and a blank getT()
        // is returned so the caller still gets an object.
        if (wait.size() == 0) {
            LogUtils.e(getLogName() + "避免数组越界,终止上传");
            end(true);
            return getT();
        }
        T moveTo = wait.get(0);
        execute.add(moveTo);
        wait.remove(0);
        return moveTo;
    }

    // --------------------------任务移动到另一个列表-------------------------
    private void moveToSuccess(T success) {
        // Ignores null and tasks that are not executing.
        if(success==null)
            return;
        if (mExecutedTasks != null && mExecutedTasks.contains(success)) {
            mExecutedTasks.remove(success);
        }
    }
    // -------------------------结束所有任务-----------------------------
    public void end(boolean showToast) {
        // Closes the upload session: running tasks are paused and saved with state 3, each one
        // releases its TransferManager slot, and waiting tasks are also saved as state 3. Then the
        // UI and menus are refreshed, the uploadSuccess hook is called and all in-memory lists are
        // emptied.
        LogUtils.d(getLogName() + "end:"+showToast);
        mUploadEnable = false;

        if (mExecutedTasks != null && mExecutedTasks.size() > 0) {
            for (T mExecutedTask : mExecutedTasks) {
                mExecutedTask.pauseTask();// 暂停正在上传的任务
                mExecutedTask.setState(3);
                mExecutedTask.save();
                
                TransferManager.getInstance().reduceCurrentTaskCount();
            }
            mExecutedTasks.clear();
        }

        if (mWaitingTasks != null && mWaitingTasks.size() > 0) {
            for (T mWaitingTask : mWaitingTasks) {
                mWaitingTask.setState(3);
                mWaitingTask.save();
            }
            mWaitingTasks.clear();
        }
        // A null task asks the subclass for a refresh of the whole list rather than one row.
        sendRefreshUi(null, true, false);

        EventBus.getDefault().post(new RefreshMenuEvent());// 刷新主界面的备份状态按钮
        EventBus.getDefault().post(new RefreshFileEvent());
        EventBus.getDefault().post(new RefreshRecentFileEvent());
        // Receives the showToast flag, so subclasses decide whether to show an end-of-session
        // message.
        uploadSuccess(showToast);
        clear();
    }

    protected abstract void sendRefreshUi(T ininfo, boolean isNotify, boolean isMust);

    protected void uploadSuccess(boolean showToast){};
    protected void successDeal(){};

    private void clear() {
        // Empties the four in-memory lists; database rows are left as they are.
        LogUtils.i(getLogName() + "clear");
        if (mExecutedTasks != null)
            mExecutedTasks.clear();
        if (mWaitingTasks != null)
            mWaitingTasks.clear();

        if (mSuccessTasks != null)
            mSuccessTasks.clear();

        if (mErrorTasks != null)
            mErrorTasks.clear();
    }

    // 暂停该任务
    public void pauseInfo(T ininfo) {
        try {
            // Only tasks not already successful (5), paused (7) or failed (4) are paused. A
            // running task is stopped and frees its slot, a waiting one just leaves the queue, and
            // the new state 7 is saved.
            LogUtils.d(getLogName() + "pauseInfo-->" + ininfo.getName());
            // 成功、暂停、失败的任务不再暂停
            if (ininfo.getState() == 5
                    || ininfo.getState() == 7
                    || ininfo.getState() == 4)
                return;
            ininfo.setState(7);
            int indexOf = mExecutedTasks.indexOf(ininfo);
            if (indexOf != -1) {
                mExecutedTasks.get(indexOf).pauseTask();
                // 移除正在执行列表
                mExecutedTasks.remove(indexOf);
                TransferManager.getInstance().reduceCurrentTaskCount();
            } else {
                // 检测任务是否存在等待队列中
                int indexOf2 = mWaitingTasks.indexOf(ininfo);
                if (indexOf2 != -1) {
                    mWaitingTasks.remove(indexOf2);
                }
            }
            ininfo.save();
            // Runs on the caller's thread, so a freed slot is filled before the UI refresh.
            executeNext();
            sendRefreshUi(ininfo, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 开始该任务
    public void startInfo(T ininfo) {
        // Runs on the pool. A task already executing only gets a UI refresh, and tasks in state 5,
        // 1 or 2 are left as they are. Any other task gets state 2, joins the end of the waiting
        // queue if absent from both lists, and is saved.
        LogUtils.d(getLogName() + "startInfo:" + ininfo.getName());
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                if (mExecutedTasks.contains(ininfo)) {
                    LogUtils.d(getLogName() + "任务正在执行,不启动!!!");
                    sendRefreshUi(ininfo, true, true);
                    return;
                }
                if (ininfo.getState() == 5
                        || ininfo.getState() == 1
                        || ininfo.getState() == 2)
                    return;
                ininfo.setState(2);

                if (mWaitingTasks == null)
                    mWaitingTasks = new CopyOnWriteArrayList<T>();
                if(!mWaitingTasks.contains(ininfo)&&!mExecutedTasks.contains(ininfo))
                    mWaitingTasks.add(ininfo);
                ininfo.save();

                sendRefreshUi(ininfo, true, true);
                // Starting one task re-enables the whole queue, so executeNext may also start
                // other waiting tasks.
                mUploadEnable = true;
                executeNext(true);
                super.call(subscriber);
            }

        });
    }

    public boolean isShowAllStart() {
        return true;
    }

    // 全部任务
    // ---------------------------------暂停所有任务-------------------------------
    public void pauseAllTask(RenvoVexAction renvoVexAction,boolean isUserPause) {
        // The flag is cleared on the caller's thread before the job is queued, so an executeNext
        // already running on the pool stops starting new tasks.
        LogUtils.d(getLogName() + "pauseAllTask:"+(isUserPause?"用户手动暂停上传":"代码自动暂停上传"));

        mUploadEnable = false;
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                boolean hasStop = false;

                try {
                    if (mExecutedTasks != null && mExecutedTasks.size() > 0) {
                        for (T mExecutedTask : mExecutedTasks) {

                            // User pauses get state 7 and automatic ones state 3. The rows are
                            // written by the subclass's pauseAllUpdateDb, not by saving here.
                            mExecutedTask.setState(isUserPause?7:3);
                            LogUtils.d(getLogName()+"pauseTaskAll-->pauseTask : "+mExecutedTask.getName());
                            mExecutedTask.pauseTask();
                            TransferManager.getInstance().reduceCurrentTaskCount();
                        }
                        mExecutedTasks.clear();
                        hasStop = true;
                    }

                    if (mWaitingTasks != null && mWaitingTasks.size() > 0)
                        mWaitingTasks.clear();

                    pauseAllUpdateDb(isUserPause);

                    // The follow-up executeNext sees the queue disabled and calls pauseAllTask
                    // again; that pass stops tasks only if it finds some executing.
                    if (hasStop)
                        executeNext(true);// 因为用户端暂停了后续的数据并没有终止
                    setResult(true, null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(false, MethodUtils.getString(R.string.pause_all_task_fail), -1);
                } finally {
                    super.call(subscriber);
                }
            }
        }, renvoVexAction==null?new RenvoVexAction() {
            @Override
            protected void success(String message) {
                LogUtils.d(getLogName()+"renvoVexAction == null -->暂停任务成功");
            }

            @Override
            protected void fail(String message, int code) {
                LogUtils.d(getLogName()+"renvoVexAction == null -->暂停任务失败");
            }
        }:renvoVexAction);
    }

    // 修改所有上传状态为暂停
    protected abstract void pauseAllUpdateDb(boolean isUserPause);

    // --------------------------------开始所有任务----------------------------

    public void startAllTask(RenvoVexAction renvoVexAction,boolean isUserStart) {
        // Enables the queue and lets the subclass mark rows as waiting. executeNext sits in the
        // finally block, so it runs even when the update threw.
        LogUtils.d(getLogName() + "startAllTask:"+(isUserStart?"用户手动开始任务":"代码自动开始任务"));

        mUploadEnable = true;
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                try {
                    startAllUpdateDb(isUserStart);
                    setResult(true, null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(false, MethodUtils.getString(R.string.start_all_task_fail), -1);
                } finally {
                    super.call(subscriber);
                    executeNext(true);// 调用程序继续执行任务
                }
            }
        }, renvoVexAction);
    }

    protected abstract void startAllUpdateDb(boolean isUserStart);

    // --------------------------取消所有上传的任务-------------------------------
    public void clearAlling(RenvoVexAction renvoVexAction) {
        // Stops every running task and deletes every row that getQueryAlling matches. For rows
        // past the Waiting process state it also removes temporary files and the task's extra
        // records.
        LogUtils.d(getLogName() + "clearAlling");
        mUploadEnable = false;
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                try {
                    boolean hasStop = false;
                    if (mExecutedTasks != null && mExecutedTasks.size() > 0) {
                        for (T uploadInfo : mExecutedTasks) {
                            uploadInfo.setState(3);
                            // Uses stopUpload instead of pauseTask, because the rows are deleted
                            // below rather than resumed.
                            uploadInfo.stopUpload();
                            TransferManager.getInstance().reduceCurrentTaskCount();
                        }
                        mExecutedTasks.clear();
                        hasStop = true;
                    }

                    if (mWaitingTasks != null && mWaitingTasks.size() > 0)
                        mWaitingTasks.clear();

                    // Depends on a subclass override, because the base getQueryAlling returns
                    // null.
                    FluentQuery alling = getQueryAlling();
                    List<T> uploadingAllItems = alling.find(getTClass());
                    if (uploadingAllItems != null && uploadingAllItems.size() > 0) {
                        for (T uploadInfo : uploadingAllItems) {
                            //删除临时文件
                            if (uploadInfo.getmUploadFileProcessState() != null && uploadInfo.getmUploadFileProcessState() != UploadFileProcessState.Waiting) {
                                UploadFileManager.deleteTempFile(uploadInfo.getTaskId());
                                uploadInfo.deleteNotVailItem();
                            }
                            uploadInfo.delete();
                        }
                    }

                    if (hasStop)
                        executeNext(true);// 因为用户端删除了后续的数据并没有终止
                    setResult(true, null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(false, MethodUtils.getString(R.string.clear_all_uploading_fail), -1);
                } finally {
                    EventBus.getDefault().post(new RefreshMenuEvent());// 刷新菜单
                    super.call(subscriber);
                }
            }
        }, renvoVexAction);
    }

    /**
     * Base version returns null; subclasses supply the query for unfinished rows used by
     * clearAlling and getAllingCount.
     */
    public FluentQuery getQueryAlling() {
        return null;
    }

    public long getAllingCount() {
        return getQueryAlling().count(getTClass());
    }

    // ----------------------------清除所有失败的任务-------------------------------
    public void clearAllFail(RenvoVexAction renvoVexAction) {
        // Deletes every row in failed state 4, with the same temporary-file cleanup as
        // clearAlling; the in-memory queues are left as they are.
        LogUtils.d(getLogName() + "clearAllFail");
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                try {
                    List<T> uploadInfoList = getTaskByState(new Object[]{4});
                    if (uploadInfoList != null && uploadInfoList.size() > 0) {
                        for (T uploadInfo : uploadInfoList) {
                            if (uploadInfo.getmUploadFileProcessState() != null && uploadInfo.getmUploadFileProcessState() != UploadFileProcessState.Waiting) {
                                //删除临时文件
                                UploadFileManager.deleteTempFile(uploadInfo.getTaskId());
                                uploadInfo.deleteNotVailItem();
                            }
                            uploadInfo.delete();
                        }
                    }

                    setResult(true, null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(false, MethodUtils.getString(R.string.clear_fail_uploading_fail), -1);
                } finally {
                    super.call(subscriber);
                }
            }
        }, renvoVexAction);

    }

    /**
     * Base version returns null; clearAllFail and isRuning rely on a subclass returning rows in
     * the given states.
     */
    public List<T> getTaskByState(Object[] objects) {
        return null;
    }

    // ----------------------------重试，失败上传的任务---------------------------

    public void retryFail(RenvoVexAction renvoVexAction) {
        // Enables the queue, lets the subclass reset failed rows through retryFailUpdateDb, then
        // calls executeNext in the finally block whether the reset worked or not.
        LogUtils.d(getLogName() + "retryFail");
        mUploadEnable = true;
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                try {
                    retryFailUpdateDb();
                    setResult(true, null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(false, MethodUtils.getString(R.string.clear_fail_uploading_fail), -1);
                } finally {
                    super.call(subscriber);
                    executeNext(true);
                }
            }
        }, renvoVexAction);

    }

    protected abstract void retryFailUpdateDb();

    // 删除等待或正在上传的任务
    public void deleteTask(final List<T> tasks, RenvoVexAction renvoVexAction) {
        // Stops the given tasks that are executing, drops the waiting ones from the queue, then
        // deletes all given rows. For rows past the Waiting process state it also removes
        // temporary files. An empty or null list succeeds at once.
        LogUtils.d(getLogName() + "deleteTasks");
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                boolean hasStop = false;
                try {
                    if (tasks == null || tasks.size() == 0) {
                        setResult(true, null, 1);
                        return;
                    }
                    LogUtils.d(getLogName()+"deleteTasks.size():"+tasks.size());
                    if (mExecutedTasks != null && mExecutedTasks.size() > 0) {
                        for (T mExecutedTask : mExecutedTasks) {
                            // Removing inside the loop is allowed because CopyOnWriteArrayList
                            // iterates over a snapshot. Matching uses the list's contains, so it
                            // relies on T's equals.
                            if (tasks.contains(mExecutedTask)) {
                                mExecutedTask.setState(3);
                                mExecutedTask.stopUpload();// 手动删除任务,任务进行中,直接stop!!!
                                mExecutedTasks.remove(mExecutedTask);
                                hasStop = true;
                                TransferManager.getInstance().reduceCurrentTaskCount();
                            }
                        }
                    }

                    //首先移除等待任务
                    if (mWaitingTasks != null && mWaitingTasks.size() > 0) {
                        for (T waitingTask : mWaitingTasks) {
                            if (tasks.contains(waitingTask)) {
                                waitingTask.setState(3);
                                mWaitingTasks.remove(waitingTask);
                            }
                        }
                    }

                    //开始清空数据库
                    for (T task : tasks) {
                        // Rows still in the Waiting process state have made no temporary files, so
                        // they are only deleted.
                        if (task.getmUploadFileProcessState() != null && task.getmUploadFileProcessState() != UploadFileProcessState.Waiting) {
                            //删除临时文件
                            UploadFileManager.deleteTempFile(task.getTaskId());
                            task.deleteNotVailItem();
                        }
                        task.delete();
                    }

                    setResult(true, null, 1);

                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(false, MethodUtils.getString(R.string.delete_fail), -1);
                } finally {
                    LogUtils.d(getLogName()+"finally");

                    super.call(subscriber);
                    // Only a stop of an executing task frees a slot, so only then is the next task
                    // started, after the result is delivered.
                    if (hasStop)
                        executeNext(true);// 因为用户端删除了后续的数据并没有终止
                }
            }
        }, renvoVexAction);
    }

    /**
     * A null task returns before any request, so renvoVexAction is never called.
     */
    public void deleteTask(T task, RenvoVexAction renvoVexAction) {
        LogUtils.d(getLogName() + "deleteTask");
        if (task == null)
            return;

        List<T> tasks = new ArrayList<>();
        tasks.add(task);
        deleteTask(tasks, renvoVexAction);
    }

    //删除成功的任务
    public void deleteSuccessTask(T task, RenvoVexAction renvoVexAction) {
        // Wraps one task in a list; a null task returns before any request, so the action gets no
        // result.
        LogUtils.d(getLogName() + "deleteSuccessTask");
        if (task == null)
            return;

        List<T> tasks = new ArrayList<>();
        tasks.add(task);
        deleteSuccessTask(tasks, renvoVexAction);
    }

    public void deleteSuccessTask(final List<T> tasks, RenvoVexAction renvoVexAction) {
        // Only deletes the rows; in-memory queues and completed records are untouched.
        LogUtils.d(getLogName() + "deleteSuccessTasks");
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                try {
                    if ((tasks == null || tasks.size() == 0)) {
                        setResult(true, null, 1);
                        return;
                    }

                    for (T task : tasks) {
                        task.delete();
                    }

                    setResult(true, null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(false, MethodUtils.getString(R.string.delete_fail), -1);
                } finally {
                    LogUtils.d(getLogName() + "finally");

                    super.call(subscriber);
                }
            }
        }, renvoVexAction);
    }


    /**
     * Shuts down the pool without waiting for queued jobs; a later enqueue or newRequest builds a
     * new pool.
     */
    public void release() {
        LogUtils.d(getLogName()+"release fixedThreadPool!!!");
        if (fixedThreadPool != null) {// 关闭存在的线程池
            fixedThreadPool.shutdown();
            fixedThreadPool = null;
        }
    }

    protected abstract String getLogName();

    // ---------------------------------------------------------------------------------------------------

    public void newRequest(Observable.OnSubscribe r, Action1 mRenvoVexAction) {
        if (fixedThreadPool == null) {
            initThreadPool();
        }

        // Runs the job on the pool and delivers its result to mRenvoVexAction on the Android main
        // thread. A null action becomes a no-op.
        Observable.create(r).subscribeOn(Schedulers.from(fixedThreadPool)).onTerminateDetach().observeOn(AndroidSchedulers.mainThread()).subscribe(mRenvoVexAction == null ? (o) -> {

        } : mRenvoVexAction);
    }

    public void newRequest(Observable.OnSubscribe r) {
        if (fixedThreadPool == null) {
            initThreadPool();
        }

        // Runs the job on the pool with empty result and error callbacks, so failures are not
        // reported.
        Observable.create(r).subscribeOn(Schedulers.from(fixedThreadPool)).subscribe(Actions.empty(), Actions.empty());
    }

    /**
     * 是否正在执行任务
     */
    public boolean isRuning() {
        // Reports running while any task is executing, or while getTaskByState finds rows in state
        // 2, the state startInfo gives to queued tasks.
        return mExecutedTasks != null && mExecutedTasks.size() > 0 || getTaskByState(new Object[]{2}).size() > 0;
    }

    /**
     * Returning true from a subclass makes onError stop before checkCode, logging and state
     * changes.
     */
    protected  boolean childDealCodeReturn(int code,T info){
        return false;
    }

    public  List<T> getTaskingByPage(PageReq pageReq){

        return null;
    }

    //获取需要添加到队列中上传的任务
    protected  abstract List<T> getWait();

    protected abstract int requestPermissionCode();

    protected String getTableName(){

        // Derives the table name from the simple class name of getTClass.
        return getTClass().getSimpleName();
    }
}
