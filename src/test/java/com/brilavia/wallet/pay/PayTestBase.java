/*
 * Sets up each pay test against the shared test server. Before each test it points HostConfig at
 * the server, gets the chain node and the merchant from it, and clears stored wallets, cached
 * order hashes and sticky EventBus events. Subclasses create funded accounts with account(), store
 * them with save(), and open WalletFlowActivity with flow(). They then drive the screens with
 * click() and password() and block with waitFor(). waitFor advances both the main looper's clock
 * and real time, which lets delayed retries and background network replies complete.
 */
package com.brilavia.wallet.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.aldalio.global.TestHost;
import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.config.HostConfig;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.db.OrderHashModel;
import com.brilavia.wallet.mvp.view.wallet.WalletFlowActivity;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.prirovia.hdtsdk.api.WalletInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ChainNode;
import standin.PayApi;

/** Pay tests: the shared stand-in server (chain node and merchant), wallets on the node, helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class PayTestBase {
    /**
     * The password that every saved key is encoded under and that password() types into the
     * dialog.
     */
    static final String PWD = "Passw0rd1";
    /** Stands for StringUtils' blank key prefix: deCodePrivateNoLimit drops 8 characters. */
    static final String PREFIX = "12345678";

    ChainNode node;
    PayApi pay;

    @Before
    public void setUpServer() {
        // Set before any activity is built, so the app's requests go to the test server.
        System.setProperty(HostConfig.PROPERTY, TestHost.server().baseUrl());
        TestHost.ordinaryPhone(RuntimeEnvironment.getApplication());
        node = ChainNode.of(TestHost.server());
        pay = PayApi.of(TestHost.server());
        // The merchant object is shared across tests, so a busy count left by an earlier test is
        // reset.
        pay.busy = 0;
        // Cleared so the default payer and the pending-hash lookups see only this test's rows.
        LitePal.deleteAll(WalletConfig.class);
        LitePal.deleteAll(OrderHashModel.class);
        // Sticky WebEvents from an earlier test would otherwise satisfy getStickyEvent checks.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (30 s at most). */
    static void waitFor(BooleanSupplier condition) {
        // The limit is in real time, while the looper below advances virtual time.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Moves the main looper 50 ms forward, running posted callbacks and delayed retries
            // that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A short real sleep lets background threads, such as network calls to the server,
                // make progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void click(View v) {
        // A zero argument resets the double-click guard, so a click from the previous test cannot
        // swallow this one.
        ViewClickUtil.isFastDoubleClick(0); // forget a click of an earlier test
        v.performClick();
        // Runs whatever the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity flow(Intent intent) {
        // setClass replaces any component already set, so every intent opens WalletFlowActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), WalletFlowActivity.class);
        return Robolectric.buildActivity(WalletFlowActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity a, int id) {
        // The cast is unchecked; a wrong type fails where the caller uses the view.
        return (T) ((BaseSupportActivity) a).getTopFragment().getView().findViewById(id);
    }

    /** Types the password into the latest dialog and presses its button. */
    static void password(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(com.aldalio.global.R.id.et_pwd)).setText(PWD);
        click(d.findViewById(button));
    }

    /** A new account on the node, activated, trusting BTD and HDT, given coins. */
    WalletInfo account(String btd, String hdt) {
        WalletInfo w = HDTManage.getInstance().generateWallet();
        node.activate(w.getWalletAddr());
        // -99 marks that the callback has not run yet; the array lets the lambda write it.
        int[] code = {-99};
        HDTManage.getInstance().trustIssueCurrency(w.getPrivateKey(), (i, s, b) -> code[0] = i);
        waitFor(() -> code[0] != -99);
        // Code 0 from trustIssueCurrency is the success case.
        assertEquals(0, code[0]);
        // A null amount skips issuing that coin.
        if (btd != null) node.issue(w.getWalletAddr(), "BTD", btd);
        if (hdt != null) node.issue(w.getWalletAddr(), "HDT", hdt);
        return w;
    }

    /** Stores the wallet as the create screen does (status 0: the default payer). */
    static WalletConfig save(WalletInfo w) {
        WalletConfig c = new WalletConfig();
        c.nickName = "Main";
        c.fromAddr = w.getWalletAddr();
        c.publicKey = w.getPublicKey();
        c.privateKey = StringUtils.enCodePrivate(PREFIX + w.getPrivateKey(), PWD);
        c.encodeVersion = 1;
        c.status = 0;
        c.balanceBtd = "0";
        c.balanceHdt = "0";
        c.save();
        return c;
    }

    /**
     * getDeclaredField searches only the runtime class itself, so a field inherited from a
     * superclass fails the test.
     */
    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
