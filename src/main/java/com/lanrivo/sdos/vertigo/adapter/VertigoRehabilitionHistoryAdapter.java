/*
 * Lists survey push rounds, showing each round's push count, an optional combined feedback line
 * and a nested list of its survey answers. The nested list is rebuilt on every bind by clearing
 * the container and inflating one child view per SurveyAnswer. Each answer's status picks its
 * label and whether its score and feedback lines are shown.
 */
package com.lanrivo.sdos.vertigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import app.model.MainPageData;
import app.model.SurveyAnswer;

import java.util.List;

public class VertigoRehabilitionHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each element needs a non-null survey list, since getView calls size() on it.
     */
    private List<MainPageData> micList;
    private LayoutInflater inflater;

    public VertigoRehabilitionHistoryAdapter(Context context, List<MainPageData> micList) {
        this.context = context;
        this.micList = micList;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return micList.size();
    }

    @Override
    public Object getItem(int i) {
        return micList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Position is not captured by any listener here, so it needs no final modifier.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.tgw7_view_main_page_item, null);

            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tgw7_times_text);
            viewHolder.mLlWj = (LinearLayout) convertView.findViewById(R.id.tgw7_survey_list_container);
            viewHolder.mTvTotal = (TextView) convertView.findViewById(R.id.tgw7_feedback_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // For example, a push count of 3 shows as "第3次推送问卷".
        viewHolder.mTvName.setText("第" + micList.get(position).getPushTimes() + "次推送问卷");
        // With no feedback, the feedback view is hidden.
        if (micList.get(position).getFeedback() != null) {
            viewHolder.mTvTotal.setText("综合反馈：" + micList.get(position).getFeedback().getContentForUser());
            viewHolder.mTvTotal.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTvTotal.setVisibility(View.GONE);
        }
        // A recycled row still holds the previous round's survey children, so they are cleared
        // before new ones are added.
        viewHolder.mLlWj.removeAllViews();
        if (micList.get(position).getMySurveyList().size() > 0) {
            for (SurveyAnswer ms : micList.get(position).getMySurveyList()) {
                // A fresh child is inflated for every answer on every bind; children are not
                // reused.
                LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tgw7_view_main_survey_item, null);
                ((TextView) view.findViewById(R.id.tgw7_survey_name_text)).setText(ms.getSurvey().getTitle());
                String status = "";
                // Status "0" is incomplete, "1" is complete, and any other value, null included,
                // shows as expired with score and feedback hidden.
                if ("0".equals(ms.getStatus())) {
                    status = "未完成";
                    view.findViewById(R.id.tgw7_survey_score_text).setVisibility(View.GONE);
                    view.findViewById(R.id.tgw7_survey_feedback_text).setVisibility(View.GONE);
                } else if ("1".equals(ms.getStatus())) {
                    status = "已完成";
                    view.findViewById(R.id.tgw7_survey_score_text).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tgw7_survey_feedback_text).setVisibility(View.VISIBLE);
                    String score = ms.getScore();
                    // A comma means two part scores. For example, "12,8" shows odd questions 12
                    // and even questions 8. Because split uses limit -1, "12," still yields two
                    // elements, the second empty. A score with no comma is shown whole, and a null
                    // score shows as "得分：null".
                    if (score != null && score.indexOf(",") > -1) {
                        String sc[] = score.split(",", -1);
                        ((TextView) view.findViewById(R.id.tgw7_survey_score_text)).setText("奇数题得分：" + sc[0] + "，偶数题得分：" + sc[1]);
                    } else {
                        ((TextView) view.findViewById(R.id.tgw7_survey_score_text)).setText("得分：" + score);
                    }
                    ((TextView) view.findViewById(R.id.tgw7_survey_feedback_text)).setText(ms.getContent());
                    view.findViewById(R.id.tgw7_survey_score_text).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tgw7_survey_feedback_text).setVisibility(View.VISIBLE);
                } else {
                    status = "已失效";
                    view.findViewById(R.id.tgw7_survey_score_text).setVisibility(View.GONE);
                    view.findViewById(R.id.tgw7_survey_feedback_text).setVisibility(View.GONE);
                }
                ((TextView) view.findViewById(R.id.tgw7_survey_status_text)).setText(status);
                // The child appears in the row only once it has been added here, after all its
                // texts and visibilities are set.
                viewHolder.mLlWj.addView(view);
            }
        }
        return convertView;
    }

    final static class ViewHolder {
        TextView mTvName;
        LinearLayout mLlWj;
        TextView mTvTotal;

    }

}
