/*
 * Screen whose only setup is loading DiskFragment as its root fragment when the base activity runs
 * initView.
 */
package com.brilavia.wallet.mvp.activity;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.mvp.view.disk.DiskFragment;

public class CloudActivity extends BaseSupportActivity {

    @Override
    protected void initView() {
        loadRootFragment(DiskFragment.newInstance());
    }
}
