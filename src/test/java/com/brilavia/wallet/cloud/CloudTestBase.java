package com.brilavia.wallet.cloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldalio.global.WorkApp;
import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.config.ApplicateConfig;
import com.brilavia.config.FileConstants;
import com.brilavia.config.HostConfig;
import com.brilavia.wallet.manager.cloud.VaManager;
import com.brilavia.wallet.manager.download.DownloadManager;
import com.brilavia.wallet.manager.upload.AutoUploadManager;
import com.brilavia.wallet.manager.upload.UploadManager;
import com.brilavia.wallet.mvp.adapter.cloud.SelectDirAdapter;
import com.brilavia.wallet.mvp.model.db.CertificateModel;
import com.brilavia.wallet.mvp.model.db.CompleteFileModel;
import com.brilavia.wallet.mvp.model.db.DownloadInfo;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.mvp.model.db.RecentFileInfo;
import com.brilavia.wallet.mvp.model.db.UploadInfo;
import com.brilavia.wallet.mvp.model.db.VspUserModel;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.view.disk.DiskFragment;
import com.brilavia.wallet.mvp.view.disk.file.SelectDirFragment;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.brilavia.wallet.utils.cloud.RenvoVexUtils;
import com.google.gson.JsonObject;
import com.prirovia.hdtsdk.api.WalletInfo;

import io.renvovex.manager.filelist.FileListListener;
import io.renvovex.manager.filelist.VaFileListListener;

import org.bson.types.ObjectId;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.CloudApi;
import standin.StandInServer;
import standin.State;
import standin.StorageNode;

/**
 * Cloud tests: the stand-in server (cloud user, file list, node list) and its storage node on
 * loopback, a signed-in account with a certificate, the phone's media index; helpers to drive
 * the screens and to put files in the cloud as another client would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class CloudTestBase {
    protected StandInServer server;
    protected CloudApi cloud;
    protected StorageNode node;
    protected String userId;
    protected WalletInfo certificate;

    @Before
    public void startCloud() throws Exception {
        server = new StandInServer();
        System.setProperty(HostConfig.PROPERTY, server.start());
        cloud = CloudApi.of(server);
        node = StorageNode.of(server);
        EventBus.getDefault().removeAllStickyEvents();
        // the double-tap guard keeps the last tap of an earlier test (the clock starts over)
        ViewClickUtil.isFastDoubleClick(0);
        // the app's database outlives a test: start from an empty mirror and transfer lists
        for (Class<?> table : new Class<?>[]{ListFileItem.class, RecentFileInfo.class, LocalFileInfo.class, UploadInfo.class,
                DownloadInfo.class, CompleteFileModel.class, VspUserModel.class, CertificateModel.class}) {
            LitePal.deleteAll(table);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(TestMediaProvider.class, TestMediaProvider.authority());
        ApplicateConfig.SHOW_TYPE = 6;
        // Wi-Fi and room on the phone for the transfers
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(FileConstants.ABSOLUTE_SDPATH, 1 << 20, 1 << 20, 1 << 20);
        DiskFragment.initSuccess = false;
        signIn(app);
    }

    @After
    public void stopCloud() {
        idle();
        // the screens leave the event bus (a singleton that outlives the test) as the app's do
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
        opened.clear();
        idle();
        // transfers and list pulls (the screens' last ones too) end here: their last step is
        // posted to the main looper, which the next test starts empty, and the engines
        // (singletons) would wait for it for good
        waitFor(() -> !UploadManager.getInstance().isRuning() && !AutoUploadManager.getInstance().isRuning()
                && !DownloadManager.getInstance().isRuning());
        // 0 to ask, 1 asked, 2 done (the engine refuses with -1 while an earlier pull runs)
        int[] pull = {0};
        waitFor(() -> {
            if (pull[0] == 0) {
                pull[0] = 1;
                VaManager.getInstance().getVspFileVersionData((s, code, msg) -> {
                    if (s == FileListListener.State.Complete || s == FileListListener.State.Failure) {
                        pull[0] = code == -1 ? 0 : 2;
                    }
                });
            }
            return pull[0] == 2;
        });
        server.stop();
        System.clearProperty(HostConfig.PROPERTY);
    }

    /** An account with a live session whose cookie the app's cookie jar holds. */
    private void signIn(Context app) {
        State.Account acc = server.state().addAccount("cloud" + System.nanoTime() + "@test.example", "PWD");
        State.Session s = server.state().openSession(acc);
        app.getSharedPreferences("cookie_share", Context.MODE_PRIVATE).edit().clear()
                .putInt("cookie_size", 1).putString("cookie_key1", State.COOKIE + "=" + server.state().cookieValue(s)).commit();
        userId = acc.userId;
        UserModel u = new UserModel();
        u.setUserId(userId);
        u.setSessionID(s.sid);
        WorkApp.setUserMe(u);
        WorkApp.getShare().put("isLogin", true);
    }

    /** A certificate bound to the cloud user, its key kept by the app, as the home screen leaves it. */
    protected void certificate() {
        certificate = RenvoVexUtils.createWalletInfo();
        cloud.user(userId).bitriceAddress = certificate.getWalletAddr();
        WorkApp.setVspUserMe(WorkApp.getVspUserMe().setBitriceAddress(certificate.getWalletAddr())
                .setLocalPrivate(certificate.getPrivateKey()).setLimitSpace(cloud.user(userId).limitSpace));
    }

    /** Certificate, then the file list pulled into the local mirror, as the home screen does it. */
    protected void ready() {
        if (certificate == null) {
            certificate();
        }
        sync();
    }

    /** Pulls the file list changes into the local mirror (the home screen's version check). */
    protected void sync() {
        // 0 running, 1 done, 2 refused because the engine still runs a pull (of an earlier test)
        int[] state = {2};
        long end = System.currentTimeMillis() + 30000;
        while (state[0] == 2) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            state[0] = 0;
            RenvoVexUtils.checkFileListVersion("test", new VaFileListListener() {
                long rebuild;
                long version;

                @Override
                public void toUpdateFileList(long r, long v) {
                    rebuild = r;
                    version = v;
                }

                @Override
                public void updateSuccess() {
                    state[0] = 1;
                }

                @Override
                public void stateChange(FileListListener.State s, int code, String msg) {
                    if (s == FileListListener.State.Complete) {
                        WorkApp.setVspUserMe(WorkApp.getVspUserMe().setRebuild(rebuild).setVspFileListVersion(version));
                        state[0] = 1;
                    } else if (s == FileListListener.State.Failure) {
                        state[0] = 2;
                    }
                }

                @Override
                public void showDialog(String msg) {
                    throw new AssertionError(msg);
                }
            });
            waitFor(() -> state[0] != 0);
        }
        RenvoVexUtils.updateFileVersionSuccess();
        idle();
    }

    /** A folder made by another client; its id. */
    protected String serverFolder(String parentId, String name) {
        JsonObject a = action("AppendCreateFolder", parentId, name);
        a.addProperty("isFile", false);
        cloud.user(userId).appendAction(a);
        return a.get("fileID").getAsString();
    }

    /** A file entry (type 1 image, 2 video, 3 document, 5 other) made by another client; its id. */
    protected String serverFile(String parentId, String name, int type, long size) {
        return serverFile(parentId, name, type, size, clock += 60000);
    }

    protected String serverFile(String parentId, String name, int type, long size, long time) {
        JsonObject a = action("AppendCreateFile", parentId, name);
        a.addProperty("updateTime", time);
        a.addProperty("createDate", time);
        a.addProperty("isFile", true);
        a.addProperty("type", type);
        a.addProperty("fileSize", size);
        a.addProperty("fileSuffix", name.substring(name.lastIndexOf('.') + 1));
        a.addProperty("dataCenterId", StorageNode.DATA_CENTER);
        a.addProperty("other", "{\"md5\":\"\",\"resHash\":\"" + new ObjectId().toHexString() + "\",\"soVersion\":\"2|3\"}");
        cloud.user(userId).appendAction(a);
        return a.get("fileID").getAsString();
    }

    /** Times of the entries made by other clients: a minute apart, in the order they are made. */
    private static long clock = System.currentTimeMillis() - 24 * 3600000L;

    private static JsonObject action(String action, String parentId, String name) {
        JsonObject a = new JsonObject();
        a.addProperty("action", action);
        a.addProperty("fileID", new ObjectId().toHexString());
        a.addProperty("parentNodeID", parentId);
        a.addProperty("fileName", name);
        long now = clock += 60000;
        a.addProperty("updateTime", now);
        a.addProperty("createDate", now);
        return a;
    }

    /** The live cloud entry of that name, or null. */
    protected JsonObject cloudEntry(String name) {
        synchronized (cloud.user(userId)) {
            for (JsonObject o : cloud.user(userId).live.values()) {
                if (name.equals(o.get("fileName").getAsString())) {
                    return o;
                }
            }
        }
        return null;
    }

    /** The local mirror's row of that id. */
    protected static ListFileItem local(String fileId) {
        List<ListFileItem> l = LitePal.where("fileID = ?", fileId).find(ListFileItem.class);
        return l.isEmpty() ? null : l.get(0);
    }

    /** A file of random bytes on the phone's storage. */
    protected static File phoneFile(String name, int size) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File f = new File(dir, name);
        byte[] b = new byte[size];
        new Random(size).nextBytes(b);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
        return f;
    }

    /** A file of the phone (a photo or a document) uploaded to the cloud root through the engine; its id. */
    protected String uploadToRoot(File doc) {
        String suffix = doc.getName().substring(doc.getName().lastIndexOf('.') + 1);
        LocalFileInfo info = new LocalFileInfo();
        info.setLocalPath(doc.getAbsolutePath());
        info.setName(doc.getName());
        info.setFileType(suffix);
        info.setType(suffix.equals("jpg") ? 1 : 3);
        info.setFileLength(doc.length());
        UploadManager.getInstance().enqueue(Collections.singletonList(info), "0");
        waitFor(() -> cloudEntry(doc.getName()) != null);
        String fileId = cloudEntry(doc.getName()).get("fileID").getAsString();
        uploaded(fileId);
        return fileId;
    }

    /** The local row of a file uploaded here: kept as not valid while the upload runs, valid once the list has the file. */
    protected static ListFileItem uploaded(String fileId) {
        waitFor(() -> local(fileId) != null && local(fileId).getIsVaild());
        return local(fileId);
    }

    // ---------------------------------------------------------------- driving

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests and transfers run on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Activities shown by the test, destroyed after it. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        opened.add(c);
        T a = c.setup().get();
        idle();
        return a;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T top(Activity a) {
        idle();
        return (T) ((BaseSupportActivity) a).getTopFragment();
    }

    /** The next activity the app started, built and shown. */
    protected static Activity next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", i != null);
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(i.getComponent().getClassName());
            return open(cls, i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The folder picker that the screen started: the root's only folder chosen, its answer handed back. */
    protected static void pickOnlyFolder(Activity from) {
        Intent pick = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity dirs = next(from);
        SelectDirFragment root = top(dirs);
        SelectDirAdapter folders = (SelectDirAdapter) root.mRecyclerView.getAdapter();
        waitFor(() -> folders.getData().size() == 1);
        root.onItemClick(folders, null, 0, folders.getItem(0));
        SelectDirFragment inFolder = top(dirs);
        click(inFolder.btnOk);
        assertTrue(dirs.isFinishing());
        shadowOf(from).receiveResult(pick, Activity.RESULT_OK, shadowOf(dirs).getResultIntent());
        idle();
    }

    protected static void click(View v) {
        v.performClick();
        idle();
    }

    /** Clicks a view of the dialog shown last. */
    protected static void clickDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        click(d.findViewById(id));
    }

    protected static void typeDialog(int id, String text) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }
}
