/*
 * Lists coupons the user can claim, binding each CouponInfo to an item_coupon row with a visible
 * claim button. Each button gets its own ClaimClickListener holding that coupon's id and appoint
 * id. A tap opens a confirm dialog, and confirming starts a DataLoader with flag 1, which this
 * listener answers in getData and handles in onSuccess. On success the hosting activity's
 * unclaimed-count label is rewritten and its coupon list reloaded, so the context must be a
 * VertigoMineCouponListActivity.
 */
package app.adapter;

import app.model.CouponInfo;
import app.model.ProductItem;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.image.AppUtils;
import com.lanrivo.sdos.common.utils.JsonParser;
import app.model3.BaseResult;

public class ReceivableCouponAdapter extends BaseAdapter {

	private Context context;
	private List<CouponInfo> yhList = new ArrayList<>();
	private LayoutInflater inflater;

	public ReceivableCouponAdapter(Context context, List<CouponInfo> yhList2) {
		this.context = context;
		this.yhList = yhList2;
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
	static final class ReceivableCouponViewHolder {
		Button claimButton;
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
		final ReceivableCouponViewHolder holder;

		if (convertView == null) {
			// 初始化convertView
			holder = new ReceivableCouponViewHolder();
			view = inflater.inflate(R.layout.item_coupon, null);
			holder.claimButton = (Button) view.findViewById(R.id.bt_use_now);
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
			holder = (ReceivableCouponViewHolder) convertView.getTag();
			view = convertView;
		}

		ProductItem product = null;
		// The product JSON is parsed only when it is present and non-empty; otherwise product
		// stays null and the limit shows the unrestricted label.
		if (yhList.get(position).getProduct() != null && !"".equals(yhList.get(position).getProduct()))
			product = (ProductItem) new JsonParser().parseObject(yhList.get(position).getProduct(), ProductItem.class);
		// 设置资源
		holder.priceView.setText("￥" + yhList.get(position).getPrice());
		holder.validityView.setText("有效期至" + "\n" + BaseActivity.getStrTime(yhList.get(position).getEffDate()));
		holder.nameView.setText(yhList.get(position).getName());
		holder.limitView.setText("品类限制:" + (product == null ? "无限制" : product.getName()));

		holder.background.setBackgroundResource(R.drawable.img_youhuiquan_d);
		holder.claimButton.setVisibility(View.VISIBLE);

		// A new listener on each bind replaces the old one, so a recycled row claims the coupon
		// now at this position.
		holder.claimButton.setOnClickListener(new ClaimClickListener(yhList.get(position).getId(), yhList.get(position).getAppointId()));

		holder.orderIdView.setVisibility(View.GONE);
		holder.useTimeView.setVisibility(View.GONE);

		return view;
	}

	/**
	 * Serves both as the button's click handler and as the loader's callback, so the ids captured
	 * at bind time reach the save request.
	 */
	class ClaimClickListener implements DataTask.DataListener, OnClickListener {

		private String couponId;
		private String appointId;

		public ClaimClickListener(String couponId, String appointId) {
			this.couponId = couponId;
			this.appointId = appointId;
		}

		public void showClaimDialog() {
			final ConfirmDialog dialog = new ConfirmDialog(context, R.style.Dialogstyle);
			dialog.setMessage("是否领取该优惠券？");
			dialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
				public void onNegativeClick() {
					dialog.dismiss();
				}
			});
			dialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {

				public void onPositiveClick() {
					dialog.dismiss();
					new DataLoader(1, ClaimClickListener.this).getData();
				}
			});
			dialog.show();
		}

		/**
		 * Flag 1 selects the save request, made with the shared login token and both ids; any
		 * other flag returns null.
		 */
		@Override
		public Object getData(int flag) {
			if (flag == 1) {
				return DataLogic.getInstance().saveMyCoupon(BaseActivity.token, couponId, appointId);
			} else
				return null;
		}

		@Override
		public void onClick(View v) {
			showClaimDialog();
		}

		@Override
		public void onSuccess(int flag, Object result) {
			if (flag == 1) {
				BaseResult baseResult = (BaseResult) result;
				if (baseResult.getResult()) {
					AppUtils.showToast(baseResult.getMsg());
					TextView tvTitle = (TextView) ((Activity) context).findViewById(R.id.wlq_button);
					// The new count is the current list size minus one, read before the list is
					// reloaded, so with four unclaimed coupons the label becomes 未领取(3); the
					// activity's layout must contain a view with id wlq_button.
					tvTitle.setText("未领取(" + (yhList.size() - 1) + ")");
					((VertigoMineCouponListActivity) context).showNotUsedCoupons();
				} else {
					// On a failed result only the server's message is shown, and the label and
					// list stay as they were.
					AppUtils.showToast(baseResult.getMsg());
				}
			}
		}
	}
}
