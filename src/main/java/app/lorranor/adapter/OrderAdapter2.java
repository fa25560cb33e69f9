/*
 * Renders orders as rows of layout_item_dd2, switching each row between a paid and an unpaid look
 * by the order status, and adds a product link when the order carries a product. While binding, it
 * writes a type code into each Order based on its product style. The pay button later reads that
 * code and sends it to the payment screen with the order id, name and price. Delete requests go by
 * position to the hosting list activity, and the detail and billing buttons open their own
 * screens. Rows are recycled through a holder kept in the view tag.
 */
package app.lorranor.adapter;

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
import com.lanrivo.sdos.lorranor.activity.MusicVipListActivity;
import com.lanrivo.sdos.lorranor.activity.SdosPayActivity;
import com.lanrivo.sdos.lorranor.activity.SdosYyxqActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosDdActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosDdListActivity;

import java.util.List;

public class OrderAdapter2 extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Order> ddList;

	public OrderAdapter2(Context context, List<Order> list) {
		this.context = context;
		this.ddList = list;
		inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderHolder holder = null;
		if (convertView == null) {
			holder = new OrderHolder();
			convertView = inflater.inflate(R.layout.layout_item_dd2, null);
			holder.payButton = (TextView) convertView.findViewById(R.id.item_dd_zhifu_textView);
			holder.priceText = (TextView) convertView.findViewById(R.id.item_dd_price_textView);
			holder.detailButton = (TextView) convertView.findViewById(R.id.item_dd_detail_textView);
			holder.productButton = (TextView) convertView.findViewById(R.id.item_dd_yyxq_textView);
			holder.statusText = (TextView) convertView.findViewById(R.id.item_dd_zhifu_textView2);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.dateText = (TextView) convertView.findViewById(R.id.item_dd_date_textView);
			holder.billingButton = (TextView) convertView.findViewById(R.id.item_dd_meiye_button);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.item_dd_delete_button);
			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}

		// Maps product style to the order type code: style "3" gives "0", "1" gives "1" and "2"
		// gives "2". Any other style leaves the type unchanged, and an order with no product gets
		// "3". For example, an order whose product has style "3" is sent to payment with type "0".
		if (ddList.get(position).getProduct() != null) {
			final ProductItem product = ddList.get(position).getProduct();
			if ("3".equals(product.getStyle()))
				ddList.get(position).setType("0");
			else if ("1".equals(product.getStyle()))
				ddList.get(position).setType("1");
			else if ("2".equals(product.getStyle()))
				ddList.get(position).setType("2");
			holder.productButton.setVisibility(View.VISIBLE);
			// The destination depends on style: "2", "1" and "4" open SdosYyxqActivity, each with
			// a different "tittle" extra, and "3" opens the music list; the product id and style
			// are passed as extras.
			holder.productButton.setOnClickListener(new OnClickListener() {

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
					} else if ("4".equals(product.getStyle())) {
						intent.putExtra("tittle", "服务详情");
						intent.setClass(context, SdosYyxqActivity.class);
					}
					context.startActivity(intent);
				}
			});
		} else {
			ddList.get(position).setType("3");
			// Orders without a product hide the button, so a recycled row does not show the
			// previous product's link.
			holder.productButton.setVisibility(View.GONE);
		}
		holder.nameText.setText(ddList.get(position).getName());
		holder.priceText.setText(ddList.get(position).getPrice() + "元");
		holder.dateText.setText("订单日期："
				+ BaseActivity.getStrTimeByS(ddList.get(position).getCreateDate()));
		// Status "1" means paid; any other value, including null, is treated as unpaid. Both
		// branches set text, background and visibility, so nothing carries over from a recycled
		// row.
		if ("1".equals(ddList.get(position).getStatus())) {
			holder.statusText.setText("已支付");
			holder.payButton.setText("已支付");
			holder.billingButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.GONE);
			holder.payButton.setBackgroundResource(R.drawable.button_yizhifu_bg);
			// Clearing the listener stops a recycled row that was unpaid from still opening the
			// payment screen.
			holder.payButton.setOnClickListener(null);
		} else {
			holder.statusText.setText("未支付");
			holder.payButton.setText("去支付");
			holder.billingButton.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.payButton.setBackgroundResource(R.drawable.button_to_zhifu_bg);
			// The order is read at click time, so the type written above during this bind is the
			// one sent to SdosPayActivity.
			holder.payButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("orderid", ddList.get(position)
							.getId());
					intent.putExtra("ordername", ddList.get(position).getName());
					intent.putExtra("price", ddList.get(position)
							.getPrice());
					intent.putExtra("type", ddList.get(position).getType());
					intent.setClass(context, SdosPayActivity.class);
					context.startActivity(intent);
				}
			});

			// The adapter's context must be a SdosDdListActivity; any other context makes this
			// cast throw ClassCastException on click.
			holder.deleteButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((SdosDdListActivity) context).showDeleteDialog(position);
				}
			});
		}

		holder.billingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, BillingServicesActivity.class);
				context.startActivity(intent);
			}
		});

		holder.detailButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderid",ddList.get(position).getId());
				intent.setClass(context, SdosDdActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static final class OrderHolder {
		TextView nameText;
		TextView priceText;
		TextView detailButton;
		TextView payButton;
		TextView statusText;
		TextView productButton;
		TextView dateText;
		TextView billingButton;
		TextView deleteButton;
	}

}
