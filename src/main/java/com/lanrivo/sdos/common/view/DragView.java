package com.lanrivo.sdos.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * A floating button that the user can drag around its parent (e.g. the "online service" entry).
 * It keeps the given edge margins; after a drag it can stick to a side (see setDragMode). A tap
 * without dragging calls the OnDragClickListener.
 */
public class DragView extends TextView {
    /** Stays where it is dropped. */
    public static final int MODE_FREE = 0;
    /** Moves back to the left side when dropped. */
    public static final int MODE_LEFT = 1;
    /** Moves back to the right side when dropped. */
    public static final int MODE_RIGHT = 2;
    /** Moves to the nearer of the left and right sides when dropped. */
    public static final int MODE_NEAREST_SIDE = 3;

    private int marginLeft, marginTop, marginRight, marginBottom;
    private int dragMode = MODE_FREE;
    private OnDragClickListener onDragClickListener;

    private final int touchSlop;
    private float downRawX, downRawY;
    private float startX, startY;
    private boolean dragging;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /**
     * Distances (px) the view keeps from the parent's left, top, right and bottom edges.
     */
    public void setEdgeMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public void setDragMode(int mode) {
        dragMode = mode;
    }

    public void setOnDragClickListener(OnDragClickListener listener) {
        onDragClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                if (dragging && parent != null) {
                    setX(clamp(startX + dx, marginLeft, parent.getWidth() - getWidth() - marginRight));
                    setY(clamp(startY + dy, marginTop, parent.getHeight() - getHeight() - marginBottom));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                } else if (parent != null) {
                    stickToSide(parent);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging && parent != null) {
                    stickToSide(parent);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (onDragClickListener != null) {
            onDragClickListener.onClick();
        }
        return true;
    }

    private void stickToSide(View parent) {
        float left = marginLeft;
        float right = parent.getWidth() - getWidth() - marginRight;
        if (dragMode == MODE_LEFT) {
            animate().x(left).setDuration(200).start();
        } else if (dragMode == MODE_RIGHT) {
            animate().x(right).setDuration(200).start();
        } else if (dragMode == MODE_NEAREST_SIDE) {
            float center = getX() + getWidth() / 2f;
            animate().x(center < parent.getWidth() / 2f ? left : right).setDuration(200).start();
        }
    }

    private static float clamp(float value, float min, float max) {
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Called on a tap (a touch that did not drag the view).
     */
    public interface OnDragClickListener {
        void onClick();
    }
}
