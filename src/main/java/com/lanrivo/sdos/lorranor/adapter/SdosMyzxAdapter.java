/*
 * Shows a list of online consultations, one row per item, with the question, an optional doctor
 * reply, an expand/collapse toggle and delete and pay buttons. getView binds each row from
 * renwuList and gives every button its own clicklistener, which holds the row position and an
 * action flag. Delete and pay both go through DataLoader, which calls back into the same
 * listener's getData and onSuccess. A successful delete removes the item from the shared list and
 * refreshes the adapter. A successful order lookup opens SdosPayActivity.
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.app.AlertDialog;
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
import app.model2.Doctor;
import app.model3.BaseResult;
import com.lanrivo.sdos.common.utils.JsonParser;
import app.image.AppUtils;
import app.dialog2.ConfirmDialog;
import app.data.DataLogic;
import app.data.DataTask;
import app.data.DataLoader;
import com.lanrivo.sdos.lorranor.activity.SdosPayActivity;
import app.model.Order;
import app.model.OnlineConsultation;

import java.util.List;

/**
 * 我订制的咨询
 */
public class SdosMyzxAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so a removal after a delete also changes the list the caller
     * passed in.
     */
    private List<OnlineConsultation> renwuList;

    public SdosMyzxAdapter(Context context, List<OnlineConsultation> renwuList) {
        this.context = context;
        this.renwuList = renwuList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return renwuList.size();
    }

    @Override
    public Object getItem(int position) {
        return renwuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: the layout is inflated and its children looked up only once, and the
        // holder is stored as the view's tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sdos_question_row, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.name_text);
            holder.mTvSs = (TextView) convertView.findViewById(R.id.reply_btn);
            holder.mTvQtime = (TextView) convertView.findViewById(R.id.question_time_text);
            holder.mTvAtime = (TextView) convertView.findViewById(R.id.answer_time_text);
            holder.mTvReply = (TextView) convertView.findViewById(R.id.answer_content_text);
            holder.mLlAn = (LinearLayout) convertView.findViewById(R.id.answer_rl);
            holder.mTvContent = (TextView) convertView.findViewById(R.id.question_content_text);
            holder.mTvDelete = (TextView) convertView.findViewById(R.id.delete_btn);
            holder.mTvPay = (TextView) convertView.findViewById(R.id.pay_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTvContent.setText(renwuList.get(position).getQuestion());
        holder.mTvQtime.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getQuetsionTime()));
        // The answer block is shown only when the answer is neither null nor empty. The doctor
        // field is a JSON string, parsed into Doctor only to build the "name 回复：" label.
        if (renwuList.get(position).getAnswer() != null && !"".equals(renwuList.get(position).getAnswer())) {
            holder.mLlAn.setVisibility(View.VISIBLE);
            holder.mTvAtime.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getAnswerTime()));
            holder.mTvReply.setText(renwuList.get(position).getAnswer());
            JsonParser jp = new JsonParser();
            Doctor info = jp.parseObject(renwuList.get(position).getDoctor(), Doctor.class);
            holder.mTvName.setText(info.getName() + "  回复：");
        } else {
            // Recycled views may still show a previous row's answer, so the block has to be hidden
            // explicitly.
            holder.mLlAn.setVisibility(View.GONE);
        }

        // Every bind resets the row to its collapsed state (2 lines, toggle text 展开), so an
        // expanded recycled view does not carry that state over to another row.
        holder.mTvContent.setMaxLines(2);
        holder.mTvReply.setMaxLines(2);
        holder.mTvSs.setText("展开");
        holder.mTvSs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou_zhan, 0);
        holder.mTvSs.setOnClickListener(new clicklistener(position, holder.mTvContent, holder.mTvReply, holder.mTvSs, 1));
        // Delete first shows only for items that are both unreplied and free (both "0"). The block
        // below can override this for paid items.
        if ("0".equals(renwuList.get(position).getIsReply()) && "0".equals(renwuList.get(position).getIsFree())) {
            holder.mTvDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mTvDelete.setVisibility(View.GONE);
        }

        // Pay is hidden by default. Only the paid-item branch below can show it.
        holder.mTvPay.setVisibility(View.GONE);

        // For non-free items the order decides both buttons: an order with status "0" shows delete
        // and pay, while a missing order or any other status hides both. For example, isFree "1"
        // and isReply "0" first hides delete, and then an unpaid order shows it again.
        if (!"0".equals(renwuList.get(position).getIsFree())) {
            if (renwuList.get(position).getOrder() != null
                    && "0".equals(renwuList.get(position).getOrder().getStatus())) {
                holder.mTvDelete.setVisibility(View.VISIBLE);
                holder.mTvPay.setVisibility(View.VISIBLE);
            } else {
                holder.mTvDelete.setVisibility(View.GONE);
                holder.mTvPay.setVisibility(View.GONE);
            }
        }
        // Flag 2 means delete after confirmation and flag 3 means look up the order and pay. The
        // TextView arguments are only used by flag 1.
        holder.mTvDelete.setOnClickListener(new clicklistener(position, holder.mTvContent, holder.mTvReply, holder.mTvSs, 2));
        holder.mTvPay.setOnClickListener(new clicklistener(position, holder.mTvContent, holder.mTvReply, holder.mTvSs, 3));

        return convertView;
    }

    /**
     * Handles three actions, chosen by flag: 1 expands or collapses the text, 2 deletes after a
     * confirmation, and 3 loads the order and opens payment. It is also the listener for its own
     * requests: DataLoader type 1 is the delete and type 2 is the order lookup, and both come back
     * through getData and onSuccess.
     */
    class clicklistener implements View.OnClickListener, DataTask.DataListener {
        /**
         * getView passes the question content view first, so mTvR holds the question content and
         * mTvC holds the reply.
         */
        private TextView mTvC;
        private TextView mTvR;
        private TextView mTvS;
        private int flag;
        /**
         * Row index captured at bind time. getData and onSuccess use it to index renwuList.
         */
        private int point;

        AlertDialog dialog;

        public clicklistener(int point, TextView mTvR, TextView mTvC, TextView mTvS, int flag) {
            this.mTvR = mTvR;
            this.mTvC = mTvC;
            this.mTvS = mTvS;
            this.flag = flag;
            this.point = point;
        }

        @Override
        public void onClick(View v) {
            switch (flag) {
                case 1:
                    // The toggle state is read from mTvR's max lines. A value of 2 means
                    // collapsed, so both views expand to 100 lines and the label becomes 折叠. Any
                    // other value collapses both back to 2.
                    if (mTvR.getMaxLines() == 2) {
                        mTvS.setText("折叠");
                        mTvS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou_shou, 0);
                        mTvR.setMaxLines(100);
                        mTvC.setMaxLines(100);
                    } else {
                        mTvS.setText("展开");
                        mTvS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou_zhan, 0);
                        mTvR.setMaxLines(2);
                        mTvC.setMaxLines(2);
                    }
                    break;
                case 2:
                    delMyConsulting();
                    break;
                case 3:
                    // Loader type 2 must match the order-lookup cases in getData and onSuccess.
                    new DataLoader(2, this).getData();
                    break;

            }
        }

        @Override
        public Object getData(int type) {
            Object data = null;
            switch (type) {
                case 1:
                    data = DataLogic.getInstance().deleteMyConsultingList(BaseActivity.token, renwuList.get(point).getId());
                    break;
                case 2:
                    // Needs the item to have an order. The pay button that leads here is only
                    // visible when getOrder() is non-null.
                    data = DataLogic.getInstance().getOrderInfo(BaseActivity.token, renwuList.get(point).getOrder().getId());
                    break;
            }
            return data;
        }

        @Override
        public void onSuccess(int type, Object data) {
            // A type 1 result is cast to BaseResult. Its message is toasted in both outcomes, but
            // the row is removed and the list redrawn only when getResult() is true.
            if (type == 1) {
                BaseResult vom = (BaseResult) data;
                if (vom.getResult()) {
                    AppUtils.showToast(vom.getMsg());
                    renwuList.remove(point);
                    // notifyDataSetChanged makes the list rebind its rows, so the remaining rows
                    // get listeners with their shifted positions.
                    notifyDataSetChanged();
                } else {
                    AppUtils.showToast(vom.getMsg());
                }
            } else if (type == 2) {
                // Payment receives the looked-up order's id, name and price, with type passed as
                // the string "3".
                Order info = (Order) data;
                Intent intent = new Intent();
                intent.putExtra("orderid", info.getId());
                intent.putExtra("ordername", info.getName());
                intent.putExtra("price", info.getPrice());
                intent.putExtra("type", "3");
                intent.setClass(context, SdosPayActivity.class);
                context.startActivity(intent);
            }
        }

        /**
         * 删除信息
         */
        public void delMyConsulting() {
            // Cancel only dismisses the dialog. Confirm dismisses it and then starts loader type
            // 1, so nothing is deleted without confirmation.
            final ConfirmDialog delMyConsultingDialog = new ConfirmDialog(context, R.style.CustomDialog);
            delMyConsultingDialog.setMessage("确定删除该咨询信息吗？");
            delMyConsultingDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
                @Override
                public void onNegativeClick() {
                    delMyConsultingDialog.dismiss();
                }
            });
            delMyConsultingDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {

                @Override
                public void onPositiveClick() {
                    delMyConsultingDialog.dismiss();
                    // clicklistener.this is needed here because a bare this would refer to the
                    // anonymous PositiveClickListener.
                    new DataLoader(1, clicklistener.this).getData();
                }
            });
            delMyConsultingDialog.show();
        }
    }

    /**
     * Child views of one row, cached as that row's tag.
     */
    static final class ViewHolder {
        TextView mTvName;
        TextView mTvSs;
        TextView mTvQtime;
        TextView mTvAtime;
        TextView mTvReply;
        LinearLayout mLlAn;
        TextView mTvContent;
        TextView mTvDelete;
        TextView mTvPay;
    }
}
