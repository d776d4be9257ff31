package com.brilavia.base.activity;

import com.brilavia.wallet.utils.StatusBarUtil;

/**
 * BaseSupportActivity with dark status bar text (for screens with a light top bar).
 */
public abstract class BaseDratActivity extends BaseSupportActivity {

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this);
    }
}
