/* Stand-in for the TRON full node the wallet's TRC-20 card talks to (its HTTP API, port 8090 in the
 * code, and the gRPC API, port 50051, of trident's ApiWrapper), for TronGrid's TRC-20 history
 * (/v1/accounts/{address}/transactions/trc20) and for Tronscan's transaction info
 * (/api/transaction-info); also the app's list of system addresses (/public/api/systemAddress) that
 * the record screens name. One ledger per server State: TRX (sun) of each account, TRX staked for
 * energy or bandwidth, the resources used, the balances of the one TRC-20 token the code names
 * (TrcManage.contractAddress) and the transactions. Transfers come in as signed transactions
 * (broadcastTransaction over gRPC or HTTP): the signature must recover the owner's address; then
 * the transaction pays its bandwidth (free, staked, or burnt TRX) and the call its energy (staked,
 * or TRX burnt up to the fee limit; OUT_OF_ENERGY when that is short) and moves the tokens (REVERT
 * when the balance is short). Each accepted transaction is its own block, confirmed at once. The
 * gRPC server (trident's generated WalletGrpc service) listens on the loopback port after the HTTP
 * server's (HostConfig.node). */
package standin;

import com.brilavia.wallet.trc.TrcManage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.Any;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import org.bouncycastle.jcajce.provider.digest.Keccak;
import org.bouncycastle.util.encoders.Hex;
import org.tron.trident.api.GrpcAPI;
import org.tron.trident.api.WalletGrpc;
import org.tron.trident.core.ApiWrapper;
import org.tron.trident.core.key.KeyPair;
import org.tron.trident.crypto.SECP256K1;
import org.tron.trident.crypto.tuwenitypes.Bytes;
import org.tron.trident.crypto.tuwenitypes.Bytes32;
import org.tron.trident.proto.Chain;
import org.tron.trident.proto.Common;
import org.tron.trident.proto.Contract;
import org.tron.trident.proto.Response;
import org.tron.trident.utils.Base58Check;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

public class TronNode {

    public static final long SUN = 1_000_000L;
    /** Free bandwidth (bytes) of every account. */
    public static final long FREE_NET = 1500;
    /** Energy and bandwidth one staked TRX gives. */
    public static final long ENERGY_PER_TRX = 30;
    public static final long NET_PER_TRX = 5;
    /** Energy a token transfer costs, and the sun burnt for energy or bandwidth that is not staked. */
    public static final long TRANSFER_ENERGY = 14650;
    /**
     * The energy price and the bandwidth price are fixed constants here. On the TRON network both
     * are chain parameters, set by governance and read from the node.
     */
    public static final long SUN_PER_ENERGY = 420;
    public static final long SUN_PER_BYTE = 1000;

    static final String TOKEN = hex(TrcManage.contractAddressHex);
    static final int DECIMALS = Integer.parseInt(TrcManage.decimals);
    static final String SYMBOL = "TRC20";
    static final String BALANCE_OF = selector("balanceOf(address)");
    static final String DECIMALS_OF = selector("decimals()");
    static final String TRANSFER = selector("transfer(address,uint256)");

    private static final Map<State, TronNode> NODES = new WeakHashMap<>();

    static class Account {
        final String hex;
        final long createTime = System.currentTimeMillis();
        long sun;
        long energyStake;
        long netStake;
        long energyUsed;
        long netUsed;
        long freeNetUsed;

        Account(String hex) {
            this.hex = hex;
        }

        /**
         * Energy here is a fixed 30 per staked TRX, and netLimit below likewise gives a fixed 5
         * bandwidth per staked TRX. On the TRON network an account's limit is its share of all TRX
         * staked for that resource, times the network's total limit, so it shifts as others stake.
         */
        long energyLimit() {
            return energyStake / SUN * ENERGY_PER_TRX;
        }

        long netLimit() {
            return netStake / SUN * NET_PER_TRX;
        }
    }

    /** An executed transaction: a token call (31) or a freeze (11). */
    static class Tx {
        String id;
        long block;
        long time;
        int type;
        String owner;
        /** The contract called, or the receiver of a freeze. */
        String target;
        /** A token transfer's receiver and amount (raw units). */
        String to;
        BigInteger value;
        String ret;
        long net;
        long netFee;
        long energy;
        long energyFee;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, BigInteger> tokens = new HashMap<>();
    private final Map<String, Tx> txs = new LinkedHashMap<>();
    /** Transactions built by /wallet/freezebalance, by txID, not signed or sent yet. */
    public final Map<String, Chain.Transaction> unsigned = new LinkedHashMap<>();
    /** The app's system addresses: {address, Chinese, English}. */
    public final List<String[]> systemAddresses = new ArrayList<>();
    private long block = 5000;

    public TronNode() {
        systemAddresses.add(new String[]{ChainNode.ISSUER, "系统手续费账户", "System fee account"});
        systemAddresses.add(new String[]{base58("4124226b2e5987570c2188a7c6854f8eb30a0bfbb2"), "系统质押账户", "System pledge account"});
    }

    public static TronNode of(State state) {
        synchronized (NODES) {
            TronNode n = NODES.get(state);
            if (n == null) {
                n = new TronNode();
                NODES.put(state, n);
            }
            return n;
        }
    }

    public static TronNode of(StandInServer s) {
        return of(s.state());
    }

    public static void install(StandInServer s) {
        s.route("/wallet/getaccount", c -> c.json(200, of(c.state()).account(Call.str(body(c), "address"))));
        s.route("/wallet/getaccountresource", c -> c.json(200, of(c.state()).resource(Call.str(body(c), "address"))));
        s.route("/wallet/triggerconstantcontract", c -> of(c.state()).httpConstant(c));
        s.route("/wallet/freezebalance", c -> of(c.state()).httpFreeze(c));
        s.route("/wallet/broadcasttransaction", c -> of(c.state()).httpBroadcast(c));
        s.prefix("/v1/accounts/", c -> of(c.state()).history(c));
        s.route("/api/transaction-info", c -> c.json(200, of(c.state()).info(c.query("hash"))));
        s.route("/public/api/systemAddress", c -> c.ok(of(c.state()).systemAddress()));
    }

    /** The gRPC side of a server's node on a loopback port; the caller shuts it down. */
    static Server serve(StandInServer s, int port) throws IOException {
        return NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), port))
                .addService(of(s).new Grpc()).build().start();
    }

    // ---------------------------------------------------------------- state for tests and other areas

    /** Gives the address sun (TRX x 10^6), making it an account. */
    public synchronized void fund(String address, long sun) {
        account(hex(address), true).sun += sun;
    }

    /** Gives the address tokens (a decimal amount). */
    public synchronized void mint(String address, String amount) {
        String h = hex(address);
        tokens.put(h, token(h).add(raw(amount)));
    }

    /** Stakes sun of the account itself for "ENERGY" or "BANDWIDTH". */
    public synchronized void stake(String address, long sun, String resource) {
        Account a = account(hex(address), false);
        a.sun -= sun;
        if ("ENERGY".equals(resource)) {
            a.energyStake += sun;
        } else {
            a.netStake += sun;
        }
    }

    /** A token transfer at a given time, straight on the ledger (for history); its id. */
    public synchronized String transfer(String from, String to, String amount, long time) {
        String f = hex(from), t = hex(to);
        BigInteger v = raw(amount);
        if (token(f).compareTo(v) < 0) {
            throw new IllegalStateException(from + " holds less than " + amount);
        }
        Tx x = new Tx();
        x.id = Hex.toHexString(sha256((f + t + v + time + txs.size()).getBytes(StandardCharsets.UTF_8)));
        x.time = time;
        x.block = ++block;
        x.type = 31;
        x.owner = f;
        x.target = TOKEN;
        move(x, f, t, v);
        x.ret = "SUCCESS";
        txs.put(x.id, x);
        return x.id;
    }

    public synchronized String tokenBalance(String address) {
        return new BigDecimal(token(hex(address)), DECIMALS).stripTrailingZeros().toPlainString();
    }

    public synchronized long sun(String address) {
        Account a = accounts.get(hex(address));
        return a == null ? 0 : a.sun;
    }

    /** The hash is a successful transfer of amount tokens to the address. */
    public synchronized boolean paid(String hash, String to, String amount) {
        Tx x = txs.get(hash.toLowerCase());
        return x != null && "SUCCESS".equals(x.ret) && x.to != null && x.to.equals(hex(to))
                && x.value.equals(raw(amount));
    }

    // ---------------------------------------------------------------- HTTP API

    private static JsonObject body(Call c) throws IOException {
        JsonElement e = c.json();
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** /wallet/getaccount: {} for an address that is no account; zero fields left out. */
    synchronized JsonObject account(String address) {
        Account a = address == null ? null : accounts.get(hex(address));
        JsonObject o = new JsonObject();
        if (a != null) {
            o.addProperty("address", a.hex);
            if (a.sun > 0) {
                o.addProperty("balance", a.sun);
            }
            o.addProperty("create_time", a.createTime);
        }
        return o;
    }

    /** /wallet/getaccountresource: {} for an address that is no account; zero fields left out. */
    public synchronized JsonObject resource(String address) {
        Account a = address == null ? null : accounts.get(hex(address));
        JsonObject o = new JsonObject();
        if (a != null) {
            put(o, "freeNetUsed", a.freeNetUsed);
            put(o, "freeNetLimit", FREE_NET);
            put(o, "NetUsed", a.netUsed);
            put(o, "NetLimit", a.netLimit());
            put(o, "EnergyUsed", a.energyUsed);
            put(o, "EnergyLimit", a.energyLimit());
        }
        return o;
    }

    /** {owner_address, contract_address, function_selector, parameter} -> constant_result (hex). */
    private void httpConstant(Call c) throws IOException {
        JsonObject b = body(c);
        String parameter = Call.str(b, "parameter");
        Contract.TriggerSmartContract t = Contract.TriggerSmartContract.newBuilder()
                .setOwnerAddress(ApiWrapper.parseAddress(Call.str(b, "owner_address")))
                .setContractAddress(ApiWrapper.parseAddress(Call.str(b, "contract_address")))
                .setData(ByteString.copyFrom(Hex.decode(selector(Call.str(b, "function_selector")) + (parameter == null ? "" : parameter))))
                .build();
        Response.TransactionExtention ext = constant(t);
        JsonObject r = new JsonObject();
        r.add("result", result(ext.getResult()));
        if (ext.getResult().getResult()) {
            r.addProperty("energy_used", ext.getEnergyUsed());
            JsonArray results = new JsonArray();
            for (ByteString b32 : ext.getConstantResultList()) {
                results.add(Hex.toHexString(b32.toByteArray()));
            }
            r.add("constant_result", results);
        }
        c.json(200, r);
    }

    /** {owner_address, frozen_balance, frozen_duration, resource, receiver_address} -> the unsigned
     * transaction ({"Error": ...} when it could not be valid). */
    private void httpFreeze(Call c) throws IOException {
        JsonObject b = body(c);
        Contract.FreezeBalanceContract.Builder f = Contract.FreezeBalanceContract.newBuilder()
                .setOwnerAddress(ApiWrapper.parseAddress(Call.str(b, "owner_address")))
                .setFrozenBalance(b.has("frozen_balance") ? b.get("frozen_balance").getAsLong() : 0)
                .setFrozenDuration(Call.integer(b, "frozen_duration", 0))
                .setResource("ENERGY".equals(Call.str(b, "resource")) ? Common.ResourceCode.ENERGY : Common.ResourceCode.BANDWIDTH);
        String receiver = Call.str(b, "receiver_address");
        // A receiver equal to the owner is dropped here and the freeze goes ahead as a self-stake.
        // A TRON full node instead refuses such a freeze with a validation error.
        if (receiver != null && !hex(receiver).equals(hex(f.getOwnerAddress()))) {
            f.setReceiverAddress(ApiWrapper.parseAddress(receiver));
        }
        JsonObject r = new JsonObject();
        synchronized (this) {
            String error = checkFreeze(f.build());
            if (error != null) {
                r.addProperty("Error", "class org.tron.core.exception.ContractValidateException : " + error);
                c.json(200, r);
                return;
            }
            Chain.Transaction tx = transaction(Chain.Transaction.Contract.ContractType.FreezeBalanceContract, f.build());
            String id = Hex.toHexString(sha256(tx.getRawData().toByteArray()));
            unsigned.put(id, tx);
            JsonObject value = new JsonObject();
            value.addProperty("owner_address", hex(f.getOwnerAddress()));
            value.addProperty("frozen_balance", f.getFrozenBalance());
            value.addProperty("frozen_duration", f.getFrozenDuration());
            if (f.getResource() == Common.ResourceCode.ENERGY) {
                value.addProperty("resource", "ENERGY");
            }
            if (!f.getReceiverAddress().isEmpty()) {
                value.addProperty("receiver_address", hex(f.getReceiverAddress()));
            }
            JsonObject parameter = new JsonObject();
            parameter.add("value", value);
            parameter.addProperty("type_url", "type.googleapis.com/protocol.FreezeBalanceContract");
            JsonObject contract = new JsonObject();
            contract.add("parameter", parameter);
            contract.addProperty("type", "FreezeBalanceContract");
            JsonArray contracts = new JsonArray();
            contracts.add(contract);
            Chain.Transaction.raw raw = tx.getRawData();
            JsonObject rawData = new JsonObject();
            rawData.add("contract", contracts);
            rawData.addProperty("ref_block_bytes", Hex.toHexString(raw.getRefBlockBytes().toByteArray()));
            rawData.addProperty("ref_block_hash", Hex.toHexString(raw.getRefBlockHash().toByteArray()));
            rawData.addProperty("expiration", raw.getExpiration());
            rawData.addProperty("timestamp", raw.getTimestamp());
            r.addProperty("visible", false);
            r.addProperty("txID", id);
            r.add("raw_data", rawData);
            r.addProperty("raw_data_hex", Hex.toHexString(raw.toByteArray()));
        }
        c.json(200, r);
    }

    /** {raw_data_hex, signature: [hex]} -> {"result": true, "txid"} or {"code", "txid", "message" (hex)}. */
    private void httpBroadcast(Call c) throws IOException {
        JsonObject b = body(c);
        String rawHex = Call.str(b, "raw_data_hex");
        JsonObject r = new JsonObject();
        if (rawHex == null) {
            r.addProperty("code", "OTHER_ERROR");
            r.addProperty("message", Hex.toHexString("raw_data_hex is required".getBytes(StandardCharsets.UTF_8)));
            c.json(200, r);
            return;
        }
        Chain.Transaction.Builder t = Chain.Transaction.newBuilder().setRawData(Chain.Transaction.raw.parseFrom(Hex.decode(rawHex)));
        if (b.has("signature")) {
            for (JsonElement s : b.getAsJsonArray("signature")) {
                t.addSignature(ByteString.copyFrom(Hex.decode(s.getAsString())));
            }
        }
        Response.TransactionReturn ret = broadcast(t.build());
        if (ret.getResult()) {
            r.addProperty("result", true);
        } else {
            r.addProperty("code", ret.getCode().name());
        }
        r.addProperty("txid", Hex.toHexString(sha256(Hex.decode(rawHex))));
        if (!ret.getResult()) {
            r.addProperty("message", Hex.toHexString(ret.getMessage().toByteArray()));
        }
        c.json(200, r);
    }

    /** TronGrid: the token's transfers of an address, newest first, limit (20) a page; meta.fingerprint
     * names where the next page starts. */
    private void history(Call c) {
        String[] parts = c.path().split("/");
        JsonObject r = new JsonObject();
        String who;
        try {
            who = parts.length == 6 && "transactions".equals(parts[4]) && "trc20".equals(parts[5]) ? hex(parts[3]) : null;
        } catch (RuntimeException e) {
            who = null;
        }
        if (who == null) {
            r.addProperty("success", false);
            r.addProperty("error", "invalid address or path");
            r.addProperty("statusCode", 400);
            c.json(400, r);
            return;
        }
        // Only contract_address, fingerprint and limit are read, and TronGrid's other filters such
        // as only_from, only_to, only_confirmed, order_by and the timestamp bounds are ignored.
        // The fingerprint here is a plain transaction id rather than a cursor issued by TronGrid.
        String contract = c.query("contract_address");
        String fingerprint = c.query("fingerprint");
        int limit = Math.min(200, Math.max(1, c.query("limit") == null ? 20 : Integer.parseInt(c.query("limit"))));
        List<Tx> mine = new ArrayList<>();
        synchronized (this) {
            if (contract == null || hex(contract).equals(TOKEN)) {
                for (Tx x : txs.values()) {
                    if (x.to != null && "SUCCESS".equals(x.ret) && (who.equals(x.owner) || who.equals(x.to))) {
                        mine.add(x);
                    }
                }
            }
        }
        mine.sort((x, y) -> x.time != y.time ? Long.compare(y.time, x.time) : Long.compare(y.block, x.block));
        int start = 0;
        for (int i = 0; fingerprint != null && i < mine.size(); i++) {
            if (mine.get(i).id.equals(fingerprint)) {
                start = i + 1;
            }
        }
        JsonArray data = new JsonArray();
        for (Tx x : mine.subList(start, Math.min(mine.size(), start + limit))) {
            JsonObject token = new JsonObject();
            token.addProperty("symbol", SYMBOL);
            token.addProperty("address", base58(TOKEN));
            token.addProperty("decimals", DECIMALS);
            token.addProperty("name", SYMBOL + " Token");
            JsonObject o = new JsonObject();
            o.addProperty("transaction_id", x.id);
            o.add("token_info", token);
            o.addProperty("block_timestamp", x.time);
            o.addProperty("from", base58(x.owner));
            o.addProperty("to", base58(x.to));
            o.addProperty("type", "Transfer");
            o.addProperty("value", x.value.toString());
            data.add(o);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("at", System.currentTimeMillis());
        meta.addProperty("page_size", data.size());
        if (start + limit < mine.size()) {
            String next = mine.get(start + limit - 1).id;
            meta.addProperty("fingerprint", next);
            JsonObject links = new JsonObject();
            links.addProperty("next", c.path() + "?limit=" + limit + "&fingerprint=" + next);
            meta.add("links", links);
        }
        r.add("data", data);
        r.addProperty("success", true);
        r.add("meta", meta);
        c.json(200, r);
    }

    /** Tronscan's transaction info; {} for a hash it does not know. */
    synchronized JsonObject info(String hash) {
        Tx x = hash == null ? null : txs.get(hash.toLowerCase());
        JsonObject o = new JsonObject();
        if (x == null) {
            return o;
        }
        o.addProperty("block", x.block);
        o.addProperty("hash", x.id);
        o.addProperty("timestamp", x.time);
        o.addProperty("ownerAddress", base58(x.owner));
        o.addProperty("toAddress", base58(x.target));
        o.addProperty("contractType", x.type);
        // Always true here, because each transaction is its own block. On the TRON network a
        // transaction counts as confirmed only once its block is solidified, some blocks later.
        o.addProperty("confirmed", true);
        o.addProperty("revert", !"SUCCESS".equals(x.ret));
        o.addProperty("contractRet", x.ret);
        JsonObject cost = new JsonObject();
        cost.addProperty("net_usage", x.net);
        cost.addProperty("net_fee", x.netFee);
        cost.addProperty("energy_usage", x.energy - x.energyFee / SUN_PER_ENERGY);
        cost.addProperty("energy_fee", x.energyFee);
        cost.addProperty("energy_usage_total", x.energy);
        o.add("cost", cost);
        if (x.to != null && "SUCCESS".equals(x.ret)) {
            JsonObject t = new JsonObject();
            t.addProperty("from_address", base58(x.owner));
            t.addProperty("to_address", base58(x.to));
            t.addProperty("contract_address", base58(TOKEN));
            t.addProperty("amount_str", x.value.toString());
            t.addProperty("decimals", DECIMALS);
            t.addProperty("symbol", SYMBOL);
            t.addProperty("name", SYMBOL + " Token");
            t.addProperty("tokenType", "trc20");
            t.addProperty("type", "Transfer");
            o.add("tokenTransferInfo", t);
        }
        return o;
    }

    synchronized JsonObject systemAddress() {
        JsonArray list = new JsonArray();
        for (String[] s : systemAddresses) {
            JsonObject o = new JsonObject();
            o.addProperty("address", s[0]);
            o.addProperty("zh", s[1]);
            o.addProperty("en", s[2]);
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("systemAddress", list);
        return r;
    }

    // ---------------------------------------------------------------- gRPC API

    private class Grpc extends WalletGrpc.WalletImplBase {
        /**
         * Only these three calls are served. Every other WalletGrpc method falls through to the
         * generated base class, which answers with an UNIMPLEMENTED status instead of data.
         */
        @Override
        public void getContract(GrpcAPI.BytesMessage request, StreamObserver<Common.SmartContract> out) {
            Common.SmartContract.Builder c = Common.SmartContract.newBuilder();
            if (hex(request.getValue()).equals(TOKEN)) {
                // The contract carries only its address, a name and the resource percent, with no
                // ABI or bytecode. A full node returns the deployed contract's ABI and code.
                c.setContractAddress(ByteString.copyFrom(Hex.decode(TOKEN))).setName(SYMBOL + " Token")
                        .setConsumeUserResourcePercent(100);
            }
            out.onNext(c.build());
            out.onCompleted();
        }

        @Override
        public void triggerConstantContract(Contract.TriggerSmartContract request, StreamObserver<Response.TransactionExtention> out) {
            out.onNext(constant(request));
            out.onCompleted();
        }

        @Override
        public void broadcastTransaction(Chain.Transaction request, StreamObserver<Response.TransactionReturn> out) {
            out.onNext(broadcast(request));
            out.onCompleted();
        }
    }

    // ---------------------------------------------------------------- the ledger

    /** A constant call of the token: decimals(), balanceOf(address), or a dry run of transfer(address,uint256)
     * with the transaction to sign. */
    synchronized Response.TransactionExtention constant(Contract.TriggerSmartContract t) {
        Response.TransactionExtention.Builder ext = Response.TransactionExtention.newBuilder();
        // Only the one token contract is known, and a call to any other address is refused,
        // whereas a full node runs whatever contract is deployed there. A dry run of transfer also
        // just compares balances and returns 1 or 0 without executing any contract code.
        if (!hex(t.getContractAddress()).equals(TOKEN)) {
            return ext.setResult(refuse(Response.TransactionReturn.response_code.CONTRACT_VALIDATE_ERROR,
                    "No contract or not a smart contract")).build();
        }
        byte[] d = t.getData().toByteArray();
        String sel = d.length >= 4 ? Hex.toHexString(d, 0, 4) : "";
        BigInteger out;
        if (sel.equals(DECIMALS_OF)) {
            out = BigInteger.valueOf(DECIMALS);
        } else if (sel.equals(BALANCE_OF) && d.length >= 36) {
            out = token(word(d, 0));
        } else if (sel.equals(TRANSFER) && d.length >= 68) {
            out = token(hex(t.getOwnerAddress())).compareTo(amount(d)) >= 0 ? BigInteger.ONE : BigInteger.ZERO;
            ext.setEnergyUsed(TRANSFER_ENERGY);
        } else {
            return ext.setResult(refuse(Response.TransactionReturn.response_code.CONTRACT_EXE_ERROR, "REVERT opcode executed")).build();
        }
        Chain.Transaction tx = transaction(Chain.Transaction.Contract.ContractType.TriggerSmartContract, t);
        return ext.setTransaction(tx).setTxid(ByteString.copyFrom(sha256(tx.getRawData().toByteArray())))
                .addConstantResult(ByteString.copyFrom(uint256(out)))
                .setResult(Response.TransactionReturn.newBuilder().setResult(true)).build();
    }

    /** A signed transaction: refused (result false with the code), or executed and kept. */
    synchronized Response.TransactionReturn broadcast(Chain.Transaction tx) {
        byte[] raw = tx.getRawData().toByteArray();
        String id = Hex.toHexString(sha256(raw));
        if (txs.containsKey(id)) {
            return refuse(Response.TransactionReturn.response_code.DUP_TRANSACTION_ERROR, "dup transaction");
        }
        // No expiration or reference-block check is made, so an expired transaction or one with a
        // stale ref block is accepted. A full node refuses those with TRANSACTION_EXPIRATION_ERROR
        // or TAPOS_ERROR.
        if (tx.getRawData().getContractCount() != 1) {
            return refuse(Response.TransactionReturn.response_code.CONTRACT_VALIDATE_ERROR, "one contract a transaction");
        }
        Chain.Transaction.Contract ct = tx.getRawData().getContract(0);
        Contract.TriggerSmartContract trigger = null;
        Contract.FreezeBalanceContract freeze = null;
        ByteString owner;
        try {
            if (ct.getType() == Chain.Transaction.Contract.ContractType.TriggerSmartContract) {
                trigger = ct.getParameter().unpack(Contract.TriggerSmartContract.class);
                owner = trigger.getOwnerAddress();
            } else if (ct.getType() == Chain.Transaction.Contract.ContractType.FreezeBalanceContract) {
                freeze = ct.getParameter().unpack(Contract.FreezeBalanceContract.class);
                owner = freeze.getOwnerAddress();
            } else {
                return refuse(Response.TransactionReturn.response_code.CONTRACT_VALIDATE_ERROR, "contract type " + ct.getType() + " not served");
            }
        } catch (InvalidProtocolBufferException e) {
            return refuse(Response.TransactionReturn.response_code.OTHER_ERROR, e.getMessage());
        }
        // Exactly one signature, which must recover the owner, is accepted. Multi-signature
        // permissions and permission ids, which a full node honours, are not supported.
        if (tx.getSignatureCount() != 1 || !owner.equals(signer(sha256(raw), tx.getSignature(0)))) {
            return refuse(Response.TransactionReturn.response_code.SIGERROR, "Validate signature error");
        }
        Account a = accounts.get(hex(owner));
        String error = a == null ? "Account[" + hex(owner) + "] not exists"
                : freeze != null ? checkFreeze(freeze)
                : !hex(trigger.getContractAddress()).equals(TOKEN) ? "No contract or not a smart contract" : null;
        if (error != null) {
            return refuse(Response.TransactionReturn.response_code.CONTRACT_VALIDATE_ERROR, error);
        }
        Tx x = new Tx();
        x.net = tx.toByteArray().length + 64;
        // Bandwidth is taken from the free allowance first, then from staked bandwidth, then paid
        // in burnt TRX, while a full node tries staked bandwidth before the free allowance. Used
        // bandwidth and energy here also never recover, whereas on the network they are regained
        // over a 24-hour window.
        if (a.freeNetUsed + x.net <= FREE_NET) {
            a.freeNetUsed += x.net;
        } else if (a.netUsed + x.net <= a.netLimit()) {
            a.netUsed += x.net;
        } else if (a.sun >= x.net * SUN_PER_BYTE) {
            x.netFee = x.net * SUN_PER_BYTE;
            a.sun -= x.netFee;
        } else {
            return refuse(Response.TransactionReturn.response_code.BANDWITH_ERROR, "account has insufficient balance to pay bandwidth");
        }
        x.id = id;
        x.time = System.currentTimeMillis();
        x.block = ++block;
        x.owner = a.hex;
        if (freeze != null) {
            x.type = 11;
            Account r = freeze.getReceiverAddress().isEmpty() ? a : accounts.get(hex(freeze.getReceiverAddress()));
            x.target = r.hex;
            a.sun -= freeze.getFrozenBalance();
            if (freeze.getResource() == Common.ResourceCode.ENERGY) {
                r.energyStake += freeze.getFrozenBalance();
            } else {
                r.netStake += freeze.getFrozenBalance();
            }
            x.ret = "SUCCESS";
        } else {
            x.type = 31;
            x.target = TOKEN;
            x.ret = call(a, trigger.getData().toByteArray(), tx.getRawData().getFeeLimit(), x);
        }
        txs.put(id, x);
        unsigned.remove(id);
        return Response.TransactionReturn.newBuilder().setResult(true).build();
    }

    /** A token call: its energy first (staked, then burnt TRX up to the fee limit), then the transfer. */
    private String call(Account a, byte[] d, long feeLimit, Tx x) {
        // Every token call costs the fixed TRANSFER_ENERGY, whatever its call data. A full node
        // charges the energy that the contract's execution actually uses.
        long staked = Math.max(0, Math.min(TRANSFER_ENERGY, a.energyLimit() - a.energyUsed));
        long burn = (TRANSFER_ENERGY - staked) * SUN_PER_ENERGY;
        a.energyUsed += staked;
        if (burn > feeLimit || burn > a.sun) {
            x.energyFee = Math.min(feeLimit, a.sun);
            a.sun -= x.energyFee;
            x.energy = staked + x.energyFee / SUN_PER_ENERGY;
            return "OUT_OF_ENERGY";
        }
        a.sun -= burn;
        x.energyFee = burn;
        x.energy = TRANSFER_ENERGY;
        if (d.length < 68 || !Hex.toHexString(d, 0, 4).equals(TRANSFER) || token(a.hex).compareTo(amount(d)) < 0) {
            return "REVERT";
        }
        move(x, a.hex, word(d, 0), amount(d));
        return "SUCCESS";
    }

    private void move(Tx x, String from, String to, BigInteger value) {
        tokens.put(from, token(from).subtract(value));
        tokens.put(to, token(to).add(value));
        x.to = to;
        x.value = value;
    }

    /** Why a freeze could not be valid, or null. */
    private String checkFreeze(Contract.FreezeBalanceContract f) {
        Account a = accounts.get(hex(f.getOwnerAddress()));
        if (a == null) {
            return "Account[" + hex(f.getOwnerAddress()) + "] not exists";
        }
        if (f.getFrozenBalance() < SUN) {
            return "frozenBalance must be more than 1TRX";
        }
        if (f.getFrozenBalance() > a.sun) {
            return "frozenBalance must be less than accountBalance";
        }
        if (f.getFrozenDuration() != 3) {
            return "frozenDuration must be less than 3 days and more than 3 days";
        }
        if (!f.getReceiverAddress().isEmpty() && !accounts.containsKey(hex(f.getReceiverAddress()))) {
            return "Account[" + hex(f.getReceiverAddress()) + "] not exists";
        }
        return null;
    }

    private Chain.Transaction transaction(Chain.Transaction.Contract.ContractType type, Message m) {
        long now = System.currentTimeMillis();
        byte[] num = ByteBuffer.allocate(8).putLong(block).array();
        return Chain.Transaction.newBuilder().setRawData(Chain.Transaction.raw.newBuilder()
                .addContract(Chain.Transaction.Contract.newBuilder().setType(type).setParameter(Any.pack(m)))
                .setRefBlockBytes(ByteString.copyFrom(num, 6, 2))
                .setRefBlockHash(ByteString.copyFrom(sha256(num), 8, 8))
                .setExpiration(now + 60_000).setTimestamp(now)).build();
    }

    private Account account(String hex, boolean create) {
        Account a = accounts.get(hex);
        if (a == null) {
            if (!create) {
                throw new IllegalStateException(hex + " is no account");
            }
            a = new Account(hex);
            accounts.put(hex, a);
        }
        return a;
    }

    private BigInteger token(String hex) {
        BigInteger v = tokens.get(hex);
        return v == null ? BigInteger.ZERO : v;
    }

    // ---------------------------------------------------------------- encodings

    /** An address in either form (base58 "T..." or hex "41...") as lower-case hex. */
    static String hex(String address) {
        return hex(ApiWrapper.parseAddress(address.trim()));
    }

    static String hex(ByteString address) {
        return Hex.toHexString(address.toByteArray()).toLowerCase();
    }

    static String base58(String hex) {
        return Base58Check.bytesToBase58(Hex.decode(hex));
    }

    /** The address in ABI word i of call data (after the 4-byte selector). */
    private static String word(byte[] d, int i) {
        return "41" + Hex.toHexString(d, 4 + 32 * i + 12, 20);
    }

    private static BigInteger amount(byte[] d) {
        return new BigInteger(1, Arrays.copyOfRange(d, 36, 68));
    }

    private static BigInteger raw(String amount) {
        return new BigDecimal(amount).movePointRight(DECIMALS).toBigIntegerExact();
    }

    private static byte[] uint256(BigInteger v) {
        byte[] b = v.toByteArray();
        byte[] out = new byte[32];
        int n = Math.min(b.length, 32);
        System.arraycopy(b, b.length - n, out, 32 - n, n);
        return out;
    }

    /** The first 4 bytes of keccak-256 of a function signature, in hex. */
    static String selector(String signature) {
        Keccak.Digest256 k = new Keccak.Digest256();
        return Hex.toHexString(k.digest(String.valueOf(signature).getBytes(StandardCharsets.UTF_8)), 0, 4);
    }

    /** The address (0x41...) whose key made the signature (r, s, v) over the hash; empty when none. */
    private static ByteString signer(byte[] hash, ByteString signature) {
        try {
            byte[] s = signature.toByteArray();
            if (s.length == 65 && s[64] >= 27) {
                s[64] -= 27;
            }
            Optional<SECP256K1.PublicKey> key = SECP256K1.PublicKey.recoverFromSignature(Bytes32.wrap(hash),
                    SECP256K1.Signature.decode(Bytes.wrap(s)));
            return key.isPresent() ? ByteString.copyFrom(KeyPair.publicKeyToAddress(key.get())) : ByteString.EMPTY;
        } catch (RuntimeException e) {
            return ByteString.EMPTY;
        }
    }

    private static Response.TransactionReturn refuse(Response.TransactionReturn.response_code code, String message) {
        return Response.TransactionReturn.newBuilder().setResult(false).setCode(code)
                .setMessage(ByteString.copyFromUtf8(message)).build();
    }

    private static JsonObject result(Response.TransactionReturn r) {
        JsonObject o = new JsonObject();
        if (r.getResult()) {
            o.addProperty("result", true);
        } else {
            o.addProperty("code", r.getCode().name());
            o.addProperty("message", Hex.toHexString(r.getMessage().toByteArray()));
        }
        return o;
    }

    private static void put(JsonObject o, String key, long value) {
        if (value != 0) {
            o.addProperty(key, value);
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
