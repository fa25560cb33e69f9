/*
 * Lists OkDownload tasks in a RecyclerView under one of three filters: all, finished or
 * downloading. setType fills the list from DownloadManager and must be called before any row
 * appears. Binding a row attaches a TaskListener keyed by filter plus task tag and gives the
 * holder the same key string. Progress callbacks redraw the row only while that key is still the
 * holder's. The row's buttons drive the task, and removal or completion re-runs setType with the
 * current filter.
 */
package app.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.view.NumberProgressBar;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;

import app.config.AppConstants;
import app.image.ImageLoadTask;
import app.model2.DownloadTask2;
import app.video.model.DownloadListener2;

public class DownloadTaskAdapter extends RecyclerView.Adapter<DownloadTaskAdapter.TaskViewHolder> {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_FINISH = 1;
    public static final int TYPE_ING = 2;

    /**
     * Active filter, one of TYPE_ALL, TYPE_FINISH or TYPE_ING. makeKey also uses it to build
     * listener keys.
     */
    private int type;
    /**
     * Needed by Formatter.formatFileSize when rows show sizes and speed.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Keeps at least two fraction digits, so 0.125 shows as 12.50% in an English locale.
     */
    private NumberFormat numberFormat;     //下载百分比格式化对象
    /**
     * Null before the first setType call, which keeps getItemCount at zero.
     */
    private List<DownloadTask> values;

    public DownloadTaskAdapter(Context context) {
        this.context = context;

        numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMinimumFractionDigits(2);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each bind registers a new listener plus a DownloadListener2. The key object created here is
     * the one TaskListener later compares by reference against the holder's tag, so a rebound
     * holder leaves the old listener inert for that row. setTask has to come before bindTaskInfo
     * and updateProgress, which both read the task.
     */
    public void bindItem(TaskViewHolder holder, int position) {
        DownloadTask task = values.get(position);
        String key = makeKey(task);
        TaskListener taskListener = new TaskListener(key, holder);
        task.register(taskListener)
                .register(new DownloadListener2());
        holder.setTag(key);
        holder.setTask(task);
        holder.bindTaskInfo();
        holder.updateProgress(task.progress);
    }

    @Override
    public int getItemCount() {
        return values == null ? 0 : values.size();
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_download_2, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        bindItem(holder, position);
    }


    /**
     * Holds one row's views, the bound task and the key of its latest binding. The button handlers
     * read the task at click time.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        TextView titleText;
        TextView priorityText;
        TextView sizeText;
        TextView percentText;
        TextView statusText;
        NumberProgressBar progressBar;
        Button toggleButton;
        Button removeButton;
        Button restartButton;

        private DownloadTask task;
        private String tag;

        public void bindTaskInfo() {
            Progress progress = task.progress;
            // A non-null extra1 that is not a DownloadTask2 makes this cast throw. A null extra1
            // sends the row to the file-name branch.
            DownloadTask2 downloadTask = (DownloadTask2) progress.extra1;
            if (downloadTask != null) {
                titleText.setText(downloadTask.videoName);
                priorityText.setText(String.format("优先级：%s", progress.priority));
                // The image address is the server resource base followed by the icon path and
                // .shtml.
                new ImageLoadTask(thumbnailView, AppConstants.SERVER_RES + downloadTask.iconUrl + ".shtml").execute();
            } else {
                titleText.setText(progress.fileName);
                thumbnailView.setImageResource(R.drawable.default_p);
            }
        }

        public TaskViewHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.img_download_cover);
            titleText = view.findViewById(R.id.txt_download_title);
            priorityText = view.findViewById(R.id.txt_download_priority);
            sizeText = view.findViewById(R.id.txt_download_size);
            percentText = view.findViewById(R.id.txt_download_percent);
            statusText = view.findViewById(R.id.txt_download_status);
            progressBar = view.findViewById(R.id.progress_view);
            toggleButton = view.findViewById(R.id.btn_download_toggle);
            removeButton = view.findViewById(R.id.btn_download_remove);
            restartButton = view.findViewById(R.id.btn_download_restart);
            // Runs once per holder; rebinding only swaps the task the handlers act on.
            setListeners();
        }

        /**
         * 设置监听
         */
        private void setListeners() {
            toggleButton.setOnClickListener(this::onToggleClick);
            removeButton.setOnClickListener(this::onRemoveClick);
            restartButton.setOnClickListener(this::onRestartClick);
        }

        private void onToggleClick(View v) {
            toggleTask();
        }

        private void onRemoveClick(View v) {
            removeTask();
        }

        private void onRestartClick(View v) {
            restartTask();
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTask(DownloadTask task) {
            this.task = task;
        }

        /**
         * 刷新进度数据
         */
        public void updateProgress(Progress progress) {
            // Sizes are byte counts, formatted per the context's locale.
            String currentSize = Formatter.formatFileSize(context, progress.currentSize);
            String totalSize = Formatter.formatFileSize(context, progress.totalSize);
            sizeText.setText(currentSize + "/" + totalSize);
            priorityText.setText(String.format("优先级：%s", progress.priority));
            // Sets the status text and toggle label together. A status outside these six cases
            // keeps whatever the row showed before.
            switch (progress.status) {
                case Progress.NONE:
                    statusText.setText("停止");
                    toggleButton.setText("下载");
                    break;
                case Progress.WAITING:
                    statusText.setText("等待中");
                    toggleButton.setText("等待");
                    break;
                case Progress.LOADING:
                    // Speed is formatted like a size, with /s appended.
                    String speed = Formatter.formatFileSize(context, progress.speed);
                    statusText.setText(String.format("%s/s", speed));
                    toggleButton.setText("暂停");
                    break;
                case Progress.PAUSE:
                    statusText.setText("暂停中");
                    toggleButton.setText("继续");
                    break;
                case Progress.ERROR:
                    statusText.setText("下载出错");
                    toggleButton.setText("继续");
                    break;
                case Progress.FINISH:
                    statusText.setText("下载完成");
                    toggleButton.setText("完成");
                    break;
            }
            percentText.setText(numberFormat.format(progress.fraction));
            // A 10000 scale keeps two decimals of the fraction. For example, 0.5 becomes 5000 and
            // 0.99999 truncates to 9999.
            progressBar.setMax(10000);
            progressBar.setProgress((int) (progress.fraction * 10000));
        }


        public void removeTask() {
            // Reloading the current filter afterwards rebuilds the list so the removed task no
            // longer appears.
            task.remove(true);
            setType(type);
        }

        public void restartTask() {
            task.restart();
        }

        /**
         * 根据 task 的状态，改编当前的状态
         */
        public void toggleTask() {
            Progress progress = task.progress;
            // PAUSE, NONE and ERROR start the task, and LOADING pauses it. FINISH only logs, and
            // WAITING matches no case, so nothing happens for it.
            switch (progress.status) {
                case Progress.PAUSE:
                case Progress.NONE:
                case Progress.ERROR:
                    task.start();
                    break;
                case Progress.LOADING:
                    task.pause();
                    break;
                case Progress.FINISH:
                    Log.i("===d", "Progress.FINISH");
                    break;
            }
            // The row is redrawn straight away from the task's Progress object.
            updateProgress(progress);
        }

    }

    /**
     * 分类
     */
    public void setType(int type) {
        // Values other than the three constants store the type and notify but leave the list
        // unchanged. Because it reloads from DownloadManager each time, calling it again with the
        // same type refreshes the list.
        this.type = type;
        //获得有序的几种状态的值
        if (type == TYPE_ALL)
            values = OkDownload.restore(DownloadManager.getInstance().getAll());
        if (type == TYPE_FINISH)
            values = OkDownload.restore(DownloadManager.getInstance().getFinished());
        if (type == TYPE_ING)
            values = OkDownload.restore(DownloadManager.getInstance().getDownloading());
        notifyDataSetChanged();
    }

    /**
     * Filter number, underscore, task tag: filter 1 with tag abc gives 1_abc.
     */
    private String makeKey(DownloadTask task) {
        return type + "_" + task.progress.tag;
    }

    private class TaskListener extends DownloadListener {
        private TaskViewHolder holder;

        TaskListener(Object tag, TaskViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            //不要主动调用界面的刷新方法，这里会根据条件进行刷新
            if (tag == holder.getTag()) {
                holder.updateProgress(progress);
            }
        }

        @Override
        public void onFinish(File file, Progress progress) {
            Log.i("===d", "onFinish视频下载完成");
            // The current filter is reloaded so the finished task's row matches its new state.
            setType(type);
        }

        @Override
        public void onRemove(Progress progress) {
            Log.i("===d", "onRemove");
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            // The exception is only printed; the row is not redrawn here.
            if (throwable != null) throwable.printStackTrace();
        }
    }
}
