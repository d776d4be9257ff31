package com.brilavia.base.adapter;

import com.brilavia.wallet.event.select.SelectedNumChangeEvent;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter with an edit mode in which rows can be selected. The selection is kept in selectBean
 * (row equality decides membership); a change of one row posts the new SelectedNumChangeEvent.
 */
public abstract class BaseSelectAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    protected List<T> selectBean = new ArrayList<>();
    private boolean isEdit = false;

    public BaseSelectAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseSelectAdapter(List<T> data) {
        super(data);
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Leaving edit mode drops the selection.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        if (!edit) {
            selectBean.clear();
        }
    }

    public void setSelectAll(boolean select) {
        selectBean.clear();
        if (select) {
            selectBean.addAll(getData());
        }
        notifyDataSetChanged();
    }

    public boolean isSelectedAll() {
        return getData().size() > 0 && selectBean.size() >= getData().size() && selectBean.containsAll(getData());
    }

    public boolean isSelected(T item) {
        return selectBean.contains(item);
    }

    public int getSelectCount() {
        return selectBean.size();
    }

    public List<T> getSelect() {
        return selectBean;
    }

    /**
     * Selects or unselects the row at position and redraws its selection views (the holder may be
     * null when the row is off screen).
     */
    public void setSelectedRefresh(CMViewHolder helper, int position, boolean isSelect) {
        T item = getItem(position);
        if (item == null) {
            return;
        }
        if (isSelect) {
            if (!selectBean.contains(item)) {
                selectBean.add(item);
            }
        } else {
            selectBean.remove(item);
        }
        if (helper != null) {
            setSelectedRefreshView(helper, isSelect);
        } else {
            notifyItemChanged(position);
        }
        EventBus.getDefault().post(new SelectedNumChangeEvent(selectBean.size()));
    }

    /**
     * Draws the selected state of a row.
     */
    protected void setSelectedRefreshView(BaseViewHolder helper, boolean select) {
    }
}
