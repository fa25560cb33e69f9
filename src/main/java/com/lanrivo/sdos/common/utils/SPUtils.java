package com.lanrivo.sdos.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store over one SharedPreferences file of the application. A put with isCommit true
 * writes synchronously (commit), otherwise in the background (apply).
 */
public class SPUtils {
    private static final String NAME = "spUtils";
    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    /** The file of the current application (the framework keeps it loaded). */
    private static SharedPreferences sp() {
        return ContextUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, int value, boolean isCommit) {
        save(sp().edit().putInt(key, value), isCommit);
    }

    public void put(String key, boolean value) {
        put(key, value, false);
    }

    public void put(String key, boolean value, boolean isCommit) {
        save(sp().edit().putBoolean(key, value), isCommit);
    }

    public void put(String key, String value, boolean isCommit) {
        save(sp().edit().putString(key, value), isCommit);
    }

    private static void save(SharedPreferences.Editor editor, boolean isCommit) {
        if (isCommit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public int getInt(String key) {
        return sp().getInt(key, -1);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public String getString(String key) {
        return sp().getString(key, "");
    }
}
