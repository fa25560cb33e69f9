/*
 * Shows VipMusicCardList entries as cards with a title and description, and reports the tapped
 * entry to an optional listener. setData copies the given entries into the adapter's own list and
 * redraws everything. onBindViewHolder fills each card, and the click handler finds the tapped
 * item from the holder's position at the moment of the tap.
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

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.vippremusic.bean.VipMusicCardList;

import java.util.ArrayList;
import java.util.List;

public class MusicCardAdapter extends
        RecyclerView.Adapter<MusicCardAdapter.CardViewHolder>{
    private final Context context;
    /**
     * Owned by the adapter and refilled by setData, so later edits to a caller's list do not show
     * until setData is called again.
     */
    private List<VipMusicCardList> cardList = new ArrayList<>();
    private OnItemClickListener listener; // 点击回调

    // 构造方法
    public MusicCardAdapter(Context context, List<VipMusicCardList> cardList) {
        this.context = context;
        setData(cardList);
    }

    // 更新数据方法
    public void setData(List<VipMusicCardList> list) {
        // Clearing first means a null or empty argument leaves zero cards instead of keeping the
        // old entries.
        this.cardList.clear();
        if (list != null && !list.isEmpty()) {
            this.cardList.addAll(list);
        }
        notifyDataSetChanged();
    }

    // 设置点击监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // 填充卡片布局：item_music_card_vip_sdos.xml(作为卡片样式)
    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_music_card_vip_sdos, parent, false);
        return new CardViewHolder(view);
    }

    // 给卡片赋值
    @Override
    public void onBindViewHolder(@NonNull MusicCardAdapter.CardViewHolder holder, int position) {
        VipMusicCardList card = cardList.get(position);
        holder.tvTitle.setText(card.getTitle());
        holder.tvDesc.setText(card.getDesc());

        // 卡片点击事件
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind time, so the right
            // entry is reported after items shift; NO_POSITION and out-of-range values send
            // nothing.
            int adapterPos = holder.getAdapterPosition();
            if (listener != null && adapterPos != RecyclerView.NO_POSITION && adapterPos < cardList.size()) {
                listener.onItemClick(cardList.get(adapterPos));
            }
        });
    }

    // 点击卡片后的回调
    public interface OnItemClickListener {
        void onItemClick(VipMusicCardList cardVipData);
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    // 卡片ViewHolder
    static class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
        TextView tvDesc;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_card_bg);
            tvTitle = itemView.findViewById(R.id.tv_card_title);
            tvDesc = itemView.findViewById(R.id.tv_card_desc);
        }
    }

}
