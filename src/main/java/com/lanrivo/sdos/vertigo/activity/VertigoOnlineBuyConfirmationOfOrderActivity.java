/*
 * Shows an order confirmation screen for one product. It reads the product id, name and price from
 * the launching intent, then loads claimable coupons, the user's usable coupons and, for style
 * "7", the receipt addresses. Each load runs through a DataLoader keyed by a request constant:
 * getData picks the DataLogic call for that key, and onSuccess fills the views for it. Coupon taps
 * update shared state: myCouponId holds one non-stacking coupon, myCouponIds holds stacking ones,
 * and price tracks the amount left to pay. Submitting needs the agreement ticked and, for style
 * "7", an address; the created order and the shown amount then go to the payment screen.
 */
package com.lanrivo.sdos.vertigo.activity;

import app.model.AddressItem;
import app.model.CouponRecord;
import app.model.Coupon;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.SdosXieYiNewActivity;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.utils.JsonParser;
import app.image.AppUtils;
import app.data.DataLogic;
import app.data.DataLoader;
import app.data.DataTask;
import app.model3.BaseResult;
import app.model3.OrderInfo;
import com.lanrivo.sdos.common.UserManager;

public class VertigoOnlineBuyConfirmationOfOrderActivity extends
		BaseActivity implements DataTask.DataListener {
	private LinearLayout mMayUseCouponLayout;// 可用优惠券
	private LinearLayout mUseCouponLayout;// 可得优惠券
	private Button mPaymentOrderButton;
	private TextView mExemptionClauseButtonView;
	private TextView mPaymentMoneyView;
	private ImageView mDisclaimerImageView;
	/**
	 * Found by the same view id as mMayUseCouponViewMoney, so both fields point to one view;
	 * refreshUsableCoupons hides it through this field.
	 */
	private TextView mMayUseCouponView;
	private TextView mMayUseCouponViewMoney;
	private TextView mMayGiveCouponViewMoney;
	private TextView mPriceView;
	private LinearLayout mAddressLayoutLayout;

	/**
	 * Each constant is the type handed to a DataLoader; getData switches on it to choose the
	 * DataLogic request, and onSuccess switches on it to handle the result.
	 */
	private final int REQUEST_COUPON_LIST = 1;// 获取产品下的优惠券
	private final int REQUEST_GET_COUPON = 2;// 领取优惠券
	private final int REQUEST_USE_MY_COUPON_LIST = 3;// 可用优惠券列表
	private final int REQUEST_GET_RECEIPT_ADDR = 4; // 获得收货地址
	private final int REQUEST_ADDRESS_CODE = 5; // 获取地址列表
	private final int REQUEST_ADD_ORDER = 6;// 增加订单

	private LinearLayout mExemptionClauseLayout;// 同意声明

	private String proid;// 产品ID
	private String style; // 7：实物，其他为非实物
	private String yhqid;// 优惠券ID
	/**
	 * Id of the single selected non-stacking coupon, or empty for none; it is kept non-null
	 * because equals is called on it.
	 */
	private String myCouponId = "";// 自己的优惠券ID
	/**
	 * Stacking coupon ids, each followed by a comma, e.g. "12,34,"; empty means none is selected.
	 * hasCouponId and the removal code rely on this trailing-comma form.
	 */
	private String myCouponIds = "";
	/**
	 * Replaced by each usable-coupon result; refreshUsableCoupons rebuilds the rows from it.
	 */
	private List<CouponRecord> uselist = new ArrayList<CouponRecord>();// 保存可用优惠券列表
	/**
	 * Running amount to pay: mOrderPrice minus the face value of each selected coupon. It may go
	 * below zero, and the shown amount then floors at 0.01.
	 */
	private BigDecimal price;// 订单的向支付的金额

	/**
	 * Undiscounted price, used to reset price before refreshUsableCoupons subtracts the selections
	 * again.
	 */
	private BigDecimal mOrderPrice; // 显示购买产品的价格
	private String mGoodsName; // 显示产品的名称
	private TextView goodsNameView; // 显示产品的名称
	private String nowPrice;

	/**
	 * Toggled by the disclaimer row; false blocks order submission.
	 */
	private boolean xyflag;// 同意协议标识

	private String mGoodsIconUrl = "";// 产品图片链接

	/**
	 * Returns the result object for a request type; onSuccess casts it to the type that matches
	 * the same key. Unknown types give null.
	 */
	@Override
	public Object getData(int type) {
		switch (type) {
		case REQUEST_COUPON_LIST:
			return DataLogic.getInstance().getCouponList(token, proid);
		case REQUEST_GET_COUPON:
			return DataLogic.getInstance().getCoupon(token, yhqid);
		case REQUEST_USE_MY_COUPON_LIST:
			return DataLogic.getInstance().useMyCouponList(token, proid);
		case REQUEST_GET_RECEIPT_ADDR:
			// mAddressId here is the id set by the address picker in onActivityResult.
			return DataLogic.getInstance().getReceiptAddr(token, mAddressId);
		case REQUEST_ADDRESS_CODE:
			return DataLogic.getInstance().getReceiptAddrList(
					UserManager.getInstance().getToken());
		case REQUEST_ADD_ORDER:
			// Both coupon selections are sent, the single id and the comma-terminated list, along
			// with the current address id. That id stays null unless an address was loaded or
			// picked.
			return DataLogic.getInstance().addOrder(token, myCouponId,
					myCouponIds, proid, mAddressId, "0");

		default:
			return null;
		}
	}

	/**
	 * Builds the screen from intent extras and starts the first loads.
	 */
	@Override
	protected void initControlUI() {
		setContentView(R.layout.vertigo_online_buy_confirmation_of_order);
		showHeaderTitle(R.string.online_buy_confirm_order);
		showHeaderBack(true);
		mAddressLayoutLayout = (LinearLayout) findViewById(R.id.address_layout);
		Intent intent = getIntent();
		proid = intent.getStringExtra("id");
		mGoodsName = intent.getStringExtra("goods_name");
		style = intent.getStringExtra("style");
		nowPrice = intent.getStringExtra("order_price");
		// Falls back to the "price" extra when "order_price" is absent or empty; the same fallback
		// applies to the name below.
		if (TextUtils.isEmpty(nowPrice)) {

			nowPrice = getIntent().getStringExtra("price");

		}
		if (TextUtils.isEmpty(mGoodsName)) {

			mGoodsName = getIntent().getStringExtra("name");

		}
		// nowPrice must be a decimal string here, since new BigDecimal throws on null or
		// non-numeric text.
		price = new BigDecimal(nowPrice);
		mOrderPrice = price;
		mGoodsIconUrl = intent.getStringExtra("good_icon_url");
		goodsNameView = (TextView) findViewById(R.id.goods_name_txt); // 显示产品名称

		mExemptionClauseLayout = (LinearLayout) findViewById(R.id.exemption_clause_layout);
		mExemptionClauseLayout.setOnClickListener(this);
		mPaymentOrderButton = (Button) findViewById(R.id.payment_order_button);
		mPaymentOrderButton.setOnClickListener(this);
		mExemptionClauseButtonView = (TextView) findViewById(R.id.exemption_clause_button);

		mExemptionClauseButtonView.setOnClickListener(this);
		mPaymentMoneyView = (TextView) findViewById(R.id.payment_money);
		mPriceView = (TextView) findViewById(R.id.price);
		mPriceView.setText(mOrderPrice + getString(R.string.jiner));
		mPaymentMoneyView.setText(mOrderPrice + getString(R.string.jiner));
		mMayUseCouponLayout = (LinearLayout) findViewById(R.id.may_use_coupon_layout);
		goodsNameView.setText(mGoodsName);
		mUseCouponLayout = (LinearLayout) findViewById(R.id.use_coupon_layout);
		mMayUseCouponView = (TextView) findViewById(R.id.may_use_coupon_view_money);
		mDisclaimerImageView = (ImageView) findViewById(R.id.disclaimer_image_view);
		mMayUseCouponViewMoney = (TextView) findViewById(R.id.may_use_coupon_view_money);
		mMayGiveCouponViewMoney = (TextView) findViewById(R.id.may_give_coupon_view_money);
		mNameView = (TextView) findViewById(R.id.name_view);
		mAddresseeNameView = (TextView) findViewById(R.id.addressee_name_view);
		mAddresseeAddressView = (TextView) findViewById(R.id.addressee_address_view);

		// Two independent loads: coupons that can still be claimed, and the user's coupons usable
		// on this product.
		DataLoader mLoader = new DataLoader(REQUEST_COUPON_LIST, this);// 可获得优惠券列表
		mLoader.getData();
		DataLoader loader = new DataLoader(REQUEST_USE_MY_COUPON_LIST, this);
		loader.getData();

		// Only style "7" shows the address row and loads addresses. For other styles mAddressId
		// stays null and the order is sent without one.
		if ("7".equals(style)) {
			mAddressLayoutLayout.setVisibility(View.VISIBLE);
			mAddressLayoutLayout.setOnClickListener(this);
			// 获取地址
			DataLoader loader5 = new DataLoader(REQUEST_ADDRESS_CODE, this);
			loader5.getData();
		}
	}



	/**
	 * Null until the address list or the picker supplies an id.
	 */
	private Long mAddressId;

	/**
	 * Switches on the result code, not the request code. 10001 means the address list returned a
	 * choice; its addrId (0 if missing) is then loaded to fill the address views.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 10001:
			mAddressId = data.getLongExtra("addrId", 0);
			DataLoader loader3 = new DataLoader(REQUEST_GET_RECEIPT_ADDR,
					VertigoOnlineBuyConfirmationOfOrderActivity.this);
			loader3.getData();

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles each finished load by the same type key used in getData.
	 */
	@Override
	public void onSuccess(int type, Object result) {
		switch (type) {
		case REQUEST_COUPON_LIST:
			List<Coupon> list = (List<Coupon>) result;
			// Cleared first so a reload does not duplicate rows.
			mUseCouponLayout.removeAllViews();
			if (list.size() > 0) {
				mMayGiveCouponViewMoney.setVisibility(View.GONE);
				for (final Coupon coupon : list) {
					final LinearLayout itemView = (LinearLayout) LayoutInflater
							.from(this).inflate(
									R.layout.vertigo_get_coupon_item,
									null);
					((TextView) itemView.findViewById(R.id.get_coupon_name_view))
							.setText(coupon.getName());
					// Claiming hides the claim button and shows the claimed label at once, before
					// the server replies; yhqid carries the coupon id into getData.
					itemView.findViewById(R.id.get_coupon_view)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									yhqid = coupon.getId();
									itemView.findViewById(R.id.get_coupon_view)
											.setVisibility(View.GONE);
									itemView.findViewById(
											R.id.hasGetCoupon_textView)
											.setVisibility(View.VISIBLE);
									DataLoader loader2 = new DataLoader(
											REQUEST_GET_COUPON,
											VertigoOnlineBuyConfirmationOfOrderActivity.this);
									loader2.getData();
								}
							});


					mUseCouponLayout.addView(itemView);
				}

			} else {
				mMayGiveCouponViewMoney.setVisibility(View.VISIBLE);
			}
			break;
		case REQUEST_GET_COUPON:// 获取优惠券
			BaseResult baseResult = (BaseResult) result;
			// A successful claim reloads the usable list so the new coupon can be selected.
			if (baseResult.getResult()) {
				DataLoader loader3 = new DataLoader(REQUEST_USE_MY_COUPON_LIST,
						VertigoOnlineBuyConfirmationOfOrderActivity.this);
				loader3.getData();
			}

			break;
		case REQUEST_USE_MY_COUPON_LIST:// 获取可使用的优惠券
			// Rows are rebuilt from scratch here; previously selected coupons are marked, but
			// price is not changed.
			uselist = (List<CouponRecord>) result;
			mMayUseCouponLayout.removeAllViews();
			if (uselist.size() > 0) {
				mMayUseCouponViewMoney.setVisibility(View.GONE);
				for (final CouponRecord usableCoupon : uselist) {
					// Each record carries its coupon as JSON, which is parsed for the name, face
					// value and stacking flag.
					final Coupon coupon = (Coupon) new JsonParser().parseObject(
							usableCoupon.getCoupon(), Coupon.class);
					final LinearLayout itemView = (LinearLayout) LayoutInflater
							.from(this).inflate(
									R.layout.vertigo_mine_coupon_item_yhl_sy,
									null);
					((TextView) itemView.findViewById(R.id.coupon_number_view))
							.setText(coupon.getName());
					if (myCouponIds != null && !"".equals(myCouponIds)) {
						if (hasCouponId(usableCoupon.getId())) {
							((ImageView) itemView
									.findViewById(R.id.sx_img))
									.setBackgroundResource(R.drawable.back_btn5);
						}
					}
					if (myCouponId.equals(usableCoupon.getId())) {
						((ImageView) itemView.findViewById(R.id.sx_img))
								.setBackgroundResource(R.drawable.back_btn5);
					}
					itemView.findViewById(R.id.use_coupon_view)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 不可叠加的优惠券只能选一张
									if ("0".equals(coupon.getIsOverlay())) {
										// Tapping the already selected non-stacking coupon clears
										// it and adds its value back, e.g. 80 + 20 gives 100.
										if (usableCoupon.getId().equals(
												myCouponId)) {
											myCouponId = "";
											price = price.add(new BigDecimal(coupon.getPrice()));
											if (price != null && price.compareTo(BigDecimal.ZERO) < 0) {
												mPaymentMoneyView.setText("0.01"
														+ getString(R.string.jiner));
											} else {
												mPaymentMoneyView.setText(price
														+ getString(R.string.jiner));
											}

											((ImageView) itemView
													.findViewById(R.id.sx_img))
													.setBackgroundResource(R.drawable.back_btn1);


										} else {
											// Choosing a different non-stacking coupon resets
											// price to the undiscounted price and rebuilds the
											// rows. refreshUsableCoupons then subtracts each
											// selected coupon again, so the previous single coupon
											// is no longer counted.
											myCouponId = usableCoupon.getId();
											price = mOrderPrice ;
											refreshUsableCoupons();


										}
									} else {
										// Stacking coupons toggle independently of one another in
										// myCouponIds.
										if (hasCouponId(usableCoupon
												.getId())) {
											// Removal example: myCouponIds "12,34," with id 12
											// becomes ",12,34,", then ",34," after replace, and
											// "34," after the leading comma is dropped.
											myCouponIds = ("," + myCouponIds).replace(
													"," + usableCoupon.getId() + ",", ",").substring(1);
											price = price.add(new BigDecimal(
													coupon.getPrice()));
											if (price != null
													&& price.compareTo(BigDecimal.ZERO) < 0) {
												mPaymentMoneyView.setText("0.01"
														+ getString(R.string.jiner));
											} else {
												mPaymentMoneyView.setText(price
														+ getString(R.string.jiner));
											}

											// Checked again after removal, so the icon stays
											// selected only if the id still occurs in the list.
											if (hasCouponId(usableCoupon.getId())) {
												((ImageView) itemView
														.findViewById(R.id.sx_img))
														.setBackgroundResource(R.drawable.back_btn5);
											} else {
												((ImageView) itemView
														.findViewById(R.id.sx_img))
														.setBackgroundResource(R.drawable.back_btn1);
											}

										} else {
											// Appends in the trailing-comma form and subtracts the
											// value; a result below zero is shown as 0.01.
											myCouponIds = myCouponIds
													+ usableCoupon.getId() + ",";
											price = price.subtract(new BigDecimal(
													coupon.getPrice()));
											if (price != null
													&& price.compareTo(BigDecimal.ZERO) < 0) {
												mPaymentMoneyView.setText("0.01"
														+ getString(R.string.jiner));
											} else {
												mPaymentMoneyView.setText(price
														+ getString(R.string.jiner));
											}
											// Plain substring search; the id was just appended, so
											// this finds it.
											if (myCouponIds
													.indexOf(usableCoupon.getId()) != -1) {
												((ImageView) itemView
														.findViewById(R.id.sx_img))
														.setBackgroundResource(R.drawable.back_btn5);
											} else {
												((ImageView) itemView
														.findViewById(R.id.sx_img))
														.setBackgroundResource(R.drawable.back_btn1);
											}
										}
									}
								}
							});
					mMayUseCouponLayout.addView(itemView);
				}
			} else {
				mMayUseCouponViewMoney.setVisibility(View.VISIBLE);
			}

			break;
		case REQUEST_GET_RECEIPT_ADDR:
			// Shows the address picked in the address list.
			AddressItem item = (AddressItem) result;
			mAddresseeNameView.setText(item.getName() + "      "
					+ item.getMobile());
			mAddresseeAddressView.setText(item.getArea() + item.getDetailAddr());
			break;
		case REQUEST_ADDRESS_CODE:
			List<AddressItem> list2 = (List<AddressItem>) result;
			// An empty list leaves the address views and mAddressId unchanged.
			if (list2.size() > 0) {
				// 优先显示默认地址，否则显示第一个
				for (AddressItem addressItem : list2) {
					if (addressItem.getIsDefault() == 1) {
						mAddresseeNameView.setText(addressItem.getName()
								+ "      " + addressItem.getMobile());
						mAddresseeAddressView.setText(addressItem.getArea()
								+ addressItem.getDetailAddr());
						mAddressId = addressItem.getAddrId();
						// Returns from onSuccess at the first default address, which skips the
						// first-item fallback below.
						return;
					}
				}
				mAddresseeNameView.setText(list2.get(0).getName() + "      "
						+ list2.get(0).getMobile());
				mAddresseeAddressView.setText(list2.get(0).getArea()
						+ list2.get(0).getDetailAddr());
				mAddressId = list2.get(0).getAddrId();
			}
			break;
		case REQUEST_ADD_ORDER:
			OrderInfo orderInfo = (OrderInfo) result;
			// A missing or empty order id counts as failure and stops here.
			if (orderInfo.getId() == null || "".equals(orderInfo.getId())) {
				AppUtils.showToast("提交失败！");
				return;
			}
			// The extras carry the server's order id, name and creation time. The amount, however,
			// is read back from the displayed text with the unit removed, so the 0.01 floor shown
			// for negative totals is what the payment screen receives.
			Intent mIntent = new Intent();

			// 订单的id
			mIntent.putExtra("order_id", orderInfo.getId());
			// 产品的名称
			mIntent.putExtra("goods_name", orderInfo.getName());
			mIntent.putExtra("style", style);

			// 申请订单的时间（将毫秒数转成日期字符串）
			mIntent.putExtra("order_crate_date",
					BaseActivity.getStrTimeByS(orderInfo.getCreateDate()));
			// 加上将毫秒数的日期另存
			mIntent.putExtra("order_crate_date_string", orderInfo.getCreateDate());

			// 订单的向支付的金额
			mIntent.putExtra(
					"order_price",
					mPaymentMoneyView.getText().toString()
							.replace(getString(R.string.jiner), ""));

			mIntent.putExtra("good_icon_url", mGoodsIconUrl);

			mIntent.setClass(this,
					VertigoOnlinePaymentActivity.class);

			startActivity(mIntent);
			break;
		}

	}

	/**
	 * True when id appears as a whole entry. A comma is prepended so every entry sits between
	 * commas: with "12,34," the id "2" searches for ",2," in ",12,34," and is not found.
	 */
	private boolean hasCouponId(String id) {
		return ("," + myCouponIds).indexOf("," + id + ",") != -1;
	}

	@Override
	protected void initBaseData() {

	}

	private TextView mNameView;
	private TextView mAddresseeNameView;
	private TextView mAddresseeAddressView;

	/**
	 * Routes taps on the submit button, the address row, the disclaimer row and the agreement
	 * link.
	 */
	@Override
	public void onClick(View item) {
		Intent intent = new Intent();
		switch (item.getId()) {
		case R.id.payment_order_button:// 提交支付
			// Submitting needs the agreement ticked first; otherwise the buy tip dialog is shown.
			if (!xyflag) {
				showBuyTipDialog();
				return;// 同意协议
			}
			// Style "7" also needs an address id before an order is created.
			if ("7".equals(style)) {
				if (mAddressId == null) {
					AppUtils.showToast("请选择收货地址");
					return;
				}
			}
			DataLoader loader = new DataLoader(REQUEST_ADD_ORDER, this);
			loader.getData();
			break;
		case R.id.address_layout:
			intent.putExtra("selflag", true);
			intent.setClass(this, VertigoAdressListActivity.class);
			// 10001 is used here as the request code, while onActivityResult checks for a result
			// code of 10001.
			startActivityForResult(intent, 10001);

			break;
		case R.id.exemption_clause_layout: // 免责声明
			// Each tap flips the agreement flag and swaps the tick image to match.
			xyflag = !xyflag;
			if (xyflag) {
				mDisclaimerImageView.setImageResource(R.drawable.rzxy_xz);
			} else {
				mDisclaimerImageView.setImageResource(R.drawable.rzxy_xz_ed);
			}

			break;
		case R.id.exemption_clause_button:
			Intent intent1 = new Intent(this, SdosXieYiNewActivity.class);
			intent1.putExtra("urlIndex", 2);
			startActivity(intent1);
			break;
		}
	}

	/**
	 * Rebuilds the usable coupon rows and reapplies the selections to price. Callers reset price
	 * to mOrderPrice first, because each selected coupon is subtracted again here. Example: with
	 * price 100, a stacking coupon of 10 selected and a new single coupon of 20 chosen, the result
	 * is 100 - 10 - 20 = 70.
	 */
	public void refreshUsableCoupons() {
		mMayUseCouponLayout.removeAllViews();
		if (uselist.size() > 0) {
			mMayUseCouponView.setVisibility(View.GONE);
			for (final CouponRecord usableCoupon : uselist) {
				final Coupon coupon = (Coupon) new JsonParser().parseObject(
						usableCoupon.getCoupon(), Coupon.class);
				final LinearLayout itemView = (LinearLayout) LayoutInflater
						.from(this).inflate(R.layout.vertigo_mine_coupon_item_yhl_sy,
								null);
				((TextView) itemView.findViewById(R.id.coupon_number_view))
						.setText(coupon.getName());
				// 重新扣除已选中优惠券的金额
				if (myCouponIds != null && !"".equals(myCouponIds)) {
					if (hasCouponId(usableCoupon.getId())) {
						price = price.subtract(new BigDecimal(coupon.getPrice()));
						((ImageView) itemView.findViewById(R.id.sx_img))
								.setBackgroundResource(R.drawable.back_btn5);
					}
				}
				if (myCouponId.equals(usableCoupon.getId())) {
					price = price.subtract(new BigDecimal(coupon.getPrice()));
					((ImageView) itemView.findViewById(R.id.sx_img))
							.setBackgroundResource(R.drawable.back_btn5);
				}
				// Same tap handling as the rows built in onSuccess, so a choice made after a
				// refresh behaves the same way.
				itemView.findViewById(R.id.use_coupon_view)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if ("0".equals(coupon.getIsOverlay())) {
									if (usableCoupon.getId().equals(
											myCouponId)) {
										myCouponId = "";
										price = price.add(new BigDecimal(
												coupon.getPrice()));
										if (price != null
												&& price.compareTo(BigDecimal.ZERO) < 0) {
											mPaymentMoneyView.setText("0.01"
													+ getString(R.string.jiner));
										} else {
											mPaymentMoneyView.setText(price
													+ getString(R.string.jiner));
										}

										((ImageView) itemView
												.findViewById(R.id.sx_img))
												.setBackgroundResource(R.drawable.back_btn1);


									} else {
										myCouponId = usableCoupon.getId();
										price = mOrderPrice;
										// Resets and rebuilds as in onSuccess; this runs once per
										// tap.
										refreshUsableCoupons();

									}
								} else {
									if (hasCouponId(usableCoupon
											.getId())) {
										myCouponIds = ("," + myCouponIds).replace(
												"," + usableCoupon.getId() + ",", ",").substring(1);
										price = price.add(new BigDecimal(
												coupon.getPrice()));
										if (price != null
												&& price.compareTo(BigDecimal.ZERO) < 0) {
											mPaymentMoneyView.setText("0.01"
													+ getString(R.string.jiner));
										} else {
											mPaymentMoneyView.setText(price
													+ getString(R.string.jiner));
										}

										if (hasCouponId(usableCoupon.getId())) {
											((ImageView) itemView
													.findViewById(R.id.sx_img))
													.setBackgroundResource(R.drawable.back_btn5);
										} else {
											((ImageView) itemView
													.findViewById(R.id.sx_img))
													.setBackgroundResource(R.drawable.back_btn1);
										}

									} else {
										myCouponIds = myCouponIds
												+ usableCoupon.getId() + ",";
										price = price.subtract(new BigDecimal(
												coupon.getPrice()));
										if (price != null
												&& price.compareTo(BigDecimal.ZERO) < 0) {
											mPaymentMoneyView.setText("0.01"
													+ getString(R.string.jiner));
										} else {
											mPaymentMoneyView.setText(price
													+ getString(R.string.jiner));
										}
										if (myCouponIds
												.indexOf(usableCoupon.getId()) != -1) {
											((ImageView) itemView
													.findViewById(R.id.sx_img))
													.setBackgroundResource(R.drawable.back_btn5);
										} else {
											((ImageView) itemView
													.findViewById(R.id.sx_img))
													.setBackgroundResource(R.drawable.back_btn1);
										}
									}
								}
							}
						});
				mMayUseCouponLayout.addView(itemView);
			}
		} else {
			// An empty list shows a separate empty view, unlike onSuccess, which shows
			// mMayUseCouponViewMoney.
			findViewById(R.id.may_use_coupon_empty_view)
					.setVisibility(View.VISIBLE);
		}
		// Shows the recomputed amount once all rows are built, floored at 0.01 when negative.
		if (price != null && price.compareTo(BigDecimal.ZERO) < 0) {
			mPaymentMoneyView.setText("0.01" + getString(R.string.jiner));
		} else {
			mPaymentMoneyView.setText(price + getString(R.string.jiner));
		}
	}


}
