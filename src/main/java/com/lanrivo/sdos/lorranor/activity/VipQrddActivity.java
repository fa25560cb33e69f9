/*
 * Confirms an order for one product, with optional coupons and, for some products, a delivery
 * address. initControlUI reads the product id, name, style, type and price from the intent. It
 * then starts loads 1 (offered coupons) and 3 (coupons already held), and load 5 (addresses) when
 * style is "2". Tapping a coupon claims it with load 2, and a successful claim reloads list 3,
 * which sets myCouponId. A picked address comes back through onActivityResult and load 4. Submit
 * needs the agreement ticked, an address when type is "2" and no fast double click, and then
 * places the order (load 6) and opens the pay screen.
 */
package com.lanrivo.sdos.lorranor.activity;

import app.model.AddressItem;
import app.model.CouponRecord;
import app.model.Coupon;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.SdosXieYiNewActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoAdressListActivity;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.image.ClickUtils;
import com.lanrivo.sdos.common.utils.JsonParser;
import app.model3.BaseResult;
import app.model3.OrderInfo;
import com.lanrivo.sdos.common.UserManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VipQrddActivity extends BaseActivity implements DataTask.DataListener {
	private String token;
	/**
	 * Parsed from the "price" extra string with new BigDecimal, both here and in onResume.
	 */
	private BigDecimal price;
	private BigDecimal allprice;
	private String proid;
	private String name;
	private String yhqid;
	/**
	 * Set by the agreement toggle; submit shows a tip dialog while it is false.
	 */
	private boolean xyflag = false;
	private TextView mTvActprice;
	private String myCouponIds = "";
	/**
	 * Sent with the order in load 6, and taken from the coupon records returned by load 3.
	 */
	private String myCouponId = "";
	private List<CouponRecord> uselist = new ArrayList<>();
	/**
	 * Lets onResume skip its first run, because initControlUI has already started the same loads.
	 */
	private boolean isFirst = true;
	/**
	 * Stays null until an address is picked or load 5 chooses one; it must be set before submit
	 * when type is "2".
	 */
	private Long addrid;
	/**
	 * style decides whether the address row is shown and loaded, while the separate type extra
	 * decides whether an address is required on submit and is passed on to the pay screen.
	 */
	private String style;
	private String type;

	@Override
	protected void initBaseData() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}
	
	
	@Override
	protected void initControlUI() {
		
		setContentView(R.layout.activity_vip_qrdd);
		
		((TextView) findViewById(R.id.tv_title)).setText("确认订单");
		
		proid = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        style = getIntent().getStringExtra("style");
        type = getIntent().getStringExtra("type");
        price = new BigDecimal(getIntent().getStringExtra("price"));
        allprice = price;
        ((TextView) findViewById(R.id.vip_buyqrdd_name)).setText(name);
        token = UserManager.getInstance().getToken();
        findViewById(R.id.iv_agree).setOnClickListener(this);
		findViewById(R.id.tv_jump).setOnClickListener(this);
        mTvActprice = findViewById(R.id.tv_actprice);
        ((TextView) findViewById(R.id.iv_oldprice)).setText(price + "元");
        mTvActprice.setText(price + "元");
		new DataLoader(1, VipQrddActivity.this).getData();
		new DataLoader(3, VipQrddActivity.this).getData();
		if ("2".equals(style)) {
			findViewById(R.id.linear_addr).setVisibility(View.VISIBLE);
			findViewById(R.id.linear_addr).setOnClickListener(this);
			new DataLoader(5, this).getData();
		}
		
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches on the result code 10001, not the request code, then reads addrId with a default
		// of 0 and loads that address.
		if (resultCode == 10001) {
			addrid = data.getLongExtra("addrId", 0L);
			new DataLoader(4, this).getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent= new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.linear_addr:
			// Opens the address list with selflag true, and its reply arrives in onActivityResult.
			intent.putExtra("selflag", true);
			intent.setClass(this, VertigoAdressListActivity.class);
			startActivityForResult(intent, 10001);
			break;
		case R.id.iv_agree:
			xyflag = !xyflag;
			if(xyflag){
				((ImageView)findViewById(R.id.iv_img_flag)).setImageResource(R.mipmap.zydd_dagou);
			}else{
				((ImageView)findViewById(R.id.iv_img_flag)).setImageResource(R.mipmap.zydd_dagou_gray);
			}
			break;
		// Opens the agreement page, with urlIndex 0 choosing which text it shows.
		case R.id.tv_jump:
			Intent intent1 = new Intent(VipQrddActivity.this, SdosXieYiNewActivity.class);
			intent1.putExtra("urlIndex", 0);
			startActivity(intent1);
			break;
		case R.id.tv_submit:
			if(!xyflag){
				showBuyTipDialog();
				return;
			}
			if ("2".equals(type)) {
				if (addrid == null) {
					AppUtils.showToast("请选择收货地址");
					return;
				}
			}

			// This check comes after the validation steps, so taps that a toast or dialog rejects
			// pass no click through the debounce.
			if (ClickUtils.isFastDoubleClick()) {
				return;
			}
			new DataLoader(6, this).getData();


			break;
		}


	}

	@Override
	public void onResume() {
		super.onResume();

		// Later resumes restore the state of a fresh start: coupon ids cleared, price re-read from
		// the intent, and the same loads repeated. A price of 0 or below is displayed as "0.01元";
		// for example, an extra of "0" shows 0.01元.
		if (!isFirst) {
			myCouponIds = "";
			myCouponId = "";
			price = new BigDecimal(getIntent().getStringExtra("price"));
			allprice = price;
			if (price.compareTo(BigDecimal.ZERO) <= 0) {
				mTvActprice.setText("0.01" + "元");
			} else {
				mTvActprice.setText(price + "元");
			}
			new DataLoader(1, VipQrddActivity.this).getData();
			new DataLoader(3, VipQrddActivity.this).getData();
			if ("2".equals(style)) {
				findViewById(R.id.linear_addr).setVisibility(View.VISIBLE);
				findViewById(R.id.linear_addr).setOnClickListener(this);
				new DataLoader(5, this).getData();
			}
		} else {
			isFirst = false;
		}
	}

	@Override
	public Object getData(int inx) {
		switch (inx) {
		case 1:
			return DataLogic.getInstance().getCouponList(token, proid);
		case 2:
			return DataLogic.getInstance().getCoupon(token,yhqid);
		case 3:
			return DataLogic.getInstance().useMyCouponList(token, proid);
		case 4:
			return DataLogic.getInstance().getReceiptAddr(token, addrid);
		case 5:
			return DataLogic.getInstance().getReceiptAddrList(token);
		case 6:
			return DataLogic.getInstance().addOrder(token, myCouponId, myCouponIds, proid, addrid,"0");
		default:
			break;
		}
		return null;
	}

	@Override
	public void onSuccess(int inx, Object t) {
		switch (inx) {
		case 1:
			List<Coupon> couponList = (List<Coupon>) t;
			LinearLayout ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
			// Clearing first stops rows from piling up when onResume reloads the list.
			ll_coupon.removeAllViews();
			if (couponList.size() > 0) {
				findViewById(R.id.iv_not_coupon).setVisibility(View.GONE);
				for (final Coupon m : couponList) {
					final LinearLayout llArchive = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.couponlist_item, null);
					((TextView) llArchive.findViewById(R.id.tv_coupon)).setText(m.getName());
					// Each row records its own coupon id, swaps its tv_brow view for tv_set and
					// claims that coupon through load 2.
					llArchive.findViewById(R.id.tv_brow).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							yhqid = m.getId();
							llArchive.findViewById(R.id.tv_brow).setVisibility(View.GONE);
							llArchive.findViewById(R.id.tv_set).setVisibility(View.VISIBLE);
							new DataLoader(2, VipQrddActivity.this).getData();
						}
					});
					ll_coupon.addView(llArchive);
				}
			} else {
				findViewById(R.id.iv_not_coupon).setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			BaseResult res = (BaseResult) t;
			// Only a successful claim refreshes the held-coupon list.
			if (res.getResult()) {
				new DataLoader(3, VipQrddActivity.this).getData();
			}
			break;
		case 3:
			uselist = (List<CouponRecord>) t;
			if(uselist.size() > 0){
				// Each pass overwrites myCouponId, so the last record wins; with records A then B,
				// B's id is sent. An empty list keeps the previous value.
				for (CouponRecord m : uselist) {
					Coupon con = (Coupon) new JsonParser().parseObject(m.getCoupon(), Coupon.class);
					myCouponId = m.getId();
				}
			}

			break;
		case 4:
			AddressItem item = (AddressItem) t;
			((TextView) findViewById(R.id.tv_ordername)).setText(item.getName() + "      " + item.getMobile());
			((TextView) findViewById(R.id.tv_orderaddr)).setText(item.getArea() + item.getDetailAddr());
			break;
		case 5:
			List<AddressItem> list = (List<AddressItem>) t;
			if (list.size() > 0) {
				for (AddressItem item1 : list) {
					// The address already held in addrid wins when listed; with none held the default
					// (isDefault 1) does. Either ends the handler. Otherwise the first entry is used,
					// and an empty list leaves addrid unchanged.
					if (addrid != null ? addrid.equals(item1.getAddrId()) : item1.getIsDefault() == 1) {
						((TextView) findViewById(R.id.tv_ordername)).setText(item1.getName() + "      " + item1.getMobile());
						((TextView) findViewById(R.id.tv_orderaddr)).setText(item1.getArea() + item1.getDetailAddr());
						addrid = item1.getAddrId();
						return;
					}
				}
				((TextView) findViewById(R.id.tv_ordername)).setText(list.get(0).getName() + "      " + list.get(0).getMobile());
				((TextView) findViewById(R.id.tv_orderaddr)).setText(list.get(0).getArea() + list.get(0).getDetailAddr());
				addrid = list.get(0).getAddrId();
			}
			break;
		case 6:
			OrderInfo bean = (OrderInfo) t;
			// A null or empty order id counts as failure and shows a toast; on success the
			// returned id, name and price go to the pay screen, and this screen stays open.
			if(null!=bean.getId() &&!"".equals(bean.getId()) ){
				Intent intent = new Intent();
				intent.putExtra("orderid",bean.getId());
				intent.putExtra("ordername",bean.getName());
				intent.putExtra("type",type);
				intent.putExtra("price",bean.getPrice());

				Log.e("chm","加入订单=-=====orderid======="+bean.getId());
				intent.setClass(this, SdosPayActivity.class);
				startActivity(intent);
			}else{
				AppUtils.showToast("提交失败！");
			}
			break;

		default:
			break;
		}
	}
}
