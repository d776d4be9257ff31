/*
 * A tip activity placed in front of the ZXing capture screen. ButterKnife binds the views in
 * onCreate, and the click handler puts the scanner behind a runtime camera permission.
 * onActivityResult then hands the scanner's answer back to whoever started this screen and closes
 * it.
 */
package com.brilavia.wallet.home.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

/**
 * Tells how to scan a receive code before the camera opens. btn_1 asks for the camera and starts
 * the scanner; its answer (the read text in "walletScanAddr") becomes this screen's result.
 * btn_2 and the back text close the screen without a result.
 */
public class QRScanTipUI extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches; answers that carry any other code are not
     * forwarded.
     */
    private static final int REQUEST_CAPTURE = 1102;

    @BindView(R.id.img_1)
    ImageView img_1;
    @BindView(R.id.txt_1)
    TextView txt_1;
    @BindView(R.id.txt_2)
    TextView txt_2;
    @BindView(R.id.btn_1)
    Button btn_1;
    @BindView(R.id.txt_back)
    TextView txt_back;
    @BindView(R.id.txt_title)
    TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan_tip);
        // Binding has to follow setContentView, because ButterKnife looks the ids up in the
        // inflated layout; the setText calls below would hit unbound fields otherwise.
        ButterKnife.bind(this);
        txt_title.setText(R.string.qrscan_tip_title);
        txt_1.setText(R.string.qrscan_tip_1);
        txt_2.setText(R.string.qrscan_tip_2);
    }

    @OnClick({R.id.btn_1, R.id.txt_back, R.id.btn_2})
    public void onNewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_1:
                // The request is asynchronous and the lambda runs once the user has answered. On
                // refusal only a toast shows and the tip screen stays open.
                new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(granted -> {
                    if (granted) {
                        startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_CAPTURE);
                    } else {
                        MethodUtils.showToast(this, MethodUtils.getString(R.string.camear_is_forbid));
                    }
                });
                break;
            // txt_back and btn_2 share one finish and set no result, so the caller receives
            // RESULT_CANCELED.
            case R.id.txt_back:
            case R.id.btn_2:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            // The scanner's result code and intent pass through as they are, so a cancelled scan
            // also reaches the caller as cancelled.
            setResult(resultCode, data);
            finish();
        }
    }
}
