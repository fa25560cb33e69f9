/*
 * Shows the current user's unfinished tests in a list. DataLoader task 1 calls back getData, which
 * fetches them through DataLogic with the inherited token. onSuccess then wraps the result in
 * MyOrderAdapter. Data loads at startup and again on each later resume, and a "no data" view is
 * added lazily the first time a result is empty.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import app.adapter.MyOrderAdapter;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.UserFlags;

import java.util.ArrayList;
import java.util.List;

public class VertigoOnlineTestListActivity extends BaseActivity implements DataTask.DataListener {
	MyOrderAdapter mAdapter = null;

	private ListView mNotCompleteTestLiveView;
	private List<UserFlags> notCompleteOnlineTest = new ArrayList<>();

	/**
	 * 首次 onResume 时不重复加载数据
	 */
	private boolean isFirst = true;

	@Override
	protected void initControlUI() {
		setContentView(R.layout.order_list_layout);
		((TextView)findViewById(R.id.titleTextView)).setText("未完成的测试");

		findViewById(R.id.backFrameLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.backFrameLayout).setOnClickListener(this);
	}

	@Override
	protected void initBaseData() {
		mNotCompleteTestLiveView = findViewById(R.id.notpay_orderListView);
		// Initial load; the isFirst flag keeps the first onResume from repeating it.
		new DataLoader(1, this).getData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backFrameLayout) {
			finish();
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		if (!isFirst) {
			new DataLoader(1, this).getData();
		} else {
			isFirst = false;
		}

	}
	@Override
	public void onSuccess(int taskId, Object data) {
		if (taskId == 1) {
			// Empties the previous list before the field is pointed at the new one. The adapter is
			// rebuilt on each load rather than notified.
			notCompleteOnlineTest.clear();
			notCompleteOnlineTest = (List<UserFlags>) data;
			mAdapter = new MyOrderAdapter(this, notCompleteOnlineTest);
			mNotCompleteTestLiveView.setAdapter(mAdapter);

			// The placeholder is created only once: after setEmptyView, getEmptyView is no longer
			// null, so later empty results reuse it. It starts GONE because ListView toggles its
			// visibility itself when the adapter is empty.
			if(notCompleteOnlineTest.size()==0 && mNotCompleteTestLiveView.getEmptyView()==null){
				TextView tv = new TextView(this);
				tv.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				tv.setText("暂无数据");
				tv.setTextSize(25);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.parseColor("#636363"));
				tv.setVisibility(View.GONE);
				((ViewGroup) mNotCompleteTestLiveView.getParent()).addView(tv);
				mNotCompleteTestLiveView.setEmptyView(tv);
			}

		}

	}

	@Override
	public Object getData(int taskId) {
		// Only task 1 is recognized; any other id yields null.
		if (taskId == 1) {
			return DataLogic.getInstance().getUnfinishedLorranorList(token);
		}
		return null;
	}

}
