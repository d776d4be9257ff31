/*
 * Queues image downloads for ListFileItem objects, fetching either the full file or only its
 * thumbnail, with at most MAX_UPLOAD running at once. enqueue runs on a two-thread pool, drops
 * items already waiting or running, appends to mWaitingTasks and calls executeNext, which moves
 * the oldest waiting task into mExecutedTasks and starts it. When the download library reports
 * Over or Abnormal, the task leaves mExecutedTasks and executeNext runs again, so each finished
 * download pulls in the next. On success the saved path is written to ListFileItem, DownloadInfo,
 * CompleteFileModel and RecentFileInfo rows, and the listener is told on the main thread.
 */
package com.brilavia.wallet.manager.download;

import com.brilavia.base.logManager.LogApi;
import com.brilavia.config.FileConstants;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.cloud.RenvoVexProgressAction;
import com.brilavia.wallet.manager.cloud.RenvoVexSubscribe;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.aldalio.global.WorkApp;

import io.renvovex.manager.download.DownloadFileListener;
import io.renvovex.manager.download.DownloadFileProcessState;
import io.renvovex.va.enums.TaskState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bson.types.ObjectId;
import org.litepal.LitePal;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class LoadImgeDownloadManager {

    private static final String TAG = "LoadImgeDownloadManager";

    private static volatile LoadImgeDownloadManager instance;//实例化单利

    /**
     * Compared with mExecutedTasks.size() in executeNext; it limits the tracked running tasks,
     * apart from the pool's two threads.
     */
    private static final int MAX_UPLOAD = 3;//默认三个线程同时执行

    /**
     * Static, so it is shared by the whole process. Each enqueue sets it true; pauseAllTask and
     * end set it false, and while it is false executeNext calls end, which clears both lists.
     */
    private static boolean mDownloadEnable;//下载开关


    /**
     * 正在下载中的任务
     */
    private List<HashMap<String,Object>> mExecutedTasks = new CopyOnWriteArrayList<>();

    /**
     * 还未开始下载的任务
     */
    private List<HashMap<String,Object>> mWaitingTasks = new CopyOnWriteArrayList<>();

    /**
     * Keys of each task map: FILE_INFO holds the ListFileItem and LISTENER its
     * FileInfoDownloadListener, which may be null.
     */
    private String FILE_INFO = "fileInfo";
    private String LISTENER = "listener";

    /** 本页面线程池*/
    private ExecutorService fixedThreadPool = null;

    private LoadImgeDownloadManager() {

    }

    public static LoadImgeDownloadManager getInstance() {
        synchronized (LoadImgeDownloadManager.class) {
            if (instance == null) {
                synchronized (LoadImgeDownloadManager.class) {
                    instance = new LoadImgeDownloadManager();
                }
            }
        }

        return instance;

    }

    /** 初始化线程池*/
    private void initThreadPool() {
        fixedThreadPool = Executors.newFixedThreadPool(2);
    }

    public  void enqueue(final ListFileItem fileInfo,final FileInfoDownloadListener listener) {
        // enqueue returns at once; the pool is created on first use or after release, and the
        // checks and queueing run on it.
        if(fixedThreadPool==null){
            initThreadPool();
        }
        Observable
                .create(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object o) {
                        // Set before the null check, so even a call with a null item turns
                        // downloading back on.
                        mDownloadEnable = true;

                        if (fileInfo == null) {
                            return;
                        }

                        HashMap<String,Object> newTask = new HashMap<>();
                        newTask.put(FILE_INFO,fileInfo);
                        newTask.put(LISTENER,listener);

                        // Same monitor as the synchronized executeNext, so the duplicate check,
                        // the add and the start of the next task cannot interleave with another
                        // enqueue or executeNext.
                        synchronized (LoadImgeDownloadManager.this) {
                        if(mWaitingTasks != null && mWaitingTasks.size()>0){
                            // Duplicates are found with ListFileItem.equals; a match in either
                            // list returns without adding, and the new listener is dropped.
                            // CopyOnWriteArrayList iterates over a snapshot, so removals by
                            // callbacks do not throw ConcurrentModificationException.
                            for(HashMap<String,Object> map:mWaitingTasks){
                                ListFileItem fileItem = (ListFileItem) map.get(FILE_INFO);
                                if(fileInfo.equals(fileItem)){
                                    //任务已经存在
                                    return;
                                }
                            }
                        }

                        if(mExecutedTasks != null && mExecutedTasks.size()>0){
                            for(HashMap<String,Object> map:mExecutedTasks){
                                ListFileItem fileItem = (ListFileItem) map.get(FILE_INFO);
                                if(fileInfo.equals(fileItem)){
                                    //任务已经存在
                                    return;
                                }
                            }
                        }


                        //添加到等待队列
                        mWaitingTasks.add(newTask);

                        //开始下一个任务
                        executeNext();
                        }
                    }
                })
                .subscribeOn(Schedulers.from(fixedThreadPool))
                .onTerminateDetach()
                .subscribe(Actions.empty(), Actions.empty());

    }

    /**
     * A null fileInfo returns at once; otherwise the background work comes from getRunnable and
     * the result handler from getImageAction.
     */
    private void download(final HashMap<String,Object> map,final ListFileItem fileInfo, final FileInfoDownloadListener listener) {

        if(fileInfo == null){
            return;
        }

        String p = fileInfo.getName();
        String title = "";
        String type = "";
        if (p != null && p.lastIndexOf(".") != -1) {
            int i = p.lastIndexOf(".");
            title = p.substring(0, i);
            type = p.substring(i);
        }

        //设置存储路径,用新生成的ObjectId作为文件名
        final String savePath = FileConstants.VA_THUMB_DOWNLOAD_PATH + ObjectId.get();
        //大预览图
        boolean isPreviewImg = !fileInfo.isThumbnail();

        // Work runs on this class's pool; the RenvoVexProgressAction built by getImageAction is
        // observed on the Android main thread.
        newRequest(getRunnable(map, fileInfo, savePath, isPreviewImg),getImageAction(fileInfo, listener));

    }

    private RenvoVexProgressAction getImageAction(final ListFileItem fileInfo, final FileInfoDownloadListener listener) {
        // Both callbacks pass an empty message, whatever msg holds; a null listener makes both of
        // them no-ops.
        return new RenvoVexProgressAction(){
            @Override
            protected void success(String msg) {
                if(listener != null){
                    listener.onSuccess(fileInfo,"");
                }
            }

            @Override
            protected void fail(String msg, int resultCode) {
                if(listener != null){
                    listener.onError(fileInfo,"");
                }
            }
        };
    }

    /**
     * map is captured so the state callback removes exactly this task's entry from mExecutedTasks.
     */
    private RenvoVexSubscribe getRunnable(final HashMap<String,Object> map,final ListFileItem fileInfo, final String savePath, final boolean isPreviewImg) {
        return new RenvoVexSubscribe(){
            // Exposes RenvoVexSubscribe.call to the anonymous DownloadFileListener below. Inside
            // that inner class, super would refer to the listener's superclass instead.
            void superCall(Subscriber<? super List<Object>> subscriber) {
                super.call(subscriber);
            }
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                // call starts the download and does not finish the subscriber itself; that happens
                // later in onTaskStateChange, on Over or Abnormal.
                if(isPreviewImg){

                    fileInfo.downLoadFile(getDownloadListener(subscriber),savePath);

                }else{
                    fileInfo.downLoadThumbnail(getDownloadListener(subscriber),savePath);
                }
            }

            // A new DownloadFileListener is built for each call and holds the subscriber, so the
            // state callback can finish it.
            private DownloadFileListener getDownloadListener(final Subscriber<? super List<Object>> subscriber) {
                return new DownloadFileListener() {
                    @Override
                    public void onTaskStateChange(TaskState state, String msg, int errorCode) {
                        // States other than Over and Abnormal are ignored, so only these two end
                        // the task and free its slot.
                        switch (state){
                            case Over:{

                                LogUtils.i(fileInfo.getFileName()+":下载成功-->"+msg+"("+(isPreviewImg?"原图":"缩略图")+")");

                                setResult(true,"下载成功!!!",1);

                                StringBuffer sqlErrorInfo = new StringBuffer();
                                sqlErrorInfo.append("update ListFileItem set ");

                                if(fileInfo != null){

                                    // Here msg is used as the saved file's local path; a full
                                    // download stores it as both localThumbPath and localPath, and
                                    // the ListFileItem row is matched on vistorId equal to the
                                    // current user id and on fileID.
                                    if(isPreviewImg){

                                        //更新信息
                                        sqlErrorInfo.append("localThumbPath = ?,")
                                                .append("localPath = ? ")
                                                .append(" where vistorId = ? and fileID = ?");
                                        fileInfo.setLocalThumbPath(msg);
                                        fileInfo.setLocalPath(msg);
                                        //修改
                                        Object[] conditionBindArgs = {msg, msg,
                                                WorkApp.getUserMe().getUserId(),fileInfo.getFileID()};
                                        LitePal.getDatabase().execSQL(sqlErrorInfo.toString(), conditionBindArgs);

                                        updateOtherThumb(msg);

                                    }else{

                                        //更新信息
                                        sqlErrorInfo.append("localThumbPath = ?")
                                                .append(" where vistorId = ? and fileID = ?");
                                        // A thumbnail download updates only localThumbPath and
                                        // leaves localPath as it was.
                                        fileInfo.setLocalThumbPath(msg);
                                        //修改
                                        Object[] conditionBindArgs = {msg,
                                                WorkApp.getUserMe().getUserId(),fileInfo.getFileID()};
                                        LitePal.getDatabase().execSQL(sqlErrorInfo.toString(), conditionBindArgs);

                                        updateOtherThumb(msg);
                                    }


                                }


                                // The task then leaves mExecutedTasks before executeNext runs, so
                                // the freed slot passes the MAX_UPLOAD check; e.g. with 3 running,
                                // removal leaves 2 and the next waiting task starts.
                                fileInfo.resetTask();

                                //移动已经完成的任务
                                mExecutedTasks.remove(map);

                                /**开始下一个任务*/
                                executeNext();

                                // Runs RenvoVexSubscribe.call last, after the rows and both lists
                                // are updated.
                                superCall(subscriber);

                                break;
                            }
                            case Abnormal:{

                                // Uploads a diagnostic log with the item's name, hashes, sizes,
                                // thumbnail fields and the library's error code and message.
                                new LogApi().uploadLog(TAG,
                                        (isPreviewImg ? "加载原图" : "加载缩略图") + '\n' +
                                                " fileName:" + fileInfo.getName() + '\n' +
                                                " resHash:" + fileInfo.getResHash() + '\n' +
                                                " thumbHash:" + fileInfo.getThumbResHash() + '\n' +
                                                " fileSize:" + fileInfo.getFileSize() + '\n' +
                                                " thumbSize:" + fileInfo.getThumbSize() + '\n' +
                                                " thumbType:" + fileInfo.getThumbType() + '\n' +
                                                " thumbnail:" + fileInfo.isThumbnail() + '\n' +
                                                " formClass:" + fileInfo.getFormClass() + '\n' +
                                                "code:" + errorCode + " msg:" + msg, 1);

                                LogUtils.i(fileInfo.getFileName()+":下载失败-->"+msg);

                                setResult(false,"下载失败!!!",-1);

                                //移动已经完成的任务
                                mExecutedTasks.remove(map);

                                // Same order as the Over case: the slot is freed, the next waiting
                                // task starts, then the subscriber is finished.
                                fileInfo.resetTask();

                                /**开始下一个任务*/
                                executeNext();

                                superCall(subscriber);
                                break;
                            }
                            default:
                                break;
                        }
                    }

                    // Copies the new thumbnail path to the matching DownloadInfo and
                    // CompleteFileModel rows (by userId and fileId) and RecentFileInfo rows (by
                    // vistorId and fileId). It runs for both full and thumbnail downloads, so
                    // other lists show the same image.
                    protected void updateOtherThumb(String localPath){
                        StringBuffer sqlErrorInfo = new StringBuffer()
                                .append("update DownloadInfo set ")
                                .append("localThumbPath = ?")
                                .append(" where userId = ? and fileId = ?");
                        Object[] conditionBindArgs = {localPath,
                                WorkApp.getUserMe().getUserId(), fileInfo.getFileID()};
                        LitePal.getDatabase().execSQL(sqlErrorInfo.toString(), conditionBindArgs);

                        sqlErrorInfo = new StringBuffer()
                                .append("update CompleteFileModel set ")
                                .append("localThumbPath = ?")
                                .append(" where userId = ? and fileId = ?");
                        conditionBindArgs = new Object[]{localPath,
                                WorkApp.getUserMe().getUserId(), fileInfo.getFileID()};
                        LitePal.getDatabase().execSQL(sqlErrorInfo.toString(), conditionBindArgs);

                        sqlErrorInfo = new StringBuffer()
                                .append("update RecentFileInfo set ")
                                .append("localThumbPath = ?")
                                .append(" where vistorId = ? and fileId = ?");
                        conditionBindArgs = new Object[]{localPath,
                                WorkApp.getUserMe().getUserId(), fileInfo.getFileID()};
                        LitePal.getDatabase().execSQL(sqlErrorInfo.toString(), conditionBindArgs);
                    }

                    @Override
                    public void onProgressChange(float progress, int rate) {
                        // Progress is only logged; the listener gets no progress events.
                        LogUtils.d(fileInfo.getFileName() + " progress:" + progress + " rate:" + rate);
                    }

                    @Override
                    public void onProcessStateChange(DownloadFileProcessState state, String s) {
                    }

                    @Override
                    public void saveInfo(long elapsedTime) {

                    }
                };
            }
        };
    }

    /**
     * 开始下一个任务
     */
    private synchronized void executeNext() {
        // With the switch off, this call runs end(false), which stops running downloads and clears
        // both lists, so waiting items are dropped.
        if (!mDownloadEnable) {
            LogUtils.i("mDownloadEnable is false or Va is not register!!!");
            end(false);
            return;
        }
        //能不能下载
        if (mExecutedTasks.size() >= MAX_UPLOAD) {
            LogUtils.i("正在下载数大于等于最大线程数,不进行插入操作");
            return;
        }
        //有没有任务
        if (mWaitingTasks.size() == 0) {
            //无任务
            LogUtils.i("if return 等待队列为空");
            return;
        }
        //移动任务
        final HashMap<String,Object> map = moveTo(mWaitingTasks, mExecutedTasks);
        // An empty map from moveTo gives a null fileInfo, which download treats as a no-op.
        ListFileItem fileInfo = (ListFileItem) map.get(FILE_INFO);
        FileInfoDownloadListener listener = (FileInfoDownloadListener) map.get(LISTENER);
        //下载文件
        download(map,fileInfo, listener);
    }

    /**
     * 移动队列任务
     *
     * @return
     */
    private HashMap<String,Object> moveTo(List<HashMap<String,Object>> from, List<HashMap<String,Object>> to) {
        // On an empty source it calls end(true) and returns an empty map, which leaves nothing
        // running.
        if (from.size() == 0) {
            LogUtils.e("避免数组越界,终止上传");
            //数据出现异常,结束下载
            end(true);
            return new HashMap<>();
        }
        //取出任务
        HashMap<String,Object> task = from.get(0);
        //添加任务
        to.add(task);
        //删除任务
        from.remove(0);
        // The task is taken from the head and appended to the tail, so waiting tasks start in the
        // order they were enqueued.
        return task;
    }

    /**
     * 结束下载,暂停全部任务并清空队列
     */
    protected void end(boolean isShowNotify) {
        //结束下载
        mDownloadEnable = false;
        // Running downloads are stopped first; clear then empties both lists, including the
        // running entries that pauseAllTask leaves in place.
        pauseAllTask();
        clear();
    }

    /**
     * Empties both lists without stopping anything; end calls pauseAllTask first for that.
     */
    private void clear() {
        LogUtils.i("clear");
        if (mExecutedTasks != null) {
            mExecutedTasks.clear();
        }
        if (mWaitingTasks != null) {
            mWaitingTasks.clear();
        }
    }

    public void pauseAllTask() {
        // Running items get stopDownload but stay in mExecutedTasks; only end, stopTask or their
        // Over/Abnormal callbacks remove them. Waiting items are discarded, so they never start
        // later.
        mDownloadEnable = false;
        if (mExecutedTasks != null && mExecutedTasks.size()>0) {
            for (HashMap<String,Object> map:mExecutedTasks) {
                ListFileItem downloadDao = (ListFileItem) map.get(FILE_INFO);
                if(downloadDao != null){
                    downloadDao.stopDownload();
                }
            }
        }
        if(mWaitingTasks != null && mWaitingTasks.size()>0){
            mWaitingTasks.clear();

        }
    }

    public void stopTask(ListFileItem listFileItem){
        // Wraps the one item in a new list, so the batch form's removals touch no list the caller
        // holds.
        List<ListFileItem> list = new ArrayList<>();
        list.add(listFileItem);
        stopTask(list);
    }

    public void stopTask(final List<ListFileItem> fileList){

        // Null or empty input returns before any work is queued on the pool.
        if(fileList == null || fileList.size() == 0){
            return;
        }

        // Runs on this class's pool; the no-op Action1 means the caller gets no signal when the
        // stop is done.
        newRequest(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                if(mWaitingTasks != null && mWaitingTasks.size()>0){

                    // Each match is removed from fileList itself, so a caller's list shrinks; i
                    // and size step back because the removal shifts later items down one place.
                    for(int i = 0,size = fileList.size();i < size;i++){
                        ListFileItem listFileItem = fileList.get(i);
                        for(int j = 0,lsize = mWaitingTasks.size();j<lsize;j++){

                            // An exception while reading one entry is logged and the scan goes on.
                            try{
                                HashMap<String,Object> map = mWaitingTasks.get(j);
                                ListFileItem fileItem = (ListFileItem) map.get(FILE_INFO);

                                if(fileItem != null && fileItem.equals(listFileItem)){
                                    fileList.remove(listFileItem);
                                    j--;
                                    size--;
                                    mWaitingTasks.remove(map);
                                    i--;
                                    break;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                LogUtils.d("查询等待加载缩略图包含异常继续遍历:"+e.getMessage());
                            }

                        }

                    }

                }

                // Items still in fileList after the waiting scan are stopped with stopDownload and
                // removed from mExecutedTasks.
                if(mExecutedTasks != null && mExecutedTasks.size()>0){
                    for(int i = 0,size = fileList.size();i < size;i++){
                        ListFileItem listFileItem = fileList.get(i);
                        for(int j = 0,lsize = mExecutedTasks.size();j<lsize;j++){

                            try{
                                HashMap<String,Object> map = mExecutedTasks.get(j);
                                ListFileItem fileItem = (ListFileItem) map.get(FILE_INFO);
                                if(fileItem != null && fileItem.equals(listFileItem)){
                                    fileItem.stopDownload();
                                    fileList.remove(listFileItem);
                                    j--;
                                    size--;
                                    mExecutedTasks.remove(map);
                                    i--;
                                    lsize--;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                LogUtils.d("查询正在加载缩略图包含异常继续遍历:"+e.getMessage());
                            }

                        }



                    }
                }
            }
        },new Action1() {
            @Override
            public void call(Object o) {

            }
        });
    }


    /** 释放本页面的资源防止线程泄露*/
    public void release() {

        // After shutdown the pool takes no new work; enqueue and newRequest create a new pool on
        // their next call.
        if(fixedThreadPool!=null){
            fixedThreadPool.shutdown();
            fixedThreadPool = null;
        }

    }

    /**
     * Same scheduling as enqueue, but action1 is observed on the Android main thread; the pool is
     * created on demand.
     */
    public void newRequest(Observable.OnSubscribe runnable, Action1 action1) {
        if(fixedThreadPool==null){
            initThreadPool();
        }
        Observable.create(runnable)
                .subscribeOn(Schedulers.from(fixedThreadPool))
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(action1);
    }

}
