/*
 * Lists the user's orders together with their test flags. Each row parses the order JSON to show
 * its name, id and date, and shows the diagnosis, matching and test buttons only for flags that
 * are false. It also builds a nested list of survey rows from a JSON array. Every click sends the
 * order id, which is left empty for the order named 耳鸣训练学员. The three buttons open
 * SdosZhenDuanMainActivity with type "0", "1" or "2", and survey titles open SdosQuestionActivity.
 */
package com.lanrivo.sdos.lorranor.adapter;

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
import com.lanrivo.sdos.common.utils.JsonParser;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;
import app.model.Order;
import app.model.UserFlags;
import app.model.SurveyAnswer;
import com.lanrivo.sdos.lorranor.activity.SdosQuestionActivity;

import java.util.List;

/**
 * 我的测试
 */
public class SdosWemcsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied.
     */
    private List<UserFlags> ddList;

    public SdosWemcsAdapter(Context context, List<UserFlags> ddList) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: children are looked up once, and the holder is kept as the view's
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sdos_order_row, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.text_title);
            holder.mTvDdh = (TextView) convertView.findViewById(R.id.order_id_text);
            holder.mTvXddate = (TextView) convertView.findViewById(R.id.text_date);
            holder.zz1 = (TextView) convertView.findViewById(R.id.diagnosis_button);
            holder.zz2 = (TextView) convertView.findViewById(R.id.matching_button);
            holder.zz3 = (TextView) convertView.findViewById(R.id.test_button);
            holder.zz4 = (LinearLayout) convertView.findViewById(R.id.survey_rl);
            holder.mLlWj = (LinearLayout) convertView.findViewById(R.id.survey_rows_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each button is hidden when its flag is true and shown when it is false. For example,
        // isUserFlag() returning true hides zz1.
        holder.zz1.setVisibility(ddList.get(position).isUserFlag() ? View.GONE : View.VISIBLE);
        holder.zz2.setVisibility(ddList.get(position).isLorranorMatchingFlag() ? View.GONE : View.VISIBLE);
        holder.zz3.setVisibility(ddList.get(position).isLorranorTestFlag() ? View.GONE : View.VISIBLE);
        JsonParser jp1 = new JsonParser();
        // The order is stored as a JSON string and parsed on every bind. It is final so the click
        // listeners below can capture it.
        final Order order = jp1.parseObject(ddList.get(position).getOrder(), Order.class);
        // This name hides the order id and date, and makes every click below send an empty
        // orderid.
        if ("耳鸣训练学员".equals(order.getName())) {
            holder.mTvName.setText("耳鸣训练学员");
            holder.mTvDdh.setVisibility(View.GONE);
            holder.mTvXddate.setVisibility(View.GONE);
        } else {
            holder.mTvName.setText(order.getName());
            holder.mTvDdh.setVisibility(View.VISIBLE);
            holder.mTvXddate.setVisibility(View.VISIBLE);
            holder.mTvDdh.setText("订单号：" + order.getId());
            holder.mTvXddate.setText("订单日期：" + BaseActivity.getStrTimeByS(order.getCreateDate()));
        }

        // The survey list is a JSON array string. Null or exactly "[]" hides the block, and
        // anything else is parsed and shown.
        if (ddList.get(position).getMySurveyList() != null && !"[]".equals(ddList.get(position).getMySurveyList())) {
            holder.zz4.setVisibility(View.VISIBLE);
            // The container may come from a recycled row, so it is cleared first. Otherwise it
            // would collect survey rows from earlier binds.
            holder.mLlWj.removeAllViews();
            JsonParser jp = new JsonParser();
            List<SurveyAnswer> wenjuanList = jp.parseArray(ddList.get(position).getMySurveyList(), SurveyAnswer.class);
            if (wenjuanList.size() > 0) {
                for (final SurveyAnswer bean : wenjuanList) {
                    // One row is inflated per SurveyAnswer, and only its title is clickable.
                    LinearLayout layout = (LinearLayout) (LayoutInflater.from(context).inflate(R.layout.sdos_order_answer_row, null));
                    TextView mTvTitle = (TextView) layout.findViewById(R.id.survey_title);
                    mTvTitle.setText(bean.getSurvey().getTitle());
                    layout.findViewById(R.id.survey_title).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            if ("耳鸣训练学员".equals(order.getName())) {
                                intent.putExtra("orderid", "");
                            } else {
                                intent.putExtra("orderid", order.getId());
                            }
                            // The survey screen receives the survey's title and the SurveyAnswer id.
                            intent.putExtra("title", bean.getSurvey().getTitle());
                            intent.putExtra("id", bean.getId());
                            intent.setClass(context, SdosQuestionActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    holder.mLlWj.addView(layout);
                }
            }
        } else {
            holder.zz4.setVisibility(View.GONE);
        }

        // The three buttons differ only in the type extra: zz1 sends "0", zz2 sends "1" and zz3
        // sends "2".
        holder.zz1.setOnClickListener(new View.OnClickListener() {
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
        holder.zz2.setOnClickListener(new View.OnClickListener() {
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
        holder.zz3.setOnClickListener(new View.OnClickListener() {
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

        return convertView;
    }

    /**
     * Child views of one row, cached as that row's tag.
     */
    static final class ViewHolder {
        TextView mTvName;
        TextView mTvDdh;
        TextView mTvScdate;
        TextView mTvXddate;
        TextView mTvStatus;
        TextView zz1;
        TextView zz2;
        TextView zz3;
        LinearLayout mLlWj;
        LinearLayout zz4;
    }
}
