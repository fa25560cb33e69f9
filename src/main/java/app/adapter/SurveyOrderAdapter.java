/*
 * Lists orders together with the surveys pushed for each, one row per SurveyList entry. getView
 * parses the entry's order JSON into an Order for the header lines. It then fills a nested
 * container with one inflated sub-row per SurveyAnswer, showing the push count, the survey title,
 * an image and an answer button. Pressing the button opens SdosKfzzQuestionActivity with the
 * survey title, the order id and the answer id as extras.
 */
package app.adapter;

import com.lanrivo.sdos.R;
import app.image.ImageLoadTask;
import com.lanrivo.sdos.common.utils.JsonParser;
import app.model.Order;
import app.model.SurveyAnswer;
import app.model.SurveyList;
import app.config.AppConstants;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosKfzzQuestionActivity;

import java.util.List;

public class SurveyOrderAdapter extends BaseAdapter {
    
    private LayoutInflater inflater;
    private Context context;
    private List<SurveyList> ddList;
    /**
     * Holds the header views and the container that receives the survey sub-rows.
     */
    static final class ViewHolder {
        TextView orderNameView;
        TextView orderIdView;
        TextView orderDateView;
        LinearLayout surveyContainer;
    }

    public SurveyOrderAdapter(Context context, List<SurveyList> ddList) {

        this.context = context;
        this.ddList = ddList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ddList.size();
    }

    @Override
    public Object getItem(int index) {
        return ddList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.order_check_item, null);
            holder.orderNameView = (TextView) convertView.findViewById(R.id.order_name);
            holder.orderIdView = (TextView) convertView.findViewById(R.id.order_id);
            holder.orderDateView = (TextView) convertView.findViewById(R.id.order_date);
            holder.surveyContainer = (LinearLayout) convertView.findViewById(R.id.survey_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 解析json字符串
        JsonParser jsonParser = new JsonParser(); // json解析工具类
        // The order is stored as a JSON string and parsed again on every bind. The parsed Order is
        // final so the answer buttons built below can capture it.
        final Order order = (Order) jsonParser.parseObject(ddList.get(position).getOrder(), Order.class);
        holder.orderNameView.setText(order.getName());
        holder.orderIdView.setText("订单号：" + order.getId());
        holder.orderDateView.setText("订单日期：" + BaseActivity.getStrTimeByS(order.getCreateDate()));
        
        List<SurveyAnswer> surveyList = ddList.get(position).getMySurveyList();
        // A recycled row still holds the previous entry's sub-rows, so clearing first leaves only
        // this entry's surveys.
        holder.surveyContainer.removeAllViews();
        // An empty list leaves the container empty; a null list throws a NullPointerException on
        // size().
        if (surveyList.size() > 0) {
            for (final SurveyAnswer surveyAnswer : surveyList) {
                // Each sub-row is inflated fresh on every bind, so a row with n surveys creates n
                // new views each time it is shown.
                LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.order_check_survey_item, null);
                TextView times = (TextView) view.findViewById(R.id.commodity_notice);
                TextView namer = (TextView) view.findViewById(R.id.commodity_name);
                // For example, a push count of 2 reads "第2次推送问卷".
                times.setText("第" + surveyAnswer.getPushTimes() + "次推送问卷");
                namer.setText(surveyAnswer.getSurvey().getTitle());
                ImageView imager = (ImageView) view.findViewById(R.id.commodity_image);
                String file = surveyAnswer.getSurveyFile();
                // An empty or null file falls back to the album drawable; otherwise the image
                // loads from SERVER_RES + file + ".shtml".
                if (!TextUtils.isEmpty(file)) {
                    ImageLoadTask task = new ImageLoadTask(imager, AppConstants.SERVER_RES + file + ".shtml");
                    task.execute();
                }
                else{
                    imager.setImageResource(R.drawable.album);
                }
                // Each button captures its own SurveyAnswer together with the row's Order, so it
                // opens the question screen for that specific survey and order.
                view.findViewById(R.id.answer_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        intent.putExtra("title", surveyAnswer.getSurvey().getTitle());
                        intent.putExtra("orderid", order.getId());
                        intent.putExtra("id", surveyAnswer.getId());
                        intent.setClass(context, SdosKfzzQuestionActivity.class);
                        context.startActivity(intent);
                    }
                });
                // Sub-rows are added in list order, so the first survey appears at the top.
                holder.surveyContainer.addView(view);
            }
        }
        return convertView;
    }
}
