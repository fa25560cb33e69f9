/*
 * Renders OnlineConsultation entries as question-and-answer rows: the asker's masked mobile
 * number, the question and its time, and, when an answer exists, the replying doctor's name, the
 * answer time and the answer text. The asker and doctor are held as JSON strings and parsed with
 * JsonParser during binding. Each row starts collapsed to two lines for both question and answer.
 * A clicklistener attached to the expand label toggles both between two and 100 lines.
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import app.model2.Doctor;
import com.lanrivo.sdos.common.bean.UserBean;
import com.lanrivo.sdos.common.utils.JsonParser;
import app.model.OnlineConsultation;

import java.util.List;

public class SdosZxshareAdapter extends BaseAdapter {

	private Context context;
	private List<OnlineConsultation> renwuList;
	private LayoutInflater inflater;

	public SdosZxshareAdapter(Context context, List<OnlineConsultation> renwuList) {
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
		TextView mTvQname;
		TextView mTvName;
		TextView mTvSs;
		TextView mTvQtime;
		TextView mTvAtime;
		TextView mTvReply;
		TextView mTvContent;
		LinearLayout mLlAn;
		TextView mTvDelete;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_question, null);

			holder.mTvQname = (TextView) convertView.findViewById(R.id.mobile_text);
			holder.mTvName = (TextView) convertView.findViewById(R.id.doctor_text);
			holder.mTvSs = (TextView) convertView.findViewById(R.id.expand_text);
			holder.mTvQtime = (TextView) convertView.findViewById(R.id.question_time_text);
			holder.mTvAtime = (TextView) convertView.findViewById(R.id.answer_time_text);
			holder.mTvReply = (TextView) convertView.findViewById(R.id.answer_text);
			holder.mLlAn = (LinearLayout) convertView.findViewById(R.id.answer_layout);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.question_text);
			holder.mTvDelete = (TextView) convertView.findViewById(R.id.fold_hint_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The view found by fold_hint_text is hidden on every row.
		holder.mTvDelete.setVisibility(View.GONE);
		holder.mTvContent.setText(renwuList.get(position).getQuestion());
		// Raw times go through BaseActivity.getStrTimeByS for display.
		holder.mTvQtime.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getQuetsionTime()));
		// The asker is stored as a JSON string on OnlineConsultation and is parsed again on every bind.
		UserBean ubean = new JsonParser().parseObject(renwuList.get(position).getUser(), UserBean.class);
		String mobile = ubean.getMobile();
		// mask the middle digits of an 11-digit mobile number
		if (mobile.length()==11) {
			mobile = mobile.substring(0,3) + "****" + mobile.substring(8);
		}
		holder.mTvQname.setText(mobile+"：");
		String answer = renwuList.get(position).getAnswer();
		// Only a non-null, non-empty answer shows the answer block; otherwise the whole
		// answer_layout is hidden.
		if(answer!=null&&!"".equals(answer)){
			holder.mLlAn.setVisibility(View.VISIBLE);
			holder.mTvAtime.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getAnswerTime()));
			holder.mTvReply.setText(renwuList.get(position).getAnswer());
			// The doctor JSON is parsed only when there is an answer to attribute.
			Doctor dInfo = new JsonParser().parseObject(renwuList.get(position).getDoctor(), Doctor.class);
			holder.mTvName.setText(dInfo.getName()+"  回复：");
		}
		else {
			holder.mLlAn.setVisibility(View.GONE);
		}
		// The collapsed state is reapplied on every bind, so a recycled row that was expanded
		// comes back collapsed, with the expand label and its arrow icon.
		holder.mTvContent.setMaxLines(2);
		holder.mTvReply.setMaxLines(2);
		holder.mTvSs.setText("展开");
		holder.mTvSs.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.jiantou_zhan,0);
		// A fresh listener per bind holds this row's three TextViews; 1 is the only flag value
		// that onClick acts on.
		holder.mTvSs.setOnClickListener(new clicklistener(holder.mTvContent, holder.mTvReply, holder.mTvSs, 1));
		return convertView;
	}

	 /**
	  * Toggles a row between collapsed and expanded without storing the state; it reads the
	  * max-lines value of the first TextView, so both TextViews' max-lines values must be kept in
	  * step.
	  */
	 class clicklistener implements View.OnClickListener {
		 private TextView mTvR;
		 private TextView mTvC;
		 private TextView mTvS;
		 private int flag;
		 
		public clicklistener(TextView mTvR, TextView mTvC, TextView mTvS,int flag) {
			this.mTvR = mTvR;
			this.mTvC = mTvC;
			this.mTvS = mTvS;
			this.flag = flag;
		}
		 
		@Override
		public void onClick(View view) {
			if(this.flag==1){
				// A value of 2 means collapsed, so both TextViews go to 100 lines and the label
				// switches to the fold text with the other arrow icon; any other value collapses
				// both back to 2 lines.
				if (mTvR.getMaxLines()==2) {
					mTvS.setText("折叠");
					mTvS.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.jiantou_shou,0);
					mTvR.setMaxLines(100);
					mTvC.setMaxLines(100);
				}else {
					mTvS.setText("展开");
					mTvS.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.jiantou_zhan,0);
					mTvR.setMaxLines(2);
					mTvC.setMaxLines(2);
				}
			}
		}
	    }
	
}
