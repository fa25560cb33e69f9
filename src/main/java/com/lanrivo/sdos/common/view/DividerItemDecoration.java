package com.lanrivo.sdos.common.view;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Divider for a RecyclerView taken from a colour or drawable resource (orientation 1 = vertical
 * list, 0 = horizontal list).
 */
public class DividerItemDecoration extends DividerDecoration {

    public DividerItemDecoration(Context context, int orientation, int drawableOrColorRes) {
        super(context, orientation);
        setDividerDrawable(ContextCompat.getDrawable(context, drawableOrColorRes));
    }
}
