/*
 * Lists tracking tasks, each row showing a title marked by status, a line naming the tracking
 * month and an action button. Tapping the button runs a request for the task's assessment form
 * through DataLoader. The row's TrackingClickListener builds the request in getData and handles
 * the reply in onSuccess. A successful reply opens the tracking question screen with the task's
 * details and the order id given at construction; a failed one shows the server message.
 */
package app.lorranor.adapter;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.model.SurveyAnswer;
import app.model3.BaseResult;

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

import com.lanrivo.sdos.lorranor.myinfo.SdosKfzzQuestionActivity;

import java.util.ArrayList;

public class TrackingTaskAdapter extends BaseAdapter {
    private LayoutInflater inflater;//准备一个相应的布局填充器
    private Context context;
    /**
     * Every bind calls getSurvey on the item, so each entry needs a survey attached.
     */
    private ArrayList<SurveyAnswer>renwuList;
    /**
     * Set once at construction and put into every launch intent, so all rows share the same order
     * id.
     */
    private String orderid;

    public TrackingTaskAdapter(Context context, ArrayList<SurveyAnswer> renwuList, String orderid) {
        this.context = context;
        this.renwuList = renwuList;
        this.orderid = orderid;
        inflater = LayoutInflater.from(context);//指定填充器的上下文
    }

    public int getCount() {
        return this.renwuList.size();
    }

    public Object getItem(int position) {
        return  this.renwuList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_tracking_task, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_title);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.icon_image);
            holder.pushTimesText = (TextView) convertView.findViewById(R.id.push_times_text);

            // Stored as a plain View, but the binding code casts it to Button, so the layout's
            // action_button must be a Button.
            holder.actionButton = convertView.findViewById(R.id.action_button);
            convertView.setTag(holder);//绑定ViewHolder对象
        }
        else{
            holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }

        // The push count is placed between the two fixed texts, so a count of 3 gives 训练3个月追踪.
        holder.pushTimesText.setText("训练"+renwuList.get(position).getPushTimes()+"个月追踪");

        // "0" marks an open task and "1" a finished one; any other status, null included, gets the
        // third marker and the detail label.
        String status = renwuList.get(position).getStatus();
        if("0".equals(status)){
            ((Button) holder.actionButton).setText("开始测试");
            holder.titleText.setText(renwuList.get(position).getSurvey().getTitle());
        }
        else if("1".equals(status)){
            ((Button) holder.actionButton).setText("详 情");
            holder.titleText.setText("[已完成] " + renwuList.get(position).getSurvey().getTitle());
        }
        else{
            ((Button) holder.actionButton).setText("详 情");
            holder.titleText.setText("[已失效] " + renwuList.get(position).getSurvey().getTitle());
        }

        // A fresh listener on every bind carries this row's position, so a recycled row acts on
        // its current item.
        holder.actionButton.setOnClickListener(new TrackingClickListener(position));
        return convertView;
    }

    static final class ViewHolder {
        /** 任务名称控件 */
        TextView titleText;
        /** 任务图片控件 */
        ImageView iconImage;
        /** 文本按钮控件 */
        View actionButton;

        TextView pushTimesText;
    }

    /**
     * Serves as click handler and as DataLoader listener for one row. The stored index is read
     * again in getData and onSuccess, so each time it refers to the item at that index then.
     */
    class TrackingClickListener implements View.OnClickListener, DataTask.DataListener{
        private int point = 0;

        public TrackingClickListener(int point) {
            this.point = point;
        }

        @Override
        public Object getData(int i) {
            // The token comes from the sdosCache preferences; when none is stored, the default
            // given here is sent instead. The action number i is not used.
            SharedPreferences sharedPrefer = context.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
            String token = sharedPrefer.getString("token", "");
            return DataLogic.getInstance().getLorranorAssessForm(token, renwuList.get(point).getId());
        }


        @Override
        public void onClick(View view) {
            // Hands this listener to DataLoader as both the request source and the reply handler;
            // onSuccess does not look at the action number 1.
            new DataLoader(1, this).getData();
        }

        @Override
        public void onSuccess(int nAction, Object o) {
            // The reply must be a BaseResult or this cast throws; its result flag chooses between
            // opening the screen and showing the message.
            BaseResult result = (BaseResult)o;
            if(result.getResult()){
                Intent intent = new Intent();
                intent.putExtra("title", renwuList.get(point).getSurvey().getTitle());
                intent.putExtra("id", renwuList.get(point).getId());
                // Uses the order id given at construction rather than any value stored on the
                // item.
                intent.putExtra("orderid", orderid);
                intent.putExtra("status", renwuList.get(point).getStatus());
                intent.setClass(context, SdosKfzzQuestionActivity.class);
                context.startActivity(intent);

            }
            else {
                AppUtils.showToast(result.getMsg());
            }
        }
    }
}
