/*
 * Shows the upload-transfer list and a header that summarises automatic photo backup. Event-bus
 * events and lifecycle callbacks drive both parts. Upload events either force a full reload or
 * update one row in place. Row updates are throttled on lastRefreshTime and the isMustRefresh
 * flag. Header redraws are throttled separately on lastRefreshHeader. The header reads the user
 * settings and the AutoUploadManager singleton, and clicks go to the presenter built in
 * initPresenter.
 */
package com.brilavia.wallet.mvp.view.disk.transfer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.RefreshAutoCountEvent;
import com.brilavia.wallet.event.cloud.RefreshUploadFileEvent;
import com.brilavia.wallet.manager.cloud.BackUpPhotoHelper;
import com.brilavia.wallet.manager.upload.AutoUploadManager;
import com.brilavia.wallet.manager.upload.UploadManager;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.adapter.cloud.UploadAdapter;
import com.brilavia.wallet.mvp.contract.cloud.UploadContract;
import com.brilavia.wallet.mvp.model.db.AutoUploadInfo;
import com.brilavia.wallet.mvp.model.db.UploadInfo;
import com.brilavia.wallet.mvp.model.db.UserSettingInfo;
import com.brilavia.wallet.mvp.presenter.cloud.UploadPresenter;
import com.brilavia.wallet.utils.CMExtensionUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.brilavia.wallet.utils.cloud.UploadInfoUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadFragment extends BaseTransferFragment<UploadAdapter, UploadContract.IUploadPresenter, UploadInfo> implements UploadContract.IUploadView {
    @BindView(R.id.layout_state)
    public RelativeLayout layout_state;
    @BindView(R.id.layout_upload_transfer_header)
    public RelativeLayout layout_upload_transfer_header;
    @BindView(R.id.txt_des)
    public TextView txt_des;
    @BindView(R.id.img_thumb)
    public ImageView img_thumb;
    @BindView(R.id.image_state)
    public ImageView image_state;
    @BindView(R.id.txt_file_name)
    public TextView txt_file_name;

    /**
     * Copied from each upload event; when true, notifyRefreshUI skips its throttle window for that
     * update.
     */
    private boolean isMustRefresh = false;

    public static UploadFragment newInstance() {
        Bundle args = new Bundle();
        UploadFragment fragment = new UploadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getHeaderTilePre() {
        return R.string.string_uploading_;
    }

    @Override
    protected int getAllCount() {
        // The manager's long count is narrowed to int for the header title.
        return (int) UploadManager.getInstance().getAllingCount();
    }

    @Override
    protected boolean isShowAllStart() {
        return UploadManager.getInstance().isShowAllStart();
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new UploadAdapter(null);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new UploadPresenter(mActivity, this);
    }

    @Override
    public void onItemLongClick(UploadAdapter adapter, View view, int position, UploadInfo info) {
        super.onItemLongClick(adapter, view, position, info);
        // Headers are section rows, so only real task rows are passed to the presenter for
        // deletion.
        if (!info.isHeader() && mPresenter != null) {
            mPresenter.deleteTask(info);
        } else {
            LogUtils.d("click is header");
        }
    }

    @Override
    public void onItemChildClick(UploadAdapter adapter, View view, int position, UploadInfo info) {
        super.onItemChildClick(adapter, view, position, info);
        int id = view.getId();
        if (id == R.id.image_state) {
            itemClickDeal(info);
        }
    }

    private void itemClickDeal(UploadInfo info) {
        if (info.isHeader() || mPresenter == null) {
            LogUtils.d("click item is header");
            return;
        }
        // A finished file task (state 5) triggers a full reload instead of a presenter action, so
        // it drops out of the list; non-file entries are only logged.
        if (info.isFile()) {
            // state 5: task finished
            if(info.getState() != 5) {
                mPresenter.itemClick(info);
            } else {
                onRefresh();
            }
        } else {
            LogUtils.d("暂不支持文件夹");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAutoCountEvent(RefreshAutoCountEvent event) {
        showAutoHeader();
    }

    /**
     * 按照提示语的状态显示不同的UI
     */
    @Override
    public void showAutoHeader() {
        // Drops calls that come within 500 ms of the last redraw, for example at 1300 ms after a
        // redraw at 1000 ms. A dropped call is not queued, so the header waits for the next event
        // or lifecycle call.
        if(0 != lastRefreshHeader) {
            if(System.currentTimeMillis() - lastRefreshHeader < 500L) {
                LogUtils.d("Header刷新过快,等待下一次刷新!!!");
                return;
            }
        }
        // The timestamp is stamped before any view work, so a redraw that throws still starts a
        // new 500 ms window.
        lastRefreshHeader = System.currentTimeMillis();
        UserSettingInfo info = WorkApp.getContext().getUserSetting();

        // With auto backup off, the header is hidden and the rest of the method changes nothing.
        if (info.isAutoBackXphoto()) {
            LogUtils.d("存在自动备份队列!!!");
            layout_upload_transfer_header.setVisibility(View.VISIBLE);
            mMultiStateView.showEmpty(false);
        } else {
            layout_upload_transfer_header.setVisibility(View.GONE);
        }
        if (info.isAutoBackXphoto()) {
            LogUtils.d("自动备份相册队列已启动");
            // Backup details are drawn only when backup folders are chosen or a previous backup
            // finished; otherwise the branch at the end shows the no-backup-files text.
            if ((info.getBackBucketIds() != null && info.getBackBucketIds().size() != 0) || info.getLastBackupPhotoComplete() != 0) {
                AutoUploadManager um = AutoUploadManager.getInstance();
                AutoUploadInfo autoInfo = um.getTopInfo();
                if (autoInfo == null) {
                    img_thumb.setImageResource(R.drawable.type_image);
                } else {
                    // Type 1 loads the image, preferring its thumbnail path. Type 2 loads the
                    // video thumbnail only when one exists. Any other type, or a video with no
                    // thumbnail, shows an icon picked by file extension.
                    if (autoInfo.getType() == 1) {
                        Glide.with(mActivity).load(StringUtils.isEmptyOrNull(autoInfo.getLocalThumbPath()) ? autoInfo.getLocalPath() : autoInfo.getLocalThumbPath()).apply(WorkApp.workApp.getCustomGlideOptions().getSmallListImage()).into(img_thumb);
                    } else if (autoInfo.getType() == 2) {
                        if (!StringUtils.isEmptyOrNull(autoInfo.getLocalThumbPath())) {
                            Glide.with(mActivity).load(StringUtils.isEmptyOrNull(autoInfo.getLocalThumbPath()) ? autoInfo.getLocalPath() : autoInfo.getLocalThumbPath()).apply(WorkApp.workApp.getCustomGlideOptions().getSmallListVideo()).into(img_thumb);
                        } else {
                            int iconId = CMExtensionUtils.getInstance().getDrawableIdV2ByExt(MethodUtils.getExtension(autoInfo.getName()));
                            img_thumb.setImageResource(iconId);
                        }
                    } else {
                        int iconId = CMExtensionUtils.getInstance().getDrawableIdV2ByExt(MethodUtils.getExtension(autoInfo.getName()));
                        img_thumb.setImageResource(iconId);
                    }
                }
                boolean isComplete = false;
                // A complete queue hides the start/pause button; otherwise the icon offers pause
                // while the queue runs and start while it is stopped.
                if(AutoUploadManager.getInstance().isCompelte()) {
                    isComplete = true;
                    layout_state.setVisibility(View.GONE);
                } else {
                    layout_state.setVisibility(View.VISIBLE);
                    if (AutoUploadManager.getInstance().isRuning()) {
                        image_state.setImageResource(R.drawable.list_pause);
                    } else {
                        image_state.setImageResource(R.drawable.list_start);
                    }
                }

                StringBuffer desBuf = new StringBuffer();
                LogUtils.d("isComplete:" + isComplete);
                long mCurrentStartIndex = um.getCurrentStartIndex();
                long mAllTask = um.getAllTask();
                // A queue with start index 0 and 0 total tasks counts as complete even when the
                // manager did not report it so.
                if (mCurrentStartIndex == 0 && mAllTask == 0) {
                    isComplete = true;
                }
                long lessCount = um.getLessCount();
                long fail = um.getFailCount();
                // No tasks left and no failures also counts as finished. While BackUpPhotoHelper
                // is still running, only the data-handling text is shown and the file-name line
                // keeps its old text.
                if (isComplete || (lessCount == 0 && fail == 0)) {
                    if(BackUpPhotoHelper.getInstance().isRuning()) {
                        desBuf.append(MethodUtils.getString(R.string.data_is_hanlding));
                    } else {
                        desBuf.append(UploadInfoUtils.getInstance().getBackUpCompleteTime() + " " + MethodUtils.getString(R.string.backup_to, MethodUtils.getModel()));
                        layout_state.setVisibility(View.GONE);
                        txt_file_name.setText(MethodUtils.getString(R.string.backup_photo_is_success));
                    }
                } else {
                    txt_file_name.setText(MethodUtils.getString(R.string.auto_backup_to, MethodUtils.getModel()));
                    desBuf.append(MethodUtils.getString(R.string.auto_upload_less, lessCount));
                    // For example, 3 left and 1 failed gives the remaining text, a full-width
                    // comma, then the failure text; with 0 failures the comma is left out.
                    if (fail > 0) {
                        desBuf.append("，");
                        desBuf.append(MethodUtils.getString(R.string.auto_upload_fail, fail));
                    }
                }
                txt_des.setText(desBuf.toString());
            } else {
                LogUtils.d("暂未设置备份目录");
                txt_file_name.setText(MethodUtils.getString(R.string.auto_backup_to, MethodUtils.getModel()));
                txt_des.setText(MethodUtils.getString(R.string.no_found_backup_file));
                layout_state.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Redraws the header each time the fragment becomes visible again.
        showAutoHeader();
    }

    @Override
    public void loadFinish() {
        super.loadFinish();
        // Redraws the header after each list load, so it matches the reloaded data.
        showAutoHeader();
    }

    /**
     * 使用上一次刷新的优化
     */
    private long lastRefreshTime;
    /**
     * Start time of the last header redraw, read by showAutoHeader; 0 means never drawn.
     */
    private long lastRefreshHeader;
    ConstraintLayout.LayoutParams emptyLayoutParams;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUploadFileEvent(RefreshUploadFileEvent event) {
        // The flag is stored even when the fragment is hidden, so it carries over to the next
        // per-item update.
        isMustRefresh = event.isMustRefresh;
        try {
            if (isSupportVisible()) {
                // Notify events reload the whole list, and only when idle() allows it. Other
                // events update the single task they carry.
                if(event.isNotify) {
                    if (idle()) {
                        onRefresh();
                    }
                } else {
                    notifyRefreshUI(event.mUploadInfo);
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed so one bad event does not break the event-bus
            // delivery.
            e.printStackTrace();
        }
    }

    /**
     * 采用最小粒度刷新的方式
     */
    private void notifyRefreshUI(UploadInfo uploadInfo) {
        try {
            // A null task marks the end of the upload run, so the whole list is reloaded.
            if (uploadInfo == null) {
                LogUtils.d("UploadManager is end!!!");
                onRefresh();
            } else {
                long curr = System.currentTimeMillis();
                long delay = 200L;
                // Active transfers get a 50 ms window; null or zero speed keeps 200 ms. For
                // example, a speed of "1.2MB/s" gives 50 and "0B/s" gives 200.
                if(uploadInfo.getSpeed() != null && !uploadInfo.getSpeed().startsWith("0")) {
                    delay = 50L;
                }
                // After a removal at 1000 ms, an update at 1150 ms with a 200 ms window is skipped
                // unless isMustRefresh is set. Only the removal branch below updates
                // lastRefreshTime, so the window is measured from the last removal.
                if (!isMustRefresh && 0 != lastRefreshTime && curr - lastRefreshTime <= delay) {
                    LogUtils.d((curr - lastRefreshTime) + "-->刷新过于频繁,延迟刷新...");
                } else {
                    if(isSupportVisible()) {
                        if (mAdapter != null) {
                            // Finding the row depends on how UploadInfo defines equality; a task
                            // missing from the list triggers a full reload below.
                            int index = mAdapter.getData().indexOf(uploadInfo);
                            if (index > -1 && index < mAdapter.getData().size()) {
                                if(uploadInfo.getState() == 5) {
                                    LogUtils.d("任务完成移除数据,并且notifyDataSetChanged");
                                    mAdapter.getData().remove(uploadInfo);
                                    mAdapter.notifyDataSetChanged();
                                    lastRefreshTime = curr;
                                    // Removing a finished task lowers the cached count by one, so
                                    // the header title matches without a reload.
                                    allCount--;
                                    setHeaderTitle();
                                } else {
                                    mAdapter.getData().set(index, uploadInfo);
                                    // Header rows shift adapter positions, so the holder is looked
                                    // up at index plus the header count. Only that row is rebound,
                                    // without notifying the whole adapter.
                                    CMViewHolder viewHolder = CMViewHolder.getViewHolder(mRecyclerView, index + getHeaderCount());
                                    mAdapter.setViewForHelper(viewHolder, uploadInfo);
                                }
                            } else {
                                onRefresh();
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @OnClick({R.id.layout_upload_transfer_header, R.id.layout_state})
    public void onViewClick(View view) {
        // Both clicks are ignored before the presenter exists or when the same view is clicked
        // twice quickly.
        if (mPresenter != null && !ViewClickUtil.isFastDoubleClick(view.getId())) {
            switch (view.getId()) {
                case R.id.layout_upload_transfer_header:
                    // The header opens the auto-upload transfer list in the parent fragment; the
                    // state button asks the presenter to start or pause the backup.
                    startParentFragment(AutoUploadTransferFragment.newInstance());
                    break;
                case R.id.layout_state:
                    mPresenter.clickAutoBackUpRight();
                    break;
            }
        }
    }
}
