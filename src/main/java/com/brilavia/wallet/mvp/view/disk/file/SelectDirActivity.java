/*
 * Hosts SelectDirFragment as the root screen so the user can pick a destination directory, with
 * the result returned through startActivityForResult. The static starters differ in request code
 * and extras: the general ones use 1016 and the fragment variant uses 1022. initView reads those
 * extras back to choose which SelectDirFragment factory to call.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import android.app.Activity;
import android.content.Intent;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.utils.StatusBarUtil;

import java.util.ArrayList;

/**
 * @Desc 选择跳转的目录
 */

public class SelectDirActivity extends BaseSupportActivity {

    /**
     * Sets no extras, so initView loads the fragment without a parent id.
     */
    public static void startActivityForRequestCode(Activity context) {
        Intent intent = new Intent(context, SelectDirActivity.class);
        context.startActivityForResult(intent, 1016);
    }

    public static void startActivityForRequestCode(Activity context, String parentId) {
        Intent intent = new Intent(context, SelectDirActivity.class);
        intent.putExtra("parentId", parentId);
        context.startActivityForResult(intent, 1016);
    }

    public static void startActivityForRequestCode(Activity context, String parentId, ArrayList<String> strFiles) {
        Intent intent = new Intent(context, SelectDirActivity.class);
        intent.putExtra("parentId", parentId);
        intent.putStringArrayListExtra("fileId", strFiles);
        context.startActivityForResult(intent, 1016);
    }

    /**
     * Same extras as the three-argument starter, but with request code 1022, which
     * SearchFragment.onActivityResult checks.
     */
    public static void startActivityForFragmentRequestCode(Activity context, String parentId, ArrayList<String> strFiles) {
        Intent intent = new Intent(context, SelectDirActivity.class);
        intent.putExtra("parentId", parentId);
        intent.putStringArrayListExtra("fileId", strFiles);
        context.startActivityForResult(intent, 1022);
    }


    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this);
        // The presence of "parentId" and "fileId" picks the factory; "fileId" is read only when
        // "parentId" is present. Every path starts from a new ListFileItem and an empty string.
        if (!getIntent().hasExtra("parentId")) {
            loadRootFragment(SelectDirFragment.newInstance(new ListFileItem(), ""));
        } else {
            if (getIntent().hasExtra("fileId")) {
                loadRootFragment(SelectDirFragment.newInstance(new ListFileItem(), "", getIntent().getStringExtra("parentId"), getIntent().getStringArrayListExtra("fileId")));
            } else {
                loadRootFragment(SelectDirFragment.newInstance(new ListFileItem(), "", getIntent().getStringExtra("parentId")));
            }
        }
    }
}
