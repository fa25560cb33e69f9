/*
 * Lists MusicInfo names, each with one action control chosen from its status and flag. Status 0
 * gives a download action that calls the fragment's startDownload with the row position. A nonzero
 * status with flag 0 gives an add-to-playlist action that calls markMusicFlag. Any other
 * combination hides the action. The adapter does no work itself and only routes positions to the
 * fragment.
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import app.model.MusicInfo;
import com.lanrivo.sdos.lorranor.fragment.SdosMusicFragment;

import java.util.ArrayList;

/**
 * 音乐列表的适配器
 */
public class SdosMusicListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Receives the click callbacks. The positions it gets are indices into infolist, the same list
     * the adapter reads.
     */
    private SdosMusicFragment fragment;
    private LayoutInflater inflater;
    private ArrayList<MusicInfo> infolist;
    
    public SdosMusicListAdapter(Context context, SdosMusicFragment fragment, ArrayList<MusicInfo> infolist) {
        this.context = context;
        this.infolist = infolist;
        this.fragment = fragment;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.music_info_item, null);
            holder.name = view.findViewById(R.id.product_name);
            holder.action = view.findViewById(R.id.order_ic);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(infolist.get(position).getName());
        // Visibility is restored on every bind because the last branch hides the action, and a
        // recycled row would otherwise stay hidden.
        holder.action.setVisibility(View.VISIBLE);
        if (infolist.get(position).getStatus() == 0) {
            Drawable drawable;
            drawable = context.getResources().getDrawable(R.drawable.icon_download);
            holder.action.setText("下载");
            holder.action.setTextColor(Color.parseColor("#51c332"));
            holder.action.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    fragment.startDownload(position);
                }
            });
            // setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are set
            // from its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The icon goes in the top slot, above the action text.
            holder.action.setCompoundDrawables(null, drawable, null, null);
        } else {
            if (infolist.get(position).getFlag() == 0) {
                holder.action.setText("添加到播放列表");
                Drawable drawable = context.getResources().getDrawable(R.drawable.order_music_order_icon);
                holder.action.setTextColor(Color.parseColor("#1cb3ff"));
                holder.action.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the callback is triggered here. The row changes only when the
                        // fragment updates the data and the list rebinds.
                        fragment.markMusicFlag(position);
                    }
                });
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.action.setCompoundDrawables(null, drawable, null, null);

            } else {
                holder.action.setVisibility(View.GONE);
                // The listener is cleared so that a hidden recycled view cannot fire the callback
                // of a previous row.
                holder.action.setOnClickListener(null);

            }
        }
        return view;
    }

    static final class ViewHolder {
        TextView name;
        TextView action;
    }
}
