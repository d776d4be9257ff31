package com.brilavia.wallet.utils;

import android.content.Context;
import android.util.TypedValue;

public class CMDimenUtils {

    /**
     * dp to whole pixels for the device's density; a non-zero size never rounds to 0.
     */
    public static int dp2px(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return dp != 0 && px < 1 ? 1 : (int) (px + 0.5f);
    }
}
