/*
 * Hosts LoadFileListFragment as its root screen, with the status-bar text colour switched first.
 */
package com.brilavia.wallet.mvp.view.disk.loadfilelist;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.utils.StatusBarUtil;

public class LoadFileListActivity extends BaseSupportActivity {

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this);
        loadRootFragment(LoadFileListFragment.newInstance());
    }
}
