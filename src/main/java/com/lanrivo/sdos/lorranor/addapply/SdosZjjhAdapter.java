/*
 * Binds Doctor records to rows with name, sex, department, title and an avatar, and wires each
 * row's 申请加号 button. The flag set at construction decides what that button does for every row.
 * Flags 0 and 1 show a membership dialog through showEmTip or showXyTip, while 2 and 3 open
 * SdosZjjhActivity with the tapped doctor. Each dialog's two buttons share one final dialog
 * reference, so either can dismiss it before any navigation.
 */
package com.lanrivo.sdos.lorranor.addapply;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import app.model2.Doctor;
import com.lanrivo.sdos.common.server.Const;
import app.image.ImageLoadTask;
import app.dialog2.ConfirmDialog;
import com.lanrivo.sdos.lorranor.activity.MusicVipListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVipListActivity;

import java.util.List;

/**
 * 专家加号
 */

public class SdosZjjhAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<Doctor> renwuList;
	/**
	 * Read only in the button listener built by getView; the accepted values are described at that
	 * branch.
	 */
	private int flag;
	
	public SdosZjjhAdapter(Context context, int flag, List<Doctor> AllRenwuList) {
		this.context = context;
		this.renwuList = AllRenwuList;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return renwuList.size();
	}

	public Object getItem(int i) {
		return renwuList.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A null view means a fresh row: the layout is inflated once and its child views are
		// cached in a ViewHolder tag for reuse.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.sdos_zxzjdemo, null);
			holder.mIvPic = (ImageView) view.findViewById(R.id.tjimg); // 头像
			holder.mTvName = (TextView) view.findViewById(R.id.name); // 姓名
			holder.mTvSex = (TextView) view.findViewById(R.id.sex); // 性别
			holder.mTvKs = (TextView) view.findViewById(R.id.ks); // 科室
			holder.mTvZc = (TextView) view.findViewById(R.id.zc); // 职称
			holder.mBtnZx = (Button) view.findViewById(R.id.btn_zx); // 申请加号
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.mTvName.setText(renwuList.get(position).getName());
		holder.mTvSex.setText(renwuList.get(position).getSex());
		holder.mTvKs.setText(renwuList.get(position).getDept());
		holder.mTvZc.setText(renwuList.get(position).getTitle());
		holder.mBtnZx.setText("申请加号");
		// The default avatar is set first, so a recycled row does not keep the previous doctor's
		// photo while the new one loads.
		holder.mIvPic.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_zjtx));
		// The photo URL joins the server resource prefix, the doctor's photo value and the
		// ".shtml" suffix, and ImageLoadTask is given the ImageView to fill.
		new ImageLoadTask(holder.mIvPic, Const.SERVER_RES+renwuList.get(position).getPhoto() + ".shtml")
				.execute(); // 为头像设置图片
		
		holder.mTvName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
			}
		});
		
		// The listener is replaced on each bind and captures the final position, so the doctor
		// passed on is the one in the tapped row.
		holder.mBtnZx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// flag 0 shows the lorranor member tip and 1 the vertigo member tip. 2 or 3 open
				// the add-number request page with this doctor as "info". Any other value does
				// nothing.
				if(flag == 0){
					showEmTip(context);
				}else if(flag == 1){
					showXyTip(context);
				}else if(flag == 2 || flag == 3){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Doctor travels through putSerializable, so it has to stay Serializable.
					bundle.putSerializable("info", renwuList.get(position));
					intent.putExtras(bundle);
					intent.setClass(context, SdosZjjhActivity.class);
					context.startActivity(intent);
				}
			}
		});
		return view;
	}
	
	/**
	 * Caches the row's child views so that rebinding a recycled row skips the findViewById
	 * lookups.
	 */
	final class ViewHolder {
		ImageView mIvPic;
		TextView mTvName;
		TextView mTvSex;
		TextView mTvKs;
		TextView mTvZc;
		Button mBtnZx;
	}
	
	/**
	 * Offers lorranor membership. "暂不开通" only closes the dialog. "前往了解" closes it and opens the
	 * lorranor membership list.
	 */
	public void showEmTip(final Context context){	//耳鸣学员专享提示
        // Declared final so the anonymous button listeners below can close this same dialog
        // instance.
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
                VipTipDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(context, MusicVipListActivity.class);	//开通耳鸣VIP
                context.startActivity(intent);
            }
        });
        VipTipDialog.show();
    }
	/**
	 * Follows the same flow as showEmTip with vertigo texts: "暂不开通" only dismisses, and "前往了解"
	 * dismisses and then opens VertigoVipListActivity.
	 */
	public void showXyTip(final Context context){	//眩晕学员专享提示
        final ConfirmDialog VipTipDialog = new ConfirmDialog(context, R.style.CustomDialog);
        VipTipDialog.setTitle("眩晕学员专享");
        VipTipDialog.setMessage("此功能为眩晕学员专享功能，开通后即可查阅！");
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
                Intent intent = new Intent();
                intent.setClass(context, VertigoVipListActivity.class);	//开通眩晕VIP
                context.startActivity(intent);
            }
        });
        // show is called last, after both buttons have their listeners.
        VipTipDialog.show();
    }
	
	
}
