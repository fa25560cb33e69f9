/*
 * Shows one row per pushed survey round, titled with its push count, with an optional feedback
 * line and a nested list of survey answers built by hand inside a LinearLayout container. Each
 * answer gets a sub-row whose status text and score lines depend on the answer's status code.
 * Outer rows are recycled through a holder tag, but the sub-rows are rebuilt on every bind.
 */
package app.lorranor.adapter;

import app.model.MainPageData;
import app.model.SurveyAnswer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;

import java.util.List;

public class SurveyRecordAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<MainPageData> micList;

	public SurveyRecordAdapter(Context context, List<MainPageData> list) {
		this.context = context;
		this.micList = list;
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
		SurveyRecordHolder holder = null;
		if (convertView == null) {
			holder = new SurveyRecordHolder();
			convertView = inflater.inflate(R.layout.layout_item_survey_record, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.name);
			holder.surveyContainer = (LinearLayout) convertView.findViewById(R.id.survey_record_container);
			holder.feedbackText = (TextView) convertView.findViewById(R.id.feedback_text);
			convertView.setTag(holder);
		} else {
			holder = (SurveyRecordHolder) convertView.getTag();
		}
		holder.titleText.setText("第"+micList.get(position).getPushTimes()+"次推送问卷");
		// Feedback is optional; hiding the line when it is absent keeps a recycled row from
		// showing another round's feedback.
		if (micList.get(position).getFeedback() != null) {
			holder.feedbackText.setText("综合反馈："+micList.get(position).getFeedback().getContentForUser());
			holder.feedbackText.setVisibility(View.VISIBLE);
		} else {
			holder.feedbackText.setVisibility(View.GONE);
		}
		// The container must be cleared first because it is reused with the recycled row;
		// otherwise sub-rows from the previous round would stay.
		holder.surveyContainer.removeAllViews();
		if (micList.get(position).getMySurveyList().size() > 0) {
			for (SurveyAnswer answer : micList.get(position).getMySurveyList()) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_item_survey_record_sub, null);
				
				((TextView) layout.findViewById(R.id.survey_title)).setText(answer.getSurvey().getTitle());
				String status = "";
				// Status "0" shows as incomplete and "1" as complete, with score and content. Any
				// other value, including null, shows as expired. The incomplete and expired cases
				// both hide score and content.
				if ("0".equals(answer.getStatus())) {
					status = "未完成";
					layout.findViewById(R.id.survey_score).setVisibility(View.GONE);
					layout.findViewById(R.id.survey_content).setVisibility(View.GONE);
				} else if ("1".equals(answer.getStatus())) {
					status = "已完成";
					layout.findViewById(R.id.survey_score).setVisibility(View.VISIBLE);
					layout.findViewById(R.id.survey_content).setVisibility(View.VISIBLE);
					String score = answer.getScore();
					// A comma marks a split score: "12,8" becomes "12" and "8", shown as
					// odd-question and even-question scores. The -1 limit keeps empty parts, so
					// "12," still yields two items.
					if (score != null && score.indexOf(",") > -1) {
						String[] scs = score.split(",", -1);
						((TextView) layout.findViewById(R.id.survey_score)).setText("奇数题得分："+scs[0]+"，偶数题得分："+scs[1]);
					} else{
						((TextView) layout.findViewById(R.id.survey_score)).setText("得分："+score);
					}
					((TextView) layout.findViewById(R.id.survey_content)).setText(answer.getContent());
					layout.findViewById(R.id.survey_score).setVisibility(View.VISIBLE);
					layout.findViewById(R.id.survey_content).setVisibility(View.VISIBLE);
				} else {
					status = "已失效";
					layout.findViewById(R.id.survey_score).setVisibility(View.GONE);
					layout.findViewById(R.id.survey_content).setVisibility(View.GONE);
				}
				
				((TextView) layout.findViewById(R.id.survey_status)).setText(status);
				
				holder.surveyContainer.addView(layout);
			}
		}
		return convertView;
	}

	static final class SurveyRecordHolder {
		TextView titleText;
		TextView feedbackText;
		LinearLayout surveyContainer;
	}
}
