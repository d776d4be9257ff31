/*
 * Tests HDTManage directly against the node. It covers word generation and re-import, refusal of a
 * changed checksum word, and the node's signature check. It also runs a transfer and a vote and
 * checks their effect on balances, then maps each account state to the result code of the balance
 * call. balanceCode polls the asynchronous callback into a return value.
 */
package com.brilavia.wallet.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brilavia.config.HostConfig;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.prirovia.base.crypto.ecdsa.Seed;
import com.prirovia.hdtsdk.api.HDTSdkApi;
import com.prirovia.hdtsdk.api.WalletInfo;
import com.prirovia.hdtsdk.inner.ZXWalletManager;

import org.json.JSONObject;
import org.junit.Test;
import standin.ChainNode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Keys and words, signing as the node checks it, and the balance result codes.
 */
public class WalletSdkTest extends WalletTestBase {

    @Test
    public void wordsGiveTheSameSecretAndSignaturesAreChecked() throws Exception {
        HDTManage sdk = HDTManage.getInstance();
        WalletInfo w = sdk.generateWalletByWord(Robolectric.buildActivity(AppCompatActivity.class).get());
        assertEquals(12, w.getWords().size());
        WalletInfo again = sdk.importByWord(w.getWords());
        // Re-importing the words gives the same key, and the key gives the same address.
        assertEquals(w.getPrivateKey(), again.getPrivateKey());
        assertEquals(w.getWalletAddr(), sdk.generateWallet(w.getPrivateKey()).getWalletAddr());
        assertTrue(w.getWalletAddr().startsWith("z") && w.getPrivateKey().startsWith("s"));
        // The last word's lowest bit is checksum: the same seed with another checksum is refused.
        List<String> list = new ArrayList<>();
        // The asset is trimmed and blank lines are dropped, so list positions match the word
        // indices.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open(ZXWalletManager.WORDS_ASSET)))) {
            r.lines().map(String::trim).filter(x -> !x.isEmpty()).forEach(list::add);
        }
        List<String> bad = new ArrayList<>(w.getWords());
        // XOR 1 swaps a word for its neighbour in the list, so index 6 becomes 7 and 7 becomes 6,
        // which changes only the lowest bit.
        bad.set(11, list.get(list.indexOf(bad.get(11)) ^ 1));
        assertNull(sdk.importByWord(bad));

        // A signed payment is applied; the same payment signed by another key is refused.
        trusted(w, "5", null);
        WalletInfo other = trusted(sdk.generateWallet(), null, null);
        JSONObject tx = new JSONObject().put("TransactionType", "Payment").put("Account", w.getWalletAddr())
                .put("Destination", other.getWalletAddr()).put("Fee", "10").put("Sequence", 4)
                .put("Amount", new JSONObject().put("currency", "BTD").put("issuer", ChainNode.ISSUER).put("value", "1"));
        // The payment names w as Account but is signed with a random seed, so the node rejects the
        // source account.
        String[] forged = ZXWalletManager.getInstance().signTransaction(Seed.randomSeed().toString(), new JSONObject(tx.toString()));
        assertEquals("temBAD_SRC_ACCOUNT", node.submitBlob(forged[0]));
        // -99 marks "no answer yet"; the callbacks never report it.
        int[] code = {-99};
        sdk.transferCurrency(HDTSdkApi.CoinType.BTD, w.getPrivateKey(), other.getWalletAddr(), "1", "hi", "", (c, m, d) -> {
            // Code 2 is skipped, so waitFor only stops on another code.
            if (c != 2) code[0] = c;
        });
        waitFor(() -> code[0] != -99);
        assertEquals(0, code[0]);
        // 5 minus the 1 sent would leave 4, so 3.99 means 0.01 more was taken.
        assertEquals("3.99", node.balance(w.getWalletAddr(), "BTD"));
        assertNotEquals(null, node.balance(other.getWalletAddr(), "BTD"));

        // A vote: 3 votes at 0.5 BTD each, plus the fee, go to the contract.
        node.contract("zVoteContract", "BTD", "0.5");
        code[0] = -99;
        sdk.voteAddress(w.getPrivateKey(), "zVoteContract", 1, 3, (c, m, hash) -> code[0] = c);
        waitFor(() -> code[0] != -99);
        assertEquals(0, code[0]);
        assertEquals(3, node.votes("zVoteContract", 1));
        // 3.99 minus 3 × 0.5 is 2.49, and another 0.01 is taken, leaving 2.48.
        assertEquals("2.48", node.balance(w.getWalletAddr(), "BTD"));
    }

    @Test
    public void balanceResultCodes() {
        HDTManage sdk = HDTManage.getInstance();
        WalletInfo w = sdk.generateWallet();
        assertEquals(1, balanceCode(w.getWalletAddr()));  // not on the ledger
        node.activate(w.getWalletAddr());
        assertEquals(2, balanceCode(w.getWalletAddr()));  // no trust lines yet
        trusted(w, "7", "2");
        assertEquals(0, balanceCode(w.getWalletAddr()));
        node.freeze(w.getWalletAddr(), "HDT", true);
        assertEquals(3, balanceCode(w.getWalletAddr()));
        node.freeze(w.getWalletAddr(), "HDT", false);
        node.freeze(w.getWalletAddr(), "BTD", true);
        assertEquals(3, balanceCode(w.getWalletAddr()));  // either line frozen
        // Port 1 on loopback has no node, so the call must fail with -1. The old value is restored
        // in finally, so later tests reach the node again.
        String host = System.getProperty(HostConfig.PROPERTY);
        System.setProperty(HostConfig.PROPERTY, "http://127.0.0.1:1");
        try {
            assertEquals(-1, balanceCode(w.getWalletAddr())); // no node there
        } finally {
            System.setProperty(HostConfig.PROPERTY, host);
        }
    }

    private int balanceCode(String address) {
        int[] code = {-99};
        // The callback's first argument is the result code; the other two are ignored here.
        HDTManage.getInstance().getIssueCurrencyBalanceList(address, (i, s, info) -> code[0] = i);
        waitFor(() -> code[0] != -99);
        return code[0];
    }
}
