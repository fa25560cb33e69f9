/*
 * Renders one row per UserFlags entry, where each entry carries an order and the user's survey
 * answers as JSON strings that getView parses on every bind. Three flags each hide one action
 * button. All three buttons open SdosZhenDuanMainActivity with the same order id extra and a type
 * of "0", "1" or "2". Survey answers become one inflated child row each, whose title opens
 * SdosQuestionActivity. An order whose name equals a fixed string is shown without id and date and
 * is passed on with an empty order id.
 */
package app.lorranor.adapter;

import app.model.Order;
import app.model.SurveyAnswer;
import app.model.UserFlags;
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
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;
import com.lanrivo.sdos.lorranor.activity.SdosQuestionActivity;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; getCount and getView read it directly.
	 */
	private List<UserFlags> ddList;
	private LayoutInflater inflater;

	public OrderListAdapter(Context context, List<UserFlags> ddList2) {
		this.context = context;
		this.ddList = ddList2;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return ddList.size();
	}

	public Object getItem(int position) {
		return ddList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		OrderViewHolder holder;
		// Child views are looked up once per inflated row and cached in the holder tag for reuse.
		if (view == null) {
			holder = new OrderViewHolder();
			view = inflater.inflate(R.layout.sdos_order_row, null);
			holder.titleText = (TextView) view.findViewById(R.id.text_title);
			holder.orderIdText = (TextView) view.findViewById(R.id.order_id_text);
			holder.dateText = (TextView) view.findViewById(R.id.text_date);
			holder.diagnosisButton = (TextView) view.findViewById(R.id.diagnosis_button);
			holder.matchingButton = (TextView) view.findViewById(R.id.matching_button);
			holder.testButton = (TextView) view.findViewById(R.id.test_button);
			holder.surveyLayout = (LinearLayout) view.findViewById(R.id.survey_rl);
			holder.surveyContainer = (LinearLayout) view.findViewById(R.id.survey_rows_container);

			view.setTag(holder);
		} else {
			holder = (OrderViewHolder) view.getTag();
		}
		// A true flag hides its button; both visibility states are set because a recycled row may
		// carry the previous entry's state.
		if (ddList.get(position).isUserFlag()) {
			holder.diagnosisButton.setVisibility(View.GONE);
		} else {
			holder.diagnosisButton.setVisibility(View.VISIBLE);
		}
		if (ddList.get(position).isLorranorMatchingFlag()) {
			holder.matchingButton.setVisibility(View.GONE);
		} else {
			holder.matchingButton.setVisibility(View.VISIBLE);
		}
		if (ddList.get(position).isLorranorTestFlag()) {
			holder.testButton.setVisibility(View.GONE);
		} else {
			holder.testButton.setVisibility(View.VISIBLE);
		}
		JsonParser parser = new JsonParser();
		// Parsed anew on each bind; the final local is captured by the click listeners below, so
		// each listener acts on the order of the row it was bound with.
		final Order order = (Order) parser.parseObject(ddList.get(position).getOrder(), Order.class);

		// For the fixed name, the id and date lines are hidden and the title is that same string;
		// other orders show their id and a formatted creation date.
		if ("耳鸣训练学员".equals(order.getName())) {
			holder.titleText.setText("耳鸣训练学员");
			holder.orderIdText.setVisibility(View.GONE);
			holder.dateText.setVisibility(View.GONE);
		} else {
			holder.titleText.setText(order.getName());
			holder.orderIdText.setVisibility(View.VISIBLE);
			holder.dateText.setVisibility(View.VISIBLE);
			holder.orderIdText.setText("订单号：" + order.getId());
			holder.dateText.setText("订单日期：" + BaseActivity.getStrTimeByS(order.getCreateDate()));
		}

		// Only null or the exact text "[]" hides the survey section; any other string is parsed as
		// an array.
		if (ddList.get(position).getMySurveyList() == null || "[]".equals(ddList.get(position).getMySurveyList())) {
			holder.surveyLayout.setVisibility(View.GONE);
		} else {
			holder.surveyLayout.setVisibility(View.VISIBLE);
			// Clears child rows left from an earlier bind of this recycled view; without this,
			// answers would pile up as the list scrolls.
			holder.surveyContainer.removeAllViews();
			List<SurveyAnswer> answers = new JsonParser().parseArray(ddList.get(position).getMySurveyList(), SurveyAnswer.class);
			// An empty parsed array leaves the section visible with no rows.
			if (answers.size() > 0) {
				for (final SurveyAnswer answer : answers) {
					LinearLayout surveyRow = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sdos_order_answer_row, null);

					TextView textView = (TextView) surveyRow.findViewById(R.id.survey_title);
					textView.setText(answer.getSurvey().getTitle());
					// The title click opens the question screen for this answer, applying the same
					// empty-or-real order id rule as the buttons.
					surveyRow.findViewById(R.id.survey_title).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if ("耳鸣训练学员".equals(order.getName())) {
								intent.putExtra("orderid", "");
							} else {
								intent.putExtra("orderid", order.getId());
							}
							intent.putExtra("title", answer.getSurvey().getTitle());
							intent.putExtra("id", answer.getId());
							intent.setClass(context, SdosQuestionActivity.class);
							context.startActivity(intent);
						}
					});

					holder.surveyContainer.addView(surveyRow);
				}
			}
		}
		// Listeners are replaced on every bind so a reused row's buttons act on the order now
		// shown; the type extra is the only difference among the three.
		holder.diagnosisButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if ("耳鸣训练学员".equals(order.getName())) {
					intent.putExtra("orderid", "");
				} else {
					intent.putExtra("orderid", order.getId());
				}
				intent.putExtra("type", "0");
				intent.setClass(context, SdosZhenDuanMainActivity.class);
				context.startActivity(intent);
			}
		});
		holder.matchingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if ("耳鸣训练学员".equals(order.getName())) {
					intent.putExtra("orderid", "");
				} else {
					intent.putExtra("orderid", order.getId());
				}
				intent.putExtra("type", "1");
				intent.setClass(context, SdosZhenDuanMainActivity.class);
				context.startActivity(intent);

			}
		});
		holder.testButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if ("耳鸣训练学员".equals(order.getName())) {
					intent.putExtra("orderid", "");
				} else {
					intent.putExtra("orderid", order.getId());
				}
				intent.putExtra("type", "2");
				intent.setClass(context, SdosZhenDuanMainActivity.class);
				context.startActivity(intent);
			}
		});
		return view;
	}

	final static class OrderViewHolder {
		TextView titleText;
		TextView orderIdText;
		TextView dateText;
		TextView diagnosisButton;
		TextView matchingButton;
		TextView testButton;
		LinearLayout surveyLayout;
		LinearLayout surveyContainer;
	}
}
