/*
 * Binds LocalFileInfo rows of the photo and video picker as a grid, locked in edit mode. Header
 * rows show the day and the count, plus a box that reflects isSelectedAll for their section id.
 * Content rows are forced square and show badges and a thumbnail. The two setSelectedRefresh
 * overrides update only the check box after a toggle, one for items and one for headers.
 */
package com.brilavia.wallet.mvp.adapter.cloud;

import android.view.View;
import android.widget.ImageView;

import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Photos and videos of the phone grouped under day headers, always selectable (the picker for an
 * upload). Item type 1 is a header, 2 an image and 3 a video.
 */
public class LocalXPhotoAdapter extends BaseFileMulitSelectAdapter<LocalFileInfo, CMViewHolder> {

    /**
     * Used only to compute the square cell size below.
     */
    private int spanCount = 4;
    private int size;

    public LocalXPhotoAdapter(List<LocalFileInfo> data) {
        super(data);
        addItemType(1, R.layout.item_xphoto_header);
        // Item types 2, 3 and 4 share one cell layout; inside convert, videos are told apart by
        // getType, not by the item type.
        addItemType(2, R.layout.item_xphoto_grid_content);
        addItemType(3, R.layout.item_xphoto_grid_content);
        addItemType(4, R.layout.item_xphoto_grid_content);
        // Cell edge from the screen width by integer division, e.g. a width of 1080 gives 1080 / 4
        // = 270.
        size = WorkApp.mScreenWidth / spanCount;
        setEdit(true);
    }

    @Override
    protected void convert(CMViewHolder helper, LocalFileInfo item) {
        super.convert(helper, item);
        // Headers return early, so none of the sizing or thumbnail work below runs for them.
        if (item.isHeader()) {
            helper.setText(R.id.txt_header_title, item.getStrCreateTime())
                    .setText(R.id.txt_header_desc, "(" + item.getFileNum() + ")")
                    .addOnClickListener(R.id.layout_right).getView(R.id.cb_select)
                    .setSelected(isSelectedAll(item.getSectionId()));
            return;
        }
        View itemView = helper.convertView;
        // If the screen width was still zero when the adapter was built, size is 0 and the cell
        // keeps its layout's own size.
        if (size > 0) {
            itemView.getLayoutParams().height = size;
            itemView.getLayoutParams().width = size;
        }
        String fileType = item.getFileType();
        helper.setVisible(R.id.img_gif, !StringUtils.isEmptyOrNull(fileType) && fileType.equalsIgnoreCase("GIF"))
                .setVisible(R.id.img_video_play, item.getType() == 2)
                .setVisible(R.id.img_is_backup, item.getIsBack())
                .setVisible(R.id.img_is_download, false)
                .addOnClickListener(R.id.layout_right).getView(R.id.cb_select)
                .setSelected(selectBean.contains(item));
        // a video without its frame gets one made; RefreshLocalXphotoEvent redraws the cell
        if (item.getType() == 2 && StringUtils.isEmptyOrNull(item.getLocalThumbPath())) {
            item.getVideoThumb();
        }
        // Chooses the saved thumb path first, else the image's own path for type 1, else null;
        // e.g. a video whose frame is not made yet falls back to the video icon.
        String path = !StringUtils.isEmptyOrNull(item.getLocalThumbPath()) ? item.getLocalThumbPath()
                : item.getType() == 1 ? item.getLocalPath() : null;
        if (path == null) {
            helper.setImageResource(R.id.img_thumb, R.drawable.type_video);
        } else {
            Glide.with(mContext).load(path).apply(WorkApp.workApp.getCustomGlideOptions().getSmallGridImage())
                    .into((ImageView) helper.getView(R.id.img_thumb));
        }
    }

    @Override
    protected void setSelectedRefreshView(BaseViewHolder helper, boolean select) {
        super.setSelectedRefreshView(helper, select);
        helper.getView(R.id.cb_select).setSelected(select);
    }

    @Override
    protected void setSelectedRefreshViewHeader(BaseViewHolder helper, boolean select) {
        super.setSelectedRefreshViewHeader(helper, select);
        helper.getView(R.id.cb_select).setSelected(select);
    }

    @Override
    protected int[] getViewIdsEditVisible() {
        return new int[]{R.id.layout_right};
    }
}
