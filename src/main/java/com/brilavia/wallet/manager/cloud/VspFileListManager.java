/*
 * Keeps a local file-list database in step with a remote file list, and sends local edits to that
 * list, through one shared instance. Pulling first asks for the count of pending changes, then
 * replays pages of action records (create file, create folder, delete, rename, move) into
 * DBInferface.dbManager and stores the last record's version. Migration goes the other way:
 * backToVsp takes a rebuild lock, backToVspByPage uploads local rows page by page, and
 * rebuildComplete or cancelRebuild end the run, with retry counters kept in instance fields.
 * appendHandle and appendHandleMult send single or batched edits while holding a static write
 * lock, which they release once the request chain succeeds or finally fails; a 5018 reply triggers
 * a version pull and then a retry. Results reach the listener either directly or through a
 * main-looper Handler when toMain is set.
 */
package com.brilavia.wallet.manager.cloud;

import android.os.Handler;
import android.os.Looper;

import com.brilavia.base.logManager.LogApi;
import com.brilavia.base.model.PageReq;
import com.brilavia.library.base.http.exception.CreateInterceptorException;
import com.brilavia.library.base.http.model.BaseResultEntity;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.dao.HttpJsonData;
import com.brilavia.wallet.event.cloud.UpdateFileListProgressEvent;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.mvp.model.BaseReq;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.req.cloud.AppendFileListInfoReq;
import com.brilavia.wallet.mvp.model.req.cloud.GetFileListReq;
import com.brilavia.wallet.mvp.model.req.cloud.GetNeedUpdateCountReq;
import com.brilavia.wallet.mvp.model.req.cloud.RebuildAppendFileListInfoReq;
import com.brilavia.wallet.mvp.model.req.cloud.RebuildCompleteReq;
import com.brilavia.wallet.mvp.model.req.cloud.RebuildReq;
import com.brilavia.wallet.mvp.model.resp.cloud.FileListInfoResp;
import com.brilavia.wallet.mvp.model.resp.cloud.GetFileListResp;
import com.brilavia.wallet.mvp.model.resp.cloud.GetNeedUpdateCountResp;
import com.brilavia.wallet.mvp.model.resp.cloud.RebuildAppendResp;
import com.brilavia.wallet.mvp.model.resp.cloud.RebuildCompleteResp;
import com.brilavia.wallet.mvp.model.resp.cloud.RebuildResp;
import com.brilavia.wallet.mvp.service.impl.FileListSericeImpl;
import com.brilavia.wallet.mvp.view.disk.loadfilelist.LoadFileListFragment;
import com.brilavia.wallet.utils.CloneClassUtils;
import com.brilavia.wallet.utils.DelayUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.WorkApp;

import io.renvovex.manager.filelist.FileListListener;
import io.renvovex.va.DBInferface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import rx.Observable;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class VspFileListManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object, so
     * other threads never see a partly constructed instance.
     */
    private static volatile VspFileListManager instance;
    /**
     * Static, so every append in the process is serialized. Only its write lock is used in this
     * class. It is taken on the first attempt of an append and released by whichever callback ends
     * the chain, which may run on a different thread from the one that took it.
     */
    private static ReadWriteLock rwlock = new ReentrantReadWriteLock();
    /**
     * Every network call in this class goes through this service, both the blocking execute()
     * calls and the callback-style calls.
     */
    private FileListSericeImpl mService = new FileListSericeImpl();
    /**
     * Used to post listener calls to the main thread whenever a caller passes toMain as true.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts failed page uploads in one migration. backToVsp and cancelRebuild reset it to zero.
     */
    private int backToVspCount = 0;
    /**
     * The retry limit shared by all retry paths. Some paths compare with < and some with >, so the
     * number of attempts differs: page uploads and rebuildComplete get 2, appends and
     * cancelRebuild get 3, and the count check gets 4.
     */
    private int retryCount = 2;
    /**
     * Passed as the first argument to DelayUtils.start before each delayed retry in the migration
     * and cancel paths.
     */
    private int returnDelary = 10;
    /**
     * Failed cancel attempts. Only the give-up paths in cancelRebuild reset it to zero.
     */
    private int cancelRebuildCount = 0;
    /**
     * Failed rebuildComplete attempts in the current migration. backToVsp and cancelRebuild reset
     * it to zero.
     */
    private int rebuildComplete = 0;
    /**
     * Tag for the logs uploaded through LogApi when an append or version fetch fails.
     */
    private String TAG = VspFileListManager.class.getSimpleName();

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private VspFileListManager() {

    }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the class lock stops two racing threads from each building an instance.
     */
    public static VspFileListManager getInstance() {
        if (instance == null) {
            synchronized (VspFileListManager.class) {
                if (instance == null) {
                    instance = new VspFileListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Created on first use by newRequest. release shuts it down and sets it back to null.
     */
    private ExecutorService fixedThreadPool = null;

    /**
     * Fetches the remote version and compares it with the local one. When the local version is not
     * older, it reports Complete (600019). Otherwise it pulls pages with toMain false, so that
     * path calls the listener on the thread the callback runs on. Both failure callbacks, and any
     * exception thrown while starting the request, report Failure 600025.
     */
    private void getFileListVersionForCurrentThread(FileListListener listener) {
        try {
            LogUtils.d("在当前线程VSP获取文件列表版本");
            mService.getFileListVersionForCurrentThread(new BaseHttpCallback<FileListInfoResp>() {
                @Override
                public void onSuccess(FileListInfoResp fileListInfo) {
                    super.onSuccess(fileListInfo);
                    // Example: local 8 and remote 10 takes the pull branch; local 10 and remote 10
                    // counts as up to date.
                    if (DBInferface.getInstance().findVspFileListVersion() >= fileListInfo.getFileVersion()) {
                        LogUtils.d("本地版本为最新版本,localVersion:" + DBInferface.getInstance().findVspFileListVersion() + " vspVersion:" + fileListInfo.getFileVersion());
                        // The remote version is stored even when the local one is higher. For
                        // example, local 12 and remote 10 leaves 10 stored.
                        DBInferface.getInstance().saveVspFileListVersion(fileListInfo.getFileVersion());
                        if (listener != null) {
                            listener.stateChange(FileListListener.State.Complete, 600019, "本地文件列表版本是最新的");
                        }

                    } else {
                        LogUtils.d("本地版本小于Vsp版本,拉取版本.localVersion:" + DBInferface.getInstance().findVspFileListVersion() + " vspVersion:" + fileListInfo.getFileVersion());
                        // A new GetFileListReq starts paging from its default page and limit. The
                        // paging loop then mutates this object to advance pages.
                        getFileListDataForCurrentThread(listener, new GetFileListReq(), false);
                    }

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (listener != null) {
                        // Transport errors and HTTP failures both report code 600025. Only the
                        // message text tells them apart.
                        listener.stateChange(FileListListener.State.Failure, 600025, "Vsp获取文件列表超时导致失败");
                    }

                }

                @Override
                public void onHttpFail(int code, String data, String info) {
                    super.onHttpFail(code, data, info);
                    if (listener != null) {
                        listener.stateChange(FileListListener.State.Failure, 600025, "code:" + code + " data:" + data + " info:" + info + "Vsp获取文件列表失败");
                    }

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            // This catch only covers exceptions thrown while the request is being set up, not
            // those thrown inside the callbacks.
            e.printStackTrace();
            LogUtils.d("获取文件列表失败");
            LogApi api = new LogApi();
            api.uploadLog(TAG, "获取文件列表失败!捕获的异常信息:" + e, 1);
            if (listener != null) {
                listener.stateChange(FileListListener.State.Failure, 600025, "获取文件列表版本失败");
            }

        }
    }


    /**
     * 分页从vsp获取文件列表
     */
    public void getFileListDataForCurrentThread(FileListListener listener, GetFileListReq getFileListInfo, boolean toMain) {
        // Runs on the calling thread. A count check comes first, then getSyncFileListDataSuccess
        // is called again and again. That method returns false only after a full page, once it has
        // moved the request to the next page, so the loop stops at the first short or empty page
        // or at any failure, and the listener has already been told.
        try {
            if (isNotUpdateData(listener, 0, toMain)) {
                return;
            }
            // The loop body only logs. The paging state lives in getFileListInfo, whose page
            // number the callee increments.
            while (!getSyncFileListDataSuccess(listener, getFileListInfo, toMain)) {
                LogUtils.d("执行循环!!!");
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (toMain) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.stateChange(FileListListener.State.Failure, 1018, "解析异常");
                        }

                    }
                });
            } else {
                if (listener != null) {
                    listener.stateChange(FileListListener.State.Failure, 1018, "解析异常");
                }

            }

        }
        // Logged on every exit, including after a reported failure.
        LogUtils.d("获取文件列表更新完成!!!");
    }

    /**
     * Returns true when the caller must stop because the listener has already been told, and false
     * to go on. It retries by recursion on a non-success reply: getCount runs 0, 1, 2, 3, and the
     * failure is reported only when 3 > retryCount, so there are 4 attempts in all. An IOException
     * is not caught here and goes up to getFileListDataForCurrentThread.
     */
    private boolean isNotUpdateData(FileListListener listener, int getCount, boolean toMain) throws IOException {
        LogUtils.d("toMain:" + getCount);
        BaseReq baseReq = mService.getBaseReq();
        // Each attempt builds a new BaseReq from the service and sets the count endpoint on it.
        baseReq.setData(new GetNeedUpdateCountReq());
        baseReq.setUrl("https://api.example/filelist/count");
        try {
            BaseResultEntity<GetNeedUpdateCountResp> modelBaseResultEntity = mService.getIService().getNeedUpdateCount(
                    HttpJsonData.getReq(baseReq)).execute().body();
            LogUtils.d("modelBaseResultEntity:" + modelBaseResultEntity);
            // A result code of 1 means success. The pending-change count is handed to
            // LoadFileListFragment as the total size, for progress display.
            if (modelBaseResultEntity != null && modelBaseResultEntity.getCode() == 1) {
                LoadFileListFragment.setAllSize(modelBaseResultEntity.getData().getCount());
                return false;
            } else {
                if (getCount > retryCount) {
                    if (toMain) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.stateChange(FileListListener.State.Failure, 1018, "解析异常");
                                }

                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.stateChange(FileListListener.State.Failure, 1018, "解析异常");
                        }

                    }

                    return true;

                } else {
                    // The pre-increment passes the increased count, so each recursion moves one
                    // step closer to the limit.
                    return isNotUpdateData(listener, ++getCount, toMain);
                }
            }
        } catch (CreateInterceptorException e) {
            LogUtils.d(e.getMessage());
            if (toMain) {
                // The code is copied into a local so the posted lambda does not keep the exception
                // object.
                int errorCode = e.getErrorCode();
                mHandler.post(() -> {
                    if (listener != null) {
                        listener.stateChange(FileListListener.State.Failure, errorCode, "登录异常");
                    }
                });
            } else if (listener != null) {
                listener.stateChange(FileListListener.State.Failure, e.getErrorCode(), "登录异常");
            }

            return true;
        }


    }

    /**
     * Fetches one page and applies it. Returns false only when the page was full and the page
     * number has been advanced. Returns true once the pull has ended, whether completed or failed,
     * after notifying the listener through the main Handler or directly, depending on toMain.
     */
    private boolean getSyncFileListDataSuccess(FileListListener listener, GetFileListReq getFileListInfo, boolean toMain) throws IOException {
        BaseReq baseReq = mService.getBaseReq();
        baseReq.setData(getFileListInfo);
        baseReq.setUrl("https://api.example/filelist/listByPage");
        try {
            BaseResultEntity<GetFileListResp> baseResultEntity = mService.getIService().getSyncFileList(
                    HttpJsonData.getReq(baseReq)).execute().body();
            if (baseResultEntity != null && baseResultEntity.getCode() == 1) {
                GetFileListResp fileListResp = baseResultEntity.getData();
                if (fileListResp != null && fileListResp.getList() != null && fileListResp.getList().size() != 0) {
                    // Starts from the stored version and is overwritten by each applied record, so
                    // after the loop it holds the version of the last record on the page.
                    long version = DBInferface.getInstance().findVspFileListVersion();
                    List<ListFileItem> list = fileListResp.getList();
                    for (ListFileItem item : list) {
                        // Records are applied in server order, because later actions such as a
                        // move or delete may refer to files created earlier on the same page. An
                        // unrecognized action changes nothing locally but still advances the
                        // version.
                        switch (item.getAction()) {
                            case "AppendCreateFile":
                                String fileId = item.getFileID();
                                String parentNodeID = item.getParentNodeID();
                                String fileName = item.getFileName();
                                int type = item.getType();
                                String other = item.getOther();
                                long updateTime = item.getUpdateTime();
                                String fileSuffix = item.getFileSuffix();
                                long fileSize = item.getFileSize();
                                JSONObject jsonObject = null;
                                try {
                                    // A null other, or other that is not valid JSON, leaves
                                    // jsonObject null. Every extra below then takes its default:
                                    // null for strings, false for isContact, 0 for numbers.
                                    if (other != null) {
                                        jsonObject = new JSONObject(item.getOther());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // When the JSON is valid but a key is missing, optString returns
                                // an empty string, not null, and optInt and optBoolean return 0
                                // and false.
                                String md5 = jsonObject != null ? jsonObject.optString("md5") : null;
                                String pathId = jsonObject != null ? jsonObject.optString("pathId") : null;
                                boolean isContact = jsonObject != null ? jsonObject.optBoolean("isContact") : false;
                                int contactCount = jsonObject != null ? jsonObject.optInt("contactCount") : 0;
                                String resHash = jsonObject != null ? jsonObject.optString("resHash") : null;
                                String readyMd5 = jsonObject != null ? jsonObject.optString("readyMd5") : null;
                                String thumbType = jsonObject != null ? jsonObject.optString("thumbType") : null;
                                String soVersion = jsonObject != null ? jsonObject.optString("soVersion") : null;
                                String thumbResHash = jsonObject != null ? jsonObject.optString("thumbResHash") : null;
                                String thumbCenterId = jsonObject != null ? jsonObject.optString("thumbCenterId") : null;
                                int K = jsonObject != null ? jsonObject.optInt("K") : 0;
                                int M = jsonObject != null ? jsonObject.optInt("M") : 0;
                                int thumbSize = item.getThumbSize();
                                // soVersion has the form "VersionForUserUpdate|VersionForCreateTempDirectory"
                                int VersionForUserUpdate = 0;
                                int VersionForCreateTempDirectory = 0;
                                // Examples: "2|3" gives 2 and 3; "5" gives 5 and 0; "x|3" gives 0
                                // and 3, because each part is parsed on its own. A missing key
                                // yields an empty string from optString, which skips parsing and
                                // keeps both values at 0.
                                if (soVersion != null && soVersion.length() > 0) {
                                    String[] strings = soVersion.split("\\|");
                                    try {
                                        VersionForUserUpdate = strings.length >= 1 ? Integer.parseInt(strings[0]) : 0;
                                    } catch (Exception e) {
                                        VersionForUserUpdate = 0;

                                    }
                                    try {
                                        VersionForCreateTempDirectory = strings.length >= 2 ? Integer.parseInt(strings[1]) : 0;
                                    } catch (Exception e) {
                                        VersionForCreateTempDirectory = 0;
                                    }

                                }

                                // In the two null slots appendHandle passes the local path and
                                // local thumbnail path, and in the false slot the backup-directory
                                // flag. Records that come from the server therefore carry none of
                                // these.
                                DBInferface.dbManager.createFileInfo(fileId, parentNodeID, fileName, type, other,
                                        updateTime, fileSuffix, fileSize, md5, thumbSize, null, null, pathId, isContact, contactCount,
                                        resHash, readyMd5, false, thumbType, item.getCreateDate(), VersionForUserUpdate, VersionForCreateTempDirectory, K, M, thumbResHash, thumbCenterId, item.getDataCenterId());
                                break;
                            // Reuses the locals declared in the file case, which is allowed
                            // because all cases share one switch scope. Only pathId is read from
                            // other.
                            case "AppendCreateFolder":
                                fileId = item.getFileID();
                                parentNodeID = item.getParentNodeID();
                                fileName = item.getFileName();
                                updateTime = item.getUpdateTime();
                                jsonObject = null;
                                try {
                                    if (item.getOther() != null) {
                                        jsonObject = new JSONObject(item.getOther());
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                pathId = jsonObject != null ? jsonObject.optString("pathId") : null;
                                DBInferface.dbManager.createFolder(fileId, fileName, parentNodeID, updateTime, pathId);
                                break;
                            // A delete needs only the file id. The rest of the record is ignored.
                            case "AppendDelete":
                                fileId = item.getFileID();
                                DBInferface.dbManager.removeFileInfo(fileId);
                                break;
                            case "AppendEditName":
                                fileId = item.getFileID();
                                fileName = item.getFileName();
                                updateTime = item.getUpdateTime();
                                DBInferface.dbManager.updateFileName(fileId, fileName, updateTime);
                                break;
                            // A move changes the parent node and the update time only. The name
                            // stays as it is.
                            case "AppendMove":
                                fileId = item.getFileID();
                                parentNodeID = item.getParentNodeID();
                                updateTime = item.getUpdateTime();
                                DBInferface.dbManager.moveFilePath(fileId, parentNodeID, updateTime);
                                break;

                        }
                        // Set after the switch for every record, so the version moves past records
                        // with unknown actions as well.
                        version = item.getFileVersion();
                        // One progress event is posted per record, carrying that record's version.
                        EventBus.getDefault().post(new UpdateFileListProgressEvent(version));

                    }
                    LogUtils.d("迭代完数据保存数据库版本!!!");
                    // Written once per page, after all its records are applied, so the stored
                    // version advances a whole page at a time.
                    DBInferface.dbManager.saveVspFileListVersion(version);
                    // Example with a limit of 100: a page of 100 records moves to the next page
                    // and returns false; a page of 40 ends the pull as Complete.
                    if (list.size() >= getFileListInfo.getLimit()) {
                        getFileListInfo.setPage(getFileListInfo.getPage() + 1);
                        return false;
                    } else {
                        if (toMain) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.stateChange(FileListListener.State.Complete, 0, "获取VSP文件列表数据成功");
                                    }

                                }
                            });
                        } else {
                            if (listener != null) {
                                listener.stateChange(FileListListener.State.Complete, 0, "获取VSP文件列表数据成功");
                            }

                        }

                        return true;
                    }
                } else {
                    if (toMain) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.stateChange(FileListListener.State.Complete, 0, "获取文件列表版本数据成功");
                                }

                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.stateChange(FileListListener.State.Complete, 0, "获取文件列表版本数据成功");
                        }

                    }

                    return true;
                }
            } else {
                // A null body is reported as Failure 1018 and is not retried.
                if (baseResultEntity == null) {
                    if (toMain) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.stateChange(FileListListener.State.Failure, 1018, "网咯连接超时");
                                }

                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.stateChange(FileListListener.State.Failure, 1018, "网咯连接超时");
                        }

                    }

                    return true;
                }
                // Any result code other than 1 is forwarded as-is with the server's info text. The
                // locals keep the values effectively final for the Runnable.
                int code = baseResultEntity.getCode();
                String info = baseResultEntity.getInfo();
                if (toMain) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.stateChange(FileListListener.State.Failure, code, info);
                            }

                        }
                    });
                } else {
                    if (listener != null) {
                        listener.stateChange(FileListListener.State.Failure, code, info);
                    }
                }

                return true;
            }
        } catch (CreateInterceptorException e) {
            LogUtils.d(e.getMessage());
            if (toMain) {
                int errorCode = e.getErrorCode();
                mHandler.post(() -> {
                    if (listener != null) {
                        listener.stateChange(FileListListener.State.Failure, errorCode, "登录异常");
                    }
                });
            } else if (listener != null) {
                listener.stateChange(FileListListener.State.Failure, e.getErrorCode(), "登录异常");
            }
            return true;
        }
    }

    /**
     * 回退到VSP
     */
    public void backToVsp(FileListListener listener, boolean isSend) {
        // Uploads every local row as a rebuild of the remote list. With no local rows it stores
        // version 0 and reports Complete without any network call. Otherwise it resets the
        // migration counters, requests the rebuild lock, and on success keeps the lock value under
        // "vspLockValue" in shared storage. Paging then starts from a default PageReq with the
        // rebuild version the server returned. isSend later decides whether a failed upload calls
        // cancelRebuild.
        List<ListFileItem> listFileItems = DBInferface.getInstance().findAllFileList();
        if (listFileItems == null || listFileItems.size() == 0) {
            LogUtils.d("本地无数据,直接返回成功,并且设置Vsp保存为true!!!");
            DBInferface.getInstance().saveVspFileListVersion(0L);
            if (listener != null) {
                listener.stateChange(FileListListener.State.Complete, 0, "本地无数据,无需迁移至Vsp");
            }
            return;
        }
        LogUtils.d("重构迁移数据,开始锁定文件列表!!!");
        // Resetting here keeps failures from an earlier migration from eating into this run's
        // retry budget.
        backToVspCount = 0;
        rebuildComplete = 0;
        mService.lockForRebuild(LoadFileListFragment.class.getSimpleName(), new RebuildReq(), new BaseHttpCallback<RebuildResp>() {
            @Override
            public void onSuccess(RebuildResp rebuildResp) {
                super.onSuccess(rebuildResp);
                // rebuildComplete and cancelRebuild both remove this key when the migration ends.
                WorkApp.getShare().put("vspLockValue", rebuildResp.getLockValue());
                //开始分页添加
                backToVspByPage(listener, new PageReq(), isSend, rebuildResp.getRebuildFileVersion());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed lock request is reported and the migration stops here. No cancel
                // request is sent from these paths.
                if (listener != null) {
                    listener.stateChange(FileListListener.State.Failure, 1018, "迁移加锁失败,网络连接超时");
                }
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                if (listener != null) {
                    listener.stateChange(FileListListener.State.Failure, code, "迁移加锁失败,code:" + code + " data:" + data + " info:" + info);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Reads one page of local rows and uploads them with the current rebuild version. On success
     * it either recurses for the next page, using the version from the reply, or finishes with
     * rebuildComplete. Example with a page size of 50 and 100 rows: pages 0 and 1 are full, page 2
     * is empty, and the empty-page branch calls rebuildComplete with the version carried in.
     */
    public void backToVspByPage(FileListListener listener, PageReq pageReq, boolean isSendBroast, long lockRebuildVersion) {
        List<ListFileItem> allData = DBInferface.getInstance().findAllByPage(pageReq);
        if (allData == null || allData.size() == 0) {
            // An empty first page reports Complete without calling rebuildComplete.
            if (pageReq.getPageNo() == 0) {
                LogUtils.d("本地文件列表为空,向VSP发送创建文件列表命令");
                if (listener != null) {
                    listener.stateChange(FileListListener.State.Complete, 0, "迁移文件列表成功");
                }
                return;
            } else {
                //调用重构完成
                rebuildComplete(listener, lockRebuildVersion);
                return;
            }

        }
        // Each row is marked with the same action names that the pull side replays, chosen by
        // isFile.
        for (ListFileItem item : allData) {
            if (item.isFile) {
                item.setAction("AppendCreateFile");
            } else {
                item.setAction("AppendCreateFolder");
            }
        }
        RebuildAppendFileListInfoReq model = new RebuildAppendFileListInfoReq();
        // The rebuild version comes from the lock reply for the first page and from the previous
        // page's reply after that.
        model.setCurrRebuildVersion(lockRebuildVersion);
        model.setList(allData);
        mService.appendForRebuild(LoadFileListFragment.class.getSimpleName(), model, new BaseHttpCallback<RebuildAppendResp>() {
            @Override
            public void onSuccess(RebuildAppendResp fileListInfo) {
                super.onSuccess(fileListInfo);
                // A reply page is full when its size reaches the page size. The next request
                // copies the page size and moves the page number up by one.
                if (allData.size() >= pageReq.getPageSize()) {
                    PageReq req = new PageReq();
                    req.setPageNo(pageReq.getPageNo() + 1);
                    req.setPageSize(pageReq.getPageSize());
                    backToVspByPage(listener, req, isSendBroast, fileListInfo.getRebuildFileVersion());
                } else {
                    //调用重构完成
                    rebuildComplete(listener, fileListInfo.getRebuildFileVersion());

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // backToVspCount is shared across pages and reset when a migration starts and in
                // cancelRebuild. With
                // retryCount 2 the first failure retries after a delay and the second ends the
                // migration.
                backToVspCount++;
                if (backToVspCount < retryCount) {
                    // The retry resends the same pageReq with the same rebuild version, so a
                    // failed page is uploaded again, not skipped.
                    new DelayUtils().start(returnDelary, 100000L, value -> {
                        backToVspByPage(listener, pageReq, isSendBroast, lockRebuildVersion);
                    });
                } else {
                    if (listener != null) {
                        listener.stateChange(FileListListener.State.Failure, 1018, "迁移到vsp失败,网络连接超时");
                    }
                    // A cancel is sent only when isSendBroast is true. In that case the listener
                    // hears Failure twice: once here, and once from cancelRebuild.
                    if (isSendBroast) {
                        cancelRebuild(listener);
                    }

                }


            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                // HTTP failures use the same counter and limit as transport errors. The final
                // report carries the server code.
                backToVspCount++;
                if (backToVspCount < retryCount) {
                    new DelayUtils().start(returnDelary, 100000L, value -> {
                        backToVspByPage(listener, pageReq, isSendBroast, lockRebuildVersion);
                    });
                } else {
                    if (listener != null) {
                        listener.stateChange(FileListListener.State.Failure, code, "迁移到vsp失败,code:" + code + " data:" + data + " info:" + info);
                    }
                    if (isSendBroast) {
                        cancelRebuild(listener);
                    }
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Clears the migration counters and asks the server to drop the rebuild. Even a successful
     * cancel reports Failure with code 0, because the migration itself did not finish. Failures
     * retry while cancelRebuildCount stays at or below retryCount: with a limit of 2, the third
     * failure gives up, after 3 attempts. Every ending path removes the stored lock value.
     */
    private void cancelRebuild(FileListListener listener) {
        backToVspCount = 0;
        rebuildComplete = 0;
        mService.cancelRebuild(LoadFileListFragment.class.getSimpleName(), new RebuildCompleteReq(), new BaseHttpCallback<RebuildCompleteResp>() {
            @Override
            public void onSuccess(RebuildCompleteResp rebuildCompleteResp) {
                super.onSuccess(rebuildCompleteResp);
                if (listener != null) {
                    listener.stateChange(FileListListener.State.Failure, 0, "重构失败");
                }
                WorkApp.getShare().remove("vspLockValue");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                cancelRebuildCount++;
                // The count is compared with >, not <, so cancels get one more attempt than page
                // uploads.
                if (cancelRebuildCount > retryCount) {
                    if (listener != null) {
                        listener.stateChange(FileListListener.State.Failure, 0, "重构失败,取消重构网络超时");
                    }
                    cancelRebuildCount = 0;
                    WorkApp.getShare().remove("vspLockValue");
                } else {
                    // The delayed retry calls cancelRebuild again, which resets the migration
                    // counters each time but leaves cancelRebuildCount as it is.
                    new DelayUtils().start(returnDelary, 100000L, value -> {
                        cancelRebuild(listener);
                    });
                }
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                cancelRebuildCount++;
                if (cancelRebuildCount > retryCount) {
                    cancelRebuildCount = 0;
                    if (listener != null) {
                        listener.stateChange(FileListListener.State.Failure, 0, "重构失败,取消重构网络超时");
                    }
                    WorkApp.getShare().remove("vspLockValue");
                } else {
                    new DelayUtils().start(returnDelary, 100000L, value -> {
                        cancelRebuild(listener);
                    });
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Tells the server the upload has finished, at rebuildVersion. On success it writes the
     * returned file version and rebuild flag into the user object from WorkApp, passes that object
     * back through setVspUserMe, removes the lock value and reports Complete. Failures retry once
     * after a delay. A second failure, with the counter at 2 and not below retryCount, falls back
     * to cancelRebuild.
     */
    private void rebuildComplete(FileListListener listener, long rebuildVersion) {
        RebuildCompleteReq req = new RebuildCompleteReq();
        req.setCurrRebuildVersion(rebuildVersion);
        mService.rebuildComplete(LoadFileListFragment.class.getSimpleName(), req, new BaseHttpCallback<RebuildCompleteResp>() {
            @Override
            public void onSuccess(RebuildCompleteResp rebuildCompleteResp) {
                super.onSuccess(rebuildCompleteResp);
                WorkApp.getVspUserMe().setVspFileListVersion(rebuildCompleteResp.getFileVersion());
                WorkApp.getVspUserMe().setRebuild(rebuildCompleteResp.getRebuild());
                // The same object that was just modified is passed back to setVspUserMe.
                WorkApp.setVspUserMe(WorkApp.getVspUserMe());
                WorkApp.getShare().remove("vspLockValue");
                if (listener != null) {
                    listener.stateChange(FileListListener.State.Complete, 0, "重构完成");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                rebuildComplete++;
                // The rebuildComplete field doubles as this retry counter. backToVsp and
                // cancelRebuild reset it.
                if (rebuildComplete < retryCount) {
                    new DelayUtils().start(returnDelary, 100000L, value -> {
                        rebuildComplete(listener, rebuildVersion);
                    });
                } else {
                    cancelRebuild(listener);
                }

            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                rebuildComplete++;
                if (rebuildComplete < retryCount) {
                    new DelayUtils().start(returnDelary, 100000L, value -> {
                        rebuildComplete(listener, rebuildVersion);
                    });
                } else {
                    cancelRebuild(listener);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }


    /**
     * 使用读写锁增加单条文件列表记录,如果失败不会收到本地数据库写文件列表记录
     */
    public void appendHandle(ListFileItem listFileItem, FileListListener listener1,
                             String appendType, final int appendRetryCount, boolean toMain) {
        // Sends one edit to the remote list, and changes the local database only after the server
        // accepts it. The first attempt, with appendRetryCount 0, takes the static write lock.
        // Retries and the post-pull rerun pass a count above 0 and skip locking, because the lock
        // from the first attempt is still held. The success path and each final-failure path
        // unlock it.
        try {
            LogUtils.d("增加读写锁前!!!" + listFileItem.getFileName());
            if (appendRetryCount == 0) {
                rwlock.writeLock().lock();
                LogUtils.d("增加读写锁后!!!" + listFileItem.getFileName());
            } else {
                LogUtils.d("重试无需增加锁!!!" + listFileItem.getFileName());
            }
            // An appendType outside the cases below sends this empty item.
            ListFileItem listFileItemToVsp = new ListFileItem();

            switch (appendType) {
                // Here listFileItem describes the parent folder: its fileID becomes the new
                // folder's parent, while tempId, newFileName, tempUpdateTime and tempPathId
                // describe the new folder.
                case "AddFolderToFileList":
                    listFileItemToVsp = new ListFileItem();
                    listFileItemToVsp.setFile(false);
                    listFileItemToVsp.setAction("AppendCreateFolder");
                    listFileItemToVsp.setUpdateTime(listFileItem.tempUpdateTime);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pathId", listFileItem.tempPathId);
                    listFileItemToVsp.setFileID(listFileItem.tempId);
                    listFileItemToVsp.setParentNodeID(listFileItem.fileID);
                    listFileItemToVsp.setFileName(listFileItem.newFileName);
                    listFileItemToVsp.other = jsonObject.toString();
                    break;
                // Writes other and the action into the caller's own item and sends that same
                // object. Thumbnail keys are added only when a thumb hash is present, and
                // thumbType only when thumbSize is above 0, the same rule used for the local row
                // in onSuccess.
                case "AddFileToFileList":
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("md5", listFileItem.md5);
                    jsonObject2.put("pathId", listFileItem.getPathId());
                    jsonObject2.put("isContact", listFileItem.getIsContact());
                    jsonObject2.put("contactCount", listFileItem.getContactCount());
                    jsonObject2.put("resHash", listFileItem.getResHash());
                    jsonObject2.put("readyMd5", listFileItem.getReadyMd5());
                    if (!StringUtils.isEmptyOrNull(listFileItem.getThumbResHash())) {
                        jsonObject2.put("thumbCenterId", listFileItem.getThumbCenterId());
                        jsonObject2.put("thumbResHash", listFileItem.getThumbResHash());
                    }

                    jsonObject2.put("K", listFileItem.getK());
                    jsonObject2.put("M", listFileItem.getM());
                    // Matches the 2 and 3 stored locally in onSuccess. Through the split on the
                    // pull side, these become VersionForUserUpdate and
                    // VersionForCreateTempDirectory.
                    jsonObject2.put("soVersion", "2|3");
                    if (listFileItem.getThumbSize() > 0) {
                        jsonObject2.put("thumbType", "ARD");
                    }
                    listFileItem.other = jsonObject2.toString();
                    listFileItem.setAction("AppendCreateFile");
                    listFileItemToVsp = listFileItem;
                    break;
                // Both removal types send AppendDelete. This also changes the caller's item: its
                // name becomes newFileName and its update time becomes tempUpdateTime.
                case "RemoveFile":
                case "RemoveFolder":
                    listFileItem.setAction("AppendDelete");
                    listFileItem.setFileName(listFileItem.newFileName);
                    listFileItem.setUpdateTime(listFileItem.tempUpdateTime);
                    listFileItemToVsp = listFileItem;
                    break;
                case "EditName":
                    // A deep copy is sent, so the caller's item keeps its old name while the
                    // request carries the new one.
                    listFileItemToVsp = CloneClassUtils.deepCopy(listFileItem);
                    listFileItemToVsp.setAction("AppendEditName");
                    listFileItemToVsp.setFileName(listFileItem.newFileName);
                    listFileItemToVsp.setUpdateTime(listFileItem.tempUpdateTime);
                    break;
                case "Move":
                    // Deep copy with the parent set to tempId, which is the destination folder.
                    // The local move in onSuccess uses the same tempId.
                    listFileItemToVsp = CloneClassUtils.deepCopy(listFileItem);
                    listFileItemToVsp.setAction("AppendMove");
                    listFileItemToVsp.setParentNodeID(listFileItem.tempId);
                    listFileItemToVsp.setFileName(listFileItem.fileName);
                    listFileItemToVsp.setUpdateTime(listFileItem.getUpdateTime());
                    break;
            }
            List<ListFileItem> list = new ArrayList<>();
            AppendFileListInfoReq req = new AppendFileListInfoReq();
            // The local version is sent as currVersion. When it does not match the server, the
            // server answers with 5018, which leads to the version-pull path below.
            req.setCurrVersion(LitePalDbManager.getInstance().findVspFileListVersion());
            // For every type, the create date sent is the item's update time.
            listFileItemToVsp.setCreateDate(listFileItemToVsp.getUpdateTime());
            list.add(listFileItemToVsp);
            req.setList(list);
            // listFileItemToVsp is reassigned above, so it cannot be captured by the anonymous
            // callback. This final copy can.
            ListFileItem finalItem = listFileItemToVsp;
            mService.appendFileListForGrounpCurrentThread(req, new BaseHttpCallback<FileListInfoResp>() {
                // A field of this callback instance, so each appendHandle call starts its own
                // version-pull retry budget at 0.
                int getFileListVersionCount = 0;

                @Override
                public void onSuccess(FileListInfoResp fileListInfo) {
                    super.onSuccess(fileListInfo);
                    // Local writes take their values from the caller's item, not the sent copy.
                    // Removal types use different DB calls for files and folders.
                    switch (appendType) {
                        case "RemoveFile":
                            DBInferface.dbManager.removeFileInfo(listFileItem.getFileID());
                            break;
                        case "RemoveFolder":
                            DBInferface.dbManager.removeFolder(listFileItem.getFileID());
                            break;
                        case "AddFileToFileList":
                            DBInferface.dbManager.createFileInfo(listFileItem.getFileID(), listFileItem.getParentNodeID(),
                                    listFileItem.getFileName(), listFileItem.getType(), listFileItem.getOther(), listFileItem.getUpdateTime(),
                                    listFileItem.getFileSuffix(), listFileItem.getFileSize(), listFileItem.getMd5(), listFileItem.getThumbSize(), listFileItem.getLocalPath(),
                                    listFileItem.getLocalThumbPath(), listFileItem.getPathId(), listFileItem.isContact(), listFileItem.getContactCount(), listFileItem.getResHash(),
                                    listFileItem.getReadyMd5(), listFileItem.getIsBakDir(), listFileItem.getThumbSize() > 0 ? "ARD" : null, listFileItem.getCreateDate(),
                                    2, 3, listFileItem.getK(), listFileItem.getM(), listFileItem.getThumbResHash(), listFileItem.getThumbCenterId(), listFileItem.getDataCenterId());
                            break;
                        case "AddFolderToFileList":
                            DBInferface.dbManager.createFolder(listFileItem.tempId, listFileItem.newFileName, listFileItem.fileID, listFileItem.tempUpdateTime, listFileItem.tempPathId);
                            break;
                        case "EditName":
                            listFileItem.setFileName(listFileItem.fileName);
                            // The local rename uses newFileName and tempUpdateTime, the same
                            // values the request carried.
                            DBInferface.dbManager.updateFileName(listFileItem.fileID, listFileItem.newFileName, listFileItem.tempUpdateTime);
                            break;
                        case "Move":
                            DBInferface.dbManager.moveFilePath(listFileItem.getFileID(), listFileItem.tempId, listFileItem.tempUpdateTime);
                            break;
                    }
                    // The version the server returns becomes the new local version, so the next
                    // append sends a matching currVersion.
                    DBInferface.getInstance().saveVspFileListVersion(fileListInfo.getFileVersion());

                    if (toMain) {
                        mHandler.post(() -> {
                            if (listener1 != null) {
                                listener1.stateChange(FileListListener.State.Complete, 0, "追加文件列表成功");
                            }
                        });
                    } else {
                        if (listener1 != null) {
                            listener1.stateChange(FileListListener.State.Complete, 0, "追加文件列表成功");
                        }
                    }

                    LogUtils.d("释放锁前:" + listFileItem.getFileName());
                    // Released only after the listener call has been made or posted. The next
                    // append cannot start until then.
                    rwlock.writeLock().unlock();
                    LogUtils.d("释放锁后:" + listFileItem.getFileName());
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A null msg tells retryAppendHandle the failure was a transport error.
                    retryAppendHandle(appendRetryCount, listFileItem, listener1, appendType, finalItem, null, toMain);
                }

                @Override
                public void onHttpFail(int code, String data, String info) {
                    super.onHttpFail(code, data, info);
                    // The lock stays held during the version pull, so no other append can start
                    // before the rerun.
                    if (code == 5018) {
                        LogUtils.d("文件版本不一致,先拉取文件版本!!!");
                        appendFailGetFileListVerison(code);
                    } else if (isLoginError) {
                        LogUtils.d("用户未登录,不重试!!!");
                        appendFail(appendType, "用户登录错误!!!" + "code:" + code + " message:" + info, listener1, 600001, toMain);
                        LogUtils.d("用户登录错误,释放锁前:" + listFileItem.getFileName());
                        rwlock.writeLock().unlock();
                        LogUtils.d("用户登录错误,释放锁后:" + listFileItem.getFileName());
                    } else {
                        retryAppendHandle(appendRetryCount, listFileItem, listener1, appendType, finalItem, "vsp追加文件列表失败,原因:code:" + code + " data:" + data + " info:" + info, toMain);
                    }
                }

                // Calls getFileListVersionForCurrentThread, which pulls pages when the local copy
                // is behind. On Complete the append runs again with count 1. On Failure the pull
                // is retried while getFileListVersionCount is below retryCount: counts 0 and 1
                // retry and 2 gives up, so there are 3 pulls before the final failure and unlock.
                private void appendFailGetFileListVerison(int code) {
                    getFileListVersionForCurrentThread((state, errorCode, errorMessage) -> {
                        switch (state) {
                            case Failure:
                                LogUtils.d(getFileListVersionCount + " " + retryCount);
                                if (getFileListVersionCount < retryCount) {
                                    getFileListVersionCount++;
                                    appendFailGetFileListVerison(code);
                                } else {
                                    LogUtils.d("stateChange:拉取文件列表失败释放读写锁." + finalItem.getFileName());
                                    appendFail(appendType, listFileItem.getName() + " 追加文件列表失败后拉取文件列表失败,Code:" + code + " Message:" + errorMessage, listener1, 600001, toMain);
                                    LogUtils.d("释放锁前:" + listFileItem.getFileName());
                                    rwlock.writeLock().unlock();
                                    LogUtils.d("释放锁后:" + listFileItem.getFileName());

                                }
                                break;
                            case Complete:
                                LogUtils.d("文件列表拉取成功继续更新文件列表!!!");
                                // Count 1 skips taking the lock again, and leaves one more retry:
                                // a failure at 1 retries at 2, and a failure at 2 is final.
                                appendHandle(listFileItem, listener1, appendType, 1, toMain);
                                break;
                        }
                    });
                }


                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });

        } catch (Exception e) {
            // Catches setup failures such as JSON errors or a failed deep copy. The listener gets
            // 600001, the log is uploaded, and the lock is released.
            e.printStackTrace();
            LogApi api = new LogApi();
            api.uploadLog(TAG, "追加文件列表失败,异常信息:" + e.getMessage(), 1);
            if (toMain) {
                mHandler.post(() -> {
                    if (listener1 != null) {
                        listener1.stateChange(FileListListener.State.Failure, 600001, "异常捕获导致追加文件列表失败!!!");
                    }

                });
            } else {
                if (listener1 != null) {
                    listener1.stateChange(FileListListener.State.Failure, 600001, "异常捕获导致追加文件列表失败!!!");
                }

            }

            rwlock.writeLock().unlock();
        }

    }

    /**
     * Chooses between another attempt and the final failure. A null msg means a transport error
     * and selects the network-timeout text. Otherwise msg, which carries the server's code and
     * info, is reported.
     */
    private void retryAppendHandle(int appendRetryCount, ListFileItem listFileItem,
                                   FileListListener listener1, String appendType, ListFileItem listFileItemToVsp, String msg, boolean toMain) {
        LogUtils.d(appendRetryCount + " " + retryCount);
        // Example with retryCount 2: counts 0 and 1 retry, count 2 gives up, so there are 3
        // attempts in all.
        if (appendRetryCount < retryCount) {
            if (msg == null) {
                LogUtils.d("onError:" + "网络连接超时," + listFileItemToVsp.getName());
            } else {
                LogUtils.d("onFail:" + msg + "," + listFileItemToVsp.getName());
            }

            // The retry passes a count above 0, so appendHandle does not take the lock again.
            appendHandle(listFileItem, listener1, appendType, appendRetryCount + 1, toMain);
        } else {
            if (msg == null) {
                LogUtils.d("onError:释放读写锁." + listFileItemToVsp.getFileName());
            } else {
                LogUtils.d("onHttpFail:释放读写锁." + listFileItemToVsp.getFileName());
            }

            if (msg == null) {
                appendFail(appendType, "vsp追加文件列表失败,原因:网络连接超时", listener1, 1018, toMain);
            } else {
                appendFail(appendType, msg, listener1, 600001, toMain);
            }

            LogUtils.d("释放锁前:" + listFileItem.getFileName());
            // This final-failure path releases the lock taken on the first attempt.
            rwlock.writeLock().unlock();
            LogUtils.d("释放锁后:" + listFileItem.getFileName());
        }
    }

    /**
     * Maps the append type to the code the listener receives: 100002 for a file add, 100003 for a
     * folder add, 100004 for either removal, 100005 for a rename, 100006 for a move, and 0 for any
     * other type. The message is also uploaded through LogApi.
     */
    private void appendFail(String type, String msg, FileListListener listener1, int code, boolean toMain) {
        int codeResult = 0;
        switch (type) {
            case "AddFileToFileList":
                codeResult = 100002;
                break;
            case "AddFolderToFileList":
                codeResult = 100003;
                break;
            case "RemoveFile":
            case "RemoveFolder":
                codeResult = 100004;
                break;
            case "EditName":
                codeResult = 100005;
                break;
            case "Move":
                codeResult = 100006;
                break;
        }

        if (toMain) {
            // codeResult is assigned inside the switch, so it is not effectively final. The lambda
            // needs this final copy.
            int finalCodeResult = codeResult;
            mHandler.post(() -> {
                if (listener1 != null) {
                    listener1.stateChange(FileListListener.State.Failure, finalCodeResult, msg);
                }
            });
        } else {
            if (listener1 != null) {
                listener1.stateChange(FileListListener.State.Failure, codeResult, msg);
            }

        }

        LogApi api = new LogApi();
        api.uploadLog(TAG, msg, 1);
    }

    /**
     * Runs onSubscribe on the shared pool, creating the pool on first use. The empty actions
     * ignore every emitted value and error, so the work must report its own results.
     * onTerminateDetach drops the references to the subscriber when the stream ends.
     */
    public void newRequest(Observable.OnSubscribe onSubscribe) {
        if (fixedThreadPool == null) {
            initThreadPool();
        }
        Observable.create(onSubscribe)
                .subscribeOn(Schedulers.from(fixedThreadPool))
                .onTerminateDetach()
                .subscribe(Actions.empty(), Actions.empty());
    }

    private void initThreadPool() {
        // Holds at most five threads. Extra requests wait in the executor's queue.
        fixedThreadPool = Executors.newFixedThreadPool(5);
    }

    /**
     * shutdown lets tasks already submitted finish but accepts no new ones. Clearing the field
     * makes the next newRequest build a new pool.
     */
    public void release() {
        if (fixedThreadPool != null) {
            fixedThreadPool.shutdown();
        }
        fixedThreadPool = null;
    }

    /**
     * Batch form of appendHandle with the same lock and retry rules. The caller's list is sent
     * as-is, so each item must already carry its action. Only RemoveFile and Move change the local
     * database. Other types only store the returned version.
     */
    public void appendHandleMult(List<ListFileItem> listFileItems, FileListListener listener1, final int appendRetryCount, boolean toMain, String appendType) {
        try {
            LogUtils.d("增加读写锁前!!!");
            if (appendRetryCount == 0) {
                rwlock.writeLock().lock();
                LogUtils.d("增加读写锁后!!!");
            } else {
                LogUtils.d("重试无需增加锁!!!");
            }
            AppendFileListInfoReq req = new AppendFileListInfoReq();
            // The local version goes out as currVersion, as in appendHandle. A 5018 reply leads to
            // a version pull.
            req.setCurrVersion(LitePalDbManager.getInstance().findVspFileListVersion());
            req.setList(listFileItems);

            mService.appendFileListForGrounpCurrentThread(req, new BaseHttpCallback<FileListInfoResp>() {
                int getFileListVersionCount = 0;

                @Override
                public void onSuccess(FileListInfoResp fileListInfo) {
                    super.onSuccess(fileListInfo);
                    switch (appendType) {
                        case "RemoveFile":
                            LogUtils.d("删除本地文件列表!!!");
                            List<String> fileIds = new ArrayList<>();
                            for (ListFileItem item : listFileItems) {
                                fileIds.add(item.getFileID());
                            }
                            // Deletes every local row whose fileId is in the batch, in one
                            // statement. The IN clause is built from the id list by
                            // MethodUtils.getInSqlByList.
                            LitePal.deleteAll(ListFileItem.class, String.format("fileId in %s", MethodUtils.getInSqlByList(fileIds)));
                            break;
                        case "Move":
                            LogUtils.d("移动更新本地文件列表!!!");
                            for (ListFileItem listFileItem : listFileItems) {
                                // Each moved item's own parentNodeID and updateTime are written,
                                // so callers set the new parent on the items before sending.
                                LitePalDbManager.getInstance().moveFilePath(listFileItem.getFileId(), listFileItem.getParentNodeID(), listFileItem.getUpdateTime());
                            }
                            break;
                    }
                    DBInferface.getInstance().saveVspFileListVersion(fileListInfo.getFileVersion());

                    if (toMain) {
                        mHandler.post(() -> {
                            if (listener1 != null) {
                                listener1.stateChange(FileListListener.State.Complete, 0, "追加文件列表成功");
                            }
                        });
                    } else {
                        if (listener1 != null) {
                            listener1.stateChange(FileListListener.State.Complete, 0, "追加文件列表成功");
                        }
                    }
                    LogUtils.d("onSucess:释放锁前:");
                    // Released after the listener call has been made or posted, as in
                    // appendHandle.
                    rwlock.writeLock().unlock();
                    LogUtils.d("onSucess:释放锁后:");
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    LogUtils.d(appendRetryCount + " " + retryCount);
                    // Example with retryCount 2: counts 0 and 1 retry, count 2 reports the timeout
                    // failure and unlocks, so there are 3 attempts.
                    if (appendRetryCount < retryCount) {
                        appendHandleMult(listFileItems, listener1, appendRetryCount + 1, toMain, appendType);
                    } else {
                        appendFail(appendType, "vsp追加文件列表失败,原因:网络连接超时", listener1, 1018, toMain);
                        LogUtils.d("onError:释放锁前:");
                        rwlock.writeLock().unlock();
                        LogUtils.d("onError:释放锁后:");
                    }
                }

                @Override
                public void onHttpFail(int code, String data, String info) {
                    super.onHttpFail(code, data, info);
                    // Version mismatch: the lock stays held while the local list is refreshed.
                    if (code == 5018) {
                        LogUtils.d("文件版本不一致,先拉取文件版本!!!");
                        appendFailGetFileListVerison(code);
                    } else {
                        LogUtils.d(appendRetryCount + " " + retryCount);
                        // The same budget as the transport-error path. On the final failure the
                        // lock is released before the listener is told.
                        if (appendRetryCount < retryCount) {
                            appendHandleMult(listFileItems, listener1, appendRetryCount + 1, toMain, appendType);
                        } else {
                            LogUtils.d("onError:释放锁前:");
                            rwlock.writeLock().unlock();
                            LogUtils.d("onError:释放锁后:");
                            appendFail(appendType, "vsp追加文件列表失败,原因:code:" + code + " data:" + data + " info:" + info, listener1, code, toMain);
                        }
                    }

                }

                // Each callback instance has its own pull counter. Failures retry the pull up to 3
                // times in all. On Complete the batch is resent with count 1, which skips taking
                // the lock again and leaves one more retry.
                private void appendFailGetFileListVerison(int code) {
                    getFileListVersionForCurrentThread(new FileListListener() {
                        @Override
                        public void stateChange(State state, int errorCode, String errorMessage) {
                            switch (state) {
                                case Failure:
                                    LogUtils.d(getFileListVersionCount + " " + retryCount);
                                    if (getFileListVersionCount < retryCount) {
                                        getFileListVersionCount++;
                                        appendFailGetFileListVerison(code);
                                    } else {
                                        appendFail(appendType, " 追加文件列表失败后拉取文件列表失败,Code:" + code + " Message:" + errorMessage, listener1, 600001, toMain);
                                        LogUtils.d("stateChange:释放锁前:");
                                        rwlock.writeLock().unlock();
                                        LogUtils.d("stateChange:释放锁后:");
                                    }
                                    break;
                                case Complete:
                                    LogUtils.d("文件列表拉取成功继续更新文件列表!!!");
                                    appendHandleMult(listFileItems, listener1, 1, toMain, appendType);
                                    break;
                            }
                        }
                    });
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });

        } catch (Exception e) {
            // Catches setup failures. The listener gets 600001, the log is uploaded, and the lock
            // is released.
            e.printStackTrace();
            LogApi api = new LogApi();
            api.uploadLog(TAG, "追加文件列表失败,异常信息:" + e.getMessage(), 1);
            if (toMain) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener1 != null) {
                            listener1.stateChange(FileListListener.State.Failure, 600001, "异常捕获导致追加文件列表失败!!!");
                        }

                    }
                });
            } else {
                if (listener1 != null) {
                    listener1.stateChange(FileListListener.State.Failure, 600001, "异常捕获导致追加文件列表失败!!!");
                }

            }
            rwlock.writeLock().unlock();
        }

    }


}
