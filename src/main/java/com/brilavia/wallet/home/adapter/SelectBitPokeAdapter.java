/*
 * Binds each WalletConfig to a row, choosing the address, balance and unit by the coin type fixed
 * at construction. The selection is one index shared by all rows. Setting it rebinds the whole
 * list, so the old mark clears and the new one shows.
 */
package com.brilavia.wallet.home.adapter;

import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.List;

/**
 * Wallets to pay from: name, the address and the stored balance of the coin (112 BTD, 113 HDT,
 * otherwise TRC20), and a mark on the selected row. No row is selected at first (-1).
 */
public class SelectBitPokeAdapter extends BaseQuickAdapter<WalletConfig, BaseViewHolder> {
    private final int coinType;
    private int selectIndex = -1;

    public SelectBitPokeAdapter(List<WalletConfig> data, int coinType) {
        super(R.layout.item_select_wallet, data);
        this.coinType = coinType;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Pass -1 to clear the mark. An index past the end matches no position, so no row is marked.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletConfig item) {
        String address;
        String balance;
        String unit;
        if (coinType == 112) {
            address = item.getFromAddr();
            balance = item.getBalanceBtd();
            unit = MethodUtils.getString(R.string.string_btd);
        } else if (coinType == 113) {
            address = item.getFromAddr();
            balance = item.getBalanceHdt();
            unit = MethodUtils.getString(R.string.string_hdt);
        } else {
            // Any coin type other than 112 or 113 falls through to the TRC20 address and balance.
            address = item.getTrc20Base58Address();
            balance = item.getBalanceTrc20();
            unit = MethodUtils.getString(R.string.string_trc20);
        }
        // An empty or null stored balance is shown as 0, because new BigDecimal throws on empty
        // text. For example, null is shown as "0" followed by the unit.
        if (StringUtils.isEmptyOrNull(balance)) {
            balance = "0";
        }
        helper.setText(R.id.txt_name, item.getNickName())
                .setText(R.id.txt_address, address)
                .setText(R.id.txt_balance, StringUtils.decimalToString(new BigDecimal(balance)) + " " + unit)
                .setVisible(R.id.iv_select, helper.getAdapterPosition() == selectIndex);
    }
}
