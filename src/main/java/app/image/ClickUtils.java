package app.image;

/**
 * Guards buttons against a second tap that follows the first too quickly (e.g. submitting an
 * order twice).
 */
public class ClickUtils {
    private static final long MIN_INTERVAL_MS = 1000;
    private static long lastClickTime;

    /**
     * True when the previous tap was less than a second ago; each call counts as a tap.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long interval = now - lastClickTime;
        lastClickTime = now;
        return interval >= 0 && interval < MIN_INTERVAL_MS;
    }
}
