/*
 * Lists VipPreMusicList items by title, each with a play icon that shows its pressed image on the
 * row marked as currently playing. A tap on a row or its icon reads the position from the view's
 * tag, looks the item up and passes it with the position to the OnPlayClickListener.
 * setCurrentPlayPosition moves the playing mark by rebinding the old and new rows, and updateList
 * replaces the items and clears the mark.
 */
package app.ui;

import com.lanrivo.sdos.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrivo.sdos.lorranor.vippremusic.bean.VipPreMusicList;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter
        extends RecyclerView.Adapter {
    private final Context mContext;
    private List<VipPreMusicList> mList;
    private OnPlayClickListener mListener;
    /**
     * -1 means no row is marked; it matches no position, so every row shows the plain icon.
     */
    private int currentPlayPosition = -1;

    /**
     * Copies the given items into a list the adapter owns; a null list leaves it empty.
     */
    public PlayListAdapter(Context c, List<VipPreMusicList> list) {
        this.mContext = c;
        this.mList = new ArrayList<>();
        if (list != null) {
            this.mList.addAll(list);
        }
    }

    /**
     * One shared listener serves both the row and its button; the row position travels in each
     * view's tag.
     */
    private final View.OnClickListener itemClick = view -> onItemClick(view);

    private void onItemClick(View v) {
        Object tag = v.getTag();
        // Anything other than an Integer tag is ignored, so only views tagged by bindItem act on a
        // tap.
        if (!(tag instanceof Integer)) {
            return;
        }

        if (mListener != null) {
            int pos = (Integer) tag;
            VipPreMusicList item = getItem(pos);
            // getItem returns null for a position outside the list, for example a stale tag after
            // updateList shrank it, and the tap is dropped.
            if (item == null) {
                return;
            }
            mListener.onPlayClick(item, pos);
        }
    }


    public VipPreMusicList getItem(int position) {
        if (position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    public void bindItem(PlayViewHolder holder, int position) {

        // The tag is set on every bind because recycled rows still carry the position of the item
        // they showed before.
        holder.itemView.setTag(position);

        VipPreMusicList item = mList.get(position);

        holder.getTitleView(holder).setText(item.getTitle());

        // The icon is chosen on each bind, so setCurrentPlayPosition only has to rebind the rows
        // whose mark changed.
        if (position == currentPlayPosition) {
            holder.getPlayButton(holder).setImageResource(R.drawable.icon_play_pressed);
        } else {
            holder.getPlayButton(holder).setImageResource(R.drawable.icon_play);
        }

        holder.itemView.setOnClickListener(itemClick);
        holder.getPlayButton(holder).setTag(position);
        holder.getPlayButton(holder).setOnClickListener(itemClick);


    }

    @Override
    public PlayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_play_list, parent, false);

        return new PlayViewHolder(view);


    }

    /**
     * Returns a new list so callers can change it without touching the rows shown here.
     */
    public List<VipPreMusicList> getDataCopy() {
        return new ArrayList<>(mList);
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }

    /**
     * Skipping out-of-range positions lets setCurrentPlayPosition pass -1 as the old or new value.
     */
    public void refreshItem(int position) {
        if (position < 0 || position >= mList.size()) {
            return; // 防止越界
        }
        notifyItemChanged(position);
    }

    public void updateList(List list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        // Clears the playing mark because old positions no longer refer to the same items.
        currentPlayPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PlayViewHolder) holder, position);
    }

    static class PlayViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final TextView tvVip;
        private final ImageView ivPlay;

        public PlayViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_play_name);
            tvVip = itemView.findViewById(R.id.item_play_vip);
            ivPlay = itemView.findViewById(R.id.item_play_image);
        }

        /**
         * These static accessors take the holder as an argument and give the adapter its private
         * views.
         */
        static TextView getTitleView(PlayViewHolder holder) {
            return holder.tvName;
        }

        static ImageView getPlayButton(PlayViewHolder holder) {
            return holder.ivPlay;
        }

    }

    /**
     * Moving the mark from 2 to 5 rebinds rows 2 and 5, turning 2 back to the plain icon; passing
     * -1 just clears the old row.
     */
    public void setCurrentPlayPosition(int position) {
        int oldPosition = this.currentPlayPosition;
        this.currentPlayPosition = position;
        refreshItem(oldPosition);
        refreshItem(position);

    }

    public interface OnPlayClickListener {
        void onPlayClick(VipPreMusicList item, int pos);
    }


    public void setPlayClickListener(OnPlayClickListener listener) {
        mListener = listener;
    }
}
