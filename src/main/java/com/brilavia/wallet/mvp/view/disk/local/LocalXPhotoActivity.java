/*
 * Hosts a LocalXPhotoFragment as its root, passing the intent's "fileType" (1 when absent) and its
 * optional "fileInfo" folder item, which stays null when that extra is missing.
 */
package com.brilavia.wallet.mvp.view.disk.local;

import android.content.Intent;

import com.brilavia.base.activity.BaseDratActivity;
import com.brilavia.wallet.mvp.model.db.ListFileItem;

public class LocalXPhotoActivity  extends BaseDratActivity {
    @Override
    protected void initView() {
        super.initView();
        Intent intent=getIntent();
        ListFileItem fileInfo=null;
        if(intent.hasExtra("fileInfo")){
            fileInfo=(ListFileItem)intent.getSerializableExtra("fileInfo");
        }
        loadRootFragment(LocalXPhotoFragment.newInstance(intent.getIntExtra("fileType", 1),fileInfo));
    }
}
