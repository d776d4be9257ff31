/*
 * Signs a new address, scanned from a QR code, with the secret of an old wallet address, and sends
 * both keys to a UICallBack as JSON. Setup matches WalletCodeDialog: a stored WalletConfig found
 * by address type decides whether the input is a masked password or the raw seed or key. Tapping
 * address_new or btn_scan starts CaptureActivity. The result goes to the host Activity, and
 * setNewAddrAndPublic must then be called with the scan JSON to fill newAddr and newPublic. submit
 * needs both the secret and a scanned address before it signs newAddr and calls handleValue.
 */
package com.brilavia.wallet.mvp.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.bouncycastle.util.encoders.Hex;
import org.json.JSONObject;
import org.litepal.LitePal;
import org.tron.trident.core.key.KeyPair;

public class WalletCodeTransferDialog extends Dialog {
    private Activity mActivity;
    EditText et_input;
    TextView tips;
    TextView address;
    private int addrType;
    private UICallBack callBack;
    private String seed;
    private String coinaddress;
    private WalletConfig config;
    private TextView address_new;
    /**
     * An empty newAddr means no matching scan has been accepted yet, and submit refuses to
     * continue in that state.
     */
    private String newAddr = "";
    private String newPublic = "";
    /**
     * Set from the scanned type: 0 for "BTD", 1 for "TRC20BTD", -1 for anything else.
     */
    private int newAddrType;

    /**
     * Takes the scan result JSON with address, public and type. "BTD" maps to 0. "TRC20BTD" maps
     * to 1, and its public key gets the "04" prefix so it has the same form as oldPubKey. Any
     * other type is rejected like a scan of the other chain.
     */
    public void setNewAddrAndPublic(String newAddrPuc){
        try {
            JSONObject jsonObject = new JSONObject(newAddrPuc);
            String address = jsonObject.optString("address");
            String pub = jsonObject.optString("public");
            String type = jsonObject.optString("type");
            // optString gives "" for a missing key, so type is never null here. A missing type
            // falls through to -1.
            if (type.equals("BTD")){
                newAddrType = 0;
            }else if (type.equals("TRC20BTD")){
                newAddrType = 1;
                pub = "04"+pub;
            }else{
                newAddrType = -1;
            }
            // A mismatch shows a toast chosen by this dialog's own addrType and returns. An
            // earlier accepted newAddr and newPublic stay as they were.
            if (newAddrType != addrType){
                if (addrType==0){
                    MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.wallet_trans_type0));
                }else{
                    MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.wallet_trans_type1));
                }
                return;
            }
            newAddr = address;
            newPublic = pub;
            // address_new is only assigned in onCreate, so this method has to run after the dialog
            // has been shown.
            address_new.setText(newAddr);

        }catch(Exception e){
            // Malformed JSON is only logged and nothing is stored, so the user can scan again.
            e.printStackTrace();
        }
    }


    public WalletCodeTransferDialog(Context context, int addrType,String seed,String address, UICallBack callBack) {
        super(context, R.style.ExchangeDialog);
        // The context must be an Activity, both for the cast and because startActivityForResult is
        // called on it.
        mActivity = (Activity) context;
        this.addrType = addrType;
        this.seed = seed;
        this.coinaddress = address;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_checkcode_transfer_dialog);
        findViewById(R.id.iv_close).setOnClickListener(view -> dismiss());
        findViewById(R.id.btn_ok).setOnClickListener(view -> {
            submit();
        });
        findViewById(R.id.address_new).setOnClickListener(view -> {
            scan();
        });
        findViewById(R.id.btn_scan).setOnClickListener(view -> {
            scan();
        });

        address = (TextView) findViewById(R.id.address);
        tips = (TextView) findViewById(R.id.tips);
        et_input = (EditText) findViewById(R.id.et_input);
        address.setText(coinaddress);
        address_new = (TextView)findViewById(R.id.address_new);
        if (addrType==0){
            config = LitePal.where("fromAddr=?", coinaddress).findFirst(WalletConfig.class);
        }else{
            config = LitePal.where("trc20Base58Address=?", coinaddress).findFirst(WalletConfig.class);
        }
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

    private void scan(){
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        intent.putExtra("fromType", 4);
        // Request code 102 returns to mActivity's onActivityResult, not to this dialog.
        mActivity.startActivityForResult(intent,102);
    }

    private void submit(){
        MethodUtils.hideSoft(mActivity, et_input);
        String code = et_input.getText().toString();
        if (code.length()==0){
            if (config == null)
                MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.wallet_checkcode_hint1));
            else
                MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.wallet_checkcode_hint));
            return;
        }

        // The secret is checked first and the scan second, so an empty input always gets the input
        // hint before the scan reminder.
        if (newAddr.length()==0){
            MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.wallet_trans_needscan));
            return;
        }

        try {
            if (addrType==0){
                if (config!=null) {
                    // As in WalletCodeDialog, with a stored config the typed text is combined with
                    // the stored key. An empty result counts as wrong input.
                    code = StringUtils.deCodePrivateNoLimit(config.getPrivateKey(), code, config.getEncodeVersion());
                    if (TextUtils.isEmpty(code)) {
                        MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.wallet_toast_error));
                        return;
                    }
                }
                IKeyPair keyPair = Seed.fromBase58(code).keyPair();
                String privbytes = keyPair.privHex();
                String ecdsaPub = Hex.toHexString(keyPair.canonicalPubBytes());
                // The scanned new address text is what gets signed here, in place of an auth code.
                String signBase64 = ECDSASign.createSign(newAddr, privbytes);
                handleValue(signBase64, ecdsaPub);
            }else{
                if (config!=null) {
                    code = StringUtils.deCodePrivateNoLimit(config.getTrc20PrivateKey(), code, config.getEncodeVersion());
                    if (TextUtils.isEmpty(code)) {
                        MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.wallet_toast_error));
                        return;
                    }
                }
                KeyPair tronKeyPair = new KeyPair(code);
                // "04" is prepended, the same prefix setNewAddrAndPublic adds to a scanned TRC20
                // public key, so oldPubKey and newPubKey share one form.
                String ecdsaPub = "04"+tronKeyPair.toPublicKey();
                String privbytes = tronKeyPair.toPrivateKey();
                String signBase64 = ECDSASign.createSign(newAddr, privbytes);
                handleValue(signBase64, ecdsaPub);
            }
        } catch (Exception e) {
            // Bad seeds, bad keys and signing failures all end here with an error toast. The dialog
            // stays open for another try.
            e.printStackTrace();
            MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.wallet_toast_error));
        }
    }

    private void handleValue(String signBase64, String ecdsaPub) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("seedSign", signBase64);
            // oldPubKey comes from the typed secret, while newPubKey comes from the scan.
            jsonObject.put("oldPubKey", ecdsaPub);
            // The type of newAddr equals addrType, because setNewAddrAndPublic stores only
            // addresses of the matching type.
            jsonObject.put("addrType", addrType);
            jsonObject.put("newAddr", newAddr);
            jsonObject.put("newPubKey", newPublic);
            jsonObject.put("seed", seed);
            // The callback runs before dismiss. Any exception is swallowed and leaves the dialog
            // open.
            callBack.handleCallBack(jsonObject.toString());
            dismiss();
        }catch (Exception e){

        }
    }
}
