/*
 * Shows a screen with two tabs, "推荐" and "全部", in a ViewPager, and fills them once a goods list
 * has loaded. onCreate wires the pager to an adapter that reads tabFragmentList and title
 * directly, shows a progress dialog and starts DataLoader index 1. getData fetches the list for
 * index 1, and onSuccess stores it. If the list is non-empty, setupTabs builds one fragment per
 * title, gives each the same list and refreshes the adapter.
 */
package com.lanrivo.sdos.lorranor.activity;

import app.model.GoodsItem;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.fragment.TabFwListFragment;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import com.lanrivo.sdos.common.UserManager;

import java.util.ArrayList;
import java.util.List;

public class TinitusFwShopActivity extends BaseActivity implements DataTask.DataListener, android.view.View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private ViewPager mViewPager;
	private TabLayout mTab;
	
	/**
	 * Backed by tabFragmentList, so the pager has no pages until setupTabs has run.
	 */
	private FragmentPagerAdapter mAdapter;

	private List<TabFwListFragment> tabFragmentList = new ArrayList<>();

	private GoodsItem olbean = new GoodsItem();

	/**
	 * Holds the loaded list, and each tab fragment gets this same list object.
	 */
	List fwList = new ArrayList();
	private List<String> title = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fwlist);

		tvTitle = findViewById(R.id.tv_title);
		ivBack = findViewById(R.id.iv_back);
		mTab = findViewById(R.id.mTab);
		mViewPager = findViewById(R.id.mViewPager);

		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setText("鸣舒方案");
		ivBack.setOnClickListener(this);


		title.add("推荐");
		title.add("全部");

		// getCount follows tabFragmentList rather than title, while getPageTitle indexes title by
		// the same position, which relies on setupTabs adding exactly one fragment per title.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return tabFragmentList.get(position);
			}

			@Override
			public int getCount() {
				return tabFragmentList.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return title.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mTab.setupWithViewPager(mViewPager);

		showProgressDialog(this, "加载中");

		// Index 1 is the value that selects the matching case in getData and onSuccess.
		new DataLoader(1, TinitusFwShopActivity.this).getData();
	}

	@Override
	public Object getData(int inx) {
		String token = UserManager.getInstance().getToken();
		Object bean = null;
		switch(inx){
		case 1:
			bean =  DataLogic.getInstance().getOnlineBuy(token, "1");
			break;
		}
		return bean;
	}

	@Override
	public void onSuccess(int inx, Object t) {
		// Dismissed before the index switch, so the dialog closes even when the list comes back
		// empty.
		dismissProgressDialog();
		switch (inx) {
			case 1:
				fwList = (List) t;
				// A null or empty list leaves the screen with the title bar only, with no tabs or
				// pages.
				if (fwList!=null && fwList.size()>0) {
					setupTabs();
				}
				break;
		}
	}

	/**
	 * 按标题创建Tab及对应的页面
	 */
	public void setupTabs() {
		for (int i = 0; i < title.size(); i++) {
			String tabTitle = title.get(i);
			mTab.addTab(mTab.newTab().setText("" + tabTitle));
			// The first argument is the tab position as text, so "0" for the first tab and "1" for
			// the second, and the second argument is empty.
			TabFwListFragment tabFragment = TabFwListFragment.newInstance(i+"", "");
			tabFragment.setFwData(fwList);
			tabFragmentList.add(tabFragment);
		}
		// Without this notify the pager would keep the count of zero it had before the fragments
		// were added.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}


    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

}
