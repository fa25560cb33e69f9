/*
 * Shows VipMusicCardList entries as cards in a RecyclerView, each inflated from item_home_card
 * with a title, description, tag and a Glide-loaded cover image. Taps on a cover go to an optional
 * OnCardClickListener with the whole list and the tapped position. Contents change through
 * setData, which copies into the adapter's own list, or replaceList, which adopts the caller's
 * list; both redraw every row.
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

import com.lanrivo.sdos.lorranor.vippremusic.bean.VipMusicCardList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter {


    private List<VipMusicCardList> list;
    private Context context;

    /**
     * Starts from a fresh list owned by the adapter and fills it through setData, so later changes
     * to the caller's list do not show up here.
     */
    public CardListAdapter(Context context, List<VipMusicCardList> list) {
        this.context = context;
        this.list = new ArrayList<>();
        setData(list);
    }

    private OnCardClickListener mListener;

    public interface OnCardClickListener {
        void onItemClick(List list, int position);
    }

    /**
     * Adopts the caller's list as is, with no copy and no context; a null list is allowed and
     * getItemCount treats it as empty.
     */
    public CardListAdapter(List<VipMusicCardList> list) {
        this.list = list;
    }

    /**
     * Hands the whole backing list, not a single item, to the listener together with the position;
     * nothing happens until setItemViewClickListener has set one.
     */
    private void onCardClick(int position, View view) {
        if (mListener != null) {
            mListener.onItemClick(list, position);
        }
    }

    /**
     * Only the cover image takes clicks; the lambda keeps the position passed here, so a row bound
     * at position 3 reports 3 until it is bound again.
     */
    public void bindCard(CardViewHolder holder, int position) {
        VipMusicCardList info = list.get(position);

        holder.title.setText(info.getTitle());
        holder.desc.setText(info.getDesc());
        holder.tag.setText(info.getTag());
        holder.cover.setOnClickListener(view -> onCardClick(position, view));

        // Glide scales the background image to fill the cover, then rounds its corners with a
        // 16-pixel radius.
        Glide.with(holder.itemView.getContext())
                .load(info.getBgImg())
                .transform(new CenterCrop(), new RoundedCorners(16))
                .into(holder.cover);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_card, parent, false);
        return new CardViewHolder(view);
    }

    /**
     * Switches to the given list itself, unlike setData, and redraws every row; a null list shows
     * as zero rows.
     */
    public void replaceList(List newList) {
        this.list = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds CardViewHolder instances.
        bindCard((CardViewHolder) holder, position);
    }

    public void setData(List<VipMusicCardList> data) {
        if (data != null) {
            // Copying before clear keeps the data when the caller passes this adapter's own list,
            // which clear would otherwise empty first.
            List<VipMusicCardList> copy = new ArrayList<>(data);
            list.clear();
            list.addAll(copy);
        } else {
            list.clear();
        }
        notifyDataSetChanged();
    }


    /**
     * Looks up the cover and the three text views once per inflated row, so binding needs no
     * further lookups.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView title, desc, tag;

        CardViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.item_home_card_image);
            title = itemView.findViewById(R.id.item_home_card_title);
            desc = itemView.findViewById(R.id.item_home_card_desc);
            tag = itemView.findViewById(R.id.item_home_card_tag);
        }


    }

    public void setItemViewClickListener(OnCardClickListener listener) {
        mListener = listener;
    }
}
