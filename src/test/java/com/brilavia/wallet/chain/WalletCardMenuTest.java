/*
 * Saves one wallet, opens the wallet home on it and walks through each card menu on that same card
 * in turn: the private key, the word list, rename and delete. Each step is checked against the
 * generated wallet and the LitePal store. The order matters, because delete runs last and removes
 * the only wallet. menu and password drive the dialogs that each step opens.
 */
package com.brilavia.wallet.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
 * The card menus: show private key and words (after the password), rename and delete.
 */
public class WalletCardMenuTest extends WalletTestBase {

    @Test
    public void keyWordsRenameDelete() {
        // A wallet generated from words, so the word menu has a list to show; the activity is
        // built but not set up.
        WalletInfo w = HDTManage.getInstance().generateWalletByWord(Robolectric.buildActivity(AppCompatActivity.class).get());
        save(trusted(w, "1", "1"), "Main", 0);
        Activity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ViewPager2 pager = view(a, R.id.viewpager2);
        // The card exists only once ViewPager2 has bound position 0.
        waitFor(() -> WalletHomeTest.card(pager, 0) != null);
        View card = WalletHomeTest.card(pager, 0);

        menu(card, R.id.btd_more, R.id.privatekey);
        // The key dialog appears only after the password dialog is filled and confirmed.
        password();
        assertEquals(w.getPrivateKey(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_private)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        menu(card, R.id.btd_more, R.id.privateword);
        password();
        // The word list is not a dialog but an activity started with data "lookword" and the words
        // as an extra; flow opens it from that intent.
        Intent words = shadowOf(a).getNextStartedActivity();
        assertEquals("lookword", words.getStringExtra("data"));
        assertEquals(w.getWords(), words.getStringArrayListExtra("word"));
        Activity look = flow(words);
        ViewGroup row = (ViewGroup) ((ViewGroup) view(look, R.id.layout_word)).getChildAt(0);
        // Rows are numbered from 1, so a first word "abc" shows as "1. abc".
        assertEquals("1. " + w.getWords().get(0), ((TextView) row.getChildAt(0)).getText().toString());

        menu(card, R.id.account_more, R.id.rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_name)).setText("Savings");
        click(rename.findViewById(R.id.btn_ok));
        // Rename must update both the card on screen and the stored config.
        assertEquals("Savings", WalletHomeTest.text(card, R.id.wallet_name));
        assertEquals("Savings", LitePal.findAll(WalletConfig.class).get(0).getNickName());

        menu(card, R.id.account_more, R.id.btn_del);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Deleting the only wallet empties the store and brings up the no-wallet layout.
        assertTrue(LitePal.findAll(WalletConfig.class).isEmpty());
        assertEquals(View.VISIBLE, view(a, R.id.layout_nowallet).getVisibility());
    }

    /**
     * Each click is expected to show its dialog at once, so getLatestDialog is the menu just
     * opened.
     */
    private static void menu(View card, int button, int item) {
        click(card.findViewById(button));
        click(ShadowDialog.getLatestDialog().findViewById(item));
    }

    private static void password() {
        // The latest dialog is taken to be the password prompt that the menu item opened.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.popuo_pay_input_pwd_etpwd)).setText(PWD);
        click(d.findViewById(R.id.popuo_pay_input_pwd_btn));
    }
}
