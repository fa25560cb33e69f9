/*
 * Shows the history records for one order, whose id arrives as the "orderid" extra. initControlUI
 * reads the id, and initBaseData starts loader 1. getData queries the survey history for that id.
 * onSuccess then either installs an adapter over the records or, if none came back, attaches a
 * text view as the list's empty view.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.PushRecordAdapter;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.MainPageData;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class VertigoRehabilitionHistoryListActivity extends BaseActivity implements DataTask.DataListener {

	ListView listView = null;
	PushRecordAdapter adapter = null;
	ArrayList orders = new ArrayList();
	/**
	 * Must be set before the loader calls getData; initControlUI reads it from the intent.
	 */
	private String orderid;

	@Override
	protected void initBaseData() {
		listView = (ListView) findViewById(R.id.listview2);
		DataLoader loader = new DataLoader(1, this);
		loader.getData();
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.lorranor_cure_push_record_list);
		TextView tv = (TextView) findViewById(R.id.content_title);
		tv.setText("\u6539\u5584\u5386\u53f2\u8bb0\u5f55");
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		orderid = this.getIntent().getStringExtra("orderid");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public Object getData(int id) {
		String token = this.token;
		return DataLogic.getInstance().getMySurveyListForHistory(token, orderid);
	}

	@Override
	public void onSuccess(int id, Object obj) {
		if (id == 1) {
			ArrayList orders1 = (ArrayList) obj;
			Iterator it = orders1.iterator();
			while (it.hasNext()) {
				MainPageData data = (MainPageData) it.next();
				orders.add(data);
			}
			// Empty results install no adapter at all; AdapterView shows the empty view when its
			// adapter is null, as well as when it is empty.
			if (orders.size() == 0) {
				// placeholder text shown by the list while it is empty
				TextView message = new TextView(this);
				message.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				message.setText("\u6682\u65e0\u6570\u636e");
				message.setTextSize(25);
				message.setGravity(Gravity.CENTER);
				message.setTextColor(Color.parseColor("#636363"));
				message.setVisibility(View.GONE);
				((ViewGroup) listView.getParent()).addView(message);
				listView.setEmptyView(message);
			} else {
				// The adapter is created only here, so the field stays null when no records
				// arrive.
				adapter = new PushRecordAdapter(this, orders);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}

	}
}
