/*
 * Keeps the multi-select state of a sectioned list adapter, where each row has a sectionId and a
 * header flag. The selected rows of each section are stored in a map keyed by sectionId. The
 * select, clear and setSelected methods change that map, the count and query methods read it or
 * scan the adapter data, and convert shows the edit or normal view set on each bound row. Scans
 * over a single section assume the rows are ordered by ascending sectionId. Leaving edit mode
 * through setEdit(false) drops every selection.
 */
package com.brilavia.base.adapter;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.adapter.base.CMBaseSectionBean;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可多选列表Adapter
 *
 */
public abstract class EditSectionAdapter<T extends CMBaseSectionBean> extends BaseSectionQuickAdapter<T, CMViewHolder> {
    /**
     * Holds the selected rows of each sectionId. A missing key and an empty list both mean nothing
     * in that section is selected. Lists are created on demand and keep the order in which rows
     * were selected, or data order after a select-all.
     */
    protected SparseArray<List<T>> sectionMap = new SparseArray<>();
    /**
     * Starts in normal mode, so rows show their selection views only after setEdit(true) is called.
     */
    private boolean isEdit = false;

    public EditSectionAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Rebuilds the map from scratch so that rows no longer in mData leave no old entries.
        // Header rows still create an empty list for their section through getSectionSelectList.
        sectionMap.clear();
        List<T> tList;
        for (T data : mData) {
            tList = getSectionSelectList(data);
            if (!data.isHeader) {
                tList.add(data);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list for the row's section, registering a new empty one first when needed,
     * so callers can add to it directly.
     */
    protected List<T> getSectionSelectList(T data) {
        List<T> tList = sectionMap.get(data.sectionId);
        if (tList == null) {
            tList = new ArrayList<>();
            sectionMap.put(data.sectionId, tList);
        }
        return tList;
    }

    /**
     * 全选某分类
     *
     * @param section
     */
    public void selectAll(int section) {
        try {
            // An existing list is cleared in place, not replaced, so a list handed out earlier by
            // getSelectedSection(section) shows the new contents.
            List<T> tList = sectionMap.get(section);
            if (tList != null) {
                tList.clear();
            } else {
                tList = new ArrayList<>();
                sectionMap.put(section, tList);
            }
            // The loop relies on rows being sorted by sectionId: rows of lower sections are
            // skipped and the first row of a higher section ends the scan. For sectionIds
            // 0,0,1,1,2 and section 1, the two rows of section 1 are added and the scan stops at
            // the 2.
            for (T data : mData) {
                if (data.isHeader || data.sectionId < section) {
                    continue;
                }
                if (data.sectionId == section) {
                    tList.add(data);
                } else {
                    break;
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * Drops every section's list, so afterwards isSelected returns false for every row and
     * getSelectedNum returns 0.
     */
    public void clearAllSelected() {
        sectionMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Empties only this section's list and leaves other sections' selections alone. An unknown
     * section just triggers a refresh.
     */
    public void clearAllSelected(int section) {
        try {
            List<T> tList = sectionMap.get(section);
            if (tList != null) {
                tList.clear();
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * A row is looked up only in its own section's list, and membership uses List.contains, so the
     * result depends on the row type's equals.
     */
    public boolean isSelected(T data) {
        try {
            int section = data.sectionId;
            List<T> tList = sectionMap.get(section);
            return tList != null && tList.contains(data);
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return false;
        }
    }

    /**
     * 是否全部已多选
     *
     * @return
     */
    public boolean isSelectedAll() {
        try {
            // With no rows and nothing selected both counts are 0, so this returns true for an
            // empty list.
            return getSelectedNum() == getAllObjectNum();
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return false;
        }
    }

    /**
     * 分类 是否全部已多选
     *
     * @param section
     * @return
     */
    public boolean isSelectedAll(int section) {
        try {
            // A section with no rows and no selections also compares 0 with 0 and reports true.
            return getSelectedNum(section) == getAllObjectNum(section);
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return false;
        }
    }

    /**
     * 根据section切分后已选取的数量
     *
     * @return
     */
    public int getSelectedNum() {
        // Sums the stored list sizes, so it counts whatever setSelected or selectAll placed in the
        // map.
        int count = 0;
        int size = sectionMap.size();
        for (int i = 0; i < size; i++) {
            count += sectionMap.valueAt(i).size();
        }
        return count;
    }

    /**
     * @param section section 没有此分类时返回0
     * @return 按section分类已选次
     */
    public int getSelectedNum(int section) {
        return getSelectedSection(section).size();
    }

    /**
     * 分类已选
     *
     * @param section
     * @return
     */
    public List<T> getSelectedSection(int section) {
        // A missing section gives a fresh empty list that is not put into sectionMap, so adding to
        // it selects nothing. An existing section returns its live list.
        List<T> tList = sectionMap.get(section);
        if(tList==null){
            tList = new ArrayList<>();
        }
        return tList;
    }

    /**
     * @return 全部已选项
     */
    public List<T> getSelectedSection() {
        // Joins the section lists in ascending sectionId order, which is the order SparseArray
        // keeps its keys, into a new list.
        List<T> selectedList = new ArrayList<>();
        int size = sectionMap.size();
        for (int i = 0; i < size; i++) {
            selectedList.addAll(sectionMap.valueAt(i));
        }
        return selectedList;
    }

    /**
     * Unwraps each selected row to its payload field t, keeping the order of getSelectedSection().
     */
    public List getSelectItem() {
        List<T> tList = getSelectedSection();
        List selectList = new ArrayList();
        for (T data : tList) {
            selectList.add(data.t);
        }
        return selectList;
    }

    /**
     * 全部项(注:包含全部section,header不算在内)
     *
     * @return
     */
    public int getAllObjectNum() {
        int number = 0;
        List<T> tList = getData();
        for (T data : tList) {
            // Only non-header rows with a non-null payload are counted. This is the total that
            // isSelectedAll compares the selection size against.
            if (!data.isHeader && data.t != null) {
                number++;
            }
        }
        return number;
    }

    public int getAllObjectNum(int section) {
        int number = 0;
        List<T> tList = getData();
        for (T data : tList) {
            // Uses the same sorted scan as selectAll(int): earlier sections are skipped and the
            // first later section stops the count.
            if (data.isHeader || data.t == null || data.sectionId < section) continue;
            if (data.sectionId == section) {
                number++;
            } else {
                break;
            }
        }
        return number;
    }

    /**
     * Returns the section's row entries themselves, not their t payloads, filtered the same way as
     * getAllObjectNum(int).
     */
    public List<Object> getAllObject(int section) {
        List<Object> selectList = new ArrayList<>();
        List<T> tList = getData();
        for (T data : tList) {
            if (data.isHeader || data.t == null || data.sectionId < section) continue;
            if (data.sectionId == section) {
                selectList.add(data);
            } else {
                break;
            }
        }
        return selectList;
    }

    /**
     * position indexes getData() directly. A header position is ignored, and an out-of-range
     * position throws inside the try and is only logged.
     */
    public void setSelectedRefresh(CMViewHolder helper, int position, boolean isSelect) {
        try {
            T data = getData().get(position);
            if (data.isHeader) {
                //header is not selectable
            } else {
                setSelectedRefresh(helper, data, isSelect);
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * Updates sectionMap first and then redraws the row through the subclass's
     * setSelectedRefreshView. Header rows change neither.
     */
    public void setSelectedRefresh(CMViewHolder helper, T detail, boolean isSelect) {
        try {
            if (detail.isHeader) {
                return;
            }
            setSelected(detail, isSelect);
            setSelectedRefreshView(helper, isSelect);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    public void setSelected(T detail, boolean isSelect) {
        try {
            int section = detail.sectionId;
            List<T> tList = sectionMap.get(section);
            if (tList == null) {
                tList = new ArrayList<>();
                sectionMap.put(section, tList);
            }
            // The contains checks keep each row in its list at most once, so selecting or
            // deselecting the same row again changes nothing.
            if (isSelect && !tList.contains(detail)) {
                tList.add(detail);
            }
            if (!isSelect && tList.contains(detail)) {
                tList.remove(detail);
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    protected void convert(CMViewHolder helper, T item) {
        try {
            // In edit mode the row's selection view is set from sectionMap, then the edit-gone ids
            // are hidden before the edit-visible ids are shown, so an id listed in both ends up
            // visible. Normal mode does the same with the normal arrays.
            if (isEdit) {
                setSelectedRefreshView(helper, isSelected(item));
                setViewVisible(helper, getViewIdsEditGone(), false);
                setViewVisible(helper, getViewIdsEditVisible(), true);
            } else {
                setViewVisible(helper, getViewIdsNormalGone(), false);
                setViewVisible(helper, getViewIdsNormalVisible(), true);
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * The four id hooks default to empty arrays, so unless a subclass overrides them, convert
     * toggles no views.
     */
    protected int[] getViewIdsEditVisible() {
        return new int[]{};
    }

    protected int[] getViewIdsEditGone() {
        return new int[]{};
    }

    protected int[] getViewIdsNormalVisible() {
        return new int[]{};
    }

    protected int[] getViewIdsNormalGone() {
        return new int[]{};
    }


    protected void setViewVisible(CMViewHolder helper, int[] viewIds, boolean visible) {
        for (int viewId : viewIds) {
            helper.setVisible(viewId, visible);
        }
    }

    /**
     * Subclasses draw a row as selected or unselected here. It is called from convert in edit mode
     * and after each setSelectedRefresh on a non-header row.
     */
    protected abstract void setSelectedRefreshView(CMViewHolder helper, boolean isSelect);

    public void refreshHeaderSelect(RecyclerView recy, int section, int childPosition) {
        // Walks backward one row per recursive call until it reaches a header, then redraws that
        // header from isSelectedAll(section). With a header at index 3 and a child at 6, indexes
        // 5, 4 and 3 are checked. If no header lies before the child, nothing happens.
        int position = childPosition - 1;
        try {
            if (position >= 0) {
                T preP = mData.get(position);
                if (preP.isHeader) {
                    // The header is redrawn only if a view holder is found at that position.
                    CMViewHolder viewHolder = CMViewHolder.getViewHolder(recy, position);
                    if (viewHolder != null) {
                        refreshHeaderView(viewHolder, isSelectedAll(section));
                    }
                } else {
                    refreshHeaderSelect(recy, section, position);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * Empty by default; subclasses override it to show the header's select-all state.
     */
    protected void refreshHeaderView(CMViewHolder viewHolder, boolean isAllSelect) {
    }

    public void setEdit(boolean edit) {
        // Turning edit on only refreshes. Turning it off also clears every selection through
        // clearAllSelected, which refreshes as well.
        isEdit = edit;
        if (edit) {
            notifyDataSetChanged();
        } else {
            clearAllSelected();
        }
    }

    /**
     * Boolean entry point that maps true to selectAll and false to clearAllSelected, with the same
     * split per section below.
     */
    public void setSelectAll(boolean isSelect) {
        if (isSelect) {
            selectAll();
        } else {
            clearAllSelected();
        }
    }

    public void setSelectAllBySectionId(boolean isSelect, int sectionId) {
        if (isSelect) {
            selectAll(sectionId);
        } else {
            clearAllSelected(sectionId);
        }
    }

    public boolean isEdit() {
        return isEdit;
    }
}
