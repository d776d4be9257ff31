package com.brilavia.wallet.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.aldalio.global.R;

/**
 * The wallet agreement. Agreeing ends ProtocolActivity with RESULT_OK and "isWalletAgree" true,
 * which ticks the agreement box of the create and import screens; back leaves it as it was.
 */
public class ProtocolFragment extends BaseSupportFragment {

    public static ProtocolFragment newInstance() {
        return new ProtocolFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_protocol;
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        setBack();
    }

    @Override
    protected void initView() {
        setTitle(R.string.wallet_protocol_title);
        Button agree = mRootView.findViewById(R.id.btn_agree);
        agree.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("isWalletAgree", true);
            mActivity.setResult(Activity.RESULT_OK, data);
            activityFinish();
        });
    }
}
