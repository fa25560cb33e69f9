/*
 * Binds orders to rows of layout_item_survey, each showing the order name, order number and date,
 * with three buttons that open separate screens for the order and pass its id as "orderid". Rows
 * whose name matches one fixed literal hide the order number and date. Recycled rows reuse the
 * child views cached in a holder tag.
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
import com.lanrivo.sdos.lorranor.myinfo.SdosEmcxListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosEmtlcsActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosErPgListActivity;

import java.util.List;

public class OrderSurveyAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<Order> ddList;

	public OrderSurveyAdapter(Context context, List<Order> list) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderSurveyHolder holder = null;
		// Child views are inflated and cached only when no recycled row is given; later binds take
		// the holder from the tag.
		if (convertView == null) {
			holder = new OrderSurveyHolder();
			convertView = inflater.inflate(R.layout.layout_item_survey, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.orderIdText = (TextView) convertView.findViewById(R.id.order_id);
			holder.dateText = (TextView) convertView.findViewById(R.id.time);
			holder.recordButton = (TextView) convertView.findViewById(R.id.record_btn);
			holder.examButton = (TextView) convertView.findViewById(R.id.exam_btn);
			holder.reportButton = (TextView) convertView.findViewById(R.id.report_btn);
			convertView.setTag(holder);
		} else {
			holder = (OrderSurveyHolder) convertView.getTag();
		}
		holder.nameText.setText(ddList.get(position).getName());
		// The name is matched by exact string equality. Both branches set visibility because a
		// recycled row may have been hidden or shown for a different order.
		if ("耳鸣训练学员".equals(ddList.get(position).getName())) {
			holder.orderIdText.setVisibility(View.GONE);
			holder.dateText.setVisibility(View.GONE);
		} else {
			holder.orderIdText.setVisibility(View.VISIBLE);
			holder.dateText.setVisibility(View.VISIBLE);
			holder.orderIdText.setText("订单号："+ddList.get(position).getId());
			// The creation date is formatted by BaseActivity.getStrTimeByS before its label is
			// prefixed.
			holder.dateText.setText("订单日期："+BaseActivity.getStrTimeByS(ddList.get(position).getCreateDate()));
		}
		// Each bind installs new listeners that capture this row's position, and the order is read
		// from the list only when the button is tapped, so the list must still hold an entry at
		// that position.
		holder.recordButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderid", ddList.get(position)
						.getId());
				intent.setClass(context, SdosEmcxListActivity.class);
				context.startActivity(intent);
			}
		});

		holder.examButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderid", ddList.get(position)
						.getId());
				intent.setClass(context, SdosEmtlcsActivity.class);
				context.startActivity(intent);
			}
		});
		holder.reportButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderid", ddList.get(position)
						.getId());
				intent.setClass(context, SdosErPgListActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static final class OrderSurveyHolder {
		TextView nameText;
		TextView orderIdText;
		TextView dateText;
		TextView recordButton;
		TextView examButton;
		TextView reportButton;
	}
}
