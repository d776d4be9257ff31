/*
 * Runs a photo through the recent-files screen in one ordered scenario. The photo is uploaded from
 * the phone and downloaded back, and then RecentFileActivity must show a single DOWNLOAD row. The
 * show-type toggle must switch the list to a grid. Tapping the row after its local copy was
 * deleted must offer a fresh download. Once the copy exists again, a tap must open the browser,
 * and clear must empty the list. Each step depends on the state the step before it left.
 */
package com.brilavia.wallet.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;

import com.aldalio.global.R;
import com.brilavia.config.ApplicateConfig;
import com.brilavia.wallet.manager.download.DownloadManager;
import com.brilavia.wallet.mvp.adapter.cloud.RecentFileAdapter;
import com.brilavia.wallet.mvp.model.db.RecentFileInfo;
import com.brilavia.wallet.mvp.view.disk.browser.FileBrowserFragment;
import com.brilavia.wallet.mvp.view.disk.file.RecentFileActivity;
import com.brilavia.wallet.mvp.view.disk.file.RecentFileFragment;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** Recent files: an uploaded then downloaded photo, list/grid, re-download, open, clear. */
public class CloudRecentTest extends CloudTestBase {

    @Test
    public void recentFiles() throws Exception {
        ready();
        File photo = phoneFile("kite.jpg", 20000);
        String fileId = uploadToRoot(photo);
        DownloadManager.getInstance().enqueue(new ArrayList<>(Collections.singletonList(local(fileId))));
        // Waiting for the download engine to stop as well means no transfer is running when the
        // screen opens.
        waitFor(() -> local(fileId).isDownload() && !DownloadManager.getInstance().isRuning());

        Activity activity = open(RecentFileActivity.class, new Intent());
        RecentFileFragment recent = top(activity);
        RecentFileAdapter ad = (RecentFileAdapter) recent.mRecyclerView.getAdapter();
        waitFor(() -> ad.getData().size() == 1);
        assertEquals(RecentFileInfo.DOWNLOAD, ad.getItem(0).getFileOperType());

        click(recent.image_show_type);
        // The base class sets SHOW_TYPE to 6 before each test; one toggle sets it to 5, which is
        // the grid layout.
        assertEquals(5, ApplicateConfig.SHOW_TYPE);
        assertTrue(recent.mRecyclerView.getLayoutManager() instanceof GridLayoutManager);

        // the downloaded copy is gone: a tap offers to download it again
        File copy = new File(local(fileId).getLocalPath());
        // The assertion also proves the download really wrote the copy to disk.
        assertTrue(copy.delete());
        recent.onItemClick(ad, null, 0, ad.getItem(0));
        clickDialog(R.id.btn_ok);
        waitFor(() -> local(fileId).isDownload() && new File(local(fileId).getLocalPath()).exists());

        // After the refresh the row must point at the newly written file before the tap opens it.
        recent.onRefresh();
        waitFor(() -> ad.getData().size() == 1 && new File(ad.getItem(0).getLocalPath()).exists());
        recent.onItemClick(ad, null, 0, ad.getItem(0));
        assertTrue(top(next(activity)) instanceof FileBrowserFragment);

        click(activity.findViewById(R.id.item_menu_clear));
        clickDialog(R.id.btn_ok);
        waitFor(() -> ad.getData().isEmpty());
    }
}
