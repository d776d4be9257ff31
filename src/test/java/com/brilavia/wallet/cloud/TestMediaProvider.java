/*
 * Answers MediaStore queries from one in-memory SQLite table that add() fills with files the tests
 * create. query and delete read the images, audio or video segment of the URI path as a media_type
 * filter and join it with the caller's own selection. Inserts go into the same table. Thumbnail
 * URIs match nothing, and updates change nothing.
 */
package com.brilavia.wallet.cloud;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The phone's media index for the tests: one table of files (images 1, audio 2, video 3) that the
 * MediaStore URIs the app queries read with their own selections; thumbnails are never indexed.
 */
public class TestMediaProvider extends ContentProvider {
    /**
     * The database is static so that add() can write without the provider instance; each onCreate
     * closes the old database and starts an empty one.
     */
    private static SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        if (db != null) {
            db.close();
        }
        // A null path gives an in-memory database.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table files (_id integer primary key autoincrement, _data text, _display_name text,"
                + " media_type integer, datetaken integer, date_added integer, date_modified integer, bucket_id text,"
                + " bucket_display_name text, _size integer, mime_type text, duration integer, title text)");
        return true;
    }

    /** Indexes a file of the phone. */
    public static void add(File f, int mediaType, String mime, long taken) {
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", f.getName());
        v.put("title", f.getName());
        v.put("media_type", mediaType);
        v.put("datetaken", taken);
        // The seconds columns are the millisecond time divided by 1000: taken 5000 is stored as 5.
        v.put("date_added", taken / 1000);
        v.put("date_modified", taken / 1000);
        // Files in the same folder share the hash of the parent path, so they fall into one
        // bucket.
        v.put("bucket_id", String.valueOf(f.getParentFile().getAbsolutePath().hashCode()));
        v.put("bucket_display_name", f.getParentFile().getName());
        v.put("_size", f.length());
        v.put("mime_type", mime);
        db.insert("files", null, v);
    }

    private static String where(Uri uri, String selection) {
        String path = uri.getPath();
        // A path such as /external/images/media with the selection "_size > 0" becomes "media_type
        // = 1 and (_size > 0)". A path with none of the three segments keeps the selection
        // unchanged.
        String type = path.contains("/images/") ? "1" : path.contains("/audio/") ? "2" : path.contains("/video/") ? "3" : null;
        if (type == null) {
            return selection;
        }
        return "media_type = " + type + (selection == null ? "" : " and (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPath().contains("thumbnails")) {
            return null;
        }
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row is inserted whatever media type the URI names, and the new row id is appended to
        // the given URI.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return uri.getPath().contains("thumbnails") ? 0 : db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    static String authority() {
        return MediaStore.AUTHORITY;
    }
}
