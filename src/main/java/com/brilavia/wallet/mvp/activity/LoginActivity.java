/*
 * Shows either the login or the registration fragment, chosen by the "data" string extra of the
 * launching intent, after switching the status bar text colour.
 */
package com.brilavia.wallet.mvp.activity;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.mvp.view.user.LoginFragment;
import com.brilavia.wallet.mvp.view.user.RegistFragment;
import com.brilavia.wallet.utils.StatusBarUtil;

public class LoginActivity extends BaseSupportActivity {

    @Override
    protected void initView() {

        StatusBarUtil.setStatusTextColor(true,this);
        String stringExtra = getIntent().getStringExtra("data");
        // The launching intent must carry the "data" extra, since when it is absent stringExtra is
        // null and equals throws; any value other than "login" or "regist" loads no root fragment.
        if (stringExtra.equals("login")){
            loadRootFragment(LoginFragment.newInstance());
        }else if (stringExtra.equals("regist")){
            loadRootFragment(RegistFragment.newInstance());
        }


    }
}
