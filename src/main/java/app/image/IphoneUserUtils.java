package app.image;

import android.text.TextUtils;

/**
 * Decides whether a product's purchase prompt can be skipped on this (Android) phone: an empty
 * prompt, or one addressed to iPhone users only ("如您是苹果手机用户…"), is not shown.
 */
public class IphoneUserUtils {
    private static final String IPHONE_USER_PROMPT = "如您是苹果手机用户";

    public static boolean isIphoneUser(String promptContent) {
        return TextUtils.isEmpty(promptContent) || promptContent.contains(IPHONE_USER_PROMPT);
    }
}
