/*
 * Loads a chat image from a URL into an ImageView with Glide and crops it to a circle. The same
 * failure drawable is shown while the image loads and also when the load fails.
 */
package com.brilavia.wallet.utils;

import android.content.Context;
import android.widget.ImageView;

import com.aldalio.global.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    /**
     * 聊天室图片显示逻辑
     * @param mContext
     * @param imgUrl
     * @param imageView
     */
    public static void loadChatImage(final Context mContext, final String imgUrl, final ImageView imageView){
        // 占位图
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.default_img_failed)
                .error(R.drawable.default_img_failed)
                .circleCrop();

        // Glide.with binds the request to the lifecycle of the given Context.
        Glide.with(mContext)
                .load(imgUrl)
                .apply(requestOptions)
                .into(imageView);
    }

}
