/*
 * Renders online consultations as rows showing the question, a masked mobile number and, when an
 * answer exists, the answer with the replying doctor's name. The user and doctor fields are JSON
 * text, parsed into PatientInfo and Doctor on every bind. Each row starts folded to two lines. A
 * FoldClickListener tied to that row's question, answer and toggle views then expands or collapses
 * both texts together.
 */
package app.lorranor.adapter;

import app.model.OnlineConsultation;
import app.model2.Doctor;
import app.model3.PatientInfo;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.utils.JsonParser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.List;

public class QuestionAdapter extends BaseAdapter{
    private LayoutInflater inflater;//准备一个相应的布局填充器
    private Context context;
    private List<OnlineConsultation> renwuList;

    public QuestionAdapter(Context context, List<OnlineConsultation> renwuList) {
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
            convertView = inflater.inflate(R.layout.item_question, null);
            holder.mobileText = (TextView) convertView.findViewById(R.id.mobile_text);
            holder.doctorText = (TextView) convertView.findViewById(R.id.doctor_text);
            holder.expandText = (TextView) convertView.findViewById(R.id.expand_text);

            holder.questionTimeText = (TextView) convertView.findViewById(R.id.question_time_text);
            holder.answerTimeText = (TextView) convertView.findViewById(R.id.answer_time_text);

            holder.questionText = (TextView) convertView.findViewById(R.id.question_text);
            holder.answerText = (TextView) convertView.findViewById(R.id.answer_text);

            holder.answerLayout = (LinearLayout) convertView.findViewById(R.id.answer_layout);
            holder.foldHint = (TextView) convertView.findViewById(R.id.fold_hint_text);
            convertView.setTag(holder);//绑定ViewHolder对象
        }
        else{
            holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }

        // The fold hint is hidden on every bind, whatever the item holds.
        holder.foldHint.setVisibility(View.GONE);

        holder.questionText.setText(renwuList.get(position).getQuestion());
        holder.questionTimeText.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getQuetsionTime()));

        JsonParser parser = new JsonParser();
        // Parsed on every bind; the mobile line below calls methods on the result, so the user
        // field must parse to a PatientInfo that has a mobile value.
        PatientInfo patientInfo = (PatientInfo)parser.parseObject(renwuList.get(position).getUser(), PatientInfo.class);
        // An 11-character mobile keeps its first three and last three characters with four
        // asterisks between, so abcdefghijk becomes abc****ijk; any other length is shown whole. A
        // full-width colon is appended in both cases.
        holder.mobileText.setText(((patientInfo.getMobile().length()==11)?patientInfo.getMobile().substring(0, 3) + "****" + patientInfo.getMobile().substring(8):patientInfo.getMobile())+"：");

        // A null or empty answer hides the whole answer block, including the time, answer and
        // doctor texts inside it.
        if(renwuList.get(position).getAnswer()==null || "".equals(renwuList.get(position).getAnswer())){
            holder.answerLayout.setVisibility(View.GONE);
        }
        else{
            holder.answerLayout.setVisibility(View.VISIBLE);

            holder.answerTimeText.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getAnswerTime()));
            holder.answerText.setText(renwuList.get(position).getAnswer());

            // Doctor JSON is parsed only when there is an answer to show.
            Doctor doctor = (Doctor)parser.parseObject(renwuList.get(position).getDoctor(), Doctor.class);
            holder.doctorText.setText(doctor.getName() + "  回复：");
        }

        //折叠监听
        final TextView tvR = holder.questionText;
        final TextView tvC = holder.answerText;
        final TextView tvS = holder.expandText;
        // Resetting to two lines and the expand label on every bind makes a recycled row start
        // folded even if its previous item was expanded.
        tvR.setMaxLines(2);
        tvC.setMaxLines(2);
        tvS.setText("展开");
        tvS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou_zhan, 0);
        // A new listener replaces the old one so the toggle acts on this row's views; the flag
        // value 1 is what enables toggling.
        tvS.setOnClickListener(new FoldClickListener(tvR,tvC,tvS,1));
        return convertView;

    }

    static final class ViewHolder {
        TextView mobileText;
        TextView doctorText;
        TextView expandText;

        TextView questionTimeText;
        TextView answerTimeText;

        TextView questionText;
        TextView answerText;

        LinearLayout answerLayout;
        TextView foldHint;
    }

    /**
     * Toggles the question and answer between two and 100 lines, updating the toggle's label and
     * arrow. Only the question's current line limit decides the direction, so both texts always
     * move together.
     */
    class FoldClickListener implements View.OnClickListener {

        private TextView mTvR = null;
        private TextView mTvC = null;
        private TextView mTvS = null;
        /**
         * Only the value 1 makes clicks do anything; any other value leaves onClick without
         * effect.
         */
        private int flag = 0;

        public FoldClickListener(TextView tvR, TextView tvC, TextView tvS, int flag) {
            this.mTvR = tvR;
            this.mTvC = tvC;
            this.mTvS = tvS;
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            if(flag == 1){
                // A limit of two means folded, so the click expands; any other limit folds both
                // texts back to two lines.
                if(mTvR.getMaxLines() == 2){
                    mTvS.setText("折叠");
                    mTvS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou_shou, 0);
                    mTvR.setMaxLines(100);
                    mTvC.setMaxLines(100);
                }else{
                    mTvS.setText("展开");
                    mTvS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou_zhan, 0);
                    mTvR.setMaxLines(2);
                    mTvC.setMaxLines(2);
                }
            }
        }
    }
}
