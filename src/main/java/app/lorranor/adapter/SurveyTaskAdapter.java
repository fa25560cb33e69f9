/*
 * Lists survey tasks, each row with a title marked by status and an action button whose label
 * shows whether the task is still open. Tapping the button runs a request for the task's
 * assessment form through DataLoader. The row's SurveyStartListener supplies the request in
 * getData and handles the reply in onSuccess. A successful reply opens the question screen with
 * the task's details; a failed one shows the server message. isAllDone reports whether every task
 * is finished.
 */
package app.lorranor.adapter;

import com.lanrivo.sdos.R;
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

import com.lanrivo.sdos.lorranor.activity.SdosQuestionActivity;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;

import java.util.ArrayList;

public class SurveyTaskAdapter extends BaseAdapter {

    //准备一个相应的布局填充器
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<SurveyAnswer>renwuList;

    public SurveyTaskAdapter(Context context, ArrayList<SurveyAnswer> renwuList) {
        this.context = context;
        this.renwuList = renwuList;
        //指定填充器的上下文
        inflater = LayoutInflater.from(context);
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
            convertView = inflater.inflate(R.layout.item_survey_task, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_title);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.icon_image);
            // Stored as a plain View, but the binding code casts it to Button, so the layout's
            // action_button must be a Button.
            holder.actionButton = convertView.findViewById(R.id.action_button);
            //绑定ViewHolder对象
            convertView.setTag(holder);
        }
        else{
            //取出ViewHolder对象
            holder = (ViewHolder) convertView.getTag();
        }

        // Returns the row unbound when the position lies past the end of the list.
        if(renwuList.size() <= (position)){
            return convertView;
        }

        String status = renwuList.get(position).getStatus();
        // "0" marks an open task and "1" a finished one; any other status, null included, gets the
        // third marker. Finished and other tasks both show the detail label.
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
        holder.actionButton.setOnClickListener(new SurveyStartListener(position));
        return convertView;
    }

    static final class ViewHolder {
        //任务名称控件
        TextView titleText;
        //任务图片控件
        ImageView iconImage;
        //文本按钮控件
        View actionButton;
    }

    /**
     * Returns false at the first status that is not "1", null included; an empty list returns
     * true.
     */
    public boolean isAllDone(){
        for(int i=0; i<renwuList.size(); i++){
            if(!"1".equals(renwuList.get(i).getStatus())){
                return false;
            }
        }
        return true;
    }

    class SurveyStartListener implements View.OnClickListener, DataTask.DataListener {
        /**
         * Index into renwuList that is read again in getData and onSuccess, so each time it refers
         * to whatever item sits at that index then.
         */
        private int point = 0;

        public SurveyStartListener(int point) {
            this.point = point;
        }

        @Override
        public Object getData(int i) {
            // The token comes from the sdosCache preferences; when none is stored, the default
            // given here is sent instead.
            SharedPreferences sharedPrefer = context.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
            String token = sharedPrefer.getString("token", "");
            // The action number i is not used; the request depends only on the token and the
            // item's id.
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
            // The reply must be a BaseResult or this cast throws.
            BaseResult result = (BaseResult)o;
            if(result.getResult()){
                Intent intent = new Intent();
                intent.putExtra("title", renwuList.get(point).getSurvey().getTitle());
                intent.putExtra("id", renwuList.get(point).getId());
                // The order id is read from the static field when the reply arrives, not when the
                // row was bound.
                intent.putExtra("orderid", SdosZhenDuanMainActivity.orderid);
                intent.putExtra("status", renwuList.get(point).getStatus());
                intent.setClass(context, SdosQuestionActivity.class);
                context.startActivity(intent);

            }
            else {
                AppUtils.showToast(result.getMsg());
            }
        }
    }
}
