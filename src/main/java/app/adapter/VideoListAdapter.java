/*
 * Lists Order2 entries as rows with the order name, the order number, the creation date, a status
 * text and an action button. The button opens VertigoVideoDetailListActivity with the whole Order2
 * passed as the "info" extra. If the order's remarks contain "退款", it shows a toast and does not
 * navigate.
 */
package app.adapter;

import com.lanrivo.sdos.R;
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

import app.model2.Order2;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVideoDetailListActivity;

import java.io.Serializable;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    /**
     * Caches the row's views so recycled rows skip the lookups.
     */
    static final class ViewHolder {
        TextView orderNameView;
        TextView orderIdView;
        TextView orderDateView;
        TextView statusView;
        TextView timeView;
        Button actionButton;
        TextView remarkView;
    }

    private LayoutInflater inflater;
    private Context context;
    private List<Order2> videoList;

    public VideoListAdapter(Context context, List<Order2> videoList) {

        this.context = context;
        this.videoList = videoList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int index) {
        return videoList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.video_item, null);
            holder.orderNameView = (TextView) convertView.findViewById(R.id.video_order_name);
            holder.orderIdView = (TextView) convertView.findViewById(R.id.video_order_id);
            holder.orderDateView = (TextView) convertView.findViewById(R.id.video_order_date);
            holder.statusView = (TextView) convertView.findViewById(R.id.order_status);
            holder.timeView = (TextView) convertView.findViewById(R.id.order_time);
            holder.actionButton = (Button) convertView.findViewById(R.id.video_btn);
            holder.remarkView = (TextView) convertView.findViewById(R.id.order_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Order2 video = videoList.get(position);
        holder.orderNameView.setText(video.getName());
        holder.orderIdView.setText("订单号：" + video.getId());
        // The creation date is turned into a string by concatenation before it is formatted; a
        // null date would become "null".
        holder.orderDateView.setText("订单日期：" + BaseActivity.getStrTimeByS(video.getCreateDate() + ""));

        // "0".equals is null-safe: only the exact string "0" reads as not downloaded, and any
        // other value, null included, reads as downloaded.
        if ("0".equals(videoList.get(position).getStatus())) {
            holder.statusView.setText("视频状态：" + "未下载" + " ");
        } else {
            holder.statusView.setText("视频状态：" + "已下载" + " ");
        }
        // INVISIBLE hides the status text but keeps its space in the layout, so the other views do
        // not shift.
        holder.statusView.setVisibility(View.INVISIBLE);

        // The button is shown and its listener replaced on every bind, so a recycled row never
        // keeps the previous order's handler.
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Remarks are read from the list at click time, not at bind time. A null remark,
                // or one without "退款", opens the details; a remark containing "退款" shows the toast
                // instead.
                String remark = videoList.get(position).getRemarks();
                if (TextUtils.isEmpty(remark) || !remark.contains("退款")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The cast succeeds only if the Order2 instance is Serializable at runtime;
                    // otherwise it throws a ClassCastException when the button is clicked.
                    bundle.putSerializable("info", (Serializable) videoList.get(position));
                    intent.putExtras(bundle);
                    intent.setClass(context, VertigoVideoDetailListActivity.class);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "用户已申请退款，该服务等功能不再提供访问", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }
}
