package app.image;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the tinnitus duration the server keeps as "xYyM" (e.g. "3Y5M" = 3 years 5 months), and
 * formats the days of the training records.
 */
public class AgeUtils {

    /**
     * The years of "3Y5M" ("3"); "0" when there is no year part.
     */
    public static String getYears(String age) {
        if (TextUtils.isEmpty(age)) {
            return "0";
        }
        int y = age.indexOf('Y');
        if (y <= 0) {
            return "0";
        }
        return age.substring(0, y).trim();
    }

    /**
     * The months of "3Y5M" ("5"); "0" when there is no month part.
     */
    public static String getMonths(String age) {
        if (TextUtils.isEmpty(age)) {
            return "0";
        }
        int m = age.indexOf('M');
        if (m < 0) {
            return "0";
        }
        int start = age.indexOf('Y') + 1;
        String months = age.substring(start, m).trim();
        return months.length() == 0 ? "0" : months;
    }

    public static String getYear(String age) {
        return getYears(age);
    }

    public static String getMonth(String age) {
        return getMonths(age);
    }

    /**
     * Today's date as "yyyy-MM-dd".
     */
    public static String getCurrentDateStr3() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * Whether a day written "yyyy-MM-dd" lies before today, i.e. a day has passed since then.
     */
    public static boolean checkTime(String day) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.parse(day).before(format.parse(getCurrentDateStr3()));
    }

    /**
     * A time in milliseconds as its day, "yyyy-MM-dd".
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * Whether a day written "yyyy-MM-dd" is today.
     */
    public static boolean isCheckedToday(String day) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = format.parse(day);
        return format.format(date).equals(format.format(new Date()));
    }
}
