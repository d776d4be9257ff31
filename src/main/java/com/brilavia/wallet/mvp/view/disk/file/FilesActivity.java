/*
 * Opens the file browsing screen for one ListFileItem. startActivity packs the item and a
 * from-home flag into the Intent, and initView copies both into a Bundle for FilesRootFragment.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.utils.StatusBarUtil;

public class FilesActivity extends BaseSupportActivity {
    public static void startActivity(Activity context, ListFileItem fileInfo, boolean isFromHome) {
        Intent intent = new Intent(context, FilesActivity.class);
        intent.putExtra("fileInfo", fileInfo);
        intent.putExtra("isHome", isFromHome);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this);


        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fileInfo", intent.getSerializableExtra("fileInfo"));
        // isHome becomes false when the Intent lacks the extra, for example when the activity is
        // started without the static startActivity helper above.
        bundle.putBoolean("isHome", intent.getBooleanExtra("isHome", false));
        loadRootFragment(FilesRootFragment.newInstance(bundle));




    }
}
