/*
 * Singleton that reads the device MediaStore through one shared ContentResolver to list local
 * audio, document, APK and archive files as LocalFileInfo items, and image and video folders as
 * BucketBean albums. It also deletes MediaStore rows, asks the media scanner to rescan, and makes
 * video thumbnails. Each finder runs the same steps: query, skip rows whose file no longer exists,
 * build an item tagged with a numeric type code, then close the cursor in finally. The document
 * and archive finders share fileIsHidden, which uses the lazily built hiddenPath list and
 * rootPath. findAlbum merges image and video folders and, on request, applies the stored
 * backup-folder selection.
 */
package com.brilavia.wallet.utils.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.blankj.utilcode.util.FileUtils;
import com.brilavia.config.FileConstants;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.cloud.AlbumHelper;
import com.brilavia.wallet.manager.cloud.BucketBeanHelper;
import com.brilavia.wallet.mvp.model.db.BucketBean;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.WorkApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaUtils {
    private final static String TAG = "MediaUtils";
    /**
     * Marked volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile MediaUtils instance;
    private final Context context = WorkApp.workApp;

    private MediaUtils() {
    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second stops two threads that both passed the first test from each creating an instance.
     */
    public static MediaUtils getInstance() {
        if (instance == null) {
            synchronized (MediaUtils.class) {
                if (instance == null) {
                    instance = new MediaUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers run in textual order, so this runs after context is set; if it moved
     * above the context field, context would still be null here and construction would throw.
     */
    private final ContentResolver cr = context.getContentResolver();

    /**
     * 通过文件夹名，获得文件夹里面的图片
     * 匹配文件后缀名为图片格式的都作为图片显示
     *
     * @param dirAbsolutePath 文件夹绝对路径
     * @return 文件名数组
     */
    public String[] listImg(String dirAbsolutePath) {
        // File.list returns null when the path is not a readable directory, so callers must handle
        // null as well as an empty array.
        File file = new File(dirAbsolutePath);
        return file.list((dir, filename) -> {
            // Lower-casing first makes the match case-insensitive, so "Photo.JPG" matches ".jpg".
            String filenameLower = filename.toLowerCase();
            return filenameLower.endsWith(".jpg") || filenameLower.endsWith(".png") || filenameLower.endsWith(".jpeg")
                    || filenameLower.endsWith(".gif") || filenameLower.endsWith(".bmp") || filenameLower.endsWith(".webp");
        });
    }

    /**
     * 扫描所有的音频文件
     */
    public List<LocalFileInfo> findAllMusic() {
        List<LocalFileInfo> files = new ArrayList<>();
        Uri mAudioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor mCursor = null;
        // Any exception is logged and the list built so far is returned, so a failure part way
        // gives a partial result rather than an error.
        try {
            // 扫描files文件库
            mCursor = cr.query(mAudioUri, new String[]{MediaStore.MediaColumns.DATA,
                            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DISPLAY_NAME},
                    null, null, MediaStore.Files.FileColumns.DATA + " desc");
            if (mCursor != null) {
                //遍历
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    // MediaStore can still list files that were deleted from disk; such rows are
                    // skipped with a warning.
                    if (!FileUtils.isFileExists(path)) {
                        LogUtils.w(path + ": 文件不存在");
                        continue;
                    }
                    LocalFileInfo FileInfo = new LocalFileInfo();
                    FileInfo.setLocalPath(path);
                    String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                    // Falls back to the file name from the path when the provider gives no display
                    // name.
                    if (name == null || name.length() == 0) {
                        name = new File(path).getName();
                    }
                    FileInfo.setName(name);
                    FileInfo.setFileType(MethodUtils.getExtension(name));
                    // Audio items get type code 4; the other finders use 3, 10 and 9, so these
                    // codes tell the sources apart.
                    FileInfo.setType(4);
                    files.add(FileInfo);
                }
            } else {
                LogUtils.e(TAG, "cursor为空");
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return files;
    }

    public List<LocalFileInfo> findAllDocument() {
        List<LocalFileInfo> files = new ArrayList<>();
        Uri mAudioUri = MediaStore.Files.getContentUri("external");
        // The 14 MIME types must match the 14 "?" placeholders in the selection below one for one;
        // adding a type means adding a placeholder too.
        String[] mMimFileType = new String[]{"text/plain", "text/html", "text/x-vcard", "text/rtf", "text/csv", "text/xml",
                "text/css", "application/pdf", "application/msword", "application/vnd.ms-powerpoint",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",//docx
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",//pptx
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};//xlsx

        Cursor mCursor = null;
        try {
            // 扫描files文件库
            mCursor = cr.query(mAudioUri, new String[]{MediaStore.MediaColumns.DATA,
                            MediaStore.Files.FileColumns.MIME_TYPE}, MediaStore.Files.FileColumns.MIME_TYPE
                            + " in (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    mMimFileType, MediaStore.Files.FileColumns.DATA + " desc");
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    if (!FileUtils.isFileExists(path)) {
                        LogUtils.w(path + ": 文件不存在");
                        continue;
                    }
                    LocalFileInfo FileInfo = new LocalFileInfo();
                    String name = MethodUtils.getFileNameHasSuffix(path);
                    File ceFile = new File(path);
                    // Documents under hidden, log or app-internal folders are left out; see
                    // fileIsHidden.
                    if (fileIsHidden(ceFile)) {
                        continue;
                    }
                    // Falls back to File.getName when MethodUtils returns no name.
                    if (name == null || name.length() == 0) {
                        name = ceFile.getName();
                    }
                    FileInfo.setName(name);
                    FileInfo.setLocalPath(path);
                    FileInfo.setFileType(MethodUtils.getExtension(name));
                    FileInfo.setType(3);
                    files.add(FileInfo);
                }
            } else {
                LogUtils.e(TAG, "cursor为空");
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return files;
    }

    /**
     * Walks up from the file toward rootPath and reports hidden if any level is hidden. Example:
     * for rootPath/Android/data/a.pdf, a.pdf is not hidden, so it recurses to
     * rootPath/Android/data and then to rootPath/Android, which is in hiddenPath, so the result is
     * true. Recursion stops once a level's parent equals rootPath. For a path outside rootPath, it
     * ends at the filesystem root, whose null parent returns false.
     */
    private boolean fileIsHidden(File ceFile) {
        if (ceFile == null) {
            return false;
        }
        // A level counts as hidden if File.isHidden says so (a leading dot on Unix), if its exact
        // absolute path is a hiddenPath entry (no trailing slash), or if its name ends in "_log"
        // or "_logs".
        boolean ishidden = ceFile.isHidden() || getHiddenPath().contains(ceFile.getAbsolutePath()) ||
                (ceFile.getName() != null && (ceFile.getName().endsWith("_log") || ceFile.getName().endsWith("_logs")));
        if (!ishidden && !rootPath.equals(ceFile.getParent())) {
            return fileIsHidden(ceFile.getParentFile());
        }
        return ishidden;
    }

    /**
     * Built on the first getHiddenPath call and reused after that.
     */
    private List<String> hiddenPath;
    /**
     * External storage root; fileIsHidden stops climbing here, and the hidden entries are built
     * from it.
     */
    String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Exact paths to treat as hidden: the storage root's Android and tbs/file_locks folders plus
     * the app's own VA_PATH and LOG_PATH.
     */
    private List<String> getHiddenPath() {
        if (hiddenPath == null) {
            hiddenPath = new ArrayList<>();
            hiddenPath.add(rootPath + "/Android");
            hiddenPath.add(rootPath + "/tbs/file_locks");
            hiddenPath.add(FileConstants.VA_PATH);
            hiddenPath.add(FileConstants.LOG_PATH);
        }
        return hiddenPath;
    }

    public List<LocalFileInfo> findApk() {
        List<LocalFileInfo> files = new ArrayList<>();
        Uri mAudioUri = MediaStore.Files.getContentUri("external");
        // One MIME type, matching the single placeholder in the "in (?)" selection.
        String[] mMimFileType = new String[]{"application/vnd.android.package-archive"};
        Cursor mCursor = null;
        try {
            // 扫描files文件库
            mCursor = cr.query(mAudioUri, new String[]{MediaStore.MediaColumns.DATA,
                            MediaStore.Files.FileColumns.MIME_TYPE},
                    MediaStore.Files.FileColumns.MIME_TYPE + " in (?)",
                    mMimFileType, MediaStore.Files.FileColumns.DATA + " desc");
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    if (!FileUtils.isFileExists(path)) {
                        LogUtils.w(path + ": 文件不存在");
                        continue;
                    }
                    // The name comes from the path alone, not from a display-name column.
                    String name = new File(path).getName();
                    LocalFileInfo FileInfo = new LocalFileInfo();
                    FileInfo.setLocalPath(path);
                    FileInfo.setName(name);
                    FileInfo.setFileType(MethodUtils.getExtension(name));
                    FileInfo.setType(10);
                    files.add(FileInfo);
                }
            } else {
                LogUtils.e(TAG, "cursor为空");
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return files;
    }

    public List<LocalFileInfo> findZip() {
        List<LocalFileInfo> files = new ArrayList<>();
        Uri mAudioUri = MediaStore.Files.getContentUri("external");
        // The four archive MIME types match the four placeholders in the selection.
        String[] mMimFileType = new String[]{"application/zip", "application/rar", "application/x-gzip", "application/x-tar"};
        Cursor mCursor = null;
        try {
            // 扫描files文件库
            mCursor = cr.query(mAudioUri, new String[]{MediaStore.MediaColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE},
                    MediaStore.Files.FileColumns.MIME_TYPE + " in (?,?,?,?)",
                    mMimFileType, MediaStore.Files.FileColumns.DATA + " desc");
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    if (!FileUtils.isFileExists(path)) {
                        LogUtils.w(path + ": 文件不存在");
                        continue;
                    }
                    File file = new File(path);
                    String name = file.getName();
                    // Archives inside hidden or app-internal folders are skipped, as in
                    // findAllDocument.
                    if (fileIsHidden(file)) {
                        continue;
                    }
                    LocalFileInfo fileInfo = new LocalFileInfo();
                    fileInfo.setLocalPath(path);
                    fileInfo.setName(name);
                    fileInfo.setFileType(MethodUtils.getExtension(name));
                    fileInfo.setType(9);
                    files.add(fileInfo);
                }
            } else {
                LogUtils.e(TAG, "cursor为空");
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return files;
    }

    /**
     * The single-item overload catches its own errors; this outer catch mainly covers a null list,
     * whose iteration throws and is only logged.
     */
    public void deleteFileOnContentByPath(List<ListFileItem> listPhoto) {
        try {
            for (ListFileItem aListPhoto : listPhoto) {
                deleteFileOnContentByPath(aListPhoto);
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * Returns true only when at least one MediaStore row was deleted. Only type 2 (video table)
     * and type 1 (image table) delete anything; any other type returns false.
     */
    public boolean deleteFileOnContentByPath(ListFileItem xPhoto) {
        int deleteRows = 0;
        try {
            if (xPhoto != null) {
                // The scans are only requested here and run asynchronously, so they are not
                // finished before the delete below.
                updateFileFromDatabase(context, new File(xPhoto.getLocalPath()));
                // The path is the whole LIKE pattern, so a row matches only if its DATA equals the
                // path, apart from any wildcard characters the path itself contains.
                String where = MediaStore.MediaColumns.DATA + " LIKE ?";
                String[] selectionArgs = new String[]{xPhoto.getLocalPath()};
                if ((2 == xPhoto.getType())) {
                    deleteRows = cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
                } else if ((1 == xPhoto.getType())) {
                    deleteRows = cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return deleteRows > 0;
    }

    /**
     * Unlike the ListFileItem overload, there is no try here, so errors from delete reach the
     * caller; isPhoto chooses the images table, otherwise the video table.
     */
    public void deleteForContentReslover(String path, boolean isPhoto) {
        String where = MediaStore.MediaColumns.DATA + " LIKE ?";
        String[] selectionArgs = new String[]{path};
        if (!isPhoto) {
            cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
        } else {
            cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
        }
    }

    /**
     * From KitKat on, asks the scanner to rescan the whole storage root and the given file,
     * ignoring both results; on older versions it broadcasts ACTION_MEDIA_MOUNTED for the storage
     * root instead. It uses the context argument, not the singleton's field.
     */
    public void updateFileFromDatabase(Context context, File ceFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] paths = new String[]{Environment.getExternalStorageDirectory().toString()};
            MediaScannerConnection.scanFile(context, paths, null, null);
            String[] paths2 = new String[]{ceFile.getAbsolutePath()};
            MediaScannerConnection.scanFile(context, paths2, null, (s, uri) -> {
            });
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Callback for thumbnail generation; getVideoThumForOther calls success with the output path
     * or fail with a message, and this class never calls finish.
     */
    public interface CreateFFmepgListener {
        void finish();

        void fail(String errorMessage);

        void success(String videoPath);
    }

    /**
     * 获取视频缩略图就是获取视频的第一帧图片
     *
     * @param dstWidth 生成的缩略图的宽
     * @param height   生成的缩略图的高
     * @param kind     缩略图类型
     * @return 缩略图, 失败时为null
     */
    public Bitmap getVideoThumbnail(String videoPath, String newName, int dstWidth, int height, int kind, CreateFFmepgListener listener) {
        Bitmap bitmap = null;
        //调用 ThumbnailUtils类的createVideoThumbnail方法
        try {
            // kind is passed to the platform to choose the thumbnail size class before scaling.
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
            LogUtils.d("获取视频缩略图 :" + videoPath + " 输出路径:" + newName);
            // If the platform gives no frame, the fallback writes a file at newName and reports
            // through listener, but this method still returns null in that case.
            if (bitmap == null) {
                getVideoThumForOther(videoPath, newName, listener);
            } else {
                // Scales and centre-crops to dstWidth by height; OPTIONS_RECYCLE_INPUT recycles
                // the source bitmap, so only the returned one may be used.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, dstWidth, height,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return bitmap;

    }


    public void getVideoThumForOther(final String videoPath, final String newName, CreateFFmepgListener listener) {
        try {
            LogUtils.d("mediaMetaDataRetriever 生成视频缩略图");
            // The retriever is released in finally before the bitmap is saved, so it is freed even
            // when setDataSource or getFrameAtTime throws.
            MediaMetadataRetriever mediaMetaDataRetriever = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
                mediaMetaDataRetriever.setDataSource(WorkApp.workApp, Uri.parse(videoPath));
                // getFrameAtTime with no arguments returns a representative frame chosen by the
                // platform, not necessarily the first.
                bitmap = mediaMetaDataRetriever.getFrameAtTime();
            } finally {
                mediaMetaDataRetriever.release();
            }
            // After saving, the bitmap is recycled, so nothing here keeps the pixels; the result
            // lives only in the file at newName.
            CMImageUtils.saveBitmap(bitmap, newName);
            if (bitmap != null && !bitmap.isRecycled()) {
                LogUtils.d("释放视频缩略图Bitmap对象!!!");
                bitmap.recycle();
            }
            if (listener != null) {
                listener.success(newName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.fail(e != null ? e.getMessage() : "生成视频缩略图失败!!!");
            }
        }
    }

    /**
     * Column alias for COUNT(*), used to read each folder's item count.
     */
    private static final String BUCKET_PHOTO_NUM = "bucket_photo_num";

    public List<BucketBean> findAlbum(boolean getBakState) {
        List<BucketBean> bucketList = new ArrayList<>();
        Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            // The selection closes the provider's wrapping parenthesis and appends "group by
            // (bucket_id", so the SQL becomes WHERE (0=0) group by (bucket_id) and returns one row
            // per folder with its count. DATA and _ID then come from whichever row SQLite picks
            // for the group.
            cursor = cr.query(IMAGE_URI, new String[]{MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            "COUNT(*) AS " + BUCKET_PHOTO_NUM},
                    "0=0) group by (" + MediaStore.Images.Media.BUCKET_ID,
                    null, MediaStore.Images.Media.DATE_TAKEN + " desc");

            while (cursor != null && cursor.moveToNext()) {
                BucketBean bucket = new BucketBean();
                bucket.bucket_id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                bucket.display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                bucket.cover_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                bucket.count = cursor.getInt(cursor.getColumnIndex(BUCKET_PHOTO_NUM));
                // The folder path is taken as the parent directory of the cover image.
                bucket.path = new File(bucket.cover_path).getParent();
                bucketList.add(bucket);
            }

            // Nulling after close stops the finally block from closing this cursor a second time
            // if the video query below throws.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            // Maps a video _id to a cached thumbnail path; tried first for a video folder's cover.
            SparseArray<String> thumbArray = AlbumHelper.getHelper().queryVideoThumb();

            /***************************获取视频的属性**********************************************/
            Uri URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Same grouping trick on the video table; the Images column constants name the same
            // column strings (DATA, _ID, bucket_id, bucket_display_name, datetaken) used by the
            // video table.
            cursor = cr.query(URI, new String[]{MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            "COUNT(*) AS " + BUCKET_PHOTO_NUM},
                    "0=0) group by (" + MediaStore.Images.Media.BUCKET_ID,
                    null, MediaStore.Images.Media.DATE_TAKEN + " desc");
            // Only image folders sit below this index, and the grouped video query yields each
            // bucket_id once, so a duplicate can only be an image folder and the merge loop
            // searches just that range.
            int index = bucketList.size();
            while (cursor != null && cursor.moveToNext()) {
                BucketBean bucket = new BucketBean();
                bucket.bucket_id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                bucket.display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                bucket.cover_path = thumbArray.get(_id);
                bucket.count = cursor.getInt(cursor.getColumnIndex(BUCKET_PHOTO_NUM));
                String _data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                // Cover fallback chain: cached thumbnail, then the video file path itself if the
                // system thumbnails table has a non-empty entry for this _id, then CMImageUtils.
                if(bucket.cover_path==null){
                    ContentResolver reslover = WorkApp.workApp.getContentResolver();
                    Cursor cursor2 = reslover.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.DATA},
                            MediaStore.Video.Thumbnails.VIDEO_ID + "= ?", new String[]{_id + ""}, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        String url = cursor2.getString(cursor2.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                        if (url != null && url.length() > 0) {
                            // The thumbnail URL is only checked for being non-empty; the cover is
                            // set to the video's own path.
                            bucket.cover_path = _data;
                        }
                    }
                    if (cursor2 != null) {
                        cursor2.close();
                    }
                    if (bucket.cover_path == null) {
                        // One-element array so the anonymous listener can write a value; the read
                        // below sees it only if onSuccess ran before getVideoThumbe returned.
                        final String[] coverPath = new String[1];
                        CMImageUtils.getVideoThumbe(_data, new CMImageUtils.ThumbListener() {
                            @Override
                            public void onSuccess(String path)
                            {
                                coverPath[0] = path;
                            }

                            @Override
                            public void onError(String msg) {
                            }
                        });
                        bucket.cover_path = coverPath[0];
                    }
                }
                bucket.path = new File(_data).getParent();
                // BucketBean.equals decides matches. If a folder holds both images and videos, the
                // video count is added to the image entry and the video entry, with its cover, is
                // dropped. Example: 5 images and 3 videos in one folder gives count 8.
                if (!bucketList.contains(bucket)) {
                    bucketList.add(bucket);
                } else {
                    for (int i = 0; i < index; i++) {
                        if (bucketList.get(i).equals(bucket)) {
                            bucketList.get(i).count += bucket.count;
                            break;
                        }
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            //判断需要备份的照片目录是否处理过
            //暂时仅默认选中DCIM目录
            if (getBakState) {
                LogUtils.d("开始处理备份文件目录!");
                int allSize = bucketList.size();
                boolean hasSet = WorkApp.getContext().getUserSetting().isSetBacketBean();
                if (!hasSet) {//确认是否已经操作过
                    LogUtils.d("初始化设置用户备份目录!");
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < allSize; i++) {
                        BucketBean bean = bucketList.get(i);
                        // Case-sensitive substring test, so any path containing "DCIM" anywhere,
                        // such as /storage/emulated/0/DCIM/Camera, is selected.
                        if (bean.path.contains("DCIM")) {
                            bean.status = 1;//默认全选
                            ids.add(bean.getBucket_id());
                        }
                    }
                    // Saves the selected ids and the done flag together, so the next call takes
                    // the else branch instead of selecting again.
                    WorkApp.getContext().setUserSetting(WorkApp.getContext().getUserSetting().setBackBucketIds(ids).setSetBacketBean(true));
                } else {
                    // 当用户之前处理过这个东东赋值
                    LogUtils.d("赋值用户已设置的备份目录!");
                    List<String> bucketIds = BucketBeanHelper.getInstance().findBakBucketIds();
                    int size = bucketIds.size();
                    LogUtils.d("size:" + size);
                    // Nested scan over saved ids and folders; ids with no matching folder are
                    // ignored, and null ids are skipped.
                    for (int i = 0; i < size; i++) {
                        String id = bucketIds.get(i);
                        for (int j = 0; j < allSize; j++) {
                            if (id != null && id.equals(bucketList.get(j).getBucket_id())) {
                                bucketList.get(j).status = 1;
                            }
                        }
                    }
                }
            }
            // Ordering comes from BucketBean's natural ordering; if an earlier step threw, the
            // list returns unsorted.
            Collections.sort(bucketList);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bucketList;
    }
}
