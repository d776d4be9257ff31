/*
 * Checks two wallet pickers against the same stored wallets: one usable wallet, one with BTD
 * frozen, and one saved with status 1. The all-wallets list must show each stored wallet plus one
 * extra row, and tapping the first row must close that screen. The pay picker for coin type 112
 * must then offer only the usable wallet, mark it on tap and return it under "walletInfo" with
 * RESULT_OK.
 */
package com.brilavia.wallet.chain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.global.R;
import com.brilavia.wallet.home.ui.wallet.SelectWalletActivity;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.WalletConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * List of all wallets (WalletAllFragment) and choosing a wallet to pay BTD from
 * (SelectWalletActivity): frozen and unfinished wallets are left out.
 */
public class WalletSelectTest extends WalletTestBase {

    @Test
    public void listAllAndSelectForPay() {
        // Status 0 is kept by the pay picker below, while status 1 on the third wallet is what
        // leaves it out.
        WalletConfig ok = save(HDTManage.getInstance().generateWallet(), "Ok", 0);
        WalletConfig frozen = save(HDTManage.getInstance().generateWallet(), "Frozen", 0);
        // The freeze flag is set after save, so update by id is needed for the stored row to carry
        // it; without it the pay picker would show two rows.
        frozen.setFreezeBtd(true);
        frozen.update(frozen.getId());
        save(HDTManage.getInstance().generateWallet(), "Unfinished", 1);

        Activity all = flow(new Intent().putExtra("data", "viewall"));
        RecyclerView list = view(all, R.id.recycler);
        // The rows come from an asynchronous load, so the count is polled instead of checked after
        // one idle.
        waitFor(() -> list.getChildCount() == 4); // three wallets and the create/import row
        assertEquals("Ok", WalletHomeTest.text(list.getChildAt(0), R.id.name));
        click(list.getChildAt(0).findViewById(R.id.layout_content));
        assertEquals(true, all.isFinishing());

        Intent pay = new Intent(RuntimeEnvironment.getApplication(), SelectWalletActivity.class)
                .putExtra("coinType", 112).putExtra("isPay", true);
        Activity select = Robolectric.buildActivity(SelectWalletActivity.class, pay).setup().get();
        RecyclerView rows = view(select, R.id.recycler);
        // One row means two of the three saved wallets were filtered out: the frozen one and the
        // status-1 one.
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Ok", WalletHomeTest.text(rows.getChildAt(0), R.id.txt_name));
        // The row has to be tapped before confirming so that a wallet is chosen; the visible check
        // mark proves the selection.
        click(rows.getChildAt(0));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_select).getVisibility());
        click(view(select, R.id.fragment_benefit_plan_select_wallet_btn));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(ok, shadowOf(select).getResultIntent().getSerializableExtra("walletInfo"));
    }
}
