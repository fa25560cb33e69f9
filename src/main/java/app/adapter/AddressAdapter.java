/*
 * Binds a list of AddressItem records to item_address rows, reusing rows through a view holder
 * kept in each row's tag. Each bind fills in the name with the mobile number, the area joined to
 * the detail address, and a default marker whose icon and text color depend on whether isDefault
 * equals 1. Edit, delete and set-default taps are passed back by row position to the hosting
 * context, which must be a VertigoAdressListActivity or the cast in each tap handler fails.
 */
package app.adapter;

import app.model.AddressItem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.vertigo.activity.VertigoAdressListActivity;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private List<AddressItem> renwuList;
	private Context context;
	private LayoutInflater inflater;

	public AddressAdapter(Context context, List<AddressItem> renwuList) {
		this.context = context;
		this.renwuList = renwuList;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return renwuList.size();
	}

	public Object getItem(int item) {
		return renwuList.get(item);
	}

	public long getItemId(int id) {
		return id;
	}

	// 创建一个Holder对象来提高ListView的显示
	static final class AddressViewHolder {
		TextView nameView;
		TextView addressView;
		TextView defaultView;
		TextView editView;
		TextView deleteView;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final AddressViewHolder holder;

		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are looked up once and kept in the holder.
		if (convertView == null) {
			// 初始化convertView
			holder = new AddressViewHolder();
			view = inflater.inflate(R.layout.item_address, null);

			holder.nameView = (TextView) view.findViewById(R.id.address_name);
			holder.addressView = (TextView) view.findViewById(R.id.address_define);
			holder.defaultView = (TextView) view.findViewById(R.id.address_default);
			holder.editView = (TextView) view.findViewById(R.id.address_edit);
			holder.deleteView = (TextView) view.findViewById(R.id.address_delete);

			view.setTag(holder);
		} else {
			// 获取holder
			holder = (AddressViewHolder) convertView.getTag();
			view = convertView;
		}

		// 设置资源
		holder.nameView.setText(renwuList.get(position).getName() + "  " + renwuList.get(position).getMobile());

		holder.addressView.setText(renwuList.get(position).getArea() + renwuList.get(position).getDetailAddr());

		Drawable drawable;
		// Only the value 1 counts as default; any other value, such as 0, gets the unfilled icon
		// and the grey text color.
		if (renwuList.get(position).getIsDefault() == 1) {
			drawable = context.getResources().getDrawable(R.drawable.ic_fill_d);
			holder.defaultView.setTextColor(Color.parseColor("#30C5FD"));
		} else {
			drawable = context.getResources().getDrawable(R.drawable.ic_notfill_d);
			holder.defaultView.setTextColor(Color.parseColor("#9D9D9D"));
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; without bounds the icon would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.defaultView.setCompoundDrawables(drawable, null, null, null);

		// Listeners are replaced on every bind, so a recycled row reports its current position
		// rather than the one it was first created for.
		holder.editView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((VertigoAdressListActivity) context).openEditAddress(position);
			}
		});
		holder.deleteView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((VertigoAdressListActivity) context).showDeleteDialog(position);
			}
		});
		holder.defaultView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the marker on the row that is already default does nothing; only the
				// other rows open the change dialog.
				if (renwuList.get(position).getIsDefault() != 1) {
					((VertigoAdressListActivity) context).showChangeDefaultDialog(position);

				}
			}
		});

		return view;
	}
}
