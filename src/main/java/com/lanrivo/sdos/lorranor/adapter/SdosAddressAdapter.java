/*
 * Binds address items to list rows. Each row shows the name with the mobile number, the area
 * joined to the detail address, and a default marker whose icon and colour follow the default
 * flag. Edit, delete and set-default clicks call back into the hosting activity with the row
 * position. That position indexes the same list this adapter holds.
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
import app.model.AddressItem;
import com.lanrivo.sdos.vertigo.activity.VertigoAdressListActivity;

import java.util.ArrayList;

/**
 * The context must be a VertigoAdressListActivity, because the edit, delete and default-flag clicks
 * cast it to that type.
 */
public class SdosAddressAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<AddressItem> renwuList;
	
	public SdosAddressAdapter(Context context, ArrayList<AddressItem> ddList) {
		 this.context = context;
		 this.renwuList = ddList;
		 inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return renwuList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return renwuList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
			return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		// A row is inflated only when none is recycled. Otherwise the cached holder from the row's
		// tag is reused.
		if (convertView == null)	
		{
				holder = new ViewHolder();
				convertView =  inflater.inflate(R.layout.item_address, null);
			
				holder.name = (TextView) convertView.findViewById(R.id.address_name);
				holder.address = (TextView) convertView.findViewById(R.id.address_define);
				holder.defaultflag = (TextView) convertView.findViewById(R.id.address_default);
				holder.edit = (TextView) convertView.findViewById(R.id.address_edit);
				holder.delete = (TextView) convertView.findViewById(R.id.address_delete);
				convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(renwuList.get(position).getName() + "  " + renwuList.get(position).getMobile());
		holder.address.setText(renwuList.get(position).getArea()+renwuList.get(position).getDetailAddr());
		
		Drawable drawable;
		// An isDefault value of 1 marks the default address, shown with the filled icon and blue
		// text. Any other value gets the outline icon and grey text.
		if(renwuList.get(position).getIsDefault() == 1) {
			drawable= context.getResources().getDrawable(R.drawable.ic_fill_d); 
			holder.defaultflag.setTextColor(Color.parseColor("#30C5FD"));
		}else {
			drawable= context.getResources().getDrawable(R.drawable.ic_notfill_d); 
			holder.defaultflag.setTextColor(Color.parseColor("#9D9D9D"));
		}
		// setCompoundDrawables draws a drawable at the bounds it already has. The icon is
		// therefore given its minimum size first; without this it would be sized by whatever
		// bounds it carried.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		holder.defaultflag.setCompoundDrawables(drawable, null, null, null);
		
		// Listeners are replaced on every bind, so a recycled row's buttons act on its current
		// position. Each anonymous listener captures that position from the final parameter.
		holder.edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VertigoAdressListActivity addId = (VertigoAdressListActivity)context;
				addId.openEditAddress(position);
			}});
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VertigoAdressListActivity addId = (VertigoAdressListActivity)context;
				addId.showDeleteDialog(position);
			}});
		holder.defaultflag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the marker on the address that is already default does nothing. Only a
				// non-default row opens the change dialog.
				if(renwuList.get(position).getIsDefault() != 1) {
					VertigoAdressListActivity addId = (VertigoAdressListActivity)context;
					addId.showChangeDefaultDialog(position);
				}
				
			}});
		
		return convertView;
	}
	
	final static class ViewHolder {
		TextView name;
		TextView address;
		TextView defaultflag;
		TextView edit;
		TextView delete;
		
	}

	

}
