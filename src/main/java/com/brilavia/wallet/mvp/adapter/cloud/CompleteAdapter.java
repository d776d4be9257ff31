/*
 * Binds each completed-transfer record to a list row: size and completion time, a thumbnail or
 * type icon, a play overlay for videos, and a mark that tells downloads from uploads. For pictures
 * and videos, convert first tries a local thumbnail through Glide. If there is none, or Glide
 * fails, it queues a thumbnail fetch with LoadImgeDownloadManager. The fetch's success callback
 * writes the new paths into the record, saves it and refreshes the whole list, so convert runs
 * again. Glide failures go through the shared handler, and onDestroy drops any of that posted work
 * that has not run yet.
 */
package com.brilavia.wallet.mvp.adapter.cloud;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.download.FileInfoDownloadListener;
import com.brilavia.wallet.manager.download.LoadImgeDownloadManager;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.model.db.CompleteFileModel;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.utils.CMConvertUtils;
import com.brilavia.wallet.utils.CMExtensionUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.List;

/**
 * 完成管理的适配器
 *
 */

public class CompleteAdapter extends BaseQuickAdapter<CompleteFileModel, CMViewHolder> {


    /**
     * Created without a looper argument, so posted work runs on the looper of the thread that
     * builds the adapter.
     */
    protected Handler handler = new Handler();

    public CompleteAdapter(List<CompleteFileModel> items) {
        super(R.layout.item_transfer_success_content, items);
    }

    @Override
    protected void convert(CMViewHolder helper, final CompleteFileModel item) {

        // Only files get a size, prefixed with a space; folders get an empty string.
        helper.setText(R.id.txt_second_desc, item.isFile() ? " " + (CMConvertUtils.byte2FitMemorySize(item.getSize())) : "")//
                .setText(R.id.txt_des, MethodUtils.format_yyyy_MM_dd_HH_mm(item.getCompleteTime()));

        ImageView imgThumbd = helper.getView(R.id.img_thumb);

        if (item.isFile()) {
            // 类型 1：图片，2：视频
            if (item.getType() == 1 || item.getType() == 2) {
                final ListFileItem fileItem = item.getFileInfo();
                String thumbPath = null;
                // A stored thumbnail path counts only if its file is still on disk. Otherwise a
                // picture falls back to its full local file, while a video is left with null.
                if (item.getLocalThumbPath() != null && new File(item.getLocalThumbPath()).exists()) {
                    thumbPath = item.getLocalThumbPath();
                } else if (item.getType() == 1) {
                    thumbPath = item.getLocalPath();
                }
                RequestOptions options = item.getType() == 1 ? WorkApp.workApp.getCustomGlideOptions().getSmallListImage() :  WorkApp.workApp.getCustomGlideOptions().getSmallListVideo();

                LogUtils.d("thumbPath:" + thumbPath);

                // A null or empty path means there is nothing local to show, so the row either
                // queues a thumbnail fetch or shows a fixed type icon.
                if (thumbPath != null && thumbPath.length() != 0) {
                    Glide.with(mContext)
                            .load(thumbPath)
                            .apply(options)
                            .into(new ImageViewTarget<Drawable>(imgThumbd) {

                                @Override
                                protected void setResource(Drawable resource) {
                                    imgThumbd.setImageDrawable(resource);
                                }

                                @Override
                                public void onLoadStarted(Drawable placeholder) {
                                    super.onLoadStarted(placeholder);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    // The fallback download is posted rather than run inside
                                    // Glide's failure callback, so onDestroy can discard it if it
                                    // is still queued.
                                    handler.post(() -> {
                                        // 本地图片加载失败时，自动下载缩略图
                                        if (fileItem != null && fileItem.isThumbnail()) {
                                            LogUtils.d("加载Ard缩略图-->" + item.toString());
                                            // CompleteAdapter.this is needed here: inside the
                                            // anonymous ImageViewTarget, a bare getClass() would
                                            // report that anonymous class instead of the adapter.
                                            fileItem.setFormClass(CompleteAdapter.this.getClass().getSimpleName());
                                            LoadImgeDownloadManager.getInstance().enqueue(fileItem, new FileInfoDownloadListener(helper) {
                                                @Override
                                                public void onSuccess(ListFileItem loadFileItem, String fileId) {
                                                    // The full local path is replaced only when the
                                                    // download delivered the original file; the
                                                    // thumbnail path is always taken from the result.
                                                    if (loadFileItem.isLoadOrigin()) {
                                                        item.setLocalPath(loadFileItem.getLocalPath());
                                                    }
                                                    item.setLocalThumbPath(loadFileItem.getLocalThumbPath());
                                                    // Saving persists the new paths, and the full
                                                    // refresh rebinds every row, so this row re-enters
                                                    // convert with the updated thumbnail path.
                                                    item.save();
                                                    notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                } else {
                    // 没有本地图片时，自动下载缩略图
                    if (fileItem != null && fileItem.isThumbnail()) {
                        LogUtils.d("加载Ard缩略图-->" + item.toString());
                        fileItem.setFormClass(getClass().getSimpleName());
                        LoadImgeDownloadManager.getInstance().enqueue(fileItem, new FileInfoDownloadListener(helper) {
                            @Override
                            public void onSuccess(ListFileItem loadFileItem, String fileId) {
                                if (loadFileItem.isLoadOrigin()) {
                                    item.setLocalPath(loadFileItem.getLocalPath());
                                }
                                item.setLocalThumbPath(loadFileItem.getLocalThumbPath());
                                item.save();
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // When fileItem is null or not flagged by isThumbnail, a generic video or
                        // picture icon is shown and nothing is fetched.
                        if (item.getType() == 2) {
                            imgThumbd.setImageResource(R.drawable.type_video);
                        } else {
                            imgThumbd.setImageResource(R.drawable.type_image);
                        }
                    }
                }
            } else {
                // Other file types get a fixed icon looked up from the extension of the name.
                int drawableId = CMExtensionUtils.getInstance().getDrawableIdV2ByExt(MethodUtils.getExtension(item.getName()));
                helper.setImageResource(R.id.img_thumb, drawableId);
            }
        } else {
            helper.setImageResource(R.id.img_thumb, R.drawable.type_folder);
        }

        // These apply to every row whatever branch ran above: the play overlay only for type 2,
        // and the downloaded or uploaded mark from isDownload.
        helper.setVisible(R.id.img_video_play, item.getType() == 2)//
                .setText(R.id.txt_file_name, item.getName())//
                .setImageResource(R.id.image_success_type, item.isDownload() ? R.drawable.mark_downloaded : R.drawable.mark_upload);

    }

    /**
     * Passing null removes every pending runnable and message on this handler, including thumbnail
     * fetches queued after failed loads.
     */
    public void onDestroy() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}
