/*
 * Shows a horizontally paged list of file items, one per page, and opens, downloads or plays the
 * current one. initView reads the item list and the starting item from the fragment's bundle and
 * leaves if either is missing; otherwise it builds the pager and scrolls to the starting item's
 * index. Page changes keep the adapter's mCurrentItem, the title and the item's path fields in
 * step through refreshUi, while taps on child views route through onItemChildClick to opening or
 * downloading. Subclasses supply the adapter and fill hooks such as cancelOldData and
 * downloadOtherFile, which are empty here. EventBus events redraw the current page or toggle full
 * screen.
 */
package com.brilavia.wallet.mvp.view.disk.browser;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.brilavia.base.fragment.BaseFragment;
import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.library.base.mvp.ipersenter.IBasePresenter;
import com.brilavia.library.base.mvp.ipersenter.IBaseView;
import com.brilavia.library.base.mvp.persenter.BasePresenter;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.RefreshBroswerEvent;
import com.brilavia.wallet.event.cloud.StatusBarEvent;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.adapter.base.OnESItemClickListener;
import com.brilavia.wallet.mvp.adapter.cloud.BaseFileBrowserAdapter;
import com.brilavia.wallet.mvp.model.cloud.IBaseFileBrowserModel;
import com.brilavia.wallet.mvp.model.db.CompleteFileModel;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StatusBarUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.cloud.ListFileItemUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is the item model type and K the adapter type. The fragment registers itself as the item click
 * callback, so it implements every callback, even those it leaves empty.
 */
public class BaseFileBrowserFragment<T extends IBaseFileBrowserModel, K extends BaseFileBrowserAdapter>
        extends BaseFragment<IBasePresenter>
        implements IBaseView,
        OnESItemClickListener.IESItemClick<T, K> {
    /**
     * Created by initAdapter inside initAdapterView and null before that, which is why the page
     * listener and onDestroy check it.
     */
    protected K mAdapter;
    @BindView(R.id.list)
    public RecyclerViewPager mRecyclerViewPager;
    /**
     * Same list that is handed to the adapter, so an index found here is also the adapter position
     * of that item.
     */
    protected List<T> items;

    @Override
    protected void initPresenter() {
        mPresenter = new BasePresenter<>(mActivity, this);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_file_browser;
    }


    @Override
    protected int getMenuLayoutResId() {
        return R.layout.fragment_info_menu;
    }


    @Override
    protected void initView() {
        initUI();
        // Expects a serializable list under "data" and the item to show under "currentInfo". If
        // either is absent, a toast is shown and the fragment goes back without building the
        // pager.
        items = (List<T>) mBundle.getSerializable("data");
        T currentInfo = (T) mBundle.getSerializable("currentInfo");
        if (currentInfo == null || items == null) {
            showToast(R.string.data_is_error);
            back();
        } else {
            initAdapterView(currentInfo);
        }
    }

    /**
     * Sets a dark toolbar, a black status bar and white title text; subclasses can override this
     * to change the look.
     */
    protected void initUI() {
        mToolbar.setBackgroundColor(getResources().getColor(R.color.color_cc000000));
        StatusBarUtil.setColor(mActivity, MethodUtils.getColor(R.color.black));
        mTxtTitle.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Subclasses with their own adapter type override this; the data is set afterwards in
     * initAdapterView.
     */
    protected K initAdapter() {
        return (K) new BaseFileBrowserAdapter(null);
    }


    /**
     * The adapter receives its data before it is attached to the pager, and the page listener is
     * registered before scrollToPosition moves to the starting item.
     */
    protected void initAdapterView(T currentInfo) {
        mRecyclerViewPager.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = initAdapter();
        mAdapter.setNewData(items);
        mRecyclerViewPager.setAdapter(mAdapter);
        CMViewHolder.closeDefaultAnimator(mRecyclerViewPager);
        mRecyclerViewPager.setLongClickable(true);
        mRecyclerViewPager.addOnPageChangedListener(mOnPageChangedListener);
        // indexOf matches by equals, so currentInfo must be an element of items or compare equal
        // to one of them.
        int position = items.indexOf(currentInfo);
        LogUtils.d("position-->" + position + ";" + currentInfo.getName());
        mRecyclerViewPager.scrollToPosition(position);
        // Turns taps and long presses on pages and their child views into the IESItemClick
        // callbacks below.
        mRecyclerViewPager.addOnItemTouchListener(new OnESItemClickListener<T, K>(this));
    }

    /**
     * Makes the first reported page change skip cancelOldData and notifyCurrentItem, so only later
     * moves between different pages trigger them.
     */
    private boolean isFirst = true;
    /**
     * Hook for subclasses to stop work tied to the page just left; empty here.
     */
    protected void cancelOldData(int oldPosition){

    }

    RecyclerViewPager.OnPageChangedListener mOnPageChangedListener = new RecyclerViewPager.OnPageChangedListener() {

        @Override
        public void OnPageChanged(int oldPosition, int newPosition) {
            LogUtils.i("oldPosition = " + oldPosition + " newPosition = " + newPosition);
            if (mAdapter != null) {
                // Both items are fetched so that a callback reporting the same item as old and
                // new, for example old 3 and new 3, skips the cancel and redraw.
                IBaseFileBrowserModel oldItem = (T) mAdapter.getItem(oldPosition);
                IBaseFileBrowserModel newItem = (T) mAdapter.getItem(newPosition);
                boolean isSamePosition = oldItem == newItem;
                mAdapter.mCurrentItem = newItem;
                if (!isSamePosition && !isFirst) {
                    cancelOldData(oldPosition);
                    notifyCurrentItem(newPosition);
                }
                isFirst = false;
                // refreshUi runs on every change, including the first and same-item ones, so the
                // title always follows the pager.
                refreshUi();
            }
        }
    };


    /**
     * Re-reads the current item from the pager position, updates the title, then fills the item's
     * file info with a path id derived from its file id and with the full path name looked up from
     * that id.
     */
    protected void refreshUi() {
        mAdapter.mCurrentItem = getCurrentFileItem();
        setTitle();

        // mCurrentItem is null when getCurrentFileItem failed, for example on an empty adapter;
        // the path update is then skipped.
        if(mAdapter.mCurrentItem != null){
            IBaseFileBrowserModel currentFileItem = mAdapter.mCurrentItem;
            ListFileItem listFileItem = currentFileItem.getFileInfo();
            if(listFileItem != null){
                String uploadFileId = ListFileItemUtils.getPathId(currentFileItem.getFileId(), "");
                listFileItem.setPathId(uploadFileId);
                //获取全路径
                String uplodaPath = ListFileItemUtils.getPathName(uploadFileId);
                listFileItem.setPath(uplodaPath);
                LogUtils.d("pathId:"+uploadFileId +" pathName:"+uplodaPath);
            }
        }
    }

    protected void setTitle() {
        // Any exception from reading the item or setting the title is logged and ignored, so a bad
        // page cannot break the title update.
        try {
            T item = getCurrentFileItem();
            if (item != null) {
                setTitle(item.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
        }
    }

    protected T getCurrentFileItem() {
        try {
            int position = mRecyclerViewPager.getCurrentPosition();
            // A negative pager position is clamped to 0; any exception from getItem is caught and
            // turned into a null result.
            position = position < 0 ? 0 : position;
            return (T) mAdapter.getItem(position);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A downloaded item can always be opened locally. An undownloaded ListFileItem can be opened
     * only if its upload path is non-empty and the file exists on disk, and any other undownloaded
     * model cannot be opened.
     */
    protected boolean canLocalOpen(T model) {
        if (!model.isDownload() && model instanceof ListFileItem) {
            ListFileItem listFileItem = (ListFileItem) model;
            if (StringUtils.isEmptyOrNull(listFileItem.getUploadPath())) {
                return false;
            }
            File file = new File(listFileItem.getUploadPath());
            return file.exists();

        } else {
            return model.isDownload();
        }
    }

    /**
     * Hook for subclasses to start fetching the item; empty here.
     */
    protected void downloadOtherFile(CMViewHolder helper, T item) {

    }

    /**
     * Opens the item locally when canLocalOpen allows it. Otherwise, when getCurNetworkStatus
     * returns 1 and the static BaseSupportFragment.canWapTran is false, showWapDialog asks first.
     * Confirming sets that flag, so later downloads in any fragment skip the prompt.
     */
    protected void onOtherBtnClick(final CMViewHolder helper, final T item) {
        if (canLocalOpen(item)) {
            open(item);

        } else {
            if (MethodUtils.getCurNetworkStatus(WorkApp.workApp) == 1) {
                if (!BaseSupportFragment.canWapTran) {
                    showWapDialog(new DialogListener() {
                        @Override
                        public void confirm() {
                            BaseSupportFragment.canWapTran = true;
                            downloadOtherFile(helper, item);
                        }

                        @Override
                        public void cancel() {
                            // Cancelling only resets isShowDialog; no download starts.
                            BaseSupportFragment.isShowDialog = false;
                        }
                    });
                    // Returning here makes the download wait for the dialog's answer instead of
                    // starting at once.
                    return;
                }
            }
            downloadOtherFile(helper, item);
        }
    }

    /**
     * Redraws the page at the pager's current position; it runs after a refresh event or a bottom
     * button tap on a type 1 item.
     */
    protected void notifyCurrentItem() {
        LogUtils.d("notifyCurrentItem-->" + mRecyclerViewPager.getCurrentPosition());
        mAdapter.notifyItemChanged(mRecyclerViewPager.getCurrentPosition());
    }

    protected void notifyCurrentItem(int currentPosition) {
        mAdapter.notifyItemChanged(currentPosition);
    }

    @Override
    protected int getBackImg() {
        return R.drawable.arrow_left;
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        setBack();
    }

    protected void fileDetailInfo() {
        // Opens the detail activity with the current page's item.
        PhotoInfoAcitvity.startActivity(mActivity, getCurrentFileItem());
    }

    /**
     * Uses the local path for downloaded items. An undownloaded ListFileItem opens from its upload
     * path instead, matching the check in canLocalOpen. The last argument tells openFile whether
     * the item is a CompleteFileModel.
     */
    protected void open(IBaseFileBrowserModel fileItem) {
        if (fileItem == null) {
            LogUtils.d("model is null!!!");
            return;
        }

        String path = fileItem.getLocalPath();
        if (!fileItem.isDownload()) {
            if (fileItem instanceof ListFileItem) {
                ListFileItem listFileItem = (ListFileItem) fileItem;
                path = listFileItem.getUploadPath();
            }
        }
        MethodUtils.openFile(fileItem.getType(),
                mActivity, path, true,
                fileItem.getFileInfo(), fileItem instanceof CompleteFileModel);
    }

    @Override
    protected void menuClick(View v) {
        super.menuClick(v);
        if (v.getId() == R.id.item_menu_info) {
            fileDetailInfo();
        }
    }

    /**
     * Removes the current page while more than one remains and refreshes the title and paths. With
     * a single item left it closes the screen instead, so the pager is never left empty.
     */
    protected void remove() {
        if (mAdapter.getData().size() > 1) {
            mAdapter.remove(mRecyclerViewPager.getCurrentPosition());
            refreshUi();
        } else {
            _mActivity.onBackPressed();
        }
    }


    @Override
    public void onItemClick(K adapter, View view, int position, T item) {

    }

    @Override
    public void onItemChildClick(K adapter, View view, int position, T item) {
        switch (view.getId()) {
            case R.id.btn_bottom:
                if (item.getType() == 1) {
                    notifyCurrentItem();
                } else {
                    CMViewHolder helper = CMViewHolder.getViewHolder(mRecyclerViewPager, position);
                    onOtherBtnClick(helper, item);
                }

                break;
            case R.id.img_video_play:
                if(canLocalOpen(item) || item instanceof CompleteFileModel) {
                    String path = item.getLocalPath();
                    if (!item.isDownload()) {
                        if (item instanceof ListFileItem) {
                            ListFileItem listFileItem = (ListFileItem) item;
                            path = listFileItem.getUploadPath();
                        }
                    }
                    if(MethodUtils.canOpenVideoByTbs(mActivity)) {
                        MethodUtils.openVideoByTbs(mActivity, path);
                    }else{
                        MethodUtils.playVideo(mActivity, path, false);
                    }
                }
                break;
        }
    }


    @Override
    public void onItemLongClick(K adapter, View view, int position, T item) {

    }

    @Override
    public void onItemChildLongClick(K adapter, View view, int position, T item) {

    }


    @Override
    public void onItemHeaderChildLongClick(K adapter, View view, int position, T item) {

    }

    @Override
    public void onItemHeaderChildClick(K adapter, View view, int position, T item) {

    }

    @Override
    public void onItemHeaderEditChildLongClick(K adapter, View view, int position, T item) {

    }

    @Override
    public void onItemHeaderEditChildClick(K adapter, View view, int position, T item) {

    }


    @Override
    public void onItemEditLongClick(K adapter, View view, int position, T item) {
    }

    @Override
    public void onItemEditClick(K adapter, View view, int position, T item) {
    }

    @Override
    public void onItemEditChildLongClick(K adapter, View view, int position, T item) {
    }

    @Override
    public void onItemEditChildClick(K adapter, View view, int position, T item) {
    }

    private void onOpenVideo(final T item) {

    }

    /**
     * Delivered on the main thread, so notifying the adapter here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBroswerEvent(RefreshBroswerEvent event) {
        LogUtils.d("refresh event!!!");
        notifyCurrentItem();
    }

    /**
     * Each event flips the current full-screen state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusBarEevent(StatusBarEvent statusBarEvent) {
        setFullScreen(!fullScreen);
    }

    /**
     * Lets the adapter release its resources once the fragment is destroyed; this is skipped when
     * initView left before creating the adapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.onDestory();
        }
    }
}
