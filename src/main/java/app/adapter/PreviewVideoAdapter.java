/*
 * Binds PreviewVideo items to list rows that each hold a name and an inline looping video player.
 * For each row, the video's server URL is passed through the app's VideoProxyCache. The proxied
 * URL is wrapped in a JZDataSource and set on the player. The thumbnail is loaded with Glide into
 * the player's cover image.
 */
package app.adapter;

import com.lanrivo.sdos.R;
import app.cache.VideoProxyCache;
import cn.jzvd.JZDataSource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrivo.sdos.common.AppApplication;
import com.lanrivo.sdos.common.view.JZVideoPlayerStandardLoopVideo;

import java.util.LinkedHashMap;
import java.util.List;

import app.config.AppConstants;
import app.model3.PreviewVideo;

public class PreviewVideoAdapter extends BaseAdapter {

    static final class ViewHolder {
        TextView nameView;
        
        JZVideoPlayerStandardLoopVideo videoPlayer;
    }

    private LayoutInflater inflater;
    private Context context;
    private List<PreviewVideo> mPreviewVideoList;

    public PreviewVideoAdapter(Context context, List<PreviewVideo> mPreviewVideoList) {

        this.context = context;
        this.mPreviewVideoList = mPreviewVideoList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPreviewVideoList.size();
    }

    @Override
    public Object getItem(int index) {
        return mPreviewVideoList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        ViewHolder holder = null;

        // A new row is inflated only when there is none to recycle; a reused row brings its
        // holder, including the same player instance.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.preview_video_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.video_title);
            holder.videoPlayer = (JZVideoPlayerStandardLoopVideo) convertView.findViewById(R.id.video_player);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PreviewVideo record = mPreviewVideoList.get(position);
        holder.nameView.setText(record.getName());

        // The player is given the proxy's URL rather than the server URL, so playback requests go
        // through VideoProxyCache.
        VideoProxyCache proxy = AppApplication.getProxy(context);
        String url = AppConstants.SERVER_RES + record.getFile() + ".shtml";
        String proxyUrl = proxy.getProxyUrl(url);

        // Both quality labels map to the same proxied URL, so switching between them plays the
        // same stream. LinkedHashMap keeps insertion order, so index 0 is the first label.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("普清", proxyUrl);
        linkedHashMap.put("标清", proxyUrl);
        JZDataSource videoSource = new JZDataSource(linkedHashMap, record.getName());
        videoSource.currentUrlIndex = 0;
        // The video name is also sent as a request header named "key".
        videoSource.headerMap.put("key", record.getName());
        // setUp runs on every bind, so a recycled player is pointed at this row's video instead of
        // the previous one.
        holder.videoPlayer.setUp(videoSource, 0);
        holder.videoPlayer.fullscreenButton.setVisibility(View.GONE);
        // The cover image uses the same SERVER_RES + name + ".shtml" pattern as the video file,
        // but it is loaded directly rather than through the proxy.
        String imgUrl = AppConstants.SERVER_RES + record.getThumbnail() + ".shtml";
        Glide.with(context)
                .load(imgUrl)
                .into(holder.videoPlayer.thumbImageView);

        return convertView;
    }
}
