/*
 * Shows one row per push record: the push count, an optional overall feedback line and a list of
 * the surveys sent in that push, each labelled by its status. Rows reuse a holder stored in the
 * convert view's tag. Before each rebind the survey container is emptied and refilled, so entries
 * from the row's previous record never remain.
 */
package app.adapter;

import app.model.SurveyAnswer;
import app.model.MainPageData;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;

import java.util.List;

public class PushRecordAdapter extends BaseAdapter {

	private List<MainPageData> micList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Keeps the caller's list by reference; a null list makes getCount and getView fail.
	 */
	public PushRecordAdapter(Context context,List<MainPageData> micList){
		this.context = context;
		this.micList = micList;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return micList.size();
	}

	@Override
	public Object getItem(int position) {
		return micList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PushRecordHolder acsHolder = null;
		// Child views are inflated and cached only when no recycled row is supplied.
		if (null == convertView) {
			acsHolder = new PushRecordHolder();
			convertView = inflater.inflate(R.layout.tgw7_view_main_page_item,
					null);
			acsHolder.timesText = (TextView) convertView.findViewById(R.id.tgw7_times_text);
			acsHolder.surveyContainer = (LinearLayout) convertView.findViewById(R.id.tgw7_survey_list_container);
			acsHolder.feedbackText = (TextView) convertView.findViewById(R.id.tgw7_feedback_text);
			convertView.setTag(acsHolder);
		} else {
			acsHolder = (PushRecordHolder) convertView.getTag();
		}
		acsHolder.timesText.setText("第" + micList.get(position).getPushTimes() + "次推送问卷");
		// Visibility is set in both branches because a reused row may have shown feedback for an
		// earlier record.
		if(micList.get(position).getFeedback()!=null){
			acsHolder.feedbackText.setText("综合反馈："+micList.get(position).getFeedback().getContentForUser());
			acsHolder.feedbackText.setVisibility(View.VISIBLE);
		} else {
			acsHolder.feedbackText.setVisibility(View.GONE);
		}
		acsHolder.surveyContainer.removeAllViews();
		// Survey items are inflated fresh on every bind, so each starts from the layout defaults.
		if(micList.get(position).getMySurveyList().size()>0){
			for(final SurveyAnswer mySurvey:micList.get(position).getMySurveyList()){
				LinearLayout surveyItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tgw7_view_main_survey_item, null);
				((TextView)surveyItem.findViewById(R.id.tgw7_survey_name_text)).setText(mySurvey.getSurvey().getTitle());
				String status = "";
				// Status "0" hides score and feedback, and "1" shows both with the score. Any
				// other value, null included, is treated as the expired state with both hidden.
				if("0".equals(mySurvey.getStatus())){
					status = "未完成";
					surveyItem.findViewById(R.id.tgw7_survey_score_text).setVisibility(View.GONE);
					surveyItem.findViewById(R.id.tgw7_survey_feedback_text).setVisibility(View.GONE);
				}else if("1".equals(mySurvey.getStatus())){
					status = "已完成";
					surveyItem.findViewById(R.id.tgw7_survey_score_text).setVisibility(View.VISIBLE);
					surveyItem.findViewById(R.id.tgw7_survey_feedback_text).setVisibility(View.VISIBLE);
					String score = mySurvey.getScore();
					// A comma-separated score splits into odd- and even-question parts, so "12,8"
					// gives "12" and "8". The -1 limit keeps trailing empties, so "12," still
					// yields two elements and index 1 is "" rather than out of range. Without a
					// comma, including a null score, the whole value is shown, and null appears as
					// the text "null".
					if(score != null && score.indexOf(",") > -1){
						String[] scoreArr = score.split(",", -1);
						((TextView)surveyItem.findViewById(R.id.tgw7_survey_score_text)).setText("奇数题得分："+scoreArr[0]+"，偶数题得分："+scoreArr[1]);
					} else {
						((TextView)surveyItem.findViewById(R.id.tgw7_survey_score_text)).setText("得分："+score);
					}
					((TextView)surveyItem.findViewById(R.id.tgw7_survey_feedback_text)).setText(mySurvey.getContent());

					surveyItem.findViewById(R.id.tgw7_survey_score_text).setVisibility(View.VISIBLE);
					surveyItem.findViewById(R.id.tgw7_survey_feedback_text).setVisibility(View.VISIBLE);
				}else{
					status = "已失效";
					surveyItem.findViewById(R.id.tgw7_survey_score_text).setVisibility(View.GONE);
					surveyItem.findViewById(R.id.tgw7_survey_feedback_text).setVisibility(View.GONE);
				}
				((TextView)surveyItem.findViewById(R.id.tgw7_survey_status_text)).setText(status);
				acsHolder.surveyContainer.addView(surveyItem);
			}
		}
		return convertView;
	}
	static final class PushRecordHolder {
		TextView timesText,feedbackText;
		LinearLayout surveyContainer;
	}

}
