/*
 * Shows cloud files (ListFileItem) one page at a time and lets the user download, move, rename or
 * delete the current file. The data comes from a sticky ToFileBroswerEvent rather than from
 * fragment arguments. The more menu hands the item to mFileInfoManager, whose listener reacts to
 * each operation. A move first opens SelectDirActivity, and the chosen folder comes back through
 * onActivityResult to moveTo. downloadOtherFile starts a download whose listener updates the
 * page's view holder through runOnUiThread. The item's loadOrigin flag marks a running download:
 * it blocks the more menu, and completion, failure, the close button, a page change or
 * cancelLoadOriginal clear it.
 */
package com.brilavia.wallet.mvp.view.disk.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brilavia.base.logManager.LogApi;
import com.brilavia.config.FileConstants;
import com.brilavia.library.base.mvp.ipersenter.IBaseView;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.RefreshFileEvent;
import com.brilavia.wallet.event.cloud.ToFileBroswerEvent;
import com.brilavia.wallet.manager.cloud.FileInfoManager;
import com.brilavia.wallet.manager.download.DownloadManager;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.adapter.cloud.BaseFileBrowserAdapter;
import com.brilavia.wallet.mvp.adapter.cloud.FileBrowserAdapter;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.db.RecentFileInfo;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.disk.file.SelectDirActivity;
import com.brilavia.wallet.utils.CMPhoneUtils;
import com.brilavia.wallet.utils.DelayUtils;
import com.brilavia.wallet.utils.KeyboardUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.cloud.DownloadUtils;
import com.brilavia.wallet.utils.cloud.VaSdkCodeToString;
import com.brilavia.wallet.utils.media.MediaUtils;
import com.aldalio.global.AllActivity;
import com.aldalio.global.R;

import io.renvovex.manager.download.DownloadFileListener;
import io.renvovex.manager.download.DownloadFileProcessState;
import io.renvovex.tools.P2pUtil;
import io.renvovex.va.enums.TaskState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileBrowserFragment extends BaseFileBrowserFragment<ListFileItem, BaseFileBrowserAdapter> implements IBaseView {

    /**
     * Browser type copied from the event in onToFileBroswerEvent; it is read only in
     * operatSuccess, where a value of 12 makes a successful move remove the page.
     */
    private int mType;

    /**
     * Arguments stay empty because items, type and current item are delivered later by the sticky
     * ToFileBroswerEvent.
     */
    public static FileBrowserFragment newInstance() {
        FileBrowserFragment fragment = new FileBrowserFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        initUI();
    }

    @Override
    protected BaseFileBrowserAdapter initAdapter() {
        return new FileBrowserAdapter(null);
    }


    /**
     * Created with the fragment; its callbacks read getCurrentFileItem, so they rely on items
     * having been set by the event first.
     */
    private FileInfoManager mFileInfoManager = new FileInfoManager(new FileInfoManager.OperatListener() {
        @Override
        public void preOperat(int operatType) {
            // 3: move
            if (operatType == FileInfoManager.MOVE_TO) {
                selectDir();
            }
        }

        @Override
        public void operatSuccess(int operatType, String newName) {
            // 6: delete, 3 within browser type 12: remove, 2: rename
            if (operatType == FileInfoManager.DELETE || (operatType == FileInfoManager.MOVE_TO && mType == 12)) {
                remove();
            } else if (operatType == FileInfoManager.RENAME) {
                // For a rename, the new name is stored on the item, the page is redrawn, and
                // refreshUi runs again, which also records the file as viewed.
                getCurrentFileItem().setFileName(newName);
                notifyCurrentItem();
                refreshUi();
            }
        }

        @Override
        public void operatFail(int operatType) {

        }

        @Override
        public void cancel(int operatType) {

        }
    });

    /**
     * 选择目录
     */
    private void selectDir() {
        ListFileItem item = getCurrentFileItem();
        // If the current item is gone, the page is removed instead of opening the folder picker.
        if (item == null) {
            showToast(R.string.file_not_exist);
            remove();
            return;
        }
        SelectDirActivity.startActivityForRequestCode(mActivity, item.getParentNodeID());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The item is read again here because the pager may have changed while the picker was
        // open; a missing item closes the browser.
        if (requestCode == 1016 && resultCode == Activity.RESULT_OK) {
            ListFileItem item = getCurrentFileItem();
            if (item == null) {
                showToast(R.string.file_not_exist);
                back();
                return;
            }
            List<ListFileItem> list = new ArrayList<>();
            list.add(item);
            Bundle bundle = data.getExtras();
            // The chosen folder comes back as the serializable "fileInfo" extra and is passed as
            // moveTo's target for a one-item list; with no extras, nothing is moved.
            if (bundle != null) {
                mFileInfoManager.moveTo(mActivity, list, (ListFileItem) bundle.getSerializable("fileInfo"));
            }
        }
    }

    /**
     * 下载其它文件
     */
    @Override
    protected void downloadOtherFile(final CMViewHolder helper, final ListFileItem fileInfo) {
        // 在下载队列
        if (DownloadManager.getInstance().isExistDownloadQueue(fileInfo.getFileID()) != null) {
            LogUtils.d("文件已在下载队列!!!");
            ConfirmDialog dialog = new ConfirmDialog(mActivity, null
                    , getString(R.string.file_is_exist_equeue)
                    , getString(R.string.string_ok)
                    , null, null, false);
            dialog.show();
            return;
        }

        // Requires free space strictly above 1.5 times the file size: a 100 MB file gives 150 MB,
        // so 150 MB free is refused and 151 MB is accepted.
        if (fileInfo.getSize() * 1.5 >= CMPhoneUtils.getFreeSpace(FileConstants.ABSOLUTE_SDPATH)) {
            LogUtils.d("手机存储空间不足!");
            showToast(R.string.phone_strogae_is_lower_add_error);
            return;
        }

        // Switches the page from its button to the progress layout at 0% before the download
        // starts.
        helper.setVisible(R.id.btn_bottom, false)
                .setVisible(R.id.layout_progress, true)
                .setProgress(R.id.pb_progrss, 0)
                .setText(R.id.tv_cannot_preview, R.string.info_ready_download);

        final String savePath = DownloadUtils.getDownloadPathByName(fileInfo.getName());
        // Marks the download as running, which makes menuClick refuse the more menu until Over,
        // Abnormal or cancelLoadOriginal resets it.
        fileInfo.setLoadOrigin(true);
        DownloadFileListener downloadFileListener = new DownloadFileListener() {
            // Holds the sum of all reported progress values; it is not reset between callbacks.
            private float readyProgress;

            @Override
            public void onProgressChange(float process, int speed) {
                LogUtils.d(String.format("下载 %s ，速度：%sb/s", process + "", speed + ""));
                // Each reported value is added and the sum is capped at 100: reports of 30 and 50
                // show 30% and then 80%, and a further 40 shows 100%.
                readyProgress += process;
                if (readyProgress > 100) {
                    readyProgress = 100;
                }
                // The listener can fire after the activity is gone, so view updates are skipped
                // once it is finishing or destroyed.
                if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
                    return;
                }
                final String str = MethodUtils.getString(R.string.open_other_downloading, (int) readyProgress + "%");

                mActivity.runOnUiThread(() -> helper.setText(R.id.tv_cannot_preview, str)
                        .setProgress(R.id.pb_progrss, (int) readyProgress));
            }

            @Override
            public void onTaskStateChange(TaskState taskState, String filePath, final int error) {
                switch (taskState) {
                    case Waiting:
                        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
                            return;
                        }
                        mActivity.runOnUiThread(() -> helper.setText(R.id.tv_cannot_preview, R.string.info_ready_download));
                        break;
                    case Over:
                        LogUtils.d("Complete");
                        // The flag is cleared before the lifecycle check so it resets even when no
                        // screen is left; the local path, download record and refresh below run
                        // only while the activity is alive.
                        fileInfo.setLoadOrigin(false);
                        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
                            return;
                        }
                        mActivity.runOnUiThread(() -> helper.setText(R.id.btn_bottom, getStr(R.string.string_otheropen)));
                        fileInfo.setLocalPath(filePath);
                        fileInfo.setIsDownload(true);
                        // Stores the finished file in the download records so it counts as
                        // downloaded from now on.
                        DownloadManager.getInstance().insertDownload(fileInfo, 5);
                        new DelayUtils().start(500, 5000L, aLong -> notifyCurrentItem());
                        // Sticky, so list screens that register later still get the refresh.
                        EventBus.getDefault().postSticky(new RefreshFileEvent());
                        break;
                    case Abnormal:
                        // Logs the file name, resource hash, error code and path before the
                        // lifecycle check, so failures are reported even without a screen.
                        new LogApi().uploadLog(TAG, "fileName:" + fileInfo.getName() + "\n resHash:" + P2pUtil.getResHash(fileInfo.getFileId(), false) + "\ncode:" + error + " msg:" + filePath, 1);
                        LogUtils.d("Failure");
                        fileInfo.setLoadOrigin(false);
                        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
                            return;
                        }
                        // Restores the bottom button as a retry action and shows the SDK error
                        // code as text.
                        mActivity.runOnUiThread(() -> helper.setVisible(R.id.btn_bottom, true)
                                .setText(R.id.tv_cannot_preview, VaSdkCodeToString.codeToString(error))
                                .setText(R.id.btn_bottom, getStr(R.string.click_retry_download))
                                .setVisible(R.id.layout_progress, false));
                        break;

                }
            }

            @Override
            public void onProcessStateChange(DownloadFileProcessState processes, final String fileId) {
                switch (processes) {
                    case Waiting:
                        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
                            return;
                        }
                        mActivity.runOnUiThread(() -> helper.setText(R.id.tv_cannot_preview, R.string.info_ready_download));
                        break;
                    case DataProcessing:
                        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
                            return;
                        }
                        mActivity.runOnUiThread(() -> helper.setText(R.id.tv_cannot_preview, R.string.data_is_hanlding));
                        break;
                }
            }

            @Override
            public void saveInfo(long fileLength) {
            }
        };
        // Each attempt gets a fresh random ID.
        String downloadId = UUID.randomUUID().toString();

        fileInfo.downloadFile(downloadFileListener, savePath, downloadId, null);
    }

    @Override
    public void onItemChildClick(BaseFileBrowserAdapter adapter, View view, int position, ListFileItem item) {
        super.onItemChildClick(adapter, view, position, item);
        // The close button stops the download and resets the page; getViewHolder can return null
        // for a page that is not bound, and cancelLoadOtherFile then only logs.
        if (view.getId() == R.id.image_close) {
            CMViewHolder viewHolder = CMViewHolder.getViewHolder(mRecyclerViewPager, position);
            cancelLoadOriginal(item);
            cancelLoadOtherFile(viewHolder, item);
        }
    }

    /**
     * 恢复当前项下载前的界面
     */
    private void cancelLoadOtherFile(CMViewHolder helper, ListFileItem item) {
        if (helper == null) {
            LogUtils.d("cancelLoadOtherFile--> helper = null");
            return;
        }
        if (item == null) {
            LogUtils.d("cancelLoadOtherFile--> item = null");
            return;
        }
        helper.setVisible(R.id.layout_progress, false)
                .setVisible(R.id.btn_bottom, true)
                .setText(R.id.tv_cannot_preview, R.string.file_browser_other_tip)
                .setText(R.id.btn_bottom, item.isDownload()
                        ? R.string.string_otheropen : R.string.string_download);
    }

    /**
     * 取消当前项的下载
     */
    protected void cancelLoadOriginal(ListFileItem item) {
        item.stopDownloadOrigin();
        item.setLoadOrigin(false);
    }

    @Override
    protected void cancelOldData(int old) {
        super.cancelOldData(old);
        ListFileItem oldItem = items.get(old);
        cancelLoadOriginal(oldItem);
    }

    @Override
    protected void refreshUi() {
        // Every time a page is shown, the item is recorded as a recent LOOK entry.
        super.refreshUi();
        ListFileItem currentItem = getCurrentFileItem();
        if (currentItem == null) {
            return;
        }
        currentItem.addRecenteFile(null, RecentFileInfo.LOOK);
        // If the item is marked as downloaded but its local file is gone, the media-store entry
        // and download fields are cleared and saved, and lists are told to refresh.
        if (currentItem.isDownload() && !new File(currentItem.getLocalPath()).exists()) {
            LogUtils.d("本地文件已删除,重置下载参数 " + currentItem.getName());
            MediaUtils.getInstance().deleteFileOnContentByPath(currentItem);
            currentItem.setIsDownload(false);
            currentItem.setLocalPath(null);
            currentItem.save();
            EventBus.getDefault().postSticky(new RefreshFileEvent());
        }
    }

    @Override
    protected void menuClick(View v) {
        super.menuClick(v);

        ListFileItem item = getCurrentFileItem();
        // With no current item, the browser closes instead of showing the menu.
        if (item == null) {
            showToast(R.string.file_not_exist);
            back();
            return;
        }

        if (v.getId() == R.id.item_menu_more) {
            // Operations are refused while this item is downloading.
            if (item.isLoadOrigin()) {
                showToast(R.string.file_is_download_no_operat);
                return;
            }

            List<ListFileItem> list = new ArrayList<>();
            list.add(item);
            mFileInfoManager.showDialog(mActivity, list);
        }
    }

    /**
     * Sticky, so an event posted before this fragment registered is still delivered; it is removed
     * once consumed so it is not delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onToFileBroswerEvent(ToFileBroswerEvent event) {
        LogUtils.d("onToFileBroserEvent");
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(event);

        // items and mType must be set before initAdapterView, because the adapter and the
        // operation listener read them.
        items = event.data;
        mType = event.type;
        ListFileItem currItem = event.currItem;
        if (currItem == null) {
            showToast(R.string.data_is_error);
            back();
            return;
        }
        initAdapterView(currItem);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdapter == null) {
            LogUtils.d("适配器为null");
            return;
        }
        ListFileItem oldItem = ((FileBrowserAdapter) mAdapter).mCurrentItem;
        if (oldItem != null) {
            oldItem.stopDownloadOrigin();
        }
    }

    @Override
    protected void setBack() {
        setNavigationIcon(R.drawable.arrow_left);
        // Hides the keyboard, then pops this fragment if the back stack has more than one entry;
        // otherwise it hands back to the activity.
        setNavigationOnClickListener(v -> {
            if (KeyboardUtils.isOpen(mActivity)) {
                KeyboardUtils.hideKeyboard(mActivity, v);
            }
            int count = mActivity.getSupportFragmentManager().getBackStackEntryCount();
            LogUtils.w("返回 count： " + count
                    + ", mActivity:" + mActivity
                    + ",size:" + AllActivity.getActivitySize());

            String name = ((Fragment) mActivity.getSupportFragmentManager().getFragments().get(0)).getClass().getName();
            if (count > 1) {
                pop();
            } else {
                mActivity.onBackPressed();
            }
        });
        if (mToolbar != null) {
            LogUtils.i(TAG + "初始化左上角按钮,具备返回键功能");
        }
    }

}
