/*
 * Lists VipPreMusicList titles with a play/pause icon that marks one current row, and forwards
 * taps on either the row or the icon to an OnItemPlayClickListener. Each bound view carries its
 * position as a tag, and one shared click listener reads that tag to look the entry up through
 * getItem. setCurrentPlayPosition moves the marked row by redrawing only the old and new rows,
 * while updateData replaces the list and clears the mark.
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

public class OtherMusicAdapter extends RecyclerView.Adapter<OtherMusicAdapter.MusicVH> {

    private final Context mContext;
    /**
     * Filled from a copy of the constructor argument and refilled by updateData; getDataCopy hands
     * out a new list, so callers cannot change this one through it.
     */
    private List<VipPreMusicList> mList;
    private OnItemPlayClickListener mListener;
    /**
     * -1 marks no row; refreshSingleItem ignores it, so the first setCurrentPlayPosition call
     * redraws only the new row.
     */
    private int currentPlayPosition = -1; // 记录当前播放索引

    public OtherMusicAdapter(Context context, List<VipPreMusicList> list) {
        mContext = context;
        mList = new ArrayList<>();
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void setPlayClickListener(OnItemPlayClickListener listener) {
        mListener = listener;
    }

    public interface OnItemPlayClickListener {
        void onPlayClick(VipPreMusicList music, int pos);
    }

    // 设置当前播放项
    public void setCurrentPlayPosition(int pos) {
        int oldPos = currentPlayPosition;
        currentPlayPosition = pos;
        // Both rows are redrawn so the old one goes back to the start icon and the new one shows
        // pause; going from 2 to -1 redraws row 2 only and clears the mark.
        refreshSingleItem(oldPos);
        refreshSingleItem(pos);
    }

    @NonNull
    @Override
    public MusicVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_vip_other_musics, parent, false);
        return new MusicVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MusicVH holder, int position) {
        // Tags are set again on every bind because recycled views move between positions, and the
        // click listener reads the position from them.
        holder.itemView.setTag(position);
        holder.ivPlay.setTag(position);
        VipPreMusicList music = mList.get(position);
        holder.tvName.setText(music.getTitle());

        // 切换图标：当前播放显示pause，其他显示start
        if (position == currentPlayPosition) {
            holder.ivPlay.setImageResource(R.drawable.icon_pre_pause);
        } else {
            holder.ivPlay.setImageResource(R.drawable.icon_pre_start);
        }

        // 点击事件
        holder.itemView.setOnClickListener(itemClick);
        holder.ivPlay.setOnClickListener(itemClick);
    }

    // 点击回调：通过tag获取位置
    private final View.OnClickListener itemClick = v -> {
        // The instanceof check skips views with no position tag, and getItem returns null for a
        // tag beyond the current list, so such taps send nothing.
        if (v.getTag() instanceof Integer) {
            int pos = (int) v.getTag();
            if (mListener != null) {
                VipPreMusicList music = getItem(pos);
                if (music != null) {
                    mListener.onPlayClick(music, pos);
                }
            }
        }
    };

    @Override
    public int getItemCount() {
        return mList.size();
    }

    // 刷新数据
    public void updateData(List<VipPreMusicList> newList) {
        mList.clear();
        if (newList != null) {
            mList.addAll(newList);
        }
        // The mark is cleared because the old index no longer points at the same entry in the new
        // list.
        currentPlayPosition = -1;
        notifyDataSetChanged();
    }

    // 刷新单条
    public void refreshSingleItem(int position) {
        // Out-of-range positions, including -1, are ignored, so callers can pass the previous
        // index without checking it.
        if (position >= 0 && position < mList.size()) {
            notifyItemChanged(position);
        }
    }

    // 获取实体
    public VipPreMusicList getItem(int position) {
        if (position >= 0 && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    // 提供列表数据副本
    public List<VipPreMusicList> getDataCopy() {
        return new ArrayList<>(mList);
    }

    static class MusicVH extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvVip;
        private final ImageView ivPlay;

        public MusicVH(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_other_music_name);
            // VIP标识
            tvVip = itemView.findViewById(R.id.tv_other_vip_tag);
            // 播放图标
            ivPlay = itemView.findViewById(R.id.iv_other_play);
        }
    }

}
