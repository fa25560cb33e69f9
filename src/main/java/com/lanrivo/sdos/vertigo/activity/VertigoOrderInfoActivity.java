/*
 * Shows the details of one order fetched by its id, and from there opens payment or a music detail
 * list. initBaseData reads the "orderid" extra and starts loader 1. The loader's work goes through
 * getData, which asks DataLogic for the order, and then onSuccess, which replaces orderInfo and
 * fills each text, price and visibility on the screen. onSuccess also sets type from the product
 * style. onClick passes type and the loaded order fields to the payment screen, so the pay button
 * carries real data only after onSuccess has run.
 */
package com.lanrivo.sdos.vertigo.activity;

import app.model.Order;
import app.model.ProductItem;
import app.model.ReceiptAddress;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model2.Doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosMicDetailListActivity;

import java.math.BigDecimal;

public class VertigoOrderInfoActivity extends BaseActivity implements DataTask.DataListener {

	// order type handed to the payment screen: "0", "1", "2" by product style, "3" for a doctor consultation
	private String type, orderid;
	private TextView mOrderStatus;
	/**
	 * Starts as an empty Order so the click handlers have an object to read before the load
	 * finishes; onSuccess replaces it with the fetched order.
	 */
	private Order orderInfo = new Order();
	
	@Override
	public Object getData(int id) {
		String token = this.token;
		// orderid has to be set already, since it is read in initBaseData before the loader
		// starts.
		return DataLogic.getInstance().getOrderInfo(token, orderid);
	}
	
	
	@Override
	protected void initBaseData() {
		// These lookups need the layout that initControlUI sets, so this method relies on running
		// after it.
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.bt_pay).setOnClickListener(this);
		findViewById(R.id.bt_all).setOnClickListener(this);
		orderid = this.getIntent().getStringExtra("orderid");
		DataLoader loader = new DataLoader(1, this);
		loader.getData();
	}
	
	@Override
	protected void initControlUI() {
		setContentView(R.layout.activity_order_info);
		TextView tv = (TextView)findViewById(R.id.content_title);
		tv.setText("\u8ba2\u5355\u8be6\u60c5");
	}
	
	@Override
	public void onClick(View v){
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.bt_pay:
			intent.putExtra("order_id", orderInfo.getId());
			intent.putExtra("ordername", orderInfo.getName());
			intent.putExtra("order_price", orderInfo.getPrice());
			intent.putExtra("type", type);
			// The style goes as text, or null when the order has no product, as with a doctor
			// consultation.
			intent.putExtra("style", orderInfo.getProduct() == null ? null : orderInfo.getProduct().getStyle()+"");
			intent.setClass(this, VertigoOnlinePaymentActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_all:
			Bundle bundle=new Bundle();
			// The music record travels in a Bundle as a Serializable, so its class must be
			// serializable.
			bundle.putSerializable("info", orderInfo.getMyMusic());
			intent.putExtras(bundle);
			intent.setClass(this, SdosMicDetailListActivity.class);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(int id, Object obj) {
		orderInfo = (Order) obj;
		ProductItem product = orderInfo.getProduct();
		mOrderStatus = (TextView) findViewById(R.id.order_status);
		// Status "1" picks the first text and icon and hides the pay button; any other status,
		// null included, shows the other look with the button visible.
		mOrderStatus.setText("1".equals(orderInfo.getStatus())?"\u8ba2\u5355\u5df2\u652f\u4ed8":"\u8ba2\u5355\u672a\u652f\u4ed8");
		mOrderStatus.setCompoundDrawablesWithIntrinsicBounds("1".equals(orderInfo.getStatus())?R.drawable.sdos_order_info_true:R.drawable.sdos_order_info_false, 0, 0, 0);
		findViewById(R.id.bt_pay).setVisibility("1".equals(orderInfo.getStatus())?View.INVISIBLE:View.VISIBLE);
		((TextView) findViewById(R.id.tv_order_name)).setText(orderInfo.getName());
		
		
		if (product != null) {
			// Styles "3", "1" and "2" map to types "0", "1" and "2"; any other style leaves type
			// as it was, null on the first load.
			if ("3".equals(product.getStyle())) {
				type = "0";
			} else if ("1".equals(product.getStyle())) {
				type = "1";
				if(orderInfo.getMyMusic()!=null){
					// For style "1" with music attached, music status "0" shows the expected
					// upload date; otherwise a download flag of "0" shows rela_all and any other
					// value shows tv_all.
					if("0".equals(orderInfo.getMyMusic().getStatus())){
						findViewById(R.id.ll_value_date).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.order_value_date)).setText("\u9884\u8ba1\u4e0a\u4f20\u65e5\u671f\uff1a"+getStrTime(orderInfo.getMyMusic().getUploadDate()));
					}else if("0".equals(orderInfo.getIsDizzVideoDownload())){
						findViewById(R.id.rela_all).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.tv_all).setVisibility(View.VISIBLE);
					}
				}
			} else if ("2".equals(product.getStyle())) {
				type = "2";
			} 
			if("3".equals(product.getStyle()) || "8".equals(product.getStyle())){
				// total price is the unit price times the number of valid periods
				if(product.getPrice()!=null && !"".equals(product.getPrice())){
					BigDecimal price1 = new BigDecimal(product.getPrice());
					// The period count must parse as a decimal too; price "10" with memberValid
					// "3" gives a total of 30.
					BigDecimal price2 = new BigDecimal(product.getMemberValid());
					BigDecimal price3 = price1.multiply(price2);
					((TextView) findViewById(R.id.tv_price)).setText(price3+"\u5143");
					// price1 is reused for the total minus what the order costs; 30 against an
					// order price of 25 gives 5, shown as "-5" in the discount row.
					price1 = price3.subtract(new BigDecimal(orderInfo.getPrice()));
					// compareTo returns 1 only for a strictly positive difference, so no discount
					// row appears when the order costs the full total or more.
					if(price1.compareTo(new BigDecimal("0"))==1){
						findViewById(R.id.rela_money).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.money)).setText("-" + price1 + "\u5143");
					}
				}
			}else{
				((TextView) findViewById(R.id.tv_price)).setText((product.getPrice() == null ? "0" : product.getPrice()) + "\u5143");
				// Parsed as double, so product price "20" and order price "15" give 5.0 and
				// display as "-5.0"; a missing product price counts as 0.
				double d = Double.parseDouble(product.getPrice() == null ? "0" : product.getPrice()) - Double.parseDouble(orderInfo.getPrice());
				if(d>0){
					findViewById(R.id.rela_money).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.money)).setText("-" + d + "\u5143");
				}
			}
		} else {
			// No product means a doctor consultation: type "3", with the list price taken from the
			// doctor's consult price, or 0 when that is absent.
			type = "3";
			Doctor doctor = orderInfo.getDoctor();
			((TextView) findViewById(R.id.tv_price)).setText((doctor.getConsultPrice() == null ? "0" : doctor.getConsultPrice()) + "\u5143");
		}
		((TextView) findViewById(R.id.tv_must_price)).setText(orderInfo.getPrice() + "\u5143");
		((TextView) findViewById(R.id.tv_order_id)).setText("\u8ba2\u5355\u53f7\uff1a" + orderInfo.getId());
		((TextView) findViewById(R.id.tv_craete_date)).setText("\u4e0b\u5355\u65f6\u95f4\uff1a" + getStrTimeByS(orderInfo.getCreateDate()));
		
		
		// The address block is shown only for style "2" orders that carry a receipt address, and
		// hidden in every other case.
		if (product != null && "2".equals(product.getStyle()) && orderInfo.getReceiptAddr() != null) {
			findViewById(R.id.ll_adress).setVisibility(View.VISIBLE);
			ReceiptAddress address = orderInfo.getReceiptAddr();
			((TextView) findViewById(R.id.tv_name)).setText("\u6536\u8d27\u4eba\uff1a" + address.getName());
			((TextView) findViewById(R.id.tv_mobile)).setText(address.getMobile());
			((TextView) findViewById(R.id.tv_address)).setText("\u6536\u8d27\u5730\u5740\uff1a" + address.getArea() + address.getDetailAddr());
		} else {
			findViewById(R.id.ll_adress).setVisibility(View.GONE);
		}
	}

}
