/*
 * Shows the payment success screen from order values passed in as extras, and changes it according
 * to the "style" extra. initControlUI reads the extras and wires the buttons. For style "8" it
 * also starts loader 2: getData fetches membership data, and onSuccess stores the expiry state in
 * UserManager and shows the end date. Each button handler calls AppUtils.exitApp first. Then the
 * details, video and kepu buttons start their next screen with values taken from the extras.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import com.lanrivo.sdos.common.UserManager;
import app.model2.ExpiryInfo;
import app.model2.Order2;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.kepuview.KePuListActivity;

public class VertigoPaymentDetailsActivity extends BaseActivity implements DataTask.DataListener {

	private LinearLayout mPaymentSucessShowLayoutView;

	private Button mBackMainPageView;
	private Button mLookOrderDetailsView;
	private Button mDownloadVideoView;
	private TextView mPaymentSucessTipsView;
	private TextView mOrderPriceView;
	private TextView mSucesstipstime;
	private Button activity_vertigo_payment_kepu;
	private String style, mOrderID, mGoodsName,mOrderCreateDateString, mOrderPrice, orderCrateDate;
	private String mGoodsIconUrl = "";

	@Override
	protected void initBaseData() {
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.activity_vertigo_payment_details);		
		showHeaderTitle(R.string.payment_success);
		showHeaderBack(false);
		
		// All extras are read up front; any extra that is missing stays null.
		style = getIntent().getStringExtra("style");
		mOrderPrice = getIntent().getStringExtra("order_price");
		mOrderID = getIntent().getStringExtra("order_id");
		mGoodsName = getIntent().getStringExtra("goods_name");
		orderCrateDate = this.getIntent().getStringExtra("order_crate_date");
		mOrderCreateDateString = getIntent().getStringExtra("order_crate_date_string");
		mGoodsIconUrl = getIntent().getStringExtra("good_icon_url");

		mBackMainPageView = (Button) findViewById(R.id.back_mail_page_button);
		mBackMainPageView.setOnClickListener(this);
		mLookOrderDetailsView = (Button) findViewById(R.id.look_order_details_button);
		mLookOrderDetailsView.setOnClickListener(this);
		mDownloadVideoView = (Button) findViewById(R.id.download_video_button);
		mDownloadVideoView.setOnClickListener(this);
		mPaymentSucessShowLayoutView = (LinearLayout) findViewById(R.id.payment_sucess_show_layout);
		mPaymentSucessTipsView = (TextView) findViewById(R.id.tv_payment_sucess_tips);
		mOrderPriceView = (TextView) findViewById(R.id.tv_payment_sucess_show);
		activity_vertigo_payment_kepu=(Button) findViewById(R.id.activity_vertigo_payment_kepu);
		mSucesstipstime=(TextView) findViewById(R.id.tv_payment_sucess_tips_time);
		
		activity_vertigo_payment_kepu.setOnClickListener(this);
		mOrderPriceView.setText(mOrderPrice + getString(R.string.money_unit));

		// Style "5" keeps every button; "6" and "7" hide the download button; "8" also hides the
		// details button and shows the kepu button; any other style leaves the layout as inflated.
		if ("5".equals(style)) {
			mPaymentSucessTipsView.setText("\u60a8\u5df2\u6210\u529f\u652f\u4ed8" + getString(R.string.downloadvideo));
			mPaymentSucessShowLayoutView.setVisibility(View.VISIBLE);
		} else if ("6".equals(style)) {
			mPaymentSucessTipsView.setText("\u60a8\u5df2\u6210\u529f\u652f\u4ed8" + getString(R.string.standardpricess)+"\u8d2d\u4e70\u8d39\u7528");
			mPaymentSucessShowLayoutView.setVisibility(View.VISIBLE);
			mDownloadVideoView.setVisibility(View.GONE);
		} else if ("7".equals(style)) {
			// Writes a static field on BaseActivity, so any screen that later reads frtype sees
			// "3".
			BaseActivity.frtype="3";
			mPaymentSucessTipsView.setText("\u60a8\u5df2\u6210\u529f\u652f\u4ed8" + getString(R.string.more_faction_key)+"\u8d2d\u4e70\u8d39\u7528");
			mPaymentSucessShowLayoutView.setVisibility(View.VISIBLE);
			mDownloadVideoView.setVisibility(View.GONE);
		}else if ("8".equals(style)){
			// vertigo membership: load the membership validity
			DataLoader loader = new DataLoader(2, this);
			loader.getData();
			mPaymentSucessTipsView.setText("\u606d\u559c\u60a8\u6210\u4e3a\u7729\u6655\u5b66\u5458\uff0c\u60a8\u5df2\u652f\u4ed8");
			mPaymentSucessShowLayoutView.setVisibility(View.VISIBLE);
			mDownloadVideoView.setVisibility(View.GONE);
			mLookOrderDetailsView.setVisibility(View.GONE);
			activity_vertigo_payment_kepu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_mail_page_button:
			AppUtils.exitApp();
			break;
		case R.id.look_order_details_button:
			AppUtils.exitApp();
			// The same seven extras received here are forwarded under the same keys to the order
			// details screen.
			Intent intent = new Intent(this, VertigoOrderDetailsActivity.class);
			intent.putExtra("order_id", mOrderID);
			intent.putExtra("style", style);
			intent.putExtra("order_price", mOrderPrice);
			intent.putExtra("goods_name", mGoodsName);
			intent.putExtra("order_crate_date", orderCrateDate);
			intent.putExtra("order_crate_date_string", mOrderCreateDateString);
			intent.putExtra("good_icon_url", mGoodsIconUrl);
			startActivity(intent);
			break;
		case R.id.download_video_button:
			AppUtils.exitApp();
			Intent vertigoIntent = new Intent(this, VertigoVideoDetailListActivity.class);
			// The video list gets a new Order2 built from the extras, not a loaded order.
			Order2 order = new Order2();
			order.setName(mGoodsName);
			order.setId(mOrderID);
			// The creation date is set only when the string extra is non-empty, and then it must
			// be a decimal long, since parseLong throws on anything else.
			if (!TextUtils.isEmpty(mOrderCreateDateString)) {
				order.setCreateDate(Long.parseLong(mOrderCreateDateString));
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", order);
			vertigoIntent.putExtras(bundle);
			startActivity(vertigoIntent);
			break;
		case R.id.activity_vertigo_payment_kepu:
			AppUtils.exitApp();
			// Clears the VIP flag, then opens the kepu list with type 1 and finishes this screen.
			UserManager.getInstance().setIsVertigoVip(false);
			Intent koui = new Intent();
			koui.putExtra("type", 1);
			koui.setClass(VertigoPaymentDetailsActivity.this, KePuListActivity.class);
			startActivity(koui);
			this.finish();
			
			break;
		}
	}

	@Override
	public Object getData(int id) {
		// The token comes from UserManager, not the base class field; only id 2 has a query, and
		// any other id returns null.
		String orderString = UserManager.getInstance().getToken();
		if(id==2){
			return DataLogic.getInstance().getDizzMember(orderString);
		}
		return null;
	}

	@Override
	public void onSuccess(int id, Object obj) {
		if(id==2){
			ExpiryInfo info=(ExpiryInfo) obj;
			// The expiry flag is stored as given; the end date is stored as text and shown only
			// when the membership has not expired.
			UserManager.getInstance().setIsVertigoVip(info.getExpired());
			if(!info.getExpired()){
				UserManager.getInstance().setIsVertigoVipTime(info.getEffDate()+"");
				mSucesstipstime.setText("\u6709\u6548\u671f\u81f3\uff1a"+info.getEffDate());
			}
		}
	}
}
