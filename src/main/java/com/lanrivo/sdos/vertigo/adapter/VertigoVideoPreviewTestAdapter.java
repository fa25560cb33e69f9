/*
 * Shows preview videos as rows containing only a title and a static thumbnail image, with no
 * player. Each bind reloads the thumbnail with Glide. A thumbnail value containing ".com" is used
 * as a full URL; any other value is expanded to SERVER_RES + value + ".shtml".
 */
package com.lanrivo.sdos.vertigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrivo.sdos.R;
import app.model3.PreviewVideo;
import com.lanrivo.sdos.common.server.Const;

import java.util.List;

/**
 * Description: 预览播放视频
 */
public class VertigoVideoPreviewTestAdapter extends BaseAdapter {
    private List<PreviewVideo> mPreviewVideoList;
    private Context context;
    private LayoutInflater inflater;

    public VertigoVideoPreviewTestAdapter(Context context, List<PreviewVideo> mPreviewVideoList) {
        this.context = context;
        this.mPreviewVideoList = mPreviewVideoList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPreviewVideoList.size();
    }

    @Override
    public Object getItem(int i) {
        return mPreviewVideoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.preview_thumb_item, null);
            viewHolder.mVideoName = (TextView) convertView.findViewById(R.id.video_title);
            viewHolder.customVideoView = convertView.findViewById(R.id.thumb_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PreviewVideo video = mPreviewVideoList.get(position);
        // Concatenating "" turns a null name into the text "null" rather than passing null to
        // setText.
        viewHolder.mVideoName.setText(video.getName() + "");
        // A value like "img/a" does not contain ".com", so it loads from SERVER_RES +
        // "img/a.shtml". A value containing ".com" is loaded unchanged.
        if (video.getThumbnail().contains(".com")) {
            Glide.with(context).load(video.getThumbnail()).into(viewHolder.customVideoView);
        } else {
            Glide.with(context).load(Const.SERVER_RES + video.getThumbnail() + ".shtml").into(viewHolder.customVideoView);
        }
        // FIT_XY stretches the image to fill both dimensions of the view regardless of its aspect
        // ratio. The scale type is applied again on every bind.
        viewHolder.customVideoView.setScaleType(ImageView.ScaleType.FIT_XY);
        return convertView;
    }

    final static class ViewHolder {
        TextView mVideoName;
        ImageView customVideoView;

    }
}
