/*
 * Confirmation screen shown after a consultation is submitted. initBaseData picks the wording from
 * the "isFree" extra. For a paid consultation, onClick forwards the order id, name and price
 * extras, plus type "3", to SdosPayActivity.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosPayActivity;

public class SdosMfzxActivity extends BaseActivity {
	// 是否免费咨询
	private boolean isFree;
	private String orderid;
	private String ordername;
	private String price;

	@Override
	protected void initBaseData() {
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.upzixun).setOnClickListener(this);

		// A missing extra reads as false, so the paid layout with the pay button is the default.
		isFree = getIntent().getBooleanExtra("isFree", false);
		orderid = getIntent().getStringExtra("orderid");
		ordername = getIntent().getStringExtra("ordername");
		price = getIntent().getStringExtra("price");

		if (isFree) {
			TextView zxtitle = (TextView) findViewById(R.id.zxtitle);
			zxtitle.setText("您的免费咨询已成功提交");
			
			TextView zxtext = (TextView) findViewById(R.id.zxtext);
			zxtext.setText("专家回复咨询内容，请到“我的咨询”中查看。");

			// Free consultations hide the button, so the upzixun branch of onClick is reachable
			// only when paid.
			findViewById(R.id.upzixun).setVisibility(View.GONE);
		} else {
			TextView zxtitle = (TextView) findViewById(R.id.zxtitle);
			zxtitle.setText("您的咨询已成功提交");

			findViewById(R.id.upzixun).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_mfzx_activity);
		
		setTitle("专家咨询");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:// 返回
			finish();
			break;

		case R.id.upzixun: // 提交咨询
			Intent intent = new Intent();
			intent.putExtra("orderid", orderid);
			intent.putExtra("ordername", ordername);
			intent.putExtra("price", price);
			intent.putExtra("type", "3");
			intent.setClass(this, SdosPayActivity.class);
			startActivity(intent);
			break;
		}
	}
}
