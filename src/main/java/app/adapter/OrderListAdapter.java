/*
 * Feeds a ListView with music tracks and draws each one either as a playlist row or as a
 * single-note row, depending on whether the track has a playlist name. Rows are recycled through a
 * ViewHolder kept in the view's tag, so getView restyles every changed attribute on each call.
 */
package app.adapter;

import com.lanrivo.sdos.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.lorranor.fragment.SdosMusicFragment;

import java.util.ArrayList;

import app.image.TimeFormatUtils;
import app.model2.MusicTrack;

public class OrderListAdapter extends BaseAdapter {
    /**
     * Must not be null, because getCount and getView read it directly. The adapter keeps the list
     * it was given, so edits to that list show once the list view is notified.
     */
    private ArrayList<MusicTrack> infolist;
    private Context context;
    private LayoutInflater inflater;
    private SdosMusicFragment fragment;

    public OrderListAdapter(Context context, ArrayList<MusicTrack> infolist) {
        this.context = context;
        this.infolist = infolist;
        inflater = LayoutInflater.from(context);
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
        // The id is just the position, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row inflates the layout and caches its child views in a ViewHolder set as the
        // view's tag; a recycled row reads them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order_music, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.order_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.order_time);
            holder.iconView = (ImageView) convertView.findViewById(R.id.order_list_play);
            holder.backgroundView = convertView.findViewById(R.id.ll_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A non-null playlist name marks a playlist row. Both branches set background, title
        // drawable, text size and colour, and time text and colour, so a recycled row never keeps
        // the other kind's styling.
        if (infolist.get(i).getOrdername() != null) {//歌单
            holder.backgroundView.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.titleView.setText(infolist.get(i).getOrdername());
            holder.titleView.setCompoundDrawables(null, null, null, null);
            holder.titleView.setTextColor(Color.parseColor("#323232"));
            holder.titleView.setTextSize(18);
            holder.timeView.setText("总时间:" + TimeFormatUtils.formatTime(infolist.get(i).getTime()));
            holder.timeView.setTextColor(Color.parseColor("#1cb3ff"));

        } else {//音符
            Drawable img = context.getResources().getDrawable(R.drawable.ic_music_note_write);
            holder.backgroundView.setBackgroundColor(Color.parseColor("#ffffff"));
            // setCompoundDrawables draws nothing without bounds, so the note icon is first sized
            // to its own minimum dimensions.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            holder.titleView.setCompoundDrawables(img, null, null, null);
            holder.titleView.setText(infolist.get(i).getMusicname());
            holder.titleView.setTextSize(16);
            holder.titleView.setTextColor(Color.parseColor("#919191"));
            holder.timeView.setText(TimeFormatUtils.formatTime(infolist.get(i).getTime()));
            holder.timeView.setTextColor(Color.parseColor("#323232"));
        }
        // Placed after both branches, so the play icon is hidden for both row kinds.
        holder.iconView.setVisibility(View.GONE);


        return convertView;
    }

    static final class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView timeView;
        View backgroundView;
    }
}
