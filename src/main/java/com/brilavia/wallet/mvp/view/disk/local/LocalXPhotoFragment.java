/*
 * A four-column grid of local photo and video entries, with header rows spanning the width, that
 * the user multi-selects and uploads into a chosen cloud directory. The upload target (mFileInfo)
 * and its display path start from the fragment arguments. They are replaced by results from the
 * directory picker (request 1016) or the browser (request 1017). Selection is shared with the
 * browser through sticky events: a tap posts ToLocalBroswerEvent before the browser opens, and
 * BackLocalListEvent reapplies the returned selection. The upload button checks that files exist,
 * the per-file size, the account quota and device free space, then enqueues the files and finishes
 * the activity.
 */
package com.brilavia.wallet.mvp.view.disk.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.contact.ListContract;
import com.brilavia.base.fragment.BaseMulitSelectFragment;
import com.brilavia.config.FileConstants;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.BackLocalListEvent;
import com.brilavia.wallet.event.cloud.MainToastEvent;
import com.brilavia.wallet.event.cloud.RefreshLocalXphotoEvent;
import com.brilavia.wallet.event.cloud.ToLocalBroswerEvent;
import com.brilavia.wallet.event.select.EditToolbarVisibleEvent;
import com.brilavia.wallet.manager.upload.UploadManager;
import com.brilavia.wallet.mvp.adapter.cloud.LocalXPhotoAdapter;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.mvp.presenter.cloud.LocalXphotoPresenter;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.mvp.view.disk.browser.BrowserFileActivity;
import com.brilavia.wallet.mvp.view.disk.file.SelectDirActivity;
import com.brilavia.wallet.utils.CMPhoneUtils;
import com.brilavia.wallet.utils.KeyboardUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StatusBarUtil;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.brilavia.wallet.utils.cloud.ListFileItemUtils;
import com.brilavia.wallet.utils.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地 图片(ximage)
 */
public class LocalXPhotoFragment extends BaseMulitSelectFragment<LocalXPhotoAdapter, ListContract.IListLoadMorePersenter, LocalFileInfo> implements ListContract.IListLoadMoreView<LocalFileInfo> {
    /**
     * Column count for the grid; header rows and null items take all of these spans, so they sit
     * on a row of their own.
     */
    int spanCount = 4;//列数
    /**
     * 上传到的目标
     */
    private ListFileItem mFileInfo = new ListFileItem();
    /**
     * 文件路径的名字
     */
    private String path = getStr(R.string.string_file);


    /**
     * Shows the upload target path; initView and both result callbacks rewrite it whenever
     * mFileInfo changes.
     */
    @BindView(R.id.txt_select_address)
    public TextView txtSelectAddress;
    /**
     * 根据fileType初始化
     *
     * @param fileType
     */
    public static LocalXPhotoFragment newInstance(int fileType, ListFileItem listFileItem) {
        // The fileInfo entry is written only when non-null, so initView's containsKey test keeps
        // the default ListFileItem and default path when no target is passed.
        final Bundle args = new Bundle();
        final LocalXPhotoFragment fragment = new LocalXPhotoFragment();
        args.putInt("fileType", fileType);
        if (listFileItem != null) {
            args.putSerializable("fileInfo", listFileItem);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // A header or null item returns the full span count and fills the row; a normal item takes
        // one cell. If the lookup throws, the error is logged and the span falls back to 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int postion) {
                //Adapter中通过判断位置来改变SpanSize
                int spanSize = 1;
                try {

                    LocalFileInfo item = mAdapter.getItem(postion);
                    if (item != null && item.isHeader()) {
                        spanSize = gridLayoutManager.getSpanCount();
                    } else if (item == null) {
                        spanSize = gridLayoutManager.getSpanCount();
                    }
                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                }
                return spanSize;
            }
        });
        initEditToolbar();

        //上传目标目录的信息

        if (mBundle.containsKey("fileInfo")) {
            mFileInfo = (ListFileItem) mBundle.getSerializable("fileInfo");

            // A fileID of "0" becomes an empty suffix and any other id gets a leading slash: "0"
            // gives "", "42" gives "/42". The result is combined with getFileId into the pathId
            // that getPathName turns into the display path.
            String pathFileID = mFileInfo.getFileID();
            pathFileID = "0".equals(pathFileID) ? "" : "/" + pathFileID;
            String pathId = ListFileItemUtils.getPathId(mFileInfo.getFileId(), pathFileID);


            // pathId and path are stored on mFileInfo as well as the field, so the browser launch
            // in onItemEditClick receives both.
            mFileInfo.setPathId(pathId);
            path = ListFileItemUtils.getPathName(pathId);
            mFileInfo.setPath(path);
            txtSelectAddress.setText(path);
        }

    }

    @Override
    protected void initPresenter() {
        // The presenter is created with this fragment as its view; onFragmentResult and
        // onViewClick return early while it is null.
        mPresenter = new LocalXphotoPresenter(mActivity, this);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // The adapter starts with no data.
        LocalXPhotoAdapter localPhotoAdapter = new LocalXPhotoAdapter(null);
        return localPhotoAdapter;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_localfile;
    }


    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        setBack();
    }


    @Override
    protected boolean isSupportRefresh() {
        // No refresh support is reported to the base class; this fragment calls onRefresh itself
        // when selected files are missing or a thumbnail event names an item that is not listed.
        return false;
    }

    @Override
    protected void onNewClick(View view) {
        switch (view.getId()) {
            // The left edit-toolbar button closes an open keyboard before delegating to the
            // activity's back handling.
            case R.id.txt_edit_left:
                if (KeyboardUtils.isOpen(mActivity)) {
                    KeyboardUtils.hideKeyboard(mActivity, view);
                }
                mActivity.onBackPressed();
                break;
            default:
                super.onNewClick(view);
                break;
        }
    }

    /**
     * 编辑顶部toolbar显示隐藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void setEditToolbarVisible(EditToolbarVisibleEvent event) {
        // Events received while the fragment is not visible are dropped; a visible one is only
        // logged.
        if (!isSupportVisible()) {
            LogUtils.i("不可见");
            return;
        }
        LogUtils.i("event");

    }

    @Override
    protected boolean canOnRefresh() {
        return false;
    }


    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // Both edges use a dp_16 margin, the size comes from dp_0 and the colour is transparent,
        // so whatever the divider draws stays invisible.
        return new HorizontalDividerItemDecoration.Builder(mActivity)
                .marginResId(R.dimen.dp_16, R.dimen.dp_16)
                .sizeProvider((position, parent) -> (int) MethodUtils.getDimension(R.dimen.dp_0))
                .colorProvider((position, parent) ->
                        MethodUtils.getColor(R.color.transparent))
                .build();
    }

    @Override
    public void onItemEditChildClick(LocalXPhotoAdapter adapter, View view, int position, LocalFileInfo item) {
        // A tap on an item's child view while editing goes to setSelected with the tapped
        // position.
        setSelected(position, item);
    }

    /**
     * 查看视频和图片
     *
     * @param adapter
     * @param view
     * @param position
     * @param item
     */
    @Override
    public void onItemEditClick(LocalXPhotoAdapter adapter, View view, int position, LocalFileInfo item) {
        super.onItemEditClick(adapter, view, position, item);
        // Null items and headers are not opened in the browser.
        if (item == null) {
            return;
        }
        if (item.isHeader()) {
            return;
        }
        List<LocalFileInfo> data = mAdapter.getData();
        if (data != null && data.size() != 0) {

            // Only non-header entries whose isFile is true are passed, so the browser pages
            // through files alone.
            List<LocalFileInfo> fileList = new ArrayList<>();
            for (LocalFileInfo localFileInfo : data) {
                if (!localFileInfo.isHeader() && localFileInfo.isFile()) {
                    fileList.add(localFileInfo);
                }
            }
            if (fileList.size() > 0) {
                // The list, current selection and tapped item are posted sticky before the browser
                // starts, so that it can still read them after it starts; request code 1017 routes
                // its result back here.
                EventBus.getDefault().postSticky(new ToLocalBroswerEvent(fileList, mAdapter.getSelect(), item));
                BrowserFileActivity.startLocalAcitvity(mActivity, 3, mFileInfo, path, 1017);
            }
        }

    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Status bar text colour is set again each time the fragment becomes visible.
        StatusBarUtil.setStatusTextColor(true, mActivity);
    }



    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (mPresenter == null) {
            return;
        }
        switch (requestCode) {
            //从浏览界面回来
            case 1017:
                // Takes the target directory and path chosen in the browser.
                mFileInfo = ((ListFileItem) data.getSerializable("fileInfo"));
                this.path = data.getString("filePath");
                txtSelectAddress.setText(path);
                break;
        }
    }

    /**
     * 从本地视频列表回来
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBackLocalListEvent(BackLocalListEvent event) {
        // The sticky event is removed first so a later registration does not reapply the same
        // selection.
        EventBus.getDefault().removeStickyEvent(event);
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        // Selection is cleared and rebuilt from the browser's list. Each returned item is matched
        // through getIndex with selection on; items no longer in the data are skipped.
        // changeBottom then refreshes the counter even if nothing was reselected.
        mAdapter.clearSelectAll();
        if (event.selectData != null && event.selectData.size() > 0) {

            List<LocalFileInfo> data = mAdapter.getData();
            int size = data.size();
            Iterator<LocalFileInfo> iterator = event.selectData.iterator();
            while (iterator.hasNext()) {
                LocalFileInfo next = iterator.next();
                getIndex(data, size, next, true);
            }

        }
        changeBottom(mAdapter.getSelectCount());
    }

    @Override
    protected void changeBottom(int num) {
        super.changeBottom(num);
        if (mTxtSelectedNum != null) {
            // Zero shows the "please select" prompt and resets the select-all label; any other
            // count is formatted into is_select_tip.
            if (num == 0) {
                mTxtSelectedNum.setText(getString(R.string.please_select));
                mTxtSelectAll.setText(R.string.select_all);
            } else {
                String string = String.format(getString(R.string.is_select_tip), num);
                mTxtSelectedNum.setText(string);
            }
        }
    }

    /**
     * 获取对应的索引
     *
     * @param allData   所有的数据
     * @param allSize   数据的大小
     * @param fileInfo  目标数据
     * @param isHaveSel 是否添加到addselect
     * @return 索引，找不到时为-1
     */
    protected int getIndex(List<LocalFileInfo> allData, int allSize, LocalFileInfo fileInfo, boolean isHaveSel) {
        // Linear scan over the first allSize entries that skips headers and uses equals. It
        // returns the first match, optionally selecting it, or -1 when nothing matches.
        for (int i = 0; i < allSize; i++) {
            LocalFileInfo localFileInfo = allData.get(i);
            if (localFileInfo.isHeader()) {
                continue;
            }
            if (fileInfo.equals(localFileInfo)) {
                if (isHaveSel) {
                    setSelected(i, localFileInfo);
                }
                return i;
            }
        }
        return -1;
    }

    @OnClick({R.id.txt_select_address, R.id.layout_select_path, R.id.btn_upload})
    public void onViewClick(View v) {
        // Repeated taps on the same view in quick succession are ignored.
        if (ViewClickUtil.isFastDoubleClick(v.getId())) {
            return;
        }
        if (mPresenter == null) {
            return;
        }
        switch (v.getId()) {

            case R.id.btn_upload://上传
                // mFileInfo can be null after a result whose bundle had no fileInfo.
                if (mFileInfo == null) {
                    showToast(R.string.please_select_upload_dir);
                    return;
                }
                final List<LocalFileInfo> select = mAdapter.getSelect();
                if ((select == null || select.size() == 0)) {
                    showToast(R.string.please_select);
                    return;
                }
                final int size = select.size();
                //是否有超过2G的文件
                boolean isMoreFile = false;
                //所有的文件的大小
                long allSize = 0L;
                //上传的文件扩大1.5倍
                double uploadNeedSize = 0L;
                //文件不存在
                int noFileNum = 0;

                // Missing files are removed from select in place, and i is stepped back so the
                // element that shifts into slot i is still checked. For example, with [A missing,
                // B], A is removed at i = 0, i becomes -1 then 0, and B is examined.
                for (int i = 0; i < select.size(); i++) {
                    LocalFileInfo localFileInfo = select.get(i);
                    File file = new File(localFileInfo.getLocalPath());
                    if (!file.exists()) {
                        LogUtils.d("文件不存在 localPath:" + localFileInfo.getLocalPath());
                        noFileNum += 1;
                        select.remove(i);
                        i -= 1;
                        continue;
                    }
                    long sizeV = localFileInfo.getSize();
                    // Any single file above 2147483648 bytes (2 GB) stops the loop and cancels the
                    // whole upload, so the partial totals are never used.
                    if (sizeV > 2147483648L) {
                        isMoreFile = true;
                        break;
                    }
                    allSize += sizeV;
                    // Local space is estimated at 1.5 times each file: files of 100 MB and 200 MB
                    // give allSize 300 MB and uploadNeedSize 450 MB.
                    uploadNeedSize += 1.5 * sizeV;
                }
                if (isMoreFile) {
                    showToast(R.string.upload_file_more_then_file_size);
                    return;
                }
                // If every selected file was missing, nothing is left to upload, so the list is
                // reloaded instead.
                if (noFileNum == size) {
                    showToast(R.string.select_file_no_read_retry);
                    onRefresh();
                    return;
                }
                // When only some files were missing, the totals are copied into finals for the
                // dialog listener. Confirm uploads the remaining files; cancel reloads the list.
                if (noFileNum > 0) {
                    long finalAllSize = allSize;
                    double finalUploadNeedSize = uploadNeedSize;
                    ConfirmDialog dialog = new ConfirmDialog(mActivity, null, getStr(R.string.select_file_no_found_on_params), getString(R.string.select_file_no_found_confirm)
                            , getString(R.string.select_file_no_found_cancel), new DialogListener() {
                        @Override
                        public void cancel() {
                            onRefresh();
                        }

                        @Override
                        public void confirm() {
                            executeAdd(v, select, finalAllSize, finalUploadNeedSize);
                        }
                    });

                    dialog.show();
                    return;
                }
                executeAdd(v, select, allSize, uploadNeedSize);
                break;
            case R.id.layout_select_path:
            case R.id.txt_select_address:
                // Opens the directory picker; onActivityResult's 1016 branch reads a directory
                // returned there.
                SelectDirActivity.startActivityForRequestCode(mActivity);
                break;
        }
    }

    protected void executeAdd(View v, List<LocalFileInfo> select, long allSize, double uploadNeedSize) {
        //已用空间
        long useSpace = WorkApp.getVspUserMe().getUseSpace();
        // The limit is multiplied by 1024³ using long arithmetic to compare in bytes: a limit of 5
        // allows 5368709120 bytes for useSpace plus the new files.
        if ((allSize + useSpace) > (WorkApp.getVspUserMe().getLimitSpace() * 1024L * 1024L * 1024L)) {
            showToast(R.string.upload_file_all_more_then_file_size);
            return;
        }

        LogUtils.d("uploadNeedSize:" + uploadNeedSize);
        //空闲空间
        long freeSpace = CMPhoneUtils.getFreeSpace(FileConstants.ABSOLUTE_SDPATH);
        // The double estimate is truncated to long, and the upload is refused when it equals or
        // exceeds free space under ABSOLUTE_SDPATH.
        if ((long) uploadNeedSize >= freeSpace) {
            showToast(R.string.phone_space_no_enough);
            return;
        }
        // Disabling the button prevents a second tap from enqueueing the same files again.
        v.setEnabled(false);//防人手抖
        // Files are queued under the target's getFileId. The toast is posted sticky so a screen
        // registering later can show it, and then this screen closes.
        UploadManager.getInstance().enqueue(select, mFileInfo.getFileId());
        EventBus.getDefault().postSticky(new MainToastEvent(getStr(R.string.create_upload_task)));
        activityFinish();
    }


    /**
     * 刷新数据的　回调　图片和视频的缩略图路径
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshLocalXphotoEvent(RefreshLocalXphotoEvent event) {
        //不可见，加载中不执行
        if (!isSupportVisible() || !idle()) {
            //不可见或recyclerView未闲置,不刷新界面
            LogUtils.d("不可见或recyclerView未闲置,不刷新界面");
            return;
        }

        // A missing event or payload leaves the list unchanged.
        if (event == null || event.localFileInfo == null) {
            //数据不存在
            LogUtils.d("数据为空");
            return;
        }

        if (mAdapter != null) {
            // indexOf matches by equals. A listed item refreshes only its own cell; an unlisted
            // one triggers a full reload.
            int position = mAdapter.getData().indexOf(event.localFileInfo);
            if (position > -1 && position < mAdapter.getData().size()) {
                refreshThumbPath(position);
            } else {
                //刷新
                onRefresh();
            }

        }
    }

    /**
     * 是否在界面可见
     *
     * @param position
     */
    private void refreshThumbPath(int position) {
        // The cast holds because the grid manager set in initView extends LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();

        // Data positions are shifted by the header count into adapter positions: with one header,
        // item 5 is adapter row 6 and is redrawn only if row 6 lies between the first and last
        // visible rows.
        if (position + getHeaderCount() >= first && position + getHeaderCount() <= last) {
            //数据在界面上
            mAdapter.notifyItemChanged(position + getHeaderCount());
        } else {
            LogUtils.d("数据未在界面上,不刷新界面");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves key events unconsumed by this fragment.
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The directory picker's result carries fileInfo and filePath in the extras bundle; a
            // null bundle keeps the current target.
            case 1016:
                //选择传送目录
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        mFileInfo = ((ListFileItem) bundle.getSerializable("fileInfo"));
                        path = (bundle.getString("filePath"));
                        txtSelectAddress.setText(path);
                    }
                }
                break;
            // An OK result from the browser updates the target the same way; result code -100
            // closes this screen as well.
            case 1017:
                if (resultCode == Activity.RESULT_OK) {
                    mFileInfo = ((ListFileItem) data.getSerializableExtra("fileInfo"));
                    path = (data.getStringExtra("filePath"));
                    txtSelectAddress.setText(path);
                } else if (resultCode == -100) {
                    //退出数据界面
                    activityFinish();
                }
                break;
        }
    }
}
