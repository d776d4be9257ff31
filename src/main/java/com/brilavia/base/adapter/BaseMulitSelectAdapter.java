package com.brilavia.base.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.wallet.event.select.SelectedNumChangeEvent;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Multi-type adapter of a sectioned list (headers and items, see BaseMultiItemEntity) with an edit
 * mode in which items can be selected one by one or a whole section at a time. Headers are never
 * selected themselves; a header shows whether all items of its section are selected.
 */
public abstract class BaseMulitSelectAdapter<T extends BaseMultiItemEntity, K extends BaseViewHolder>
        extends BaseMultiItemQuickAdapter<T, K> {

    protected List<T> selectBean = new ArrayList<>();
    private boolean isEdit = false;

    public BaseMulitSelectAdapter(List<T> data) {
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
            for (T item : getData()) {
                if (!item.isHeader()) {
                    selectBean.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selects or unselects every item of one section.
     */
    public void setSelectAll(boolean select, int sectionId) {
        for (T item : getData()) {
            if (item.isHeader() || item.getSectionId() != sectionId) {
                continue;
            }
            if (select) {
                if (!selectBean.contains(item)) {
                    selectBean.add(item);
                }
            } else {
                selectBean.remove(item);
            }
        }
        notifyDataSetChanged();
        EventBus.getDefault().post(new SelectedNumChangeEvent(selectBean.size()));
    }

    public void clearSelectAll() {
        setSelectAll(false);
    }

    public boolean isSelectedAll() {
        int all = getAllObjectNum();
        return all > 0 && getSelectCount() >= all;
    }

    public boolean isSelectedAll(int sectionId) {
        int count = 0;
        for (T item : getData()) {
            if (item.isHeader() || item.getSectionId() != sectionId) {
                continue;
            }
            if (!selectBean.contains(item)) {
                return false;
            }
            count++;
        }
        return count > 0;
    }

    public boolean isSelected(T item) {
        return selectBean.contains(item);
    }

    /**
     * Number of items (headers not counted).
     */
    public int getAllObjectNum() {
        int count = 0;
        for (T item : getData()) {
            if (!item.isHeader()) {
                count++;
            }
        }
        return count;
    }

    public int getSelectCount() {
        return selectBean.size();
    }

    public List<T> getSelect() {
        return selectBean;
    }

    /**
     * Selects or unselects the item at position and redraws its selection views (the holder may
     * be null when the row is off screen).
     */
    public void setSelectedRefresh(CMViewHolder helper, int position, boolean isSelect) {
        T item = getItem(position);
        if (item == null || item.isHeader()) {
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
     * Redraws the header of the section of the item at position: it looks selected when the whole
     * section is.
     */
    public void refreshHeaderSelect(RecyclerView recyclerView, int sectionId, int position) {
        for (int i = Math.min(position, getData().size() - 1); i >= 0; i--) {
            T item = getData().get(i);
            if (item.isHeader() && item.getSectionId() == sectionId) {
                CMViewHolder holder = CMViewHolder.getViewHolder(recyclerView, i);
                if (holder != null) {
                    setSelectedRefreshViewHeader(holder, isSelectedAll(sectionId));
                } else {
                    notifyItemChanged(i);
                }
                return;
            }
        }
    }

    /**
     * Draws the selected state of an item row.
     */
    protected void setSelectedRefreshView(BaseViewHolder helper, boolean select) {
    }

    /**
     * Draws the selected state of a header row.
     */
    protected void setSelectedRefreshViewHeader(BaseViewHolder helper, boolean select) {
    }
}
