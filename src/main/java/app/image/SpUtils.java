package app.image;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in the app's "sdosCache" preferences.
 */
public class SpUtils {
    private static final SpUtils instance = new SpUtils();

    public static SpUtils getInstance() {
        return instance;
    }

    public void putInt3(String key, int value) {
        AppUtils.getAppApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Remembers the server id of a track under its file name ("musicIds" preferences).
     */
    public void putMusicId(String file, String id) {
        AppUtils.getAppApplication().getSharedPreferences("musicIds", Context.MODE_PRIVATE).edit().putString(file, id).apply();
    }
}
