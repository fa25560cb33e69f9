/*
 * Binds a list of MyMusic records to order rows. Each bind reads the order's name, id and creation
 * date from the record's order JSON. The record's status string decides the rest of the row:
 * either the download button with a downloaded or not-downloaded badge, or a not-uploaded badge
 * with an expected upload time. The download button reparses the order. It stops with a toast when
 * the remarks contain the refund keyword, and otherwise opens SdosMicDetailListActivity with the
 * record as the "info" extra.
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.lanrivo.sdos.common.utils.JsonParser;
import app.model.Order;
import app.model.MyMusic;
import com.lanrivo.sdos.lorranor.myinfo.SdosMicDetailListActivity;

import java.util.List;

/**
 * Adapter for MyMusic rows. Each row's order details arrive as JSON in getOrder() and are parsed
 * into an Order on every bind, and again on every click.
 */
public class SdosMicAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so later changes to it appear only after
     * the list view asks the adapter again.
     */
    private List<MyMusic> micList;
    private LayoutInflater inflater;

    public SdosMicAdapter(Context context, List<MyMusic> micList) {
        this.context = context;
        this.micList = micList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return micList.size();
    }

    @Override
    public Object getItem(int i) {
        return micList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an id follows the slot, not the record, when the list
        // changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view. Its looked-up views are
        // cached in the tag so that rebinds skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.sdos_order_mic_item, null);
            holder.mTvName = view.findViewById(R.id.order_name);
            holder.mTvDdh = view.findViewById(R.id.order_no);
            holder.mTvXddate = view.findViewById(R.id.order_date);
            holder.mTvStatus = view.findViewById(R.id.order_status);
            holder.mTvScdate = view.findViewById(R.id.upload_date);
            holder.mBtnXz = view.findViewById(R.id.download_btn);
            holder.mtj = view.findViewById(R.id.detail);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MyMusic info = micList.get(i);
        JsonParser parserBasePage = new JsonParser();
        Order result = parserBasePage.parseObject(info.getOrder(), Order.class);

        holder.mTvName.setText(result.getName());
        holder.mTvDdh.setText("订单号：" + result.getId());
        holder.mTvXddate.setText("订单日期：" + BaseActivity.getStrTimeByS(result.getCreateDate()));
        // The string is compared with "1".equals, so a null status takes the not-uploaded branch
        // instead of throwing.
        if ("1".equals(micList.get(i).getStatus())) {
            holder.mBtnXz.setVisibility(View.VISIBLE);
            // Only the exact string "0" counts as not downloaded. Any other value, null included,
            // shows the downloaded badge.
            if ("0".equals(micList.get(i).getIsDownLoad())) {
                holder.mTvStatus.setText("未下载");
                holder.mTvStatus.setTextColor(Color.parseColor("#002EA6"));
                holder.mTvStatus.setBackgroundResource(R.drawable.order_mark_bg);
            } else {
                holder.mTvStatus.setText("已下载");
                holder.mTvStatus.setTextColor(Color.parseColor("#52C41A"));
                holder.mTvStatus.setBackgroundResource(R.drawable.order_mark_bg1);
            }
            // The upload date is cleared and hidden here because a recycled row may still carry
            // the text and visibility set by the not-uploaded branch.
            holder.mTvScdate.setText("");
            holder.mTvScdate.setVisibility(View.GONE);
        } else {
            // The button is hidden rather than disabled, so a not-uploaded row offers no way to
            // open the detail screen.
            holder.mBtnXz.setVisibility(View.GONE);
            holder.mTvStatus.setText("未上传");
            holder.mTvStatus.setTextColor(Color.parseColor("#666666"));
            holder.mTvStatus.setBackgroundResource(R.drawable.order_mark_bg3);
            // This uses getStrTime, while the order date above uses getStrTimeByS, so the two
            // dates go through different helpers.
            holder.mTvScdate.setText("预计上传时间：" + BaseActivity.getStrTime(micList.get(i).getUploadDate()));
            holder.mTvScdate.setVisibility(View.VISIBLE);
        }

        holder.mtj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // A fresh listener is attached on every bind and captures the position i. A click reads
        // whatever record sits at that index when the click happens.
        holder.mBtnXz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyMusic micInfo = micList.get(i);
                JsonParser parserBasePage = new JsonParser();
                Order result = parserBasePage.parseObject(micInfo.getOrder(), Order.class);
                String remarks = result.getRemarks() + "";
                if (!TextUtils.isEmpty(remarks)) {
                    // Any remark containing this keyword blocks navigation. The toast is shown and
                    // the method returns before an Intent is built.
                    if (remarks.contains("退款")) {
                        Toast.makeText(context, "用户已申请退款，该服务等功能不再提供访问", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The MyMusic itself is passed as the "info" extra, so MyMusic must stay
                // Serializable.
                bundle.putSerializable("info", micList.get(i));
                intent.putExtras(bundle);
                // The detail activity is started with an explicit class, and the record travels
                // only through the Bundle set above.
                intent.setClass(context, SdosMicDetailListActivity.class);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Holds the views of one inflated row so that each rebind reuses them instead of searching the
     * layout again.
     */
    static final class ViewHolder {
        TextView mTvName;
        TextView mTvDdh;
        TextView mTvXddate;
        TextView mTvStatus;
        TextView mTvScdate;
        Button mBtnXz;
        TextView mtj;
    }
}
