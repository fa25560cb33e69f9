/*
 * Adapts a list of VideoInfo records to list rows that show a name, a description and a thumbnail
 * that Glide loads from the record's thumbnail value. Rows are recycled through a ViewHolder kept
 * in each row's tag, so the view lookups run only when a row is first inflated.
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

public class ThumbnailVideoAdapter extends BaseAdapter {
	/**
	 * Keeps the caller's list itself, not a copy, and reads it on every count and bind.
	 */
	private List<VideoInfo> mPreviewVideoList;
	private LayoutInflater inflater;
	private Context context;
	
	public ThumbnailVideoAdapter(Context context, List<VideoInfo> previewVideoList){
		 this.context = context;
    	 this.mPreviewVideoList = previewVideoList;
    	 this.inflater = LayoutInflater.from(context);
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
		// Ids are just positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_item_preview, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.text_item_desc);
			holder.descText = (TextView) convertView.findViewById(R.id.text_item_tips);
			holder.thumbnailView = (ImageView) convertView.findViewById(R.id.image_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoInfo videoInfo = mPreviewVideoList.get(position);
		// Concatenating with an empty string shows a null name or description as the text null
		// rather than throwing.
		holder.nameText.setText("" + videoInfo.getName());
		holder.descText.setText("" + videoInfo.getDesc());
		Glide.with(this.context).load(videoInfo.getThumbnail()).into(holder.thumbnailView);
		return convertView;
	}
	
    static final class ViewHolder {
    	ImageView thumbnailView;
    	TextView nameText;
    	TextView descText;
	}

	
}
