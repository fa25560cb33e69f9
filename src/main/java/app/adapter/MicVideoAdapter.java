/*
 * Shows DownloadRecord entries as list rows with a title, a thumbnail and a status cell, and lets
 * the user queue a video download from a row. getView binds each row. For a video whose status is
 * 0, it attaches a click handler that calls downloadVideo. downloadVideo packs the record into a
 * DownloadTask2 and hands it to startDownload. It then sets the video's status to 1 and refreshes
 * the list, so the row redraws as downloaded. getView reads the phone value from shared
 * preferences into a field, and downloadVideo uses it as the task's user id and as part of the
 * download tag.
 */
package app.adapter;

import com.lanrivo.sdos.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.util.List;

import app.config.AppConstants;
import app.image.ImageLoadTask;
import app.model2.DownloadRecord;
import app.model2.DownloadTask2;
import app.video.model.DownloadListener2;

public class MicVideoAdapter extends BaseAdapter {

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    static final class ViewHolder {
        TextView titleView;
        TextView statusView;
        LinearLayout container;
        ImageView thumbnailView;
    }

    private LayoutInflater inflater;
    private Context context;
    private List<DownloadRecord> micList;
    /**
     * Last value read from preferences in getView; it is an empty string when no phone is stored.
     */
    private String phone;

    public MicVideoAdapter(Context context, List<DownloadRecord> micList) {

        this.context = context;
        this.micList = micList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return micList.size();
    }

    @Override
    public Object getItem(int index) {
        return micList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Ids are plain positions, so they shift whenever the list contents change.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        // Read again on every row bind, so a phone saved after the adapter was built is picked up
        // at the next redraw.
        SharedPreferences sharedPreferences = context.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        phone = sharedPreferences.getString("phone", "");

        ViewHolder holder = null;

        // A new row is inflated and tagged only when the list view has none to recycle; otherwise
        // the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mic_video_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.mic_video_title);
            holder.statusView = (TextView) convertView.findViewById(R.id.video_status);
            holder.container = (LinearLayout) convertView.findViewById(R.id.status_container);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.mic_video_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DownloadRecord record = micList.get(position);
        holder.titleView.setText(record.getVideo().getName());

        String thumbnail = micList.get(position).getVideo().getThumbnail();
        // An empty or null thumbnail falls back to the album drawable; otherwise the image comes
        // from the server path SERVER_RES + thumbnail + ".shtml", so "abc" loads SERVER_RES +
        // "abc.shtml".
        if (!TextUtils.isEmpty(thumbnail)) {
            ImageLoadTask task = new ImageLoadTask(holder.thumbnailView, AppConstants.SERVER_RES + thumbnail + ".shtml");
            task.execute();
        } else {
            holder.thumbnailView.setImageResource(R.drawable.album);
        }

        int status = record.getVideo().getStatus();
        // Status 0 means not yet downloaded: the cell gets the download styling and the whole
        // container becomes clickable.
        if (status == 0) {
            holder.statusView.setBackgroundResource(R.drawable.shape_diangjiyaxiazia);
            holder.statusView.setTextColor(Color.parseColor("#ffffff"));
            holder.statusView.setText("");
            // The record is final so the click downloads the row it was bound for, using the phone
            // read during this bind.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Toast.makeText(context, "已添加到训练场-》我的下载管理中，下载完成，返回训练场即可观看训练", Toast.LENGTH_SHORT).show();
                    downloadVideo(record, phone);
                }
            });
        } else if (status == 1) {
            holder.statusView.setBackgroundColor(Color.parseColor("#F2F2F2"));
            holder.statusView.setTextColor(Color.parseColor("#5ED6FF"));
            holder.statusView.setText("已下载");
            // Clearing both listeners stops a recycled row that last showed a status-0 record from
            // starting another download.
            holder.statusView.setOnClickListener(null);
            holder.container.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Builds the task from the record: the video file name gives both the saved file name and the
     * URL, the order reference gives the order id, and the record id becomes videoid. After
     * queueing, the in-memory status turns to 1 and notifyDataSetChanged makes getView redraw the
     * row as downloaded.
     */
    public void downloadVideo(DownloadRecord record, String phone) {

        DownloadRecord.DownloadOrderRef order = record.getOrder();
        String file = record.getVideo().getFile();
        String orderid = order.getId();
        long videoid = record.getId();
        String name = record.getVideo().getName();
        String url = AppConstants.SERVER_RES + file + ".shtml";
        String iconUrl = record.getVideo().getThumbnail();
        DownloadTask2 downloadTask = new DownloadTask2();
        downloadTask.iconUrl = iconUrl;
        downloadTask.videoName = name;
        downloadTask.fileName = file;
        downloadTask.url = url;
        downloadTask.videoid = videoid;
        downloadTask.orderid = orderid;
        downloadTask.path = "";
        downloadTask.userid = phone;
        // The tag is the URL with the phone appended, so the same video queued under two different
        // phone values gets two distinct OkDownload tags.
        startDownload(url, downloadTask, url + phone);
        record.getVideo().setStatus(1); // 设置已下载
        notifyDataSetChanged();
        Log.i("==downVideo", phone + "");
    }

    /**
     * Registers a GET request for the file with OkDownload under the given tag, carrying the
     * task's priority and file name. It attaches the DownloadTask2 as extra data, saves the task,
     * adds a DownloadListener2 for progress events and starts the download.
     */
    public void startDownload(String url, DownloadTask2 downloadTask2, String tag) {
        GetRequest<File> request = OkGo.<File>get(url).headers("aaa", "111").params("bbb", "222");
        OkDownload.request(tag, request).priority(downloadTask2.priority) // 设置下载的优先级
                .extra1(downloadTask2)
                .fileName(downloadTask2.fileName) // 手动指定保存的文件名
                .save().register(new DownloadListener2()).start();
    }
}
