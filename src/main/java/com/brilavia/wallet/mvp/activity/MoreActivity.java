/*
 * Screen whose only setup is loading MeFragment as its root fragment when the base activity runs
 * initView.
 */
package com.brilavia.wallet.mvp.activity;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.mvp.view.me.MeFragment;

public class MoreActivity extends BaseSupportActivity {

    @Override
    protected void initView() {
        loadRootFragment(MeFragment.newInstance());
    }
}
