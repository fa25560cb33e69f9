/*
 * Computes per-item offsets for a grid RecyclerView. getItemOffsets takes the item's column from
 * its adapter position modulo spanCount. With includeEdge, it spreads horizontal spacing across
 * the columns and adds fixed vertical gaps, with a larger bottom gap on the last row found by
 * isLastRow. Without includeEdge, it sets only a 20 px top gap on rows after the first.
 */
package com.lanrivo.sdos.jpush;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 功能描述：网格列表的间距设置
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge){
        this.spanCount=spanCount;
        this.spacing=spacing;
        this.includeEdge=includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
        int position = parent.getChildAdapterPosition(view);//item position
        int column = position % spanCount;//item column

        int count = parent.getAdapter().getItemCount();
        if (includeEdge) {

            // Each column's left and right insets make every gap equal spacing. For example,
            // spanCount 3 and spacing 30 give column 0 left 30 and right 10, column 1 left 20 and
            // right 20, and column 2 left 10 and right 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = spacing * (column+1) / spanCount;
            outRect.bottom = 20;
            if (position < spanCount) {//top edge
                outRect.top = 20;
            }
            if (isLastRow(position,spanCount,count)){
                outRect.bottom = 30;
            }

        } else {
            outRect.left = 0;
            outRect.right = 0;
            if (position >= spanCount) {
                outRect.top = 20;
            }
            outRect.bottom = 0;
        }
    }



    private boolean isLastRow(int position,int spanCount,int count){

        boolean isLast = false;
        // Ceiling division turns the item count into a row count. For example, count 7 and
        // spanCount 3 give 3 rows, and position 6 falls in row 6/3+1 = 3, so it is the last row.
        int itemCount = (( int) count % spanCount) == 0 ? (int) (count / spanCount) : ((int)(count / spanCount) + 1);
        int currentItem = (int)(position / spanCount) + 1;
        if (itemCount==currentItem) {
            isLast = true;
        }

        return isLast;
    }
}
