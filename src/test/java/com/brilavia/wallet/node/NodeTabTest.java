/*
 * Tests the node tab's screens in Robolectric against StandInServer and StandInMiner. Before each
 * test, start() logs in through UserServiceImpl against the server and stores the returned
 * UserModel as the current user. It also sets the shadow network to Wi-Fi and builds a miner over
 * the same server.state() that NodeApi uses, so the devices added and bound in a test are the ones
 * the screens' counts are checked against. The tests open NodeActivity, NodeFlowActivity or
 * CaptureActivity, click views and check the next started Intent. Results come from io threads, so
 * waitFor and idleFor alternate main-looper steps with real sleeps. stop() tears everything down
 * again.
 */
package com.brilavia.wallet.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.blankj.utilcode.util.Utils;
import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.config.HostConfig;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.manager.miner.FindMinerService;
import com.brilavia.wallet.mvp.activity.NodeActivity;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.user.LoginReq;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.me.WebFlowActivity;
import com.brilavia.wallet.mvp.view.node.NodeFlowActivity;
import com.brilavia.wallet.utils.MethodUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.NodeApi;
import standin.StandInMiner;
import standin.StandInServer;
import standin.State;

/** The node tab against the stand-in server and a stand-in miner network on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NodeTabTest {
    /**
     * A new server is built for each test and stopped in stop().
     */
    private StandInServer server;
    private StandInMiner miner;
    private State.Account me;
    /**
     * Set only by openSearch; stop() destroys it when it is set.
     */
    private ServiceController<FindMinerService> service;

    @Before
    public void start() throws Exception {
        server = new StandInServer();
        // The address returned by server.start() goes into the host property before any request,
        // so the login below already goes to this server.
        System.setProperty(HostConfig.PROPERTY, server.start());
        // The account stores the password hashed the same way the login request sends it, so the
        // two values match.
        me = server.state().addAccount("nina@example.com", MethodUtils.string2Sha1AndUpper("Passw0rd1"));
        LoginReq req = new LoginReq();
        req.setvType(1);
        req.setEmail("nina@example.com");
        req.setPassword(MethodUtils.string2Sha1AndUpper("Passw0rd1"));
        UserModel[] got = {null};
        // The login answers on another thread; a one-element holder takes the UserModel, and the
        // test waits up to 20000 ms for it.
        new UserServiceImpl().login("t", req, new BaseHttpCallback<UserModel>() {
            @Override
            public void onSuccess(UserModel m) {
                got[0] = m;
            }
        });
        waitFor(() -> got[0] != null, 20000);
        // The current user and the isLogin flag are in place before any screen opens.
        WorkApp.setUserMe(got[0]);
        WorkApp.getShare().put("isLogin", true);
        // utilcode's own provider (merged from its manifest on a device) starts it with the app
        Utils.init(RuntimeEnvironment.getApplication());
        // the phone is on Wi-Fi (UDPHelper sends only there)
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The miner is built last over the shared state; only the search tests start it listening.
        miner = new StandInMiner(server.state());
    }

    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
        miner.stop();
        server.stop();
        // The property is cleared so the next test's server can set its own.
        System.clearProperty(HostConfig.PROPERTY);
    }

    @Test
    public void nodeHomeShowsNodesAndOpensWebEntries() {
        bind(miner.add("A1001", "b1", "DE", 1024, 100, 30));
        bind(miner.add("A1002", "b2", "FR", 512, 10, 5));
        // a third device of the network, not bound
        miner.add("A1003", "b3", "DE", 256, 0, 7);
        // Only the two bound devices are counted, so the expected figures are: all 2, online 1
        // (A1001), offline 1 (A1002).
        NodeApi.of(server.state()).setOnline("A1002", false);
        Activity a = Robolectric.buildActivity(NodeActivity.class).setup().get();
        // Waiting for the total to read "2" shows that the data has arrived; the other figures are
        // then read without waiting.
        waitFor(() -> "2".equals(text(a, R.id.node_all)), 20000);
        assertEquals("1", text(a, R.id.node_online));
        assertEquals("1", text(a, R.id.node_offline));
        assertEquals("1", text(a, R.id.node_group));
        assertEquals(View.VISIBLE, view(a, R.id.layout_hasdevice).getVisibility());
        int[] ids = {R.id.btdRight, R.id.node_shop, R.id.node_manage, R.id.node_release_now, R.id.joinRelease};
        String[] pages = {"extract", "store", "my-node", "task-center", "activity-1?toScan=1"};
        // ids and pages are paired by index: for example node_shop must open WebFlowActivity with
        // "/package/index.html#/store".
        for (int i = 0; i < ids.length; i++) {
            Intent next = click(a, ids[i]);
            assertEquals(WebFlowActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("/package/index.html#/" + pages[i], next.getStringExtra("data"));
        }
    }

    @Test
    public void lanSearchListsDevicesOnceAndBindOpensBindPage() throws Exception {
        miner.add("A2001", "bind01", "DE", 1024, 0, 0);
        miner.add("A2002", "bind02", "DE", 2048, 0, 0);
        bind(miner.add("A2003", "bind03", "DE", 512, 0, 0)); // running: not offered
        miner.start(StandInMiner.PORT);
        Activity list = openSearch();
        // the whole search: three bursts of three datagrams, each answered by every device
        idleFor(10500);
        RecyclerView rv = view(list, R.id.recycler_view);
        // An explicit measure and layout at 720×1280 makes the RecyclerView create its child
        // views, which getChildAt below depends on.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        // Two rows: the bound A2003 is left out, and devices that answer several datagrams each
        // appear once.
        assertEquals(2, rv.getAdapter().getItemCount());
        String id = MethodUtils.getString(R.string.node_authcode) + ":";
        assertEquals(id + "A2001", ((TextView) rv.getChildAt(0).findViewById(R.id.txt_device_id)).getText().toString());
        assertEquals(id + "A2002", ((TextView) rv.getChildAt(1).findViewById(R.id.txt_device_id)).getText().toString());
        // The device answers from loopback, so its IP is 127.0.0.1.
        assertEquals("IP:127.0.0.1", ((TextView) rv.getChildAt(1).findViewById(R.id.txt_ip)).getText().toString());
        rv.getChildAt(1).findViewById(R.id.btn_band).performClick();
        Intent bindPage = shadowOf(list).getNextStartedActivity();
        assertEquals(WebFlowActivity.class.getName(), bindPage.getComponent().getClassName());
        assertEquals("package/index.html#/bind-node?authCode=A2002&&bindCode=bind02", bindPage.getStringExtra("data"));
    }

    @Test
    public void emptySearchOffersRetry() throws Exception {
        bind(miner.add("A3001", "bind01", "DE", 1024, 0, 0)); // the only device runs already
        miner.start(StandInMiner.PORT);
        Activity list = openSearch();
        idleFor(10500);
        RecyclerView rv = view(list, R.id.recycler_view);
        // With the only device already bound, the list stays empty and the retry button is shown.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(list, R.id.btn_retry).getVisibility());
        view(list, R.id.btn_close).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void scannedNodeCodeOpensTransferPage() {
        Activity a = Robolectric.buildActivity(NodeActivity.class).setup().get();
        Intent scan = chooseAdd(a, R.id.scan);
        // Class name and fromType are joined into one string, so a single assert checks both the
        // screen and the value 4.
        assertEquals(CaptureActivity.class.getName() + " 4", scan.getComponent().getClassName() + " " + scan.getIntExtra("fromType", 0));
        CaptureActivity.scanResult = "toTransfer://{\"authCode\":\"A1B2C3\",\"code\":\"7788\"}";
        Activity camera = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(WebFlowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/package/index.html#/transfer-node?content={\"authCode\":\"A1B2C3\",\"code\":\"7788\"}", next.getStringExtra("data"));
        // a text that is no node code: the toast, nothing opened
        CaptureActivity.scanResult = "A1B2C3";
        camera = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The static is cleared right after the build so it cannot carry over into later tests.
        CaptureActivity.scanResult = null;
        assertEquals(null, shadowOf(camera).getNextStartedActivity());
        assertEquals(MethodUtils.getString(R.string.node_transfer_code), ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void importOpensTransferPage() {
        Activity a = Robolectric.buildActivity(NodeActivity.class).setup().get();
        // The import choice opens a dialog instead of an activity, so no Intent is started.
        assertEquals(null, chooseAdd(a, R.id.importnode));
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_node)).setText("toTransfer://{\"authCode\":\"A1001\"}");
        d.findViewById(R.id.btn_update).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebFlowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/package/index.html#/transfer-node?content={\"authCode\":\"A1001\"}", next.getStringExtra("data"));
        assertTrue(!d.isShowing());
    }

    @Test
    public void nodeUpdatesShowThisMonthsFigures() {
        bind(miner.add("A4001", "b1", "DE", 1024, 100, 30));
        bind(miner.add("A4002", "b2", "JP", 512, 10, 5));
        miner.add("A4003", "b3", "FR", 256, 0, 7);
        Activity home = Robolectric.buildActivity(NodeActivity.class).setup().get();
        // The updates entry opens NodeFlowActivity with the data "nodeupdate".
        Intent next = click(home, R.id.node_updates);
        assertEquals("nodeupdate", next.getStringExtra("data"));
        Activity a = Robolectric.buildActivity(NodeFlowActivity.class, next).setup().get();
        waitFor(() -> "2".equals(text(a, R.id.node_none_add)), 20000);
        // The figures follow the devices' add arguments. Storage is 1024 + 512 = 1536 and used 100
        // + 10 = 110 for the two bound devices, files added 30 + 5 = 35. The three countries DE,
        // JP and FR and the file total 30 + 5 + 7 = 42 include the unbound A4003.
        assertEquals("1536GB", text(a, R.id.node_none_storage));
        assertEquals("110GB", text(a, R.id.node_none_storage_use));
        assertEquals("35", text(a, R.id.node_none_add_file));
        assertEquals("1", text(a, R.id.node_none_adduser));
        assertEquals("3", text(a, R.id.node_none_country));
        assertEquals("42", text(a, R.id.node_none_file));
    }

    // ---------------------------------------------------------------- helpers

    private void bind(NodeApi.Node n) {
        // Binds the device to the logged-in account at the current time; the test expects bind to
        // return 1.
        assertEquals(1, NodeApi.of(server.state()).bind(n.authCode, n.bindCode, me.userId, System.currentTimeMillis()));
    }

    /** Node tab, add, "search": the list screen, with the search service started as the system would. */
    private Activity openSearch() {
        Activity home = Robolectric.buildActivity(NodeActivity.class).setup().get();
        // The search choice opens NodeFlowActivity with the data "udp".
        Intent udp = chooseAdd(home, R.id.search);
        assertEquals("udp", udp.getStringExtra("data"));
        Activity list = Robolectric.buildActivity(NodeFlowActivity.class, udp).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records started services. The test takes the recorded Intent, builds
        // FindMinerService itself and keeps its controller in service, so stop() can destroy it.
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(FindMinerService.class.getName(), asked.getComponent().getClassName());
        service = Robolectric.buildService(FindMinerService.class, asked).create().startCommand(0, 1);
        return list;
    }

    /** Taps the add button and one choice of the add dialog; the activity it opened, if any. */
    private Intent chooseAdd(Activity a, int choice) {
        // btn_right opens the add dialog; idling after the choice lets the work the click posted
        // run before the check for a started activity, which returns null when nothing was
        // started.
        click(a, R.id.btn_right);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Clicks the view, runs the main looper, and returns the next started activity's Intent or
     * null.
     */
    private static Intent click(Activity a, int id) {
        view(a, id).performClick();
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity a, int id) {
        // Idling first applies pending fragment transactions; the lookup searches only the top
        // fragment's view.
        idle();
        return (T) ((BaseSupportActivity) a).getTopFragment().getView().findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static void idle() {
        // Runs the tasks that are due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a while (the search runs on other threads). */
    private static void idleFor(long millis) {
        // Runs on wall-clock time and does not stop early, whatever the screen shows.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs the main looper until the condition holds (the requests run on io threads). */
    private static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before each step, so one that already holds returns at once;
        // the timeout is only checked between steps.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    private static void step() {
        // Moves the main looper's clock 50 ms forward so delayed tasks run, then sleeps 20 ms of
        // real time so the background threads can make progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so the test fails instead of going on.
            throw new AssertionError(e);
        }
    }
}
