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
import com.lanrivo.sdos.common.bean.DoctorInfo;
import com.lanrivo.sdos.common.bean.JsonVOM;
import com.lanrivo.sdos.common.utils.JsonParser;
import com.lanrivo.sdos.common.utils.SystemUtil;
import com.lanrivo.sdos.common.view.dialog.CommonTipDialog;
import com.lanrivo.sdos.common.weblogic.DataLogic;
import com.lanrivo.sdos.common.weblogic.HttpTask;
import com.lanrivo.sdos.common.weblogic.QueryData;
import com.lanrivo.sdos.lorranor.activity.SdosPayActivity;
import com.lanrivo.sdos.lorranor.bean.DdInfo;
import com.lanrivo.sdos.lorranor.bean.ZxInfo;

import java.util.List;

/**
 * 我订制的咨询
 */
public class SdosMyzxAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the caller's own list, not a copy, so a successful delete below also removes the
     * item from the list the caller holds.
     */
    private List<ZxInfo> renwuList;

    public SdosMyzxAdapter(Context context, List<ZxInfo> renwuList) {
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

    /**
     * Rows are recycled. A reused row gets its holder back from the tag set when it was first
     * inflated, and every field below is set again for the new position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sdos_myzxdemo, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_zjname);
            holder.mTvSs = (TextView) convertView.findViewById(R.id.tv_ss);
            holder.mTvQtime = (TextView) convertView.findViewById(R.id.tv_qtime);
            holder.mTvAtime = (TextView) convertView.findViewById(R.id.tv_atime);
            holder.mTvReply = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.mLlAn = (LinearLayout) convertView.findViewById(R.id.ll_an);
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mTvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.mTvPay = (TextView) convertView.findViewById(R.id.tv_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTvContent.setText(renwuList.get(position).getQuestion());
        holder.mTvQtime.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getQuetsionTime()));
        // The answer block appears only for a non-null, non-empty answer. The doctor JSON string
        // is parsed only in that case, and its name heads the reply.
        if (renwuList.get(position).getAnswer() != null && !"".equals(renwuList.get(position).getAnswer())) {
            holder.mLlAn.setVisibility(View.VISIBLE);
            holder.mTvAtime.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getAnswerTime()));
            holder.mTvReply.setText(renwuList.get(position).getAnswer());
            JsonParser<DoctorInfo> jp = new JsonParser<>();
            DoctorInfo info = jp.parserJsonBean(renwuList.get(position).getDoctor(), DoctorInfo.class);
            holder.mTvName.setText(info.getName() + "  回复：");
        } else {
            holder.mLlAn.setVisibility(View.GONE);
        }

        // Listeners are rebuilt on every bind so they carry the current position rather than the
        // one the recycled row was first bound to.
        holder.mTvSs.setOnClickListener(new clicklistener(position, holder.mTvContent, holder.mTvReply, holder.mTvSs, 1));
        // Free questions with no reply yet can be deleted. For non-free questions this check
        // always hides delete, and the block below then decides it.
        if ("0".equals(renwuList.get(position).getIsReply()) && "0".equals(renwuList.get(position).getIsFree())) {
            holder.mTvDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mTvDelete.setVisibility(View.GONE);
        }

        // A non-free question shows delete and pay together, only while its order exists and has
        // status "0". Otherwise both are hidden.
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
        holder.mTvDelete.setOnClickListener(new clicklistener(position, holder.mTvContent, holder.mTvReply, holder.mTvSs, 2));
        holder.mTvPay.setOnClickListener(new clicklistener(position, holder.mTvContent, holder.mTvReply, holder.mTvSs, 3));

        return convertView;
    }

    /**
     * Handles three actions, chosen by flag: 1 expands or collapses the text, 2 deletes after a
     * confirmation, and 3 loads the order and opens payment. It is also the listener for its own
     * requests: QueryData type 1 is the delete and type 2 is the order lookup, and both come back
     * through getData and onSuccess.
     */
    class clicklistener implements View.OnClickListener, HttpTask.HttpTaskListener {
        private TextView mTvC;
        private TextView mTvR;
        private TextView mTvS;
        private int flag;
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
                    // A max of exactly 2 lines counts as collapsed, and expanding sets 100. Any
                    // other starting value takes the collapse branch on the first tap.
                    if (mTvR.getMaxLines() == 2) {
                        mTvS.setText("折叠");
                        mTvS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zx_up, 0);
                        mTvR.setMaxLines(100);
                        mTvC.setMaxLines(100);
                    } else {
                        mTvS.setText("展开");
                        mTvS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zx_down, 0);
                        mTvR.setMaxLines(2);
                        mTvC.setMaxLines(2);
                    }
                    break;
                case 2:
                    delMyConsulting();
                    break;
                case 3:
                    new QueryData(2, this).getData();
                    break;

            }
        }

        @Override
        public Object getData(int type) {
            Object data = null;
            switch (type) {
                case 1:
                    data = DataLogic.getInstance().delMyConsulting(BaseActivity.token, renwuList.get(point).getId());
                    break;
                case 2:
                    // This is reached only from the pay button, which is visible only when
                    // getOrder() is non-null.
                    data = DataLogic.getInstance().getOrderInfo(BaseActivity.token, renwuList.get(point).getOrder().getId());
                    break;
            }
            return data;
        }

        @Override
        public void onSuccess(int type, Object data) {
            if (type == 1) {
                JsonVOM vom = (JsonVOM) data;
                if (vom.getResult()) {
                    SystemUtil.showToast(vom.getMsg());
                    // Removes by the captured position. notifyDataSetChanged rebinds every row, so
                    // later rows get new positions and fresh listeners.
                    renwuList.remove(point);
                    notifyDataSetChanged();
                } else {
                    SystemUtil.showToast(vom.getMsg());
                }
            } else if (type == 2) {
                DdInfo info = (DdInfo) data;
                Intent intent = new Intent();
                intent.putExtra("orderid", info.getId());
                intent.putExtra("ordername", info.getName());
                intent.putExtra("price", info.getPrice());
                // The payment screen receives its type as the string "3", not as an int.
                intent.putExtra("type", "3");
                intent.setClass(context, SdosPayActivity.class);
                context.startActivity(intent);
            }
        }

        /**
         * 删除信息
         */
        public void delMyConsulting() {
            final CommonTipDialog delMyConsultingDialog = new CommonTipDialog(context, R.style.CustomDialog);
            delMyConsultingDialog.setMessage("确定删除该咨询信息吗？");
            delMyConsultingDialog.setNoOnclickListener("取消", new CommonTipDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    delMyConsultingDialog.dismiss();
                }
            });
            delMyConsultingDialog.setYesOnclickListener("确定", new CommonTipDialog.onYesOnclickListener() {

                @Override
                public void onYesOnclick() {
                    // The delete request starts only after the user confirms. The dialog is
                    // dismissed first.
                    delMyConsultingDialog.dismiss();
                    new QueryData(1, clicklistener.this).getData();
                }
            });
            delMyConsultingDialog.show();
        }
    }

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
