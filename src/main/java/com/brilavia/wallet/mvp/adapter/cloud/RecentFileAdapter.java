/*
 * Binds RecentFileInfo rows in grid or list layout, with the operation text in place of a time.
 * The picture follows one of three cases. A file with a cloud record defers to loadFileInfoImage,
 * a file without one gets an extension icon, and a folder gets the folder icon. Only the
 * normal-mode view ids are overridden, so the edit-mode ones come from the base adapter.
 */
package com.brilavia.wallet.mvp.adapter.cloud;

import android.widget.ImageView;

import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.db.RecentFileInfo;
import com.brilavia.wallet.utils.CMExtensionUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Recent files as a grid (item type 5) or a list (6): name, what was done and when, and the
 * operate button. The picture comes from the file's cloud record.
 */
public class RecentFileAdapter extends BaseFileMulitSelectAdapter<RecentFileInfo, CMViewHolder> {

    public RecentFileAdapter(List<RecentFileInfo> data) {
        super(data);
        addItemType(5, R.layout.item_file_grid);
        addItemType(6, R.layout.item_file_list);
    }

    @Override
    protected void convert(CMViewHolder helper, RecentFileInfo item) {
        super.convert(helper, item);
        helper.setText(R.id.txt_file_name, item.getName())
                .setText(R.id.txt_des, item.getOperType())
                .setVisible(R.id.img_video_play, item.isFile() && item.getType() == 2)
                .setVisible(R.id.img_is_download, false)
                .addOnClickListener(R.id.image_operat);
        // Folders never look up a cloud record, so fileInfo is null for them and they fall to the
        // last branch.
        ListFileItem fileInfo = item.isFile() ? item.getFileInfo() : null;
        if (fileInfo != null) {
            // the cloud record decides between thumbnail, download of the thumbnail and icon
            ((BaseFileMulitSelectAdapter) this).loadFileInfoImage(fileInfo, helper);
        } else if (item.isFile()) {
            // Cancels any Glide load still running on the recycled view, so a late thumbnail
            // cannot replace the icon set next; the folder branch does the same.
            Glide.with(mContext).clear((ImageView) helper.getView(R.id.img_thumb));
            helper.setImageResource(R.id.img_thumb,
                    CMExtensionUtils.getInstance().getDrawableIdV2ByExt(MethodUtils.getExtension(item.getName())));
        } else {
            Glide.with(mContext).clear((ImageView) helper.getView(R.id.img_thumb));
            helper.setImageResource(R.id.img_thumb, R.drawable.type_folder);
        }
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
