/*
 * Binds each BucketBean to an item_backup_photo_setting row, showing its name, a count formatted
 * into the photo_num string, a switch that is on only when status equals 1, and a cover image
 * loaded by Glide with the app's album options. A click on the switch is passed to the listener
 * set through setmCheckListener, if one is set, together with the switch state read after the
 * click.
 */
package com.brilavia.wallet.mvp.adapter.cloud;

import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.model.db.BucketBean;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BackUpPhotoSettingAdapter extends BaseQuickAdapter<BucketBean, BaseViewHolder> {

    private OnItemCheckChangeListener mCheckListener;

    public BackUpPhotoSettingAdapter(List<BucketBean> data) {
        super(R.layout.item_backup_photo_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BucketBean item) {
        try {
            LogUtils.d("name:" + item.getDisplay_name() + " " + item.getStatus() + " " + item.getCover_path() + " " + item.getPath());

            // Concatenating with "" turns a null display_name into the text "null" rather than
            // handing null to setText.
            helper.setText(R.id.txt_name, item.display_name + "")
                    .setText(R.id.txt_des, String.format(MethodUtils.getString(R.string.photo_num), item.count))
                    .setChecked(R.id.switchcompat, item.getStatus() == 1)
                    .setOnClickListener(R.id.switchcompat, view -> {
                        // With no listener set, a click only flips the switch on screen; the
                        // item's status is not changed here.
                        if (null != mCheckListener) {
                            mCheckListener.onCheckChange(helper, item, ((SwitchCompat) helper.getView(R.id.switchcompat)).isChecked());
                        }
                    });

            Glide.with(mContext)
                    .load(item.cover_path)
                    .apply(WorkApp.workApp.getCustomGlideOptions().getAlbumsImage())
                    .into((ImageView) helper.getView(R.id.img_thumb));
        } catch (Exception e) {
            // Any exception while binding, such as a bad format string, is logged and leaves the
            // row partly filled instead of stopping the list.
            LogUtils.e(e.toString());
        }
    }

    public void setmCheckListener(OnItemCheckChangeListener mCheckListener) {
        this.mCheckListener = mCheckListener;
    }

    /**
     * Receives the row's holder, its bucket and the switch state after the user's click.
     */
    public interface OnItemCheckChangeListener {
        public void onCheckChange(BaseViewHolder helper, BucketBean item, boolean isCheck);
    }
}
