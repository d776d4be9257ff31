/*
 * Reads the default display's width and height in pixels from freshly filled DisplayMetrics, and
 * the status bar height by reading an internal dimen resource id through reflection, returning -1
 * if that lookup fails.
 */
package com.brilavia.library.base.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class CMScreenUtils {


    /**
     * Throwing here blocks instantiation even through reflection, since the class only holds
     * static helpers.
     */
    private CMScreenUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取顶部状态栏高度
     */
    public static int getStatusHeight(Context context) {
        int statusHeight;
        try {
            // The static status_bar_height field holds a resource id, and getDimensionPixelSize
            // converts that id's value to pixels.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields -1, so callers must test for it before using the result as a
            // size.
            statusHeight = -1;
        }
        return statusHeight;
    }
}
