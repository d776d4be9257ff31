/*
 * Fills one list row per withdrawal record. Each row shows the creation time, a label made of the
 * currency and its state, and the amount split at the decimal point into a whole part and a
 * fractional part in two text views.
 */
package com.brilavia.wallet.mvp.view.pledge;

import com.brilavia.wallet.mvp.model.PledgeCashModel;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.List;

public class PledgeCashRecordAdapter extends BaseQuickAdapter<PledgeCashModel,BaseViewHolder> {
    public PledgeCashRecordAdapter(int layoutResId, List<PledgeCashModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PledgeCashModel item) {
        String time = StringUtils.getLongToStr2(item.getCreateAt());
        String type = MethodUtils.getString(R.string.pledge_cash_left) + item.getCurrency();
        // getBalanceBigDecimal turns null, empty or the text "null" into zero; any other
        // non-numeric text makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal balance = getBalanceBigDecimal(item.getAmount());
        String amount;
        // When the comparison with zero does not return -1, the amount is formatted by
        // decimalToString; otherwise the placeholder string is shown.
        if (balance != null && MethodUtils.bigDecimalCompareToZero(balance) != -1){
            amount = StringUtils.decimalToString(balance);
        }else {
            amount = MethodUtils.getString(R.string.string_normal_value);
        }
        String big = "";
        String small = "";
        // Example: "12.345" gives big "12" and small ".345", while "12" gives big "12" and an
        // empty small.
        if (amount.contains(".")){
            big = amount.split("\\.")[0];
            small = "." + amount.split("\\.")[1];
        }else {
            big = amount;
        }
        String status = MethodUtils.getString(R.string.pledge_cash_status1);
        // State 1 selects the second status label, and every other state keeps the first.
        if (item.getState() == 1){
            status = MethodUtils.getString(R.string.pledge_cash_status2);
        }
        helper.setText(R.id.type,type + "     " + status)
                .setText(R.id.time,time)
                .setText(R.id.left,big)
                .setText(R.id.right,small);
    }

    /*** 获取余额 */
    private BigDecimal getBalanceBigDecimal(String balance){
        String amount = balance;
        if ((amount == null) || amount.length() == 0 || amount.equals("null")) {
            amount = "0";
        }
        return new BigDecimal(amount);
    }
}
