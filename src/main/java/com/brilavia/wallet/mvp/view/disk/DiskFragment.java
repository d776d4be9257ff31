/*
 * Runs the cloud-disk screen: a two-tab pager for files and photos, inside a side drawer that
 * shows storage use and plan buttons. When the fragment becomes visible after setup, or a sticky
 * CloudInitEvent arrives, checkUserInfo fetches the remote user record and VIP info. If the user
 * has no bitrice address, createAndBindAddress makes a wallet and uploads its address.
 * checkInitData then asks the user to log in, asks them to import a certificate, or runs
 * checkFileListVersion, which may open LoadFileListActivity and ends by posting
 * UpdateVersionEvent. Failures go through showDialog, whose retry restarts the chain at
 * checkUserInfo; currentFragment and the static initSuccess are shared across these steps.
 */
package com.brilavia.wallet.mvp.view.disk;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.adapter.FPAdapter;
import com.brilavia.base.fragment.BaseMulitSelectFragment;
import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.base.fragment.TabViewPagerFragment;
import com.brilavia.config.FileConstants;
import com.brilavia.library.base.mvp.ipersenter.IBasePresenter;
import com.brilavia.library.base.mvp.ipersenter.IBaseView;
import com.brilavia.library.base.mvp.persenter.BasePresenter;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.HomeToTabEvent;
import com.brilavia.wallet.event.LogoutEvent;
import com.brilavia.wallet.event.cloud.CancelLoadEvent;
import com.brilavia.wallet.event.cloud.CheckDiskRedEvent;
import com.brilavia.wallet.event.cloud.CloudInitEvent;
import com.brilavia.wallet.event.cloud.CloudMenuEvent;
import com.brilavia.wallet.event.cloud.RequestNotifPermissionEvent;
import com.brilavia.wallet.event.cloud.UpdateFileListProgressEvent;
import com.brilavia.wallet.event.cloud.UpdateVersionEvent;
import com.brilavia.wallet.event.select.EditToolbarVisibleEvent;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.manager.complete.TransferCompleteManager;
import com.brilavia.wallet.model.resp.VipInfo;
import com.brilavia.wallet.model.resp.user.ModifyReq;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.db.VspUserModel;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.mvp.view.disk.certificate.CertificateManagerActivity;
import com.brilavia.wallet.mvp.view.disk.file.BackUpPhotoSettingActivity;
import com.brilavia.wallet.mvp.view.disk.file.FileXPhotoFragment;
import com.brilavia.wallet.mvp.view.disk.file.FilesFragment;
import com.brilavia.wallet.mvp.view.disk.file.RecentFileActivity;
import com.brilavia.wallet.mvp.view.disk.file.SearchActivity;
import com.brilavia.wallet.mvp.view.disk.loadfilelist.LoadFileListActivity;
import com.brilavia.wallet.mvp.view.disk.transfer.TransferActivity;
import com.brilavia.wallet.mvp.view.me.MeFlowActivity;
import com.brilavia.wallet.mvp.view.me.WebFlowActivity;
import com.brilavia.wallet.utils.CMConvertUtils;
import com.brilavia.wallet.utils.CookieUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StatusBarUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.brilavia.wallet.utils.cloud.RenvoVexUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.prirovia.hdtsdk.api.WalletInfo;

import io.renvovex.manager.filelist.FileListListener;
import io.renvovex.manager.filelist.VaFileListListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiskFragment extends TabViewPagerFragment<DiskFragment.DiskMainAdapter, IBasePresenter> implements IBaseView {

    /**
     * ButterKnife binds these views from R.layout.fragment_disk. refreshMenuUI fills the storage
     * texts, progress bar and plan buttons each time the drawer opens.
     */
    @BindView(R.id.id_drawer_layout)
    public DrawerLayout id_drawer_layout;

    @BindView(R.id.layout_search)
    public ConstraintLayout layout_search;

    @BindView(R.id.image_person)
    public ImageView icon;

    /**
     * onCheckDiskRedEvent shows or hides this dot from TransferCompleteManager's flag.
     */
    @BindView(R.id.image_red_point)
    public ImageView image_red_point;

    @BindView(R.id.txt_stroage_header)
    public TextView txt_stroage_header;

    @BindView(R.id.txt_use_space)
    public TextView txt_use_space;

    @BindView(R.id.txt_use_stroage)
    public TextView txt_use_stroage;

    @BindView(R.id.txt_all_stroage)
    public TextView txt_all_stroage;

    @BindView(R.id.txt_expires_time)
    public TextView txt_expires_time;

    @BindView(R.id.progress_stroage)
    public ProgressBar progress_stroage;

    /**
     * Renewal and capacity are shown together when the VIP plan has a nonzero periodSpace;
     * btn_pay_stroage is shown in the opposite case.
     */
    @BindView(R.id.btn_renewal)
    public Button btn_renewal;

    @BindView(R.id.btn_capacity)
    public Button btn_capacity;

    @BindView(R.id.btn_pay_stroage)
    public Button btn_pay_stroage;

    /**
     * DiskMainAdapter.getItem creates this lazily, so it and fileXPhotoFragment can be null until
     * the pager asks for them; every use checks for null first.
     */
    FilesFragment filesFragment;

    FileXPhotoFragment fileXPhotoFragment;

    /**
     * The tab taken as active: it gets the back key in edit mode and every activity result.
     * getItem sets it for the files tab, and the tab listener sets it on each selection.
     */
    BaseMulitSelectFragment currentFragment;

    ActionBarDrawerToggle toggle;

    /**
     * Issues the user-info, VIP-info and user-update requests. Each request is tagged with
     * nameTag, except the VIP request, which uses a fixed tag.
     */
    UserServiceImpl userService = new UserServiceImpl();

    public static DiskFragment newInstance() {
        return new DiskFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_disk;
    }

    @Override
    protected void initView() {
        FileConstants.initPath();

        // Switching tabs changes currentFragment and stops loading in the tab being left. For
        // example, selecting position 1 makes the photo tab current and calls
        // filesFragment.stopLoad().
        addOnTabSelectedListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 1 is the photo tab, following the title order in initAdapter. Every
                // other position is treated as the files tab.
                if (position == 1) {
                    currentFragment = fileXPhotoFragment;
                    if(filesFragment!=null){
                        filesFragment.stopLoad();
                    }
                } else {
                    currentFragment = filesFragment;
                    if(fileXPhotoFragment!=null){
                        fileXPhotoFragment.stopLoad();
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
                LogUtils.d("onTabReselect:" + position);
            }
        });

        // Ties the toolbar's drawer icon to id_drawer_layout. The two string resources are the
        // open and close descriptions the constructor requires.
        toggle = new ActionBarDrawerToggle(mActivity, id_drawer_layout, mToolbar, org.litepal.R.string.app_name, org.litepal.R.string.app_name) {
            /** 当侧边栏打开时回调 */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // Refreshing on every open makes the drawer show the latest VspUserMe and VipInfo
                // values. It has no effect until initSuccess is true.
                refreshMenuUI();
            }

            /** 当侧边栏关闭时回调 */
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // 侧边栏关联toggle监听器
        id_drawer_layout.addDrawerListener(toggle);
        // Matches the toolbar icon to the drawer's current open or closed state after the listener
        // is attached.
        toggle.syncState();

        // Adds the status bar height as top margin so the storage header starts below the status
        // bar.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) txt_stroage_header.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        txt_stroage_header.setLayoutParams(layoutParams);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new BasePresenter<>(mActivity, this);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // The avatar and red dot refresh on every visit. The user-info check only reruns after
        // first setup, so the first fetch comes from CloudInitEvent instead.
        refreshUI();

        LogUtils.d("DiskFragment:onSupportVisible");

        if (initSuccess) {
            checkUserInfo();
        }
    }

    void refreshUI() {
        UserModel user = WorkApp.getUserMe();
        if (!StringUtils.isEmptyOrNull(user.getCustomHeadimg())) {
            // Sends the session cookie as a header so the image request carries the user's
            // cookies. The same drawable is used as placeholder and as fallback on error, and the
            // result is cropped to a circle.
            Glide.with(mActivity).load(new GlideUrl(user.getCustomHeadimg(),
                    new LazyHeaders.Builder().addHeader("Cookie", new CookieUtils().getCookie()).build())).apply(
                    new RequestOptions().error(R.drawable.my_logout).placeholder(R.drawable.my_logout).circleCrop()).into(icon);
        } else {
            icon.setImageResource(R.drawable.my_logout);
        }

        // Calls the event handler directly to reuse its red-dot logic without posting on the bus.
        onCheckDiskRedEvent(new CheckDiskRedEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckDiskRedEvent(CheckDiskRedEvent event) {
        // The event can arrive while the views are not bound; in that case it is ignored.
        if (image_red_point == null) {
            return;
        }

        boolean isShow = TransferCompleteManager.getInstance().getRedImage();
        image_red_point.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    @Override
    protected DiskMainAdapter initAdapter(FragmentManager fragmentManager) {
        // The order of the titles fixes the positions: 0 is files and 1 is photos.
        return new DiskMainAdapter(fragmentManager, new String[]{getStr(R.string.string_file), getStr(R.string.string_photo)});
    }

    /**
     * An inner, non-static class, so getItem can create and store the outer fragment fields.
     */
    class DiskMainAdapter extends FPAdapter {

        public DiskMainAdapter(FragmentManager fm, String[] mTitles) {
            super(fm, mTitles);
        }

        @Override
        public BaseSupportFragment getItem(int position) {
            // Only the files branch sets currentFragment. This makes the files tab current when
            // the pager first builds, before any tab is selected. The photo tab becomes current
            // only through the tab listener.
            if (position != 1) {
                if (filesFragment == null) {
                    filesFragment = new FilesFragment();
                }
                currentFragment = filesFragment;
                return filesFragment;
            } else {
                if (fileXPhotoFragment == null) {
                    fileXPhotoFragment = new FileXPhotoFragment();
                }
                return fileXPhotoFragment;
            }
        }
    }

    /**
     * Static, so it is shared across instances; this class only reads it. While it is false,
     * checkUserInfo and createAndBindAddress show a blocking progress dialog and refreshMenuUI
     * does nothing.
     */
    public static boolean initSuccess;

    boolean isShowRequestNotiftPermission = false;

    /**
     * One-shot guard per instance: later RequestNotifPermissionEvents are logged and ignored.
     */
    boolean isCheckNotifPermission = false;

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRequestNotifPermissionEventEvent(RequestNotifPermissionEvent event) {
        // Removing the sticky event stops it from being delivered again when the fragment
        // registers again.
        EventBus.getDefault().removeStickyEvent(event);

        if (isCheckNotifPermission) {
            LogUtils.d("已经校验过通知权限!");
            return;
        }

        isCheckNotifPermission = true;

        requestForegoundPermission();
    }

    private void requestForegoundPermission() {
    }

    void startTaskForegoundService() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the current tab is in multi-select edit mode, the back key only leaves edit mode.
        // Returning true keeps the host from handling back.
        if (currentFragment != null && currentFragment.isEdit() && keyCode == KeyEvent.KEYCODE_BACK) {
            currentFragment.enterEdit(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelLoadEvent(CancelLoadEvent event) {
        // Both tabs stop loading, whichever is visible.
        if(filesFragment!=null){
            filesFragment.stopLoad();
        }
        if(fileXPhotoFragment!=null){
            fileXPhotoFragment.stopLoad();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudMenuEvent(CloudMenuEvent event) {
        // Closes the drawer only when it is open at the start edge; otherwise the event is
        // ignored.
        if (id_drawer_layout != null && id_drawer_layout.isDrawerOpen(GravityCompat.START)) {
            id_drawer_layout.closeDrawers();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is forwarded only to the active tab, never to the other one.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCloudInitEvent(CloudInitEvent event) {
        // Removes whatever CloudInitEvent is stored, so registering again does not rerun the
        // check.
        EventBus.getDefault().removeStickyEvent(CloudInitEvent.class);

        // Nothing to check without a logged-in user id.
        if (WorkApp.getUserMe() == null || StringUtils.isEmptyOrNull(WorkApp.getUserMe().getUserId())) {
            return;
        }

        checkUserInfo();
    }

    void checkUserInfo() {
        // The progress dialog appears only before setup has succeeded. showDialog or
        // checkInitData's early branches close it.
        if (!initSuccess) {
            PDialogUtil.startProgress(mActivity, MethodUtils.getString(R.string.querying_userinfo), false);
        }
        userService.getUserInfoCloud(nameTag, new BaseHttpCallback<VspUserModel>() {
            @Override
            public void onSuccess(VspUserModel userModel) {
                super.onSuccess(userModel);

                // Merge rule: if a local VspUserMe with a user id already exists, only the
                // address, capacity, limit space and trusteeship flag are copied from the server,
                // and the local object is kept with its other fields, such as the local private
                // key. If no such local user exists, the server model replaces it.
                if (userModel != null) {
                    VspUserModel oldUser = WorkApp.getVspUserMe();
                    if (oldUser != null && !StringUtils.isEmptyOrNull(oldUser.getUserId())) {
                        oldUser.setBitriceAddress(userModel.getBitriceAddress()).setCapacity(userModel.getCapacity()).
                                setLimitSpace(userModel.getLimitSpace()).setIsTrusteeship(userModel.getIsTrusteeship());
                        userModel = oldUser;
                    }
                    WorkApp.setVspUserMe(userModel);
                }

                // 创建证书，并绑定
                if (StringUtils.isEmptyOrNull(WorkApp.getVspUserMe().getBitriceAddress())) {
                    createAndBindAddress();
                    return;
                }

                checkInitData();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);

                showDialog(getStr(R.string.get_user_info_fail));
            }

            @Override
            public void onHttpFail(int status, String code, String message) {
                super.onHttpFail(status, code, message);

                // For a login error, only the progress dialog is dismissed; any other HTTP failure
                // shows the server message with a retry.
                if (!isLoginError) {
                    showDialog(message);
                } else {
                    PDialogUtil.stopProgress();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

        // Runs alongside the user-info request and does not depend on it. A failure shows nothing,
        // and a null result is still stored through setVipInfo.
        userService.getVipInfo("HomeFragment", new BaseHttpCallback<VipInfo>() {
            @Override
            public void onSuccess(VipInfo vipInfo) {
                super.onSuccess(vipInfo);

                if (vipInfo != null) {
                    // Tags the VIP info with the current user's id.
                    vipInfo.setUserId(WorkApp.getUserMe().getUserId());
                }

                WorkApp.setVipInfo(vipInfo);
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
            }

            @Override
            public void onHttpFail(int status, String code, String message) {
                super.onHttpFail(status, code, message);
            }
        });
    }

    void createAndBindAddress() {
        if (!initSuccess) {
            PDialogUtil.startProgress(mActivity, MethodUtils.getString(R.string.create_certificate_ing), false);
        }
        // The wallet is created locally; a null result shows the failure dialog, whose retry
        // restarts at checkUserInfo.
        WalletInfo walletInfo = RenvoVexUtils.createWalletInfo();

        if (walletInfo == null) {
            showDialog(getStr(R.string.create_certificate_fail));
        } else {
            ModifyReq modifyReq = new ModifyReq();
            // Only the wallet address is sent to the server.
            modifyReq.setBitriceAddress(walletInfo.getWalletAddr());
            userService.updateUserInfoCloud(nameTag, modifyReq, new BaseHttpCallback<VspUserModel>() {
                @Override
                public void onSuccess(VspUserModel vspUserModel) {
                    super.onSuccess(vspUserModel);

                    // The private key is stored locally only after the server accepts the address.
                    // It is encoded together with the user id through enCodePrivate.
                    RenvoVexUtils.saveCertificateModel(StringUtils.enCodePrivate(walletInfo.getPrivateKey(), WorkApp.getUserMe().getUserId()), walletInfo.getWalletAddr());

                    // Gives the in-memory user both the address and the raw private key, so
                    // checkInitData finds a non-empty localPrivate and goes on to the file-list
                    // check.
                    WorkApp.setVspUserMe(vspUserModel.setBitriceAddress(walletInfo.getWalletAddr()).setLocalPrivate(walletInfo.getPrivateKey()));

                    checkInitData();
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);

                    showDialog(getStr(R.string.cretificate_bind_fail));
                }

                @Override
                public void onHttpFail(int status, String code, String message) {
                    super.onHttpFail(status, code, message);

                    if (!isLoginError) {
                        showDialog(message);
                    } else {
                        PDialogUtil.stopProgress();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    void checkInitData() {
        VspUserModel vspUserModel = WorkApp.getVspUserMe();
        String localPri = vspUserModel.getLocalPrivate();
        // With no user id, a dialog appears only if preferences still say the user is logged in
        // and no login dialog is already open. The static ConfirmDialog.loginError flag blocks
        // duplicates. Both buttons clear the flag, post a sticky LogoutEvent and switch to the
        // home tab.
        if (StringUtils.isEmptyOrNull(vspUserModel.getUserId())) {
            PDialogUtil.stopProgress();
            boolean isLogin = WorkApp.getShare().getBoolean("isLogin",false);
            if(isLogin && !ConfirmDialog.loginError) {
                ConfirmDialog.loginError = true;
                ConfirmDialog dialog = new ConfirmDialog(mActivity, null, MethodUtils.getString(R.string.no_login), new DialogListener() {
                    @Override
                    public void confirm() {
                        ConfirmDialog.loginError = false;
                        EventBus.getDefault().postSticky(new LogoutEvent(true));
                        EventBus.getDefault().post(new HomeToTabEvent());
                    }

                    @Override
                    public void cancel() {
                        ConfirmDialog.loginError = false;
                        EventBus.getDefault().postSticky(new LogoutEvent(true));
                        EventBus.getDefault().post(new HomeToTabEvent());
                    }
                },false, MethodUtils.getString(R.string.i_konw));
                dialog.show();
            }
        } else if (StringUtils.isEmpty(localPri)) {
            PDialogUtil.stopProgress();

            ConfirmDialog dialog = new ConfirmDialog(mActivity, null, getStr(R.string.import_certificate_tip), getStr(R.string.now_go), getStr(R.string.string_cancel), new DialogListener() {
                @Override
                public void confirm() {
                    startActivity(CertificateManagerActivity.class);
                }

                @Override
                public void cancel() {
                    EventBus.getDefault().postSticky(new HomeToTabEvent());
                }
            });
            dialog.show();
        } else {
            checkFileListVersion();
        }
    }

    void checkFileListVersion() {
        RenvoVexUtils.checkFileListVersion(nameTag, new VaFileListListener() {
            // Holds the versions reported by toUpdateFileList. They are written into VspUserMe
            // only when the state becomes Complete.
            long vspRebuildVersion;
            long vspFileVersion;

            @Override
            public void stateChange(FileListListener.State state, int code, String message) {
                switch (state) {
                    // Posted sticky, so a loading screen that registers later still receives the
                    // error.
                    case Failure:
                        UpdateFileListProgressEvent event2 = new UpdateFileListProgressEvent();
                        event2.setError(true);
                        EventBus.getDefault().postSticky(event2);
                        break;
                    case Complete:
                        WorkApp.setVspUserMe(WorkApp.getVspUserMe().setRebuild(vspRebuildVersion).setVspFileListVersion(vspFileVersion));

                        // Posts a sticky progress event carrying 100L, after the new versions are
                        // saved to the user.
                        EventBus.getDefault().postSticky(new UpdateFileListProgressEvent(100L,false));

                        updateVersionSuccess();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void toUpdateFileList(long ver, long serVer) {
                // Opens the loading screen, then keeps the versions for the Complete branch of
                // stateChange.
                startLoadFileList();
                this.vspRebuildVersion = ver;
                this.vspFileVersion = serVer;
            }

            @Override
            public void updateSuccess() {
                // The path that needs no reload; it finishes the same way the Complete state does.
                updateVersionSuccess();
            }

            @Override
            public void showDialog(String msg) {
                // Delegates to the outer showDialog so this failure also offers retry.
                DiskFragment.this.showDialog(msg);
            }
        });
    }

    void startLoadFileList() {
        startActivity(LoadFileListActivity.class);
    }

    void updateVersionSuccess() {
        // Marks the version update done before posting UpdateVersionEvent. The event is not
        // sticky, so only subscribers registered now receive it.
        RenvoVexUtils.updateFileVersionSuccess();
        EventBus.getDefault().post(new UpdateVersionEvent());
    }

    void showDialog(String msg) {
        // Stops any progress dialog first. Retry reruns the whole chain from checkUserInfo, and
        // cancel posts a sticky HomeToTabEvent. The second button label is passed as null.
        PDialogUtil.stopProgress();

        ConfirmDialog dialog = new ConfirmDialog(mActivity, null, msg, getStr(R.string.string_retry), null, new DialogListener() {
            @Override
            public void confirm() {
                checkUserInfo();
            }

            @Override
            public void cancel() {
                EventBus.getDefault().postSticky(new HomeToTabEvent());
            }
        });
        dialog.show();
    }

    void refreshMenuUI() {
        if (initSuccess) {
            VipInfo vipInfo = WorkApp.getVipInfo();

            String userUseSpaceStr = CMConvertUtils.byte2FitMemorySize(WorkApp.getVspUserMe().getUseSpaceDeal());
            SpannableString spannableString = new SpannableString(userUseSpaceStr);
            // Enlarges every character except the last to 32dp, since true means
            // device-independent pixels. For a six-character string, indices 0 to 4 get the span
            // and the last character keeps the default size.
            spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, userUseSpaceStr.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            txt_use_space.setText(spannableString);

            txt_use_stroage.setText(CMConvertUtils.byte2FitMemorySize(WorkApp.getVspUserMe().getUseSpaceDeal()));
            // The plan limit is shown as a number followed by "G".
            txt_all_stroage.setText(vipInfo.getSpaceLimit() + "G");

            if (vipInfo != null && vipInfo.getPeriodSpace() != 0) {
                btn_renewal.setVisibility(View.VISIBLE);
                btn_capacity.setVisibility(View.VISIBLE);
                btn_pay_stroage.setVisibility(View.GONE);
            } else {
                btn_renewal.setVisibility(View.GONE);
                btn_capacity.setVisibility(View.GONE);
                btn_pay_stroage.setVisibility(View.VISIBLE);
            }

            // Compared with System.currentTimeMillis, so the expiry is epoch milliseconds. A past
            // expiry shows is_outtime; otherwise the date is shown as yyyy.MM.dd. With no expiry,
            // INVISIBLE keeps the row's layout space.
            if (vipInfo.getPeriodSpaceExpireAt() > 0) {
                txt_expires_time.setVisibility(View.VISIBLE);

                if (System.currentTimeMillis() > vipInfo.getPeriodSpaceExpireAt()) {
                    txt_expires_time.setText(R.string.is_outtime);
                } else {
                    txt_expires_time.setText(MethodUtils.getString(R.string.cloud_stroage_expires, StringUtils.longToString(vipInfo.getPeriodSpaceExpireAt(), "yyyy.MM.dd")));
                }
            } else {
                txt_expires_time.setVisibility(View.INVISIBLE);
            }

            // A maximum of 10000 gives the bar steps of one hundredth of a percent.
            progress_stroage.setMax(10000);

            // Progress is the used bytes times 10000, divided by the limit times 1073741824
            // (1024*1024*1024). Example: used 536870912 with a limit of 10 gives
            // 536870912*10000/10737418240 = 500, which is 5%.
            int progress = (int) (WorkApp.getVspUserMe().getUseSpaceDeal() * 10000.0F / (vipInfo.getSpaceLimit() * 1073741824L));
            // Any nonzero value under 100 is raised to 100 (1%) so small usage stays visible.
            // Example: 5242880 bytes of a 10 limit computes 4.88, truncated to 4, then raised to
            // 100. Zero stays zero.
            if(progress!=0 && progress<100){
                progress = 100;
            }
            progress_stroage.setProgress(progress);
        }
    }

    @Override
    public void setEditToolbarVisible(EditToolbarVisibleEvent event) {
        super.setEditToolbarVisible(event);

        // The search bar is hidden while the edit toolbar shows and restored when it hides.
        if (event.isVisible) {
            layout_search.setVisibility(View.GONE);
        } else {
            layout_search.setVisibility(View.VISIBLE);
        }
    }

    void toggleMenu() {
        // Opens the start drawer when it is closed; otherwise closes every drawer.
        if (!id_drawer_layout.isDrawerOpen(GravityCompat.START)) {
            id_drawer_layout.openDrawer(GravityCompat.START);
        } else {
            id_drawer_layout.closeDrawers();
        }
    }

    @OnClick(value = {R.id.image_gift, R.id.btn_pay_stroage, R.id.btn_renewal, R.id.btn_capacity, R.id.image_person, R.id.image_menu, R.id.txt_search, R.id.txt_transfer, R.id.txt_linked_data_right, R.id.txt_backup, R.id.txt_recent})
    public void onViewClick(View v) {
        // Repeated taps on the same view id are dropped by ViewClickUtil.
        if (ViewClickUtil.isFastDoubleClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.image_gift:
                Intent intent = new Intent(mActivity, WebFlowActivity.class);
                // The page path goes in the "data" extra for WebFlowActivity, with isDisk set.
                intent.putExtra("data", "/package/index.html#/sign-in");
                intent.putExtra("isDisk", true);
                startActivity(intent);
                break;
            // All three plan buttons open the same VIP page. toggleMenu runs first and closes the
            // drawer when it is open.
            case R.id.btn_pay_stroage:
            case R.id.btn_renewal:
            case R.id.btn_capacity:
                toggleMenu();

                Intent intent2 = new Intent(mActivity, WebFlowActivity.class);
                intent2.putExtra("data", "/package/index.html#/open-vip");
                intent2.putExtra("isDisk", true);
                startActivity(intent2);
                break;
            case R.id.image_menu:
                toggleMenu();
                break;
            case R.id.image_person:
                Intent intenti = new Intent(mActivity, MeFlowActivity.class);
                intenti.putExtra("data", "me_info");
                startActivity(intenti);
                break;
            case R.id.txt_linked_data_right:
                toggleMenu();

                startActivity(CertificateManagerActivity.class);
                break;
            case R.id.txt_recent:
                toggleMenu();
                startActivity(RecentFileActivity.class);
                break;
            case R.id.txt_transfer:
                toggleMenu();

                startActivity(TransferActivity.class);
                break;
            // Search opens without calling toggleMenu, unlike the drawer entries.
            case R.id.txt_search:
                startActivity(SearchActivity.class);
                break;
            case R.id.txt_backup:
                // Backup is refused once used space reaches the limit in bytes. The 1024L makes
                // the product a long, so a limit of 2 gives 2147483648 without int overflow. This
                // check reads getUseSpace and getLimitSpace, not the values the drawer shows.
                if (WorkApp.getVspUserMe().getUseSpace() >= (WorkApp.getVspUserMe().getLimitSpace() * 1024L * 1024 * 1024)) {
                    showToast(R.string.upload_file_all_more_then_file_size);
                    return;
                }

                toggleMenu();

                startActivity(BackUpPhotoSettingActivity.class);
                break;
            default:
                break;
        }
    }

}
