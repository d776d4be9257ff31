/*
 * Shows the user's certificate state and runs the actions on it: reset, import, export and upload
 * of the private key to the server. refreshUI reads the current user record from WorkApp and sets
 * the labels and visibility, and it runs again each time the fragment becomes visible. Clicks go
 * through onViewClick, which picks a flow from the view id, and for some buttons from their
 * current label or the user's isTrusteeship value. A successful import or reset shows a dialog.
 * Its confirm starts updateFileList, which compares file-list versions and posts sticky
 * UpdateFileListProgressEvent results. The back arrow and the back key post a sticky
 * HomeToTabEvent while DiskFragment.initSuccess is false.
 */
package com.brilavia.wallet.mvp.view.disk.certificate;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.base.fragment.BaseWebFragment;
import com.brilavia.config.UrlContants;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.dialog.basebottom.BaseBottomAdapter;
import com.brilavia.wallet.dialog.basebottom.BaseBottomDialog;
import com.brilavia.wallet.event.HomeToTabEvent;
import com.brilavia.wallet.event.cloud.UpdateFileListProgressEvent;
import com.brilavia.wallet.home.dialog.SuccessDialog;
import com.brilavia.wallet.http.DealProgressAndToastHttpCallback;
import com.brilavia.wallet.manager.cloud.RenvoVexAction;
import com.brilavia.wallet.mvp.model.req.cloud.CertificateResetReq;
import com.brilavia.wallet.mvp.model.req.cloud.SavePriKeyReq;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.model.resp.cloud.GetPriKeyResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.mvp.view.disk.DiskFragment;
import com.brilavia.wallet.mvp.view.disk.loadfilelist.LoadFileListActivity;
import com.brilavia.wallet.utils.CMConvertUtils;
import com.brilavia.wallet.utils.KeyboardUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.brilavia.wallet.utils.cloud.RenvoVexUtils;
import com.aldalio.global.AllActivity;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.prirovia.hdtsdk.api.WalletInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.renvovex.manager.filelist.FileListListener;
import io.renvovex.manager.filelist.VaFileListListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 证书管理界面
 *
 */
public class CertificateManagerFragment extends BaseSupportFragment {

    /**
     * These views are bound by CertificateManagerFragment_ViewBinding, and its unbind sets them to
     * null again.
     */
    @BindView(R.id.txt_deposite_protocol)
    public TextView txt_deposite_protocol;
    @BindView(R.id.checkbox)
    public CheckBox checkbox;
    @BindView(R.id.btn_cloud_certificate)
    public Button btn_cloud_certificate;
    @BindView(R.id.txt_data_info)
    public TextView txt_data_info;
    @BindView(R.id.image_certificate)
    public ImageView image_certificate;
    @BindView(R.id.btn_export_certificate)
    public Button btn_export_certificate;
    @BindView(R.id.layout_cert_cloud_manager)
    public ConstraintLayout layout_cert_cloud_manager;
    @BindView(R.id.view_tip_1)
    public View view_tip_1;
    @BindView(R.id.view_tip_2)
    public View view_tip_2;


    /**
     * Shared by the reset and cloud-backup requests; the server import in inputCertificate makes
     * its own instance.
     */
    UserServiceImpl userService = new UserServiceImpl();


    /**
     * Takes no parameters; the arguments Bundle is attached empty.
     */
    public static CertificateManagerFragment newInstance() {
        Bundle args = new Bundle();
        CertificateManagerFragment fragment = new CertificateManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Calls the overridden setBack below, so the navigation arrow gets this fragment's back
     * handling, including the HomeToTabEvent post.
     */
    @Override
    protected void initToolbar(View contentView) {
        super.initToolbar(contentView);
        setBack();
    }

    @Override
    protected void initView() {
        // Builds the agreement line as the prefix text followed by the protocol name, and makes
        // only the name clickable.
        setTitle(R.string.certificate);
        String txt_protocol_all = MethodUtils.getString(R.string.private_procotol_title);
        // The length is measured before the name is appended, so it is the start index of the
        // name. For example, a 10-char prefix and a 6-char name give the span [10, 16).
        int prLength = txt_protocol_all.length();
        txt_protocol_all = txt_protocol_all + MethodUtils.getString(R.string.bak_cloud_protocol_name);
        SpannableString loginAgreement = new SpannableString(txt_protocol_all);
        ClickableSpan spanPrivate = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the privacy page from UrlContants inside this fragment's container.
                start(BaseWebFragment.newInstance(UrlContants.getInstance().getTresteeshipPrivacy()));

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //这里我们可以修改点击事件处文本的样式
                ds.setUnderlineText(false);    //去掉下划线
                ds.setColor(MethodUtils.getColor(R.color.btn_normal_color));    //设置文本颜色
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the clickable range.
        loginAgreement.setSpan(spanPrivate, prLength, txt_protocol_all.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not respond.
        txt_deposite_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        txt_deposite_protocol.setText(loginAgreement);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_certificate_manager;
    }

    /**
     * Handles three views: reset text, cloud backup button and import/export button.
     */
    @OnClick({R.id.txt_reset_certificate, R.id.btn_cloud_certificate, R.id.btn_export_certificate})
    public void onViewClick(View view) {
        // Repeated fast clicks on the same view id are dropped here, on top of the debouncing
        // listener set by the binding.
        if (ViewClickUtil.isFastDoubleClick(view.getId())) return;
        switch (view.getId()) {
            case R.id.txt_reset_certificate:
                // The reset is destructive, so it only runs after the user confirms; cancel does
                // nothing.
                ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, null, getString(R.string.reset_certificate_tip),
                        getString(R.string.string_ok), null, new DialogListener() {
                    @Override
                    public void confirm() {
                        resetCertificate();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                confirmDialog.show();
                break;
            // A single button does both import and export. The label that refreshUI set (import
            // when there is no local private key) picks the flow.
            case R.id.btn_export_certificate:
                //导入证书
                if (btn_export_certificate.getText().toString().trim().equals(getStr(R.string.certificate_import))) {
                    preInputCertificate();
                } else//导出证书
                {
                    exportCertificate();
                }
                break;
            case R.id.btn_cloud_certificate:
                // The backup was already uploaded, so the click is ignored; refreshUI shows this
                // button as the grey "backed up" state.
                if (WorkApp.getVspUserMe().getIsTrusteeship() == 1)
                {   //如果已经托管过了，点击事件不响应;
                    return;
                }
                else if (btn_cloud_certificate.getText().toString().equals(MethodUtils.getString(R.string.certificate_backup))
                        && !checkbox.isChecked())
                {
                    // The toast appears only while the label offers a backup and the agreement box
                    // is unchecked; every other case goes on to startCloudBak.
                    showToast(R.string.please_agree_protocol);
                } else {
                    startCloudBak();
                }
                break;
        }
    }

    /**
     * Creates a new wallet locally, sends its address to the server, and then applies the new
     * wallet locally. If wallet creation returns null, the progress is stopped and a retry dialog
     * calls this method again.
     */
    void resetCertificate()
    {
        PDialogUtil.startProgress(mActivity);
        WalletInfo mWallet = RenvoVexUtils.createWalletInfo();
        if (mWallet == null)
        {
            LogUtils.e(" 创建米袋失败");
            PDialogUtil.stopProgress();
            ConfirmDialog failDialog = new ConfirmDialog(mActivity, null, getStr(R.string.create_certificate_fail),
                    getStr(R.string.string_retry), null, new DialogListener() {
                @Override
                public void confirm() {
                    resetCertificate();
                }

                @Override
                public void cancel() {

                }
            });
            failDialog.show();
        }
        else
        {
            // Logs the new wallet address and public key.
            LogUtils.i("======地址：" + mWallet.getWalletAddr() + "==公钥：" + mWallet.getPublicKey());

            CertificateResetReq req = new CertificateResetReq();
            req.setBitriceAddress(mWallet.getWalletAddr());
            // The server is told about the new address first; the local reset runs only in
            // onSuccess.
            userService.certificateReset(nameTag, req, new DealProgressAndToastHttpCallback<NullResp>(mActivity) {

                @Override
                public void onSuccess(NullResp nullResp) {
                    // Both success and fail of the local reset lead to dealComplete, so the UI
                    // finishes the same way whatever the local result.
                    RenvoVexUtils.resetCertificateSuccess(mWallet, new RenvoVexAction() {
                        @Override
                        protected void success(String message) {
                            dealComplete(nullResp);
                        }

                        @Override
                        protected void fail(String message, int code) {
                            dealComplete(nullResp);
                        }
                    });
                }

                // Runs the base onSuccess through superSuccess, refreshes the views and shows a
                // success dialog. The dialog's confirm starts the file-list update.
                void dealComplete(NullResp nullResp)
                {
                    superSuccess(nullResp);
                    refreshUI();
                    SuccessDialog inportDialog = new SuccessDialog(mActivity, new DialogListener() {
                        @Override
                        public void confirm() {
                            updateFileList();
                        }

                        @Override
                        public void cancel() {

                        }
                    }, getStr(R.string.string_start_use), getStr(R.string.certificate_reset_success), false);
                    inportDialog.show();
                }
                // Inside the nested RenvoVexAction, super would refer to that class, so this helper
                // reaches the HTTP callback's own onSuccess.
                void superSuccess(NullResp nullResp)
                {
                    super.onSuccess(nullResp);
                }

            });
        }
    }




    //导入证书需要读取权限，如果已经授权，则弹出选择哪种方式导入，如果没有授权，则弹窗提示是否授权
    void preInputCertificate() {
        // requestEach emits one result for READ_EXTERNAL_STORAGE. If granted, the import source
        // sheet opens. If denied, a dialog lets the user call this method again, which asks again.
        RxPermissions permissions = new RxPermissions(mActivity);
        permissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        inputCertificate();
                    } else {
                        LogUtils.e(permission.name + " is denied.");
                        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, MethodUtils.getString(R.string.string_warn),
                                MethodUtils.getString(R.string.export_certficate_refuse_permission),
                                MethodUtils.getString(R.string.string_permission_continue),
                                MethodUtils.getString(R.string.permission_btn_cancel), new DialogListener() {
                            @Override
                            public void confirm() {
                                preInputCertificate();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        confirmDialog.show();
                    }
                });

    }

    //导出证书需要写入权限，如果已经授权，则导出到文件，如果没有授权，则弹窗提示是否授权
    void exportCertificate() {
        // Same pattern with WRITE_EXTERNAL_STORAGE. If granted, RenvoVexUtils writes the
        // certificate to a file; if denied, the confirm button retries through recursion.
        RxPermissions permissions = new RxPermissions(mActivity);
        permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        RenvoVexUtils.exportCertificateToFile(mActivity);
                    } else {
                        LogUtils.e(permission.name + " is denied.");
                        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, MethodUtils.getString(R.string.string_warn),
                                MethodUtils.getString(R.string.export_certficate_refuse_permission),
                                MethodUtils.getString(R.string.string_permission_continue),
                                MethodUtils.getString(R.string.permission_btn_cancel), new DialogListener() {
                            @Override
                            public void confirm() {
                                exportCertificate();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        confirmDialog.show();
                    }
                });

    }


    /**
     * Request code passed to startActivityForResult in inputCertificate and matched in
     * onActivityResult to recognise the file picker's answer.
     */
    static public int SELECT_FILE = 10001;

    /**
     * Only a picker result with RESULT_OK is handled. The Uri is turned into a path, and the
     * import runs from that path together with the Uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_FILE && resultCode == Activity.RESULT_OK) {
            // Get the Uri of the selected file
            Uri uri = data.getData();
            String path = FileUtils.getPath(mActivity, uri);
            // The path must contain .renvovex.zip anywhere in it. A path FileUtils cannot resolve
            // comes back null and is rejected the same way.
            if (path == null || !path.contains(".renvovex.zip")) {
                showToast(getStr(R.string.select_file_is_exception));
                return;
            }
            // A false result leads to nothing further here; only true shows the success dialog and
            // refreshes.
            if (RenvoVexUtils.inputCertificateByFile(path, mActivity,uri)) {
                importSuccess();
            }
        }
    }

    /**
     * Builds the import-source sheet. The file option is always there. The server option is added
     * only when isTrusteeship is 1, meaning a backup was uploaded.
     */
    public void inputCertificate() {
        List<BaseBottomAdapter.Item> data = new ArrayList<>();
        data.add(new BaseBottomAdapter.Item(R.id.input_certificate_by_file, R.drawable.file, MethodUtils.getString(R.string.export_certificate_by_file)));
        if (WorkApp.getVspUserMe().getIsTrusteeship() == 1) {
            data.add(new BaseBottomAdapter.Item(R.id.input_certificate_by_server, R.drawable.file, MethodUtils.getString(R.string.export_certificate_by_server)));
        }
        new BaseBottomDialog(mActivity, MethodUtils.getString(R.string.certificate_import), data, (adapter, view, position) -> {
            // Switches on the item id rather than the position, so the cases hold whether or not
            // the server item was added.
            switch (data.get(position).id) {
                case R.id.input_certificate_by_file:
                    // The chooser result arrives in onActivityResult under SELECT_FILE.
                    Intent intent = Intent.createChooser(FileUtils.createGetContentIntent(), "Select a file");
                    startActivityForResult(intent, SELECT_FILE);


                    break;
                case R.id.input_certificate_by_server:
                    //从云端导入
                    if (WorkApp.getVspUserMe().getIsTrusteeship() != 1) {
                        showToast(R.string.certfication_not_import);
                        return;
                    }
					PDialogUtil.startProgress(mActivity);
                    UserServiceImpl userService = new UserServiceImpl();

                    // Fetches the stored private key from the server and imports it. importSuccess
                    // runs only when inputCertificateByCloud returns true.
                    userService.getPriKey(nameTag, new DealProgressAndToastHttpCallback<GetPriKeyResp>(mActivity) {

                        @Override
                        public void onSuccess(GetPriKeyResp getPriKeyResp) {
                            super.onSuccess(getPriKeyResp);
                            if (RenvoVexUtils.inputCertificateByCloud(getPriKeyResp.getPrivateKey(), mActivity)) {
                                importSuccess();
                            }
                        }
                    });

                    break;
            }
        }).show();
    }
    /**
     * Asks RenvoVexUtils whether the local file list is current. The listener reacts to each
     * outcome: already current, needs reload, error message, or progress state.
     */
    void updateFileList()
    {
        RenvoVexUtils.checkFileListVersion(nameTag, new VaFileListListener() {
            // Hold the versions reported by toUpdateFileList so Complete can write them into the
            // user record; they stay 0 until toUpdateFileList runs.
            long vspRebuildVersion;
            long vspFileVersion;
            @Override
            public void updateSuccess() {
                RenvoVexUtils.updateFileVersionSuccess();
            }

            @Override
            public void toUpdateFileList(long rebuildVersion, long fileVersion) {
                // Opens the file-list loading screen, then keeps the target versions for the later
                // Complete state.
                startActivity(LoadFileListActivity.class);
                vspRebuildVersion = rebuildVersion;
                vspFileVersion = fileVersion;
            }
            @Override
            public void showDialog(String msg) {
                // Stops any progress and offers a retry that runs the whole version check again.
                PDialogUtil.stopProgress();
                ConfirmDialog failDialog = new ConfirmDialog(mActivity, null, msg,
                        getStr(R.string.string_retry), null, new DialogListener() {
                    @Override
                    public void confirm() {
                        updateFileList();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                failDialog.show();
            }

            @Override
            public void stateChange(FileListListener.State state, int Code, String Message) {
                switch (state) {
                    case Complete:
                        // On Complete, the new rebuild and file-list versions are stored in
                        // WorkApp's user record. Then a sticky full-progress event is posted and
                        // the version update is marked successful.
                        WorkApp.setVspUserMe(WorkApp.getVspUserMe().setRebuild(vspRebuildVersion)
                                .setVspFileListVersion(vspFileVersion));
                        //完成
                        EventBus.getDefault().postSticky(new UpdateFileListProgressEvent(100, false));
                        RenvoVexUtils.updateFileVersionSuccess();
                        break;

                    // Failure posts a sticky event with the error flag set. Other states are
                    // ignored.
                    case Failure:
                        //通知什么时候成功失败
                        UpdateFileListProgressEvent event = new UpdateFileListProgressEvent();
                        event.setError(true);
                        // Sticky posting keeps the last event, so a subscriber that registers
                        // later still receives it.
                        EventBus.getDefault().postSticky(event);
                        break;
                }
            }
        });
    }

    /**
     * Called after a file or server import returns true. It refreshes the views, and the dialog's
     * confirm goes on to load the file list.
     */
    void importSuccess() {
        refreshUI();
        SuccessDialog inportDialog = new SuccessDialog(mActivity, new DialogListener() {
            @Override
            public void confirm() {
                //走加载文件列表
                updateFileList();
            }

            @Override
            public void cancel() {

            }
        }, getStr(R.string.string_start_use), getStr(R.string.input_certificate_success), false);
        inportDialog.show();
    }

    /**
     * Uploads the local private key for backup. If no local key exists, only a toast is shown.
     * Otherwise the key is encoded with the user's id by StringUtils.enCodePrivate before sending.
     */
    void startCloudBak() {
        if (StringUtils.isEmptyOrNull(WorkApp.getVspUserMe().getLocalPrivate()))
        {
            showToast(R.string.local_no_certificate_tip);
        } else {
            PDialogUtil.startProgress(mActivity);
            String storePrivateKey = StringUtils.enCodePrivate(WorkApp.getVspUserMe().getLocalPrivate(), WorkApp.getUserMe().getUserId());
            SavePriKeyReq req = new SavePriKeyReq(storePrivateKey);

            userService.savePriKey(getNameTag(), req, new DealProgressAndToastHttpCallback<NullResp>(mActivity) {

                @Override
                public void onSuccess(NullResp nullResp) {
                    super.onSuccess(nullResp);
                    // Marks the user as backed up in WorkApp. refreshUI then greys the button, and
                    // onViewClick ignores further clicks on it.
                    WorkApp.setVspUserMe(WorkApp.getVspUserMe().setIsTrusteeship(1));
                    refreshUI();

                    toSuccess();
                }
            });
        }
    }

    /**
     * Confirmation only; it has no listener, so closing it triggers nothing.
     */
    void toSuccess() {
        SuccessDialog successDialog = new SuccessDialog(mActivity, null, getString(R.string.certificate_is_cloud_bak), getString(R.string.string_ok));
        successDialog.show();
    }

    /**
     * Derives every state-dependent view from WorkApp's user record. The used space goes through
     * byte2FitMemorySize into the data text. With no local private key, the screen offers import
     * and hides the cloud section. With a key, it offers export, and the backup button style
     * follows isTrusteeship.
     */
    void refreshUI() {
        txt_data_info.setText(MethodUtils.getString(R.string.certificate_data_info, CMConvertUtils.byte2FitMemorySize(WorkApp.getVspUserMe().getUseSpaceDeal())));
        if (StringUtils.isEmptyOrNull(WorkApp.getVspUserMe().getLocalPrivate()))
        {
            btn_export_certificate.setText(R.string.certificate_import);
            image_certificate.setImageResource(R.drawable.certificate_disable);
            layout_cert_cloud_manager.setVisibility(View.GONE);
        } else {
            btn_export_certificate.setText(R.string.certificate_export);
            image_certificate.setImageResource(R.drawable.certificate_red);
            layout_cert_cloud_manager.setVisibility(View.VISIBLE);

            //已经托管过
            if (WorkApp.getVspUserMe().getIsTrusteeship() == 1) {
                checkbox.setChecked(true);
                btn_cloud_certificate.setText(R.string.certificate_is_cloud_bak);
                btn_cloud_certificate.setTextColor(MethodUtils.getColor(R.color.warmGrey));
                btn_cloud_certificate.setBackgroundResource(R.drawable.btn_corn_white_btn_10dp);
            } else {
                checkbox.setChecked(false);
                btn_cloud_certificate.setText(R.string.certificate_backup);
                btn_cloud_certificate.setTextColor(MethodUtils.getColor(R.color.white));
                btn_cloud_certificate.setBackgroundResource(R.drawable.btn_corn_red_10dp);
            }
        }
        // The tip line colours follow only the backup flag, even when the cloud section is hidden.
        if (WorkApp.getVspUserMe().getIsTrusteeship() == 1) {
            view_tip_1.setBackgroundResource(R.drawable.line_corn_red);
            view_tip_2.setBackgroundResource(R.drawable.line_corn_red);
        } else {
            view_tip_1.setBackgroundResource(R.drawable.line_corn_bule);
            view_tip_2.setBackgroundResource(R.drawable.line_corn_bule);
        }
    }

    /**
     * Refreshes each time the fragment becomes visible, so changes made on other screens, such as
     * a file-list reload, are shown.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        refreshUI();
    }

    /**
     * The back arrow hides an open keyboard first. With more than one back-stack entry it pops
     * this fragment; otherwise it lets the activity handle back.
     */
    @Override
    protected void setBack() {
        setNavigationIcon(getBackImg());
        setNavigationOnClickListener(v -> {
            if (KeyboardUtils.isOpen(mActivity)) {
                KeyboardUtils.hideKeyboard(mActivity, v);
            }
            int count = mActivity.getSupportFragmentManager().getBackStackEntryCount();
            LogUtils.w("返回 count： " + count + ", mActivity:" + mActivity + ",size:" + AllActivity.getActivitySize());
            Fragment current = mActivity.getSupportFragmentManager().getFragments().get(0);
            String top_tag = current.getClass().getName();
            if (count > 1) {
                pop();
            } else {
                mActivity.onBackPressed();
            }
            // While the disk screen has not finished initialising, a sticky HomeToTabEvent is
            // posted after leaving.
            if (!DiskFragment.initSuccess) {
                EventBus.getDefault().postSticky(new HomeToTabEvent());

            }
        });

        // Only logs that the toolbar back button was set up.
        if (mToolbar != null) {
            LogUtils.i(TAG + "初始化左上角按钮,具备返回键功能");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key posts the same HomeToTabEvent as the arrow. The key is still
        // passed to super, which decides the return value.
        if (keyCode == KeyEvent.KEYCODE_BACK && !DiskFragment.initSuccess) {
            EventBus.getDefault().postSticky(new HomeToTabEvent());
        }
        return super.onKeyDown(keyCode, event);
    }

}
