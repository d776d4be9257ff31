/*
 * Screen whose only setup is loading NodeFragment as its root fragment when the base activity runs
 * initView.
 */
package com.brilavia.wallet.mvp.activity;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.mvp.view.node.NodeFragment;

public class NodeActivity extends BaseSupportActivity {

    @Override
    protected void initView() {
        loadRootFragment(NodeFragment.newInstance());
    }
}
