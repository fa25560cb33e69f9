/*
 * Builds one preview tab's layout in code from the VipDataBean passed through newInstance: a text
 * intro, a horizontal card strip and a vertical track list, stacked in a vertical LinearLayout.
 * The bean travels as a Serializable fragment argument, so it is available again when the fragment
 * is recreated.
 */
package com.lanrivo.sdos.lorranor.vippremusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivo.sdos.lorranor.vippremusic.adapter.SdosVipMusicListAdapter;
import com.lanrivo.sdos.lorranor.vippremusic.adapter.VipCardAdapter;
import com.lanrivo.sdos.lorranor.vippremusic.bean.VipDataBean;

import java.util.ArrayList;

/**
 * 试听音乐的一个标签页（VipMusicPagerAdapter 每页一个）：简介、横向卡片和曲目列表。
 */
public class SdosVipMusicTabFragment extends Fragment {
    private static final String ARG_DATA = "data";

    public static SdosVipMusicTabFragment newInstance(VipDataBean data) {
        SdosVipMusicTabFragment f = new SdosVipMusicTabFragment();
        Bundle args = new Bundle();
        // Stored in the arguments rather than in a field, so the data survives the system
        // recreating the fragment.
        args.putSerializable(ARG_DATA, data);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        VipDataBean data = getArguments() == null ? null : (VipDataBean) getArguments().getSerializable(ARG_DATA);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView intro = new TextView(getContext());
        RecyclerView cards = new RecyclerView(getContext());
        RecyclerView tracks = new RecyclerView(getContext());
        cards.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        tracks.setLayoutManager(new LinearLayoutManager(getContext()));
        // Without data, the three views stay empty. Null lists become empty lists, so each adapter
        // always receives a list.
        if (data != null) {
            intro.setText(data.getIntro());
            cards.setAdapter(new VipCardAdapter(getContext(), data.getCardList() == null ? new ArrayList<>() : data.getCardList()));
            tracks.setAdapter(new SdosVipMusicListAdapter(getContext(), data.getMusicList() == null ? new ArrayList<>() : data.getMusicList()));
        }
        root.addView(intro);
        root.addView(cards);
        root.addView(tracks);
        return root;
    }
}
