/* Stand-in for lib_zxing's camera scanner (com.uuzuche.lib_zxing.activity.CaptureActivity). There is
 * no camera: whoever plays the camera (a test, the start) puts the decoded text in scanResult before
 * the screen opens. The activity then finishes with RESULT_OK and the text both in the bundle keyed
 * by CodeUtils' constants and under "walletScanAddr", the extra the app's caller reads; with no text
 * it finishes with RESULT_CANCELED. */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    /** The text the "camera" reads next. */
    public static String scanResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = scanResult;
        if (text == null) {
            setResult(RESULT_CANCELED);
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
