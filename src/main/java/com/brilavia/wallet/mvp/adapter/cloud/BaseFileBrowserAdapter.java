/*
 * Binds IBaseFileBrowserModel items to one of three layouts by item type: 2 uses the image layout,
 * 3 the video layout and 4 the other layout. For images it first shows a local thumbnail and then,
 * only for mCurrentItem, or for any item while mCurrentItem is null, loads the full image into a
 * PhotoView from the local or upload path. If neither file exists it calls downloadImage, which
 * has no body in this class. A failed load is posted through the handler to switch the page to a
 * retry layout. Video and other items choose between open and download controls through
 * canLocalOpen, and onDestory drops any pending posts.
 */
package com.brilavia.wallet.mvp.adapter.cloud;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.brilavia.library.base.glide.image.ProgressInterceptor;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.StatusBarEvent;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.model.cloud.IBaseFileBrowserModel;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.utils.CMConvertUtils;
import com.brilavia.wallet.utils.CMExtensionUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseFileBrowserAdapter<T extends IBaseFileBrowserModel> extends BaseMultiItemQuickAdapter<T, CMViewHolder> {
    /**
     * new Handler() binds to the looper of the thread that builds the adapter, so the failure UI
     * runs on the main thread only if the adapter is created there.
     */
    protected Handler handler = new Handler();//用于在主线程显示加载失败界面
    /**
     * Public and set from outside; loadableImg compares it by identity, so only that exact
     * instance gets the full-size load.
     */
    public T mCurrentItem;

    public BaseFileBrowserAdapter(List<T> data) {
        super(data);
        // Only item types 2, 3 and 4 get layouts; any other type reaches the default case in
        // convert and binds nothing.
        addItemType(2, R.layout.item_file_browser_img);//图片
        addItemType(3, R.layout.item_file_browser_video);//视频
        addItemType(4, R.layout.item_file_browser_other);
    }

    @Override
    protected void convert(CMViewHolder helper, T item) {

        switch (item.getItemType()) {
            case 2:
                convertImage(helper, item);
                break;
            case 3:
                convertVideo(helper, item);
                break;
            case 4:
                convertOther(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * 图片加载失败
     */
    protected void loadImageFail(CMViewHolder helper, T item) {
        // Replaces the image views with the "other" layout, filled with the name, the retry
        // message, a retry label on btn_bottom and the size. The click on btn_bottom is registered
        // in convertImage, so the retry goes through the adapter's child-click listener.
        helper.setVisible(R.id.img_thumb, false)
                .setVisible(R.id.photoview, false)
                .setVisible(R.id.layout_image_loading, false)
                .setVisible(R.id.layout_browser_other, true)
                .setText(R.id.txt_name, item.getName())
                .setText(R.id.tv_cannot_preview, R.string.open_image_fail_retry)
                .setText(R.id.btn_bottom, R.string.string_click_retry)
                .setText(R.id.txt_size, CMConvertUtils.byte2FitMemorySize(item.getSize()));
        // Without a local thumbnail a fixed image icon is shown; otherwise Glide loads the
        // thumbnail, with the same icon as placeholder and error image.
        if (StringUtils.isEmptyOrNull(item.getLocalThumbPath())) {
            helper.setImageResource(R.id.img_other_thumb, R.drawable.type_image);
        } else {
            Glide.with(mContext)
                    .load(item.getLocalThumbPath())
                    .apply(

                            new RequestOptions()
                                    .error(R.drawable.type_image)
                                    .placeholder(R.drawable.type_image)

                    )
                    .into((ImageView) helper.getView(R.id.img_other_thumb));
        }
    }

    protected void convertImage(CMViewHolder helper, T item) {
        LogUtils.d("convertImage-->" + item.getName());

        // Every bind resets the page to thumbnail plus loading layout with progress 0, so a
        // recycled view does not keep the previous item's loaded or failed state.
        helper.setVisible(R.id.img_thumb, true)
                .setVisible(R.id.photoview, false)
                .setVisible(R.id.layout_image_loading, true)
                .setVisible(R.id.layout_browser_other, false)
                .setProgress(R.id.pb_image_progress, 0)
                .addOnClickListener(R.id.btn_bottom);

        PhotoView photoView = helper.getView(R.id.photoview);
        // A tap on the photo, or beside it, posts a StatusBarEvent on EventBus.
        photoView.setOnPhotoTapListener(
                (view, x, y) -> EventBus.getDefault().post(new StatusBarEvent()));
        photoView.setOnOutsidePhotoTapListener(
                imageView -> EventBus.getDefault().post(new StatusBarEvent()));

        //缩略图优先
        preloadImg(helper, item);
    }

    private void preloadImg(final CMViewHolder helper, final T item) {
        ImageView imgThumb = helper.getView(R.id.img_thumb);
        // loadThumbByVsp always returns false in this class, so the local thumbnail path is
        // loaded; an override that returns true skips this load.
        if (!loadThumbByVsp(imgThumb, item, false)) {
            //先显示本地缩略图
            Glide.with(mContext)
                    .load(item.getLocalThumbPath())
                    .apply(
                            new RequestOptions()
                                    .error(R.drawable.default_image)
                                    .centerCrop()

                    )
                    .into((ImageView) helper.getView(R.id.img_thumb));
        }
        //不是当前项,则不可以加载图片
        if (!loadableImg(item)) {
            // Non-current items stop after the thumbnail; the full image loads on a later bind
            // made while this item is mCurrentItem.
            LogUtils.i("不是当前可见图片,则不可以加载图片");
            return;
        }
        String loadUrl;
        //已下载则只读取本地
        if (!StringUtils.isEmptyOrNull(item.getLocalPath())) {
            // A downloaded local path is preferred; otherwise a ListFileItem supplies its upload
            // cache path, and any other model gets null, which leads to downloadImage.
            loadUrl = item.getLocalPath();
        } else {
            //获取待上传的缓存路径
            loadUrl = item instanceof ListFileItem ? ((ListFileItem) item).getUploadPath() : null;
        }
        //文件实际是否存在
        if (!StringUtils.isEmptyOrNull(loadUrl) && new File(loadUrl).exists()) {
            loadImage(helper, loadUrl, item);
        } else//网络加载
        {
            downloadImage(item, helper);
        }
    }

    /**
     * glide加载本地图片
     */
    protected void loadImage(final CMViewHolder helper, String loadUrl, T item) {
        PhotoView photoView = helper.getView(R.id.photoview);
        // The progress listener is keyed by loadUrl and writes e.g. "40%" into txt_content; both
        // the success and failure callbacks remove it so it does not stay registered after the
        // load.
        ProgressInterceptor.addListener(loadUrl, progress -> helper.setText(R.id.txt_content, progress + "%"));
        Glide.with(mContext)
                .load(loadUrl)
                .apply(new RequestOptions()
                        .error(R.drawable.default_image)
                )
                .into(new ImageViewTarget<Drawable>(photoView) {
                    @Override
                    protected void setResource(Drawable resource) {
                        ProgressInterceptor.removeListener(loadUrl);
                        photoView.setImageDrawable(resource);
                        loadImageSuccess(helper);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ProgressInterceptor.removeListener(loadUrl);
                        // Posting through the handler runs the failure UI on the handler's thread
                        // and lets onDestory cancel it if it is still queued.
                        handler.post(() -> {
                            loadImageFail(helper, item);
                        });

                    }
                });
    }

    /**
     * 加载成功的时候做一些统一操作
     */
    protected void loadImageSuccess(CMViewHolder helper) {
        helper.setVisible(R.id.layout_image_loading, false)
                .setVisible(R.id.photoview, true)
                .setVisible(R.id.img_thumb, false)
                .setVisible(R.id.layout_browser_other, false);
    }

    /**
     * 判定是否可以加载图片
     */
    protected boolean loadableImg(T item) {
        LogUtils.i("mCurrentItem = " + mCurrentItem + " item = " + item);
        //不存在mCurrentItem时可以任意加载，否则只加载当前项
        return mCurrentItem == null || mCurrentItem == item;
    }

    /**
     * 加载远程图片
     */
    protected void downloadImage(T bean, CMViewHolder helper) {
    }

    /**
     * 转换视频
     */
    protected void convertVideo(BaseViewHolder helper, T item) {
        //视频可以本地打开的情况
        if (canLocalOpen(item)) {
            // A video that can be opened locally shows the video layout with its thumbnail and
            // registers the play button for child clicks.
            helper.getView(R.id.layout_video).setVisibility(View.VISIBLE);
            helper.getView(R.id.layout_other).setVisibility(View.GONE);
            ImageView imageView = helper.getView(R.id.img_video_thumb);
            if (!loadThumbByVsp(imageView, item, true)) {
                Glide.with(mContext)
                        .load(item.getLocalThumbPath())
                        .apply(
                                WorkApp.workApp.getCustomGlideOptions().getMatchVideoBrowserImage()
                        )
                        .into(imageView);
            }
            helper.addOnClickListener(R.id.img_video_play);
        } else {//不能本地打开，显示文件信息
            // Otherwise the file-info layout is shown with the name, size, download and close
            // buttons, and the progress bar hidden.
            helper.getView(R.id.layout_video).setVisibility(View.GONE);
            helper.getView(R.id.layout_other).setVisibility(View.VISIBLE);
            if (!loadThumbByVsp((ImageView) helper.getView(R.id.img_other_thumb), item, false)) {
                Glide.with(mContext)
                        .load(item.getLocalThumbPath())
                        .apply(
                                WorkApp.workApp.getCustomGlideOptions().getBrosweImage()
                        )
                        .into((ImageView) helper.getView(R.id.img_other_thumb));
            }
            helper.setText(R.id.txt_name, item.getName())
                    .setText(R.id.txt_size, CMConvertUtils.byte2FitMemorySize(item.getSize()))
                    .addOnClickListener(R.id.btn_bottom)
                    .addOnClickListener(R.id.image_close)
                    .setVisible(R.id.layout_progress, false);
        }
    }

    /**
     * 判定文件是否可以直接本地打开
     */
    protected boolean canLocalOpen(T item) {
        //未下载时检查上传文件
        if (!item.isDownload() && item instanceof ListFileItem) {
            // A not-downloaded ListFileItem counts as openable only if its upload path is
            // non-empty and the file exists. Example: isDownload false and upload path "/x.mp4"
            // deleted gives false. Downloaded items and other models use isDownload alone.
            ListFileItem listFileItem = (ListFileItem) item;
            //如果不存在上传路径，则肯定不能使用本地打开
            if (StringUtils.isEmptyOrNull(listFileItem.getUploadPath())) {
                return false;
            }
            //文件实际是否存在
            return new File(listFileItem.getUploadPath()).exists();
        }
        return item.isDownload();
    }

    /**
     * 转换其他视图
     */
    protected void convertOther(BaseViewHolder helper, T item) {
        // The icon comes from getFileType, and the bottom and close buttons are registered for
        // child clicks.
        helper.setImageResource(R.id.img_other_thumb, CMExtensionUtils.getInstance().getDrawableIdV2ByExt(item.getFileType()))
                .setText(R.id.txt_name, item.getName())
                .setText(R.id.txt_size, CMConvertUtils.byte2FitMemorySize(item.getSize()))
                .addOnClickListener(R.id.btn_bottom)
                .addOnClickListener(R.id.image_close)
                .setVisible(R.id.layout_progress, false);
        // Types 3 and 4 get an empty tip when openable and an open-or-download button; every other
        // type shows the generic tip and an open-elsewhere-or-download button. Each canLocalOpen
        // call repeats its file check.
        boolean canPreview = item.getType() == 3 //
                || item.getType() == 4;
        if (canPreview) {
            helper.setText(R.id.tv_cannot_preview, canLocalOpen(item) ? "" : MethodUtils.getString(R.string.file_browser_other_tip_doc))
                    .setText(R.id.btn_bottom, canLocalOpen(item) ? R.string.string_open : R.string.string_download);
            LogUtils.d("canOpen:" + (canLocalOpen(item) ? mContext.getString(R.string.string_open) : mContext.getString(R.string.string_download)));
        } else {
            helper.setText(R.id.tv_cannot_preview, R.string.file_browser_other_tip)
                    .setText(R.id.btn_bottom, canLocalOpen(item) ? R.string.string_otheropen : R.string.string_download);
            LogUtils.d("nocanOpen:" + (canLocalOpen(item) ? mContext.getString(R.string.string_otheropen) : mContext.getString(R.string.string_download)));
        }
    }

    /**
     * 由子类加载缩略图，已加载返回true
     */
    protected boolean loadThumbByVsp(ImageView thumbView, T item, boolean centerCrop) {
        // Returning false makes every caller fall back to a Glide load of getLocalThumbPath.
        return false;
    }

    public void onDestory() {
        // Clearing with a null token removes every pending post, so no queued loadImageFail runs
        // on views the owner has torn down.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
