/*
 * Reads, counts and deletes finished transfer records (CompleteFileModel rows) for the current
 * user, and reports whether upload, download or auto-upload work is active. Rows with isAutoBak =
 * 0 are manual transfers; rows with isAutoBak = 1 are auto-backups, further split by completeType.
 * Reads run on the caller's thread. Deletes run as RenvoVexSubscribe work, either on this class's
 * pool or on LocalDataManager's, and report to a RenvoVexAction. The private pool is created on
 * the first newRequest and shut down by release; a later request creates a fresh one.
 */
package com.brilavia.wallet.manager.complete;

import com.brilavia.base.model.PageReq;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.cloud.RenvoVexAction;
import com.brilavia.wallet.manager.cloud.RenvoVexSubscribe;
import com.brilavia.wallet.manager.cloud.LocalDataManager;
import com.brilavia.wallet.manager.download.DownloadManager;
import com.brilavia.wallet.manager.upload.AutoUploadManager;
import com.brilavia.wallet.manager.upload.UploadManager;
import com.brilavia.wallet.mvp.model.db.CompleteFileModel;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.LitePal;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TransferCompleteManager {


    /**
     * Created lazily by getInstance; the null check is made while holding the class lock, so at
     * most one instance is built.
     */
    private static volatile TransferCompleteManager instance;//实例化单利

    /** 本页面线程池*/
    private ExecutorService fixedThreadPool = null;

    private TransferCompleteManager() {

    }

    public static TransferCompleteManager getInstance() {
        synchronized (TransferCompleteManager.class) {
            if (instance == null) {
                synchronized (TransferCompleteManager.class) {
                    instance = new TransferCompleteManager();
                }
            }
        }

        return instance;

    }



    /**
     * Pages manual (isAutoBak = 0) records newest first, on the calling thread. pageNo is
     * zero-based: pageNo 2 with pageSize 20 gives offset 40, i.e. rows 41 to 60.
     */
    public List<CompleteFileModel> getTaskSuccessByPage(PageReq pageReq){
        return LitePal
                .where("userId = ? and isAutoBak = 0",
                        WorkApp.getUserMe().getUserId())
                .order("completeTime desc")
                .offset(pageReq.getPageNo() * pageReq.getPageSize())
                .limit(pageReq.getPageSize())
                .find(CompleteFileModel.class);
    }

    /**
     * Counts the same rows that getTaskSuccessByPage pages through, so callers can work out how
     * many pages exist.
     */
    public long getAllSuccessCount(){
        return LitePal
                .where("userId = ? and isAutoBak = 0",
                        WorkApp.getUserMe().getUserId())
                .order("completeTime desc")
                .count(CompleteFileModel.class);
    }

    /**
     * 删除单个任务
     * @param completeFileModel
     * @param renvoVexAction
     */
    public void deleteSuccessTask(CompleteFileModel completeFileModel,RenvoVexAction renvoVexAction){
        LogUtils.d("deleteSuccessTask");
        // A null model returns before any request is made, so renvoVexAction is never called.
        if(completeFileModel == null){
            return;
        }
        // Wraps the one model in a new list and reuses the batch delete path.
        List<CompleteFileModel> list = new ArrayList<>();
        list.add(completeFileModel);
        deleteSuccessTask(list,renvoVexAction);
    }

    /**
     * 删除多个任务
     * @param completeList
     * @param renvoVexAction
     */
    public void deleteSuccessTask(final List<CompleteFileModel> completeList, RenvoVexAction renvoVexAction){
        LogUtils.d("deleteSuccessTasks");
        // Work runs on this class's pool, and renvoVexAction is observed on the Android main
        // thread.
        newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                try{
                    // Null or empty input is reported as success with nothing deleted.
                    if(completeList == null || completeList.size() == 0){
                        setResult(true,null,1);
                        return;
                    }
                    // Rows are deleted one by one with no transaction; if one delete throws, rows
                    // already deleted stay gone, the rest remain, and the delete_fail string is
                    // reported.
                    for(CompleteFileModel completeFileModel:completeList){
                        completeFileModel.delete();
                    }
                    setResult(true,null,1);
                }catch (Exception e){
                    e.printStackTrace();

                    setResult(false, MethodUtils.getString(R.string.delete_fail),-1);

                }finally {
                    LogUtils.d("finally");
                    // Kept in finally so RenvoVexSubscribe.call runs after setResult on both the
                    // success and the failure path.
                    super.call(subscriber);
                }
            }
        },renvoVexAction);
    }


    /**
     * The SQL removes only the current user's manual rows. It runs on
     * LocalDataManager's executor, not on this class's pool.
     */
    public void deleteAllSuccessTask(RenvoVexAction renvoVexAction){
        LogUtils.d("deleteAllSuccess");
        LocalDataManager.getInstance().newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                try{

                    //删除本地上传信息
                    LitePal.getDatabase().execSQL("delete from CompleteFileModel where userId = ? and isAutoBak = 0",new Object[]{WorkApp.getUserMe().getUserId()});

                    setResult(true,null,1);
                }catch (Exception e){
                    e.printStackTrace();

                    setResult(false, MethodUtils.getString(R.string.delete_fail),-1);

                }finally {
                    LogUtils.d("finally");
                    super.call(subscriber);
                }
            }
        },renvoVexAction);
    }

    /**
     * True while any one of the three transfer managers reports a running task.
     */
    public boolean getRebotisVisible(){
        return UploadManager.getInstance().isRuning()||
                DownloadManager.getInstance().isRuning()||
                AutoUploadManager.getInstance().isRuning();
    }

    public boolean getRedImage(){
        // Sums the pending counts of all three managers; any total above zero, e.g. 0 + 2 + 0 = 2,
        // returns true.
        long upCount = UploadManager.getInstance().getAllingCount();
        long DownCount = DownloadManager.getInstance().getAllingCount();
        long AutobakCount = AutoUploadManager.getInstance().getAllingCount();
        if(upCount+DownCount+AutobakCount > 0){
            return true;
        }
        return false;
    }


    /** 初始化线程池*/
    private void initThreadPool() {
        fixedThreadPool = Executors.newFixedThreadPool(2);
    }

    public void newRequest(Observable.OnSubscribe runnable, Action1 action1) {
        // Creates the pool on demand, so newRequest works again after release.
        if(fixedThreadPool==null){
            initThreadPool();
        }
        // Work subscribes on the pool and action1 is observed on the Android main thread;
        // onTerminateDetach drops references to upstream and subscriber once the stream ends.
        Observable.create(runnable)
                .subscribeOn(Schedulers.from(fixedThreadPool))
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(action1);
    }


    /** 释放本页面的资源防止线程泄露*/
    public void release() {
        LogUtils.d("释放线程资源!!!");
        if(fixedThreadPool!=null){
            // shutdown lets queued work finish but accepts no new tasks; nulling the field makes
            // the next newRequest build a new pool.
            fixedThreadPool.shutdown();
            fixedThreadPool = null;
        }
    }

    /**
     * 删除自动备份的任务
     * @param renvoVexAction
     */
    public void deleteAllSuccessTaskOnAuto(RenvoVexAction renvoVexAction, int type){
        LogUtils.d("deleteAllSuccess");
        // Deletes the current user's auto-backup rows of the given completeType.
        LocalDataManager.getInstance().newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                try{

                    //删除本地上传信息
                    LitePal.getDatabase().execSQL("delete from CompleteFileModel where userId = ? and isAutoBak = 1 and completeType = ?",new Object[]{WorkApp.getUserMe().getUserId(),type});

                    setResult(true,null,1);
                }catch (Exception e){
                    e.printStackTrace();

                    setResult(false, MethodUtils.getString(R.string.delete_fail),-1);

                }finally {
                    LogUtils.d("finally");
                    super.call(subscriber);
                }
            }
        },renvoVexAction);
    }

    /**
     * 获取自动备份的任务
     * @param pageReq
     * @param type
     * @return
     */
    public List<CompleteFileModel> getTaskSuccessByPageOnAuto(PageReq pageReq,int type){
        // type is turned into a string because LitePal where arguments are strings; e.g. type 3
        // becomes "3" and matches completeType 3. Paging works as in getTaskSuccessByPage.
        return LitePal
                .where("userId = ? and isAutoBak = 1 and completeType = ?",
                        WorkApp.getUserMe().getUserId(),type+"")
                .order("completeTime desc")
                .offset(pageReq.getPageNo() * pageReq.getPageSize())
                .limit(pageReq.getPageSize())
                .find(CompleteFileModel.class);
    }

    /**
     * Counts the rows that getTaskSuccessByPageOnAuto pages through for the same type.
     */
    public long getAllSuccessCountOnAuto(int type){
        return LitePal
                .where("userId = ? and isAutoBak = 1 and completeType = ?",
                        WorkApp.getUserMe().getUserId(),type+"")
                .order("completeTime desc")
                .count(CompleteFileModel.class);
    }
}
