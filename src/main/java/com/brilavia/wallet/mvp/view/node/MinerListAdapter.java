/*
 * Fills each item_find_miner row with the miner's labelled auth code and its IP. It also registers
 * the bind button so taps reach the list's child-click listener.
 */
package com.brilavia.wallet.mvp.view.node;

import com.brilavia.wallet.mvp.model.miner.FindMinerBean;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MinerListAdapter extends BaseQuickAdapter<FindMinerBean, BaseViewHolder> {

    public MinerListAdapter(List<FindMinerBean> data) {
        super(R.layout.item_find_miner, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindMinerBean item) {
        // Registering the button here is what lets MinerListFragment receive btn_band taps
        // together with the row position.
        helper.addOnClickListener(R.id.btn_band);
        helper.setText(R.id.txt_device_id, MethodUtils.getString(R.string.node_authcode) + ":" + item.getAuthCode());
        helper.setText(R.id.txt_ip, "IP:" + item.getIp());
    }
}
