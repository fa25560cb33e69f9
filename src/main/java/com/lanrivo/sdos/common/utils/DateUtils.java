package com.lanrivo.sdos.common.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the training records.
 */
public class DateUtils {

    /**
     * Whether the date falls on today's calendar day (local time zone); false for null.
     */
    public static boolean isToday(Date date) {
        if (date == null) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Masks the middle of a phone number for lists shown to doctors: "13812345678" becomes
     * "138****5678". Shorter texts are returned as they are ("" for null).
     */
    public static String phoneHide(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
