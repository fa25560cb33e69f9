package app.image;

import java.util.Locale;

/**
 * Formats a listening time given in seconds for the music time lists, e.g. 3725 gives "01:02:05".
 */
public class TimeFormatUtils {

    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
    }
}
