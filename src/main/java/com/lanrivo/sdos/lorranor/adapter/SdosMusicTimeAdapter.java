/*
 * Renders MusicPlayRecord rows in one of two styles. A record with an ordername is shown as a
 * header with larger dark text, no icon and a total-time label. Any other record is shown as a
 * music entry with a left icon, smaller grey text and its music name. Both styles format the
 * record's time with TimeFormatUtils.formatTime. The action icon is hidden on every row.
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import app.image.TimeFormatUtils;
import app.model.MusicPlayRecord;
import com.lanrivo.sdos.lorranor.fragment.SdosMusicFragment;

import java.util.ArrayList;

/**
 * 音乐播放时长列表的适配器
 */
public class SdosMusicTimeAdapter extends BaseAdapter {

    private Context context;
    private SdosMusicFragment fragment;
    private ArrayList<MusicPlayRecord> infolist;
    private LayoutInflater inflater;
    
    public SdosMusicTimeAdapter(Context context, ArrayList<MusicPlayRecord> infolist) {
        this.context = context;
        this.infolist = infolist;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return infolist.size();
    }

    @Override
    public Object getItem(int i) {
        return infolist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.order_music_item, null);
            holder.name = view
                    .findViewById(R.id.product_name);
            holder.time = view
                    .findViewById(R.id.tv_play_count);
            holder.action = view
                    .findViewById(R.id.order_ic);
            holder.layout = view.findViewById(R.id.item_order);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only a null ordername selects the music-entry style, so any non-null value, even blank,
        // renders as a header.
        if (infolist.get(i).getOrdername() != null) {
            holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.name.setText(infolist.get(i).getOrdername());
            // The left icon is cleared because a recycled view may come from the music-entry
            // branch. Each branch sets the icon, size and colour so that no styling carries over.
            holder.name.setCompoundDrawables(null, null, null, null);
            holder.name.setTextColor(Color.parseColor("#323232"));
            // setTextSize with a plain number uses scaled pixels, so headers are 18sp against 16sp
            // for music entries.
            holder.name.setTextSize(18);
            // The header's label prefixes the same formatted time that music entries show bare.
            holder.time.setText("总时间:"+ TimeFormatUtils.formatTime(infolist.get(i).getTime()));
            holder.time.setTextColor(Color.parseColor("#1cb3ff"));
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.music_default_icon);
            holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
            // Bounds are required before setCompoundDrawables, which does not size the drawable
            // itself.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.name.setCompoundDrawables(drawable, null, null, null);
            holder.name.setText(infolist.get(i).getMusicname());
            holder.name.setTextSize(16);
            holder.name.setTextColor(Color.parseColor("#919191"));
            holder.time.setText(TimeFormatUtils.formatTime(infolist.get(i).getTime()));
            holder.time.setTextColor(Color.parseColor("#323232"));
        }
        // The action icon is hidden on every bind in both styles.
        holder.action.setVisibility(View.GONE);
        return view;
    }

    static final class ViewHolder {
        TextView name;
        ImageView action;
        TextView time;
        View layout;
    }
}
