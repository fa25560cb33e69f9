/*
 * Lists MusicTrack entries in two row styles chosen by whether the track has an order name. A
 * track with an order name is drawn as a heading: 18 sp dark text, no icon, and a blue total time
 * prefixed with "总时间:". Any other track is drawn as an entry: the music name with a music-note
 * icon, 16 sp grey text and a dark time. Durations are formatted by TimeFormatUtils.formatTime,
 * and the play icon is hidden on every row.
 */
package com.lanrivo.sdos.vertigo.adapter;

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
import com.lanrivo.sdos.lorranor.fragment.SdosMusicFragment;

import java.util.ArrayList;

import app.image.TimeFormatUtils;
import app.model2.MusicTrack;

public class VertigoVideoTimeAdapter extends BaseAdapter {
    /**
     * The list reference is kept as passed and is read directly by every adapter method.
     */
    private ArrayList<MusicTrack> infolist;
    private Context context;
    private LayoutInflater inflater;
    private SdosMusicFragment fragment;

    public VertigoVideoTimeAdapter(Context context, ArrayList<MusicTrack> infolist) {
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order_music, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.order_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.order_time);
            viewHolder.action = (ImageView) convertView.findViewById(R.id.order_list_play);
            viewHolder.layout = (View) convertView.findViewById(R.id.ll_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The heading style is chosen by non-null alone, so an empty order name still produces a
        // heading row.
        if (infolist.get(i).getOrdername() != null) {
            // Both branches set the same group of properties (background, icon, text, size, colors
            // and time), so neither style leaks into a recycled row of the other kind.
            viewHolder.layout.setBackgroundColor(Color.parseColor("#ffffff"));

            viewHolder.name.setText(infolist.get(i).getOrdername());
            // Clears the note icon a recycled entry row may still carry.
            viewHolder.name.setCompoundDrawables(null, null, null, null);
            viewHolder.name.setTextColor(Color.parseColor("#323232"));
            // The single-argument setTextSize uses scaled pixels (sp).
            viewHolder.name.setTextSize(18);

            viewHolder.time.setText("总时间:" + TimeFormatUtils.formatTime(infolist.get(i).getTime()));
            viewHolder.time.setTextColor(Color.parseColor("#1cb3ff"));
        } else {
            // The note drawable is loaded again on every bind of an entry row.
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_music_note_write);
            viewHolder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
            // setCompoundDrawables draws using the drawable's own bounds. Without this setBounds
            // call to its minimum size, the icon would have no size and would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.name.setCompoundDrawables(drawable, null, null, null);
            viewHolder.name.setText(infolist.get(i).getMusicname());
            viewHolder.name.setTextSize(16);
            viewHolder.name.setTextColor(Color.parseColor("#919191"));

            // Entry rows show the formatted time alone, without the heading's "总时间:" prefix.
            viewHolder.time.setText(TimeFormatUtils.formatTime(infolist.get(i).getTime()));
            viewHolder.time.setTextColor(Color.parseColor("#323232"));
        }
        // The play action icon is hidden for both row styles.
        viewHolder.action.setVisibility(View.GONE);

        return convertView;
    }

    final static class ViewHolder {
        TextView name;
        TextView time;
        ImageView action;
        View layout;
    }
}
