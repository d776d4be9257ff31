/*
 * Exercises the pledge screens against PledgeApi. It uses PledgeTestBase's helpers (open, flow,
 * next, top, tapDialog, toast) and its api and me objects. Each test seeds orders with api.join
 * and release and opens MeFlowActivity or PledgeFlowActivity, then waits for the server data to
 * appear. It then clicks entries and checks either the data extra of the next started Intent or
 * what the screen wrote back into the order (bindAddr, autoRedeem, status, isPriority). Limits
 * such as cancelHours, termHours, dayJoins and totalBytes are set on api before the screen that
 * reads them opens.
 */
package com.brilavia.wallet.pledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.global.R;
import com.brilavia.wallet.home.ui.wallet.SelectWalletActivity;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.db.OrderHashModel;
import com.brilavia.wallet.mvp.view.me.MeFlowActivity;
import com.brilavia.wallet.mvp.view.pledge.PledgeCashRecordFragment;
import com.brilavia.wallet.mvp.view.pledge.PledgeFlowActivity;
import com.brilavia.wallet.mvp.view.pledge.PledgeRedeemGoFragment;
import com.brilavia.wallet.mvp.view.pledge.PledgeRedeemJumpFragment;
import com.brilavia.wallet.mvp.view.pledge.PledgeRedeemOrderFragment;
import com.brilavia.wallet.mvp.view.pledge.PledgeReleaseFragment;
import com.brilavia.wallet.mvp.view.pledge.PledgeRuleFragment;
import com.brilavia.wallet.mvp.view.wallet.WalletFlowActivity;
import com.prirovia.hdtsdk.api.WalletInfo;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import standin.ChainNode;
import standin.PledgeApi;

/** The pledge screens from the More tab's entry: overview/join, detail, redeem/modify, orders, cash out. */
public class PledgeTest extends PledgeTestBase {

    @Test
    public void overviewAndEntries() {
        // One order of 100 makes one row, and a release of 0.01 leaves 100 * 0.01 = 1 extra BTD.
        PledgeApi.Order o = api.join(me, "100", 0);
        api.release("0.01");
        Activity a = open(MeFlowActivity.class, new Intent().putExtra("data", "me_zhiya"));
        LinearLayout rows = view(a, R.id.layout_include);
        waitFor(() -> rows.getChildCount() == 1 && text(a, R.id.node_extrabtdleft).equals("1")
                && text(a, R.id.addAmount).equals(str(R.string.pledge_platform_last, "2")));
        assertEquals(String.valueOf(api.totalBytes), text(a, R.id.pledge_platform_amount1));
        // Used quota is the 100 pledged coins times api.bytesPerCoin.
        assertEquals(String.valueOf(100 * api.bytesPerCoin), text(a, R.id.pledge_platform_has));
        // Each entry id paired with the data extra its click must start: web page paths for join
        // and tasks, screen names for the rest.
        Object[][] entries = {{R.id.pledge_platform_btn, "/package/index.html#/join"}, {R.id.addAmount, "/package/index.html#/task-center-2"},
                {R.id.node_release_timer_, "/package/index.html#/task-center"}, {R.id.node_relase_detail, "pledge_release"},
                {R.id.node_extra_btd, "pledge_cash"}, {R.id.layout_toorder, "pledge_order"}, {R.id.layout_canredeem, "pledge_order"}};
        for (Object[] e : entries) {
            click(a, (int) e[0]);
            assertEquals(e[1], next(a).getStringExtra("data"));
        }
        click(a, R.id.layout_pledgehas);
        // The row click must open the detail of the one order.
        click(rows.getChildAt(0));
        Intent detail = next(a);
        assertEquals(o.orderId, detail.getStringExtra("orderId"));
        // the screens behind the other entries
        Activity q = flow("pledge_quota");
        waitFor(() -> text(q, R.id.quota_used).equals(String.valueOf(100 * api.bytesPerCoin)));
        // What is left is totalBytes minus the quota used by the order.
        assertEquals(String.valueOf(api.totalBytes - 100 * api.bytesPerCoin), text(q, R.id.quota_use));
        assertTrue(top(flow("pledge_rule")) instanceof PledgeRuleFragment);
        Activity r = flow("pledge_release");
        assertTrue(top(r) instanceof PledgeReleaseFragment);
        // No release records appear in this list yet.
        assertEquals(0, ((RecyclerView) view(r, R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void joinLimits() {
        // Only one join a day: the second join is refused, and api.join returns null.
        api.dayJoins = 1;
        api.join(me, "10", 0);
        assertNull(api.join(me, "10", 0));
        Activity a = open(MeFlowActivity.class, new Intent().putExtra("data", "me_zhiya"));
        // The button switches to the not-enough text, and its click starts nothing.
        waitFor(() -> text(a, R.id.pledge_platform_btn).equals(str(R.string.pledge_platform_notenough)));
        click(a, R.id.pledge_platform_btn);
        assertNull(next(a));
        api.dayJoins = 3;
        // Joins remain, but the day's amount of 10 is used up, so the button is disabled; the 2
        // below equals dayJoins 3 minus the one join made.
        api.dayAmount = new BigDecimal("10");
        Activity b = open(MeFlowActivity.class, new Intent().putExtra("data", "me_zhiya"));
        waitFor(() -> text(b, R.id.pledge_platform_btn).equals(str(R.string.pledge_platform_wholenotenough)));
        assertFalse(view(b, R.id.pledge_platform_btn).isEnabled());
        assertEquals(str(R.string.pledge_platform_last1, "2"), text(b, R.id.addAmount));
    }

    @Test
    public void detailAndModify() {
        // The bound BTD address, which the redeem screen shows first.
        me.btdAddress = "zBoundAddress1";
        PledgeApi.Order o = api.join(me, "100", 0);
        Activity a = open(PledgeFlowActivity.class,
                new Intent().putExtra("data", "pledge_detail").putExtra("orderId", o.orderId));
        waitFor(() -> ((LinearLayout) view(a, R.id.layout_clude)).getChildCount() == 1);
        assertEquals(o.orderId, text(a, R.id.orderno));
        assertEquals("100", text(a, R.id.amout));
        click(a, R.id.redeem);
        assertTrue(top(a) instanceof PledgeRedeemGoFragment);
        waitFor(() -> text(a, R.id.address).equals("zBoundAddress1"));
        // Without termHours 0 (compare redeemWhenDue), the button offers a change rather than a
        // redeem.
        assertEquals(str(R.string.pledge_redeem_changee), text(a, R.id.summit));
        click(a, R.id.layout_address);
        Intent pick = next(a);
        assertEquals(SelectWalletActivity.class.getName(), pick.getComponent().getClassName());
        // The picker receives 112, the code the BTD priority-fee payment also sends in
        // ordersCancelPriorityPayAndSavedHash.
        assertEquals(112, pick.getIntExtra("coinType", 0));
        WalletConfig w = new WalletConfig();
        w.fromAddr = "zOtherAddress2";
        // Answers the picker with another wallet, as if it had been chosen.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("walletInfo", w));
        ((CheckBox) view(a, R.id.checkbox)).setChecked(true);
        click(a, R.id.summit);
        // Submitting with the checkbox set writes the new address and autoRedeem 1 into the order.
        waitFor(() -> "zOtherAddress2".equals(o.bindAddr));
        assertEquals(1, o.autoRedeem);
    }

    @Test
    public void redeemWhenDue() {
        // termHours 0 makes the order due at once, so the screen offers a redeem.
        api.termHours = "0";
        me.btdAddress = "zBoundAddress1";
        PledgeApi.Order o = api.join(me, "100", 0);
        Activity a = open(PledgeFlowActivity.class,
                new Intent().putExtra("data", "pledge_order").putExtra("type", 1));
        LinearLayout rows = view(a, R.id.layout_include);
        waitFor(() -> rows.getChildCount() == 1);
        click(rows.getChildAt(0));
        waitFor(() -> text(a, R.id.summit).equals(str(R.string.pledge_redeem_submit)));
        // A 2% fee on the 100 pledged gives the fee 2.
        assertEquals(str(R.string.pledge_redeem_go_7) + "2%", text(a, R.id.feetitle));
        assertEquals("2", text(a, R.id.fee));
        // another address than the bound one must be saved (update) before redeeming
        WalletConfig w = new WalletConfig();
        // Submit is enabled exactly when the picked address equals o.bindAddr: first another
        // address disables it, then the bound one enables it again.
        for (String addr : new String[]{"zOtherAddress2", "zBoundAddress1"}) {
            click(a, R.id.layout_address);
            w.fromAddr = addr;
            shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().putExtra("walletInfo", w));
            assertEquals(addr.equals(o.bindAddr), view(a, R.id.summit).isEnabled());
        }
        click(a, R.id.summit);
        tapDialog(R.id.btn_ok);
        // After confirming, the order reaches status 4 and the screen closes.
        waitFor(() -> o.status == 4 && a.isFinishing());
        assertEquals(str(R.string.pledge_redeem_done), toast());
    }

    @Test
    public void cancelWaitsItsHoursAfterPayment() {
        // 720 hours after payment have not passed, so the row's cancel stays disabled.
        api.cancelHours = "720";
        api.totalBytes = 50 * api.bytesPerCoin;
        // The order of 50 uses all of totalBytes; only the later order of 30 shows as a row.
        api.join(me, "50", 0);
        api.join(me, "30", 0);
        Activity a = flow("pledge_order");
        LinearLayout rows = view(a, R.id.layout_include);
        waitFor(() -> rows.getChildCount() == 1);
        assertFalse(rows.getChildAt(0).findViewById(R.id.cancle).isEnabled());
    }

    @Test
    public void ordersCancelPriorityPayAndSavedHash() {
        // cancelHours 0 lets cancel be enabled at once.
        api.cancelHours = "0";
        api.totalBytes = 50 * api.bytesPerCoin;
        api.join(me, "50", 0);
        PledgeApi.Order first = api.join(me, "30", 0);
        PledgeApi.Order second = api.join(me, "20", 0);
        Activity a = flow("pledge_order");
        LinearLayout rows = view(a, R.id.layout_include);
        // Orders 30 and 20 are listed; text1 reads 2 and text2 reads 0.
        waitFor(() -> rows.getChildCount() == 2 && text(a, R.id.text1).equals("2"));
        assertEquals("0", text(a, R.id.text2));
        // cancel the newest, then pay the priority fee of the other
        click(rows.getChildAt(0).findViewById(R.id.cancle));
        tapDialog(R.id.btn_ok);
        waitFor(() -> second.status == -1 && rows.getChildCount() == 1);
        click(rows.getChildAt(0).findViewById(R.id.toadd));
        assertTrue(top(a) instanceof PledgeRedeemJumpFragment);
        assertEquals("30", text(a, R.id.value));
        assertEquals("10%", text(a, R.id.feeleft));
        assertEquals("5%", text(a, R.id.feeright));
        // 30 * 5% = 1.5; the 10% is shown beside it.
        assertEquals("1.5", text(a, R.id.fee));
        click(a, R.id.summit);
        Intent[] pay = {null};
        // The pay intent is started asynchronously, so next() is polled until it appears.
        waitFor(() -> (pay[0] = next(a)) != null);
        // The one pay order that summit created.
        PledgeApi.PayOrder p = api.payOrders.values().iterator().next();
        assertEquals(WalletFlowActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals("btdpay", pay[0].getStringExtra("data"));
        assertEquals(p.payReqCode, pay[0].getStringExtra("payNo"));
        assertEquals(112, pay[0].getIntExtra("coinType", 0));
        // isPriority is 1 now and turns 2 after the hash is committed below.
        assertEquals("1", first.isPriority);
        assertTrue(top(a) instanceof PledgeRedeemOrderFragment);
        // merchant pay paid the fee and kept its hash; the list checks it on the chain and commits it
        WalletInfo platform = trustedWallet();
        api.payAddress = platform.getWalletAddr();
        p.address = api.payAddress;
        OrderHashModel saved = new OrderHashModel();
        // The hash of an issue of the fee amount to the platform, saved the way merchant pay
        // caches a hash.
        saved.setHash(ChainNode.of(server).issue(api.payAddress, "BTD", p.amount));
        saved.setOrderId(first.orderId);
        saved.setRemark(p.payRemark);
        saved.setPayReqCode(p.payReqCode);
        saved.setNotiUrl(p.payNotifyUrl);
        saved.save();
        Activity b = flow("pledge_order");
        LinearLayout rows2 = view(b, R.id.layout_include);
        // Finding the cached hash, the row offers upload instead of priority pay.
        waitFor(() -> rows2.getChildCount() == 1 && ((Button) rows2.getChildAt(0).findViewById(R.id.toadd)).getText().toString().equals(str(R.string.mt_upload)));
        click(rows2.getChildAt(0).findViewById(R.id.toadd));
        // The commit sets isPriority to 2, and text2 goes from 0 to 1.
        waitFor(() -> "2".equals(first.isPriority) && text(b, R.id.text2).equals("1"));
        assertFalse(rows2.getChildAt(0).findViewById(R.id.toadd).isEnabled());
        // The cached hash row is deleted after the commit.
        assertEquals(0, LitePal.findAll(OrderHashModel.class).size());
    }

    @Test
    public void cashOutAndRecords() {
        // A saved wallet with that password, bound as the user's BTD address for cashing out.
        WalletInfo w = savedWallet("Passw0rd1");
        me.btdAddress = w.getWalletAddr();
        api.join(me, "100", 0);
        // 100 * 0.03 = 3 to cash out.
        api.release("0.03");
        Activity a = flow("pledge_cash");
        waitFor(() -> text(a, R.id.text_left).equals("3"));
        // TRC20: no address bound and below its minimum
        click(a, R.id.cash);
        tapDialog(R.id.cash_trc20);
        // The TRC20 cash-out is refused with a toast that starts with api.trc20Min.
        assertEquals(api.trc20Min + str(R.string.pledge_cash_enough), toast());
        click(a, R.id.cash);
        tapDialog(R.id.cash_btd);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name)).setText("Passw0rd1");
        tapDialog(R.id.btn_ok);
        waitFor(() -> a.isFinishing());
        assertEquals(str(R.string.pledge_cash_done), toast());
        // The managed balance is zero after all 3 are cashed out.
        assertEquals(0, api.managed(me.userId).signum());
        // records: in process until the next release pays it out
        api.release("0.01");
        Activity b = flow("pledge_cash");
        click(b, R.id.tool_right);
        assertTrue(top(b) instanceof PledgeCashRecordFragment);
        RecyclerView list = view(b, R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        TextView type = list.getChildAt(0).findViewById(R.id.type);
        // The single record is still in status2, for the 3 cashed out.
        assertEquals(str(R.string.pledge_cash_left) + "BTD     " + str(R.string.pledge_cash_status2), type.getText().toString());
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.left)).getText().toString());
    }
}
