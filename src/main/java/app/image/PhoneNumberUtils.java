package app.image;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks the phone numbers typed on the register screens: an 11-digit mainland mobile number
 * (1, then 3 to 9, then nine digits).
 */
public class PhoneNumberUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone.trim()).matches();
    }
}
