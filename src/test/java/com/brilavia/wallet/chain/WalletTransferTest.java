/*
 * Sends 10 BTD with the memo "rent" from a wallet funded with 100 BTD through the transfer screen
 * and the password dialog. It then checks both balances on the node and the sender's record list.
 * The fee of 0.02 is checked three times: in the estimate hint, in the password dialog and in the
 * outgoing record. The default zone is set to UTC first, so the last assertion shows that the
 * record list left it unchanged.
 */
package com.brilavia.wallet.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.global.R;
import com.brilavia.wallet.home.ui.WalletTransferSuccessFragment;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.WalletConfig;
import com.prirovia.hdtsdk.api.WalletInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

/**
 * Transfer BTD with fee and memo through the transfer screen, the success page, then the records of
 * the sending address.
 */
public class WalletTransferTest extends WalletTestBase {

    @Test
    public void transferWithFeeAndMemoThenRecords() {
        // The zone is fixed to a known value so the final assertion has something definite to
        // compare with.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        WalletInfo from = trusted(HDTManage.getInstance().generateWallet(), "100", null);
        WalletInfo to = trusted(HDTManage.getInstance().generateWallet(), null, null);
        WalletConfig config = save(from, "Main", 0);

        Activity a = flow(new Intent().putExtra("data", "transfer").putExtra("config", config).putExtra("type", 112));
        // Waiting on the balance label makes sure the sender's 100 BTD has been fetched before
        // anything is typed.
        waitFor(() -> "100".equals(((TextView) view(a, R.id.tv_balance)).getText().toString()));
        ((EditText) view(a, R.id.et_addr)).setText(to.getWalletAddr());
        ((EditText) view(a, R.id.et_money)).setText("10");
        ((EditText) view(a, R.id.et_remark)).setText("rent");
        // The estimate hint is filled in asynchronously. The spaces around 0.02 stop a figure such
        // as 10.02 from matching.
        waitFor(() -> ((TextView) view(a, R.id.txt_expect_hint)).getText().toString().contains(" 0.02 "));
        click(view(a, R.id.btn_confirm));
        Dialog pwd = ShadowDialog.getLatestDialog();
        assertEquals("0.02", ((TextView) pwd.findViewById(R.id.txt_fee)).getText().toString());
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText(PWD);
        click(pwd.findViewById(R.id.btn_ok));
        waitFor(() -> top(a) instanceof WalletTransferSuccessFragment);
        // 100 minus the 10 sent minus the 0.02 fee gives 89.98, so the fee is charged to the
        // sender on top of the amount.
        assertEquals("89.98", node.balance(from.getWalletAddr(), "BTD"));
        // The receiver gets exactly the 10 sent, with no fee taken from it.
        assertEquals("10", node.balance(to.getWalletAddr(), "BTD"));

        Activity records = flow(new Intent().putExtra("data", "btdrecord").putExtra("addr", from.getWalletAddr()));
        RecyclerView list = view(records, R.id.rv_Record);
        // Row 0 is a date header, row 1 the transfer out and row 2 the 100 BTD issued by trusted.
        // The reads of rows 1 and 2 below depend on this order.
        waitFor(() -> list.getChildCount() >= 3); // a date, the transfer out, the coins in
        assertEquals(records.getString(R.string.wallet_record_item_out), WalletHomeTest.text(list.getChildAt(1), R.id.txt_type));
        assertEquals(to.getWalletAddr(), WalletHomeTest.text(list.getChildAt(1), R.id.txt_addr));
        assertEquals("0.02", WalletHomeTest.text(list.getChildAt(1), R.id.txt_fee));
        assertEquals("rent", WalletHomeTest.text(list.getChildAt(1), R.id.txt_memo));
        assertTrue(WalletHomeTest.text(list.getChildAt(2), R.id.txt_type).equals(records.getString(R.string.wallet_record_item_in)));
        // the list groups days in Beijing time and leaves the phone's zone as it was
        assertEquals("UTC", TimeZone.getDefault().getID());
    }
}
