/*
 * Hosts a single BaseWebFragment whose page path comes from the "data" extra, with an "isDisk"
 * flag passed along.
 */
package com.brilavia.wallet.mvp.view.me;

import android.content.Intent;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.base.fragment.BaseWebFragment;

public class WebFlowActivity extends BaseSupportActivity {

    @Override
    protected void initView() {

        Intent intent = getIntent();
        String type = intent.getStringExtra("data");
        boolean isDisk = false;

        // Without an "isDisk" extra, the flag stays false.
        if (intent.hasExtra("isDisk")) {
            isDisk = intent.getBooleanExtra("isDisk",false);
        }
        BaseWebFragment fragment= BaseWebFragment.newInstance(type,isDisk);
        loadRootFragment(fragment);
    }

}
