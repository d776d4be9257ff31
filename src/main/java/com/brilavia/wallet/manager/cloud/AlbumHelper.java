/*
 * Reads the device's video thumbnail index through the application ContentResolver and builds a
 * map from video id to thumbnail file path. The map keeps only entries whose file is present on
 * disk. One instance is created lazily on the first getHelper call and reused after that. A query
 * or read failure is logged, and the entries gathered so far are still returned. The cursor is
 * closed in all cases.
 */
package com.brilavia.wallet.manager.cloud;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.brilavia.library.base.util.LogUtils;
import com.aldalio.global.WorkApp;

import java.io.File;

public class AlbumHelper {

    private final String TAG = getClass().getSimpleName();
    private final Context context;
    private final ContentResolver cr;

    private AlbumHelper() {
        context = WorkApp.workApp;
        cr = WorkApp.workApp.getContentResolver();
    }

    private static AlbumHelper instance = null;

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /* 缩略图列表 */
    public SparseArray<String> queryVideoThumb() {

        // SparseArray is keyed by the int video id. If two rows share an id, the later row's path
        // replaces the earlier one.
        SparseArray<String> imageList = new SparseArray<>();
        Cursor cursor = null;
        try {
            // 缩略图
            final String[] projection = {
                    MediaStore.Video.Thumbnails.DATA,
                    MediaStore.Video.Thumbnails.VIDEO_ID,
            };
            // Passes no selection and no sort order, so all rows come back in the provider's
            // order.
            cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, null,
                    null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int image_path_col = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);
                    int image_id_col = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.VIDEO_ID);
                    do {
                        // 获取图片的路径
                        String path = cursor.getString(image_path_col);
                        int id = cursor.getInt(image_id_col);
                        // Skips index rows whose file has been removed, e.g. a stale entry for a
                        // deleted thumbnail.
                        if (new File(path).exists()) {
                            imageList.put(id, path);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageList;
    }
}
