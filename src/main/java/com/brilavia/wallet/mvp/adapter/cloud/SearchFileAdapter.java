/*
 * Binds search hits with FilesAdapter's static convertFile and the same per-mode view ids, so a
 * hit looks and behaves like a row in the folder browser.
 */
package com.brilavia.wallet.mvp.adapter.cloud;

import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Search results: every match as a list row (whatever the list/grid setting), with the operate
 * button in normal mode and the select box in edit mode.
 */
public class SearchFileAdapter extends BaseFileMulitSelectAdapter<ListFileItem, CMViewHolder> {

    public SearchFileAdapter(List<ListFileItem> data) {
        super(data);
        // Both item types map to the list layout, so rows look alike whichever type the data
        // carries.
        addItemType(5, R.layout.item_file_list);
        addItemType(6, R.layout.item_file_list);
    }

    @Override
    protected void convert(CMViewHolder helper, ListFileItem item) {
        super.convert(helper, item);
        FilesAdapter.convertFile(helper, item, selectBean.contains(item));
        loadFileInfoImage(item, helper);
    }

    @Override
    protected void setSelectedRefreshView(BaseViewHolder helper, boolean select) {
        super.setSelectedRefreshView(helper, select);
        helper.getView(R.id.cb_select).setSelected(select);
    }

    @Override
    protected int[] getViewIdsEditGone() {
        return new int[]{R.id.image_operat};
    }

    @Override
    protected int[] getViewIdsEditVisible() {
        return new int[]{R.id.layout_right};
    }

    @Override
    protected int[] getViewIdsNormalGone() {
        return new int[]{R.id.layout_right};
    }

    @Override
    protected int[] getViewIdsNormalVisible() {
        return new int[]{R.id.image_operat};
    }
}
