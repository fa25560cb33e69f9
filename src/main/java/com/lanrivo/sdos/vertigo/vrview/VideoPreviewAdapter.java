/*
 * Adapts a list of VideoInfo records to rows showing a description and a tips line. It uses the
 * same item layout as ThumbnailVideoAdapter but fills only its two text views, and recycled rows
 * reuse the ViewHolder stored in their tag.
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

public class VideoPreviewAdapter extends BaseAdapter {
	private List<VideoInfo> mPreviewVideoList;
	private LayoutInflater inflater;
	private Context context;
	
	public VideoPreviewAdapter(Context context, List<VideoInfo> previewVideoList){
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
		// Positions double as ids, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_item_preview, null);
			// Here the description goes to the view that ThumbnailVideoAdapter uses for the name,
			// and the tips go to its description view.
			holder.descText = (TextView) convertView.findViewById(R.id.text_item_desc);
			holder.tipsText = (TextView) convertView.findViewById(R.id.text_item_tips);
			holder.thumbnailView = (ImageView) convertView.findViewById(R.id.image_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoInfo videoInfo = mPreviewVideoList.get(position);
		holder.descText.setText("" + videoInfo.getDesc());
		// The tips text gets a fixed prefix, and a null tips value appears as null after it.
		holder.tipsText.setText("提示：" + videoInfo.getTips());
		return convertView;
	}
	
    static final class ViewHolder {
    	ImageView thumbnailView;
    	TextView tipsText;
    	TextView descText;
	}	
}
