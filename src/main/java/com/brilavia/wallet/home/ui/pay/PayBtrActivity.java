/*
 * Opens the BTR payment screen. It reads the launching intent's data string and keeps everything
 * after its first 22 characters as the payment number. It copies the coin type extra and passes
 * all the extras to a PayBtrFragment as its arguments.
 */
package com.brilavia.wallet.home.ui.pay;

import android.content.Intent;
import android.os.Bundle;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.utils.StringUtils;

public class PayBtrActivity extends BaseSupportActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void initFragments(Bundle savedInstanceState) {
        super.initFragments(savedInstanceState);

        Intent intent = getIntent();

        // A non-empty data string must be at least 22 characters long, or substring(22) throws.
        String data = getIntent().getDataString();
        if (!StringUtils.isEmptyOrNull(data)) {
            // 跳过固定长度(22)的前缀, 剩余部分为支付单号
            String payNo = data.substring(22);
            intent.putExtra("payNo", payNo);
        }
        // The coin type is written back onto the same intent, so a missing extra becomes an
        // explicit -1.
        intent.putExtra("coinType", getIntent().getIntExtra("coinType", -1));  // 获取币种

        loadRootFragment(PayBtrFragment.newInstance(intent.getExtras()));
    }

}
