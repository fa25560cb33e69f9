/*
 * Lists music items, each row showing a play-state icon beside the name, the length, and a flag
 * shown for any type other than "0". getView reuses rows through a tagged ViewHolder and rebinds
 * every field on each call. setData swaps in a new list and asks the list widget to redraw, so
 * callers change the contents through it rather than building a new adapter.
 */
package app.lorranor.adapter;

import app.model.MusicItem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;

import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter {

    private LayoutInflater inflater;//准备一个相应的布局填充器
    private Context context;
    private ArrayList<MusicItem> renwuList;

    public MusicAdapter(Context context, ArrayList<MusicItem> renwuList) {
        this.context = context;
        this.renwuList = renwuList;
        inflater = LayoutInflater.from(context);//指定填充器的上下文
    }

    public int getCount() {
        return this.renwuList.size();
    }

    public Object getItem(int position) {
        return  this.renwuList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_music, null);
            holder.background = (View) convertView.findViewById(R.id.bg_layout);
            holder.musicName = (TextView) convertView.findViewById(R.id.item_title);
            holder.musicLength = (TextView) convertView.findViewById(R.id.length_text);
            holder.flagIcon = (TextView) convertView.findViewById(R.id.vip_flag);

            convertView.setTag(holder);//绑定ViewHolder对象
        }
        else{
            holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }

        Drawable drawable;
        // A true status gives the play icon over a fully transparent background, and false gives
        // the pause icon over an opaque one. Both branches set the background, so a recycled row
        // never keeps the previous item's colour.
        if(renwuList.get(position).isStatus()){
            drawable = context.getResources().getDrawable(R.mipmap.icon_play);
            holder.background.setBackgroundColor(Color.parseColor("#00000000"));
        }
        else{
            drawable = context.getResources().getDrawable(R.mipmap.icon_pause);
            holder.background.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Bounds are needed because setCompoundDrawables uses them as given; the minimum width and
        // height are the drawable's natural size.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        holder.musicName.setCompoundDrawables(drawable,null,null,null);

        holder.musicName.setText(renwuList.get(position).getMusicName());
        holder.musicLength.setText(renwuList.get(position).getMusicLength());
        // Comparing from the literal keeps a null type from throwing; null counts as not "0", so
        // the flag is shown.
        if("0".equals(renwuList.get(position).getMusicType())){
            holder.flagIcon.setVisibility(View.GONE);
        }
        else
            holder.flagIcon.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Later rows are read from the list passed here; notifyDataSetChanged makes the widget call
     * getCount and getView again.
     */
    public void setData(ArrayList<MusicItem> renwuList){
        this.renwuList = renwuList;
        notifyDataSetChanged();
    }

    /**
     * Row views looked up once at inflation and reused for every later bind of the same row.
     */
    static final class ViewHolder {
        View background;
        /** 音乐名称控件 */
        TextView musicName;
        TextView musicLength;
        TextView flagIcon;
    }
}
