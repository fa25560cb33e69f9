/*
 * Shows the user's rehabilitation tracking orders in one unpaged list. Loader 1 calls getData for
 * the tracking query. onSuccess then appends the orders and rebuilds the adapter. If the list is
 * still empty, it attaches a centered text view to the list's parent as the list's empty view.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.OrderListAdapter2;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.Order;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class VertigoRehabilitationTrackListActivity extends BaseActivity implements DataTask.DataListener {

	ListView listView = null;
	OrderListAdapter2 adapter = null;
	ArrayList orders = new ArrayList();

	@Override
	protected void initBaseData() {
		listView = (ListView) findViewById(R.id.track_listview);
		adapter = new OrderListAdapter2(this, orders);
		listView.setAdapter(adapter);

		DataLoader loader = new DataLoader(1, this);
		loader.getData();
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.activity_vertigo_rehabilitation_track);
		TextView contentText = (TextView) findViewById(R.id.content_title);
		contentText.setText(R.string.myrebitlitationtrack);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back){
			finish();
		}
	}

	@Override
	public Object getData(int id) {
		// The id is ignored; every load runs the same tracking query.
		return DataLogic.getInstance().getOrderListForMyTracking(this.token);
	}

	@Override
	public void onSuccess(int id, Object obj) {
		if (id == 1) {
			ArrayList orders1 = (ArrayList) obj;
			// A null result leaves the list and adapter untouched.
			if (orders1 != null) {
				Iterator it = orders1.iterator();
				while (it.hasNext()) {
					Order order = (Order) it.next();
					orders.add(order);
				}
				// A new adapter is set over the same orders list instead of notifying the existing
				// one.
				adapter = new OrderListAdapter2(this, orders);
				listView.setAdapter(adapter);
				if (orders.size() == 0) {
					// placeholder text shown by the list while it is empty
					TextView message = new TextView(this);
					message.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
					message.setText(getText(R.string.no_track_list));
					message.setTextSize(25);
					message.setGravity(Gravity.CENTER);
					message.setTextColor(Color.parseColor("#636363"));
					// Starts hidden; ListView's empty-view handling shows it while the adapter has
					// no rows.
					message.setVisibility(View.GONE);
					((ViewGroup) listView.getParent()).addView(message);
					listView.setEmptyView(message);
				}
			}
		}
	}

}
