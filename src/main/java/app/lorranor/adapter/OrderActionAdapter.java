/*
 * Binds a list of Order objects to rows of the layout_item_zhyl layout, showing each order's name,
 * order id and formatted creation date. Each row has three buttons, and each one starts a
 * different activity with the row's order id in the "orderid" extra. Rows are recycled through a
 * holder stored as the view tag, so child views are looked up by id only when a new row is
 * inflated.
 */
package app.lorranor.adapter;

import app.model.Order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosKfhisListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosKfztActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosZzWenJuanListActivity;

import java.util.List;

public class OrderActionAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The list is held by reference, and count, items and click handlers all read it when they are
	 * called, so the caller's later changes to it take effect on the next redraw.
	 */
	private List<Order> ddList;

	public OrderActionAdapter(Context context, List<Order> list) {
		this.context = context;
		this.ddList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ddList.size();
	}

	@Override
	public Object getItem(int position) {
		return ddList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an order's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderActionHolder holder = null;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are cached in a holder; otherwise the holder is taken back from the tag.
		if (convertView == null) {
			holder = new OrderActionHolder();
			convertView = inflater.inflate(R.layout.layout_item_zhyl, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.orderIdText = (TextView) convertView
					.findViewById(R.id.order_id);
			holder.dateText = (TextView) convertView.findViewById(R.id.time);
			holder.recordButton = (TextView) convertView
					.findViewById(R.id.record_btn);
			holder.statusButton = (TextView) convertView
					.findViewById(R.id.exam_btn);
			holder.historyButton = (TextView) convertView
					.findViewById(R.id.report_btn);
			convertView.setTag(holder);
		} else {
			holder = (OrderActionHolder) convertView.getTag();
		}
		holder.nameText.setText(ddList.get(position).getName());
		holder.orderIdText.setText("订单号：" + ddList.get(position).getId());
		holder.dateText
				.setText("订单日期："
						+ BaseActivity.getStrTimeByS(ddList.get(position)
								.getCreateDate()));
		// Listeners are set again on every bind so a recycled row never keeps the previous
		// position's handler; each one captures the final position and looks up the order only
		// when clicked.
		holder.recordButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderid", ddList.get(position).getId());
				intent.setClass(context, SdosZzWenJuanListActivity.class);
				context.startActivity(intent);
			}
		});

		holder.statusButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderid", ddList.get(position).getId());
				intent.setClass(context, SdosKfztActivity.class);
				context.startActivity(intent);
			}
		});
		holder.historyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderid", ddList.get(position).getId());
				intent.setClass(context, SdosKfhisListActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static final class OrderActionHolder {
		TextView nameText;
		TextView orderIdText;
		TextView dateText;
		TextView recordButton;
		TextView statusButton;
		TextView historyButton;
	}
}
