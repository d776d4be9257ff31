/*
 * A short result page with a back toolbar and a title. btn_back calls activityFinish, which ends
 * the transfer screen's host activity.
 */
package com.brilavia.wallet.home.ui;

import android.view.View;

import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.aldalio.global.R;

/**
 * Shown after a transfer succeeded; the button closes the transfer screen.
 */
public class WalletTransferSuccessFragment extends BaseSupportFragment {

    public static WalletTransferSuccessFragment newInstance() {
        return new WalletTransferSuccessFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_wallet_transfer_success;
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        setBack();
    }

    @Override
    protected void initView() {
        setTitle(R.string.wallet_transfer_success_title);
    }

    @OnClick(R.id.btn_back)
    public void onClick(View v) {
        // Only btn_back acts, so any other view passed to this public method does nothing.
        if (v.getId() == R.id.btn_back) {
            activityFinish();
        }
    }
}
