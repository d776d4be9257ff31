/*
 * Shows the contents of one cloud-disk folder as a list or a two-column grid, with upload, folder
 * creation, sort order and multi-select editing. The folder comes from the "fileInfo" argument, or
 * a new ListFileItem when none is given, and FilesPresenter fills the adapter. Tapping a file
 * opens it in the browser activity; tapping a folder opens it as a new activity or as a fragment
 * inside the parent. Delete, rename and move go through one FileInfoManager: a move first opens
 * SelectDirActivity, and onActivityResult then moves either the selected items or the last item
 * whose menu was opened. EventBus carries edit-mode and selection-count events out of the fragment
 * and brings sticky refresh, init and toast events in.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.contact.ListContract;
import com.brilavia.base.fragment.BaseMulitSelectFragment;
import com.brilavia.config.ApplicateConfig;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.dialog.EditInfoDialog;
import com.brilavia.wallet.dialog.SelectOrderTypeDialog;
import com.brilavia.wallet.dialog.UploadFileDialog;
import com.brilavia.wallet.event.cloud.CheckDiskRedEvent;
import com.brilavia.wallet.event.cloud.InitSuccessEvent;
import com.brilavia.wallet.event.cloud.MainToastEvent;
import com.brilavia.wallet.event.cloud.RefreshFileEvent;
import com.brilavia.wallet.event.cloud.ToFileBroswerEvent;
import com.brilavia.wallet.event.cloud.mainselect.MainEditBottomVisibleEvent;
import com.brilavia.wallet.event.cloud.mainselect.MainSelectNumChangeEvent;
import com.brilavia.wallet.event.select.EditToolbarVisibleEvent;
import com.brilavia.wallet.event.select.MenuExitEditStatusEvent;
import com.brilavia.wallet.event.select.SelectedNumChangeEvent;
import com.brilavia.wallet.manager.cloud.RenvoVexAction;
import com.brilavia.wallet.manager.cloud.RenvoVexSubscribe;
import com.brilavia.wallet.manager.cloud.FileInfoManager;
import com.brilavia.wallet.manager.cloud.LitePalDbManager;
import com.brilavia.wallet.manager.cloud.VaRequestManager;
import com.brilavia.wallet.manager.download.LoadImgeDownloadManager;
import com.brilavia.wallet.mvp.adapter.cloud.FilesAdapter;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.presenter.cloud.FilesPresenter;
import com.brilavia.wallet.mvp.view.dialog.listener.InfoDialogListener;
import com.brilavia.wallet.mvp.view.disk.browser.BrowserFileActivity;
import com.brilavia.wallet.mvp.view.disk.local.LocalXPhotoActivity;
import com.brilavia.wallet.mvp.view.local.FileManagerActivity;
import com.brilavia.wallet.utils.CloneClassUtils;
import com.brilavia.wallet.utils.DelayUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.PermissionUtils;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.brilavia.wallet.utils.cloud.VaSdkCodeToString;
import com.brilavia.wallet.utils.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.brilavia.wallet.widget.MultiStateView;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class FilesFragment extends BaseMulitSelectFragment<FilesAdapter, ListContract.IListLoadMorePersenter, ListFileItem> implements ListContract.IListLoadMoreView<ListFileItem> {
    /**
     * Static, so every instance shares it; this class only ever resets it to false, in loadFinish.
     */
    public static boolean requestRefresh = false;
    /**
     * Stays true unless the argument bundle holds "isHome". It decides whether a folder tap starts
     * FilesActivity or pushes FilesRootFragment, and whether CheckDiskRedEvent is posted after
     * each load.
     */
    boolean isHome = true;
    /**
     * The file tapped while the permission check failed. onRequestPermissionsResult opens it when
     * permission is granted and clears it on either outcome.
     */
    ListFileItem oneClickItem;

    @BindView(R.id.image_add)
    public ImageView image_add;
    @BindView(R.id.image_show_type)
    public ImageView image_show_type;
    @BindView(R.id.txt_order)
    public TextView txt_order;
    /**
     * Shared by the row menu and by the moves done after the directory picker returns. A
     * successful delete, rename or move reloads the list. A failed delete or move also reloads it,
     * but a failed rename does not.
     */
    FileInfoManager fileInfoManager = new FileInfoManager(new FileInfoManager.OperatListener() {
        @Override
        public void operatSuccess(int operat, String s) {
            // Every successful operation leaves multi-select mode, whatever its type, before any
            // reload.
            EventBus.getDefault().post(new MenuExitEditStatusEvent());
            if (operat == FileInfoManager.DELETE || operat == FileInfoManager.RENAME || operat == FileInfoManager.MOVE_TO) {
                onRefresh();
            }
        }

        @Override
        public void operatFail(int operat) {
            if (operat == FileInfoManager.DELETE || operat == FileInfoManager.MOVE_TO) {
                onRefresh();
            }
        }

        @Override
        public void preOperat(int operat) {
            // A move does not run here. It opens the folder picker, and the move itself happens in
            // onActivityResult once a destination comes back.
            if (operat == FileInfoManager.MOVE_TO) {
                selectDir();
            }
        }

        @Override
        public void cancel(int operat) {

        }
    });

    /**
     * The folder being shown. It is the parent for createFolder, the target folder passed to both
     * upload screens, the current id given to SelectDirActivity, and the source of the parent's
     * title.
     */
    ListFileItem mFileInfo;

    /**
     * The bundle has no "fileInfo", so initView falls back to a new ListFileItem and isHome stays
     * true.
     */
    public static FilesFragment newInstance() {

        Bundle bundle = new Bundle();
        FilesFragment fragment = new FilesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FilesFragment newInstance(ListFileItem fileInfo) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("fileInfo", fileInfo);
        FilesFragment fragment = new FilesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FilesFragment newInstance(ListFileItem fileInfo, boolean isHome) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("fileInfo", fileInfo);
        bundle.putBoolean("isHome", isHome);
        FilesFragment fragment = new FilesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        // Without a "fileInfo" entry, a new ListFileItem is used, so mFileInfo is never null after
        // this block.
        if (mBundle != null && mBundle.containsKey("fileInfo")) {
            mFileInfo = (ListFileItem) mBundle.getSerializable("fileInfo");
        } else {
            mFileInfo = new ListFileItem();
        }
        // A folder other than id "0" that no longer exists in the LitePal database gets a toast
        // and closes before the rest of setup runs. The "0" folder skips this lookup.
        if (mFileInfo != null && !"0".equals(mFileInfo.fileID) && LitePalDbManager.getInstance().findByID(mFileInfo.fileID) == null) {
            showToast(R.string.folder_is_delete);
            back();
            return;
        }
        if (mBundle != null && mBundle.containsKey("isHome")) {
            isHome = mBundle.getBoolean("isHome", false);
        }
        // Only the "0" folder gets an empty state with upload and create-folder buttons. Both
        // buttons route into onViewClick, so they share its double-tap guard and its switch.
        if (mFileInfo == null || "0".equals(mFileInfo.getFileID())) {
            mMultiStateView.setViewForState(R.layout.fragment_files_empty, MultiStateView.ViewState.EMPTY, false);
            mMultiStateView.findViewById(R.id.layout_upload).setOnClickListener(view -> {
                onViewClick(view);
            });
            mMultiStateView.findViewById(R.id.layout_create_folder).setOnClickListener(view -> {
                onViewClick(view);
            });
        }

    }

    /**
     * SHOW_TYPE is static and orderType is stored in shared preferences, so the header is re-read
     * every time the fragment becomes visible, not only on creation.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        setParentTitle();
        checkHeader();
    }

    /**
     * Sets the title only when this fragment is nested in a FilesRootFragment; anywhere else it
     * does nothing.
     */
    void setParentTitle() {
        if (mFileInfo != null && getParentFragment() instanceof FilesRootFragment) {
            ((FilesRootFragment) getParentFragment()).setTitle(mFileInfo.getName());
        }
    }

    void checkHeader() {
        showShowType();
        checkShowType(ApplicateConfig.SHOW_TYPE);
        checkOrderType();
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // Zero-size, transparent dividers, so the rows and grid cells show no separator line.
        return new HorizontalDividerItemDecoration.Builder(mActivity).marginResId(R.dimen.dp_0)
                .sizeProvider((i, parent) -> (int) MethodUtils.getDimension(R.dimen.dp_0))
                .colorProvider((i, parent) -> MethodUtils.getColor(R.color.transparent)).build();
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the first branch also matches a grid.
     * Traced: with showType 5, a fresh two-column grid is set whatever the current manager is.
     * With showType 6, a grid is replaced by a plain list, and a plain list is left alone.
     */
    void checkShowType(int showType) {
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager && showType != 6) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        } else if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager && showType != 5) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        }
    }

    void checkOrderType() {
        // Read from getCustomShare with a default of 1. Values 1 and 2 label the sort as time
        // (arrow down and up), 3 and 4 as name (down and up). Any other value leaves the label
        // unchanged.
        int orderType = WorkApp.getCustomShare().getInt("orderType", 1);
        switch (orderType) {
            case 3:
                txt_order.setText(R.string.string_name);
                MethodUtils.setTextDrawable(txt_order, R.drawable.down, 2);
                break;
            case 4:
                txt_order.setText(R.string.string_name);
                MethodUtils.setTextDrawable(txt_order, R.drawable.up, 2);
                break;
            case 2:
                txt_order.setText(R.string.string_time);
                MethodUtils.setTextDrawable(txt_order, R.drawable.up, 2);
                break;
            case 1:
                txt_order.setText(R.string.string_time);
                MethodUtils.setTextDrawable(txt_order, R.drawable.down, 2);
                break;
            default:

                break;
        }
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Starts with no data; the presenter's load fills it.
        return new FilesAdapter(null);
    }


    @OnClick({2131296615, 2131297397, 2131296638, 2131297483})
    public void onViewClick(View v) {
        // A tap that ViewClickUtil reports as a fast repeat for this view id is dropped before any
        // dialog opens or any toggle runs.
        if (ViewClickUtil.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.image_add:
                new UploadFileDialog(mActivity, new UploadFileDialog.ItemListener() {


                    @Override
                    public void onClickView(View view) {
                        switch (view.getId()) {
                            case R.id.layout_upload_xphoto:
                                toSelectPhotoOrVide();
                                break;
                            case R.id.layout_add_folder:
                                showCreateFolderDialog();
                                break;
                            case R.id.layout_upload_file:
                                // The current folder travels in the intent extras as the upload
                                // target.
                                Intent fileIntent = new Intent(mActivity, FileManagerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("fileInfo", mFileInfo);
                                fileIntent.putExtras(bundle);
                                startActivity(fileIntent);
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancelView() {

                    }

                }).show();
                break;
            case R.id.image_show_type:
                // Toggles between 6 and 5, and any other value becomes 6. The new value is saved
                // under "showType" in getShare, then the icon and layout update at once.
                if (ApplicateConfig.SHOW_TYPE == 6) {
                    ApplicateConfig.SHOW_TYPE = 5;
                } else {
                    ApplicateConfig.SHOW_TYPE = 6;
                }
                WorkApp.getShare().put("showType", ApplicateConfig.SHOW_TYPE);
                showShowType();
                checkShowType(ApplicateConfig.SHOW_TYPE);
                break;
            case R.id.layout_create_folder:
                showCreateFolderDialog();
                break;
            case R.id.layout_upload:
                toSelectPhotoOrVide();
                break;
            case R.id.txt_order:
                // The chosen item is not read here. The label is re-read from the stored orderType
                // and the list is reloaded so the new sort order shows.
                new SelectOrderTypeDialog(mActivity).setOnPopItemClickListener((item) -> {
                    checkOrderType();
                    onRefresh();
                }).show();
                break;
            default:
                break;
        }
    }


    private void toSelectPhotoOrVide() {
        // Passes the current folder as the destination, along with a fixed fileType extra.
        Intent intentVedio = new Intent(mActivity, LocalXPhotoActivity.class);
        intentVedio.putExtra("fileInfo", mFileInfo);
        intentVedio.putExtra("fileType", 16);
        startActivity(intentVedio);
    }

    private void showCreateFolderDialog() {
        // The 1024L makes the product long arithmetic. The result is only compared with zero, so a
        // zero space limit blocks folder creation with a toast.
        long useSpace = WorkApp.getVspUserMe().getLimitSpace() * 1024L * 1024 * 1024;
        if (0 == useSpace) {
            showToast(R.string.upload_file_all_more_then_file_size);
            return;
        }
        String newName = getStr(R.string.no_name_folder);
        new EditInfoDialog(mActivity, getStr(R.string.no_name_folder), getStr(R.string.create_folder),
                getStr(R.string.please_input_folder_name), getStr(R.string.please_input_folder_name), -1,
                new InfoDialogListener() {
                    @Override
                    public void confirm(String data) {
                        createFolder(data);
                    }

                    @Override
                    public void cancel() {

                    }
                }, newName.length()).show();

    }

    void showShowType() {
        if (ApplicateConfig.SHOW_TYPE == 6) {
            image_show_type.setImageResource(R.drawable.grid);
        } else {
            image_show_type.setImageResource(R.drawable.list);
        }
    }

    private void createFolder(String data) {
        // The progress dialog opens before the request; both the success and the fail path close
        // it.
        PDialogUtil.startProgress(mActivity, false);
        VaRequestManager.getInstance().newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                // Each callback records its outcome with setResult and then calls callNext with
                // the subscriber, which hands the result to the RenvoVexAction below.
                mFileInfo.createFolder(data, new ListFileItem.CreateFileListener() {
                    @Override
                    public void onSuccess(ListFileItem fileInfo) {
                        setResult(true, "success", 1);
                        callNext(subscriber);
                    }

                    @Override
                    public void onError(String desc, int errorcode) {
                        setResult(false, desc, errorcode);
                        callNext(subscriber);
                    }
                });
            }
        }, new RenvoVexAction() {
            @Override
            protected void success(String data) {
                PDialogUtil.stopProgress();
                MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.create_folder_complete));
                onRefresh();
            }

            @Override
            protected void fail(String res, int errcode) {
                PDialogUtil.stopProgress();
                // specialCodeToString can return null; in that case the generic create-failed text
                // is shown.
                String error = VaSdkCodeToString.specialCodeToString(errcode);
                MethodUtils.showToast(mActivity, error == null ? MethodUtils.getString(R.string.create_folder_fail) : error);
            }
        });
    }

    @Override
    protected void initPresenter() {
        mPresenter = new FilesPresenter(mActivity, this);
    }

    /**
     * The last item whose operation menu was opened. It is the single-item target for selectDir
     * and for the move in onActivityResult, and it keeps its value after the dialog closes.
     */
    private ListFileItem clickItem;

    @Override
    public void onItemChildClick(FilesAdapter adapter, View view, int position, ListFileItem data) {
        super.onItemChildClick(adapter, view, position, data);
        // Header rows and null data have no operation menu.
        if (data == null || data.isHeader()) {
            return;
        }
        switch (view.getId()) {
            case R.id.image_operat:
                // The tapped item is wrapped in a one-element list, so the single-item menu uses
                // the same list-based API as multi-select.
                List<ListFileItem> datas = new ArrayList<>();
                clickItem = data;
                datas.add(data);
                fileInfoManager.showDialog(mActivity, datas);
                break;
        }
    }

    @Override
    public void onItemClick(FilesAdapter adapter, View view, int position, ListFileItem data) {
        super.onItemClick(adapter, view, position, data);
        if (data.isHeader() || data == null) {
            return;
        }
        if (data.isFile()) {
            // If the check fails, the file is remembered and opened later from
            // onRequestPermissionsResult, not here.
            if (!PermissionUtils.homeCheckPermission(mActivity, 1031)) {
                oneClickItem = data;
                return;
            }
            toFileDetail(data);
        } else {
            // Folders open as a new FilesActivity from the home screen. Otherwise they are pushed
            // into the parent as a FilesRootFragment with isHome false.
            if (isHome) {
                FilesActivity.startActivity(mActivity, data, false);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("fileInfo", data);
                bundle.putBoolean("isHome", false);
                startParentFragment(FilesRootFragment.newInstance(bundle));
            }

        }
    }

    /**
     * Collects every file row in the adapter, skipping headers and folders, so the browser can
     * page through the folder's files. The list is deep-copied before checkShowType is cleared, so
     * the adapter's own items keep their flag. The event is sticky because the browser activity
     * starts before it can subscribe, and a sticky event stays available to it afterwards.
     */
    private void toFileDetail(ListFileItem data) {
        List<ListFileItem> datas = new ArrayList<>();
        for (ListFileItem item : mAdapter.getData()) {
            if (!item.isHeader() && item.isFile()) {
                datas.add(item);
            }
        }
        List<ListFileItem> cloneDatas = CloneClassUtils.deepCopy(datas);
        for (ListFileItem model : cloneDatas) {
            model.setCheckShowType(false);
        }
        BrowserFileActivity.startActivity(mActivity, 1);
        EventBus.getDefault().postSticky(new ToFileBroswerEvent(cloneDatas, data, 12));
    }


    @Override
    public void loadFinish() {
        super.loadFinish();
        FilesFragment.requestRefresh = false;
        // With an empty or null list, the layout toggle and the sort label are hidden.
        if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
            image_show_type.setVisibility(View.VISIBLE);
            txt_order.setVisibility(View.VISIBLE);
        } else {
            image_show_type.setVisibility(View.GONE);
            txt_order.setVisibility(View.GONE);
        }
        if (isHome)
            EventBus.getDefault().post(new CheckDiskRedEvent());
    }

    /**
     * Builds the ids to move. In edit mode it takes every selected item, and an empty selection
     * toasts and leaves edit mode. Otherwise it takes clickItem alone. The picker gets the current
     * folder id and these ids, and its result returns to onActivityResult.
     */
    void selectDir() {
        ArrayList<String> selectIds = new ArrayList<String>();
        if (mAdapter.isEdit()) {
            if (mAdapter.getSelect() == null || mAdapter.getSelect().size() == 0) {
                showToast(R.string.please_select);
                EventBus.getDefault().post(new MenuExitEditStatusEvent());
                return;
            }
            for (ListFileItem item : mAdapter.getSelect()) {
                selectIds.add(item.getFileId());
            }
        } else {
            if (clickItem == null) {
                showToast(R.string.please_select);
                return;
            }
            selectIds.add(clickItem.getFileId());
        }
        SelectDirActivity.startActivityForFragmentRequestCode(mActivity, mFileInfo.getFileId(), selectIds);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1022:
                if (resultCode == Activity.RESULT_OK) {
                    // Outside edit mode no move is attempted while clickItem is null.
                    if (!mAdapter.isEdit() && clickItem == null) {
                        showToast(R.string.please_select);
                        return;
                    }
                    // The destination folder is read from "fileInfo" in the result extras. In edit
                    // mode the whole selection is moved, otherwise only clickItem.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        List<ListFileItem> datas = new ArrayList<>();
                        datas.add(clickItem);
                        fileInfoManager.moveTo(mActivity,
                                mAdapter.isEdit() ? mAdapter.getSelect() : datas,
                                (ListFileItem) bundle.getSerializable("fileInfo"));
                    }
                }
                break;

            default:
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshFileEvent(RefreshFileEvent event) {
        // Removing the sticky copy means this event is handled once and is not delivered again to
        // a later registration.
        EventBus.getDefault().removeStickyEvent(RefreshFileEvent.class);
        // While the list is scrolling, the event is dropped. Its sticky copy is already removed,
        // so it is not retried.
        if (sIsScrolling) {
            LogUtils.d("正在滑动不刷新页面");
            return;
        }
        try {
            // Away from the top, deleted files are removed from the adapter in place, using
            // ListFileItem equality, rather than reloading the list. Any exception here is only
            // logged, and control then reaches the top-position check below.
            if (!isTop && event.getDeleteFiles() != null) {
                mAdapter.getData().removeAll(event.getDeleteFiles());
                mAdapter.notifyDataSetChanged();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Away from the top with no deleted-file list, nothing changes. At the top, a full reload
        // runs only outside edit mode.
        if (!isTop) {
            LogUtils.d("未在头部不刷新页面");
            return;
        }
        if (event != null && mAdapter != null && !mAdapter.isEdit()) {
            onRefresh();
        }
    }

    @Override
    public void onItemLongClick(FilesAdapter adapter, View view, int position, ListFileItem data) {
        super.onItemLongClick(adapter, view, position, data);
        // A long press on any row enters edit mode; enterEdit refuses when the list is empty.
        enterEdit(true);
    }

    /**
     * Entering edit mode on an empty list is refused. Both the toolbar and the bottom bar receive
     * the visibility change, and the add button is hidden while editing.
     */
    @Override
    public void enterEdit(boolean isShow) {
        if (isShow && (mAdapter.getData() == null || mAdapter.getData().size() <= 0)) {
            return;
        }
        EventBus.getDefault().post(new EditToolbarVisibleEvent(isShow));
        EventBus.getDefault().post(new MainEditBottomVisibleEvent(isShow));
        mAdapter.setEdit(isShow);
        if (isShow) {
            image_add.setVisibility(View.GONE);
        } else {
            image_add.setVisibility(View.VISIBLE);
        }
        if (!isShow) {
            // Leaving edit mode clears all selections and posts a zero count to both count
            // listeners, so neither keeps a stale number.
            mAdapter.setSelectAll(false);
            EventBus.getDefault().post(new SelectedNumChangeEvent(0));
            EventBus.getDefault().post(new MainSelectNumChangeEvent(0));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void changeBottom(int selectNum) {
        super.changeBottom(selectNum);
        // A positive count is posted together with the selected items. If getSelect is empty even
        // though the count is positive, nothing is posted.
        if (selectNum > 0) {
            List<ListFileItem> selectDatas = mAdapter.getSelect();
            if (selectDatas != null && selectDatas.size() > 0) {
                EventBus.getDefault().post(new MainSelectNumChangeEvent(selectDatas.size(), selectDatas));
            }
        } else {
            EventBus.getDefault().post(new MainSelectNumChangeEvent(selectNum));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On agree, the remembered file opens and is cleared. On refuse, it is only cleared. With
        // nothing remembered, agree does nothing.
        PermissionUtils.toFileDetailDeal(mActivity, requestCode, permissions, grantResults, new PermissionUtils.PermissionListener() {
            @Override
            public void agree() {
                if (oneClickItem == null) return;
                toFileDetail(oneClickItem);
                oneClickItem = null;
            }

            @Override
            public void refuse() {
                oneClickItem = null;
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_files;
    }

    @Override
    public void onItemEditClick(FilesAdapter adapter, View view, int position,
                                ListFileItem data) {
        // In edit mode, a folder tap toggles its selection, while a file tap still opens the file
        // as a normal tap would.
        if (!data.isFile()) {
            setSelected(position, data);
        } else {
            onItemClick(adapter, view, position, data);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInitSuccessEvent(InitSuccessEvent event) {
        // Consumed at once, so the reload below runs only once for each posted event.
        EventBus.getDefault().removeStickyEvent(InitSuccessEvent.class);
        // The reload runs through a DelayUtils timer callback rather than being called directly.
        DelayUtils delayUtils = new DelayUtils(time -> onRefresh());
        delayUtils.start(50L, 10000L);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMainToastEvent(MainToastEvent event) {
        try {
            // This exact event instance is removed. A toast appears only when isShow is set, and
            // any exception is only logged.
            EventBus.getDefault().removeStickyEvent(event);
            if (event.isShow) {
                MethodUtils.showToast(mActivity, event.msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ListFileItem getmFileInfo() {
        return mFileInfo;
    }


    @Override
    public synchronized void stopLoad() {
        // After the base stop, pending thumbnail downloads are cancelled for every item flagged
        // isThumbnail in the current list. A null or empty list returns early.
        super.stopLoad();
        List<ListFileItem> files = mAdapter.getData();
        if (files == null || files.size() == 0) return;
        List<ListFileItem> pictures = new ArrayList<>();
        for (ListFileItem file : files) {
            if (file.isThumbnail()) {
                pictures.add(file);
            }
        }
        LoadImgeDownloadManager.getInstance().stopTask(pictures);
    }
}
