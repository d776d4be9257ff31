/*
 * Asks for the secret of one wallet address, uses it to sign authCode, and passes the result to a
 * UICallBack as JSON. onCreate looks for a stored WalletConfig for the address, and the result
 * decides how the input is shown and read. With a match, the input is a masked password that is
 * combined with the stored key. Without one, the user types the seed or key itself in plain view.
 * submit builds a key pair by address type and signs authCode, then handleValue packs the result
 * and dismisses. Errors show a toast and leave the dialog open.
 */
package com.brilavia.wallet.mvp.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.utils.ECDSASign;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;
import com.prirovia.base.crypto.ecdsa.IKeyPair;
import com.prirovia.base.crypto.ecdsa.Seed;

import org.bouncycastle.util.encoders.Hex;
import org.json.JSONObject;
import org.litepal.LitePal;
import org.tron.trident.core.key.KeyPair;

public class WalletCodeDialog extends Dialog {
    private Activity mActivity;
    EditText et_input;
    TextView tips;
    TextView address;
    private int addrType;
    private UICallBack callBack;
    private String authCode;
    private String seed;
    private String coinaddress;
    private WalletConfig config;

    public WalletCodeDialog(Context context, int addrType,  String authcode,String seed,String address, UICallBack callBack) {
        super(context, R.style.ExchangeDialog);
        // The context must be an Activity or this cast throws. mActivity is used for toasts and
        // for hiding the keyboard.
        mActivity = (Activity) context;
        this.addrType = addrType;
        this.authCode = authcode;
        this.seed = seed;
        this.coinaddress = address;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_checkcode_dialog);
        findViewById(R.id.iv_close).setOnClickListener(view -> dismiss());
        findViewById(R.id.btn_ok).setOnClickListener(view -> {
            submit();
        });
        address = (TextView) findViewById(R.id.address);
        tips = (TextView) findViewById(R.id.tips);
        et_input = (EditText) findViewById(R.id.et_input);
        address.setText(coinaddress);
        // Type 0 addresses are looked up by fromAddr, and any other type by trc20Base58Address. A
        // null config means this address has no stored key.
        if (addrType==0){
            config = LitePal.where("fromAddr=?", coinaddress).findFirst(WalletConfig.class);
        }else{
            config = LitePal.where("trc20Base58Address=?", coinaddress).findFirst(WalletConfig.class);
        }
        // With a stored config, the secret is masked as a password. Without one, the text stays
        // visible and the tips view explains the expected input.
        if (config != null){
            tips.setVisibility(View.GONE);
            et_input.setHint(MethodUtils.getString(R.string.wallet_checkcode_hint));
            et_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else{
            tips.setVisibility(View.VISIBLE);
            et_input.setHint(MethodUtils.getString(R.string.wallet_checkcode_hint1));
            et_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        Window window = getWindow();
        if (null != window) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private void submit(){
        MethodUtils.hideSoft(mActivity, et_input);
        String code = et_input.getText().toString();
        // Empty input gets the same hint text that is shown in the field for the current config
        // case.
        if (code.length()==0){
            if (config == null)
                MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.wallet_checkcode_hint1));
            else
                MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.wallet_checkcode_hint));
            return;
        }
        try {
            if (addrType==0){
                if (config!=null) {
                    // The typed text, the stored private key field and the encode version go to
                    // StringUtils.deCodePrivateNoLimit, and the result replaces code. An empty
                    // result stops here with an error toast.
                    code = StringUtils.deCodePrivateNoLimit(config.getPrivateKey(), code, config.getEncodeVersion());
                    if (TextUtils.isEmpty(code)) {
                        MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.wallet_toast_error));
                        return;
                    }
                }
                // For type 0 the text must be a base58 seed. A malformed value throws, is caught
                // below, and leaves the dialog open with an error toast.
                IKeyPair keyPair = Seed.fromBase58(code).keyPair();
                String privbytes = keyPair.privHex();
                String ecdsaPub = Hex.toHexString(keyPair.canonicalPubBytes());
                // authCode is signed with the hex private key. The signature and the public key
                // are what the callback receives.
                String signBase64 = ECDSASign.createSign(authCode, privbytes);
                handleValue(signBase64, ecdsaPub);
            }else{
                if (config!=null) {
                    code = StringUtils.deCodePrivateNoLimit(config.getTrc20PrivateKey(), code, config.getEncodeVersion());
                    if (TextUtils.isEmpty(code)) {
                        MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.wallet_toast_error));
                        return;
                    }
                }
                // For non-zero types, the text is given to the trident KeyPair constructor as the
                // private key.
                KeyPair tronKeyPair = new KeyPair(code);
                // "04" is put in front of the hex public key, in the same way the transfer dialog
                // treats scanned TRC20 keys.
                String ecdsaPub = "04"+tronKeyPair.toPublicKey();
                String privbytes = tronKeyPair.toPrivateKey();
                String signBase64 = ECDSASign.createSign(authCode, privbytes);
                handleValue(signBase64, ecdsaPub);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.wallet_toast_error));
        }
    }

    private void handleValue(String signBase64, String ecdsaPub) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The JSON carries seedSign, pubKey, authCode and seed. The seed is the constructor
            // value passed through unchanged.
            jsonObject.put("seedSign", signBase64);
            jsonObject.put("pubKey", ecdsaPub);
            jsonObject.put("authCode", authCode);
            jsonObject.put("seed", seed);
            // The callback runs before dismiss. If it throws, the empty catch swallows the error
            // and the dialog stays open.
            callBack.handleCallBack(jsonObject.toString());
            dismiss();
        }catch (Exception e){

        }
    }
}
