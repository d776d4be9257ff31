/*
 * Shows a selectable list of local files and folders and uploads the chosen files into a cloud
 * folder. LocalFileOtherPresenter supplies the list to LocalFileOtherAdapter. Tapping a folder
 * pushes a new instance of this fragment for that path, tapping a type-1 file opens the photo
 * browser, and other files toggle selection. The upload target lives in mFileInfo and path; both
 * are set from the arguments and replaced by activity results. Before handing the selection to
 * UploadManager and finishing the activity, the upload button checks it for missing or oversized
 * files, the account quota and free device space.
 */
package com.brilavia.wallet.mvp.view.disk.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.contact.ListContract;
import com.brilavia.base.fragment.BaseSelectFragment;
import com.brilavia.config.FileConstants;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.MainToastEvent;
import com.brilavia.wallet.event.cloud.RefreshLocalXphotoEvent;
import com.brilavia.wallet.event.cloud.ToLocalBroswerEvent;
import com.brilavia.wallet.event.select.EditToolbarVisibleEvent;
import com.brilavia.wallet.event.select.MenuSelectAllEvent;
import com.brilavia.wallet.manager.upload.UploadManager;
import com.brilavia.wallet.mvp.adapter.cloud.LocalFileOtherAdapter;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.mvp.presenter.cloud.LocalFileOtherPresenter;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.mvp.view.disk.browser.BrowserFileActivity;
import com.brilavia.wallet.mvp.view.disk.browser.LocalFileBrowserFragment;
import com.brilavia.wallet.mvp.view.disk.file.SelectDirActivity;
import com.brilavia.wallet.utils.CMPhoneUtils;
import com.brilavia.wallet.utils.KeyboardUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.brilavia.wallet.utils.cloud.ListFileItemUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalFileOtherFragment extends BaseSelectFragment
        <LocalFileOtherAdapter, ListContract.IListLoadMorePersenter, LocalFileInfo> implements ListContract.IListLoadMoreView<LocalFileInfo> {

    /**
     * Builds the fragment with its arguments in a Bundle. The folder item is stored only when
     * non-null, and initView checks for the "fileInfo" key, so a null keeps the default empty
     * target.
     */
    public static LocalFileOtherFragment newInstance(int type, ListFileItem fileInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("fileType", type);
        if (fileInfo != null) bundle.putSerializable("fileInfo", fileInfo);
        LocalFileOtherFragment fragment = new LocalFileOtherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Like the two-argument factory, but also stores a local directory path; onItemEditClick uses
     * it with type 8 to descend into a subfolder.
     */
    public static LocalFileOtherFragment newInstance(int type, String filePath, ListFileItem fileInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("fileType", type);
        bundle.putString("filePath", filePath);
        if (fileInfo != null) bundle.putSerializable("fileInfo", fileInfo);
        LocalFileOtherFragment fragment = new LocalFileOtherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @BindView(R.id.txt_select_address)
    public TextView txtSelectAddress;
    /**
     * Cloud folder the selected files are uploaded into. It is replaced by the "fileInfo" argument
     * and by activity results, and its getFileId() is what UploadManager receives.
     */
    private ListFileItem mFileInfo = new ListFileItem();
    /**
     * Readable name of that folder, shown in txtSelectAddress; it starts as a string resource and
     * is recomputed from the path id.
     */
    private String path = getStr(R.string.string_file);


    @Override
    protected void initView() {
        super.initView();
        if (mBundle.containsKey("fileInfo")) {
            mFileInfo = (ListFileItem) mBundle.getSerializable("fileInfo");
            // The path id joins getFileId() with "/" plus getFileID(), except that a getFileID()
            // of "0" adds nothing; the shown name is then derived from that id.
            String mPathId = ListFileItemUtils.getPathId(mFileInfo.getFileId(), "0".equals(mFileInfo.getFileID()) ? "" : "/" + mFileInfo.getFileID());
            mFileInfo.setPathId(mPathId);
            path = ListFileItemUtils.getPathName(mPathId);
            mFileInfo.setPath(path);
            txtSelectAddress.setText(path);
        }
        initEditToolbar();
        onlyShowSelectAll();
    }

    /**
     * Turns on the edit toolbar with its left button, select-all button and selected-count label,
     * so selection mode is visible from the start.
     */
    private void onlyShowSelectAll() {
        MethodUtils.setVisible(mLayoutToolbarEdit, true);
        MethodUtils.setVisible(txtEditLeft, true);
        MethodUtils.setVisible(mTxtSelectAll, true);
        MethodUtils.setVisible(mTxtSelectedNum, true);
    }

    /**
     * Overrides the base subscriber without calling super. When hidden it returns early and
     * otherwise it only logs, so the event leaves this toolbar as onlyShowSelectAll set it.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setEditToolbarVisible(EditToolbarVisibleEvent event) {
        if (!isSupportVisible()) {
            LogUtils.i("不可见");
            return;
        }
        LogUtils.i("event");
    }

    @Override
    protected void initPresenter() {
        mPresenter = new LocalFileOtherPresenter(mActivity, this);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new LocalFileOtherAdapter(null);
    }

    /**
     * Returning false leaves every key event, including back, unconsumed by this fragment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_localfile;
    }

    @Override
    public void onItemEditClick(LocalFileOtherAdapter adapter, View view, int position, LocalFileInfo itemInfo) {
        super.onItemEditClick(adapter, view, position, itemInfo);
        if (itemInfo.isFile()) {
            if (!itemInfo.isHeader()) {
                // Files whose type is not 1 only toggle their selection and never open the
                // browser.
                if (itemInfo.getType() != 1) {
                    LogUtils.d("不是文件不进入详情页");
                    setSelected(position, itemInfo);
                    return;
                } else {
                    List<LocalFileInfo> allData = ((LocalFileOtherAdapter) mAdapter).getData();
                    if (allData == null || allData.size() == 0) {
                        return;
                    }
                    // Only non-header files of type 1 go to the browser, so it pages through
                    // photos alone; the current selection and the tapped item travel with them.
                    List<LocalFileInfo> onlyPhotoList = new ArrayList<>();
                    for (LocalFileInfo info : allData) {
                        if (!info.isHeader() && info.isFile() && info.getType() == 1) {
                            onlyPhotoList.add(info);
                        }
                    }
                    if (onlyPhotoList.size() > 0) {
                        // Posted sticky before the activity starts, so the browser still receives
                        // it once it registers. Request code 1017 is handled again in
                        // onActivityResult.
                        EventBus.getDefault().postSticky(new ToLocalBroswerEvent(onlyPhotoList, ((LocalFileOtherAdapter) mAdapter).getSelect(), itemInfo));
                        BrowserFileActivity.startLocalAcitvity(mActivity, 3, mFileInfo, path, 1017);
                    }
                }
            }
        } else {
            // Folders open as a new instance of this fragment for their local path, carrying the
            // same upload target.
            start(LocalFileOtherFragment.newInstance(8, itemInfo.getLocalPath(), mFileInfo));
        }
    }

    @Override
    public void onItemEditChildClick(LocalFileOtherAdapter adapter, View view, int position, LocalFileInfo info) {
        setSelected(position, info);
    }

    @OnClick({R.id.btn_upload, R.id.layout_select_path, R.id.txt_select_address})
    public void onViewClick(View view) {
        // Rapid repeat taps on the same view, and clicks before the presenter exists, are ignored.
        if (ViewClickUtil.isFastDoubleClick(view.getId()) || mPresenter == null) return;
        switch (view.getId()) {
            case R.id.btn_upload:
                if (mFileInfo == null) {
                    showToast(R.string.please_select_upload_dir);
                    return;
                }
                List<LocalFileInfo> selectList = ((LocalFileOtherAdapter) mAdapter).getSelect();
                if (selectList == null || selectList.size() == 0) {
                    showToast(R.string.please_select);
                    return;
                }
                int size = selectList.size();
                long size2 = 0L;
                int countNum = 0;
                double needSpace = 0;
                boolean isOverFile = false;
                // Missing files are removed from selectList in place, and i is stepped back so the
                // entry shifted into slot i is not skipped. For example, with [a, b(missing), c],
                // removing b at i=1 moves c to index 1, and i-- followed by i++ visits it.
                for (int i = 0; i < selectList.size(); i++) {//检测物理文件是否存在
                    LocalFileInfo info = selectList.get(i);
                    File mFile = new File(info.getLocalPath());

                    if (!mFile.exists()) {
                        LogUtils.d("文件不存在 localPath:" + info.getLocalPath());
                        countNum++;
                        selectList.remove(i);
                        i--;
                    } else if (info.getSize() > 2147483648L) {
                        isOverFile = true;
                        break;
                    } else {
                        size2 += info.getSize();
                        // Free device space needed is estimated at 1.5 times each file's size, so
                        // a 100 MB file counts as 150 MB.
                        needSpace += info.getSize() * 1.5;
                    }
                }
                if (isOverFile) {
                    showToast(R.string.upload_file_more_then_file_size);
                    return;
                }
                // size was taken before any removal, so equality means every selected file was
                // missing; the list is reloaded instead of uploading.
                if (countNum == size) {
                    showToast(R.string.select_file_no_read_retry);
                    onRefresh();
                    return;
                }
                // When only some files were missing, the user confirms uploading the rest. The
                // totals are copied into locals that are never reassigned, because the anonymous
                // listener can only capture effectively final values.
                if (countNum > 0) {
                    long finalSize = size2;
                    double finalNeedSpace = needSpace;

                    new ConfirmDialog(mActivity, null, getStr(R.string.select_file_no_found_on_params),
                            getString(R.string.select_file_no_found_confirm),
                            getString(R.string.select_file_no_found_cancel), new DialogListener() {
                        @Override
                        public void confirm() {
                            executeAdd(view, selectList, finalSize, finalNeedSpace);
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();
                } else {
                    executeAdd(view, selectList, size2, needSpace);
                }
                break;
            case R.id.txt_select_address:
            case R.id.layout_select_path:
                SelectDirActivity.startActivityForRequestCode(mActivity);
                break;
        }
    }

    protected void executeAdd(View view, List<LocalFileInfo> finalSelectList, long finalSize, double needSpace) {
        // Rejects the upload when the new bytes plus the used space exceed the account limit
        // scaled by 1073741824 (2^30). For example, a limit of 10 allows 10737418240 bytes in
        // total.
        if (finalSize + WorkApp.getVspUserMe().getUseSpace() > WorkApp.getVspUserMe().getLimitSpace() * 1073741824L) {
            showToast(R.string.upload_file_all_more_then_file_size);
            return;
        }
        LogUtils.d("uploadNeedSize:" + needSpace);
        // needSpace is truncated to long and must be strictly below the free space on
        // FileConstants.ABSOLUTE_SDPATH for the upload to go ahead.
        if ((long) needSpace >= CMPhoneUtils.getFreeSpace(FileConstants.ABSOLUTE_SDPATH)) {
            showToast(R.string.phone_space_no_enough);
        } else {
            //添加上传任务
            view.setEnabled(false);
            // The clicked view was disabled just before this, so another tap cannot enqueue the
            // same files again. The toast event is sticky so it can still be shown after this
            // screen finishes.
            UploadManager.getInstance().enqueue(finalSelectList, mFileInfo.getFileId());
            EventBus.getDefault().postSticky(new MainToastEvent(getStr(R.string.create_upload_task)));
            activityFinish();
        }
    }


    @Override
    protected void onNewClick(View view) {
        switch (view.getId()) {
            case R.id.txt_edit_left:
                if (KeyboardUtils.isOpen(mActivity)) {
                    KeyboardUtils.hideKeyboard(mActivity, view);
                }
                mActivity.onBackPressed();
                break;
            case R.id.txt_edit_right:
                // Select-all is posted only when the adapter does not report holding folders
                // alone, since folders cannot be selected.
                if (!mAdapter.isOnlyFolder())//同一只全选文件夹 禁止其选中
                    EventBus.getDefault().post(new MenuSelectAllEvent());
                break;
        }
    }

    /**
     * Sticky, so an event posted while this screen was away is delivered on registration. It is
     * dropped while the fragment is hidden or the list is scrolling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshLocalXphotoEvent(RefreshLocalXphotoEvent event) {
        if (!isSupportVisible() || !idle()) {
            LogUtils.d("不可见或recyclerView未闲置,不刷新界面");
            return;
        }
        if (event != null && event.localFileInfo != null) {
            if (mAdapter != null) {
                List<LocalFileInfo> allData = ((LocalFileOtherAdapter) mAdapter).getData();
                // indexOf relies on LocalFileInfo equality. A match redraws just that row, while
                // an unknown item triggers a full reload.
                int position = allData.indexOf(event.localFileInfo);
                if (position > -1 && position < allData.size()) {
                    refreshThumbPath(position);
                } else {
                    onRefresh();
                }
            }
        } else {
            LogUtils.d("数据为空");
        }
    }

    /**
     * Adapter rows are offset by the header count, so data position 4 with one header is row 5.
     * The row is redrawn only if it lies between the first and last visible rows, for example 2 to
     * 8.
     */
    private void refreshThumbPath(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        if (position + getHeaderCount() >= firstItem && position + getHeaderCount() <= layoutManager.findLastVisibleItemPosition()) {
            mAdapter.notifyItemChanged(position + getHeaderCount());
        } else {
            LogUtils.d("数据未在界面上,不刷新界面");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 1017 result of -100 from the photo browser closes this screen.
        if (requestCode == 1017 && resultCode == -100) {
            activityFinish();
        }
        // This check runs independently of the one above. RESULT_OK (-1) for request 1016 or 1017
        // replaces the upload target and its label, which stay unchanged if no extras came back.
        if ((requestCode == 1016 || requestCode == 1017) && resultCode == -1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                mFileInfo = (ListFileItem) bundle.getSerializable("fileInfo");
                path = bundle.getString("filePath");
                txtSelectAddress.setText(path);
            }
        }
    }
}
