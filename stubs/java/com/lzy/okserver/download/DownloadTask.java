// Stand-in for the OkServer 2.x download library (com.lzy.okserver), which no Maven registry
// serves: one download. It runs on OkDownload's thread pool, fetches the request through OkGo's
// OkHttpClient, writes <folder>/<fileName>, resumes a paused file with a Range request, keeps
// `progress` up to date and reports to the registered listeners on the Android main thread.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    private static final long PROGRESS_INTERVAL_MS = 300;

    public final Progress progress;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /** The call of the current run; pause and remove cancel it, which also marks that run stale. */
    private Call call;

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    /** Records the task in DownloadManager (again at each change of its state and progress). */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) listeners.add(listener);
        return this;
    }

    /** Removes every listener whose tag equals the given one. */
    public void unRegister(String tag) {
        listeners.removeIf(l -> tag != null && tag.equals(l.tag));
    }

    /** Queues the download; a finished task whose file still exists just reports onFinish again. */
    public void start() {
        synchronized (this) {
            int status = progress.status;
            if (status == Progress.WAITING || status == Progress.LOADING) return;
            if (status == Progress.FINISH) {
                final File file = progress.filePath == null ? null : new File(progress.filePath);
                if (file != null && file.exists()) {
                    post(l -> l.onFinish(file, progress));
                    return;
                }
                reset();
            }
            progress.status = Progress.WAITING;
        }
        save();
        post(l -> l.onProgress(progress));
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    /** Stops a waiting or running download, keeping the part already written. */
    public void pause() {
        synchronized (this) {
            if (progress.status == Progress.WAITING) {
                OkDownload.getInstance().getThreadPool().remove(this);
            } else if (progress.status != Progress.LOADING) {
                return;
            }
            progress.status = Progress.PAUSE;
            progress.speed = 0;
            if (call != null) call.cancel();
        }
        save();
        post(l -> l.onProgress(progress));
    }

    /** Deletes the file and downloads again from the start. */
    public void restart() {
        pause();
        synchronized (this) {
            if (progress.filePath != null) new File(progress.filePath).delete();
            reset();
        }
        start();
    }

    /** Stops the task and forgets it (OkDownload, DownloadManager); deleteFile also deletes the file. */
    public void remove(boolean deleteFile) {
        synchronized (this) {
            OkDownload.getInstance().getThreadPool().remove(this);
            progress.status = Progress.NONE;
            progress.speed = 0;
            if (call != null) call.cancel();
        }
        if (deleteFile && progress.filePath != null) new File(progress.filePath).delete();
        OkDownload.getInstance().getTaskMap().remove(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
        post(l -> l.onRemove(progress));
        listeners.clear();
    }

    private void reset() {
        progress.status = Progress.NONE;
        progress.currentSize = 0;
        progress.totalSize = 0;
        progress.fraction = 0;
        progress.speed = 0;
        progress.exception = null;
    }

    /** The download itself, on a pool thread. */
    @Override
    public void run() {
        synchronized (this) {
            if (progress.status != Progress.WAITING) return;
            progress.status = Progress.LOADING;
            progress.exception = null;
            save();
        }
        post(l -> l.onStart(progress));
        Call c = null;
        try {
            File dir = new File(progress.folder);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            if (TextUtils.isEmpty(progress.fileName)) progress.fileName = nameFromUrl(progress.url);
            final File file = new File(dir, progress.fileName);
            progress.filePath = file.getAbsolutePath();

            // Resume only when the file on disk matches what was counted so far.
            long start = progress.currentSize > 0 && file.length() == progress.currentSize ? progress.currentSize : 0;
            okhttp3.Request.Builder builder = progress.request.buildRequest().newBuilder();
            if (start > 0) builder.header("Range", "bytes=" + start + "-");
            synchronized (this) {
                if (progress.status != Progress.LOADING) return;
                c = call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
            }

            try (okhttp3.Response response = c.execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + progress.url);
                boolean append = start > 0 && response.code() == 206;
                if (!append) start = 0;
                ResponseBody body = response.body();
                long length = body.contentLength();
                progress.totalSize = length < 0 ? -1 : start + length;
                progress.currentSize = start;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    long lastPost = System.currentTimeMillis();
                    long bytesSincePost = 0;
                    int n;
                    while (!c.isCanceled() && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        progress.currentSize += n;
                        bytesSincePost += n;
                        if (progress.totalSize > 0) progress.fraction = (float) progress.currentSize / progress.totalSize;
                        long now = System.currentTimeMillis();
                        if (now - lastPost >= PROGRESS_INTERVAL_MS) {
                            progress.speed = bytesSincePost * 1000 / (now - lastPost);
                            bytesSincePost = 0;
                            lastPost = now;
                            synchronized (this) {
                                if (progress.status == Progress.LOADING) save(); // not once removed
                            }
                            post(l -> l.onProgress(progress));
                        }
                    }
                }
            }
            synchronized (this) {
                if (c.isCanceled() || progress.status != Progress.LOADING) return; // paused or removed
                progress.status = Progress.FINISH;
                progress.fraction = 1;
                progress.speed = 0;
                if (progress.totalSize < 0) progress.totalSize = progress.currentSize;
                save();
            }
            post(l -> {
                l.onProgress(progress);
                l.onFinish(file, progress);
            });
        } catch (Exception e) {
            synchronized (this) {
                if ((c != null && c.isCanceled()) || progress.status != Progress.LOADING) return;
                progress.status = Progress.ERROR;
                progress.exception = e;
                progress.speed = 0;
                save();
            }
            post(l -> {
                l.onProgress(progress);
                l.onError(progress);
            });
        }
    }

    private static String nameFromUrl(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed != null) {
            List<String> segments = parsed.pathSegments();
            String last = segments.get(segments.size() - 1);
            if (!last.isEmpty()) return last;
        }
        return "download_" + System.currentTimeMillis();
    }

    /** Delivers an event on the main thread to the listeners registered now. */
    private void post(final Consumer<DownloadListener> event) {
        final List<DownloadListener> snapshot = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DownloadListener l : snapshot) event.accept(l);
        });
    }
}
