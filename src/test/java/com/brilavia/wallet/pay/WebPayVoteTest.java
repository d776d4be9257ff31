/*
 * Starts WalletFlowActivity with the web pay and vote requests that PayApi builds as JSON, the way
 * a page's command would pass them. Each test waits for Pay to be enabled, clicks it, confirms
 * with the password and waits for the activity to finish. It then checks node balances, the cached
 * OrderHashModel rows and the sticky WebEvent that carries the notify path back to the page.
 */
package com.brilavia.wallet.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.aldalio.global.R;
import com.brilavia.wallet.event.WebEvent;
import com.brilavia.wallet.mvp.model.db.OrderHashModel;
import com.brilavia.wallet.mvp.model.pay.VotePayResp;
import com.brilavia.wallet.mvp.model.pay.WebPayResp;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.widget.WebPayErrorDialog;
import com.google.gson.Gson;
import com.prirovia.hdtsdk.api.WalletInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;

import standin.PayApi;

/** Web pay ("webpay") and vote ("vote") as a web page's commands start them. */
public class WebPayVoteTest extends PayTestBase {

    /** isFee 1: the fee comes out of the amount. The merchant stays busy past the retries, the hash
     * stays cached and the error dialog sends it again; then WebEvent(payNotifyPath). */
    @Test
    public void webPayTakesFeeFromAmountAndRetries() {
        WalletInfo payer = account("100", null), shop = account(null, null);
        save(payer);
        // A web order of 10 BTD with isFee 1.
        PayApi.Order o = pay.webOrder("BTD", shop.getWalletAddr(), "10", 1);
        pay.busy = 4;
        // The page's JSON parsed into the response model that the flow takes as an extra.
        WebPayResp resp = new Gson().fromJson(PayApi.webPayParam(o), WebPayResp.class);
        Activity a = flow(new Intent().putExtra("data", "webpay").putExtra("payResp", resp));
        waitFor(() -> view(a, R.id.btn_pay).isEnabled());
        click(view(a, R.id.btn_pay));
        Dialog d = ShadowDialog.getLatestDialog();
        // The fee comes out of the amount: 10 - 0.02 = 9.98 is sent, 10 is the total.
        assertEquals("9.98", ((TextView) d.findViewById(R.id.txt_amount)).getText().toString());
        assertEquals("10", ((TextView) d.findViewById(R.id.txt_total)).getText().toString());
        password(R.id.btn_ok);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebPayErrorDialog);
        // Here the cached row carries the order id, while the merchant pay test checks its
        // payReqCode.
        assertEquals(o.payReqCode, LitePal.findAll(OrderHashModel.class).get(0).getOrderId());
        // OK on the error dialog resubmits the cached hash.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor(() -> o.hash != null && a.isFinishing());
        // The shop receives 9.98, the amount the dialog showed.
        assertEquals("9.98", node.balance(shop.getWalletAddr(), "BTD"));
        assertEquals(o.payNotifyPath, EventBus.getDefault().getStickyEvent(WebEvent.class).getUrl());
        assertEquals(0, LitePal.findAll(OrderHashModel.class).size());
    }

    /** Vote: password, the vote contract call on the node, then the record at the notify URL. */
    @Test
    public void voteIsRecordedAtMerchant() {
        WalletInfo payer = account("100", null);
        save(payer);
        String contract = HDTManage.getInstance().generateWallet().getWalletAddr();
        // Registers the contract on the node with BTD and the price 2 that the vote order also
        // carries.
        node.contract(contract, "BTD", "2");
        PayApi.VoteOrder v = pay.vote(contract, 1, 3, "BTD", "2");
        VotePayResp resp = new Gson().fromJson(PayApi.votePayParam(v), VotePayResp.class);
        Activity a = flow(new Intent().putExtra("data", "vote").putExtra("VotePayResp", resp));
        waitFor(() -> view(a, R.id.btn_pay).isEnabled());
        click(view(a, R.id.btn_pay));
        password(R.id.btn_ok);
        waitFor(a::isFinishing);
        // The node records three votes under item 1.
        assertEquals(3, node.votes(contract, 1));
        assertEquals(payer.getWalletAddr(), v.voters.get(0));
        // 100 - 93.988 = 6.012 paid: three votes at 2 BTD, plus 0.012.
        assertEquals("93.988", node.balance(payer.getWalletAddr(), "BTD"));
        assertEquals(v.payNotifyPath, EventBus.getDefault().getStickyEvent(WebEvent.class).getUrl());
    }
}
