// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo), which no Maven registry serves: the
// state of one download, shared by its DownloadTask, DownloadManager and the listeners. The
// download thread updates the fields; listeners read them on the main thread.
package com.lzy.okgo.model;

import com.lzy.okgo.request.Request;

import java.io.File;
import java.io.Serializable;

public class Progress {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    /** Downloaded share, 0..1 (0 while the total size is unknown). */
    public volatile float fraction;
    /** Bytes, or -1 when the server sent no length. */
    public volatile long totalSize;
    public volatile long currentSize;
    /** Bytes per second. */
    public volatile long speed;
    public volatile int status = NONE;
    public int priority;
    public Serializable extra1;
    public volatile Throwable exception;
    /** The request the download is made from. */
    public Request<File, ?> request;
}
