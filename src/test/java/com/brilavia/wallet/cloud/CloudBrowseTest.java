/*
 * Drives the cloud root folder in FilesActivity. Entries are seeded with serverFile and
 * serverFolder before ready(), and openRoot waits for the expected number of rows. The tests cover
 * ordering, switching to grid view and saving that choice, sorting by name descending, a later
 * page that fails, two folders created with the same name, and the refusal to create a folder when
 * the user's space limit is zero.
 */
package com.brilavia.wallet.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.brilavia.config.ApplicateConfig;
import com.brilavia.wallet.mvp.adapter.cloud.FilesAdapter;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.view.disk.DiskFragment;
import com.brilavia.wallet.mvp.view.disk.file.FilesActivity;
import com.brilavia.wallet.mvp.view.disk.file.FilesFragment;
import com.brilavia.wallet.mvp.view.disk.file.FilesRootFragment;
import com.brilavia.wallet.utils.MethodUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Browsing a cloud folder (list, grid, sort) and creating folders from it. */
public class CloudBrowseTest extends CloudTestBase {

    /** The cloud root in FilesActivity, its rows loaded. */
    FilesFragment openRoot(int rows) {
        // Passing an empty ListFileItem as fileInfo is how the root folder is opened here.
        Activity a = open(FilesActivity.class, new Intent().putExtra("fileInfo", new ListFileItem()).putExtra("isHome", false));
        FilesRootFragment root = top(a);
        FilesFragment files = (FilesFragment) root.getTopChildFragment();
        // The rows arrive asynchronously, so the count signals that loading is done; a different
        // count makes the wait time out.
        waitFor(() -> adapter(files).getData().size() == rows);
        return files;
    }

    static FilesAdapter adapter(FilesFragment f) {
        return (FilesAdapter) f.mRecyclerView.getAdapter();
    }

    static List<String> names(FilesFragment f) {
        List<String> n = new ArrayList<>();
        for (ListFileItem i : adapter(f).getData()) {
            n.add(i.getName());
        }
        return n;
    }

    @Test
    public void browseListGridAndSort() {
        // The entries are seeded in an order unlike the expected one, so the assertion below
        // proves that the screen sorts them.
        serverFile("0", "b-notes.txt", 3, 120);
        serverFolder("0", "Albums");
        serverFile("0", "a-report.pdf", 3, 300);
        ready();
        FilesFragment files = openRoot(3);
        // folders first, then the files newest first
        assertEquals("[Albums, a-report.pdf, b-notes.txt]", names(files).toString());
        assertEquals(6, adapter(files).getItemViewType(0));

        click(files.image_show_type);
        // After the tap, both the static SHOW_TYPE and the saved showType preference hold 5, which
        // matches the grid layout manager asserted next.
        assertEquals(5, ApplicateConfig.SHOW_TYPE);
        assertTrue(files.mRecyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(5, WorkApp.getShare().getInt("showType", 0));

        click(files.txt_order);
        clickDialog(R.id.txt_order_name_desc);
        // Index 1 changing to b-notes.txt shows that the new order has been applied; the folder
        // stays first.
        waitFor(() -> names(files).get(1).equals("b-notes.txt"));
        assertEquals("[Albums, b-notes.txt, a-report.pdf]", names(files).toString());
        assertEquals(MethodUtils.getString(R.string.string_name), files.txt_order.getText().toString());
    }

    /** A page after the first that fails keeps the rows already shown. */
    @Test
    public void laterPageFailureKeepsRows() {
        // openRoot(50) shows that the first page holds 50 rows, so 51 files leave one for a second
        // page.
        for (int i = 0; i < 51; i++) {
            serverFile("0", "f" + i + ".txt", 3, 10);
        }
        ready();
        FilesFragment files = openRoot(50);
        // The static flag is set back right after the idle, so that only this page load fails and
        // later loads work.
        DiskFragment.initSuccess = false; // the next page fails
        files.mRecyclerView.scrollBy(0, 100000);
        idle();
        DiskFragment.initSuccess = true;
        assertEquals(50, adapter(files).getData().size());
        // The multi-state view's first child stays visible, so the rows already shown are not
        // replaced after the failure.
        assertEquals(View.VISIBLE, files.mMultiStateView.getChildAt(0).getVisibility());
        // the page is asked for again on the next scroll down
        files.mRecyclerView.scrollBy(0, -100);
        files.mRecyclerView.scrollBy(0, 100000);
        waitFor(() -> adapter(files).getData().size() > 50);
    }

    @Test
    public void createFolderThenNameClash() {
        ready();
        FilesFragment files = openRoot(0);
        for (int i = 0; i < 2; i++) {
            click(files.image_add);
            clickDialog(R.id.layout_add_folder);
            typeDialog(R.id.edit_name, "Trips");
            clickDialog(R.id.btn_ok);
            // The loop index is copied into a final local for the lambda, and each round expects
            // one more row.
            int n = i + 1;
            waitFor(() -> adapter(files).getData().size() == n);
        }
        // the second one takes the next free name
        assertNotNull(cloudEntry("Trips"));
        assertNotNull(cloudEntry("Trips(1)"));
        // Exactly two live entries: the clash added a folder under the next name instead of
        // replacing the first.
        assertEquals(2, cloud.user(userId).live.size());
    }

    @Test
    public void noFolderWithoutSpace() {
        // This is set before ready() and before the root opens, so adding a folder must be refused
        // with the space toast.
        cloud.user(userId).limitSpace = 0;
        ready();
        FilesFragment files = openRoot(0);
        click(files.image_add);
        clickDialog(R.id.layout_add_folder);
        assertEquals(MethodUtils.getString(R.string.upload_file_all_more_then_file_size), ShadowToast.getTextOfLatestToast());
        // No folder under the default new-folder name was created in the cloud.
        assertNull(cloudEntry(MethodUtils.getString(R.string.no_name_folder)));
    }
}
