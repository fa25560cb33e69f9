/*
 * Downloads sleep audio tracks into a cache folder and reports progress, success or failure
 * through listener callbacks, all posted to the main thread. downloadTrack checks the file name
 * and the cache first, then registers the request in the shared task map. Requests for the same
 * local path share one task and its listener list, guarded by synchronizing on that map. A pooled
 * background thread streams the response into a temporary file and renames it into place. It then
 * delivers the result through finishTask, which closes the task to new listeners. downloadPlaylist
 * chains these downloads one after another, starting each next track from the previous track's
 * callback.
 */
package com.lanrivo.sdos.lorranor.xunlianview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 助眠音频下载器 — 监听模式，支持进度/错误回调。
 *
 * <p>缓存目录: 应用外部文件目录（不可用时为内部文件目录）下的 {@code sleep_tracks/}
 * <p>相同文件去重（多个监听者订阅同一下载），不重复下载。
 */
public class SleepTrackDownloader {

    private static final String TAG = "SleepTrackDownloader";
    private static final String CACHE_DIR = "sleep_tracks";
    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent downloads of
     * different files are not limited in number.
     */
    private static final ExecutorService DOWNLOAD_EXECUTOR = Executors.newCachedThreadPool();

    /** 进行中的下载任务（按本地文件路径去重） */
    private static final Map<String, DownloadTask> sTasks = new HashMap<>();

    // ── 公开 API ──

    /** 获取缓存目录（确保存在） */
    public static File getCacheDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the cache
        // falls back to internal storage.
        if (dir == null) dir = context.getFilesDir();
        File cacheDir = new File(dir, CACHE_DIR);
        // A failed mkdirs is only logged; the directory is still returned, and a later write into
        // it fails in the worker and is reported as an error.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            Log.w(TAG, "缓存目录创建失败: " + cacheDir.getAbsolutePath());
        }
        return cacheDir;
    }

    /** 获取指定音轨的本地缓存文件（可能不存在） */
    public static File getTrackFile(Context context, FireflyConfig.Track track) {
        // track.file is used as a relative path and may point outside the cache folder, which is
        // why callers check isInCacheDir.
        return new File(getCacheDir(context), track.file);
    }

    /** 判断该音轨是否已缓存到本地 */
    public static boolean isTrackCached(Context context, FireflyConfig.Track track) {
        if (track == null) return false;
        File file = getTrackFile(context, track);
        if (!isInCacheDir(context, file)) return false;
        // A zero-length file counts as not cached, so an empty leftover is downloaded again.
        return file.exists() && file.length() > 0;
    }

    /** 判断文件是否位于缓存目录之内 */
    private static boolean isInCacheDir(Context context, File file) {
        try {
            // The trailing separator stops a sibling folder such as sleep_tracks2 from matching
            // the prefix. Canonical paths resolve ".." segments before comparing.
            String base = getCacheDir(context).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 检查是否连接 WiFi。
     */
    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Only an active, connected network of type WiFi returns true; any exception from the
            // lookup also yields false.
            return info != null && info.isConnected()
                    && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 后台下载指定音轨（不存在时）。
     * 多个调用方传入同一文件名时共享同一下载任务，通过 listener 分别接收回调。
     *
     * @param context  上下文
     * @param track    音轨配置
     * @param baseUrl  音轨基础地址
     * @param listener 回调监听器（可空）
     */
    public static void downloadTrack(final Context context, final FireflyConfig.Track track,
            final String baseUrl, final DownloadListener2 listener) {
        // Every outcome, including these early rejections, is posted rather than called directly,
        // so listeners always run on the main thread after downloadTrack has returned.
        final Handler handler = new Handler(Looper.getMainLooper());
        if (track == null) {
            handler.post(new Runnable() {
                @Override public void run() {
                    if (listener != null) listener.onError("音轨不存在");
                }
            });
            return;
        }

        final File localFile = getTrackFile(context, track);
        if (!isInCacheDir(context, localFile)) {
            handler.post(new Runnable() {
                @Override public void run() {
                    if (listener != null) listener.onError("音轨文件名无效");
                }
            });
            return;
        }
        if (isTrackCached(context, track)) {
            handler.post(new Runnable() {
                @Override public void run() {
                    if (listener != null) listener.onSuccess(localFile);
                }
            });
            return;
        }

        // Tracks whose file names resolve to the same absolute path share one task and one
        // download.
        final String taskKey = localFile.getAbsolutePath();

        final DownloadTask task;
        synchronized (sTasks) {
            DownloadTask existing = sTasks.get(taskKey);
            // A task whose result has already been delivered is not joined; a new task replaces
            // its map entry instead.
            if (existing != null && !existing.finished) {
                // 已有下载任务，添加监听者
                if (listener != null) existing.listeners.add(listener);
                // A listener that joins late receives only the progress updates posted after it
                // was added, plus the final result.
                return;
            }
            // 新建下载任务
            task = new DownloadTask();
            if (listener != null) task.listeners.add(listener);
            sTasks.put(taskKey, task);
        }

        DOWNLOAD_EXECUTOR.execute(new Runnable() {
            @Override public void run() {
                HttpURLConnection conn = null;
                InputStream in = null;
                FileOutputStream out = null;
                // Data is written to a sibling ".tmp" file, so a partial download never looks like
                // a cached track to isTrackCached.
                File tmpFile = new File(localFile.getAbsolutePath() + ".tmp");
                try {
                    URL url = new URL(track.resolveUrl(baseUrl));
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(60000);
                    conn.setInstanceFollowRedirects(true);

                    int code = conn.getResponseCode();
                    // Only 200 is accepted; any other status, such as 206 or 304, ends the task
                    // with an error naming the code.
                    if (code != HttpURLConnection.HTTP_OK) {
                        reportError(handler, task,
                                "服务器返回 " + code);
                        return;
                    }

                    // getContentLength gives -1 when the length is unknown, and then no progress
                    // is reported at all.
                    long contentLength = conn.getContentLength();
                    in = conn.getInputStream();
                    out = new FileOutputStream(tmpFile);

                    byte[] buffer = new byte[8 * 1024];
                    long total = 0L;
                    int len;
                    int lastPct = -1;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        total += len;

                        if (contentLength > 0) {
                            final int percent = (int) (total * 100 / contentLength);
                            // Progress is posted only at multiples of 10. For example, with a
                            // length of 102400, after 10240 bytes percent is 10. If one read jumps
                            // from 19 to 21, the 20 update is skipped. lastPct stops the same
                            // value being posted twice.
                            if (percent != lastPct && percent % 10 == 0) {
                                lastPct = percent;
                                handler.post(new Runnable() {
                                    @Override public void run() {
                                        // The listener list is copied under the lock, so listeners
                                        // added during iteration cannot disturb the loop.
                                        for (DownloadListener2 l : getListeners(task)) {
                                            l.onProgress(percent);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    out.flush();

                    // 下载完成，重命名
                    if (tmpFile.length() > 0) {
                        if (localFile.exists() && !localFile.delete()) {
                            Log.w(TAG, "旧缓存删除失败");
                        }
                        if (tmpFile.renameTo(localFile)) {
                            handler.post(new Runnable() {
                                @Override public void run() {
                                    // finishTask runs on the main thread, marking the task
                                    // finished in the same step that takes the final listener
                                    // list.
                                    for (DownloadListener2 l : finishTask(task)) {
                                        l.onSuccess(localFile);
                                    }
                                }
                            });
                        } else {
                            reportError(handler, task, "缓存写入失败");
                        }
                    } else {
                        reportError(handler, task, "下载文件为空");
                    }

                } catch (Exception e) {
                    Log.e(TAG, "音轨下载失败: " + track.file, e);
                    reportError(handler, task, "下载失败，请检查网络");
                } finally {
                    // The output stream is closed before the temporary file may be deleted below.
                    closeSilently(out);
                    closeSilently(in);
                    if (conn != null) conn.disconnect();
                    // 未生成缓存文件时删除临时文件
                    if (tmpFile.exists() && !localFile.exists()) {
                        tmpFile.delete();
                    }
                    synchronized (sTasks) {
                        // The identity check keeps an older worker from removing a newer task that
                        // replaced its entry under the same key.
                        if (sTasks.get(taskKey) == task) sTasks.remove(taskKey);
                    }
                }
            }
        });
    }

    /**
     * 顺序下载播单中所有未缓存的音轨。
     * 逐首下载，单曲完成后回调 onComplete。
     */
    public static void downloadPlaylist(final Context context, final FireflyConfig config,
                                        final Runnable onComplete) {
        // A null or empty playlist returns without ever running onComplete.
        if (config == null || config.tracks.isEmpty()) return;
        downloadNextTrack(context, config, 0, onComplete);
    }

    /** 递归下载下一首未缓存的音轨 */
    private static void downloadNextTrack(final Context context, final FireflyConfig config,
                                          final int index, final Runnable onComplete) {
        // The chain simply stops after the last track; no separate end-of-playlist callback
        // exists.
        if (index >= config.tracks.size()) return;
        FireflyConfig.Track track = config.tracks.get(index);
        if (isTrackCached(context, track)) {
            // 已缓存，直接下一首
            downloadNextTrack(context, config, index + 1, onComplete);
            return;
        }
        downloadTrack(context, track, config.trackBaseUrl, new DownloadListener2() {
            @Override
            public void onProgress(int percent) {}

            @Override
            public void onSuccess(File file) {
                // 下载完成，继续下一首
                if (onComplete != null) onComplete.run();
                // onComplete runs once per track that was attempted. The next download starts from
                // this main-thread callback, so tracks download strictly one at a time.
                downloadNextTrack(context, config, index + 1, onComplete);
            }

            @Override
            public void onError(String msg) {
                // 失败也继续下一首
                if (onComplete != null) onComplete.run();
                // A failed track does not stop the chain.
                downloadNextTrack(context, config, index + 1, onComplete);
            }
        });
    }

    // ── 内部工具 ──

    private static List<DownloadListener2> getListeners(DownloadTask task) {
        // This is the same monitor that guards listener additions in downloadTrack.
        synchronized (sTasks) {
            return new ArrayList<>(task.listeners);
        }
    }

    private static List<DownloadListener2> finishTask(DownloadTask task) {
        // Once the final result is delivered, no listener may join this task any more.
        synchronized (sTasks) {
            // downloadTrack reads this flag under the same lock, so no listener can join after
            // this copy and miss the result.
            task.finished = true;
            return new ArrayList<>(task.listeners);
        }
    }

    private static void reportError(final Handler handler, final DownloadTask task,
                                    final String message) {
        // The error path also goes through finishTask, so an error closes the task just as success
        // does.
        handler.post(new Runnable() {
            @Override public void run() {
                for (DownloadListener2 l : finishTask(task)) {
                    l.onError(message);
                }
            }
        });
    }

    private static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            // Exceptions from close are swallowed so that cleanup in finally always continues.
            c.close();
        } catch (Exception ignored) {
        }
    }

    // ── 数据类 ──

    private static class DownloadTask {
        final List<DownloadListener2> listeners = new ArrayList<>();
        /**
         * Set only by finishTask on the main thread once the final result is being delivered.
         */
        boolean finished;
    }

    /**
     * 下载监听器。
     */
    public interface DownloadListener2 {
        /**
         * Called on the main thread with multiples of 10, computed against the Content-Length.
         */
        void onProgress(int percent);
        void onSuccess(File file);
        void onError(String message);
    }
}
