/*
 * initView reads the WalletConfig and the coin type from the arguments, sets the units and starts
 * loadBalance. A watcher on the amount keeps the fee hint current. loadBalance fills mBalance,
 * mFeeBean and isFreeze asynchronously, and confirm checks the input against them before opening
 * TransferPwdDialog. The password that dialog returns goes to transfer, which decodes the key,
 * sends through TrcManage or HDTManage and hands the outcome to success or failed. A scan result
 * fills the address field.
 */
package com.brilavia.wallet.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.TransferAfterEvent;
import com.brilavia.wallet.home.ui.pay.TransferPwdDialog;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.trc.TrcCallBack;
import com.brilavia.wallet.trc.TrcManage;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.prirovia.hdtsdk.api.HDTSdkApi;
import com.prirovia.hdtsdk.inner.AccountInfoModel;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends BTD (type 112), HDT (113) or TRC20 (114) from one wallet. BTD and HDT read the issuer's
 * transfer fee first and then the balance of the coin; the fee comes on top of the amount. The
 * password decrypts the wallet's secret, the SDK (or TrcManage) signs and sends, and the screen
 * is replaced by the success or the failure page.
 */
public class WalletTransferFragment extends BaseSupportFragment {
    /**
     * Request code checked in onActivityResult when QRScanTipUI answers.
     */
    private static final int REQUEST_SCAN = 1101;
    private static final String SCAN_PREFIX = "CMBTD://";

    @BindView(R.id.txt_expect_hint)
    TextView txtExpectHint;
    @BindView(R.id.txt_unit)
    TextView mTvUnit;
    @BindView(R.id.txt_unit_2)
    TextView mTvUnit2;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.txt_about)
    TextView txtAbout;
    @BindView(R.id.et_addr)
    EditText mEtAddr;
    @BindView(R.id.et_remark)
    EditText mEtRemark;
    @BindView(R.id.et_money)
    EditText mEtMoney;
    @BindView(R.id.iv_scan)
    ImageView mIvScan;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.cantransfer)
    TextView cantransfer;
    @BindView(R.id.tx_remark)
    TextView tx_remark;
    @BindView(R.id.fl_remark)
    View fl_remark;

    private final HDTManage mHDTManage = HDTManage.getInstance();
    private WalletConfig mConfig;
    private int mType;
    private String mUnit;
    /**
     * Balance text from the last successful load; it is null until then, and confirm refuses to
     * continue while it is null.
     */
    private String mBalance;
    /**
     * Set only by balance code 3. It blocks confirm and shows the cantransfer note, and it stays
     * false for TRC20.
     */
    private boolean isFreeze;
    /**
     * Issuer fee settings, set when getTransferFee answers code 0; fee() needs them for BTD and
     * HDT.
     */
    private AccountInfoModel.AccountDataBean mFeeBean;

    public static WalletTransferFragment newInstance(WalletConfig config, int type) {
        Bundle args = new Bundle();
        args.putSerializable("config", config);
        args.putInt("type", type);
        WalletTransferFragment fragment = new WalletTransferFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_wallet_transfer;
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @Override
    protected void initView() {
        mConfig = (WalletConfig) mBundle.getSerializable("config");
        // A missing type defaults to 112, and any value other than 113 or 114 is treated as BTD.
        mType = mBundle.getInt("type", 112);
        mUnit = getStr(mType == 113 ? R.string.string_hdt : mType == 114 ? R.string.string_trc20 : R.string.string_btd);
        setTitle(mUnit + " " + getStr(R.string.wallet_transfer_title));
        mTvUnit.setText(mUnit);
        mTvUnit2.setText(mUnit);
        // TRC20 transfers carry no memo.
        if (mType == 114) {
            fl_remark.setVisibility(View.GONE);
            tx_remark.setVisibility(View.GONE);
        }
        // Only afterTextChanged does work: each edit recomputes the fee hint.
        mEtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showExpect();
            }
        });
        // A first hint before any typing; for BTD and HDT it is shown again when the fee settings
        // arrive.
        showExpect();
        loadBalance();
    }

    /**
     * TRC20 uses the wallet's base58 address; the result feeds the self-transfer check and the
     * password dialog.
     */
    private String fromAddr() {
        return mType == 114 ? mConfig.getTrc20Base58Address() : mConfig.getFromAddr();
    }

    /**
     * TRC20 always shows a fee of "0"; BTD and HDT compute it from the amount text and the issuer
     * settings.
     */
    private String fee(String money) {
        return mType == 114 ? "0" : MethodUtils.getTransferFee(money, mFeeBean);
    }

    private void showExpect() {
        // Called from async callbacks as well, so it bails out when the views are gone.
        if (mEtMoney == null) {
            return;
        }
        String money = mEtMoney.getText().toString().trim();
        // An empty amount field counts as "0" when the fee is computed.
        txtExpectHint.setText(getStr(R.string.wallet_transfer_fee) + " " + fee(TextUtils.isEmpty(money) ? "0" : money) + " " + mUnit);
    }

    /**
     * BTD and HDT: fee settings, then the balance (codes 0 and 3; 3 means the line is frozen).
     * TRC20: the token balance from TrcManage.
     */
    private void loadBalance() {
        if (mType == 114) {
            // State 1 carries the token balance in value; any other state only toasts.
            TrcManage.getInstance().getBalance(mConfig.getTrc20HexAddress(), TrcManage.decimals, new TrcCallBack() {
                @Override
                public void callBackValue(int state, String value) {
                    if (state == 1) {
                        mBalance = value;
                        showBalance();
                    } else {
                        showToast(R.string.wallet_detail_balance_failed);
                    }
                }
            });
            return;
        }
        // The fee and balance requests run at the same time, and either may answer first; each
        // posts to the HDTManage handler before touching fields.
        mHDTManage.getTransferFee((code, message, bean) -> HDTManage.getHandler().post(() -> {
            if (code == 0) {
                mFeeBean = bean;
                showExpect();
            } else {
                showToast(R.string.string_get_fee_fail);
            }
        }));
        mHDTManage.getIssueCurrencyBalance(mType == 113 ? HDTSdkApi.CoinType.HDT : HDTSdkApi.CoinType.BTD, mConfig.getFromAddr(),
                (code, message, balance) -> HDTManage.getHandler().post(() -> {
                    LogUtils.i("code: " + code + ", balance: " + balance);
                    // Code 3 still carries a balance, which is shown but marked frozen.
                    if (code == 0 || code == 3) {
                        isFreeze = code == 3;
                        mBalance = balance;
                        showBalance();
                    } else {
                        showToast(R.string.wallet_detail_balance_failed);
                    }
                }));
    }

    private void showBalance() {
        if (mTvBalance == null) {
            return;
        }
        BigDecimal balance = new BigDecimal(mBalance);
        mTvBalance.setText(StringUtils.decimalToString(balance));
        // txtAbout is shown only when StringUtils.getDecimalPlaces reports more than 6 for the
        // balance.
        txtAbout.setVisibility(StringUtils.getDecimalPlaces(balance) > 6 ? View.VISIBLE : View.GONE);
        cantransfer.setVisibility(isFreeze ? View.VISIBLE : View.GONE);
    }

    /**
     * Taps on the remark, address and amount rows open the keyboard on that row's field.
     */
    @OnClick({R.id.iv_scan, R.id.btn_confirm, R.id.fl_remark, R.id.ll_address, R.id.ll_amount})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scan:
                startActivityForResult(new Intent(mActivity, QRScanTipUI.class), REQUEST_SCAN);
                break;
            case R.id.btn_confirm:
                confirm();
                break;
            case R.id.fl_remark:
                MethodUtils.delayShowSoft(mEtRemark);
                break;
            case R.id.ll_address:
                MethodUtils.delayShowSoft(mEtAddr);
                break;
            case R.id.ll_amount:
                MethodUtils.delayShowSoft(mEtMoney);
                break;
        }
    }

    /**
     * Checks address, amount and balance (amount plus fee), then asks the password.
     */
    private void confirm() {
        // Checks run in order: empty address, own address, positive amount, data loaded, frozen,
        // enough funds; each failure toasts and returns.
        String to = mEtAddr.getText().toString().trim();
        String money = mEtMoney.getText().toString().trim();
        if (TextUtils.isEmpty(to)) {
            showToast(R.string.wallet_transfer_addr_empty);
            return;
        }
        if (to.equals(fromAddr())) {
            showToast(R.string.wallet_transfer_self);
            return;
        }
        BigDecimal amount;
        // Text that cannot be parsed becomes zero, so it gets the empty-amount toast instead of an
        // exception.
        try {
            amount = new BigDecimal(money);
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            showToast(R.string.wallet_transfer_money_empty);
            return;
        }
        // Missing data starts another load, and the user has to press confirm again.
        if (mBalance == null || (mType != 114 && mFeeBean == null)) {
            showToast(R.string.balance_get_fail_please_wait);
            loadBalance();
            return;
        }
        if (isFreeze) {
            showToast(R.string.wallet_select_isfreeze);
            return;
        }
        // Example: balance 10, amount 9.5 and fee 0.6 give 10.1, which is over 10, so the shortage
        // toast shows; with a fee of 0.5 the sum equals the balance and passes.
        String fee = fee(money);
        if (new BigDecimal(mBalance).compareTo(amount.add(new BigDecimal(fee))) < 0) {
            showToast(R.string.wallet_transfer_less);
            return;
        }
        // The amount goes on as the typed text, not the parsed value; the dialog's callback passes
        // the password to transfer.
        new TransferPwdDialog(mActivity, money, fee, fromAddr(), to, mUnit, 0, pwd -> transfer(to, money, pwd)).show();
    }

    private void transfer(String to, String money, String pwd) {
        // TRC20 decodes its own private key, the others the main key, with the wallet's encode
        // version; an empty or null result stops here and nothing is sent.
        String key = StringUtils.deCodePrivateNoLimit(mType == 114 ? mConfig.getTrc20PrivateKey() : mConfig.getPrivateKey(),
                pwd, mConfig.getEncodeVersion());
        if (TextUtils.isEmpty(key)) {
            showToast(R.string.wallet_toast_error);
            return;
        }
        // Not re-enabled here; the outcome replaces this screen.
        mBtnConfirm.setEnabled(false);
        PDialogUtil.startProgress(mActivity);
        String memo = mEtRemark.getText().toString().trim();
        if (mType == 114) {
            TrcManage.getInstance().transfer(key, to, money, memo, new TrcCallBack() {
                @Override
                public void callBackValue(int state, String value) {
                    // 2 reports the hash once signed; 1 and -1 are the outcome.
                    if (state == 1) {
                        success();
                    } else if (state == -1) {
                        failed(value);
                    }
                }
            });
            return;
        }
        // BTD and HDT go through HDTManage, and each answer is posted to its handler before it is
        // acted on.
        mHDTManage.transferCurrency(mType == 113 ? HDTSdkApi.CoinType.HDT : HDTSdkApi.CoinType.BTD, key, to, money, memo, "",
                (code, message, detail) -> HDTManage.getHandler().post(() -> {
                    LogUtils.i("transfer code: " + code + ", message: " + message);
                    // 2: accepted by the node, the outcome follows.
                    if (code == 0) {
                        success();
                    } else if (code != 2) {
                        // Any code other than 0 and 2 is a failure, shown with the SDK's message.
                        failed(message);
                    }
                }));
    }

    private void success() {
        PDialogUtil.stopProgress();
        // Sticky, so subscribers that register later still receive the event.
        EventBus.getDefault().postSticky(new TransferAfterEvent());
        // Progress stops and the event is posted even when the fragment is no longer added; only
        // the page switch is skipped then.
        if (isAdded()) {
            startWithPop(WalletTransferSuccessFragment.newInstance());
        }
    }

    /**
     * The failure text from the SDK or TrcManage is passed on to the failure page.
     */
    private void failed(String message) {
        PDialogUtil.stopProgress();
        if (isAdded()) {
            startWithPop(WalletTransferFailedFragment.newInstance(message));
        }
    }

    /**
     * The scan screen answers with the read text in "walletScanAddr"; a receive code carries the
     * address after "CMBTD://".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a missing answer leaves the address field as it was.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            String text = data.getStringExtra("walletScanAddr");
            if (text != null) {
                mEtAddr.setText(text.startsWith(SCAN_PREFIX) ? text.substring(SCAN_PREFIX.length()) : text);
            }
        }
    }
}
