/*
 * Shows preview videos as rows, each with a title and an embedded looping JZ video player. Every
 * bind rebuilds the player's data source from the current PreviewVideo. The source URL goes
 * through the application proxy from AppApplication.getProxy, and the thumbnail is loaded into the
 * player's thumbImageView with Glide. The fullscreen button is hidden, so playback stays inside
 * the row.
 */
package com.lanrivo.sdos.vertigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jzvd.JZDataSource;

import com.bumptech.glide.Glide;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.AppApplication;
import app.model3.PreviewVideo;
import com.lanrivo.sdos.common.server.Const;
import com.lanrivo.sdos.common.view.JZVideoPlayerStandardLoopVideo;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description: 预览视频
 */
public class VertigoVideoPreviewAdapter extends BaseAdapter {
    private List<PreviewVideo> mPreviewVideoList;
    private Context context;
    private LayoutInflater inflater;

    public VertigoVideoPreviewAdapter(Context context, List<PreviewVideo> mPreviewVideoList) {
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
            convertView = inflater.inflate(R.layout.preview_video_item, null);
            viewHolder.mVideoName = (TextView) convertView.findViewById(R.id.video_title);

            viewHolder.customVideoView = convertView.findViewById(R.id.video_player);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PreviewVideo video = mPreviewVideoList.get(position);
        viewHolder.mVideoName.setText(video.getName());

        // The player is given the proxy URL for SERVER_RES + file + ".shtml", not the server URL
        // itself.
        String proxyUrl = AppApplication.getProxy(context).getProxyUrl(Const.SERVER_RES + video.getFile() + ".shtml");
        // A LinkedHashMap keeps insertion order, so index 0 is "普清". Both quality keys map to the
        // same proxy URL, so choosing either one plays the same stream.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("普清", proxyUrl);
        map.put("标清", proxyUrl);

        JZDataSource jzDataSource = new JZDataSource(map, video.getName());
        // Starts playback from the first map entry.
        jzDataSource.currentUrlIndex = 0;
        // Adds a "key" header carrying the video name to the data source's header map.
        jzDataSource.headerMap.put("key", video.getName());

        // setUp runs on every bind, so a recycled row's player is handed the data source for its
        // new position.
        viewHolder.customVideoView.setUp(jzDataSource, JZVideoPlayerStandardLoopVideo.SCREEN_WINDOW_NORMAL);
        viewHolder.customVideoView.fullscreenButton.setVisibility(View.GONE);
        // The thumbnail URL is built the same way as the video URL and shown in the player's own
        // thumbnail view.
        Glide.with(context).load(Const.SERVER_RES + video.getThumbnail() + ".shtml").into(viewHolder.customVideoView.thumbImageView);

        return convertView;
    }

    final static class ViewHolder {
        TextView mVideoName;
        JZVideoPlayerStandardLoopVideo customVideoView;

    }
}
