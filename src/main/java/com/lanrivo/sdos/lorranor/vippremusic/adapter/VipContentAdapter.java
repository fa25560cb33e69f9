/*
 * Maps a VipDataBean to a mixed list: position 0 is typed as the card strip and every later
 * position as a music row. getItemCount reserves two fixed positions before the music entries, and
 * onBindViewHolder reads music entry pos - 2, so position 1 is bound to no entry. The card strip
 * gets a fresh VipCardAdapter over the bean's card list inside a horizontal nested RecyclerView.
 */
package com.lanrivo.sdos.lorranor.vippremusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivo.sdos.lorranor.vippremusic.bean.VipDataBean;
import com.lanrivo.sdos.lorranor.vippremusic.bean.VipPreMusicList;

public class VipContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CARD_LIST   = 0;
    private static final int TYPE_MUSIC       = 1;

    private final VipDataBean data;
    private final Context context;

    public VipContentAdapter(Context context, VipDataBean data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // Example: a bean with 3 music entries gives 5 positions, with the entries at 2, 3 and 4;
        // a null music list gives 2.
        return 2                      // 2 条固定（卡片区 + 占位）
                + (data.getMusicList() != null ? data.getMusicList().size() : 0);
    }

    @Override
    public int getItemViewType(int pos) {
        if (pos == 0) return TYPE_CARD_LIST;          // 0：整条卡片
        return TYPE_MUSIC;                            // 其余：音频
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup p, int vt) {
        LayoutInflater.from(context);
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int pos) {
        // A new VipCardAdapter is built each time the strip is bound, using the constructor that
        // keeps the bean's card list itself.
        if (h instanceof CardListVH) {
            // 0 号位放整条卡片
            ((CardListVH) h).rvCards.setAdapter(
                    new VipCardAdapter(data.getCardList()));
        } else if (h instanceof MusicVH && pos >= 2) {
            // 2+ 音频
            VipPreMusicList m = data.getMusicList().get(pos - 2);
            MusicVH vh = (MusicVH) h;
            vh.tvTitle.setText(m.getTitle());
            vh.ivVip.setVisibility(m.getIsVip() ? View.VISIBLE : View.GONE);
            // The empty listener makes the row clickable and replaces any listener left on a
            // recycled view, but does nothing on a tap.
            vh.itemView.setOnClickListener(v -> {});
        }
    }

    /* ---------------- ViewHolder ---------------- */
    static class CardListVH extends RecyclerView.ViewHolder {
        RecyclerView rvCards;
        CardListVH(View v) {
            super(v);
            rvCards.setLayoutManager(
                    new LinearLayoutManager(v.getContext(), RecyclerView.HORIZONTAL, false));
        }
    }
    static class MusicVH extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivVip;
        MusicVH(View v) { super(v);
        }
    }
}
