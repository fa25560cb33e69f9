/*
 * Places children left to right in rows, starting a new row when the next child, with its margins
 * and the horizontal gap, would pass the width inside the padding. onMeasure and onLayout apply
 * the same break rule: the first sums row heights and finds the widest row to size the layout, the
 * second positions each child at its margin offset. Both skip GONE children and call
 * ensureMarginLayoutParams so every child has margins to read.
 */
package com.lanrivo.sdos.lorranor.xunlianview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行流式布局。
 *
 * 子 View 默认从左到右排列，当前行放不下时自动换到下一行。
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gaps in pixels between neighbours in a row and between rows, from 8 dp and 10 dp in the
     * constructor, e.g. 22 and 27 px at density 2.75.
     */
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mHorizontalSpacing = (int) (8 * density);
        mVerticalSpacing = (int) (10 * density);
    }

    /**
     * Children whose params lack margins get a FlowLayoutParams copy of their width and height, or
     * WRAP_CONTENT when they have none, with zero margins; the child keeps it, so later passes
     * take the first branch.
     */
    private MarginLayoutParams ensureMarginLayoutParams(View child) {
        LayoutParams lp = child.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            return (MarginLayoutParams) lp;
        }
        ViewGroup.MarginLayoutParams mlp = new FlowLayoutParams(
                lp != null ? lp.width : LayoutParams.WRAP_CONTENT,
                lp != null ? lp.height : LayoutParams.WRAP_CONTENT);
        child.setLayoutParams(mlp);
        return mlp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An UNSPECIFIED width means no limit, so every child stays on one row.
        int sizeWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int maxLineWidth = sizeWidth - paddingLeft - paddingRight;

        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int maxLineTotalWidth = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = ensureMarginLayoutParams(child);
            child.measure(
                    getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, lp.height)
            );

            int childW = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childH = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // The lineWidth > 0 test keeps the first child of a row on it even when that child
            // alone is wider than maxLineWidth. With a 300 px line, a 16 px gap and three 120 px
            // children: 120, then 120+16+120 = 256 fits, then 256+16+120 = 392 breaks.
            if (lineWidth > 0 && lineWidth + mHorizontalSpacing + childW > maxLineWidth) {
                maxLineTotalWidth = Math.max(maxLineTotalWidth, lineWidth);
                totalHeight += lineHeight + mVerticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childW + (lineWidth > 0 ? mHorizontalSpacing : 0);
            lineHeight = Math.max(lineHeight, childH);
        }
        // The last row is closed after the loop and adds its height with no trailing vertical gap;
        // with no visible children the content size is 0 and only padding remains.
        maxLineTotalWidth = Math.max(maxLineTotalWidth, lineWidth);
        totalHeight += lineHeight;

        // EXACTLY keeps the given size; any other mode reports the widest row or the summed height
        // plus padding.
        int finalWidth = widthMode == MeasureSpec.EXACTLY
                ? widthSize
                : maxLineTotalWidth + paddingLeft + paddingRight;
        int finalHeight = heightMode == MeasureSpec.EXACTLY
                ? heightSize
                : totalHeight + paddingTop + paddingBottom;

        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int maxLineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        int x = paddingLeft;
        int y = paddingTop;
        int lineHeight = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = ensureMarginLayoutParams(child);
            int childWithMargin = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeightWithMargin = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // x already includes the gap after the previous child, so x - paddingLeft +
            // childWithMargin equals onMeasure's lineWidth + gap + childW; in the example above
            // 120+16+120+16+120 = 392 breaks the row at the same child.
            if (x > paddingLeft && (x - paddingLeft + childWithMargin) > maxLineWidth) {
                x = paddingLeft;
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }

            int childLeft = x + lp.leftMargin;
            int childTop = y + lp.topMargin;
            child.layout(childLeft, childTop,
                    childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());

            x += childWithMargin + mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeightWithMargin);
        }
    }

    /**
     * XML-inflated children get FlowLayoutParams read from their attributes, margins included, and
     * children added without params get WRAP_CONTENT with zero margins.
     */
    @Override
    public FlowLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    @Override
    protected FlowLayoutParams generateLayoutParams(LayoutParams p) {
        return new FlowLayoutParams(p);
    }

    @Override
    public FlowLayoutParams generateDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Takes dp and truncates the pixel result, so 5 dp at density 1.5 gives 7 px; the new gaps are
     * used on the next measure and layout pass.
     */
    public void setSpacing(int horizontalDp, int verticalDp) {
        float density = getResources().getDisplayMetrics().density;
        mHorizontalSpacing = (int) (horizontalDp * density);
        mVerticalSpacing = (int) (verticalDp * density);
    }

    public static class FlowLayoutParams extends MarginLayoutParams {
        public FlowLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(LayoutParams source) {
            super(source);
        }

        public FlowLayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }
}
