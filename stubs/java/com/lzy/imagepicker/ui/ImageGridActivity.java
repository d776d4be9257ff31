/* Stand-in for ImagePicker's grid screen (com.lzy.imagepicker.ui.ImageGridActivity). It shows no
 * grid: it picks the newest image in MediaStore (Images.Media, by date added) and finishes with the
 * picker's result code 1004 and an ArrayList<ImageItem> under "extra_result_items"; with no image
 * found it finishes with RESULT_CANCELED. */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImageGridActivity extends Activity {
    private static final int RESULT_CODE_ITEMS = 1004;
    private static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ImageItem> images = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                images.add(item);
            }
            cursor.close();
        }
        if (images.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_CODE_ITEMS, new Intent().putExtra(EXTRA_RESULT_ITEMS, images));
        }
        finish();
    }
}
