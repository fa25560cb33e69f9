/*
 * Shows each order as a row with its name, number and formatted creation date. Each row carries
 * three buttons, which open the tracking-test list, rehabilitation status and rehabilitation
 * history screens. All three screens receive the order id under the key "orderid". Rows are
 * recycled through a ViewHolder stored in the view's tag.
 */
package com.lanrivo.sdos.vertigo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import app.model.Order;
import com.lanrivo.sdos.vertigo.activity.VertigoMineTrackingTestListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoRehabilitionHistoryListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoRehabilitionStatusActivity;

import java.util.List;

public class VertigoRehabilitationTrackListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so rows reflect whatever the caller's list holds at bind and click time.
     */
    private List<Order> orderList;
    private LayoutInflater inflater;

    public VertigoRehabilitationTrackListAdapter(Context context, List<Order> orderList) {
        this.context = context;
        this.orderList = orderList;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int i) {
        return orderList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // Inflating and looking up views happens only for a fresh row; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.v_vertigo_plus_item_order_list, null);

            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.vertigo_order_name);
            viewHolder.mTvOrderOrderNumber = (TextView) convertView.findViewById(R.id.vertigo_order_no);
            viewHolder.mTvOrderOrderDate = (TextView) convertView.findViewById(R.id.vertigo_order_date);
            viewHolder.mMineTrackTest = (TextView) convertView.findViewById(R.id.vertigo_product_tracking);
            viewHolder.mMineRecoveryStatus = (TextView) convertView.findViewById(R.id.vertigo_product_status);
            viewHolder.mMineRecoveryHistory = (TextView) convertView.findViewById(R.id.vertigo_product_history);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mTvName.setText(orderList.get(position).getName());
        viewHolder.mTvOrderOrderNumber.setText("订单号：" + orderList.get(position).getId());
        // The creation date is formatted by BaseActivity.getStrTimeByS before being shown after
        // the "订单日期：" prefix.
        viewHolder.mTvOrderOrderDate.setText("订单日期："+ BaseActivity.getStrTimeByS(orderList.get(position).getCreateDate()));
        // Listeners are replaced on every bind so a recycled row never opens the order it showed
        // before.
        viewHolder.mMineTrackTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The order is read when clicked, using the position captured at bind time.
                intent.putExtra("orderid", orderList.get(position).getId());
                intent.setClass(context, VertigoMineTrackingTestListActivity.class);
                context.startActivity(intent);
            }
        });
        viewHolder.mMineRecoveryStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("orderid", orderList.get(position).getId());
                intent.setClass(context, VertigoRehabilitionStatusActivity.class);
                context.startActivity(intent);
            }
        });
        viewHolder.mMineRecoveryHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("orderid", orderList.get(position).getId());
                intent.setClass(context, VertigoRehabilitionHistoryListActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the six row views so later binds skip findViewById.
     */
    final static class ViewHolder {
        TextView mTvName;//名称
        TextView mTvOrderOrderNumber;//订单号
        TextView mTvOrderOrderDate;//订单日期
        TextView mMineTrackTest;//跟踪测试
        TextView mMineRecoveryStatus;//康复状态
        TextView mMineRecoveryHistory;//康复历史记录


    }
}
