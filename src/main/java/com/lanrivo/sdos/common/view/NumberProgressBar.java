/*
 * Draws a thin horizontal bar whose filled part grows with progress/max, then the whole-number
 * percentage as text, then a thinner grey bar for the rest. setProgress clamps the value into
 * 0..max. setMax ignores values of zero or below, so max stays positive for the divisions in
 * onDraw. Each setter calls invalidate, so the next draw uses the new values.
 */
package com.lanrivo.sdos.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written after the reached part (used for download
 * progress): setMax / setProgress.
 */
public class NumberProgressBar extends View {
    private int max = 100;
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, read once in the constructor; the bar thickness, the gaps and the extra
     * height are all multiples of it.
     */
    private final float density;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.parseColor("#3498DB"));
        unreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setColor(Color.parseColor("#3498DB"));
        // 12sp, so the percentage follows the user's font scale.
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the larger of the text size and 4dp, plus the vertical padding, plus 4dp more.
        // At density 2 and font scale 1 the text is 24px, so 24 + 8 = 32px plus padding, which
        // resolveSize then fits to the parent's limit.
        int wanted = (int) (Math.max(textPaint.getTextSize(), 4 * density) + getPaddingTop() + getPaddingBottom() + 4 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer percent, rounded down: progress 1 of max 3 gives 1*100/3 = 33, shown as "33%".
        String text = (progress * 100 / max) + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float barHeight = 2 * density;
        float gap = 3 * density;
        // Width left for the two bar parts after the text and a gap on each side of it; kept at
        // zero when the view is too narrow.
        float usable = Math.max(0, right - left - textWidth - 2 * gap);
        // The reached part takes the same share of the usable width as progress takes of max:
        // usable 300px, progress 50 and max 200 end it 75px after the left padding.
        float reachedEnd = left + usable * progress / max;
        canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        float textStart = reachedEnd + gap;
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + gap;
        // The grey rest is drawn only if room is left after the text, and at half the reached
        // part's thickness.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 4, right, centerY + barHeight / 4, unreachedPaint);
        }
    }
}
