/*
 * Binds a phone number to the user's account. The user requests a mobile captcha, enters it, ticks
 * at least one symptom box and submits. Both requests go through DataLoader with this activity as
 * listener, and the tag passed in (1 for the captcha, 2 for binding) is what getData and onSuccess
 * branch on. The click handler fills the phone, captcha and time-signature fields, and those
 * callbacks read them. A successful bind marks the user logged in, stores the phone, resets the
 * local database and opens the next screen; a 60-second countdown keeps the captcha button
 * disabled between requests.
 */
package com.lanrivo.sdos.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;
import com.lanrivo.sdos.vertigo.VertigoMainActivity;

import java.util.Base64;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.localdb.LocalDbHelper;
import app.model3.BaseResult;
import com.lanrivo.sdos.common.UserManager;
import app.image.AppUtils;
import org.apache.commons.codec.digest.HmacUtils;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, DataTask.DataListener {

	private EditText mActivityCommonBindPhoneEtPhoneId, mActivityCommonBindPhoneEtCaptchaId;
	private TextView mActivityCommonBindPhoneTvGetCaptchaId, mActivityCommonBindPhoneTvSubmitId;
	private CheckBox   mActivityCommonBindRbSymptomLorranor, mActivityCommonBindRbSymptomVertigo;
	/**
	 * phone and captcha are captured on click and read later by getData, so they must be set
	 * before any DataLoader is created.
	 */
	private String phone,captcha;
	private CaptchaCountDownTimer captchaTimer;
	
	@Override
	protected void initControlUI() {
		this.setContentView(R.layout.activity_common_bind_phone);
		showHeaderTitle(getString(R.string.user_phone_last));
		showHeaderBack(true);
		mActivityCommonBindPhoneEtPhoneId = (EditText) findViewById(R.id.activity_common_bind_phone_et_phone_id);
		clearEditText(R.id.activity_common_bind_phone_et_phone_id, R.id.activity_common_bind_phone_iv_phone_clear_id);
		mActivityCommonBindPhoneEtCaptchaId = (EditText) findViewById(R.id.activity_common_bind_phone_et_captcha_id);
		clearEditText(R.id.activity_common_bind_phone_et_captcha_id, R.id.activity_common_bind_phone_iv_captcha_clear_id);
		mActivityCommonBindPhoneTvGetCaptchaId = (TextView) findViewById(R.id.activity_common_bind_phone_tv_get_captcha_id);
		mActivityCommonBindPhoneTvGetCaptchaId.setOnClickListener(this);
		mActivityCommonBindPhoneTvSubmitId = (TextView) findViewById(R.id.activity_common_bind_phone_tv_submit_id);
		mActivityCommonBindPhoneTvSubmitId.setOnClickListener(this);
		mActivityCommonBindRbSymptomLorranor = findViewById(R.id.activity_common_bind_rb_symptom_lorranor);
		mActivityCommonBindRbSymptomVertigo = findViewById(R.id.activity_common_bind_rb_symptom_vertigo);
	}
	
	@Override
	protected void initBaseData() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_common_bind_phone_tv_get_captcha_id:
			phone = this.mActivityCommonBindPhoneEtPhoneId.getText().toString().trim();
			// Only the trimmed length is checked, so any 11-character entry is accepted here.
			if(phone.length() != 11) {
				AppUtils.showToast("请输入正确的手机号");
			} else {
				// The timer is created once and reused; start() restarts the 60-second countdown,
				// and onTick keeps the button disabled until onFinish re-enables it.
				if(captchaTimer == null) {
					captchaTimer = new CaptchaCountDownTimer(60 * 1000, 1000);
				}
				captchaTimer.start();
				nowtime = System.currentTimeMillis() + "";
				// An HMAC-SHA256 of the current millisecond timestamp is computed.
				// java.util.Base64 exists only from API 26, so below that timeSign keeps its
				// initial value.
				timeSignByte = HmacUtils.hmacSha256("SIGN_KEY_PLACEHOLDER",nowtime);
				if(Build.VERSION.SDK_INT>=26){
					timeSign = Base64.getEncoder().encodeToString(timeSignByte);
				}
				new DataLoader(1, this).getData();
			}
			break;
		case R.id.activity_common_bind_phone_tv_submit_id:
			phone = this.mActivityCommonBindPhoneEtPhoneId.getText().toString().trim();
			captcha = this.mActivityCommonBindPhoneEtCaptchaId.getText().toString().trim();
			// Submit tests phone and captcha only for emptiness, not for the 11-character length
			// required when requesting a captcha.
			if("".equals(phone)) {
				AppUtils.showToast("请输入手机号");
			} else if("".equals(captcha)) {
				AppUtils.showToast("请输入验证码");
			} else if(!mActivityCommonBindRbSymptomLorranor.isChecked() && !mActivityCommonBindRbSymptomVertigo.isChecked()) {
				AppUtils.showToast("请选择症状");
			} else {
				new DataLoader(2, this).getData();
			}
			break;
		}
	}
	
	private String nowtime ="";
	private byte[] timeSignByte;
	private String timeSign="";
	
	@Override
	public Object getData(int tag) {
		if(tag == 1) {
			return DataLogic.getInstance().sendMobileCaptcha(BaseActivity.token, phone);
		} else {
			// type and sid come from the launching Intent and are null if the caller did not
			// supply them. Both checkbox states are sent, so both symptoms may be bound at once.
			String type = getIntent().getStringExtra("type");
			String sid =getIntent().getStringExtra("sid");
			boolean isLorranor = mActivityCommonBindRbSymptomLorranor.isChecked(),
					   isVertigo = mActivityCommonBindRbSymptomVertigo.isChecked();
			return DataLogic.getInstance().bindForMobile(BaseActivity.token, sid,type, phone, captcha, isLorranor, isVertigo);
		}
	}

	@Override
	public void onSuccess(int tag, Object data) {
		// The captcha response is not inspected; the running countdown is the only feedback the
		// user gets.
		if(tag == 1) { // 验证码
		} else {
			BaseResult result = (BaseResult) data;
			if(result.getResult()) {
				 // Both preference writes use commit(), which writes synchronously, so the values
				 // are stored before this activity finishes.
				 SharedPreferences sp = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
				 sp.edit().putBoolean("islogin", true).commit();
				 UserManager.getInstance().setLogin(true);
				 sp.edit().putString("phone", phone).commit();
				 LocalDbHelper.getInstance(this).reset();
				 Intent intent = new Intent();
				 // The "lorranor" match is case-sensitive, while the "vertigo" match ignores case.
				 if("lorranor".equals(UserManager.KEY_SELECTED_SYMPTOM)){
					 intent.setClass(this, LorranorMainActivity.class);
				 }else if("vertigo".equalsIgnoreCase(UserManager.KEY_SELECTED_SYMPTOM)){
					 intent.setClass(this, VertigoMainActivity.class);
				 }
				 // This check runs last, so when a symptom still needs choosing it overrides
				 // either main screen picked above.
				 if (UserManager.getInstance().isNeedSelectSymptom()){
					 intent.setClass(this, ModuleSelectActivity.class);
				 }
				 startActivity(intent);
				 finish();
			} else {
				AppUtils.showToast(result.getMsg());
			}
		}
	}

	/**
	 * 验证码倒计时
	 */
	class CaptchaCountDownTimer extends CountDownTimer {

		public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mActivityCommonBindPhoneTvGetCaptchaId.setEnabled(true);
			mActivityCommonBindPhoneTvGetCaptchaId.setText(R.string.get_captcha);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mActivityCommonBindPhoneTvGetCaptchaId.setEnabled(false);
			// The label shows whole seconds by integer division; for example, 42500 ms left gives
			// 42500 / 1000 = 42.
			mActivityCommonBindPhoneTvGetCaptchaId.setText(getString(R.string.captcha_second, String.valueOf(millisUntilFinished / 1000)));
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating the button after the activity is destroyed.
		if (captchaTimer != null) {
			captchaTimer.cancel();
		}
		super.onDestroy();
	}
	
}
