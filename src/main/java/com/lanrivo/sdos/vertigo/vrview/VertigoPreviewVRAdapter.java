/*
 * Binds a list of VideoInfo items to Android list rows. Count and item lookups read the held list
 * directly. getView inflates the row layout only when no recycled view is offered, caches its
 * child views in a ViewHolder kept as the row's tag, and reuses that holder for recycled rows.
 * Each bind writes the item's description and a prefixed tip into the two text views.
 */
package com.lanrivo.sdos.vertigo.vrview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;

import java.util.List;

/**
 * Adapter showing each VideoInfo's description and tip. The list is stored, not copied, so later
 * changes to it appear once the adapter is notified.
 */
public class VertigoPreviewVRAdapter extends BaseAdapter {
    private List<VideoInfo> mPreviewVideoList;
    private LayoutInflater inflater;
    private Context context;

    public VertigoPreviewVRAdapter(Context context, List<VideoInfo> mPreviewVideoList) {
        this.mPreviewVideoList = mPreviewVideoList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The held list is read on each call, so an empty list gives zero rows.
        return this.mPreviewVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mPreviewVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id shifts when items before it are added or removed.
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
            // A recycled row already carries the holder tagged when it was inflated, so the child
            // lookups are not repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        VideoInfo video = mPreviewVideoList.get(position);
        // Concatenating with an empty string turns a null description into the text "null".
        holder.mVideoName.setText("" + video.getDesc());
        holder.mVideoTip.setText("提示：" + video.getTips());
        return convertView;
    }


    static final class ViewHolder {
        TextView mVideoName;
        TextView mVideoTip;
        ImageView customVideoView;
    }

}
