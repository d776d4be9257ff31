/*
 * A vertical layout that pins its first child, a bar, to its own bottom edge and places its second
 * child just below its visible area. Dragging scrolls the whole layout upward to reveal that
 * second child. onMeasure picks up both children and creates the Scroller once. onLayout positions
 * the two children. onTouchEvent follows the drag with scrollTo, and on release it starts a 500 ms
 * Scroller animation that computeScroll advances frame by frame until the layout is fully open or
 * fully closed.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SlideUpLayout extends LinearLayout {

    private Scroller   scroller;
    private View       bar;
    private View       content;
    /**
     * downY is reset on every move so each ACTION_MOVE applies only the distance since the
     * previous event. startY keeps the ACTION_DOWN position for the whole gesture so the release
     * can tell which way the finger went overall.
     */
    private int        downY;
    private int        startY;

    public SlideUpLayout(Context context) {
        this(context,null);
    }

    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Created only once, because onMeasure can run many times.
        if (scroller == null) scroller = new Scroller(getContext());
        // Requires at least two children, with the bar first and the content second.
        bar = getChildAt(0);
        content = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Replaces the superclass placement of these two children. For example, with a height of
        // 1000 and a bar 100 tall, the bar sits at 900–1000 and the content starts at 1000, hidden
        // until scrollY grows.
        bar.layout(0,getMeasuredHeight() - bar.getMeasuredHeight(),
                getMeasuredWidth(),getMeasuredHeight());
        content.layout(0,getMeasuredHeight(),getMeasuredWidth(),
                bar.getBottom() + content.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                startY = downY;
                System.out.println("====ACTION_DOWN==="+getScrollY());
                // When the layout is closed and the touch lands above the bar, returning false
                // lets the gesture pass to the views underneath, and this view gets no further
                // events from it.
                if(getScrollY() == 0 && downY < getMeasuredHeight() - bar.getMeasuredHeight()) return false;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) event.getY();
                // An upward finger movement gives a negative dY, which raises toY and reveals the
                // content. The result is clamped to the range 0 to the content height. For
                // example, scrollY 100 with the finger moved 30 px up gives toY 130.
                int dY = moveY- downY;
                int toY = getScrollY() - dY;
                if(toY < 0){
                    toY = 0;
                }else if( toY > content.getMeasuredHeight()){
                    toY = content.getMeasuredHeight();
                }
                scrollTo(0, toY);
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int scrollY = getScrollY();
                boolean isUp = startY > (int) event.getY();
                // A downward release stays open only if more than 4/5 of the content is showing,
                // while an upward release opens once more than 1/5 is showing. For example, with
                // content 500 tall, a downward release at 350 closes because 350 ≤ 400, and an
                // upward release at 150 opens because 150 > 100.
                if (!isUp) {
                    if (scrollY > content.getMeasuredHeight() * 4 / 5) {
                        scroller.startScroll(getScrollX(), getScrollY(), 0,
                                content.getMeasuredHeight() - scrollY, 500);
                    } else {
                        scroller.startScroll(getScrollX(), getScrollY(), 0,
                                -scrollY, 500);
                    }
                } else {
                    if (scrollY > content.getMeasuredHeight() / 5) {
                        scroller.startScroll(getScrollX(), getScrollY(), 0,
                                content.getMeasuredHeight() - scrollY, 500);
                    } else {
                        scroller.startScroll(getScrollX(), getScrollY(), 0,
                                -scrollY, 500);
                    }
                }
                // Requests a redraw, which calls computeScroll and starts the animation moving.
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame advances the Scroller and applies its current offset. invalidate asks for the
        // next frame until computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }
}
