/*
 * Fetches, moves and deletes the current user's cloud files, and keeps local LitePal records and
 * the user's used-space figure in step with the results. Fetching runs on VaRequestManager's pool
 * behind a busy flag that is cleared only by a Complete or Failure callback. Move and delete send
 * items in batches of 100. They share a one-element int[] cursor with their SDK callbacks, so a
 * failure can push it to the end and stop later batches. Deletion recurses into folders: each
 * folder's contents are deleted before the folder itself is removed, and each completed file batch
 * clears recent-file rows and subtracts its sizes from used space.
 */
package com.brilavia.wallet.manager.cloud;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.mvp.model.db.RecentFileInfo;
import com.brilavia.wallet.mvp.model.db.VspUserModel;
import com.brilavia.wallet.mvp.model.req.cloud.GetFileListReq;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.cloud.RenvoVexUtils;
import com.brilavia.wallet.utils.cloud.VaSdkCodeToString;
import com.aldalio.global.WorkApp;

import io.renvovex.manager.filelist.FileListListener;
import io.renvovex.manager.filelist.FileListManager;
import io.renvovex.va.DBInferface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.litepal.LitePal;

/**
 * 文件管理类:获取文件列表,删除,移动文件
 */
public class VaManager {
    /**
     * Static pool for executeThread, created lazily by initThreadPool and set back to null by
     * release.
     */
    public static ThreadPoolExecutor threadPool;
    private static volatile VaManager instance;
    private VspFileListManager vspManagerFileList = VspFileListManager.getInstance();
    /**
     * Set when a fetch is submitted and cleared only when the list callback reports Complete or
     * Failure; while it is set, every new fetch request fails at once.
     */
    private boolean isGetFileVersionDataing = false; //是否正在获取云文件
    private FileListManager mFileListManager = FileListManager.getInstance();

    private VaManager() {

    }

    /**
     * The whole method is synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized VaManager getInstance() {
        if (instance == null) {
            synchronized (VaManager.class) {
                instance = new VaManager();
            }
        }
        return instance;
    }

    /**
     * Keeps existing local data, because isRebuild is false.
     */
    public synchronized void getVspFileVersionData(FileListListener listenter) {
        getVspFileVersionData(listenter, false);
    }

    /**
     * 获取文件列表数据
     */
    public synchronized void getVspFileVersionData(FileListListener listenter, boolean isRebuild) {
        // A request made during a fetch is not queued: its listener gets Failure with code -1 and
        // the call returns.
        if (isGetFileVersionDataing) {
            LogUtils.d("正在获取文件列表,不再获取文件列表!!!");
            if (listenter != null)
                listenter.stateChange(FileListListener.State.Failure, -1, "正在获取文件列表,不再获取文件列表!!!");
            return;
        }
        // Set inside the synchronized method before the work is submitted, so a second caller
        // already sees the flag.
        isGetFileVersionDataing = true; //判断正在获取
        // The rebuild wipe runs on the pool thread before the fetch, so the fetched list is not
        // mixed with stale local rows.
        VaRequestManager.getInstance().newRequest(subscriber -> {
            if (isRebuild)
                rebuidDeleteLocalData(); //文件重构,先删除本地的数据
            // Every state is forwarded to the caller's listener, but only the two terminal states
            // release the busy flag.
            vspManagerFileList.getFileListDataForCurrentThread((state, code, msg) -> {
                switch (state) {
                    case Complete:
                    case Failure:
                        isGetFileVersionDataing = false;
                        break;
                }
                if (listenter != null)
                    listenter.stateChange(state, code, msg);
            }, new GetFileListReq(), true);
        });
    }

    /**
     * 获取当前缓存使用的容量
     */
    public void getUseLimitQuery() {
        try {
            // Sums fileSize over this user's file rows flagged isVaild or isContact, and stores
            // the total as used space; any exception is printed and leaves used space unchanged.
            Long aLong = LitePal.where("vistorId = ? and isFile = 1 and (isVaild = 1 or isContact = 1)", WorkApp.getVspUserMe().getUserId())
                    .sum(ListFileItem.class, "fileSize", Long.class);
            WorkApp.setVspUserMe(WorkApp.getVspUserMe().setUseSpace(aLong));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动文件
     *
     * @param moveFlies      要移动的文件或文件夹
     * @param biDiskListener 移动的回调
     */
    public synchronized void moveFile(List<ListFileItem> moveFlies, VaManager.VaListener biDiskListener) {
        // An empty or null list is reported as success, so callers need no separate path.
        if (moveFlies == null || moveFlies.size() == 0) {
            if (biDiskListener != null)
                biDiskListener.success();
            return;
        }
        List<ListFileItem> filenews = new ArrayList<>(); //暂存数据
        // The cursor is an array so the helper's callback lambdas can move it; a failure sets it
        // to size and ends this loop.
        int[] pos = new int[]{0};
        final int size = moveFlies.size();
        long updateTime = System.currentTimeMillis();
        // Example with 250 items: batches go out at indexes 99 and 199, and the remaining 50 are
        // sent after the loop.
        for (; pos[0] < size; pos[0]++) {
            filenews.add(moveFlies.get(pos[0]));
            if (filenews.size() >= 100) { //每100个文件移动一次
                moveFile(biDiskListener, filenews, size, pos);
            }
        }
        // After a failure the callback sets pos[0] to size and the loop's increment makes it
        // size+1, so this check skips the leftover batch.
        if (filenews.size() > 0 && pos[0] == size) {
            moveFile(biDiskListener, filenews, size, pos);
        }
    }

    /**
     * Sends the current batch. On Complete it reports success only when the cursor has reached the
     * last index, then clears the list so the caller can refill it.
     */
    private void moveFile(VaListener biDiskListener, List<ListFileItem> filenews, int size, int[] pos) {
        mFileListManager.MoveFileForCurrentThread(filenews, (state, code, msg) -> {
            switch (state) {
                case Complete:
                    LogUtils.d("移动成功!!!");
                    // For 250 items the batch sent at index 99 only logs, since 99 < 249; the
                    // final flush runs with pos[0] = 250, which passes.
                    if (pos[0] >= size - 1) { //判断是否完成移动文件
                        LogUtils.d("全部文件移动成功");
                        if (biDiskListener != null) {
                            biDiskListener.success();
                        }
                    } else {
                        LogUtils.d("数据已移动完成,清空数据!!!");
                    }
                    filenews.clear();
                    break;
                case Failure: {
                    LogUtils.d(":移动失败:" + code + " " +  msg);
                    // Moving the cursor past the end stops the caller's loop and its final flush;
                    // the SDK code is turned into text for the listener.
                    pos[0] = size;
                    if (biDiskListener != null) {
                        biDiskListener.fail(VaSdkCodeToString.codeToString(code));
                    }
                }
            }
        });
    }

    /**
     * 批量删除文件夹或文件--支持递归文件夹
     *
     * @param deleteFiles    要删除的文件列表
     * @param biDiskListener 删除的监听
     */
    public void deleteFileMult(List<ListFileItem> deleteFiles, VaManager.VaListener biDiskListener) {
        LogUtils.d("批量删除文件!!!");
        if (deleteFiles == null || deleteFiles.size() == 0) {
            if (biDiskListener != null)
                biDiskListener.success();
            return;
        }
        List<ListFileItem> filenews = new ArrayList<>(); //暂存数据
        int[] pos = new int[]{0};
        final int size = deleteFiles.size();
        long updateTime = System.currentTimeMillis();
        for (; pos[0] < size; pos[0]++) {
            // Every file in one call gets the same updateTime and the AppendDelete action before
            // it joins a batch.
            ListFileItem fileInfo = deleteFiles.get(pos[0]);
            //文件
            if (fileInfo.isFile) {
                fileInfo.updateTime = updateTime;
                fileInfo.setAction("AppendDelete");
                filenews.add(fileInfo);
                if (filenews.size() >= 100) { //每100个文件删除一次
                    deleteFile(biDiskListener, filenews, size, pos);
                }
            }
            //文件夹
            else {
                // Folders recurse with their own batch list and cursor, and the folder is removed
                // only in that call's success callback, so its contents go first.
                deleteFileMult(DBInferface.getInstance().findFileObjectForParentID(fileInfo), new VaManager.VaListener() {
                    @Override
                    public void success() {
                        LogUtils.d(fileInfo.getFileId() + ":删除文件夹下文件完成,开始删除当前文件夹!!!");
                        FileListManager.getInstance().RemoveFolderForCurrenThread(fileInfo, (state, code, msg) -> {
                            switch (state) {
                                case Complete:
                                    // Once the folder is removed, its recent-file row is deleted.
                                    removeRecentRecord(fileInfo.getFileID());
                                    // A folder reports overall success only when it is the last
                                    // entry and no file batch is pending, checked when its remove
                                    // callback runs.
                                    if (pos[0] == size - 1 && filenews.isEmpty()) {
                                        LogUtils.d("全部文件删除完成");
                                        if (biDiskListener != null) {
                                            biDiskListener.success();
                                        }
                                    }
                                    break;
                                case Failure: {
                                    LogUtils.d(fileInfo.getFileId() + ":删除失败:" + code + " " + msg);
                                    // A failed folder removal pushes the outer cursor to the end,
                                    // which stops later entries from being processed.
                                    pos[0] = size;
                                    if (biDiskListener != null) {
                                        biDiskListener.fail(VaSdkCodeToString.codeToString(code));
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void fail(String msg) {
                        LogUtils.d("删除失败:" + msg);
                        // A failure inside the folder's contents is passed up unchanged and stops
                        // the outer loop.
                        pos[0] = size;
                        if (biDiskListener != null) {
                            biDiskListener.fail(msg);
                        }
                    }
                });
            }
        }
        // The same end-of-loop flush as in moveFile: it is skipped when a failure pushed the
        // cursor past size.
        if (filenews.size() > 0 && pos[0] == size) {
            deleteFile(biDiskListener, filenews, size, pos);
        }
    }

    /**
     * Sends one delete batch. On Complete it updates local data before any success is reported, so
     * the listener already sees the updated records and used space.
     */
    private void deleteFile(VaListener biDiskListener, List<ListFileItem> filenews, int size, int[] pos) {
        LogUtils.d("开始批量删除文件!!!");
        mFileListManager.RemoveFileForCurrenThread(filenews, (state, code, msg) -> {
            switch (state) {
                case Complete:
                    LogUtils.d("删除成功!!!");
                    // This runs before filenews.clear(), which empties the batch.
                    removeFileLocalDataProcess(filenews);
                    if (pos[0] >= size - 1) { //判断是否完成删除文件
                        LogUtils.d("全部文件删除完成");
                        if (biDiskListener != null) {
                            biDiskListener.success();
                        }
                    } else {
                        LogUtils.d("数据已删除,先清除已删完的数据!!!");
                    }
                    filenews.clear();
                    break;
                case Failure: {
                    LogUtils.d(":删除失败:" + code + " " +  msg);
                    pos[0] = size;
                    if (biDiskListener != null) {
                        biDiskListener.fail(VaSdkCodeToString.codeToString(code));
                    }
                }
            }
        });
    }

    /**
     * 删除文件和文件夹后的本地数据处理
     */
    public static void removeFileLocalDataProcess(List<ListFileItem> files) {
        // Only completed delete batches reach this method. It adjusts matching local file records,
        // subtracts freed sizes from used space and drops recent-file rows.
        if (files == null || files.size() == 0) {
            LogUtils.d("删除文件本地数据处理目标源为null或长度为0!!!");
            return;
        }
        List<String> recentRecords = new ArrayList<>(); //删除的快速记录
        long size = 0;
        for (ListFileItem file : files) {
            String uploadPath = file.getUploadPath();
            if (uploadPath != null) {
                // Matches the local record whose localPath equals the item's upload path; only the
                // first match is used.
                List<LocalFileInfo> localFileInfoList = LitePal.where("localPath = ?", uploadPath).find(LocalFileInfo.class); //通过上传地址获取本地文件数据模型
                if (localFileInfoList != null && localFileInfoList.size() > 0) {
                    LocalFileInfo localFile = localFileInfoList.get(0);
                    if (localFile != null) {
                        boolean isChange = false;
                        List<String> userIds = localFile.getBackUsers();
                        // The record is marked deleted for backup directories, and it loses the
                        // current user's id from its backup users; it is saved only if one of
                        // these changed it.
                        if (file.getIsBakDir()) { //备份文件夹,标志为已删除
                            localFile.setIsDelete(true);
                            isChange = true;
                        }
                        if (userIds != null && userIds.contains(WorkApp.getUserMe().getUserId())) { //用户备份同步文件夹标志删除
                            isChange = true;
                            userIds.remove(WorkApp.getUserMe().getUserId());
                            localFile.setBackUsers(userIds);
                        }
                        if (isChange) {
                            localFile.save();
                        }
                    }
                }
            }
            // Every item adds its id and size, whether or not it had a local record.
            recentRecords.add(file.getFileId()); //删除快速记录的ID
            size += file.getSize();
        }
        // Example: used space 500 and freed 700 give -200, which is stored as 0.
        size = WorkApp.getVspUserMe().getUseSpace() - size;
        WorkApp.setUserUseSpace(size > 0 ? size : 0);
        //清除快速记录
        LitePal.deleteAll(RecentFileInfo.class, String.format("fileId in %s", MethodUtils.getInSqlByList(recentRecords)));
    }

    /**
     * 删除对应的快速记录
     */
    private void removeRecentRecord(String fileId) {
        // Used for one folder after its remote removal succeeds.
        LitePal.deleteAll(RecentFileInfo.class, "fileId = ?", fileId);
    }

    /**
     * 删除所有文件列表数据,再重构本地数据
     */
    public void rebuidDeleteLocalData() {
        VspUserModel vspUserModel = WorkApp.getVspUserMe();
        // Running tasks and file data are wiped only when getLocalPrivate is non-empty, but used
        // space is reset to 0 in every case and saved back.
        if (!StringUtils.isEmptyOrNull(WorkApp.getVspUserMe().getLocalPrivate())) {
            LogUtils.d("重构文件列表,删除所有进行中的任务");
            RenvoVexUtils.dealAllTask(true);
            LogUtils.d("重构文件列表,删除所有文件列表数据,以及重置用户容量");
            RenvoVexUtils.deleteAllFile();
        }
        vspUserModel.setUseSpace(0);
        WorkApp.setVspUserMe(vspUserModel);
    }

    //把任务扔进线程池统一管理
    public static void executeThread(Runnable r) {
        // Creates the pool on demand, so this works after release as well.
        initThreadPool();
        threadPool.execute(r);
    }

    public static void initThreadPool() {
        if (threadPool == null) {
            // A cached pool adds threads as tasks arrive and reuses idle ones.
            threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
    }

    /**
     * shutdown lets tasks already submitted finish, and the null lets the next executeThread build
     * a new pool.
     */
    public static void release() {
        if (threadPool != null) {
            threadPool.shutdown();
        }
        threadPool = null;
    }

    /**
     * Callback for batch move and delete. fail receives readable text, either converted from an
     * SDK code or passed up from a nested folder.
     */
    public interface VaListener {
        void success();

        void fail(String msg);
    }
}
