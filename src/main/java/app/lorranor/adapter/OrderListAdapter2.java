/*
 * Lists SurveyList entries as orders, each followed by a variable-length list of questionnaire
 * sub-rows. getView parses the entry's order JSON into an Order for the header, clears the row's
 * container, and inflates one sub-row per SurveyAnswer. Each survey's status string picks its
 * label and whether an answer button is shown. Only status "0" gets a button, which opens
 * SdosKfzzQuestionActivity with the survey title, order id and answer id.
 */
package app.lorranor.adapter;

import app.model.Order;
import app.model.SurveyAnswer;
import app.model.SurveyList;
import com.lanrivo.sdos.common.utils.JsonParser;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosKfzzQuestionActivity;

import java.util.List;

public class OrderListAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SurveyList> ddList;
	private Context context;
	
	public OrderListAdapter2(Context context, List<SurveyList> ddList) {
		this.context = context;
		this.ddList = ddList;
		
		inflater = LayoutInflater.from(context);
	}

	
	
	@Override
	public int getCount() {
		return ddList.size();
	}

	@Override
	public Object getItem(int position) {
		return ddList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = inflater.inflate(R.layout.tt_item_for_order_list, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.orderIdText = (TextView) convertView.findViewById(R.id.tv_order_id);
			holder.orderDateText = (TextView) convertView.findViewById(R.id.tv_order_date);
			holder.surveyContainer = (LinearLayout) convertView.findViewById(R.id.mLayout);
			
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		
		// The order is kept as a JSON string on each entry and is parsed again on every bind.
		Order order = (Order) new JsonParser().parseObject(ddList.get(position).getOrder(), Order.class);
		
		holder.nameText.setText(order.getName());
		holder.orderIdText.setText("订单号：" + order.getId());
		holder.orderDateText.setText("订单日期：" + BaseActivity.getStrTimeByS(order.getCreateDate()));
		
		List<SurveyAnswer> mySurveyList = ddList.get(position).getMySurveyList();
		// Clearing first is required because the container belongs to a recycled row. Without it,
		// sub-rows from earlier positions would pile up above the new ones.
		holder.surveyContainer.removeAllViews();
		
		// An empty survey list leaves the container empty. getMySurveyList must not return null,
		// because size() is called on its result.
		if (mySurveyList.size() > 0) {
			for (final SurveyAnswer surveyAnswer : mySurveyList) {
				// Sub-rows have no holder or reuse, so each bind inflates fresh views for every
				// survey.
				LinearLayout llayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tt_item_details_for_order_list, null);
				
				// A status other than "0", "1" or "2" keeps this empty label and leaves the button
				// with the visibility set in the sub-row layout.
				String status = "";
				TextView mTV1 = (TextView) llayout.findViewById(R.id.tv_push_times);
				TextView mTV4 = (TextView) llayout.findViewById(R.id.tv_survey_title);
				TextView mTV3 = (TextView) llayout.findViewById(R.id.tv_status);
				
				// For example, pushTimes 3 gives "第3次推送问卷".
				mTV1.setText("第" + surveyAnswer.getPushTimes() + "次推送问卷");
				
				mTV4.setText(surveyAnswer.getSurvey().getTitle());
				// The constant is compared first, so a null status matches no branch instead of
				// throwing.
				if ("0".equals(surveyAnswer.getStatus())) {
					llayout.findViewById(R.id.btn_answer).setVisibility(View.VISIBLE);
					
					llayout.findViewById(R.id.btn_answer).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("title", surveyAnswer.getSurvey().getTitle());
							// The listener captures order and surveyAnswer, so each survey's
							// button carries its own order id, title and answer id.
							intent.putExtra("orderid", order.getId());
							intent.putExtra("id", surveyAnswer.getId());
							intent.setClass(context, SdosKfzzQuestionActivity.class);
							context.startActivity(intent);
						}
					});
					
					status = "未完成";
				} else if ("1".equals(surveyAnswer.getStatus())) {
					// INVISIBLE, unlike GONE, keeps the button's space in the sub-row layout.
					llayout.findViewById(R.id.btn_answer).setVisibility(View.INVISIBLE);
					status = "已完成";
				} else if ("2".equals(surveyAnswer.getStatus())) {
					llayout.findViewById(R.id.btn_answer).setVisibility(View.INVISIBLE);
					status = "已失效";
				}
				
				mTV3.setText(status);
				
				holder.surveyContainer.addView(llayout);
			}
		}
		
		return convertView;
	}

	/**
	 * Holds only the fixed header views; survey sub-rows are rebuilt inside surveyContainer on
	 * every bind.
	 */
	static final class OrderViewHolder {
		TextView nameText;
		TextView orderIdText;
		TextView orderDateText;
		
		LinearLayout surveyContainer;
	}
}
