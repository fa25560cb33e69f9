/*
 * ListView adapter that lists WjxDataBean entries, each row showing a masked mobile and a
 * formatted creation time. The two TextViews are cached in a ViewHolder tag at first inflation and
 * reused when rows are recycled.
 */
package com.lanrivo.sdos.expert;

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

import java.util.List;

public class WjxListAdapter extends BaseAdapter{

	private List<WjxDataBean> ddList;
	private LayoutInflater inflater;
	private Context context;
	
	
	public WjxListAdapter(Context context, List<WjxDataBean> ddList) {
		super();
		this.context=context;
		this.ddList=ddList;
		this.inflater=LayoutInflater.from(context);
	}
	
	/**
	 * Only swaps the list; callers must call notifyDataSetChanged afterwards for the view to
	 * refresh.
	 */
	public void setDdList( List<WjxDataBean> ddList) {
		this.ddList = ddList;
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
		// The position is used as the id, so ids change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		View view = null;
		if(null==convertView){
			mHolder = new ViewHolder();
			view = inflater.inflate(R.layout.item_wjx, null);
			mHolder.mTvPhone = (TextView) view.findViewById(R.id.tv_wj_phone);
			mHolder.mTvTime = (TextView) view.findViewById(R.id.tv_wj_time);
			view.setTag(mHolder);
		}else{
			view = convertView;
			mHolder = (ViewHolder) convertView.getTag();
		}

		WjxDataBean bean = ddList.get(position);
		String mobile = bean.getUserMobile();
		// A null or empty mobile sets blank text, so a recycled row never keeps the previous row's
		// number.
		if (!TextUtils.isEmpty(mobile)) {
			mHolder.mTvPhone.setText(DateUtils.phoneHide(mobile)+"");
		} else {
			mHolder.mTvPhone.setText("");
		}

		long time= bean.getCreateDate();
		// Uses long4String, unlike the long5String format in the doctor adapters; appending ""
		// turns the result into a String.
		mHolder.mTvTime.setText(TimeDateUtils.long4String(time)+"");
		return view;
		
	}
	
	 /**
	  * A non-static inner class, so each holder keeps a reference to its adapter.
	  */
	 class ViewHolder{
		TextView mTvPhone;
		 TextView mTvTime;
	}

}
