/*
 * Shows MusicInfo items as rows with a name and at most one action. An item with status 0 offers a
 * download. An item with any other status and flag 0 offers to add it to the playlist. Any other
 * item hides the action. The adapter does none of this work itself; it passes the row position to
 * the owning SdosMusicFragment's startDownload or markMusicFlag.
 */
package app.lorranor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;

import app.model.MusicInfo;

import com.lanrivo.sdos.lorranor.fragment.SdosMusicFragment;

import java.util.ArrayList;

public class MusicInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;
	private SdosMusicFragment fragment;
	private ArrayList<MusicInfo> infolist;

	/**
	 * The fragment receives every click, so it must outlive this adapter's rows.
	 */
	public MusicInfoAdapter(Context context, SdosMusicFragment fragment, ArrayList<MusicInfo> infolist) {
		this.context = context;
		this.infolist = infolist;
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infolist.size();
	}

	@Override
	public Object getItem(int position) {
		return infolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.music_info_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.product_name);
			holder.actionButton = (TextView) convertView.findViewById(R.id.order_ic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameView.setText(infolist.get(position).getName());
		// Visibility is restored on each bind because the last branch hides the button on recycled
		// rows.
		holder.actionButton.setVisibility(View.VISIBLE);

		// Status is checked before flag, so an item with status 0 always shows download, whatever
		// its flag.
		if (infolist.get(position).getStatus() == 0) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.icon_download);
			holder.actionButton.setText("下载");
			holder.actionButton.setTextColor(Color.parseColor("#51c332"));
			holder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					fragment.startDownload(position);
				}
			});
			// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
			// its minimum size first or the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.actionButton.setCompoundDrawables(null, drawable, null, null);
		} else if (infolist.get(position).getFlag() == 0) {
			holder.actionButton.setText("添加到播放列表");
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.order_music_order_icon);
			holder.actionButton.setTextColor(Color.parseColor("#1cb3ff"));
			holder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					fragment.markMusicFlag(position);
				}
			});
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.actionButton.setCompoundDrawables(null, drawable, null, null);

		} else {
			// The listener is cleared as well, so a hidden button keeps no handler from an earlier
			// item.
			holder.actionButton.setVisibility(View.GONE);
			holder.actionButton.setOnClickListener(null);
		}
		return convertView;
	}

	final static class ViewHolder {
		TextView nameView;
		TextView actionButton;

	}
}
