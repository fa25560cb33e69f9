/*
 * Shows MusicPlayRecord entries in two row styles. A record with an order name is drawn as a
 * larger order row with its total time. A record without one is drawn as a smaller track row with
 * a default icon and the music name. Times are formatted through TimeFormatUtils, and the row's
 * icon view is always hidden.
 */
package app.lorranor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.TimeFormatUtils;
import app.model.MusicPlayRecord;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.fragment.SdosMusicFragment;

import java.util.ArrayList;

public class OrderMusicAdapter extends BaseAdapter {

	private SdosMusicFragment fragment;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * The list backs every row, and getView indexes into it by position.
	 */
	private ArrayList<MusicPlayRecord> infolist;

	public OrderMusicAdapter(Context context,
			ArrayList<MusicPlayRecord> infolist) {
		this.context = context;
		this.infolist = infolist;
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
			convertView = inflater.inflate(R.layout.order_music_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.product_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_play_count);
			holder.iconView = (ImageView) convertView.findViewById(R.id.order_ic);
			holder.backgroundView = convertView.findViewById(R.id.item_order);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A non-null order name alone picks the order-row style; the music name is used only when
		// it is null.
		if (infolist.get(position).getOrdername() != null) {
			holder.backgroundView.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.titleView.setText(infolist.get(position).getOrdername());
			// The left drawable is removed because a recycled track row may still carry the music
			// icon.
			holder.titleView.setCompoundDrawables(null, null, null, null);
			holder.titleView.setTextColor(Color.parseColor("#323232"));
			// Order rows use 18sp text and track rows 16sp, and each branch sets its own size so
			// recycled rows do not keep the other's.
			holder.titleView.setTextSize(18f);
			holder.timeView.setText("总时间:"
					+ TimeFormatUtils.formatTime(infolist.get(position).getTime()));
			holder.timeView.setTextColor(Color.parseColor("#1cb3ff"));
		} else {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.music_default_icon);
			holder.backgroundView.setBackgroundColor(Color.parseColor("#ffffff"));
			// The bounds are set because setCompoundDrawables relies on them to size the icon.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.titleView.setCompoundDrawables(drawable, null, null, null);
			holder.titleView.setText(infolist.get(position).getMusicname());
			holder.titleView.setTextSize(16f);
			holder.titleView.setTextColor(Color.parseColor("#919191"));
			holder.timeView.setText(TimeFormatUtils.formatTime(infolist.get(position)
					.getTime()));
			holder.timeView.setTextColor(Color.parseColor("#323232"));
		}
		// The icon is hidden for both row styles.
		holder.iconView.setVisibility(View.GONE);

		return convertView;
	}

	final static class ViewHolder {
		TextView titleView;
		TextView timeView;
		ImageView iconView;

		View backgroundView;

	}
}
