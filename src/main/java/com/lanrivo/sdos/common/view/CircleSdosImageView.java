/*
 * Clips all drawing to a circle centred in the view whose diameter is the shorter side, so a
 * non-square view leaves the rest undrawn.
 */
package com.lanrivo.sdos.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cut to a circle (round thumbnails and head pictures).
 */
public class CircleSdosImageView extends ImageView {
    private final Path clipPath = new Path();

    public CircleSdosImageView(Context context) {
        super(context);
    }

    public CircleSdosImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleSdosImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 100×60 view gives radius 30, centred at (50, 30).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore keep the clip to the image drawing only, so it does not carry over to
        // later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
