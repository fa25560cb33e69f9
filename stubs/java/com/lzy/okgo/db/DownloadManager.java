// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo), which no Maven registry serves: the
// record of saved downloads. The real one is a database; this one keeps the Progress objects in
// memory, in the order they were first saved, for the life of the process.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, Progress> progresses = new LinkedHashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Saves the progress under its tag (used by DownloadTask). */
    public synchronized void replace(Progress progress) {
        progresses.put(progress.tag, progress);
    }

    public synchronized void delete(String tag) {
        progresses.remove(tag);
    }

    public synchronized List<Progress> getAll() {
        return new ArrayList<>(progresses.values());
    }

    public synchronized List<Progress> getFinished() {
        List<Progress> list = new ArrayList<>();
        for (Progress p : progresses.values()) if (p.status == Progress.FINISH) list.add(p);
        return list;
    }

    public synchronized List<Progress> getDownloading() {
        List<Progress> list = new ArrayList<>();
        for (Progress p : progresses.values()) if (p.status != Progress.FINISH) list.add(p);
        return list;
    }
}
