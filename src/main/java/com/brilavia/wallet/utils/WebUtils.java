/*
 * Helpers for web-driven flows. verifyWallet checks a password against a stored wallet's encoded
 * key, and checkWebPay turns a pending payment link held in WorkApp into a sticky EventBus event.
 */
package com.brilavia.wallet.utils;

import android.text.TextUtils;

import com.brilavia.wallet.home.ui.pay.PayBtrContentFragment;
import com.brilavia.wallet.model.WalletConfig;
import com.aldalio.global.WorkApp;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class WebUtils {

    /**
     * Returns 0 when an input is empty or decoding yields nothing, -1 when no wallet matches or
     * type is neither 0 nor 1, and 1 when the key decodes. For example, type 2 leaves config null
     * and returns -1 before any decode.
     */
    public static int verifyWallet(String walletAddress, String psw, int type) {
        if (TextUtils.isEmpty(walletAddress) || TextUtils.isEmpty(psw)) {
            return 0;
        }
        String key;
        WalletConfig config = null;
        // Type 0 looks the wallet up by fromAddr and uses its main private key; type 1 looks it up
        // by trc20Base58Address and uses the TRC20 private key.
        if (type == 0) {
            config = LitePal.where("fromAddr = ?", walletAddress)
                    .findFirst(WalletConfig.class);
            key = config == null ? "" : config.getPrivateKey();
        } else if (type == 1) {
            config = LitePal.where("trc20Base58Address = ?", walletAddress)
                    .findFirst(WalletConfig.class);
            key = config == null ? "" : config.getTrc20PrivateKey();
        } else {
            key = "";
        }
        if (config == null) {
            return -1;
        }
        // The key is decoded with the row's own encodeVersion.
        String privateKey =
                StringUtils.deCodePrivateNoLimit(
                        key,
                        psw,
                        config.getEncodeVersion()
                );
        if (TextUtils.isEmpty(privateKey)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * The sticky post lets a subscriber that registers later still receive the fragment. Clearing
     * payNo afterwards means later calls do nothing until payNo is set again.
     */
    public static void checkWebPay() {
        if (!TextUtils.isEmpty(WorkApp.payNo)) {
            String url = WorkApp.payNo;
            int type;
            // Scheme "btdw" selects type 112; any other scheme selects 113.
            if (WorkApp.scheme.equals("btdw")) {
                type = 112;
            } else {
                type = 113;
            }
            PayBtrContentFragment fragment =
                    PayBtrContentFragment.newInstance(url, type);
            EventBus.getDefault().postSticky(fragment);
            WorkApp.payNo = null;
        }
    }

}
