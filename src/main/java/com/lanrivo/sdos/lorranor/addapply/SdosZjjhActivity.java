/*
 * Shows one doctor's name, sex, department, title and photo from the Doctor passed as the "info"
 * extra, and embeds a web ticket page opened with the signed-in user's mobile number. Requests
 * follow the DataTask.DataListener contract: getData builds the call for an index and onSuccess
 * handles the result for that same index. Index 1 fetches this doctor's free consulting count.
 * Index 2 saves a consultation and, on success, opens SdosMfzxActivity with the resulting order's
 * details. doctorInfo is set in initControlUI and both requests read it, so they rely on that
 * method having run first.
 */
package com.lanrivo.sdos.lorranor.addapply;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppConstants;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.image.ImageLoadTask;
import com.lanrivo.sdos.common.utils.JsonParser;
import app.model.OnlineConsultation;
import app.model.Order;
import app.model3.BaseResult;
import app.model2.Doctor;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.R;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosMfzxActivity;

public class SdosZjjhActivity extends BaseActivity implements DataTask.DataListener {

	private Doctor doctorInfo;
	private TextView mTvMf;
	private TextView mTvFf;
	private Button mBtnZx;
	private boolean isFree = true;
	private boolean isFirst = true;
	private String question;
	private Button btn_chat_history;
	private Button btn_chat;
	private String mobile;
	private WebView mWebView;
	
	@Override
	public Object getData(int index) {
		switch (index) {
		case 1:
			return DataLogic.getInstance().getFreeConsultingCount(token, doctorInfo.getId());
		case 2:
			// isFree sets the flag sent to the server: true, the starting value, sends "0" and
			// false sends "1"; question goes along as the consultation text.
			return DataLogic.getInstance().saveDoctorConsulting(token, doctorInfo.getId(), isFree ? "0" : "1", question);
		}
		return null;
	}

	@Override
	protected void initBaseData() {}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.activity_sdos_zjjh);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("加号申请");
        
        // The "info" extra must hold a Doctor; without it doctorInfo is null and the setText calls
        // below throw a NullPointerException.
        doctorInfo = (Doctor) getIntent().getSerializableExtra("info");
		
		((TextView)findViewById(R.id.tv_name)).setText("姓名：" + doctorInfo.getName());
		((TextView)findViewById(R.id.tv_sex)).setText("性别：" + doctorInfo.getSex());
		((TextView)findViewById(R.id.tv_ke_shi)).setText("科室：" + doctorInfo.getDept());
		((TextView)findViewById(R.id.tv_title2)).setText("职称：" + doctorInfo.getTitle());
		
		((ImageView)findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView ivIcon = (ImageView) findViewById(R.id.iv_icon);
		// The bundled expert icon is set first so the view has an image before ImageLoadTask runs;
		// the photo URL is SERVER_RES, then the photo value, then ".shtml".
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.sdos_icon_expert);
		ivIcon.setImageBitmap(icon);
		new ImageLoadTask(ivIcon, AppConstants.SERVER_RES + doctorInfo.getPhoto() + ".shtml").execute();

		//加载webview
		mWebView = (WebView) findViewById(R.id.web_view_chat);
		// Settings and the WebViewClient are applied before loadUrl, so the first page already
		// loads with them.
		initWebView();
		mobile = UserManager.getInstance().getUserBean().getMobile();
		// The mobile number is concatenated as-is as the uname query value, with no URL encoding.
		String url = "https://www.sobot.com/ticketclient/index.html?sysNum=YOUR_SYS_NUM&deployId=YOUR_DEPLOY_ID&uname=" +  mobile;
		mWebView.loadUrl(url);
		
	}

	@Override
	public void onClick(View v) {
		// Finishes on ll_back; the back arrow on this screen is iv_back, which has its own
		// listener in initControlUI.
		switch (v.getId()) {
		case R.id.ll_back:
			SdosZjjhActivity.this.finish();
			break;
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSuccess(int index, Object result) {
		switch (index) {
		case 1:
			BaseResult baseResult = (BaseResult) result;
			if (baseResult.getData() != null && !"".equals(baseResult.getData().toString())) {
				Integer.parseInt(baseResult.getData().toString());
			}
			
			break;
		case 2:
			BaseResult baseResult2 = (BaseResult) result;
			if (baseResult2.getResult()) {
				Order order = new Order();
				// The data field is read as a JSON string and parsed into an OnlineConsultation,
				// whose order supplies the extras below.
				String ss = baseResult2.getData().toString();
				JsonParser jp = new JsonParser();
				OnlineConsultation ol = (OnlineConsultation) jp.parseObject(ss, OnlineConsultation.class);
				// order starts as a fresh Order, so when the consultation carries none, the id,
				// name and price extras come from that empty object.
				if(ol.getOrder()!=null && !"".equals(ol.getOrder())){
					order = ol.getOrder();
				}
				Intent intent = new Intent();
				// isFree is passed on so SdosMfzxActivity receives the same choice that was sent
				// with the save request.
				intent.putExtra("isFree", isFree);
				intent.putExtra("orderid", order.getId());
				intent.putExtra("ordername", order.getName());
				intent.putExtra("price", order.getPrice());
				intent.setClass(this, SdosMfzxActivity.class);
				startActivity(intent);
			} else {
				// On a failed save the server's message is shown and no screen is opened.
				AppUtils.showToast(baseResult2.getMsg());
			}
			break;
		}
	}
	
	public void initWebView() {
		WebSettings webSettings = mWebView.getSettings();
		//允许Js运行
		webSettings.setJavaScriptEnabled(true);
		//设置自适应屏幕，两者合用
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadWithOverviewMode(true);//设置WebView是否使用预览模式  加载界面
		//设置自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		//加载图片
		webSettings.setBlockNetworkImage(false);
		//设置http和https混合实现
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
	
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

				super.onReceivedError(view, request, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Every navigation is loaded back into this same WebView; returning true tells the
				// WebView the URL was handled here, so no other app is asked to open it.
				view.loadUrl(request.getUrl().toString());
				return true;

			}
		});
	}
	
	
}
