/*
 * Binds a list of VideoInfo items to list rows, showing each item's name, description and
 * thumbnail. getView inflates the row layout only when no recycled view is offered. It caches the
 * three child views in a ViewHolder stored as the row's tag, then fills them from the item at the
 * requested position. Count and item lookups read the held list directly.
 */
package com.lanrivo.sdos.vertigo.vrview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrivo.sdos.R;

import java.util.List;

/**
 * Adapter showing each VideoInfo's name, description and thumbnail. The context is kept for
 * Glide, and the list is stored by reference.
 */
public class VertigoVRListAdapter extends BaseAdapter {
    private List<VideoInfo> mPreviewVideoList;
    private LayoutInflater inflater;
    private Context context;
    public VertigoVRListAdapter(Context context, List<VideoInfo> mPreviewVideoList) {
        this.context = context;
        this.mPreviewVideoList = mPreviewVideoList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.mPreviewVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mPreviewVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across insertions or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_item_preview, null);

            holder.mVideoName = (TextView) convertView
                    .findViewById(R.id.text_item_desc);

            holder.mVideoTip = (TextView) convertView
                    .findViewById(R.id.text_item_tips);
            holder.customVideoView = (ImageView) convertView
                    .findViewById(R.id.image_item);

            convertView.setTag(holder);
        } else {
            // Reusing the tagged holder avoids searching the row's view tree on every bind.
            holder = (ViewHolder) convertView.getTag();
        }

        VideoInfo video = mPreviewVideoList.get(position);
        // With the empty-string prefix, a null name or description shows as "null" rather than
        // blank.
        holder.mVideoName.setText("" + video.getName());
        holder.mVideoTip.setText("" + video.getDesc());
        // Glide loads asynchronously. A new load into a recycled ImageView replaces the request
        // left from that row's earlier position, so a late image from another item is not shown
        // here.
        Glide.with(context).load(video.getThumbnail()).into(holder.customVideoView);

        return convertView;
    }


    static final class ViewHolder {
        TextView mVideoName;
        TextView mVideoTip;
        ImageView customVideoView;
    }

}
