/*
 * Binds training-task rows from survey answers. Each row gets a push-count label, a title prefixed
 * by completion state, a server thumbnail and an action button whose label depends on status. Each
 * row's button gets a new inner listener object on every bind, and that object also acts as the
 * DataLoader's data listener. It fetches the assessment form using the cached token and that row's
 * answer id, then opens the question activity with the row's fields and the adapter's order id.
 */
package app.adapter;

import app.model.SurveyAnswer;
import app.model3.BaseResult;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.image.ImageLoadTask;
import app.config.AppConstants;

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
import com.lanrivo.sdos.lorranor.myinfo.SdosKfzzQuestionActivity;

import java.util.ArrayList;

/**
 * Adapter for training tasks built from SurveyAnswer entries. Each row's button first asks for the
 * assessment form, then opens the question screen for that entry if the result allows it.
 */
public class TrainingTaskAdapter extends BaseAdapter {

	private ArrayList<SurveyAnswer> renwuList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Order id passed unchanged to every question screen launched from this adapter.
	 */
	private String orderid;
	
	public TrainingTaskAdapter(Context context,ArrayList<SurveyAnswer> renwuList,String orderid){
		this.context = context;
		this.renwuList = renwuList;
		this.orderid = orderid;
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TaskHolder acsHolder = null;
		if (null == convertView) {
			acsHolder = new TaskHolder();
			convertView = inflater.inflate(R.layout.tgw7_training_task_item,
					null);
			acsHolder.titleText = (TextView) convertView.findViewById(R.id.tgw7_survey_title_text);
			acsHolder.thumbnailImage = (ImageView) convertView.findViewById(R.id.tgw7_survey_thumbnail_image);
			acsHolder.statusText = (TextView) convertView.findViewById(R.id.tgw7_task_status_text);
			// The action view is stored as a plain View but later cast to Button, so
			// tgw7_task_action_button must be a Button in the layout or binding throws
			// ClassCastException.
			acsHolder.actionButton = (View) convertView.findViewById(R.id.tgw7_task_action_button);
			convertView.setTag(acsHolder);
		} else {
			acsHolder = (TaskHolder) convertView.getTag();
		}
		acsHolder.statusText.setText("训练第"+renwuList.get(position).getPushTimes()+"次追踪");
		String status = renwuList.get(position).getStatus();
		// Status "0" shows the start label with the bare title; "1" and every other value show the
		// detail label with a completed or expired prefix.
		if("0".equals(status)){
			((Button) acsHolder.actionButton).setText("开始测试");
			acsHolder.titleText.setText(renwuList.get(position).getSurvey().getTitle());
		}else if("1".equals(status)){
			((Button) acsHolder.actionButton).setText("详 情");
			acsHolder.titleText.setText("[已完成] "+renwuList.get(position).getSurvey().getTitle());
		}else{
			((Button) acsHolder.actionButton).setText("详 情");
			acsHolder.titleText.setText("[已失效] "+renwuList.get(position).getSurvey().getTitle());
		}
		// A new load starts on every bind, recycled rows included, from the survey's file name;
		// file "x" gives SERVER_RES + "x.shtml".
		ImageLoadTask thumbnailTask = new ImageLoadTask(
				acsHolder.thumbnailImage,
				(AppConstants.SERVER_RES + renwuList.get(position).getSurvey().getFile() + ".shtml"));
		thumbnailTask.execute();
		// The listener keeps the bind-time position and reads renwuList.get(point) later, so the
		// list must not be reordered between binding and the response.
		acsHolder.actionButton.setOnClickListener(new TaskClickListener(position));
		return convertView;
	}
	static final class TaskHolder {
		ImageView thumbnailImage;
		TextView statusText;
		TextView titleText;
		View actionButton;
	}
	/**
	 * The same object supplies the request in getData and handles its result in onSuccess, so both
	 * methods use the row index captured at construction.
	 */
	class TaskClickListener implements View.OnClickListener , DataTask.DataListener{

		private int point;
		public TaskClickListener(int point){
			this.point = point;
		}
		
		@Override
		public Object getData(int loadId) {
			// Reads the "token" entry from the private "sdosCache" preferences and sends it as the
			// user id; a missing entry sends an empty string.
			SharedPreferences sp = context.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
			String userId = sp.getString("token", "");
			return DataLogic.getInstance().getLorranorAssessForm(userId,renwuList.get(point).getId());
		}

		@Override
		public void onSuccess(int loadId, Object data) {
			// The data is cast to BaseResult, so getLorranorAssessForm must return one. A true
			// result opens the question screen; otherwise the server message is shown as a toast.
			BaseResult result_form = (BaseResult) data;
			if(result_form.getResult()){
				Intent in = new Intent();
				in.putExtra("title", renwuList.get(point).getSurvey().getTitle());
				in.putExtra("id", renwuList.get(point).getId());
				in.putExtra("orderid", orderid);
				in.putExtra("status", renwuList.get(point).getStatus());
				in.setClass(context, SdosKfzzQuestionActivity.class);
				context.startActivity(in);
			}else{
				AppUtils.showToast(result_form.getMsg());
			}
		}
		
		@Override
		public void onClick(View v) {
			(new DataLoader(1, this)).getData();
		}
		
	}
}
