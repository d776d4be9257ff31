/*
 * Binds a mixed list in which each BaseRecordData picks its layout by item type, and both types
 * are registered in the constructor. Date rows only print their payload. Record rows cast the
 * payload to RecordItem, fill every field, and then register child clicks. The caller receives
 * those clicks through the adapter's child click listener and tells them apart by view id.
 */
package com.brilavia.wallet.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brilavia.wallet.model.BaseRecordData;
import com.brilavia.wallet.model.RecordItem;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Record list: date headers (BaseRecordData type 2, a String) and records (type 1, a RecordItem)
 * with direction, other party (or its system description), amount, fee, time, hash and memo.
 * Address, hash and memo rows are child click targets; a memo shows only when unfolded.
 */
public class WalletRecordAdapter extends BaseMultiItemQuickAdapter<BaseRecordData, BaseViewHolder> {

    public WalletRecordAdapter(Context context, List<BaseRecordData> data) {
        super(data);
        mContext = context;
        addItemType(BaseRecordData.TYPE_ITEM, R.layout.item_wallet_record);
        addItemType(BaseRecordData.TYPE_DATE, R.layout.item_wallet_record_date);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseRecordData data) {
        if (data.getItemType() == BaseRecordData.TYPE_DATE) {
            // The payload is printed with String.valueOf, so a null date shows as "null".
            helper.setText(R.id.txt_record_date, String.valueOf(data.getT()));
            return;
        }
        // An entry of type 1 must carry a RecordItem, or this cast throws ClassCastException.
        RecordItem item = (RecordItem) data.getT();
        // 113 shows HDT, 114 shows TRC20, and any other code shows BTD; for example, 112 gives
        // BTD.
        int unit = item.getCoinType() == 113 ? R.string.string_hdt : item.getCoinType() == 114 ? R.string.string_trc20 : R.string.string_btd;
        String addr = TextUtils.isEmpty(item.getSystemAddressDesc()) ? item.getAddr() : item.getSystemAddressDesc();
        helper.setText(R.id.txt_type, item.getType())
                .setText(R.id.txt_addr, addr)
                .setText(R.id.txt_balance, item.getBalance() + " " + MethodUtils.getString(unit))
                .setText(R.id.txt_fee, item.getFee())
                .setText(R.id.txt_time, item.getDate())
                .setText(R.id.txt_hash, item.getHash())
                .setText(R.id.txt_result, item.getResult() == 1 ? R.string.wallet_record_success : R.string.wallet_record_fail)
                .setText(R.id.txt_memo, item.getMemo())
                .addOnClickListener(R.id.ll_address, R.id.ll_hash, R.id.ll_remark);
        // Visibility is set on every bind because rows are recycled. A record without a memo hides
        // the whole memo row, so ll_remark cannot be tapped.
        helper.getView(R.id.ll_remark).setVisibility(TextUtils.isEmpty(item.getMemo()) ? View.GONE : View.VISIBLE);
        helper.getView(R.id.txt_memo).setVisibility(item.isShowMemoDown() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.v_line).setVisibility(item.isLineShow() ? View.VISIBLE : View.GONE);
    }
}
