/*
 * Builds file-system path strings for cache, music and photo files. It picks between external
 * storage and the app's internal files directory based on whether external storage is mounted and
 * on the Android version. The photo helpers append a random UUID and ".jpg" to a directory taken
 * from getSDMusiPath or Const.CACHE. Methods without a Context parameter use
 * ContextUtils.getContext(). Apart from parent folders of the chosen roots, no directory is
 * created here.
 */
package com.lanrivo.sdos.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lanrivo.sdos.common.server.Const;

import java.io.File;
import java.util.UUID;

public class UrlUtil {

    /**
     * Uses the external storage root when media is mounted, otherwise the internal files
     * directory, and appends "/ehomeCache/" so callers can concatenate a file name directly.
     */
    public static String getSDPath() {
        File sdDir = ContextUtils.getContext().getFilesDir();
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        return sdDir.toString() + "/ehomeCache/";
    }

    public static String getSDMusiPathOld() {
        File sdDir = ContextUtils.getContext().getFilesDir();
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        return sdDir.toString() + "/sdosMusic/";
    }

    /**
     * Prefers the app-specific external directory, but getExternalFilesDir can return null even
     * when mounted, so both that case and unmounted storage fall back to internal files.
     */
    public static String getSDMusiPath(Context context) {
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdDir = context.getExternalFilesDir(null);// 获取跟目录
            if (sdDir != null) {
                return sdDir.getAbsolutePath() + "/sdosMusic/";
            }
        }
        return context.getFilesDir().getAbsolutePath() + "/sdosMusic/";
    }

    /**
     * Each call yields a distinct name, e.g. "/x/sdosMusic/" becomes "/x/sdosMusic/<uuid>.jpg";
     * the file itself is not created.
     */
    public static String createPhotoUri() {
        String dirName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!destDir.getParentFile().exists()) {
                destDir.getParentFile().mkdirs();
            }
            dirName = getSDMusiPath(ContextUtils.getContext());
        } else {
            dirName = Const.CACHE;
        }
        String uuid = UUID.randomUUID().toString();
        String uriName = dirName + uuid + ".jpg";
        return uriName;
    }

    /**
     * The passed context is only used for the null-checked parent-folder creation; the returned
     * directory still comes from ContextUtils' context.
     */
    public static String createPhotoUri2(Context context) {
        String dirName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //包名为根目录
            File destDir = context.getExternalFilesDir(null);
            if (destDir != null && !destDir.getParentFile().exists()) {
                destDir.getParentFile().mkdirs();
            }
            dirName = getSDMusiPath(ContextUtils.getContext());
        } else {
            dirName = Const.CACHE;
        }
        String uuid = UUID.randomUUID().toString();
        String uriName = dirName + uuid + ".jpg";
        return uriName;
    }

    /**
     * On API 30 and later this returns the public Pictures path with no trailing slash; earlier
     * versions return the app external directory plus "sdosCaches/" with a slash.
     */
    public static String getNowCache() {
        String dirName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!destDir.getParentFile().exists()) {
                destDir.getParentFile().mkdirs();
            }
            dirName = destDir.getAbsolutePath();
        } else {
            //包名为根目录
            File destDir = ContextUtils.getContext().getExternalFilesDir(null);
            dirName = destDir + File.separator + "sdosCaches/";
        }
        return dirName;
    }
}
