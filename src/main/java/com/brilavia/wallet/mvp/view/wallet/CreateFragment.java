/*
 * Runs a three-step wallet setup screen. The user enters and confirms a password; a wallet is
 * generated, with or without mnemonic words, and saved to the LitePal database. It is then
 * activated by a server request and finally trusted through HDTManage. btnCreate validates the
 * input and calls createWallet, which leads to activeWallet, then goTrust and trustWallet, and
 * finally toSuccessFragment and success. goStep re-enters at step 2 or 3 for a wallet already
 * saved and sets justStep, so a finished step shows a dialog and closes instead of moving on.
 * mWallet, mPwd, justStep and the trust timer are shared across these steps, and initStatus
 * repaints the step indicators after each change.
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.TransferAfterEvent;
import com.brilavia.wallet.home.dialog.ConfirmDialog;
import com.brilavia.wallet.home.ui.ProtocolActivity;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.manager.hdtsdk.ConnectCallBack;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.ActivateReq;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.dialog.WalletWordDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.widget.ImageCheckView;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.prirovia.base.crypto.ecdsa.Seed;
import com.prirovia.hdtsdk.api.WalletInfo;

import io.renvovex.tools.Keystore;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.bouncycastle.util.encoders.Hex;
import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.tron.trident.core.key.KeyPair;

public class CreateFragment extends BaseSupportFragment {
    /**
     * Request code for the protocol screen; onActivityResult acts only on this code.
     */
    private static final int REQUEST_PROTOCOL = 1235;

    @BindView(R.id.wallet_back)
    TextView wallet_back;
    @BindView(R.id.wallet_step1)
    TextView wallet_step1;
    @BindView(R.id.wallet_step1_done)
    ImageView wallet_step1_done;
    @BindView(R.id.wallet_step1_fail)
    TextView wallet_step1_fail;
    @BindView(R.id.wallet_step2)
    TextView wallet_step2;
    @BindView(R.id.wallet_step2_done)
    ImageView wallet_step2_done;
    @BindView(R.id.wallet_step2_fail)
    TextView wallet_step2_fail;
    @BindView(R.id.wallet_step3)
    TextView wallet_step3;
    @BindView(R.id.wallet_step3_done)
    ImageView wallet_step3_done;
    @BindView(R.id.wallet_step3_fail)
    TextView wallet_step3_fail;

    @BindView(R.id.ll_haveword)
    LinearLayout ll_haveword;
    @BindView(R.id.ll_noword)
    LinearLayout ll_noword;
    @BindView(R.id.sv_body)
    ScrollView svBody;
    @BindView(R.id.imagecheckview)
    ImageCheckView imagecheckview;
    @BindView(R.id.sv_success)
    ScrollView svSuccess;
    @BindView(R.id.ll_creatting)
    LinearLayout llCreatting;
    @BindView(R.id.v_bg)
    View topBg1;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.txt_address)
    TextView txtAddress;
    @BindView(R.id.et_confirm_pwd)
    EditText etConfirmPwd;
    @BindView(R.id.btn_create)
    Button btnCreate;
    @BindView(R.id.txt_private)
    TextView txtPrivate;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.ll_success)
    LinearLayout llSuccess;
    @BindView(R.id.lav_top)
    ImageView lavTop;
    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;
    @BindView(R.id.cb_haveword)
    CheckBox cbHaveWord;

    /**
     * Set only after every password check in btnCreate passes. createTrc20 and saveToLocal encode
     * keys and words with it, so it must be set before createWallet runs.
     */
    private String mPwd;
    /**
     * Address line and private-key line joined by a newline. It is built in success only for
     * wallets without words, and backupBtn copies it to the clipboard.
     */
    private String mCopy;
    /**
     * Makes the Ok button work in two presses: the first copies and relabels, the second finishes
     * the activity.
     */
    private boolean isCopied = false;

    /**
     * Either generated once in createWallet or rebuilt in goStep from a stored address plus the
     * passed key. Retry handlers and callbacks read it, so it must be non-null before any step
     * after creation.
     */
    private WalletInfo mWallet;
    private HDTManage mHDTManage = HDTManage.getInstance();
    private UserServiceImpl service;

    /**
     * Filled by success when the wallet has mnemonic words; a non-empty list sends backupBtn to
     * the word-backup screen.
     */
    private List<String> words;

    /**
     * Number of stored WalletConfig rows when the view was set up; it bounds the loop in
     * createNickName.
     */
    private int mWalletCount;
    /**
     * Next number to try as the nickname suffix; it starts at mWalletCount + 1.
     */
    private int mNickNameNum;
    private String mNickName;
    /**
     * True only when entered through goStep. The activation and trust success paths then show a
     * confirmation dialog and finish, instead of going on to the next step or the success panel.
     */
    boolean justStep = false;

    /**
     * Fresh-wallet entry: with no "address" argument, initView does not call goStep and the
     * password form stays in front.
     */
    public static CreateFragment newInstance() {
        return new CreateFragment();
    }

    /**
     * Resume entry for a saved wallet. goStep acts on step 2 (activation) and step 3 (trust); any
     * other step value only shows the progress panel.
     */
    public static CreateFragment newInstance(String address, int step, String privateKey) {
        Bundle args = new Bundle();
        args.putString("address", address);
        args.putInt("step", step);
        args.putString("privateKey", privateKey);
        CreateFragment fragment = new CreateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_create_wallet;
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @Override
    protected void initView() {
        // Keeps the create button enabled only while the agreement box is ticked; onNewClick
        // checks the box again before creating.
        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            btnCreate.setClickable(isChecked);
            btnCreate.setEnabled(isChecked);
        });
        // A saved address means resume mode; goStep switches straight to the progress panel and
        // starts the requested step.
        String address = mBundle.getString("address");
        if (address != null) {
            goStep(address, mBundle.getInt("step"), mBundle.getString("privateKey"));
        }
        // Default nickname is the account-name string plus (stored count + 1); for example, 2
        // stored wallets give suffix 3, and createNickName then moves past any stored name that
        // matches.
        List<WalletConfig> configs = LitePal.findAll(WalletConfig.class);
        int walletCount = 0;
        if (configs != null) {
            walletCount = configs.size();
        }
        mWalletCount = walletCount;
        mNickNameNum = mWalletCount + 1;
        mNickName = MethodUtils.getString(R.string.wallet_account_name) + mNickNameNum;
        createNickName(configs);
    }

    /**
     * Scans the stored nicknames and, on a match, rebuilds the name and restarts the scan
     * recursively until no stored name is equal. Because of the post-increment, the first rebuild
     * reuses the current number. Example: the candidate is suffix 3 and "3" is taken: the name
     * stays suffix 3 and the counter becomes 4; the next pass matches again and the name becomes
     * suffix 4 with the counter at 5. If configs is null, mWalletCount is 0 and nothing is
     * scanned.
     */
    private void createNickName(List<WalletConfig> configs) {
        for (int i = 0; i < mWalletCount; i++) {
            if (mNickName.equals(configs.get(i).nickName)) {
                mNickName = MethodUtils.getString(R.string.wallet_account_name) + (mNickNameNum++);
                createNickName(configs);
                break;
            }
        }
    }

    /**
     * Single click dispatcher for the bound views; a bound id with no case below does nothing
     * here.
     */
    @OnClick({R.id.btn_create, R.id.btn_ok, R.id.iv_about, R.id.wallet_back, R.id.ll_pwd, R.id.ll_confirm_pwd, R.id.wallet_step2_fail, R.id.wallet_step3_fail, R.id.ll_check, 2131296447})
    @Override
    public void onNewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create:
                // Checked again here because the ticked state can also be set by checkAgreement
                // after returning from the protocol screen.
                if (!cbAgree.isChecked()) {
                    showToast(R.string.wallet_toast_agree);
                } else {
                    // The keyboard is hidden before btnCreate swaps the form for the progress
                    // panel.
                    hideSoftInput();
                    btnCreate();
                }
                break;
            case R.id.btn_ok:
                backupBtn();
                break;
            case R.id.iv_about:
                new WalletWordDialog(mActivity).show();
                break;
            case R.id.ll_pwd:
                MethodUtils.delayShowSoft(etPwd);
                break;
            case R.id.ll_confirm_pwd:
                MethodUtils.delayShowSoft(etConfirmPwd);
                break;
            case R.id.wallet_back:
                activityFinish();
                break;
            // Retry for a failed activation. The retry view is only shown by initStatus(2, 3),
            // which happens after mWallet is set.
            case R.id.wallet_step2_fail:
                activeWallet(mWallet.getWalletAddr());
                break;
            // Retry for a failed trust, shown by initStatus(3, 3).
            case R.id.wallet_step3_fail:
                goTrust();
                break;
            // Opens the protocol screen; its result may tick the agreement box through
            // checkAgreement.
            case R.id.ll_check:
                Intent intent = new Intent(mActivity, ProtocolActivity.class);
                startActivityForResult(intent, REQUEST_PROTOCOL);
                break;
        }
    }

    /**
     * Wallets with words replace this fragment with the word-backup screen. Otherwise the first
     * press copies mCopy to the clipboard, relabels the button and shows an information dialog
     * whose listeners do nothing; the second press finishes the activity.
     */
    private void backupBtn() {
        if (words != null && words.size() > 0) {
            startWithPop(WordBackupSuccessFragment.newInstance(words, 0));
            return;
        }
        if (isCopied) {
            activityFinish();
        } else {
            isCopied = true;
            btnOk.setText(R.string.wallet_success_success);
            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(mCopy);

            new ConfirmDialog(mActivity, "", getStr(R.string.create_success_dialog), new DialogListener() {
                @Override
                public void confirm() {
                }

                @Override
                public void cancel() {
                }
            }, false).show();
        }
    }

    /**
     * setChecked fires the change listener only when the state actually changes, so the explicit
     * enable calls make sure the button is on even if the box was already ticked.
     */
    private void checkAgreement() {
        cbAgree.setChecked(true);
        btnCreate.setClickable(cbAgree.isChecked());
        btnCreate.setEnabled(cbAgree.isChecked());
    }

    /**
     * The result code is ignored; only an isWalletAgree extra of true ticks the box. Missing data
     * or a false extra leaves the box as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PROTOCOL:
                if (data != null) {
                    if (data.getBooleanExtra("isWalletAgree", false)) {
                        checkAgreement();
                    }
                }
                break;
        }
    }

    /**
     * Accessors used by btnCreate and resetBtnAndToastMainThread to read the passwords and toggle
     * the create button.
     */
    public EditText getEt() {
        return etPwd;
    }

    public EditText getEtAgain() {
        return etConfirmPwd;
    }

    public Button getBtnCreate() {
        return btnCreate;
    }

    /**
     * Replaces the progress layout with the result layout. With words, it shows the word panel and
     * keeps the list for backupBtn. Without words, it formats the address and private-key strings,
     * shows them and joins them into mCopy. The animated top view is swapped for a static image.
     */
    public void success(String address, String privateKey, List<String> mWords) {
        llCreatting.setVisibility(View.GONE);
        llSuccess.setVisibility(View.VISIBLE);
        if (mWords != null && mWords.size() > 0) {
            ll_haveword.setVisibility(View.VISIBLE);
            ll_noword.setVisibility(View.GONE);
            words = mWords;
        } else {
            ll_haveword.setVisibility(View.GONE);
            ll_noword.setVisibility(View.VISIBLE);
            String str1 = MethodUtils.getString(R.string.create_success_address, address);
            String str2 = MethodUtils.getString(R.string.create_success_private, privateKey);
            mCopy = str1 + "\n" + str2;
            txtAddress.setText(str1);
            txtPrivate.setText(str2);
        }
        lavTop.setVisibility(View.GONE);
        ivTop.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the form and toolbar and shows the progress panel; createFail reverses exactly these
     * three changes.
     */
    public void creatting() {
        svBody.setVisibility(View.GONE);
        svSuccess.setVisibility(View.VISIBLE);
        mToolbar.setVisibility(View.INVISIBLE);
    }

    public void createFail() {
        svBody.setVisibility(View.VISIBLE);
        svSuccess.setVisibility(View.GONE);
        mToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * @param step   1步骤一 2步骤二 3步骤三
     * @param status 1Loading 2Success 3Fail 4待执行
     */
    public void initStatus(final int step, final int status) {
        // Posted through runOnUiThread so HTTP, SDK and handler callbacks can call it from any
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Back is hidden on every update and made visible again only by status 3 of step 2
                // or step 3, so the user can leave only after a failure.
                wallet_back.setVisibility(View.GONE);

                // Step 1 resets steps 2 and 3 to their initial look. Only status 2 marks step 1
                // done; statuses 1, 3 and 4 show the pending step-1 text.
                if (step == 1) {
                    wallet_step2.setTextColor(MethodUtils.getColor(R.color.colorPrimary));
                    wallet_step3.setTextColor(MethodUtils.getColor(R.color.colorPrimary));
                    wallet_step2_done.setVisibility(View.GONE);
                    wallet_step3_done.setVisibility(View.GONE);
                    wallet_step2_fail.setVisibility(View.GONE);
                    wallet_step3_fail.setVisibility(View.GONE);
                    wallet_step2.setText(MethodUtils.getString(R.string.wallet_step2_init));
                    wallet_step3.setText(MethodUtils.getString(R.string.wallet_step3_init));

                    if (status == 1 || status == 3 || status == 4) {
                        wallet_step1.setText(MethodUtils.getString(R.string.wallet_step1));
                    } else {
                        wallet_step1.setText(MethodUtils.getString(R.string.wallet_step1_done));
                        wallet_step1_done.setVisibility(View.VISIBLE);
                    }
                } else if (step == 2) {
                    // Step 2 implies step 1 is done and step 3 has not started, so those are
                    // forced before the status is applied.
                    wallet_step1.setText(MethodUtils.getString(R.string.wallet_step1_done));
                    wallet_step1_done.setVisibility(View.VISIBLE);
                    wallet_step3.setText(MethodUtils.getString(R.string.wallet_step3_init));
                    wallet_step3.setTextColor(MethodUtils.getColor(R.color.colorPrimary));
                    wallet_step3_done.setVisibility(View.GONE);
                    wallet_step3_fail.setVisibility(View.GONE);

                    if (status == 1) {
                        wallet_step2.setText(MethodUtils.getString(R.string.wallet_step2_init));
                        wallet_step2.setTextColor(MethodUtils.getColor(R.color.colorPrimary));
                        wallet_step2_done.setVisibility(View.GONE);
                        wallet_step2_fail.setVisibility(View.GONE);
                    } else if (status == 2) {
                        wallet_step2.setText(MethodUtils.getString(R.string.wallet_step2_done));
                        wallet_step2.setTextColor(MethodUtils.getColor(R.color.colorPrimary));
                        wallet_step2_done.setVisibility(View.VISIBLE);
                        wallet_step2_fail.setVisibility(View.GONE);
                    } else if (status == 3) {
                        wallet_step2.setText(MethodUtils.getString(R.string.wallet_step2_fail));
                        wallet_step2.setTextColor(MethodUtils.getColor(R.color.main_red));
                        wallet_step2_done.setVisibility(View.GONE);
                        wallet_step2_fail.setVisibility(View.VISIBLE);
                        wallet_back.setVisibility(View.VISIBLE);
                    }

                    // Status 4 is the state activeWallet sets while its request is running; it
                    // shows the plain step-2 text.
                    if (status == 4) {
                        wallet_step2.setText(MethodUtils.getString(R.string.wallet_step2));
                        wallet_step2.setTextColor(MethodUtils.getColor(R.color.colorPrimary));
                        wallet_step2_done.setVisibility(View.GONE);
                        wallet_step2_fail.setVisibility(View.GONE);
                    }
                    // Status 5 shows the failure text in red but hides the retry view and does not
                    // reveal back.
                    if (status == 5) {
                        wallet_step2.setText(MethodUtils.getString(R.string.wallet_step2_fail));
                        wallet_step2.setTextColor(MethodUtils.getColor(R.color.main_red));
                        wallet_step2_done.setVisibility(View.GONE);
                        wallet_step2_fail.setVisibility(View.GONE);
                    }
                } else if (step == 3) {
                    // Step 3 implies steps 1 and 2 are done; its statuses match step 2 except that
                    // 5 has no branch, so it changes only those forced views.
                    wallet_step1.setText(MethodUtils.getString(R.string.wallet_step1_done));
                    wallet_step1_done.setVisibility(View.VISIBLE);
                    wallet_step2.setText(MethodUtils.getString(R.string.wallet_step2_done));
                    wallet_step2.setTextColor(MethodUtils.getColor(R.color.colorPrimary));
                    wallet_step2_done.setVisibility(View.VISIBLE);
                    wallet_step2_fail.setVisibility(View.GONE);
                    if (status == 1) {
                        wallet_step3.setText(MethodUtils.getString(R.string.wallet_step3_init));
                        wallet_step3.setTextColor(MethodUtils.getColor(R.color.colorPrimary));
                        wallet_step3_done.setVisibility(View.GONE);
                        wallet_step3_fail.setVisibility(View.GONE);
                    } else if (status == 2) {
                        wallet_step3.setText(MethodUtils.getString(R.string.wallet_step3_done));
                        wallet_step3.setTextColor(MethodUtils.getColor(R.color.colorPrimary));
                        wallet_step3_done.setVisibility(View.VISIBLE);
                        wallet_step3_fail.setVisibility(View.GONE);
                    } else if (status == 3) {
                        wallet_step3.setText(MethodUtils.getString(R.string.wallet_step3_fail));
                        wallet_step3.setTextColor(MethodUtils.getColor(R.color.main_red));
                        wallet_step3_done.setVisibility(View.GONE);
                        wallet_step3_fail.setVisibility(View.VISIBLE);
                        wallet_back.setVisibility(View.VISIBLE);
                    } else if (status == 4) {
                        wallet_step3.setText(MethodUtils.getString(R.string.wallet_step3));
                        wallet_step3.setTextColor(MethodUtils.getColor(R.color.colorPrimary));
                        wallet_step3_done.setVisibility(View.GONE);
                        wallet_step3_fail.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Finishes the host activity. It is used after the success dialogs and for the auto-exit path
     * of resetBtnAndToast.
     */
    public void controlSuccess() {
        activityFinish();
    }

    public ImageCheckView getImageCheckView() {
        return imagecheckview;
    }

    /**
     * Read once in createWallet to choose between generation with words and without.
     */
    public Boolean hasWord() {
        return cbHaveWord.isChecked();
    }

    /**
     * Switches to the progress panel and disables the button before validating. The checks run in
     * order: empty fields, mismatch, then length. Each failure returns to the form with the button
     * re-enabled. Example: "abc1234" typed twice passes the first two checks but fails the length
     * check at 7 characters; "abc12345" passes all three.
     */
    public void btnCreate() {
        creatting();
        String pwd = getEt().getText().toString();
        String pwd1 = getEtAgain().getText().toString();
        getBtnCreate().setEnabled(false);
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd1)) {
            resetBtnAndToast(MethodUtils.getString(R.string.wallet_toast_pwd_empty), false);
            return;
        }

        if (!pwd.equals(pwd1)) {
            resetBtnAndToast(MethodUtils.getString(R.string.wallet_toast_difference), false);
            return;
        }

        if (pwd.length() < 8) {
            resetBtnAndToast(MethodUtils.getString(R.string.wallet_toast_not_subter_8), false);
            return;
        }
        mPwd = pwd;
        initStatus(1, 1);

        createWallet();
    }

    /**
     * Generates only while mWallet is null, so an existing wallet is never replaced. The record is
     * saved with status 1 right after generation, before activation. The public key is stored as
     * hex of the canonical public bytes of the Seed decoded from the base58 private key.
     */
    private void createWallet() {
        if (mWallet == null) {
            if (hasWord()) {
                mWallet = mHDTManage.generateWalletByWord(mActivity);
            } else {
                mWallet = mHDTManage.generateWallet();
            }
            if (mWallet != null) {
                String pubkeystr = Hex.toHexString(Seed.fromBase58(mWallet.getPrivateKey()).keyPair().canonicalPubBytes());
                saveToLocal(mNickName, mWallet.getWalletAddr(),
                        StringUtils.enCodePrivate(mWallet.getPrivateKey(), mPwd),
                        pubkeystr, mWallet.getWords());
            }
        }
        // A null wallet or an empty toString counts as failure; autoExist true closes the activity
        // instead of returning to the form.
        if (mWallet == null || TextUtils.isEmpty(mWallet.toString())) {
            LogUtils.i(" 创建米袋失败");
            resetBtnAndToast(MethodUtils.getString(R.string.wallet_create_dialog_failed), true);
        } else {
            LogUtils.i("地址：" + mWallet.getWalletAddr() + "公钥：" + mWallet.getPublicKey());
            // Activation needs the saved record, because its success path updates that row by
            // address.
            activeWallet(mWallet.getWalletAddr());
        }
    }

    /**
     * True when the calling thread's Looper is the main Looper.
     */
    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Runs the reset directly on the main thread; otherwise it posts the reset to HDTManage's
     * handler.
     */
    private void resetBtnAndToast(final String mToast, final boolean autoExist) {
        if (isMainThread()) {
            resetBtnAndToastMainThread(mToast, autoExist);
        } else {
            HDTManage.getInstance();
            HDTManage.getHandler().post(() -> resetBtnAndToastMainThread(mToast, autoExist));
        }
    }

    private void resetBtnAndToastMainThread(final String mToast, final boolean autoExist) {
        // An empty message skips the toast but still applies the reset.
        if (mToast.length() > 0) {
            showToast(mToast);
        }
        // autoExist true finishes the activity; false re-enables the create button and brings the
        // form back.
        if (autoExist) {
            controlSuccess();
        } else {
            getBtnCreate().setEnabled(true);
            createFail();
        }
    }

    private void activeWallet(String address) {
        // Network status 0 stops activation with a toast and the step-2 failure state, which shows
        // the retry view.
        int networkStatus = MethodUtils.getCurNetworkStatus(WorkApp.workApp);
        // 0 means no network
        if (networkStatus == 0) {
            showToast(MethodUtils.getString(R.string.nonetwork));
            initStatus(2, 3);
            return;
        }

        // Marks step 2 in progress and calls setSdkConnected before the request. The request
        // carries the wallet address and the device UUID from WorkApp.
        initStatus(2, 4);
        mHDTManage.setSdkConnected();
        ActivateReq req = new ActivateReq();
        req.setAddress(address);
        req.setPhoneUUID(WorkApp.getUuid());
        // The service is created on first use and reused by later retries.
        if (service == null) {
            service = new UserServiceImpl();
        }
        service.activateWallet(getNameTag(), req, new BaseHttpCallback<NullResp>() {

            @Override
            public void onSuccess(NullResp ret) {
                super.onSuccess(ret);
                updateWalletConfigStatus(2);
                initStatus(2, 2);
                if (justStep) {
                    showActivitySuccess();
                } else {
                    goTrust();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getSysCoinBalance();
            }

            @Override
            public void onHttpFail(int code, String data, String msg) {
                super.onHttpFail(code, data, msg);
                showToast(msg);
                initStatus(2, 3);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    /**
     * Treats a balance of at least 2,000,000 as proof of activation and then follows the same path
     * as a successful request. For example, "2000000" passes and "1999999" marks step 2 failed. v
     * is parsed as a long, so it must be a plain integer string.
     */
    private void getSysCoinBalance() {
        mHDTManage.getSysCoinBalance(mWallet.getWalletAddr(), (i, s, v) -> {
            LogUtils.i("i : " + i + ", balance: " + v);
            if (new Long(v) >= 2 * 1000 * 1000) {
                updateWalletConfigStatus(2);
                initStatus(2, 2);
                if (justStep) {
                    showActivitySuccess();
                } else {
                    goTrust();
                }
            } else {
                initStatus(2, 3);
            }
        });
    }

    /**
     * Posts a sticky TransferAfterEvent, so subscribers that register later still receive it. It
     * then shows a dialog whose OK closes the activity; cancel does nothing.
     */
    private void showActivitySuccess() {
        TransferAfterEvent event = new TransferAfterEvent();
        EventBus.getDefault().postSticky(event);
        new com.brilavia.wallet.mvp.view.dialog.ConfirmDialog(mActivity, MethodUtils.getString(R.string.string_hint), MethodUtils.getString(R.string.wallet_step2_done), MethodUtils.getString(R.string.string_ok), "", new DialogListener() {
            @Override
            public void confirm() {
                controlSuccess();
            }

            @Override
            public void cancel() {
            }
        }, false).show();
    }

    /**
     * Derives a TRON key pair from the hex of the bytes that Keystore.tot returns for the wallet's
     * private key. The key pair fills the TRC20 addresses, the public key, the private key encoded
     * with mPwd and a zero balance on config. It only fills the fields; saveToLocal saves them. It
     * needs mWallet and mPwd to be set.
     */
    private void createTrc20(WalletConfig config) {
        String privatekeyhex = Hex.toHexString(Keystore.tot(mWallet.getPrivateKey()).getBytes());
        KeyPair keypair = new KeyPair(privatekeyhex);
        String TRC20privatekey = keypair.toPrivateKey();
        String TRC20publickey = keypair.toPublicKey();
        String TRC20hexaddress = keypair.toHexAddress();
        config.setTrc20Base58Address(keypair.toBase58CheckAddress());
        config.setTrc20HexAddress(TRC20hexaddress);
        config.setTrc20PublicKey(TRC20publickey);
        config.setTrc20PrivateKey(StringUtils.enCodePrivate(TRC20privatekey, mPwd));
        config.setBalanceTrc20("0");

    }

    // 授权
    public void goTrust() {
        // Same no-network guard as activation, applied to step 3.
        int networkStatus = MethodUtils.getCurNetworkStatus(WorkApp.workApp);
        if (networkStatus == 0) {
            showToast(MethodUtils.getString(R.string.nonetwork));
            initStatus(3, 3);
            return;
        }
        initStatus(3, 4);
        // Trusts at once when the SDK is connected; otherwise it waits for the connect callback,
        // and a failed connection marks step 3 failed.
        if (mHDTManage.isConnected()) {
            trustWallet();
        } else {
            mHDTManage.setSdkConnectedWithBlock(mActivity, false, new ConnectCallBack() {
                @Override
                public void hasConnect(boolean isConnect) {
                    if (isConnect) {
                        trustWallet();
                    } else {
                        initStatus(3, 3);
                    }
                }
            });
        }
    }

    /**
     * The address must match a saved WalletConfig, because the lookup result is used without a
     * null check. The rebuilt mWallet holds only the address and the passed key, so it has no
     * words. justStep makes the finished step end with a dialog.
     */
    public void goStep(String address, int step, String privateKey) {
        creatting();
        WalletConfig config = LitePal.where("fromAddr = ?", address).findFirst(WalletConfig.class);
        mWallet = new WalletInfo();
        mWallet.setWalletAddr(config.getFromAddr());
        mWallet.setPrivateKey(privateKey);
        justStep = true;
        if (step == 2) {
            activeWallet(mWallet.getWalletAddr());
        } else if (step == 3) {
            goTrust();
        }
    }

    /**
     * Shared between the Timer thread and the handler runnables; timer being null means the trust
     * attempt has already ended.
     */
    Timer timer = null;
    int currentSec = 0;

    private void trustWallet() {
        // A previous attempt's timer is cancelled so only one timeout runs at a time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        currentSec = 0;
        timer = new Timer();
        // Ticks every second after a one-second delay; currentSec counts the ticks.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentSec++;
                // give up on the trust after 60 seconds
                if (currentSec == 60) {
                    mHDTManage.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The result callback may already have cleared the timer, in which
                            // case the timeout does nothing.
                            if (timer == null) {
                                return;
                            }
                            // Timeout closes the SDK connection, stops the timer and marks step 3
                            // failed.
                            mHDTManage.sdkClose();
                            timer.cancel();
                            timer = null;
                            initStatus(3, 3);
                        }

                    });
                }
            }
        }, 1000, 1000);

        // The trust result is handled on the handler: the timer is stopped first so the timeout
        // cannot fire afterwards.
        mHDTManage.trustIssueCurrency(mWallet.getPrivateKey(), (i, s, b) -> mHDTManage.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Result code 0 is success: the stored status becomes 0, step 3 is marked done,
                // and either the resume dialog or the success panel follows. Any other code marks
                // step 3 failed.
                if (i == 0) {
                    updateWalletConfigStatus(0);
                    initStatus(3, 2);
                    if (justStep) {
                        showTrustSuccess();
                    } else {
                        toSuccessFragment();
                    }
                } else {
                    initStatus(3, 3);
                }
            }
        }));
    }

    /**
     * Mirror of showActivitySuccess for the trust step, with the step-3 done text.
     */
    final void showTrustSuccess() {
        TransferAfterEvent event = new TransferAfterEvent();
        EventBus.getDefault().postSticky(event);
        new com.brilavia.wallet.mvp.view.dialog.ConfirmDialog(mActivity, MethodUtils.getString(R.string.string_hint), MethodUtils.getString(R.string.wallet_step3_done), MethodUtils.getString(R.string.string_ok), "", new DialogListener() {
            @Override
            public void confirm() {
                controlSuccess();
            }

            @Override
            public void cancel() {
            }
        }, false).show();
    }

    final void toSuccessFragment() {
        // Records the creation time on WorkApp before showing the success panel on the main
        // thread.
        WorkApp.lastCreateWalletTime = System.currentTimeMillis();
        if (isMainThread()) {
            success(mWallet.getWalletAddr(), mWallet.getPrivateKey(), mWallet.getWords());
        } else {
            HDTManage.getInstance();
            HDTManage.getHandler().post(() -> success(mWallet.getWalletAddr(), mWallet.getPrivateKey(), mWallet.getWords()));
        }
    }

    /**
     * Builds a new record with status 1, zero balances, encodeVersion 1 and the TRC20 fields.
     * Words are joined with single spaces, so ["a","b","c"] becomes "a b c". That string is Base64
     * encoded (DEFAULT adds line breaks) and then encoded with mPwd. Null or empty words leave
     * words as "".
     */
    private void saveToLocal(String nickName, String fromAddr, String privateKey, String publicKey, List<String> mWords) {
        WalletConfig config = new WalletConfig();
        config.nickName = nickName;
        config.balanceHdt = "0";
        config.balanceBtd = "0";
        config.status = 1;
        config.fromAddr = fromAddr;
        config.privateKey = privateKey;
        config.publicKey = publicKey;
        config.words = "";
        config.encodeVersion = 1;
        createTrc20(config);
        if (mWords != null && mWords.size() != 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < mWords.size(); i++) {
                stringBuffer.append(mWords.get(i));
                if (i != mWords.size() - 1) {
                    stringBuffer.append(" ");
                }
            }
            config.words = StringUtils.enCodePrivate(Base64.encodeToString(stringBuffer.toString().getBytes(), Base64.DEFAULT), mPwd);
        }
        config.save();
    }

    /**
     * Updates only the status column of the row found by mWallet's address; the row must exist.
     * Values used: 1 at creation, 2 after activation, 0 after trust.
     */
    final void updateWalletConfigStatus(int status) {
        WalletConfig config = LitePal.where("fromAddr = ?", mWallet.getWalletAddr()).findFirst(WalletConfig.class);
        config.status = status;
        ContentValues values = new ContentValues();
        values.put("status", status);
        LitePal.update(WalletConfig.class, values, config.getId());
    }

}
