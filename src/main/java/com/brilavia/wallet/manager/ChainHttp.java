/*
 * Wraps the ledger server's JSON-RPC methods account_tx, account_lines, account_info, tx and sign
 * behind a lazily created singleton. Each public method builds a body shaped like {"method": name,
 * "params": [ {...} ]} and hands it to the shared UserServiceImpl through chainHttp. It then turns
 * the asynchronous HttpCallback outcome into integer status codes on an SDK callback or, for
 * getChainTx, a sticky EventBus WalletEvent. Both history methods share parseTransferRecord, which
 * flattens account_tx output into CurrencyTxDetail rows and produces a marker string that callers
 * pass back in to get the next page. accountInfo also stores the fetched account data on
 * ZXWalletManager, so later readers of accountDataBean see the latest fetched values.
 */
package com.brilavia.wallet.manager;

import android.os.Handler;

import com.brilavia.library.base.http.callback.HttpCallback;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.model.WalletEvent;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.WorkApp;
import com.google.gson.Gson;
import com.prirovia.base.core.coretypes.RippleDate;
import com.prirovia.hdtsdk.api.AccountTransactionCallback;
import com.prirovia.hdtsdk.api.BalanceInfoCallback;
import com.prirovia.hdtsdk.api.BalanceListInfo;
import com.prirovia.hdtsdk.api.BalanceListInfoCallback;
import com.prirovia.hdtsdk.api.CurrencyTxDetail;
import com.prirovia.hdtsdk.api.CurrencyTxDetails;
import com.prirovia.hdtsdk.api.CurrencyTxsInfoCallback;
import com.prirovia.hdtsdk.api.HDTSdkApi;
import com.prirovia.hdtsdk.api.TransactionCallback;
import com.prirovia.hdtsdk.api.TransactionDetailCallback;
import com.prirovia.hdtsdk.api.TransferFeeCallback;
import com.prirovia.hdtsdk.inner.AccountInfoModel;
import com.prirovia.hdtsdk.inner.AccountLineModel;
import com.prirovia.hdtsdk.inner.ZXWalletManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Apart from userService, the methods keep no shared state. Each request's outcome reaches the
 * caller only through the callback passed in, or through the event posted by getChainTx.
 */
public class ChainHttp {
    /**
     * Shared by every request method. chainHttp sends the JSON body and later invokes one of the
     * HttpCallback methods.
     */
    UserServiceImpl userService;
    /**
     * Private, so the only instance is the one built in Single.
     */
    private ChainHttp() {
        userService=new UserServiceImpl();
    }
    /**
     * The holder class Single is initialised on the first call. The service is therefore created
     * lazily, and the JVM's class-initialisation locking makes that creation happen once even with
     * concurrent first callers.
     */
    public static ChainHttp getInstance() {
        return ChainHttp.Single.sInstance;
    }

    private static class Single {
        /**
         * Built when Single is initialised, which happens on the first getInstance call.
         */
        private static final ChainHttp sInstance = new ChainHttp();
        private static final Handler handler = new Handler();

    }


    /**
     * Fetches one page of account history for addr and reports it as a sticky WalletEvent instead
     * of through a callback. marker is the string from a previous page's event, where an empty
     * string asks for the first page, and limite is sent as the page limit. The binary, forward
     * and ledger_index bounds are fixed values passed straight to the server.
     */
    public void getChainTx(String addr,String marker,int limite){
        JSONObject json = new JSONObject();
        try{
            json.put("method", "account_tx");
            JSONArray array=new JSONArray();
            JSONObject  account=new JSONObject();
            account.put("account",addr);
            account.put("binary",false);
            account.put("forward",false);
            account.put("ledger_index_max",-1);
            account.put("ledger_index_min",-1);
            account.put("limit",limite);

            // The marker must be the JSON text of an object, as produced by parseTransferRecord. A
            // null or malformed marker throws here and the empty catch swallows it. Because
            // array.put and the params put come after this point, the request is then sent with
            // only its method name.
            if(marker.length()!=0) {
                JSONObject markerObj = new JSONObject(marker);
                account.put("marker",markerObj);
            }
            array.put(account);
            json.put("params",array);
        }catch (Exception ex){
        }

        // Every callback arrives asynchronously, so this method returns before any of them runs.
        userService.chainHttp(json, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // The cast assumes chainHttp delivers a JSONObject and throws ClassCastException
                // for anything else.
                JSONObject data=(JSONObject)o;
                CurrencyTxDetails tx=parseTransferRecord(addr,data);
                WalletEvent event=new WalletEvent();
                // Every outcome of this request carries what 4 and sdkState 105. code is 0 for a
                // parsed page and 1 when parseTransferRecord returned null, for example when the
                // result had no transactions array.
                event.what=4;
                event.sdkState=105;
                if(tx!=null){
                    event.code=0;
                }else{
                    event.code=1;
                }

                if(tx!=null){
                    event.details=tx;
                }
                // An empty marker means parseTransferRecord found no marker object. Passing it
                // back into getChainTx as-is requests the first page again.
                if(tx!=null&&tx.getMarker()!=null){
                    event.marker=tx.getMarker();
                }
                LogUtils.i("currencyTxsInfo i: 0");
                // postSticky keeps this as the latest sticky WalletEvent, replacing any earlier
                // sticky event of that class. A subscriber that registers after the response still
                // receives it.
                EventBus.getDefault().postSticky(event);
            }

            @Override
            public void onError(Throwable throwable) {
                System.out.println("");
                WalletEvent event=new WalletEvent();
                event.what=4;
                event.sdkState=105;
                event.code=1;
                LogUtils.i("currencyTxsInfo i: 1");
                EventBus.getDefault().postSticky(event);
            }
            @Override
            public void onHttpFail(int code, String data, String info) {
                System.out.println("");
                WalletEvent event=new WalletEvent();
                event.what=4;
                event.sdkState=105;
                event.code=code;
                LogUtils.i("currencyTxsInfo i: 1");
                EventBus.getDefault().postSticky(event);
            }

            // Only prints here. Every result is delivered from onSuccess, onError or onHttpFail.
            @Override
            public void onFinish() {
                System.out.println("");

            }
        });
    }

    /**
     * Sends the same request as getChainTx but gives the page straight to callback and posts no
     * event. Status 1 is sent for a response, where tx is null if parsing failed, and also for an
     * HTTP failure with null details. Status 2 is sent only from onError. Callers must therefore
     * check the details for null instead of relying on the status.
     */
    public void getChainTxByRemark(String addr,String marker,int limite, CurrencyTxsInfoCallback callback){
        JSONObject json = new JSONObject();
        try{
            json.put("method", "account_tx");
            JSONArray array=new JSONArray();
            JSONObject  account=new JSONObject();
            account.put("account",addr);
            account.put("binary",false);
            account.put("forward",false);
            account.put("ledger_index_max",-1);
            account.put("ledger_index_min",-1);
            account.put("limit",limite);

            // Same marker rule as getChainTx: a null or malformed marker leaves the body without
            // params.
            if(marker.length()!=0) {
                JSONObject markerObj = new JSONObject(marker);
                account.put("marker",markerObj);
            }
            array.put(account);
            json.put("params",array);
        }catch (Exception ex){
        }

        userService.chainHttp(json, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                JSONObject data=(JSONObject)o;
                CurrencyTxDetails tx=parseTransferRecord(addr,data);
                callback.currencyTxsInfo(1,"", tx);
            }

            @Override
            public void onError(Throwable throwable) {
                // 2 from onError versus 1 from onHttpFail is the only way a caller can tell these
                // two failure paths apart.
                callback.currencyTxsInfo(2,"", null);
            }
            @Override
            public void onHttpFail(int code, String data, String info) {
                callback.currencyTxsInfo(1,"", null);
            }

            @Override
            public void onFinish() {
                System.out.println("");

            }
        });
    }


    /**
     * Converts an account_tx result into CurrencyTxDetails, keeping only Payment entries in HDT or
     * BTD and Contract entries. Any other TransactionType, including a missing one (read as an
     * empty string), is dropped. It returns null when the result has no transactions array, or
     * when an exception escapes the per-entry code. A non-object entry in the array is one
     * example, since its isNull call throws, so one bad record voids the whole page.
     */
    private CurrencyTxDetails parseTransferRecord(String walletAddr, JSONObject data) {
        try {
            CurrencyTxDetails txDetails = new CurrencyTxDetails();

            // The marker is kept as the object's JSON text so getChainTx can rebuild it with new
            // JSONObject. An absent, null or non-object marker becomes an empty string, which
            // getChainTx treats as no marker.
            if(data.isNull("marker")){
                txDetails.setMarker("");
            } else {
                JSONObject jsonMarker = data.optJSONObject("marker");
                if(jsonMarker == null){
                    txDetails.setMarker("");
                }else{
                    txDetails.setMarker(jsonMarker.toString());
                }
            }

            ArrayList<CurrencyTxDetail> txDetailList = new ArrayList<>();
            JSONArray records = data.optJSONArray("transactions");

            // Returning null here also drops the marker computed above.
            if( records == null ){
                return null;
            }

            for (int i = 0; i < records.length(); i++) {
                // result stays 0 unless meta.TransactionResult is exactly tesSUCCESS. A failed
                // transaction is still listed, just with result 0.
                int result = 0;
                JSONObject jsonRecord = records.optJSONObject(i);

                if(!jsonRecord.isNull("meta")){
                    JSONObject jsonObject = jsonRecord.optJSONObject("meta");
                    if(jsonObject.optString("TransactionResult").equals("tesSUCCESS")){
                        result = 1;
                    }
                }

                if(!jsonRecord.isNull("tx")){
                    JSONObject record = jsonRecord.optJSONObject("tx");
                    String txType = record.optString("TransactionType");
                    boolean isPayment = txType.equals("Payment");
                    if(isPayment) {
                        JSONObject amount;
                        try {
                            // getJSONObject throws when Amount is a plain string instead of an
                            // object. Such entries end with amount null and are skipped.
                            amount = record.getJSONObject("Amount");
                        } catch (Exception e1) {
                            amount = null;
                        }

                        if(amount != null) {
                            String currencyCode = amount.optString("currency");
                            String val;
                            // Only the codes HDT and BTD are listed, compared case-sensitively.
                            // Payments in any other currency are skipped without notice.
                            if(currencyCode.equals("HDT")||currencyCode.equals("BTD")){
                                val = amount.optString("value");
                                String from = record.optString("Account");
                                String to = record.optString("Destination");
                                String txId = record.optString("hash");
                                // optLong gives 0 for a missing date, which RippleDate then
                                // converts as 0 seconds after its epoch.
                                RippleDate rippleDate = RippleDate.fromSecondsSinceRippleEpoch(record.optLong("date"));
                                JSONArray memos = record.optJSONArray("Memos");
                                CurrencyTxDetail txDetail = new CurrencyTxDetail();

                                // Only the first memo is read, and its hex MemoData is turned into
                                // text by hexStr2Str. Entries without memos leave memo unset. A
                                // first element that is not an object, or one without a Memo
                                // object, throws and voids the page.
                                if(memos != null && memos.length() > 0){
                                    JSONObject memoObj = memos.optJSONObject(0).optJSONObject("Memo");
                                    String hexStr = memoObj.optString("MemoData");
                                    txDetail.setMemo(com.prirovia.hdtsdk.inner.StringUtils.hexStr2Str(hexStr));
                                }

                                txDetail.setTxId(txId);
                                txDetail.setResult(result);
                                txDetail.setDate(rippleDate);

                                // Direction depends only on Destination: type 2 when it equals the
                                // queried wallet, otherwise 3. A payment the wallet sends to
                                // itself therefore counts as type 2.
                                if (to.equals(walletAddr)) {
                                    // 收款回调
                                    txDetail.setTxType(2);
                                } else {
                                    // 转账回调
                                    txDetail.setTxType(3);
                                }
                                txDetail.setFromAddr(from);
                                txDetail.setToAddr(to);
                                txDetail.setAmount(val);
                                txDetail.setCoinType(currencyCode);

                                // The fee is SendMax minus Amount: SendMax 10.5 and Amount 10 give
                                // 0.5, which decimalToString then formats. A SendMax that is not
                                // an object, or has no numeric value, throws and voids the whole
                                // page through the outer catch.
                                if(record.has("SendMax")) {
                                    String sendDax = record.optJSONObject("SendMax").optString("value");
                                    BigDecimal bigDecimal1 = new BigDecimal(sendDax);
                                    BigDecimal bigDecimal2 = new BigDecimal(val);
                                    txDetail.setTransferFee(com.brilavia.wallet.utils.StringUtils.decimalToString(bigDecimal1.subtract(bigDecimal2)));
                                } else {
                                    txDetail.setTransferFee("0");
                                }
                                txDetail.setContract(false);
                                txDetailList.add(txDetail);
                            }
                        }
                    } else if(txType.equals("Contract")) {
                        // Contract entries are always recorded as type 3, from Account to
                        // ContractAddress, with result taken from meta as for payments and with no
                        // memo.
                        CurrencyTxDetail txDetail = new CurrencyTxDetail();
                        txDetail.setTxId(record.optString("hash"));
                        txDetail.setResult(result);
                        txDetail.setDate(RippleDate.fromSecondsSinceRippleEpoch(record.optLong("date")));
                        txDetail.setTxType(3);
                        String cycleAddr = record.optString("Account");
                        String conAddr = record.optString("ContractAddress");
                        String currencyType = "";
                        // Both amounts start at "0", so a contract with no usable RippleState node
                        // gets fee and amount derived from zero and an empty coin type.
                        String trustSendVal = "0";
                        String trustRecVal = "0";

                        // Sent and received amounts come from the RippleState balance changes of the affected nodes
                        try {
                            JSONObject meta = jsonRecord.optJSONObject("meta");
                            if (meta != null) {
                                JSONArray affectedNodes = meta.optJSONArray("AffectedNodes");
                                if (affectedNodes != null) {
                                    int length = affectedNodes.length();
                                    // Each RippleState node overwrites trustSendVal or trustRecVal
                                    // and currencyType, so with several matching nodes the last
                                    // one of each kind wins. A node without ModifiedNode is skipped.
                                    for (int j = 0; j < length; j++) {
                                        JSONObject oneNode = affectedNodes.optJSONObject(j);
                                        JSONObject modifiedNode = oneNode.optJSONObject("ModifiedNode");
                                        String ledgerEntryType = modifiedNode == null ? null : modifiedNode.optString("LedgerEntryType");
                                        if (ledgerEntryType != null) {
                                            if (ledgerEntryType.length() > 0 && ledgerEntryType.equals("RippleState")) {
                                                if (modifiedNode != null) {
                                                    JSONObject finalFields = modifiedNode.optJSONObject("FinalFields");
                                                    JSONObject previousFields = modifiedNode.optJSONObject("PreviousFields");

                                                    String thisVal = "0";
                                                    boolean isIssued = false;
                                                    // A trust line counts as the sending side when
                                                    // either limit's issuer equals the transaction's
                                                    // Account. Its balance change becomes trustSendVal,
                                                    // and the change of every other RippleState node
                                                    // becomes trustRecVal.
                                                    if (finalFields != null) {
                                                        JSONObject balance = finalFields.optJSONObject("Balance");
                                                        if (balance != null) {
                                                            thisVal = balance.optString("value");
                                                            currencyType = balance.optString("currency");
                                                        }

                                                        JSONObject lowLimit = finalFields.optJSONObject("LowLimit");
                                                        JSONObject highLimit = finalFields.optJSONObject("HighLimit");
                                                        if (lowLimit != null && lowLimit.optString("issuer").equals(cycleAddr)) {
                                                            isIssued = true;
                                                        }
                                                        if (highLimit != null && highLimit.optString("issuer").equals(cycleAddr)) {
                                                            isIssued = true;
                                                        }
                                                    }

                                                    // Without PreviousFields the previous balance is
                                                    // taken as 0, so the whole final balance counts as
                                                    // the change.
                                                    String previousVal = "0";
                                                    if (previousFields != null) {
                                                        JSONObject balance = previousFields.optJSONObject("Balance");
                                                        if (balance != null) {
                                                            previousVal = balance.optString("value");
                                                        }
                                                    }

                                                    // Both branches take the absolute difference, so the
                                                    // sign of the trust-line balance does not matter.
                                                    // For example, previous -50 and final -40 on the
                                                    // sending line give 10 sent.
                                                    if (isIssued) {
                                                        BigDecimal bigDecimal1 = new BigDecimal(previousVal);
                                                        BigDecimal bigDecimal2 = new BigDecimal(thisVal);
                                                        BigDecimal resultVal = bigDecimal1.subtract(bigDecimal2).abs();
                                                        trustSendVal = resultVal.toPlainString();
                                                    } else {
                                                        BigDecimal bigDecimal1 = new BigDecimal(thisVal);
                                                        BigDecimal bigDecimal2 = new BigDecimal(previousVal);
                                                        BigDecimal resultVal = bigDecimal1.subtract(bigDecimal2).abs();

                                                        trustRecVal = resultVal.toPlainString();
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e2) {
                            // A value that is not a number, such as the empty string optString
                            // returns for a missing value, lands here and ends the node loop.
                            // Amounts gathered before that point are kept, and the entry is still
                            // listed.
                            e2.printStackTrace();
                        }

                        // fee is sent minus received, and amount is the absolute value of sent
                        // minus the fee string parsed back. For example, sent 10.2 and received 10
                        // give fee 0.2 and amount 10.
                        String fee = com.brilavia.wallet.utils.StringUtils.decimalToString(new BigDecimal(trustSendVal)
                                .subtract(new BigDecimal(trustRecVal)));
                        txDetail.setTransferFee(fee);
                        txDetail.setFromAddr(cycleAddr);
                        txDetail.setToAddr(conAddr);
                        txDetail.setAmount(com.brilavia.wallet.utils.StringUtils.decimalToString(new BigDecimal(trustSendVal)
                                .subtract(new BigDecimal(fee)).abs()));
                        txDetail.setContract(true);
                        txDetail.setCoinType(currencyType);
                        txDetailList.add(txDetail);
                    }
                }
            }
            // The list is set even when empty. A page with no listable entries yields a non-null
            // result with an empty list, whereas a missing transactions array yields null.
            txDetails.setCurrencyTxDetailList(txDetailList);
            return txDetails;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 读取余额
     */
    public void getWalletBalanceByType(String type, String walletAddress, BalanceInfoCallback balanceInfoCallback) {
        // Looks up the balance of the single currency code type through account_lines. The
        // callback status is 0 when a line is found, 3 when found with freeze_peer set, and 2 when
        // the account has no line for type. It is 1 for actNotFound and -1 for onError or any
        // other HTTP failure. The balance string is "0" whenever no line was read.
        JSONObject json = new JSONObject();
        try {
            json.put("method", "account_lines");
            JSONArray array=new JSONArray();
            JSONObject account=new JSONObject();
            account.put("account",walletAddress);
            array.put(account);
            json.put("params",array);
        } catch (Exception e) {

        }

        userService.chainHttp(json, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                //账户存在并有余额
                System.out.println("");
                JSONObject data=(JSONObject)o;
                BalanceListInfo balanceListInfo = new BalanceListInfo();
                balanceListInfo.setBalanceHdt("0");
                balanceListInfo.setBalanceBtd("0");
                Gson gson=new Gson();
                // Gson maps the whole result onto AccountLineModel, and only its lines list is
                // used afterwards.
                AccountLineModel accountLineModel=gson.fromJson(data.toString(),AccountLineModel.class);
                List<AccountLineModel.LinesBean> linesBeans=accountLineModel.getLines();

                String balanceInfoStr = null;
                boolean isFreeze = false;

                // The break means only the first line whose currency equals type is used, and
                // later duplicates are ignored. The comparison is case-sensitive.
                for(AccountLineModel.LinesBean linesBean:linesBeans){
                    String currency=linesBean.getCurrency();
                    if(currency.equals(type)){
                        balanceInfoStr = linesBean.getBalance();
                        isFreeze = linesBean.isFreezePeer();
                        break;
                    }
                }

                if(balanceInfoStr == null) {
                    balanceInfoCallback.balanceInfo(2, "", "0");
                } else {
                    if(isFreeze) {
                        balanceInfoCallback.balanceInfo(3, "", balanceInfoStr);
                    } else {
                        balanceInfoCallback.balanceInfo(0, "", balanceInfoStr);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                System.out.println("");
                balanceInfoCallback.balanceInfo(-1,throwable.toString(),"0");
            }
            @Override
            public void onHttpFail(int code, String data, String info) {
                // "actNotFound".equals(data) also copes with null data. Any other failure reports
                // -1, with info as the message.
                System.out.println("");
                //账户不存在
                if("actNotFound".equals(data)){
                    balanceInfoCallback.balanceInfo(1,"","0");
                } else {
                    //发启链接失败
                    balanceInfoCallback.balanceInfo(-1,info,"0");
                }

            }

            @Override
            public void onFinish() {
            }
        });
    }



    /**
     * 读取账户的余额
     */
    public void getWalletBalance(String walletAddress, BalanceListInfoCallback balanceInfoCallback) {

        // Reads both HDT and BTD balances in one account_lines call. Status is 0 when both lines
        // exist and neither is frozen by the peer, and 3 when both exist and at least one is
        // frozen. It is 2 when fewer than two matching lines were seen. It is 1 for actNotFound,
        // 300 passed through unchanged, and -1 otherwise. Balances missing from the response stay
        // "0".
        JSONObject json = new JSONObject();
        try {
            json.put("method", "account_lines");
            JSONArray array=new JSONArray();
            JSONObject account=new JSONObject();
            account.put("account",walletAddress);
            array.put(account);
            json.put("params",array);

        } catch (Exception e) {
        }

        userService.chainHttp(json, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                //账户存在并有余额
                System.out.println("");
                JSONObject data=(JSONObject)o;
                BalanceListInfo balanceListInfo = new BalanceListInfo();
                balanceListInfo.setBalanceHdt("0");
                balanceListInfo.setBalanceBtd("0");
                Gson gson=new Gson();
                AccountLineModel accountLineModel=gson.fromJson(data.toString(),AccountLineModel.class);
                List<AccountLineModel.LinesBean> linesBeans=accountLineModel.getLines();
                boolean isFreeze = false;
                boolean isFull = false;
                boolean isBoth = false;
                // isFull marks the first HDT or BTD line and isBoth the second, after which the
                // loop stops. The flags do not record which currency matched, so two HDT lines
                // also set isBoth, with the second balance replacing the first.
                for(AccountLineModel.LinesBean linesBean:linesBeans){
                    String currency=linesBean.getCurrency();
                    String balance=linesBean.getBalance();

                    if(currency.equals("HDT")){
                        balanceListInfo.setBalanceHdt(balance);
                        balanceListInfo.setFreezePeerHdt(linesBean.isFreezePeer());

                        // isFreeze is true when either of the two lines is frozen by the peer.
                        // The per-currency flags are stored separately in balanceListInfo.
                        isFreeze = isFreeze || linesBean.isFreezePeer();
                        if(isFull) {
                           isBoth = true;
                           break;
                       }
                        isFull = true;
                    } else if(currency.equals("BTD")){
                        balanceListInfo.setBalanceBtd(balance);
                        balanceListInfo.setFreezePeerBtd(linesBean.isFreezePeer());

                        isFreeze = isFreeze || linesBean.isFreezePeer();
                        if(isFull) {
                            isBoth = true;
                            break;
                        }
                        isFull = true;
                    }
                }

                // The status is 2 unless both an HDT and a BTD line were found.
                if(!isBoth) {
                    balanceInfoCallback.balanceInfo(2, "", balanceListInfo);
                } else {

                    if(isFreeze) {
                        balanceInfoCallback.balanceInfo(3, "", balanceListInfo);
                    } else {
                        balanceInfoCallback.balanceInfo(0, "", balanceListInfo);
                    }

                }
            }

            @Override
            public void onError(Throwable throwable) {
                System.out.println("");
                // Error paths still hand over a BalanceListInfo with both balances "0", so this
                // method's callback never receives null.
                BalanceListInfo balanceListInfo = new BalanceListInfo();
                balanceListInfo.setBalanceHdt("0");
                balanceListInfo.setBalanceBtd("0");
                balanceInfoCallback.balanceInfo(-1,throwable.toString(),balanceListInfo);
            }
            @Override
            public void onHttpFail(int code, String data, String info) {
                System.out.println("");
                // actNotFound gives 1, code 300 is forwarded unchanged, and anything else gives
                // -1. On every branch the message is data, not info.
                BalanceListInfo balanceListInfo = new BalanceListInfo();
                balanceListInfo.setBalanceHdt("0");
                balanceListInfo.setBalanceBtd("0");
                //账户不存在
                if(data.equals("actNotFound")){
                    balanceInfoCallback.balanceInfo(1,data,balanceListInfo);
                }else if(code == 300 ){
                    balanceInfoCallback.balanceInfo(code,data,balanceListInfo);
                }else{
                    //发启链接失败
                    balanceInfoCallback.balanceInfo(-1,data,balanceListInfo);
                }

            }

            @Override
            public void onFinish() {
            }
        });
    }


    /**
     * Fetches account_info for one fixed account, with strict and queue set and ledger_index
     * current. On success the account data is stored in
     * ZXWalletManager.getInstance().accountDataBean and then passed to the callback with status 0.
     * onError and onHttpFail pass -1 with null and leave the stored bean unchanged.
     */
    public void accountInfo(TransferFeeCallback transferFeeCallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("method", "account_info");
            JSONArray array=new JSONArray();
            JSONObject account=new JSONObject();
            account.put("account","zJHhQ92GPEfnejJtLs5TRZR17sxaqDV8iT");
            account.put("strict",true);
            account.put("ledger_index","current");
            account.put("queue",true);
            array.put(account);
            json.put("params",array);
        } catch (Exception e) {
        }

        userService.chainHttp(json, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                System.out.println(o.toString());
                // The callback call at the end sits inside this try. If transferFeeInfo itself
                // throws, the catch calls it a second time with -1.
                try {
                    AccountInfoModel accountInfoModel = new Gson().fromJson(o.toString(), AccountInfoModel.class);

                    // The fee fields are read before the assignment below. A response without
                    // account_data therefore throws here, is reported as -1, and does not
                    // overwrite accountDataBean.
                    String transferFeeMin=accountInfoModel.getAccount_data().getTransferFeeMin();
                    String transferFeeMax=accountInfoModel.getAccount_data().getTransferFeeMax();
                    String transferRate=accountInfoModel.getAccount_data().getTransferRate();

                    ZXWalletManager.getInstance().accountDataBean=accountInfoModel.getAccount_data();

                    transferFeeCallback.transferFeeInfo(0,"",ZXWalletManager.getInstance().accountDataBean);
                }catch (Exception ex){
                    transferFeeCallback.transferFeeInfo(-1,ex.toString(),null);
                }

            }

            @Override
            public void onError(Throwable throwable) {
                System.out.println("");
                transferFeeCallback.transferFeeInfo(-1,throwable.toString(),null);
            }
            @Override
            public void onHttpFail(int code, String data, String info) {
                System.out.println("");
                transferFeeCallback.transferFeeInfo(-1,info,null);
            }

            @Override
            public void onFinish() {


            }
        });
    }


    /**
     * 通过交易hash获取交易状态
     */
    public void getTransactionByHash(String txHash, TransactionCallback transactionCallback) {
        // Reports whether a transaction was applied. It gives 0 with true only when
        // meta.TransactionResult is tesSUCCESS. It gives -1 with false for any other result, a
        // missing meta or an unparsable body. It gives -2 with false when getCurNetworkStatus
        // returns 0, and on onError or onHttpFail. The early return sits inside the null check, so
        // with a null callback the request is still sent.
        if (MethodUtils.getCurNetworkStatus(WorkApp.workApp) == 0) {
            if (transactionCallback != null) {
                transactionCallback.transaction(-2,
                        "getTransactionByHash fail,Called json is null,input param may be invalid!", false);
                return;
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("method", "tx");
            JSONArray array=new JSONArray();
            JSONObject account=new JSONObject();
            account.put("transaction",txHash);
            account.put("binary",false);
            array.put(account);
            json.put("params",array);
        } catch (Exception e) {
        }

        userService.chainHttp(json, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // The body is re-parsed from its string form, so a response that is not valid
                    // JSON ends in the catch with -1.
                    JSONObject result = new JSONObject(o.toString());
                    if(!result.isNull("meta")){
                        JSONObject jsonObject=result.optJSONObject("meta");
                        if(jsonObject != null) {
                            if(jsonObject.optString("TransactionResult").equals("tesSUCCESS")){
                                transactionCallback.transaction(0,"getTransactionByHash success", true);
                            } else {
                                transactionCallback.transaction(-1,
                                        "getTransactionByHash fail,Called json is null,input param may be invalid!", false);
                            }
                        } else {
                            transactionCallback.transaction(-1,
                                    "getTransactionByHash fail,Called json is null,input param may be invalid!", false);
                        }

                    } else {
                        transactionCallback.transaction(-1,
                                "getTransactionByHash fail,Called json is null,input param may be invalid!", false);
                    }

                } catch (Exception e) {
                    transactionCallback.transaction(-1,
                            "getTransactionByHash fail,Called json is null,input param may be invalid!", false);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                System.out.println("");
                transactionCallback.transaction(-2,
                        "getTransactionByHash fail,Called json is null,input param may be invalid!", false);
            }
            @Override
            public void onHttpFail(int code, String data, String info) {
                System.out.println("");
                transactionCallback.transaction(-2,
                        "getTransactionByHash fail,Called json is null,input param may be invalid!", false);
            }

            @Override
            public void onFinish() {
                System.out.println("");

            }
        });

    }


    /**
     * 通过交易hash获取交易详情
     */
    public void getTransactionDetailByHash(String txHash, TransactionDetailCallback transactionCallback) {
        // Returns one transaction as a CurrencyTxDetail with status 0, but only if it reached
        // tesSUCCESS and is an HDT or BTD Payment with an object Amount. Any other response gives
        // -1 with null. getCurNetworkStatus returning 0 and onError give -2. onHttpFail gives -1
        // here, whereas getTransactionByHash gives -2. The same early-return rule as
        // getTransactionByHash applies to a null callback.
        if (MethodUtils.getCurNetworkStatus(WorkApp.workApp) == 0) {
            if (transactionCallback != null) {
                transactionCallback.transaction(-2,
                        "getTransactionByHash fail,Called json is null,input param may be invalid!", null);
                return;
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("method", "tx");
            JSONArray array=new JSONArray();
            JSONObject account=new JSONObject();
            account.put("transaction",txHash);
            account.put("binary",false);
            array.put(account);
            json.put("params",array);
        } catch (Exception e) {
        }

        userService.chainHttp(json, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // Fields are read from the top level of the response, next to meta, while
                    // parseTransferRecord reads them from a nested tx object.
                    JSONObject result = new JSONObject(o.toString());
                    if(!result.isNull("meta")){
                        JSONObject jsonObject=result.optJSONObject("meta");
                        if(jsonObject != null && jsonObject.optString("TransactionResult").equals("tesSUCCESS")) {
                            if(result.optString("TransactionType").equals("Payment")){
                                JSONObject amount = null;
                                boolean hasNotAmount = false;
                                try {
                                    amount = result.getJSONObject("Amount");
                                } catch (Exception e) {
                                    hasNotAmount = true;
                                }

                                if (amount != null && !hasNotAmount) {
                                    String currency = amount.optString("currency");
                                    if (currency.equals("HDT") || currency.equals("BTD")) {
                                        String val = amount.optString("value");
                                        String from = result.optString("Account");
                                        String to = result.optString("Destination");
                                        String txId = result.optString("hash");
                                        RippleDate rippleDate = RippleDate.fromSecondsSinceRippleEpoch(result.optLong("date"));
                                        JSONArray memos = result.optJSONArray("Memos");


                                        CurrencyTxDetail txDetail = new CurrencyTxDetail();
                                        // result is set to 1 because the tesSUCCESS check has
                                        // already passed. txType is always 3, since no wallet
                                        // address is available here to tell received from sent.
                                        int txResult = 1;
                                        if (memos != null && memos.length() > 0) {
                                            JSONObject memoObj = memos.optJSONObject(0).optJSONObject("Memo");
                                            String hexStr = memoObj.optString("MemoData");
                                            txDetail.setMemo(com.prirovia.hdtsdk.inner.StringUtils.hexStr2Str(hexStr));
                                        }

                                        txDetail.setTxId(txId);
                                        txDetail.setResult(txResult);
                                        txDetail.setDate(rippleDate);
                                        txDetail.setTxType(3);
                                        txDetail.setFromAddr(from);
                                        txDetail.setToAddr(to);
                                        txDetail.setAmount(val);
                                        txDetail.setCoinType(currency);

                                        // Same fee rule as parseTransferRecord: SendMax minus
                                        // Amount, or "0" without SendMax. A non-numeric value
                                        // throws into the catch and reports -1.
                                        if (result.has("SendMax")) {
                                            String sendDax = result.optJSONObject("SendMax").optString("value");
                                            BigDecimal bigDecimal1 = new BigDecimal(sendDax);
                                            BigDecimal bigDecimal2 = new BigDecimal(val);
                                            txDetail.setTransferFee(com.brilavia.wallet.utils.StringUtils.decimalToString(bigDecimal1.subtract(bigDecimal2)));
                                        } else {
                                            txDetail.setTransferFee("0");
                                        }
                                        txDetail.setContract(false);
                                        transactionCallback.transaction(0,"", txDetail);
                                        // Stops the fallback -1 call below from running after a
                                        // success has been reported.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    transactionCallback.transaction(-1,
                            "getTransactionByHash fail,Called json is null,input param may be invalid!", null);

                } catch (Exception e) {
                    transactionCallback.transaction(-1,
                            "getTransactionByHash fail,Called json is null,input param may be invalid!", null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                System.out.println("");
                transactionCallback.transaction(-2,
                        "getTransactionByHash fail,Called json is null,input param may be invalid!", null);
            }
            @Override
            public void onHttpFail(int code, String data, String info) {
                System.out.println("");
                transactionCallback.transaction(-1,
                        "getTransactionByHash fail,Called json is null,input param may be invalid!", null);
            }

            @Override
            public void onFinish() {
                System.out.println("");

            }
        });

    }


    public void getSysCoinBalance(final String walletAddr, final BalanceInfoCallback balanceInfoCallback) {
        // Reads the account's balance through account_info and reports it minus 1000000 as a plain
        // string with status 0. For example, "1500000" becomes "500000", because toPlainString
        // stops the stripped value from printing as 5E+5. A balance below 1000000 gives a negative
        // string. onError, onHttpFail and any exception during parsing give -1 with "0".
        JSONObject json = new JSONObject();
        try {
            json.put("method", "account_info");
            JSONArray array=new JSONArray();
            JSONObject account=new JSONObject();
            account.put("account",walletAddr);
            array.put(account);
            json.put("params",array);
        } catch (Exception e) {
        }

        userService.chainHttp(json, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                //账户存在并有余额
                System.out.println("");
                try {
                    AccountInfoModel accountInfoModel = new Gson().fromJson(o.toString(), AccountInfoModel.class);
                    String valStr = accountInfoModel.getAccount_data().getBalance();
                    BigDecimal val = new BigDecimal(valStr).subtract(new BigDecimal(1000000)).stripTrailingZeros();
                    // The error field is read only after the balance has been parsed. An error
                    // body without a readable balance has already ended in the catch with -1. Any
                    // error other than actNotFound still reports the computed balance with 0.
                    JSONObject jsonObject = new JSONObject(o.toString());
                    String error = jsonObject.optString("error");
                    if(error != null && error.length() > 0) {
                        if(error.equals("actNotFound")) {
                            balanceInfoCallback.balanceInfo(1,"", "0");
                        } else {
                            balanceInfoCallback.balanceInfo(0,"", val.toPlainString());
                        }
                        return;
                    }

                    balanceInfoCallback.balanceInfo(0,"",val.toPlainString());
                } catch (Exception e) {
                    balanceInfoCallback.balanceInfo(-1,e.toString(),"0");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                System.out.println("");
                balanceInfoCallback.balanceInfo(-1,throwable.toString(),"0");
            }
            @Override
            public void onHttpFail(int code, String data, String info) {
                System.out.println("");
                balanceInfoCallback.balanceInfo(-1,info,"0");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Builds a sign request whose single param object sets offline to false and carries privateKey
     * as secret.
     */
    public void transferCurrency(HDTSdkApi.CoinType coinType, String privateKey, String toAddr,
                              String value, String extraData, String encryptStr, AccountTransactionCallback transactionCallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("method", "sign");
            JSONArray array=new JSONArray();
            JSONObject account=new JSONObject();

            account.put("offline",false);
            account.put("secret",privateKey);
            JSONObject txjsonObject=new JSONObject();
            array.put(account);
            json.put("params",array);
        } catch (Exception e) {
        }
    }



}
