package com.brilavia.wallet.cloud;

import com.brilavia.base.activity.BaseSupportActivity;

/** Hosts one screen fragment that the app shows inside a tab or another screen. */
public class TestHostActivity extends BaseSupportActivity {
    @Override
    protected void initView() {
    }
}
