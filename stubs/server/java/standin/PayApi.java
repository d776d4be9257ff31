/* Stand-in for the merchants the wallet pays: their pay gateway for merchant pay by deep link
 * (getPayReq, getPayReqConfirm, lockPayReq under btd/, bitrice/ (HDT) and trc/, at the wallet's
 * default pay host or under the host a link names) and their notify URLs: commitPay (CommitPayReq),
 * the web pay notify (a GET with the hash appended) and the vote record (VoteSubmitReq). A notified
 * hash is checked against the chain node's transaction: a successful Payment of the order's
 * currency and amount to the order's address. Pay orders of the pledge area (PledgeApi) load
 * through the same gateway. A TRC-20 hash is checked against the TRON node (TronNode): a successful
 * token transfer of the order's amount to its address. */
package standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PayApi {

    /** No such order at this gateway, or the order is not in the state the call needs. */
    public static final int ERR_ORDER = 2201;
    /** The order is paid already (with another hash). */
    public static final int ERR_PAID = 2202;
    /** The hash is not a matching payment on the chain. */
    public static final int ERR_PAY = 2203;
    /** The merchant's server is busy (see busy). */
    public static final int ERR_BUSY = 2204;

    /** The merchants' own host: link hosts, notify URLs (the setting sends it to this server). */
    public static final String SHOP = "https://shop.example/merchant/";

    private static final Map<State, PayApi> AREAS = Collections.synchronizedMap(new WeakHashMap<>());

    /** An order to pay: merchant pay (payReqCode, payCode) or web pay (orderId = payReqCode). */
    public static class Order {
        public String payReqCode;
        public String payCode;
        /** BTD, HDT or TRC20. */
        public String currency;
        public String amount;
        public String address;
        public String subject;
        public String businessName = "Shop";
        public String payRemark;
        public String payNotifyUrl;
        public String payNotifyPath;
        /** Set when a calling app waits for the result. */
        public String urlScheme;
        /** Web pay: 1 takes the fee from the amount. */
        public int isFee;
        public boolean opened;
        public boolean locked;
        /** The accepted payment; null until paid. */
        public String hash;
    }

    /** A vote the merchant asks for: count votes for index of the vote contract. */
    public static class VoteOrder {
        public String contract;
        public int index;
        public int count;
        public String currency;
        public String amount;
        public String invitationCode;
        public String payNotifyUrl;
        public String payNotifyPath;
        /** Votes of the contract's index already matched with a record. */
        public int counted;
        public final List<String> voters = new ArrayList<>();
    }

    public final Map<String, Order> orders = new HashMap<>();
    public final Map<String, VoteOrder> votes = new HashMap<>();
    /** The next this many notify calls answer ERR_BUSY (a merchant that is down for a while). */
    public volatile int busy;
    /** Notify calls received. */
    public volatile int notifies;

    private State state;
    private StandInServer server;

    public static PayApi of(StandInServer s) {
        return AREAS.get(s.state());
    }

    public static void install(StandInServer s) {
        PayApi a = new PayApi();
        a.state = s.state();
        a.server = s;
        AREAS.put(s.state(), a);
        for (String coin : new String[]{"btd", "bitrice", "trc"}) {
            for (String step : new String[]{"getPayReq", "getPayReqConfirm", "lockPayReq"}) {
                s.route("/" + coin + "/" + step, a::handle);
            }
        }
        s.prefix("/merchant/", a::handle);
    }

    // ---------------------------------------------------------------- merchant side (tests, pages)

    /** A merchant pay order; its link is link(order). */
    public synchronized Order order(String currency, String address, String amount, String subject) {
        Order o = new Order();
        o.payReqCode = state.newId();
        o.payCode = state.newId();
        o.currency = currency;
        o.address = address;
        o.amount = amount;
        o.subject = subject;
        o.payRemark = "order " + o.payReqCode.substring(0, 8);
        o.payNotifyUrl = SHOP + "notify";
        orders.put(o.payReqCode, o);
        return o;
    }

    /** The deep link that opens the order in the wallet (btdw, hdtw or trcw by currency). */
    public static String link(Order o) {
        String scheme = "HDT".equals(o.currency) ? "hdtw" : "TRC20".equals(o.currency) ? "trcw" : "btdw";
        return scheme + "://pay?payReqCode=" + o.payReqCode + "&host=" + SHOP;
    }

    /** A web pay order; the page passes webPayParam(order) with the "pay" command. */
    public synchronized Order webOrder(String currency, String address, String amount, int isFee) {
        Order o = order(currency, address, amount, "web order");
        o.isFee = isFee;
        o.payNotifyUrl = SHOP + "webpay?orderId=" + o.payReqCode + "&hash=";
        o.payNotifyPath = "/paid/" + o.payReqCode;
        return o;
    }

    /** The fields of the web page's "pay" command (the app's WebPayResp). */
    public static JsonObject webPayParam(Order o) {
        JsonObject p = new JsonObject();
        p.addProperty("orderId", o.payReqCode);
        p.addProperty("subject", o.subject);
        p.addProperty("businessName", o.businessName);
        p.addProperty("address", o.address);
        p.addProperty("amount", o.amount);
        p.addProperty("currency", o.currency);
        p.addProperty("isFee", o.isFee);
        p.addProperty("transferType", 0);
        p.addProperty("payNotifyUrl", o.payNotifyUrl);
        p.addProperty("payNotifyPath", o.payNotifyPath);
        p.addProperty("payRemark", o.payRemark);
        p.addProperty("payRemarkType", "payment");
        return p;
    }

    /** A vote order for a contract the chain node knows (ChainNode.contract); amount = price x count. */
    public synchronized VoteOrder vote(String contract, int index, int count, String currency, String pricePerVote) {
        VoteOrder v = new VoteOrder();
        v.contract = contract;
        v.index = index;
        v.count = count;
        v.currency = currency;
        v.amount = new BigDecimal(pricePerVote).multiply(new BigDecimal(count)).stripTrailingZeros().toPlainString();
        v.invitationCode = state.newId().substring(0, 8);
        v.payNotifyUrl = SHOP + "vote";
        v.payNotifyPath = "/voted/" + contract;
        v.counted = ChainNode.of(state).votes(contract, index);
        votes.put(contract, v);
        return v;
    }

    /** The fields of the web page's "vote" command (the app's VotePayResp). */
    public static JsonObject votePayParam(VoteOrder v) {
        JsonObject p = new JsonObject();
        p.addProperty("voteAddress", v.contract);
        p.addProperty("voteIndex", v.index);
        p.addProperty("voteCount", v.count);
        p.addProperty("voteAmout", v.amount);
        p.addProperty("invitationCode", v.invitationCode);
        p.addProperty("payNotifyUrl", v.payNotifyUrl);
        p.addProperty("payNotifyPath", v.payNotifyPath);
        p.addProperty("currency", v.currency);
        p.addProperty("subject", "vote " + v.index);
        p.addProperty("des", v.count + " votes for " + v.index);
        return p;
    }

    // ---------------------------------------------------------------- requests

    private void handle(Call c) throws Exception {
        String path = c.path();
        String step = path.substring(path.lastIndexOf('/') + 1);
        String rest = path.substring(0, path.lastIndexOf('/'));
        String coin = rest.substring(rest.lastIndexOf('/') + 1);
        synchronized (this) {
            switch (step) {
                case "getPayReq":
                    getPayReq(c, currency(coin));
                    return;
                case "getPayReqConfirm":
                case "lockPayReq":
                    confirmOrLock(c, currency(coin), step.equals("lockPayReq"));
                    return;
                case "notify":
                    notify(c);
                    return;
                case "webpay":
                    webPayNotify(c);
                    return;
                case "vote":
                    voteNotify(c);
                    return;
                default:
                    c.json(404, Call.result(404, "no stand-in for " + path, null, -1));
            }
        }
    }

    private static String currency(String coin) {
        return "bitrice".equals(coin) ? "HDT" : "trc".equals(coin) ? "TRC20" : "BTD";
    }

    /** GetPayInfoReq {payReqCode}: the order as GetPayInfoResp, when it is this gateway's currency. */
    private void getPayReq(Call c, String currency) throws Exception {
        Order o = find(c.str("payReqCode"), currency);
        if (o == null) {
            c.fail(ERR_ORDER, "no such order");
        } else if (o.hash != null) {
            c.fail(ERR_PAID, "order already paid");
        } else {
            JsonObject r = new JsonObject();
            r.addProperty("businessChannelCode", "shop");
            r.addProperty("businessChannelName", o.businessName);
            r.addProperty("payRemark", o.payRemark);
            r.addProperty("subject", o.subject);
            r.addProperty("amount", o.amount);
            r.addProperty("des", o.subject);
            r.addProperty("payCode", o.payCode);
            r.addProperty("payReqCode", o.payReqCode);
            r.addProperty("payNotifyUrl", o.payNotifyUrl);
            r.addProperty("bitriceAddress", o.address);
            r.addProperty("businessOrderCode", o.payReqCode);
            r.addProperty("urlScheme", o.urlScheme);
            c.ok(r);
        }
    }

    /** GetPayInfoConfirmReq / GetPayReqConfirmReq {payReqCode = the order's payCode}: the wallet
     * opened the order; before paying it locks it (only an opened, unpaid order). */
    private void confirmOrLock(Call c, String currency, boolean lock) throws Exception {
        String payCode = c.str("payReqCode");
        Order o = null;
        for (Order x : orders.values()) {
            if (x.payCode.equals(payCode) && x.currency.equals(currency)) {
                o = x;
            }
        }
        if (o == null) {
            o = find(payCode, currency);
        }
        if (o == null || (lock && !o.opened)) {
            c.fail(ERR_ORDER, "no such order");
        } else if (o.hash != null) {
            c.fail(ERR_PAID, "order already paid");
        } else {
            if (lock) {
                o.locked = true;
            } else {
                o.opened = true;
            }
            c.ok(new JsonObject());
        }
    }

    /** An order of this area, or a pay order of the pledge area (its payCode is its payReqCode). */
    private Order find(String payReqCode, String currency) {
        Order o = payReqCode == null ? null : orders.get(payReqCode);
        if (o == null && payReqCode != null && PledgeApi.of(server) != null) {
            PledgeApi.PayOrder p = PledgeApi.of(server).payOrders.get(payReqCode);
            if (p != null && p.hash == null) {
                o = new Order();
                o.payReqCode = p.payReqCode;
                o.payCode = p.payReqCode;
                o.currency = p.currency;
                o.amount = p.amount;
                o.address = p.address;
                o.subject = p.subject;
                o.payRemark = p.payRemark;
                o.payNotifyUrl = p.payNotifyUrl;
                orders.put(o.payReqCode, o);
            }
        }
        return o != null && o.currency.equals(currency) ? o : null;
    }

    /** commitPay, CommitPayReq {payReqCode, btrHash}: answers ThirdPayResp {urlScheme}. */
    private void notify(Call c) throws Exception {
        notifies++;
        if (busy > 0) {
            busy--;
            c.fail(ERR_BUSY, "merchant busy");
            return;
        }
        Order o = orders.get(String.valueOf(c.str("payReqCode")));
        String hash = c.str("btrHash");
        if (o == null || !o.locked) {
            c.fail(ERR_ORDER, "no such order");
        } else if (o.hash != null && !o.hash.equalsIgnoreCase(String.valueOf(hash))) {
            c.fail(ERR_PAID, "order already paid");
        } else if (!paid(o, hash, o.amount)) {
            c.fail(ERR_PAY, "payment not found");
        } else {
            o.hash = hash;
            JsonObject r = new JsonObject();
            r.addProperty("urlScheme", o.urlScheme);
            c.ok(r);
        }
    }

    /** Web pay notify: GET ...webpay?orderId=..&hash=<hash>. With isFee 1 the fee came out of the amount. */
    private void webPayNotify(Call c) {
        notifies++;
        if (busy > 0) {
            busy--;
            c.fail(ERR_BUSY, "merchant busy");
            return;
        }
        Order o = orders.get(String.valueOf(c.query("orderId")));
        String hash = c.query("hash");
        if (o == null) {
            c.fail(ERR_ORDER, "no such order");
            return;
        }
        BigDecimal amount = new BigDecimal(o.amount);
        String expected = o.isFee == 1 ? amount.subtract(ChainNode.of(state).fee(amount)).toPlainString() : o.amount;
        if (o.hash != null && !o.hash.equalsIgnoreCase(String.valueOf(hash))) {
            c.fail(ERR_PAID, "order already paid");
        } else if (!paid(o, hash, expected)) {
            c.fail(ERR_PAY, "payment not found");
        } else {
            o.hash = hash;
            c.ok(new JsonObject());
        }
    }

    /** VoteSubmitReq {address, voteAddress, invitationCode}: the contract must hold the order's new votes. */
    private void voteNotify(Call c) throws Exception {
        notifies++;
        VoteOrder v = votes.get(String.valueOf(c.str("voteAddress")));
        if (v == null || !v.invitationCode.equals(c.str("invitationCode"))) {
            c.fail(ERR_ORDER, "no such vote");
            return;
        }
        int now = ChainNode.of(state).votes(v.contract, v.index);
        if (now - v.counted < v.count) {
            c.fail(ERR_PAY, "votes not found");
            return;
        }
        v.counted += v.count;
        v.voters.add(c.str("address"));
        c.ok(new JsonObject());
    }

    /** The hash is a successful Payment on the chain of value of the order's currency to its address,
     * and no other order took it; TRC-20 a successful token transfer on the TRON node. */
    private boolean paid(Order o, String hash, String value) {
        if (hash == null) {
            return false;
        }
        for (Order x : orders.values()) {
            if (x != o && hash.equalsIgnoreCase(x.hash)) {
                return false;
            }
        }
        if ("TRC20".equals(o.currency)) {
            return TronNode.of(state).paid(hash, o.address, value);
        }
        JsonObject tx = ChainNode.of(state).tx(hash);
        if (tx == null || !tx.has("Amount") || !tx.get("Amount").isJsonObject()) {
            return false;
        }
        JsonObject amount = tx.getAsJsonObject("Amount");
        return "Payment".equals(Call.str(tx, "TransactionType"))
                && o.address.equals(Call.str(tx, "Destination"))
                && o.currency.equals(Call.str(amount, "currency"))
                && new BigDecimal(Call.str(amount, "value")).compareTo(new BigDecimal(value)) == 0
                && "tesSUCCESS".equals(Call.str(tx.getAsJsonObject("meta"), "TransactionResult"));
    }
}
