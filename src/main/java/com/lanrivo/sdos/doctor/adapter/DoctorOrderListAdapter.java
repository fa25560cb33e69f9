/*
 * ListView adapter for a doctor's order list, where each row shows product name, masked phone,
 * user name and order id from one OrderDetail. On first inflation the four TextViews are cached in
 * a ViewHolder stored as the row's tag, and recycled rows reuse that holder instead of looking the
 * views up again. setDdList swaps the backing list and asks the list view to redraw.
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
import model.OrderDetail;

import java.util.List;

/**
 * 专家-专家订单
 *
 */
public class DoctorOrderListAdapter extends BaseAdapter{

	/**
	 * Backing list; it must be non-null, because getCount and getView dereference it directly.
	 */
	private List<OrderDetail> ddList;
	private LayoutInflater inflater;
	private Context context;
	
	
	public DoctorOrderListAdapter(Context context,List<OrderDetail> ddList) {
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
		// The position doubles as the id, so ids are not stable once setDdList replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		View view = null;
		// A null convertView means no recycled row is available, so a row is inflated and its
		// holder is built once.
		if(null==convertView){
			mHolder = new ViewHolder();
			view = inflater.inflate(R.layout.item_doctor_order_data, null);
			
			mHolder.mTvOrderName = (TextView) view.findViewById(R.id.tv_order_name);
			mHolder.mTvPhone = (TextView) view.findViewById(R.id.tv_order_phone);
			mHolder.mTvName = (TextView) view.findViewById(R.id.tv_order_user_name);
			mHolder.mTvId = (TextView) view.findViewById(R.id.tv_order_id);
			view.setTag(mHolder);
		}else{
			view = convertView;
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		OrderDetail bean=ddList.get(position);
		
		String dateTime= TimeDateUtils.long5String(bean.getOrderPayDate());
		String realname = bean.getUserName();
		String phone = bean.getUserMobile();
		String orderName = bean.getProductName();

		String orderId = bean.getOrderId();
		// When the real name is null or empty, the account's user name is shown instead.
		if(TextUtils.isEmpty(realname)) realname = bean.getUserUserName();
		mHolder.mTvName.setText(" "+realname);

		mHolder.mTvId.setText(" "+orderId);
		mHolder.mTvOrderName.setText(" "+orderName);
		// The phone passes through DateUtils.phoneHide before display.
		mHolder.mTvPhone.setText(" "+DateUtils.phoneHide(phone));
		return view;

	}
	
	static final class ViewHolder{
		TextView mTvOrderName;
		TextView mTvPhone;
		TextView mTvName ;
		TextView mTvId;
		
	}

	/**
	 * Replaces the list and notifies observers, so the new data shows without any extra call.
	 */
	public void setDdList(List<OrderDetail> ddList) {
		this.ddList = ddList;
		this.notifyDataSetChanged();
	}

}
