package app.image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.config.AppConstants;

/**
 * Image files kept in the app cache (AppConstants.CACHE), named by the last path segment of their
 * url.
 */
public class BitmapLoader {

    /**
     * Downloads the image at url into the cache; a failed download leaves no file.
     */
    public static void downloadBitmap(String url) {
        File file = new File(AppConstants.CACHE + url.substring(url.lastIndexOf("/")));
        File part = new File(file.getPath() + ".part");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            part.renameTo(file);
        } catch (Exception e) {
            part.delete();
        }
    }

    private static final int MAX_SIDE = 1280;

    /**
     * Writes a smaller JPEG copy (longest side at most 1280 px) of the picture at path into the
     * app's cache folder and returns the copy's path; the original path when it cannot be read.
     */
    public static String saveBitmapToCache(String path, android.content.Context context) {
        android.graphics.Bitmap bitmap = loadBitmapFile(path);
        if (bitmap == null) {
            return path;
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File out = new File(dir, "upload_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, os);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return path;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Decodes the picture file, scaled down by powers of two so its longest side is about 1280 px;
     * null when the file is not a readable picture.
     */
    public static android.graphics.Bitmap loadBitmapFile(String path) {
        android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) > MAX_SIDE * sample) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return android.graphics.BitmapFactory.decodeFile(path, opts);
    }
}
