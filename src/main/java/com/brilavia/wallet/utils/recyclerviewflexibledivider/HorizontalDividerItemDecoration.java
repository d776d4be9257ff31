/*
 * Reserves space under each list row except the last and paints a filled bar in that space.
 * getItemOffsets and onDraw both use hasDivider and the size provider for the same adapter
 * position, so the reserved gap and the drawn bar agree. Colour and margins are only asked for
 * while drawing. The Builder starts from a 2 px, 0xFFDDDDDD, zero-margin line, and each setter
 * replaces one provider; build() hands the three current providers to the decoration.
 */
package com.brilavia.wallet.utils.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a horizontal line under each row of a vertical list except the last. Size, colour and
 * side margins are fixed values or asked per row from a provider, set through the Builder.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Height in pixels of the gap and the bar under the row at this adapter position; a value of 0
     * or less draws no bar.
     */
    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    public interface ColorProvider {
        /**
         * Used directly as the Paint colour, so it is an ARGB int such as 0xFFDDDDDD, not a
         * resource id.
         */
        int dividerColor(int position, RecyclerView parent);
    }

    public interface MarginProvider {
        /**
         * Insets in pixels, measured inward from the list's left and right padding edges.
         */
        int dividerLeftMargin(int position, RecyclerView parent);

        int dividerRightMargin(int position, RecyclerView parent);
    }

    private final SizeProvider mSizeProvider;
    private final ColorProvider mColorProvider;
    private final MarginProvider mMarginProvider;
    /**
     * One Paint is reused for every bar, and its colour is set again before each drawRect.
     */
    private final Paint mPaint = new Paint();

    private HorizontalDividerItemDecoration(Builder builder) {
        mSizeProvider = builder.sizeProvider;
        mColorProvider = builder.colorProvider;
        mMarginProvider = builder.marginProvider;
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Children with no adapter position (NO_POSITION) and the last item get no divider. For
     * example, with 5 items, positions 0 to 3 get one and position 4 does not.
     */
    private boolean hasDivider(int position, RecyclerView.State state) {
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int size = hasDivider(position, state) ? mSizeProvider.dividerSize(position, parent) : 0;
        // Only the bottom inset is set, so the layout leaves a gap of exactly the divider size
        // below the row, which onDraw then fills.
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, state)) {
                continue;
            }
            int size = mSizeProvider.dividerSize(position, parent);
            if (size <= 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts just below the child's bottom margin and follows its translationY, so
            // it moves with rows during item animations. Example: bottom 200, margin 8 and
            // translation 0 give a top of 208, and with the default size the bar runs from 208 to
            // 210.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            int left = parent.getPaddingLeft() + mMarginProvider.dividerLeftMargin(position, parent);
            // The bar spans the list's inner width, narrowed by the margins. Example: width 1080,
            // no padding and margins of 16 give left 16 and right 1064.
            int right = parent.getWidth() - parent.getPaddingRight() - mMarginProvider.dividerRightMargin(position, parent);
            mPaint.setColor(mColorProvider.dividerColor(position, parent));
            c.drawRect(left, top, right, top + size, mPaint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * These defaults stay in force for any provider whose setter is never called.
         */
        private SizeProvider sizeProvider = (position, parent) -> 2;
        private ColorProvider colorProvider = (position, parent) -> 0xFFDDDDDD;
        private MarginProvider marginProvider = fixedMargin(0, 0);

        public Builder(Context context) {
            this.context = context;
        }

        public Builder size(int size) {
            sizeProvider = (position, parent) -> size;
            return this;
        }

        public Builder sizeProvider(SizeProvider provider) {
            sizeProvider = provider;
            return this;
        }

        public Builder color(int color) {
            colorProvider = (position, parent) -> color;
            return this;
        }

        public Builder colorProvider(ColorProvider provider) {
            colorProvider = provider;
            return this;
        }

        /**
         * The same margin in pixels on both sides.
         */
        public Builder margin(int margin) {
            marginProvider = fixedMargin(margin, margin);
            return this;
        }

        public Builder marginResId(int marginId) {
            return marginResId(marginId, marginId);
        }

        /**
         * The dimension resources are resolved to pixels at once, using the Builder's context;
         * this is the only place that context is used.
         */
        public Builder marginResId(int leftId, int rightId) {
            marginProvider = fixedMargin(context.getResources().getDimensionPixelSize(leftId),
                    context.getResources().getDimensionPixelSize(rightId));
            return this;
        }

        public Builder marginProvider(MarginProvider provider) {
            marginProvider = provider;
            return this;
        }

        /**
         * The decoration copies the provider references, so setter calls on the Builder after
         * build() do not change a decoration already built.
         */
        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }

        private static MarginProvider fixedMargin(int left, int right) {
            return new MarginProvider() {
                @Override
                public int dividerLeftMargin(int position, RecyclerView parent) {
                    return left;
                }

                @Override
                public int dividerRightMargin(int position, RecyclerView parent) {
                    return right;
                }
            };
        }
    }
}
