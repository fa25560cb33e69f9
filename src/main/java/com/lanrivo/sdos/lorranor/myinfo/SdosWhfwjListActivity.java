/*
 * Shows the survey list from getMySurveyListForUn using the same steps as the other list screens.
 * initBaseData starts a load, and each reply gets a new OrderListAdapter2 and, if empty, a
 * one-time placeholder. Every onResume after the first clears the rows and reloads.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.SurveyList;
import app.lorranor.adapter.OrderListAdapter2;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SdosWhfwjListActivity extends BaseActivity implements DataTask.DataListener{

	OrderListAdapter2 whfwjAdapter = null;
	private ListView mLvYh;
	private List<SurveyList> wsylist = new ArrayList<>();
	/**
	 * False after the first onResume, so from then on each resume clears and reloads.
	 */
	private boolean isFirst = true;
	
	@Override
	protected void initBaseData() {
		mLvYh = (ListView) findViewById(R.id.listview);

		DataLoader loader = new DataLoader(1, this);
		loader.getData();
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.activity_sdos_pay_order_list);
		
		showHeaderTitle("未完成的回访问卷");
		showHeaderBack(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.header_back) {
			finish();
		}
	}

	@Override
	public Object getData(int loaderId) {
		Object object = null;
        switch (loaderId) {
            case 1:
                object = DataLogic.getInstance().getMySurveyListForUn(BaseActivity.token);
                break;
        }
        return object;
	}

	@Override
	public void onSuccess(int loadId, Object data) {
		switch (loadId) {
            case 1:
            	// The reply list becomes the adapter's data directly, and no copy is made here.
            	wsylist = (List<SurveyList>) data;
                whfwjAdapter = new OrderListAdapter2(SdosWhfwjListActivity.this, wsylist);
                mLvYh.setAdapter(whfwjAdapter);
                // The placeholder is added once. Later empty replies find it already set as the
                // empty view.
                if (wsylist.size() == 0 && mLvYh.getEmptyView() == null) { // 判空
                    TextView mEmptyTextView = new TextView(this);
                    mEmptyTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mEmptyTextView.setText("暂无数据");
                    mEmptyTextView.setTextSize(25);
                    mEmptyTextView.setGravity(Gravity.CENTER);
                    mEmptyTextView.setTextColor(Color.parseColor("#636363"));
                    // GONE until the ListView takes over its visibility, showing it only while the
                    // adapter has no rows.
                    mEmptyTextView.setVisibility(View.GONE);
                    ((ViewGroup) mLvYh.getParent()).addView(mEmptyTextView);
                    mLvYh.setEmptyView(mEmptyTextView);
                }
                break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (!isFirst) {
			// Clearing and notifying blanks the rows while the reload runs. whfwjAdapter is null
			// until the first reply, hence the check.
			wsylist.clear();
			if (whfwjAdapter != null) {
				whfwjAdapter.notifyDataSetChanged();
			}
			DataLoader loader1 = new DataLoader(1, SdosWhfwjListActivity.this);
            loader1.getData();
		} 
		else {
			isFirst = false;
		}
	}
}
