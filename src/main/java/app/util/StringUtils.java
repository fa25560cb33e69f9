package app.util;

/**
 * Small string checks (the push receiver uses isEmpty on the message's extras).
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
