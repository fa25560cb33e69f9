/*
 * Shows the tracking tests pushed for one order, with push count, title, status label and a
 * thumbnail for each test. The thumbnail is loaded by a new ImageLoadTask on every bind. Tapping a
 * row's button does not open the question screen directly: a clicklistener first runs a DataLoader
 * request using the cached token. Only when the result reports success does it open
 * SdosKfzzQuestionActivity with the test's title, id, status and the adapter's order id.
 */
package com.lanrivo.sdos.vertigo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import app.model3.BaseResult;
import com.lanrivo.sdos.common.server.Const;
import app.image.ImageLoadTask;
import app.image.AppUtils;
import app.data.DataLogic;
import app.data.DataTask;
import app.data.DataLoader;
import app.model.SurveyAnswer;
import com.lanrivo.sdos.lorranor.myinfo.SdosKfzzQuestionActivity;

import java.util.ArrayList;

public class VertigoTrackTestAdapter extends BaseAdapter {
    private Context context;
    /**
     * Same for every row; forwarded unchanged to the question screen.
     */
    private String orderid;
    private ArrayList<SurveyAnswer> renwuList;
    private LayoutInflater inflater;

    public VertigoTrackTestAdapter(Context context, ArrayList<SurveyAnswer> renwuList, String orderid) {
        this.context = context;
        this.renwuList = renwuList;
        this.orderid = orderid;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return renwuList.size();
    }

    @Override
    public Object getItem(int i) {
        return renwuList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.tgw7_training_task_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tgw7_survey_title_text);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.tgw7_survey_thumbnail_image);
            viewHolder.pushtimes = (TextView) convertView.findViewById(R.id.tgw7_task_status_text);
            // Kept as a plain View and cast to Button when its text is set, so the layout's view
            // must be a Button.
            viewHolder.start = convertView.findViewById(R.id.tgw7_task_action_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.pushtimes.setText("训练第" + renwuList.get(position).getPushTimes() + "次追踪");
        String status = renwuList.get(position).getStatus();
        // Status "0" means not started, with a "开始测试" label; "1" means completed, and any other
        // value means expired. Both of those get "详 情" and a title prefix.
        if ("0".equals(status)) {
            ((Button) viewHolder.start).setText("开始测试");
            viewHolder.name.setText(renwuList.get(position).getSurvey().getTitle());
        } else if ("1".equals(status)) {
            ((Button) viewHolder.start).setText("详 情");
            viewHolder.name.setText("[已完成] " + renwuList.get(position).getSurvey().getTitle());
        } else {
            ((Button) viewHolder.start).setText("详 情");
            viewHolder.name.setText("[已失效] " + renwuList.get(position).getSurvey().getTitle());
        }
        // The image URL is Const.SERVER_RES, then the survey's file, then ".shtml". A recycled row
        // starts a further task for its new image each time it is bound.
        ImageLoadTask task = new ImageLoadTask(viewHolder.img, Const.SERVER_RES + renwuList.get(position).getSurvey().getFile() + ".shtml");
        task.execute();
        // A new listener per bind ties the button to this position, replacing the one from the
        // row's previous use.
        viewHolder.start.setOnClickListener(new clicklistener(position));
        return convertView;
    }


    final static class ViewHolder {
        TextView name;
        ImageView img;

        TextView pushtimes;
        View start;
    }


    /**
     * Acts as both click handler and data listener; onClick hands itself to DataLoader with
     * request type 1, so its getData and onSuccess supply and receive the request.
     */
    class clicklistener implements View.OnClickListener, DataTask.DataListener {
        private int point;

        public clicklistener(int point) {
            this.point = point;
        }

        @Override
        public void onClick(View arg0) {
            new DataLoader(1, this).getData();
        }

        @Override
        public Object getData(int requestType) {
            // The token comes from the "sdosCache" preferences and is an empty string when none
            // was saved.
            SharedPreferences pref = context.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
            String token = pref.getString("token", "");
            // The request is keyed by the answer's id, read at request time through the stored
            // position.
            return DataLogic.getInstance().getLorranorAssessForm(token, renwuList.get(point).getId());
        }

        @Override
        public void onSuccess(int requestType, Object result) {
            BaseResult vom = (BaseResult) result;
            // On a false result the server message is shown as a toast and no screen opens.
            if (vom.getResult()) {
                Intent intent = new Intent();
                intent.putExtra("title", renwuList.get(point).getSurvey().getTitle());
                intent.putExtra("id", renwuList.get(point).getId());
                intent.putExtra("orderid", orderid);
                // The status goes along with the title and ids, so the question screen receives it
                // with the rest of the test's details.
                intent.putExtra("status", renwuList.get(point).getStatus());
                intent.setClass(context, SdosKfzzQuestionActivity.class);
                context.startActivity(intent);
            } else {
                AppUtils.showToast(vom.getMsg());
            }
        }

    }

}
