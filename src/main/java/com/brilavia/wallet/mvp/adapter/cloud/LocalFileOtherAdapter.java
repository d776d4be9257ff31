/*
 * Lists local files and folders for the upload picker in one row layout, switched into edit mode
 * in the constructor so the select box is live from the start. convert binds the name, description
 * and thumbnail of each row. setSelectAll, isSelectedAll and isOnlyFolder limit bulk selection to
 * entries whose isFile is true, so select-all never puts a folder into selectBean.
 */
package com.brilavia.wallet.mvp.adapter.cloud;

import android.widget.ImageView;

import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.utils.CMConvertUtils;
import com.brilavia.wallet.utils.CMExtensionUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Other files of the phone (music, documents, archives, apks, a folder's contents), always
 * selectable. Folders (isFile false) open, only files can be selected.
 */
public class LocalFileOtherAdapter extends BaseFileAdapter<LocalFileInfo, CMViewHolder> {

    public LocalFileOtherAdapter(List<LocalFileInfo> data) {
        super(R.layout.item_local_file, data);
        // Edit mode is switched on here, and nothing in this class turns it off.
        setEdit(true);
    }

    @Override
    protected void convert(CMViewHolder helper, LocalFileInfo item) {
        super.convert(helper, item);
        // Cancels any Glide load still pending on the recycled view, so an image meant for an
        // earlier row cannot land on a folder or icon row.
        Glide.with(mContext).clear((ImageView) helper.getView(R.id.img_thumb));
        helper.setText(R.id.txt_file_name, item.getName())
                .setVisible(R.id.layout_right, item.isFile());
        if (item.isFile()) {
            helper.setText(R.id.txt_des, MethodUtils.format_yyyy_MM_dd_HH_mm(item.getCreateTime())
                    + "  " + CMConvertUtils.byte2FitMemorySize(item.getSize()))
                    .addOnClickListener(R.id.layout_right).getView(R.id.cb_select)
                    .setSelected(selectBean.contains(item));
            // Type 1 files are loaded as a picture from their own path; every other type gets an
            // icon chosen by file extension.
            if (item.getType() == 1) {
                Glide.with(mContext).load(item.getLocalPath()).apply(WorkApp.workApp.getCustomGlideOptions().getSmallListImage())
                        .into((ImageView) helper.getView(R.id.img_thumb));
            } else {
                helper.setImageResource(R.id.img_thumb,
                        CMExtensionUtils.getInstance().getDrawableIdV2ByExt(item.getFileType()));
            }
        } else {
            // Folders hide layout_right, so they have no select box, and the description is
            // blanked to clear text left by a recycled file row.
            helper.setText(R.id.txt_des, "")
                    .setImageResource(R.id.img_thumb, R.drawable.type_folder);
        }
    }

    /**
     * True when the list holds no file (only folders, or nothing): select-all then does nothing.
     */
    public boolean isOnlyFolder() {
        // Returns at the first file found; an empty list returns true.
        for (LocalFileInfo info : getData()) {
            if (info.isFile()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Select-all takes the files only.
     */
    @Override
    public void setSelectAll(boolean select) {
        // Clearing first means deselect empties the selection, and select replaces any earlier
        // picks with exactly the files.
        selectBean.clear();
        if (select) {
            for (LocalFileInfo info : getData()) {
                if (info.isFile()) {
                    selectBean.add(info);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelectedAll() {
        for (LocalFileInfo info : getData()) {
            if (info.isFile() && !selectBean.contains(info)) {
                return false;
            }
        }
        // Without this line, a list of only folders would count as all selected because the loop
        // finds no unselected file; e.g. two folders and no files gives false.
        return !isOnlyFolder();
    }

    @Override
    protected void setSelectedRefreshView(BaseViewHolder helper, boolean select) {
        super.setSelectedRefreshView(helper, select);
        helper.getView(R.id.cb_select).setSelected(select);
    }
}
