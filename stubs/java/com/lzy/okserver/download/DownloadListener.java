// Stand-in for the OkServer 2.x download library (com.lzy.okserver), which no Maven registry
// serves: what a DownloadTask reports to, always on the Android main thread. The tag lets
// DownloadTask.unRegister(tag) find the listener again.
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

public abstract class DownloadListener {
    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
