/*
 * Lists MusicItem entries with a title, a length text and a VIP marker, recycling rows through the
 * ViewHolder in the row tag. Each item's status flag picks the icon at the left of the title and
 * the row background. Its music type decides whether the VIP marker shows. setData swaps in a new
 * list and refreshes the view.
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import app.model.MusicItem;

import java.util.ArrayList;

public class StMuslicAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MusicItem> renwuList;
	private LayoutInflater inflater;

	public StMuslicAdapter(Context context, ArrayList<MusicItem> renwuList) {
		this.context = context;
		this.renwuList = renwuList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return renwuList.size();
	}

	@Override
	public Object getItem(int position) {
		return renwuList.get(position);
	}

	static final class ViewHolder {
		TextView name;
		TextView time;
		TextView vip;
		View layout;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setData(ArrayList<MusicItem> renwuList) {
		this.renwuList = renwuList;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_music, null);

			holder.layout = convertView.findViewById(R.id.bg_layout);
			holder.name = (TextView) convertView.findViewById(R.id.item_title);
			holder.time = (TextView) convertView.findViewById(R.id.length_text);
			holder.vip = (TextView) convertView.findViewById(R.id.vip_flag);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Drawable d = null;
		// A true status gives icon_play on a transparent background, and false gives icon_pause on
		// white. Both branches set the icon and background, so a recycled row never keeps the
		// previous item's look.
		if(renwuList.get(position).isStatus()){
			d = context.getResources().getDrawable(R.mipmap.icon_play);
			holder.layout.setBackgroundColor(Color.parseColor("#00000000"));
		} else {
			d = context.getResources().getDrawable(R.mipmap.icon_pause);
			holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		// setCompoundDrawables draws a drawable only at the bounds it already has, so the bounds
		// are first set to the drawable's minimum size.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		holder.name.setCompoundDrawables(d, null, null, null);
		
		holder.name.setText(renwuList.get(position).getMusicName());
		holder.time.setText(renwuList.get(position).getMusicLength());
		String type = renwuList.get(position).getMusicType();
		// Only type "0" hides the VIP marker; any other value, including null, shows it.
		if("0".equals(type)){
			holder.vip.setVisibility(View.GONE);
		} else {
			holder.vip.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}
