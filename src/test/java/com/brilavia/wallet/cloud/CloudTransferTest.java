/*
 * Tests the transfer screen's upload, download and completed tabs in Robolectric, using the
 * server, storage node and helpers of CloudTestBase. Uploads are put in the queue while the shadow
 * network reports a mobile connection and canWapTran is off. Later the test switches the shadow
 * network to Wi-Fi and taps start, and the held tasks run. Each test opens TransferActivity and
 * chooses a tab through page(). It calls the fragments' click handlers directly, then polls with
 * waitFor until the LitePal rows and the adapters both show the expected result.
 */
package com.brilavia.wallet.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.aldalio.global.R;
import com.brilavia.wallet.mvp.model.db.CompleteFileModel;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.manager.download.DownloadManager;
import com.brilavia.wallet.manager.upload.UploadManager;
import com.brilavia.wallet.mvp.adapter.cloud.CompleteAdapter;
import com.brilavia.wallet.mvp.adapter.cloud.DownloadAdapter;
import com.brilavia.wallet.mvp.adapter.cloud.UploadAdapter;
import com.brilavia.wallet.mvp.model.db.DownloadInfo;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.mvp.model.db.UploadInfo;
import com.brilavia.wallet.mvp.view.disk.browser.CompleteBrowserFragment;
import com.brilavia.wallet.mvp.view.disk.transfer.BaseTransferFragment;
import com.brilavia.wallet.mvp.view.disk.transfer.CompleteFragment;
import com.brilavia.wallet.mvp.view.disk.transfer.DownloadFragment;
import com.brilavia.wallet.mvp.view.disk.transfer.TransferActivity;
import com.brilavia.wallet.mvp.view.disk.transfer.TransferFragment;
import com.brilavia.wallet.mvp.view.disk.transfer.UploadFragment;
import com.brilavia.wallet.utils.MethodUtils;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The transfer list: uploads held on a mobile network, paused, resumed, cleared, and the completed tab. */
public class CloudTransferTest extends CloudTestBase {
    /**
     * The TransferActivity under test, opened by uploads() or clearFailedDownload; next(activity)
     * looks for screens started from it.
     */
    Activity activity;
    /**
     * Top fragment of activity, whose ViewPager page() switches between tab 0 (uploads), 1
     * (downloads) and 2 (completed).
     */
    TransferFragment tabs;

    /**
     * Replaces the active NetworkInfo on the shadow ConnectivityManager with a connected one of
     * the given type, for example TYPE_MOBILE in queueHeld and TYPE_WIFI before a resume; any
     * later network check in the app sees this value.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Uploads to the cloud root queued while on a mobile network: saved, not started. */
    void queueHeld(File... files) {
        // Both the mobile network and the static flag are set before enqueue runs; canWapTran is
        // static, so its value stays set after the call.
        network(ConnectivityManager.TYPE_MOBILE);
        BaseSupportFragment.canWapTran = false;
        List<LocalFileInfo> list = new ArrayList<>();
        for (File f : files) {
            LocalFileInfo i = new LocalFileInfo();
            i.setName(f.getName());
            i.setLocalPath(f.getAbsolutePath());
            // Every file gets the same type 1 and "jpg" file type, whatever its real name.
            i.setType(1);
            i.setFileType("jpg");
            i.setCreateTime(f.lastModified());
            list.add(i);
        }
        // "0" is the parent the tests treat as the cloud root; uploadPhoto checks that an upload
        // there gets parentNodeID "0".
        UploadManager.getInstance().enqueue(list, "0");
        // The count covers the whole UploadInfo table, so a second call, as in
        // pauseAllStartAllClearAll, passes only after the earlier rows have gone.
        waitFor(() -> LitePal.findAll(UploadInfo.class).size() == files.length);
    }

    <T extends BaseTransferFragment> T page(int index) {
        // Idling after the page change lets the new page's fragment resume before the search
        // below.
        tabs.mViewPager.setCurrentItem(index);
        idle();
        // Returns the first resumed BaseTransferFragment, cast without a check to the caller's
        // type. A wrong index gives a ClassCastException at the call site, and get() throws if no
        // page has resumed.
        return (T) tabs.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.isResumed() && f instanceof BaseTransferFragment).findFirst().get();
    }

    /**
     * Opens the screen with an empty Intent and returns tab 0; call queueHeld first so the rows
     * already exist when the list loads.
     */
    UploadFragment uploads() {
        activity = open(TransferActivity.class, new Intent());
        tabs = top(activity);
        return page(0);
    }

    /**
     * Reads a header label by view id; the cast fails if the id is not a TextView.
     */
    static String header(BaseTransferFragment f, int id) {
        return ((TextView) f.layout_transfer_header.findViewById(id)).getText().toString();
    }

    /**
     * Looks up the stored row by taskId on every call, so polling sees the database and not the
     * fields of the captured object.
     */
    static int state(UploadInfo info) {
        return LitePal.where("taskId = ?", info.getTaskId()).findFirst(UploadInfo.class).getState();
    }

    @Test
    public void pauseAndResumeOneThenOpenCompleted() throws Exception {
        ready();
        queueHeld(phoneFile("harbour.jpg", 30000));
        UploadFragment up = uploads();
        UploadAdapter ad = (UploadAdapter) up.mRecyclerView.getAdapter();
        // The adapter fills asynchronously, so the test waits before reading row 0.
        waitFor(() -> ad.getData().size() == 1);
        // The title is the label followed by the task count in brackets: one held task gives
        // "(1)".
        assertEquals(MethodUtils.getString(R.string.string_uploading_) + "(1)", header(up, R.id.txt_transfer_title));
        assertEquals(MethodUtils.getString(R.string.cloud2_pause_all), header(up, R.id.txt_transfer_all));
        UploadInfo task = ad.getItem(0);
        // The row's state icon is the child view passed to the click handler below.
        View icon = up.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_state);

        // Tapping the icon of the held task is expected to store state 7 and to flip the header
        // button to "start all".
        up.onItemChildClick(ad, icon, 0, task);
        waitFor(() -> state(task) == 7);
        waitFor(() -> header(up, R.id.txt_transfer_all).equals(MethodUtils.getString(R.string.cloud2_start_all)));

        // Wi-Fi is set before the second tap, and the row is fetched again from the adapter rather
        // than reused from task.
        network(ConnectivityManager.TYPE_WIFI);
        up.onItemChildClick(ad, icon, 0, ad.getItem(0));
        waitFor(() -> cloudEntry("harbour.jpg") != null);
        // The row leaves the upload list only after the cloud lists the file.
        waitFor(() -> ad.getData().isEmpty());

        CompleteFragment done = page(2);
        CompleteAdapter cad = (CompleteAdapter) done.mRecyclerView.getAdapter();
        waitFor(() -> cad.getData().size() == 1);
        assertEquals("harbour.jpg", cad.getItem(0).getName());
        // A null view is enough for the item click; the screen it opens gets the extra type 2 and
        // shows CompleteBrowserFragment.
        done.onItemClick(cad, null, 0, cad.getItem(0));
        Activity browser = next(activity);
        assertEquals(2, browser.getIntent().getIntExtra("type", 0));
        assertTrue(top(browser) instanceof CompleteBrowserFragment);

        // A long click asks for confirmation in a dialog that names the file; OK removes the
        // record.
        done.onItemLongClick(cad, null, 0, cad.getItem(0));
        TextView ask = ShadowDialog.getLatestDialog().findViewById(R.id.txt_content);
        assertTrue(ask.getText().toString().contains("harbour.jpg"));
        clickDialog(R.id.btn_ok);
        waitFor(() -> cad.getData().isEmpty());

        // clearing the tab leaves the records of another account on this phone
        CompleteFileModel theirs = new CompleteFileModel();
        theirs.setUserId("another-user");
        theirs.setName("theirs.jpg");
        theirs.save();
        click(done.layout_transfer_header.findViewById(R.id.txt_transfer_all));
        clickDialog(R.id.btn_ok);
        // Waiting for the progress dialog to close keeps the count below from running before the
        // clearing has finished.
        waitFor(() -> !PDialogUtil.isShowing());
        assertEquals(1, LitePal.where("userId = ?", "another-user").count(CompleteFileModel.class));
    }

    /**
     * Opens the header's "more" menu, taps one item and, for actions that ask first, confirms with
     * OK; retry-failed is used without a confirmation.
     */
    void more(BaseTransferFragment f, int item, boolean confirm) {
        click(f.layout_transfer_header.findViewById(R.id.image_transfer_more));
        clickDialog(item);
        if (confirm) {
            clickDialog(R.id.btn_ok);
        }
    }

    @Test
    public void pauseAllStartAllClearAll() throws Exception {
        ready();
        queueHeld(phoneFile("a.jpg", 2000), phoneFile("b.jpg", 3000));
        UploadFragment up = uploads();
        UploadAdapter ad = (UploadAdapter) up.mRecyclerView.getAdapter();
        waitFor(() -> ad.getData().size() == 2);
        // With both tasks held, the header button pauses all of them, and the test expects both
        // rows to store state 7.
        click(up.layout_transfer_header.findViewById(R.id.txt_transfer_all));
        waitFor(() -> LitePal.where("state = 7").find(UploadInfo.class).size() == 2);
        waitFor(() -> header(up, R.id.txt_transfer_all).equals(MethodUtils.getString(R.string.cloud2_start_all)));

        network(ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi the same button now reads "start all" and starts both uploads.
        click(up.layout_transfer_header.findViewById(R.id.txt_transfer_all));
        waitFor(() -> cloudEntry("a.jpg") != null && cloudEntry("b.jpg") != null);
        waitFor(() -> ad.getData().isEmpty());
        // Once no task is left, the whole header is hidden.
        assertEquals(View.GONE, up.layout_transfer_header.getVisibility());

        queueHeld(phoneFile("c.jpg", 1000));
        // onRefresh reloads the list so that it shows the newly queued c.jpg.
        up.onRefresh();
        waitFor(() -> ad.getData().size() == 1);
        more(up, R.id.txt_clear_all, true);
        waitFor(() -> LitePal.findAll(UploadInfo.class).isEmpty());
        waitFor(() -> ad.getData().isEmpty());
    }

    @Test
    public void retryFailedUploadAndDeleteOne() throws Exception {
        ready();
        queueHeld(phoneFile("storm.jpg", 2000), phoneFile("extra.jpg", 1000));
        UploadFragment up = uploads();
        UploadAdapter ad = (UploadAdapter) up.mRecyclerView.getAdapter();
        waitFor(() -> ad.getData().size() == 2);
        // The test does not rely on the list order: if row 0 is storm.jpg, extra becomes 1.
        int extra = ad.getItem(0).getName().equals("extra.jpg") ? 0 : 1;
        up.onItemLongClick(ad, null, extra, ad.getItem(extra));
        clickDialog(R.id.btn_ok);
        waitFor(() -> ad.getData().size() == 1);

        // no storage node has room: the upload fails
        StandInServer.Handler nodes = server.find("/ard/va/get-ard-list");
        server.route("/ard/va/get-ard-list", c -> c.fail(7001, "no capacity"));
        // The first tap, still on a mobile network, pauses the task; the second tap, on Wi-Fi,
        // starts it, and the test expects it to fail with state 4.
        click(up.layout_transfer_header.findViewById(R.id.txt_transfer_all));
        waitFor(() -> header(up, R.id.txt_transfer_all).equals(MethodUtils.getString(R.string.cloud2_start_all)));
        network(ConnectivityManager.TYPE_WIFI);
        click(up.layout_transfer_header.findViewById(R.id.txt_transfer_all));
        waitFor(() -> LitePal.where("state = 4").find(UploadInfo.class).size() == 1);

        server.route("/ard/va/get-ard-list", nodes);
        // With the node list restored, retry-failed runs without a confirmation dialog.
        more(up, R.id.txt_retry_fail, false);
        waitFor(() -> cloudEntry("storm.jpg") != null);
        waitFor(() -> ad.getData().isEmpty());
        // extra.jpg was deleted before any upload, so it never reaches the cloud.
        assertTrue(cloudEntry("extra.jpg") == null);
    }

    @Test
    public void clearFailedDownload() {
        // The file is set up on the server before ready(); the test expects its download to end in
        // state 4 before the transfer screen opens.
        String fileId = serverFile("0", "missing.pdf", 3, 500);
        ready();
        DownloadManager.getInstance().enqueue(new ArrayList<>(java.util.Collections.singletonList(local(fileId))));
        waitFor(() -> LitePal.where("state = 4").find(DownloadInfo.class).size() == 1);
        activity = open(TransferActivity.class, new Intent());
        tabs = top(activity);
        // Tab 1 is the download list.
        DownloadFragment down = page(1);
        DownloadAdapter ad = (DownloadAdapter) down.mRecyclerView.getAdapter();
        waitFor(() -> ad.getData().size() == 1);
        assertEquals(4, ad.getItem(0).getState());
        // Clearing the failed downloads, after the confirmation, removes both the stored row and
        // the list entry.
        more(down, R.id.txt_clear_fail, true);
        waitFor(() -> LitePal.findAll(DownloadInfo.class).isEmpty());
        waitFor(() -> ad.getData().isEmpty());
    }
}
