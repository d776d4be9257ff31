/*
 * Drives merchant pay end to end through WalletFlowActivity under Robolectric. Orders are created
 * on the PayApi merchant, and balances are read back from the chain node that PayTestBase resets
 * before each test. Each test creates accounts and opens the flow from a deep link or from extras.
 * It waits until the fragment has both the order and the balance, then clicks Pay and confirms
 * with the password. Finally it checks the merchant, the cached OrderHashModel rows and the
 * balances on the node. The Order object is shared with the merchant, so its opened and hash
 * fields show how far the merchant has got.
 */
package com.brilavia.wallet.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldalio.global.R;
import com.aldalio.global.TestHost;
import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.home.dialog.ConfirmDialog;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.db.OrderHashModel;
import com.brilavia.wallet.mvp.view.wallet.WalletFlowActivity;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.widget.WebPayErrorDialog;
import com.prirovia.hdtsdk.api.WalletInfo;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.tron.trident.core.key.KeyPair;

import java.security.SecureRandom;
import java.util.List;

import standin.PayApi;
import standin.TronNode;

/** Merchant pay (PayBtrContentFragment) from its entries: deep links and the "btdpay" extras. */
public class MerchantPayTest extends PayTestBase {

    /**
     * Reads a TextView in the activity's top fragment; an id that names another kind of view fails
     * with a ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** btdw:// with the merchant's host: order, fee, balance, password, lock, transfer, commit;
     * the result goes back to the calling app. */
    @Test
    public void btdLinkPaysAndAnswersCaller() {
        // The payer gets 100 BTD and is saved as the default wallet; the shop only needs an
        // activated, trusting address to receive.
        WalletInfo payer = account("100", null), shop = account(null, null);
        save(payer);
        PayApi.Order o = pay.order("BTD", shop.getWalletAddr(), "10", "Tea");
        o.urlScheme = "caller";
        // opened from outside the app: the manifest's filter gives the link to the wallet flow
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(PayApi.link(o)));
        // Resolution with flags 0 goes through the app's manifest, so exactly one activity must
        // claim the btdw link.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, found.size());
        ActivityInfo target = found.get(0).activityInfo;
        // Name and exported flag are compared as one string, so a failure shows both.
        assertEquals(WalletFlowActivity.class.getName() + " true", target.name + " " + target.exported);
        // The intent is pointed at the resolved activity explicitly, because buildActivity creates
        // the activity directly instead of routing the intent.
        Activity a = Robolectric.buildActivity(WalletFlowActivity.class, link.setClassName(target.packageName, target.name)).setup().get();
        Fragment f = ((BaseSupportActivity) a).getTopFragment();
        // Both halves are needed: the merchant has served the order, and the fragment has fetched
        // the balance that the screen fields below are filled from.
        waitFor(() -> o.opened && field(f, "mBalance") != null);
        assertEquals("10", text(a, R.id.txt_pay_mount));
        assertEquals(o.address, text(a, R.id.txt_pay_account_value));
        click(view(a, R.id.btn_pay));
        // The confirm dialog's total is the amount plus the fee: 10 + 0.02 = 10.02.
        assertEquals("10.02", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_total)).getText().toString());
        password(R.id.btn_confirm);
        // The merchant has recorded the hash, and the success ConfirmDialog is up; its OK hands
        // the result back.
        waitFor(() -> o.hash != null && ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("result"));
        assertEquals("10", node.balance(shop.getWalletAddr(), "BTD"));
        // 100 - 10.02 = 89.98, so the payer pays the fee on top and the shop receives exactly 10.
        assertEquals("89.98", node.balance(payer.getWalletAddr(), "BTD"));
        // The cached hash row is gone once the merchant has accepted the payment.
        assertEquals(0, LitePal.findAll(OrderHashModel.class).size());
    }

    /** "btdpay" extras without a host (as the web page and the pledge page start it): HDT from the
     * default gateway. The merchant stays busy past the retries: the hash stays cached and Pay
     * sends that hash again instead of a second transfer. */
    @Test
    public void busyMerchantKeepsHashAndPayResubmitsIt() {
        WalletInfo payer = account(null, "50"), shop = account(null, null);
        save(payer);
        PayApi.Order o = pay.order("HDT", shop.getWalletAddr(), "5", "Book");
        // Four busy answers in a row, more than the flow retries on its own, so the error dialog
        // must appear.
        pay.busy = 4;
        // Notifications are counted from here, because the merchant object and its counter outlive
        // each test.
        int before = pay.notifies;
        Activity a = flow(new Intent().putExtra("data", "btdpay").putExtra("payNo", o.payReqCode).putExtra("coinType", 113));
        Fragment f = ((BaseSupportActivity) a).getTopFragment();
        waitFor(() -> o.opened && field(f, "mBalance") != null);
        click(view(a, R.id.btn_pay));
        password(R.id.btn_confirm);
        // The error dialog appears once the retries are used up.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebPayErrorDialog);
        List<OrderHashModel> pending = LitePal.findAll(OrderHashModel.class);
        assertEquals(o.payReqCode, pending.get(0).getPayReqCode());
        // The transfer is on the node although the merchant refused it, so a new transfer would
        // pay twice.
        assertNotNull(node.tx(pending.get(0).getHash()));
        // Pay pressed again resubmits the cached hash rather than transferring anew.
        click(view(a, R.id.btn_pay));
        waitFor(() -> o.hash != null);
        assertEquals(pending.get(0).getHash(), o.hash);
        // Five notify calls in all: the busy answers plus the accepted resubmission.
        assertEquals(5, pay.notifies - before);
        // 50 - 5 - 0.01 = 44.99: the amount and fee of a single transfer only.
        assertEquals("44.99", node.balance(payer.getWalletAddr(), "HDT"));
        // The cached row may be deleted a few looper turns after the hash is accepted, hence the
        // wait.
        waitFor(() -> LitePal.findAll(OrderHashModel.class).isEmpty());
    }

    /** trcw:// without a host: the TRC-20 order from the default gateway, confirmed, shown with the
     * TRON wallet, paid through TrcManage on the stand-in TRON node, where the merchant checks it. */
    @Test
    public void trcLinkLoadsOrderFromDefaultGateway() {
        // A fresh TRON key from 32 random bytes given as hex.
        KeyPair k = new KeyPair(Hex.toHexString(new SecureRandom().generateSeed(32)));
        WalletConfig c = new WalletConfig();
        c.nickName = "Tron";
        c.trc20Base58Address = k.toBase58CheckAddress();
        c.trc20HexAddress = k.toHexAddress();
        // Encoded the way save() encodes BTD keys: PREFIX in front of the key, under PWD.
        c.trc20PrivateKey = StringUtils.enCodePrivate(PREFIX + k.toPrivateKey(), PWD);
        c.encodeVersion = 1;
        c.save();
        TronNode tron = TronNode.of(TestHost.server());
        // Native balance of 100 times TronNode.SUN plus 10 tokens; paying 3 should leave 7.
        tron.fund(c.trc20HexAddress, 100 * TronNode.SUN);
        tron.mint(c.trc20HexAddress, "10");
        // The shop address is only generated; nothing is set up for it to receive tokens.
        String shop = new KeyPair(Hex.toHexString(new SecureRandom().generateSeed(32))).toBase58CheckAddress();
        PayApi.Order o = pay.order("TRC20", shop, "3", "Mug");
        // flow() sets the class explicitly, so this link skips the manifest resolution checked in
        // the BTD test.
        Activity a = flow(new Intent(Intent.ACTION_VIEW, Uri.parse("trcw://pay?payReqCode=" + o.payReqCode)));
        Fragment f = ((BaseSupportActivity) a).getTopFragment();
        waitFor(() -> o.opened && field(f, "mBalance") != null);
        assertEquals("3", text(a, R.id.txt_pay_mount));
        assertEquals(o.address, text(a, R.id.txt_pay_account_value));
        // The payer shown is the TRON wallet's base58 address.
        assertEquals(c.trc20Base58Address, text(a, R.id.txt_bitrice_wallet_address));
        click(view(a, R.id.btn_pay));
        password(R.id.btn_confirm);
        waitFor(() -> o.hash != null);
        assertEquals("3", tron.tokenBalance(shop));
        assertEquals("7", tron.tokenBalance(c.trc20HexAddress));
    }
}
