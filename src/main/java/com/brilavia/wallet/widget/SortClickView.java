package com.brilavia.wallet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Captcha image on which the user taps characters in order. Each tap is numbered from 1 and
 * marked on the image; when as many taps as the captcha asks for are made, the listener gets them
 * in tap order, in view pixels.
 */
public class SortClickView extends AppCompatImageView {

    public static class MyPoint {
        public float x;
        public float y;

        public MyPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Receives the taps once the count is reached; subclasses override clickDone.
     */
    public static class ClickLengthListener {
        public void clickDone(LinkedHashMap<Integer, MyPoint> data) {
        }
    }

    private final LinkedHashMap<Integer, MyPoint> mData = new LinkedHashMap<>();
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ClickLengthListener mListener;
    private int mLength;

    public SortClickView(Context context) {
        this(context, null);
    }

    public SortClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCirclePaint.setColor(0xCC3F7FFF);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * length is the number of taps that completes the check.
     */
    public void setListener(ClickLengthListener listener, int length) {
        mListener = listener;
        mLength = length;
    }

    public void removeAllData() {
        mData.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mData.size() < mLength) {
            mData.put(mData.size() + 1, new MyPoint(event.getX(), event.getY()));
            invalidate();
            if (mData.size() == mLength && mListener != null) {
                mListener.clickDone(new LinkedHashMap<>(mData));
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 12 * getResources().getDisplayMetrics().density;
        for (Map.Entry<Integer, MyPoint> entry : mData.entrySet()) {
            MyPoint p = entry.getValue();
            canvas.drawCircle(p.x, p.y, radius, mCirclePaint);
            canvas.drawText(String.valueOf(entry.getKey()), p.x, p.y - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }
}
