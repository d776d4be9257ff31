/*
 * Keeps a per-user download queue for cloud files, stored as DownloadInfo rows through LitePal and
 * mirrored in memory as lists of executing and waiting tasks. enqueue and the start, pause, retry,
 * clear and delete methods run their work on a fixed-size thread pool through RxJava, change row
 * states, and then call executeNext. executeNext first lets TransferManager take over, otherwise
 * refills the waiting list from the database and starts tasks until MAX_Download are executing.
 * Each started task goes through downloadFile, whose library callbacks reach mDownloadListener;
 * its onFinished releases the TransferManager count and calls executeNext again, so each
 * completion pulls in the next task. Screens learn of changes through EventBus events.
 */
package com.brilavia.wallet.manager.download;

import android.content.ContentValues;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.base.logManager.LogApi;
import com.brilavia.base.model.PageReq;
import com.brilavia.config.FileConstants;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.PhoneNoEnoughEvent;
import com.brilavia.wallet.event.cloud.RefreshDownloadFileEvent;
import com.brilavia.wallet.event.cloud.RefreshFileEvent;
import com.brilavia.wallet.event.cloud.RefreshMenuEvent;
import com.brilavia.wallet.event.cloud.RefreshRecentFileEvent;
import com.brilavia.wallet.event.cloud.WapConnectEvent;
import com.brilavia.wallet.manager.TransferManager;
import com.brilavia.wallet.manager.cloud.RenvoVexAction;
import com.brilavia.wallet.manager.cloud.RenvoVexSubscribe;
import com.brilavia.wallet.mvp.model.db.CompleteFileModel;
import com.brilavia.wallet.mvp.model.db.DownloadInfo;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.db.RecentFileInfo;
import com.brilavia.wallet.utils.CMConvertUtils;
import com.brilavia.wallet.utils.CMPhoneUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.cloud.DownloadUtils;
import com.brilavia.wallet.utils.media.CMImageUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import io.renvovex.manager.download.DownloadFileListener;
import io.renvovex.manager.download.DownloadFileManager;
import io.renvovex.manager.download.DownloadFileProcessState;
import io.renvovex.tools.P2pUtil;
import io.renvovex.va.DBInferface;
import io.renvovex.va.enums.TaskState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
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

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * Process-wide singleton built by getInstance. States used by the code: 2 when queued, 1 while
 * running, 5 on success, 4 on error, 7 on a user pause, and 3 when tasks are stopped any other
 * way.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";

    /**
     * Tasks handed to downloadFile and not yet finished; executeNext keeps its size below
     * MAX_Download. A CopyOnWriteArrayList lets deleteTask remove entries while iterating, because
     * the loop walks a snapshot and never throws ConcurrentModificationException.
     */
    private List<DownloadInfo> mExecutedTasks = new CopyOnWriteArrayList<>();
    /**
     * Queued tasks in start order. executeNext refills it from the database only when it is empty,
     * and startInfo appends to it directly.
     */
    private List<DownloadInfo> mWaitingTasks = new CopyOnWriteArrayList<>();
    /**
     * Newest first, since entries are inserted at index 0.
     */
    private List<DownloadInfo> mSuccessTasks = new CopyOnWriteArrayList<>();
    private List<DownloadInfo> mErrorTasks = new CopyOnWriteArrayList<>();
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static DownloadManager instance;
    /**
     * Used both as the pool's thread count and as the executing limit. The pool reads it only when
     * it is created, so calling setMAX_Download after that changes the limit in executeNext but
     * not the number of threads.
     */
    private static int MAX_Download = 3;

    public static void setMAX_Download(int max_Download) {
        MAX_Download = max_Download;
    }

    /**
     * Gate checked by executeNext. enqueue, startInfo, startAllTask and retryFail set it true;
     * end, pauseAllTask and clearAlling set it false.
     */
    public static boolean mDownloadEnable = false;
    /**
     * Created lazily by initThreadPool on the first enqueue or newRequest. release shuts it down
     * and nulls it, so the next request builds a fresh pool.
     */
    private ExecutorService fixedThreadPool = null;

    /**
     * On first creation in a process, every row left in state 1 or 2 (for all users) is turned
     * into state 3, so nothing appears running or queued until it is started again.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                    LogUtils.d("重启APP重置下载数据!!!");
                    LitePal.getDatabase().execSQL("update DownloadInfo set state = 3 where state in (1 ,2)");
                }
            }
        }
        return instance;
    }

    /**
     * Core and maximum size are equal and the queue is an unbounded LinkedBlockingQueue, so extra
     * jobs wait in line instead of being rejected. Core threads ignore the keep-alive value unless
     * allowCoreThreadTimeOut is enabled.
     */
    private void initThreadPool() {
        fixedThreadPool = new ThreadPoolExecutor(MAX_Download, MAX_Download, 60, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

    }

    private DownloadManager() {
    }

    /**
     * Turns the given files into queued DownloadInfo rows on the pool, then checks free space and
     * the network type before starting anything. The observable ignores both its results and its
     * errors, so a failure inside the job is dropped silently.
     */
    public  void enqueue(final List<ListFileItem> tasks) {
        if (fixedThreadPool == null) {
            initThreadPool();
        }
        rx.Observable.create(new rx.Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The gate is opened before the empty check, so even a null or empty list enables
                // the queue.
                mDownloadEnable = true;
                if (tasks == null || tasks.size() == 0) {
                    return;
                }
                // One timestamp is shared by the whole batch, so its rows sort together by
                // createTime in executeNext.
                long currentTimeMillis = System.currentTimeMillis();
                // Starts at zero and grows by 1.5 times the size of each file that still has to be
                // downloaded.
                long neccessarySpace = 1024 * 1024 * (long) 0;
                for (ListFileItem fileinfo : tasks) {
                    boolean flag = false;
                    DownloadInfo downloadInfo = null;
                    // A row already in state 0 to 2, or in state 5, is left alone. A row in any
                    // other state (3, 4, 7) is reused with flag set, which keeps its identity
                    // fields and stored local path and refreshes only times, thumbnail and state.
                    if ((downloadInfo = isExistDownloadQueue(fileinfo.getFileID())) != null) {
                        if (downloadInfo.getState() <= 2 || downloadInfo.getState() == 5) {
                            LogUtils.d("文件已在下载队列或者已经完成,不进行操作!!!");
                            continue;
                        } else {
                            LogUtils.d("文件已在下载队列并且状态未启动,更新状态重新激活下载状态!!!");
                            flag = true;
                        }
                    } else {
                        downloadInfo = new DownloadInfo();
                    }
                    downloadInfo.setCreateTime(currentTimeMillis);
                    downloadInfo.setUpdateTime(fileinfo.getUpdateTime());
                    if (!flag) {
                        downloadInfo.setFile(true);
                        downloadInfo.setFileId(fileinfo.getFileId());
                        downloadInfo.setFileType(fileinfo.getFileType());
                        downloadInfo.setHeader(false);
                        downloadInfo.setName(fileinfo.getName());
                        downloadInfo.setParentId(fileinfo.getParentNodeID());
                        downloadInfo.setSize(fileinfo.getSize());
                        downloadInfo.setType(fileinfo.getType());
                        downloadInfo.setUserId(WorkApp.getUserMe().getUserId());
                        downloadInfo.setHeader(false);
                        downloadInfo.setFileInfo(fileinfo);
                    }
                    // With no thumbnail on the passed item, falls back to the stored ListFileItem
                    // row of the current user for the same file id.
                    if (StringUtils.isEmptyOrNull(fileinfo.getLocalThumbPath())) {
                        List<ListFileItem> listFileItems = LitePal.where("vistorId = ? and fileID = ?", WorkApp
                                .getUserMe().getUserId(), fileinfo
                                .getFileID()).find(ListFileItem.class);
                        if (listFileItems != null && listFileItems.size() > 0) {
                            downloadInfo.setLocalThumbPath(listFileItems.get(0).getLocalThumbPath());
                        }
                    } else {
                        downloadInfo.setLocalThumbPath(fileinfo.getLocalThumbPath());
                    }
                    // A file that is already downloaded and has a local path is recorded as a
                    // success at once: it goes to the completed table, the item is saved, and no
                    // space is reserved for it.
                    if (!StringUtils.isEmptyOrNull(fileinfo.getLocalPath()) && fileinfo.isDownload()) {
                        downloadInfo.setState(5);
                        downloadInfo.setLocalPath(fileinfo.getLocalPath());
                        downloadInfo.setCreateTime(currentTimeMillis);
                        mSuccessTasks.add(0, downloadInfo);
                        fileinfo.setIsDownload(true);
                        downloadSuccessSetData(downloadInfo);
                        fileinfo.setDownloadSuccessTime(currentTimeMillis);
                        fileinfo.save();
                    } else {
                        // Every other file is queued as state 2. New rows get a path derived from
                        // the file name, while revived rows keep the path stored earlier.
                        downloadInfo.setState(2);
                        if (!flag) {
                            downloadInfo.setLocalPath(DownloadUtils.getDownloadPathByName(fileinfo.getName()));
                        }
                        // Example: files of 100 MB and 40 MB add 150 MB and 60 MB, so 210 MB of
                        // free space is required.
                        neccessarySpace += (long) ((double) downloadInfo.getSize() * 1.5d);
                        downloadInfo.save();
                    }
                }
                // On shortage a sticky event is posted and the method returns before executeNext.
                // The rows already saved in state 2 stay queued and a later executeNext picks them
                // up.
                if (neccessarySpace >= CMPhoneUtils.getFreeSpace(FileConstants.ABSOLUTE_SDPATH)) {
                    LogUtils.d("手机存储空间不足!");
                    EventBus.getDefault().postSticky(new PhoneNoEnoughEvent());
                    return;
                }
                // A network status of 1 with canWapTran off posts a sticky WapConnectEvent marked
                // as a download and stops here; the queued rows again wait for a later
                // executeNext.
                if (MethodUtils.getCurNetworkStatus(WorkApp.workApp) == 1 && !BaseSupportFragment
                        .canWapTran) {
                    LogUtils.d("添加下载队列时当前是Wap网络,提示用户!!!");
                    WapConnectEvent wapConnectEvent = new WapConnectEvent();
                    wapConnectEvent.isDownload = true;
                    EventBus.getDefault().postSticky(wapConnectEvent);
                    return;
                }
                executeNext();
                EventBus.getDefault().post(new RefreshMenuEvent());
            }
        }).subscribeOn(Schedulers.from(fixedThreadPool)).onTerminateDetach().subscribe(Actions.empty(), Actions.empty());
    }

    /**
     * Only its write lock is used, in executeNext, to cover the checks and list moves there;
     * executeNext is also synchronized.
     */
    private ReadWriteLock rwlock = new ReentrantReadWriteLock();

    /**
     * Queues the start of one task on the pool and posts a refresh event straight away. The
     * library download itself is asynchronous, and its outcome arrives through the callbacks below
     * and then mDownloadListener.
     */
    private void downloadFile(final DownloadInfo info) {

        newRequest(subscriber -> {
            final ListFileItem fileInfo = info.getFileInfo();
            // Without a ListFileItem the task is failed with code 6004 and finished, so its slot
            // is released and the next task is started.
            if (fileInfo == null) {
                LogUtils.i("未找到对应的FileInfo,继续下一个下载任务");
                if (mDownloadListener != null) {
                    mDownloadListener.onError(info, MethodUtils.getString(R.string.file_is_not_found), 6004);
                    mDownloadListener.onFinished(info);
                }
                return;
            }
            // 文件大小为0直接本地生成文件
            if (fileInfo.getFileSize() == 0) {
                // A file of size zero is never fetched: the parent folders and an empty file are
                // created locally and reported as a success. An IOException becomes an error with
                // code 1017. Either way onFinished runs.
                try {
                    File file = new File(info.getLocalPath());
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    mDownloadListener.onSuccess(info, MethodUtils.getString(R.string.download_complete));
                    mDownloadListener.onFinished(info);
                } catch (IOException e) {
                    e.printStackTrace();
                    mDownloadListener.onError(info, MethodUtils.getString(R.string.create_file_fail), 1017);
                    mDownloadListener.onFinished(info);
                }
            } else {
                // onStarted sets state 1 and forces a save before the library call starts.
                mDownloadListener.onWaiting(info);

                mDownloadListener.onStarted(info);
                fileInfo.downloadFile(new DownloadFileListener() {
                    @Override
                    public void onProcessStateChange(DownloadFileProcessState state, String msg) {
                        LogUtils.d(String.format("下载状态改变 %s %s", state.toString(), msg));
                        // Complete, Transmission and Waiting are only logged. Every other process
                        // state goes to onStateChange, which stores it, sets state 1 and forces a
                        // save.
                        switch (state) {
                            case Complete:
                                break;
                            case Transmission:
                                break;
                            case Waiting:
                                break;
                            default:
                                mDownloadListener.onStateChange(info, state);
                                break;
                        }
                    }

                    @Override
                    public void onTaskStateChange(TaskState state, String msg, int code) {
                        // Task state is saved only when it changes, not on every callback.
                        if (info.getTaskState() != state) {
                            info.setTaskState(state);
                            info.save();
                        }
                        switch (state) {
                            // Abnormal ends the task as an error and Over as a success, where msg
                            // carries the final local path. Both then call onFinished, which moves
                            // the queue on, and reset the file's task.
                            case Abnormal://失败
                                LogUtils.d("Failure");
                                mDownloadListener.onError(info, msg, code);
                                mDownloadListener.onFinished(info);
                                fileInfo.resetTask();
                                break;
                            case Over://完成
                                LogUtils.d("Complete");
                                info.setLocalPath(msg);
                                mDownloadListener.onSuccess(info, msg);
                                mDownloadListener.onFinished(info);
                                fileInfo.resetTask();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onProgressChange(float progress, int rate) {
                        LogUtils.d(String.format("下载 %s ，速度：%sb/s 已下载 %s", "" + progress, "" + rate, info.getProgress()));
                        // The reported progress is added to the stored value as an increment: a
                        // stored 0.30 plus a reported 0.05 gives 0.35.
                        info.setProgress(info.getProgress() + progress);
                        info.setSpeed(CMConvertUtils.speed(rate));
                        // onLoading then decides whether this update is saved now or held back by
                        // the 500 ms throttle in refreshDatabase.
                        info.setmDownloadFileProcessState(DownloadFileProcessState.Transmission);
                        mDownloadListener.onLoading(info, info.getProgress());
                    }

                    @Override
                    public void saveInfo(long elapsedTime) {
                        // Saves the elapsed time the library reports so it is kept with the row.
                        info.setElaspedTime(elapsedTime);
                        info.save();
                    }
                }, info.getLocalPath(), info.getTaskId(), info);
            }

        });
        EventBus.getDefault().post(new RefreshDownloadFileEvent(true, info));
    }

    /**
     * One listener shared by every task. It turns download callbacks into state changes, list
     * removals, database writes and events, and onFinished is the step that keeps the queue
     * moving.
     */
    DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onWaiting(DownloadInfo downloadInfo) {
            LogUtils.d(downloadInfo.getName() + ":onWait");
        }

        @Override
        public void onStarted(DownloadInfo downloadInfo) {
            LogUtils.d(downloadInfo.getName() + ":start");
            // State 1 plus a forced refresh ensures the row is marked as running before any
            // progress arrives.
            downloadInfo.setState(1);
            EventBus.getDefault().post(new RefreshDownloadFileEvent(true, downloadInfo));
            refreshDatabase(downloadInfo, true);

        }

        @Override
        public void onLoading(DownloadInfo downloadInfo, double finished) {
            // Only the first switch into Transmission forces a save. Later progress calls use the
            // throttled path, so a task writes to the database at most about once every 500 ms.
            downloadInfo.setState(1);
            if (downloadInfo.getmDownloadFileProcessState() != DownloadFileProcessState.Transmission) {
                downloadInfo.setMDownloadFileProcessState(DownloadFileProcessState.Transmission);
                refreshDatabase(downloadInfo, true);
            } else {
                refreshDatabase(downloadInfo, false);
            }
        }

        @Override
        public void onSuccess(DownloadInfo downloadInfo, String downloadPath) {
            LogUtils.d(downloadInfo.getName() + ":onSuccess-->" + downloadPath);
            try {
                moveToSuccess(downloadInfo);
                ListFileItem fileInfo = downloadInfo.getFileInfo();

                LogUtils.d("fileinfo is null ?" + (fileInfo == null));

                if (fileInfo != null) {
                    fileInfo.setLocalPath(downloadInfo.getLocalPath());
                    String temp;
                    // For type 1 items whose thumbType is not "ARD", the thumbnail path comes from
                    // CMImageUtils using the downloaded file; otherwise the task's stored
                    // thumbnail is kept.
                    if (fileInfo.getType() == 1 && !"ARD".equals(fileInfo.getThumbType())) {
                        //如果成功下载,检测本地缩略图文件是否存在,替换不存在对象的内存
                        temp = CMImageUtils.successGetThumb(fileInfo.getLocalThumbPath(), fileInfo.getLocalPath());
                    } else {
                        temp = downloadInfo.getLocalThumbPath();
                    }
                    StringBuffer sb = new StringBuffer();
                    sb.append("update ListFileItem ");
                    sb.append(" set localPath = ? , localThumbPath = ? , isDownload = ? ");
                    sb.append(" where vistorId = ? and fileID = ?");
                    LitePal.getDatabase().execSQL(sb.toString(), new Object[]{downloadInfo.getLocalPath(), temp,
                            1, WorkApp.getUserMe()
                            .getUserId(), fileInfo
                            .getFileID()});
                    downloadInfo.setLocalThumbPath(temp);
                }

                downloadInfo.setState(5);
                MethodUtils.notifyMedia(WorkApp.workApp, downloadInfo.getLocalPath());
                EventBus.getDefault().post(new RefreshDownloadFileEvent(true, downloadInfo));
            } catch (Exception e) {
                LogUtils.e(e != null ? e.getMessage() : "DownloadListener onsuccss excepetion");
                onError(downloadInfo, "DownloadListener onsuccss excepetion", -1);
            }
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String error, int code) {
            LogUtils.e(downloadInfo.getName() + ":onError-->" + error);
            LogApi logApi = new LogApi();
            logApi.uploadLog(TAG, "fileName:" + downloadInfo.getName() +
                    "\n resHash:" + P2pUtil.getResHash(downloadInfo.getFileId(), false) +
                    "\n fileSize:" + downloadInfo.getSize() +
                    "\n downloadPath:" + downloadInfo.getLocalPath() + "\n" + "code:" + code + " msg:" + error, 1);
            if (code == 1020) {
                //任务错误,直接移除
                LogUtils.d("任务错误,直接移除!!!");
                mExecutedTasks.remove(downloadInfo);
            } else {
                code = CMPhoneUtils.getFreeSpace(FileConstants.ABSOLUTE_SDPATH) < 10 * 1024 * 1024 ? 6008 : code;
                downloadInfo.setState(4);
                downloadInfo.setFailCode(code);
                mExecutedTasks.remove(downloadInfo);
            }
            EventBus.getDefault().post(new RefreshDownloadFileEvent(true, true, downloadInfo));
        }

        @Override
        public void onStateChange(DownloadInfo downloadInfo, DownloadFileProcessState state) {
            LogUtils.d(downloadInfo.getName() + ":" + state.name());
            downloadInfo.setMDownloadFileProcessState(state);
            downloadInfo.setState(1);
            refreshDatabase(downloadInfo, true);
            LogUtils.d("send Notify 广播!!!" + state);
            EventBus.getDefault().post(new RefreshDownloadFileEvent(true, true, downloadInfo));
        }

        @Override
        public void onLocalFail(DownloadInfo downloadInfo, String errorDesc) {
            LogUtils.e(downloadInfo.getName() + ":onError-->" + errorDesc);
            downloadInfo.setState(4);
            mExecutedTasks.remove(downloadInfo);
            EventBus.getDefault().post(new RefreshDownloadFileEvent(true, downloadInfo));
        }

        @Override
        public void onFinished(DownloadInfo downloadInfo) {
            LogUtils.d(downloadInfo.getName() + ":onFinished");
            refreshDatabase(downloadInfo, true);
            TransferManager.getInstance().reduceCurrentTaskCount();
            executeNext();
        }
    };

    /**
     * Maps a task id to the time of its last refresh that was not skipped; the synchronized map
     * keeps concurrent refreshes from corrupting it.
     */
    Map<String, Long> lastMaps = Collections.synchronizedMap(new HashMap<>());

    /**
     * Throttled save. A call without force is skipped if the task has never been refreshed or was
     * refreshed under 500 ms ago. Example: forced at t=1000, an unforced call at 1300 is skipped,
     * and one at 1600 posts an event and saves. Forced calls always save but post no event.
     */
    private void refreshDatabase(DownloadInfo downloadInfo, boolean force) {
        try {
            long last = lastMaps.containsKey(downloadInfo.getTaskId()) ? lastMaps.get(downloadInfo.getTaskId()) : 0;
            if ((System.currentTimeMillis() - last < 500 || last == 0) && !force) {
                return;
            }
            if (!force) {
                EventBus.getDefault().post(new RefreshDownloadFileEvent(false, downloadInfo));
            }
            last = System.currentTimeMillis();
            lastMaps.put(downloadInfo.getTaskId(), last);
            // For unfinished tasks the thumbnail path is copied from the stored row, so a value
            // set elsewhere is not overwritten with an older one.
            List<DownloadInfo> downloadInfos = LitePal.where("userId = ? and fileId = ?", WorkApp.getUserMe()
                    .getUserId(), downloadInfo.getFileId()).find(DownloadInfo.class);
            if (downloadInfo.getState() != 5 && downloadInfos != null && downloadInfos.size() > 0) {
                downloadInfo.setLocalThumbPath(downloadInfos.get(0).getLocalThumbPath());
            }
            // A finished task leaves the DownloadInfo table: its completion data is written first
            // and its row is deleted.
            if (downloadInfo.getState() == 5) {
                //如果下载已完成删除数据库信息
                downloadSuccessSetData(downloadInfo);
                downloadInfo.delete();
            } else {
                downloadInfo.save();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogApi logApi = new LogApi();
            logApi.uploadLog(TAG, "刷新数据库信息异常:" + e.getMessage(), 1);
        }


    }

    /**
     * Default entry point: TransferManager is given the chance to schedule first.
     */
    public synchronized void executeNext() {
        executeNext(false);
    }

    /**
     * When isManagerTo is false and TransferManager.executeNext(true, 1) returns true, that
     * manager has taken over and nothing is done here. Passing true skips that check.
     */
    public synchronized void executeNext(boolean isManagerTo) {
        if (!isManagerTo) {
            if (TransferManager.getInstance().executeNext(true, 1)) {
                LogUtils.d("执行任务交由整体管理类处理了!!!");
                return;
            }
        }
        // The write lock is held through the checks and list moves, and every path below unlocks
        // it before returning or rethrowing.
        rwlock.writeLock().lock();
        // With the gate closed, an automatic pause is queued, which marks running and queued rows
        // as state 3.
        if (!mDownloadEnable) {
            LogUtils.i("返回-->下载操作未开启或Va注册失败,暂停所有任务");
            pauseAllTask(null, false);
            rwlock.writeLock().unlock();
            return;
        }
        // Already at the limit: the next onFinished will call back in.
        if (mExecutedTasks.size() >= MAX_Download) {
            LogUtils.d("返回-->正在下载列表超过上限,等待正在下载任务结束!!!");
            rwlock.writeLock().unlock();
            return;
        }
        try {
        // The waiting list is refilled only when it is empty: up to 50 state-2 rows of the current
        // user, oldest first, smaller files first on a tie. contains relies on DownloadInfo.equals
        // to skip tasks already present.
        if (mWaitingTasks.size() == 0) {
            LogUtils.d("等待队列为空,查询数据库是否还存在等待下载数据!!!");
            List<DownloadInfo> waiting = LitePal.where("userId = ? and state = 2 ", WorkApp.getUserMe().getUserId())
                    .order("createTime asc , size asc").limit(50).find(DownloadInfo.class);
            if (waiting != null && waiting.size() > 0) {
                for (DownloadInfo downloadInfo : waiting) {
                    //防止添加重复队列数据
                    if (!mWaitingTasks.contains(downloadInfo) && !mExecutedTasks.contains(downloadInfo)) {
                        mWaitingTasks.add(downloadInfo);
                    }
                }
            }
        }
        } catch (RuntimeException e) {
            rwlock.writeLock().unlock();
            throw e;
        }

        // start up next task.
        if (mWaitingTasks != null && mWaitingTasks.size() != 0) {
            EventBus.getDefault().post(new RefreshFileEvent());
            EventBus.getDefault().post(new RefreshRecentFileEvent());
            LogUtils.d("继续下一条下载任务!!!");
            DownloadInfo downloadInfo = moveTo(mWaitingTasks, mExecutedTasks, false);
            TransferManager.getInstance().addCurrentTaskCount();
            downloadFile(downloadInfo);
            rwlock.writeLock().unlock();
            if (mExecutedTasks.size() < MAX_Download) {
                executeNext();
            }
        } else {
            LogUtils.d("数据库中未查到等待下载任务,下载任务结束!!!");
            // Nothing waiting and nothing executing means the queue has drained, so end closes the
            // gate and clears the lists.
            if (mExecutedTasks.size() == 0) {
                end(true);
            }
            rwlock.writeLock().unlock();
        }
    }

    /**
     * Moves the head of from into to. On an empty source it ends the queue unless isError is set
     * and returns a new, unsaved DownloadInfo.
     */
    private DownloadInfo moveTo(List<DownloadInfo> from, List<DownloadInfo> to, boolean isError) {
        if (from.size() == 0) {
            LogUtils.e("避免数组越界,终止下载");
            if (!isError) {
                end(true);
            }
            return new DownloadInfo();
        }

        DownloadInfo obj = from.get(0);
        to.add(obj);
        from.remove(0);
        return obj;

    }

    /**
     * Removes the task from the executing list only; a null argument is ignored.
     */
    private void moveToSuccess(DownloadInfo obj) {
        if (obj == null) {
            return;
        }
        if (mExecutedTasks.contains(obj)) {
            mExecutedTasks.remove(obj);
        }
    }

    /**
     * 下载所有任务已完成
     */
    protected void end(boolean state) {
        // Closing the gate first stops executeNext from starting more work. Executing tasks are
        // paused and saved as state 3, waiting ones saved as state 3, and then several refresh
        // events are posted, the sticky one carrying a null task.
        mDownloadEnable = false;
        if (mExecutedTasks != null && mExecutedTasks.size() > 0) {
            for (DownloadInfo downloadInfo : mExecutedTasks) {
                downloadInfo.pauseDownload();
                downloadInfo.setState(3);
                downloadInfo.save();
            }
            mExecutedTasks.clear();
        }
        if (mWaitingTasks != null && mWaitingTasks.size() > 0) {
            for (DownloadInfo downloadInfo : mWaitingTasks) {
                downloadInfo.setState(3);
                downloadInfo.save();
            }
            mWaitingTasks.clear();
        }

        EventBus.getDefault().postSticky(new RefreshDownloadFileEvent(true, null));
        EventBus.getDefault().post(new RefreshMenuEvent());
        EventBus.getDefault().post(new RefreshFileEvent());
        EventBus.getDefault().post(new RefreshRecentFileEvent());
        clear();
    }

    /**
     * Clears all four lists, including the success list that end itself does not touch.
     */
    private void clear() {
        LogUtils.i("clear");
        if (mExecutedTasks != null) {
            mExecutedTasks.clear();
        }
        if (mWaitingTasks != null) {
            mWaitingTasks.clear();
        }
        if (mSuccessTasks != null) {
            mSuccessTasks.clear();
        }
        if (mErrorTasks != null) {
            mErrorTasks.clear();
        }
    }

    /**
     * Acts only when state is 5. If the local file exists the item is recorded as completed
     * without saving a DownloadInfo row; otherwise a row is saved in state 3 with a path derived
     * from the file name. Any other state value does nothing.
     */
    public void insertDownload(ListFileItem file, int state) {
        if (file == null) {
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setCreateTime(System.currentTimeMillis());
        downloadInfo.setFile(true);
        downloadInfo.setFileId(file.getFileId());
        downloadInfo.setFileType(file.getFileType());
        downloadInfo.setHeader(false);
        downloadInfo.setName(file.getName());
        downloadInfo.setParentId(file.getParentNodeID());
        downloadInfo.setSize(file.getSize());
        downloadInfo.setType(file.getType());
        downloadInfo.setUpdateTime(file.getUpdateTime());
        downloadInfo.setUserId(WorkApp.getUserMe().getUserId());
        downloadInfo.setIsHeader(false);
        downloadInfo.setFileInfo(file);
        downloadInfo.setLocalThumbPath(file.getLocalThumbPath());
        if (state == 5) {
            if (!StringUtils.isEmptyOrNull(file.getLocalPath()) && new java.io.File(file.getLocalPath()).exists()) {
                downloadInfo.setState(5);
                downloadInfo.setLocalPath(file.getLocalPath());
                mSuccessTasks.add(0, downloadInfo);
                downloadSuccessSetData(downloadInfo);
            } else {
                // 文件不存在
                downloadInfo.setState(3);
                downloadInfo.setLocalPath(DownloadUtils.getDownloadPathByName(file.getName()));
                downloadInfo.save();
            }
        }
    }

    /**
     * 将已下载完的数据添加到已下载表
     */
    private void downloadSuccessSetData(DownloadInfo downloadInfo) {
        // The first completion of a file for the current user creates a CompleteFileModel, updates
        // the ListFileItem row and adds a recent-file entry. A repeated completion only refreshes
        // both timestamps of the existing record.
        LogUtils.d("添加到已完成数据!!!");
        List<CompleteFileModel> completeFileModels = LitePal.where("userId = ? and fileId = ? and isDownload = 1",
                WorkApp.getUserMe().getUserId(), downloadInfo.getFileId()).find(CompleteFileModel.class);
        ListFileItem fileInfo;
        if (completeFileModels == null || completeFileModels.size() == 0) {
            CompleteFileModel completeFileModel = new CompleteFileModel();
            completeFileModel.setFile(downloadInfo.isFile());
            completeFileModel.setCompleteTime(System.currentTimeMillis());
            completeFileModel.setCreateTime(downloadInfo.getCreateTime());
            completeFileModel.setDownload(true);
            completeFileModel.setSize(downloadInfo.getSize());
            completeFileModel.setFileId(downloadInfo.getFileId());
            completeFileModel.setLocalPath(downloadInfo.getLocalPath());
            completeFileModel.setLocalThumbPath(downloadInfo.getLocalThumbPath());
            completeFileModel.setName(downloadInfo.getName());
            completeFileModel.setType(downloadInfo.getType());
            completeFileModel.setFileType(downloadInfo.getFileType());
            completeFileModel.save();
            // 文件列表数据修改
            fileInfo = downloadInfo.getFileInfo();
            if (fileInfo != null) {

                // downloadSuccessTime is set to the same value as the completed record's
                // completeTime, so the two tables agree.
                ContentValues values = new ContentValues();
                values.put("localPath", downloadInfo.getLocalPath());
                values.put("isDownload", 1);
                values.put("downloadSuccessTime", completeFileModel.getCompleteTime());
                // This update matches on fileId and the current user.
                LitePal.updateAll(ListFileItem.class, values, "vistorId = ? and fileId = ?",
                        WorkApp.getUserMe().getUserId(), fileInfo.getFileID());
                fileInfo.addRecenteFile(null, RecentFileInfo.DOWNLOAD);
            }
        } else {
            CompleteFileModel completeFileModel = completeFileModels.get(0);
            completeFileModel.setCompleteTime(System.currentTimeMillis());
            completeFileModel.setCreateTime(System.currentTimeMillis());
            completeFileModel.save();
        }
    }

    /**
     * Runs on the caller's thread. States 5, 4 and 7 are left as they are. Otherwise the task is
     * set to 7, then either paused and removed from executing with its TransferManager count
     * released, or removed from waiting. The row is saved and executeNext fills the freed slot.
     * Exceptions are printed and swallowed.
     */
    public void pauseInfo(DownloadInfo info) {
        try {
            LogUtils.d("pauseInfo:" + info.getName());
            if (info.getState() == 5 || info.getState() == 4 || info.getState() == 7) {
                // 下载完成任务,失败任务不做处理
                return;
            }
            info.setState(7);
            // indexOf matches through DownloadInfo.equals, so an equal copy of the task is found
            // too.
            int executeIndex = mExecutedTasks.indexOf(info);
            if (executeIndex != -1) {
                mExecutedTasks.get(executeIndex).pauseDownload();
                mExecutedTasks.remove(executeIndex);
                TransferManager.getInstance().reduceCurrentTaskCount();
            } else {
                int waitIndex = mWaitingTasks.indexOf(info);
                if (waitIndex != -1) {
                    mWaitingTasks.remove(waitIndex);
                }
            }
            info.save();
            executeNext();
            EventBus.getDefault().post(new RefreshDownloadFileEvent(true, true, info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the pool. A task that is already executing, or in state 5, 1 or 2, only triggers a
     * refresh event. Otherwise it is set to 2, queued in memory once, saved, the gate is opened
     * for every queued row, and executeNext runs before super.call delivers the result. Both
     * result callbacks are empty.
     */
    public void startInfo(final DownloadInfo info) {
        LogUtils.d("startInfo:" + info.getName());
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                if (mExecutedTasks.contains(info)) {
                    //防止误点击操作
                    LogUtils.d("任务正在执行,不启动!!!");
                    EventBus.getDefault().post(new RefreshDownloadFileEvent(true, true, info));
                    return;
                }
                if (info.getState() == 5 || info.getState() == 1 ||
                        info.getState() == 2) {
                    //防止误点击操作
                    EventBus.getDefault().post(new RefreshDownloadFileEvent(true, true, info));
                    return;
                }
                info.setState(2);
                // Recreates the list if it is null so the add below cannot fail.
                if (mWaitingTasks == null) {
                    mWaitingTasks = new CopyOnWriteArrayList<DownloadInfo>();
                }
                //防止添加重复队列数据
                if (!mWaitingTasks.contains(info) && !mExecutedTasks.contains(info)) {
                    mWaitingTasks.add(info);
                }
                info.save();

                EventBus.getDefault().post(new RefreshDownloadFileEvent(true, true, info));
                // 暂停之后点击启动自动启动所有
                mDownloadEnable = true;
                executeNext();
                super.call(subscriber);
            }
        }, new RenvoVexAction() {
            @Override
            protected void success(String message) {

            }

            @Override
            protected void fail(String message, int code) {

            }
        });
    }

    /**
     * 暂停所有下载中、等待中的任务
     *
     * @param isUserPause true 用户人为暂停,否则代码自动暂停
     */
    public void pauseAllTask(RenvoVexAction renvoVexAction, final boolean isUserPause) {
        // The gate is closed on the caller's thread at once. The pool job then gives executing
        // tasks state 7 for a user pause or 3 otherwise, pauses each and releases its count,
        // clears both lists, and sets every remaining state 1 or 2 row of the user to the same
        // value with one SQL update. The finally block delivers the result whether or not this
        // succeeded.
        LogUtils.d("pauseAllTask:" + (isUserPause ? "用户手动暂停任务" : "代码自动暂停任务"));
        mDownloadEnable = false;
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                boolean hasRun = false;
                try {
                    if (mExecutedTasks != null && mExecutedTasks.size() > 0) {
                        // 任务状态为暂停中
                        for (DownloadInfo downloadInfo : mExecutedTasks) {
                            downloadInfo.setState(isUserPause ? 7 : 3);
                            downloadInfo.pauseDownload();
                            TransferManager.getInstance().reduceCurrentTaskCount();
                        }
                        mExecutedTasks.clear();
                        hasRun = true;
                    }
                    if (mWaitingTasks != null && mWaitingTasks.size() > 0) {
                        mWaitingTasks.clear();
                    }
                    LitePal.getDatabase().execSQL("update DownloadInfo set state = ? where state in (1 ,2) " +
                                    "and userId = " +
                                    "? ",
                            new Object[]{isUserPause ? 7 : 3, WorkApp.getUserMe()
                                    .getUserId()});
                    // executeNext runs only when tasks were actually executing.
                    if (hasRun) {
                        executeNext();
                    }
                    setResult(true, null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(false, MethodUtils.getString(R.string.pause_all_task_fail), -1);
                } finally {
                    super.call(subscriber);
                }
            }
        }, renvoVexAction == null ? new RenvoVexAction() {
            @Override
            protected void success(String message) {
                LogUtils.d("renvoVexAction == null -->暂停任务成功");
            }

            @Override
            protected void fail(String message, int code) {
                LogUtils.d("renvoVexAction == null -->暂停任务失败");
            }
        } : renvoVexAction);
    }

    /**
     * 开始所有等待中、暂停 任务
     *
     * @param isUserStart true 用户人为暂停开启所有任务,否则代码自动开启所有
     */
    public void startAllTask(RenvoVexAction renvoVexAction, final boolean isUserStart) {
        LogUtils.d("startAllTask:" + (isUserStart ? "用户手动开始任务" : "代码自动开始任务"));
        // Opens the gate, then moves the user's rows from states 3 and 4, plus 7 for a user start,
        // to 2. The built statement for a user start reads "update DownloadInfo set state = 2
        // where state in (3,7,4) and userId = ?". The finally block delivers the result and then
        // calls executeNext, even when the update failed.
        mDownloadEnable = true;
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                try {

                    StringBuffer sb = new StringBuffer("update DownloadInfo");
                    sb.append(" set state = ");
                    sb.append(2);
                    sb.append(" where state in (");
                    sb.append(3);
                    sb.append(",");
                    if (isUserStart) {
                        sb.append(7);
                        sb.append(",");
                    }
                    sb.append(4).append(")").append(" and ").append(" userId = ? ");
                    LitePal.getDatabase().execSQL(sb.toString(), new Object[]{WorkApp.getUserMe().getUserId()});
                    setResult(true, null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(false, MethodUtils.getString(R.string.start_all_task_fail), -1);
                } finally {
                    super.call(subscriber);
                    executeNext();

                }

            }
        }, renvoVexAction);
    }

    /**
     * 取消并删除所有未完成的下载任务
     */
    public void clearAlling(RenvoVexAction renvoVexAction) {
        LogUtils.d("clearAlling");
        // Closes the gate, stops executing tasks (stopDownload, not pauseDownload), clears both
        // lists, then deletes every user row in states 1, 2, 3, 4 or 7. Temporary data is removed
        // only for rows whose process state is known and not Waiting.
        mDownloadEnable = false;
        newRequest(new RenvoVexSubscribe() {

            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                boolean hasRun = false;
                try {
                    if (mExecutedTasks != null && mExecutedTasks.size() > 0) {
                        for (DownloadInfo downloadInfo : mExecutedTasks) {
                            downloadInfo.setState(3);
                            downloadInfo.stopDownload();
                            TransferManager.getInstance().reduceCurrentTaskCount();
                        }
                        mExecutedTasks.clear();
                        hasRun = true;
                    }
                    if (mWaitingTasks != null && mWaitingTasks.size() > 0) {
                        mWaitingTasks.clear();
                    }
                    List<DownloadInfo> infos = getQueryAlling().find(DownloadInfo.class);
                    if (infos != null && infos.size() > 0) {
                        for (DownloadInfo downloadInfo : infos) {
                            //删除未下载完成的文件,需要删除临时文件
                            if ((downloadInfo.getMDownloadFileProcessState() != DownloadFileProcessState
                                    .Waiting) && downloadInfo.getmDownloadFileProcessState() != null) {
                                //临时文件夹数据页需要删除
                                DownloadFileManager.deleteTempFile(downloadInfo.getFileId());
                            }
                            downloadInfo.delete();
                        }
                    }
                    if (hasRun) {
                        executeNext();
                    }
                    setResult(true, null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(false, MethodUtils.getString(R.string.clear_fail_downloading_fail), -1);
                } finally {
                    super.call(subscriber);
                }
            }
        }, renvoVexAction);
    }

    /**
     * 清空所有下载失败的文件
     */
    public void clearAllFail(RenvoVexAction renvoVexAction) {
        LogUtils.d("clearAllFail");
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                try {
                    // Deletes the user's state-4 rows with the same temporary-file rule. The
                    // in-memory lists are not touched and executeNext is not called.
                    List<DownloadInfo> infos = getTaskByState(new Object[]{4});
                    if (infos != null && infos.size() > 0) {
                        for (DownloadInfo downloadInfo : infos) {
                            if ((downloadInfo.getMDownloadFileProcessState() != DownloadFileProcessState
                                    .Waiting) && downloadInfo.getMDownloadFileProcessState() != null) {
                                //临时文件夹数据页需要删除
                                DownloadFileManager.deleteTempFile(downloadInfo.getFileId());
                            }
                            downloadInfo.delete();
                        }
                    }
                    setResult(true, null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(false, MethodUtils.getString(R.string.clear_fail_downloading_fail), -1);
                } finally {
                    super.call(subscriber);
                }
            }
        }, renvoVexAction);
    }

    /**
     * 重试所有失败的
     */
    public void retryFail(RenvoVexAction renvoVexAction) {
        LogUtils.d("retryFail");
        // Opens the gate and moves the user's state-4 rows to 2; the finally block then calls
        // executeNext so they start in createTime order.
        mDownloadEnable = true;
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("update DownloadInfo");
                    sb.append(" set state = ");
                    sb.append("2");
                    sb.append(" where state in (");
                    sb.append(4);
                    sb.append(") and userId = ? ");
                    LitePal.getDatabase().execSQL(sb.toString(), new Object[]{WorkApp.getUserMe().getUserId()});
                    setResult(true, null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(false, MethodUtils.getString(R.string.clear_fail_downloading_fail), -1);
                } finally {
                    super.call(subscriber);
                    executeNext();
                }
            }
        }, renvoVexAction);
    }

    /**
     * An empty or null list counts as success. Matching executing tasks are stopped, removed and
     * their counts released; matching waiting tasks are removed and deleted. Then every listed row
     * gets the temporary-file cleanup and is deleted. executeNext runs after the result only if an
     * executing task was removed.
     */
    public void deleteTask(final List<DownloadInfo> list, RenvoVexAction renvoVexAction) {
        LogUtils.d("deleteTasks");
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                boolean hasRun = false;
                try {
                    if (list == null || list.size() == 0) {
                        setResult(true, null, 1);
                        return;
                    }
                    if (mExecutedTasks != null && mExecutedTasks.size() > 0) {

                        for (DownloadInfo downloadInfo : mExecutedTasks) {

                            if (list.contains(downloadInfo)) {
                                downloadInfo.setState(3);
                                downloadInfo.stopDownload();
                                mExecutedTasks.remove(downloadInfo);
                                hasRun = true;
                                TransferManager.getInstance().reduceCurrentTaskCount();
                            }
                        }
                    }
                    if (mWaitingTasks != null && mWaitingTasks.size() > 0) {
                        for (DownloadInfo downloadInfo : mWaitingTasks) {
                            if (list.contains(downloadInfo)) {
                                downloadInfo.setState(3);
                                //未下载队列数据处理
                                mWaitingTasks.remove(downloadInfo);
                                downloadInfo.delete();
                            }

                        }
                    }
                    for (DownloadInfo downloadInfo : list) {
                        if ((downloadInfo.getMDownloadFileProcessState() != DownloadFileProcessState
                                .Waiting) && downloadInfo.getMDownloadFileProcessState() != null) {
                            //临时文件夹数据页需要删除
                            DownloadFileManager.deleteTempFile(downloadInfo.getFileId());
                        }
                        downloadInfo.delete();
                    }

                    setResult(true, null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(false, MethodUtils.getString(R.string.delete_fail), -1);
                } finally {
                    LogUtils.d("finally:" + hasRun);
                    super.call(subscriber);
                    if (hasRun) {
                        executeNext();
                    }
                }
            }
        }, renvoVexAction);
    }

    /**
     * Wraps one task into the list version; null returns without calling the action.
     */
    public void deleteTask(DownloadInfo DownloadInfo, RenvoVexAction renvoVexAction) {
        LogUtils.d("deleteTask");
        if (DownloadInfo == null) {
            return;
        }
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        list.add(DownloadInfo);
        deleteTask(list, renvoVexAction);
    }


    /**
     * 分页获取所有正在下载的数据 排序
     */
    public List<DownloadInfo> getTaskingByPage(PageReq pageReq) {
        // Offset is pageNo times pageSize, so pageNo starts at 0: pageNo 2 with size 20 returns
        // rows 40 to 59, ordered by state, then createTime, then size.
        return LitePal.where("userId = ? and state in (1 , 2, 3 , 4 ,7)", WorkApp.getUserMe().getUserId()).order
                ("" +
                        "state asc , createTime asc , size asc").offset(pageReq.getPageNo() * pageReq.getPageSize())
                .limit(pageReq.getPageSize()).find(DownloadInfo.class);
    }

    /**
     * 获取正在下载的数据数量
     */
    public long getAllingCount() {
        // Counts the same rows that getQueryAlling selects.
        return getQueryAlling().count(DownloadInfo.class);
    }

    /**
     * Shared query for the current user's unfinished rows (states 1, 2, 3, 4, 7), used by
     * getAllingCount and clearAlling.
     */
    public FluentQuery getQueryAlling() {
        return LitePal.where("userId = ? and state in (1 , 2, 3 , 4 ,7)", WorkApp.getUserMe().getUserId());
    }

    /**
     * 通过状态获取任务
     */
    public List<DownloadInfo> getTaskByState(Object[] state) {
        // MethodUtils.getInSql builds the IN list from the given states; results come oldest
        // first.
        return LitePal.where(String.format("userId = ? and state in %s", MethodUtils.getInSql(state)), WorkApp
                .getUserMe().getUserId()).order("createTime asc").find(DownloadInfo.class);
    }

    /**
     * 判断是否显示全部开始按钮 true 显示 false 不显示
     */
    public boolean isShowAllStart() {
        // Shows "start all" when stopped or failed rows (3, 4, 7) are at least as many as running
        // or queued ones (1, 2); with 0 and 0 it returns true.
        long allStartCount = LitePal.where("userId = ? and state in (3 ,4, 7)", WorkApp.getUserMe().getUserId())
                .count(DownloadInfo.class);
        long allPauseCount = LitePal.where("userId = ? and state in (1 ,2)", WorkApp.getUserMe().getUserId())
                .count(DownloadInfo.class);
        return allStartCount >= allPauseCount;
    }

    /**
     * 隐藏底部已下载数据
     *
     * @param DownloadInfo 下载任务
     */
    public void deleteSuccessTask(DownloadInfo DownloadInfo, RenvoVexAction renvoVexAction) {
        // Wraps one task into the list version; null returns without calling the action.
        LogUtils.d("deleteSuccessTask");
        if (DownloadInfo == null) {
            return;
        }
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        list.add(DownloadInfo);
        deleteSuccessTask(list, renvoVexAction);
    }

    /**
     * 隐藏底部已下载数据
     *
     * @param list 下载任务
     */
    public void deleteSuccessTask(final List<DownloadInfo> list, RenvoVexAction renvoVexAction) {
        // Only deletes the given rows; no list, file or queue changes. The return inside try still
        // runs finally, so the result is delivered once.
        LogUtils.d("deleteSuccessTasks");
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                try {
                    if (list == null || list.size() == 0) {
                        setResult(true, null, 1);
                        return;
                    }
                    for (DownloadInfo downloadInfo : list) {
                        downloadInfo.delete();
                    }
                    setResult(true, null, 1);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(false, MethodUtils.getString(R.string.delete_fail), -1);
                } finally {
                    LogUtils.d("finally");
                    super.call(subscriber);
                }
            }
        }, renvoVexAction);
    }

    /**
     * True while at least one task is in the executing list.
     */
    public boolean isRuning() {
        return mExecutedTasks != null && mExecutedTasks.size() > 0;
    }

    /**
     * 校验文件列表是否在下载列表内
     *
     * @param listFiles 待校验的文件集合
     * @return 下载集合中的对象
     */
    public List<DownloadInfo> isOnDownload(List<ListFileItem> listFiles) {
        // Returns null for empty input, otherwise a list that may be empty. Each item is expanded
        // through findAllFileByParent and the collected ids are queried 100 at a time: 250 ids
        // give the ranges 0 to 100, 100 to 200 and 200 to 250, and the loop breaks once end
        // reaches total.
        if (listFiles == null || listFiles.size() == 0) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        List<ListFileItem> items = new ArrayList<>();
        List<String> files = new ArrayList<>();
        for (ListFileItem fileItem : listFiles) {
            //如果文件夹:递归加入文件数据
            items.addAll(DBInferface.getInstance().findAllFileByParent(fileItem, false));
        }
        for (ListFileItem fileItem : items) {
            files.add(fileItem.getFileId());
        }
        List<DownloadInfo> newList = new ArrayList<DownloadInfo>();
        int total = files.size();
        int start = 0;
        do {
            int end = start + 100 > total ? total : start + 100;
            List<String> models = getQueryId(files, start, end);
            List<DownloadInfo> list = LitePal.where(String.format("userId = ? and fileId in %s", MethodUtils
                    .getInSqlByList(models)), WorkApp.getUserMe()
                    .getUserId()).find(DownloadInfo.class);
            if (list != null && list.size() > 0) {
                newList.addAll(list);
            }
            start = start + 100;
            if (end >= total) {
                break;
            }
        } while (true);
        LogUtils.d("isOnDownload time : " + (System.currentTimeMillis() - startTime));
        return newList;
    }

    /**
     * Copies the ids from start up to but excluding end.
     */
    private List<String> getQueryId(List<String> models, int start, int end) {
        List<String> ids = new ArrayList<>();
        for (int i = start; i < end; i++) {
            ids.add(models.get(i));
        }
        return ids;
    }

    /**
     * shutdown lets jobs already queued finish, and the null reference makes the next request
     * build a new pool.
     */
    public void release() {
        LogUtils.d("释放线程资源!!!");
        if (fixedThreadPool != null) {
            fixedThreadPool.shutdown();
            fixedThreadPool = null;
        }
    }

    /**
     * Runs the job on the pool and delivers results on the Android main thread; a null response
     * becomes a no-op.
     */
    public void newRequest(rx.Observable.OnSubscribe runnable, Action1 response) {
        if (fixedThreadPool == null) {
            initThreadPool();
        }
        rx.Observable.create(runnable).subscribeOn(Schedulers.from(fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response == null ? new Action1() {
                    @Override
                    public void call(Object o) {
                    }
                } : response);

    }

    /**
     * Runs the job on the pool with no thread switch, and both empty handlers discard its results
     * and errors.
     */
    public void newRequest(rx.Observable.OnSubscribe runnable) {
        if (fixedThreadPool == null) {
            initThreadPool();
        }
        rx.Observable.create(runnable).subscribeOn(Schedulers.from(fixedThreadPool)).subscribe(Actions.empty(), Actions.empty());

    }

    /**
     * 校验文件是否在下载队列中,并清除已完成的任务记录
     *
     * @return 已存在时返回队列中的任务,否则返回 null
     */
    public DownloadInfo isExistDownloadQueue(String fileId) {
        // Before the lookup, every state-5 row of every user is deleted. It then returns the first
        // row of the current user for this file id, or null if there is none.
        LitePal.deleteAll(DownloadInfo.class, "state = 5");
        List<DownloadInfo> list;
        list = LitePal.where("userId = ? and fileId = ?", WorkApp.getUserMe().getUserId(), fileId)
                .find(DownloadInfo.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

}
