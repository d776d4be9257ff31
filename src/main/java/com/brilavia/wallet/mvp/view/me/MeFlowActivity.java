/*
 * Hosts one root fragment chosen by the "data" intent extra: "me_info" loads MyInfoFragment,
 * "me_zhiya" loads PledgeJoinFragment, and any other value loads nothing. The most recently
 * created instance is kept in a static field.
 */
package com.brilavia.wallet.mvp.view.me;

import android.os.Bundle;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.mvp.view.pledge.PledgeJoinFragment;
import com.brilavia.wallet.utils.StatusBarUtil;

public class MeFlowActivity extends BaseSupportActivity {
    public static MeFlowActivity mInstance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true,this);
        String data = getIntent().getStringExtra("data");
        // The extra must be present; if it is null, the equals call throws a NullPointerException.
        if (data.equals("me_info")){
            loadRootFragment(MyInfoFragment.newInstance());
        }else if (data.equals("me_zhiya")){
            loadRootFragment(PledgeJoinFragment.newInstance());
        }
    }
}
