/*
 * Picks the root fragment from the "data" extra: "udp" loads the miner search list and
 * "nodeupdate" loads the node updates list. The extra must be present, and any other value loads
 * no fragment.
 */
package com.brilavia.wallet.mvp.view.node;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.utils.StatusBarUtil;

public class NodeFlowActivity extends BaseSupportActivity {
    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this);
        String flag=getIntent().getStringExtra("data");
        if(flag.equals("udp")){
            loadRootFragment(MinerListFragment.newInstance());
        }else if(flag.equals("nodeupdate")){
            loadRootFragment(NodeUpdatesFragment.newInstance());
        }

    }

}
