/*
 * Shows a failed-transfer screen. newInstance packs an optional message under the "message" key,
 * and initView sets the title and copies that message into the bound text view. The again button
 * calls activityFinish.
 */
package com.brilavia.wallet.home.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.utils.StringUtils;
import com.facebook.R;

public class WalletTransferFailedFragment extends BaseSupportFragment {

    @Override
    protected int getContentView() {
        return com.aldalio.global.R.layout.fragment_wallet_transfer_failed;
    }

    @BindView(R.id.content)
    TextView wallet_transfer_failed_title;

    /**
     * The key must match the one initView reads from mBundle; a null message is stored as is.
     */
    public static WalletTransferFailedFragment newInstance(String message){
        Bundle bundle = new Bundle();
        WalletTransferFailedFragment f = new WalletTransferFailedFragment();
        bundle.putString("message",message);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        setBack();
    }
    @Override
    protected void initView() {
        setTitle(getStr(com.aldalio.global.R.string.wallet_transfer_failed_title));
        String message = mBundle.getString("message");
        // A null or empty message leaves the layout's own text in place instead of blanking it.
        if (!StringUtils.isEmptyOrNull(message)){
            wallet_transfer_failed_title.setText(message);
        }
    }

    @OnClick({com.aldalio.global.R.id.btn_again})
    public void onClick(View v) {
        switch (v.getId()) {
            case com.aldalio.global.R.id.btn_again:
                activityFinish();
                break;
        }
    }
}
