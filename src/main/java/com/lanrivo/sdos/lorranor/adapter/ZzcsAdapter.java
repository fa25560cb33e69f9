/*
 * Binds a list of SurveyAnswer items to rows showing the survey title, a tracking label built from
 * push times, and a start or details button. Each button gets its own clicklistener holding the
 * row position. A click hands that listener to DataLoader, which calls back getData to request the
 * assess form with the cached token, and then calls onSuccess. A true result opens
 * SdosKfzzQuestionActivity for that answer; otherwise the result message is shown as a toast.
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
import app.model.SurveyAnswer;
import com.lanrivo.sdos.lorranor.myinfo.SdosKfzzQuestionActivity;

import java.util.ArrayList;

/**
 * 问卷测试列表页面adapter
 */

public class ZzcsAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Passed through unchanged as the "orderid" extra of the question page intent.
	 */
	private String orderid="";
	private Context context;
	private ArrayList<SurveyAnswer> renwuList;

	public ZzcsAdapter(Context context, ArrayList<SurveyAnswer> AllRenwuList, String orderid) {
		this.context = context;
		this.renwuList = AllRenwuList;
		this.orderid = orderid;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return renwuList.size();
	}

	public Object getItem(int i) {
		return renwuList.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Rows are recycled: the holder is built once per inflated view and stored as its tag, so
		// the else branch only reads it back.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_tracking_task, null);
			holder.name = (TextView) view.findViewById(R.id.item_title);
			holder.img = (ImageView) view.findViewById(R.id.icon_image);
			holder.pushtimes=(TextView) view.findViewById(R.id.push_times_text);
			holder.start=view.findViewById(R.id.action_button);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.pushtimes.setText("训练"+renwuList.get(i).getPushTimes()+"个月追踪");
		String status = renwuList.get(i).getStatus();
        // Status "0" gets the start-test label and the bare title, and "1" gets the completed
        // prefix. Any other value, null included, gets the expired prefix. Both of the latter show
        // the details label.
        if ("0".equals(status)) {
            ((Button)holder.start).setText("开始测试");
			holder.name.setText(renwuList.get(i).getSurvey().getTitle());
		}else if ("1".equals(status)) {
            ((Button)holder.start).setText("详 情");
			holder.name.setText("[已完成] "+renwuList.get(i).getSurvey().getTitle());
		}else {
			((Button)holder.start).setText("详 情");
			holder.name.setText("[已失效] "+renwuList.get(i).getSurvey().getTitle());
		}
        // A new listener is set on every bind, so a recycled button always carries the position it
        // now shows.
        holder.start.setOnClickListener(new clicklistener(i));
		return view;
	}
	
	final class ViewHolder {
		TextView name;
		ImageView img;
		TextView pushtimes;
        View start;
		
	}

	class clicklistener implements View.OnClickListener,DataTask.DataListener{

		private int point;
		public clicklistener(int point){this.point=point;}
		@Override
		public void onClick(View v) {
            new DataLoader(1, this).getData();
		}

		@Override
		public Object getData(int requestMethod) {
			SharedPreferences sp = context.getSharedPreferences("sdosCache",
					Context.MODE_PRIVATE);
			// Falls back to an empty token when none is stored in the "sdosCache" preferences.
			String token = sp.getString("token", "");
			return DataLogic.getInstance().getLorranorAssessForm(token,renwuList.get(point).getId());
		}

		@Override
		public void onSuccess(int requestMethod, Object data) {
			// The callback data is cast to BaseResult, and the question page opens only when its
			// result flag is true.
			BaseResult vom = (BaseResult) data;
			if(vom.getResult()){
				Intent intent = new Intent();
				intent.putExtra("title", renwuList.get(point).getSurvey().getTitle());
				intent.putExtra("id", renwuList.get(point).getId());
				intent.putExtra("orderid", orderid);
				intent.putExtra("status", renwuList.get(point).getStatus());
				intent.setClass(context, SdosKfzzQuestionActivity.class);
				context.startActivity(intent);
			}else{
				AppUtils.showToast(vom.getMsg());
			}
		}
	}
}
