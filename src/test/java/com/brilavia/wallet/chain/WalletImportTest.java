/*
 * Imports three wallets through the import screen, by private key, by 12 words and by a TRON key.
 * After each import it sends the same input again and expects the already-exists toast. It then
 * checks the three stored rows in the order they were saved. submit opens a fresh import activity
 * for every attempt. toastAfter waits for the OK button to be enabled again before reading the
 * latest toast.
 */
package com.brilavia.wallet.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.aldalio.global.R;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.WalletConfig;
import com.prirovia.hdtsdk.api.WalletInfo;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.tron.trident.core.key.KeyPair;

import java.util.List;

/**
 * Import by private key, by 12 words (the account must be on the node with its two lines) and by a
 * TRON key (a TRC20-only wallet); an address already stored is refused.
 */
public class WalletImportTest extends WalletTestBase {

    @Test
    public void importByKeyWordsAndTronKey() {
        WalletInfo byKey = HDTManage.getInstance().generateWallet();
        // A key import that succeeds finishes the activity right after the click.
        assertTrue(submit(0, byKey.getPrivateKey()).isFinishing());
        assertEquals(a(R.string.phone_is_exist), toastAfter(submit(0, byKey.getPrivateKey())));

        WalletInfo byWords = HDTManage.getInstance().generateWalletByWord(Robolectric.buildActivity(AppCompatActivity.class).get());
        String words = String.join(" ", byWords.getWords());
        assertEquals(a(R.string.word_import_input_error), toastAfter(submit(1, words))); // not on the ledger
        // Funds the words wallet with 1 BTD and no HDT, so the node knows it and its lines exist.
        trusted(byWords, "1", null);
        Activity a = submit(1, words);
        // The words import checks the node first, so its finish is awaited rather than asserted at
        // once.
        waitFor(a::isFinishing);
        // runs of spaces and line breaks between the words count as one separator
        assertEquals(a(R.string.phone_is_exist), toastAfter(submit(1, String.join("  \n", byWords.getWords()))));

        String tronKey = KeyPair.generate().toPrivateKey();
        assertTrue(submit(0, tronKey).isFinishing());
        assertEquals(a(R.string.phone_is_exist), toastAfter(submit(0, tronKey)));

        // Rows come back in save order: key, words, TRON key.
        List<WalletConfig> all = LitePal.findAll(WalletConfig.class);
        assertEquals(3, all.size());
        assertEquals(byKey.getWalletAddr(), all.get(0).getFromAddr());
        // A key import also stores a TRC20 address, which starts with "T".
        assertTrue(all.get(0).getTrc20Base58Address().startsWith("T"));
        assertEquals(byWords.getWalletAddr(), all.get(1).getFromAddr());
        assertTrue(all.get(1).getWords().length() > 0);
        // The TRON-key row has no address of its own chain, and its TRC20 address has the length
        // of a freshly generated TRON address.
        assertNull(all.get(2).getFromAddr());
        assertEquals(KeyPair.generate().toBase58CheckAddress().length(), all.get(2).getTrc20Base58Address().length());
    }

    /** Fills the import screen (tab 0 key, 1 words) and presses OK. */
    private Activity submit(int tab, String text) {
        // Each attempt gets a new activity, so no state from the previous attempt is reused.
        Activity a = flow(new Intent().putExtra("data", "import"));
        if (tab == 1) {
            click(view(a, R.id.import2));
        }
        ((EditText) view(a, R.id.et_private)).setText(text);
        ((EditText) view(a, R.id.et_pwd)).setText(PWD);
        ((EditText) view(a, R.id.et_confirm_pwd)).setText(PWD);
        ((CheckBox) view(a, R.id.cb_agree)).setChecked(true);
        click(view(a, R.id.btn_ok));
        return a;
    }

    private String toastAfter(Activity a) {
        // A re-enabled OK button marks the end of the attempt, after which the latest toast is its
        // answer.
        waitFor(() -> view(a, R.id.btn_ok).isEnabled());
        return ShadowToast.getTextOfLatestToast();
    }

    private static String a(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
