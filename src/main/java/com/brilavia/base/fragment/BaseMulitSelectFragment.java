/*
 * Base for paged list screens with section headers, where rows can be multi-selected in an edit
 * mode. Edit mode, select-all and selection counts are driven by menu events from EventBus. The
 * results are posted back as EditToolbarVisibleEvent, SelectedNumChangeEvent and SelectAllEvent.
 * In edit mode, item child clicks go to setSelected, which toggles a single row, or the whole
 * section on a header, and then refreshes that section's header. The back key and toolbar arrow
 * check edit mode before navigating.
 */
package com.brilavia.base.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.brilavia.base.adapter.BaseMulitSelectAdapter;
import com.brilavia.base.adapter.BaseMultiItemEntity;
import com.brilavia.base.contact.ListContract;
import com.brilavia.base.recycler.LoadMoreViewFragment;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.select.EditToolbarVisibleEvent;
import com.brilavia.wallet.event.select.MenuExitEditStatusEvent;
import com.brilavia.wallet.event.select.MenuSelectAllEvent;
import com.brilavia.wallet.event.select.SelectAllEvent;
import com.brilavia.wallet.event.select.SelectedNumChangeEvent;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.adapter.base.OnESItemClickListener;
import com.brilavia.wallet.utils.KeyboardUtils;
import com.aldalio.global.AllActivity;
import com.aldalio.global.R;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 列表多选基类
 *
 */
public abstract class BaseMulitSelectFragment<T extends BaseMulitSelectAdapter, P extends ListContract.IListLoadMorePersenter, K extends BaseMultiItemEntity>
        extends LoadMoreViewFragment<T, P, K> implements ListContract.IListLoadMoreView<K> {

    public void enterEdit(boolean isEdit) {
        // Entering edit mode is refused while the list is empty, but leaving it is always allowed.
        // On leaving, selections are cleared and a count of 0 is posted so listeners reset their
        // displays.
        if (isEdit && (mAdapter.getData() == null || mAdapter.getData().size() <= 0)) {
            return;
        }
        EventBus.getDefault().post(new EditToolbarVisibleEvent(isEdit));
        mAdapter.setEdit(isEdit);
        if (!isEdit) {
            mAdapter.setSelectAll(false);
            EventBus.getDefault().post(new SelectedNumChangeEvent(0));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuExitEditStatusEvent(MenuExitEditStatusEvent event) {
        try {
            // A hidden fragment ignores the event, so only the visible list acts on a menu
            // command.
            if (!isSupportVisible()) {
                LogUtils.i("不可见,不消费事件");
                return;
            }
            enterEdit(false);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuSelectAll(MenuSelectAllEvent event) {
        try {
            if (!isSupportVisible()) {
                LogUtils.i("不可见,不消费事件");
                return;
            }
            // Toggles the selection: when every row is already selected the list is cleared and 0
            // is posted. Otherwise all rows are selected and the total from getAllObjectNum is
            // posted without reading the selection again.
            boolean isSelectAll = mAdapter.isSelectedAll();
            mAdapter.setSelectAll(!isSelectAll);
            sendNumChangeEvent(isSelectAll ? 0 : mAdapter.getAllObjectNum());
            EventBus.getDefault().post(new SelectAllEvent(!isSelectAll));
            LogUtils.i(event.toString());
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * 发送选取数据
     *
     * @param num
     */
    protected void sendNumChangeEvent(int num) {
        EventBus.getDefault().post(new SelectedNumChangeEvent(num));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pressed while editing leaves edit mode and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mAdapter.isEdit()) {
            enterEdit(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected OnItemClickListener initOnItemClickListener() {
        // The listener is given this fragment as its callback target.
        return new OnESItemClickListener<>(this);
    }

    @Override
    public void onItemEditClick(T adapter, View view, int position, K data) {
        onItemClick(adapter, view, position, data);
    }

    @Override
    public void onItemEditChildClick(T adapter, View view, int position, K data) {
        // Only the checkbox and the right-hand layout toggle selection; any other child acts as a
        // plain item click.
        int id = view.getId();
        switch (id) {
            case R.id.cb_select:
            case R.id.layout_right:
                setSelected(position, data);
                break;
            default:
                onItemClick(adapter, view, position, data);
                break;
        }
    }
    /**
     * 设置选中状态
     *
     * @param position
     * @param item
     */
    protected void setSelected(int position, K item) {
        if (item == null) {
            LogUtils.d("item is null");
            return;
        }
        CMViewHolder helper;
        // A header click toggles its whole section: if not every row of the section is selected,
        // all are selected; otherwise the section is cleared.
        if (item.isHeader()) {
            boolean isSelectAll = !mAdapter.isSelectedAll(item.getSectionId());
            mAdapter.setSelectAll(isSelectAll, item.getSectionId());
        } else {
            // getHeaderCount is added because any list headers in front of the data shift a row's
            // position in the recycler.
            helper = CMViewHolder.getViewHolder(mRecyclerView, getHeaderCount() + position);
            // The new state is the inverse of the current one, and selectAnimations runs before
            // the state is applied.
            boolean isSelect = !mAdapter.isSelected(item);
            selectAnimations(helper, isSelect, item);
            setSelected(mAdapter, position, item, helper, isSelect);
        }
    }

    protected void setSelected(T adapter, int position, K item, CMViewHolder helper, boolean isSelect) {
        adapter.setSelectedRefresh(helper, position, isSelect);
        // After the row changes, the section header is refreshed so its select-all state follows
        // the row.
        adapter.refreshHeaderSelect(mRecyclerView, item.getSectionId(), position);
    }

    /**
     * Empty hook where subclasses can animate a row's selection change.
     */
    protected void selectAnimations(CMViewHolder helper, boolean isSelect, K item) {
    }

    @Override
    public void onItemClick(T adapter, View view, int position, K data) {
    }

    @Override
    public void onItemLongClick(T adapter, View view, int position, K data) {

    }

    @Override
    public void onItemChildClick(T adapter, View view, int position, K data) {
    }

    @Override
    public void onItemChildLongClick(T adapter, View view, int position, K data) {

    }

    @Override
    public void onItemEditLongClick(T adapter, View view, int position, K data) {

    }

    @Override
    public void onItemEditChildLongClick(T adapter, View view, int position, K data) {

    }

    @Override
    public void onItemHeaderChildClick(T adapter, View view, int position, K data) {

    }

    @Override
    public void onItemHeaderChildLongClick(T adapter, View view, int position, K data) {

    }

    @Override
    public void onItemHeaderEditChildClick(T adapter, View view, int position, K data) {

    }

    @Override
    public void onItemHeaderEditChildLongClick(T adapter, View view, int position, K data) {

    }

    @Override
    protected void menuClick(View view) {
    }

    public List<K> getSelectItem() {
        // Returns null while no adapter exists yet.
        return mAdapter != null ? mAdapter.getSelect() : null;
    }

    @Override
    protected void setBack() {
        setNavigationIcon(R.drawable.arrow_left);
        setNavigationOnClickListener(v -> {
            // While editing, the toolbar arrow does nothing; the back key handles leaving edit
            // mode instead.
            if (mAdapter != null && mAdapter.isEdit()) {
                return;
            }
            if (KeyboardUtils.isOpen(mActivity)) {
                KeyboardUtils.hideKeyboard(mActivity, v);
            }
            int count = mActivity.getSupportFragmentManager().getBackStackEntryCount();
            LogUtils.w("返回 count： " + count + ", mActivity:" + mActivity + ",size:" + AllActivity.getActivitySize());
            // With more than one back-stack entry this fragment is popped; with one or none, the
            // activity's own back handling runs.
            if (count > 1) {
                pop();
            } else {
                mActivity.onBackPressed();
            }
        });
        if (mToolbar != null) LogUtils.i(TAG + "初始化左上角按钮,具备返回键功能");
    }

    public boolean isEdit() {
        if(mAdapter!=null)
            return mAdapter.isEdit();
        else
            return false;
    }

    /**
     * Defaults to 0. Subclasses with header views above the data return their count so view holder
     * lookups line up.
     */
    protected int getHeaderCount() {
        return 0;
    }
}
