/*
 * Renders Order objects as purchase rows with product name, price, date, payment state, and
 * buttons for paying, deleting, billing details and order info. While binding, it writes a type
 * code into each Order, derived from its product's style. The pay button later reads that type
 * when building the payment intent. Orders with status "1" get the paid layout, and all others get
 * the unpaid layout with pay and delete actions. Delete is handed to the host, so the adapter's
 * Context must be a VertigoOrdersListActivity.
 */
package app.adapter;

import app.model.Order;
import app.model.ProductItem;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.BillingServicesActivity;
import com.lanrivo.sdos.lorranor.activity.SdosHyxqActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOnlineBuyDetailsActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOnlinePaymentActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOrderInfoActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOrdersListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVipListActivity;

import java.util.List;

public class ProductOrderAdapter extends BaseAdapter {
private Context context;
private List<Order> ddList;
private LayoutInflater inflater;
public ProductOrderAdapter(Context context, List<Order> ddList){
	this.context = context;
	this.ddList = ddList;
	this.inflater = LayoutInflater.from(context);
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

/**
 * position is final because the anonymous click handlers below read it after getView returns.
 */
@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder holder = null;
	if(convertView == null){
		holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.v_plus_item_product_order_click, null);
		holder.payButton = (TextView)convertView.findViewById(R.id.to_pay_bt);
		holder.priceView = (TextView)convertView.findViewById(R.id.found_price);
		holder.productButton = (TextView)convertView.findViewById(R.id.look_product_bt);
		holder.billingButton = (TextView)convertView.findViewById(R.id.looklook_bt);
		holder.statusView = (TextView)convertView.findViewById(R.id.found_status);
		holder.nameView = (TextView)convertView.findViewById(R.id.found_nane);
		holder.dateView = (TextView)convertView.findViewById(R.id.found_buy_time);
		holder.unpaidButton = (TextView)convertView.findViewById(R.id.no_pay_product_delete);
		holder.detailButton = (TextView)convertView.findViewById(R.id.found_buy_detail);
		// The holder is stored in the tag so recycled rows skip the lookups.
		convertView.setTag(holder);
	}else{
		holder = (ViewHolder)convertView.getTag();
	}
	if(ddList.get(position).getProduct()!=null) {
		final ProductItem product = ddList.get(position).getProduct();
		// This maps style to type: "3" gives "0", and "1", "2" and "8" keep their value, so style
		// "3" stores type "0". Any other style leaves the Order's type as it was.
		if("3".equals(product.getStyle())) {
			ddList.get(position).setType("0");
		}else if("1".equals(product.getStyle())) {
			ddList.get(position).setType("1");
		}else if("2".equals(product.getStyle())) {
			ddList.get(position).setType("2");
		}else if("8".equals(product.getStyle())) {
			ddList.get(position).setType("8");
		}
		// The billing button is shown only for orders with a product, and it is hidden again in
		// the else branch for recycled rows.
		holder.billingButton.setVisibility(View.VISIBLE);
		holder.billingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id",product.getId());
				intent.putExtra("type",product.getStyle());

				// The product style picks the detail screen. Styles "5", "6" and "7" all open
				// VertigoOnlineBuyDetailsActivity and differ only in the title extra. Style "3"
				// opens SdosHyxqActivity and "8" opens the VIP list.
				if("5".equals(product.getStyle())) {
					intent.putExtra("title", "产品详情");
					intent.setClass(context,VertigoOnlineBuyDetailsActivity.class);	
				} else if("3".equals(product.getStyle())){
					intent.setClass(context,SdosHyxqActivity.class);
				}else if("6".equals(product.getStyle())) {
					intent.putExtra("title", "视频套餐详情");
					intent.setClass(context,VertigoOnlineBuyDetailsActivity.class);
				}else if("7".equals(product.getStyle())) {
					intent.putExtra("title", "套餐详情");
					intent.setClass(context,VertigoOnlineBuyDetailsActivity.class);	
				}else if("8".equals(product.getStyle())) {
					intent.setClass(context,VertigoVipListActivity.class);
				} 
				// Styles with no branch leave the intent without a target component, so nothing is
				// started.
				if(intent.getComponent() != null) {
					context.startActivity(intent);
				}
			}
		});
	}else {
		// Orders without a product always get type "3".
		ddList.get(position).setType("3");
		holder.billingButton.setVisibility(View.GONE);
	}
	holder.nameView.setText(ddList.get(position).getName());
	// The price is concatenated as text, so a null price shows as "null元".
	holder.priceView.setText(ddList.get(position).getPrice()+"元");
	holder.dateView.setText("订单日期："+BaseActivity.getStrTimeByS(ddList.get(position).getCreateDate()));
	// Only the exact string "1" counts as paid. Any other value, including null, takes the unpaid
	// branch.
	if("1".equals(ddList.get(position).getStatus())){
		holder.statusView.setText("已支付");
		holder.payButton.setText("已支付");
		holder.detailButton.setVisibility(View.VISIBLE);
		holder.unpaidButton.setVisibility(View.GONE);
		holder.payButton.setBackgroundResource(R.drawable.plus_order_list_back_rounded_green);
		// The listener is cleared so a recycled row that was unpaid before does not keep its pay
		// handler.
		holder.payButton.setOnClickListener(null);
	}else{
		holder.statusView.setText("未支付");
		holder.payButton.setText("去支付");
		holder.detailButton.setVisibility(View.GONE);
		holder.unpaidButton.setVisibility(View.VISIBLE);
		holder.payButton.setBackgroundResource(R.drawable.plus_order_list_back_rounded);
		holder.payButton.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The payment screen reads "order_id" here, while the order-info button below uses
				// "orderid".
				intent.putExtra("order_id",ddList.get(position).getId());
				intent.putExtra("ordername",""+ddList.get(position).getName());
				intent.putExtra("order_price",ddList.get(position).getPrice());
				intent.putExtra("type",""+ddList.get(position).getType());
				// The string concatenation turns a missing product into the text "null". For
				// example, an order with no product sends style "null".
				intent.putExtra("style",""+(ddList.get(position).getProduct() != null ? ddList.get(position).getProduct().getStyle() : null));
				intent.setClass(context, VertigoOnlinePaymentActivity.class);
				context.startActivity(intent);
				
			}
		});
		// The cast requires the host to be VertigoOrdersListActivity. The row index is passed so
		// the host can find the order to delete.
		holder.unpaidButton.setOnClickListener(new View.OnClickListener() {//删除
			@Override
			public void onClick(View v) {
				((VertigoOrdersListActivity)context).showDeleteDialog(position);
			}
		});
	}
	// This handler is set for every row, but only paid rows show the detail button. It opens the
	// billing screen with no extras.
	holder.detailButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, BillingServicesActivity.class);
			context.startActivity(intent);
		}
	});
	holder.productButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The order id is read at click time from the current list contents at this position.
			intent.putExtra("orderid",ddList.get(position).getId());
			intent.setClass(context, VertigoOrderInfoActivity.class);
			context.startActivity(intent);
		}
	});
	return convertView;
}

/**
 * Caches the nine child views of one row.
 */
static final class ViewHolder {
	TextView nameView;
	TextView dateView;
	TextView priceView;
	TextView statusView;
	TextView payButton;
	TextView productButton;
	TextView unpaidButton;
	TextView billingButton;
	TextView detailButton;
}
}
