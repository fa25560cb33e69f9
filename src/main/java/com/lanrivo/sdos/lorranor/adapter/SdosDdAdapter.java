/*
 * Binds orders to list rows and routes each row's actions to other screens. getView derives the
 * order's type from its product style and writes it back into the Order. It then shows name,
 * price, date and payment state. The pay click later reads that stored type, so it depends on the
 * row having been bound first. Paid orders show a billing-services button and hide delete. Other
 * orders show a pay button and a delete that calls back into the hosting order-list activity.
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.BillingServicesActivity;
import com.lanrivo.sdos.lorranor.activity.MusicVipListActivity;
import com.lanrivo.sdos.lorranor.activity.SdosPayActivity;
import com.lanrivo.sdos.lorranor.activity.SdosYyxqActivity;
import app.model.Order;
import app.model.ProductItem;
import com.lanrivo.sdos.lorranor.myinfo.SdosDdActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosDdListActivity;

import java.util.List;

public class SdosDdAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<Order> ddList;
	
	public SdosDdAdapter(Context context, List<Order> ddList) {
		 this.context = context;
		 this.ddList = ddList;
		 inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ddList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return ddList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
			return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		if (convertView == null)	
		{
				holder = new ViewHolder();
				convertView =  inflater.inflate(R.layout.layout_item_dd2, null);
			
				holder.mTvName = (TextView) convertView.findViewById(R.id.name);
				holder.mTvPrice = (TextView) convertView.findViewById(R.id.item_dd_price_textView);
				holder.mTvWzf = (TextView) convertView.findViewById(R.id.item_dd_zhifu_textView2);
				holder.mTvSpxq = (TextView) convertView.findViewById(R.id.item_dd_yyxq_textView);
				holder.mBtn_delete = (TextView) convertView.findViewById(R.id.item_dd_delete_button);
				holder.tv_billing_services = (TextView) convertView.findViewById(R.id.item_dd_meiye_button);
				holder.mTvDdxq = (TextView) convertView.findViewById(R.id.item_dd_detail_textView); 
				holder.mTvDate = (TextView) convertView.findViewById(R.id.item_dd_date_textView);
				
				holder.mBtnzf = (TextView) convertView.findViewById(R.id.item_dd_zhifu_textView);
				
				convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Product style maps to order type: "3" gives "0", "1" gives "1" and "2" gives "2". Any
		// other style, such as "4", leaves the existing type unchanged.
		if(ddList.get(position).getProduct() != null) {
			
			final ProductItem product = ddList.get(position).getProduct();
			
			// 设置订单的类型
			if ("3".equals(product.getStyle())) {
				ddList.get(position).setType("0");
			}else if ("1".equals(product.getStyle())) {
				ddList.get(position).setType("1");
			} else if ("2".equals(product.getStyle())) {
				ddList.get(position).setType("2");
			}
			
			holder.mTvSpxq.setVisibility(View.VISIBLE);
			// The detail link picks its screen by style. Styles "1", "2" and "4" open
			// SdosYyxqActivity with different titles under the "tittle" key. Style "3" opens
			// MusicVipListActivity. For any other style no class is set before startActivity.
			holder.mTvSpxq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("id", product.getId());
					intent.putExtra("type", product.getStyle());
					if ("2".equals(product.getStyle())) {
						intent.putExtra("tittle", "产品详情");
						intent.setClass(context, SdosYyxqActivity.class);
					} else if ("3".equals(product.getStyle())) {
						intent.setClass(context, MusicVipListActivity.class);
					} else if ("1".equals(product.getStyle())) {
						intent.putExtra("tittle", "产品介绍");
						intent.setClass(context, SdosYyxqActivity.class);
					} else if ("4".equals(product.getStyle())){
						intent.putExtra("tittle", "服务详情");
						intent.setClass(context, SdosYyxqActivity.class);
					}
					context.startActivity(intent);
				}
			});
		} else {
			// An order without a product gets type "3", and its detail link is hidden.
			ddList.get(position).setType("3");
			holder.mTvSpxq.setVisibility(View.GONE);
		}
		holder.mTvName.setText(ddList.get(position).getName());
		holder.mTvPrice.setText(ddList.get(position).getPrice()+"元");
		holder.mTvDate.setText("订单日期：" + BaseActivity.getStrTimeByS(ddList.get(position).getCreateDate()));
		
		//1表示已支付，其余视为未支付
		if("1".equals(ddList.get(position).getStatus())) {
			holder.mTvWzf.setText("已支付");
			holder.mBtnzf.setText("已支付");
			holder.tv_billing_services.setVisibility(View.VISIBLE);
			holder.mBtn_delete.setVisibility(View.GONE);
			
			holder.mBtnzf.setBackgroundResource(R.drawable.button_yizhifu_bg);
			// Clearing the listener stops a recycled row from keeping a previous unpaid order's
			// pay action.
			holder.mBtnzf.setOnClickListener(null);
		}else {
			holder.mTvWzf.setText("未支付");
			holder.mBtnzf.setText("去支付");
			holder.tv_billing_services.setVisibility(View.GONE);
			holder.mBtn_delete.setVisibility(View.VISIBLE);
			
			holder.mBtnzf.setBackgroundResource(R.drawable.button_to_zhifu_bg);
			// The pay extras carry the order id, name, price and the type written into the order
			// earlier in this bind.
			holder.mBtnzf.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("orderid", ddList.get(position).getId());
					intent.putExtra("ordername", ddList.get(position).getName());
					intent.putExtra("price", ddList.get(position).getPrice());
					intent.putExtra("type", ddList.get(position).getType());
					intent.setClass(context, SdosPayActivity.class);
					context.startActivity(intent);
				}});
			// The context must be a SdosDdListActivity, or this cast throws ClassCastException.
			// The delete listener is set only for unpaid rows, where the button is visible.
			holder.mBtn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SdosDdListActivity) context).showDeleteDialog(position);
                }
            });
			
			
		}
		// This listener is attached to every row, but the button is visible only for paid orders.
		holder.tv_billing_services.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(context, BillingServicesActivity.class);
				context.startActivity(intent);
			}
		});
		
		// Opens the order detail screen, passing only the order id.
		holder.mTvDdxq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderid", ddList.get(position).getId());
				intent.setClass(context, SdosDdActivity.class);
				context.startActivity(intent);
				
			}});
		
		return convertView;
	}
	
	/**
	 * Caches the views of one inflated order row so rebinding a recycled row needs no lookups.
	 */
	final static class ViewHolder {
		TextView mTvName;
		TextView mTvPrice;
		TextView mTvSpxq;
		TextView mBtn_delete;
		TextView tv_billing_services;
		TextView mTvDdxq;
		TextView mTvWzf;
		TextView mTvDate;
		TextView mBtnzf;
	}

	

}
