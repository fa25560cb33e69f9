/*
 * Lists survey answers as rows with the survey title, a status label, an optional score and an
 * icon loaded from the server. Each bind reuses a tagged ViewHolder and maps the status code to a
 * label. It then formats the score, hides the hint and starts an image load for the row's icon.
 */
package app.lorranor.adapter;

import app.config.AppConstants;
import app.image.ImageLoadTask;
import app.model.SurveyAnswer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;

import java.util.ArrayList;

public class SurveyResultAdapter  extends BaseAdapter {
    private LayoutInflater inflater;//准备一个相应的布局填充器
    private Context context;
    /**
     * Every bind calls getSurvey on the item, so each entry needs a survey attached.
     */
    private ArrayList<SurveyAnswer>renwuList;

    public SurveyResultAdapter(Context context, ArrayList<SurveyAnswer> renwuList) {
        this.context = context;
        this.renwuList = renwuList;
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
            convertView = inflater.inflate(R.layout.item_survey_result, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_title);
            holder.scoreText = (TextView) convertView.findViewById(R.id.score_text);
            holder.statusText = (TextView) convertView.findViewById(R.id.status_text);
            holder.hintText = (TextView) convertView.findViewById(R.id.hint_text);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.icon_image);

            convertView.setTag(holder);//绑定ViewHolder对象
        }
        else{
            holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }

        holder.titleText.setText(renwuList.get(position).getSurvey().getTitle());
        // Status codes "0", "1" and "2" each get their own label; any other value, null included,
        // clears the text so a recycled row drops its old label.
        if("0".equals(renwuList.get(position).getStatus())){
            holder.statusText.setText("未完成");
        }
        else if("1".equals(renwuList.get(position).getStatus())){
            holder.statusText.setText("已完成");
        }
        else if("2".equals(renwuList.get(position).getStatus())){
            holder.statusText.setText("已失效");
        }
        else{
            holder.statusText.setText("");
        }

        String score = renwuList.get(position).getScore();
        // A null score hides the score view; any non-null score, even an empty one, shows it.
        if(score==null){
            holder.scoreText.setVisibility(View.GONE);
        }
        else{
            holder.scoreText.setVisibility(View.VISIBLE);
            // A comma splits the score into two parts shown under separate odd and even labels, so
            // "12,30" shows 12 and 30. The -1 limit keeps trailing empty parts, so "12," still
            // yields an empty second element instead of failing on index 1. Only the first two
            // parts are used.
            if(score.contains(",")){
                holder.scoreText.setText("奇数得分："+score.split(",", -1)[0]+"，偶数得分："+score.split(",", -1)[1]);
            }
            else{
                holder.scoreText.setText("得分："+score);
            }
        }

        holder.titleText.setText(renwuList.get(position).getSurvey().getTitle());
        // The hint is hidden for every row.
        holder.hintText.setVisibility(View.GONE);

        // The image address is the resource base, then the survey's file value, then the .shtml
        // suffix; a new load task starts on every bind.
        new ImageLoadTask(holder.thumbImage, AppConstants.SERVER_RES + renwuList.get(position).getSurvey().getFile()+".shtml").execute();


        return convertView;
    }

    static final class ViewHolder {
        /** 任务名称控件 */
        TextView titleText;
        TextView scoreText;
        TextView statusText;
        TextView hintText;
        ImageView thumbImage;
    }
}
