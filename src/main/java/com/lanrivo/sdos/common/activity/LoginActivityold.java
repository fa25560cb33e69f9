/*
 * Runs a login screen with two modes, password and SMS code, plus WeChat and QQ sign-in. The login
 * and get-code buttons start a QueryData request with a numeric id and this activity as listener;
 * getData(id) turns that id into a DataLogic call, and onSuccess(id, model) handles the result for
 * the same id. The phone, pwd, captcha and type fields carry the form state from the click
 * handlers to getData, so doCheck or the get-code handler must fill them before a request starts.
 * A successful login writes flags to the "sdosCache" preferences and to UserManager, then starts
 * the next screen and closes this one.
 */
package com.lanrivo.sdos.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.bean.JsonVOM;
import com.lanrivo.sdos.common.utils.SystemUtil;
import com.lanrivo.sdos.common.weblogic.DataLogic;
import com.lanrivo.sdos.common.weblogic.HttpTask;
import com.lanrivo.sdos.common.weblogic.QueryData;
import com.lanrivo.sdos.expert.ExpertMainActivity;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;
import com.lanrivo.sdos.lorranor.database.DBHelper;
import com.lanrivo.sdos.vertigo.VertigoMainActivity;
import com.lanrivo.sdos.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 登录界面
 *
 */

public class LoginActivityold extends BaseActivity implements View.OnClickListener, HttpTask.HttpTaskListener {
    private ImageView mInnerHeaderBack;
    private TextView mInnerHeaderTitle;

    private TextView mActivityCommonLoginPwdLogin;// 密码登录
    private TextView mActivityCommonLoginCaptchaLogin;// 验证码登录
    private TextView mActivityCommonLoginPwdLoginSelect;
    private TextView mActivityCommonLoginCaptchaLoginSelect;

    private EditText mActivityCommonLoginPhone;// 手机号
    private EditText mActivityCommonLoginPwd;// 密码
    private LinearLayout mActivityCommonLoginPwdLayout;// 密码登录界面
    private EditText mActivityCommonLoginCaptcha;// 验证码
    private TextView mActivityCommonLoginGetCaptcha;// 获取验证码
    private TextView mActivityCommonLoginLogin;// 登录按钮
    private TextView mActivityCommonLoginRegist;// 注册账号
    private TextView mLoginPrivacyPolicyTextView;
    private ImageView mActivityCommonLoginWeChat;// 微信登录
    private ImageView mActivityCommonLoginQq;//qq登录
    private LinearLayout mActivityCommonLoginCaptchaLayout;// 验证码登录界面
    /**
     * Countdown for the get-code button; it is created on the first valid code request and the
     * same instance is reused for later ones.
     */
    private MyCount mc;

    /**
     * Form values copied from the inputs by doCheck or by the get-code handler, then read by
     * getData when the request runs; the cached values shown in initBaseData are not copied into
     * these fields.
     */
    private String phone;// 手机号
    private String pwd;// 密码
    private String captcha;// 验证码


    /**
     * Set in onSuccess from the login response and read right after to decide whether the
     * symptom-selection screen may replace the target screen.
     */
    private boolean isdoctor;
    /**
     * Also offsets the login request id: 0 sends request 2 and 1 sends request 3.
     */
    private int type = 0;// 0：密码登录,1：验证码登录

    private IWXAPI api;

    /**
     * Static, so the instance created in initBaseData is shared by every instance of this
     * activity; the QQ button and onActivityResult both depend on it.
     */
    public static Tencent mTencent;


    /**
     * Binds the views and routes every clickable control to onClick; each clearEditText call pairs
     * an input with its clear button by resource id.
     */
    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_login);
        super.showHeaderBack(true);
        mInnerHeaderBack = (ImageView) findViewById(R.id.inner_header_back);
        mInnerHeaderBack.setOnClickListener(this);
        mInnerHeaderTitle = (TextView) findViewById(R.id.inner_header_title);


        mActivityCommonLoginPwdLogin = (TextView) findViewById(R.id.activity_common_login_pwd_login);
        mActivityCommonLoginPwdLogin.setOnClickListener(this);
        mActivityCommonLoginCaptchaLogin = (TextView) findViewById(R.id.activity_common_login_captcha_login);
        mActivityCommonLoginCaptchaLogin.setOnClickListener(this);

        mActivityCommonLoginPwdLoginSelect = (TextView) findViewById(R.id.activity_common_login_pwd_login_select);
        mActivityCommonLoginPwdLoginSelect.setOnClickListener(this);
        mActivityCommonLoginCaptchaLoginSelect = (TextView) findViewById(R.id.activity_common_login_captcha_login_select);
        mActivityCommonLoginCaptchaLoginSelect.setOnClickListener(this);

        mActivityCommonLoginPhone = (EditText) findViewById(R.id.activity_common_login_phone);
        // 清空手机号
        clearEditText(R.id.activity_common_login_phone, R.id.activity_common_login_phone_clear);
        mActivityCommonLoginPwd = (EditText) findViewById(R.id.activity_common_login_pwd);
        clearEditText(R.id.activity_common_login_pwd, R.id.activity_common_login_pwd_clear);
        mActivityCommonLoginPwdLayout = (LinearLayout) findViewById(R.id.activity_common_login_pwd_layout);
        mActivityCommonLoginCaptcha = (EditText) findViewById(R.id.activity_common_login_captcha);
        clearEditText(R.id.activity_common_login_captcha, R.id.activity_common_login_captcha_clear);
        mActivityCommonLoginGetCaptcha = (TextView) findViewById(R.id.activity_common_login_get_captcha);
        mActivityCommonLoginGetCaptcha.setOnClickListener(this);
        mActivityCommonLoginLogin = (TextView) findViewById(R.id.activity_common_login_login);
        mActivityCommonLoginLogin.setOnClickListener(this);
        mActivityCommonLoginRegist = (TextView) findViewById(R.id.activity_common_login_regist);
        mActivityCommonLoginRegist.setOnClickListener(this);

        mActivityCommonLoginWeChat = (ImageView) findViewById(R.id.activity_common_login_we_chat);
        mActivityCommonLoginWeChat.setOnClickListener(this);
        mActivityCommonLoginQq = (ImageView) findViewById(R.id.activity_common_login_qq);
        mActivityCommonLoginQq.setOnClickListener(this);
        mActivityCommonLoginCaptchaLayout = (LinearLayout) findViewById(R.id.activity_common_login_captcha_layout);

        mLoginPrivacyPolicyTextView=findViewById(R.id.login_privacy_policy_id);
        mLoginPrivacyPolicyTextView.setOnClickListener(this);

    }

    /**
     * Prefills the form from the "sdosCache" preferences, which onSuccess writes after a
     * successful login. The locals phone and pwd shadow the fields, so the fields stay unset until
     * a click reads the inputs.
     */
    @Override
    protected void initBaseData() {
        mInnerHeaderTitle.setText(getString(R.string.string_common_login));
        SharedPreferences sharedPreferences = getSharedPreferences("sdosCache",
                Activity.MODE_PRIVATE);
        String phone = sharedPreferences.getString("phone", "");
        String pwd = sharedPreferences.getString("pwd", "");


        mActivityCommonLoginPhone.setText(phone);
        mActivityCommonLoginPwd.setText(pwd);

        // The same app id goes to createWXAPI and registerApp; the WeChat button's sendReq uses
        // this handle.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");

        // A failure here is only printed, and mTencent keeps whatever value it held before.
        try {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives QQ login results, both from mTencent.login and from onActivityResult; only
     * non-empty JSON responses reach doComplete.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
        }
    };

    /**
     * getString throws when a key is missing, and the empty catch then skips navigation, so
     * access_token and expires_in act only as presence checks and their values are dropped. When
     * all three keys exist, the openid goes to WXEntryActivity as the "qqOpenid" extra.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            jsonObject.getString("access_token");
            jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");

            Intent intent = new Intent();
            intent.putExtra("qqOpenid", openId);
            intent.setClass(this, WXEntryActivity.class);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.inner_header_back:// 返回
                finish();
                break;
            case R.id.activity_common_login_pwd_login:// 密码登录
                showPwdLayout();
                break;
            case R.id.activity_common_login_captcha_login:// 验证码登录
                showCaptchaLayout();
                break;
            case R.id.activity_common_login_get_captcha:// 获取验证码
                // Only an exact length of 11 after trimming passes; for example "138 0000 0000"
                // keeps its inner spaces, has length 13 and is rejected.
                phone = mActivityCommonLoginPhone.getText().toString().trim();
                if (phone.length() != 11) {
                    SystemUtil.showToast("请输入正确的手机号");
                    return;
                }
                // The timer starts before the request is sent, so the button stays disabled for
                // the full 60000 ms even if the request fails.
                if (mc == null) {
                    mc = new MyCount(60000, 1000);
                }
                mc.start();

                // Request id 4 maps to DataLogic.getCode in getData, and onSuccess takes no action
                // for it.
                new QueryData(4, this).getData();
                break;
            case R.id.activity_common_login_login:// 登录
                if (doCheck()) {
                    // type + 2 selects the request: password mode (0) sends 2 and captcha mode (1)
                    // sends 3, and getData handles both with VerifyLogin.
                    new QueryData(type + 2, this).getData();
                }
                break;
            case R.id.activity_common_login_regist:// 注册
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_common_login_we_chat:
                // Asks WeChat for user-info authorization; no listener for the reply is registered
                // in this activity.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                SystemUtil.showToast("正在登录，请稍后");
                break;
            case R.id.activity_common_login_qq:
                SystemUtil.showToast("正在登录，请稍后");
                // The result comes back through loginListener, either directly or via
                // onActivityResult.
                mTencent.login(this, "all", loginListener);
                break;
            case R.id.login_privacy_policy_id:
                // Opens the agreement screen and passes urlIndex 3 as an int extra.
                intent=new Intent(this, SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex",3);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Switches to password mode by setting type 0, showing the password block and moving the
     * highlight colour to the password tab. showCaptchaLayout is its mirror, and both must keep
     * type in step with the visible block because doCheck and the request id depend on it.
     */
    private void showPwdLayout() {
        type = 0;
        mActivityCommonLoginPwdLayout.setVisibility(View.VISIBLE);
        mActivityCommonLoginCaptchaLayout.setVisibility(View.GONE);
        mActivityCommonLoginPwdLoginSelect.setBackgroundColor(Color
                .parseColor("#00C0F3"));
        mActivityCommonLoginCaptchaLoginSelect.setBackgroundColor(Color
                .parseColor("#ffffff"));
        mActivityCommonLoginPwdLogin.setTextColor(Color.parseColor("#323232"));
        mActivityCommonLoginCaptchaLogin.setTextColor(Color.parseColor("#919191"));
    }

    private void showCaptchaLayout() {
        type = 1;
        mActivityCommonLoginPwdLayout.setVisibility(View.GONE);
        mActivityCommonLoginCaptchaLayout.setVisibility(View.VISIBLE);
        mActivityCommonLoginPwdLoginSelect.setBackgroundColor(Color
                .parseColor("#ffffff"));
        mActivityCommonLoginCaptchaLoginSelect.setBackgroundColor(Color
                .parseColor("#00C0F3"));
        mActivityCommonLoginPwdLogin.setTextColor(Color.parseColor("#919191"));
        mActivityCommonLoginCaptchaLogin.setTextColor(Color
                .parseColor("#323232"));
    }

    // 检查
    private boolean doCheck() {
        // Copies all three inputs into fields on every call, even the one the current mode
        // ignores, because getData reads them later. Only the phone and the input for the current
        // type must be non-empty; this path does not check the phone's length.
        phone = mActivityCommonLoginPhone.getText().toString().trim();
        pwd = mActivityCommonLoginPwd.getText().toString().trim();
        captcha = mActivityCommonLoginCaptcha.getText().toString().trim();
        if (phone == null || "".equals(phone)) {
            SystemUtil.showToast("请输入手机号");
            return false;
        }
        if (type == 0) {
            if (pwd == null || "".equals(pwd)) {
                SystemUtil.showToast("请输入密码");
                return false;
            }
        } else {
            if (captcha == null || "".equals(captcha)) {
                SystemUtil.showToast("请输入验证码");
                return false;
            }
        }

        return true;

    }


    /**
     * Called with the id that was given to QueryData; returns the DataLogic result for that id, or
     * null for any other id. Ids 2 and 3 differ only in passing pwd or captcha, and both also pass
     * type and the inherited token.
     */
    @Override
    public Object getData(int id) {
        if (id == 1) {
            return DataLogic.getInstance().getToken();
        } else if (id == 2) {
            return DataLogic.getInstance().VerifyLogin(token, phone, pwd, type);
        } else if (id == 3) {
            return DataLogic.getInstance().VerifyLogin(token, phone, captcha,
                    type);
        } else if (id == 4) {
            return DataLogic.getInstance().getCode(token, phone);
        }
        return null;
    }

    @Override
    public void onSuccess(int id, Object model) {
        // Id 1 stores a non-empty token in the inherited token field, the preferences and
        // UserManager; an empty string only shows a toast.
        if (id == 1) {
            if (model.toString().length() > 0) {
                SharedPreferences sharedPreferences = getSharedPreferences("sdosCache",
                        Activity.MODE_PRIVATE);
                this.token = model.toString();
                sharedPreferences.edit().putString("token", model.toString())
                        .commit();

                UserManager.getInstance().saveToken(model.toString());
            } else {
                SystemUtil.showToast("获取token失败");
            }
        } else if (id == 4) {// 获取code

        } else {// 登录结果
            // Any id other than 1 and 4 is treated as a login result, and only 2 and 3 are ever
            // requested for it.
            JsonVOM jsonVOM = (JsonVOM) model;
            if (jsonVOM.getResult()) {
                SharedPreferences sharedPreferences = getSharedPreferences("sdosCache",
                        Activity.MODE_PRIVATE);
                // Each write is committed on its own. pwd is saved even in captcha mode and holds
                // whatever the password input contained when doCheck ran.
                sharedPreferences.edit().putBoolean("islogin", true).commit();
                UserManager.getInstance().saveIsLogin(true);
                sharedPreferences.edit().putString("phone", phone).commit();
                sharedPreferences.edit().putString("pwd", pwd).commit();
                DBHelper.getDBHelper(this).restDBHelper();
                Intent intent = new Intent();
                // A data value whose text is exactly "1" marks a doctor account and leads to
                // ExpertMainActivity; any other value, or null, is handled as a patient.
                if (jsonVOM.getData() != null
                        && "1".equals(jsonVOM.getData().toString())) {
                    sharedPreferences.edit().putBoolean("isdoctor", true).commit();
                    UserManager.getInstance().saveIsDoctor(true);

                    this.isdoctor = true;
                    intent.setClass(this, ExpertMainActivity.class);
                } else {
                    sharedPreferences.edit().putBoolean("isdoctor", false).commit();
                    UserManager.getInstance().saveIsDoctor(false);
                    UserManager.getInstance().saveIsVisiter(false);

                    this.isdoctor = false;
                    // Patients are routed by UserManager.KEY_SELECTED_SYMPTOM. "lorranor" must
                    // match exactly, while "vertigo" ignores case, so "Vertigo" still opens
                    // VertigoMainActivity after the two broadcasts are sent.
                    if ("lorranor".equals(UserManager.KEY_SELECTED_SYMPTOM)) {
                        intent.setClass(this, LorranorMainActivity.class);
                    } else if ("vertigo"
                            .equalsIgnoreCase(UserManager.KEY_SELECTED_SYMPTOM)) {
                        sendBroadcast(new Intent("getMyTakenNum"));
                        sendBroadcast(new Intent("ACTION_GETUNCLOCKINVIDEO"));
                        intent.setClass(this, VertigoMainActivity.class);
                    }

                }

                // For patients this check runs last and overrides the choice above, sending them
                // to ModuleSelectActivity instead.
                if (!isdoctor && UserManager.getInstance().isNeedSelectSymptom()) {
                    intent.setClass(this, ModuleSelectActivity.class);
                }

                // finish closes the login screen once the next activity has been started.
                startActivity(intent);
                finish();
            } else {
                SystemUtil.showToast(jsonVOM.getMsg());
            }
        }

    }

    /**
     * Drives the get-code button's label and enabled state from the timer started in onClick.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Keeps the button disabled and shows whole seconds left; for example, 45600 ms remaining
         * shows 45 because integer division drops the fraction.
         */
        @Override
        @SuppressLint("ResourceAsColor")
        public void onTick(long millisUntilFinished) {
            mActivityCommonLoginGetCaptcha.setEnabled(false);
            mActivityCommonLoginGetCaptcha.setText(getString(R.string.register_verify_captcha, millisUntilFinished / 1000 + ""));
        }

        /**
         * Re-enables the button and restores its original text, so the user can request a new
         * code.
         */
        @Override
        public void onFinish() {
            mActivityCommonLoginGetCaptcha.setEnabled(true);
            mActivityCommonLoginGetCaptcha.setText(R.string.sendVerifyCaptcha);
        }
    }


    /**
     * Filters SDK responses before doComplete: null, or a JSON object with no keys, shows a
     * failure toast and stops there. Errors and cancellations only show a toast.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                SystemUtil.showToast("返回为空,登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                SystemUtil.showToast("返回为空,登录失败");
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * Does nothing here; loginListener overrides it to call initOpenidAndToken.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            SystemUtil.showToast("onError: " + e.errorDetail);
        }

        @Override
        public void onCancel() {
            SystemUtil.showToast("用户取消");
        }
    }

    /**
     * QQ登录的回调接口
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the QQ login and app-bar request codes go to the Tencent SDK, which passes the
        // parsed result to loginListener; super runs for every request code.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_LOGIN ||
                requestCode == com.tencent.connect.common.Constants.REQUEST_APPBAR) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels the countdown so its callbacks stop touching this activity's views once it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

}
