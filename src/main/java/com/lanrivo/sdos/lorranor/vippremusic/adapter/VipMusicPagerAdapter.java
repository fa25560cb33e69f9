/*
 * Feeds a ViewPager2 with one SdosVipMusicTabFragment per VipDataBean, each created on demand from
 * the list given to the constructor. The list is kept as passed, so its size sets the page count,
 * and a change to it shows only after the adapter is notified.
 */
package com.lanrivo.sdos.lorranor.vippremusic.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lanrivo.sdos.lorranor.vippremusic.SdosVipMusicTabFragment;
import com.lanrivo.sdos.lorranor.vippremusic.bean.VipDataBean;

import java.util.List;

//整个页面可滑动viewpage加载
public class VipMusicPagerAdapter extends FragmentStateAdapter {

    private final List<VipDataBean> dataList;

    public VipMusicPagerAdapter(@NonNull FragmentActivity fa, List<VipDataBean> list) {
        super(fa);
        dataList = list;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return SdosVipMusicTabFragment.newInstance(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
