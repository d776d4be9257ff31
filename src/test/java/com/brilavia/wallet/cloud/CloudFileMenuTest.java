package com.brilavia.wallet.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.global.R;
import com.brilavia.wallet.mvp.adapter.cloud.FilesAdapter;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.view.disk.browser.PhotoInfoFragment;
import com.brilavia.wallet.mvp.view.disk.file.FilesActivity;
import com.brilavia.wallet.mvp.view.disk.file.FilesFragment;
import com.brilavia.wallet.mvp.view.disk.file.FilesRootFragment;
import com.brilavia.wallet.utils.MethodUtils;

import org.junit.Test;

/** The per-file menu (rename, move, delete, info) and multi-select with the bottom bar. */
public class CloudFileMenuTest extends CloudTestBase {
    /**
     * Set by openRoot; every other helper here reads these, so openRoot must run first in each
     * test.
     */
    Activity activity;
    FilesFragment files;

    void openRoot(int rows) {
        // A blank ListFileItem as fileInfo with isHome false is what this screen is given to list
        // the root the tests seed.
        activity = open(FilesActivity.class, new Intent().putExtra("fileInfo", new ListFileItem()).putExtra("isHome", false));
        // Assumes the activity's top fragment is a FilesRootFragment whose top child is the list
        // itself.
        files = (FilesFragment) ((FilesRootFragment) top(activity)).getTopChildFragment();
        // Waiting for the exact count also proves ready() put every seeded entry into the mirror
        // before any row is touched.
        waitFor(() -> adapter().getData().size() == rows);
    }

    FilesAdapter adapter() {
        return (FilesAdapter) files.mRecyclerView.getAdapter();
    }

    /**
     * Looks rows up by name, since the test never fixes their order. A missing name fails at once
     * with that name, instead of acting on a wrong position.
     */
    int row(String name) {
        for (int i = 0; i < adapter().getData().size(); i++) {
            if (adapter().getItem(i).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * The row must already be bound: findViewHolderForAdapterPosition gives null for a position
     * the RecyclerView has not laid out.
     */
    View rowView(int pos, int id) {
        RecyclerView.ViewHolder h = files.mRecyclerView.findViewHolderForAdapterPosition(pos);
        return h.itemView.findViewById(id);
    }

    /** Opens the menu of a row. */
    void menu(String name) {
        int pos = row(name);
        // Calls the fragment's child-click handler directly with the row's image_operat view, as a
        // tap on that icon would.
        files.onItemChildClick(adapter(), rowView(pos, R.id.image_operat), pos, adapter().getItem(pos));
    }

    @Test
    public void renameAndDelete() {
        serverFile("0", "draft.txt", 3, 10);
        ready();
        openRoot(1);
        menu("draft.txt");
        clickDialog(R.id.layout_rename);
        typeDialog(R.id.edit_name, "agenda.txt");
        clickDialog(R.id.btn_ok);
        // Both waits are needed: the server gets the new name first, and the adapter shows it only
        // after the list is reloaded.
        waitFor(() -> cloudEntry("agenda.txt") != null);
        waitFor(() -> adapter().getItem(0).getName().equals("agenda.txt"));

        menu("agenda.txt");
        clickDialog(R.id.txt_delete);
        clickDialog(R.id.btn_ok);
        // Deleting the only entry empties the user's live map on the server.
        waitFor(() -> cloud.user(userId).live.isEmpty());
        waitFor(() -> adapter().getData().isEmpty());
    }

    @Test
    public void moveIntoFolder() {
        // The root holds exactly one folder, which pickOnlyFolder requires because it waits for a
        // single folder row.
        String archive = serverFolder("0", "Archive");
        String fileId = serverFile("0", "old.pdf", 3, 10);
        ready();
        openRoot(2);
        menu("old.pdf");
        clickDialog(R.id.layout_move);
        pickOnlyFolder(activity);
        clickDialog(R.id.btn_ok);
        // The move counts as done when the server's parentNodeID for the file becomes the folder's
        // id; the root then lists only the folder.
        waitFor(() -> archive.equals(cloud.user(userId).live.get(fileId).get("parentNodeID").getAsString()));
        waitFor(() -> adapter().getData().size() == 1);
    }

    @Test
    public void fileInfo() {
        serverFile("0", "budget.xls", 3, 2048);
        ready();
        openRoot(1);
        menu("budget.xls");
        clickDialog(R.id.txt_info);
        Activity info = next(activity);
        PhotoInfoFragment f = top(info);
        RecyclerView rows = f.recyclerview_info;
        assertTrue(rows.getAdapter().getItemCount() >= 3);
        TextView value = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_value);
        // The first info row shows the name without its ".xls" suffix.
        assertEquals("budget", value.getText().toString());
    }

    @Test
    public void multiSelectDeleteFromBottomBar() {
        serverFile("0", "one.txt", 3, 10);
        serverFile("0", "two.txt", 3, 10);
        serverFile("0", "keep.txt", 3, 10);
        ready();
        openRoot(3);
        FilesRootFragment root = top(activity);
        // A long click on any row turns on edit mode and shows the bottom bar; the view argument
        // is null because it is not read here.
        files.onItemLongClick(adapter(), null, 0, adapter().getItem(0));
        idle();
        assertTrue(adapter().isEdit());
        assertEquals(View.VISIBLE, root.mLayoutBottom.getVisibility());
        for (String name : new String[]{"one.txt", "two.txt"}) {
            int pos = row(name);
            // Each tick on a cb_select view adds that row to the selection, so two ticks give a
            // count of 2.
            files.onItemEditChildClick(adapter(), rowView(pos, R.id.cb_select), pos, adapter().getItem(pos));
        }
        idle();
        assertEquals(2, adapter().getSelectCount());
        assertEquals(String.format(MethodUtils.getString(R.string.is_select_tip), 2), root.txtSelectItem.getText().toString());
        click(root.layoutDelete);
        clickDialog(R.id.btn_ok);
        // Only the two selected entries go, leaving keep.txt as the single live entry.
        waitFor(() -> cloud.user(userId).live.size() == 1);
        assertTrue(cloudEntry("keep.txt") != null);
        assertNull(cloudEntry("one.txt"));
    }
}
