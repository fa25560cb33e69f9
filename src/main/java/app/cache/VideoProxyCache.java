/*
 * Files sit in a video-cache folder under the app's cache dir. getProxyUrl returns a finished file
 * or calls fetch, which starts one thread per url that writes a .download part file, renames it
 * into place and then calls trim. The loading set stops a url being fetched twice at once, and the
 * generation counter lets release cancel running threads. Instances come only from Builder.build.
 */
package app.cache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Cache for played videos. getProxyUrl hands back the cached copy of a video once it has been
 * fetched whole, and otherwise starts fetching it in the background and hands back the original
 * url. The cache keeps at most maxCacheSize bytes and maxCacheFilesCount files, dropping the least
 * recently used first.
 */
public class VideoProxyCache {
    private final File dir;
    private final long maxCacheSize;
    private final int maxCacheFilesCount;
    /**
     * Urls whose fetch thread is running; read and changed only while holding the set's own lock.
     */
    private final Set<String> loading = new HashSet<String>();
    /**
     * Each fetch thread keeps the value it started with and stops once release has changed it.
     */
    private volatile int generation;

    private VideoProxyCache(Builder builder) {
        this.dir = new File(builder.context.getCacheDir(), "video-cache");
        this.maxCacheSize = builder.maxCacheSize;
        this.maxCacheFilesCount = builder.maxCacheFilesCount;
        dir.mkdirs();
    }

    public String getProxyUrl(String url) {
        // The name is the url's hex hash plus its length, e.g. "-30" at the end for a 30-character
        // url; the file only exists after fetch's rename.
        File file = new File(dir, Integer.toHexString(url.hashCode()) + "-" + url.length());
        if (file.exists()) {
            // Touching the time makes this file the newest, so trim, which deletes the oldest
            // first, keeps it longest.
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        fetch(url, file);
        return url;
    }

    private void fetch(final String url, final File file) {
        synchronized (loading) {
            // add returns false when the url is already loading, so a second caller starts no
            // thread.
            if (!loading.add(url)) {
                return;
            }
        }
        // Read before the thread starts, so a release that comes before the first chunk still
        // cancels this fetch.
        final int gen = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(file.getPath() + ".download");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[16384];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            // Checked once per 16 KB chunk; the exception reaches the catch below,
                            // which deletes the part file.
                            if (gen != generation) {
                                throw new java.io.InterruptedIOException("released");
                            }
                            out.write(buf, 0, n);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    if (part.renameTo(file)) {
                        trim();
                    }
                } catch (Exception e) {
                    part.delete();
                } finally {
                    synchronized (loading) {
                        // Done on every outcome, so a failed or cancelled url is fetched again by
                        // the next getProxyUrl.
                        loading.remove(url);
                    }
                }
            }
        }).start();
    }

    /**
     * Stops the fetches now running in the background (their partial files are dropped). The cache
     * and the copies already fetched stay usable, and later calls to getProxyUrl fetch again.
     */
    public void release() {
        generation++;
    }

    private synchronized void trim() {
        // Part files are skipped, so downloads in progress are neither counted nor deleted.
        File[] files = dir.listFiles((d, name) -> !name.endsWith(".download"));
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        // Deletes oldest first until both limits hold: with a 100-byte limit and files of 60, 50
        // and 40 bytes (150 in all), deleting the 60 leaves 90 and the loop stops. files.length -
        // i is the count still kept.
        for (int i = 0; i < files.length && (size > maxCacheSize || files.length - i > maxCacheFilesCount); i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public static class Builder {
        private final Context context;
        private long maxCacheSize = 512 * 1024 * 1024;
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder maxCacheFilesCount(int maxCacheFilesCount) {
            this.maxCacheFilesCount = maxCacheFilesCount;
            return this;
        }

        public VideoProxyCache build() {
            return new VideoProxyCache(this);
        }
    }
}
