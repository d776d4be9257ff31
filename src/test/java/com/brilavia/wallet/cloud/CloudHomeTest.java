/*
 * Exercises what the cloud home does at startup against the server's cloud user. A new user is
 * given a certificate address and a quota, and a user bound to another address is asked to import
 * a certificate. A file list newer than the local mirror opens the load screen. One test checks
 * the load screen's retry after a failure. The last test runs the whole MainActivity with its tab
 * host, so it also checks the edit bar that the main screen owns. home() posts the start event
 * before building CloudActivity, and every test that uses it reads its results through the
 * server's state or WorkApp.
 */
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

import com.aldalio.global.MainActivity;
import com.aldalio.global.R;
import com.aldalio.global.ShadowTabHostWithContent;
import com.aldalio.global.TestHost;
import com.aldalio.global.WorkApp;
import com.brilavia.wallet.event.cloud.CloudInitEvent;
import com.brilavia.wallet.event.cloud.UpdateFileListProgressEvent;
import com.brilavia.wallet.mvp.activity.CloudActivity;
import com.brilavia.wallet.mvp.adapter.cloud.FilesAdapter;
import com.brilavia.wallet.mvp.view.disk.DiskFragment;
import com.brilavia.wallet.mvp.view.disk.certificate.CertificateManagerActivity;
import com.brilavia.wallet.mvp.view.disk.file.FilesFragment;
import com.brilavia.wallet.mvp.view.disk.loadfilelist.LoadFileListActivity;
import com.brilavia.wallet.mvp.view.disk.loadfilelist.LoadFileListFragment;
import com.brilavia.wallet.utils.MethodUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

/** The cloud tab's home: user info and quota, the certificate, the file-list check, the drawer. */
public class CloudHomeTest extends CloudTestBase {

    /**
     * Posted as a sticky event before the activity is built, so a subscriber that registers during
     * setup still receives it.
     */
    DiskFragment home() {
        EventBus.getDefault().postSticky(new CloudInitEvent());
        Activity a = open(CloudActivity.class, new Intent());
        return top(a);
    }

    @Test
    public void newUserGetsCertificateAndQuota() {
        // There is no certificate() call here, so the cloud user starts with no bitriceAddress and
        // the home has to bind one.
        DiskFragment disk = home();
        // (DiskFragment.initSuccess is static: the server's state tells when this home is done)
        waitFor(() -> cloud.user(userId).bitriceAddress != null && DiskFragment.initSuccess
                && WorkApp.getVipInfo().getSpaceLimit() == 10);
        // The address saved by the app must be the one the server now holds for the user.
        String address = WorkApp.getVspUserMe().getBitriceAddress();
        assertNotNull(address);
        assertEquals(address, cloud.user(userId).bitriceAddress);
        assertEquals(10, WorkApp.getVipInfo().getSpaceLimit());

        // image_menu opens the drawer, where the quota is shown.
        click(disk.getView().findViewById(R.id.image_menu));
        // the drawer slides on draw passes, which Robolectric doesn't make: run its frames here
        waitFor(() -> {
            disk.id_drawer_layout.computeScroll();
            return disk.id_drawer_layout.isDrawerOpen(GravityCompat.START);
        });
        // A space limit of 10 is displayed as "10G".
        assertEquals("10G", disk.txt_all_stroage.getText().toString());
    }

    @Test
    public void certificateOfAnotherDeviceIsAskedFor() {
        // The server already names an address while the app holds no certificate, which makes the
        // home show the import dialog.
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
        // certificate() is called without sync(), so the mirror stays unpulled and the home finds
        // the server's list newer than its own.
        serverFolder("0", "Work");
        serverFile("0", "a.txt", 3, 10);
        certificate();
        DiskFragment disk = home();
        Activity a = disk.getActivity();
        // peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
        // consumes it for the assertion.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoadFileListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> WorkApp.getVspUserMe().getVspFileListVersion() == 2);
        assertNotNull(local(cloudEntry("a.txt").get("fileID").getAsString()));
    }

    /**
     * With the list never pulled, a successful retry stores version 1 and ends the load screen.
     */
    @Test
    public void loadScreenRetriesAfterAFailure() {
        serverFile("0", "a.txt", 3, 10);
        certificate();
        Activity load = open(LoadFileListActivity.class, new Intent());
        LoadFileListFragment f = top(load);
        UpdateFileListProgressEvent failed = new UpdateFileListProgressEvent();
        failed.setError(true);
        // The sticky failure event stands for a failed pull and makes the fragment show btnRetry.
        EventBus.getDefault().postSticky(failed);
        idle();
        assertEquals(View.VISIBLE, f.btnRetry.getVisibility());
        click(f.btnRetry);
        waitFor(load::isFinishing);
        assertEquals(1, WorkApp.getVspUserMe().getVspFileListVersion());
    }

    ShadowTabHostWithContent tabs;

    @After
    public void closeTabs() {
        if (tabs != null) {
            tabs.closeTabs();
        }
    }

    @Test
    public void homeEditBarOfTheAppDeletesTheSelection() {
        serverFile("0", "one.txt", 3, 10);
        serverFile("0", "keep.txt", 3, 10);
        ready();
        TestHost.ordinaryPhone(RuntimeEnvironment.getApplication());
        WorkApp.getShare().put("isShowMainTip", true);
        MainActivity main = open(MainActivity.class, new Intent());
        tabs = Shadow.extract(main.getTabHost());
        // Tab "1" hosts the cloud home; its DiskFragment adds the file list as a child fragment
        // later, hence the wait below.
        main.setTab("1");
        DiskFragment disk = top(tabs.getTabActivity("1"));
        waitFor(() -> disk.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FilesFragment));
        FilesFragment files = (FilesFragment) disk.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FilesFragment).findFirst().get();
        FilesAdapter ad = (FilesAdapter) files.mRecyclerView.getAdapter();
        waitFor(() -> ad.getData().size() == 2);
        files.onItemLongClick(ad, null, 0, ad.getItem(0));
        idle();
        // In this layout the bottom bar belongs to MainActivity, not to FilesRootFragment as in
        // the file screen.
        View bar = main.findViewById(R.id.layout_bottom);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Row order is not fixed by the test, so one.txt's position is found first.
        int one = ad.getItem(0).getName().equals("one.txt") ? 0 : 1;
        View check = files.mRecyclerView.findViewHolderForAdapterPosition(one).itemView.findViewById(R.id.cb_select);
        files.onItemEditChildClick(ad, check, one, ad.getItem(one));
        idle();
        assertEquals(String.format(MethodUtils.getString(R.string.is_select_tip), 1),
                ((TextView) main.findViewById(R.id.txt_select_item)).getText().toString());
        click(main.layoutDelete);
        clickDialog(R.id.btn_ok);
        waitFor(() -> cloud.user(userId).live.size() == 1);
        assertNotNull(cloudEntry("keep.txt"));
        // Once the delete completes, edit mode ends and the main bar is hidden again.
        waitFor(() -> bar.getVisibility() != View.VISIBLE);
    }
}
