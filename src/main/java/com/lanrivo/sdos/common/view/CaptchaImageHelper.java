/*
 * Generates captcha bitmaps and remembers the text of the most recent one in a shared singleton,
 * so the code that shows the picture and the code that checks the typed input read the same value
 * through getInstance(). getCode returns the empty string until createCodeBitmap has run once, and
 * each call replaces the stored code.
 */
package com.lanrivo.sdos.common.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws the picture captcha of the login and register screens: four random letters and digits
 * on a light background, with noise lines. getCode() gives the text of the last picture drawn.
 */
public class CaptchaImageHelper {
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 4;
    private static final int FONT_SIZE = 48;

    private static CaptchaImageHelper instance;

    private final Random random = new Random();
    private String code = "";

    private CaptchaImageHelper() {
    }

    public static synchronized CaptchaImageHelper getInstance() {
        if (instance == null) {
            instance = new CaptchaImageHelper();
        }
        return instance;
    }

    /**
     * A new captcha picture; its text becomes getCode().
     */
    public Bitmap createCodeBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        // With WIDTH 200 and four characters, step is 40, so the characters are centred at x = 20,
        // 60, 100 and 140 and the last fifth stays empty; the baseline is 40 + 16 = 56.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomDarkColor());
            paint.setFakeBoldText(random.nextBoolean());
            // nextInt(11) gives 0 to 10, so the skew runs from -0.5 to 0.5 in steps of 0.1.
            float skew = random.nextInt(11) / 10f - 0.5f;
            paint.setTextSkewX(skew);
            canvas.drawText(String.valueOf(code.charAt(i)), step * i + step / 2f, HEIGHT / 2f + FONT_SIZE / 3f, paint);
        }
        paint.setStrokeWidth(2);
        // The lines are drawn after the text, so they cross over the characters.
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomDarkColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    private int randomDarkColor() {
        // Each channel stays below 150, keeping the text and lines darker than the light grey
        // (238) background.
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
