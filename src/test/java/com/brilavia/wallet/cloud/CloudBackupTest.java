/*
 * Exercises photo backup from settings to the transfer list. One image from phoneFile and one in a
 * "Screens" folder on external storage are registered with the test media provider. Turning backup
 * on must upload only the first. Turning Wi-Fi-only off needs a confirm dialog, and switching on
 * the Screens album uploads the second. The transfer screen's backup header must lead to a
 * completed tab holding both photos. After backup is switched off and the helper stops, going back
 * to the transfer list must hide the header.
 */
package com.brilavia.wallet.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.brilavia.wallet.manager.cloud.BackUpPhotoHelper;
import com.brilavia.wallet.mvp.adapter.cloud.BackUpPhotoSettingAdapter;
import com.brilavia.wallet.mvp.view.disk.file.BackUpPhotoSettingActivity;
import com.brilavia.wallet.mvp.view.disk.file.BackUpPhotoSettingFragment;
import com.brilavia.wallet.mvp.adapter.cloud.CompleteAdapter;
import com.brilavia.wallet.mvp.view.disk.transfer.AutoUploadTransferFragment;
import com.brilavia.wallet.mvp.view.disk.transfer.CompleteFragment;
import com.brilavia.wallet.mvp.view.disk.transfer.TransferActivity;
import com.brilavia.wallet.mvp.view.disk.transfer.TransferFragment;
import com.brilavia.wallet.mvp.view.disk.transfer.UploadFragment;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** Photo backup settings: switch on (the camera album backs up), Wi-Fi only off, one more album; the backup in the transfer list. */
public class CloudBackupTest extends CloudTestBase {
    /**
     * This is the same one-second looper advance that the certificate test uses to get past the
     * double-tap guard.
     */
    static void later() {
        CloudCertificateTest.later();
    }


    @Test
    public void backupSettingsAndAutoBackup() throws Exception {
        ready();
        TestMediaProvider.add(phoneFile("sunrise.jpg", 9000), 1, "image/jpeg", System.currentTimeMillis());
        File shots = new File(Environment.getExternalStorageDirectory(), "Screens");
        shots.mkdirs();
        File shot = new File(shots, "screen1.jpg");
        Files.write(shot.toPath(), new byte[7000]);
        TestMediaProvider.add(shot, 1, "image/jpeg", System.currentTimeMillis());

        Activity activity = open(BackUpPhotoSettingActivity.class, new Intent());
        BackUpPhotoSettingFragment f = top(activity);
        BackUpPhotoSettingAdapter ad = (BackUpPhotoSettingAdapter) f.mRecyclerView.getAdapter();
        // Two albums are expected, one for each folder holding an image.
        waitFor(() -> ad.getData().size() == 2);
        assertFalse(f.backupSwitchCompat.isChecked());
        assertEquals(View.INVISIBLE, f.layoutBackupPhoto.getVisibility());

        click(f.backupSwitchCompat);
        assertTrue(WorkApp.getContext().getUserSetting().isAutoBackXphoto());
        assertEquals(View.VISIBLE, f.layoutBackupPhoto.getVisibility());
        waitFor(() -> cloudEntry("sunrise.jpg") != null);
        // This is checked as soon as sunrise.jpg arrives. The Screens album is not switched on
        // yet, so its photo must still be absent.
        assertTrue(cloudEntry("screen1.jpg") == null);

        // Wi-Fi only off asks first
        click(f.backupWifiSwitchCompat);
        // The setting changes only once the dialog is accepted; without this the flag would stay
        // on.
        clickDialog(R.id.btn_ok);
        assertFalse(WorkApp.getContext().getUserSetting().isWifiAutoBackup());

        // The test does not fix the album order, so the index of the Screens row is found by its
        // display name.
        int screens = "Screens".equals(ad.getItem(0).getDisplay_name()) ? 0 : 1;
        // Idling lets the recycler lay out, so the view holder lookup below does not return null.
        idle();
        click(f.mRecyclerView.findViewHolderForAdapterPosition(screens).itemView.findViewById(R.id.switchcompat));
        waitFor(() -> cloudEntry("screen1.jpg") != null);

        // the transfer list shows the backup queue; its completed tab holds both photos
        Activity transfers = open(TransferActivity.class, new Intent());
        TransferFragment tabs = top(transfers);
        UploadFragment up = (UploadFragment) tabs.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> up.layout_upload_transfer_header.getVisibility() == View.VISIBLE);
        click(up.layout_upload_transfer_header);
        AutoUploadTransferFragment auto = top(transfers);
        auto.mViewPager.setCurrentItem(1);
        // Idling lets the pager attach page 1, the completed tab, before its fragment is searched
        // for.
        idle();
        CompleteFragment done = (CompleteFragment) auto.getChildFragmentManager().getFragments().stream()
                .filter(x -> x instanceof CompleteFragment).findFirst().get();
        CompleteAdapter cad = (CompleteAdapter) done.mRecyclerView.getAdapter();
        waitFor(() -> cad.getData().size() == 2);

        // Without this the second tap on the switch could fall inside the guard and be ignored.
        later();
        click(f.backupSwitchCompat);
        assertFalse(WorkApp.getContext().getUserSetting().isAutoBackXphoto());
        assertEquals(View.INVISIBLE, f.layoutBackupPhoto.getVisibility());
        // Waiting for the helper to stop makes the header check below reflect a backup that is no
        // longer running.
        waitFor(() -> !BackUpPhotoHelper.getInstance().isRuning());
        // back on the transfer list (past the header's 500 ms throttle): no backup header
        Thread.sleep(600);
        // Going back pops the auto-upload page, so the upload tab with its header is shown again.
        transfers.onBackPressed();
        idle();
        assertEquals(View.GONE, up.layout_upload_transfer_header.getVisibility());
    }
}
