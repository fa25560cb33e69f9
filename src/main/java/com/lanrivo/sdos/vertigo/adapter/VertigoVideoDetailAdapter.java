/*
 * Lists DownloadRecord videos for one order, each row showing a title, a thumbnail and a download
 * control chosen by the video's status. Status 0 rows are tappable: a tap shows a toast and calls
 * downVideo. downVideo builds a DownloadTask2, hands it to addDownTask to queue with OkDownload,
 * sets the status to 1 and calls notifyDataSetChanged. The redraw then shows the row as "已下载" with
 * its click handlers removed. The user id attached to each download is the "phone" value read from
 * the "sdosCache" preferences on every getView.
 */
package com.lanrivo.sdos.vertigo.adapter;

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

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.server.Const;
import app.image.ImageLoadTask;
import app.video.model.DownloadListener2;
import app.model2.DownloadRecord;
import app.model2.DownloadTask2;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.util.List;

public class VertigoVideoDetailAdapter extends BaseAdapter {
    private List<DownloadRecord> micList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the phone value from the latest getView. The click listener reads this field when the
     * tap happens, not at bind time.
     */
    private String phone;

    public VertigoVideoDetailAdapter(Context context, List<DownloadRecord> micList) {
        this.context = context;
        this.micList = micList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return micList.size();
    }

    @Override
    public Object getItem(int i) {
        return micList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Preferences are read on every bind. A missing "phone" key yields "".
        SharedPreferences sf = context.getSharedPreferences("sdosCache", context.MODE_PRIVATE);
        phone = sf.getString("phone", "");

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mic_video_item, null);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.mic_video_title);
            viewHolder.mBtnXz = (TextView) convertView.findViewById(R.id.video_status);
            viewHolder.llView = (LinearLayout) convertView.findViewById(R.id.status_container);
            viewHolder.vertigo_linearlayout_item_video_thumnail_iv_id = (ImageView) convertView.findViewById(R.id.mic_video_image);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the status 0 click listener can capture the record it will pass to
        // downVideo.
        final DownloadRecord vertigoDownMineVoideo = micList.get(i);
        viewHolder.mTvName.setText(vertigoDownMineVoideo.getVideo().getName());
        String thumbnail = micList.get(i).getVideo().getThumbnail();
        // A null or empty thumbnail shows the bundled album drawable instead of starting a load.
        if (!TextUtils.isEmpty(thumbnail)) {
            // A new ImageLoadTask starts on every bind, recycled rows included. The URL is
            // SERVER_RES + thumbnail + ".shtml".
            ImageLoadTask imageTask = new ImageLoadTask(viewHolder.vertigo_linearlayout_item_video_thumnail_iv_id, Const.SERVER_RES + thumbnail + ".shtml");
            imageTask.execute();
        } else {
            viewHolder.vertigo_linearlayout_item_video_thumnail_iv_id.setImageResource(R.drawable.album);
        }
        // Only status 0 and 1 change the row. Any other value leaves the text, colors and
        // listeners from whatever row this view showed before it was recycled.
        int status = vertigoDownMineVoideo.getVideo().getStatus();
        if (status == 0) {
            viewHolder.mBtnXz.setBackgroundResource(R.drawable.shape_diangjiyaxiazia);
            viewHolder.mBtnXz.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.mBtnXz.setText("");
            // The tap target is the whole container llView, not the mBtnXz text. The toast appears
            // before the download is queued.
            viewHolder.llView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "已添加到训练场-》我的下载管理中，下载完成，返回训练场即可观看训练", Toast.LENGTH_SHORT).show();
                    downVideo(vertigoDownMineVoideo, phone);
                }
            });
        } else if (status == 1) {
            viewHolder.mBtnXz.setBackgroundColor(Color.parseColor("#F2F2F2"));
            viewHolder.mBtnXz.setTextColor(Color.parseColor("#5ED6FF"));
            viewHolder.mBtnXz.setText("已下载");
            // Both listeners are cleared, so a view recycled from a status 0 row can no longer
            // queue a download.
            viewHolder.mBtnXz.setOnClickListener(null);
            viewHolder.llView.setOnClickListener(null);

        }


        return convertView;
    }

    final static class ViewHolder {
        TextView mTvName;
        TextView mBtnXz;
        LinearLayout llView;
        ImageView vertigo_linearlayout_item_video_thumnail_iv_id;
    }

    /**
     * Builds a DownloadTask2 from the video and its order, queues it, and marks the video downloaded
     * right away, before the transfer finishes.
     */
    public void downVideo(DownloadRecord vertigoDownMineVoideo, String userid) {
        // getOrder() is dereferenced directly, so every record passed in here must carry an order.
        DownloadRecord.DownloadOrderRef order = vertigoDownMineVoideo.getOrder();
        String file = vertigoDownMineVoideo.getVideo().getFile();
        String id = order.getId();
        long id1 = vertigoDownMineVoideo.getId();
        String name = vertigoDownMineVoideo.getVideo().getName();
        // The download URL uses the same SERVER_RES + value + ".shtml" pattern as the thumbnail.
        // The raw file value becomes the saved file name.
        String url = Const.SERVER_RES + file + ".shtml";
        String thumbnail = vertigoDownMineVoideo.getVideo().getThumbnail();
        DownloadTask2 model = new DownloadTask2();
        model.iconUrl = thumbnail;
        model.videoName = name;
        model.fileName = file;
        model.url = url;
        model.videoid = id1;
        model.orderid = id;
        model.path = "";
        model.userid = userid;

        // The tag is the URL with the user id appended, so the same video for the same user always
        // produces the same OkDownload tag. For example, url "X/v1.shtml" and userid "u1" give
        // "X/v1.shtml" followed by "u1".
        String tag = url + userid;
        addDownTask(url, model, tag);
        // Changes the status on the in-memory record. The notifyDataSetChanged call after it makes
        // getView rebind this row through the status 1 branch.
        vertigoDownMineVoideo.getVideo().setStatus(1);
        notifyDataSetChanged();
        Log.i("==downVideo", userid + "");
    }

    public void addDownTask(String url, DownloadTask2 model, String tag) {
        // Builds the GET request that OkDownload will run for this URL, adding the fixed header
        // and query parameter shown.
        GetRequest<File> request = OkGo.<File>get(url)
                .headers("aaa", "111")
                .params("bbb", "222", false);
        // extra1 stores the model with the task. save() records the task before start() begins the
        // transfer, and DownloadListener2 receives its progress.
        OkDownload.request(tag, request)
                .priority(model.priority)
                .extra1(model)
                .fileName(model.fileName)
                .save()
                .register(new DownloadListener2())
                .start();
    }


}
