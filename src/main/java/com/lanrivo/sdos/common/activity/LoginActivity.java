/*
 * Phone login screen that signs a user in either by password or by SMS captcha, then sends them to
 * the doctor or patient home screen. Click handlers check the input and start a DataLoader with an
 * action number. getData turns that number into a DataLogic request, and onSuccess handles the
 * result for the same number, so the two methods must stay in step. Shared fields carry state
 * between steps: type picks the login mode, phone, pwd and captcha hold the checked input, and
 * nowtime, timeSign and isPreview are filled before the captcha request. A successful non-doctor
 * login triggers a second request for user info before the next screen opens.
 */
package com.lanrivo.sdos.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.CaptchaImageHelper;
import com.lanrivo.sdos.expert.ExpertMainActivity;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;
import com.lanrivo.sdos.vertigo.VertigoMainActivity;

import java.util.Base64;

import org.apache.commons.codec.digest.HmacUtils;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.localdb.LocalDbHelper;
import com.lanrivo.sdos.common.UserManager;
import app.model3.BaseResult;
import app.model3.PatientInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class LoginActivity extends BaseActivity implements View.OnClickListener, DataTask.DataListener {
    private ImageView mInnerHeaderBack;
    private TextView mInnerHeaderTitle;
    private TextView mActivityCommonLoginPwdLogin;
    private TextView mActivityCommonLoginCaptchaLogin;
    private TextView mActivityCommonLoginPwdLoginSelect;
    private TextView mActivityCommonLoginCaptchaLoginSelect;
    private EditText mActivityCommonLoginPhone;
    private EditText mActivityCommonLoginPwd;
    private EditText mActivityCommonLoginCaptcha;
    private LinearLayout mActivityCommonLoginPwdLayout;
    private TextView mActivityCommonLoginGetCaptcha;
    private TextView mActivityCommonLoginLogin;
    private TextView mActivityCommonLoginRegist;
    private ImageView mActivityCommonLoginWeChat;
    private ImageView mActivityCommonLoginQq;
    private LinearLayout mActivityCommonLoginCaptchaLayout;
    private TextView mLoginPrivacyPolicyTextView;
    /**
     * Request timestamp in milliseconds as a string. timeSign below holds its Base64 HMAC. Both
     * are set in the get-captcha click handler and read by getData for action 4.
     */
    private String nowtime = "";
    private String timeSign = "";
    private CheckBox cb_agree;
    private String token;
    private String phone;
    private String captcha;
    private String pwd;
    /**
     * Login mode: 0 for password and 1 for captcha. It starts at 1 and is added to 2 to pick the
     * login action, so 0 gives action 2 and 1 gives action 3.
     */
    private int type = 1;

    private TextView tv_login_tips1;
    private IWXAPI api;
    private ImageView activity_common_login_iv_piccode;
    private CaptchaImageHelper imageCodeUtil;
    private String codeStr;
    private LinearLayout activity_common_login_piccode;
    private EditText activity_common_login_input_piccode;
    /**
     * Set to true by onSuccess when the login result marks a doctor, and to false when patient
     * info loads.
     */
    private boolean isdoctor;

    /**
     * Reads and trims the three inputs into the shared fields that getData later sends, so it must
     * run before a login DataLoader is started. Checks run in order: the agreement checkbox, a
     * non-empty phone, then only the field for the current mode. The first failure shows a toast
     * and returns false. For example, with type 1 an empty password is accepted as long as the
     * captcha is filled.
     */
    private boolean checkInput(){
        phone = mActivityCommonLoginPhone.getText().toString().trim();
        pwd = mActivityCommonLoginPwd.getText().toString().trim();
        captcha = mActivityCommonLoginCaptcha.getText().toString().trim();
        if(!cb_agree.isChecked()){
            AppUtils.showToast("");
            return false;
        }
        if(phone == null || "".equals(phone)){
            AppUtils.showToast("请输入手机号");
            return false;
        }
        if(type == 0){//密码登录
            if(pwd == null || "".equals(pwd)){
                AppUtils.showToast("");
                return false;
            }
        }else{            //验证码登录
            if(captcha == null || "".equals(captcha)){
                AppUtils.showToast("");
                return false;
            }
        }
        return true;
    }
    /**
     * Shows the captcha layout, hides the password one and swaps the tab colours so the captcha
     * tab is highlighted. The new type changes which action the login button starts.
     */
    private void switchToCaptchaLogin(){
        type = 1;
        mActivityCommonLoginPwdLayout.setVisibility(View.GONE);
        mActivityCommonLoginCaptchaLayout.setVisibility(View.VISIBLE);
        //tab切换
        mActivityCommonLoginPwdLoginSelect.setBackgroundColor(Color.parseColor("#ffffff"));
        mActivityCommonLoginCaptchaLoginSelect.setBackgroundColor(Color.parseColor("#00C0F3"));
        mActivityCommonLoginPwdLogin.setTextColor(Color.parseColor("#919191"));
        mActivityCommonLoginCaptchaLogin.setTextColor(Color.parseColor("#323232"));
    }
    /**
     * Mirror of switchToCaptchaLogin: sets type to 0, shows the password layout and highlights the
     * password tab.
     */
    private void switchToPwdLogin(){
        type = 0;
        mActivityCommonLoginPwdLayout.setVisibility(View.VISIBLE);
        mActivityCommonLoginCaptchaLayout.setVisibility(View.GONE);
        //tab切换
        mActivityCommonLoginPwdLoginSelect.setBackgroundColor(Color.parseColor("#00C0F3"));
        mActivityCommonLoginCaptchaLoginSelect.setBackgroundColor(Color.parseColor("#ffffff"));
        mActivityCommonLoginPwdLogin.setTextColor(Color.parseColor("#323232"));
        mActivityCommonLoginCaptchaLogin.setTextColor(Color.parseColor("#919191"));
    }

    @Override
    public Object getData(int action) {
        token = UserManager.getInstance().getToken();
        if(action == 1){
            return DataLogic.getInstance().getToken();
        }else if(action == 2){
            return DataLogic.getInstance().login(token,phone,pwd,type);
        }else if(action == 3){
            return DataLogic.getInstance().login(token,phone,captcha,type);
        }else if(action == 4){
            return DataLogic.getInstance().sendMobileCaptchaPreview(token,phone,nowtime,timeSign,isPreview);
        }else if(action == 5){
            return DataLogic.getInstance().getUserInfo(token);
        }

        return null;
    }

    @Override
    protected void initBaseData() {
        mInnerHeaderTitle.setText(getString(2131821025));
        SharedPreferences share = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        String loginName = share.getString("phone","");
        String loginPwd = share.getString("","");
        mActivityCommonLoginPhone.setText(loginName);
        mActivityCommonLoginPwd.setText(loginPwd);
        api = WXAPIFactory.createWXAPI(this, "", false);
        api.registerApp("");
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_login);
        showHeaderBack(true);
        mInnerHeaderBack = (ImageView) this.findViewById(R.id.inner_header_back);
        mInnerHeaderBack.setOnClickListener(this);
        mInnerHeaderTitle = (TextView) this.findViewById(R.id.inner_header_title);
        tv_login_tips1 = this.findViewById(R.id.tv_login_tips1);
        cb_agree = this.findViewById(R.id.cb_agree);
        mActivityCommonLoginPwdLogin = (TextView) this.findViewById(R.id.activity_common_login_pwd_login);
        mActivityCommonLoginPwdLogin.setOnClickListener(this);
        tv_login_tips1.setOnClickListener(this);
        activity_common_login_iv_piccode = this.findViewById(R.id.activity_common_login_iv_piccode);
        activity_common_login_input_piccode = this.findViewById(R.id.activity_common_login_input_piccode);
        activity_common_login_piccode = this.findViewById(R.id.activity_common_login_piccode);
        mActivityCommonLoginCaptchaLogin = (TextView) this.findViewById(R.id.activity_common_login_captcha_login);
        mActivityCommonLoginCaptchaLogin.setOnClickListener(this);
        mActivityCommonLoginPwdLoginSelect = (TextView) this.findViewById(R.id.activity_common_login_pwd_login_select);
        mActivityCommonLoginPwdLoginSelect.setOnClickListener(this);
        mActivityCommonLoginCaptchaLoginSelect = (TextView) this.findViewById(R.id.activity_common_login_captcha_login_select);
        mActivityCommonLoginCaptchaLoginSelect.setOnClickListener(this);
        mActivityCommonLoginPhone = (EditText) this.findViewById(R.id.activity_common_login_phone);
        clearEditText(R.id.activity_common_login_phone, R.id.activity_common_login_phone_clear);
        mActivityCommonLoginPwd = (EditText) this.findViewById(R.id.activity_common_login_pwd);
        clearEditText(R.id.activity_common_login_pwd, R.id.activity_common_login_pwd_clear);
        mActivityCommonLoginPwdLayout = (LinearLayout) this.findViewById(R.id.activity_common_login_pwd_layout);
        mActivityCommonLoginCaptcha = (EditText) this.findViewById(R.id.activity_common_login_captcha);
        clearEditText(R.id.activity_common_login_captcha, R.id.activity_common_login_captcha_clear);
        mActivityCommonLoginGetCaptcha = (TextView) this.findViewById(R.id.activity_common_login_get_captcha);
        mActivityCommonLoginGetCaptcha.setOnClickListener(this);
        mActivityCommonLoginLogin = (TextView) this.findViewById(R.id.activity_common_login_login);
        mActivityCommonLoginLogin.setOnClickListener(this);
        mActivityCommonLoginRegist = (TextView) this.findViewById(R.id.activity_common_login_regist);
        mActivityCommonLoginRegist.setOnClickListener(this);
        mActivityCommonLoginWeChat = (ImageView) this.findViewById(R.id.activity_common_login_we_chat);
        mActivityCommonLoginWeChat.setOnClickListener(this);
        mActivityCommonLoginQq = (ImageView) this.findViewById(R.id.activity_common_login_qq);
        mActivityCommonLoginQq.setOnClickListener(this);
        mActivityCommonLoginCaptchaLayout = (LinearLayout) this.findViewById(R.id.activity_common_login_captcha_layout);
        mLoginPrivacyPolicyTextView = this.findViewById(R.id.login_privacy_policy_id);
        mLoginPrivacyPolicyTextView.setOnClickListener(this);
        imageCodeUtil = CaptchaImageHelper.getInstance();
        // Tapping the picture-code image draws a new bitmap from CaptchaImageHelper in place of
        // the old one.
        activity_common_login_iv_piccode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Bitmap bitmap = imageCodeUtil.createCodeBitmap();
                activity_common_login_iv_piccode.setImageBitmap(bitmap);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.inner_header_back:
                finish();
                break;
            case R.id.activity_common_login_pwd_login:
                switchToPwdLogin();
                break;
            case R.id.activity_common_login_captcha_login:
                switchToCaptchaLogin();
                break;
            case R.id.activity_common_login_get_captcha:
                // The phone is re-read here because checkInput may not have run yet. Only a length
                // of exactly 11 passes, so a 10-digit entry shows a toast and sends nothing.
                phone = mActivityCommonLoginPhone.getText().toString().trim();
                if(phone.length() != 11){
                    AppUtils.showToast("请输入正确的手机号");
                }else{
                    // The timestamp is signed with HMAC-SHA256 and sent with the request.
                    // java.util.Base64 exists only from API 26, so on older devices timeSign is
                    // not recomputed and isPreview is set to false, which getData passes on to the
                    // preview request.
                    nowtime = "" + System.currentTimeMillis();
                    timeSignByte = HmacUtils.hmacSha256("SIGN_KEY_PLACEHOLDER", nowtime);
                    Log.i("timeSignByte",timeSignByte.toString());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        timeSign = Base64.getEncoder().encodeToString(timeSignByte);
                        isPreview = true;
                    }else {
                        isPreview = false;
                    }
                    new DataLoader(4,LoginActivity.this).getData();
                }

                break;
            case R.id.activity_common_login_login:
                if(checkInput()){
                    // type picks the action: 2 for password login, 3 for captcha login.
                    new DataLoader(2 + type,LoginActivity.this).getData();
                }
                break;
            case R.id.activity_common_login_regist:
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                break;
            case R.id.activity_common_login_we_chat:
                // Builds an auth request with the user-info scope and hands it to the IWXAPI
                // handle. This handler only shows a toast afterwards and does not handle the
                // reply.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                AppUtils.showToast("正在登录，请稍后");
                break;
            case R.id.activity_common_login_qq:
                AppUtils.showToast("正在登录，请稍后");
                break;
            case R.id.tv_login_tips1:
                // Tapping the agreement text flips the checkbox, which checkInput requires to be
                // checked.
                cb_agree.setChecked(!cb_agree.isChecked());
                break;
            case R.id.login_privacy_policy_id:
                Intent intent = new Intent(LoginActivity.this,SdosXieYiNewActivity.class);
                // Passes urlIndex 3, the same value MainTipsActivity passes for its privacy link.
                intent.putExtra("urlIndex",3);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onSuccess(int action, Object data) {
        SharedPreferences share = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        // Action 1: a non-empty token is kept in the field, the preferences and UserManager. An
        // empty one only shows a toast.
        if(action == 1){
            if(data.toString().length() > 0){
                token = data.toString();
                share.edit().putString("token",data.toString()).commit();
                UserManager.getInstance().setToken(data.toString());
            }else{
                AppUtils.showToast("");
            }
        }else if(action == 2 || action == 3){
            BaseResult base = (BaseResult) data;
            // On success the login flag and phone are saved and the local database is reset before
            // any main screen opens. A data value of exactly "1" marks a doctor, who goes straight
            // to ExpertMainActivity. Any other value, including null, starts action 5 to fetch
            // patient info first.
            if(base.getResult()){
                share.edit().putBoolean("islogin",true).commit();
                UserManager.getInstance().setLogin(true);
                share.edit().putString("phone",phone).commit();
                share.edit().putString("",pwd).commit();
                LocalDbHelper.getInstance(this).reset();
                Intent intent = new Intent();
                if(base.getData() != null && "1".equals(base.getData().toString())){
                    share.edit().putBoolean("isdoctor",true).commit();
                    UserManager.getInstance().setDoctor(true);
                    isdoctor = true;
                    intent.setClass(this, ExpertMainActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    new DataLoader(5,LoginActivity.this).getData();
                }


            }else{
                // On failure the server message from the result is shown and the user stays on
                // this screen.
                AppUtils.showToast(base.getMsg());
            }
        }else if(action == 4){
            // Action 4 means the captcha was sent. The timer is created once and restarted on
            // later sends: 60 seconds, with a tick each second.
            if(captchaTimer == null){
                captchaTimer = new CaptchaCountDownTimer(60*1000,1*1000);
            }
            captchaTimer.start();
        }else if(action == 5){
            Intent intent = new Intent();
            // Action 5 stores the patient info and clears the doctor and visitor flags.
            PatientInfo info = (PatientInfo) data;
            UserManager.getInstance().setUserInfo(info);
            share.edit().putBoolean("isdoctor",false).commit();
            UserManager.getInstance().setDoctor(false);
            UserManager.getInstance().setVisitorMode(false);
            isdoctor = false;
            // The main screen is chosen from UserManager.KEY_SELECTED_SYMPTOM. "lorranor" must
            // match exactly, while "vertigo" matches in any case. The vertigo path also sends two
            // broadcasts before its screen opens.
            if ("lorranor".equals(UserManager.KEY_SELECTED_SYMPTOM)) {
                intent.setClass(this, LorranorMainActivity.class);
            }else if ("vertigo".equalsIgnoreCase(UserManager.KEY_SELECTED_SYMPTOM)) {
                sendBroadcast(new Intent("getMyTakenNum"));
                sendBroadcast(new Intent("ACTION_GETUNCLOCKINVIDEO"));
                intent.setClass(this, VertigoMainActivity.class);;
            }
            // When UserManager reports that a symptom still has to be chosen, ModuleSelectActivity
            // replaces whichever screen was picked above.
            if(!isdoctor && UserManager.getInstance().isNeedSelectSymptom()) {
                intent.setClass(this, ModuleSelectActivity.class);
            }
            startActivity(intent);
            finish();
        }

    }
    /**
     * Countdown shown on the get-captcha button while a code is pending. It is an inner class so
     * it can reach the activity's views.
     */
    class CaptchaCountDownTimer extends CountDownTimer {


        public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the count ends the button is enabled again and its text is reset from a string
            // resource.
            mActivityCommonLoginGetCaptcha.setEnabled(true);
            mActivityCommonLoginGetCaptcha.setText(2131820897);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and shows the whole seconds left; for example, 45300
            // ms remaining shows 45.
            mActivityCommonLoginGetCaptcha.setEnabled(false);
            mActivityCommonLoginGetCaptcha.setText(getString(2131820884, String.valueOf(millisUntilFinished / 1000)));
        }
    }
    /**
     * Created on the first successful captcha send and cancelled in onDestroy.
     */
    private CaptchaCountDownTimer captchaTimer;
    /**
     * Set in the get-captcha handler from the API level and sent with the captcha request.
     */
    private boolean isPreview;
    private byte[] timeSignByte;

    /**
     * Recomputes nowtime and its HMAC in one step. As in the click handler, timeSign is updated
     * only on API 26 and above, but isPreview is left as it was.
     */
    public void setSign(){
        timeSignByte = HmacUtils.hmacSha256("SIGN_KEY_PLACEHOLDER", nowtime = "" + System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            timeSign = Base64.getEncoder().encodeToString(timeSignByte);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, which would otherwise keep updating the button of a
        // destroyed activity.
        if (captchaTimer != null) {
            captchaTimer.cancel();
        }
        super.onDestroy();
    }
}
