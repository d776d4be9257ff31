/*
 * Drives a payment screen opened with a WebPayResp: it checks the payer's balance, sends the coin
 * transfer through the HDTManage SDK, and then reports the transaction hash to the request's
 * notify URL. initView picks the first WalletConfig with status 0 as payer and calls getSdkFee,
 * which on success stores expectBean and chains to getBalance; btnOk depends on both results and
 * refetches whichever is missing. btnOk decrypts the stored key with the password and calls
 * transefer, and each SDK callback is re-posted to the HDTManage handler before it touches the
 * view. Transfer outcomes go to toSubmit, to a cached OrderHashModel, to a hash lookup in
 * checkHashIsConfirm or to the retry dialog. mRetryCount and mHashRetryCount are shared retry
 * counters, and every path resets them before starting a new sequence.
 */
package com.brilavia.wallet.home.ui.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.brilavia.library.base.http.callback.HttpCallback;
import com.brilavia.library.base.http.manager.RxHttpManager;
import com.brilavia.library.base.mvp.persenter.BasePresenter;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.ToastEvent;
import com.brilavia.wallet.event.WebEvent;
import com.brilavia.wallet.home.dialog.ConfirmDialog;
import com.brilavia.wallet.manager.Task;
import com.brilavia.wallet.manager.TaskManage;
import com.brilavia.wallet.manager.hdtsdk.ConnectCallBack;
import com.brilavia.wallet.manager.hdtsdk.ConnectObserver;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.db.OrderHashModel;
import com.brilavia.wallet.mvp.model.pay.WebPayResp;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.service.net.IOauthService;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.UiUtils;
import com.aldalio.global.R;
import com.prirovia.hdtsdk.api.HDTSdkApi;
import com.prirovia.hdtsdk.api.TransactionCallback;
import com.prirovia.hdtsdk.inner.AccountInfoModel;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import rx.schedulers.Schedulers;

public class WebPayPresenter extends BasePresenter<WebPayContract.IView> implements WebPayContract.IPresenter {

    /**
     * Limit on notify resubmissions: mRetryCount is incremented before the > test, so after the
     * first request fails, attempts 1, 2 and 3 resubmit and the fourth failure gives up, which
     * makes 4 requests in total.
     */
    private static final int MAX_RETRY = 3;
    /**
     * Payment request taken from the bundle; most methods dereference it without a check, so they
     * rely on initView having set it.
     */
    private WebPayResp mResp;
    private ConnectObserver mObserver;
    /**
     * Payer address, set from the default WalletConfig in initView or by onSelectWalletModel;
     * btnOk also uses it as the key to look up the encrypted private key.
     */
    private String mFromAddress;
    /**
     * Null until a wallet is selected or getBalance succeeds; btnOk refetches the balance while it
     * is null.
     */
    private BigDecimal mBalance;
    /**
     * True only after getBalance gets code 3; onSelectWalletModel and every getBalance result
     * clear it first.
     */
    private boolean isFreeze;
    /**
     * Set by btnOk just before transefer, which reads it again when it retries after an SDK
     * reconnect.
     */
    private String mPrivateKey;
    /**
     * Fee data from the SDK; btnOk refuses to pay and getBalance refuses to run until it is set.
     */
    private AccountInfoModel.AccountDataBean expectBean;
    private HDTManage mHDTManage = HDTManage.getInstance();
    //重试
    private int mRetryCount = 0;
    //查询hash是否存在的重试次数
    private int mHashRetryCount = 1;

    public WebPayPresenter(Activity activity, WebPayContract.IView iView) {
        super(activity, iView, true);
    }

    @Override
    public void initView() {
        super.initView();
        // With no bundle, nothing is loaded and only the wallet check at the end runs.
        if (mBundle != null) {
            mResp = (WebPayResp) mBundle.getSerializable("WebPayResp");
            if (mResp == null) {
                // Posted sticky so a subscriber that registers after this screen finishes still
                // receives the toast.
                EventBus.getDefault().postSticky(new ToastEvent(MethodUtils.getString(R.string.data_is_exception)));
                getView().finish();
                return;
            }
            // If no wallet has status 0, neither fee nor balance is fetched here, and btnOk later
            // triggers getSdkFee because expectBean is still null.
            WalletConfig model = LitePal.where("status = 0").findFirst(WalletConfig.class);
            getView().showWebPay(mResp, model);
            if (model != null) {
                // Must be assigned before getSdkFee, because the chained getBalance returns early
                // without an address.
                mFromAddress = model.getFromAddr();
                getSdkFee();
            }
        }
        UiUtils.haveWallet(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(" mObserver != null ? " + (mObserver != null));
        if (mObserver != null) {
            mHDTManage.detach(mObserver);
        }
    }

    /**
     * Takes the balance from the stored config instead of querying the SDK; BTD requests use the
     * BTD balance and every other currency uses the HDT balance.
     */
    @Override
    public void onSelectWalletModel(WalletConfig walletModel) {
        mFromAddress = walletModel.getFromAddr();
        if ("BTD".equalsIgnoreCase(mResp.getCurrency())) {
            mBalance = new BigDecimal(walletModel.getBalanceBtd());
        } else {
            mBalance = new BigDecimal(walletModel.getBalanceHdt());
        }
        isFreeze = false;
        // isFee 0 means the fee is paid on top, so the balance must cover amount plus fee; for
        // example, amount 10 with fee 0.5 and balance 10.2 gives 10.2 < 10.5, and the button is
        // disabled.
        if (mResp.getIsFee() == 0) {
            String fee = MethodUtils.getTransferFee(mResp.getAmount(), expectBean);
            //余额小于转账数量+手续费
            if (mBalance.compareTo(StringUtils.addBigDecimalFromStr(mResp.getAmount(), fee)) < 0) {
                getView().showToast(R.string.wallet_transfer_less);
                getView().getBtnOk().setEnabled(false);
            } else {
                getView().getBtnOk().setEnabled(true);
            }
        } else {
            //只判断余额
            if (mBalance.compareTo(StringUtils.addBigDecimalFromStr(mResp.getAmount(), "0")) < 0) {
                getView().showToast(R.string.wallet_transfer_less);
                getView().getBtnOk().setEnabled(false);
            } else {
                getView().getBtnOk().setEnabled(true);
            }
        }

        getView().resetAddres(walletModel);
    }


    /**
     * Notifies the payer's server of the hash. The URL is the notify URL with the hash appended
     * directly, and Retrofit is built for that URL's own host.
     */
    private void toSubmit(String hash) {
        MethodUtils.logString("webpay===提交到服务器" + hash);
        String url = mResp.getPayNotifyUrl() + hash;
        String fHost = StringUtils.getHost(url);
        LogUtils.d("url: " + url + ", host: " + fHost);
        RxHttpManager.getInstance().startHttp(mView.getNameTag(), RxHttpManager.getInstance()
                        .getRetrofit(fHost)
                        .create(IOauthService.class)
                        .getWebPay(url)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()),
                new HttpCallback<NullResp>() {
                    @Override
                    public void onSuccess(NullResp nullResp) {
                        MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.pay_success));
                        if (!TextUtils.isEmpty(mResp.getPayNotifyPath()))
                            EventBus.getDefault().postSticky(new WebEvent(mResp.getPayNotifyPath()));
                        deleteCacheByOrderId(mResp.getOrderId());
                        PDialogUtil.stopProgress();
                        getView().finish();

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Waits one second on the IO thread, then counts the failure on the UI
                        // thread; onHttpFail shares the same counter, so network and HTTP failures
                        // together use up one budget.
                        if (!canUsePresenter()) return;
                        TaskManage.doTask(new Task<String>("") {
                            @Override
                            public void ioThread() {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void uiThread() {
                                mRetryCount++;
                                if (mRetryCount > MAX_RETRY) {
                                    LogUtils.d("网络异常，重试仍失败，退出！" + mRetryCount);
                                    // Hands the hash to the view so the user can retry the
                                    // notification through retrySubmit without sending the
                                    // transfer again.
                                    getView().showSubmitError(hash);
                                    PDialogUtil.stopProgress();
                                    MethodUtils.logString("webpay===提交到服务器失败" + hash);
                                    MethodUtils.uploadLogStr("webpay", "WebPayPresenter");
                                } else {
                                    LogUtils.d("网络异常，正在重试解锁合约！" + mRetryCount);
                                    toSubmit(hash);
                                }
                            }
                        });
                    }

                    @Override
                    public void onHttpFail(int state, String msg, String res) {
                        // Same delayed retry as onError, but for a reply the HTTP layer reports as
                        // failed.
                        if (!canUsePresenter()) return;
                        TaskManage.doTask(new Task<String>("") {
                            @Override
                            public void ioThread() {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void uiThread() {
                                mRetryCount++;
                                if (mRetryCount > MAX_RETRY) {
                                    LogUtils.d("异常，重试仍失败，退出！" + mRetryCount);
                                    getView().showSubmitError(hash);
                                    PDialogUtil.stopProgress();
                                    MethodUtils.logString("webpay===提交到服务器失败" + hash);
                                    MethodUtils.uploadLogStr("webpay", "WebPayPresenter");
                                } else {
                                    LogUtils.d("异常，正在重试！" + mRetryCount);
                                    toSubmit(hash);
                                }
                            }
                        });
                    }
                });

    }

    @Override
    public void btnOk(String psw) {
        // The guards run in order and each one returns after a toast; the missing-fee and
        // missing-balance guards also start a refetch, so a second tap can succeed.
        if (expectBean == null) {
            getView().showToast(R.string.string_get_fee_fail);
            getSdkFee();
            return;
        }
        if (TextUtils.isEmpty(mFromAddress)) {
            getView().showToast(R.string.wallet_transfer_addr_toast);
            return;
        }
        if (isFreeze) {
            getView().showToast(R.string.wallet_select_isfreeze);
            return;
        }
        if (mBalance == null) {
            getView().showToast(R.string.wallet_detail_balance_failed);
            getBalance();
            return;
        }
        //余额验证
        if (mResp.getIsFee() == 1) {
            //只判断余额
            if (mBalance.compareTo(StringUtils.addBigDecimalFromStr(mResp.getAmount(), "0")) < 0) {
                getView().showToast(R.string.wallet_transfer_less);
                return;
            }
        } else {
            String fee = MethodUtils.getTransferFee(mResp.getAmount(), expectBean);
            if (mBalance.compareTo(StringUtils.addBigDecimalFromStr(mResp.getAmount(), fee)) < 0) {
                getView().showToast(R.string.wallet_transfer_less);
                return;
            }
        }

        // The button is disabled and progress is shown before the key lookup, and each early
        // return below undoes both.
        getView().getBtnOk().setEnabled(false);
        PDialogUtil.startProgress(mActivity);

        // Looks the wallet up again by address to get its encrypted key and its encoding version.
        WalletConfig walletModel = LitePal.where("fromAddr = ?", mFromAddress).findFirst(WalletConfig.class);
        if (walletModel == null) {
            getView().showToast(R.string.string_account_loss);
            PDialogUtil.stopProgress();
            getView().getBtnOk().setEnabled(true);
            return;
        }
        // An empty result means the password did not decrypt the key.
        mPrivateKey = StringUtils.deCodePrivateNoLimit(walletModel.getPrivateKey(), psw, walletModel.getEncodeVersion());
        if (TextUtils.isEmpty(mPrivateKey)) {
            getView().showToast(R.string.wallet_toast_error);
            PDialogUtil.stopProgress();
            getView().getBtnOk().setEnabled(true);
            return;
        }
        transefer();
    }

    @Override
    public WebPayResp getWebPayResp() {
        return mResp;
    }

    /**
     * Recomputed on every call from the current expectBean, so it follows a refreshed fee.
     */
    @Override
    public String getFee() {
        //手续费
        return MethodUtils.getTransferFee(mResp.getAmount(), expectBean);
    }

    @Override
    public String getFromAddress() {
        return mFromAddress;
    }

    @Override
    public void retrySubmit(String hash) {
        PDialogUtil.startProgress(mActivity);
        mRetryCount=0;
        toSubmit(hash);
    }

    private void transefer() {
        // With isFee 1, the amount sent is amount minus fee, so amount 10 with fee 0.5 sends 9.5;
        // otherwise the full amount is sent and the fee is paid on top.
        if (mHDTManage.isConnected()) {
            String fee = MethodUtils.getTransferFee(mResp.getAmount(), expectBean);
            String showAmount = mResp.getAmount();
            mHDTManage.transferCurrency("BTD".equalsIgnoreCase(mResp.getCurrency()) ? HDTSdkApi.CoinType.BTD : HDTSdkApi.CoinType.HDT, mPrivateKey, mResp.getAddress(), mResp.getIsFee() == 1 ? StringUtils.subtractWallet(showAmount, fee, true) : showAmount, mResp.getPayRemark(), mResp.getPayRemarkType(), (code, message, transferInfo) -> {
                // The SDK calls back off the main thread, so the result is re-posted to the
                // handler before any view or database work.
                if (!canUsePresenter()) return;
                LogUtils.i("code: " + code + ", message:" + message + ",transferInfo: " + (transferInfo == null ? "" : transferInfo.toString()));
                HDTManage.getHandler().post(() -> {
                    switch (code) {
                        case 0:
                            if (transferInfo != null) {
                                // A new transfer starts a new notify sequence, so earlier notify
                                // failures must not count against it.
                                mRetryCount = 0;
                                MethodUtils.logString("webpay===转账回调成功，发起提交接口" + transferInfo.getTxId());
                                toSubmit(transferInfo.getTxId());
                            }
                            break;
                        case 2:
                            if (transferInfo == null) {
                                break;
                            }
                            // Deleting first keeps at most one cached hash record per order from
                            // this path; the stored notify URL and type 0 keep what is needed to
                            // send the notification later.
                            deleteCacheByOrderId(mResp.getOrderId());
                            OrderHashModel orderHashModel = new OrderHashModel();
                            orderHashModel.setOrderId(mResp.getOrderId());
                            orderHashModel.setHash(transferInfo.getTxId());
                            orderHashModel.setType(0);
                            orderHashModel.setNotiUrl(mResp.getPayNotifyUrl());
                            orderHashModel.setPayReqCode("");
                            orderHashModel.save();
                            break;
                        case 1:
                        case 3:
                        case 4:
                        default:
                            // A failure code that still carries a hash may mean the transaction
                            // reached the chain, so it is looked up before the user is told the
                            // payment failed.
                            if (transferInfo != null && !StringUtils.isEmptyOrNull(transferInfo.getTxId())) {
                                MethodUtils.logString("webpay===返回失败，检查hash是否存在交易" + transferInfo.getTxId());
                                // Starting at 1 allows three lookups: failures move the count to 2
                                // and then 3, and both retry; the third failure makes it 4 and
                                // stops.
                                mHashRetryCount = 1;
                                checkHashIsConfirm(transferInfo.getTxId());
                            } else {
                                if (getWebPayResp().getTransferType() == 1) {
                                    getTransferList();
                                } else {
                                    MethodUtils.logString("webpay===返回失败，没有拿到hash");
                                    MethodUtils.uploadLogStr("webpay", "WebPayPresenter");
                                    showRetry();
                                }
                            }
                            break;
                    }
                });
            });
        } else {
            // When not connected, the SDK connects first; on success the progress is shown again
            // and the transfer is retried with the same decrypted key, and otherwise the retry
            // dialog is shown.
            mHDTManage.setSdkConnectedWithBlock(mActivity, false, new ConnectCallBack() {
                @Override
                public void hasConnect(boolean isConnected) {
                    if (isConnected) {
                        PDialogUtil.startProgress(mActivity);
                        transefer();
                    } else {
                        showRetry();
                    }
                }
            });
        }

    }

    /**
     * 通过orderId删除缓存表的数据
     */
    private void deleteCacheByOrderId(String orderId) {
        // Exceptions are ignored so that clearing the cache never interrupts the success or
        // caching flow that calls it.
        try {
            LitePal.deleteAll(OrderHashModel.class, "orderId = ?", orderId);
        } catch (Exception e) {

        }
    }

    /**
     * A true result means the transaction exists, and the hash is then submitted as though the
     * transfer had succeeded; code -1 means it was not found, and any other code is treated as a
     * connection problem and retried after 5 seconds.
     */
    private void checkHashIsConfirm(final String hash) {
        mHDTManage.getTransactionByHash(hash, new TransactionCallback() {
            @Override
            public void transaction(int code, String message, Boolean result) {
                if (!canUsePresenter()) return;
                HDTManage.getHandler().post(() -> {
                if (result) {
                    // Both counters are reset: the notify sequence starts fresh, and a later
                    // transfer failure sets the hash counter again.
                    mRetryCount = 0;
                    mHashRetryCount = 0;
                    MethodUtils.logString("webpay===转账失败，查询hash" + hash + "--存在交易");
                    toSubmit(hash);
                } else {
                    if (code == -1) {
                        MethodUtils.logString("webpay===转账失败，查询hash" + hash + "--不存在交易");
                        MethodUtils.uploadLogStr("webpay", "WebPayPresenter");
                        showRetry();
                    } else {
                        mHashRetryCount++;
                        if (mHashRetryCount > 3) {
                            MethodUtils.logString("webpay===转账失败，查询hash重试三次" + hash + "--连接不上");
                            MethodUtils.uploadLogStr("webpay", "WebPayPresenter");
                            showRetry();
                        } else {
                            MethodUtils.logString("webpay===转账失败，查询hash连接不上，重试" + hash);
                            TaskManage.doTask(new Task<String>("") {
                                @Override
                                public void ioThread() {
                                    try {
                                        Thread.sleep(5000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void uiThread() {
                                    checkHashIsConfirm(hash);
                                }
                            });

                        }

                    }
                }
                });
            }
        });
    }

    private void getTransferList() {

    }


    private void showRetry() {
        // The button is re-enabled only while the view is alive, so the user can pay again after
        // closing the failure dialog.
        PDialogUtil.stopProgress();
        if (canUsePresenter()) getView().getBtnOk().setEnabled(true);
        new ConfirmDialog(mActivity, null, MethodUtils.getString(R.string.pay_is_fail), null, false).show();
    }

    /**
     * Fetches the on-chain balance of the current payer for the request's currency and then
     * applies the same enable rule as onSelectWalletModel.
     */
    private void getBalance() {
        //判断自身是否已经注销
        if (!canUsePresenter()) return;
        if (TextUtils.isEmpty(mFromAddress) || mResp == null || expectBean == null) {
            getView().showToast(R.string.data_is_exception);
            return ;
        }
        mHDTManage.getIssueCurrencyBalance("BTD".equalsIgnoreCase(mResp.getCurrency()) ? HDTSdkApi.CoinType.BTD : HDTSdkApi.CoinType.HDT, mFromAddress, (code, message, balance) -> {
            if (!canUsePresenter()) return;
            LogUtils.i("code: " + code + ", message: " + message + ", balance: " + balance);
            HDTManage.getHandler().post(() -> {
                isFreeze = false;
                // Code 3 still returns a balance but marks the account as frozen, so the button
                // stays disabled even when the funds are enough.
                if (code == 0 || code == 3) {
                    if (code == 3) {
                        getView().showToast(R.string.wallet_select_isfreeze);
                        isFreeze = true;
                    }
                    mBalance = new BigDecimal(balance);
                    if (mResp.getIsFee() == 0) {
                        String fee = MethodUtils.getTransferFee(mResp.getAmount(), expectBean);
                        //余额小于转账数量+手续费
                        if (mBalance.compareTo(StringUtils.addBigDecimalFromStr(mResp.getAmount(), fee)) < 0) {
                            getView().showToast(R.string.wallet_transfer_less);
                            getView().getBtnOk().setEnabled(false);
                        } else {
                            getView().getBtnOk().setEnabled(!isFreeze);
                        }
                    } else {
                        //只判断余额
                        if (mBalance.compareTo(StringUtils.addBigDecimalFromStr(mResp.getAmount(), "0")) < 0) {
                            getView().showToast(R.string.wallet_transfer_less);
                            getView().getBtnOk().setEnabled(false);
                        } else {
                            getView().getBtnOk().setEnabled(!isFreeze);
                        }
                    }

                } else {
                    getView().showToast(R.string.wallet_detail_balance_failed);
                }
                // The progress is closed only if it is showing, because this also runs from
                // initView, where none was started.
                if (PDialogUtil.isShowing()) PDialogUtil.stopProgress();
            });
        });
    }

    /**
     * A successful fee fetch chains straight to getBalance, because the balance rule needs the
     * fee; a failure stops any progress so that btnOk can be tried again.
     */
    private void getSdkFee() {
        mHDTManage.getTransferFee((code, message, transferFee) -> {
            if (!canUsePresenter()) return;
            LogUtils.i("code: " + code + ", message: " + message + ", transferFee: " + String.valueOf(transferFee));
            HDTManage.getHandler().post(() -> {
                if (code == 0) {
                    expectBean = transferFee;
                    //获取到费用后，获取余额
                    getBalance();
                } else {
                    getView().showToast(R.string.string_get_fee_fail);
                    PDialogUtil.stopProgress();
                }
            });

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object myEvent) {
    }


}
