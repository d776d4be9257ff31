/*
 * Binds cloud file items for a photo view: date header rows with a select-all box, and square grid
 * cells with a thumbnail, badges and a select box. A cell that has no local image asks a download
 * manager for one and refreshes the adapter when the image arrives. Selection state comes from the
 * base multi-select adapter's selectBean.
 */
package com.brilavia.wallet.mvp.adapter.cloud;

import android.view.View;
import android.widget.ImageView;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.download.FileInfoDownloadListener;
import com.brilavia.wallet.manager.download.LoadImgeDownloadManager;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FileXPhotoAdapter extends BaseFileMulitSelectAdapter<ListFileItem, CMViewHolder> {

    private int spanCount = 4;
    private int size;

    public FileXPhotoAdapter(List<ListFileItem> data) {
        super(data);
        // Six view types are registered. convert below binds only type 1 (header) and types 2 and
        // 3 (grid cells); the others get the base class binding only.
        addItemType(5, R.layout.item_file_grid);
        addItemType(6, R.layout.item_file_list);
        addItemType(1, R.layout.item_xphoto_header);
        addItemType(2, R.layout.item_xphoto_grid_content);
        addItemType(3, R.layout.item_xphoto_grid_content);
        addItemType(4, R.layout.item_xphoto_grid_content);

        // The cell edge is a quarter of the screen width, using integer division. For example,
        // 1080 px gives 270 px cells.
        size = WorkApp.mScreenWidth / spanCount;
    }

    @Override
    protected void convert(CMViewHolder helper, ListFileItem item) {
        super.convert(helper, item);
        switch (item.getItemType()) {
            // date header
            case 1:
                // The header box is selected only when every child is selected. containsAll on an
                // empty child list returns true, so a header with no children shows as selected.
                helper.setText(R.id.txt_header_title, StringUtils.longToString(item.getUpdateDay(), "yyyy.MM.dd"))
                        .setText(R.id.txt_header_desc, "(" + item.getChildInfo().size() + ")")
                        .addOnClickListener(R.id.layout_right).getView(R.id.cb_select)
                        .setSelected(selectBean.containsAll(item.getChildInfo()));
                break;
            // grid content
            case 2:
            case 3:
                View itemView = helper.convertView;
                // The layout size is set on every bind, so recycled cells stay square at size.
                itemView.getLayoutParams().height = size;
                itemView.getLayoutParams().width = size;
                String fileType = item.getFileType();
                // The GIF badge shows for the file type "GIF" in any letter case. Null or empty
                // types hide it.
                if (!StringUtils.isEmptyOrNull(fileType) && fileType.equalsIgnoreCase("GIF")) {
                    helper.setVisible(R.id.img_gif, true);
                } else {
                    helper.setVisible(R.id.img_gif, false);
                }
                // The play icon shows only for type 2 items, and the backup icon is always hidden.
                helper.setVisible(R.id.img_video_play, item.getType() == 2)
                        .setVisible(R.id.img_is_backup, false)
                        .setVisible(R.id.img_is_download, item.isDownload())
                        .addOnClickListener(R.id.layout_right).getView(R.id.cb_select)
                        .setSelected(selectBean.contains(item));
                loadImage(helper, item);
                break;
        }
    }

    private void loadImage(CMViewHolder helper, ListFileItem item) {
        String bigThumbPath = item.getLocalPath();
        String smallThumbPath = item.getLocalThumbPath();
        // A download is queued only when both local paths are empty. onSuccess copies the paths
        // back, and notifyDataSetChanged rebinds every row, so this cell then takes the Glide
        // branch.
        if (StringUtils.isEmptyOrNull(smallThumbPath) && StringUtils.isEmptyOrNull(bigThumbPath)) {
            LogUtils.d("加载Ard缩略图-->" + item.toString());
            item.setFormClass(getClass().getSimpleName());
            LoadImgeDownloadManager.getInstance().enqueue(item, new FileInfoDownloadListener(helper) {
                @Override
                public void onSuccess(ListFileItem fileInfo, String path) {
                    item.setIsDownload(fileInfo.getIsDownload());
                    item.setLocalPath(fileInfo.getLocalPath());
                    item.setLocalThumbPath(fileInfo.getLocalThumbPath());
                    FileXPhotoAdapter.this.notifyDataSetChanged();
                }
            });
        } else {
            // Loads the small thumbnail if there is one, and the full local file otherwise.
            Glide.with(mContext).load(!StringUtils.isEmptyOrNull(smallThumbPath) ? smallThumbPath : bigThumbPath).apply(WorkApp.workApp.getCustomGlideOptions().getSmallGridImage()).into((ImageView) helper.getView(R.id.img_thumb));
        }
    }


    @Override
    protected void setSelectedRefreshView(BaseViewHolder helper, boolean select) {
        super.setSelectedRefreshView(helper, select);
        // Keeps the cell's select box in step after the base refresh.
        helper.getView(R.id.cb_select).setSelected(select);
    }

    @Override
    protected void setSelectedRefreshViewHeader(BaseViewHolder helper, boolean select) {
        super.setSelectedRefreshViewHeader(helper, select);
        helper.getView(R.id.cb_select).setSelected(select);
    }

    @Override
    protected int[] getViewIdsEditVisible() {
        // Both lists contain only layout_right, the area that holds the select box.
        return new int[]{R.id.layout_right};
    }

    @Override
    protected int[] getViewIdsNormalGone() {
        return new int[]{R.id.layout_right};
    }

}
