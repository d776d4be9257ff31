/*
 * Lets the user pick a destination folder one level at a time and returns it to the calling
 * activity. Each level is a new instance of this fragment, pushed with the tapped folder, the path
 * built so far and, optionally, a parent id and the ids of the items being moved. initView reads
 * those arguments, and the presenter lists the child folders. The OK button checks the choice and
 * sends back the folder with its path. The menu can also create a child folder here through the
 * cloud request manager, after which the list is reloaded.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.contact.ListContract;
import com.brilavia.base.presenter.BaseRefreshPresenter;
import com.brilavia.base.recycler.RefreshFragment;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.dialog.EditInfoDialog;
import com.brilavia.wallet.manager.cloud.RenvoVexAction;
import com.brilavia.wallet.manager.cloud.RenvoVexSubscribe;
import com.brilavia.wallet.manager.cloud.VaRequestManager;
import com.brilavia.wallet.mvp.adapter.cloud.SelectDirAdapter;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.view.dialog.listener.InfoDialogListener;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.brilavia.wallet.utils.cloud.VaSdkCodeToString;
import com.brilavia.wallet.utils.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import rx.Subscriber;

public class SelectDirFragment extends RefreshFragment<SelectDirAdapter, ListContract.IListRefreshPersenter, ListFileItem> implements ListContract.IListRefreshView<ListFileItem> {

    @BindView(R.id.btn_ok)
    public Button btnOk;

    private ListFileItem mFileInfo;
    private String path;
    /**
     * Set only when the arguments carry "parentId"; btnOk rejects a folder whose id equals it.
     */
    private String parentId = null;
    /**
     * Ids of the items being moved; when non-empty they are left out of the listing and can't be
     * chosen as the target.
     */
    private ArrayList<String> fileIds = null;

    /**
     * Builds arguments with no "parentId" key, so no move checks apply, and onItemClick keeps
     * using this form for deeper levels.
     */
    public static SelectDirFragment newInstance(ListFileItem fileInfo, String path) {
        Bundle args = new Bundle();
        args.putSerializable("fileInfo", fileInfo);
        args.putString("filePath", path);
        SelectDirFragment fragment = new SelectDirFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SelectDirFragment newInstance(ListFileItem fileInfo, String path, String parentID) {
        Bundle args = new Bundle();
        args.putSerializable("fileInfo", fileInfo);
        args.putString("parentId", parentID);
        args.putString("filePath", path);
        SelectDirFragment fragment = new SelectDirFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the moved ids under "fileId"; onItemClick uses this form only when that list is
     * non-empty.
     */
    public static SelectDirFragment newInstance(ListFileItem fileInfo, String path, String parentID, ArrayList<String> paramsFileIds) {
        Bundle args = new Bundle();
        args.putSerializable("fileInfo", fileInfo);
        args.putString("parentId", parentID);
        args.putString("filePath", path);
        args.putStringArrayList("fileId", paramsFileIds);
        SelectDirFragment fragment = new SelectDirFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        path = mBundle.getString("filePath");
        mFileInfo = (ListFileItem) mBundle.getSerializable("fileInfo");
        if (mBundle.containsKey("parentId")) {
            parentId = mBundle.getString("parentId");
        }
        if (mBundle.containsKey("fileId")) {
            fileIds = mBundle.getStringArrayList("fileId");
        }
        // With no folder passed, an empty ListFileItem is used and the incoming path is dropped in
        // favour of its name.
        if (null == mFileInfo) {
            mFileInfo = new ListFileItem();
            path = mFileInfo.getName();
        }
        // Appends this folder's name with a backslash separator: path "Docs" and name "Work" give
        // "Docs\Work", and an empty path starts with the name alone.
        if (StringUtils.isEmptyOrNull(path)) {
            path = mFileInfo.getName();
        } else {
            path = path + "\\" + mFileInfo.getName();
        }
        setTitle(mFileInfo.getName());
    }

    @Override
    protected int getMenuLayoutResId() {
        return R.layout.fragment_select_dir_menu;
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(mActivity)
                .marginResId(R.dimen.dp_0)
                .sizeProvider((i, recyclerView) -> (int) MethodUtils.getDimension(R.dimen.dp_0))
                .colorProvider((i, recyclerView) -> MethodUtils.getColor(R.color.transparent))
                .build();
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Starts with no rows; the presenter supplies them.
        return new SelectDirAdapter(null);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new BaseRefreshPresenter(mActivity, this) {
            @Override
            protected boolean isAsync() {
                return true;
            }

            @Override
            protected List loadDataByModel() {
                // Without moved ids the folder's own child-folder list is used. Otherwise the
                // local LitePal table is queried for this user's valid folders under this folder
                // whose fileID is not among the moved ids, so a folder being moved never appears
                // as a destination.
                if (fileIds == null || fileIds.size() == 0) {//第一种情况，直接显示当前目录下的文件夹即可
                    return mFileInfo.getNextLevelFolder();
                } else {//第二种情况，排除正在移动的文件夹
                    return LitePal
                            .where(String.format("vistorId = ? and parentNodeID = ? and isFile = 0 and isVaild = 1 and fileID not in %s"
                                    , MethodUtils.getInSqlByList(fileIds))
                                    , WorkApp.getUserMe().getUserId(), mFileInfo.getFileId())
                            .find(ListFileItem.class);
                }
            }
        };
    }

    @Override
    protected boolean canOnRefresh() {
        // Returns false to RefreshFragment; the list is still reloaded by onRefresh after a folder
        // is created.
        return false;
    }

    @Override
    protected void initToolbar(View v) {
        super.initToolbar(v);
        setBack();
    }

    @OnClick({R.id.btn_ok})
    public void onViewClick(View view) {
        if (ViewClickUtil.isFastDoubleClick(view.getId())) return;
        if (null == mPresenter) return;
        // Disabled before handling so repeated taps do nothing; btnOk re-enables it only when it
        // rejects the choice, since on success the activity finishes.
        view.setEnabled(false);
        switch (view.getId()) {
            case R.id.btn_ok:
                btnOk();
                break;
        }
    }

    /**
     * 点击确定
     */
    private void btnOk() {
        //当前目录的父节点是一样的，如果是文件夹移动就不可以选择自己
        if (!StringUtils.isEmptyOrNull(parentId) && parentId.equals(mFileInfo.getFileId())) {
            // Reached when the shown folder's id equals parentId; the button is re-enabled here
            // because onViewClick disabled it.
            showToast(R.string.donot_move_curr_path);
            btnOk.setEnabled(true);
            return;
        }
        // Blocks choosing a folder that is itself among the moved items.
        if (fileIds != null && fileIds.contains(mFileInfo.getFileId())) {
            showToast(R.string.donot_move_self);
            btnOk.setEnabled(true);
            return;
        }
        // The result uses the same keys this fragment reads from its arguments: the chosen folder
        // under "fileInfo" and the backslash path under "filePath".
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("fileInfo", mFileInfo);
        mBundle.putString("filePath", path);
        mIntent.putExtras(mBundle);
        mActivity.setResult(Activity.RESULT_OK, mIntent);
        activityFinish();
    }

    @Override
    public void onItemClick(SelectDirAdapter adapter, View view, int position, ListFileItem fileInfo) {
        super.onItemClick(adapter, view, position, fileInfo);
        if (null == fileInfo) {
            LogUtils.i("fileInfo is null");
            return;
        }
        // Passes parentId and fileIds on, so the move checks still apply one level down. fileIds
        // go with parentId only. path already ends with this folder's name, and the child appends
        // its own.
        if (mBundle.containsKey("parentId")) {
            if (null == fileIds || fileIds.size() == 0) {
                start(newInstance(fileInfo, path, parentId));
            } else {
                start(newInstance(fileInfo, path, parentId, fileIds));
            }
        } else {
            start(newInstance(fileInfo, path));
        }
    }

    @Override
    protected void menuClick(View v) {
        super.menuClick(v);
        // The base menu handling runs first; only the add-folder item is handled here.
        if (ViewClickUtil.isFastDoubleClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.item_menu_add_folder:
                showCreateFolderDialog();
                break;
        }
    }

    /**
     * 显示创建文件夹dialog
     */
    private void showCreateFolderDialog() {
        // The default name is pre-filled, and its length is passed as the last argument. confirm
        // hands the entered text to createFolder, and cancel does nothing.
        String name = getStr(R.string.no_name_folder);
        EditInfoDialog dialog = new EditInfoDialog(mActivity, name, getStr(R.string.create_folder)
                , getStr(R.string.please_input_folder_name), getStr(R.string.please_input_folder_name), -1, new InfoDialogListener() {
            @Override
            public void confirm(String data) {
                createFolder(data);
            }

            @Override
            public void cancel() {

            }
        }, name.length());
        dialog.show();
    }

    /**
     * 创建文件夹
     */
    private void createFolder(String name) {
        // Creation is refused with a toast when the user's space limit times the constant is zero,
        // for example a limit of 0.
        if (0L == WorkApp.getVspUserMe().getLimitSpace() * 1073741824L) {
            showToast(R.string.upload_file_all_more_then_file_size);
            return;
        }
        // Same fallback as in initView, so createFolder always has a folder to call.
        if (null == mFileInfo) {
            mFileInfo = new ListFileItem();
        }
        // The progress dialog is closed in both success and fail.
        PDialogUtil.startProgress(mActivity, false);
        VaRequestManager.getInstance().newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                // The listener's outcome is stored with setResult and passed on by callNext, which
                // leads to success or fail below.
                mFileInfo.createFolder(name, new ListFileItem.CreateFileListener() {
                    @Override
                    public void onSuccess(ListFileItem targetFile) {
                        setResult(true, "success", 1);
                        callNext(subscriber);
                    }

                    @Override
                    public void onError(String msg, int errorCode) {
                        setResult(false, msg, errorCode);
                        callNext(subscriber);
                    }
                });
            }
        }, new RenvoVexAction() {
            @Override
            protected void success(String msg) {
                PDialogUtil.stopProgress();
                MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.create_folder_complete));
                // Reloads the listing so the new folder appears.
                onRefresh();
            }

            @Override
            protected void fail(String msg, int errCode) {
                PDialogUtil.stopProgress();
                // If specialCodeToString maps the code to a message, that message is shown;
                // otherwise a generic creation-failure message is shown.
                String errStr = VaSdkCodeToString.specialCodeToString(errCode);
                MethodUtils.showToast(mActivity, null == errStr ? MethodUtils.getString(R.string.create_folder_fail) : errStr);
            }
        });
    }
}
