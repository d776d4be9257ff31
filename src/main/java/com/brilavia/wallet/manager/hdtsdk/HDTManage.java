/*
 * Wraps wallet creation and balance queries, and builds, signs and follows chain transactions for
 * the app. Every node call goes through chain, which puts a method name and one params object into
 * a JSON-RPC body and hands it to a UserServiceImpl created on first use. A transfer, trust line
 * or vote runs submit: account_info yields the Sequence, a TxBuilder fills in the transaction,
 * ZXWalletManager signs it, sendBlob submits the blob, and poll asks for tx until meta appears or
 * its tries run out. Results come back through Outcome, which each public method maps onto its own
 * SDK callback. The connected flag is written only by setConnected, which notifies the attached
 * ConnectObservers when the value changes.
 */
package com.brilavia.wallet.manager.hdtsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.aldalio.global.WorkApp;
import com.brilavia.library.base.http.callback.HttpCallback;
import com.brilavia.wallet.manager.ChainHttp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.google.gson.Gson;
import com.prirovia.base.crypto.ecdsa.Seed;
import com.prirovia.hdtsdk.api.AccountTransactionCallback;
import com.prirovia.hdtsdk.api.BalanceInfoCallback;
import com.prirovia.hdtsdk.api.BalanceListInfoCallback;
import com.prirovia.hdtsdk.api.CurrencyTxDetail;
import com.prirovia.hdtsdk.api.HDTSdkApi;
import com.prirovia.hdtsdk.api.TransactionCallback;
import com.prirovia.hdtsdk.api.TransferFeeCallback;
import com.prirovia.hdtsdk.api.VoteAddressCallback;
import com.prirovia.hdtsdk.api.WalletInfo;
import com.prirovia.hdtsdk.inner.AccountInfoModel;
import com.prirovia.hdtsdk.inner.StringUtils;
import com.prirovia.hdtsdk.inner.ZXWalletManager;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wallet's access to the chain node: wallets and words, balances, fees, transfers, trust
 * lines and votes. Requests are JSON-RPC bodies {"method", "params": [{...}]} sent through
 * UserServiceImpl.chainHttp; queries are those of ChainHttp. Transactions are signed here with
 * the wallet's secret and only the signed blob is sent (submit), then the node is asked for the
 * result (tx) until it has one.
 */
public class HDTManage {
    /**
     * Issuer of BTD and HDT; its account settings carry the transfer fee (see ChainHttp.accountInfo).
     */
    public static final String ISSUER = "zJHhQ92GPEfnejJtLs5TRZR17sxaqDV8iT";
    /**
     * Put into the Fee field of every transaction built here.
     */
    private static final String FEE_DROPS = "10";
    /**
     * LimitAmount value of each trust line that trust opens; issued turns it into plain text.
     */
    private static final String TRUST_LIMIT = "10000000000";
    /**
     * Scale of TransferRate: a rate equal to this means no proportional fee, and 1002000000 means
     * 0.2 percent, since (1002000000 - 1000000000) / 1000000000 = 0.002.
     */
    private static final BigDecimal RATE_ONE = new BigDecimal(1000000000);
    /**
     * Number of tx look-ups poll makes after an accepted submit before it ends with code 4.
     */
    private static final int POLL_TIMES = 30;
    /**
     * Delay between two look-ups, posted on the main-thread handler.
     */
    private static final long POLL_MS = 1000;

    /**
     * Created by the first getHandler call and shared by every later caller.
     */
    private static Handler handler;

    /**
     * Volatile so a value written in a request callback is seen by isConnected on any thread.
     */
    private volatile boolean connected;
    /**
     * Copy-on-write, so setConnected loops over a snapshot and an observer may attach or detach
     * during a notification without disturbing the loop.
     */
    private final List<ConnectObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Created by the first chain call and reused by all later requests.
     */
    private UserServiceImpl userService;

    private HDTManage() {
    }

    /**
     * Also makes sure the main-thread handler exists, since poll and the callers post to it.
     */
    public static HDTManage getInstance() {
        getHandler();
        return Single.sInstance;
    }

    /**
     * Holder class: the JVM builds sInstance once, the first time Single is used.
     */
    private static class Single {
        private static final HDTManage sInstance = new HDTManage();
    }

    /**
     * A handler on the main thread: the callers post their result handling to it.
     */
    public static synchronized Handler getHandler() {
        // Created under the class lock, so callers racing here all get the same handler.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    // ------------------------------------------------------------------ connection

    public boolean isConnected() {
        return connected;
    }

    /**
     * Checks the node (ping) in the background; isConnected follows the answer.
     */
    public void setSdkConnected() {
        // A single try with no callback; only the observers hear of the result, and only when it
        // changes the flag.
        connect(1, null);
    }

    /**
     * Checks the node and reports the outcome to callBack. With retry, a failed check is repeated
     * up to three tries in all.
     */
    public void setSdkConnectedWithBlock(Activity activity, boolean retry, ConnectCallBack callBack) {
        // With retry, tries is 3: the first ping plus up to two repeats. callBack gets hasConnect
        // once, after the last try.
        connect(retry ? 3 : 1, callBack);
    }

    public void sdkClose() {
        // Makes no request; observers are told only if the flag was true.
        setConnected(false);
    }

    public void attach(ConnectObserver observer) {
        // The contains check keeps one observer from being notified twice for the same change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detach(ConnectObserver observer) {
        observers.remove(observer);
    }

    private void connect(final int tries, final ConnectCallBack callBack) {
        // The ping takes an empty params object; any successful answer counts as connected,
        // whatever its body.
        chain("ping", new JSONObject(), new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                setConnected(true);
                if (callBack != null) {
                    callBack.hasConnect(true);
                }
            }

            @Override
            public void onError(Throwable error) {
                failed();
            }

            @Override
            public void onHttpFail(int code, String error, String message) {
                failed();
            }

            @Override
            public void onFinish() {
            }

            private void failed() {
                // Each repeat is a fresh connect with one try fewer, sent at once with no delay,
                // so three tries give at most three pings in a row.
                if (tries > 1) {
                    connect(tries - 1, callBack);
                    return;
                }
                setConnected(false);
                if (callBack != null) {
                    callBack.hasConnect(false);
                }
            }
        });
    }

    private void setConnected(boolean isConnected) {
        // Observers hear only real changes: two failed checks in a row notify them once.
        boolean changed = connected != isConnected;
        connected = isConnected;
        if (changed) {
            for (ConnectObserver observer : observers) {
                observer.change(isConnected);
            }
        }
    }

    // ------------------------------------------------------------------ wallets

    public WalletInfo generateWallet() {
        return ZXWalletManager.getInstance().generateWallet();
    }

    /**
     * Null when secret is not a base58 seed.
     */
    public WalletInfo generateWallet(String secret) {
        return ZXWalletManager.getInstance().generateWallet(secret);
    }

    /**
     * A new wallet with its 12 words; null when the word list cannot be read.
     */
    public WalletInfo generateWalletByWord(Activity activity) {
        try {
            // Any exception while reading the word list becomes null, so callers must check the
            // result.
            return ZXWalletManager.getInstance().generateWalletByWord(activity);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The wallet of 12 words; null when they are not valid words.
     */
    public WalletInfo importByWord(List<String> words) {
        try {
            // The words are checked against the application context, so no Activity is needed
            // here.
            return ZXWalletManager.getInstance().importByWord(WorkApp.workApp, words);
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ queries

    public void getIssueCurrencyBalanceList(String walletAddr, BalanceListInfoCallback callback) {
        ChainHttp.getInstance().getWalletBalance(walletAddr, callback);
    }

    public void getIssueCurrencyBalance(HDTSdkApi.CoinType coinType, String walletAddr, BalanceInfoCallback callback) {
        // The enum constant name is the currency code sent to the node, for example BTD.
        ChainHttp.getInstance().getWalletBalanceByType(coinType.name(), walletAddr, callback);
    }

    public void getSysCoinBalance(String walletAddr, BalanceInfoCallback callback) {
        ChainHttp.getInstance().getSysCoinBalance(walletAddr, callback);
    }

    public void getTransferFee(TransferFeeCallback callback) {
        // The fee settings are those of the issuer's account.
        ChainHttp.getInstance().accountInfo(callback);
    }

    public void getTransactionByHash(String txHash, TransactionCallback callback) {
        ChainHttp.getInstance().getTransactionByHash(txHash, callback);
    }

    // ------------------------------------------------------------------ transactions

    /**
     * Pays value of the coin to toAddr; the sender also spends the issuer's transfer fee
     * (SendMax = value + fee). memo and memoType go in the first memo when memo is not empty.
     * The callback gets 2 with the hash once the node accepts the transaction, then 0 when it
     * succeeded; the other codes are those of AccountTransactionCallback.
     */
    public void transferCurrency(final HDTSdkApi.CoinType coinType, final String privateKey, final String toAddr,
                                 final String value, final String memo, final String memoType,
                                 final AccountTransactionCallback callback) {
        final String from;
        final BigDecimal amount;
        try {
            // The sender address comes from the secret. A secret that is not base58 and a value
            // that is not a number both end here with -1, before any request.
            from = ZXWalletManager.addressOf(Seed.fromBase58(privateKey).keyPair());
            // Trailing zeros are stripped, so "1.50" is sent and shown as 1.5.
            amount = new BigDecimal(value).stripTrailingZeros();
        } catch (Exception e) {
            callback.transaction(-1, "invalid secret or amount: " + e.getMessage(), null);
            return;
        }
        // When ZXWalletManager already holds fee settings they are used as they are; otherwise
        // getTransferFee reads them from the node first.
        AccountInfoModel.AccountDataBean feeBean = ZXWalletManager.getInstance().accountDataBean;
        if (feeBean != null) {
            transferWithFee(coinType, privateKey, from, toAddr, amount, memo, memoType, feeBean, callback);
            return;
        }
        getTransferFee((code, message, bean) -> {
            // Code -2 means the fee could not be read; nothing is built or sent.
            if (code != 0 || bean == null) {
                callback.transaction(-2, "transfer fee unavailable: " + message, null);
            } else {
                transferWithFee(coinType, privateKey, from, toAddr, amount, memo, memoType, bean, callback);
            }
        });
    }

    private void transferWithFee(HDTSdkApi.CoinType coinType, String privateKey, String from, String toAddr,
                                 BigDecimal amount, String memo, String memoType,
                                 AccountInfoModel.AccountDataBean feeBean, final AccountTransactionCallback callback) {
        // The fee is computed once and used for both SendMax and the detail, so what the user sees
        // matches what is signed.
        final BigDecimal fee = transferFee(amount, feeBean);
        final CurrencyTxDetail detail = new CurrencyTxDetail();
        detail.setFromAddr(from);
        detail.setToAddr(toAddr);
        detail.setAmount(amount.toPlainString());
        detail.setTransferFee(fee.toPlainString());
        detail.setCoinType(coinType.name());
        detail.setMemo(memo);
        detail.setTxType(3);
        detail.setContract(false);
        detail.setDate(new Date());
        // The builder runs only after account_info has returned the account's Sequence.
        submit(privateKey, from, sequence -> {
            JSONObject tx = new JSONObject();
            tx.put("TransactionType", "Payment");
            tx.put("Account", from);
            tx.put("Destination", toAddr);
            tx.put("Amount", issued(coinType.name(), amount));
            // SendMax is the amount plus the fee, for example 100 plus 0.2 gives 100.2, while
            // Amount stays what the receiver gets.
            tx.put("SendMax", issued(coinType.name(), amount.add(fee)));
            tx.put("Fee", FEE_DROPS);
            tx.put("Sequence", sequence);
            // Memos are added only for a non-empty memo; data and type go in as hex text, and a
            // memoType without a memo is dropped.
            if (memo != null && memo.length() > 0) {
                JSONObject inner = new JSONObject();
                inner.put("MemoData", StringUtils.str2HexStr(memo));
                if (memoType != null && memoType.length() > 0) {
                    inner.put("MemoType", StringUtils.str2HexStr(memoType));
                }
                tx.put("Memos", new JSONArray().put(new JSONObject().put("Memo", inner)));
            }
            return tx;
        }, new Outcome() {
            @Override
            public void submitted(String hash, String engineResult) {
                // The hash is set now, so the code-2 callback can show the transaction before its
                // result is known.
                detail.setTxId(hash);
                callback.transaction(2, engineResult, detail);
            }

            @Override
            public void done(int code, String message, String hash) {
                // An empty hash means the failure came before anything was submitted; the callback
                // then gets no detail.
                if (hash.length() > 0) {
                    detail.setTxId(hash);
                }
                // Result 1 only for code 0, the same convention RecordItem.result uses.
                detail.setResult(code == 0 ? 1 : 0);
                callback.transaction(code, message, hash.length() > 0 ? detail : null);
            }
        });
    }

    /**
     * Opens the BTD and then the HDT trust line to the issuer. 0 and true once both succeeded.
     */
    public void trustIssueCurrency(final String privateKey, final TransactionCallback callback) {
        final String from;
        try {
            from = ZXWalletManager.addressOf(Seed.fromBase58(privateKey).keyPair());
        } catch (Exception e) {
            callback.transaction(-1, "invalid secret: " + e.getMessage(), false);
            return;
        }
        // BTD goes first; HDT starts only after BTD reports 0, so its own account_info reads the
        // Sequence after BTD's. A BTD failure stops the chain and reports that code with false.
        trust(privateKey, from, HDTSdkApi.CoinType.BTD, (code, message, hash) -> {
            if (code != 0) {
                callback.transaction(code, message, false);
                return;
            }
            trust(privateKey, from, HDTSdkApi.CoinType.HDT, (code2, message2, hash2) ->
                    callback.transaction(code2, message2, code2 == 0));
        });
    }

    /**
     * Only the final result matters here, so the submitted step is ignored.
     */
    private void trust(String privateKey, final String from, final HDTSdkApi.CoinType coinType, final Done then) {
        submit(privateKey, from, sequence -> {
            JSONObject tx = new JSONObject();
            tx.put("TransactionType", "TrustSet");
            tx.put("Account", from);
            tx.put("LimitAmount", issued(coinType.name(), new BigDecimal(TRUST_LIMIT)));
            tx.put("Fee", FEE_DROPS);
            tx.put("Sequence", sequence);
            return tx;
        }, new Outcome() {
            @Override
            public void submitted(String hash, String engineResult) {
            }

            @Override
            public void done(int code, String message, String hash) {
                then.done(code, message, hash);
            }
        });
    }

    /**
     * Calls the vote contract at voteAddress: a Contract transaction whose ContractData is the hex
     * of "vote(voteIndex,voteCount)". 0 with the hash once it succeeded.
     */
    public void voteAddress(String privateKey, final String voteAddress, final int voteIndex, final int voteCount,
                            final VoteAddressCallback callback) {
        final String from;
        try {
            from = ZXWalletManager.addressOf(Seed.fromBase58(privateKey).keyPair());
        } catch (Exception e) {
            callback.voteCallBack(-1, "invalid secret: " + e.getMessage(), "");
            return;
        }
        submit(privateKey, from, sequence -> {
            JSONObject tx = new JSONObject();
            tx.put("TransactionType", "Contract");
            tx.put("Account", from);
            tx.put("ContractAddress", voteAddress);
            tx.put("ContractOpType", 2);
            // For example, voteIndex 1 and voteCount 5 give the text vote(1,5), which is then
            // hex-encoded.
            tx.put("ContractData", StringUtils.str2HexStr("vote(" + voteIndex + "," + voteCount + ")"));
            tx.put("Fee", FEE_DROPS);
            tx.put("Sequence", sequence);
            return tx;
        }, new Outcome() {
            @Override
            public void submitted(String hash, String engineResult) {
            }

            @Override
            public void done(int code, String message, String hash) {
                // hash is "" when the vote failed before submission.
                callback.voteCallBack(code, message, hash);
            }
        });
    }

    /**
     * fee = amount * (TransferRate - 1e9) / 1e9, raised to TransferFeeMin and lowered to
     * TransferFeeMax, each when given: the fee MethodUtils.getTransferFee shows.
     */
    private static BigDecimal transferFee(BigDecimal amount, AccountInfoModel.AccountDataBean bean) {
        // Starting from zero lets a missing or unit rate still be raised to TransferFeeMin.
        BigDecimal fee = BigDecimal.ZERO;
        BigDecimal rate = decimal(bean.getTransferRate());
        // A missing rate, or one no higher than RATE_ONE, adds no proportional fee.
        if (rate != null && rate.compareTo(RATE_ONE) > 0) {
            // Division by a power of ten always terminates, so divide needs no scale. For example,
            // amount 100 at rate 1002000000 gives 100 * 2000000 / 1000000000 = 0.2.
            fee = amount.multiply(rate.subtract(RATE_ONE)).divide(RATE_ONE);
        }
        BigDecimal min = decimal(bean.getTransferFeeMin());
        BigDecimal max = decimal(bean.getTransferFeeMax());
        // Min is applied before max, so max wins when both bind. For example, 0.2 with min 1
        // becomes 1, and then max 0.5 makes it 0.5.
        if (min != null && fee.compareTo(min) < 0) {
            fee = min;
        }
        if (max != null && fee.compareTo(max) > 0) {
            fee = max;
        }
        return fee.stripTrailingZeros();
    }

    private static BigDecimal decimal(String text) {
        // Null or empty means the setting is not given; non-numeric text throws
        // NumberFormatException.
        if (text == null || text.length() == 0) {
            return null;
        }
        return new BigDecimal(text);
    }

    /**
     * Builds an issued-currency amount from ISSUER. toPlainString avoids exponents: TRUST_LIMIT
     * stripped becomes 1E+10 but is sent as 10000000000.
     */
    private static JSONObject issued(String currency, BigDecimal value) throws JSONException {
        JSONObject amount = new JSONObject();
        amount.put("currency", currency);
        amount.put("issuer", ISSUER);
        amount.put("value", value.stripTrailingZeros().toPlainString());
        return amount;
    }

    // ------------------------------------------------------------------ submit and follow

    private interface TxBuilder {
        /**
         * Receives the account's Sequence and returns the unsigned transaction.
         */
        JSONObject build(long sequence) throws JSONException;
    }

    private interface Outcome {
        /**
         * Called once, when the node accepts the blob; done follows later with the final result.
         */
        void submitted(String hash, String engineResult);

        /**
         * hash is "" when nothing was submitted.
         */
        void done(int code, String message, String hash);
    }

    private interface Done {
        void done(int code, String message, String hash);
    }

    /**
     * account_info gives the account's next Sequence; the built transaction is signed, submitted
     * and then looked up until the node reports its result.
     */
    private void submit(final String privateKey, String account, final TxBuilder builder, final Outcome outcome) {
        // Asks for the account in the current ledger, whose data gives the Sequence for the new
        // transaction.
        JSONObject params = new JSONObject();
        try {
            params.put("account", account);
            params.put("ledger_index", "current");
        } catch (JSONException e) {
            outcome.done(-1, e.toString(), "");
            return;
        }
        chain("account_info", params, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                final String[] signed;
                try {
                    AccountInfoModel info = new Gson().fromJson(o.toString(), AccountInfoModel.class);
                    JSONObject tx = builder.build(info.getAccount_data().getSequence());
                    // The signed pair holds the blob at index 0 and the hash at index 1, in the
                    // order sendBlob takes them.
                    signed = ZXWalletManager.getInstance().signTransaction(privateKey, tx);
                } catch (Exception e) {
                    outcome.done(-1, e.toString(), "");
                    return;
                }
                sendBlob(signed[0], signed[1], outcome);
            }

            @Override
            public void onError(Throwable error) {
                outcome.done(-2, error.toString(), "");
            }

            @Override
            public void onHttpFail(int code, String error, String message) {
                // An actNotFound error gives code 3; any other node failure gives -2. Either way
                // nothing was submitted.
                outcome.done("actNotFound".equals(error) ? 3 : -2, error + " " + message, "");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void sendBlob(String blob, final String hash, final Outcome outcome) {
        JSONObject params = new JSONObject();
        try {
            params.put("tx_blob", blob);
        } catch (JSONException e) {
            outcome.done(-1, e.toString(), "");
            return;
        }
        chain("submit", params, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                JSONObject result = (JSONObject) o;
                String engineResult = result.optString("engine_result");
                // A tes-prefixed or terQUEUED engine result counts as accepted and starts polling.
                // Any other result ends at once with code 1 and the node's message.
                if (engineResult.startsWith("tes") || engineResult.equals("terQUEUED")) {
                    outcome.submitted(hash, engineResult);
                    poll(hash, POLL_TIMES, outcome);
                } else {
                    outcome.done(1, engineResult + " " + result.optString("engine_result_message"), hash);
                }
            }

            @Override
            public void onError(Throwable error) {
                // The blob may have reached the node, so the hash goes back for a later look-up.
                outcome.done(-2, error.toString(), hash);
            }

            @Override
            public void onHttpFail(int code, String error, String message) {
                // The node refused the submit request; the hash is still returned with code 1.
                outcome.done(1, error + " " + message, hash);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void poll(final String hash, final int left, final Outcome outcome) {
        JSONObject params = new JSONObject();
        try {
            params.put("transaction", hash);
            params.put("binary", false);
        } catch (JSONException e) {
            outcome.done(-1, e.toString(), hash);
            return;
        }
        chain("tx", params, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // No meta yet means the node has no final result, so this counts as one more try.
                JSONObject meta = ((JSONObject) o).optJSONObject("meta");
                if (meta == null) {
                    again();
                    return;
                }
                String result = meta.optString("TransactionResult");
                // Only tesSUCCESS gives 0; any other final result gives code 1 with the result
                // text.
                if (result.equals("tesSUCCESS")) {
                    outcome.done(0, "", hash);
                } else {
                    outcome.done(1, result, hash);
                }
            }

            @Override
            public void onError(Throwable error) {
                // A failed look-up is treated like one without a result and uses up a try.
                again();
            }

            @Override
            public void onHttpFail(int code, String error, String message) {
                again();
            }

            @Override
            public void onFinish() {
            }

            private void again() {
                // left counts down from POLL_TIMES, so with 30, the thirtieth look-up without meta
                // ends with code 4.
                if (left <= 1) {
                    outcome.done(4, "transaction not validated in time", hash);
                } else {
                    // The next look-up is a new request posted on the main handler after POLL_MS.
                    getHandler().postDelayed(() -> poll(hash, left - 1, outcome), POLL_MS);
                }
            }
        });
    }

    private void chain(String method, JSONObject params, HttpCallback callback) {
        // For example, ping with empty params sends {"method":"ping","params":[{}]}.
        JSONObject json = new JSONObject();
        try {
            json.put("method", method);
            json.put("params", new JSONArray().put(params));
        } catch (JSONException e) {
            // An error while building the body is reported through onError, as a failed request
            // would be, and nothing is sent.
            callback.onError(e);
            return;
        }
        if (userService == null) {
            userService = new UserServiceImpl();
        }
        userService.chainHttp(json, callback);
    }
}
