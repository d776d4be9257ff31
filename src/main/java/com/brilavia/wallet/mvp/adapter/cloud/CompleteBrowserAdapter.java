/*
 * Fills the pages of a full-screen browser over completed transfers by overriding the per-type
 * hooks of BaseFileBrowserAdapter. A picture page first shows a thumbnail with a loading overlay.
 * Only for the page matching mCurrentItem, it then loads the full local file into a PhotoView.
 * Success hides the thumbnail and the overlay, while a missing file or a Glide failure switches to
 * a failure panel. Video pages show a thumbnail with a play button. Other files show a type icon
 * with a bottom button that appears only when the local file exists. Taps on the photo post a
 * StatusBarEvent on the default EventBus.
 */
package com.brilavia.wallet.mvp.adapter.cloud;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.brilavia.library.base.glide.image.ProgressInterceptor;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.StatusBarEvent;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.model.db.CompleteFileModel;
import com.brilavia.wallet.utils.CMConvertUtils;
import com.brilavia.wallet.utils.CMExtensionUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 传输完成的文件浏览器的适配器
 *
 */

public class CompleteBrowserAdapter extends BaseFileBrowserAdapter<CompleteFileModel> {

    public CompleteBrowserAdapter(List<CompleteFileModel> items) {
        super(items);
    }


    /**
     * 图片加载失败
     */
    @Override
    protected void loadImageFail(final CMViewHolder helper, CompleteFileModel item) {
        // The failure panel replaces every picture view; the bottom button gets a retry label but
        // is kept hidden.
        helper.setVisible(R.id.img_thumb, false)//
                .setVisible(R.id.photoview, false)//
                .setVisible(R.id.layout_image_loading, false)//
                .setVisible(R.id.layout_browser_other, true)//
                .setText(R.id.txt_name, item.getName())//
                .setText(R.id.tv_cannot_preview, R.string.open_image_fail_retry_is_complete)//
                .setText(R.id.btn_bottom, R.string.click_retry_download)//
                .setVisible(R.id.btn_bottom, false)//
                .setText(R.id.txt_size, CMConvertUtils.byte2FitMemorySize(item.getSize()));
        // An empty or null thumbnail path shows the generic picture icon without calling Glide;
        // otherwise Glide uses that same icon as placeholder and error image.
        if (StringUtils.isEmptyOrNull(item.getLocalThumbPath())) {
            helper.setImageResource(R.id.img_other_thumb, R.drawable.type_image);
        } else {
            Glide.with(mContext)
                    .load(item.getLocalThumbPath())
                    .apply(new RequestOptions().error(R.drawable.type_image).placeholder(R.drawable.type_image))
                    .into((ImageView) helper.getView(R.id.img_other_thumb));
        }
    }

    @Override
    protected void convertImage(CMViewHolder helper, CompleteFileModel item) {
        helper.setVisible(R.id.img_thumb, true)//
                .setVisible(R.id.photoview, false)//
                .setVisible(R.id.layout_image_loading, true)//
                .setVisible(R.id.layout_browser_other, false)//
                .setProgress(R.id.pb_image_progress, 0)
                .addOnClickListener(R.id.btn_bottom);

        // Taps on the image and taps outside it post the same StatusBarEvent, so any tap on the
        // page reaches subscribers of that event.
        PhotoView imageView = helper.getView(R.id.photoview);
        imageView.setOnPhotoTapListener((view, x, y) -> EventBus.getDefault().post(new StatusBarEvent()));
        imageView.setOnOutsidePhotoTapListener(view -> EventBus.getDefault().post(new StatusBarEvent()));
        preloadImg(helper, item);
    }

    private void preloadImg(final CMViewHolder helper, final CompleteFileModel item) {
        // When loadThumbByVsp returns false, the stored local thumbnail path is loaded with the
        // browse-image Glide options instead.
        boolean isLoadImg = loadThumbByVsp((ImageView) helper.getView(R.id.img_thumb), item, false);
        if (!isLoadImg) {
            Glide.with(mContext).load(item.getLocalThumbPath()).apply(WorkApp.workApp.getCustomGlideOptions().getBrosweImage()).into((ImageView) helper.getView(R.id.img_thumb));
        }
        // Only the current page goes on to the full image; every other page stops after the
        // thumbnail.
        if (!loadableImg(item)) {
            LogUtils.i("不是当前可见图片,则不可以加载图片");
            return;
        }
        final String path = item.getLocalPath();
        // A path that is empty, null or points to a missing file goes straight to the failure
        // panel without calling Glide.
        if (!StringUtils.isEmptyOrNull(path) && new File(path).exists()) {
            loadImage(helper, path, item);
        } else {
            loadImageFail(helper, item);
        }
    }


    @Override
    protected void loadImage(final CMViewHolder helper, String path, CompleteFileModel item) {
        final PhotoView imageView = helper.getView(R.id.photoview);

        // The progress listener is keyed by the exact path string being loaded and writes the
        // percentage into txt_content. The success and failure callbacks both remove it with that
        // same key.
        ProgressInterceptor.addListener(path, progress -> helper.setText(R.id.txt_content, progress + "%"));
        Glide.with(mContext)
                .load(path)
                .apply(new RequestOptions().placeholder(R.drawable.default_image).error(R.drawable.default_image).centerInside().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(new ImageViewTarget<Drawable>(imageView) {
                    @Override
                    protected void setResource(Drawable resource) {
                        ProgressInterceptor.removeListener(path);
                        imageView.setImageDrawable(resource);
                        // The drawable is set before loadImageSuccess swaps visibility, so the
                        // PhotoView already holds the image when it becomes visible.
                        loadImageSuccess(helper);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ProgressInterceptor.removeListener(path);
                        // The failure panel is built through the inherited handler rather than
                        // directly inside Glide's callback.
                        handler.post(()->{
                            loadImageFail(helper, item);
                        });
                    }
                });
    }

    @Override
    protected void loadImageSuccess(CMViewHolder helper) {
        helper.setVisible(R.id.layout_image_loading, false)//
                .setVisible(R.id.photoview, true)//
                .setVisible(R.id.img_thumb, false)//
                .setVisible(R.id.layout_browser_other, false);
    }


    @Override
    protected boolean loadableImg(CompleteFileModel item) {
        LogUtils.i("mCurrentItem = " + mCurrentItem + " item = " + item);
        // Compares by reference, not equals. A null mCurrentItem lets every page load; otherwise
        // only that exact object does, so a distinct record object for the same file is refused.
        return mCurrentItem == null || mCurrentItem == item;
    }

    @Override
    protected void convertVideo(BaseViewHolder helper, CompleteFileModel item) {
        boolean isLoadImg;
        // Shows the video layout and hides the generic file layout, then uses the same thumbnail
        // fallback as pictures but with the video browser options.
        helper.getView(R.id.layout_video).setVisibility(View.VISIBLE);
        helper.getView(R.id.layout_other).setVisibility(View.GONE);
        final ImageView imageView = helper.getView(R.id.img_video_thumb);

        isLoadImg = loadThumbByVsp(imageView, item, true);
        if (!isLoadImg) {
            Glide.with(mContext).load(item.getLocalThumbPath()).apply(WorkApp.workApp.getCustomGlideOptions().getMatchVideoBrowserImage()).into(imageView);
        }
        // Only the click is registered here; BaseQuickAdapter forwards it to the item-child click
        // listener of whoever owns the adapter.
        helper.addOnClickListener(R.id.img_video_play);
    }


    @Override
    protected void convertOther(BaseViewHolder helper, CompleteFileModel item) {
        // Whether the local file exists decides both the button's visibility and which texts are
        // shown.
        File file = new File(item.getLocalPath());
        boolean exists = file.exists();
        helper.setImageResource(R.id.img_other_thumb, CMExtensionUtils.getInstance().getDrawableIdV2ByExt(item.getFileType()))//
                .setText(R.id.txt_name, item.getName())//
                .setVisible(R.id.btn_bottom, exists)//
                .setText(R.id.txt_size, CMConvertUtils.byte2FitMemorySize(item.getSize()))//
                .addOnClickListener(R.id.btn_bottom).addOnClickListener(R.id.image_close)//
                .setVisible(R.id.layout_progress, false);
        // Types 3 and 4 get an empty tip and the string_open label when the file exists. All other
        // types use file_browser_other_tip and string_otheropen. In both cases a missing file
        // shows the failure text, with the button hidden.
        if (item.getType() == 3 || item.getType() == 4) {
            helper.setText(R.id.tv_cannot_preview, exists ? "" : MethodUtils.getString(R.string.open_image_fail_retry_is_complete))//
                    .setText(R.id.btn_bottom, exists ? R.string.string_open : R.string.click_retry_download);
        } else {
            helper.setText(R.id.tv_cannot_preview, exists ? R.string.file_browser_other_tip : R.string.open_image_fail_retry_is_complete)//
                    .setText(R.id.btn_bottom, exists ? R.string.string_otheropen : R.string.click_retry_download);
        }
    }
}
