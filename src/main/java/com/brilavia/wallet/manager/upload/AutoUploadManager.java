/*
 * Keeps the singleton queue for automatic photo backup as AutoUploadInfo rows in the LitePal
 * database, on top of the shared BaseUploadManager flow. enqueue runs on the thread pool: it
 * purges stale rows and saves one row per local file. Then it starts the queue, pauses it, or
 * posts a mobile-network prompt. The other methods count, page or bulk-update rows filtered by the
 * current user and the configured backup bucket ids, using integer state codes. allTaskSize caches
 * one of those counts, and any method that changes rows sets refreshAllSize so the next getAllTask
 * recounts.
 */
package com.brilavia.wallet.manager.upload;

import android.content.ContentValues;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.base.model.PageReq;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.RefreshAutoCountEvent;
import com.brilavia.wallet.event.cloud.RefreshAutoUploadFileEvent;
import com.brilavia.wallet.event.cloud.RefreshMenuEvent;
import com.brilavia.wallet.event.cloud.WapConnectEvent;
import com.brilavia.wallet.manager.TransferManager;
import com.brilavia.wallet.manager.cloud.BackUpPhotoHelper;
import com.brilavia.wallet.manager.cloud.RenvoVexAction;
import com.brilavia.wallet.manager.cloud.RenvoVexSubscribe;
import com.brilavia.wallet.manager.cloud.BucketBeanHelper;
import com.brilavia.wallet.mvp.model.db.AutoUploadInfo;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.cloud.UploadInfoUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import io.renvovex.manager.upload.UploadFileManager;
import io.renvovex.manager.upload.UploadFileProcessState;
import io.renvovex.tools.P2pUtil;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.FluentQuery;
import org.litepal.LitePal;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * description:自动备份队列
 */
public class AutoUploadManager extends BaseUploadManager<AutoUploadInfo> {
    /**
     * Set once in getInstance. volatile makes the new instance visible to other threads.
     */
    private static volatile AutoUploadManager instance;
    /**
     * Cached result of getAllTask. -1 means it has not been counted yet.
     */
    private long allTaskSize = -1;
    /**
     * Set to true after rows are added, deleted or paused, so the next getAllTask runs the count
     * again instead of returning the cached value.
     */
    private boolean refreshAllSize = false;

    /**
     * The whole check-and-create runs under the class lock, so only one thread creates the
     * instance and runs the reset below.
     */
    public static AutoUploadManager getInstance() {
        synchronized (AutoUploadManager.class) {
            if (instance == null) {
                synchronized (AutoUploadManager.class) {
                    instance = new AutoUploadManager();
                    LogUtils.d("重置自动上传任务!!!");
                    // Runs only when the instance is first created in a process. Rows left in
                    // state 1 or 2 by an earlier run become state 3, so no row claims to be
                    // running when no task object exists for it.
                    LitePal.getDatabase().execSQL("update AutoUploadInfo set state = 3 where state in (1,2)");
                }
            }
        }

        return instance;
    }

    /**
     * Private, so the only instance is the one created by getInstance. Sets the base fields type
     * and isAutoBack to this queue's values.
     */
    private AutoUploadManager() {
        type = 1;
        isAutoBack = true;
    }

    @Override
    protected Class getTClass() {
        return AutoUploadInfo.class;
    }

    @Override
    protected WapConnectEvent getWapConnectEvent(WapConnectEvent wapConnectEvent) {
        // Marks the shared connect event as coming from the auto-upload queue, so receivers can
        // tell it apart from other queues' events.
        wapConnectEvent.isAutoUpload = true;
        return wapConnectEvent;
    }

    @Override
    protected void sendRefreshUi(AutoUploadInfo info, boolean isRefreshList, boolean isResetLessList) {
        EventBus.getDefault().post(new RefreshAutoUploadFileEvent(isRefreshList, isResetLessList, info));
    }

    @Override
    protected AutoUploadInfo getT() {
        return new AutoUploadInfo();
    }

    @Override
    protected List<AutoUploadInfo> getWait() {
        // Picks the next batch: at most 50 rows of the current user in state 2, oldest createTime
        // first, then smaller size first. Unlike the counting queries, it does not filter by
        // backup bucket.
        return LitePal.where("userId = ? and state = 2", WorkApp.getVspUserMe().getUserId()).order("createTime asc , size asc").limit(50).find(getTClass());
    }

    /**
     * True only when getAllTask counts zero rows, or returns a cached zero.
     */
    public boolean isCompelte() {
        return getAllTask() <= 0;
    }

    public long getAllTask() {
        LogUtils.d("refreshAllSize:" + refreshAllSize);
        if (allTaskSize == -1 || refreshAllSize) {
            // Counts every row of the user in the backup buckets, in any state. For example, after
            // a bucket with 30 rows is removed, refreshAllSize is true, so this recounts and
            // resets the flag.
            allTaskSize = LitePal.where(String.format("userId = ? and bucketId in %s", MethodUtils.getInSqlByList(WorkApp.getContext().getUserSetting().getBackBucketIds())), WorkApp.getUserMe().getUserId()).count(getTClass());
            refreshAllSize = false;
            LogUtils.d("allTaskSize:" + allTaskSize);
        }
        return allTaskSize;
    }

    public long getCurrentStartIndex() {
        // Gives a 1-based position for the next task. For example, 3 failed and 5 succeeded tasks
        // give 3 + 5 + 1 = 9. A null list counts as 0.
        return (mErrorTasks == null ? 0 : mErrorTasks.size()) + (mSuccessTasks == null ? 0 : mSuccessTasks.size()) + 1;
    }

    /**
     * 移除指定相册目录对应的所有任务
     *
     * @param bucketId 相册目录id
     */
    public void deleteTaskByBucketId(String bucketId, RenvoVexAction renvoVexAction) {
        // Runs as a queued request. It stops and drops the bucket's running tasks, then its
        // waiting tasks, then deletes its database rows, and finally restarts the queue only if a
        // running task was removed.
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                // Becomes true only when a running task of this bucket was removed. This decides
                // whether executeNext is needed below.
                boolean bean = false;
                //正在执行的
                if (mExecutedTasks != null && mExecutedTasks.size() > 0) {
                    for (AutoUploadInfo bean1 : mExecutedTasks) {
                        if (bucketId.equals(bean1.getBucketId())) {
                            bean1.stopUpload();
                            mExecutedTasks.remove(bean1);
                            // Each running task that is stopped gives back one slot of the global
                            // transfer count.
                            TransferManager.getInstance().reduceCurrentTaskCount();
                            bean = true;
                        }
                    }
                }

                //等待的
                if (mWaitingTasks != null && mWaitingTasks.size() > 0) {
                    for (AutoUploadInfo bean1 : mWaitingTasks) {
                        if (bucketId.equals(bean1.getBucketId())) {
                            bean1.stopUpload();
                            mWaitingTasks.remove(bean1);
                        }
                    }
                }

                //删除历史数据库
                List<AutoUploadInfo> tasks = getQueryAlling().where("bucketId = ?", bucketId).find(getTClass());
                // Only tasks whose process state is set and is not Waiting have a temp file and
                // invalid items to clean up. Every row is deleted either way.
                if (tasks != null && tasks.size() > 0) {
                    long lastTime = 0;
                    for (AutoUploadInfo info : tasks) {
                        if (info.getmUploadFileProcessState() != null && info.getmUploadFileProcessState() != UploadFileProcessState.Waiting) {
                            UploadFileManager.deleteTempFile(info.getTaskId());
                            info.deleteNotVailItem();
                        }

                        // Posts at most one count-refresh event per 500 ms while deleting. The
                        // first row always posts because lastTime starts at 0.
                        if (lastTime == 0 || System.currentTimeMillis() - lastTime > 500) {
                            lastTime = System.currentTimeMillis();
                            EventBus.getDefault().post(new RefreshAutoCountEvent());
                        }

                        info.delete();
                    }
                }

                if (bean) {
                    // Fills the slots freed by the stopped running tasks. It is skipped when only
                    // waiting or stored tasks were removed.
                    executeNext(true);
                }

                setResult(true, null, 0);
                // The total count changed, so the next getAllTask recounts.
                refreshAllSize = true;
                // Called last, after setResult, as in every path of these subscribe blocks.
                super.call(subscriber);
            }
        }, renvoVexAction);
    }

    public void setRefreshAllSize(boolean refreshAllSize) {
        this.refreshAllSize = refreshAllSize;
    }

    public void exitPauseCurrentTask(RenvoVexAction renvoVexAction) {
        LogUtils.d("pauseAllTask");
        // Cleared on the calling thread, before the request is queued.
        mUploadEnable = false;

        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                try {
                    if (mExecutedTasks != null && mExecutedTasks.size() > 0) {
                        // Pauses each running task, marks it state 3, gives back its transfer slot
                        // and saves it. Then it clears the running list.
                        for (AutoUploadInfo info : mExecutedTasks) {
                            LogUtils.d("pauseTaskAll-->pauseTask : " + info.getName());
                            info.pauseTask();
                            info.setState(3);
                            TransferManager.getInstance().reduceCurrentTaskCount();
                            info.save();
                        }
                        mExecutedTasks.clear();
                    }

                    //状态为3的任务重置为1
                    ContentValues values = new ContentValues();
                    values.put("state", 1);
                    // Turns every state 3 row of the user into state 1, including the rows just
                    // saved above. So a running task paused here ends in state 1, not 3.
                    LitePal.updateAll(getTClass(), values, "state = ? and userId = ?", "3", WorkApp.getUserMe().getUserId());

                    if (mWaitingTasks != null && mWaitingTasks.size() > 0) {
                        //重置等待队列
                        mWaitingTasks.clear();
                    }
                    // Result code 1 on success. The catch block reports -1 with the pause-failed
                    // message.
                    setResult(true, null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(false, MethodUtils.getString(R.string.pause_all_task_fail), -1);
                } finally {
                    // In finally, so the count refresh and the subscriber call happen on both
                    // success and failure.
                    refreshAllSize = true;
                    super.call(subscriber);
                }
            }
        }, renvoVexAction == null ? new RenvoVexAction() {
            @Override
            protected void success(String msg) {
                LogUtils.d("renvoVexAction == null -->暂停自动上传任务(只暂停当前任务,设置状态为stop)成功");
            }

            @Override
            protected void fail(String msg, int code) {
                LogUtils.d("renvoVexAction == null -->暂停自动上传任务(只暂停当前任务,设置状态为stop)失败");
            }
        } : renvoVexAction);
    }

    @Override
    protected void successDeal() {//备份成功刷新列表
        // Called after a backup succeeds. It posts a count-refresh event.
        EventBus.getDefault().post(new RefreshAutoCountEvent());
    }

    @Override
    protected boolean childDealCodeReturn(int code, AutoUploadInfo info) {
        //文件不存在直接移除任务
        if (code == 6004) {
            // Records the code on the task and drops it from the running list. It returns true
            // without calling the base handler, and every other code goes to the base handler.
            LogUtils.d("文件不存在直接移除任务!!!");
            info.setFailCode(code);
            mExecutedTasks.remove(info);
            return true;
        }

        return super.childDealCodeReturn(code, info);
    }

    @Override
    protected String getLogName() {
        return "相册自动备份";
    }

    @Override
    protected void uploadSuccess(boolean isWifiSimpleUpload) {
        super.uploadSuccess(isWifiSimpleUpload);
        // Clears the auto-backup flag in BackUpPhotoHelper when the whole upload finishes.
        BackUpPhotoHelper.getInstance().setAutoBackUp(false);
        // The completion time is stored only when the base passes true.
        if (isWifiSimpleUpload) {
            LogUtils.d("自动备份完成,保存最后一次自动备份时间!!!");
            UploadInfoUtils.getInstance().insertBackupCompleteTime();
        }

        // Sticky, so a list screen that subscribes later still gets the refresh.
        EventBus.getDefault().postSticky(new RefreshAutoUploadFileEvent(true, null));//粘性刷新事件
        EventBus.getDefault().post(new RefreshAutoCountEvent());
    }

    @Override
    protected int requestPermissionCode() {
        // This queue returns 0 as its permission request code.
        return 0;
    }

    @Override
    public long getAllingCount() {
        // With auto backup turned off in the user settings, reports 0 without querying.
        if (!WorkApp.getContext().getUserSetting().isAutoBackXphoto()) {
            return 0;
        }

        return super.getAllingCount();
    }

    @Override
    public FluentQuery getQueryAlling() {
        // Covers rows in states 1, 2, 3, 4 and 7 in the backup buckets. The user id is a bound
        // argument, while the bucket "in" list is put into the SQL text with String.format.
        return LitePal.where(String.format("userId = ? and state in (1 ,2 , 3 , 4 ,7) and bucketId in %s", MethodUtils.getInSqlByList(WorkApp.getContext().getUserSetting().getBackBucketIds())), WorkApp.getUserMe().getUserId());
    }

    @Override
    public List<AutoUploadInfo> getTaskingByPage(PageReq pageReq) {
        // Orders by state, then createTime, then size. pageNo counts from 0: page 2 with size 20
        // skips 40 rows and returns up to 20.
        return LitePal.where(String.format("userId = ? and state in (1 ,2 , 3 , 4,7)" + " and bucketId in %s", MethodUtils.getInSqlByList(WorkApp.getContext().getUserSetting().getBackBucketIds())), WorkApp.getUserMe().getUserId()).order("state asc , createTime asc , size asc").offset(pageReq.getPageNo() * pageReq.getPageSize()).limit(pageReq.getPageSize()).find(getTClass());
    }

    public long getLessCount() {
        // Same filter as getQueryAlling without state 4. The method getFailCount counts state 4
        // alone.
        return LitePal.where(String.format("userId = ? and state in (1 ,2 , 3, 7)" + " and bucketId in %s", MethodUtils.getInSqlByList(WorkApp.getContext().getUserSetting().getBackBucketIds())), WorkApp.getUserMe().getUserId()).count(getTClass());
    }

    public long getFailCount() {
        // Failed rows are state 4, matching the rows that retryFailUpdateDb requeues.
        return LitePal.where(String.format("userId = ? and state = 4 and bucketId in %s", MethodUtils.getInSqlByList(WorkApp.getContext().getUserSetting().getBackBucketIds())), WorkApp.getUserMe().getUserId()).count(getTClass());
    }

    @Override
    protected void retryFailUpdateDb() {
        ContentValues values = new ContentValues();
        values.put("state", 2);//等待运行
        // Moves every failed row of the user back to waiting, in all buckets.
        LitePal.updateAll(getTClass(), values, "state in (4) and userId = ?", WorkApp.getUserMe().getUserId());//开启手工重试的任务
    }

    @Override
    protected void startAllUpdateDb(boolean isUserStart) {
        StringBuffer stringBuffer = new StringBuffer("update ");
        // Builds "update <table> set state = 2 where state in (3,7,4) and userId = ?" for a user
        // start, and "in (3,4)" otherwise. So rows in state 7 stay paused unless the user starts
        // them.
        stringBuffer.append(getTableName()).append(" set state = ").append(2).append(" where state in (").append(3).append(",");
        //用户手动开始时也包含手动暂停的任务
        if (isUserStart) {
            stringBuffer.append(7).append(",");
        }
        stringBuffer.append(4).append(")").append(" and ").append("userId").append(" = ? ");
        LitePal.getDatabase().execSQL(stringBuffer.toString(), new Object[]{WorkApp.getUserMe().getUserId()});
    }

    @Override
    protected void pauseAllUpdateDb(boolean isClickPause) {
        ContentValues stopValues = new ContentValues();
        // Only rows in state 1 or 2 change: they become 7 for a click pause, or 3 for any other
        // pause, which lets startAllUpdateDb treat the two kinds differently.
        stopValues.put("state", isClickPause ? 7 : 3);
        LitePal.updateAll(getTClass(), stopValues, "state in (1,2) and userId = ?", WorkApp.getUserMe().getUserId());
    }

    @Override
    public List<AutoUploadInfo> getTaskByState(Object[] states) {
        // Turns the given states into an "in" list, limits to the backup buckets and returns
        // oldest first.
        return LitePal.where(String.format("userId = ? and state in %s and bucketId in %s", MethodUtils.getInSql(states), MethodUtils.getInSqlByList(WorkApp.getContext().getUserSetting().getBackBucketIds())), WorkApp.getUserMe().getUserId()).order("createTime asc").find(getTClass());
    }

    @Override
    public boolean isShowAllStart() {
        // True when rows in states 3, 4 and 7 are at least as many as rows in states 1 and 2. For
        // example, 0 vs 0 gives true, and 5 vs 6 gives false.
        return LitePal.where(String.format("userId = ? and state in (3 ,4, 7)" + " and bucketId in %s", MethodUtils.getInSqlByList(WorkApp.getContext().getUserSetting().getBackBucketIds())), WorkApp.getUserMe().getUserId()).count(getTClass()) >= LitePal.where(String.format("userId = ? and state in (1 ,2)" + " and bucketId in %s", MethodUtils.getInSqlByList(WorkApp.getContext().getUserSetting().getBackBucketIds())), WorkApp.getUserMe().getUserId()).count(getTClass());
    }

    public void enqueue(List<LocalFileInfo> localFileInfos, String uploadId, RenvoVexAction renvoVexAction) {
        // The pool is created on first use, because subscribeOn below needs it.
        if (fixedThreadPool == null) {
            initThreadPool();
        }

        Observable.create(new RenvoVexSubscribe() {//开辟子线程执行
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                // Set at the start of the worker, so uploads are enabled again after
                // exitPauseCurrentTask cleared the flag.
                mUploadEnable = true;

                //删除非法任务
                List<AutoUploadInfo> infos = LitePal.where("userId = ?", WorkApp.getVspUserMe().getUserId()).find(getTClass());
                // Checks every existing row of the user, in any state, before the new rows are
                // added.
                if (infos != null && infos.size() > 0) {
                    for (AutoUploadInfo info : infos) {
                        //源文件已删除、目录为空或不在备份目录中的任务删除
                        if (!new File(info.getLocalPath()).exists() || info.getBucketId() == null || !BucketBeanHelper.getInstance().findBakBucketIds().contains(info.getBucketId())) {
                            LogUtils.d("已存在的自动备份任务源文件已删除或目录为空或不在备份目录中a:" + info.getLocalPath());
                            info.delete();
                        }
                    }
                }

                // Even with nothing to add, the purge above has already run. It reports success
                // with code 1.
                if (localFileInfos == null || localFileInfos.size() == 0) {
                    LogUtils.d("队列长度为0!!!");
                    setResult(true, "", 1);
                    super.call(subscriber);
                    return;
                }

                // One createTime for the whole batch, so within a batch getWait's order falls back
                // to size.
                long createTime = System.currentTimeMillis();
                long lastTime = 0;
                for (LocalFileInfo localFileInfo : localFileInfos) {
                    AutoUploadInfo autoUploadInfo = getT();

                    autoUploadInfo.setUploadId(uploadId);
                    autoUploadInfo.setUserId(WorkApp.getUserMe().getUserId());
                    autoUploadInfo.setCreateTime(createTime);
                    autoUploadInfo.setFile(localFileInfo.isFile());
                    autoUploadInfo.setType(localFileInfo.getType());
                    autoUploadInfo.setFileType(localFileInfo.getFileType());
                    autoUploadInfo.setLocalPath(localFileInfo.getLocalPath());
                    autoUploadInfo.setLocalThumbPath(localFileInfo.getLocalThumbPath());
                    autoUploadInfo.setBucketId(localFileInfo.getBucketId());
                    // getTaskId is read after the path and bucket fields above are set.
                    autoUploadInfo.setResHash(P2pUtil.getResHash(autoUploadInfo.getTaskId(), false));

                    String localThumbPath = UploadInfoUtils.getNewAutoUploadName(localFileInfo.getName(), localFileInfo.getLocalPath());
                    // A null name skips the file without saving a row.
                    if (localThumbPath == null) {
                        continue;
                    }

                    if (!new File(localFileInfo.getLocalPath()).exists()) {//没有文件删除(同时删除以前的记录)
                        LogUtils.d("文件不存在(同时删除以前的记录):" + localFileInfo.getLocalPath());
                        // Also removes older rows of the same user and path, so no stale task
                        // remains for the file.
                        LitePal.deleteAll(getTClass(), "userId = ? and localPath = ?", WorkApp.getVspUserMe().getUserId(), localFileInfo.getLocalPath());
                        continue;
                    }

                    autoUploadInfo.setName(localThumbPath);
                    autoUploadInfo.setUpdateTime(localFileInfo.getCreateTime());
                    autoUploadInfo.setSize(localFileInfo.getSize());
                    // Each row is saved one at a time, with the throttled count refresh below.
                    autoUploadInfo.save();

                    // At most one count event per 500 ms; the first file always posts.
                    if (System.currentTimeMillis() - lastTime > 500 || lastTime == 0) {
                        lastTime = System.currentTimeMillis();
                        EventBus.getDefault().post(new RefreshAutoCountEvent());
                    }
                }

                // Goes ahead unless Wap transfer is not allowed, Wi-Fi-only backup is on and the
                // network status is 1. The else branch logs status 1 as a Wap network.
                if (BaseSupportFragment.canWapTran || !WorkApp.getContext().getUserSetting().isWifiAutoBackup() || MethodUtils.getCurNetworkStatus(WorkApp.workApp) != 1) {
                    // Starts the queue only if BackUpPhotoHelper allows auto backup. Otherwise
                    // end(false) stops it, and the saved rows stay in the database.
                    if (BackUpPhotoHelper.getInstance().canAutoBackUp()) {
                        LogUtils.d("自动备份任务添加完成,并且开始执行任务!!!");
                        executeNext(false, false);
                    } else {
                        LogUtils.d("自动备份条件不满足,暂停所有任务先!!!");
                        end(false);
                    }

                    EventBus.getDefault().post(new RefreshAutoCountEvent());
                    EventBus.getDefault().post(new RefreshMenuEvent());
                    refreshAllSize = true;

                    setResult(true, "", 1);
                    super.call(subscriber);
                } else {
                    LogUtils.d("添加上传队列时当前是Wap网络,提示用户!!!");
                    WapConnectEvent wapConnectEvent = new WapConnectEvent();
                    wapConnectEvent = getWapConnectEvent(wapConnectEvent);
                    // Posted sticky so the prompt reaches a screen that registers later. The saved
                    // rows are not started here.
                    EventBus.getDefault().postSticky(wapConnectEvent);
                    setResult(true, "", 1);
                    super.call(subscriber);
                }
            }
        }).subscribeOn(Schedulers.from(fixedThreadPool)).onTerminateDetach().subscribe(renvoVexAction);
    }

    public AutoUploadInfo getTopInfo() {
        // When nothing is running, returns the newest row in the backup buckets, with smaller size
        // first among equal times. It returns null when there are none.
        if (mExecutedTasks == null || mExecutedTasks.size() == 0) {
            List<AutoUploadInfo> allUploadInfos = LitePal.where(String.format("userId = ? and bucketId in %s", MethodUtils.getInSqlByList(WorkApp.getContext().getUserSetting().getBackBucketIds())), WorkApp.getUserMe().getUserId()).order("createTime desc,size asc").find(getTClass());
            if (allUploadInfos.size() > 0) {
                return allUploadInfos.get(0);
            }

            return null;
        } else {
            // Otherwise returns the first task in the running list.
            return mExecutedTasks.get(0);
        }
    }
}
