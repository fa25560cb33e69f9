/*
 * Turns UserFlags entries into order rows, where each entry carries its order and its survey
 * answers as JSON strings that are parsed on every bind. getView reuses rows through a ViewHolder
 * kept in the view tag. It shows or hides three action buttons from the entry's flags and rebuilds
 * a nested list of survey rows. Every click handler builds an Intent with the order id, or an
 * empty id for one special literal order name, and starts a screen on the adapter's Context.
 */
package app.adapter;

import com.lanrivo.sdos.common.utils.JsonParser;
import app.model.Order;
import app.model.SurveyAnswer;
import app.model.UserFlags;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;
import com.lanrivo.sdos.lorranor.activity.SdosQuestionActivity;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list by reference, so rows always reflect its current contents at bind
     * time.
     */
    private List<UserFlags> ddList;
    private LayoutInflater inflater;

    public MyOrderAdapter(Context context, List<UserFlags> ddList) {
        this.context = context;
        this.ddList = ddList;
        this.inflater = LayoutInflater.from(context);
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
        // The id is the row index, so ids shift whenever items are inserted or removed before a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with no parent; the list view attaches the returned view itself.
            convertView = inflater.inflate(R.layout.sdos_order_row, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.text_title);
            holder.orderNoView = (TextView) convertView.findViewById(R.id.order_id_text);
            holder.orderDateView = (TextView) convertView.findViewById(R.id.text_date);
            holder.practiceView = (TextView) convertView.findViewById(R.id.diagnosis_button);
            holder.matchingView = (TextView) convertView.findViewById(R.id.matching_button);
            holder.testView = (TextView) convertView.findViewById(R.id.test_button);
            holder.surveyLayout = (LinearLayout) convertView.findViewById(R.id.survey_rl);
            holder.surveyContainer = (LinearLayout) convertView.findViewById(R.id.survey_rows_container);
            // The holder is stored in the tag so that later binds of a recycled row skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Each flag works inversely: a true flag hides its button. For example, isUserFlag() ==
        // true makes the practice button GONE.
        holder.practiceView.setVisibility(ddList.get(position).isUserFlag() ? View.GONE : View.VISIBLE);
        holder.matchingView.setVisibility(ddList.get(position).isLorranorMatchingFlag()? View.GONE : View.VISIBLE);
        holder.testView.setVisibility(ddList.get(position).isLorranorTestFlag() ? View.GONE : View.VISIBLE);
        JsonParser mJsonUtil=new JsonParser();
        // The order is parsed fresh on each bind and held in a final local so the listeners below
        // capture this row's order, not the order of a later position that reuses the view.
        final Order order = (Order) mJsonUtil.parseObject(ddList.get(position).getOrder(), Order.class);
        // For this literal name the row shows only the title, and every handler below sends an
        // empty "orderid".
        if("耳鸣训练学员".equals(order.getName())) {
        	holder.titleView.setText("耳鸣训练学员");
        	holder.orderNoView.setVisibility(View.GONE);
        	holder.orderDateView.setVisibility(View.GONE);
        }else {
        	holder.titleView.setText(order.getName());
        	// Visibility must be restored here, because a recycled row may have been hidden by the
        	// branch above.
        	holder.orderNoView.setVisibility(View.VISIBLE);
        	holder.orderDateView.setVisibility(View.VISIBLE);
        	holder.orderNoView.setText("订单号：" + order.getId());
        	holder.orderDateView.setText("订单日期：" + BaseActivity.getStrTimeByS(order.getCreateDate()));
        }
        //动态显示 用户问卷
        if(ddList.get(position).getMySurveyList() != null&& !"[]".equals(ddList.get(position).getMySurveyList())) {
        	holder.surveyLayout.setVisibility(View.VISIBLE);
        	// The container may come from a recycled row that still holds another position's
        	// survey rows. Without clearing it, rows would pile up on each bind. The section is
        	// shown only when the JSON string is non-null and not exactly "[]".
        	holder.surveyContainer.removeAllViews();
        	List<SurveyAnswer>  myList = mJsonUtil.parseArray(ddList.get(position).getMySurveyList(), SurveyAnswer.class);
        	// A string that passes the check above but parses to no elements leaves the section
        	// visible with no rows.
        	if(myList.size()>0) {
        		for (final SurveyAnswer answer : myList) {
        			// Each answer gets its own inflated row, and its title text is the click
        			// target.
        			LinearLayout  itemlay = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.sdos_order_answer_row,null);
        			((TextView)itemlay.findViewById(R.id.survey_title)).setText(answer.getSurvey().getTitle());
        			itemlay.findViewById(R.id.survey_title).setOnClickListener(new OnClickListener() {
        				
        				@Override
        				public void onClick(View v) {
        					Intent intent = new Intent();
        					if("耳鸣训练学员".equals(order.getName())){
        						intent.putExtra("orderid","");
        					}else{
        						intent.putExtra("orderid",order.getId());
        					}
        					intent.putExtra("title",answer.getSurvey().getTitle());
        					// The question screen receives the answer's own id plus the survey
        					// title; the order id follows the same empty-for-special-name rule.
        					intent.putExtra("id",answer.getId());
        					intent.setClass(context, SdosQuestionActivity.class);
        					context.startActivity(intent);
        				}
        			});
        			holder.surveyContainer.addView(itemlay);
        		}
        	}
        }else {
        	holder.surveyLayout.setVisibility(View.GONE);
        }
        // The listeners are replaced on every bind so a recycled button acts on the order of its
        // current position.
        holder.practiceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if("耳鸣训练学员".equals(order.getName())){
					intent.putExtra("orderid","");
				}else{
					intent.putExtra("orderid",order.getId());
				}
				// All three buttons open SdosZhenDuanMainActivity. Only the "type" extra, "0", "1"
				// or "2", tells which button opened it.
				intent.putExtra("type","0");
				intent.setClass(context, SdosZhenDuanMainActivity.class);
				context.startActivity(intent);
			}
		});
        holder.matchingView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if("耳鸣训练学员".equals(order.getName())){
					intent.putExtra("orderid","");
				}else{
					intent.putExtra("orderid",order.getId());
				}
				intent.putExtra("type","1");
				intent.setClass(context, SdosZhenDuanMainActivity.class);
				context.startActivity(intent);
			}
		});
        holder.testView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if("耳鸣训练学员".equals(order.getName())){
					intent.putExtra("orderid","");
				}else{
					intent.putExtra("orderid",order.getId());
				}
				intent.putExtra("type","2");
				intent.setClass(context, SdosZhenDuanMainActivity.class);
				context.startActivity(intent);
			}
		});
        return convertView;
    }


    /**
     * Caches the child views of one inflated row so rebinding does not search the view tree again.
     */
    static final class ViewHolder {
        TextView titleView;
        TextView orderNoView;
        TextView orderDateView;
        TextView practiceView;
        TextView matchingView;
        TextView testView;
        LinearLayout surveyLayout;
        LinearLayout surveyContainer;
    }
}
