package com.brilavia.wallet.utils.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brilavia.config.FileConstants;
import com.brilavia.library.base.util.LogUtils;

import org.bson.types.ObjectId;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnails for photos and videos, written as JPEG files under FileConstants.VA_THUMB_DOWNLOAD_PATH.
 */
public class CMImageUtils {

    /**
     * Longest side of a generated thumbnail in pixels.
     */
    private static final int THUMB_SIZE = 320;

    public interface ThumbListener {
        void onSuccess(String path);

        void onError(String msg);
    }

    /**
     * Path of a thumbnail of at most maxSize bytes for the photo (isImage) or video at localPath.
     * An existing thumbPath within the limit is kept; a photo small enough is its own thumbnail;
     * otherwise a new file is made. null when no thumbnail can be made.
     */
    public static String getThumb(boolean isImage, String thumbPath, String localPath, long maxSize) {
        if (fileWithin(thumbPath, maxSize)) {
            return thumbPath;
        }
        if (isImage && fileWithin(localPath, maxSize)) {
            return localPath;
        }
        Bitmap bitmap = isImage ? getThumbImg(localPath, THUMB_SIZE, THUMB_SIZE) : videoFrame(localPath);
        if (bitmap == null) {
            return null;
        }
        // Quality steps down until the JPEG fits, e.g. 90, 70, 50, ...
        int quality = 90;
        byte[] bytes = compress(bitmap, quality);
        while (bytes.length > maxSize && quality > 10) {
            quality -= 20;
            bytes = compress(bitmap, quality);
        }
        bitmap.recycle();
        if (bytes.length > maxSize) {
            return null;
        }
        String path = newThumbPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        } catch (IOException e) {
            LogUtils.e(e.toString());
            return null;
        }
        return path;
    }

    /**
     * After a download: the thumbnail if its file exists, else the downloaded file itself.
     */
    public static String successGetThumb(String thumbPath, String localPath) {
        if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
            return thumbPath;
        }
        return localPath;
    }

    /**
     * The photo scaled down to fit width x height, keeping its proportions; null when the file is
     * no image.
     */
    public static Bitmap getThumbImg(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Writes a frame of the video as a thumbnail file and reports its path, before returning.
     */
    public static void getVideoThumbe(String videoPath, ThumbListener listener) {
        Bitmap bitmap = videoFrame(videoPath);
        if (bitmap == null) {
            listener.onError("no frame: " + videoPath);
            return;
        }
        String path = newThumbPath();
        if (saveBitmap(bitmap, path)) {
            listener.onSuccess(path);
        } else {
            listener.onError("save failed: " + path);
        }
        bitmap.recycle();
    }

    /**
     * Writes the bitmap to path as JPEG; false when the bitmap is null or the write fails.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtils.e(e.toString());
            return false;
        }
    }

    private static Bitmap videoFrame(String videoPath) {
        try {
            return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (RuntimeException e) {
            LogUtils.e(e.toString());
            return null;
        }
    }

    private static boolean fileWithin(String path, long maxSize) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0 && file.length() <= maxSize;
    }

    private static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static String newThumbPath() {
        File dir = new File(FileConstants.VA_THUMB_DOWNLOAD_PATH);
        dir.mkdirs();
        return new File(dir, new ObjectId().toHexString() + ".jpg").getAbsolutePath();
    }
}
