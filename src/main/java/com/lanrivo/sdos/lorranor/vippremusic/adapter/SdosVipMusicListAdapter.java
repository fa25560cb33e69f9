/*
 * Displays VipPreMusicList tracks with a title, a VIP tag shown only when the entry's flag is
 * true, and a play button that shows pause for one current row while playback is active. setData
 * copies entries into the adapter's own list. updatePlayState records the playing row and flag and
 * asks RecyclerView to redraw the old and new rows. A row tap reports the entry and its current
 * position to an optional listener.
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
import com.lanrivo.sdos.lorranor.vippremusic.bean.VipPreMusicList;

import java.util.ArrayList;
import java.util.List;

public class SdosVipMusicListAdapter extends
        RecyclerView.Adapter<SdosVipMusicListAdapter.MusicViewHolder> {
    private final Context context;
    /**
     * Assigned once here and refilled in place by setData, so counting and binding work before any
     * data arrives.
     */
    private List<VipPreMusicList> musicList = new ArrayList<>(); // 避免空列表
    private OnItemClickListener listener; // 点击回调
    private int currentPlayingPosition = -1; // 当前播放的音乐位置（-1表示无）
    /**
     * Applies only to currentPlayingPosition: the pause icon needs both a matching position and
     * this flag, so a paused current row shows the start icon.
     */
    private boolean isPlaying = false; // 是否正在播放

    // 构造方法
    public SdosVipMusicListAdapter(Context context, List<VipPreMusicList> musicList) {
        this.context = context;
        setData(musicList);
    }

    // 更新数据方法
    public void setData(List<VipPreMusicList> list) {
        musicList.clear();
        if (list != null && !list.isEmpty()) {
            musicList.addAll(list);
        }
        notifyDataSetChanged();
    }

    // 设置点击监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // 更新播放状态
    public void updatePlayState(int position, boolean isPlaying) {
        int oldPos = currentPlayingPosition;
        this.currentPlayingPosition = position;
        this.isPlaying = isPlaying;
        // 刷新旧状态和新状态item
        if (oldPos >= 0 && oldPos < musicList.size()) {
            // The "play_state" payload marks a partial change, but only the two-argument
            // onBindViewHolder is overridden, so the whole row is bound again.
            notifyItemChanged(oldPos, "play_state");
        }
        // Moving from 3 to 5 redraws rows 3 and 5; passing -1 clears the mark and redraws only the
        // old row.
        if (position >= 0 && position < musicList.size()) {
            notifyItemChanged(position, "play_state");
        }
    }

    // 填充item：item_music_track_vip_sdos.xml
    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_music_track_vip_sdos, parent, false);
        return new MusicViewHolder(view);
    }

    // item赋值：音乐名称+播放按钮+vip标识展示
    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        VipPreMusicList music = musicList.get(position);
        // 展示音乐名称
        holder.tvTitle.setText(music.getTitle());

        // 展示vip标识：VIP显示，否则隐藏
        boolean isVip = Boolean.TRUE.equals(music.getIsVip());
        // isVip uses Boolean.TRUE.equals, so a null flag hides the tag instead of failing on
        // unboxing.
        holder.ivVip.setVisibility(isVip ? View.VISIBLE : View.GONE);

        // 播放按钮：当前正在播放显示pause，其他显示start
        if (position == currentPlayingPosition && isPlaying) {
            holder.ivPlay.setImageResource(R.drawable.icon_pre_pause);
        } else {
            holder.ivPlay.setImageResource(R.drawable.icon_pre_start);
        }

        holder.itemView.setOnClickListener(v -> {
            // The position is read when tapped, so a row that has moved since binding reports its
            // current index; rows reported as NO_POSITION send nothing.
            int adapterPos = holder.getAdapterPosition();
            if (listener != null && adapterPos != RecyclerView.NO_POSITION && adapterPos < musicList.size()) {
                listener.onItemClick(musicList.get(adapterPos), adapterPos);
            }
        });
    }

    // item点击后的回调
    public interface OnItemClickListener {
        void onItemClick(VipPreMusicList music, int position);
    }
    @Override
    public int getItemCount() {
        return musicList.size();
    }

    // item的ViewHolder
    static class MusicViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPlay;
        TextView ivVip;
        TextView tvTitle;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPlay = itemView.findViewById(R.id.iv_play_btn);
            ivVip = itemView.findViewById(R.id.tv_vip_tag);
            tvTitle = itemView.findViewById(R.id.tv_track_name);
        }
    }

}
