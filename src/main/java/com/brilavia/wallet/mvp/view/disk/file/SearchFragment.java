/*
 * Searches the current user's valid files by name in the local LitePal database and lists the
 * matches. It also supports item actions, multi-select editing and moving files to another
 * directory. A search runs only when the IME search action submits non-blank text; getData then
 * shows the state view, and the load-more presenter queries using the stored term. Moving goes
 * from selectDir to SelectDirActivity with request code 1022, then to onActivityResult, which
 * hands the files to fileInfoManager. EventBus sends edit-mode and selection-count changes outward
 * and brings refresh events in.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.contact.ListContract;
import com.brilavia.base.fragment.BaseMulitSelectFragment;
import com.brilavia.base.model.PageReq;
import com.brilavia.base.presenter.BaseLoadMorePresenter;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.RefreshFileEvent;
import com.brilavia.wallet.event.cloud.ToFileBroswerEvent;
import com.brilavia.wallet.event.cloud.mainselect.MainEditBottomVisibleEvent;
import com.brilavia.wallet.event.cloud.mainselect.MainSelectNumChangeEvent;
import com.brilavia.wallet.event.select.EditToolbarVisibleEvent;
import com.brilavia.wallet.event.select.MenuExitEditStatusEvent;
import com.brilavia.wallet.event.select.SelectedNumChangeEvent;
import com.brilavia.wallet.manager.cloud.FileInfoManager;
import com.brilavia.wallet.mvp.adapter.cloud.SearchFileAdapter;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.view.disk.browser.BrowserFileActivity;
import com.brilavia.wallet.utils.CloneClassUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PermissionUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.brilavia.wallet.utils.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class SearchFragment extends BaseMulitSelectFragment<SearchFileAdapter, ListContract.IListLoadMorePersenter, ListFileItem>
        implements ListContract.IListLoadMoreView<ListFileItem> {
    @BindView(R.id.iv_delete)
    public ImageView iv_delete;
    @BindView(R.id.et_text)
    public EditText et_text;
    /**
     * Trimmed text from the last accepted search action. It is null until the first search, and
     * both getData and the presenter's query read it.
     */
    private String search;

    public static SearchFragment newInstance() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores listFileItem as a Serializable under the "fileInfo" key.
     */
    public static SearchFragment newInstance(ListFileItem listFileItem) {
        Bundle args = new Bundle();
        args.putSerializable("fileInfo", listFileItem);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        mMultiStateView.setEmptyViewImg(R.drawable.img_search_empty);
        mMultiStateView.setEmptyViewContent(getStr(R.string.string_search_file_empty));
        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds at least one character,
                // so it hides again after iv_delete empties the text.
                if (s.length() > 0) {
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Only the IME search action is consumed; returning false for other actions leaves their
        // default handling in place.
        et_text.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String trim = v.getText().toString().trim();
                // Blank input (for example "   ", which trims to "") leaves search unchanged and
                // shows a prompt instead of querying.
                if (StringUtils.isEmptyOrNull(trim)) {
                    showToast( R.string.please_input_info);
                } else {
                    search = trim;
                    // The keyboard is hidden before loading so it does not cover the results.
                    MethodUtils.hideSoft(mActivity, et_text);
                    getData();
                }
                return true;
            }
            return false;
        });
        // Opens the keyboard after a delay so the user can type straight away.
        MethodUtils.delayShowSoft(et_text);
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // Zero-size transparent dividers, so rows sit flush with no visible separators.
        return new HorizontalDividerItemDecoration.Builder(mActivity)
                .marginResId(R.dimen.dp_0)
                .sizeProvider((position, parent) -> (int) MethodUtils.getDimension(R.dimen.dp_0))
                .colorProvider((position, parent) -> MethodUtils.getColor(R.color.transparent))
                .build();
    }

    /**
     * Pull-to-refresh is disabled; results change only through new searches or onRefresh calls
     * from file operations and events.
     */
    @Override
    protected boolean canOnRefresh() {
        // 不支持
        return false;
    }

    @Override
    protected boolean isSupportRefresh() {
        // 不支持
        return false;
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Starts with no data; the presenter fills it once a search runs.
        return new SearchFileAdapter(null);
    }


    @OnClick({R.id.iv_delete, R.id.image_back})
    public void onViewClick(View view) {
        // Repeated taps on the same view id within the debounce window are dropped.
        if (ViewClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_delete:
                // Clearing the text does not reset search or the results; it only fires the
                // watcher that hides the button.
                et_text.setText("");
                break;
            case R.id.image_back:
                back();
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_search;
    }

    @Override
    protected void getData() {
        // Because search is only ever set to non-blank trimmed text, this branch covers the time
        // before the first search, and it hides the list rather than showing the empty view.
        if (search == null || StringUtils.isEmptyOrNull(search)) {
            mMultiStateView.setVisibility(View.GONE);
            return;
        }
        // Made visible again so the base load can show results or the empty-search image.
        mMultiStateView.setVisibility(View.VISIBLE);
        super.getData();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new BaseLoadMorePresenter(mActivity, this) {
            @Override
            protected List loadDataByModel(PageReq pageReq) {
                // Matches the current user's rows with isVaild = 1 whose fileName contains the
                // term anywhere. The term goes through replaceSqlSpecial and is wrapped in %
                // wildcards, so "rep" becomes "%rep%" and matches "report.pdf". pageReq is not
                // consulted, so every call returns all matches.
                return LitePal.where("vistorId = ? and isVaild = 1 and fileName like ?", WorkApp.getVspUserMe().getUserId(), "%" + StringUtils.replaceSqlSpecial(search) + "%").find(ListFileItem.class);
            }

            @Override
            protected boolean isAsync() {
                return true;
            }
        };
    }

    /**
     * A file waiting on the permission result before its detail view opens. Either permission
     * outcome clears it.
     */
    ListFileItem oneClickItem;
    /**
     * The item whose operation menu was last opened; outside edit mode it is the single file that
     * gets moved.
     */
    private ListFileItem clickItem;


    @Override
    public void onItemChildClick(SearchFileAdapter adapter, View view, int position, ListFileItem item) {
        super.onItemChildClick(adapter, view, position, item);
        // Only the operation icon on non-header rows opens the menu, with a one-item list.
        if (item != null && !item.isHeader() && view.getId() == R.id.image_operat) {
            List<ListFileItem> listFileItems = new ArrayList<>();
            clickItem = item;
            listFileItems.add(item);
            fileInfoManager.showDialog(mActivity, listFileItems);
        }
    }

    @Override
    public void onItemClick(SearchFileAdapter adapter, View view, int position, ListFileItem item) {
        super.onItemClick(adapter, view, position, item);
        if (item == null || item.isHeader()) {
            return;
        }
        // Files need permission first. If the check fails, the item is parked in oneClickItem and
        // opened from onRequestPermissionsResult once permission is granted.
        if (item.isFile) {//文件
            if (!PermissionUtils.homeCheckPermission(mActivity, 1031)) {
                oneClickItem = item;
                return;
            }
            toFileDetail(item);
        } else {
            FilesActivity.startActivity(mActivity, item, false);
        }
    }

    /**
     * Passes every non-header file in the current results, not just the tapped one, so the browser
     * can move between them.
     */
    private void toFileDetail(ListFileItem item) {
        List<ListFileItem> listFileItems = new ArrayList<>();
        for (ListFileItem temp : mAdapter.getData()) {
            if (!temp.isHeader() && temp.isFile()) {
                listFileItems.add(temp);
            }
        }
        listFileItems = CloneClassUtils.deepCopy(listFileItems);
        for (ListFileItem temp : listFileItems) {
            temp.setCheckShowType(false);
        }
        // The activity starts before the event is posted; because the event is sticky, EventBus
        // still delivers it to a subscriber that registers later.
        BrowserFileActivity.startActivity(mActivity, 1);
        EventBus.getDefault().postSticky(new ToFileBroswerEvent(listFileItems, item, 12));
    }


    /**
     * Callbacks from the operation menu. A move request is redirected to directory selection, and
     * a successful delete, rename or move reloads the search results.
     */
    FileInfoManager fileInfoManager = new FileInfoManager(new FileInfoManager.OperatListener() {
        @Override
        public void preOperat(int operatType) {
            if (operatType == FileInfoManager.MOVE_TO) {//移动
                selectDir();
            }
        }

        @Override
        public void operatSuccess(int operat, String name) {
            // Any successful operation leaves edit mode.
            EventBus.getDefault().post(new MenuExitEditStatusEvent());
            if (operat == FileInfoManager.DELETE || operat == FileInfoManager.RENAME || operat == FileInfoManager.MOVE_TO) {
                onRefresh();
            }
        }

        @Override
        public void operatFail(int operat) {
            // A failed delete or move also reloads, but a failed rename does not.
            if (operat == FileInfoManager.DELETE || operat == FileInfoManager.MOVE_TO) {
                onRefresh();
            }
        }

        @Override
        public void cancel(int operatType) {

        }
    });

    /**
     * Builds the file id list for the directory picker, either from the edit-mode selection or,
     * outside edit mode, from clickItem. It then starts SelectDirActivity with request code 1022,
     * which onActivityResult listens for.
     */
    void selectDir() {
        List<ListFileItem> listFileItems = null;
        ArrayList<String> checkedFiles = new ArrayList<>();
        if (mAdapter.isEdit()) {//编辑模式的选择
            if (((SearchFileAdapter) mAdapter).getSelect() == null || ((SearchFileAdapter) mAdapter).getSelect().size() == 0) {
                showToast( R.string.please_select);
                // An empty selection also ends edit mode.
                EventBus.getDefault().post(new MenuExitEditStatusEvent());
                return;
            }
            listFileItems = ((SearchFileAdapter) mAdapter).getSelect();
            for (ListFileItem item : listFileItems) {
                checkedFiles.add(item.getFileId());
            }
        } else {
            if (clickItem == null) {
                showToast( R.string.please_select);
                return;
            }
            checkedFiles.add(clickItem.getFileId());
        }
        // Passes "-1" as parentId; SelectDirActivity forwards it, together with the ids, to
        // SelectDirFragment.
        SelectDirActivity.startActivityForFragmentRequestCode(mActivity, "-1", checkedFiles);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1022 is the code startActivityForFragmentRequestCode uses from selectDir; other codes go
        // only to the superclass.
        if (requestCode == 1022 && resultCode == Activity.RESULT_OK) {
            // Outside edit mode no move is attempted while clickItem is null.
            if (!mAdapter.isEdit() && clickItem == null) {
                showToast( R.string.please_select);
                return;
            }
            // The chosen directory arrives as a Serializable under "fileInfo"; without extras
            // nothing is moved.
            final Bundle b = data.getExtras();
            if (b != null) {
                List<ListFileItem> listFileItems = new ArrayList<>();
                listFileItems.add(clickItem);
                fileInfoManager.moveTo(mActivity, mAdapter.isEdit() ? ((SearchFileAdapter) mAdapter).getSelect() : listFileItems, (ListFileItem) b.getSerializable("fileInfo"));
            }
        }
    }


    /**
     * A sticky subscription, so a refresh posted before this fragment registered is still
     * received. Removing the event at once stops it from being delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshFileEvent(RefreshFileEvent event) {
        EventBus.getDefault().removeStickyEvent(RefreshFileEvent.class);
        // While the list is scrolling the event is dropped entirely, including any deletions.
        if (sIsScrolling) {
            LogUtils.d("正在滑动不刷新页面");
            return;
        }
        try {
            // When the list is not at the top, deleted files are removed in place instead of
            // reloading, which keeps the scroll position. removeAll matches them by
            // ListFileItem.equals.
            if (!isTop && event.getDeleteFiles() != null) {
                mAdapter.getData().removeAll(event.getDeleteFiles());
                mAdapter.notifyDataSetChanged();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Away from the top with no deletion list, nothing is updated.
        if (!isTop) {
            LogUtils.d("未在头部不刷新页面");
            return;
        }
        // At the top a full reload runs, but not while editing.
        if (event != null && mAdapter != null && !mAdapter.isEdit()) {
            onRefresh();
        }
    }

    @Override
    public void onItemLongClick(SearchFileAdapter adapter, View view, int position, ListFileItem item) {
        super.onItemLongClick(adapter, view, position, item);
        enterEdit(true);
    }


    /**
     * Entering edit mode is refused on an empty list. Leaving it clears the selection and sends a
     * count of 0 to both the edit toolbar and the main bottom bar.
     */
    @Override
    public void enterEdit(boolean show) {
        if (show) {
            if (mAdapter.getData() == null || mAdapter.getData().size() <= 0) {
                return;
            }
        }
        EventBus.getDefault().post(new EditToolbarVisibleEvent(show));
        EventBus.getDefault().post(new MainEditBottomVisibleEvent(show));
        mAdapter.setEdit(show);
        if (!show) {
            mAdapter.setSelectAll(false);
            EventBus.getDefault().post(new SelectedNumChangeEvent(0));
            EventBus.getDefault().post(new MainSelectNumChangeEvent(0));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void changeBottom(int count) {
        super.changeBottom(count);
        // For a positive count, the main bottom bar receives the selected list itself, and nothing
        // is posted if getSelect is empty. A count of zero or less is posted without a list.
        if (count > 0) {
            List<ListFileItem> list = ((SearchFileAdapter) mAdapter).getSelect();
            if (list != null && list.size() > 0) {
                EventBus.getDefault().post(new MainSelectNumChangeEvent(list.size(), list));
            }
        } else {
            EventBus.getDefault().post(new MainSelectNumChangeEvent(count));
        }
    }

    @Override
    public void onItemEditClick(SearchFileAdapter adapter, View view, int position, ListFileItem bean) {
        // In edit mode a folder toggles its selection, while a file opens as it would on a normal
        // tap.
        if (!bean.isFile()) {
            setSelected(position, bean);
        } else {
            onItemClick(adapter, view, position, bean);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // toFileDetailDeal chooses which callback runs. On agree the parked item opens, and both
        // paths clear it so a later grant does not reopen it.
        PermissionUtils.toFileDetailDeal(mActivity, requestCode, permissions, grantResults, new PermissionUtils.PermissionListener() {
            @Override
            public void agree() {
                if (oneClickItem == null) {
                    return;
                }
                toFileDetail(oneClickItem);
                oneClickItem = null;
            }

            @Override
            public void refuse() {
                oneClickItem = null;
            }
        });
    }
}
