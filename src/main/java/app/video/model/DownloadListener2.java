package app.video.model;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

/**
 * Download listener that writes each state change of a training-video download to the log
 * (start, progress, error, finish, removal); registered beside the screen's own listener.
 */
public class DownloadListener2 extends DownloadListener {
    private static final String TAG = "DownloadListener2";

    public DownloadListener2() {
        super(TAG);
    }

    @Override
    public void onStart(Progress progress) {
        Log.i(TAG, "onStart: " + progress.tag);
    }

    @Override
    public void onProgress(Progress progress) {
        Log.d(TAG, "onProgress: " + progress.tag + " " + (int) (progress.fraction * 100) + "%");
    }

    @Override
    public void onError(Progress progress) {
        Log.e(TAG, "onError: " + progress.tag, progress.exception);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        Log.i(TAG, "onFinish: " + progress.tag + " -> " + (file == null ? null : file.getAbsolutePath()));
    }

    @Override
    public void onRemove(Progress progress) {
        Log.i(TAG, "onRemove: " + progress.tag);
    }
}
