package com.lanrivo.sdos;

import static com.lanrivo.sdos.StartJobTest.cache;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lanrivo.sdos.backend.AccountApi;
import com.lanrivo.sdos.backend.BackendServer;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.activity.BindPhoneActivity;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.ModuleSelectActivity;
import com.lanrivo.sdos.common.activity.RegisterActivity;
import com.lanrivo.sdos.expert.ExpertMainActivity;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;
import com.lanrivo.sdos.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

import app.data.DataLogic;
import app.image.HmacUtils;

/** Log in by code or password, register, WeChat sign-in and phone binding, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    static BackendServer backend;
    static AccountApi account;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.start();
        account = AccountApi.of(backend);
    }

    /** UserManager's store outlives a test (SPUtils keeps the first test's preferences): start and end logged out. */
    @Before
    @After
    public void loggedOut() {
        loggedOutSession();
    }

    static void loggedOutSession() {
        UserManager m = UserManager.getInstance();
        m.setToken("");
        m.setLogin(false);
        m.setDoctor(false);
        m.setVisitorMode(false);
        m.setNeedSelectSymptom(false);
        m.clearUserInfo();
        UserManager.KEY_SELECTED_SYMPTOM = "";
    }

    /** A fresh anonymous token, stored where the start screen stores it. */
    static String newSession() {
        String token = DataLogic.getInstance().getToken();
        cache().edit().putString("token", token).commit();
        UserManager.getInstance().setToken(token);
        return token;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the get-code view and returns the code the backend sent to the phone. */
    static String smsCode(Activity a, int getCodeId, String mobile) throws InterruptedException {
        String before = account.captchaFor(mobile);
        a.findViewById(getCodeId).performClick();
        waitFor("the SMS code", () -> account.captchaFor(mobile) != null && !account.captchaFor(mobile).equals(before));
        return account.captchaFor(mobile);
    }

    static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static String sent(String path) {
        return backend.requests().stream().filter(l -> l.startsWith("POST " + path)).findFirst().orElse(null);
    }

    @Test
    public void aPatientLogsInByCodeToTheChosenModuleAndADoctorByPasswordToTheDoctorSide() throws Exception {
        String token = newSession();
        UserManager.KEY_SELECTED_SYMPTOM = "lorranor";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        type(login, R.id.activity_common_login_phone, "13800000001");
        String code = smsCode(login, R.id.activity_common_login_get_captcha, "13800000001");
        type(login, R.id.activity_common_login_captcha, code);
        backend.clearRequests();
        login.findViewById(R.id.activity_common_login_login).performClick();
        waitFor("the module's main screen", login::isFinishing);
        assertEquals(LorranorMainActivity.class.getName(), nextStarted());
        assertTrue(sent("/mobile/portal/loginForCaptcha.shtml").contains("captcha=" + code));
        assertEquals("1001", backend.session(token).userId);
        assertTrue(cache().getBoolean("islogin", false));
        assertTrue(UserManager.getInstance().isLogin());
        assertFalse(UserManager.getInstance().isDoctor());
        assertEquals("Test User", UserManager.getInstance().getUserBean().getName());

        token = newSession();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.activity_common_login_pwd_login).performClick();
        type(login, R.id.activity_common_login_phone, "13900000002");
        type(login, R.id.activity_common_login_pwd, "doctor123");
        backend.clearRequests();
        login.findViewById(R.id.activity_common_login_login).performClick();
        waitFor("the doctors' main screen", login::isFinishing);
        assertEquals(ExpertMainActivity.class.getName(), nextStarted());
        assertTrue(sent("/mobile/portal/loginForPass.shtml").contains("password=doctor123"));
        assertEquals("2001", backend.session(token).userId);
        assertTrue(cache().getBoolean("isdoctor", false));
        assertTrue(UserManager.getInstance().isDoctor());
    }

    @Test
    public void loginRefusesAnEmptyPhoneShowsTheServersMessageAndHonoursAPendingModuleChoice() throws Exception {
        String token = newSession();
        UserManager.KEY_SELECTED_SYMPTOM = "lorranor";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.activity_common_login_pwd_login).performClick();
        type(login, R.id.activity_common_login_pwd, "123456");
        backend.clearRequests();
        login.findViewById(R.id.activity_common_login_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.activity_common_login_phone, "13800000001");
        type(login, R.id.activity_common_login_pwd, "wrong1");
        login.findViewById(R.id.activity_common_login_login).performClick();
        waitFor("the server's refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.requests().stream().filter(l -> l.contains("/mobile/portal/loginFor")).count());
        assertFalse(login.isFinishing());
        assertNull(backend.session(token).userId);

        UserManager.getInstance().setNeedSelectSymptom(true);
        type(login, R.id.activity_common_login_pwd, "123456");
        login.findViewById(R.id.activity_common_login_login).performClick();
        waitFor("the next screen", login::isFinishing);
        assertEquals(ModuleSelectActivity.class.getName(), nextStarted());
        assertFalse("the flag is read once", UserManager.getInstance().isNeedSelectSymptom());
    }

    @Test
    public void anSmsCodeIsSentOnlyForAFreshCorrectSignature() {
        String token = newSession();
        String now = "" + System.currentTimeMillis();
        String old = "" + (System.currentTimeMillis() - 10 * 60 * 1000);
        DataLogic.getInstance().sendMobileCaptchaPreview(token, "13700000001", now, sign("OTHER_KEY", now), true);
        DataLogic.getInstance().sendMobileCaptchaPreview(token, "13700000001", old, sign("SIGN_KEY_PLACEHOLDER", old), true);
        assertNull(account.captchaFor("13700000001"));
        DataLogic.getInstance().sendMobileCaptchaPreview(token, "13700000001", now, sign("SIGN_KEY_PLACEHOLDER", now), true);
        assertTrue(account.captchaFor("13700000001").matches("\\d{6}"));
    }

    static String sign(String key, String time) {
        return Base64.getEncoder().encodeToString(HmacUtils.hmacSha256(key, time));
    }

    @Test
    public void aNewUserRegistersIsLoggedInAndCanLogInAgain() throws Exception {
        String token = newSession();
        UserManager.KEY_SELECTED_SYMPTOM = "lorranor";
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.activity_common_register_phone, "13700000011");
        String code = smsCode(reg, R.id.activity_common_register_get_captcha, "13700000011");
        type(reg, R.id.activity_common_register_captcha, code);
        type(reg, R.id.activity_common_register_pwd, "abc12345");
        type(reg, R.id.activity_common_register_promotion_code, "D42");
        ((CheckBox) reg.findViewById(R.id.activity_common_register_rb_symptom_vertigo)).setChecked(true);
        ((CheckBox) reg.findViewById(R.id.activity_common_register_protocol_check)).setChecked(true);
        reg.findViewById(R.id.activity_common_register_btn).performClick();
        waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LorranorMainActivity.class.getName(), nextStarted());
        JSONObject user = backend.user(backend.session(token).userId);
        assertEquals("13700000011", user.getString("mobile"));
        assertEquals("D42", user.getString("sourceId"));
        assertTrue(user.getBoolean("dizziness"));
        assertFalse(user.getBoolean("lorranor"));
        assertTrue(UserManager.getInstance().isLogin());

        assertTrue(DataLogic.getInstance().login(newSession(), "13700000011", "abc12345", 0).getResult());
    }

    @Test
    public void registerChecksEachFieldAndShowsTheServersMessage() throws Exception {
        newSession();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        int submit = R.id.activity_common_register_btn;
        String[][] steps = {
                {"phone", "1380000", "手机号格式错误"},
                {"phone", "13700000012", "请输入验证码"},
                {"code", "000000", "密码6-18位之间"},
                {"pwd", "abc12345", "请选择症状"},
                {"symptom", "", "请阅读并接受协议"},
        };
        backend.clearRequests();
        for (String[] step : steps) {
            if (step[0].equals("phone")) type(reg, R.id.activity_common_register_phone, step[1]);
            if (step[0].equals("code")) type(reg, R.id.activity_common_register_captcha, step[1]);
            if (step[0].equals("pwd")) type(reg, R.id.activity_common_register_pwd, step[1]);
            if (step[0].equals("symptom")) ((CheckBox) reg.findViewById(R.id.activity_common_register_rb_symptom_lorranor)).setChecked(true);
            reg.findViewById(submit).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull("nothing sent", sent("/mobile/portal/register.shtml"));
        ((CheckBox) reg.findViewById(R.id.activity_common_register_protocol_check)).setChecked(true);
        reg.findViewById(submit).performClick();
        waitFor("the server's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
    }

    @Test
    public void aWeChatSignInGoesOnToBindAPhoneWhichLogsIn() throws Exception {
        String token = newSession();
        UserManager.KEY_SELECTED_SYMPTOM = "lorranor";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(0, "wx-code-1")).setup().get();
        assertTrue(entry.isFinishing());
        Intent bindIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
        assertEquals("wx-code-1", bindIntent.getStringExtra("sid"));

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
        type(bind, R.id.activity_common_bind_phone_et_phone_id, "13700000021");
        String code = smsCode(bind, R.id.activity_common_bind_phone_tv_get_captcha_id, "13700000021");
        type(bind, R.id.activity_common_bind_phone_et_captcha_id, code);
        bind.findViewById(R.id.activity_common_bind_phone_tv_submit_id).performClick();
        assertEquals("请选择症状", ShadowToast.getTextOfLatestToast());
        ((CheckBox) bind.findViewById(R.id.activity_common_bind_rb_symptom_lorranor)).setChecked(true);
        bind.findViewById(R.id.activity_common_bind_phone_tv_submit_id).performClick();
        waitFor("the module's main screen", bind::isFinishing);
        assertEquals(LorranorMainActivity.class.getName(), nextStarted());
        JSONObject user = backend.user(backend.session(token).userId);
        assertEquals("13700000021", user.getString("mobile"));
        assertTrue(user.getBoolean("lorranor"));
        assertTrue(cache().getBoolean("islogin", false));

        entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(-2, null)).setup().get();
        assertTrue(entry.isFinishing());
        assertNull(nextStarted());
        assertEquals("已取消微信登录", ShadowToast.getTextOfLatestToast());
    }

    /** The Intent with which WeChat opens the app's entry screen after a sign-in. */
    private static Intent weChatAnswer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
    }
}
