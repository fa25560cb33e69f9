/*
 * Shows purchasable membership goods, each with its name, a monthly price line, a details link and
 * a buy button. The details link opens MusicVipListActivity with the goods id. The buy button
 * reports the row position to a registered onBuyItemListener, which handles the purchase. The list
 * can be given at construction or replaced later through setData, which refreshes the rows.
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.activity.MusicVipListActivity;
import app.model.GoodsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买会员
 */
public class SdosVipBuyAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so getCount works before any data arrives when the one-argument
     * constructor is used.
     */
    private List<GoodsItem> mData = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private onBuyItemListener mListener;
    public SdosVipBuyAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    /**
     * mData must not be null, because getCount calls size() on it.
     */
    public SdosVipBuyAdapter(Context context, List<GoodsItem> mData){
        this.context = context;
        this.mData = mData;
        inflater = LayoutInflater.from(context);
    }

    public void setOnBuyItemListener(onBuyItemListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Replaces the list reference and makes the list rebind all rows.
     */
    public void setData(final List<GoodsItem> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sdos_vip_row,null);
            holder.tv_name = (TextView)convertView.findViewById(R.id.text_title);
            holder.tv_subname = (TextView)convertView.findViewById(R.id.text_price);
            holder.tv_nfxq = (TextView)convertView.findViewById(R.id.text_detail);
            holder.btn_ljkt = (Button) convertView.findViewById(R.id.button_buy);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        final GoodsItem olBuy = mData.get(position);
        holder.tv_name.setText(""+olBuy.getName());
        // The price goes inside the fixed text, so a price of 30 shows "(仅需30元/月)".
        holder.tv_subname.setText("(仅需"+olBuy.getPrice()+"元/月)");
        holder.tv_nfxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", olBuy.getId());
                intent.setClass(context, MusicVipListActivity.class);
                context.startActivity(intent);
            }
        });

        holder.btn_ljkt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a listener is set. The listener receives the position,
                // not the item, so it must index the same list the adapter shows.
                if (mListener != null){
                    mListener.setBuyItem(position);
                }
            }
        });
        return convertView;
    }

    static final class ViewHolder{
        TextView tv_name;
        TextView tv_subname;
        TextView tv_nfxq;
        Button btn_ljkt;
    }
    /**
     * Callback for the buy button. It receives the adapter position of the chosen goods.
     */
    public interface onBuyItemListener{
        void setBuyItem(int position);
    }
}
