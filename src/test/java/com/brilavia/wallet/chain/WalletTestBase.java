package com.brilavia.wallet.chain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brilavia.base.activity.BaseSupportActivity;
import com.aldalio.global.TestHost;
import com.brilavia.config.HostConfig;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.view.wallet.WalletFlowActivity;
import com.brilavia.wallet.utils.StringUtils;
import com.prirovia.hdtsdk.api.WalletInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ChainNode;
import standin.StandInServer;

/**
 * Wallet tests: the shared stand-in server (chain node and activation) on loopback with the app
 * pointed at it, no stored wallets; helpers to drive screens and to wait for the node's answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class WalletTestBase {
    protected static final String PWD = "Passw0rd1";
    /**
     * Stands for the key prefix StringUtils writes before a secret (its literal is blank here):
     * a wallet saved with it decrypts to the secret after deCodePrivateNoLimit drops 8 characters.
     */
    protected static final String PREFIX = "12345678";

    protected StandInServer server;
    protected ChainNode node;

    @Before
    public void startNode() {
        server = TestHost.server();
        System.setProperty(HostConfig.PROPERTY, server.baseUrl());
        node = ChainNode.of(server);
        LitePal.deleteAll(WalletConfig.class);
    }

    @After
    public void settle() {
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (20 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void click(View v) {
        v.performClick();
        idle();
    }

    protected static Activity flow(Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), WalletFlowActivity.class);
        Activity a = Robolectric.buildActivity(WalletFlowActivity.class, intent).setup().get();
        idle();
        return a;
    }

    protected static Fragment top(Activity a) {
        return ((BaseSupportActivity) a).getTopFragment();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity a, int id) {
        return (T) top(a).getView().findViewById(id);
    }

    /** A new account, activated and trusting BTD and HDT (signed by its own key), then given coins. */
    protected WalletInfo trusted(WalletInfo w, String btd, String hdt) {
        node.activate(w.getWalletAddr());
        int[] code = {-99};
        HDTManage.getInstance().trustIssueCurrency(w.getPrivateKey(), (i, s, b) -> code[0] = i);
        waitFor(() -> code[0] != -99);
        assertEquals(0, code[0]);
        if (btd != null) {
            node.issue(w.getWalletAddr(), "BTD", btd);
        }
        if (hdt != null) {
            node.issue(w.getWalletAddr(), "HDT", hdt);
        }
        return w;
    }

    /** Stores the wallet the way the app's create screen does, secret and words kept with the prefix. */
    protected static WalletConfig save(WalletInfo w, String name, int status) {
        WalletConfig c = new WalletConfig();
        c.nickName = name;
        c.fromAddr = w.getWalletAddr();
        c.publicKey = w.getPublicKey();
        c.privateKey = StringUtils.enCodePrivate(PREFIX + w.getPrivateKey(), PWD);
        c.words = "";
        List<String> words = w.getWords();
        if (words != null) {
            c.words = StringUtils.enCodePrivate(PREFIX + Base64.encodeToString(String.join(" ", words).getBytes(), Base64.DEFAULT), PWD);
        }
        c.encodeVersion = 1;
        c.status = status;
        c.balanceBtd = "0";
        c.balanceHdt = "0";
        c.save();
        return c;
    }
}
