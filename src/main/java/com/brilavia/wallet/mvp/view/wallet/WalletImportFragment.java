/*
 * Imports an existing wallet from either a pasted private key or a 12-word mnemonic, protects it
 * with a user password and saves it as a WalletConfig row through LitePal. A click on OK runs
 * btnOk, which normalizes the input and branches on currentType: the key branch goes through
 * btnOkDoing, the mnemonic branch through btnOkDoingByWord and then the asynchronous getBalance
 * callback. Each branch derives the wallet, rejects an address that is already stored, validates
 * the password and stores mPwd, which saveToLocal, createTrc20 and saveTrc20 later use to encrypt
 * secrets. On success it clears the first-wallet flag, posts a sticky TransferAfterEvent and
 * closes the activity, and every failure goes through resetBtnAndToast.
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.base.fragment.BaseWebFragment;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.TransferAfterEvent;
import com.brilavia.wallet.home.ui.ProtocolActivity;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.wallet.WalletState;
import com.brilavia.wallet.mvp.view.dialog.WalletWordDialog;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.prirovia.base.crypto.ecdsa.Seed;
import com.prirovia.hdtsdk.api.BalanceListInfo;
import com.prirovia.hdtsdk.api.BalanceListInfoCallback;
import com.prirovia.hdtsdk.api.WalletInfo;

import io.renvovex.tools.Keystore;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.encoders.Hex;
import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.tron.trident.core.key.KeyPair;
import org.web3j.crypto.Credentials;

public class WalletImportFragment extends BaseSupportFragment {

    @BindView(R.id.et_private)
    EditText etPrivate;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_confirm_pwd)
    EditText etConfirmPwd;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.ll_centerSelect)
    LinearLayout ll_centerSelect;
    @BindView(R.id.txt_what_pri)
    TextView txt_what_pri;
    @BindView(R.id.txt_what_word)
    TextView txt_what_word;
    @BindView(R.id.import_line1)
    View import_line1;
    @BindView(R.id.import_line2)
    View import_line2;
    @BindView(R.id.import_tx1)
    TextView import1;
    @BindView(R.id.import_tx2)
    TextView import2;

    /**
     * Wallet derived by HDTManage in the short-key and mnemonic paths; vailScret and createTrc20
     * read it, so it must be set before they run.
     */
    private WalletInfo mWallet;
    private HDTManage mHDTManage;
    /**
     * Default account name, made unique against the stored configs by createNickName.
     */
    private String mNickName;
    /**
     * Number appended to the name prefix; it starts at the stored wallet count plus one.
     */
    private int mNickNameNum;
    /**
     * Password used to encrypt stored secrets; it stays null until a submission passes the
     * password checks.
     */
    private String mPwd;
    private WalletConfig mConfig;
    private int mWalletCount;

    //protocol
    private static final int REQUEST_PROTOCOL = 1236;
    //记录当前点击那个按钮
    int currentType = 1; //默认private


    public static WalletImportFragment newInstance() {
        return new WalletImportFragment();
    }

    public WalletImportFragment() {
        // Takes the shared HDTManage instance at construction, before any view exists.
        mHDTManage = HDTManage.getInstance();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_import_wallet;
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @Override
    protected void initView() {
        ll_centerSelect.setVisibility(View.VISIBLE);
        // The OK button follows the agreement checkbox, so no import can start until the user
        // agrees.
        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> btnOk.setEnabled(isChecked));
        List<WalletConfig> configs = LitePal.findAll(WalletConfig.class);
        // A null result counts as no wallets. With two stored wallets the default name becomes the
        // prefix plus 3.
        mWalletCount = configs == null ? 0 : configs.size();
        mNickNameNum = mWalletCount + 1;
        mNickName = MethodUtils.getString(R.string.wallet_account_name) + mNickNameNum;
        createNickName(configs);
    }

    /**
     * 初始化账户名称
     *
     * @param configs
     */
    private void createNickName(List<WalletConfig> configs) {
        // Scans every stored name, and on a match rebuilds the name and restarts the scan by
        // recursion, so the final name differs from all of them. The number is incremented after
        // use, so the first rebuild repeats the same number and the next pass moves on. With
        // wallets named prefix1 and prefix3 the result is prefix4.
        for (int i = 0; i < mWalletCount; i++) {
            if (mNickName.equals(configs.get(i).nickName)) {
                mNickName = MethodUtils.getString(R.string.wallet_account_name) + (mNickNameNum++);
                createNickName(configs);
                break;
            }
        }
    }

    @Override
    @OnClick({R.id.ll_pwd, R.id.ll_confirm_pwd, R.id.fl_private, R.id.ll_check, R.id.btn_ok, R.id.txt_what_pri, R.id.txt_what_word,
            R.id.import1, R.id.import2})
    public void onNewClick(View view) {
        switch (view.getId()) {
            // Tapping the row around a field focuses that field and raises the soft keyboard for
            // it.
            case R.id.ll_pwd:
                MethodUtils.delayShowSoft(etPwd);
                break;
            case R.id.ll_confirm_pwd:
                MethodUtils.delayShowSoft(etConfirmPwd);
                break;
            case R.id.fl_private:
                MethodUtils.delayShowSoft(etPrivate);
                break;
            case R.id.ll_check:
                // The protocol screen's answer comes back in onActivityResult under
                // REQUEST_PROTOCOL.
                startActivityForResult(new Intent(mActivity, ProtocolActivity.class), REQUEST_PROTOCOL);
                break;
            case R.id.btn_ok:
                // Input length picks the key path for btnOkDoing. 64 or more characters builds a
                // TRON KeyPair directly (1), and anything shorter goes to HDTManage.generateWallet
                // (0). In mnemonic mode this value is ignored.
                if (etPrivate.getText().length() >= 64) {
                    btnOk(1);
                } else btnOk(0);
                break;
            case R.id.txt_what_pri:
                start(BaseWebFragment.newInstance("https://help.example/help", MethodUtils.getString(R.string.question)));
                break;
            case R.id.txt_what_word:  //助记词
                new WalletWordDialog(mActivity).show();
                break;
            case R.id.import1:    //privatekey

                // Switches to private-key mode. It highlights the first tab and clears the shared
                // input field, so text typed for the other mode is not reused, then shows the
                // matching help link.
                import_line1.setVisibility(View.VISIBLE);
                import_line2.setVisibility(View.GONE);
                import1.setTextColor(getResources().getColor(R.color.main_red));
                import2.setTextColor(getResources().getColor(R.color.title_text));
                etPrivate.setText("");
                etPrivate.setHint(getStr(R.string.wallet_import_paste_pri));
                txt_what_pri.setVisibility(View.VISIBLE);
                txt_what_word.setVisibility(View.GONE);
                currentType = 1;
                break;
            case R.id.import2:    //word
                // Mirror of the private-key case for mnemonic mode; currentType 2 sends btnOk down
                // the word path.
                import_line1.setVisibility(View.GONE);
                import_line2.setVisibility(View.VISIBLE);
                import2.setTextColor(getResources().getColor(R.color.main_red));
                import1.setTextColor(getResources().getColor(R.color.title_text));
                etPrivate.setText("");
                etPrivate.setHint(getStr(R.string.wordhint));
                txt_what_pri.setVisibility(View.GONE);
                txt_what_word.setVisibility(View.VISIBLE);
                currentType = 2;
                break;

        }
    }

    /**
     * Accessors that btnOk and btnOkDoing use to read the inputs and to toggle the OK button.
     */
    public EditText getEt() {
        return etPwd;
    }

    public EditText getEtAgain() {
        return etConfirmPwd;
    }

    public EditText getEtPrivate() {
        return etPrivate;
    }

    public Button getBtnOk() {
        return btnOk;
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Shared failure exit. It shows the message, closes any progress dialog and re-enables the OK
     * button that btnOk disabled, so the user can retry.
     */
    private void resetBtnAndToast(String toastStr) {
        showToast(toastStr);
        PDialogUtil.stopProgress();
        getBtnOk().setEnabled(true);
    }

    public void btnOk(int importType) {
        // Disabled up front to block repeat submissions. Every failure path re-enables it through
        // resetBtnAndToast, and success closes the screen instead.
        getBtnOk().setEnabled(false);
        String hex = getEtPrivate().getText().toString();
        if (getCurrentType() == 1) {
            /**
             * private key方式导入钱包
             */
            hex = hex.trim().replaceAll(" ", "");
            // Spaces were stripped from anywhere in the key, so an input made only of spaces ends
            // up empty here.
            if (StringUtils.isEmpty(hex)) {
                resetBtnAndToast(MethodUtils.getString(R.string.wallet_private_key_hint));
                return;
            }
            // Any exception thrown while deriving keys, checking duplicates or saving becomes the
            // generic secret error.
            try {
                btnOkDoing(hex, importType);
            } catch (Exception e) {
                resetBtnAndToast(MethodUtils.getString(R.string.wallet_scret_error));
            }
        } else {
            // trim removes outer whitespace and each inner run of whitespace becomes one space,
            // so the 12-word check below can split on single spaces.
            hex = hex.trim().replaceAll("\\s+", " ");
            /*
             助记词方式导入钱包
              */

            if (hex.split(" ").length != 12) {
                // Exactly 12 words are required. After the normalization above, "a  b" counts as 2
                // words, and empty input splits into one empty word and fails here.
                resetBtnAndToast(MethodUtils.getString(R.string.word_import_tips));
                return;
            }
            try {
                btnOkDoingByWord(hex);
            } catch (Exception e) {
                resetBtnAndToast(MethodUtils.getString(R.string.wallet_scret_error));
            }
        }
    }

    /**
     * Runs the private-key import. With importType 0 it asks HDTManage for a wallet and returns on
     * null; with 1 it builds a TRON KeyPair from the hex, and any exception from that reaches
     * btnOk's catch. Key derivation comes before the duplicate check, and both come before the
     * password checks, so a bad or already known key is reported even when the password fields are
     * also wrong.
     */
    private void btnOkDoing(String hex, int importType) {

        KeyPair keyPair;

        if (importType == 0) {
            mWallet = mHDTManage.generateWallet(hex);
            if (mWallet == null) {
                resetBtnAndToast(MethodUtils.getString(R.string.wallet_scret_error));
                return;
            }
        }
        if (importType == 1) {
            keyPair = new KeyPair(hex);

        } else {
            keyPair = null;
        }

        if (importType == 2) {
            if (!hex.startsWith("0x")) {
                hex = "0x" + hex;
            }
            Credentials.create(hex);
        }

        // Duplicates are looked up by the address each path produces: fromAddr for HDTManage
        // wallets, the Base58 TRON address for raw key pairs.
        if (importType == 0) {
            //是否存在相同账号
            List<WalletConfig> configs = LitePal.where("fromAddr = ?", mWallet.getWalletAddr()).find(WalletConfig.class);
            if (configs.size() > 0) {
                resetBtnAndToast(MethodUtils.getString(R.string.phone_is_exist));
                return;
            }
        } else if (importType == 1) {
            //是否存在相同账号
            List<WalletConfig> configs = LitePal.where("trc20Base58Address = ?", keyPair.toBase58CheckAddress()).find(WalletConfig.class);
            if (configs.size() > 0) {
                resetBtnAndToast(MethodUtils.getString(R.string.phone_is_exist));
                return;
            }
        }


        // Password rules shared with the mnemonic path: both fields filled, identical, and at
        // least 8 characters. "abc12345" passes, while "abc1234" fails the length check.
        String pwd = getEt().getText().toString();
        String pwdAgain = getEtAgain().getText().toString();
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdAgain)) {
            resetBtnAndToast(MethodUtils.getString(R.string.wallet_toast_pwd_empty));
            return;
        }
        if (!pwd.equals(pwdAgain)) {
            resetBtnAndToast(MethodUtils.getString(R.string.wallet_toast_difference));
            return;
        }
        if (pwd.length() < 8) {
            resetBtnAndToast(MethodUtils.getString(R.string.wallet_toast_not_subter_8));
            return;
        }

        // Assigned only after every check passes, because the save methods encrypt with it.
        mPwd = pwd;
        if (importType == 0) {
            // An empty word list leaves the saved words field empty for key imports.
            vailScret(new ArrayList<>());
        } else if (importType == 1) {
            saveTrc20(keyPair);
        }

    }

    /**
     * Final save for HDTManage wallets. The public key is the hex of the canonical public bytes of
     * the seed decoded from the Base58 private key, and the private key is stored only after
     * enCodePrivate with mPwd. Afterwards it clears "isWalletFirst" in the "wallet" preferences,
     * posts a sticky TransferAfterEvent that later-registered subscribers also receive, and closes
     * the activity.
     */
    private void vailScret(List<String> mWords) {
        if (mWallet != null) {
            LogUtils.i(mWallet.getWalletAddr());
            String mPublicKey = Hex.toHexString(Seed.fromBase58(mWallet.getPrivateKey()).keyPair().canonicalPubBytes());
            saveToLocal(mNickName, mWallet.getWalletAddr(), StringUtils.enCodePrivate(mWallet.getPrivateKey(), mPwd), mPublicKey, mWords);
            showToast(MethodUtils.getString(R.string.wallet_create_import_success));

            SPUtils.getInstance("wallet").put("isWalletFirst", false);
            TransferAfterEvent event = new TransferAfterEvent();
            EventBus.getDefault().postSticky(event);
            finish(false);
        } else {
            resetBtnAndToast(MethodUtils.getString(R.string.wallet_scret_error));
        }
    }

    public void finish(boolean isMainFragment) {

        activityFinish();
    }

    /**
     * 保存账号信息
     *
     * @param nickName
     * @param address
     * @param privateKey
     * @param publicKey
     */
    private void saveToLocal(String nickName, String address, String privateKey, String publicKey, List<String> words) {
        // Builds a new row in WALLET_INIT state with zero balances and empty words. createTrc20
        // fills the TRC20 fields before the single save at the end.
        mConfig = new WalletConfig();
        mConfig.nickName = nickName;
        mConfig.balanceHdt = "0";
        mConfig.balanceBtd = "0";
        mConfig.status = WalletState.WALLET_INIT.getValue();
        mConfig.encodeVersion = 1;
        mConfig.fromAddr = address;
        mConfig.privateKey = privateKey;
        mConfig.publicKey = publicKey;
        mConfig.words = "";

        /*****生成trc20*******/
        createTrc20(mConfig);


        // Words are joined with single spaces and no trailing space, so a, b, c gives "a b c". The
        // result is Base64-encoded with Base64.DEFAULT, which adds line breaks, and then encrypted
        // with mPwd.
        if (words != null && words.size() != 0) {
            StringBuffer mWordBuffer = new StringBuffer();
            for (int i = 0; i < words.size(); i++) {
                String word = words.get(i);
                mWordBuffer.append(word);
                if (i != words.size() - 1) {
                    mWordBuffer.append(" ");
                }
            }
            String mWords = Base64.encodeToString(mWordBuffer.toString().getBytes(), Base64.DEFAULT);
            mConfig.words = StringUtils.enCodePrivate(mWords, mPwd);
        }
        mConfig.save();
    }

    /**
     * 创建trc20
     *
     * @param mConfig
     */
    private void createTrc20(WalletConfig mConfig) {
        // Derives the TRON account from the same wallet. The string returned by Keystore.tot for
        // the wallet's private key is hex-encoded byte by byte and used as the KeyPair private
        // key. This reads mWallet and mPwd, so it runs only after both are set.
        String strTmp = Hex.toHexString(Keystore.tot(mWallet.getPrivateKey()).getBytes());
        KeyPair keyPair = new KeyPair(strTmp);

        String trc20PrivateKey = keyPair.toPrivateKey();
        String trc20PublicKey = keyPair.toPublicKey();
        String trc20HexAddress = keyPair.toHexAddress();
        String trc20Base58Address = keyPair.toBase58CheckAddress();

        // Only the private key is encrypted; the public key and both addresses stay readable.
        trc20PrivateKey = StringUtils.enCodePrivate(trc20PrivateKey, mPwd);
        mConfig.setTrc20Base58Address(trc20Base58Address);
        mConfig.setTrc20HexAddress(trc20HexAddress);
        mConfig.setTrc20PrivateKey(trc20PrivateKey);
        mConfig.setTrc20PublicKey(trc20PublicKey);
        mConfig.setBalanceTrc20("0");
    }

    /**
     * Save path for keys of 64 or more characters. Only TRC20 fields are set, the status is
     * WALLET_NORMAL, and no fromAddr or public key is stored, so duplicate checks for such an
     * account go through trc20Base58Address. The tail repeats vailScret's flag update, sticky
     * event and finish.
     */
    private void saveTrc20(KeyPair keyPair) {
        mConfig = new WalletConfig();
        mConfig.nickName = mNickName;
        mConfig.balanceTrc20 = "0";
        mConfig.status = WalletState.WALLET_NORMAL.getValue();
        mConfig.encodeVersion = 1;
        mConfig.trc20Base58Address = keyPair.toBase58CheckAddress();
        mConfig.trc20PrivateKey = StringUtils.enCodePrivate(keyPair.toPrivateKey(), mPwd);
        mConfig.trc20HexAddress = keyPair.toHexAddress();
        mConfig.words = "";
        mConfig.save();

        showToast(MethodUtils.getString(R.string.wallet_create_import_success));

        SPUtils.getInstance("wallet").put("isWalletFirst", false);
        TransferAfterEvent event = new TransferAfterEvent();
        EventBus.getDefault().postSticky(event);

        finish(false);
    }

    /*
     助记词方式导入钱包
      */
    private void btnOkDoingByWord(String hex) {
        // Copies the already normalized words into a list for HDTManage; a null wallet means the
        // phrase was rejected.
        List<String> words = new ArrayList<>();
        String[] wordFormat = hex.split(" ");
        for (int i = 0; i < wordFormat.length; i++) {
            words.add(wordFormat[i]);
        }
        mWallet = mHDTManage.importByWord(words);
        if (mWallet == null) {
            resetBtnAndToast(MethodUtils.getString(R.string.wallet_scret_error));
            return;
        }
        //是否存在相同账号
        List<WalletConfig> configs = LitePal.where("fromAddr = ?", mWallet.getWalletAddr()).find(WalletConfig.class);
        // Same duplicate rule as the key path, checked against fromAddr.
        if (configs.size() > 0) {
            resetBtnAndToast(MethodUtils.getString(R.string.phone_is_exist));
            return;
        }

        String pwd = getEt().getText().toString();
        String pwdAgain = getEtAgain().getText().toString();
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdAgain)) {
            resetBtnAndToast(MethodUtils.getString(R.string.wallet_toast_pwd_empty));
            return;
        }
        if (!pwd.equals(pwdAgain)) {
            resetBtnAndToast(MethodUtils.getString(R.string.wallet_toast_difference));
            return;
        }
        if (pwd.length() < 8) {
            resetBtnAndToast(MethodUtils.getString(R.string.wallet_toast_not_subter_8));
            return;
        }

        mPwd = pwd;
        // Saving waits for the asynchronous balance query in getBalance.
        getBalance();
    }

    /**
     * Shows progress while HDTManage queries the address's balances, and the callback closes it
     * before branching. Codes 0 and 3 continue to vailScret with the words held by the imported
     * wallet, 1 and 2 report bad mnemonic input, and -1 or any other code reports a timeout. The
     * OK button stays disabled until one of these branches ends.
     */
    private void getBalance() {
        PDialogUtil.startProgress(mActivity);
        //获取账户余额
        mHDTManage.getIssueCurrencyBalanceList(mWallet.getWalletAddr(), new BalanceListInfoCallback() {
            @Override
            public void balanceInfo(int errorCode, String errorMessage, BalanceListInfo balanceInfo) {
                PDialogUtil.stopProgress();
                switch (errorCode) {
                    case 0:
                        vailScret(mWallet.getWords());
                        break;
                    case 1:
                        resetBtnAndToast(MethodUtils.getString(R.string.word_import_input_error));
                        break;
                    case -1:
                        resetBtnAndToast(MethodUtils.getString(R.string.timeout));
                        break;
                    case 2:
                        resetBtnAndToast(MethodUtils.getString(R.string.word_import_input_error));
                        break;
                    case 3:
                        vailScret(mWallet.getWords());
                        break;
                    default:
                        resetBtnAndToast(MethodUtils.getString(R.string.timeout));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result carrying isWalletAgree=true ticks the box. A result with no data, or with
        // false, leaves the current state.
        if (requestCode == REQUEST_PROTOCOL) {
            if (data != null) {
                boolean isAgree = data.getBooleanExtra("isWalletAgree", false);
                if (isAgree) {
                    checkAgreement();
                }
            }
        }
    }

    /**
     * 勾选同意协议并启用确认按钮
     */
    private void checkAgreement() {
        // setChecked fires the change listener only when the state changes, so the button is
        // enabled here for the case where the box was already ticked.
        cbAgree.setChecked(true);
        btnOk.setEnabled(cbAgree.isChecked());
    }
}
