/*
 * Covers the file browser opened with type 1, and the photo timeline. browseCloudCopy uploads a
 * phone file, deletes the local copy and posts a sticky ToFileBroswerEvent for the stored entry
 * before it opens BrowserFileActivity. The browser therefore has to fetch the content from the
 * cloud. One test downloads a non-image through the bottom button. Another checks that an image is
 * downloaded just by being viewed and is then shown. The third checks day grouping, selection by
 * header, and the event sent when a photo is opened.
 */
package com.brilavia.wallet.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldalio.global.R;
import com.brilavia.wallet.event.cloud.ToFileBroswerEvent;
import com.brilavia.wallet.mvp.adapter.cloud.BaseFileBrowserAdapter;
import com.brilavia.wallet.mvp.adapter.cloud.FileXPhotoAdapter;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.db.RecentFileInfo;
import com.brilavia.wallet.mvp.view.disk.browser.BrowserFileActivity;
import com.brilavia.wallet.mvp.view.disk.browser.FileBrowserFragment;
import com.brilavia.wallet.mvp.view.disk.file.FileXPhotoFragment;
import com.brilavia.wallet.utils.MethodUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.litepal.LitePal;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** The file browser (type 1) and the photo timeline. */
public class CloudBrowserTest extends CloudTestBase {

    /**
     * browseCloudCopy sets this, and each test reads it after that call returns.
     */
    FileBrowserFragment browser;

    /** The file uploaded, then gone from the phone; the browser opened on its cloud entry as the lists open it. */
    ListFileItem browseCloudCopy(File file) {
        String fileId = uploadToRoot(file);
        // With the local copy gone, the browser cannot simply open the phone file.
        assertTrue(file.delete());
        ListFileItem item = local(fileId);
        item.setCheckShowType(false);
        // The event is posted sticky so it is still held when the activity built on the next line
        // subscribes.
        EventBus.getDefault().postSticky(new ToFileBroswerEvent(Collections.singletonList(item), item, 12));
        browser = top(open(BrowserFileActivity.class, new Intent().putExtra("type", 1)));
        return item;
    }

    @Test
    public void otherFileDownloadedThenOpenedAndRecent() throws Exception {
        ready();
        File doc = phoneFile("plan.pdf", 30000);
        byte[] bytes = Files.readAllBytes(doc.toPath());
        String fileId = browseCloudCopy(doc).getFileID();
        FileBrowserFragment f = browser;
        waitFor(() -> f.mRecyclerViewPager.findViewHolderForAdapterPosition(0) != null);
        // Opening the browser alone must add a LOOK entry for the file to the recent records.
        List<RecentFileInfo> recent = LitePal.where("fileId = ?", fileId).find(RecentFileInfo.class);
        assertEquals(RecentFileInfo.LOOK, recent.get(0).getFileOperType());

        View page = f.mRecyclerViewPager.findViewHolderForAdapterPosition(0).itemView;
        TextView button = page.findViewById(R.id.btn_bottom);
        assertEquals(MethodUtils.getString(R.string.string_download), button.getText().toString());
        BaseFileBrowserAdapter adapter = (BaseFileBrowserAdapter) f.mRecyclerViewPager.getAdapter();
        // The child-click handler is called directly with the page's button, as a tap on it would
        // call it.
        f.onItemChildClick(adapter, button, 0, (ListFileItem) adapter.getItem(0));
        // The stored entry is polled until it is marked downloaded; after that the saved file must
        // hold the original bytes.
        waitFor(() -> local(fileId).isDownload());
        assertArrayEquals(bytes, Files.readAllBytes(new File(local(fileId).getLocalPath()).toPath()));
        // Once downloaded, the label changes from the download text to the open-with text.
        waitFor(() -> MethodUtils.getString(R.string.string_otheropen).equals(button.getText().toString()));
    }

    @Test
    public void imageDownloadedWhenViewed() throws Exception {
        ready();
        File photo = phoneFile("pier.jpg", 20000);
        byte[] bytes = Files.readAllBytes(photo.toPath());
        ListFileItem item = browseCloudCopy(photo);
        String fileId = item.getFileID();
        // No button is pressed here: viewing the image page alone must download it.
        waitFor(() -> item.getLocalPath() != null && new File(item.getLocalPath()).exists());
        assertArrayEquals(bytes, Files.readAllBytes(new File(item.getLocalPath()).toPath()));
        // the record is saved after the item's path is set, on the download's thread
        waitFor(() -> item.getLocalPath().equals(local(fileId).getLocalPath()));
        // the page shows the photo that was written, not the failure view
        View page = browser.mRecyclerViewPager.findViewHolderForAdapterPosition(0).itemView;
        View shown = page.findViewById(R.id.photoview), failure = page.findViewById(R.id.layout_browser_other);
        waitFor(() -> shown.getVisibility() == View.VISIBLE || failure.getVisibility() == View.VISIBLE);
        // The test waits one more second before the final checks, so that a late switch to the
        // failure view would be caught.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertNotEquals(View.VISIBLE, failure.getVisibility());
    }

    @Test
    public void photoTimelineByDay() throws Exception {
        long day = 24 * 3600000L;
        // a.jpg is three days old, b.jpg one day old and c.jpg one minute newer than b. notes.txt
        // shares b's day.
        long t = System.currentTimeMillis() - 3 * day;
        serverFile("0", "a.jpg", 1, 100, t);
        serverFile("0", "b.jpg", 1, 100, t + 2 * day);
        serverFile("0", "c.jpg", 1, 100, t + 2 * day + 60000);
        // A non-photo on the same day as b, which the timeline must leave out.
        serverFile("0", "notes.txt", 3, 100, t + 2 * day);
        ready();
        // their thumbnails were fetched before (no node holds these made-up photos)
        String thumb = phoneFile("thumb.jpg", 100).getAbsolutePath();
        // The rows with type 1 are the three photos, and each gets a local thumbnail path.
        for (ListFileItem i : LitePal.where("type = 1").find(ListFileItem.class)) {
            i.setLocalThumbPath(thumb);
            i.save();
        }
        TestHostActivity host = open(TestHostActivity.class, new Intent());
        host.loadRootFragment(FileXPhotoFragment.newInstance());
        FileXPhotoFragment f = top(host);
        FileXPhotoAdapter ad = (FileXPhotoAdapter) f.mRecyclerView.getAdapter();
        // Five rows are two day headers plus three photos, with notes.txt left out.
        waitFor(() -> ad.getData().size() == 5);
        // newest day first, photos only
        assertTrue(ad.getItem(0).isHeader());
        assertEquals("c.jpg", ad.getItem(1).getName());
        assertEquals("b.jpg", ad.getItem(2).getName());
        assertTrue(ad.getItem(3).isHeader());
        assertEquals("a.jpg", ad.getItem(4).getName());

        // edit mode: the day's header selects its photos
        f.onItemLongClick(ad, null, 1, ad.getItem(1));
        waitFor(() -> f.mRecyclerView.findViewHolderForAdapterPosition(0) != null);
        View header = f.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_right);
        f.onItemEditChildClick(ad, header, 0, ad.getItem(0));
        // Tapping the header of the day holding c and b selects both of them, so the count is 2.
        assertEquals(2, ad.getSelectCount());
        // Leaving edit mode makes the click below an ordinary open.
        f.enterEdit(false);

        // a photo opens the browser with the photos
        f.onItemClick(ad, null, 4, ad.getItem(4));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserFileActivity.class.getName(), started.getComponent().getClassName());
        ToFileBroswerEvent ev = EventBus.getDefault().getStickyEvent(ToFileBroswerEvent.class);
        assertNotNull(ev);
        // The event carries only the three photos, with the clicked a.jpg as the current item.
        assertEquals(3, ev.data.size());
        assertEquals("a.jpg", ev.currItem.getName());
    }
}
