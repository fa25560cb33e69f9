/*
 * Shows a two-tab pager of science-column lists. onCreate sets up the title bar and back button,
 * fills the tab labels and builds a FragmentPagerAdapter that reads the title and tabFragmentList
 * fields on every call. setupTabs then adds one free-list fragment and one VIP-list fragment and
 * notifies the adapter. The integer "type" extra is passed to both fragments as a string.
 */
package com.lanrivo.sdos.lorranor.kepuview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import app.data.DataTask;
import app.model2.Course;

import java.util.ArrayList;
import java.util.List;

public class KePuListActivity extends BaseActivity implements DataTask.DataListener, View.OnClickListener {
    private TextView tvTitle;
    private ImageView ivBack;

    private TabLayout mTab;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;

    private List<String> title = new ArrayList<>();
    /**
     * getPageTitle reads this list, so entry j labels page j of tabFragmentList. Both lists must
     * keep the same length and order.
     */
    private static List<String> getTitleList(KePuListActivity fragment) {
        return fragment.title;
    }

    /**
     * getItem and getCount read this list, so the pager has no pages until setupTabs fills it.
     */
    private List<Fragment> tabFragmentList = new ArrayList<>();
    private static List<Fragment> getTabFragmentList(KePuListActivity fragment) {
        return fragment.tabFragmentList;
    }

    private String token;
    private Course olbean = new Course();

    private List<Course> freelist = new ArrayList<>();

    private List<Course> viplist = new ArrayList<>();
    private int type;

    @Override
    public Object getData(int type) {
        return null;
    }

    @Override
    public void onSuccess(int type, Object data) {

    }

    @Override
    protected void initControlUI() {

    }

    @Override
    protected void initBaseData() {

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; any other clicked view is ignored.
        if(v.getId() == R.id.iv_common_back){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kepu_list_layout);
        tvTitle = findViewById(R.id.tv_common_title);
        ivBack = findViewById(R.id.iv_common_back);
        mTab = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_page);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("科普专栏");
        ivBack.setOnClickListener(this);
        // If the extra is absent, type is 0, and both fragments receive "0".
        type  = getIntent().getIntExtra("type",0);
        title.add("免费专栏");
        title.add("学员专享");

        // The adapter keeps no copy of the lists; it reads them through the static accessors each
        // time it is asked.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            @NonNull
            public Fragment getItem(int position) {
                return getTabFragmentList(KePuListActivity.this).get(position);
            }

            @Override
            public int getCount() {
                return getTabFragmentList(KePuListActivity.this).size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTitleList(KePuListActivity.this).get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Make sure ViewPager is linked with TabLayout
        mTab.setupWithViewPager(mViewPager);
        // setupTabs runs after the adapter is attached and linked to the TabLayout, so its
        // notifyDataSetChanged reaches both.
        setupTabs();

    }

    public void setupTabs() {
        // Loop to add tabs in Tab Layout
        for (int j = 0; j < title.size(); j++) {

            String name = title.get(j);
            mTab.addTab(mTab.newTab().setText(name + ""));

        }

        // The first argument becomes each fragment's permission ("0" for the free tab, "1" for the
        // members tab). The second is type as text; for example, type 2 becomes "2".
        KepuListFragment mBlankFragment = KepuListFragment.newInstance("0",""+type);
        KepuVipListFragment mBlankFragment2 = KepuVipListFragment.newInstance("1",""+type);
        tabFragmentList.add(mBlankFragment);
        tabFragmentList.add(mBlankFragment2);
        // The check only guards against the adapter not having been built yet. Calls made from
        // onCreate always find it set.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
