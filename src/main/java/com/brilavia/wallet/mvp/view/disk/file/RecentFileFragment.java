/*
 * Shows up to 50 recent file and folder entries for the current user, newest first by createTime,
 * loaded from the local LitePal database, and lets the user open them, run file operations on
 * them, or clear the history. Tapping a file goes through a permission check and then either a
 * re-download prompt or the file browser. Tapping a folder opens FilesActivity. The options dialog
 * hands a single item to fileInfoManager, whose callbacks reload the list. A move is split in two:
 * the item is kept in mListFileItem, a directory picker is launched, and the move finishes in
 * onActivityResult. A toolbar icon switches between a list and a two-column grid, and the choice
 * is saved in ApplicateConfig.SHOW_TYPE and shared preferences.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.contact.ListContract;
import com.brilavia.base.presenter.BaseRefreshPresenter;
import com.brilavia.base.recycler.RefreshFragment;
import com.brilavia.config.ApplicateConfig;
import com.brilavia.wallet.event.cloud.ToFileBroswerEvent;
import com.brilavia.wallet.event.select.MenuExitEditStatusEvent;
import com.brilavia.wallet.manager.cloud.FileInfoManager;
import com.brilavia.wallet.manager.download.DownloadManager;
import com.brilavia.wallet.manager.download.LoadImgeDownloadManager;
import com.brilavia.wallet.mvp.adapter.cloud.RecentFileAdapter;
import com.brilavia.wallet.mvp.model.db.CompleteFileModel;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.db.RecentFileInfo;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.mvp.view.disk.browser.BrowserFileActivity;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PermissionUtils;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.brilavia.wallet.utils.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class RecentFileFragment extends RefreshFragment<RecentFileAdapter, ListContract.IListRefreshPersenter, RecentFileInfo> implements ListContract.IListRefreshView<RecentFileInfo> {

    @BindView(R.id.image_show_type)
    public ImageView image_show_type;


    /**
     * The argument bundle is empty; the fragment reads no arguments.
     */
    public static RecentFileFragment newInstance() {
        Bundle bundle = new Bundle();
        RecentFileFragment fragment = new RecentFileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The item last passed to showMoreDialog. selectDir and onActivityResult both read it, so a
     * move always acts on whichever item most recently opened the options dialog.
     */
    private ListFileItem mListFileItem;
    /**
     * Any successful operation posts MenuExitEditStatusEvent. A delete, rename or move that
     * succeeds reloads the list. A delete or move that fails also reloads, because the stored rows
     * may no longer match. A rename that fails reloads nothing.
     */
    FileInfoManager fileInfoManager = new FileInfoManager(new FileInfoManager.OperatListener() {
        @Override
        public void operatSuccess(int operat, String data) {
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
        public void preOperat(int operatType) {
            // a move needs the target directory first
            if (operatType == FileInfoManager.MOVE_TO) {
                selectDir();
            }
        }

        @Override
        public void cancel(int operat) {

        }
    });

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.cloud_recently);
        showShowType();
        checkShowType(ApplicateConfig.SHOW_TYPE);
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(mActivity)
                .marginResId(R.dimen.dp_0)
                .sizeProvider((i, view) -> (int) MethodUtils.getDimension(R.dimen.dp_0))
                .colorProvider((i, view) -> MethodUtils.getColor(R.color.transparent))
                .build();
    }

    /**
     * Value 6 means a vertical list and 5 means a two-column grid. GridLayoutManager is a subclass
     * of LinearLayoutManager, so a grid also passes the first test. For example, a grid with value
     * 5 is replaced by a new grid, while a grid with value 6 fails the first test and becomes a
     * list. A list with value 6 matches neither branch and is left as it is.
     */
    void checkShowType(int newShowType) {

        if ((mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) && newShowType != 6) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        } else if ((mRecyclerView.getLayoutManager() instanceof GridLayoutManager) && newShowType != 5) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        }
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new RecentFileAdapter(null);
    }

    /**
     * The fast-double-click guard keys on the view id, so quick repeat taps do not flip the mode
     * twice.
     */
    @OnClick(R.id.image_show_type)
    public void onViewClick(View view) {
        if (ViewClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.image_show_type:
                // Any value other than 6, including one never set, becomes 6 (list). Only 6
                // becomes 5.
                if (ApplicateConfig.SHOW_TYPE == 6) {
                    ApplicateConfig.SHOW_TYPE = 5;
                } else {
                    ApplicateConfig.SHOW_TYPE = 6;
                }

                // The value is saved under "showType" before the icon and layout are updated, so
                // the choice survives a restart.
                WorkApp.getShare().put("showType", ApplicateConfig.SHOW_TYPE);
                showShowType();
                checkShowType(ApplicateConfig.SHOW_TYPE);
                break;
        }
    }

    /**
     * Value 6 (list mode) shows the grid drawable; every other value shows the list drawable.
     */
    void showShowType() {
        if (ApplicateConfig.SHOW_TYPE == 6) {
            image_show_type.setImageResource(R.drawable.grid);
        } else {
            image_show_type.setImageResource(R.drawable.list);
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new BaseRefreshPresenter(mActivity, this) {
            @Override
            protected List loadDataByModel() {
                // Rows are filtered by vistorId equal to getUserMe's id, sorted by createTime
                // descending, and capped at 50. Older visits stay in the table but are not shown.
                List<RecentFileInfo> listFileInfo = LitePal.where("vistorId = ?", WorkApp.getUserMe().getUserId()).order("createTime desc").limit(50).find(RecentFileInfo.class);
                return listFileInfo;
            }

            @Override
            protected boolean isAsync() {
                // Returning true asks BaseRefreshPresenter to run the database query
                // asynchronously.
                return true;
            }
        };
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_recent_files;
    }

    @Override
    protected boolean canOnRefresh() {
        return false;
    }

    /**
     * Header rows and null items are ignored. Only the image_operat child opens the options
     * dialog.
     */
    @Override
    public void onItemChildClick(RecentFileAdapter adapter, View view, int position, RecentFileInfo item) {
        super.onItemChildClick(adapter, view, position, item);
        if (item == null || item.isHeader()) {
            return;
        }
        if (view.getId() == R.id.image_operat) {
            showMoreDialog(item);
        }
    }

    @Override
    public void onItemClick(RecentFileAdapter adapter, View view, int position, RecentFileInfo item) {
        super.onItemClick(adapter, view, position, item);
        if (item == null || item.isHeader()) {
            return;
        }
        if (item.isFile()) {
            ListFileItem fileInfo = item.getFileInfo();
            // The recent entry points to a file record that no longer exists. Every RecentFileInfo
            // row with that fileId is deleted, whatever its vistorId, and the list is reloaded.
            if (fileInfo == null) {
                LitePal.deleteAll(RecentFileInfo.class, "fileId = ?", item.getFileId());
                showToast(R.string.file_not_exist);
                onRefresh();
                return;
            }
            // When the check with request code 1037 does not pass, the clicked pair is stored in
            // oneClickItem and oneClickRecentFileInfo and nothing opens now.
            if (!PermissionUtils.homeCheckPermission(mActivity, 1037)) {
                oneClickItem = fileInfo;
                oneClickRecentFileInfo = item;
                return;
            }

            toFileDetail(item, fileInfo);
        } else {
            // For a folder, the list record is looked up by fileId and getVspUserMe's id. A
            // missing record is treated like a missing file; otherwise the first match is opened.
            List<ListFileItem> listFileItems = LitePal.where("fileId = ? and vistorId = ?", item.getFileId(), WorkApp.getVspUserMe().getUserId()).find(ListFileItem.class);
            if (listFileItems == null || listFileItems.size() == 0) {
                LitePal.deleteAll(RecentFileInfo.class, "fileId = ?", item.getFileId());
                showToast(R.string.file_not_exist);
                onRefresh();
                return;
            }
            FilesActivity.startActivity(mActivity, listFileItems.get(0), false);
        }
    }

    ListFileItem oneClickItem;
    RecentFileInfo oneClickRecentFileInfo;

    /**
     * Opens a file in BrowserFileActivity, or offers a re-download when a downloaded file's local
     * copy is gone.
     */
    private void toFileDetail(RecentFileInfo item, ListFileItem curreFileInfo) {
        // downloaded file whose local copy is gone: offer to download it again
        if (item.getFileOperType() == 5 && !new File(item.getLocalPath()).exists()) {
            new ConfirmDialog(mActivity, getStr(R.string.local_file_is_delete_retry_download), new DialogListener() {
                @Override
                public void confirm() {
                    // On confirm, the completed-download record is deleted first so the file is no
                    // longer seen as downloaded. Then the download flag and local path are reset,
                    // the file is queued, the list is reloaded and the reset record is saved.
                    LitePal.deleteAll(CompleteFileModel.class, "userId = ? and fileId = ? and isDownload = 1"
                            ,WorkApp.getVspUserMe().getUserId(), item.getFileId());
                    List<ListFileItem> downloadList = new ArrayList<>();
                    curreFileInfo.setIsDownload(false);
                    curreFileInfo.setLocalPath(null);
                    downloadList.add(curreFileInfo);
                    DownloadManager.getInstance().enqueue(downloadList);
                    showToast(R.string.create_download_task);
                    onRefresh();
                    curreFileInfo.save();
                }

                @Override
                public void cancel() {

                }
            }).show();
            return;
        }

        // The browser list holds every non-header file row in the adapter whose file record still
        // exists, so the browser can page through all recent files.
        List<ListFileItem> browserList = new ArrayList<>();
        for (RecentFileInfo recentFileInfo : ((RecentFileAdapter) mAdapter).getData()) {
            if (recentFileInfo.isFile() && !recentFileInfo.isHeader()) {
                ListFileItem listFileInfo = recentFileInfo.getFileInfo();
                if (listFileInfo != null) {
                    listFileInfo.setCheckShowType(false);
                    browserList.add(listFileInfo);
                }
            }
        }
        // The activity is started before the event is posted. postSticky keeps the event in
        // EventBus, so a subscriber that registers after the post still receives it.
        BrowserFileActivity.startActivity(mActivity, 1);
        EventBus.getDefault().postSticky(new ToFileBroswerEvent(browserList, curreFileInfo, 5));
    }

    /**
     * When the list is empty or null, the view toggle and the menu are hidden, so "clear history"
     * is not offered on an empty list.
     */
    @Override
    public void loadFinish() {
        super.loadFinish();
        if (((RecentFileAdapter) mAdapter).getData() == null || ((RecentFileAdapter) mAdapter).getData().size() <= 0) {
            image_show_type.setVisibility(View.GONE);
            mLayoutMenu.setVisibility(View.GONE);
        } else {
            image_show_type.setVisibility(View.VISIBLE);
            mLayoutMenu.setVisibility(View.VISIBLE);
        }
    }

    private void showMoreDialog(RecentFileInfo item) {
        // An item whose file record has gone is removed from the history instead of opening the
        // dialog.
        if (item == null || item.getFileInfo() == null) {
            LitePal.deleteAll(RecentFileInfo.class, "fileId = ?", item.getFileId());
            showToast(R.string.file_not_exist);
            onRefresh();
            return;
        }
        List<ListFileItem> listFileInfos = new ArrayList<>();
        // The item is remembered before the dialog opens, because a move later continues through
        // selectDir and onActivityResult using this field.
        mListFileItem = item.getFileInfo();
        listFileInfos.add(item.getFileInfo());

        fileInfoManager.showDialog(mActivity, listFileInfos);
    }

    /**
     * Opens the directory picker at the item's parent node and passes the item's own id in
     * notShowFileId.
     */
    void selectDir() {
        // This guards against a move that reaches here without any item having opened the options
        // dialog.
        if (mListFileItem == null) {
            showToast(R.string.file_is_not_found);
            return;
        }
        ArrayList<String> notShowFileId = new ArrayList<>();
        notShowFileId.add(mListFileItem.getFileId());
        SelectDirActivity.startActivityForRequestCode(mActivity, mListFileItem.getParentNodeID(), notShowFileId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the target directory selection for a move
        if (requestCode == 1016 && Activity.RESULT_OK == resultCode) {
            // When the result carries no extras, nothing is moved. Otherwise the chosen target is
            // read from the "fileInfo" extra, and the single remembered item is moved into it.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                List<ListFileItem> fileItems = new ArrayList<>();
                fileItems.add(mListFileItem);
                fileInfoManager.moveTo(mActivity, fileItems, (ListFileItem) bundle.getSerializable("fileInfo"));
            }
        }
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @Override
    protected int getMenuLayoutResId() {

        return R.layout.fragment_recent_file_menu;
    }

    /**
     * The fast-double-click guard runs after super.menuClick, so the base handling always runs
     * even for a repeated tap.
     */
    @Override
    protected void menuClick(View view) {
        super.menuClick(view);
        if (ViewClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        if (view.getId() == R.id.item_menu_clear) {
            ConfirmDialog exitDialog = new ConfirmDialog(mActivity, MethodUtils.getString(R.string.sure_clear_history), new DialogListener() {
                @Override
                public void confirm() {
                    // Clears every history row for getVspUserMe's id, not only the up to 50 rows
                    // shown, and then reloads.
                    LitePal.deleteAll(RecentFileInfo.class, "vistorId = ?", WorkApp.getVspUserMe().getUserId());
                    onRefresh();
                }

                @Override
                public void cancel() {

                }
            });
            exitDialog.show();

        }
    }

    /**
     * Collects the file records of type 1, and of type 2 when isThumbnail is true, and asks
     * LoadImgeDownloadManager to stop their tasks. Null rows and rows without a file record are
     * skipped. Any exception is caught and printed so it does not propagate to the caller.
     */
    @Override
    public synchronized void stopLoad() {
        super.stopLoad();
        try {

            List<RecentFileInfo> data = ((RecentFileAdapter) mAdapter).getData();
            if (null == data || 0 == data.size()) {
                return;
            }
            List<ListFileItem> downloadStopItems = new ArrayList<>();
            for (RecentFileInfo recentFileInfo : data) {
                if (null == recentFileInfo) {
                    continue;
                }
                ListFileItem fileItem = recentFileInfo.getFileInfo();
                if (null == fileItem) {
                    continue;
                }
                if (1 == fileItem.getType() || (2 == fileItem.getType() && fileItem.isThumbnail())) {
                    downloadStopItems.add(fileItem);
                }
            }
            LoadImgeDownloadManager.getInstance().stopTask(downloadStopItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
