/*
 * Lists music play records in two row styles. A record with an ordername is drawn as a grey, bold
 * header row that shows its total time and an icon chosen by that time. Any other record is drawn
 * as a track row: highlighted when playflag is set, showing a damaged-file notice when playerror
 * is set, and with a remove button. The remove button only passes the row position to the
 * fragment's confirmRemoveFromPlayList, so the fragment owns the removal.
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

public class SdosPlayListAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the fragment makes to this list appear after the adapter is
     * refreshed.
     */
    private ArrayList<MusicPlayRecord> infolist;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Receives remove requests from the track rows.
     */
    private SdosMusicFragment fragment;

    public SdosPlayListAdapter(Context context, SdosMusicFragment fragment, ArrayList<MusicPlayRecord> infolist) {
        this.context = context;
        this.infolist = infolist;
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return infolist.size();
    }

    @Override
    public Object getItem(int position) {
        return infolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: children are looked up once, and the holder is kept as the view's
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sdos_musiclist_row, null);
            holder.name = (TextView) convertView.findViewById(R.id.music_title);
            holder.time = (TextView) convertView.findViewById(R.id.text_time);
            holder.action = (ImageView) convertView.findViewById(R.id.index_image);
            holder.layout = convertView.findViewById(R.id.layout_row);
            holder.playingBar = convertView.findViewById(R.id.album_playing_indicator);
            holder.tvRemove = (TextView) convertView.findViewById(R.id.play_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A non-null ordername marks a header row. Both branches set background, playingBar, text
        // colour, typeface, action and tvRemove, so a recycled view that switches between the two
        // styles is restyled.
        if (infolist.get(position).getOrdername() != null) {
            holder.layout.setBackgroundColor(Color.parseColor("#F4F5F7"));
            holder.playingBar.setVisibility(View.GONE);
            holder.name.setText(infolist.get(position).getOrdername());
            // Clears the track icon a recycled track row may have left on the name.
            holder.name.setCompoundDrawables(null, null, null, null);
            holder.name.setTextSize(16);
            holder.name.setTypeface(Typeface.DEFAULT_BOLD);
            holder.name.setTextColor(Color.parseColor("#1F2937"));
            holder.time.setText("总时间:" + TimeFormatUtils.formatTime(infolist.get(position).getTime()));
            holder.time.setTextSize(13);
            holder.time.setTextColor(Color.parseColor("#1cb3ff"));

            // At or above 7200 the row shows tiantao_button, and below it shows lock_icon with its
            // click listener cleared. For example, 7200 gives tiantao_button and 7199 gives
            // lock_icon.
            if (infolist.get(position).getTime() >= 7200) {
                holder.action.setImageResource(R.drawable.tiantao_button);
            } else {
                holder.action.setImageResource(R.drawable.lock_icon);
                holder.action.setOnClickListener(null);
            }
            // A resource id of 0 removes any background from the icon view.
            holder.action.setBackgroundResource(0);
            holder.action.setVisibility(View.VISIBLE);
            holder.tvRemove.setVisibility(View.GONE);
        } else {
            Drawable drawable;
            // The playing record gets the open icon, a light blue background, a visible playing
            // indicator and bold blue text. All other tracks get the plain icon and style.
            if (infolist.get(position).isPlayflag()) {
                drawable = context.getResources().getDrawable(R.drawable.light_night_open);
                holder.layout.setBackgroundColor(Color.parseColor("#E8F4FF"));
                holder.playingBar.setVisibility(View.VISIBLE);
                holder.name.setTextColor(Color.parseColor("#1cb3ff"));
                holder.name.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.tininus_orderlist_icon);
                holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.playingBar.setVisibility(View.GONE);
                holder.name.setTextColor(Color.parseColor("#323232"));
                holder.name.setTypeface(Typeface.DEFAULT);
            }

            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum width and height first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.name.setCompoundDrawables(drawable, null, null, null);
            holder.name.setText(infolist.get(position).getMusicname());
            holder.name.setTextSize(16);
            if (infolist.get(position).isPlayerror()) {//文件坏了
                holder.time.setText("文件损坏");
                holder.time.setTextColor(Color.parseColor("#ff0000"));
            } else {
                // Clears text a recycled damaged-file row may have left behind.
                holder.time.setText("");
                holder.time.setTextColor(Color.parseColor("#8A8A8A"));
            }

            holder.action.setVisibility(View.GONE);
            holder.tvRemove.setVisibility(View.VISIBLE);
            // A new listener on each bind captures this row's position.
            holder.tvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.confirmRemoveFromPlayList(position);
                }
            });
        }
        return convertView;
    }

    /**
     * Child views of one row, cached as that row's tag.
     */
    static final class ViewHolder {
        TextView name;
        TextView time;
        ImageView action;
        View layout;
        View playingBar;

        TextView tvRemove;//移除播放列表
    }

}
