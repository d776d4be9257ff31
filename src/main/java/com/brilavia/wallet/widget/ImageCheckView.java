package com.brilavia.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Area of the wallet creation screen that holds the image check; the screen keeps it only as a
 * placeholder in its layout.
 */
public class ImageCheckView extends FrameLayout {

    public ImageCheckView(Context context) {
        this(context, null);
    }

    public ImageCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
