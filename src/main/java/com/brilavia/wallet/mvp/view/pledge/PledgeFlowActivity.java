/*
 * Hosts the pledge screens. The "data" string extra picks which fragment is loaded as the root,
 * and the "orderId" and "type" extras are forwarded to the detail and order-list fragments. An
 * unknown value loads nothing, and a missing "data" extra throws at the first equals call.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.content.Intent;

import com.brilavia.base.activity.BaseSupportActivity;

public class PledgeFlowActivity extends BaseSupportActivity {

    @Override
    protected void initView() {
        Intent intent = getIntent();
        String string = intent.getStringExtra("data");
        if (string.equals("pledge_rule")) {
            loadRootFragment(PledgeRuleFragment.newInstance());
        } else if (string.equals("pledge_release")) {
            loadRootFragment(PledgeReleaseFragment.newInstance());
        } else if (string.equals("pledge_quota")) {
            loadRootFragment(PledgeQuotaFragment.newInstance());
        } else if (string.equals("pledge_detail")) {
            loadRootFragment(PledgeDetailFragment.newInstance(intent.getStringExtra("orderId")));
        } else if (string.equals("pledge_cash")) {
            loadRootFragment(PledgeCashFragment.newInstance());
        } else if (string.equals("pledge_order")) {
            // When no "type" extra is present, 0 is passed to the order list.
            loadRootFragment(PledgeRedeemOrderFragment.newInstance(intent.getIntExtra("type", 0)));
        }
    }
}
