/*
 * Draws a horizontal progress bar, then draws the integer percentage on top of it at the end of
 * the filled part, kept inside the padded width.
 */
package com.brilavia.wallet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar whose percentage text moves along with the end of the filled part.
 */
public class TextFollowingProgressBar extends ProgressBar {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();

    public TextFollowingProgressBar(Context context) {
        this(context, null);
    }

    public TextFollowingProgressBar(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute as the default style gives a flat bar instead of
        // the spinning circle.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        mTextPaint.setColor(0xFF333333);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division truncates, so progress 2 of max 3 gives 66%. Math.max avoids dividing
        // by a max of zero.
        String text = getProgress() * 100 / Math.max(1, getMax()) + "%";
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        int barWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float end = getPaddingLeft() + barWidth * (float) getProgress() / Math.max(1, getMax());
        // The text sits just after the filled part and stops at the right edge.
        float x = Math.min(end, getWidth() - getPaddingRight() - mTextBounds.width());
        float y = getHeight() / 2f - mTextBounds.exactCenterY();
        // Math.max keeps the text from starting left of the padding when the text is wider than
        // the bar.
        canvas.drawText(text, Math.max(getPaddingLeft(), x), y, mTextPaint);
    }
}
