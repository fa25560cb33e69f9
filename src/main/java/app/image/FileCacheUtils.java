/*
 * The path, size and clear methods each cover the internal cache dir and, when external storage is
 * mounted, the external one; deleteDir and getFolderSize walk those trees depth first.
 * clearSharedPrefs works apart from them, emptying each preferences file found in the app's data
 * folder rather than deleting it. No method keeps state, so they can be called in any order.
 */
package app.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache folders: where downloads are kept, their size for the settings screen, and
 * the "clear cache" job (files and stored preferences).
 */
public class FileCacheUtils {

    /**
     * The cache folder on external storage when it is mounted, else the internal one.
     */
    public static String getCachePath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal dir
        // covers both cases.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes the file name inside the folder dir.
     */
    public static boolean deleteFile(String dir, String name) {
        File file = new File(dir, name);
        // False when the file did not exist or its final delete failed; a folder is removed with
        // everything in it.
        return file.exists() && deleteDir(file);
    }

    /**
     * Size of the internal and external cache folders, e.g. "1.25MB".
     */
    public static String getCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir may return null here; getFolderSize counts that as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        // The folders themselves are deleted too, not only their contents.
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Empties every preferences file of the app (session, token, settings).
     */
    public static void clearSharedPrefs(Context context) {
        File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File[] files = prefsDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".xml")) {
                // The preferences name is the file name without .xml, e.g. settings.xml gives
                // settings; commit writes before returning, so each file is empty when the loop
                // ends.
                SharedPreferences sp = context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE);
                sp.edit().clear().commit();
            }
        }
    }

    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    // Children go first because File.delete removes only an empty folder; a child
                    // that stays makes the parent's delete fail as well.
                    deleteDir(new File(dir, child));
                }
            }
        }
        return dir.delete();
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // A folder that cannot be listed gives null and adds nothing to the sum.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        // Units are 1024-based with two decimals rounded half up: 1,310,720 bytes is 1280 KB, then
        // 1.25 MB, giving "1.25MB"; under 1024 bytes gives "0KB".
        double kb = size / 1024;
        if (kb < 1) {
            return "0KB";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        // Anything of 1024 MB or more is shown in GB, the largest unit here.
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
