/*
 * Hosts the certificate screen: sets dark status-bar text, then loads CertificateManagerFragment
 * as the root fragment, which does all the work.
 */
package com.brilavia.wallet.mvp.view.disk.certificate;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.utils.StatusBarUtil;

/**
 * 证书管理界面
 *
 */
public class CertificateManagerActivity extends BaseSupportActivity {


    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this);

        loadRootFragment(CertificateManagerFragment.newInstance());
    }

}
