/*
 * Covers the wallet commands of the bridge: password checks, the wallet list, signing for the page
 * after a password dialog, pay and vote, and order checks against a chain node. wallet() stores a
 * key encrypted with PWD the way the app keeps it, so that typeAndOk can answer the password
 * dialogs. answered() parses the JSON handed to a callback, and signed() verifies returned
 * signatures on its own. Order answers arrive later, so that test polls with waitFor.
 */
package com.brilavia.wallet.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldalio.global.R;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.db.OrderHashModel;
import com.brilavia.wallet.mvp.model.pay.WebPayResp;
import com.brilavia.wallet.utils.ECDSASign;
import com.brilavia.wallet.utils.StringUtils;
import com.prirovia.hdtsdk.api.WalletInfo;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONObject;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Signature;

import standin.ChainNode;
import standin.PayApi;

/** Wallet commands: check a password, list wallets, sign for the page, pay/vote, order checks. */
public class WebWalletTest extends WebTestBase {
    /**
     * Used both to encrypt each stored key and as the password typed into dialogs; the 'wrong' key
     * must differ from it.
     */
    static final String PWD = "Passw0rd1";

    /** A wallet stored as the create screen stores it (StringUtils' blank key prefix: 8 characters). */
    static WalletInfo wallet(String name) {
        // A fresh key pair; the returned WalletInfo keeps the plain address and keys that the
        // tests compare with.
        WalletInfo w = HDTManage.getInstance().generateWallet();
        WalletConfig c = new WalletConfig();
        c.nickName = name;
        c.fromAddr = w.getWalletAddr();
        c.privateKey = StringUtils.enCodePrivate("12345678" + w.getPrivateKey(), PWD);
        c.encodeVersion = 1;
        c.save();
        return w;
    }

    /** The JSON the page's callback cb got. */
    JSONObject answered(String cb) throws Exception {
        String js = answer();
        assertTrue(js, js.startsWith("javascript:" + cb + "({") && js.endsWith(");"));
        // Cuts "javascript:g(" and the final ");", so javascript:g({"a":1}); leaves {"a":1}.
        return new JSONObject(js.substring(("javascript:" + cb + "(").length(), js.length() - 2));
    }

    /** SHA256withECDSA over the UTF-8 text, checked with BouncyCastle itself. */
    static boolean signed(String text, String signHex, String pubHex) throws Exception {
        Signature s = Signature.getInstance("SHA256withECDSA", new BouncyCastleProvider());
        s.initVerify(ECDSASign.getPublicKeyFromHex(pubHex));
        s.update(text.getBytes(StandardCharsets.UTF_8));
        // The hex turns into bytes through BigInteger; a DER signature starts with 0x30, whose top
        // bit is clear, so toByteArray adds no sign byte and drops nothing: "3045…" gives 0x30
        // 0x45 ….
        return s.verify(new BigInteger(signHex, 16).toByteArray());
    }

    void typeAndOk(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input)).setText(text);
        d.findViewById(R.id.btn_ok).performClick();
        // Idled so that the work started by the click, including the answer to the page, is done
        // before the caller reads it.
        idle();
    }

    @Test
    public void verifyListPayAndVote() {
        // Emptied so that accountList returns only Main.
        LitePal.deleteAll(WalletConfig.class);
        WalletInfo w = wallet("Main");
        cmd("{cmd:'verifyWallet',param:{address:'" + w.getWalletAddr() + "',key:'" + PWD + "',type:0},cbn:'v'}");
        assertEquals("javascript:v(1);", answer());
        cmd("{cmd:'verifyWallet',param:{address:'" + w.getWalletAddr() + "',key:'wrong',type:0},cbn:'v'}");
        assertEquals("javascript:v(0);", answer());
        cmd("{cmd:'verifyWallet',param:{address:'zNoSuch',key:'" + PWD + "',type:0},cbn:'v'}");
        // The answer is 1 for the right password, 0 for a wrong one and -1 for an address with no
        // stored wallet.
        assertEquals("javascript:v(-1);", answer());
        cmd("{cmd:'accountList',param:{},cbn:'l'}");
        assertEquals("javascript:l([{\"name\":\"Main\",\"addr\":\"" + w.getWalletAddr() + "\"}]);", answer());

        // webOrder creates the order on the test server; pay is expected to open the payment
        // screen with data webpay and the order's payReqCode as orderId.
        PayApi.Order o = PayApi.of(server).webOrder("BTD", w.getWalletAddr(), "2", 0);
        cmd("{cmd:'pay',param:" + PayApi.webPayParam(o) + "}");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("webpay", next.getStringExtra("data"));
        assertEquals(o.payReqCode, ((WebPayResp) next.getSerializableExtra("payResp")).getOrderId());
        cmd("{cmd:'vote',param:{voteAddress:'zC',voteIndex:1,voteCount:2,currency:'BTD'}}");
        assertEquals("vote", shadowOf(a).getNextStartedActivity().getStringExtra("data"));
    }

    /** getAuthCode: the wallet's key signs the page's code (SHA256withECDSA on secp256k1). */
    @Test
    public void authCodeIsSignedWithTheWalletKey() throws Exception {
        WalletInfo w = wallet("Sign");
        cmd("{cmd:'getAuthCode',param:{cbn:'g',addrType:0,authCode:'code-42',seed:'s1',address:'" + w.getWalletAddr() + "'}}");
        typeAndOk(PWD);
        JSONObject r = answered("g");
        assertEquals("code-42 s1", r.getString("authCode") + " " + r.getString("seed"));
        // Only authCode is signed, not the seed, and the returned pubKey must verify that
        // signature.
        assertTrue(signed("code-42", r.getString("seedSign"), r.getString("pubKey")));
    }

    /** getNewSign: the camera reads the new wallet; the old key signs the new address. */
    @Test
    public void newSignForScannedAddress() throws Exception {
        WalletInfo old = wallet("Old"), neu = HDTManage.getInstance().generateWallet();
        cmd("{cmd:'getNewSign',param:{cbn:'n',addrType:0,seed:'s2',oldAddress:'" + old.getWalletAddr() + "'}}");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(102, scan.requestCode);
        // Set before the scanner is built so it returns this JSON, and cleared after setup so no
        // other test sees it.
        CaptureActivity.scanResult = new JSONObject().put("address", neu.getWalletAddr())
                .put("public", neu.getPublicKey()).put("type", "BTD").toString();
        ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent);
        // The calling activity is set so that the scanner's result is recorded for a, which the
        // test then hands back.
        shadowOf(scanner.get()).setCallingActivity(a.getComponentName());
        Activity camera = scanner.setup().get();
        CaptureActivity.scanResult = null;
        shadowOf(a).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals(neu.getWalletAddr(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.address_new)).getText().toString());
        typeAndOk(PWD);
        JSONObject r = answered("n");
        assertEquals(neu.getWalletAddr() + " " + neu.getPublicKey(), r.getString("newAddr") + " " + r.getString("newPubKey"));
        // The old wallet's public key must verify a signature over the new address text.
        assertTrue(signed(neu.getWalletAddr(), r.getString("seedSign"), r.getString("oldPubKey")));
    }

    /** checkOrder / checkMultipleOrder look the cached hash up on the chain; uploadOrder then
     * commits it to the merchant. */
    @Test
    public void ordersCheckedOnChainAndCommitted() {
        LitePal.deleteAll(OrderHashModel.class);
        WalletInfo shop = HDTManage.getInstance().generateWallet();
        ChainNode node = ChainNode.of(server);
        node.activate(shop.getWalletAddr());
        // -99 marks that the callback of trustIssueCurrency has not run yet; waitFor loops until
        // it has set the code.
        int[] code = {-99};
        HDTManage.getInstance().trustIssueCurrency(shop.getPrivateKey(), (i, s, b) -> code[0] = i);
        waitFor(() -> code[0] != -99);
        PayApi.Order o = PayApi.of(server).order("BTD", shop.getWalletAddr(), "3", "web order");
        o.locked = true;
        OrderHashModel m = new OrderHashModel();
        m.setOrderId(o.payReqCode);
        m.setPayReqCode(o.payReqCode);
        m.setRemark(o.payRemark + " " + o.payReqCode);
        m.setNotiUrl(o.payNotifyUrl);
        // The cached row carries the order's code, remark, notify URL and the hash of 3 BTD issued
        // on the node to the shop address.
        m.setHash(node.issue(shop.getWalletAddr(), "BTD", "3"));
        m.save();
        String id = o.payReqCode;
        cmd("{cmd:'checkOrder',param:{orderId:'nope',orderType:'1',cbn:'c'}}");
        // An order with no cached row is answered with 0 and its id quoted back.
        assertEquals("javascript:c(0,'nope');", answer());
        cmd("{cmd:'checkOrder',param:{orderId:'" + id + "',orderType:'1',cbn:'c'}}");
        waitFor(() -> ("javascript:c(1,'" + id + "');").equals(answer()));
        cmd("{cmd:'checkMultipleOrder',param:{orderId:'" + id + "',orderType:'1',cbn:'m'}}");
        waitFor(() -> ("javascript:m(1,'" + id + "');").equals(answer()));
        cmd("{cmd:'uploadOrder',param:{orderId:'" + id + "',type:'1',cbn:'u'}}");
        waitFor(() -> "javascript:u(1,1,'');".equals(answer()));
        assertEquals(m.getHash(), o.hash);
        // After u(1,1,''), the merchant's order holds the cached hash and the cached row is gone.
        assertNull(LitePal.where("orderId = ?", id).findFirst(OrderHashModel.class));
    }
}
