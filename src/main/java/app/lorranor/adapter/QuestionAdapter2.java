/*
 * Lists OnlineConsultation records as question cards. Each card shows the question and its time,
 * the asker's mobile number with a free or paid tag, and the answer when one exists. Unreplied
 * questions show a reply control that opens SdosZjhfAddActivity with the consultation as the
 * Serializable "info" extra. Each bind resets the question and answer texts to two lines and
 * attaches a fresh ExpandToggleListener. That listener switches both texts together between two
 * lines and 100 lines and updates the toggle's label and arrow.
 */
package app.lorranor.adapter;

import app.model.OnlineConsultation;
import app.model3.PatientInfo;
import com.lanrivo.sdos.common.utils.JsonParser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosZjhfAddActivity;

import java.io.Serializable;
import java.util.List;

public class QuestionAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private List<OnlineConsultation> renwuList;
	private Context context;
	
	public QuestionAdapter2(Context context, List<OnlineConsultation> renwuList) {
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		QuestionViewHolder holder;
		if (convertView == null) {
			holder = new QuestionViewHolder();
			convertView = inflater.inflate(R.layout.tt_item_for_question_list2, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			
			holder.mobileText = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.expandToggle = (TextView) convertView.findViewById(R.id.tv_toggle);
			holder.questionTimeText = (TextView) convertView.findViewById(R.id.tv_question_time);
			holder.answerTimeText = (TextView) convertView.findViewById(R.id.tv_answer_time);
			holder.answerText = (TextView) convertView.findViewById(R.id.tv_answer);
			holder.answerLayout = (LinearLayout) convertView.findViewById(R.id.mLayout2);
			
			holder.replyButton = (TextView) convertView.findViewById(R.id.tv_reply);
			holder.questionText = (TextView) convertView.findViewById(R.id.tv_question);
			
			convertView.setTag(holder);
		} else {
			holder = (QuestionViewHolder) convertView.getTag();
		}
		
		holder.questionText.setText(renwuList.get(position).getQuestion());
		holder.questionTimeText.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getQuetsionTime()));
		// The user field is JSON and is parsed into a PatientInfo on each bind, here only to read
		// the mobile number.
		PatientInfo pi = (PatientInfo) (new JsonParser().parseObject(renwuList.get(position).getUser(), PatientInfo.class));
		// isFree "0" appends "(免费)". Any other value, including null, appends "(付费)": for example,
		// isFree "1" gives the mobile followed by "(付费)".
		holder.mobileText.setText(pi.getMobile() + ("0".equals(renwuList.get(position).getIsFree()) ? "(免费)" : "(付费)"));
		
		// isReply "0" hides the answer block and shows the reply control. Any other value, null
		// included, shows the answer and its formatted time and hides the control.
		if ("0".equals(renwuList.get(position).getIsReply())) {
			holder.answerLayout.setVisibility(View.GONE);
			holder.replyButton.setVisibility(View.VISIBLE);
			
		} else {
			holder.answerLayout.setVisibility(View.VISIBLE);
			holder.replyButton.setVisibility(View.GONE);
			
			holder.answerTimeText.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getAnswerTime()));
			holder.answerText.setText(renwuList.get(position).getAnswer());
		}
		
		// The collapsed state is reset on every bind because the row may be recycled from an
		// expanded one. Without this, a new item could appear expanded while its toggle reads
		// "展开".
		holder.questionText.setMaxLines(2);
		holder.answerText.setMaxLines(2);
		holder.expandToggle.setText("展开");
		holder.expandToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
		// Flag 1 is the only value the listener acts on; each bind replaces the previous listener
		// with one bound to this row's views.
		holder.expandToggle.setOnClickListener(new ExpandToggleListener(holder.questionText, holder.answerText, holder.expandToggle, 1));
		
		holder.replyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// This cast requires the OnlineConsultation instance to implement Serializable at
				// runtime.
				bundle.putSerializable("info", (Serializable) renwuList.get(position));
				intent.putExtras(bundle);
				intent.setClass(context, SdosZjhfAddActivity.class);
				context.startActivity(intent);
			}
		});

		
		return convertView;
	}

	static final class QuestionViewHolder {
		TextView titleText;
		TextView questionText;
		TextView mobileText;
		TextView replyButton;
		TextView expandToggle;
		TextView questionTimeText;
		LinearLayout answerLayout;
		TextView answerTimeText;
		TextView answerText;
	}
	

	/**
	 * Switches two TextViews between collapsed and expanded together. mTvR's line limit is the one
	 * tested, mTvC follows it, and mTvS is the label that shows the state.
	 */
	class ExpandToggleListener implements View.OnClickListener {
		
		private TextView mTvR;
		private TextView mTvC;
		private TextView mTvS;
		private int flag;
		
		public ExpandToggleListener(TextView mTvR, TextView mTvC, TextView mTvS, int flag) {
			this.mTvR = mTvR;
			this.mTvC = mTvC;
			this.mTvS = mTvS;
			this.flag = flag;
		}
		
		@Override
		public void onClick(View view) {
			if (flag == 1) {
				// The state is read from mTvR's maxLines rather than stored. Exactly 2 counts as
				// collapsed, so the texts expand; any other value collapses both back to 2.
				if (mTvR.getMaxLines() == 2) {
					mTvS.setText("折叠");
					mTvS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
					// 100 lines stands in for expanded, so text longer than 100 lines is still cut
					// off.
					mTvR.setMaxLines(100);
					mTvC.setMaxLines(100);
				} else {
					mTvS.setText("展开");
					mTvS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
					mTvR.setMaxLines(2);
					mTvC.setMaxLines(2);
				}
			}
		}

	}
}
