/*
 * Pages through local files and lets the user pick files for upload to a chosen cloud folder. The
 * files, the current item and any earlier selection come from a sticky ToLocalBroswerEvent.
 * selects holds the picked LocalFileInfo entries. Each page change syncs the check icon, title and
 * upload button from it, and the check menu toggles the current file in or out. Upload enqueues
 * the selection with UploadManager under mFileInfo's file ID and finishes with result -100. Back
 * posts the selection in a BackLocalListEvent and returns RESULT_OK with the target folder and
 * path.
 */
package com.brilavia.wallet.mvp.view.disk.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.library.base.mvp.ipersenter.IBaseView;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.BackLocalListEvent;
import com.brilavia.wallet.event.cloud.MainToastEvent;
import com.brilavia.wallet.event.cloud.ToLocalBroswerEvent;
import com.brilavia.wallet.manager.upload.UploadManager;
import com.brilavia.wallet.mvp.adapter.cloud.BaseFileBrowserAdapter;
import com.brilavia.wallet.mvp.adapter.cloud.LocalFileBrowserAdapter;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.mvp.view.disk.file.SelectDirActivity;
import com.brilavia.wallet.utils.CloneClassUtils;
import com.brilavia.wallet.utils.KeyboardUtils;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.aldalio.global.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalFileBrowserFragment extends BaseFileBrowserFragment<LocalFileInfo, BaseFileBrowserAdapter> implements IBaseView {

    @BindView(R.id.btn_upload)
    public Button btnUpload;
    @BindView(R.id.txt_select_address)
    public TextView txtSelectAddress;

    /**
     * Target cloud folder; initView replaces it with the "fileInfo" argument and the folder
     * picker's result replaces it again, and a null value makes upload ask for a folder.
     */
    private ListFileItem mFileInfo = new ListFileItem();
    private String path;
    /**
     * Files picked for upload; null until the event or setSelectImage sets it, and treated the
     * same as empty.
     */
    private List<LocalFileInfo> selects;
    private ImageView imageMenuCheck;

    public static LocalFileBrowserFragment newInstance(ListFileItem fileInfo, String path) {
        LocalFileBrowserFragment fragment = new LocalFileBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fileInfo", fileInfo);
        bundle.putString("filePath", path);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BaseFileBrowserAdapter initAdapter() {
        return new LocalFileBrowserAdapter(null);
    }

    @Override
    protected void initView() {
        initUI();
        mFileInfo = (ListFileItem) mBundle.getSerializable("fileInfo");
        path = mBundle.getString("filePath");
    }

    private void initUploadView() {
        if (selects == null || selects.size() == 0) {
            btnUpload.setEnabled(false);
            setTitle(R.string.please_select);
        } else {
            btnUpload.setEnabled(true);
            setTitle(String.format(getString(R.string.is_select_tip), selects.size()));
        }
        txtSelectAddress.setText(path);
    }

    @Override
    protected int getMenuLayoutResId() {
        return R.layout.fragment_localfile_info_menu;
    }

    @Override
    protected void menuClick(View view) {
        // Only the check item is handled and super is not called; the toggle runs first so the
        // title and button reflect the new selection.
        if (view.getId() == R.id.item_menu_check) {
            setSelectImage(true);
            setSelectTitle();
            initUploadView();
        }
    }

    @OnClick({R.id.layout_select_path, R.id.btn_upload})
    public void onViewClick(View v) {
        // Drops fast repeated clicks on the same view, and does nothing while there is no
        // presenter.
        if (ViewClickUtil.isFastDoubleClick(v.getId())) {
            return;
        }
        if (mPresenter == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_select_path:
                SelectDirActivity.startActivityForRequestCode(mActivity);
                break;
            case R.id.btn_upload:
                if (mFileInfo == null) {
                    showToast(R.string.please_select_upload_dir);
                    return;
                }

                if (selects == null || selects.size() == 0) {
                    showToast(R.string.please_select);
                    return;
                }

                boolean overSize = false;
                for (LocalFileInfo item : selects) {
                    // The L on the last factor makes the product a long: 2*1024*1024 is the int
                    // 2097152, and times 1024L it becomes 2147483648; a single file above it
                    // blocks the whole upload.
                    if (item.getSize() > 2 * 1024 * 1024 * 1024L) {
                        overSize = true;
                        break;
                    }
                }
                if (overSize) {
                    // 文件大小超过2G
                    showToast(R.string.upload_file_more_then_file_size);
                    return;
                }

                // Disabled before enqueueing, so a second click cannot add the same selection
                // again before the activity finishes.
                v.setEnabled(false);
                UploadManager.getInstance().enqueue(selects, mFileInfo.getFileId());
                EventBus.getDefault().postSticky(new MainToastEvent(getStr(R.string.create_upload_task)));
                mActivity.setResult(-100, new Intent());
                activityFinish();
                break;
        }
    }

    @Override
    protected void setTitle() {
        setSelectTitle();
    }

    private void setSelectTitle() {
        if (selects == null || selects.size() == 0) {
            setTitle(getStr(R.string.please_select));
        } else {
            setTitle(String.format(getString(R.string.is_select_tip), selects.size()));
        }
    }

    @Override
    protected void refreshUi() {
        super.refreshUi();
        // false means the icon is only synced to the selection, not toggled.
        setSelectImage(false);
        initUploadView();
    }

    /**
     * With isAdd set, the current file is toggled in or out of selects; otherwise only the icon is
     * set to match. The icon view is looked up in the activity once and cached.
     */
    private void setSelectImage(boolean isAdd) {
        if (imageMenuCheck == null) {
            imageMenuCheck = mActivity.findViewById(R.id.image_menu_check);
        }

        if (selects == null) {
            selects = new ArrayList<>();
        }

        LocalFileInfo info = getCurrentFileItem();

        // Membership is decided by List.contains, that is by LocalFileInfo.equals, and the entries
        // came through CloneClassUtils.deepCopy.
        if (selects.contains(getCurrentFileItem())) {
            if (isAdd) {
                selects.remove(info);
                imageMenuCheck.setImageResource(R.drawable.bitrich_add_chekbox);
            } else {
                imageMenuCheck.setImageResource(R.drawable.login_select);
            }
        } else {
            if (isAdd) {
                selects.add(info);
                imageMenuCheck.setImageResource(R.drawable.login_select);
            } else {
                imageMenuCheck.setImageResource(R.drawable.bitrich_add_chekbox);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the selection and target folder are always returned through
        // localBroserBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            localBroserBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void localBroserBack() {
        // Sticky, so the list screen gets the selection even if it registers after this post.
        EventBus.getDefault().postSticky(new BackLocalListEvent(selects));
        Intent intent = new Intent();
        intent.putExtra("fileInfo", mFileInfo);
        intent.putExtra("filePath", path);
        mActivity.setResult(Activity.RESULT_OK, intent);
        activityFinish();
    }

    @Override
    protected void setBack() {
        setNavigationIcon(getBackImg());
        setNavigationOnClickListener(v -> {
            if (KeyboardUtils.isOpen(mActivity)) {
                KeyboardUtils.hideKeyboard(mActivity, v);
            }
            localBroserBack();
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onToBroswerEvent(ToLocalBroswerEvent event) {
        LogUtils.d("ToLocalBroswerEvent");
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(event);

        items = event.data;
        // The current selection is taken from CloneClassUtils.deepCopy of the event's data, and
        // toggles change only that copy until back posts it.
        selects = CloneClassUtils.deepCopy(event.selectData);
        LocalFileInfo currItem = event.currItem;
        if (currItem == null) {
            // Reports the error through a MainToastEvent and closes the browser.
            EventBus.getDefault().postSticky(new MainToastEvent(getStr(R.string.data_is_error)));
            back();
            return;
        }
        initAdapterView(currItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A folder picked with SelectDirActivity becomes the new upload target, and its path is
        // shown.
        if (requestCode == 1016 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                mFileInfo = (ListFileItem) bundle.getSerializable("fileInfo");
                path = bundle.getString("filePath");
                txtSelectAddress.setText(path);
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_local_file_browser;
    }

    @Override
    protected boolean supportVisibleRefreshToolbar() {
        return false;
    }
}
