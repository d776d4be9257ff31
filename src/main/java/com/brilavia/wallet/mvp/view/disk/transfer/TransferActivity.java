package com.brilavia.wallet.mvp.view.disk.transfer;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.utils.StatusBarUtil;

/**
 * 传输列表: hosts TransferFragment with the upload, download and completed tabs.
 */
public class TransferActivity extends BaseSupportActivity {

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this);
        loadRootFragment(TransferFragment.newInstance());
    }
}
