/*
 * Drives the certificate manager screen with a certificate set up. A cloud backup is refused until
 * the protocol box is checked. Export writes exactly one .renvovex.zip file through a bottom
 * sheet. Reset changes the server's address and the local key and clears the cloud copy. The
 * import test clears the local key so the same button turns into import. Importing the exported
 * file must end in the bad-file toast with the key still empty; after the key is placed in the
 * cloud account, importing from there restores it.
 */
package com.brilavia.wallet.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.brilavia.config.FileConstants;
import com.brilavia.wallet.mvp.view.disk.certificate.CertificateManagerActivity;
import com.brilavia.wallet.mvp.view.disk.certificate.CertificateManagerFragment;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Certificate screen: cloud backup behind the protocol box, export, reset, import from a file and from the cloud. */
public class CloudCertificateTest extends CloudTestBase {

    CertificateManagerFragment screen() {
        return top(open(CertificateManagerActivity.class, new Intent()));
    }

    /** Past the double-tap guard. */
    static void later() {
        // Advancing the main looper's clock by one second is enough for a repeated tap on the same
        // button to count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a row of the bottom sheet shown last. */
    static void sheet(int row) {
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        // The rows are measured and laid out by hand at 1000 by 5000 pixels so that the recycler
        // has view holders to find.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 5000);
        click(rows.findViewHolderForAdapterPosition(row).itemView);
    }

    /** Export to a file through the bottom sheet; the file written. */
    static File export(CertificateManagerFragment f) {
        click(f.btn_export_certificate);
        // Row 0 of the sheet is the export to a file.
        sheet(0);
        File[] out = new File[1];
        waitFor(() -> {
            // Exactly one matching file must exist. No file or several files leave the result
            // null, and the wait goes on.
            File[] files = new File(FileConstants.CERTIFICATE_PATH).listFiles((d, n) -> n.endsWith(".renvovex.zip"));
            out[0] = files != null && files.length == 1 ? files[0] : null;
            return out[0] != null;
        });
        // Export only counts as finished once the follow-up dialog with its ok button is showing.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null && ShadowDialog.getLatestDialog().isShowing());
        return out[0];
    }

    @Test
    public void cloudBackupExportAndReset() {
        certificate();
        CertificateManagerFragment f = screen();
        assertEquals(MethodUtils.getString(R.string.certificate_export), f.btn_export_certificate.getText().toString());
        assertEquals(View.VISIBLE, f.layout_cert_cloud_manager.getVisibility());

        click(f.btn_cloud_certificate);
        // The box is still unchecked, so this tap only shows the toast.
        assertEquals(MethodUtils.getString(R.string.please_agree_protocol), ShadowToast.getTextOfLatestToast());
        f.checkbox.setChecked(true);
        later();
        click(f.btn_cloud_certificate);
        // A private key in the cloud account marks the backup as stored, and the button label then
        // follows.
        waitFor(() -> cloud.user(userId).privateKey != null);
        waitFor(() -> f.btn_cloud_certificate.getText().toString().equals(MethodUtils.getString(R.string.certificate_is_cloud_bak)));

        export(f);

        String oldAddress = cloud.user(userId).bitriceAddress;
        click(f.getView().findViewById(R.id.txt_reset_certificate));
        clickDialog(R.id.btn_ok);
        // The reset must give the cloud account a new address and a new local key, and clear the
        // cloud backup.
        waitFor(() -> !oldAddress.equals(cloud.user(userId).bitriceAddress));
        waitFor(() -> !certificate.getPrivateKey().equals(WorkApp.getVspUserMe().getLocalPrivate()));
        assertEquals(null, cloud.user(userId).privateKey);
    }

    @Test
    public void importFromFileAndFromCloud() {
        certificate();
        String key = certificate.getPrivateKey();
        CertificateManagerFragment f = screen();
        File file = export(f);
        // With an empty local key, the screen offers import once onSupportVisible refreshes it.
        WorkApp.setVspUserMe(WorkApp.getVspUserMe().setLocalPrivate(""));
        f.onSupportVisible();
        assertEquals(MethodUtils.getString(R.string.certificate_import), f.btn_export_certificate.getText().toString());

        // the file chooser answers with the exported file; its content cipher needs the digest
        // name that is blank in this tree, so the import stops with the "bad file" toast
        click(f.btn_export_certificate);
        sheet(0);
        Activity activity = f.getActivity();
        // The chooser's result is fed back as if the user had picked the exported file.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        assertEquals(MethodUtils.getString(R.string.certificate_file_exception), ShadowToast.getTextOfLatestToast());
        assertEquals("", WorkApp.getVspUserMe().getLocalPrivate());

        // a cloud backup as a client with the full key prefix stores it: imported from the cloud
        cloud.user(userId).privateKey = StringUtils.enCodePrivate("CMBTD://" + key, userId);
        WorkApp.setVspUserMe(WorkApp.getVspUserMe().setIsTrusteeship(1));
        later();
        click(f.btn_export_certificate);
        // Row 1 of the sheet is the import from the cloud.
        sheet(1);
        waitFor(() -> key.equals(WorkApp.getVspUserMe().getLocalPrivate()));
        waitFor(() -> f.btn_export_certificate.getText().toString().equals(MethodUtils.getString(R.string.certificate_export)));
    }
}
