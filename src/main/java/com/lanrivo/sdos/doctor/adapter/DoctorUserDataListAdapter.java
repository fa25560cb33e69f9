/*
 * ListView adapter for a doctor's user list, where each row shows name, creation time and masked
 * phone from one PatientRecord. Rows follow the ViewHolder pattern: the three TextViews are found
 * once at inflation and cached in the row's tag, then reused when the list recycles the row.
 * setDdList replaces the data and triggers a redraw.
 */
package com.lanrivo.sdos.doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.utils.DateUtils;
import com.lanrivo.sdos.common.utils.TimeDateUtils;
import model.PatientRecord;

import java.util.List;

/**
 *  专家-我的用户
 *
 */
public class DoctorUserDataListAdapter extends BaseAdapter{

	/**
	 * Backing list; it must be non-null, because getCount and getView read it directly.
	 */
	private List<PatientRecord> ddList;
	private LayoutInflater inflater;
	private Context context;
	
	
	public DoctorUserDataListAdapter(Context context, List<PatientRecord> ddList) {
		super();
		this.context=context;
		this.ddList=ddList;
		this.inflater=LayoutInflater.from(context);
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
		// Positions serve as ids, so they shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		View view = null;
		if(null==convertView){
			mHolder = new ViewHolder();
			view = inflater.inflate(R.layout.item_doctor_user_data, null);
			mHolder.mTvTime = (TextView) view.findViewById(R.id.tv_user_createtime);
			mHolder.mTvphone = (TextView) view.findViewById(R.id.tv_user_phone);
			mHolder.mTvName = (TextView) view.findViewById(R.id.tv_user_name);
			view.setTag(mHolder);
		}else{
			view = convertView;
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		PatientRecord bean=ddList.get(position);
		// createDate is formatted with TimeDateUtils.long5String before it fills the time field.
		String dateTime= TimeDateUtils.long5String(bean.getCreateDate());
		String realname = bean.getName();
		String phone = bean.getMobile();

		if(TextUtils.isEmpty(realname)){
			//未保存真实姓名时，使用用户名
			realname = bean.getUserName();
		}

		mHolder.mTvName.setText(" "+realname);
		mHolder.mTvTime.setText(" "+dateTime);
		// The mobile number is shown only after DateUtils.phoneHide.
		mHolder.mTvphone.setText(" "+DateUtils.phoneHide(phone));
		return view;

	}
	
	static final class ViewHolder{
		TextView mTvTime;
		TextView mTvphone;
		TextView mTvName ;
		TextView mTvWzf;

	}

	/**
	 * Replaces the backing list and calls notifyDataSetChanged so the view refreshes.
	 */
	public void setDdList(List<PatientRecord> ddList) {
		this.ddList = ddList;
		this.notifyDataSetChanged();
	}

}
