/*
 * Supplies a GridView as the pull-to-refresh content, built from the same layout attributes as
 * this view, and tells the base when the grid is scrolled to its first or last row.
 */
package com.lanrivo.sdos.common.view.pulldownlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 可下拉刷新、上拉加载的 GridView。列数等属性写在布局里的本控件上（android:numColumns 等），会交给内部的 GridView。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout's attributes also go to the inner GridView, so settings such as the column
        // count apply to it.
        GridView gridView = attrs == null ? new GridView(context) : new GridView(context, attrs);
        // 内部视图不沿用外层的 id，避免与外层在 findViewById 时重复
        gridView.setId(View.NO_ID);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = getRefreshableView();
        // An empty grid counts as being both at its top and at its bottom, so either pull is
        // possible.
        if (grid.getChildCount() == 0) {
            return true;
        }
        return grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView grid = getRefreshableView();
        int count = grid.getCount();
        if (count == 0 || grid.getChildCount() == 0) {
            return true;
        }
        View last = grid.getChildAt(grid.getChildCount() - 1);
        // The grid is at its bottom when the last adapter item is on screen and its view ends
        // inside the bottom padding; with 20 items the last visible position must be 19.
        return grid.getLastVisiblePosition() == count - 1 && last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
    }

    @Override
    protected void onEmptyViewChanged(View newEmptyView) {
        // The AdapterView then shows either the empty view or the grid, depending on the adapter's
        // contents.
        getRefreshableView().setEmptyView(newEmptyView);
    }
}
