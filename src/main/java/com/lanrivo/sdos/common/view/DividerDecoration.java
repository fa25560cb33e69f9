/*
 * getItemOffsets reserves a gap after each item (below it in a vertical list, to its right
 * otherwise), and onDraw paints the divider into that gap. Both use dividerSize, so the painted
 * strip matches the reserved space. The default divider is a light grey colour one density-scaled
 * pixel thick.
 */
package com.lanrivo.sdos.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider between the rows (orientation 1 = vertical list) or columns (0 = horizontal
 * list) of a RecyclerView; the divider is the drawable given to setDividerDrawable.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final int defaultSize;
    private Drawable divider;

    public DividerDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // The density is rounded to whole pixels with a minimum of 1, e.g. 2.75 gives 3 px and
        // 0.75 gives 1 px.
        this.defaultSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        this.divider = new ColorDrawable(0xFFE5E5E5);
    }

    public void setDividerDrawable(Drawable drawable) {
        // A null drawable is ignored, and the previous divider stays.
        if (drawable != null) {
            this.divider = drawable;
        }
    }

    private int dividerSize() {
        int size = orientation == VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // A colour drawable reports no intrinsic size (-1), so it falls back to defaultSize.
        return size > 0 ? size : defaultSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation value other than VERTICAL is laid out as horizontal; every item, the
        // last included, gets the gap.
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, dividerSize());
        } else {
            outRect.set(0, 0, dividerSize(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = dividerSize();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                // The divider starts past the child's bottom margin, where the reserved gap
                // begins, and spans the parent's width inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
