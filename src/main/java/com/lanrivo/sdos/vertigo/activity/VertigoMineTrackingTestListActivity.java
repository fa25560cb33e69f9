/*
 * Lists tracking tests for the order id passed in the intent extra "orderid". initControlUI sets
 * the layout and requests the list, and onResume reloads it on each later return, skipping its
 * first call because the initial request is already under way. onSuccess either installs a centred
 * empty-state text or shows the reversed list through TrainingTaskAdapter; a failed result shows
 * the server's message as a toast.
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

import app.adapter.TrainingTaskAdapter;

import app.data.DataTask;
import app.data.DataLogic;
import app.data.DataLoader;
import app.model3.BaseResult;

import java.util.ArrayList;
import java.util.Collections;

import app.image.AppUtils;

public class VertigoMineTrackingTestListActivity extends BaseActivity implements DataTask.DataListener, View.OnClickListener{

	ListView trackingListView = null;
	TrainingTaskAdapter trackingAdapter = null;
	ArrayList trackingList = new ArrayList();
	private boolean isFirst = true;
	
	@Override
	public Object getData(int what) {
		// Every request code gets the same call, with "orderid" read from the intent each time.
		return DataLogic.getInstance().getMySurveyListForUnfinished(token, getIntent().getStringExtra("orderid"));
	}

	@Override
	protected void initBaseData() {

	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.activity_vertigo_mine_tracking_test_list);
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_title)).setText("我的追踪测试");
		
		DataLoader dataAsync = new DataLoader(1, this);
		dataAsync.getData();
		
		trackingListView = (ListView) findViewById(R.id.tracking_lv);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The first onResume follows initControlUI's own request, so only later returns reload;
		// the old rows are cleared and the adapter notified first, so stale rows don't show while
		// the request runs.
		if (!isFirst) {
			trackingList.clear();
			if (trackingAdapter != null) {
				trackingAdapter.notifyDataSetChanged();
			}
			DataLoader dataAsync = new DataLoader(1, this);
			dataAsync.getData();
		} else {
			isFirst = false;
		}
	}

	@Override
	public void onSuccess(int what, Object message) {
		BaseResult br = (BaseResult)message;
		if (br.getResult()) {
			trackingList = (ArrayList) br.getData();
			if (trackingList.size() == 0) {

				TextView tv = new TextView(VertigoMineTrackingTestListActivity.this);
				tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				tv.setText(getString(R.string.no_result_hint));
				tv.setTextSize(25);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.parseColor("#636363"));
				// Starts hidden; once set with setEmptyView, the ListView shows it only while its
				// adapter is empty.
				tv.setVisibility(View.GONE);
				View oldEmpty = trackingListView.getEmptyView();
				// Removes any empty view added by an earlier result, so repeated empty responses
				// don't stack text views in the parent.
				if (oldEmpty != null) ((ViewGroup)oldEmpty.getParent()).removeView(oldEmpty);
				((ViewGroup)trackingListView.getParent()).addView(tv);
				trackingListView.setEmptyView(tv);

			} else {
				// 适配器
				Collections.reverse(trackingList);
				trackingAdapter = new TrainingTaskAdapter(VertigoMineTrackingTestListActivity.this, trackingList,getIntent().getStringExtra("orderid"));
				trackingListView.setAdapter(trackingAdapter);
				trackingAdapter.notifyDataSetChanged();
			}

		} else {
			// 弹出错误后台返回的信息.
			AppUtils.showToast(br.getMsg());
		}
	}

}
