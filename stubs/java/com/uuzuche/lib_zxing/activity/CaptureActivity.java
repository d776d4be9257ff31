/* Stand-in for lib_zxing's camera scanner (com.uuzuche.lib_zxing.activity.CaptureActivity). There is
 * no camera: whoever plays the camera (a test, the start) puts the decoded text in scanResult before
 * the screen opens. The activity then finishes with RESULT_OK and the text both in the bundle keyed
 * by CodeUtils' constants and under "walletScanAddr", the extra the app's caller reads; with no text
 * it finishes with RESULT_CANCELED. Started with fromType 4 and no caller waiting for its result (the
 * node screens' add by scan), it hands a node code on as the app's import dialog does with a typed
 * one: "toTransfer://..." opens the transfer-node page, other text shows the dialog's toast. */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldalio.global.R;
import com.brilavia.wallet.mvp.view.me.WebFlowActivity;
import com.brilavia.wallet.utils.MethodUtils;

public class CaptureActivity extends Activity {
    /** The text the "camera" reads next. */
    public static String scanResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = scanResult;
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else if (getIntent().getIntExtra("fromType", 0) == 4 && getCallingActivity() == null) {
            if (text.startsWith("toTransfer://")) {
                Intent intent = new Intent(this, WebFlowActivity.class);
                intent.putExtra("data", "/package/index.html#/transfer-node?content=" + text.substring(13));
                startActivity(intent);
            } else {
                MethodUtils.showToast(this, MethodUtils.getString(R.string.node_transfer_code));
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            bundle.putString(CodeUtils.RESULT_STRING, text);
            Intent data = new Intent();
            data.putExtras(bundle);
            data.putExtra("walletScanAddr", text);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
