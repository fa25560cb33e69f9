/*
 * Draws 24 drifting, twinkling glow dots plus a layered central glow and an outline ring, whose
 * sizes and brightness come from setAppearance. Each constructor runs initState, which sets the
 * paints, reads the display density and picks every particle's random spot, size, drift and pulse
 * once. onDraw derives each frame from seconds since animStartMs and maps normalized 0..1
 * positions onto the current width and height, so a resize rescales the scene. onDraw schedules no
 * frames itself; it redraws after setAppearance invalidates or the view is otherwise invalidated.
 */
package com.lanrivo.sdos.lorranor.xunlianview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 动静结合互动视图（Firefly Breath）。
 *
 * 🐞 萤火虫：随机分布在画面内，缓慢漂移并发光闪烁。
 * 💡 中心呼吸球：保留呼吸训练的核心光球（ringScale/coreScale 驱动）。
 *
 * 关键参数：
 *   - ringScale / coreScale：控制外光环与中心光球的大小。
 *   - brightness：整体亮度，调制闪烁强度。
 */
public class FireflyBreathView extends View {

    /** 萤火虫主色。 */
    private static final int COLOR_CORE = 0xFFFFD98A;
    private static final int COLOR_RING = 0xFFFFD98A;
    /** 萤火虫数量。 */
    private static final int FIREFLY_COUNT = 24;
    /** 画布四边的退让比例，避免萤火虫贴在屏幕边缘。 */
    private static final float EDGE_MARGIN_RATIO = 0.04f;

    /**
     * ringPaint strokes the outer ring, corePaint fills solid bodies, and haloPaint is shared by
     * every glow layer; setAlpha replaces the opaque alpha of the colour, so each circle sets its
     * alpha just before drawing.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint corePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final FireflyParticle[] fireflies = new FireflyParticle[FIREFLY_COUNT];
    /** 动画起点（毫秒）。 */
    private long animStartMs;

    private float ringScale = 1f;
    private float coreScale = 1f;
    private float brightness = 1f;
    private float density = 1f;

    public FireflyBreathView(Context context) {
        super(context);
        initState();
    }

    public FireflyBreathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public FireflyBreathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    private void initState() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1.5f);
        ringPaint.setColor(COLOR_RING);

        corePaint.setStyle(Paint.Style.FILL);
        corePaint.setColor(COLOR_CORE);

        haloPaint.setStyle(Paint.Style.FILL);
        haloPaint.setColor(COLOR_CORE);

        density = getResources().getDisplayMetrics().density;

        Random r = new Random();
        for (int i = 0; i < FIREFLY_COUNT; i++) {
            FireflyParticle p = new FireflyParticle();
            // 随机初始位置：避开中间光球的安全区域，避免开场时与呼吸球重叠。
            do {
                // Positions span 0.04 to 0.96 on each axis; a spot is re-rolled while it lies in
                // the centre square from 0.39 to 0.61 on both axes, so 0.45, 0.55 is retried while
                // 0.45, 0.70 is kept.
                p.normX = EDGE_MARGIN_RATIO + r.nextFloat() * (1f - 2 * EDGE_MARGIN_RATIO);
                p.normY = EDGE_MARGIN_RATIO + r.nextFloat() * (1f - 2 * EDGE_MARGIN_RATIO);
            } while (Math.abs(p.normX - 0.5f) < 0.11f && Math.abs(p.normY - 0.5f) < 0.11f);
            // 萤火虫的本体半径（像素）。
            p.radius = (1.5f + r.nextFloat() * 1.8f) * density;
            // 漂移参数：每只萤火虫用不同的频率与相位，做随机稳定漂移。
            p.driftAmplitudeX = 0.006f + r.nextFloat() * 0.016f;
            p.driftAmplitudeY = 0.008f + r.nextFloat() * 0.020f;
            // Speeds of 0.12 to 0.32 rad/s give drift periods of about 20 to 52 seconds.
            p.driftSpeedX = 0.12f + r.nextFloat() * 0.20f; // rad/s
            p.driftSpeedY = 0.10f + r.nextFloat() * 0.18f;
            p.driftPhaseX = r.nextFloat() * (float) (Math.PI * 2);
            p.driftPhaseY = r.nextFloat() * (float) (Math.PI * 2);
            // 闪烁参数。
            p.pulseSpeed = 0.8f + r.nextFloat() * 1.6f;
            p.pulsePhase = r.nextFloat() * (float) (Math.PI * 2);
            p.baseBrightness = 0.55f + r.nextFloat() * 0.45f;
            fireflies[i] = p;
        }

        animStartMs = System.currentTimeMillis();
    }

    /**
     * 供外部驱动光球外观：
     * @param ringScale 冲击波光环缩放（0 ~ +∞）
     * @param coreScale 呼吸核心缩放
     * @param brightness 亮度（0 ~ 1）
     */
    public void setAppearance(float ringScale, float coreScale, float brightness) {
        this.ringScale = ringScale;
        this.coreScale = coreScale;
        // Brightness is clamped to 0..1, so 1.4 becomes 1 and -0.2 becomes 0; the two scales are
        // stored unclamped.
        this.brightness = brightness < 0 ? 0 : (brightness > 1 ? 1 : brightness);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;

        float cx = w / 2f;
        float cy = h / 2f;

        // On a 1080 by 1920 view this is 540 * 0.62 = 334.8 px, which is also the ring radius at
        // ringScale 1.
        float baseRadius = Math.min(w, h) / 2f * 0.62f;
        float ringRadius = baseRadius * ringScale;
        float b = brightness;

        // Seconds since initState, shared by all particles, so each sine below depends only on
        // time and not on how often onDraw runs.
        float elapsed = (System.currentTimeMillis() - animStartMs) / 1000f;

        // ── 1. 萤火虫：按随机漂移 + 闪烁绘制 ──
        for (FireflyParticle p : fireflies) {
            float dx = (float) Math.sin(p.driftSpeedX * elapsed + p.driftPhaseX) * p.driftAmplitudeX;
            float dy = (float) Math.sin(p.driftSpeedY * elapsed + p.driftPhaseY) * p.driftAmplitudeY;
            float normX = p.normX + dx;
            float normY = p.normY + dy;

            float x = normX * w;
            float y = normY * h;
            // The sine term maps to 0..1, so twinkle swings between 0.25 and 1 and never fully
            // dims a firefly by itself.
            float twinkle = 0.25f + 0.75f * (0.5f + 0.5f * (float) Math.sin(p.pulseSpeed * elapsed + p.pulsePhase));
            float alpha = b * p.baseBrightness * twinkle;
            // Very faint fireflies are skipped: brightness 0.05, base 0.55 and twinkle 0.25 give
            // about 0.007.
            if (alpha < 0.02f) continue;

            // 外侧发光：半径 3 倍的柔光。
            haloPaint.setAlpha((int) (46.0f * alpha));
            canvas.drawCircle(x, y, p.radius * 3.0f, haloPaint);
            // 中圈：半径 1.8 倍，亮一些。
            haloPaint.setAlpha((int) (70.0f * alpha));
            canvas.drawCircle(x, y, p.radius * 1.8f, haloPaint);
            // 本体。
            corePaint.setAlpha((int) (alpha * 235.0f));
            canvas.drawCircle(x, y, p.radius, corePaint);
        }

        // ── 2. 中心呼吸核心：由 coreScale / ringScale 驱动的实心光球 ──
        float coreRadius = baseRadius * 0.085f * coreScale;
        coreRadius = Math.max(coreRadius, density * 2.2f);
        // 核心光球层次
        haloPaint.setAlpha((int) (b * 26.0f));
        canvas.drawCircle(cx, cy, coreRadius * 5.2f, haloPaint);
        haloPaint.setAlpha((int) (44.0f * b));
        canvas.drawCircle(cx, cy, coreRadius * 3.2f, haloPaint);
        haloPaint.setAlpha((int) (78.0f * b));
        canvas.drawCircle(cx, cy, coreRadius * 1.9f, haloPaint);
        corePaint.setAlpha((int) (255.0f * b));
        canvas.drawCircle(cx, cy, coreRadius, corePaint);

        // 冲击波大光环由 ringScale 控制。
        ringPaint.setAlpha((int) (b * 56.0f + 26.0f));
        canvas.drawCircle(cx, cy, ringRadius, ringPaint);
    }

    /**
     * 萤火虫粒子：保存归一化坐标、漂移与闪烁参数。
     * 所有像素坐标在绘制时按画布尺寸计算，以适配横竖屏。
     */
    private static class FireflyParticle {
        float normX;
        float normY;
        float radius;
        float driftAmplitudeX;
        float driftAmplitudeY;
        float driftSpeedX;
        float driftSpeedY;
        float driftPhaseX;
        float driftPhaseY;
        float pulseSpeed;
        float pulsePhase;
        float baseBrightness;
    }
}
