package com.lanrivo.sdos.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the millisecond times the server sends for the doctors' lists.
 */
public class TimeDateUtils {

    /**
     * Date and time to the minute, e.g. "2024-03-05 14:07".
     */
    public static String long5String(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * The date alone, e.g. "2024-03-05".
     */
    public static String long4String(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
