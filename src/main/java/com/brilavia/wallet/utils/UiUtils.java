/*
 * Gate for actions that need a wallet. It checks the LitePal store for any WalletConfig row; when
 * there is none, it shows a ConfirmDialog whose confirm button opens WalletFlowActivity for
 * creation.
 */
package com.brilavia.wallet.utils;

import android.app.Activity;
import android.content.Intent;

import com.brilavia.wallet.home.dialog.ConfirmDialog;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.mvp.view.wallet.WalletFlowActivity;
import com.aldalio.global.R;

import org.litepal.LitePal;

import java.util.List;

public class UiUtils {

    /**
     * true when at least one wallet is stored. Otherwise the user is told that paying needs a
     * wallet and may open wallet creation from the prompt.
     */
    public static boolean haveWallet(Activity activity) {
        // Every stored wallet is loaded here only to test whether the list is non-empty.
        List<WalletConfig> wallets = LitePal.findAll(WalletConfig.class);
        if (wallets != null && wallets.size() > 0) {
            return true;
        }
        new ConfirmDialog(activity, MethodUtils.getString(R.string.string_hint),
                MethodUtils.getString(R.string.pay_no_wallet),
                MethodUtils.getString(R.string.coreutils_create_wallet),
                MethodUtils.getString(R.string.string_cancel),
                new DialogListener() {
                    @Override
                    public void confirm() {
                        Intent intent = new Intent(activity, WalletFlowActivity.class);
                        // The key "data" and the value "create" must match what WalletFlowActivity
                        // reads from its intent.
                        intent.putExtra("data", "create");
                        activity.startActivity(intent);
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();
        // false comes back right after show(), without waiting for the user's choice, so the
        // caller should stop its action and leave any next step to the dialog.
        return false;
    }
}
