// Stand-in for the OkServer 2.x download library (com.lzy.okserver), which no Maven registry
// serves: the registry of download tasks by tag, the target folder and the thread pool they run
// on (3 at a time by default, higher priority first).
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.Request;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> taskMap = new ConcurrentHashMap<>();
    private final XExecutor threadPool = new XExecutor(3, new PriorityBlockingQueue<Runnable>(11,
            (a, b) -> Integer.compare(priorityOf(b), priorityOf(a))));
    private volatile String folder;

    private OkDownload() {
    }

    private static int priorityOf(Runnable r) {
        return r instanceof DownloadTask ? ((DownloadTask) r).progress.priority : 0;
    }

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task for the tag, made from the request (saving into getFolder()) if there is none yet. */
    public static DownloadTask request(String tag, Request<File, ?> request) {
        Map<String, DownloadTask> map = INSTANCE.taskMap;
        DownloadTask task = map.get(tag);
        if (task == null) {
            Progress progress = new Progress();
            progress.tag = tag;
            progress.url = request.getUrl();
            progress.folder = INSTANCE.getFolder();
            progress.request = request;
            task = new DownloadTask(progress);
            map.put(tag, task);
        }
        return task;
    }

    /**
     * The tasks for saved records, reusing tasks that already exist. A record left waiting or
     * loading by an earlier process comes back paused, so that start() resumes it.
     */
    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (Progress progress : progressList) {
            DownloadTask task = INSTANCE.taskMap.get(progress.tag);
            if (task == null) {
                if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) progress.status = Progress.PAUSE;
                task = new DownloadTask(progress);
                INSTANCE.taskMap.put(progress.tag, task);
            }
            tasks.add(task);
        }
        return tasks;
    }

    public DownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    /** The live map of tasks by tag. */
    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    /** Folder for downloads requested from now on. */
    public void setFolder(String folder) {
        this.folder = folder;
    }

    /** Defaults to "download" on external storage. */
    public String getFolder() {
        if (folder == null) folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";
        return folder;
    }

    public XExecutor getThreadPool() {
        return threadPool;
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.addOnAllTaskEndListener(listener);
    }

    public void removeOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.removeOnAllTaskEndListener(listener);
    }
}
