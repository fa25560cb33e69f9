/*
 * Shows Course rows like KepuViewAdapter, with name, description, a nested doctor list and a
 * caption that is hidden when the course has no doctors. The flag passed at construction decides
 * what the row button does. With 0 or 1 it shows a members-only dialog that can lead to the
 * tinnitus or vertigo membership list. With 2 or 3 it opens KePuVideoListActivity with the course
 * id. Any other value makes the click do nothing.
 */
package com.lanrivo.sdos.lorranor.kepuview.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.view.NoScrollListView;
import app.dialog2.ConfirmDialog;
import com.lanrivo.sdos.lorranor.activity.MusicVipListActivity;
import com.lanrivo.sdos.lorranor.kepuview.KePuVideoListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVipListActivity;
import app.model2.Doctor;
import app.model2.Course;

import java.util.ArrayList;
import java.util.List;

public class KepuViewVipAdapter extends BaseAdapter {
    private List<Course> ddList;
    private LayoutInflater inflater;
    private Context context;
    private KepuDoctorAdapter mAdapter;
    /**
     * Fixed at construction and read only inside the button's click listener.
     */
    private int flag;

    public KepuViewVipAdapter(Context context, int flag,List<Course> list) {
        this.context = context;
        this.ddList = list;
        this.flag=flag;
        this.inflater = LayoutInflater.from(context);

    }

    public void setDdList(List<Course> list) {
        this.ddList = list;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup arg2) {
        View view = null;
        ViewHolder mHolder = null;
        List<Doctor> mlist = new ArrayList<>();
        if (convertView == null) {
            mHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_kepu_category_item, null);
            mHolder.name = (TextView) view.findViewById(R.id.kepuname);
            mHolder.subname = (TextView) view.findViewById(R.id.kepudesc);
            mHolder.mlistview = (NoScrollListView) view.findViewById(R.id.doctor_list);
            mHolder.btnYydg = (Button) view.findViewById(R.id.item_detailbut);
            // This caption is shown or hidden per row depending on whether the row's section has
            // doctors.
            mHolder.subtipname = (TextView) view.findViewById(R.id.doctor_count);
            view.setTag(mHolder);

        } else {
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
        }

        final Course olBuy = ddList.get(position);
        // Unlike KepuViewAdapter, the name and description go straight to setText without an
        // empty-string prefix.
        mHolder.name.setText(olBuy.getName());
        mHolder.subname.setText(olBuy.getDesc());
        // A fresh nested adapter starts on the empty local list, is attached to the row's
        // ListView, and only then gets the doctors through setDdList. That call's
        // notifyDataSetChanged makes the attached nested list redraw with the real data.
        mAdapter = new KepuDoctorAdapter(context, mlist);
        // The caption's visibility is set both ways so a recycled row does not keep the previous
        // course's state. A null doctor list would throw here.
        if(olBuy.getDoctors().size()>0){
            mHolder.subtipname.setVisibility(View.VISIBLE);
        }else{
            mHolder.subtipname.setVisibility(View.GONE);
        }
        mHolder.mlistview.setAdapter(mAdapter);

        mlist = olBuy.getDoctors();
        // Both branches hand the same list to the nested adapter, so a course with 0, 2 or 5
        // doctors is bound the same way.
        if (mlist.size() >= 0 && mlist.size() <= 2) {
            mAdapter.setDdList(mlist);
        } else {
            mAdapter.setDdList(mlist);
        }

        //前往课程视频列表
        mHolder.btnYydg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, flag 1 opens the vertigo members dialog, flag 3 opens the video
                // list for this course's id, and flag 5 matches no branch.
                if(flag==0){
                    showEmTip(context);
                }else if(flag==1){
                    showXyTip(context);
                }else if(flag==2){
                    Intent intent=new Intent(context, KePuVideoListActivity.class);
                    intent.putExtra("kepuid",olBuy.getId());
                    context.startActivity(intent);
                }else if(flag==3){
                    Intent intent=new Intent(context, KePuVideoListActivity.class);
                    intent.putExtra("kepuid",olBuy.getId());
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }

    /*会员提示弹框*/
    public void showEmTip(Context context) {
        // Builds a new confirm dialog on every click, titled and worded as exclusive to
        // tinnitus-training members. The negative button only closes it. The positive button
        // closes it and then opens MusicVipListActivity.
        final ConfirmDialog VipTipDialog = new ConfirmDialog(context, R.style.CustomDialog);
        VipTipDialog.setTitle("耳鸣训练学员专享");
        VipTipDialog.setMessage("此功能为耳鸣训练学员专享功能，开通后在有效期内即可查阅！");
        VipTipDialog.setNoOnclickListener("暂不开通", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                VipTipDialog.dismiss();
            }
        });
        VipTipDialog.setYesOnclickListener("前往了解", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                // The dialog is dismissed before the new screen starts, so it does not stay
                // attached to the window being left.
                VipTipDialog.dismiss();
                Intent intent=new Intent();
                intent.setClass(context,MusicVipListActivity.class);
                context.startActivity(intent);
            }
        });
        VipTipDialog.show();
    }
    /*会员提示弹框*/

    public void showXyTip(Context context) {
        // Mirrors showEmTip with vertigo-member wording, and its positive button opens
        // VertigoVipListActivity instead.
        final ConfirmDialog VipTipDialog = new ConfirmDialog(context, R.style.CustomDialog);
        VipTipDialog.setTitle("眩晕学员专享");
        VipTipDialog.setMessage("此功能为眩晕学员专享功能，开通后在有效期内即可查阅！");
        VipTipDialog.setNoOnclickListener("暂不开通", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                VipTipDialog.dismiss();
            }
        });
        VipTipDialog.setYesOnclickListener("前往了解", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                VipTipDialog.dismiss();
                Intent intent=new Intent();
                intent.setClass(context,VertigoVipListActivity.class);
                context.startActivity(intent);
            }
        });
        VipTipDialog.show();
    }

    static final class ViewHolder {
        TextView name;
        TextView subname;
        NoScrollListView mlistview;
        Button btnYydg;
        /**
         * The caption above the nested doctor list, shown only when the course has at least one
         * doctor.
         */
        TextView subtipname;
    }
}
