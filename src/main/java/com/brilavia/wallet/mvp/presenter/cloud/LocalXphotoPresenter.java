/*
 * Loads images, videos or both from the platform media store and turns them into a date-sectioned
 * list in which each day's header is followed by that day's files. initView reads fileType from
 * the bundle with default 7. loadData maps 2 to videos, 16 to images plus videos and any other
 * value to images. queryImageAndVideo then runs the query on an io thread after cancelling any
 * earlier run. Rows whose file no longer exists are removed from the media records and skipped.
 * The finished list goes to loadSuccess on the main thread if the presenter can still be used, and
 * onDestroy cancels the pending query.
 */
package com.brilavia.wallet.mvp.presenter.cloud;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brilavia.base.contact.ListContract;
import com.brilavia.base.model.PageReq;
import com.brilavia.base.presenter.BaseLoadMorePresenter;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.media.MediaUtils;
import com.aldalio.global.WorkApp;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

//本地照片缓存
public class LocalXphotoPresenter extends BaseLoadMorePresenter<ListContract.IListLoadMoreView<LocalFileInfo>, LocalFileInfo> implements ListContract.IListLoadMorePersenter {

    private int mFileType;

    public LocalXphotoPresenter(Activity activity, ListContract.IListLoadMoreView<LocalFileInfo> baseFrament) {
        super(activity, baseFrament);
    }

    @Override
    public void loadData(PageReq pageReq) {
        // The whole media set is queried for every page; the page request does not limit the
        // query.
        super.loadData(pageReq);

        if (mFileType == 2) {
            //视频
            queryImageAndVideo(SELECTION_ONE_TYPE, new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)});
        } else if (mFileType == 16) {
            queryImageAndVideo(SELECTION_ALL, SELECTION_ALL_ARGS);
        } else {
            //图片
            queryImageAndVideo(SELECTION_ONE_TYPE, new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)});
        }
    }

    // 多媒体文件路径
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    /**
     * The pending query, replaced on each load and cancelled by releaseTask.
     */
    Subscription subscription;

    // 查询的列
    private static final String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.MediaColumns.DATA
    };

    // 排序 降序
    private static final String ORDER_BY = MediaStore.Images.Media.DATE_TAKEN + " DESC";

    // 图片、视频大于0
    private static final String SELECTION_ONE_TYPE =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" +
                    " AND " + MediaStore.Files.FileColumns.SIZE + ">0";

    /**
     * Matches either media type given in SELECTION_ALL_ARGS, again skipping entries whose size is
     * 0.
     */
    private static final String SELECTION_ALL =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
                    + " AND " + MediaStore.Files.FileColumns.SIZE + ">0";

    /**
     * Argument order matches the two placeholders in SELECTION_ALL: image first, video second.
     */
    private static final String[] SELECTION_ALL_ARGS =
            {
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
            };


    /**
     * Taken from the application object when the presenter is built, so the query does not depend
     * on the hosting activity.
     */
    private ContentResolver cr = WorkApp.workApp.getContentResolver();

    void queryImageAndVideo(String selection, String[] selectionArgs) {
        // Cancelling first keeps an older query from delivering after a newer one has started.
        releaseTask();
        subscription = Observable.create(new Observable.OnSubscribe<List<LocalFileInfo>>() {
            @Override
            public void call(Subscriber<? super List<LocalFileInfo>> subscriber) {
                Cursor cursor = null;

                long dateStart = System.currentTimeMillis();

                // Only this list is emitted; it stays empty if the query throws or returns no
                // rows.
                List<LocalFileInfo> files = new ArrayList<>();
                //临时保存对象
                LinkedHashMap<String, List<LocalFileInfo>> cacheFiles = new LinkedHashMap<>();

                try {
                    // 图片排序：按时间降序排列
                    cursor = cr.query(QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
                    LogUtils.d("queryDbTime:" + (System.currentTimeMillis() - dateStart));
                    // A null or empty cursor skips grouping and emits the empty list.
                    if (cursor != null && cursor.moveToFirst()) {
                        int idCol = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                        int typeCol = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
                        int bucketIdCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                        int nameCol = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        int timeCol = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

                        // Section ids start at 1 and grow by one for each new day.
                        int j = 1;
                        do {
                            int _id = cursor.getInt(idCol);
                            String bucket_id = cursor.getString(bucketIdCol);
                            long dateTime = cursor.getLong(timeCol);
                            // Days are compared as yyyy-MM-dd strings of DATE_TAKEN, so photos
                            // taken at different hours of one day share a section.
                            String strDateTime = StringUtils.longToString(dateTime, "yyyy-MM-dd");
                            String absolutePath = cursor.getString(nameCol);

                            // A missing file is dropped from the media store and re-scanned;
                            // continue in a do-while jumps to the moveToNext check, so the loop
                            // still advances.
                            File currentFile = new File(absolutePath);
                            //文件不存在
                            if (!currentFile.exists()) {
                                LogUtils.d("文件不存在!!!"+absolutePath);
                                MediaUtils.getInstance().deleteForContentReslover(absolutePath, true);
                                MediaUtils.getInstance().updateFileFromDatabase(WorkApp.workApp, currentFile);
                                continue;
                            }

                            String fileName = currentFile.getName();
                            // If the path yields no name, the full path is used as the name.
                            if (StringUtils.isEmptyOrNull(fileName)) {
                                fileName = absolutePath;
                            }
                            LocalFileInfo item = new LocalFileInfo();
                            item.setIsHeader(false);
                            item.setLocalId(_id);
                            item.setName(fileName);
                            item.setLocalPath(absolutePath);
                            item.setBucketId(bucket_id);
                            item.setCreateTime(dateTime);
                            item.setFileType(MethodUtils.getExtension(fileName));
                            item.setIsBack();
                            // Media type video becomes type 2, and everything else becomes type 1.
                            item.setType(cursor.getInt(typeCol) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? 2 : 1);
                            item.setLocalThumbPath();
                            item.setFileLength(currentFile.length());

                            // Rows arrive newest first, so the first row of a day creates its
                            // header and later rows of that day join it: three photos on one day
                            // give a header plus three items, and the header's fileNum is raised
                            // twice, once for each row after the first.
                            if (cacheFiles.containsKey(strDateTime)) {
                                //已经存在当前的日期
                                LocalFileInfo header = cacheFiles.get(strDateTime).get(0);
                                item.setSectionId(header.getSectionId());
                                header.setFileNum(header.getFileNum() + 1);
                                cacheFiles.get(strDateTime).add(item);
                            } else {
                                //还不存在,增加表头
                                item.setSectionId(j);

                                List<LocalFileInfo> childFiles = new ArrayList<>();
                                LocalFileInfo sectionInfo = new LocalFileInfo();
                                sectionInfo.setIsHeader(true);
                                sectionInfo.setCreateTime(dateTime);
                                sectionInfo.setStrCreateTime(strDateTime);
                                sectionInfo.setSectionId(j);

                                // Only the first item of a day gets strCreateTime here; later
                                // items of that day receive just the section id.
                                item.setStrCreateTime(strDateTime);
                                sectionInfo.setChildInfo(childFiles);
                                childFiles.add(sectionInfo);
                                childFiles.add(item);
                                /**
                                 * 加入临时版本保存对象
                                 */
                                cacheFiles.put(strDateTime, childFiles);

                                j++;
                            }

                        } while (cursor.moveToNext());
                        cursor.close();
                        /**
                         * 加入列表中
                         */
                        for (Map.Entry<String, List<LocalFileInfo>> entry : cacheFiles.entrySet()) {
                            // LinkedHashMap keeps first-seen order, so sections come out newest
                            // day first, each header followed by its items.
                            files.addAll(entry.getValue());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block also closes the cursor when the query or the grouping
                    // throws part way.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                LogUtils.d("needTime:" + (System.currentTimeMillis() - dateStart));

                subscriber.onNext(files);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<LocalFileInfo>>() {
            @Override
            public void call(List<LocalFileInfo> localFileInfos) {
                try {
                    // Skips delivery when canUsePresenter reports false.
                    if (!canUsePresenter()) {
                        return;
                    }
                    loadSuccess(localFileInfos);
                } catch (Exception e) {
                    LogUtils.e(e.toString());
                }
            }
        });

    }

    @Override
    public void initView() {
        super.initView();
        if (mBundle != null) {
            // 7 matches none of loadData's cases, so a missing fileType loads images.
            mFileType = mBundle.getInt("fileType", 7);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseTask();
    }

    void releaseTask() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
