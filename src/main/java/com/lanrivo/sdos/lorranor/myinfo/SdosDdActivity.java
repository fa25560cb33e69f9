/*
 * Shows one order's details. initBaseData reads the "orderid" extra and starts request 1, whose
 * getData fetches the order with token and orderid. onSuccess stores it in ddinfo, fills the paid
 * flag, prices, savings, order number, date and receipt address, and sets type from the product
 * style. onClick relies on that state: the pay button passes ddinfo's id, name, price and type to
 * SdosPayActivity, and the detail row passes ddinfo.getMyMusic() to SdosMicDetailListActivity, so
 * before onSuccess runs they see an empty Order and a null type.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.model.ProductItem;
import app.model.Order;
import app.model.ReceiptAddress;
import app.model2.Doctor;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.R;
import com.lanrivo.sdos.lorranor.activity.SdosPayActivity;

import java.math.BigDecimal;

public class SdosDdActivity extends BaseActivity implements DataTask.DataListener{
	private TextView mTvDdflag;
	
	/**
	 * Starts as an empty Order and is replaced by onSuccess once the fetch returns.
	 */
	private Order ddinfo = new Order();
	private String orderid;
	/**
	 * Set only in onSuccess: "0" for style 3, "1" for style 1, "2" for style 2, "3" when the order
	 * has no product; any other style leaves it unchanged.
	 */
	private String type;


	@Override
	public Object getData(int requestid) {
        // requestid is ignored; every request fetches the same order.
        DataLogic dataLogic = DataLogic.getInstance();
        Object rs =  dataLogic.getOrderInfo(token,orderid);	
        
        return rs;
	}

	@Override
	protected void initBaseData() {
		this.findViewById(R.id.img_back).setOnClickListener(this);
		this.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
		this.findViewById(R.id.btn_pay).setOnClickListener(this);
		this.findViewById(R.id.layout_MicrophoneDetailList).setOnClickListener(this);
		
		orderid = getIntent().getStringExtra("orderid");				
		 DataLoader dataLoader = new DataLoader(1, this);
         dataLoader.getData();        
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_dd);
		TextView tv=(TextView) this.findViewById(R.id.title_name);
		tv.setText("订单详情");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.layout_MicrophoneDetailList:	
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", ddinfo.getMyMusic());
				intent.putExtras(bundle);				
				intent.setClass(this,SdosMicDetailListActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_pay:	
				intent.putExtra("orderid", ddinfo.getId());
				intent.putExtra("ordername", ddinfo.getName());
				intent.putExtra("price", ddinfo.getPrice());
				intent.putExtra("type", type);
				intent.setClass(this, SdosPayActivity.class);
				startActivity(intent);
				break;
			case R.id.img_back:				
				finish();
				break;
		}		
	}

	@Override
	public void onSuccess(int requestId, Object result) {
		ddinfo = (Order)result;
		ProductItem pitem = ddinfo.getProduct();
		
		mTvDdflag = (TextView)findViewById(R.id.tv_ddflag);
		// Only status "1" selects the paid icon and text and hides the pay button; any other
		// status, null included, is shown as unpaid. INVISIBLE keeps the button's space in the
		// layout.
		mTvDdflag.setCompoundDrawablesWithIntrinsicBounds( 
				("1".equals(ddinfo.getStatus())) ? R.drawable.dd_flag_right : R.drawable.dd_flag_notpay, 0, 0, 0);
		mTvDdflag.setText(("1".equals(ddinfo.getStatus())) ? "订单已支付" : "订单未支付");
			
		View btn_pay = findViewById(R.id.btn_pay);
		btn_pay.setVisibility(("1".equals(ddinfo.getStatus())) ? View.INVISIBLE : View.VISIBLE);
		
		
		TextView mTvPname = (TextView)findViewById(R.id.tv_pname);
		mTvPname.setText(ddinfo.getName());
		
		if(pitem != null) {
			
			if("3".equals(pitem.getStyle())) {
				type = "0";
			}else if("1".equals(pitem.getStyle())) {
				type = "1";
				// The three blocks are exclusive: music status "0" shows the wait-upload block
				// with its expected date, otherwise isDownLoad "0" shows the not-downloaded block,
				// otherwise the operate block.
				if(ddinfo.getMyMusic() != null) {
					if("0".equals(ddinfo.getMyMusic().getStatus())) { //上传中...
						findViewById(R.id.layout_waitupload).setVisibility(View.VISIBLE);
						
						((TextView)findViewById(R.id.tv_wupload_date)).setText("预计上传日期：" + getStrTime(ddinfo.getMyMusic().getUploadDate()));
					}					
					else if("0".equals(ddinfo.getMyMusic().getIsDownLoad())) { //未下载
						findViewById(R.id.layout_nodownload).setVisibility(View.VISIBLE);
						
					}
					else {
						findViewById(R.id.layout_ddOperate).setVisibility(View.VISIBLE);
					}
				}												
			}else if("2".equals(pitem.getStyle())) {
				type = "2";
			}
			// The price section branches on style again: BigDecimal for style 3, double parsing
			// for all other styles.
			if("3".equals(pitem.getStyle())) {
				if(pitem.getPrice() != null) {
		    		if(!"".equals(pitem.getPrice())) {
		    			// For style 3 the list price is unit price times getMemberValid; e.g. 30
		    			// and 12 give 360, and a paid price of 300 leaves a saving of 60, shown as
		    			// "-60元".
		    			BigDecimal priceValue = new BigDecimal(pitem.getPrice()).multiply(new BigDecimal(pitem.getMemberValid()));
		    			((TextView)this.findViewById(R.id.tv_pprice)).setText(priceValue + "元");    //原来价格		    			
		    			BigDecimal saveValue = priceValue.subtract(new BigDecimal(ddinfo.getPrice()));	
		    			// compareTo returns 1 only when the list price exceeds the paid price, so
		    			// equal or lower prices show no saving row.
		    			if(saveValue.compareTo(new BigDecimal("0"))==1){
		    				findViewById(R.id.layout_savevalue).setVisibility(View.VISIBLE);
			    			((TextView)this.findViewById(R.id.tv_savevalue)).setText("-" + saveValue + "元");    //节省
		    			}
		    		}		    		
		    	}
			} else {
				((TextView)this.findViewById(R.id.tv_pprice)).setText((pitem.getPrice()!=null?pitem.getPrice():"0") + "元");
				// Double arithmetic, e.g. 100 - 80 = 20.0, shown as "-20.0元". Like the display
				// line above, a null price counts as "0".
				double saveValue = Double.parseDouble(pitem.getPrice()!=null?pitem.getPrice():"0") - Double.parseDouble(ddinfo.getPrice());		    			
				if(saveValue > 0){					
					findViewById(R.id.layout_savevalue).setVisibility(View.VISIBLE);
	    			((TextView)this.findViewById(R.id.tv_savevalue)).setText("-" + saveValue + "元");    //节省
				}
			}
	    	
		} 
		else {
			 // An order without a product gets type "3" and shows the doctor's consult price, or 0
			 // when it is missing; with no doctor the price text is left as is.
			 type = "3";
	    	 Doctor doctor = ddinfo.getDoctor();
	    	 if(doctor != null) {
	    	     ((TextView)this.findViewById(R.id.tv_pprice)).setText((doctor.getConsultPrice()!=null?doctor.getConsultPrice():"0") + "元");
	    	 }
		}
		((TextView)findViewById(R.id.tv_devalue)).setText(ddinfo.getPrice() + "元");		
		((TextView)findViewById(R.id.tv_ddno)).setText("订单号：" + ddinfo.getId());
		((TextView)findViewById(R.id.tv_dddate)).setText("下单时间：" + getStrTimeByS(ddinfo.getCreateDate()));
		
		if(pitem != null && "2".equals(pitem.getStyle()) && ddinfo.getReceiptAddr() != null) { //style为2且有收货地址时显示收货信息，其它的不显示收货信息
			findViewById(R.id.layout_recinfo).setVisibility(View.VISIBLE);
			ReceiptAddress raddr = ddinfo.getReceiptAddr();
			((TextView)findViewById(R.id.tv_rname)).setText("收货人：" + raddr.getName());
			((TextView)findViewById(R.id.tv_rmobile)).setText(raddr.getMobile());
			((TextView)findViewById(R.id.tv_receiveaddr)).setText("收货地址：" + raddr.getArea() + raddr.getDetailAddr());											
		}else {
			findViewById(R.id.layout_recinfo).setVisibility(View.GONE);
		}
		
	}
	
}
