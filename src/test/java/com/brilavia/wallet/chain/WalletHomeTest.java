/*
 * Saves two wallets and opens WalletActivity on them. One has balances on the node and a frozen
 * HDT line; the other was never activated. The test checks the first card's split balance, freeze
 * flags, count, address copy and QR codes. It then pages to the second card to see the
 * not-activated status shown and written back to LitePal. card and text are also used by
 * WalletCardMenuTest.
 */
package com.brilavia.wallet.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.aldalio.global.R;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.activity.WalletActivity;
import com.prirovia.hdtsdk.api.WalletInfo;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Wallet home: the wallets paged with their balances from the node, freeze flags and status, the
 * address copy and the two QR codes.
 */
public class WalletHomeTest extends WalletTestBase {

    @Test
    public void cardsShowBalancesFreezeStatusCopyAndCodes() {
        // Funded with 12.5 BTD and 3000000 HDT, so the BTD split and the whole-number HDT case are
        // both shown.
        WalletInfo rich = trusted(HDTManage.getInstance().generateWallet(), "12.5", "3000000");
        // Only the HDT line is frozen, so only the HDT freeze label shows.
        node.freeze(rich.getWalletAddr(), "HDT", true);
        save(rich, "Main", -1);
        save(HDTManage.getInstance().generateWallet(), "New", -1);

        Activity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ViewPager2 pager = view(a, R.id.viewpager2);
        // The card binds before the node answers, so the wait also requires the BTD whole part to
        // read "12".
        waitFor(() -> card(pager, 0) != null && "12".equals(text(card(pager, 0), R.id.account_btd)));
        View card = card(pager, 0);
        // The BTD amount is shown in two parts, "12" and ".5".
        assertEquals(".5", text(card, R.id.account_btd_dot));
        assertEquals("3000000", text(card, R.id.account_hdt));
        assertEquals(View.GONE, card.findViewById(R.id.about_hdt).getVisibility()); // a whole number: no "about"
        assertEquals(View.VISIBLE, card.findViewById(R.id.txt_freeze_htd).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.txt_freeze_btd).getVisibility());
        assertEquals("2", ((TextView) view(a, R.id.total)).getText().toString());

        click(card.findViewById(R.id.btd_account));
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(rich.getWalletAddr(), cm.getText().toString());

        click(card.findViewById(R.id.btd_code));
        Dialog codes = ShadowDialog.getLatestDialog();
        ImageView image = codes.findViewById(R.id.iv_code);
        Object receive = image.getDrawable();
        assertNotNull(receive);
        click(codes.findViewById(R.id.access_code));
        // Tapping access_code must put a different drawable object into the same image view.
        assertNotSame(receive, image.getDrawable());
        codes.dismiss();

        // Not on the ledger: the node answers actNotFound, the wallet is stored as not activated.
        pager.setCurrentItem(1, false);
        // The second card is bound only after paging to it, and the node's answer must be stored
        // as status 1 for "New".
        waitFor(() -> card(pager, 1) != null
                && LitePal.where("nickName = ? and status = 1", "New").find(WalletConfig.class).size() == 1);
        assertEquals(a.getString(R.string.wallet_notact), text(card(pager, 1), R.id.item_status));
        assertEquals(View.VISIBLE, card(pager, 1).findViewById(R.id.layout_walletstatus).getVisibility());
    }

    static View card(ViewPager2 pager, int position) {
        // The first child of ViewPager2 is its RecyclerView. null is returned while the position
        // isn't bound, which lets waitFor poll for it.
        RecyclerView.ViewHolder h = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
