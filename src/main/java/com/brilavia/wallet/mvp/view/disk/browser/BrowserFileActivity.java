/*
 * Hosts one file browser fragment, chosen by the integer "type" extra that its two static
 * launchers pass in. Type 2 loads CompleteBrowserFragment, and type 3 loads
 * LocalFileBrowserFragment with the "fileInfo" and "filePath" extras. Any other value, including a
 * missing extra that defaults to 1, loads FileBrowserFragment.
 */
package com.brilavia.wallet.mvp.view.disk.browser;

import android.app.Activity;
import android.content.Intent;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.mvp.model.db.ListFileItem;

public class BrowserFileActivity extends BaseSupportActivity {


    public static void startActivity(Activity mActivity, int browser_type) {
        Intent mIntent = new Intent(mActivity, BrowserFileActivity.class);
        mIntent.putExtra("type", browser_type);
        mActivity.startActivity(mIntent);
    }
    /**
     * Starts the activity for a result with the given request code. Pass type 3 for fileInfo and
     * filePath to be used, because initView reads them only in that case.
     */
    public static void startLocalAcitvity(Activity mActivity, int browser_type,
                                          ListFileItem item, String filePath, int code) {
        Intent mIntent = new Intent(mActivity, BrowserFileActivity.class);
        mIntent.putExtra("type", browser_type);
        mIntent.putExtra("fileInfo", item);
        mIntent.putExtra("filePath", filePath);
        mActivity.startActivityForResult(mIntent, code);
    }

    @Override
    protected void initView() {
        Intent mIntent = getIntent();
        int type = mIntent.getIntExtra("type", 1);
        switch (type) {
            case 2:
                loadRootFragment(CompleteBrowserFragment.newInstance());
                break;
            case 3:
                loadRootFragment(LocalFileBrowserFragment.newInstance(
                        (ListFileItem) mIntent.getSerializableExtra("fileInfo"),
                        mIntent.getStringExtra("filePath")
                ));
                break;
            default:
                loadRootFragment(FileBrowserFragment.newInstance());
                break;
        }
    }


}
