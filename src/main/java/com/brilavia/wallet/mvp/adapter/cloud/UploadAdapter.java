/*
 * Binds UploadInfo rows of the upload list in one layout. convert binds state, progress and texts
 * through setViewForHelper, then picks the thumbnail by type from the file still on the phone, and
 * registers image_state for child clicks. setViewForHelper is public, so a caller holding a row's
 * holder can refresh progress without rebinding the whole row. setDescText chooses the texts by
 * state, and state 5 also hides the progress views.
 */
package com.brilavia.wallet.mvp.adapter.cloud;

import android.widget.ImageView;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.model.db.UploadInfo;
import com.brilavia.wallet.utils.CMConvertUtils;
import com.brilavia.wallet.utils.CMExtensionUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 *  上传管理的适配器 (also used for the automatic backup queue, whose rows extend UploadInfo)
 */
public class UploadAdapter extends BaseFileAdapter<UploadInfo, CMViewHolder> {
    public UploadAdapter(List<UploadInfo> items) {
        super(R.layout.item_transfer_content, items);
    }

    @Override
    protected void convert(CMViewHolder helper, final UploadInfo item) {
        setViewForHelper(helper, item);

        if (item.isFile()) {
            // Uses the saved thumbnail when there is one, else the file's own path; e.g. a photo
            // with no thumb loads from its local path.
            String thumbPath = StringUtils.isEmptyOrNull(item.getLocalThumbPath()) ? item.getLocalPath() : item.getLocalThumbPath();
            // 类型 1：图片，2：视频 ; the file is still on the phone, so its own copy gives the thumbnail
            if (item.getType() == 1) {
                Glide.with(mContext)
                        .load(thumbPath)
                        .apply(WorkApp.workApp.getCustomGlideOptions().getSmallListImage())
                        .into((ImageView) helper.getView(R.id.img_thumb));
            } else if (item.getType() == 2) {
                // Videos do not fall back to the file path: without a saved thumb they show the
                // video icon.
                if (!StringUtils.isEmptyOrNull(item.getLocalThumbPath())) {
                    Glide.with(mContext)
                            .load(item.getLocalThumbPath())
                            .apply(WorkApp.workApp.getCustomGlideOptions().getSmallListVideo())
                            .into((ImageView) helper.getView(R.id.img_thumb));
                } else {
                    helper.setImageResource(R.id.img_thumb, R.drawable.type_video);
                }
            } else {
                // Any other file type gets an icon picked from the extension of its name.
                int drawableId = CMExtensionUtils.getInstance().getDrawableIdV2ByExt(MethodUtils.getExtension(item.getName()));
                helper.setImageResource(R.id.img_thumb, drawableId);
            }
        } else {
            helper.setImageResource(R.id.img_thumb, R.drawable.type_folder);
        }

        // The play badge follows type 2 alone, whether or not the row is a file.
        helper.setVisible(R.id.img_video_play, item.getType() == 2)//
                .setText(R.id.txt_file_name, item.getName())//
                .addOnClickListener(R.id.image_state);
    }

    /**
     * State 5 shows the size and the creation time, every other state the state text and the size;
     * the VIP line only in state 1.
     */
    private void setDescText(BaseViewHolder helper, UploadInfo item) {
        // e.g. in state 5 a file shows a leading space and its size in the second line and the
        // creation time in the first; a folder gets an empty second line.
        if (item.getState() == 5) {
            helper.setText(R.id.txt_second_desc, item.isFile() ? " " + CMConvertUtils.byte2FitMemorySize(item.getSize()) : "")//
                    .setText(R.id.txt_des, MethodUtils.format_yyyy_MM_dd_HH_mm(item.getCreateTime()));
        } else {
            helper.setText(R.id.txt_second_desc, item.getStateString())//
                    .setText(R.id.txt_des, item.isFile() ? CMConvertUtils.byte2FitMemorySize(item.getSize()) : "");
        }
        // The VIP text is set in every state but shown only in state 1.
        helper.setVisible(R.id.txt_vip_desc, item.getState() == 1).setText(R.id.txt_vip_desc, item.getVipUseState());
    }

    /**
     * Rebinds the state, progress and texts of one row (progress updates); a null helper does
     * nothing.
     */
    public void setViewForHelper(BaseViewHolder helper, UploadInfo item) {
        // Callers may pass null for a row that has no holder; the method then only writes a log
        // line.
        if (helper == null) {
            LogUtils.d("helper is null;maybe the item not in activity!!!");
            return;
        }
        if (item.getState() == 5) {
            helper.setVisible(R.id.layout_state, false)//
                    .setVisible(R.id.pb_progrss, false);
        } else {
            helper.setVisible(R.id.layout_state, true)//
                    .setImageResource(R.id.image_state, item.getImage())//
                    .setVisible(R.id.pb_progrss, true);
            // The progress value is narrowed to int before it reaches the bar.
            helper.setProgress(R.id.pb_progrss, (int) item.getProgress());
        }

        // Texts are refreshed on every call, so a state change also updates the description lines.
        setDescText(helper, item);
    }
}
