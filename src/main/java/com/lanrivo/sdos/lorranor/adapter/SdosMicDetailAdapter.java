/*
 * Shows MusicDownload rows, each with a name and a download control whose look and action come
 * from the row's integer status. Status -1 shows a retry button, 2 shows a finished label plus a
 * separate re-download control, and 1 shows progress with no action. Any other value shows a plain
 * download button. Every clickable state passes the bound position to downloadMusic on the hosting
 * activity, and setMicList lets the activity swap in fresh data.
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrivo.sdos.R;
import app.model.MusicDownload;
import com.lanrivo.sdos.lorranor.myinfo.SdosMicDetailListActivity;

import java.util.List;

/**
 * Adapter for MusicDownload rows with a status-driven download button. Click handlers cast context to
 * SdosMicDetailListActivity, so the adapter must be built with that activity as its context, or a
 * click throws ClassCastException.
 */
public class SdosMicDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * This field is replaced as a whole by setMicList, and positions passed to downloadMusic index
     * into whichever list is current at bind time.
     */
    private List<MusicDownload> micList;
    private final LayoutInflater inflater;

    public SdosMicDetailAdapter(Context context, List<MusicDownload> micList) {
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

    /**
     * Swaps the reference without copying and calls notifyDataSetChanged, so visible rows rebind
     * against the new list and their listeners capture new positions.
     */
    public void setMicList(final List<MusicDownload> micList) {
        this.micList = micList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.sdos_mic_download_list_item, null);
            holder.mTvName = view.findViewById(R.id.music_name);
            holder.mBtnTvXz = view.findViewById(R.id.download);
            holder.mReDownload = view.findViewById(R.id.open_download);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MusicDownload micDetail = micList.get(position);

        holder.mTvName.setText(micDetail.getName());

        int status = micDetail.getStatus();
        // The progress is boxed and may be null. It is only shown after the null and range checks
        // in the status 1 branch.
        Integer process = micDetail.getProcess();

        // The re-download control is hidden and its listener is cleared on every bind, and only
        // status 2 turns it back on. A recycled row from a downloaded item would otherwise keep
        // offering re-download.
        holder.mReDownload.setVisibility(View.GONE);

        holder.mReDownload.setOnClickListener(null);

        // The three listeners differ only in their toast text. Each calls downloadMusic with the
        // position captured at this bind.
        View.OnClickListener listener = v -> {
            // This toast text is used only for the first download from the default branch.
            Toast.makeText(context,
                    "已添加到下载列表，音乐下载后请回到训练场开始听音乐",
                    Toast.LENGTH_SHORT).show();
            ((SdosMicDetailListActivity) context).downloadMusic(position);
        };

        View.OnClickListener listener1 = v -> {
            Toast.makeText(context, "已重新加入下载队列", Toast.LENGTH_SHORT).show();
            ((SdosMicDetailListActivity) context).downloadMusic(position);
        };

        View.OnClickListener listener2 = v -> {
            Toast.makeText(context,
                    "已重新添加到下载列表，请稍候",
                    Toast.LENGTH_SHORT).show();
            ((SdosMicDetailListActivity) context).downloadMusic(position);
        };

        // A status of -1 makes the button a clickable retry that re-queues through downloadMusic
        // with the retry toast.
        if (status == -1) {
            holder.mBtnTvXz.setBackgroundResource(R.drawable.download_btn_error_shape);
            holder.mBtnTvXz.setClickable(true);
            holder.mBtnTvXz.setTextColor(Color.parseColor("#ffffff"));
            holder.mBtnTvXz.setText("重试");
            holder.mBtnTvXz.setOnClickListener(listener2);
        } else if (status == 2) {
            holder.mBtnTvXz.setBackgroundResource(R.drawable.download_open_download_shape);
            holder.mBtnTvXz.setClickable(false);
            holder.mBtnTvXz.setTextColor(Color.parseColor("#ffffff"));
            holder.mBtnTvXz.setText("已下载");
            holder.mBtnTvXz.setOnClickListener(null);

            holder.mReDownload.setVisibility(View.VISIBLE);
            holder.mReDownload.setOnClickListener(listener1);
        } else if (status == 1) {
            // A resource id of 0 removes the background, leaving only the coloured progress text.
            holder.mBtnTvXz.setBackgroundResource(0);
            holder.mBtnTvXz.setClickable(false);
            holder.mBtnTvXz.setTextColor(Color.parseColor("#5ED6FF"));
            // The percentage appears only for values 0 to 99. For example, a process of 42 gives
            // "下载中 42%", while 100, -5 or null fall back to the generic in-progress text.
            if (process != null && process >= 0 && process < 100) {
                holder.mBtnTvXz.setText("下载中 " + process + "%");
            } else {
                holder.mBtnTvXz.setText("正在下载");
            }

            holder.mBtnTvXz.setOnClickListener(null);
        } else {
            holder.mBtnTvXz.setBackgroundResource(R.drawable.download_btn_shape);
            holder.mBtnTvXz.setClickable(true);
            holder.mBtnTvXz.setTextColor(Color.parseColor("#ffffff"));
            holder.mBtnTvXz.setText("下载");
            holder.mBtnTvXz.setOnClickListener(listener);
        }

        return view;
    }

    /**
     * Caches the three views of a row so that rebinds skip findViewById.
     */
    static final class ViewHolder {
        TextView mTvName;
        TextView mReDownload;
        TextView mBtnTvXz;
    }
}
