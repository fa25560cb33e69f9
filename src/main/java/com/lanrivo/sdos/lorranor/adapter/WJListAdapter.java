/*
 * Lists SurveyAnswer tasks, choosing each row's title prefix and button label from the item's
 * status. A button click runs a DataLoader with task id 1. The listener supplies getData, which
 * reads the token from the "sdosCache" preferences and asks DataLogic for the assessment form.
 * onSuccess then either launches SdosQuestionActivity or shows the server message. isAllDone
 * reports whether every item has status "1".
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import app.model3.BaseResult;
import app.image.AppUtils;
import app.data.DataLogic;
import app.data.DataTask;
import app.data.DataLoader;
import com.lanrivo.sdos.lorranor.activity.SdosQuestionActivity;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;
import app.model.SurveyAnswer;

import java.util.ArrayList;

public class WJListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SurveyAnswer> renwuList;
	private LayoutInflater inflater;

	public WJListAdapter(Context context, ArrayList<SurveyAnswer> renwuList) {
		this.context = context;
		this.renwuList = renwuList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return renwuList.size();
	}

	@Override
	public Object getItem(int position) {
		return renwuList.get(position);
	}

	static final class ViewHolder {
		TextView name;
		ImageView img;
		View start;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns true for an empty list; any status other than "1", including null, makes it return
	 * false.
	 */
	public boolean isAllDone(){
		for(int i =0 ;i<renwuList.size();i++){
			String status = renwuList.get(i).getStatus();
			if(!"1".equals(status)){
				return false;
			}
		}
		return true;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_survey_task, null);

			holder.name = (TextView) convertView.findViewById(R.id.item_title);
			holder.img = (ImageView) convertView.findViewById(R.id.icon_image);
			holder.start = convertView.findViewById(R.id.action_button);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A position past the end of the list returns the row without rebinding it or attaching a
		// new listener.
		if (renwuList.size() > position) {
			String status = renwuList.get(position).getStatus();
			// Status "0" shows the plain title and a start-test label; "1" adds a completed
			// prefix; any other value adds an expired prefix. Both non-zero cases label the button
			// as details.
			if ("0".equals(status)) {
				((Button) holder.start).setText("开始测试");
				holder.name.setText(renwuList.get(position).getSurvey()
						.getTitle());
			} else if ("1".equals(status)) {
				((Button) holder.start).setText("详 情");
				holder.name.setText("[已完成] "
						+ renwuList.get(position).getSurvey().getTitle());
			} else {
				((Button) holder.start).setText("详 情");
				holder.name.setText("[已失效] "
						+ renwuList.get(position).getSurvey().getTitle());
			}
			// action_button is cast to Button above, so the layout must provide a Button under
			// that id.
			holder.start.setOnClickListener(new clicklistener(position));
		}
		return convertView;
	}

	/**
	 * Holds one row index and serves as both the click handler and the DataTask callback for the
	 * request that the click starts.
	 */
	class clicklistener implements View.OnClickListener, DataTask.DataListener {
		private int point;

		public clicklistener(int point) {
			this.point = point;
		}

		@Override
		public void onClick(View view) {
			DataLoader query = new DataLoader(1, this);
			query.getData();
		}

		@Override
		public Object getData(int taskId) {
			// The token falls back to an empty string when none has been stored.
			SharedPreferences cache = context.getSharedPreferences("sdosCache",
					Context.MODE_PRIVATE);
			String token = cache.getString("token", "");
			return DataLogic.getInstance().getLorranorAssessForm(token, renwuList.get(point).getId());
		}

		@Override
		public void onSuccess(int taskId, Object result) {
			BaseResult vom = (BaseResult) result;
			if (vom.getResult()) {
				Intent i = new Intent();
				// Passes the title, id and status of the clicked item, along with the static
				// SdosZhenDuanMainActivity.orderid.
				i.putExtra("title", renwuList.get(point).getSurvey().getTitle());
				i.putExtra("id", renwuList.get(point).getId());
				i.putExtra("orderid", SdosZhenDuanMainActivity.orderid);
				i.putExtra("status", renwuList.get(point).getStatus());
				i.setClass(context, SdosQuestionActivity.class);
				context.startActivity(i);
			}else {
				// When the result is false, the returned message is shown as a toast and the list
				// stays open.
				AppUtils.showToast(vom.getMsg());
			}
		}
	}
}
