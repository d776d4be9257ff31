/*
 * Searches the local mirror by name. A folder and three files are seeded, two of them containing
 * "holiday". The search is started through the field's IME search action, as the keyboard would.
 * Tapping the image match must hand both matches to the browser through a sticky
 * ToFileBroswerEvent. The same match is then moved into the folder through its row menu.
 */
package com.brilavia.wallet.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.aldalio.global.R;
import com.brilavia.wallet.event.cloud.ToFileBroswerEvent;
import com.brilavia.wallet.mvp.adapter.cloud.SearchFileAdapter;
import com.brilavia.wallet.mvp.view.disk.browser.FileBrowserFragment;
import com.brilavia.wallet.mvp.view.disk.file.SearchActivity;
import com.brilavia.wallet.mvp.view.disk.file.SearchFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** Search by name in the local mirror: open a match in the browser, move a match by its menu. */
public class CloudSearchTest extends CloudTestBase {

    @Test
    public void searchOpenAndMove() {
        String trips = serverFolder("0", "Trips");
        String fileId = serverFile("0", "holiday-beach.jpg", 1, 4000);
        serverFile("0", "holiday-notes.txt", 3, 100);
        serverFile("0", "budget.xls", 3, 100);
        ready();
        Activity activity = open(SearchActivity.class, new Intent());
        SearchFragment search = top(activity);
        SearchFileAdapter ad = (SearchFileAdapter) search.mRecyclerView.getAdapter();
        search.et_text.setText("holiday");
        search.et_text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only the two names containing "holiday" match; budget.xls and the folder do not.
        waitFor(() -> ad.getData().size() == 2);

        // Result order is not fixed, so the image's position is found by its id.
        int pos = ad.getItem(0).getFileId().equals(fileId) ? 0 : 1;
        search.onItemClick(ad, null, pos, ad.getItem(pos));
        ToFileBroswerEvent shown = EventBus.getDefault().getStickyEvent(ToFileBroswerEvent.class);
        // The browser receives every match of the search, not just the tapped one, and the flag is
        // cleared on its copies of the rows.
        assertEquals(2, shown.data.size());
        assertFalse(shown.data.get(0).isCheckShowType());
        // the list's own rows keep their type
        assertTrue(ad.getItem(0).isCheckShowType());
        Activity browser = next(activity);
        assertTrue(top(browser) instanceof FileBrowserFragment);

        search.onItemChildClick(ad, search.mRecyclerView.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.image_operat), pos, ad.getItem(pos));
        clickDialog(R.id.layout_move);
        // Trips is the root's only folder, which pickOnlyFolder requires.
        pickOnlyFolder(activity);
        clickDialog(R.id.btn_ok);
        waitFor(() -> trips.equals(cloud.user(userId).live.get(fileId).get("parentNodeID").getAsString()));
    }
}
