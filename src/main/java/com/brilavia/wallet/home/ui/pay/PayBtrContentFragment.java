/*
 * Runs one crypto payment for an order: it reads payNo, coinType and an optional host from the
 * arguments, loads the order from a pay endpoint picked by coin type, and takes the first matching
 * wallet stored in LitePal. For coin types 112 and 113 the fee and balance come from HDTManage;
 * for 114 they come from TrcManage. Pressing pay checks that the balance covers amount plus fee,
 * then opens a bottom dialog that takes the password and decrypts the private key. The order is
 * then locked on the server, the transfer is sent, and the resulting hash is committed to the
 * order's notify URL with retries. State such as mResp, walletConfig, mBalance, expectBean and the
 * transfer and retry flags is shared across these asynchronous callbacks, and when the order has a
 * URL scheme a result intent is handed back to the calling activity.
 */
package com.brilavia.wallet.home.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.library.base.http.callback.HttpCallback;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.home.dialog.ConfirmDialog;
import com.brilavia.wallet.home.ui.wallet.SelectWalletActivity;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.manager.Task;
import com.brilavia.wallet.manager.TaskManage;
import com.brilavia.wallet.manager.hdtsdk.ConnectCallBack;
import com.brilavia.wallet.manager.hdtsdk.ConnectObserver;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.db.OrderHashModel;
import com.brilavia.wallet.mvp.model.pay.ThirdPayResp;
import com.brilavia.wallet.mvp.model.req.home.CommitPayReq;
import com.brilavia.wallet.mvp.model.req.home.GetPayInfoConfirmReq;
import com.brilavia.wallet.mvp.model.req.home.GetPayInfoReq;
import com.brilavia.wallet.mvp.model.req.home.GetPayReqConfirmReq;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.model.resp.home.GetPayInfoResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.mvp.view.main.MainFragment;
import com.brilavia.wallet.trc.TrcCallBack;
import com.brilavia.wallet.trc.TrcManage;
import com.brilavia.wallet.utils.KeyboardUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.TransferPDialogUtil;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.brilavia.wallet.widget.WebPayErrorDialog;
import com.aldalio.global.R;
import com.carlt.networklibs.NetType;
import com.carlt.networklibs.NetworkManager;
import com.carlt.networklibs.annotation.NetWork;
import com.prirovia.hdtsdk.api.HDTSdkApi;
import com.prirovia.hdtsdk.api.TransactionCallback;
import com.prirovia.hdtsdk.inner.AccountInfoModel;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 支付bitrice内容
 */
public class PayBtrContentFragment extends BaseSupportFragment {

    /**
     * Set only in commit's give-up branches, together with isRetry; onClick then commits this hash
     * again instead of starting a second transfer.
     */
    String failedHash;
    @BindView(R.id.txt_bitrice_wallet_name)
    TextView txtWalletName;
    @BindView(R.id.txt_pay_title)
    TextView txtPayTitle;
    @BindView(R.id.txt_bitrice_wallet_address)
    TextView txtWalletAddress;
    @BindView(R.id.txt_pay_business_value)
    TextView txtPayBusinessValue;
    @BindView(R.id.txt_pay_mount)
    TextView txtPayMount;
    @BindView(R.id.layout_no_wallet)
    LinearLayout layoutNoWallet;
    @BindView(R.id.layout_select_wallet)
    LinearLayout layoutSelectWallet;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.txt_btr_unit)
    TextView txtUnit;
    @BindView(R.id.txt_pay_account_value)
    TextView txt_pay_account_value;
    /**
     * Filled by getWallet on the IO thread and read on the UI thread; only the first element is
     * used unless the user picks another wallet.
     */
    List<WalletConfig> mConfigs;
    /**
     * Currently chosen wallet. It comes from the first query result or from SelectWalletActivity.
     * While it is null, prepare refuses to pay.
     */
    WalletConfig walletConfig;

    /**
     * Fee data from getSdkFee. For coin types 112 and 113, prepare and initDialog need it to
     * compute the fee through MethodUtils.getTransferFee.
     */
    private AccountInfoModel.AccountDataBean expectBean;
    private HDTManage mHDTManage = HDTManage.getInstance();
    private ConnectObserver mObserver;
    /**
     * Decrypted key, filled only when the confirm button accepts the password; both transfer paths
     * read it.
     */
    private String mPrivateKey;
    /**
     * Encrypted key copied from walletConfig in dealNormalWallet. The TRC20 key or the other key
     * is used, depending on coinType.
     */
    private String mLocalPrivateKey;
    /**
     * Balance as a string, written by goGetBalance or getTrc20Realbalance; prepare treats an empty
     * value as not yet loaded.
     */
    private String mBalance;
    /**
     * Receiving address, copied from the order's bitrice address in initDialog just before any
     * transfer can start.
     */
    private String mToAddr;
    private String mFromAddr;
    /**
     * Overwritten from the arguments in initView. Any value other than 112 or 113 takes the trc
     * branches of getRecordInfo and getWallet.
     */
    int coinType = 112;// 112 btd, 113 hdt, 114 trc20
    /**
     * Set to true in goGetBalance when the balance query answers code 3.
     */
    private boolean isFreeze;
    /**
     * Guards transefer so one HDT/BTD transfer starts per pay press; onClick resets it before each
     * press.
     */
    private boolean isTransferring = false;

    private UserServiceImpl mUserService = new UserServiceImpl();

    /**
     * Order info. It stays null until mRecordCallback succeeds, and prepare, the dialog and commit
     * all read it.
     */
    private GetPayInfoResp mResp;
    private String orderNo;
    /**
     * Base URL prefix. When it is null or empty, the built-in endpoints are used.
     */
    private String host;
    int currentSec = 0;

    /**
     * Leaves host unset, so every request goes to the built-in endpoints.
     */
    public static PayBtrContentFragment newInstance(String payNo, int coinType) {
        Bundle bundle = new Bundle();
        PayBtrContentFragment fragment = new PayBtrContentFragment();
        bundle.putString("payNo", payNo);
        bundle.putInt("coinType", coinType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Endpoint paths are appended to host with no separator, so host must end with a slash; for
     * example, "H/" with coin type 112 gives "H/btd/getPayReq".
     */
    public static PayBtrContentFragment newInstance(String payNo, int coinType, String host) {
        Bundle bundle = new Bundle();
        PayBtrContentFragment fragment = new PayBtrContentFragment();
        bundle.putString("payNo", payNo);
        bundle.putString("host", host);
        bundle.putInt("coinType", coinType);
        fragment.setArguments(bundle);
        return fragment;
    }

    Boolean paySuccess = false;

    @Override
    protected int getContentView() {
        return R.layout.fragment_wallet_ist_pay;
    }


    @Override
    protected void initView() {
        // Registers this fragment so the @NetWork method network() gets connectivity changes;
        // onStop unregisters it.
        NetworkManager.getInstance().init(mActivity.getApplication());
        NetworkManager.getInstance().registerObserver(this);
        // The keys match those written by the newInstance factories.
        if (mBundle != null) {
            orderNo = mBundle.getString("payNo");
            coinType = mBundle.getInt("coinType");
            host = mBundle.getString("host");
        }
        // Picks the unit label and title from the coin type; other values leave the layout
        // defaults.
        if (coinType == 113) {
            txtUnit.setText(R.string.string_hdt);
            setTitle(R.string.pay_hdt_title);
        } else if (coinType == 112) {
            txtUnit.setText(R.string.string_btd);
            setTitle(R.string.pay_btr_title);
        } else if (coinType == 114) {
            txtUnit.setText(R.string.string_trc20);
            setTitle(R.string.pay_trc_title);
        }
        // If starting the order request throws, the exception is ignored and the fee and wallet
        // loading below still run.
        try {
            getRecordInfo();
        } catch (Exception e) {

        }
        // At this point mFromAddr is still empty, so getBalance stops after caching the fee.
        // dealNormalWallet asks for the fee again once an address is known.
        if (coinType == 113 || coinType == 112) {
            getSdkFee();
        }
        getWallet();
    }


    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @Override
    protected void setBack() {
        setNavigationIcon(R.drawable.arrow_black);
        // When the order came with a URL scheme, backing out goes through failEvent so the caller
        // gets result "1"; otherwise the activity just finishes.
        setNavigationOnClickListener(view -> {
            if (mResp != null && !StringUtils.isEmptyOrNull(mResp.getUrlScheme())) {
                failEvent();
            } else {
                activityFinish();
            }
        });
    }

    /**
     * Stores the order. onFinish runs after either outcome, so a failed fetch still calls
     * showRecordView, which then shows placeholders and disables pay.
     */
    HttpCallback mRecordCallback = new BaseHttpCallback<GetPayInfoResp>() {
        @Override
        public void onSuccess(GetPayInfoResp model) {
            mResp = model;
        }

        @Override
        public void onError(Throwable e) {
            showToast(R.string.network_error);
        }

        @Override
        public void onHttpFail(int code, String data, String info) {
            super.onHttpFail(code, data, info);
            showToast(info);
        }

        @Override
        public void onFinish() {
            PDialogUtil.stopProgress();
            showRecordView();
        }
    };
    /**
     * Answers the order confirmation sent by getRecordInfoConfirm. Only success is logged; errors
     * and HTTP failures are ignored.
     */
    HttpCallback mRecordInfoConfirm = new BaseHttpCallback<NullResp>() {
        @Override
        public void onSuccess(NullResp model) {
            LogUtils.d("订单锁定成功!!!");
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onHttpFail(int code, String data, String info) {
            super.onHttpFail(code, data, info);

        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * 获取订单信息
     */
    private void getRecordInfo() {
        // The progress started here is stopped in mRecordCallback.onFinish.
        PDialogUtil.startProgress(mActivity);
        // Endpoint by coin type: 113 uses the bitrice path, 112 the btd path, and any other value
        // the trc path. The trc path reuses the btd request method.
        if (coinType == 113) {
            String url = StringUtils.isEmptyOrNull(host) ? "https://pay.api.wallet.example/bitrice/getPayReq" : host + "bitrice/getPayReq";
            mUserService.getPayInfoWithUrl(getNameTag(), new GetPayInfoReq(orderNo), url, mRecordCallback);
        } else if (coinType == 112) {
            String url = StringUtils.isEmptyOrNull(host) ? "https://pay.api.wallet.example/btd/getPayReq" : host + "btd/getPayReq";
            mUserService.getBtdPayInfoWithUrl(getNameTag(), new GetPayInfoReq(orderNo), url, mRecordCallback);
        } else {
            String url = StringUtils.isEmptyOrNull(host) ? "https://pay.api.wallet.example/trc/getPayReq" : host + "trc/getPayReq";
            mUserService.getBtdPayInfoWithUrl(getNameTag(), new GetPayInfoReq(orderNo), url, mRecordCallback);
        }
    }

    /**
     * Fills the order section once the order request ends, whether it succeeded or failed.
     */
    private void showRecordView() {
        if (mResp == null) {
            txtPayTitle.setText(R.string.string_normal_value);
            txtPayBusinessValue.setText(R.string.string_normal_value);
            txtPayMount.setText(R.string.string_normal_value);
            btnPay.setEnabled(false);
        } else {
            txtPayTitle.setText(mResp.getSubject());
            txtPayBusinessValue.setText(mResp.getBusinessChannelName());
            txt_pay_account_value.setText(mResp.getBitriceAddress());
            // The amount is formatted through BigDecimal, so it must hold a numeric value.
            txtPayMount.setText(StringUtils.decimalToString(new BigDecimal(mResp.getAmount())));
            // The order is confirmed only after it loaded, using its pay code.
            getRecordInfoConfirm(mResp.getPayCode());
        }
    }

    /**
     * Unlike getRecordInfo, a coin type outside 112–114 sends no confirmation.
     */
    private void getRecordInfoConfirm(String payCode) {
        if (coinType == 113) {
            String url = StringUtils.isEmptyOrNull(host) ? "https://pay.api.wallet.example/bitrice/getPayReqConfirm" : host + "bitrice/getPayReqConfirm";
            mUserService.getPayInfoConfirm(getNameTag(), new GetPayInfoConfirmReq(payCode), url, mRecordInfoConfirm);
        } else if (coinType == 112) {
            String url = StringUtils.isEmptyOrNull(host) ? "https://pay.api.wallet.example/btd/getPayReqConfirm" : host + "btd/getPayReqConfirm";
            mUserService.getPayInfoConfirm(getNameTag(), new GetPayInfoConfirmReq(payCode), url, mRecordInfoConfirm);
        } else if (coinType == 114) {
            String url = StringUtils.isEmptyOrNull(host) ? "https://pay.api.wallet.example/trc/getPayReqConfirm" : host + "trc/getPayReqConfirm";
            mUserService.getPayInfoConfirm(getNameTag(), new GetPayInfoConfirmReq(payCode), url, mRecordInfoConfirm);
        }
    }

    /**
     * The LitePal query runs on the IO thread. Wallets for 112 and 113 need status 0 and a
     * fromAddr; other coin types need a TRC20 base58 address.
     */
    private void getWallet() {
        TaskManage.doTask(new Task<String>("") {
            @Override
            public void ioThread() {
                if (coinType == 113 || coinType == 112) {
                    mConfigs = LitePal.where("status = 0 and fromAddr is not null").find(WalletConfig.class);
                } else {
                    mConfigs = LitePal.where("trc20Base58Address is not null").find(WalletConfig.class);
                }
            }

            @Override
            public void uiThread() {
                super.uiThread();
                // With no wallet, walletConfig stays null, so a later pay press stops at the
                // select-wallet toast.
                if (mConfigs == null || mConfigs.size() == 0) {
                    showToast(R.string.pay_no_wallet);
                    return;
                } else {
                    LogUtils.i("=isConnect:" + mHDTManage.isConnected());
                    walletConfig = mConfigs.get(0);
                    dealNormalWallet();
                }
            }
        });

    }

    /**
     * Also called after the wallet picker returns. It swaps in the new wallet's address and
     * encrypted key and then reloads fee and balance, or the TRC20 balance.
     */
    private void dealNormalWallet() {
        if (walletConfig == null) {
            txtWalletAddress.setText(R.string.string_normal_value);
            txtWalletName.setText(R.string.string_normal_value);
            return;
        }
        if (coinType == 113 || coinType == 112) {
            mFromAddr = walletConfig.getFromAddr();
            mLocalPrivateKey = walletConfig.getPrivateKey();
            txtWalletAddress.setText(mFromAddr);
            txtWalletName.setText(walletConfig.getNickName());
            // Now that mFromAddr is set, the fee callback goes on to query the balance.
            getSdkFee();
        } else {
            mFromAddr = walletConfig.getTrc20Base58Address();
            mLocalPrivateKey = walletConfig.getTrc20PrivateKey();
            txtWalletAddress.setText(mFromAddr);
            txtWalletName.setText(walletConfig.getNickName());
            getTrc20Balance(walletConfig);
        }
    }

    /**
     * Clicks are ignored when ViewClickUtil reports a fast repeat on the same view id.
     */
    @OnClick({R.id.layout_select_wallet, R.id.btn_pay, R.id.layout_no_wallet})
    public void onClick(View view) {
        if (ViewClickUtil.isFastDoubleClick(view.getId())) return;
        switch (view.getId()) {
            case R.id.layout_select_wallet:
                Intent intent = new Intent(mActivity, SelectWalletActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("coinType", coinType);
                bundle.putBoolean("isPay", true);
                // An empty WalletConfig is passed when nothing is selected yet; the chosen wallet
                // comes back through onActivityResult under SELECT_WALLET.
                bundle.putSerializable("walletInfo", walletConfig == null ? new WalletConfig() : walletConfig);
                intent.putExtras(bundle);
                startActivityForResult(intent, SELECT_WALLET);
                break;
            case R.id.btn_pay:
                // Cleared so this press can start a new HDT/BTD transfer through transefer.
                isTransferring = false;
                // After a commit gave up, pressing pay resubmits the stored hash with a fresh
                // retry count instead of sending funds again.
                if (isRetry) {
                    retry = 0;
                    commit(failedHash);
                    return;
                }
                prepare();
                break;
        }
    }

    /**
     * 准备支付
     */
    private void prepare() {
        // The guards run in order: wallet, then order, then notify URL. commit posts the hash to
        // that notify URL, so a payment cannot start without it.
        if (walletConfig == null) {
            showToast(getStr(R.string.please_select_wallet2));
            return;
        }
        if (mResp == null) {
            showToast(getStr(R.string.do_not_pay_record));
            return;
        }
        if (StringUtils.isEmptyOrNull(mResp.getPayNotifyUrl())) {
            showToast(getStr(R.string.no_notiy_url));
            return;
        }
        // Despite its name, this holds the fee: it is computed for 112 and 113 and stays "0" for
        // 114.
        String balance = "0";
        if (coinType == 113 || coinType == 112) {
            // 余额
            if (StringUtils.isEmptyOrNull(mBalance)) {
                showToast(getStr(R.string.balance_get_fail_please_wait));
                isSdkTransfer = false;
                getSdkFee();
                return;
            }
            // 手续费
            if (expectBean == null) {
                showToast(getStr(R.string.string_get_fee_fail));
                isSdkTransfer = false;
                getSdkFee();
                return;
            }
            balance = MethodUtils.getTransferFee(mResp.getAmount(), expectBean);
        } else if (coinType == 114) {
            if (StringUtils.isEmptyOrNull(mBalance)) {
                showToast(getStr(R.string.balance_get_fail_please_wait));
                isSdkTransfer = false;
                getTrc20Balance(walletConfig);
                return;

            } else {
                // trcStatus -1 means the TRC account query has not yet given code 0 or 1.
                if (trcStatus == -1) {
                    showToast(getStr(R.string.balance_get_fail_please_wait));
                    isSdkTransfer = false;
                    getTrc20Balance(walletConfig);
                    return;
                }
            }

            // trcStatus 0 comes from getAccount answering code 0; that account cannot pay, so the
            // press ends with a toast.
            if (trcStatus == 0) {
                showToast(getStr(R.string.trc_transfer_valide));
                isSdkTransfer = false;
                return;
            }
        }
        // total = fee + amount. For example, fee 0.01 and amount 5 give 5.01, and a balance of
        // exactly 5.01 passes because compareTo > -1 means greater than or equal.
        BigDecimal total = new BigDecimal(String.valueOf(balance)).add(new BigDecimal(mResp.getAmount()));
        if (new BigDecimal(mBalance).compareTo(total) > -1) {
            showDialog();
        } else {
            showToast(getStr(R.string.wallet_transfer_less));
            btnPay.setEnabled(true);
        }
    }

    /**
     * Continuation used by getState: success starts the transfer and fail resets the confirm UI.
     */
    interface GetStateCallback {

        void success();

        void fail();
    }

    /**
     * 获取订单状态
     */
    private void getState(GetStateCallback callback) {
        // Locks the order on the server before any funds move, using the endpoint for the coin
        // type; the response is handled by getLockPayReq.
        if (coinType == 113) {
            String url = StringUtils.isEmptyOrNull(host) ? "https://pay.api.wallet.example/bitrice/lockPayReq" : host + "bitrice/lockPayReq";
            mUserService.lockPayReq(getNameTag(), new GetPayReqConfirmReq(mResp.getPayCode()), url, getLockPayReq(callback));
        } else if (coinType == 112) {
            String url = StringUtils.isEmptyOrNull(host) ? "https://pay.api.wallet.example/btd/lockPayReq" : host + "btd/lockPayReq";
            mUserService.lockPayReq(getNameTag(), new GetPayReqConfirmReq(mResp.getPayCode()), url, getLockPayReq(callback));
        } else if (coinType == 114) {
            String url = StringUtils.isEmptyOrNull(host) ? "https://pay.api.wallet.example/trc/lockPayReq" : host + "trc/lockPayReq";
            mUserService.lockPayReq(getNameTag(), new GetPayReqConfirmReq(mResp.getPayCode()), url, getLockPayReq(callback));
        }
    }

    /**
     * With a URL scheme, hands back result "1", the payNo and a failure message before finishing;
     * without one, it just finishes.
     */
    private void failEvent() {
        if (mResp != null && !StringUtils.isEmptyOrNull(mResp.getUrlScheme())) {
            Intent intent = new Intent();
            intent.putExtra("result", "1");
            intent.putExtra("payNo", orderNo);
            intent.putExtra("msg", getStr(R.string.thirdpay_fail));
            getLifecycleActivity().setResult(Activity.RESULT_OK, intent);
            getLifecycleActivity().finish();
        } else {
            getLifecycleActivity().finish();
        }
    }

    /**
     * Same result as failEvent, but it finishes only when there is a URL scheme and returns
     * whether it did, so the caller can pop instead.
     */
    private Boolean faileEventResult() {
        if (mResp != null && !StringUtils.isEmptyOrNull(mResp.getUrlScheme())) {
            Intent intent = new Intent();
            intent.putExtra("result", "1");
            intent.putExtra("payNo", orderNo);
            intent.putExtra("msg", getStr(R.string.thirdpay_fail));
            getLifecycleActivity().setResult(Activity.RESULT_OK, intent);
            getLifecycleActivity().finish();
            return true;
        }
        return false;
    }

    /**
     * 获取订单状态数据处理
     */
    private HttpCallback getLockPayReq(GetStateCallback callback) {
        // onSuccess continues to the transfer. onError calls fail and offers a dialog whose
        // confirm leaves via failEvent. onHttpFail does the same except that callback.fail is not
        // called.
        return new BaseHttpCallback<NullResp>() {
            @Override
            public void onSuccess(NullResp model) {
                callback.success();
            }

            @Override
            public void onError(Throwable e) {
                callback.fail();
                btnPay.setEnabled(true);
                PDialogUtil.stopProgress();
                new ConfirmDialog(mActivity, null, getStr(R.string.network_error), new DialogListener() {
                    @Override
                    public void confirm() {
                        failEvent();
                    }

                    @Override
                    public void cancel() {

                    }
                }, false).show();
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                btnPay.setEnabled(true);
                PDialogUtil.stopProgress();
                new ConfirmDialog(mActivity, null, getStr(R.string.pay_record_is_error), new DialogListener() {
                    @Override
                    public void confirm() {
                        failEvent();
                    }

                    @Override
                    public void cancel() {

                    }
                }, false).show();
            }

            @Override
            public void onFinish() {

            }
        };
    }

    /**
     * The bottom payment dialog. commit's success path dismisses it too.
     */
    Dialog mDialog;
    /**
     * Request code that matches the wallet picker result in onActivityResult.
     */
    private final int SELECT_WALLET = 1100;

    /**
     * Builds the full-width bottom dialog; closing it by any route re-enables the pay button.
     */
    private void showDialog() {
        mDialog = new Dialog(mActivity, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.wallet_transfer_dialog, null);
        initDialog(view);
        mDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mDialog.setCancelable(true);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 底部
        window.setWindowAnimations(R.style.dialog_animation); // 添加动画
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.setOnDismissListener(dialogInterface -> {
            // Checked because the dialog can be dismissed after the fragment's views are gone.
            if (btnPay != null) {
                btnPay.setEnabled(true);
            }
        });
        mDialog.show(); // 显示
    }

    private void initDialog(View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        });
        TextView addrOutputView = view.findViewById(R.id.tv_addr_output);
        TextView toView = view.findViewById(R.id.txt_to);
        TextView amountView = view.findViewById(R.id.tv_amount);
        TextView expectView = view.findViewById(R.id.tv_expect);
        TextView totalView = view.findViewById(R.id.tv_total);
        EditText text = view.findViewById(R.id.et_pwd);
        Button btConfirm = view.findViewById(R.id.btn_confirm);
        if (coinType == 113) {
            ((TextView) view.findViewById(R.id.txt_unit_1)).setText(R.string.string_hdt);
            ((TextView) view.findViewById(R.id.txt_unit_2)).setText(R.string.string_hdt);
            ((TextView) view.findViewById(R.id.txt_unit_3)).setText(R.string.string_hdt);
        } else if (coinType == 112) {
            ((TextView) view.findViewById(R.id.txt_unit_1)).setText(R.string.string_btd);
            ((TextView) view.findViewById(R.id.txt_unit_2)).setText(R.string.string_btd);
            ((TextView) view.findViewById(R.id.txt_unit_3)).setText(R.string.string_btd);
        } else if (coinType == 114) {
            ((TextView) view.findViewById(R.id.txt_unit_1)).setText(R.string.string_trc20);
            ((TextView) view.findViewById(R.id.txt_unit_2)).setText(R.string.string_trc20);
            ((TextView) view.findViewById(R.id.txt_unit_3)).setText(R.string.string_trc20);
        }
        // Confirm stays disabled until the password has at least 8 characters.
        btConfirm.setEnabled(false);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btConfirm.setEnabled(s.length() >= 8);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // mToAddr is set here, so both transfer paths use the order's current address.
        mToAddr = mResp.getBitriceAddress();
        String money = mResp.getAmount() + "";
        BigDecimal mTransferMoney = TextUtils.isEmpty(money) ? new BigDecimal("0") : new BigDecimal(money);
        String fee = "0";
        // For 114 the fee stays "0", so the total shown equals the amount.
        if (coinType == 113 || coinType == 112) {
            fee = MethodUtils.getTransferFee(money, expectBean);
        }
        String mTotalMoney = StringUtils.addWallet(fee, money, true);
        LogUtils.i("==money: " + money + ", mTotalMoney: " + mTotalMoney);
        addrOutputView.setText(mFromAddr);
        toView.setText(mToAddr);
        amountView.setText(StringUtils.decimalToString(mTransferMoney));
        expectView.setText(fee);
        totalView.setText(mTotalMoney);
        // The password is used only to decrypt the stored key with the wallet's encodeVersion. An
        // empty result counts as a wrong password and closes the dialog.
        btConfirm.setOnClickListener(v -> {
            if (ViewClickUtil.isFastDoubleClick(v.getId())) return;
            String pwd = text.getText().toString();
            mPrivateKey = StringUtils.deCodePrivateNoLimit(mLocalPrivateKey, pwd, walletConfig.getEncodeVersion());
            if (TextUtils.isEmpty(mPrivateKey)) {
                showToast(getStr(R.string.wallet_toast_error));
                mDialog.cancel();
                KeyboardUtils.hideKeyboard(mActivity, text);
                return;
            }
            // This non-cancelable progress stays up through locking, transfer and commit until one
            // of them stops it.
            PDialogUtil.startProgress(mActivity, null, false);
            getState(new GetStateCallback() {
                @Override
                public void success() {
                    if (coinType == 113 || coinType == 112) {
                        btdTransfer();
                    } else if (coinType == 114) {
                        trcTransfer();
                    }
                }

                @Override
                public void fail() {
                    PDialogUtil.stopProgress();
                    btConfirm.setEnabled(true);
                    if (mDialog != null) {
                        mDialog.cancel();
                    }
                }
            });
        });
    }

    /**
     * Blocks a second trcTransfer while one is running. It is cleared on results -1 and 1, on the
     * early returns in prepare, and in goTransfer.
     */
    private boolean isSdkTransfer = false;

    /**
     * The TRC callback can answer -1 for failure, 1 with the hash on success, or 2 with the hash.
     * For 2 the hash is stored for the order, the flag stays set and progress keeps running.
     */
    final void trcTransfer() {
        if (isSdkTransfer) {
            return;
        }
        isSdkTransfer = true;
        TrcManage.getInstance().transfer(mPrivateKey, mToAddr, mResp.getAmount(), mResp.getPayRemark(), new TrcCallBack() {
            @Override
            public void callBackValue(int result, String value) {
                if (result == -1) {
                    isSdkTransfer = false;
                    // OUT_OF_ENERGY gets its own toast before the generic failure dialog.
                    if (value != null && value.equals("OUT_OF_ENERGY")) {
                        MethodUtils.showToast(mActivity, getStr(R.string.transfer_trc_no_energy));
                    }
                    TransferPDialogUtil.stopProgress();
                    MethodUtils.logString("paybtr===返回失败，" + value);
                    MethodUtils.uploadLogStr("paybtr", "PayBtrContentFragment");
                    PDialogUtil.stopProgress();
                    new ConfirmDialog(mActivity, null, getStr(R.string.pay_is_fail), null, false).show();
                    btnPay.setEnabled(true);
                } else if (result == 1) {
                    TransferPDialogUtil.stopProgress();
                    isSdkTransfer = false;
                    if (value != null) {
                        MethodUtils.logString("paybtr===转账回调成功，发起提交接口" + value);
                        retry = 0;
                        commit(value);
                    }
                } else if (result == 2) {
                    // Any earlier record for this order is removed first, so one pending hash is
                    // kept per order, with coin type 1 and everything commit needs.
                    deleteCacheByOrderId(orderNo);
                    orderHashModel = new OrderHashModel();
                    orderHashModel.setOrderId(orderNo);
                    orderHashModel.setHash(value);
                    orderHashModel.setType(0);
                    orderHashModel.setNotiUrl(mResp.getPayNotifyUrl());
                    orderHashModel.setPayReqCode(mResp.getPayReqCode());
                    orderHashModel.setCoinType(1);
                    orderHashModel.setPayAddress(mFromAddr);
                    orderHashModel.setRemark(mResp.getPayRemark());
                    orderHashModel.save();
                }
            }
        });
    }

    /**
     * Transfers at once if the HDT SDK is connected; otherwise it connects first. A failed
     * connection only stops progress.
     */
    final void btdTransfer() {
        if (mHDTManage.isConnected()) {
            transefer();
            isTransferring = true;
        } else {
            mHDTManage.setSdkConnectedWithBlock(mActivity, false, new ConnectCallBack() {
                @Override
                public void hasConnect(boolean status) {
                    if (status) {
                        transefer();
                        isTransferring = true;
                    } else {
                        showToast(R.string.connect_fail);
                        PDialogUtil.stopProgress();
                    }
                }
            });
        }

    }

    /**
     * commit counts failures here. Starting from 0 with MAX_RETRY 3, failures 1 to 3 retry and the
     * fourth stops, so there are four attempts in total, each about 1 s apart.
     */
    int retry = 0;
    int MAX_RETRY = 3;
    boolean isRetry = false;

    /**
     * Posts the pay request code and the transaction hash to the order's notify URL; on success
     * the order's stored hash record is deleted.
     */
    private void commit(String hash) {
        mUserService.commitPay(getNameTag(), new CommitPayReq(mResp.getPayReqCode(), hash), mResp.getPayNotifyUrl(),
                new BaseHttpCallback<ThirdPayResp>() {
                    @Override
                    public void onSuccess(ThirdPayResp model) {
                        // On success, the dialog and progress close and the cached hash record is
                        // removed. Confirming returns result "0" to the caller when the reply has
                        // a URL scheme.
                        mDialog.dismiss();
                        PDialogUtil.stopProgress();
                        deleteCacheByOrderId(orderNo);
                        new ConfirmDialog(mActivity, null, getStr(R.string.pay_success), new DialogListener() {
                            @Override
                            public void confirm() {
                                if (!StringUtils.isEmptyOrNull(model.getUrlScheme())) {
                                    Intent intent = new Intent();
                                    intent.putExtra("result", "0");
                                    intent.putExtra("payNo", orderNo);
                                    intent.putExtra("msg", getStr(R.string.thirdpay_success));
                                    getLifecycleActivity().setResult(Activity.RESULT_OK, intent);
                                    getLifecycleActivity().finish();
                                } else {
                                    getLifecycleActivity().finish();
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        }, false).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Waits 1 s on the IO thread, then counts the failure and retries or gives
                        // up on the UI thread.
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
                                retry++;
                                if (retry > MAX_RETRY) {
                                    LogUtils.d("网络异常，重试仍失败，退出！" + retry);
                                    // 失败
                                    PDialogUtil.stopProgress();
                                    showSubmitError(hash);
                                    // The counter is reset and isRetry is set, so the next pay
                                    // press or the error dialog resubmits the same hash.
                                    retry = 0;
                                    isRetry = true;
                                    // kept so the pay button can resubmit the same hash
                                    failedHash = hash;
                                    MethodUtils.logString("paybtr===提交到服务器失败" + hash);
                                    MethodUtils.uploadLogStr("paybtr", "PayBtrContentFragment");
                                } else {
                                    // 继续
                                    commit(hash);
                                }
                            }
                        });

                    }

                    @Override
                    public void onHttpFail(int code, String data, String info) {
                        super.onHttpFail(code, data, info);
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
                                retry++;
                                if (retry > MAX_RETRY) {
                                    LogUtils.d("网络异常，重试仍失败，退出！" + retry);
                                    // 失败
                                    PDialogUtil.stopProgress();
                                    showSubmitError(hash);
                                    retry = 0;
                                    isRetry = true;
                                    failedHash = hash;
                                    MethodUtils.logString("paybtr===提交到服务器失败" + hash);
                                    MethodUtils.uploadLogStr("paybtr", "PayBtrContentFragment");
                                } else {
                                    // 继续
                                    commit(hash);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Shows the failed hash. Confirming copies it to the clipboard and commits again; since retry
     * was reset, a full set of retries follows.
     */
    public void showSubmitError(String hash) {
        WebPayErrorDialog dialog = new WebPayErrorDialog(mActivity, hash, new DialogListener() {
            @Override
            public void confirm() {
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(hash);
                showToast(R.string.web_pay_submit_fail_copy_success);
                PDialogUtil.startProgress(mActivity);
                commit(hash);
            }

            @Override
            public void cancel() {

            }
        });
        dialog.setBtnText(mActivity.getResources().getString(R.string.web_pay_submit_fail_copy_retry));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the chosen wallet as a serialized WalletConfig under "walletInfo".
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_WALLET) {
            walletConfig = (WalletConfig) data.getSerializableExtra("walletInfo");
            dealNormalWallet();
        }
    }

    private void finish() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        popTo(MainFragment.class, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(" mObserver != null ? " + (mObserver != null));
        // Detaches the SDK observer only if one was attached.
        if (mObserver != null) {
            mHDTManage.detach(mObserver);
        }
    }

    /**
     * 获取手续费
     */
    private void getSdkFee() {
        // The fee arrives on an SDK thread and is posted to HDTManage's handler before any UI
        // work. Code 0 stores the fee and goes on to the balance; any other code toasts and stops
        // progress.
        mHDTManage.getTransferFee((code, message, accountDataBean) -> {
            LogUtils.i("code: " + code + ", message: " + message + ", transferFee: " + String.valueOf(accountDataBean));
            HDTManage.getHandler().post(() -> {
                if (code == 0) {
                    this.expectBean = accountDataBean;
                    getBalance();
                } else {
                    showToast(R.string.string_get_fee_fail);
                    PDialogUtil.stopProgress();
                }
            });
        });
    }

    /**
     * The balance needs both the sender address and the fee. Either one can arrive first, so a
     * missing one just stops progress and waits for the next call.
     */
    private void getBalance() {
        if (TextUtils.isEmpty(mFromAddr) || expectBean == null) {
            if (PDialogUtil.isShowing()) {
                PDialogUtil.stopProgress();
            }
            return;
        }
        goGetBalance();
    }

    /**
     * Asks for the HDT balance when coinType is 113 and for BTD otherwise.
     */
    private void goGetBalance() {
        mHDTManage.getIssueCurrencyBalance(
                coinType == 113 ? HDTSdkApi.CoinType.HDT : HDTSdkApi.CoinType.BTD, mFromAddr, (code, message, balance) -> {
                    LogUtils.i("code: " + code + ", message: " + message + ", balance: " + balance);
                    HDTManage.getHandler().post(() -> {
                        isFreeze = false;
                        // Code 3 marks the wallet frozen but still stores its balance. Any other
                        // non-zero code toasts and leaves, either with a failure result or by
                        // popping.
                        if (code == 0 || code == 3) {
                            if (code == 3) {
                                showToast(R.string.wallet_select_isfreeze);
                                isFreeze = true;
                            }
                            mBalance = balance;


                        } else {
                            showToast(R.string.wallet_detail_balance_failed);
                            if (!faileEventResult()) {
                                pop();
                            }
                        }
                        if (PDialogUtil.isShowing()) {
                            PDialogUtil.stopProgress();
                        }
                    });
                });
    }


    /**
     * Skips the transfer if this pay press already started one.
     */
    private void transefer() {
        if (isTransferring) return;
        goTransfer();
    }

    /**
     * Code 0 commits the returned txId. Code 2 caches the order with that txId, and progress
     * continues. Any other code first checks whether the txId reached the chain, and without a
     * txId it fails.
     */
    private void goTransfer() {
        mHDTManage.transferCurrency(coinType == 113 ? HDTSdkApi.CoinType.HDT : HDTSdkApi.CoinType.BTD, mPrivateKey, mToAddr,
                mResp.getAmount(), mResp.getPayRemark(), "payment", (code, message, transferInfo) -> {
                    LogUtils.i("code: " + code + ", message:" + message + ",transferInfo: " + (transferInfo == null ? "" : transferInfo.toString()));
                    HDTManage.getHandler().post(() -> {
                        LogUtils.i("transfer");
                        if (code == 0) {
                            isSdkTransfer = false;
                            if (transferInfo != null) {
                                MethodUtils.logString("paybtr===转账回调成功，发起提交接口" + transferInfo.getTxId());
                                retry = 0;
                                commit(transferInfo.getTxId());
                            }
                        } else if (code == 2) {
                            // The record is saved once without a hash and again after the hash is
                            // set; its coin type is 0, where the TRC path uses 1.
                            if (transferInfo == null) return;
                            deleteCacheByOrderId(orderNo);
                            orderHashModel = new OrderHashModel();
                            orderHashModel.setOrderId(orderNo);
                            orderHashModel.setType(0);
                            orderHashModel.setNotiUrl(mResp.getPayNotifyUrl());
                            orderHashModel.setPayReqCode(mResp.getPayReqCode());
                            orderHashModel.setCoinType(0);
                            orderHashModel.setPayAddress(mFromAddr);
                            orderHashModel.setRemark(mResp.getPayRemark());
                            orderHashModel.save();
                            orderHashModel.setHash(transferInfo.getTxId());
                            orderHashModel.save();
                        } else {
                            isSdkTransfer = false;
                            if (transferInfo != null && !StringUtils.isEmptyOrNull(transferInfo.getTxId())) {
                                MethodUtils.logString("paybtr===返回失败，检查hash是否存在交易" + transferInfo.getTxId());
                                // Starts a new round of up to five chain lookups for this hash.
                                mHashRetryCount = 1;
                                checkHashIsConfirm(transferInfo.getTxId());
                            } else {
                                MethodUtils.logString("paybtr===返回失败，没有拿到hash");
                                MethodUtils.uploadLogStr("paybtr", "PayBtrContentFragment");
                                PDialogUtil.stopProgress();
                                String msg = "";
                                // Only code -2 adds the SDK message to the failure dialog.
                                if (code == -2) {
                                    msg = "\n" + message;
                                }
                                new ConfirmDialog(mActivity, null, getStr(R.string.pay_is_fail) + msg, null, false).show();
                                btnPay.setEnabled(true);
                            }
                        }
                    });
                });
    }

    private OrderHashModel orderHashModel = null;

    /**
     * Removes every cached hash row for the order; exceptions from the delete are ignored.
     */
    private void deleteCacheByOrderId(String orderId) {
        try {
            LitePal.deleteAll(OrderHashModel.class, "orderId = ?", orderId);
        } catch (Exception e) {

        }
    }

    private int mHashRetryCount = 1;

    /**
     * Looks the hash up on chain. If found, it is committed; if not, the lookup is repeated 3 s
     * later. The count starts at 1 and the round stops when it passes 5, so at most five lookups
     * run before the failure dialog.
     */
    private void checkHashIsConfirm(String hash) {
        mHDTManage.getTransactionByHash(hash, new TransactionCallback() {
            @Override
            public void transaction(int code, String msg, Boolean result) {
                // The callback can come after the fragment detached; stopping here avoids touching
                // views and resources.
                if (!isAdded()) return;
                if (result) {
                    MethodUtils.logString("paybtr===转账失败，查询hash" + hash + "--存在交易");
                    retry = 0;
                    commit(hash);
                } else {
                    MethodUtils.logString("paybtr===转账失败，查询hash" + hash + "--不存在交易");
                    MethodUtils.uploadLogStr("paybtr", "PayBtrContentFragment");
                    mHashRetryCount++;
                    if (mHashRetryCount > 5) {
                        MethodUtils.logString("paybtr===转账失败，查询hash重试三次" + hash + "--连接不上");
                        MethodUtils.uploadLogStr("paybtr", "PayBtrContentFragment");
                        PDialogUtil.stopProgress();
                        new ConfirmDialog(mActivity, null, getStr(R.string.pay_is_fail), null, false).show();
                        btnPay.setEnabled(true);
                        return;
                    }
                    MethodUtils.logString("paybtr===转账失败，查询hash连接不上，重试" + hash);
                    TaskManage.doTask(new Task<String>("") {
                        @Override
                        public void ioThread() {
                            try {
                                Thread.sleep(3000);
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
        });
    }

    /**
     * Called by the network library for connectivity changes; it only logs, plus a toast when
     * there is no network.
     */
    @NetWork(netType = NetType.AUTO)
    public void network(NetType netType) {
        switch (netType) {
            case WIFI:
                Log.e("network>>>", "wifi");
                break;
            case CMNET:
            case CMWAP:
                Log.e("network>>>", "4G");
                break;
            case NONE:
                Log.e("network>>>", "无网络");
                showToast(R.string.nonetwork);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        NetworkManager.getInstance().unRegisterObserver(this);
    }

    /**
     * TRC account state: -1 not yet known, 1 the account query returned data, 0 the query answered
     * code 0.
     */
    private int trcStatus = -1;

    /**
     * Fetches the token decimals for the wallet and, on code 1, loads the balance with them.
     */
    private void getTrcDecimal(WalletConfig config) {
        TrcManage.getInstance().getDecimal(config.getTrc20HexAddress(), new TrcCallBack() {
            @Override
            public void callBackValue(int code, String value) {
                if (code != 1) {
                    MethodUtils.showToast(mActivity, getString(R.string.wallet_trcfail));
                } else {
                    getTrc20Realbalance(value, config);
                }
            }
        });
    }

    /**
     * 根据地址获取余额
     */
    private void getTrc20Balance(final WalletConfig config) {
        // Runs only when the wallet has a hex address; otherwise nothing is requested and mBalance
        // keeps its current value.
        if (config.getTrc20HexAddress() != null && config.getTrc20HexAddress().length() > 0) {
            PDialogUtil.startProgress(mActivity);
            TrcManage.getInstance().getAccount(config.getTrc20HexAddress(), new TrcCallBack() {
                @Override
                public void callBackValue(int code, String value) {
                    // Both code 1 with data and code 0 go on to load the balance with
                    // TrcManage.decimals; only the trcStatus they record differs.
                    if (code == 1 && value.length() != 0) {
                        trcStatus = 1;
                        getTrc20Realbalance(TrcManage.decimals, config);
                    } else if (code == 0) {
                        trcStatus = 0;
                        getTrc20Realbalance(TrcManage.decimals, config);
                    } else {
                        PDialogUtil.stopProgress();
                        MethodUtils.showToast(mActivity, getString(R.string.wallet_trcfail));
                    }
                }
            });
        }
    }

    private long netLast = 0;
    private long energyLast = 0;

    /**
     * 获取余额
     */
    public void getTrc20Realbalance(String decimal, WalletConfig config) {
        // On success, stores the balance on the wallet row by id and in mBalance, then loads
        // bandwidth and energy; getTrcNet stops the progress.
        String address = config.getTrc20HexAddress();
        TrcManage.getInstance().getBalance(address, decimal, new TrcCallBack() {
            @Override
            public void callBackValue(int code, String balance) {
                if (code != 1) {
                    PDialogUtil.stopProgress();
                    MethodUtils.showToast(mActivity, getString(R.string.wallet_trcfail));
                } else {
                    getTrcNet(config);
                    config.setBalanceTrc20(balance);
                    config.update(config.getId());
                    mBalance = balance;
                }
            }
        });
    }

    /**
     * 获取带宽和能量
     */
    private void getTrcNet(WalletConfig config) {
        // Progress stops here whatever the code; only code 1 passes the resource JSON on.
        TrcManage.getInstance().getAccountResource(config.getTrc20HexAddress(), new TrcCallBack() {
            @Override
            public void callBackValue(int code, String value) {
                PDialogUtil.stopProgress();
                if (code == 1) {
                    handleTrcNet(value, config);
                } else if (code == 0) {
                    MethodUtils.showToast(mActivity, getString(R.string.wallet_trcfail));
                }
            }
        });
    }

    /**
     * Remaining resources: netLast = freeNetLimit + NetLimit − NetUsed and energyLast =
     * EnergyLimit − EnergyUsed. For example, 600 + 0 − 200 gives 400. Missing keys read as 0, and
     * parse errors keep the previous values.
     */
    private void handleTrcNet(String value, WalletConfig config) {
        try {
            JSONObject json = new JSONObject(value);
            long energyLimit = json.optLong("EnergyLimit");
            long energyUsed = json.optLong("EnergyUsed");
            long freeNetLimit = json.optLong("freeNetLimit");
            long netUsed = json.optLong("NetUsed");
            long netLimit = json.optLong("NetLimit");
            netLast = freeNetLimit + netLimit - netUsed;
            energyLast = energyLimit - energyUsed;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
