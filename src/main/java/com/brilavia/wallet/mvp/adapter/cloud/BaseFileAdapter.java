/*
 * Base for file-list adapters in BaseSelectAdapter mode, which switch each row's views between
 * edit and normal layouts and fill its thumbnail. convert only applies visibility from four
 * id-array hooks; all four return empty arrays here, so a subclass supplies the ids.
 * loadFileInfoImage picks one of four outcomes: a Glide load of a local path, a queued thumbnail
 * download, an icon chosen by file extension, or a folder icon. The download callback copies the
 * new paths onto the item and rebinds every row, so the next bind of that item takes the
 * local-load branch.
 */
package com.brilavia.wallet.mvp.adapter.cloud;

import android.widget.ImageView;

import com.brilavia.base.adapter.BaseSelectAdapter;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.download.FileInfoDownloadListener;
import com.brilavia.wallet.manager.download.LoadImgeDownloadManager;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.utils.CMExtensionUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 文件相关的adapter
 */
public class BaseFileAdapter<T, Holder extends CMViewHolder> extends BaseSelectAdapter<T, Holder> {
    public BaseFileAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseFileAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected void convert(Holder helper, T item) {
        // Hiding runs before showing, so an id listed in both arrays of one mode ends up visible.
        if (isEdit()) {
            setViewVisible(helper, getViewIdsEditGone(), false);
            setViewVisible(helper, getViewIdsEditVisible(), true);
        } else {
            setViewVisible(helper, getViewIdsNormalGone(), false);
            setViewVisible(helper, getViewIdsNormalVisible(), true);
        }
    }

    /**
     * 编辑模式下不可见的view
     */

    protected int[] getViewIdsEditGone() {
        return new int[]{

        };
    }

    /**
     * 编辑模式下可见的view
     */

    protected int[] getViewIdsEditVisible() {
        return new int[]{

        };
    }

    /**
     * 正常模式下不可见的view
     */

    protected int[] getViewIdsNormalGone() {
        return new int[]{

        };
    }

    /**
     * 正常模式下可见的view
     */

    protected int[] getViewIdsNormalVisible() {
        return new int[]{

        };
    }

    /**
     * Works with any holder id; each id in the array gets the same visibility.
     */
    protected void setViewVisible(CMViewHolder helper, int[] viewIds, boolean isVisible) {
        for (int id : viewIds) {
            helper.setVisible(id, isVisible);
        }
    }

    /**
     * 加载文件缩略图
     */
    protected void loadFileInfoImage(T t, Holder holder) {
        // Uses the default img_thumb view; the three-argument form lets a layout target another
        // ImageView.
        loadFileInfoImage(t, holder, R.id.img_thumb);
    }

    /**
     * 加载文件缩略图
     */
    protected void loadFileInfoImage(T t, Holder holder, int imageViewId) {
        // Items that are not ListFileItem are left alone, so a recycled view keeps whatever image
        // it showed before.
        if (!(t instanceof ListFileItem)) {
            return;
        }
        ListFileItem item = (ListFileItem) t;
        if (item.isFile()) {
            //类型1或者带缩略图的类型2才加载图片
            if (item.getType() == 1 //
                    || //
                    (item.getType() == 2 && item.isThumbnail())
            ) {
                final String localPath = item.getLocalPath();
                String localThumbPath = item.getLocalThumbPath();

                //本地没有可用图片时下载缩略图
                if (StringUtils.isEmptyOrNull(localThumbPath) //
                        &&
                        (
                                item.getType() == 2 //
                                        || StringUtils.isEmptyOrNull(localPath)
                        )
                ) {
                    // Clearing the Glide request and the drawable keeps a recycled view from
                    // showing, or later receiving, the previous row's image while the download is
                    // pending.
                    Glide.with(mContext).clear((ImageView) holder.getView(imageViewId));
                    ((ImageView) holder.getView(imageViewId)).setImageDrawable(null);
                    LogUtils.d("加载Ard缩略图" + "-->" + item.toString());
                    // Stores this adapter's simple class name on the item before it is queued.
                    item.setFormClass(getClass().getSimpleName());
                    LoadImgeDownloadManager.getInstance().enqueue(item, new FileInfoDownloadListener(holder) {
                        @Override
                        public void onSuccess(ListFileItem info, String message) {
                            // The result's paths are copied onto the bound item;
                            // notifyDataSetChanged then rebinds all rows, and with a path now set
                            // this item takes the local-load branch.
                            item.setIsDownload(info.getIsDownload());
                            item.setLocalPath(info.getLocalPath());
                            item.setLocalThumbPath(info.getLocalThumbPath());
                            notifyDataSetChanged();
                        }
                    });

                } else {
                    //优先加载缩略图，类型1没有缩略图时加载原图
                    String loadPath = //
                            item.getType() != 1 //
                                    || !StringUtils.isEmptyOrNull(localThumbPath) //
                            ? //
                                    localThumbPath //
                            : //
                                    localPath//
                    ;

                    // An itemType of 5 selects the grid options whatever the file type; otherwise
                    // type 1 gets the list image options and type 2 the list video options.
                    Glide.with(mContext)
                            .load(loadPath)
                            .apply(
                                    (item.getItemType() == 5) ? //
                                            WorkApp.workApp.getCustomGlideOptions().getSmallGridImage() //
                                            : //
                                            item.getType() == 1
                                                    ? //
                                                    WorkApp.workApp.getCustomGlideOptions().getSmallListImage() //
                                                    : //
                                                    WorkApp.workApp.getCustomGlideOptions().getSmallListVideo() //
                            )
                            .into((ImageView) holder.getView(imageViewId));
                }

            } else //其他类型设置图标
            {
                // The pending Glide request is cleared first so a late image load cannot overwrite
                // the icon set next.
                Glide.with(mContext).clear((ImageView) holder.getView(imageViewId));
                holder.setImageResource(imageViewId,
                        CMExtensionUtils.getInstance().getDrawableIdV2ByExt(MethodUtils.getExtension(item.getName())));
            }
        } else {//文件夹设置为文件夹图标
            // Folders get a fixed icon, again after clearing any Glide load left on the recycled
            // view.
            Glide.with(mContext).clear((ImageView) holder.getView(imageViewId));
            holder.setImageResource(imageViewId, R.drawable.type_folder);
        }
    }
}
