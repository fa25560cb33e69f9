/*
 * Lists CouponInfo records not yet claimed, as coupon cards whose claim button is always visible.
 * Each bind creates a CouponClaimHandler holding that coupon's id and appointment id. A tap opens
 * a confirm dialog; confirming starts a DataLoader with request code 1 and the handler as its
 * listener. getData(1) calls saveMyCoupon with the static BaseActivity.token, and onSuccess(1)
 * handles the returned BaseResult. On success it updates the host activity's unclaimed-count
 * button and asks it to reload.
 */
package app.lorranor.adapter;

import app.model.ProductItem;
import app.model.CouponInfo;
import app.model3.BaseResult;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.image.AppUtils;
import com.lanrivo.sdos.common.utils.JsonParser;

import android.app.Activity;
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
import com.lanrivo.sdos.vertigo.activity.VertigoMineCouponListActivity;

import java.util.ArrayList;
import java.util.List;

public class UnusedCouponAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The constructor replaces this empty list with the one passed in, and the adapter then reads
	 * that caller-owned list by reference.
	 */
	private List<CouponInfo> yhList = new ArrayList<CouponInfo>();
	private Context context;
	
	public UnusedCouponAdapter(Context context, List<CouponInfo> yhList) {
		this.context = context;
		this.yhList = yhList;
		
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
		
		ProductItem pi = null;
		// The product JSON is parsed only when it is non-null and non-empty. Otherwise pi stays
		// null and the card shows "无限制".
		if (yhList.get(position).getProduct() != null && !"".equals(yhList.get(position).getProduct())) {
			pi = (ProductItem) (new JsonParser().parseObject(yhList.get(position).getProduct(), ProductItem.class));
		}
		
		holder.priceText.setText("￥" + yhList.get(position).getPrice());
		holder.validityText.setText("有效期至\n" + BaseActivity.getStrTime(yhList.get(position).getEffDate()));
		holder.nameText.setText(yhList.get(position).getName());
		holder.restrictionText.setText("品类限制:" + (pi != null ? pi.getName() : "无限制"));
		// Every row gets the same background and has its order-number and use-time lines hidden;
		// only the claim button is shown.
		holder.cardLayout.setBackgroundResource(R.drawable.img_youhuiquan_d);
		
		holder.claimButton.setVisibility(View.VISIBLE);
		// A new handler is made on each bind, so a recycled row's button always claims the coupon
		// now at this position.
		holder.claimButton.setOnClickListener(new CouponClaimHandler(yhList.get(position).getId(), yhList.get(position).getAppointId()));
		
		holder.orderNoLabel.setVisibility(View.GONE);
		
		holder.useTimeLabel.setVisibility(View.GONE);
		
		return convertView;
	}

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

	/**
	 * Serves both as the claim button's click listener and as the data listener for its own
	 * request. It keeps the coupon and appointment ids for the server call and reads the adapter's
	 * context and list.
	 */
	class CouponClaimHandler implements DataTask.DataListener, View.OnClickListener {

		private String couponId;
		private String appointId;
		
		public CouponClaimHandler(String couponId, String appointId) {
			this.couponId = couponId;
			this.appointId = appointId;
		}
		
		/**
		 * Cancel only dismisses the dialog. Confirm dismisses it and then starts the request, so
		 * nothing is sent until the user confirms.
		 */
		public void showClaimDialog() {
			final ConfirmDialog dialog = new ConfirmDialog(context, R.style.Dialogstyle);
	    	dialog.setMessage("是否领取该优惠券？");
	        dialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
				
				@Override
				public void onNegativeClick() {
					dialog.dismiss();
				}
			});
	        
	        dialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
				
				@Override
				public void onPositiveClick() {
					dialog.dismiss();
					new DataLoader(1, CouponClaimHandler.this).getData();
				}
			});
	        
			dialog.show();
		}

		@Override
		public Object getData(int what) {
			// Only request code 1 is handled; any other code returns null.
			if (what == 1) {
				return DataLogic.getInstance().saveMyCoupon(BaseActivity.token, couponId, appointId);
			}
			return null;
		}

		/* (non-Javadoc)
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			showClaimDialog();
		}

		@Override
		public void onSuccess(int what, Object obj) {
			// Results for other request codes are ignored.
			if (what == 1) {
				BaseResult br = (BaseResult) obj;
				// The tab count takes off the claimed coupon before the list refreshes, so 5
				// listed coupons leave "未领取(4)". The context must be a VertigoMineCouponListActivity whose
				// layout has wlq_button, or the casts fail. On failure only the server message is
				// shown and the list is not refreshed.
				if (br.getResult()) {
					AppUtils.showToast(br.getMsg());
					((TextView) ((Activity) (context)).findViewById(R.id.wlq_button)).setText("未领取(" + (yhList.size() - 1) + ")");
					((VertigoMineCouponListActivity) (context)).showNotUsedCoupons();
				} else {
					AppUtils.showToast(br.getMsg());
				}
			}
		}
	}
}
