/*
 * Renders a list of CouponOrder records as coupon cards in the item_coupon row layout. On every
 * getView call, the row's coupon JSON is parsed into a CouponInfo, and that coupon's product JSON
 * is parsed into a ProductItem. The flag fixed at construction then picks the card background and
 * whether the order-number and use-time lines appear. For flags 1 to 3 the claim button is hidden,
 * so in those modes the card only displays. The list is held by reference, so edits to it appear
 * once the caller notifies the adapter.
 */
package app.lorranor.adapter;

import app.model.ProductItem;
import app.model.CouponInfo;
import app.model.CouponOrder;
import com.lanrivo.sdos.common.utils.JsonParser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CouponOrder> yhList;
	private Context context;
	/**
	 * Picks the card style: 1 uses the img_youhuiquan_d background, while 2 and 3 use
	 * img_youhuiquan_a, and only 2 shows the order number and use time. Any other value leaves
	 * those views as the layout or a recycled row last set them.
	 */
	private int flag;
	
	public CouponAdapter(Context context, List<CouponOrder> yhList, int flag) {
		this.context = context;
		this.yhList = yhList;
		this.flag = flag;
		
		inflater = LayoutInflater.from(context);
	}

	
	@Override
	public int getCount() {
		return yhList.size();
	}

	@Override
	public Object getItem(int position) {
		return yhList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder holder;
		// A fresh row is inflated and its views are looked up once; a reused row carries its
		// CouponViewHolder as its tag, so no findViewById runs on rebind.
		if (convertView == null) {
			holder = new CouponViewHolder();
			convertView = inflater.inflate(R.layout.item_coupon, null);
			holder.cardLayout = (LinearLayout) convertView.findViewById(R.id.ll_container);
			
			holder.restrictionText = (TextView) convertView.findViewById(R.id.tv_coupon_limit);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_coupon_name);
			holder.validityText = (TextView) convertView.findViewById(R.id.tv_coupon_time);
			
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_coupon_price);
			holder.useTimeLabel = (TextView) convertView.findViewById(R.id.tv_use_time);
			holder.orderNoLabel = (TextView) convertView.findViewById(R.id.tv_order_id);
			holder.claimButton = (Button) convertView.findViewById(R.id.bt_use_now);
			
			convertView.setTag(holder);
		} else {
			holder = (CouponViewHolder) convertView.getTag();
		}
		
		// The coupon is stored as a JSON string on the order and is parsed again on each bind. Its
		// product field is itself JSON and is parsed in turn for the category line.
		CouponInfo couponInfo = (CouponInfo) new JsonParser().parseObject(yhList.get(position).getCoupon(), CouponInfo.class);
		
		ProductItem pi = (ProductItem) new JsonParser().parseObject(couponInfo.getProduct(), ProductItem.class);
		
		holder.priceText.setText("￥" + couponInfo.getPrice());
		holder.validityText.setText("有效期至\n" + BaseActivity.getStrTime(couponInfo.getEffDate()));
		holder.nameText.setText(couponInfo.getName());
		// When pi is null, the card shows "无限制" instead of a product name.
		holder.restrictionText.setText("品类限制:" + (pi != null ? pi.getName() : "无限制"));
		
		// Every branch sets each view it controls, so a recycled row never keeps visibility left
		// from an earlier bind.
		if (flag == 1) {
			holder.cardLayout.setBackgroundResource(R.drawable.img_youhuiquan_d);
			
			holder.claimButton.setVisibility(View.GONE);
			
			holder.orderNoLabel.setVisibility(View.GONE);
			
			holder.useTimeLabel.setVisibility(View.GONE);
		} else if (flag == 2) {
			holder.cardLayout.setBackgroundResource(R.drawable.img_youhuiquan_a);
			
			holder.claimButton.setVisibility(View.GONE);
			
			holder.orderNoLabel.setVisibility(View.VISIBLE);
			holder.useTimeLabel.setVisibility(View.VISIBLE);
			
			// In flag 2 the order and the use date come straight from the CouponOrder, not from
			// the parsed coupon. The use date is formatted with getStrTimeByS, while the validity
			// date above uses getStrTime.
			holder.orderNoLabel.setText("订单号:" + yhList.get(position).getOrder().getId());
			holder.useTimeLabel.setText("使用时间:" + BaseActivity.getStrTimeByS(yhList.get(position).getUseDate()));
		} else if (flag == 3) {
			holder.cardLayout.setBackgroundResource(R.drawable.img_youhuiquan_a);
			
			holder.claimButton.setVisibility(View.GONE);
			
			holder.orderNoLabel.setVisibility(View.GONE);
			
			holder.useTimeLabel.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Caches the row's child views so that rebinding a recycled row skips view lookups.
	 */
	static final class CouponViewHolder {
		LinearLayout cardLayout;
		TextView restrictionText;
		TextView priceText;
		TextView nameText;
		TextView validityText;
		TextView orderNoLabel;
		TextView useTimeLabel;
		Button claimButton;
	}
}
