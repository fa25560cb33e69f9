/*
 * Renders CouponOrder records into item_coupon rows, with a mode flag fixed at construction
 * choosing the background and which extra fields appear. Each bind decodes the order's coupon JSON
 * into a CouponInfo, then decodes that coupon's product JSON into a ProductItem, and fills in the
 * price, expiry date, name and category limit. The use button is hidden in every handled mode, and
 * only mode 2 shows the order id and use time.
 */
package app.adapter;

import app.model.CouponOrder;
import app.model.ProductItem;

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

import com.lanrivo.sdos.common.utils.JsonParser;
import app.model.CouponInfo;

public class CouponAdapter extends BaseAdapter {

	private Context context;
	private List<CouponOrder> yhList;
	private LayoutInflater inflater;
	/**
	 * Expected to be 1, 2 or 3; for any other value the background and visibility are never set,
	 * so a recycled row keeps whatever its previous bind left.
	 */
	private int flag;

	public CouponAdapter(Context context, List<CouponOrder> yhList, int flag) {
		this.context = context;
		this.yhList = yhList;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return yhList.size();
	}

	public Object getItem(int item) {
		return yhList.get(item);
	}

	public long getItemId(int id) {
		return id;
	}

	// 创建一个Holder对象来提高ListView的显示
	static final class CouponViewHolder {
		Button useButton;
		LinearLayout background;
		TextView orderIdView;
		TextView priceView;
		TextView useTimeView;
		TextView validityView;
		TextView nameView;
		TextView limitView;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final CouponViewHolder holder;

		if (convertView == null) {
			// 初始化convertView
			holder = new CouponViewHolder();
			view = inflater.inflate(R.layout.item_coupon, null);
			holder.useButton = (Button) view.findViewById(R.id.bt_use_now);
			holder.background = (LinearLayout) view.findViewById(R.id.ll_container);
			holder.orderIdView = (TextView) view.findViewById(R.id.tv_order_id);
			holder.priceView = (TextView) view.findViewById(R.id.tv_coupon_price);
			holder.useTimeView = (TextView) view.findViewById(R.id.tv_use_time);
			holder.validityView = (TextView) view.findViewById(R.id.tv_coupon_time);
			holder.nameView = (TextView) view.findViewById(R.id.tv_coupon_name);
			holder.limitView = (TextView) view.findViewById(R.id.tv_coupon_limit);
			view.setTag(holder);
		} else {
			// 获取holder
			holder = (CouponViewHolder) convertView.getTag();
			view = convertView;
		}

		// Both JSON decodes run on every bind, recycled rows included, because nothing parsed is
		// cached on the item.
		CouponInfo detail = (CouponInfo) new JsonParser().parseObject(yhList.get(position).getCoupon(), CouponInfo.class);
		ProductItem product = (ProductItem) new JsonParser().parseObject(detail.getProduct(), ProductItem.class);
		// 设置资源
		holder.priceView.setText("￥" + detail.getPrice());
		holder.validityView.setText("有效期至" + "\n" + BaseActivity.getStrTime(detail.getEffDate()));
		holder.nameView.setText(detail.getName());
		// A product that decodes to null is shown as the unrestricted label instead of a category
		// name.
		holder.limitView.setText("品类限制:" + (product == null ? "无限制" : product.getName()));
		if (flag == 1) {
			holder.background.setBackgroundResource(R.drawable.img_youhuiquan_d);
			holder.useButton.setVisibility(View.GONE);
			holder.orderIdView.setVisibility(View.GONE);
			holder.useTimeView.setVisibility(View.GONE);
		} else if (flag == 2) {
			holder.background.setBackgroundResource(R.drawable.img_youhuiquan_a);
			holder.useButton.setVisibility(View.GONE);
			holder.orderIdView.setVisibility(View.VISIBLE);
			holder.useTimeView.setVisibility(View.VISIBLE);
			holder.orderIdView.setText("订单号:" + yhList.get(position).getOrder().getId());
			holder.useTimeView.setText("使用时间:" + BaseActivity.getStrTimeByS(yhList.get(position).getUseDate()));
		} else if (flag == 3) {
			// Mode 3 uses the same background as mode 2 but hides the same fields as mode 1.
			holder.background.setBackgroundResource(R.drawable.img_youhuiquan_a);
			holder.useButton.setVisibility(View.GONE);
			holder.orderIdView.setVisibility(View.GONE);
			holder.useTimeView.setVisibility(View.GONE);
		}

		return view;
	}
}
