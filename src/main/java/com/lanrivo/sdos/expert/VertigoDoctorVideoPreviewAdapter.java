/*
 * ListView adapter that shows preview videos, one row per PreviewVideo, with the video's name and
 * a looping player. Rows are recycled through a ViewHolder, but every getView call rebuilds the
 * player's data source and reloads the thumbnail for the row's current item, so a recycled player
 * always reflects its new position.
 */
package com.lanrivo.sdos.expert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZDataSource;

import com.bumptech.glide.Glide;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.AppApplication;
import app.model3.PreviewVideo;
import com.lanrivo.sdos.common.view.JZVideoPlayerStandardLoopVideo;

import java.util.LinkedHashMap;
import java.util.List;

public class VertigoDoctorVideoPreviewAdapter extends BaseAdapter{

	/**
	 * Backing list; it must be non-null, because getCount and getView read it.
	 */
	private List<PreviewVideo> mPreviewVideoList;
	private LayoutInflater inflater;
	private Context context;
	
	public VertigoDoctorVideoPreviewAdapter(Context context,List<PreviewVideo> dataList) {
		this.context=context;
		this.mPreviewVideoList=dataList;
		this.inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mPreviewVideoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPreviewVideoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		View view = null;
		if(null==convertView){
			mHolder = new ViewHolder();
			view = inflater.inflate(R.layout.activity_vertigo_online_buy_details_video_preview_item, null);
			
			mHolder.mVideoName =(TextView) view.findViewById(R.id.adapter_vertigo_online_buy_details_video_name_view_id);
			mHolder.customVideoView = (JZVideoPlayerStandardLoopVideo) view.findViewById( R.id.adapter_vertigo_online_buy_details_video_view_id);
			
			view.setTag(mHolder);
		}else{
			view = convertView;
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		PreviewVideo video = mPreviewVideoList.get(position);
		mHolder.mVideoName.setText(video.getName());

		// The player receives the URL returned by the application's proxy for the video file, not
		// the file URL itself.
		String videoUrl = AppApplication.getProxy(context).getProxyUrl(video.getFile());

		// LinkedHashMap keeps insertion order, so index 0 set below selects "普清"; both entries
		// hold the same URL, so switching between them plays the same stream.
		LinkedHashMap<String, String> url_list = new LinkedHashMap<>();
		url_list.put("普清", videoUrl);
		url_list.put("标清", videoUrl);

		JZDataSource dataSource = new JZDataSource(url_list, video.getName());
		dataSource.currentUrlIndex = 0;
		// Adds a header named "key" carrying the video name to the data source.
		dataSource.headerMap.put("key", video.getName());

		mHolder.customVideoView.setUp(dataSource, 0);
		// The fullscreen button is hidden on each bind, since recycled players are set up again.
		mHolder.customVideoView.fullscreenButton.setVisibility(View.GONE);
		Glide.with(context).load(video.getThumbnail()).into(mHolder.customVideoView.thumbImageView);
		// FIT_XY stretches the thumbnail to fill the player's bounds without keeping its aspect
		// ratio.
		mHolder.customVideoView.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		return view;

	}
	
	static final class ViewHolder{

		TextView mVideoName;
		JZVideoPlayerStandardLoopVideo customVideoView;
		
	}

}
