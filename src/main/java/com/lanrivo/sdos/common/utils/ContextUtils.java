package com.lanrivo.sdos.common.utils;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own (the cache paths in
 * AppConstants and Const). AppApplication sets it in onCreate.
 */
public class ContextUtils {
    private static Context context;

    public static void setContext(Context context) {
        ContextUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
