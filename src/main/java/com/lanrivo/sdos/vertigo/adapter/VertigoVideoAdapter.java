/*
 * Shows a list of Order2 video orders, one row per order, with the name, order number, formatted
 * order date and download status. Each row's button opens VertigoVideoDetailListActivity for that
 * order, passing the Order2 as the serializable extra "info". If the order's remarks contain "退款",
 * the button shows a toast instead and opens nothing. Rows are recycled through a ViewHolder
 * stored as the view tag, and getView rebinds every field on each call.
 */
package com.lanrivo.sdos.vertigo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVideoDetailListActivity;
import app.model2.Order2;

import java.util.List;

public class VertigoVideoAdapter extends BaseAdapter {
    /**
     * The list reference is kept as passed, and getCount, getItem and getView all read it
     * directly, so changes the caller makes show up once the adapter is redrawn.
     */
    private List<Order2> videoList;
    private Context context;
    private LayoutInflater inflater;

    public VertigoVideoAdapter(Context context, List<Order2> videoList) {
        this.context = context;
        this.videoList = videoList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int i) {
        return videoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids follow list order rather than order identity.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a newly inflated row looks up its child views. A recycled row gets its holder back
        // from the tag that was set when it was created.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.video_item, null);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.video_order_name);
            viewHolder.mOrderNumber = (TextView) convertView.findViewById(R.id.video_order_id);
            viewHolder.mPurchaseDate = (TextView) convertView.findViewById(R.id.video_order_date);
            viewHolder.mOrderStatus = (TextView) convertView.findViewById(R.id.order_status);
            viewHolder.mTvUploadDate = (TextView) convertView.findViewById(R.id.order_remark);
            viewHolder.mBtnPurchase = (Button) convertView.findViewById(R.id.video_btn);
            viewHolder.mTimeStatistics = (TextView) convertView.findViewById(R.id.order_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The order's date is concatenated with "" to turn it into a String before
        // BaseActivity.getStrTimeByS formats it.
        Order2 videoInfo = videoList.get(position);
        viewHolder.mName.setText(videoInfo.getName());
        viewHolder.mOrderNumber.setText("订单号：" + videoInfo.getId());
        viewHolder.mPurchaseDate.setText("订单日期：" + BaseActivity.getStrTimeByS("" + videoInfo.getCreateDate()));
        // The literal is the receiver of equals, so a null status does not throw. Only "0" gives
        // the not-downloaded text; any other value, null included, gives the downloaded text.
        if ("0".equals(videoList.get(position).getStatus())) {
            viewHolder.mOrderStatus.setText("视频状态：未下载 ");
        } else {
            viewHolder.mOrderStatus.setText("视频状态：已下载 ");
        }
        // The status text is filled in but kept INVISIBLE, so it still takes up its space in the
        // layout without being drawn.
        viewHolder.mOrderStatus.setVisibility(View.INVISIBLE);
        viewHolder.mBtnPurchase.setVisibility(View.VISIBLE);
        // Each bind sets a fresh listener that replaces the old one, so a recycled row's button
        // always acts on the position it was last bound to. That position is captured as a final
        // variable.
        viewHolder.mBtnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String remarks = videoList.get(position).getRemarks();
                // TextUtils.isEmpty covers both null and "". Orders with no remarks skip this
                // check and go on to open the detail screen.
                if (!TextUtils.isEmpty(remarks) && remarks.contains("退款")){
                    Toast.makeText(context,"用户已申请退款，该服务等功能不再提供访问",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                Bundle mbundle = new Bundle();
                // putSerializable accepts Order2 here, so Order2 must implement Serializable. The
                // receiving activity reads the order back under the key "info".
                mbundle.putSerializable("info", videoList.get(position));
                intent.putExtras(mbundle);
                intent.setClass(context, VertigoVideoDetailListActivity.class);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the child views looked up once per inflated row, so later binds can reuse them without
     * calling findViewById again.
     */
    final static class ViewHolder {
        TextView mName;
        TextView mOrderNumber;
        TextView mPurchaseDate;
        TextView mOrderStatus;
        TextView mTvUploadDate;
        Button mBtnPurchase;
        TextView mTimeStatistics;

    }
}
