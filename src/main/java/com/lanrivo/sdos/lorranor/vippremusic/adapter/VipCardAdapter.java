/*
 * Binds VipMusicCardList cards with title, description, tag text and a background image loaded
 * through Glide, center-cropped with rounded corners. A tap on the background passes the whole
 * list and the bound position to an OnItemViewClickListener. The two constructors and two update
 * methods differ in ownership: the single-argument constructor and updateData keep the caller's
 * list itself, while the Context constructor and setData copy entries into a list the adapter
 * owns.
 */
package com.lanrivo.sdos.lorranor.vippremusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.vippremusic.bean.VipMusicCardList;

import java.util.ArrayList;
import java.util.List;

public class VipCardAdapter extends RecyclerView.Adapter<VipCardAdapter.VH> {

    private  Context context;
    //item 点击
    private OnItemViewClickListener mListener;
    /**
     * Either the caller's own list or a copy owned by the adapter, depending on which constructor
     * or update method set it; getItemCount treats null as empty.
     */
    private List<VipMusicCardList> list;

    public void setItemViewClickListener(OnItemViewClickListener listener) {
        mListener = listener;
    }
    public interface OnItemViewClickListener {
        void onViewItemClick(List<VipMusicCardList> list, int pos);
    }

    public VipCardAdapter(List<VipMusicCardList> list) {
        this.list = list;
    }
    static class VH extends RecyclerView.ViewHolder {
        ImageView ivBg;
        TextView tvTitle, tvDesc ,tvTag;

        VH(View v){
            super(v);
            ivBg = v.findViewById(R.id.iv_card_bg);
            tvTitle = v.findViewById(R.id.tv_card_title);
            tvDesc  = v.findViewById(R.id.tv_card_desc);
            tvTag  = v.findViewById(R.id.tv_card_tag);
        }
    }

    @NonNull
    @Override public VH onCreateViewHolder(@NonNull ViewGroup p, int vt) {
        return new VH(LayoutInflater.from(p.getContext())
                .inflate(R.layout.item_music_card_vip_sdos, p, false));
    }

    @Override public void onBindViewHolder(@NonNull VH h, int pos) {
        VipMusicCardList d = list.get(pos);
        h.tvTitle.setText(d.getTitle());
        h.tvDesc .setText(d.getDesc());
        h.tvTag.setText(d.getTag());
        // 点击事件
        h.ivBg.setOnClickListener(v -> {
            if (mListener != null) {
                // The listener receives the adapter's current list object itself, not a copy,
                // together with the position the row was bound at.
                mListener.onViewItemClick(list, pos);
            }
        });

        // CenterCrop runs before RoundedCorners(16), so the corners are rounded on the cropped
        // image that fills the view; Glide takes the radius in pixels.
        Glide.with(h.itemView.getContext())
                .load(d.getBgImg())
                .transform(new CenterCrop(), new RoundedCorners(16)) // 核心：铺满不变形（自动裁剪）
                .into(h.ivBg);
    }

    @Override public int getItemCount() {

        return list != null ? list.size() : 0;
    }

    public VipCardAdapter(Context c, List<VipMusicCardList> list) {
        this.context = c;
        this.list = new ArrayList<>();
        setData(list);
    }

    // 刷新数据：全量替换
    public void setData(List<VipMusicCardList> newList) {
        if (newList != null) {
            // Copying before clearing keeps the entries when newList is the adapter's own list, as
            // after updateData; clearing first would empty both.
            List<VipMusicCardList> copy = new ArrayList<>(newList);
            this.list.clear();
            this.list.addAll(copy);
        } else {
            this.list.clear();
        }
        notifyDataSetChanged();
    }

    // 刷新数据：直接替换列表引用
    public void updateData(List<VipMusicCardList> newList) {
        // Keeps the caller's reference, so later edits to that list reach the adapter, and a later
        // setData clears and refills that same list in place.
        this.list = newList;
        notifyDataSetChanged();
    }
}
