/*
 * Binds each download task to a transfer-list row. setViewForHelper handles the state icon, the
 * progress bar and the description texts, and convert then picks a thumbnail and sets the file
 * name. Pictures prefer an existing local thumbnail, use the full local file when isDownload is
 * true, and otherwise queue a thumbnail fetch with LoadImgeDownloadManager. Videos use any stored
 * thumbnail path or queue a fetch. A successful fetch writes the paths into the task, saves it and
 * refreshes the list, so convert runs again.
 */
package com.brilavia.wallet.mvp.adapter.cloud;

import android.widget.ImageView;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.download.FileInfoDownloadListener;
import com.brilavia.wallet.manager.download.LoadImgeDownloadManager;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.model.db.DownloadInfo;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.utils.CMConvertUtils;
import com.brilavia.wallet.utils.CMExtensionUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

/**
 *  下载管理的适配器
 *
 */

public class DownloadAdapter extends BaseFileAdapter<DownloadInfo, CMViewHolder> {
    public DownloadAdapter(List<DownloadInfo> items) {
        super(R.layout.item_transfer_content, items);
    }

    @Override
    protected void convert(CMViewHolder helper, final DownloadInfo item) {
        int type = item.getItemType();

        // State and description views are set first for every row, folders included, before the
        // thumbnail branch.
        setViewForHelper(helper, item);

        if (item.getIsFile()) {
            final ListFileItem fileItem = item.getFileInfo();

            String localPath = item.getLocalPath();
            String thumbPath = item.getLocalThumbPath();

            // 类型 1：图片，2：视频
            if (item.getType() == 1) {
                // The thumbnail counts as missing when its path is empty or null, or when its file
                // is gone.
                if (StringUtils.isEmptyOrNull(thumbPath) || !new File(thumbPath).exists()) {
                    if (item.isDownload()) {
                        Glide.with(mContext)
                                .load(localPath)
                                .apply(WorkApp.workApp.getCustomGlideOptions().getSmallGridImage())
                                .into((ImageView) helper.getView(R.id.img_thumb));
                    } else {
                        if (fileItem != null && fileItem.isThumbnail()){
                            LogUtils.d("加载Ard缩略图-->" + item.toString());
                            fileItem.setFormClass(this.getClass().getSimpleName());
                            LoadImgeDownloadManager.getInstance().enqueue(fileItem, new FileInfoDownloadListener(helper) {
                                // The callback parameter shadows the outer fileItem, so inside
                                // this method fileItem is the downloaded result, not the item that
                                // was queued.
                                @Override
                                public void onSuccess(ListFileItem fileItem, String fileId) {
                                    // The full local path is taken only when the result carries
                                    // the original file.
                                    if(fileItem.isLoadOrigin()){
                                        item.setLocalPath(fileItem.getLocalPath());
                                    }
                                    item.setLocalThumbPath(fileItem.getLocalThumbPath());
                                    item.save();
                                    notifyDataSetChanged();
                                }
                            });
                        }else {
                            helper.setImageResource(R.id.img_thumb, R.drawable.type_image);
                        }
                    }
                } else {
                    // With a thumbnail on disk, isDownload still decides the source: the full
                    // local file when true, the thumbnail otherwise.
                    Glide.with(mContext)
                            .load(item.isDownload() ? localPath : thumbPath)
                            .apply(WorkApp.workApp.getCustomGlideOptions().getSmallGridImage())
                            .into((ImageView) helper.getView(R.id.img_thumb));
                }
            } else if (item.getType() == 2) {
                // Video thumbnails are checked only for an empty or null path, not for the file's
                // existence; only such a path leads to a fetch or the icon.
                if (!StringUtils.isEmptyOrNull(thumbPath)) {
                    Glide.with(mContext)
                            .load(thumbPath)
                            .apply(WorkApp.workApp.getCustomGlideOptions().getSmallGridImage())
                            .into((ImageView) helper.getView(R.id.img_thumb));
                } else {
                    if (fileItem != null && fileItem.isThumbnail()){
                        LogUtils.d("加载Ard缩略图-->" + item.toString());
                        fileItem.setFormClass(this.getClass().getSimpleName());
                        LoadImgeDownloadManager.getInstance().enqueue(fileItem, new FileInfoDownloadListener(helper) {
                            @Override
                            public void onSuccess(ListFileItem fileItem, String fileId) {
                                // Unlike pictures, a video fetch updates only the thumbnail path,
                                // never the local path.
                                item.setLocalThumbPath(fileItem.getLocalThumbPath());
                                item.save();
                                notifyDataSetChanged();
                            }
                        });
                    }else {
                        helper.setImageResource(R.id.img_thumb, R.drawable.type_video);
                    }
                }
            } else {
                int drawableId = CMExtensionUtils.getInstance().getDrawableIdV2ByExt(MethodUtils.getExtension(item.getName()));
                helper.setImageResource(R.id.img_thumb, drawableId);
            }
        } else {
            helper.setImageResource(R.id.img_thumb, R.drawable.type_folder);
        }


        // Runs for every row after the thumbnail branch; the state icon's click is forwarded to
        // the adapter's item-child click listener.
        helper.setVisible(R.id.img_video_play, item.getType() == 2)//
                .setText(R.id.txt_file_name, item.getName())//
                .addOnClickListener(R.id.image_state);

    }

    private void setDescText(BaseViewHolder helper, DownloadInfo item) {
        // 状态 5：已完成
        if (item.getState() == 5) {
            helper.setText(R.id.txt_second_desc, item.getIsFile() ? " " + CMConvertUtils.byte2FitMemorySize(item.getSize()) : "")//
                    .setText(R.id.txt_des, MethodUtils.format_yyyy_MM_dd_HH_mm(item.getCreateTime()));
        } else {
            helper.setText(R.id.txt_second_desc, item.getStateString())//
                    .setText(R.id.txt_des, item.getIsFile() ? CMConvertUtils.byte2FitMemorySize(item.getSize()) : "");
        }
        // The extra text row is filled on every bind but is visible only in state 1.
        helper.setVisible(R.id.txt_vip_desc, item.getState() == 1).setText(R.id.txt_vip_desc, item.getVipUseState());
    }

    /**
     * Public and tolerant of a null holder: it only logs and returns when no holder is given,
     * leaving nothing changed.
     */
    public void setViewForHelper(BaseViewHolder helper, DownloadInfo item) {
        if (helper == null) {
            LogUtils.d("helper is null;maybe the item not in activity!!!");
            return;
        }
        // A completed task hides both the state controls and the progress bar; any other state
        // shows them with the task's current icon and progress.
        if (item.getState() == 5) {
            helper.setVisible(R.id.layout_state, false)//
                    .setVisible(R.id.pb_progrss, false);
        } else {
            helper.setVisible(R.id.layout_state, true)//
                    .setImageResource(R.id.image_state, item.getImage())//
                    .setVisible(R.id.pb_progrss, true);
            // getProgress is cast to int, the type the progress bar takes.
            helper.setProgress(R.id.pb_progrss, (int) item.getProgress());
        }

        setDescText(helper, item);
    }
}
