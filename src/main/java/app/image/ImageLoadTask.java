/*
 * An AsyncTask that reads the bytes at a URL on a worker thread, decodes them into a Bitmap and
 * then, on the main thread, puts that bitmap into the view given to the constructor. Any exception
 * along the way, or bytes that BitmapFactory cannot decode, yields null.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the image at url in the background and shows it in the view. A failed download
 * leaves the view as it was.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final ImageView imageView;
    private final String url;

    public ImageLoadTask(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // The whole body is buffered in memory before decoding, and the loop ends when read
            // reports end of stream.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                byte[] bytes = out.toByteArray();
                // decodeByteArray returns null for bytes it cannot decode, which onPostExecute
                // then ignores.
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } finally {
                // Runs after the stream closes, both on success and when an exception is thrown.
                conn.disconnect();
            }
        } catch (Exception e) {
            // Covers a malformed URL, connect or read timeouts of 10 s each, and error responses,
            // for which getInputStream throws.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
