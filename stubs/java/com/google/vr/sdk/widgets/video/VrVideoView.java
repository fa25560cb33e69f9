// Stand-in for the Google VR SDK's video widget (com.google.vr.sdk.widgets.video), which is not
// served: the real view renders a 360° video with OpenGL. This one renders nothing; it takes the
// video, checks that it can be opened (a local file, or an http(s) address answering 2xx) and
// reports onLoadSuccess or onLoadError to the screen's listener on the main thread, keeps the
// seek position, and reports a tap as onClick.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** A 360° video view: loadVideo(uri, options), seekTo, and the events of VrVideoEventListener. */
public class VrVideoView extends FrameLayout {

    /** How the frames of the video are laid out. */
    public static class Options {
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;
        public static final int FORMAT_DEFAULT = 1;
        public static final int FORMAT_HLS = 2;
        public int inputType = TYPE_MONO;
        public int inputFormat = FORMAT_DEFAULT;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private VrVideoEventListener listener = new VrVideoEventListener();
    private Uri uri;
    private Options options;
    private long position;

    public VrVideoView(Context context) {
        super(context);
        init();
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(v -> listener.onClick());
    }

    public void setEventListener(VrVideoEventListener l) {
        listener = l == null ? new VrVideoEventListener() : l;
    }

    /** Takes the video and reports whether it can be opened; a missing local file throws. */
    public void loadVideo(Uri uri, Options options) throws IOException {
        this.uri = uri;
        this.options = options;
        position = 0;
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File f = new File(uri.getPath());
            if (!f.isFile()) throw new IOException("No video file " + f);
            main.post(() -> listener.onLoadSuccess());
            return;
        }
        new Thread(() -> {
            String error = null;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
                int code = c.getResponseCode();
                c.disconnect();
                if (code / 100 != 2) error = "HTTP " + code;
            } catch (IOException e) {
                error = String.valueOf(e.getMessage());
            }
            String err = error;
            main.post(() -> {
                if (err == null) listener.onLoadSuccess();
                else listener.onLoadError(err);
            });
        }, "vr-video-load").start();
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public long getCurrentPosition() {
        return position;
    }

    /** The video last given to loadVideo, or null. */
    public Uri getVideoUri() {
        return uri;
    }

    public Options getOptions() {
        return options;
    }

    public void pauseRendering() {
    }

    public void resumeRendering() {
    }

    public void shutdown() {
    }
}
