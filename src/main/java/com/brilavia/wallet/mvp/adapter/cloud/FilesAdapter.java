/*
 * Binds cloud ListFileItem rows for the folder browser on top of BaseFileMulitSelectAdapter.
 * convert lets the base bind first, then fills texts and badges through convertFile and loads the
 * picture through loadFileInfoImage. The four getViewIds methods tell the base adapter which views
 * to hide or show per mode: image_operat in normal mode, layout_right in edit mode. convertFile is
 * static and package-visible, so SearchFileAdapter reuses the same binding.
 */
package com.brilavia.wallet.mvp.adapter.cloud;

import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.utils.CMConvertUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Files and folders of one cloud folder, as a grid (item type 5) or a list (6), with the operate
 * button in normal mode and the select box in edit mode.
 */
public class FilesAdapter extends BaseFileMulitSelectAdapter<ListFileItem, CMViewHolder> {

    public FilesAdapter(List<ListFileItem> data) {
        super(data);
        addItemType(5, R.layout.item_file_grid);
        addItemType(6, R.layout.item_file_list);
    }

    @Override
    protected void convert(CMViewHolder helper, ListFileItem item) {
        super.convert(helper, item);
        // The check state is read from selectBean on each bind, so a recycled holder shows this
        // item's selection rather than the previous row's.
        convertFile(helper, item, selectBean.contains(item));
        loadFileInfoImage(item, helper);
    }

    /**
     * Name, time (and size for files), the play and downloaded badges and the select box.
     */
    static void convertFile(CMViewHolder helper, ListFileItem item, boolean selected) {
        String time = MethodUtils.format_yyyy_MM_dd_HH_mm(item.getUpdateTime());
        // Folders show only the time, while files add two spaces and the fitted size. Both badges
        // need isFile, and the play badge also needs type 2. Taps on image_operat and layout_right
        // go to the child-click listener.
        helper.setText(R.id.txt_file_name, item.getName())
                .setText(R.id.txt_des, item.isFile() ? time + "  " + CMConvertUtils.byte2FitMemorySize(item.getSize()) : time)
                .setVisible(R.id.img_video_play, item.isFile() && item.getType() == 2)
                .setVisible(R.id.img_is_download, item.isFile() && item.isDownload())
                .addOnClickListener(R.id.image_operat, R.id.layout_right);
        helper.getView(R.id.cb_select).setSelected(selected);
    }

    @Override
    protected void setSelectedRefreshView(BaseViewHolder helper, boolean select) {
        super.setSelectedRefreshView(helper, select);
        // Updates just the check box after a toggle, without rebinding the whole row.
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
