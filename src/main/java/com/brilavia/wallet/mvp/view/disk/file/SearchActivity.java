/*
 * Sets the status bar text colour with StatusBarUtil, then loads a new SearchFragment as this
 * activity's root fragment.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.utils.StatusBarUtil;

public class SearchActivity extends BaseSupportActivity {

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true,this);
        loadRootFragment(SearchFragment.newInstance());
    }
}
