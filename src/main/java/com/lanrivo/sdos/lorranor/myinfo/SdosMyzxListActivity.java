/*
 * Lists the user's consultations page by page in a pull-down list. initBaseData binds the adapter
 * to dataList and starts the first load. getData fetches the page numbered by page, and onSuccess
 * appends it, closes the refresh and load-more indicators and switches between the list and the
 * no-data view. onRefresh restarts from page 1 with an emptied list, while onLoadMore moves to the
 * next page so its rows go after the current ones.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.OnlineConsultation;
import app.lorranor.adapter.QuestionListAdapter;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.pulldownlist.PullDownListView;

import java.util.ArrayList;

public class SdosMyzxListActivity extends BaseActivity 
		implements PullDownListView.OnRefreshListener2, DataTask.DataListener{
	
	ListView mListView = null;
	QuestionListAdapter listAdapter = null;
	/**
	 * Shared by reference with listAdapter, so rows added or cleared here show only after
	 * notifyDataSetChanged.
	 */
	ArrayList dataList = new ArrayList();
	
	@Override
	protected void initBaseData() {
		mPullDownView = (PullDownListView) findViewById(R.id.pulldownview);
		mPullDownView.setRefreshListioner(this);
		
		mListView = (ListView) findViewById(R.id.listview);
		listAdapter = new QuestionListAdapter(this, dataList);
		mListView.setAdapter(listAdapter);
		
		DataLoader loader = new DataLoader(1, this);
		loader.getData();
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_myzx_list);
		
		((TextView) findViewById(R.id.title)).setText("我的咨询");
		
		((View)findViewById(R.id.header_back)).setVisibility(View.VISIBLE);
		((View)findViewById(R.id.header_back)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.header_back) {
			finish();
		}
	}

	/**
	 * Page number passed to getMyConsultingList: onRefresh resets it to 1 and onLoadMore
	 * increments it.
	 */
	private int page = 1;
	private int rows = 10;
	
	@Override
	public Object getData(int loaderId) {
		return DataLogic.getInstance().getMyConsultingList(token, page, rows);
	}

	@Override
	public void onSuccess(int loadId, Object data) {
		if (loadId == 1) {
			ArrayList res = (ArrayList) data;
			for(OnlineConsultation obj : (ArrayList<OnlineConsultation>) res)
				dataList.add(obj);
			
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			
			listAdapter.notifyDataSetChanged();
			
			// A short page ends paging. With rows at 10, a reply of 7 turns load-more off, while a
			// reply of exactly 10 leaves it on.
			if (res.size() < rows) {
				mPullDownView.setMore(false);
			} else {
				mPullDownView.setMore(true);
			}
			
			// Tested on the accumulated list, so an empty later page keeps earlier rows visible.
			if (dataList.size() == 0) {
				findViewById(R.id.pulldownview).setVisibility(View.GONE);
				
				findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
			} 
			else {
				findViewById(R.id.rl_no_data).setVisibility(View.GONE);
				
				findViewById(R.id.pulldownview).setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	private PullDownListView mPullDownView;
	
	@Override
	public void onRefresh() {
		
		page = 1;
		
		// Cleared before reloading so the append in onSuccess does not repeat rows already shown.
		dataList.clear();
		listAdapter.notifyDataSetChanged();
		
		DataLoader loader = new DataLoader(1, this);
		loader.getData();
	}
	@Override
	public void onLoadMore() {
		
		page++;
		
		DataLoader loader = new DataLoader(1, this);
		loader.getData();
	}
}
