/*
 * Walks MeFlowActivity from the profile page to the account page, into the wallet picker and back,
 * checking after each step which fragment is on top and which are hidden or visible. The picker
 * returns its choice as a fragment result that the account page binds on the server, so the test
 * waits on both the server account and the cached user. close() tears the activity down and
 * deletes the WalletConfig rows this test saved.
 */
package com.brilavia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.view.me.MeFlowActivity;
import com.brilavia.wallet.mvp.view.me.MyAccountFragment;
import com.brilavia.wallet.mvp.view.me.MyInfoFragment;
import com.brilavia.wallet.mvp.view.wallet.WalletAllFragment;

import org.junit.After;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.State;

/** start, startForResult with its result, and pop, through the account pages of MeFlowActivity. */
public class NavigationTest extends CoreTestBase {
    /**
     * Assigned by the test and read by close(), so the activity is destroyed after each run.
     */
    private ActivityController<MeFlowActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
        // Saved wallet rows persist in the database across tests; deleting them keeps the picker
        // of later tests from listing this address.
        LitePal.deleteAll(WalletConfig.class);
    }

    @Test
    public void startStartForResultAndPop() {
        State.Account me = login();
        // The "data" extra "me_info" makes the profile page the first fragment.
        controller = Robolectric.buildActivity(MeFlowActivity.class, new Intent().putExtra("data", "me_info")).setup();
        MeFlowActivity a = controller.get();
        BaseSupportFragment info = a.getTopFragment();
        assertTrue(info instanceof MyInfoFragment && info.isSupportVisible());

        // start pushes the account page; the profile page stays added but hidden, which the next
        // assertions check.
        info.getView().findViewById(R.id.layout_account).performClick(); // start
        waitFor(() -> a.getTopFragment() instanceof MyAccountFragment);
        BaseSupportFragment account = a.getTopFragment();
        assertTrue(account.isSupportVisible() && info.isHidden() && !info.isSupportVisible());

        WalletConfig w = new WalletConfig();
        w.fromAddr = "bCoreAddr1";
        // Saved before the picker opens, so its list has exactly one row, the one waitFor expects
        // below.
        w.save();
        account.getView().findViewById(R.id.txt_btd_change).performClick(); // startForResult
        waitFor(() -> a.getTopFragment() instanceof WalletAllFragment);
        BaseSupportFragment all = a.getTopFragment();
        assertTrue(account.isHidden() && !account.isSupportVisible());
        RecyclerView list = all.getView().findViewById(R.id.recycler);
        // The list fills after the picker loads, so the test waits for the row instead of reading
        // it at once.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.layout_content).performClick(); // setFragmentResult + pop
        // Waits until the picker is removed, not only hidden, and the account page is back on top.
        waitFor(() -> a.getTopFragment() == account && !all.isAdded());
        assertTrue(account.isSupportVisible() && !account.isHidden());
        // the result reached MyAccountFragment.onFragmentResult, which binds the picked address
        waitFor(() -> "bCoreAddr1".equals(me.btdAddress) && "bCoreAddr1".equals(WorkApp.getUserMe().getBtdAddress()));

        account.pop();
        waitFor(() -> a.getTopFragment() == info);
        assertTrue(info.isSupportVisible() && !info.isHidden());
        // After both pushed pages are popped, one back-stack entry is left.
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
    }
}
