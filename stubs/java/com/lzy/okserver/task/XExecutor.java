// Stand-in for the OkServer 2.x download library (com.lzy.okserver), which no Maven registry
// serves: the thread pool downloads run on. It tells its listeners, on the Android main thread,
// when the last running task has ended and nothing is queued.
package com.lzy.okserver.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XExecutor extends ThreadPoolExecutor {

    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }

    private final List<OnAllTaskEndListener> listeners = new CopyOnWriteArrayList<>();

    /** Only core threads ever run, as the queue is unbounded; setCorePoolSize sets the parallelism. */
    public XExecutor(int corePoolSize, BlockingQueue<Runnable> queue) {
        super(corePoolSize, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, queue);
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // The finishing task still counts as active here.
        if (getQueue().isEmpty() && getActiveCount() <= 1) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (OnAllTaskEndListener l : listeners) l.onAllTaskEnd();
            });
        }
    }
}
