/*
 * Shows a vote order that arrives as a serialized VotePayResp and checks that a wallet can cover
 * the amount plus fee. It then casts the vote through the HDT SDK and reports it to a server.
 * Loading runs initDatas, then getSdkFee, then getBalance, because the balance check needs the fee
 * stored in expectBean. Paying runs btnOk (password and key decryption), then toVote, then either
 * toSubmit directly or checkHash polling followed by toSubmit. SDK replies are posted to
 * HDTManage's handler before views change. The retry counters and the pay button's enabled state
 * are shared across these steps.
 */
package com.brilavia.wallet.home.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.library.base.http.callback.HttpCallback;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.WebEvent;
import com.brilavia.wallet.home.dialog.ConfirmDialog;
import com.brilavia.wallet.home.ui.wallet.SelectWalletActivity;
import com.brilavia.wallet.manager.Task;
import com.brilavia.wallet.manager.TaskManage;
import com.brilavia.wallet.manager.hdtsdk.ConnectCallBack;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.BaseReq;
import com.brilavia.wallet.mvp.model.pay.VotePayResp;
import com.brilavia.wallet.mvp.model.req.me.VoteSubmitReq;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.prirovia.hdtsdk.api.HDTSdkApi;
import com.prirovia.hdtsdk.api.TransactionCallback;
import com.prirovia.hdtsdk.api.VoteAddressCallback;
import com.prirovia.hdtsdk.inner.AccountInfoModel;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class WebVoteFragment extends BaseSupportFragment {
    @BindView(R.id.txt_title_pay) TextView txtTitlePay;
    @BindView(R.id.txt_amount) TextView txtAmount;
    @BindView(R.id.txt_unit) TextView txtUnit;
    @BindView(R.id.txt_business) TextView txtBusiness;
    @BindView(R.id.txt_order) TextView txtOrder;
    @BindView(R.id.txt_account) TextView txtAccount;
    @BindView(R.id.ll_select_wallet) LinearLayout llSelectWallet;
    @BindView(R.id.txt_btd_name) TextView txtBtdName;
    @BindView(R.id.txt_btd_address) TextView txtBtdAddress;
    @BindView(R.id.ll_no_wallet) LinearLayout llNoWallet;
    @BindView(R.id.btn_pay) Button btnPay;

    private VotePwdDialog mDialog;
    private VotePayResp votePayResp;
    /**
     * Fee parameters from the SDK. This is null until getSdkFee succeeds, and every
     * amount-plus-fee check depends on it.
     */
    private AccountInfoModel.AccountDataBean expectBean;
    private HDTManage mHDTManage = HDTManage.getInstance();
    /**
     * Request code for the wallet picker, matched again in onActivityResult.
     */
    private final int SELECT_WALLET = 1100;
    private String mFromAddress;
    private BigDecimal mBalance;
    /**
     * Set when the balance query reports code 3. While it is true the pay button stays disabled
     * and btnOk refuses to pay.
     */
    private boolean isFreeze;
    /**
     * Decrypted key, held from btnOk until the SDK vote call, including the reconnect path in
     * toVote.
     */
    private String mPrivateKey;
    /**
     * btnOk sets this to 1 for each payment, so with MAX_RETRY at 3 checkHash queries one hash at
     * most three times.
     */
    private int mHashRetryCount = 1;//查询hash的次数
    private static final int MAX_RETRY = 3;//失败重新请求的最大次数
    /**
     * Counts failed server reports. With MAX_RETRY at 3 the report is sent at most four times (the
     * first try plus three retries) before the failure dialog.
     */
    private int mRetryCount = 0;
    private UserServiceImpl userService = new UserServiceImpl();

    /**
     * The order is stored under the key "data", which initView reads back.
     */
    public static WebVoteFragment newInstance(VotePayResp votePay) {
        Bundle bundle = new Bundle();
        WebVoteFragment fragment = new WebVoteFragment();
        bundle.putSerializable("data", votePay);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_vote_pay;
    }

    @Override
    protected void initView() {
        setTitle(R.string.string_vote);

        // The order may be absent, so initDatas and onClick check it for null before use.
        votePayResp = (VotePayResp) mBundle.getSerializable("data");

        initDatas();
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // Takes the first stored wallet with status 0 and an address as the default payer. If
        // there is none, only a toast shows and no fee or balance is fetched.
        WalletConfig walletConfig = LitePal.where("status = 0 and fromAddr is not null").findFirst(WalletConfig.class);
        if (walletConfig == null){
            showToast(R.string.pay_no_wallet);
        }else {
            txtBtdAddress.setText(walletConfig.getFromAddr());
            txtBtdName.setText(walletConfig.getNickName());
            mFromAddress = walletConfig.getFromAddr();
            // Starts the fee-then-balance chain that finally enables or disables the pay button.
            getSdkFee();
        }
        if (votePayResp != null){
            txtTitlePay.setText(votePayResp.getSubject());
            txtBusiness.setText(votePayResp.getVoteCount()+"");
            txtOrder.setText(votePayResp.getDes());
            txtUnit.setText(votePayResp.getCurrency());
            txtAccount.setText(votePayResp.getVoteAddress());
            txtAmount.setText(votePayResp.getVoteAmout());
        }
    }

    @Override
    protected void initToolbar(View toolbar) {
        super.initToolbar(toolbar);
        setBack();
    }

    @OnClick({R.id.ll_select_wallet, R.id.btn_pay, R.id.ll_no_wallet})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_select_wallet://选择钱包
                // Both actions need the order; without it a click does nothing.
                if (votePayResp == null) return;
                Intent walletSelect = new Intent(mActivity, SelectWalletActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("coinType", 112);
                bundle.putBoolean("isPay", true);
                walletSelect.putExtras(bundle);
                startActivityForResult(walletSelect, SELECT_WALLET);
                break;
            case R.id.btn_pay:
                if (votePayResp == null) return;
                // The fee is shown in the password dialog, and the dialog's callback hands the
                // typed password to btnOk.
                String fees = MethodUtils.getTransferFee(votePayResp.getVoteAmout(), expectBean);

                mDialog = new VotePwdDialog(mActivity, votePayResp.getVoteAmout(), fees, mFromAddress, votePayResp.getVoteAddress(), votePayResp.getCurrency(),
                        pwd -> {
                                btnOk(pwd);

                });
                mDialog.show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Here the picked wallet's stored balance replaces the SDK query. The BTD or HDT balance
        // is chosen by the order's currency, ignoring case.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_WALLET) {
            WalletConfig walletConfig = (WalletConfig) data.getSerializableExtra("walletInfo");
            mFromAddress = walletConfig.getFromAddr();

            if ("BTD".equalsIgnoreCase(votePayResp.getCurrency())){
                mBalance = new BigDecimal(walletConfig.getBalanceBtd());
            } else {
                mBalance = new BigDecimal(walletConfig.getBalanceHdt());
            }

            // A newly picked wallet counts as not frozen, because no SDK query is made for it
            // here.
            isFreeze = false;

            String fees = MethodUtils.getTransferFee(votePayResp.getVoteAmout(), expectBean);
            // The required total is amount plus fee. For example, amount "10" and fee "0.01" give
            // 10.01, so a balance of 10 shows a toast and disables paying.
            BigDecimal add = StringUtils.addBigDecimalFromStr(votePayResp.getVoteAmout(), fees);
            if (mBalance.compareTo(add) < 0) {
                showToast(R.string.wallet_transfer_less);
                btnPay.setEnabled(false);
            } else {
                btnPay.setEnabled(true);
            }
            txtBtdAddress.setText(mFromAddress);
            txtBtdName.setText(walletConfig.getNickName());
        }
    }
    /**
     * 设置钱包地址
     * @param event
     */
    public void resetAddres(WalletConfig event){
        // Only the two labels change; mFromAddress and mBalance keep their values.
        txtBtdAddress.setText(event.getAddress());
        txtBtdName.setText(event.getNickName());
    }
    private void getSdkFee() {
        // The SDK replies off the UI thread, so the result is posted to HDTManage's handler first.
        // Success stores expectBean and chains to getBalance. Failure shows a toast and stops any
        // progress dialog.
        mHDTManage.getTransferFee((code, information, transferFee) -> {
            LogUtils.i("code: " + code + ", message: " + information + ", transferFee: " + transferFee);
            //转回到主线程
            HDTManage.getHandler().post(() -> {
                if (code == 0) {
                    expectBean = transferFee;
                    // 获取余额
                    getBalance();
                } else {
                    showToast(R.string.string_get_fee_fail);
                    PDialogUtil.stopProgress();
                }
            });
        });
    }
    /**
     * 从sdk 获取发币地址的余额
     */
    private void getBalance() {
        // An address, the order and the fee are all needed. If any is missing, a toast shows and
        // the pay button keeps its state.
        if (TextUtils.isEmpty(mFromAddress) || votePayResp == null || expectBean == null) {
            showToast(R.string.data_is_exception);
            return;
        }

        // The coin type follows the order's currency: "BTD" in any case selects BTD, and anything
        // else selects HDT.
        mHDTManage.getIssueCurrencyBalance("BTD".equalsIgnoreCase(votePayResp.getCurrency()) ? HDTSdkApi.CoinType.BTD : HDTSdkApi.CoinType.HDT, mFromAddress, (code, information, balance) -> {
            LogUtils.i("code: " + code + ", message: " + information + ", balance: " + balance);
            HDTManage.getHandler().post(() -> {
                // Cleared before each reply is read, so a frozen state from an earlier query does
                // not linger.
                isFreeze = false;
                //如果为0说明成功，为3为冻结，但是这时候balance还有值
                if (code == 0 || code == 3) {
                    if (code == 3){
                        showToast(R.string.wallet_select_isfreeze);
                        isFreeze = true;
                    }
                    mBalance = new BigDecimal(balance);
                    String fees = MethodUtils.getTransferFee(votePayResp.getVoteAmout(), expectBean);
                    BigDecimal add = StringUtils.addBigDecimalFromStr(votePayResp.getVoteAmout(), fees);
                    // With enough funds the button is enabled only for an unfrozen wallet, so code
                    // 3 always leaves it disabled.
                    if (mBalance.compareTo(add) < 0) {
                        showToast(R.string.wallet_transfer_less);
                        btnPay.setEnabled(false);
                    } else {
                        //如果是冻结不应该这样操作
                        btnPay.setEnabled(!isFreeze);
                    }
                } else {
                    showToast(R.string.wallet_detail_balance_failed);
                }
                // Progress is stopped only if it is showing, because this also runs on page load
                // without a dialog.
                if (PDialogUtil.isShowing()) {
                    PDialogUtil.stopProgress();
                }
            });
        });
    }
    /**
     * 输入密码之后点击确定  -- 调用sdk的转账接口
     * @param pwd  密码
     */
    public void btnOk(String pwd) {

        // Checks run in this order. A missing fee also starts a new fetch, so a later attempt can
        // pass.
        if (expectBean == null) {
            showToast(R.string.string_get_fee_fail);
            getSdkFee();
            return;
        }
        if (TextUtils.isEmpty(mFromAddress)) {
            showToast(R.string.wallet_transfer_addr_toast);
            return;
        }
        if (isFreeze) {
            showToast(R.string.wallet_select_isfreeze);
            return;
        }
        String fees = MethodUtils.getTransferFee(votePayResp.getVoteAmout(), expectBean);
        BigDecimal add = StringUtils.addBigDecimalFromStr(votePayResp.getVoteAmout(), fees);

        // The balance is re-checked with the same amount-plus-fee sum used for the button state.
        if (mBalance.compareTo(add) < 0) {
            showToast(R.string.wallet_transfer_less);
            return;
        }

        // From here the button is disabled and progress is shown. Each later failure path,
        // including showRetry, re-enables the button.
        btnPay.setEnabled(false);
        PDialogUtil.startProgress(mActivity);

        // The wallet is loaded again by address to get its encrypted key and encode version.
        WalletConfig walletConfig = LitePal.where("fromAddr = ?", mFromAddress).findFirst(WalletConfig.class);
        if (walletConfig == null) {
            showToast(R.string.string_account_loss);
            PDialogUtil.stopProgress();
            btnPay.setEnabled(true);
            return;
        }
        // Decrypts the stored key with the typed password. An empty result is treated as a
        // password error.
        mPrivateKey = StringUtils.deCodePrivateNoLimit(walletConfig.getPrivateKey(), pwd, walletConfig.getEncodeVersion());

        if (TextUtils.isEmpty(mPrivateKey)) {
            showToast(R.string.wallet_toast_error);
            PDialogUtil.stopProgress();
            btnPay.setEnabled(true);
            return;
        }
        // Both counters are reset so each payment gets its own retry budget.
        mRetryCount = 0;
        mHashRetryCount = 1;
        toVote();
    }

    private void toVote() {
        // When connected, votes with the order's address, index and count. When not, HDTManage is
        // asked to connect; on success the progress is restarted and this method calls itself
        // again, and on failure showRetry runs.
        if (mHDTManage.isConnected()) {
            mHDTManage.voteAddress(mPrivateKey, votePayResp.getVoteAddress(), votePayResp.getVoteIndex(), votePayResp.getVoteCount(), new VoteAddressCallback() {
                @Override
                public void voteCallBack(int code, String information, String transaction) {
                    //转回到主线程
                    HDTManage.getHandler().post(() -> {
                        // Code 0 goes straight to toSubmit. Other codes go to checkHash with the
                        // returned hash, so a transaction that reached the chain is still
                        // confirmed.
                        if (code == 0) {
                            //通知服务器
                            toSubmit();
                        } else {
                            checkHash(information, transaction);
                        }
                    });
                }
            });
        } else {
            mHDTManage.setSdkConnectedWithBlock(mActivity, false, new ConnectCallBack() {
                @Override
                public void hasConnect(boolean isConnect) {
                    if (isConnect) {
                        PDialogUtil.startProgress(mActivity);
                        toVote();
                    } else {
                        showRetry(MethodUtils.getString(R.string.vote_is_fail));
                    }
                }
            });
        }
    }

    private void checkHash(String message, String hash) {
        // With no hash there is nothing to look up, so the failure message shows at once.
        if (hash == null || hash.length() == 0) {
            showRetry(message);
            return;
        }
        mHDTManage.getTransactionByHash(hash, new TransactionCallback() {
            @Override
            public void transaction(int code, String resultMessage, Boolean transResult) {
                // A reply that arrives after the fragment is detached is dropped.
                if (!isAdded()) return;
                // A confirmed transaction goes to toSubmit just like a direct success.
                if (transResult) {
                    mRetryCount = 0;
                    mHashRetryCount = 0;
                    //通知服务器
                    toSubmit();
                } else {
                    // Code -1 ends polling at once without using the remaining retries.
                    if (code == -1) {
                        showRetry(message);
                        return;
                    }
                    // Trace: the count starts at 1; a failure makes it 2, then wait and query;
                    // another failure makes it 3, then wait and query; a third failure makes it 4,
                    // which exceeds 3, so the dialog shows. That is three queries with two
                    // 5-second waits.
                    mHashRetryCount++;
                    if (mHashRetryCount > MAX_RETRY) {
                        showRetry(message);
                    } else {
                        //延迟5秒,再重新查询txHash交易是否成功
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
                                checkHash(message, hash);
                            }
                        });
                    }
                }
            }
        });
    }

    private void showRetry(String info) {
        // Ends a failed attempt by stopping progress, re-enabling paying and showing the message.
        // Confirming closes the activity; cancelling keeps the page so the user can pay again.
        PDialogUtil.stopProgress();
        btnPay.setEnabled(true);
        new ConfirmDialog(mActivity, null, info,
                new DialogListener() {
                    @Override
                    public void confirm() {
                        activityFinish();
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();
    }

    protected BaseReq getBaseReq() {
        // Builds a request header holding the signed-in user's id, a request type and an app id.
        BaseReq base = new BaseReq();
        base.setUserId(WorkApp.getUserMe().getUserId());
        base.setReqType(5);
        base.setAppId("YOUR_APP_ID");
        return base;
    }
    /**
     * 转账成功后进行的提交到服务器记录
     */
    private void toSubmit() {
        // The report goes to the notify URL carried in the order.
        String callbackUrl = votePayResp.getPayNotifyUrl();

        LogUtils.d("url: "+ callbackUrl +", host: " + StringUtils.getHost(callbackUrl));

        VoteSubmitReq voteSubmitReq = new VoteSubmitReq();
        voteSubmitReq.setAddress(mFromAddress);
        voteSubmitReq.setVoteAddress(votePayResp.getVoteAddress());
        voteSubmitReq.setInvitationCode(votePayResp.getInvitationCode());

        // Reports the payer's address, the vote address and the invitation code. The vote is
        // already done, so failures retry only this report, not the vote.
        userService.submitVte(getNameTag(), voteSubmitReq, callbackUrl,new HttpCallback(){


            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Object result) {
                MethodUtils.showToast(mActivity,MethodUtils.getString(R.string.pay_success));
                if (!TextUtils.isEmpty(votePayResp.getPayNotifyPath())) {
                    // Posted as a sticky event, so a subscriber that registers after this point
                    // still receives the notify path.
                    EventBus.getDefault().postSticky(new WebEvent(votePayResp.getPayNotifyPath()));
                }
                PDialogUtil.stopProgress();

                // The page closes after a successful report.
                activityFinish();
            }

            @Override
            public void onError(Throwable t) {
                //接口请求异常，重新调用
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
                        // A hash confirmed in checkHash also resets this count to 0 before the
                        // first report.
                        mRetryCount++;
                        if (mRetryCount > MAX_RETRY) {
                            LogUtils.d("网络异常，重试仍失败，退出！" + mRetryCount);
                            showRetry(MethodUtils.getString(R.string.vote_is_fail));
                            PDialogUtil.stopProgress();
                        } else {
                            LogUtils.d("网络异常，正在重试解锁合约！" + mRetryCount);
                            toSubmit();
                        }
                    }
                });
            }

            @Override
            public void onHttpFail(int code, String type, String failureMsg) {
                //接口请求异常，重新调用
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
                            showRetry(MethodUtils.getString(R.string.vote_is_fail));
                            PDialogUtil.stopProgress();
                        } else {
                            LogUtils.d("异常，正在重试！" + mRetryCount);
                            toSubmit();
                        }
                    }
                });
            }
        });
    }
}
