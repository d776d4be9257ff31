package com.brilavia.wallet.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.brilavia.wallet.event.cloud.CloudInitEvent;
import com.brilavia.wallet.event.cloud.UpdateFileListProgressEvent;
import com.brilavia.wallet.mvp.activity.CloudActivity;
import com.brilavia.wallet.mvp.view.disk.DiskFragment;
import com.brilavia.wallet.mvp.view.disk.certificate.CertificateManagerActivity;
import com.brilavia.wallet.mvp.view.disk.loadfilelist.LoadFileListActivity;
import com.brilavia.wallet.mvp.view.disk.loadfilelist.LoadFileListFragment;
import com.brilavia.wallet.utils.MethodUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The cloud tab's home: user info and quota, the certificate, the file-list check, the drawer. */
public class CloudHomeTest extends CloudTestBase {

    DiskFragment home() {
        EventBus.getDefault().postSticky(new CloudInitEvent());
        Activity a = open(CloudActivity.class, new Intent());
        return top(a);
    }

    @Test
    public void newUserGetsCertificateAndQuota() {
        DiskFragment disk = home();
        // (DiskFragment.initSuccess is static: the server's state tells when this home is done)
        waitFor(() -> cloud.user(userId).bitriceAddress != null && DiskFragment.initSuccess
                && WorkApp.getVipInfo().getSpaceLimit() == 10);
        String address = WorkApp.getVspUserMe().getBitriceAddress();
        assertNotNull(address);
        assertEquals(address, cloud.user(userId).bitriceAddress);
        assertEquals(10, WorkApp.getVipInfo().getSpaceLimit());

        click(disk.getView().findViewById(R.id.image_menu));
        // the drawer slides on draw passes, which Robolectric doesn't make: run its frames here
        waitFor(() -> {
            disk.id_drawer_layout.computeScroll();
            return disk.id_drawer_layout.isDrawerOpen(GravityCompat.START);
        });
        assertEquals("10G", disk.txt_all_stroage.getText().toString());
    }

    @Test
    public void certificateOfAnotherDeviceIsAskedFor() {
        cloud.user(userId).bitriceAddress = "rAnotherDeviceAddress";
        DiskFragment disk = home();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.txt_content);
        assertEquals(MethodUtils.getString(R.string.import_certificate_tip), content.getText().toString());
        clickDialog(R.id.btn_ok);
        assertEquals(CertificateManagerActivity.class.getName(),
                shadowOf(disk.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerFileListOpensTheLoadScreen() {
        serverFolder("0", "Work");
        serverFile("0", "a.txt", 3, 10);
        certificate();
        DiskFragment disk = home();
        Activity a = disk.getActivity();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoadFileListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> WorkApp.getVspUserMe().getVspFileListVersion() == 2);
        assertNotNull(local(cloudEntry("a.txt").get("fileID").getAsString()));
    }

    @Test
    public void loadScreenRetriesAfterAFailure() {
        serverFile("0", "a.txt", 3, 10);
        certificate();
        Activity load = open(LoadFileListActivity.class, new Intent());
        LoadFileListFragment f = top(load);
        UpdateFileListProgressEvent failed = new UpdateFileListProgressEvent();
        failed.setError(true);
        EventBus.getDefault().postSticky(failed);
        idle();
        assertEquals(View.VISIBLE, f.btnRetry.getVisibility());
        click(f.btnRetry);
        waitFor(load::isFinishing);
        assertEquals(1, WorkApp.getVspUserMe().getVspFileListVersion());
    }
}
