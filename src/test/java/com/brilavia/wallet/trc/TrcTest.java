/*
 * Exercises the wallet card's TRC-20 features against the TronNode on TestHost's server. Each test
 * stores a fresh wallet with a BTD key and a TRON key through LitePal, then seeds the node with
 * TRX, stakes or tokens. It then opens WalletActivity and drives the first card of its ViewPager2.
 * Results are checked both on screen and on the node, which reports balances, resource use and the
 * transactions it was asked to build. Started activities are relaunched by hand from the intent
 * Robolectric records, and waitFor advances the main looper while requests run on other threads.
 */
package com.brilavia.wallet.trc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.aldalio.global.R;
import com.aldalio.global.TestHost;
import com.aldalio.global.WorkApp;
import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.config.HostConfig;
import com.brilavia.wallet.home.adapter.WalletRecordAdapter;
import com.brilavia.wallet.home.ui.WalletTransferSuccessFragment;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.RecordItem;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.activity.WalletActivity;
import com.brilavia.wallet.mvp.model.main.SystemAddressResp;
import com.brilavia.wallet.mvp.view.wallet.WalletFlowActivity;
import com.brilavia.wallet.utils.StringUtils;
import com.prirovia.hdtsdk.api.WalletInfo;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.tron.trident.core.key.KeyPair;
import org.tron.trident.proto.Chain;
import org.tron.trident.proto.Contract;
import org.tron.trident.utils.Base58Check;

import java.security.SecureRandom;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.TronNode;

/** TRC-20 on the wallet card against the stand-in TRON node: balance and resources, records,
 * transfer, pledge. */
@RunWith(RobolectricTestRunner.class)
public class TrcTest {
    /**
     * Every stored key is encrypted with this password, and the transfer test types it into the
     * password dialog.
     */
    static final String PWD = "Passw0rd1";
    /** Stands for StringUtils' blank key prefix: deCodePrivateNoLimit drops 8 characters. */
    static final String PREFIX = "12345678";
    /** The system account TrcManage.pledgeAccount stakes from. */
    static final String POOL = "4124226b2e5987570c2188a7c6854f8eb30a0bfbb2";

    /**
     * Made from TestHost.server() in setUp before each test.
     */
    TronNode node;

    @Before
    public void setUp() {
        // The address must be in place before WalletActivity starts requesting balances.
        System.setProperty(HostConfig.PROPERTY, TestHost.server().baseUrl());
        node = TronNode.of(TestHost.server());
        // Leaves only the wallet the test creates, so position 0 of the card pager is that wallet.
        LitePal.deleteAll(WalletConfig.class);
    }

    @Test
    public void cardShowsTokenBalanceEnergyAndBandwidth() {
        WalletConfig c = wallet();
        // TRX amounts go to the node in sun (TronNode.SUN per TRX), while token amounts are
        // decimal strings.
        node.fund(c.trc20HexAddress, 200 * TronNode.SUN);
        node.stake(c.trc20HexAddress, 100 * TronNode.SUN, "ENERGY");
        node.stake(c.trc20HexAddress, 40 * TronNode.SUN, "BANDWIDTH");
        // 1234.5 is drawn in two parts: the whole part 1234 in account_trc20 and ".5" in
        // account_trc20_dot.
        node.mint(c.trc20Base58Address, "1234.5");
        Activity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        View card = card(a);
        // Waits until both the token balance and the energy total are drawn; the other fields are
        // asserted once these are.
        waitFor(() -> "1234".equals(text(card, R.id.account_trc20)) && "3000".equals(text(card, R.id.energy_total)));
        assertEquals(".5", text(card, R.id.account_trc20_dot));
        assertEquals("3000", text(card, R.id.energy_current));
        assertEquals("1700", text(card, R.id.bandwidth_total));
        assertEquals("1700", text(card, R.id.bandwidth_current));
        // Tapping the account row copies the base58 form of the address, not the hex form.
        click(card.findViewById(R.id.trc20_account));
        assertEquals(c.trc20Base58Address, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void recordsUnderDateHeadersWithCopies() {
        WalletConfig c = wallet();
        String other = key().toBase58CheckAddress();
        // The second address needs tokens of its own before it can send 30 to the wallet.
        node.mint(other, "100");
        // the code reads dates as Beijing time (StringUtils.longToDate); the phone is set there
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // Two days back at 10:00 Beijing time puts the receive at 10:00 and the send at 11:00
        // under one date header, whatever hour the test runs.
        day.add(Calendar.DAY_OF_MONTH, -2);
        day.set(Calendar.HOUR_OF_DAY, 10);
        node.transfer(other, c.trc20HexAddress, "30", day.getTimeInMillis());
        // The hash returned here is later compared with what the hash row copies.
        String out = node.transfer(c.trc20Base58Address, other, "12.5", day.getTimeInMillis() + 3600_000);
        // Sent now, this transfer forms the newest day group, and its counterparty is the base58
        // form of POOL.
        node.transfer(c.trc20Base58Address, Base58Check.bytesToBase58(Hex.decode(POOL)), "1", System.currentTimeMillis());

        Activity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        View card = card(a);
        // Waits until SystemAddressResp is cached before opening the records, because the pool
        // transfer is asserted to carry the system label.
        waitFor(() -> WorkApp.getShare().getDao("SystemAddressResp", SystemAddressResp.class) != null);
        click(card.findViewById(R.id.trc20_more));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_reord));
        // Robolectric does not launch started activities, so the intent the records button started
        // is built into a WalletFlowActivity here.
        Activity records = Robolectric.buildActivity(WalletFlowActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView list = ((BaseSupportActivity) records).getTopFragment().getView().findViewById(R.id.rv_Record);
        // Five adapter entries, newest first: today's header, the pool transfer, the earlier day's
        // header, the 11:00 send and the 10:00 receive. At least four must be laid out because
        // child views 0 to 3 are read.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() >= 4);
        assertEquals(records.getString(R.string.wallet_record_item_time), text(list.getChildAt(0), R.id.txt_record_date));
        assertEquals("System pledge account", text(list.getChildAt(1), R.id.txt_addr));
        assertEquals(StringUtils.dateToString(day.getTime(), "yyyy.MM.dd"), text(list.getChildAt(2), R.id.txt_record_date));
        View sent = list.getChildAt(3);
        // The fifth entry, the 10:00 receive, is read from the adapter data, since only four
        // children are waited for.
        RecordItem got = (RecordItem) ((WalletRecordAdapter) list.getAdapter()).getData().get(4).getT();
        assertEquals(records.getString(R.string.wallet_record_item_out), text(sent, R.id.txt_type));
        assertTrue(text(sent, R.id.txt_balance).startsWith("12.5 "));
        assertEquals(records.getString(R.string.wallet_record_item_in), got.getType());
        assertEquals("30", got.getBalance());
        // a line joins records of one day; the last one has none
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.v_line).getVisibility());
        assertEquals(View.VISIBLE, sent.findViewById(R.id.v_line).getVisibility());
        assertEquals(false, got.isLineShow());
        ClipboardManager cm = (ClipboardManager) records.getSystemService(Context.CLIPBOARD_SERVICE);
        // The address row copies the counterparty, and the hash row then copies the hash
        // node.transfer returned.
        click(sent.findViewById(R.id.ll_address));
        assertEquals(other, cm.getText().toString());
        click(sent.findViewById(R.id.ll_hash));
        assertEquals(out, cm.getText().toString());
    }

    @Test
    public void transferFromTransferScreen() {
        WalletConfig c = wallet();
        String to = key().toBase58CheckAddress();
        // 100 TRX and no staked energy, so the transfer's energy is paid out of this balance.
        node.fund(c.trc20HexAddress, 100 * TronNode.SUN);
        // With 50 tokens, sending 12.5 should leave 37.5.
        node.mint(c.trc20HexAddress, "50");
        Activity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        click(card(a).findViewById(R.id.transfer_trc20));
        Activity t = Robolectric.buildActivity(WalletFlowActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The transfer screen shows the token balance once it has been fetched; only then are the
        // fields filled.
        waitFor(() -> "50".equals(text(t, R.id.tv_balance)));
        ((EditText) view(t, R.id.et_addr)).setText(to);
        ((EditText) view(t, R.id.et_money)).setText("12.5");
        click(view(t, R.id.btn_confirm));
        // Confirm opens a password dialog; PWD is the password the stored keys were encrypted
        // with.
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText(PWD);
        click(pwd.findViewById(R.id.btn_ok));
        // Waits for the flow to push the success screen before reading balances from the node.
        waitFor(() -> ((BaseSupportActivity) t).getTopFragment() instanceof WalletTransferSuccessFragment);
        assertEquals("12.5", node.tokenBalance(to));
        assertEquals("37.5", node.tokenBalance(c.trc20Base58Address));
        // no energy staked: its 14650 are paid in TRX; the bandwidth comes from the free allowance
        assertEquals(100 * TronNode.SUN - TronNode.TRANSFER_ENERGY * TronNode.SUN_PER_ENERGY, node.sun(c.trc20Base58Address));
        assertTrue(node.resource(c.trc20HexAddress).get("freeNetUsed").getAsLong() > 200);
    }

    @Test
    public void pledgeBuildsTheFreezeTheCodeLeavesUnsigned() throws Exception {
        WalletConfig c = wallet();
        // The wallet gets 1 TRX and POOL gets 1000 TRX, so the pool can cover the 10 TRX freeze.
        node.fund(c.trc20HexAddress, TronNode.SUN);
        node.fund(POOL, 1000 * TronNode.SUN);
        // Emptied first so the single entry waited for below is the one this pledge builds.
        node.unsigned.clear();
        Activity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        click(card(a).findViewById(R.id.pledge)); // hidden on the card, its click still set
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.count)).setText("10");
        ((EditText) d.findViewById(R.id.type)).setText("0");
        click(d.findViewById(R.id.btn_update));
        waitFor(() -> node.unsigned.size() == 1);
        // Contract 0 of the recorded transaction is unpacked as a freeze: POOL is the owner and
        // the wallet's hex address the receiver.
        Chain.Transaction tx = node.unsigned.values().iterator().next();
        Contract.FreezeBalanceContract f = tx.getRawData().getContract(0).getParameter().unpack(Contract.FreezeBalanceContract.class);
        assertEquals(POOL, Hex.toHexString(f.getOwnerAddress().toByteArray()));
        assertEquals(c.trc20HexAddress, Hex.toHexString(f.getReceiverAddress().toByteArray()));
        assertEquals(10 * TronNode.SUN, f.getFrozenBalance());
        assertEquals("ENERGY", f.getResource().name());
        // goSign is empty: nothing is signed or sent, the receiver's energy stays 0
        assertTrue(node.resource(c.trc20HexAddress).get("EnergyLimit") == null);
    }

    /** A wallet with a BTD key and a TRON key, stored as the create screen does. */
    static WalletConfig wallet() {
        WalletInfo w = HDTManage.getInstance().generateWallet();
        KeyPair k = key();
        WalletConfig c = new WalletConfig();
        c.nickName = "Tron";
        c.fromAddr = w.getWalletAddr();
        c.publicKey = w.getPublicKey();
        // Both private keys are stored as enCodePrivate(PREFIX + key, PWD) with encodeVersion 1.
        c.privateKey = StringUtils.enCodePrivate(PREFIX + w.getPrivateKey(), PWD);
        c.trc20Base58Address = k.toBase58CheckAddress();
        // The hex address is used when seeding the node; the base58 one is what the screens show
        // and copy.
        c.trc20HexAddress = k.toHexAddress();
        c.trc20PublicKey = k.toPublicKey();
        c.trc20PrivateKey = StringUtils.enCodePrivate(PREFIX + k.toPrivateKey(), PWD);
        c.encodeVersion = 1;
        c.status = 0;
        c.balanceBtd = "0";
        c.balanceHdt = "0";
        c.save();
        return c;
    }

    static KeyPair key() {
        // 32 random bytes as a hex private key give a new TRON address on each call, so tests do
        // not meet addresses from other tests.
        byte[] b = new byte[32];
        new SecureRandom().nextBytes(b);
        return new KeyPair(Hex.toHexString(b));
    }

    static View card(Activity a) {
        // ViewPager2's child 0 is its internal RecyclerView; position 0 is the first card, and its
        // holder exists only after layout, hence the wait.
        ViewPager2 pager = view(a, R.id.viewpager2);
        waitFor(() -> holder(pager) != null);
        return holder(pager).itemView;
    }

    private static RecyclerView.ViewHolder holder(ViewPager2 pager) {
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity a, int id) {
        // Looks only inside the top fragment's view; ids on the activity itself or in a dialog are
        // not found here.
        return (T) ((BaseSupportActivity) a).getTopFragment().getView().findViewById(id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (20 s at most). */
    static void waitFor(BooleanSupplier condition) {
        // Wall-clock limit: past 20 s this throws AssertionError directly, and each round moves
        // the looper clock 50 ms.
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
}
