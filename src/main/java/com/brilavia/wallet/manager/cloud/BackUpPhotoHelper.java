/*
 * Keeps the user's chosen media-store albums in step with an automatic upload queue. A scan reads
 * the images and videos of the backed-up buckets from MediaStore and records each existing file as
 * a LocalFileInfo row. On a full scan it also removes rows and upload tasks for files that
 * vanished or left those buckets. It then hands the LocalFileInfo rows of all backed-up buckets to
 * AutoUploadManager. The runing map marks buckets whose scan, enqueue or deletion is still in
 * progress. addAblum, deleteAblum and closeAutoBackUp check that map, while startAutoBackUp checks
 * the isCloseing and isAutoBackUp flags.
 */
package com.brilavia.wallet.manager.cloud;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.upload.AutoUploadManager;
import com.brilavia.wallet.mvp.model.db.AutoUploadInfo;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.LitePal;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * Process-wide singleton, so the flags, the runing map and the thread pool below are shared by
 * every caller.
 */
public class BackUpPhotoHelper {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so no thread can see a
     * partly built instance.
     */
    private static volatile BackUpPhotoHelper instance;
    //ContentResolver
    private ContentResolver cr;
    //是否正在自动备份的标记
    private boolean isAutoBackUp = false;
    /**
     * Maps a bucket id to true while that bucket is being scanned, enqueued or deleted.
     * closeAutoBackUp and isRuning look only at whether any entry exists, while the album methods
     * also read the value. It is wrapped as synchronized because scans on worker threads and
     * callers on other threads change it.
     */
    private Map<String, Boolean> runing = Collections.synchronizedMap(new HashMap<>());
    /**
     * Created lazily by newRequest with a single thread and shut down and nulled by release.
     */
    private ExecutorService fixedThreadPool = null;
    /**
     * True from the moment closeAutoBackUp accepts a request until clearAlling reports back;
     * startAutoBackUp refuses to start while it is set.
     */
    private boolean isCloseing = false;

    private BackUpPhotoHelper() {
        // Resolved once at construction and reused by every MediaStore query below.
        this.cr = WorkApp.workApp.getContentResolver();
    }

    public static BackUpPhotoHelper getInstance() {
        // The outer test skips the lock once the instance exists; the inner test stops two threads
        // that both saw null from building two instances.
        if (instance == null) {
            synchronized (BackUpPhotoHelper.class) {
                if (instance == null) {
                    instance = new BackUpPhotoHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the running flag directly, without the checks that startAutoBackUp makes and without
     * starting a scan.
     */
    public void setAutoBackUp(boolean autoBackUp) {
        isAutoBackUp = autoBackUp;
    }

    /**
     * Synchronized so two callers cannot both pass the isAutoBackUp check and queue two scans. A
     * pending close fails the listener with code -2, and an already running backup returns without
     * calling the listener at all. Otherwise vailSuccess fires before the scan is queued, so it
     * only means the request was accepted, not that any file was found or uploaded.
     */
    public synchronized void startAutoBackUp(OperListener operatListener) {
        LogUtils.d("开始启动自动备份!!!");
        if (isCloseing) {
            LogUtils.d("正在关闭备份数据,请稍后!!!");
            if (null != operatListener)
                operatListener.fail(MethodUtils.getString(R.string.is_dealing_runing_buck), -2);
            return;
        }
        if (isAutoBackUp) {
            LogUtils.d("自动备份进行中!!!");
            return;
        }
        if (null != operatListener)
            operatListener.vailSuccess();
        startAutoBackupPhoto();
    }

    /**
     * 停止备份
     */
    public void stopAutoBackUp() {
        LogUtils.d("停止备份任务");
        // Pauses every upload task but leaves runing untouched, so buckets still being scanned
        // keep blocking album changes and closing.
        AutoUploadManager.getInstance().pauseAllTask(null, false);
        isAutoBackUp = false;
    }

    /**
     * 开始自动备份,在线程池中查找备份目录数据
     */
    private void startAutoBackupPhoto() {
        // Set before the pool task runs, so a second startAutoBackUp that arrives while the scan
        // is still queued returns early.
        isAutoBackUp = true;
        //查找所有的备份目录
        newRequest(subscriber -> {
            findBackUpPhoto();
        });
    }

    /**
     * 开始上传数据到任务管理中
     */
    private void startUploadData() {
        LogUtils.d("将自动备份数据添加到自动备份的队列!!!");
        // Set here as well because addAblum reaches this method through findXphoto without passing
        // startAutoBackupPhoto.
        isAutoBackUp = true;
        //添加任务到任务管理
        List<String> list = BucketBeanHelper.getInstance().findBakBucketIds();
        // The query returns the rows that updateLocalInfo saved during the photo and video scans,
        // so both scans must finish before this runs.
        AutoUploadManager.getInstance().enqueue(LitePal.where(String.format("bucketId in %s", MethodUtils.getInSqlByList(list))).find(LocalFileInfo.class), null, new RenvoVexAction() {
            @Override
            protected void success(String message) {
                LogUtils.d("已添加完备份数据,移除正在处理的数据!!!");
                //移除正在处理逻辑
                if (list != null && list.size() > 0) {
                    for (String bucketId : list) {
                        if (runing.containsKey(bucketId)) {
                            runing.remove(bucketId);
                        }
                    }
                }
            }

            @Override
            protected void fail(String message, int code) {
                LogUtils.d("备份数据添加失败,移除正在处理的数据!!!");
                //移除正在处理逻辑
                if (list != null && list.size() > 0) {
                    for (String bucketId : list) {
                        if (runing.containsKey(bucketId)) {
                            runing.remove(bucketId);
                        }
                    }
                }
            }
        });
    }

    /**
     * 判断当前是否允许备份
     *
     * @return 是否可以备份
     */
    public boolean canAutoBackUp() {
        // True only when auto backup is on and at least one of three holds: the Wi-Fi-only setting
        // is off, getCurNetworkStatus returns 2, or BaseSupportFragment.canWapTran is set.
        // Example: backup on, Wi-Fi-only on, status 1 and canWapTran false gives false, while the
        // same settings with status 2 give true.
        return WorkApp.getContext().getUserSetting().isAutoBackXphoto() && (!WorkApp.getContext().getUserSetting().isWifiAutoBackup() ||
                MethodUtils.getCurNetworkStatus(WorkApp.workApp) == 2 || BaseSupportFragment.canWapTran);
    }

    /**
     * Refuses while the bucket is marked, passing the action the same triple shape that addAblum
     * reports: success flag false, the message, and code -2.
     */
    public void deleteAblum(String buckId, RenvoVexAction renvoVexAction) {
        if (runing.containsKey(buckId) && runing.get(buckId)) {
            LogUtils.d("正在处理该备份文件夹,请稍后!!!");
            List<Object> result = new ArrayList<>();
            result.add(false);
            result.add(MethodUtils.getString(R.string.is_dealing_runing_buck));
            result.add(-2);
            renvoVexAction.call(result);
            return;
        }

        // The bucket is removed from the user setting and marked before its tasks are deleted.
        // This method never clears the mark; removeRuning is the release shown for it, so the
        // bucket stays locked until that is called.
        WorkApp.getContext().setUserSetting(WorkApp.getContext().getUserSetting().removeBucketId(buckId));
        runing.put(buckId, true);
        //删除对应的任务
        AutoUploadManager.getInstance().deleteTaskByBucketId(buckId, renvoVexAction);
    }

    /**
     * Releases a bucket mark; removing an id that is not present does nothing.
     */
    public void removeRuning(String buckId) {
        runing.remove(buckId);
    }

    /**
     * 添加备份目录文件夹数据
     *
     * @param buckId        备份文件夹id
     * @param renvoVexAction 回调
     */
    public void addAblum(String buckId, RenvoVexAction renvoVexAction) {
        //引入多线程处理数据
        VaRequestManager.getInstance().newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                // Runs through VaRequestManager instead of this helper's pool, so it is not
                // ordered with scans queued by newRequest. Testing containsKey before get avoids
                // unboxing null for an unknown bucket.
                if (runing.containsKey(buckId) && runing.get(buckId)) {
                    LogUtils.d("正在处理该备份文件夹,请稍后!!!");
                    setResult(false, MethodUtils.getString(R.string.is_dealing_runing_buck), -2);
                } else {
                    // Marked before the scan so a repeated request for the same bucket is refused;
                    // startUploadData clears the mark once enqueueing reports back.
                    runing.put(buckId, true);
                    WorkApp.getContext().setUserSetting(WorkApp.getContext().getUserSetting().addBucketId(buckId));
                    // Scans only this bucket, with isAdd true, so rows of other backed-up buckets
                    // are not pruned against a partial result. The id is wrapped unquoted, so for
                    // example 123 becomes (123), whereas findBackUpPhoto quotes each id.
                    findXphoto(new StringBuffer("(" + buckId + ")").toString(), true);
                    // Success is reported once findXphoto has returned; the upload itself is not
                    // awaited here.
                    setResult(true, null, 1);
                }
                // The result has to be set before super.call receives the subscriber.
                super.call(subscriber);
            }
        }, renvoVexAction);
    }

    /**
     * 备份此目录数据到队列中
     *
     * @param buckId 媒体库目录id,多个需拼接成字符串
     * @param isAdd  标记是否是新增备份目录文件夹
     */
    private void findXphoto(String buckId, boolean isAdd) {
        // Removes this user's upload tasks whose bucket is no longer backed up before scanning, so
        // tasks from dropped albums do not stay queued.
        LogUtils.d("将不在备份相册中的任务删除");
        //将不需要进行备份的文件移除
        AutoUploadManager.getInstance().deleteTask(LitePal.where(String.format("userId = ? and bucketId not in %s",
                MethodUtils.getInSqlByList(BucketBeanHelper.getInstance().findBakBucketIds())),
                WorkApp.getUserMe().getUserId()).find(AutoUploadInfo.class), null);

        LogUtils.d("发现文件夹下的媒体库数据:" + buckId);

        // Photos are scanned before videos, and both run before startUploadData, because the
        // enqueue query reads the LocalFileInfo rows these scans save.
        long time = System.currentTimeMillis();
        findBakupPhotoOnBuckIds(buckId, isAdd);
        findBakupVideoOnBuckIds(buckId, isAdd);
        LogUtils.d("查询备份媒体库完成 耗时:" + (System.currentTimeMillis() - time));

        //将数据添加到待上传队列中区
        startUploadData();
    }

    /**
     * 发现所有备份过的目录,开始查询媒体库数据进行筛选排序
     */
    private void findBackUpPhoto() {
        //等待初始化备份文件夹到系统中
        for (int i = 0; i < Integer.MAX_VALUE && !WorkApp.getContext().getUserSetting().isSetBacketBean(); i++) {
            // Polls every two seconds until the bucket setup flag is set. An interrupt is only
            // printed and polling goes on, and the single pool thread stays blocked for the whole
            // wait, holding back any other queued request.
            try {
                LogUtils.d("等待初始化备份文件夹!!!");
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        List<String> list = BucketBeanHelper.getInstance().findBakBucketIds();
        // With no backed-up buckets nothing is scanned: this user's AutoUploadInfo rows are
        // deleted with raw SQL and the method returns, leaving isAutoBackUp true.
        if (list == null || list.size() == 0) {
            LogUtils.d("备份目录未设置,不查询,删除已存在的备份记录!!!");
            LitePal.getDatabase().execSQL("delete from AutoUploadInfo where userId = ?", new Object[]{WorkApp.getUserMe().getUserId()});
            return;
        }

        //拼接bucket_id
        StringBuffer stringBuffer = new StringBuffer("(");
        // Each id is quoted and marked as running, and startUploadData later clears these marks.
        // Example: ids a and b build ('a','b', and the replace below drops the final comma to give
        // ('a','b').
        for (String bucketId : list) {
            stringBuffer.append("'" + bucketId + "',");
            //添加执行状态
            runing.put(bucketId, true);
        }
        // The early return above guarantees at least one id, so the removed last character is
        // always a trailing comma.
        stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), "").append(")");
        LogUtils.d(" Bucket query data:" + stringBuffer.toString());
        findXphoto(stringBuffer.toString(), false);
    }

    /**
     * 查询设备内所有相册图片数据
     *
     * @param stringBuffer 媒体库文件夹查询sql
     * @param isAdd        标记是否是新增备份目录文件夹
     */
    private void findBakupPhotoOnBuckIds(String stringBuffer, boolean isAdd) {
        // Collects the rows to be saved, which are new files and existing rows found without a
        // bucket id; tempFile collects every file this scan saw.
        List<LocalFileInfo> localFileFiles = new ArrayList<>();
        //存储所有可用的可备份文件夹步骤中查询的数据
        List<LocalFileInfo> tempFile = new ArrayList<>();

        // 定义要查询的字段
        String[] thum = {MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.Media.SIZE};

        // 查询备份文件夹中的图片
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, thum,
                "bucket_id in " + stringBuffer, null, MediaStore.Images.Media.DATE_TAKEN + " desc");

        // Rows come newest first by date taken, and the bucket string is placed into the selection
        // as given. A null or empty cursor goes to the else branch, which clears the image records
        // of these buckets.
        if (cur != null && cur.moveToFirst()) {
            int dataColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
            cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int dataTakenColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
            int bucketColumn = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
            int idColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);


            // The finally block closes the cursor even if a row throws, and a continue inside the
            // do loop still reaches moveToNext.
            try {
            do {
                // 获取图片文件的全路径
                String path = cur.getString(dataColumn);
                File file = new File(path);
                // Entries whose file is gone are skipped, so they land in neither list and, on a
                // full scan, their old rows are pruned below.
                if (!file.exists()) {
                    LogUtils.d("文件不存在!!!");
                    continue;
                }
                String name = MethodUtils.getFileNameHasSuffix(path);
                long time = cur.getLong(dataTakenColumn);
                String bucketId = cur.getString(bucketColumn);
                int localId = cur.getInt(idColumn);


                // Matches by full path and uses only the first row found. A row that already has a
                // bucket id is counted as present and not rewritten; a row without one is filled
                // in, so no second row is made for the same path.
                List<LocalFileInfo> loadFile = LitePal.where("localPath = ?", path).find(LocalFileInfo.class);
                LocalFileInfo fileInfo;
                if (loadFile.size() > 0) {
                    if (!StringUtils.isEmptyOrNull(loadFile.get(0).getBucketId())) {
                        tempFile.addAll(loadFile);
                        continue;
                    }
                    fileInfo = loadFile.get(0);
                } else {
                    fileInfo = new LocalFileInfo();
                }
                fileInfo.setIsFile(true);
                fileInfo.setIsHeader(false);
                fileInfo.setLocalId(localId);
                fileInfo.setName(name);
                fileInfo.setLocalPath(path);
                fileInfo.setBucketId(bucketId);
                fileInfo.setCreateTime(time);
                fileInfo.setFileType(MethodUtils.getExtension(name));
                // Type 1 marks images; the pruning query and the cleanup SQL below select on it,
                // while videos use type 2.
                fileInfo.setType(1);
                fileInfo.setLocalThumbPath();
                fileInfo.setFileLength(file.length());
                fileInfo.updateLocalInfo();
                localFileFiles.add(fileInfo);
                tempFile.add(fileInfo);
            } while (cur.moveToNext());
            } finally {
                cur.close();
            }
            // Saved only after the cursor is closed; save inserts new rows and writes back reused
            // ones.
            updateLocalInfo(localFileFiles);

            //如果是新的数据,就不用进行数据格式化了
            if (isAdd) {
                // Adding one album skips pruning because the type-1 query below covers all
                // backed-up buckets, while this scan saw only the added one.
                LogUtils.d("新增备份图片目录,不检查LocalFile数据!!!");
                return;
            }

            LogUtils.d("查询全部图片备份目录!!!检测LocalFileFile表信息,删除老数据!!!");
            //检查原始包含了所有的本地文件信息,然后对比新的本地文件信息，移除多余的本地文件信息
            List<LocalFileInfo> allInfoList = LitePal.where(String.format("type = 1 and bucketId in %s", MethodUtils.getInSqlByList(BucketBeanHelper.getInstance().findBakBucketIds()))).find(LocalFileInfo.class);
            if (allInfoList != null && allInfoList.size() > 0) {
                // When the scan kept no file, every old row stays in allInfoList and is deleted
                // below. Otherwise a row survives only if tempFile contains it, which depends on
                // LocalFileInfo equality, and its path still exists.
                if (tempFile.size() == 0) {
                    LogUtils.d("新图片数据不再存在,旧全部删除!!!");
                } else {
                    LogUtils.d("存在老的图片数据,并且新图片数据存在,遍历删除旧图片数据!!!");
                    List<LocalFileInfo> deleteInfo = new ArrayList<>();
                    for (LocalFileInfo item : allInfoList) {
                        //如果既在新的文件中存在,并且文件也真是存在,那么,不值得进行删除
                        if (tempFile.contains(item) &&
                                !StringUtils.isEmptyOrNull(item.getLocalPath()) &&
                                new File(item.getLocalPath()).exists()) continue;

                        LogUtils.d("图片已被删除或已移除到其他文件夹,删除之前LocalFile记录!" + item.getName());
                        deleteInfo.add(item);
                    }
                    allInfoList = deleteInfo;
                }
            } else {
                // There are no old rows, so nothing is deleted.
                allInfoList = null;
            }

            // Each stale row is deleted and its path collected so this user's matching upload
            // tasks go too. Any exception is only logged, and the rows already saved by this scan
            // stay.
            try {
                if (allInfoList != null && allInfoList.size() > 0) {
                    LogUtils.d("删除已移除或删除的图片的自动上传任务!!!");
                    List<String> deletePathList = new ArrayList<>();
                    for (LocalFileInfo localFileInfo : allInfoList) {
                        deletePathList.add(localFileInfo.getLocalPath());
                        localFileInfo.delete();
                    }
                    AutoUploadManager.getInstance().deleteTask(LitePal.where(String.format("userId = ? and localPath in %s", MethodUtils.getInSqlByList(deletePathList)), WorkApp.getVspUserMe().getUserId()).find(AutoUploadInfo.class), null);
                    LogUtils.d("删除已移除或删除的图片!!!");
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        } else {
            // The cursor can be non-null but empty, so it is closed before the cleanup.
            if (cur != null)
                cur.close();
            LogUtils.d("不存在图片文件,删除已存在队列中的图片文件!!!");
            // No images exist in these buckets, so their image upload tasks for this user and all
            // their image LocalFileInfo rows are deleted. This happens on full scans and on
            // single-album adds alike.
            LitePal.getDatabase().execSQL("delete from AutoUploadInfo where bucketId in " + stringBuffer + " and userId = ? and type = ?",
                    new Object[]{WorkApp.getUserMe().getUserId(), 1});
            LitePal.getDatabase().execSQL("delete from LocalFileInfo where bucketId in " + stringBuffer +
                    " and type = ?", new Object[]{1});
        }
    }

    /**
     * 查询设备内所有相册视频数据
     *
     * @param stringBuffer 媒体库文件夹查询sql
     * @param isAdd        标记是否是新增备份目录文件夹
     */
    private void findBakupVideoOnBuckIds(String stringBuffer, boolean isAdd) {
        // Runs the same steps as findBakupPhotoOnBuckIds against MediaStore videos, using type 2
        // and setLocalThumbPath(false); changes to one scan usually need the same change in the
        // other.
        List<LocalFileInfo> localFileFiles = new ArrayList<>();
        //存储所有可用的可备份文件夹步骤中查询的数据
        List<LocalFileInfo> tempFile = new ArrayList<>();
        // 定义要查询的字段
        String[] thum = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.SIZE};

        // 查询备份文件夹中的视频
        Cursor cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, thum,
                "bucket_id in " + stringBuffer, null, MediaStore.Video.Media.DATE_TAKEN + " desc");

        if (cur != null && cur.moveToFirst()) {
            int dataColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cur.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            int dataTakenColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
            int bucketColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID);
            int idColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media._ID);


            try {
            do {
                // 获取视频文件的全路径
                String path = cur.getString(dataColumn);
                File file = new File(path);
                if (!file.exists()) {
                    LogUtils.d("文件不存在!!!");
                    continue;
                }
                String name = MethodUtils.getFileNameHasSuffix(path);
                long time = cur.getLong(dataTakenColumn);
                String bucketId = cur.getString(bucketColumn);
                int localId = cur.getInt(idColumn);

                List<LocalFileInfo> loadFile = LitePal.where("localPath = ?", path).find(LocalFileInfo.class);
                LocalFileInfo fileInfo;
                if (loadFile.size() > 0) {
                    if (!StringUtils.isEmptyOrNull(loadFile.get(0).getBucketId())) {
                        tempFile.addAll(loadFile);
                        continue;
                    }
                    fileInfo = loadFile.get(0);
                } else {
                    fileInfo = new LocalFileInfo();
                }
                fileInfo.setIsFile(true);
                fileInfo.setIsHeader(false);
                fileInfo.setLocalId(localId);
                fileInfo.setName(name);
                fileInfo.setLocalPath(path);
                fileInfo.setBucketId(bucketId);
                fileInfo.setCreateTime(time);
                fileInfo.setFileType(MethodUtils.getExtension(name));
                // Type 2 marks videos for the pruning query and the cleanup SQL.
                fileInfo.setType(2);
                fileInfo.setLocalThumbPath(false);
                fileInfo.setFileLength(file.length());
                fileInfo.updateLocalInfo();
                localFileFiles.add(fileInfo);
                tempFile.add(fileInfo);
            } while (cur.moveToNext());
            } finally {
                cur.close();
            }
            updateLocalInfo(localFileFiles);

            //如果是新的数据,就不用进行数据格式化了
            if (isAdd) {
                // Pruning is skipped for a single added album for the same reason as with images.
                LogUtils.d("新增备份视频目录,不检查LocalFile数据!!!");
                return;
            }

            LogUtils.d("查询全部视频备份目录!!!检测LocalFileFile表信息,删除老数据!!!");
            //检查原始包含了所有的本地文件信息,然后对比新的本地文件信息，移除多余的本地文件信息
            List<LocalFileInfo> allInfoList = LitePal.where(String.format("type = 2 and bucketId in %s", MethodUtils.getInSqlByList(BucketBeanHelper.getInstance().findBakBucketIds()))).find(LocalFileInfo.class);
            // An empty scan result deletes all old video rows; otherwise only rows not seen by
            // this scan, or whose file is missing, are deleted.
            if (allInfoList != null && allInfoList.size() > 0) {
                if (tempFile.size() == 0) {
                    LogUtils.d("新视频数据不再存在,旧全部删除!!!");
                } else {
                    LogUtils.d("存在老的视频数据,并且新视频数据存在,遍历删除旧视频数据!!!");
                    List<LocalFileInfo> deleteInfo = new ArrayList<>();
                    for (LocalFileInfo item : allInfoList) {
                        //如果既在新的文件中存在,并且文件也真是存在,那么,不值得进行删除
                        if (tempFile.contains(item) &&
                                !StringUtils.isEmptyOrNull(item.getLocalPath()) &&
                                new File(item.getLocalPath()).exists()) continue;

                        LogUtils.d("视频已被删除或已移除到其他文件夹,删除之前LocalFile记录!" + item.getName());
                        deleteInfo.add(item);
                    }
                    allInfoList = deleteInfo;
                }
            } else {
                allInfoList = null;
            }

            try {
                if (allInfoList != null && allInfoList.size() > 0) {
                    LogUtils.d("删除已移除或删除的视频的自动上传任务!!!");
                    List<String> deletePathList = new ArrayList<>();
                    for (LocalFileInfo localFileInfo : allInfoList) {
                        deletePathList.add(localFileInfo.getLocalPath());
                        localFileInfo.delete();
                    }
                    //删除在备份队列中的数据
                    AutoUploadManager.getInstance().deleteTask(LitePal.where(String.format("userId = ? and localPath in %s", MethodUtils.getInSqlByList(deletePathList)), WorkApp.getVspUserMe().getUserId()).find(AutoUploadInfo.class), null);
                    LogUtils.d("删除已移除或删除的视频!!!");
                }
            } catch (Exception e) {
                // Logged at debug level here, while the image scan logs at error level.
                LogUtils.d(e.getMessage());
            }
        } else {
            if (cur != null)
                cur.close();
            LogUtils.d("不存在视频文件,删除已存在队列中的视频文件!!!");
            // No videos exist in these buckets, so their video tasks for this user and their video
            // LocalFileInfo rows are removed.
            LitePal.getDatabase().execSQL("delete from AutoUploadInfo where bucketId in " + stringBuffer + " and userId = ? and type = ?",
                    new Object[]{WorkApp.getUserMe().getUserId(), 2});
            LitePal.getDatabase().execSQL("delete from LocalFileInfo where bucketId in " + stringBuffer + " and type = ?", new Object[]{2});
        }
    }

    /**
     * Stores the rows of one scan: files seen for the first time are inserted and reused rows are
     * written back, so startUploadData finds them all in LocalFileInfo.
     */
    void updateLocalInfo(List<LocalFileInfo> localInfoList) {
        for (LocalFileInfo localFileInfo : localInfoList) {
            localFileInfo.save();
        }
    }

    /**
     * 初始化线程池
     */
    private void initThreadPool() {
        // A single thread means requests sent through newRequest run strictly one after another.
        fixedThreadPool = Executors.newFixedThreadPool(1);
    }

    /**
     * 开始请求
     */
    public void newRequest(Observable.OnSubscribe runnable) {
        // The pool is created on first use and created again after release.
        if (fixedThreadPool == null)
            initThreadPool();
        // The next and error actions are both empty, so nothing comes back to the caller and an
        // exception thrown by the scan is dropped. onTerminateDetach releases the subscriber
        // references once the stream ends.
        Observable.create(runnable)
                .subscribeOn(Schedulers.from(fixedThreadPool))
                .onTerminateDetach()
                .subscribe(Actions.empty(), Actions.empty());
    }


    /**
     * 释放资源
     */
    public void release() {
        // Shutdown lets queued work finish, and nulling the field makes the next newRequest build
        // a fresh pool.
        if (fixedThreadPool != null)
            fixedThreadPool.shutdown();
        fixedThreadPool = null;
    }

    /**
     * 关闭备份
     * 删除原始数据,和备份数据,然后重启时,进行数据的重新查询
     */
    public void closeAutoBackUp(OperListener operListener) {
        // Refuses with code -2 while any bucket at all is still marked, not only one being closed.
        if (runing != null && runing.size() > 0) {
            LogUtils.d("正在处理备份数据,不允许频繁操作!!!");
            if (null != operListener)
                operListener.fail(MethodUtils.getString(R.string.is_dealing_runing_buck), -2);
            return;
        }
        // Set before clearAlling so that startAutoBackUp refuses until either callback resets it.
        isCloseing = true;
        if (null != operListener)
            operListener.vailSuccess();
        AutoUploadManager.getInstance().clearAlling(new RenvoVexAction() {
            @Override
            protected void success(String message) {
                LogUtils.d("关闭备份数据成功!!!");
                // Only on success are this user's AutoUploadInfo rows deleted here; LocalFileInfo
                // rows are left in place.
                LitePal.getDatabase().execSQL("delete from AutoUploadInfo where userId = ? ",
                        new Object[]{WorkApp.getUserMe().getUserId()});
                if (operListener != null)
                    operListener.success();
                BackUpPhotoHelper.this.isAutoBackUp = false;
                BackUpPhotoHelper.this.isCloseing = false;
            }

            @Override
            protected void fail(String message, int code) {
                LogUtils.d("已关闭备份数据!!!");
                if (operListener != null)
                    operListener.fail(message, code);
                // The flags are reset on failure too, so a failed close does not block later
                // starts.
                BackUpPhotoHelper.this.isAutoBackUp = false;
                BackUpPhotoHelper.this.isCloseing = false;
            }
        });
    }

    /**
     * True while any bucket is still being scanned, enqueued or deleted.
     */
    public boolean isRuning() {
        return runing != null && runing.size() > 0;
    }


    /**
     * vailSuccess means the request passed its checks. closeAutoBackUp later calls success or
     * fail(msg, code), and both start and close call fail with -2 when they refuse.
     */
    public interface OperListener {
        void success();

        void fail(String msg, int code);

        void vailSuccess();
    }
}
