/*
 * Hosts the backup photo settings screen: sets the status bar text color through StatusBarUtil,
 * then loads BackUpPhotoSettingFragment as the root fragment.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.utils.StatusBarUtil;

public class BackUpPhotoSettingActivity extends BaseSupportActivity {
    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this);
        loadRootFragment(BackUpPhotoSettingFragment.newInstance());
    }
}
