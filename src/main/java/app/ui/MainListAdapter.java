/*
 * Sizes and types the rows of a list built over one VipDataBean, where a missing music list counts
 * as zero songs.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrivo.sdos.lorranor.vippremusic.bean.VipDataBean;

public class MainListAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final VipDataBean data;

    private static final int TYPE_CARD_LIST = 0;
    private static final int TYPE_MUSIC = 1;


    public MainListAdapter(Context context, VipDataBean data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        return null;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


    }

    @Override
    public int getItemCount() {


        // With three songs this gives 5 rows; with no music list it still gives 2.
        int musicSize = data.getMusicList() != null ? data.getMusicList().size() : 0;
        // 1个头部 + n个音乐 + 1个尾部
        return musicSize + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the card-list type; every other position, the last one included,
        // reports TYPE_MUSIC.
        if (position == 0) {
            return TYPE_CARD_LIST;
        } else {
            return TYPE_MUSIC;
        }
    }


}
