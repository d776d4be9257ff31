/*
 * Binds folder rows for the target picker: name, last update time and the picture from
 * loadFileInfoImage, with no select box or mode handling.
 */
package com.brilavia.wallet.mvp.adapter.cloud;

import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;

import java.util.List;

/**
 * Folders to choose a target from: icon, name and time.
 */
public class SelectDirAdapter extends BaseFileAdapter<ListFileItem, CMViewHolder> {

    public SelectDirAdapter(List<ListFileItem> data) {
        super(R.layout.item_select_dir, data);
    }

    @Override
    protected void convert(CMViewHolder helper, ListFileItem item) {
        super.convert(helper, item);
        helper.setText(R.id.txt_file_name, item.getName())
                .setText(R.id.txt_des, MethodUtils.format_yyyy_MM_dd_HH_mm(item.getUpdateTime()));
        loadFileInfoImage(item, helper);
    }
}
