/* Stand-in for the BTD/HDT chain node (a Ripple-style ledger with the issued currencies BTD and HDT
 * on trust lines) and for the wallet activation endpoint of the app's API server. JSON-RPC on "/"
 * ({"method", "params": [{...}]} answered as {"result": {...}}): ping, account_info, account_lines,
 * account_tx, tx, submit. The ledger changes only through submitted blobs whose signature checks out
 * (the chain SDK's own key classes verify it), and through activate-wallet-new, which funds a new
 * account with the system coin. Each accepted transaction is its own ledger, validated at once. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.prirovia.base.config.Config;
import com.prirovia.base.crypto.ecdsa.ECDSASignature;
import com.prirovia.base.crypto.ecdsa.SECP256K1;
import com.prirovia.base.utils.HashUtils;
import com.prirovia.chainsql.util.Util;

import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ChainNode {

    /** Issuer of BTD and HDT; its account_info carries the transfer fee settings. */
    public static final String ISSUER = "zJHhQ92GPEfnejJtLs5TRZR17sxaqDV8iT";
    /** System coin (in drops) that activation gives a new account. */
    public static final long ACTIVATION_DROPS = 10_000_000L;
    /** The only fee (drops) a transaction may name. */
    public static final String FEE_DROPS = "10";
    private static final long RIPPLE_EPOCH = 946684800L;
    private static final BigDecimal RATE_ONE = new BigDecimal(1000000000);
    private static final byte[] PREFIX_TX_SIGN = {0x53, 0x54, 0x58, 0x00};
    private static final byte[] PREFIX_TX_ID = {0x54, 0x58, 0x4E, 0x00};

    private static final Map<State, ChainNode> NODES = new WeakHashMap<>();

    /** The issuer's transfer fee: amount * (rate - 1e9) / 1e9, then at least min and at most max. */
    public volatile String transferRate = "1002000000";
    public volatile String transferFeeMin = "0.01";
    public volatile String transferFeeMax = "100";

    static class Line {
        final String currency;
        BigDecimal balance = BigDecimal.ZERO;
        String limit = "0";
        boolean freezePeer;

        Line(String currency) {
            this.currency = currency;
        }
    }

    static class Account {
        final String address;
        long drops;
        long sequence = 1;
        final Map<String, Line> lines = new LinkedHashMap<>();
        final List<Tx> history = new ArrayList<>();

        Account(String address) {
            this.address = address;
        }
    }

    static class Tx {
        String hash;
        JsonObject json;
        String result;
        JsonArray nodes = new JsonArray();
        long date;
        int ledger;
    }

    /** A vote contract: each vote costs price of currency, paid to the contract's own line. */
    static class Contract {
        String currency;
        BigDecimal price;
        final Map<Integer, Integer> votes = new HashMap<>();
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Tx> txs = new HashMap<>();
    private final Map<String, Contract> contracts = new HashMap<>();
    private int ledger = 1000;

    public ChainNode() {
        account(ISSUER, true).drops = 100_000_000_000L;
    }

    /** The ledger of a server's state (one per State). */
    public static ChainNode of(State state) {
        synchronized (NODES) {
            ChainNode n = NODES.get(state);
            if (n == null) {
                n = new ChainNode();
                NODES.put(state, n);
            }
            return n;
        }
    }

    public static ChainNode of(StandInServer s) {
        return of(s.state());
    }

    public static void install(StandInServer s) {
        // The chain node shares "/" with the API host: a JSON body with "method" is JSON-RPC; anything
        // else goes to a "/" handler installed before this one.
        StandInServer.Handler other = s.find("/");
        s.route("/", c -> {
            JsonElement body = c.json();
            if (body != null && body.isJsonObject() && body.getAsJsonObject().has("method")) {
                of(c.state()).rpc(c, body.getAsJsonObject());
            } else if (other != null) {
                other.handle(c);
            } else {
                c.json(404, Call.result(404, "no stand-in for /", null, -1));
            }
        });
        // UserServiceImpl.activateWallet: the Retrofit path, and the one its envelope names.
        s.route("/btd-system/btd-out-2/activate-wallet-new", ChainNode::activate);
        s.route("/wallet-system/wallet-out-2/activate-wallet-new", ChainNode::activate);
    }

    /** ActivateReq {address, phoneUUID, codeToken}: funds the account once; again is a no-op. */
    static void activate(Call c) throws Exception {
        String address = c.str("address");
        if (address == null || address.trim().isEmpty()) {
            c.fail(CoreApi.ERR_PARAM, "address is required");
            return;
        }
        of(c.state()).activate(address.trim());
        c.ok(new JsonObject());
    }

    // ---------------------------------------------------------------- state for tests and other areas

    public synchronized void activate(String address) {
        if (!accounts.containsKey(address)) {
            account(address, true).drops = ACTIVATION_DROPS;
        }
    }

    /** The issuer pays value of currency to the address (which must trust it); recorded as a Payment. */
    public synchronized String issue(String address, String currency, String value) {
        Account a = accounts.get(address);
        Line line = a == null ? null : a.lines.get(currency);
        if (line == null) {
            throw new IllegalStateException(address + " has no " + currency + " trust line");
        }
        BigDecimal amount = new BigDecimal(value);
        Tx tx = new Tx();
        tx.json = new JsonObject();
        tx.json.addProperty("TransactionType", "Payment");
        tx.json.addProperty("Account", ISSUER);
        tx.json.addProperty("Destination", address);
        tx.json.add("Amount", issued(currency, amount));
        tx.json.addProperty("Fee", FEE_DROPS);
        tx.json.addProperty("Sequence", accounts.get(ISSUER).sequence++);
        tx.hash = Util.bytesToHex(HashUtils.halfSha512(concat(PREFIX_TX_ID,
                canonical(tx.json).getBytes(StandardCharsets.UTF_8))));
        tx.nodes.add(lineNode(address, currency, line.balance, line.balance.add(amount)));
        line.balance = line.balance.add(amount);
        record(tx, "tesSUCCESS", accounts.get(ISSUER), a);
        return tx.hash;
    }

    public synchronized void freeze(String address, String currency, boolean freeze) {
        accounts.get(address).lines.get(currency).freezePeer = freeze;
    }

    /** Registers a vote contract at address that charges pricePerVote of currency per vote. */
    public synchronized void contract(String address, String currency, String pricePerVote) {
        Contract k = new Contract();
        k.currency = currency;
        k.price = new BigDecimal(pricePerVote);
        contracts.put(address, k);
        Account a = account(address, true);
        a.lines.computeIfAbsent(currency, Line::new);
    }

    public synchronized int votes(String contract, int index) {
        Contract k = contracts.get(contract);
        return k == null ? 0 : k.votes.getOrDefault(index, 0);
    }

    /** Balance of an issued currency on the address's trust line; null without such a line. */
    public synchronized String balance(String address, String currency) {
        Account a = accounts.get(address);
        Line l = a == null ? null : a.lines.get(currency);
        return l == null ? null : l.balance.stripTrailingZeros().toPlainString();
    }

    /** System coin in drops; -1 when the account does not exist. */
    public synchronized long drops(String address) {
        Account a = accounts.get(address);
        return a == null ? -1 : a.drops;
    }

    /** Submits a signed blob as the submit method does; answers its engine result. */
    public synchronized String submitBlob(String blob) {
        JsonObject p = new JsonObject();
        p.addProperty("tx_blob", blob);
        JsonObject r = submit(p);
        return r.has("engine_result") ? r.get("engine_result").getAsString() : r.get("error").getAsString();
    }

    /** The transaction as the tx method answers it (fields, hash, date, meta); null when unknown. */
    public synchronized JsonObject tx(String hash) {
        Tx t = hash == null ? null : txs.get(hash.toUpperCase());
        return t == null ? null : txAnswer(t);
    }

    // ---------------------------------------------------------------- JSON-RPC

    void rpc(Call c, JsonObject body) {
        String method = body.get("method").getAsString();
        JsonArray params = body.has("params") && body.get("params").isJsonArray() ? body.getAsJsonArray("params") : null;
        JsonObject p = params != null && params.size() > 0 && params.get(0).isJsonObject()
                ? params.get(0).getAsJsonObject() : new JsonObject();
        JsonObject r;
        synchronized (this) {
            switch (method) {
                case "ping":
                    r = new JsonObject();
                    break;
                case "account_info":
                    r = accountInfo(p);
                    break;
                case "account_lines":
                    r = accountLines(p);
                    break;
                case "account_tx":
                    r = accountTx(p);
                    break;
                case "tx":
                    r = txLookup(p);
                    break;
                case "submit":
                    r = submit(p);
                    break;
                default:
                    r = error("unknownCmd", 32, "Unknown method.");
            }
        }
        if (!r.has("status")) {
            r.addProperty("status", "success");
        }
        JsonObject out = new JsonObject();
        out.add("result", r);
        c.json(200, out);
    }

    private JsonObject accountInfo(JsonObject p) {
        Account a = accounts.get(Call.str(p, "account"));
        if (a == null) {
            return error("actNotFound", 19, "Account not found.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("Account", a.address);
        data.addProperty("Balance", String.valueOf(a.drops));
        data.addProperty("Sequence", a.sequence);
        data.addProperty("OwnerCount", a.lines.size());
        data.addProperty("Flags", 0);
        if (a.address.equals(ISSUER)) {
            data.addProperty("TransferRate", transferRate);
            data.addProperty("TransferFeeMin", transferFeeMin);
            data.addProperty("TransferFeeMax", transferFeeMax);
        }
        JsonObject r = new JsonObject();
        r.add("account_data", data);
        // Any ledger_index in the request is ignored here, so the answer always describes the open
        // ledger with validated false. A Ripple-style node answers for the ledger named, for
        // example with validated true when "validated" is asked for.
        r.addProperty("ledger_current_index", ledger + 1);
        r.addProperty("validated", false);
        return r;
    }

    private JsonObject accountLines(JsonObject p) {
        Account a = accounts.get(Call.str(p, "account"));
        if (a == null) {
            return error("actNotFound", 19, "Account not found.");
        }
        JsonArray lines = new JsonArray();
        for (Line l : a.lines.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("account", ISSUER);
            o.addProperty("currency", l.currency);
            o.addProperty("balance", l.balance.stripTrailingZeros().toPlainString());
            o.addProperty("limit", l.limit);
            o.addProperty("limit_peer", "0");
            o.addProperty("freeze_peer", l.freezePeer);
            lines.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("account", a.address);
        r.add("lines", lines);
        return r;
    }

    /** Newest first. The marker {ledger, seq} continues with the transactions of ledger <= marker.ledger. */
    private JsonObject accountTx(JsonObject p) {
        Account a = accounts.get(Call.str(p, "account"));
        if (a == null) {
            return error("actNotFound", 19, "Account not found.");
        }
        int limit = Call.integer(p, "limit", 200);
        if (limit <= 0) {
            limit = 200;
        }
        int upTo = Integer.MAX_VALUE;
        if (p.has("marker") && p.get("marker").isJsonObject()) {
            upTo = Call.integer(p.getAsJsonObject("marker"), "ledger", Integer.MAX_VALUE);
        }
        List<Tx> newestFirst = new ArrayList<>(a.history);
        Collections.reverse(newestFirst);
        JsonArray list = new JsonArray();
        Tx next = null;
        for (Tx t : newestFirst) {
            if (t.ledger > upTo) {
                continue;
            }
            if (list.size() == limit) {
                next = t;
                break;
            }
            JsonObject item = new JsonObject();
            item.add("meta", meta(t));
            item.add("tx", txFields(t));
            item.addProperty("validated", true);
            list.add(item);
        }
        JsonObject r = new JsonObject();
        r.addProperty("account", a.address);
        r.addProperty("limit", limit);
        r.add("transactions", list);
        if (next != null) {
            JsonObject marker = new JsonObject();
            marker.addProperty("ledger", next.ledger);
            marker.addProperty("seq", 0);
            r.add("marker", marker);
        }
        return r;
    }

    private JsonObject txLookup(JsonObject p) {
        String hash = Call.str(p, "transaction");
        Tx t = hash == null ? null : txs.get(hash.toUpperCase());
        if (t == null) {
            return error("txnNotFound", 29, "Transaction not found.");
        }
        return txAnswer(t);
    }

    private JsonObject txAnswer(Tx t) {
        JsonObject r = txFields(t);
        r.add("meta", meta(t));
        r.addProperty("validated", true);
        return r;
    }

    private JsonObject txFields(Tx t) {
        JsonObject o = t.json.deepCopy();
        o.addProperty("hash", t.hash);
        o.addProperty("date", t.date);
        o.addProperty("ledger_index", t.ledger);
        return o;
    }

    private JsonObject meta(Tx t) {
        JsonObject m = new JsonObject();
        m.add("AffectedNodes", t.nodes.deepCopy());
        m.addProperty("TransactionIndex", 0);
        m.addProperty("TransactionResult", t.result);
        return m;
    }

    // ---------------------------------------------------------------- submit

    private JsonObject submit(JsonObject p) {
        String blob = Call.str(p, "tx_blob");
        String text;
        JsonObject tx;
        try {
            text = new String(Util.hexToBytes(blob), StandardCharsets.UTF_8);
            tx = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return error("invalidParams", 31, "tx_blob is not a transaction: " + e);
        }
        Tx t = new Tx();
        t.json = tx;
        t.hash = Util.bytesToHex(HashUtils.halfSha512(concat(PREFIX_TX_ID, text.getBytes(StandardCharsets.UTF_8))));
        String result = apply(t, tx);
        JsonObject r = new JsonObject();
        r.addProperty("engine_result", result);
        r.addProperty("engine_result_code", resultCode(result));
        r.addProperty("engine_result_message", result.startsWith("tes") ? "The transaction was applied."
                : "The transaction was not applied as asked: " + result + ".");
        r.addProperty("tx_blob", blob);
        JsonObject json = tx.deepCopy();
        json.addProperty("hash", t.hash);
        r.add("tx_json", json);
        return r;
    }

    /** Checks the signed transaction and applies it; tec results still take the fee and the sequence. */
    private String apply(Tx t, JsonObject tx) {
        String sig = Call.str(tx, "TxnSignature");
        String pub = Call.str(tx, "SigningPubKey");
        if (sig == null || pub == null) {
            return "temBAD_SIGNATURE";
        }
        JsonObject unsigned = tx.deepCopy();
        unsigned.remove("TxnSignature");
        byte[] pubBytes;
        try {
            pubBytes = Util.hexToBytes(pub);
            if (!verify(pubBytes, concat(PREFIX_TX_SIGN, canonical(unsigned).getBytes(StandardCharsets.UTF_8)),
                    Util.hexToBytes(sig))) {
                return "temBAD_SIGNATURE";
            }
        } catch (RuntimeException e) {
            return "temBAD_SIGNATURE";
        }
        String from = Call.str(tx, "Account");
        if (from == null || !from.equals(Config.getB58IdentiferCodecs().encodeAddress(HashUtils.SHA256_RIPEMD160(pubBytes)))) {
            return "temBAD_SRC_ACCOUNT";
        }
        // Only a fee of exactly 10 drops passes here and any other fee gives temBAD_FEE, whereas a
        // Ripple-style node accepts any fee at or above its base fee and rejects only fees below
        // it.
        if (!FEE_DROPS.equals(Call.str(tx, "Fee"))) {
            return "temBAD_FEE";
        }
        Account a = accounts.get(from);
        if (a == null) {
            return "terNO_ACCOUNT";
        }
        long seq = Call.integer(tx, "Sequence", -1);
        if (seq < a.sequence) {
            return "tefPAST_SEQ";
        }
        if (seq > a.sequence) {
            return "terPRE_SEQ";
        }
        if (a.drops < Long.parseLong(FEE_DROPS)) {
            return "terINSUF_FEE_B";
        }
        String type = String.valueOf(Call.str(tx, "TransactionType"));
        String result;
        List<Account> touched = new ArrayList<>();
        touched.add(a);
        switch (type) {
            case "Payment":
                result = payment(t, tx, a, touched);
                break;
            case "TrustSet":
                result = trustSet(t, tx, a);
                break;
            case "Contract":
                result = contractCall(t, tx, a, touched);
                break;
            default:
                return "temUNKNOWN";
        }
        if (result.startsWith("tem")) {
            return result;
        }
        a.drops -= Long.parseLong(FEE_DROPS);
        a.sequence++;
        record(t, result, touched.toArray(new Account[0]));
        return result;
    }

    private String payment(Tx t, JsonObject tx, Account a, List<Account> touched) {
        JsonElement amountEl = tx.get("Amount");
        // Only an issued-currency Amount object is accepted here, so a Payment of the system coin
        // written as a drops string gives temBAD_AMOUNT. A Ripple-style node accepts such a native
        // payment.
        if (amountEl == null || !amountEl.isJsonObject()) {
            return "temBAD_AMOUNT";
        }
        JsonObject amount = amountEl.getAsJsonObject();
        String currency = Call.str(amount, "currency");
        BigDecimal value;
        try {
            value = new BigDecimal(Call.str(amount, "value"));
        } catch (RuntimeException e) {
            return "temBAD_AMOUNT";
        }
        if (value.signum() <= 0 || !ISSUER.equals(Call.str(amount, "issuer"))) {
            return "temBAD_AMOUNT";
        }
        if (!"BTD".equals(currency) && !"HDT".equals(currency)) {
            return "temBAD_CURRENCY";
        }
        String to = Call.str(tx, "Destination");
        if (a.address.equals(to)) {
            return "temREDUNDANT";
        }
        Account dest = accounts.get(to);
        if (dest == null) {
            return "tecNO_DST";
        }
        Line from = a.lines.get(currency);
        Line into = dest.lines.get(currency);
        if (from == null || into == null) {
            return "tecPATH_DRY";
        }
        if (from.freezePeer || into.freezePeer) {
            return "tecFROZEN";
        }
        BigDecimal cost = value.add(fee(value));
        BigDecimal sendMax = value;
        if (tx.has("SendMax") && tx.get("SendMax").isJsonObject()) {
            try {
                sendMax = new BigDecimal(Call.str(tx.getAsJsonObject("SendMax"), "value"));
            } catch (RuntimeException e) {
                return "temBAD_AMOUNT";
            }
        }
        if (sendMax.compareTo(cost) < 0) {
            return "tecPATH_PARTIAL";
        }
        if (from.balance.compareTo(cost) < 0) {
            return "tecUNFUNDED_PAYMENT";
        }
        t.nodes.add(lineNode(a.address, currency, from.balance, from.balance.subtract(cost)));
        t.nodes.add(lineNode(dest.address, currency, into.balance, into.balance.add(value)));
        from.balance = from.balance.subtract(cost);
        into.balance = into.balance.add(value);
        touched.add(dest);
        return "tesSUCCESS";
    }

    private String trustSet(Tx t, JsonObject tx, Account a) {
        JsonElement limitEl = tx.get("LimitAmount");
        if (limitEl == null || !limitEl.isJsonObject()) {
            return "temBAD_LIMIT";
        }
        JsonObject limit = limitEl.getAsJsonObject();
        String currency = Call.str(limit, "currency");
        if (!"BTD".equals(currency) && !"HDT".equals(currency)) {
            return "temBAD_CURRENCY";
        }
        if (!ISSUER.equals(Call.str(limit, "issuer"))) {
            return "tecNO_ISSUER";
        }
        // A new trust line is created here with no owner reserve check, whereas a Ripple-style
        // ledger refuses a new line with tecINSUF_RESERVE_LINE when the account's balance does not
        // cover the raised reserve.
        Line line = a.lines.computeIfAbsent(currency, Line::new);
        line.limit = Call.str(limit, "value");
        t.nodes.add(lineNode(a.address, currency, line.balance, line.balance));
        return "tesSUCCESS";
    }

    /** ContractOpType 2 with ContractData = hex of "vote(index,count)". */
    private String contractCall(Tx t, JsonObject tx, Account a, List<Account> touched) {
        String address = Call.str(tx, "ContractAddress");
        Contract k = address == null ? null : contracts.get(address);
        if (k == null) {
            return "tecNO_TARGET";
        }
        int index;
        int count;
        try {
            String call = new String(Util.hexToBytes(Call.str(tx, "ContractData")), StandardCharsets.UTF_8);
            if (Call.integer(tx, "ContractOpType", 0) != 2 || !call.startsWith("vote(") || !call.endsWith(")")) {
                return "temMALFORMED";
            }
            String[] args = call.substring(5, call.length() - 1).split(",");
            index = Integer.parseInt(args[0].trim());
            count = Integer.parseInt(args[1].trim());
        } catch (RuntimeException e) {
            return "temMALFORMED";
        }
        if (count <= 0) {
            return "temMALFORMED";
        }
        Account target = accounts.get(address);
        Line from = a.lines.get(k.currency);
        Line into = target.lines.get(k.currency);
        if (from == null) {
            return "tecPATH_DRY";
        }
        if (from.freezePeer) {
            return "tecFROZEN";
        }
        BigDecimal value = k.price.multiply(new BigDecimal(count));
        BigDecimal cost = value.add(fee(value));
        if (from.balance.compareTo(cost) < 0) {
            return "tecUNFUNDED_PAYMENT";
        }
        t.nodes.add(lineNode(a.address, k.currency, from.balance, from.balance.subtract(cost)));
        t.nodes.add(lineNode(target.address, k.currency, into.balance, into.balance.add(value)));
        from.balance = from.balance.subtract(cost);
        into.balance = into.balance.add(value);
        k.votes.merge(index, count, Integer::sum);
        touched.add(target);
        return "tesSUCCESS";
    }

    // ---------------------------------------------------------------- helpers

    private Account account(String address, boolean create) {
        Account a = accounts.get(address);
        if (a == null && create) {
            a = new Account(address);
            accounts.put(address, a);
        }
        return a;
    }

    private void record(Tx t, String result, Account... involved) {
        t.result = result;
        t.ledger = ++ledger;
        t.date = System.currentTimeMillis() / 1000 - RIPPLE_EPOCH;
        txs.put(t.hash, t);
        for (Account a : involved) {
            if (a != null && !a.history.contains(t)) {
                a.history.add(t);
            }
        }
    }

    BigDecimal fee(BigDecimal amount) {
        BigDecimal fee = BigDecimal.ZERO;
        BigDecimal rate = new BigDecimal(transferRate);
        if (rate.compareTo(RATE_ONE) > 0) {
            fee = amount.multiply(rate.subtract(RATE_ONE)).divide(RATE_ONE);
        }
        if (transferFeeMin != null && !transferFeeMin.isEmpty() && fee.compareTo(new BigDecimal(transferFeeMin)) < 0) {
            fee = new BigDecimal(transferFeeMin);
        }
        if (transferFeeMax != null && !transferFeeMax.isEmpty() && fee.compareTo(new BigDecimal(transferFeeMax)) > 0) {
            fee = new BigDecimal(transferFeeMax);
        }
        return fee;
    }

    /** A trust line change in the form ChainHttp reads: the holder named by LowLimit, the issuer by HighLimit. */
    private static JsonObject lineNode(String holder, String currency, BigDecimal before, BigDecimal after) {
        // Here the holder is always LowLimit, both limits are fixed at "0" and Balance is always
        // signed as the holder sees it. In a Ripple-style RippleState the account with the lower
        // account ID is LowLimit, the limits are the real ones, and the balance sign follows that
        // low/high order.
        JsonObject fin = new JsonObject();
        fin.add("Balance", issuedValue(currency, after));
        JsonObject low = new JsonObject();
        low.addProperty("currency", currency);
        low.addProperty("issuer", holder);
        low.addProperty("value", "0");
        JsonObject high = new JsonObject();
        high.addProperty("currency", currency);
        high.addProperty("issuer", ISSUER);
        high.addProperty("value", "0");
        fin.add("LowLimit", low);
        fin.add("HighLimit", high);
        JsonObject prev = new JsonObject();
        prev.add("Balance", issuedValue(currency, before));
        JsonObject node = new JsonObject();
        node.addProperty("LedgerEntryType", "RippleState");
        node.add("FinalFields", fin);
        node.add("PreviousFields", prev);
        JsonObject wrap = new JsonObject();
        wrap.add("ModifiedNode", node);
        return wrap;
    }

    private static JsonObject issuedValue(String currency, BigDecimal value) {
        JsonObject b = new JsonObject();
        b.addProperty("currency", currency);
        b.addProperty("issuer", "zzzzzzzzzzzzzzzzzzzzBZbvji");
        b.addProperty("value", value.stripTrailingZeros().toPlainString());
        return b;
    }

    private static JsonObject issued(String currency, BigDecimal value) {
        JsonObject o = new JsonObject();
        o.addProperty("currency", currency);
        o.addProperty("issuer", ISSUER);
        o.addProperty("value", value.stripTrailingZeros().toPlainString());
        return o;
    }

    private static JsonObject error(String error, int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "error");
        r.addProperty("error", error);
        r.addProperty("error_code", code);
        r.addProperty("error_message", message);
        return r;
    }

    /**
     * Each result class maps to one fixed code here: every tem result gives -299, every tef -199,
     * every ter -99 and any other class 100. A Ripple-style node gives each result its own code
     * within its class's range, so, for example, tecUNFUNDED_PAYMENT and tecPATH_DRY do not share
     * a code.
     */
    private static int resultCode(String result) {
        switch (result.substring(0, 3)) {
            case "tes":
                return 0;
            case "tem":
                return -299;
            case "tef":
                return -199;
            case "ter":
                return -99;
            default:
                return 100;
        }
    }

    /** DER signature over halfSha512(message) with the compressed public key. */
    private static boolean verify(byte[] pub, byte[] message, byte[] der) {
        ECDSASignature s = ECDSASignature.decodeFromDER(der);
        if (s == null) {
            return false;
        }
        ECDSASigner signer = new ECDSASigner();
        signer.init(false, new ECPublicKeyParameters(SECP256K1.curve().decodePoint(pub), SECP256K1.params()));
        return signer.verifySignature(HashUtils.halfSha512(message), s.r, s.s);
    }

    /** Keys sorted, no white space, strings escaped only for quote, backslash and control characters,
     * integral numbers without a fraction: the text the SDK signs. */
    static String canonical(JsonElement e) {
        StringBuilder sb = new StringBuilder();
        write(sb, e);
        return sb.toString();
    }

    private static void write(StringBuilder sb, JsonElement e) {
        if (e == null || e.isJsonNull()) {
            sb.append("null");
        } else if (e.isJsonObject()) {
            List<String> keys = new ArrayList<>(e.getAsJsonObject().keySet());
            Collections.sort(keys);
            sb.append('{');
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0) sb.append(',');
                string(sb, keys.get(i));
                sb.append(':');
                write(sb, e.getAsJsonObject().get(keys.get(i)));
            }
            sb.append('}');
        } else if (e.isJsonArray()) {
            sb.append('[');
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (i > 0) sb.append(',');
                write(sb, a.get(i));
            }
            sb.append(']');
        } else {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                Number n = p.getAsNumber();
                sb.append(n.doubleValue() == n.longValue() ? String.valueOf(n.longValue()) : n.toString());
            } else if (p.isBoolean()) {
                sb.append(p.getAsBoolean());
            } else {
                string(sb, p.getAsString());
            }
        }
    }

    private static void string(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
