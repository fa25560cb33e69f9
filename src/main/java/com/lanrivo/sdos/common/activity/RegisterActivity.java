/*
 * Runs the phone-number registration screen: the user asks for an SMS code, fills in the form and
 * submits it, and on success is logged in and sent on to a follow-up screen. Both requests go
 * through DataLoader with this activity as listener. Id 1 asks for the code through getData(1), id
 * 2 registers through getData(2), and onSuccess acts only on results other than id 1. Fields carry
 * data between calls: the signed timestamp set in onClick feeds getData(1), and the trimmed values
 * stored by validateInput feed getData(2), so validation must run before the register request.
 */
package com.lanrivo.sdos.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.CaptchaImageHelper;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;

import java.util.Base64;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.localdb.LocalDbHelper;
import com.lanrivo.sdos.common.UserManager;
import app.model3.BaseResult;
import app.image.AppUtils;
import org.apache.commons.codec.digest.HmacUtils;
import app.image.PhoneNumberUtils;

public class RegisterActivity extends BaseActivity implements DataTask.DataListener {
    private String VERTIMEOFCLICLCOUNT = "";
    private String codeStr;
    private ImageView activity_common_login_iv_piccode;
    private EditText activity_common_login_input_piccode;
    private int VertifyCount;
    /**
     * Millisecond timestamp as text, set when a code is requested; the same string is both signed
     * and sent by getData(1), so the two always match.
     */
    private String nowtime = "";
    private String timeSign = "";
    /**
     * Raw HMAC-SHA256 bytes of nowtime; timeSign holds their Base64 text and isPreview is true
     * only when timeSign was refreshed on this request.
     */
    private byte[] timeSignByte;
    private boolean isPreview;

    /**
     * 注册手机号
     */
    private EditText mActivityCommonRegisterPhone;

    /**
     * 验证码
     */
    private EditText mActivityCommonRegisterCaptcha;

    /**
     * 获取验证码
     */
    private TextView mActivityCommonRegisterGetCaptcha;

    /**
     * 密码
     */
    private EditText mActivityCommonRegisterPwd;

    /**
     * 推广码
     */
    private EditText mActivityCommonRegisterPromotionCode;

    /**
     * 勾选用户协议
     */
    private CheckBox mActivityCommonRegisterProtocolCheck;

    /**
     * 用户协议
     */
    private TextView mActivityCommonRegisterProtocol;

    /**
     * 注册
     */
    private TextView mActivityCommonRegisterBtn;

    /**
     * Form values copied in by validateInput (phone also by the code button) and read later by
     * getData(2) and onSuccess.
     */
    private String phone;
    private String captcha;
    private String promotionCode;
    private String pwd;
    private SharedPreferences mSp;
    private SharedPreferences.Editor editor;
    /**
     * 耳鸣
     */
    private CheckBox mActivityCommonRegisterRbSymptomLorranor;
    /**
     * 眩晕
     */
    private CheckBox mActivityCommonRegisterRbSymptomVertigo;
    /**
     * 症状选择
     */

    private RadioGroup mActivityCommonRegisterRgSymptom;
    /**
     * Created on the first code request and reused; each start() restarts the 60 s countdown from
     * the beginning.
     */
    private CaptchaCountDownTimer captchaTimer;
    private CaptchaImageHelper imageCodeUtil;


    @Override
    protected void initControlUI() {
        // setContentView must come first, since every findViewById below looks inside this layout.
        setContentView(R.layout.activity_common_register);
        showHeaderTitle(getString(R.string.activity_common_register));
        showHeaderBack(true);
        activity_common_login_iv_piccode = findViewById(R.id.activity_common_login_iv_piccode);
        activity_common_login_input_piccode = findViewById(R.id.activity_common_login_input_piccode);
        mActivityCommonRegisterPhone = findViewById(R.id.activity_common_register_phone);
        clearEditText(R.id.activity_common_register_phone, R.id.activity_common_register_phone_delete);
        mActivityCommonRegisterCaptcha = findViewById(R.id.activity_common_register_captcha);
        clearEditText(R.id.activity_common_register_captcha, R.id.activity_common_register_captcha_delete);

        mActivityCommonRegisterGetCaptcha = findViewById(R.id.activity_common_register_get_captcha);
        mActivityCommonRegisterGetCaptcha.setOnClickListener(this);

        mActivityCommonRegisterPwd = findViewById(R.id.activity_common_register_pwd);
        clearEditText(R.id.activity_common_register_pwd, R.id.activity_common_register_pwd_delete);

        mActivityCommonRegisterPromotionCode = findViewById(R.id.activity_common_register_promotion_code);
        mActivityCommonRegisterProtocolCheck = findViewById(R.id.activity_common_register_protocol_check);
        mActivityCommonRegisterProtocol = findViewById(R.id.activity_common_register_protocol);
        mActivityCommonRegisterProtocol.setOnClickListener(this);

        mActivityCommonRegisterBtn = findViewById(R.id.activity_common_register_btn);
        mActivityCommonRegisterBtn.setOnClickListener(this);
        mActivityCommonRegisterRbSymptomLorranor = findViewById(R.id.activity_common_register_rb_symptom_lorranor);
        mActivityCommonRegisterRbSymptomVertigo = findViewById(R.id.activity_common_register_rb_symptom_vertigo);
        mActivityCommonRegisterRgSymptom = findViewById(R.id.activity_common_register_rg_symptom);
        imageCodeUtil = CaptchaImageHelper.getInstance();
        // Tapping the image replaces it with a freshly drawn code bitmap from the shared helper
        // instance.
        activity_common_login_iv_piccode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmapcode = imageCodeUtil.createCodeBitmap();
                activity_common_login_iv_piccode.setImageBitmap(bitmapcode);

            }
        });
    }


    @Override
    protected void initBaseData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_common_register_get_captcha:
                // Checked untrimmed here, while getData(1) sends the trimmed text.
                phone = mActivityCommonRegisterPhone.getText().toString();
                if (PhoneNumberUtils.isValidPhone(phone)) {
                    if (captchaTimer == null) {
                        captchaTimer = new CaptchaCountDownTimer(60000, 1000);
                    }
                    // The countdown starts before the request is sent, so the button locks on its
                    // first tick even if the request later fails.
                    captchaTimer.start();
                    // 用密钥对当前时间戳签名
                    timeSignByte = HmacUtils.hmacSha256("SIGN_KEY_PLACEHOLDER", nowtime = System.currentTimeMillis() + "");
                    // java.util.Base64 exists only from API 26, so older devices skip the
                    // encoding; timeSign then keeps whatever it held before and isPreview is sent
                    // as false.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        timeSign = Base64.getEncoder().encodeToString(timeSignByte);
                        isPreview = true;
                    } else {
                        isPreview = false;
                    }
                    // Id 1 matches the code-request branch in getData and is skipped by onSuccess.
                    new DataLoader(1, this).getData();
                } else {
                    AppUtils.showToast("手机号格式错误");
                }
                break;
            case R.id.activity_common_register_protocol:
                // urlIndex 1 makes SdosXieYiNewActivity load its agreement page under the 免责条款
                // title.
                Intent intent_ins = new Intent(this, SdosXieYiNewActivity.class);
                intent_ins.putExtra("urlIndex", 1);
                startActivity(intent_ins);
                break;
            case R.id.activity_common_register_btn:
                if (validateInput()) {
                    // Runs only after validateInput has stored the trimmed fields that getData(2)
                    // reads.
                    new DataLoader(2, this).getData();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Checks run in screen order and stop at the first failure with a toast, so only one message
     * shows at a time; on success phone, captcha, promotionCode and pwd hold trimmed text. The
     * promotion code may be empty.
     */
    private boolean validateInput() {
        phone = mActivityCommonRegisterPhone.getText().toString().trim();
        captcha = mActivityCommonRegisterCaptcha.getText().toString().trim();
        promotionCode = mActivityCommonRegisterPromotionCode.getText().toString().trim();
        pwd = mActivityCommonRegisterPwd.getText().toString().trim();
        if ("".equals(phone)) {
            AppUtils.showToast("请输入手机号");
            return false;
        }
        if (!PhoneNumberUtils.isValidPhone(phone)) {
            AppUtils.showToast("手机号格式错误");
            return false;
        }
        if ("".equals(captcha)) {
            AppUtils.showToast("请输入验证码");
            return false;
        }
        // Length is that of the trimmed password, 6 to 18 inclusive: "abc12" (5 characters) fails,
        // an 18-character password passes, and inner spaces still count.
        if (pwd.length() < 6 || pwd.length() > 18) {
            AppUtils.showToast("密码6-18位之间");
            return false;
        }
        // Either or both symptoms may be ticked; only ticking none fails.
        if (!mActivityCommonRegisterRbSymptomLorranor.isChecked() && !mActivityCommonRegisterRbSymptomVertigo.isChecked()) {
            AppUtils.showToast("请选择症状");
            return false;
        }
        if (!mActivityCommonRegisterProtocolCheck.isChecked()) {
            AppUtils.showToast("请阅读并接受协议");
            return false;
        }
        return true;
    }

    @Override
    public Object getData(int type) {
        if (type == 1) {
            // Reads the phone from the input again rather than from the phone field.
            return DataLogic.getInstance().sendMobileCaptchaPreview(BaseActivity.token, mActivityCommonRegisterPhone.getText().toString().trim(), nowtime, timeSign, isPreview);
        }
        // Any type other than 1 registers; the two checkbox states are sent as separate flags.
        boolean checked = mActivityCommonRegisterRbSymptomLorranor.isChecked();
        boolean checked1 = mActivityCommonRegisterRbSymptomVertigo.isChecked();
        return DataLogic.getInstance().register(BaseActivity.token, phone, pwd, captcha, promotionCode, checked, checked1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its callbacks stop touching this screen's views once it is
        // destroyed.
        if (captchaTimer != null) {
            captchaTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(int id, Object obj) {
        // The code request's result is dropped here; only the registration result is handled.
        if (id != 1) {
            BaseResult bs = (BaseResult) obj;
            if (bs.getResult()) {
                // On success the login flag and phone go into the sdosCache preferences and the
                // shared UserManager is marked logged in, then the local database is reset before
                // leaving.
                SharedPreferences sharedPreferences = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("islogin", true).commit();
                UserManager.getInstance().setLoggedIn(true);
                sharedPreferences.edit().putString("phone", phone).commit();
                LocalDbHelper.getInstance(this).reset();
                Intent intent = new Intent();
                // "lorranor" is compared case-sensitively and "vertigo" case-insensitively.
                // isNeedSelectSymptom overrides both and sends the user to ModuleSelectActivity.
                if ("lorranor".equals(UserManager.KEY_SELECTED_SYMPTOM)) {
                    intent.setClass(this, LorranorMainActivity.class);
                } else if ("vertigo".equalsIgnoreCase(UserManager.KEY_SELECTED_SYMPTOM)) {
                    intent.setClass(this, ModuleSelectActivity.class);
                }
                if (UserManager.getInstance().isNeedSelectSymptom()) {
                    intent.setClass(this, ModuleSelectActivity.class);
                }
                startActivity(intent);
            } else {
                // A failed registration shows the server message and stays on the form.
                AppUtils.showToast(bs.getMsg());
            }
        }
    }

    /**
     * Inner, non-static class so it can reach the code button; it locks the button while counting
     * and restores its label at the end.
     */
    class CaptchaCountDownTimer extends CountDownTimer {

        public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mActivityCommonRegisterGetCaptcha.setEnabled(true);
            mActivityCommonRegisterGetCaptcha.setText(R.string.activity_common_register_get_captcha);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mActivityCommonRegisterGetCaptcha.setEnabled(false);
            // Whole seconds left, rounded down: 42,700 ms left shows 42.
            mActivityCommonRegisterGetCaptcha.setText(getString(R.string.activity_common_register_get_captcha_again, String.valueOf(millisUntilFinished / 1000)));
        }
    }
}
