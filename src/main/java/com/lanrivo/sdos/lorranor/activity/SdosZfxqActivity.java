/*
 * Shows the result screen after a payment. initBaseData reads the "price", "type" and "orderid"
 * extras; type "0" to "3" picks the success texts and which buttons stay visible. Type "3" also
 * sets the inherited frtype to "3" and shows ll_kfinfo, and type "0" sets isHy. Most buttons in
 * onClick set frtype and then call AppUtils.onAppPause; the order-details button opens
 * SdosDdActivity instead. The hardware back key is swallowed in onKeyDown.
 */
package com.lanrivo.sdos.lorranor.activity;

import com.lanrivo.sdos.R;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosDdActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosKfzzListActivity;

import app.image.AppUtils;

public class SdosZfxqActivity extends BaseActivity{
	/**
	 * Intent "orderid" extra, passed on to SdosDdActivity when the order-details button is tapped.
	 */
	private String orderid;
	/**
	 * Compared as the strings "0" to "3" in initBaseData, and as "3" in the ll_return case of
	 * onClick.
	 */
	private String type;//支付类型：学员、音乐套餐、配套商品、随访套餐
	@Override
	protected void initBaseData() {
		findViewById(R.id.ll_return).setOnClickListener(this);
		findViewById(R.id.ll_return).setVisibility(View.GONE);//隐藏标题上的返回按钮
		
		findViewById(R.id.txt_freclistzf).setOnClickListener(this);
		findViewById(R.id.ll_qxtztest).setOnClickListener(this);
		findViewById(R.id.ll_backhome).setOnClickListener(this);//返回首页
		findViewById(R.id.txt_orderdetails).setOnClickListener(this);//查看订单
		String price = getIntent().getStringExtra("price");
		type = getIntent().getStringExtra("type");
		orderid = getIntent().getStringExtra("orderid");
		
		// Any type other than "0" to "3" leaves the layout's default texts and visibility.
		if ("0".equals(type)) {
			((TextView)findViewById(R.id.txt_zfsuc)).setText("您已成功支付耳鸣训练学员购买费用"+price+"元");
			((TextView)findViewById(R.id.txt_contentzfone)).setText("您已成为耳鸣训练学员，已经可以去做耳鸣在线测评测试。建议您先去购买音乐，才可享受音乐套餐服务。");
			isHy = true;
		} else if ("1".equals(type)) {
			((TextView)findViewById(R.id.txt_zfsuc)).setText("您已成功支付音乐定制套餐购买费用"+price+"元");
			((TextView)findViewById(R.id.txt_contentzfone)).setText("您已经可以去做耳鸣在线测评，享受音乐套餐服务。");
			
			findViewById(R.id.ll_qxtztest).setVisibility(View.GONE);//在线测试
		}else if ("2".equals(type)) {
			((TextView)findViewById(R.id.txt_zfsuc)).setText("您已成功支付配套商品购买费用"+price+"元");		
			
			findViewById(R.id.txt_contentzfone).setVisibility(View.GONE);
			findViewById(R.id.ll_qxtztest).setVisibility(View.GONE);//在线测试
			findViewById(R.id.txt_freclistzf).setVisibility(View.GONE);//定制随访
		}else if ("3".equals(type)) {
			// Set here so that a txt_freclistzf tap opens SdosKfzzListActivity instead of setting
			// frtype to "2".
			frtype = "3";
			((TextView)findViewById(R.id.txt_freclistzf)).setText("耳鸣回访测试");
			
			((TextView)findViewById(R.id.txt_zfsuc)).setText("您已成功支付随访服务套餐购买费用"+price+"元");
			((TextView)findViewById(R.id.txt_contentzfone)).setText("您已经可以去做耳鸣随访测试，享受随访指导服务。");
			
			findViewById(R.id.ll_qxtztest).setVisibility(View.GONE);//在线测试
			findViewById(R.id.ll_kfinfo).setVisibility(View.VISIBLE);//查看客服信息
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_spsuc);
		
		setTitle("支付详情");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
            case R.id.ll_backhome://返回首页，
            	frtype = "1";
            	AppUtils.onAppPause();	
                break;
            case R.id.txt_orderdetails://查看订单，
            	AppUtils.onAppPause();	
            	Intent intent = new Intent();
    			intent.putExtra("orderid",orderid);//订单id 
    			intent.setClass(SdosZfxqActivity.this, SdosDdActivity.class);
    			SdosZfxqActivity.this.startActivity(intent);
                break;
            case R.id.txt_freclistzf://定制随访
            	// frtype is "3" after a type-3 payment or after ll_qxtztest was tapped; in any
            	// other case it is set to "2" before onAppPause.
            	if ("3".equals(frtype)) {
            		startActivity(new Intent(this, SdosKfzzListActivity.class));
            		AppUtils.onAppPause();
            	} else {
            		frtype = "2";
                	AppUtils.onAppPause();	
            	}
                break;
            case R.id.ll_qxtztest://在线测试
            	frtype = "3";
            	AppUtils.onAppPause();	
                break;
            case R.id.ll_return://返回按钮
            	//随访服务支付，返回不跳首页，回到上个页面
            	if ("3".equals(type)) {
            		finish();
            	} else {
            		frtype = "1";
                	AppUtils.onAppPause();	
            	}
                
                break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//屏蔽返回按钮
		switch(keyCode)
		{
			// Returning false without calling super skips the activity's default back handling, so
			// the back key does not leave this screen; other keys go to super.
			case KeyEvent.KEYCODE_BACK:
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
