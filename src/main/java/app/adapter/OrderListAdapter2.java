/*
 * Binds Order objects to rows that show name, order number and formatted creation date. Each row
 * has three buttons that open different screens for the same order. Rows are recycled through a
 * ViewHolder kept in the view tag. Each button passes the order's id under the "orderid" extra.
 */
package app.adapter;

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
import com.lanrivo.sdos.vertigo.activity.VertigoMineTrackingTestListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoRehabilitionHistoryListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoRehabilitionStatusActivity;

import java.util.List;

public class OrderListAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Read by position on every bind and again at click time, so the list must still hold the same
     * order at that index when a button is pressed.
     */
    private List<Order> orderList;
    private LayoutInflater inflater;

    public OrderListAdapter2(Context context, List<Order> orderList) {
        this.context = context;
        this.orderList = orderList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.v_vertigo_plus_item_order_list, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.vertigo_order_name);
            holder.orderNoView = (TextView) convertView.findViewById(R.id.vertigo_order_no);
            holder.orderDateView = (TextView) convertView.findViewById(R.id.vertigo_order_date);
            holder.trackingButton = (TextView) convertView.findViewById(R.id.vertigo_product_tracking);
            holder.statusButton = (TextView) convertView.findViewById(R.id.vertigo_product_status);
            holder.historyButton = (TextView) convertView.findViewById(R.id.vertigo_product_history);
            // The tag lets recycled rows reuse the cached views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(orderList.get(position).getName());
        holder.orderNoView.setText("订单号：" + orderList.get(position).getId());
        // The creation date is converted to text by BaseActivity.getStrTimeByS before the label
        // prefix is added.
        holder.orderDateView.setText("订单日期：" + BaseActivity.getStrTimeByS(orderList.get(position).getCreateDate()));
        // The handler looks up orderList.get(position) when clicked, not when bound. Because the
        // listener is reassigned on every bind, a recycled row never keeps an earlier position.
        holder.trackingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderid",orderList.get(position).getId());
				intent.setClass(context, VertigoMineTrackingTestListActivity.class);
				context.startActivity(intent);
			}
		});
        // This is the same pattern as the tracking button, but it opens the rehabilitation status
        // screen.
        holder.statusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderid",orderList.get(position).getId());
				intent.setClass(context, VertigoRehabilitionStatusActivity.class);
				context.startActivity(intent);
			}
		});
        // This is the same pattern again, but it opens the rehabilitation history list.
        holder.historyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderid",orderList.get(position).getId());
				intent.setClass(context, VertigoRehabilitionHistoryListActivity.class);
				context.startActivity(intent);
			}
		});
        return convertView;
    }


    /**
     * Caches the six child views of one row.
     */
    static final class ViewHolder {
        TextView nameView;
        TextView orderNoView;
        TextView orderDateView;
        TextView trackingButton;
        TextView statusButton;
        TextView historyButton;
    }
}
