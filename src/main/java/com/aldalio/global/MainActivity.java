/*
 * Hosts the app's four-tab shell. A TabHost holds the cloud, node, wallet and more screens, and a
 * custom bottom navbar of icons and labels drives it through setTab. The wallet tab is the
 * default, and it is the only tab the navbar opens without login. Other screens steer the shell
 * through EventBus: sticky events switch tabs, hide the toolbar or log out, and selection events
 * swap the navbar for a file-edit bar whose download, delete and move buttons act on the current
 * selection through a FileInfoManager. On each resume it refreshes the login banner, reads the
 * clipboard for transfer links after a one-second delay, and starts an update check; on create it
 * also runs clone-install and emulator checks.
 */
package com.aldalio.global;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.HomeToTabEvent;
import com.brilavia.wallet.event.LogoutEvent;
import com.brilavia.wallet.event.TabhostEvent;
import com.brilavia.wallet.event.ToCloudEvent;
import com.brilavia.wallet.event.cloud.CancelLoadEvent;
import com.brilavia.wallet.event.cloud.CloudInitEvent;
import com.brilavia.wallet.event.cloud.CloudMenuEvent;
import com.brilavia.wallet.event.cloud.RefreshFileEvent;
import com.brilavia.wallet.event.cloud.RefreshRecentFileEvent;
import com.brilavia.wallet.event.cloud.mainselect.MainEditBottomVisibleEvent;
import com.brilavia.wallet.event.cloud.mainselect.MainSelectNumChangeEvent;
import com.brilavia.wallet.event.select.EditToolbarVisibleEvent;
import com.brilavia.wallet.event.select.MenuExitEditStatusEvent;
import com.brilavia.wallet.home.dialog.ConfirmDialog;
import com.brilavia.wallet.manager.cloud.FileInfoManager;
import com.brilavia.wallet.mvp.activity.CloudActivity;
import com.brilavia.wallet.mvp.activity.LoginActivity;
import com.brilavia.wallet.mvp.activity.MoreActivity;
import com.brilavia.wallet.mvp.activity.NodeActivity;
import com.brilavia.wallet.mvp.activity.WalletActivity;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.view.dialog.MainTipDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.mvp.view.disk.DiskFragment;
import com.brilavia.wallet.mvp.view.disk.file.SelectDirActivity;
import com.brilavia.wallet.mvp.view.me.WebFlowActivity;
import com.brilavia.wallet.update.DownloadManager;
import com.brilavia.wallet.update.UICallBackDao;
import com.brilavia.wallet.utils.CMExtensionUtils;
import com.brilavia.wallet.utils.EnumUtil;
import com.brilavia.wallet.utils.LanguageUtils;
import com.brilavia.wallet.utils.LocalDataProvider;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.ViewClickUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends TabActivity implements View.OnClickListener {

    /**
     * Tab tags. The tab specs and setTab use the same literals "1" to "4", so adding a tab means a
     * new spec, a new constant and a new branch in setTab.
     */
    public static final String TAB_1 = "1";
    public static final String TAB_2 = "2";
    public static final String TAB_3 = "3";
    public static final String TAB_4 = "4";

    private TabHost tabHost;
    private LinearLayout llLogin;

    private ImageView main_navbar_1, main_navbar_2, main_navbar_3, main_navbar_4;

    public static boolean isCheckUpdate;
    private View main_toolbar;

    private TextView main_text_1, main_text_2, main_text_3, main_text_4;

    /**
     * Built anew on each checkUpdate call; the field keeps the latest instance alive while its
     * callbacks are pending.
     */
    DownloadManager downManager;
    /**
     * Set while an update check is in flight so that repeated onResume calls do not start
     * overlapping checks; only the UICallBackDao callbacks clear it.
     */
    Boolean isUpdating = false;
    /**
     * Main-thread handler used only for the delayed clipboard read, so onPause can drop every
     * pending read by clearing its whole queue.
     */
    private final Handler clipHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_maintab);


        // Each tab's content is a full Activity launched from an Intent, and the tag and indicator
        // are both the tab number used by setTab.
        tabHost = getTabHost();

        tabHost.addTab(tabHost
                .newTabSpec("1")
                .setIndicator("1")
                .setContent(new Intent(this,
                        CloudActivity.class)));
        tabHost.addTab(tabHost
                .newTabSpec("2")
                .setIndicator("2")
                .setContent(new Intent(this,
                        NodeActivity.class)));
        tabHost.addTab(tabHost
                .newTabSpec("3")
                .setIndicator("3")
                .setContent(new Intent(this,
                        WalletActivity.class)));
        tabHost.addTab(tabHost
                .newTabSpec("4")
                .setIndicator("4")
                .setContent(new Intent(this,
                        MoreActivity.class)));

        main_navbar_1 = (ImageView) findViewById(R.id.main_navbar_1);
        main_navbar_2 = (ImageView) findViewById(R.id.main_navbar_2);
        main_navbar_3 = (ImageView) findViewById(R.id.main_navbar_3);
        main_navbar_4 = (ImageView) findViewById(R.id.main_navbar_4);

        main_text_1 = (TextView) findViewById(R.id.main_text_1);
        main_text_2 = (TextView) findViewById(R.id.main_text_2);
        main_text_3 = (TextView) findViewById(R.id.main_text_3);
        main_text_4 = (TextView) findViewById(R.id.main_text_4);

        main_text_1.setText(MethodUtils.getString(R.string.maintab_nav1));
        main_text_2.setText(MethodUtils.getString(R.string.maintab_nav2));
        main_text_3.setText(MethodUtils.getString(R.string.maintab_nav3));
        main_text_4.setText(MethodUtils.getString(R.string.maintab_nav4));

        // Looks up the file-edit bar views and routes their clicks to onClick, which forwards them
        // to onBottomClick.
        initEditBottom();

        findViewById(R.id.layout_navbar_1).setOnClickListener(this);
        findViewById(R.id.layout_navbar_2).setOnClickListener(this);
        findViewById(R.id.layout_navbar_3).setOnClickListener(this);
        findViewById(R.id.layout_navbar_4).setOnClickListener(this);

        // Opens the wallet tab first. This has to follow the view lookups above because setTab
        // recolours those icons and labels.
        setTab("3");

        llLogin = findViewById(R.id.ll_login);

        llLogin.setOnClickListener(this);

        // Assigned before register below because a sticky TabhostEvent is delivered during
        // registration and sets this view's visibility at once.
        main_toolbar = findViewById(R.id.main_toolbar);


        // Registration replays any pending sticky events (tab switches, logout, toolbar
        // visibility), so every field their handlers touch is already set by this point.
        EventBus.getDefault().register(this);

        requestPermission();

        TextView txt_login_left = findViewById(R.id.txt_login_left);
        TextView txt_login = findViewById(R.id.txt_login);
        txt_login_left.setText(MethodUtils.getString(R.string.login_wallet_get_more));
        txt_login.setText(MethodUtils.getString(R.string.login_account_login));

        // The tip dialog appears on every create while the "isShowMainTip" preference is false or
        // absent.
        if (!WorkApp.getShare().getBoolean("isShowMainTip", false)) {
            new MainTipDialog(this).show();
        }

        // Runs the clone-install and emulator checks, each of which may show a dialog that can
        // only be confirmed and that then finishes this activity.
        checkEnum();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the stored language before the activity is built, so its
        // resources resolve in that language.
        LanguageUtils languageUtils = new LanguageUtils();
        super.attachBaseContext(languageUtils.setLanguage(newBase, LocalDataProvider.getInstance().getLanguageCode()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register in onCreate; otherwise EventBus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the login flag on each resume, so returning from LoginActivity hides the
        // banner. A logged-out user is forced back to the wallet tab.
        refreshLogin();

        // The clipboard read runs 1000 ms after resume. onPause cancels it, so leaving the screen
        // within that second skips the check.
        clipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCopy(MainActivity.this);
            }
        },1000);

        // Skipped if an earlier check has not yet reported back through its callbacks.
        checkUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clipHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Acts only on a plain-text primary clip and looks only at its first item. A recognised link
     * opens a confirm dialog, and the clipboard is cleared so the same link does not prompt again
     * on the next resume.
     */
    public void getCopy(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (cmb != null && cmb.hasPrimaryClip() && cmb.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData clipData = cmb.getPrimaryClip();
            ClipData.Item item = clipData.getItemAt(0);
            // A clip item can hold a URI or intent instead of text, in which case getText is null
            // and nothing happens.
            if (item.getText() == null) {
                return;
            }
            String text = item.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // The prefixes are case-sensitive and any other text is ignored; the length of
                // each prefix is what the dialogs strip off.
                if (text.startsWith("toTransfer://")) {
                    showTransferDialog(text);
                    clearClipboard(context);
                } else if (text.startsWith("transferCoupone://")) {
                    showTransferCouponDialog(text);
                    clearClipboard(context);
                }

            }
        }

    }

    private void showTransferDialog(String text) {
        new ConfirmDialog(MainActivity.this, MethodUtils.getString(R.string.string_hint), MethodUtils.getString(R.string.node_transfer_tip), new DialogListener() {
            @Override
            public void confirm() {
                String data = text.substring(13);
                Intent intent = new Intent(MainActivity.this, WebFlowActivity.class);
                intent.putExtra("data", "/package/index.html#/transfer-node?content=" + data);
                startActivity(intent);
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    private void showTransferCouponDialog(String text) {
        new ConfirmDialog(MainActivity.this, MethodUtils.getString(R.string.string_hint), MethodUtils.getString(R.string.node_transfercoupon_tip), new DialogListener() {
            @Override
            public void confirm() {
                String data = text.substring(18);
                Intent intent = new Intent(MainActivity.this, WebFlowActivity.class);
                intent.putExtra("data", "/package/index.html#/coupon-move-in?code=" + data);
                startActivity(intent);
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    /**
     * Static so it can be called with any context. Any exception from the clipboard calls is
     * printed and swallowed, so a failure here never breaks the caller.
     */
    public static void clearClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                // Re-sets the current clip and then sets the text to null through the older text
                // API, which empties what a later getText would return.
                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                clipboard.setText(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-flight guard: the flag is raised before the manager is built, so a second resume
     * during the check returns at once.
     */
    private void checkUpdate() {
        if (isUpdating) {
            return;
        }
        isUpdating = true;

        downManager = new DownloadManager(this, false, new UICallBackDao() {
            @Override
            public void onSuccess(long progress) {

                isUpdating = false;
            }

            @Override
            public void onFailure(String msg) {
                isUpdating = false;
            }

            @Override
            public void onFininsh() {

            }

            // The flag tracks the inverse of status. download(false) keeps it raised, which blocks
            // later checks in this activity instance; download(true) lowers it.
            @Override
            public void download(boolean status) {
                if (!status) {
                    isUpdating = true;
                } else {
                    isUpdating = false;
                }
            }
        });
        downManager.updateVersion();
    }


    /**
     * Not removed after handling, so the last posted visibility stays sticky and is applied again
     * whenever this activity registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTabhostEvent(TabhostEvent req) {
        if (req.isHide()) {
            main_toolbar.setVisibility(View.GONE);

        } else {

            main_toolbar.setVisibility(View.VISIBLE);

        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent req) {
        // Removed first so the logout is not replayed on a later registration.
        EventBus.getDefault().removeStickyEvent(req);
        // Only a real logout clears the session and refreshes the banner. Either way the wallet
        // tab is opened.
        if (req.exitLogin) {
            WorkApp.logout();
            refreshLogin();

        }

        setTab("3");

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onToCloudEvent(ToCloudEvent req) {
        // Consumed so the switch happens once. This path opens the cloud tab without the login
        // check that the navbar applies.
        EventBus.getDefault().removeStickyEvent(req);
        setTab("1");
    }

    /**
     * The banner shows when the "isLogin" preference is false or absent. Its visibility, not the
     * preference, decides the fallback to the wallet tab.
     */
    public void refreshLogin() {
        llLogin.setVisibility(WorkApp.getShare().getBoolean("isLogin", false) ? View.GONE : View.VISIBLE);

        if (llLogin.getVisibility() == View.VISIBLE) {
            setTab("3");
        }
    }


    /**
     * Selects the tab by tag, then highlights its icon (the _pre drawable) and label (main_red)
     * and resets the other three. A tag outside "1" to "4" matches no branch, so the highlights
     * stay as they were.
     */
    public void setTab(String choose) {

        tabHost.setCurrentTabByTag(choose);

        // Leaving the cloud tab posts sticky cancel-load and cloud-menu events, so subscribers get
        // them even if they register later.
        if (!choose.equals("1")) {
            EventBus.getDefault().postSticky(new CancelLoadEvent());
            EventBus.getDefault().postSticky(new CloudMenuEvent());

        }


        if (choose.equals("1")) {
            main_navbar_1.setBackgroundResource(R.drawable.cloud_pre);
            main_navbar_2.setBackgroundResource(R.drawable.node);
            main_navbar_3.setBackgroundResource(R.drawable.wallet);
            main_navbar_4.setBackgroundResource(R.drawable.more);

            main_text_1.setTextColor(getColor(R.color.main_red));
            main_text_2.setTextColor(getColor(R.color.main_tab));
            main_text_3.setTextColor(getColor(R.color.main_tab));
            main_text_4.setTextColor(getColor(R.color.main_tab));

            // Asks the cloud screen to initialise only while DiskFragment reports it has not yet
            // done so; the event is sticky so a later subscriber still receives it.
            if(!DiskFragment.initSuccess){
                EventBus.getDefault().postSticky(new CloudInitEvent());
            }
        } else if (choose.equals("2")) {
            main_navbar_1.setBackgroundResource(R.drawable.cloud);
            main_navbar_2.setBackgroundResource(R.drawable.node_pre);
            main_navbar_3.setBackgroundResource(R.drawable.wallet);
            main_navbar_4.setBackgroundResource(R.drawable.more);

            main_text_1.setTextColor(getColor(R.color.main_tab));
            main_text_2.setTextColor(getColor(R.color.main_red));
            main_text_3.setTextColor(getColor(R.color.main_tab));
            main_text_4.setTextColor(getColor(R.color.main_tab));


        } else if (choose.equals("3")) {
            main_navbar_1.setBackgroundResource(R.drawable.cloud);
            main_navbar_2.setBackgroundResource(R.drawable.node);
            main_navbar_3.setBackgroundResource(R.drawable.wallet_pre);
            main_navbar_4.setBackgroundResource(R.drawable.more);

            main_text_1.setTextColor(getColor(R.color.main_tab));
            main_text_2.setTextColor(getColor(R.color.main_tab));
            main_text_3.setTextColor(getColor(R.color.main_red));
            main_text_4.setTextColor(getColor(R.color.main_tab));


        } else if (choose.equals("4")) {
            main_navbar_1.setBackgroundResource(R.drawable.cloud);
            main_navbar_2.setBackgroundResource(R.drawable.node);
            main_navbar_3.setBackgroundResource(R.drawable.wallet);
            main_navbar_4.setBackgroundResource(R.drawable.more_pre);

            main_text_1.setTextColor(getColor(R.color.main_tab));
            main_text_2.setTextColor(getColor(R.color.main_tab));
            main_text_3.setTextColor(getColor(R.color.main_tab));
            main_text_4.setTextColor(getColor(R.color.main_red));
        }
    }

    @Override
    public void onClick(View v) {

        // Drops a repeat click on the same view id within ViewClickUtil's window before any branch
        // runs.
        if (ViewClickUtil.isFastDoubleClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.layout_navbar_1:

                // The cloud, node and more tabs require the "isLogin" preference; without it the
                // click opens login instead of switching.
                if (WorkApp.getShare().getBoolean("isLogin", false)) {
                    setTab("1");
                } else {
                    toLogin();
                }

                break;
            case R.id.layout_navbar_2:

                if (WorkApp.getShare().getBoolean("isLogin", false)) {
                    setTab("2");
                } else {
                    toLogin();
                }
                break;
            // The wallet tab opens without any login check.
            case R.id.layout_navbar_3:

                setTab("3");
                break;
            case R.id.layout_navbar_4:

                if (WorkApp.getShare().getBoolean("isLogin", false)) {
                    setTab("4");
                } else {
                    toLogin();
                }
                break;
            case R.id.ll_login:
                toLogin();
                break;

            // The edit-bar buttons share this listener and are handed to onBottomClick, which
            // checks that something is selected.
            case  R.id.layout_download:
            case  R.id.layout_delete:
            case  R.id.layout_move_to:
                onBottomClick(v);
                break;
            default:
                break;

        }
    }

    private void toLogin() {

        Intent intent = new Intent(this, LoginActivity.class);
        // LoginActivity receives "regist" under the "data" extra.
        intent.putExtra("data", "regist");
        startActivity(intent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onHomeToTabEvent(HomeToTabEvent req) {
        // Removed by class, which clears any sticky HomeToTabEvent, not only this instance.
        EventBus.getDefault().removeStickyEvent(HomeToTabEvent.class);
        // Maps the zero-based index to a tag: 0 gives "1", 1 gives "2", 3 gives "4", and 2 or any
        // other value gives the wallet tab "3".
        if (req.getIndex() == 0) {
            setTab("1");
        } else if (1 == req.getIndex()) {
            setTab("2");
        } else if (3 == req.getIndex()) {
            setTab("4");
        } else {
            setTab("3");
        }
    }

    /**
     * True while the file-edit bar replaces the navbar. It gates selection-count updates and the
     * back-key handling.
     */
    private boolean isSelecteState;

    public ImageView imageDelete, imageDownload, imageMoveTo, imageType;
    public TextView txtSelectItem;
    public ConstraintLayout layoutDownload, layoutDelete, layoutMoveTo;

    /**
     * Edit bar container; its VISIBLE state is what isEdit reports.
     */
    private LinearLayout mLayoutBottom;

    void initEditBottom() {
        mLayoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        layoutDownload = findViewById(R.id.layout_download);
        layoutDelete = findViewById(R.id.layout_delete);
        layoutMoveTo = findViewById(R.id.layout_move_to);
        imageDelete = findViewById(R.id.image_delete);
        imageDownload = findViewById(R.id.image_download);
        imageMoveTo = findViewById(R.id.image_move_to);
        txtSelectItem = findViewById(R.id.txt_select_item);
        imageType = (ImageView) findViewById(R.id.image_type);

        layoutDownload.setOnClickListener(this);
        layoutDelete.setOnClickListener(this);
        layoutMoveTo.setOnClickListener(this);
    }

    /**
     * The flag is inverted for showBottomBar: isVisible true shows the edit bar and hides the
     * navbar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMainEditBottomVisibleEvent(MainEditBottomVisibleEvent event) {
        showBottomBar(!event.isVisible);
    }

    /**
     * Current selection from the last count event; null outside selection mode. Download, delete
     * and move act on this list.
     */
    private List<ListFileItem> mModels;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMainSelectNumChangeEvent(MainSelectNumChangeEvent event) {
        LogUtils.i("event " + event.toString());
        // Counts arriving outside selection mode, or a count of -1, close the edit bar and restore
        // the navbar instead of updating it.
        if (!isSelecteState || event.selectedNum == -1) {
            showBottomBar(true);
            return;
        }
        if (!isSelecteState) {
            showBottomBar(false);
        }
        // Keeps the event's list by reference, so later changes to that list are seen here.
        mModels = event.lists;
        if (txtSelectItem != null) {
            // With zero selected the label asks the user to pick items; otherwise the count is
            // formatted into is_select_tip, for example 3 gives that text with 3.
            if (event.selectedNum == 0) {
                txtSelectItem.setText(getString(R.string.please_select));
            } else {
                txtSelectItem.setText(String.format(getString(R.string.is_select_tip), event.selectedNum));
            }
        }
        changeBottom(event.selectedNum);
    }


    /**
     * True restores the navbar and leaves selection mode, clearing the selection. False enters
     * selection mode with the edit bar shown.
     */
    private void showBottomBar(boolean isShowMenu) {
        if (isShowMenu) {
            isSelecteState = false;
            // INVISIBLE rather than GONE, so the bar keeps its layout space while hidden, and the
            // toolbar does the same in the other branch.
            mLayoutBottom.setVisibility(View.INVISIBLE);
            main_toolbar.setVisibility(View.VISIBLE);
            mModels = null;
        } else {
            isSelecteState = true;
            mLayoutBottom.setVisibility(View.VISIBLE);
            main_toolbar.setVisibility(View.INVISIBLE);
            // Refreshes the type icon from any list still held; after a previous exit mModels is
            // null and the icon is left unchanged.
            changeBottom(0);
        }
    }


    /**
     * The type icon follows only the first selected item: the folder drawable when it is not a
     * file, otherwise the drawable CMExtensionUtils maps from its file type. An empty or null list
     * leaves the icon unchanged. selectNum is not read.
     */
    private void changeBottom(int selectNum) {
        if (mModels != null && mModels.size() > 0) {
            int resId = 0;
            if (!mModels.get(0).isFile()) {
                resId = R.drawable.type_folder;
            } else {
                resId = CMExtensionUtils.getInstance().getDrawableIdV2ByExt(mModels.get(0).getFileType());
            }
            imageType.setImageResource(resId);
        }
    }

    /**
     * Needs a non-empty selection, otherwise it shows a toast. Download and delete run at once on
     * the whole list, while move only opens the directory picker.
     */
    public void onBottomClick(View view) {
        if (mModels == null || mModels.size() == 0) {
            MethodUtils.showToast(MainActivity.this, getString(R.string.please_select));
            return;
        }
        // Created lazily and reused. onActivityResult can create it too, so both paths share one
        // manager and one listener.
        if (mFileInfoManager == null) {
            mFileInfoManager = new FileInfoManager(getOperatListener());
        }
        switch (view.getId()) {
            case R.id.layout_download:
                mFileInfoManager.download(MainActivity.this, mModels);
                break;
            case R.id.layout_delete:
                mFileInfoManager.delete(MainActivity.this, mModels);
                break;
            case R.id.layout_move_to:
                selectDir();
                break;
        }
    }

    /**
     * Listener shared by every file operation. Success of any kind ends edit mode, and the refresh
     * events are sticky so screens registering later still reload.
     */
    private FileInfoManager.OperatListener getOperatListener() {
        return new FileInfoManager.OperatListener() {
            @Override
            public void preOperat(int operat) {
            }

            @Override
            public void operatSuccess(int operat, String newName) {
                EventBus.getDefault().post(new MenuExitEditStatusEvent());
                // Delete, rename and move change the file list, so both the recent and the full
                // lists are refreshed.
                if (operat == FileInfoManager.DELETE || operat == FileInfoManager.RENAME || operat == FileInfoManager.MOVE_TO) {
                    EventBus.getDefault().postSticky(new RefreshRecentFileEvent());
                    EventBus.getDefault().postSticky(new RefreshFileEvent());
                }
            }

            @Override
            public void operatFail(int operat) {
                // A failed delete or move may have changed part of the list, so the file list is
                // reloaded; the recent list is left alone.
                if (operat == FileInfoManager.DELETE || operat == FileInfoManager.MOVE_TO) {
                    EventBus.getDefault().postSticky(new RefreshFileEvent());
                }
            }

            @Override
            public void cancel(final int operat) {
            }
        };
    }


    FileInfoManager mFileInfoManager;

    /**
     * Edit mode is read from the bar's visibility rather than from isSelecteState.
     */
    public boolean isEdit() {
        if (mLayoutBottom != null && mLayoutBottom.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    private void requestPermission() {
    }

    long lastClick;

    /**
     * Collects the ids of all selected items for the picker. An empty selection shows a toast and
     * also posts an edit-exit event.
     */
    void selectDir() {
        ArrayList<String> selectIds = new ArrayList<>();
        if (this.mModels == null || this.mModels.size() == 0) {
            MethodUtils.showToast(this, getString(R.string.please_select));
            EventBus.getDefault().post(new MenuExitEditStatusEvent());
            return;
        }
        for (ListFileItem model : mModels) {
            selectIds.add((model).getFileId());
        }
        // The picker's starting directory id comes from a freshly constructed ListFileItem.
        SelectDirActivity.startActivityForRequestCode(this, new ListFileItem().getFileID(), selectIds);
    }


    /**
     * In selection mode, back posts events to hide the edit toolbar and leave edit state, and
     * consumes the key so the activity stays open. Other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (isSelecteState) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    EventBus.getDefault().post(new EditToolbarVisibleEvent(false));
                    EventBus.getDefault().post(new MenuExitEditStatusEvent());
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The chosen target folder arrives as the Serializable "fileInfo" extra on request 1016 with
     * RESULT_OK. Any exception, including a null intent, is caught and printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1016:
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // Checked again because the selection may have been cleared while the
                            // picker was open.
                            if (mModels == null || mModels.size() == 0) {
                                MethodUtils.showToast(MainActivity.this, getString(R.string.please_select));
                                break;
                            }
                            if (mFileInfoManager == null) {
                                mFileInfoManager = new FileInfoManager(getOperatListener());
                            }
                            mFileInfoManager.moveTo(MainActivity.this, mModels, (ListFileItem) extras.getSerializable("fileInfo"));
                        }
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The two checks are independent, so a cloned install on an emulator can show both dialogs.
     */
    private void checkEnum(){
        int result = forceGetPackageList(MainActivity.this);
        // A result of 2 or more means another visible package shares this app's version name, or
        // that too few packages were visible.
        if(result > 1) {
            com.brilavia.wallet.mvp.view.dialog.ConfirmDialog confirmDialog = new com.brilavia.wallet.mvp.view.dialog.ConfirmDialog(this, "", MethodUtils.getString(R.string.no_dual_open), new DialogListener() {
                @Override
                public void confirm() {
                    finish();
                }

                @Override
                public void cancel() {

                }
            }, false);

            // Not cancelable, so the dialog can only be closed by confirming, which finishes this
            // activity.
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        }

        // The emulator verdict comes entirely from EnumUtil.checkEnum.
        if (EnumUtil.checkEnum(this)) {
            showEmulatorDialog();
            return;
        }
    }

    private void showEmulatorDialog(){
        com.brilavia.wallet.mvp.view.dialog.ConfirmDialog confirmDialog = new com.brilavia.wallet.mvp.view.dialog.ConfirmDialog(this, "", MethodUtils.getString(R.string.check_emulator), new DialogListener() {
            @Override
            public void confirm() {
                finish();
            }

            @Override
            public void cancel() {

            }
        }, false);

        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    // Counts visible packages carrying this app's version name; too few visible packages counts as a clone too.
    private int forceGetPackageList(Context context) {

        PackageManager packageManager = context.getPackageManager();
        // 10000 to 19999 is the Android range of application UIDs, so the loop makes 10000 lookups
        // on the calling thread during onCreate.
        int uid = 10000;
        String pkgName = null;

        int i = 0;
        int l = 0;
        // Matches are made on version name only, so any package with the same version name counts,
        // including this app itself.
        String vs = MethodUtils.getAppVersionName();
        while(uid <= 19999) {
            try {

                // Returns null for an unused UID, and such UIDs are skipped without counting.
                pkgName = packageManager.getNameForUid(uid);
                if(pkgName != null) {
                    // Counts every UID that resolves to a name, whether or not its package info
                    // loads.
                    i ++;
                    PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName, 0);
                    if(pkgInfo != null) {
                        String versionName= pkgInfo.versionName;
                        // A null versionName throws here; the catch logs it, so that package adds
                        // to the visible count but not to the match count.
                        if(versionName.equals(vs)){
                            l ++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Increments in finally so a failing lookup still advances the loop instead of
                // retrying the same UID forever.
                uid ++;
            }

        }

        // Seeing fewer than 5 packages returns 2, which checkEnum treats like a second copy; for
        // example, 3 visible packages gives 2 even when only one matches.
        if(i < 5){
            return 2;
        }
        return l;

    }

}
