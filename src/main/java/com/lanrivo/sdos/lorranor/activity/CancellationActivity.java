/*
 * Runs the account-cancellation screen: an agreement page in a WebView, then a form that asks for
 * an SMS code and cancels the account. onCreate loads user info through DataLoader code 1, and
 * onSuccess uses that result to fill in the name and the mobile number that the code request
 * needs. Requesting a code (DataLoader code 2) signs the current timestamp with HMAC-SHA256 and,
 * on success, starts a 60-second resend countdown. The confirm button opens a dialog whose
 * positive answer posts the code with OkGo; a zero result code clears the session and local data
 * after two seconds.
 */
package com.lanrivo.sdos.lorranor.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.Base64;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import com.lanrivo.sdos.common.UserManager;
import app.model3.BaseResult;
import app.model3.PatientInfo;
import app.image.AppUtils;
import app.image.FileCacheUtils;
import app.image.HmacUtils;

/**
 * The int code passed to each DataLoader selects the matching branch in both getData and
 * onSuccess: 1 is user info, 2 is the SMS code request, 3 is account cancellation.
 */
public class CancellationActivity extends BaseActivity implements DataTask.DataListener{
	private TextView activity_common_login_get_captcha;// 获取验证码按钮
	private EditText activity_common_login_captcha;// 验证码
	private Button btn_next;// 同意按钮
	private Button btn_confirm;// 确认注销按钮
	private Button btn_back;// 返回按钮
	private TextView tvTitle;
	private ImageView ivBack;
	private TextView tv_user_name;
	private TextView tv_user_phone;
	private CaptchaCountdownTimer mCaptchaTimer;// 获取验证码
	private AgreeCountdownTimer mConcireCount;// 倒计时
	private String username = "";
	/**
	 * Stays empty until the code-1 result arrives; while it is empty the captcha button only shows
	 * a toast.
	 */
	private String mobile = "";
	/**
	 * Captured from the input when confirm is tapped and later sent as the SMS auth code.
	 */
	private String phonecode = "";
	private String token = "";

	private LinearLayout ll_cancleaccount;
	private LinearLayout ll_xy_btnview;
	private WebView webView;
	private byte[] timeSignByte;

	/**
	 * nowtime and timeSign are set together in the captcha click handler and read by getData code
	 * 2, so both must be set before that loader runs.
	 */
	private String nowtime = "";
	private String timeSign = "";
	@Override
	public Object getData(int code) {
		if(code ==1)
		{
			return DataLogic.getInstance().getUserInfo(token);
		}
		else if(code ==2)
		{
			return DataLogic.getInstance().cancelUserAuthCode(token,mobile,nowtime,timeSign);
		}
		else if(code ==3)
		{
			return DataLogic.getInstance().cancelUser(token,phonecode);
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.btn_back:
			finish();
			break;
		// Swaps the WebView and its button bar for the cancellation form; btn_next is disabled
		// until the 6-second agree timer finishes.
		case R.id.btn_next:
			ll_cancleaccount.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			ll_xy_btnview.setVisibility(View.GONE);
			break;
			case R.id.activity_common_login_get_captcha:
				if (!TextUtils.isEmpty(mobile)) {
					// The millisecond timestamp and its signature are sent as a pair, so both are
					// recomputed on every tap.
					nowtime = "" + System.currentTimeMillis();
					timeSignByte =  HmacUtils.hmacSha256("YOUR_SIGN_KEY", nowtime);
					// java.util.Base64 exists only from API 26. Below that, android.util.Base64
					// encodes the signature.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						timeSign = Base64.getEncoder().encodeToString(timeSignByte);
					} else {
						// NO_WRAP leaves out line breaks, so the output is a single line like the
						// java.util encoder's.
						timeSign = android.util.Base64.encodeToString(timeSignByte, android.util.Base64.NO_WRAP);
					}
					DataLoader loader = new DataLoader(2,this);
					loader.getData();
				} else {
					AppUtils.showToast("暂未识别当前手机号");
				}
				break;
			case R.id.activity_common_regist_addbtn:
				// An empty code stops here with a toast; otherwise the confirmation dialog decides
				// whether the account is cancelled.
				phonecode = activity_common_login_captcha.getText().toString();
				if(TextUtils.isEmpty(phonecode)){
					AppUtils.showToast("请输入验证码");
				}else {
					showCancelDialog();
				}
				break;

		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancellation);
		tvTitle = findViewById(R.id.tv_title_text);
		ivBack = findViewById(R.id.iv_back);
		webView = findViewById(R.id.webView);
		ll_cancleaccount = findViewById(R.id.ll_cancleaccount);
		ll_xy_btnview = findViewById(R.id.ll_xy_btnview);
		tv_user_phone = findViewById(R.id.tv_user_phone);
		tv_user_name = findViewById(R.id.tv_user_name);
		activity_common_login_captcha= findViewById(R.id.activity_common_login_captcha);
		activity_common_login_get_captcha = findViewById(R.id.activity_common_login_get_captcha);
		btn_back = findViewById(R.id.btn_back);
		btn_next = findViewById(R.id.btn_next);
		btn_confirm = findViewById(R.id.activity_common_regist_addbtn);
		initWebView();
		btn_next.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		activity_common_login_get_captcha.setOnClickListener(this);
		tvTitle.setText("账号注销");
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);

		// The token must be read before the loader starts, because getData code 1 passes it.
		token  = UserManager.getInstance().getToken();
		DataLoader loader = new DataLoader(1,this);
		loader.getData();

		// Counts down 6 s in 1 s ticks, which keeps the agree button disabled while the agreement
		// is shown.
		if (mConcireCount == null) {
			mConcireCount = new AgreeCountdownTimer(6000, 1000);
		}
		mConcireCount.start();
	}
	@Override
	protected void initBaseData() {

	}
	@Override
	public void onSuccess(int code, Object result) {
		if (code == 1) {
			PatientInfo user = (PatientInfo) result;
			UserManager.getInstance().setUserInfo(user);
			// Falls back to a placeholder label when the name is null or empty.
			String name = user.getName()!=null&&!"".equals(user.getName())?user.getName():"暂未设置";
			mobile = user.getMobile();
			tv_user_name.setText("当前用户姓名："+name);
			tv_user_phone.setText("当前用户手机："+user.getMobile());
		} else 	if(code == 2){
			BaseResult models = (BaseResult)result;
			// Result code 0 means the code was sent; the timer is created on the first success and
			// reused on later requests.
			if(models.getCode() == 0){
				if (mCaptchaTimer == null)
					mCaptchaTimer = new CaptchaCountdownTimer(60000, 1000);
				mCaptchaTimer.start();

			}else {
				AppUtils.showToast("请求失败:"+models.getMsg());

			}
		}else 	if(code == 3){
			BaseResult models = (BaseResult)result;
			if(models.getCode() == 0){
				AppUtils.showToast("注销完成,即将退出应用");
				// Runs logoutAndExit 2000 ms after the toast is shown.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						logoutAndExit();
					}
				}, 2000);

			}else {
				AppUtils.showToast("注销失败"+models.getMsg());
			}
		}
	}

	/**
	 * Both buttons dismiss the dialog; only the positive one calls cancelUser, with the token and
	 * the code captured on confirm.
	 */
	public  void showCancelDialog(){
		ConfirmDialog confirmDialog = new ConfirmDialog(this, R.style.Theme_Transparent);
		confirmDialog.setMessage("您是否确认要注销当前账号？注销后账号对应的服务权益将无法恢复");

		confirmDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
			@Override
			public void onNegativeClick() {

				confirmDialog.dismiss();
			}
		});

		confirmDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
			@Override
			public void onPositiveClick() {
				confirmDialog.dismiss();
				cancelUser(token,phonecode);
			}

		});
		confirmDialog.show();
	}
	/**
	 * Posts token and smsAuthCode directly with OkGo rather than through DataLoader, tagged with
	 * this activity and with caching off. The body is parsed as a BaseResult and handled the same
	 * way as the code-3 branch of onSuccess.
	 */
	public void cancelUser(String token,String smsAuthCode){
		PostRequest<String> request = OkGo.<String>post(AppConstants.CANCELUSER)
				.tag(this)
				.cacheKey("cachePostKey")
				.cacheMode(CacheMode.NO_CACHE)
				.params("token", token)
				.params("smsAuthCode", smsAuthCode);
		request.execute(new StringCallback() {
			@Override
			public void onError(Response<String> response2) {
				super.onError(response2);
				// A network error only shows a toast and changes no state, so the user can confirm
				// again.
				AppUtils.showToast("注销失败，请检查网络");
			}

			@Override
			public void onSuccess(Response<String> response2) {
				Log.i("aaa",response2.body());
				BaseResult models = JSON.parseObject(response2.body(), BaseResult.class);
				if(models.getCode() == 0){
					AppUtils.showToast("注销完成,即将退出应用");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							logoutAndExit();
						}
					}, 2000);

				}else {
					AppUtils.showToast("注销失败"+models.getMsg());

				}

			}
		});
	}
	//初始化控件
	@Override
	protected void initControlUI() {

	}

	// 验证码
	class CaptchaCountdownTimer extends CountDownTimer {

		public CaptchaCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			activity_common_login_get_captcha.setEnabled(true);
			activity_common_login_get_captcha.setText(R.string.login_captcha_resend);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick disables the button and shows the whole seconds left, e.g. 59400 ms / 1000
			// = 59. onFinish re-enables it with the resend text.
			activity_common_login_get_captcha.setEnabled(false);
			activity_common_login_get_captcha.setText(getString(R.string.login_captcha_timer, String.valueOf(millisUntilFinished / 1000)));

		}
	}
	class AgreeCountdownTimer extends CountDownTimer {

		public AgreeCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_next.setEnabled(true);
			btn_next.setText("我已阅读并同意");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds, e.g. 4980 / 1000 = 4. onFinish then enables
			// the button and replaces the count with the agree text.
			btn_next.setEnabled(false);
			btn_next.setText(getString(R.string.mine_user_agree_timer, String.valueOf(millisUntilFinished / 1000)));

		}
	}

	/**
	 * Resets the token, login flag and VIP flag in UserManager, wipes the file cache and shared
	 * preferences, and then calls AppUtils.onAppStart.
	 */
	public void logoutAndExit(){
		
		UserManager.getInstance().setToken("");
		UserManager.getInstance().setLogin(false);
		UserManager.getInstance().setIsVertigoVip(true);
		FileCacheUtils.clearAllCache(this);
		FileCacheUtils.clearSharedPrefs(this);
		AppUtils.onAppStart();
	}


	/**
	 * Makes the WebView and its button bar visible, enables JavaScript, DOM storage and automatic
	 * image loading, and then loads the agreement page.
	 */
	public void  initWebView(){
		webView.setVisibility(View.VISIBLE);
		ll_xy_btnview.setVisibility(View.VISIBLE);
		WebSettings mSettings = webView.getSettings();
		mSettings.setDomStorageEnabled(true);
		mSettings.setJavaScriptEnabled(true);
		mSettings.setBlockNetworkImage(false);
		mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mSettings.setLoadsImagesAutomatically(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				//加载结束
				Log.d("xy", "加载结束");

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d("SampleDev", "开始加载");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("==xy", "Url：" + url);
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.d("==xieyi", "newProgress：" + newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("==xieyi", "标题：" + title);
			}
		});
		webView.loadUrl("https://app.example/cancelaccount.html");
	}

}
