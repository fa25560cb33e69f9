/*
 * Drives the profile screens and account cancellation under Robolectric against the backend set up
 * through AccountJobTest, then checks what the backend stored, what the preferences cache holds
 * and what UserManager reports. Each test registers a new mobile number with loggedIn, opens a
 * screen, fills views directly and clicks, then waits for a success pane, a toast or a backend
 * change, because these results arrive asynchronously. Before and after each test the session is
 * reset to logged out. Each test uses its own mobile numbers, so registrations on the shared
 * backend do not collide.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.AccountJobTest.account;
import static com.lanrivo.sdos.AccountJobTest.backend;
import static com.lanrivo.sdos.AccountJobTest.newSession;
import static com.lanrivo.sdos.AccountJobTest.smsCode;
import static com.lanrivo.sdos.AccountJobTest.type;
import static com.lanrivo.sdos.StartJobTest.cache;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSONObject;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.activity.UserInfoActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.fragment.ModifyPasswordSuccessFragment;
import com.lanrivo.sdos.common.fragment.ModifyPhoneSuccessFragment;
import com.lanrivo.sdos.common.fragment.ModifyUserInfoSuccessFragment;
import com.lanrivo.sdos.lorranor.activity.CancellationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.data.DataLogic;

/** The profile (info, phone and password), cancelling the account, and the forms' checks. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * Reuses AccountJobTest's class setup, so the static backend imported from it is running
     * before any test here.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AccountJobTest.backend();
    }

    /**
     * Runs both before and after each test, so a login made here does not carry over into the next
     * test or another class.
     */
    @Before
    @After
    public void loggedOut() {
        AccountJobTest.loggedOutSession();
    }

    /** Registers a new patient on a fresh session and stores the session as the login screen does. */
    static String loggedIn(String mobile, String password) {
        // The captcha is requested on this same token before register, and
        // account.captchaFor(mobile) then reads that code back. The token is returned so callers
        // can find the user through backend.session(token).userId.
        String token = newSession();
        DataLogic.getInstance().sendMobileCaptcha(token, mobile);
        assertTrue(DataLogic.getInstance().register(token, mobile, password, account.captchaFor(mobile), "", true, false).getResult());
        // commit is synchronous, so islogin and phone are written before any activity is built.
        cache().edit().putBoolean("islogin", true).putString("phone", mobile).commit();
        UserManager.getInstance().setLogin(true);
        return token;
    }

    private static UserInfoActivity openProfile() throws InterruptedException {
        // setup() takes the activity through create, start and resume. The profile then loads
        // asynchronously, so a non-empty phone field is taken as the sign that the data has
        // arrived.
        UserInfoActivity ui = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView phone = ui.findViewById(R.id.fragment_common_user_info_tv_phone_id);
        waitFor("the profile", () -> phone.getText().length() > 0);
        return ui;
    }

    private static void tab(UserInfoActivity ui, int id) {
        // Idling the main looper runs the fragment change the click posts, so shown() sees the new
        // pane.
        ui.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(UserInfoActivity ui) {
        // Returns whichever pane is currently in the tab container, or null if there is none.
        return ui.getSupportFragmentManager().findFragmentById(R.id.activity_common_user_info_setting_ll_id);
    }

    /**
     * Setting the state directly, rather than clicking, gives the same result whatever the box's
     * current state is.
     */
    private static void check(UserInfoActivity ui, int id, boolean on) {
        ((CheckBox) ui.findViewById(id)).setChecked(on);
    }

    @Test
    public void profileChangesReachTheBackendAndShowOnTheNextLoad() throws Exception {
        String token = loggedIn("13700000031", "first123");
        String id = backend.session(token).userId;
        UserInfoActivity ui = openProfile();
        // The birthday is set as plain text on the view, with no picker involved.
        type(ui, R.id.fragment_common_user_info_et_name_id, "张三");
        ((TextView) ui.findViewById(R.id.fragment_common_user_info_tv_birthday_id)).setText("1980-05-01");
        // Picking female is expected to be stored as sex "0" (asserted below).
        ui.findViewById(R.id.fragment_common_user_info_tv_female_id).performClick();
        type(ui, R.id.fragment_common_user_info_et_lorranor_year_id, "3");
        type(ui, R.id.et_month_ml, "5");
        // The vertigo symptom is checked so that its month field, 7, is sent and can be read back
        // later.
        check(ui, R.id.fragment_common_user_info_rb_symptom_vertigo, true);
        type(ui, R.id.fragment_common_user_info_et_vertigo_month_id, "7");
        ui.findViewById(R.id.fragment_common_user_info_tv_submit_id).performClick();
        waitFor("the info success pane", () -> shown(ui) instanceof ModifyUserInfoSuccessFragment);
        JSONObject user = backend.user(id);
        assertEquals("张三", user.getString("name"));
        assertEquals("0", user.getString("sex"));
        // The expected birth value comes from BaseActivity.getStrDate on the same text, so the
        // assertion follows that conversion rather than a fixed literal.
        assertEquals(BaseActivity.getStrDate("1980-05-01"), user.getString("birth"));
        // Years 3 and months 5 are stored combined as "3Y5M".
        assertEquals("3Y5M", user.getString("nLorranorAge"));

        // A second activity reloads everything from the backend, so the values read back prove the
        // round trip and are not text left in the first form.
        UserInfoActivity again = openProfile();
        assertEquals("张三", ((TextView) again.findViewById(R.id.fragment_common_user_info_et_name_id)).getText().toString());
        assertEquals("1980-05-01", ((TextView) again.findViewById(R.id.fragment_common_user_info_tv_birthday_id)).getText().toString());
        assertEquals("5", ((TextView) again.findViewById(R.id.et_month_ml)).getText().toString());
        assertEquals("7", ((TextView) again.findViewById(R.id.fragment_common_user_info_et_vertigo_month_id)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.fragment_common_user_info_rb_symptom_vertigo)).isChecked());

        tab(again, R.id.activity_common_user_info_setting_tv_phone_id);
        type(again, R.id.fragment_common_modify_phone_et_phone_id, "13700000032");
        // smsCode asks for a code for the new number and returns the code that was sent.
        String code = smsCode(again, R.id.fragment_common_modify_phone_tv_get_captcha_id, "13700000032");
        // Home and back during the 60 s countdown: once it ends, a new code can be asked for
        Fragment pane = shown(again);
        // Lowering the pane to STARTED and raising it back to RESUMED acts like leaving and
        // returning. commitNow applies each step at once.
        again.getSupportFragmentManager().beginTransaction().setMaxLifecycle(pane, Lifecycle.State.STARTED).commitNow();
        again.getSupportFragmentManager().beginTransaction().setMaxLifecycle(pane, Lifecycle.State.RESUMED).commitNow();
        // 61 seconds of looper time runs one second past the 60 s countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue("the get-code button is back", again.findViewById(R.id.fragment_common_modify_phone_tv_get_captcha_id).isEnabled());
        type(again, R.id.fragment_common_modify_phone_et_captcha_id, code);
        again.findViewById(R.id.fragment_common_modify_phone_tv_submit_id).performClick();
        waitFor("the phone success pane", () -> shown(again) instanceof ModifyPhoneSuccessFragment);
        assertEquals("13700000032", backend.user(id).getString("mobile"));
        // The cached phone must follow the change as well, not only the backend.
        assertEquals("13700000032", cache().getString("phone", ""));

        tab(again, R.id.activity_common_user_info_setting_tv_password_id);
        type(again, R.id.fragment_common_modify_password_et_new_password_id, "second123");
        type(again, R.id.fragment_common_modify_password_et_new_password_twice_id, "second123");
        again.findViewById(R.id.fragment_common_modify_password_tv_submit_id).performClick();
        waitFor("the password success pane", () -> shown(again) instanceof ModifyPasswordSuccessFragment);
        // Fresh sessions show that the new password logs in and the old one no longer does.
        assertTrue(DataLogic.getInstance().login(newSession(), "13700000032", "second123", 0).getResult());
        assertFalse(DataLogic.getInstance().login(newSession(), "13700000032", "first123", 0).getResult());
    }

    @Test
    public void theProfileFormsRefuseBadInputBeforeSending() throws Exception {
        loggedIn("13700000033", "first123");
        UserInfoActivity ui = openProfile();
        int submit = R.id.fragment_common_user_info_tv_submit_id;
        ((TextView) ui.findViewById(R.id.fragment_common_user_info_tv_birthday_id)).setText("1980-05-01");
        ui.findViewById(R.id.fragment_common_user_info_tv_male_id).performClick();
        check(ui, R.id.fragment_common_user_info_rb_symptom_lorranor, true);
        // Clearing the log means the assertNull checks at the end only see requests from this
        // test's submits.
        backend.clearRequests();
        // A Latin name is refused by the name rule reported in the toast.
        type(ui, R.id.fragment_common_user_info_et_name_id, "Tom");
        ui.findViewById(submit).performClick();
        assertEquals("请输入姓名(2-30个汉字)", ShadowToast.getTextOfLatestToast());
        type(ui, R.id.fragment_common_user_info_et_name_id, "李四");
        type(ui, R.id.fragment_common_user_info_et_lorranor_year_id, "1");
        // Twelve months is refused, because the toast caps months at 11.
        type(ui, R.id.et_month_ml, "12");
        ui.findViewById(submit).performClick();
        assertEquals("您输入的月份不能超过11个月哦", ShadowToast.getTextOfLatestToast());
        // Years and months both at 0 are refused together.
        type(ui, R.id.fragment_common_user_info_et_lorranor_year_id, "0");
        type(ui, R.id.et_month_ml, "0");
        ui.findViewById(submit).performClick();
        assertEquals("耳鸣时间不能都输入为0哦", ShadowToast.getTextOfLatestToast());

        tab(ui, R.id.activity_common_user_info_setting_tv_password_id);
        // "abc" is shorter than the 6 to 18 character range.
        type(ui, R.id.fragment_common_modify_password_et_new_password_id, "abc");
        ui.findViewById(R.id.fragment_common_modify_password_tv_submit_id).performClick();
        assertEquals("请输入6-18位新密码", ShadowToast.getTextOfLatestToast());
        type(ui, R.id.fragment_common_modify_password_et_new_password_id, "abc123");
        type(ui, R.id.fragment_common_modify_password_et_new_password_twice_id, "abc124");
        ui.findViewById(R.id.fragment_common_modify_password_tv_submit_id).performClick();
        assertEquals("新密码两次输入不一致", ShadowToast.getTextOfLatestToast());

        tab(ui, R.id.activity_common_user_info_setting_tv_phone_id);
        // Seven digits is refused locally before any code is requested.
        type(ui, R.id.fragment_common_modify_phone_et_phone_id, "1370000");
        ui.findViewById(R.id.fragment_common_modify_phone_tv_get_captcha_id).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(ui, R.id.fragment_common_modify_phone_et_phone_id, "13700000034");
        // This code was never issued, so the request reaches the server. Its refusal comes back
        // asynchronously, hence waitFor rather than a direct assert.
        type(ui, R.id.fragment_common_modify_phone_et_captcha_id, "123456");
        ui.findViewById(R.id.fragment_common_modify_phone_tv_submit_id).performClick();
        waitFor("the server's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // None of the refused info or password submits reached their update endpoints.
        assertNull(AccountJobTest.sent("/mobile/user/updateUserInfo.shtml"));
        assertNull(AccountJobTest.sent("/mobile/user/updatePassword.shtml"));
    }

    @Test
    public void cancellingTheAccountRemovesTheUserAndLogsOut() throws Exception {
        String token = loggedIn("13700000041", "first123");
        String id = backend.session(token).userId;
        CancellationActivity screen = Robolectric.buildActivity(CancellationActivity.class).setup().get();
        TextView phone = screen.findViewById(R.id.tv_user_phone);
        // endsWith allows the number to appear with other text before it.
        waitFor("the user's phone", () -> phone.getText().toString().endsWith("13700000041"));
        Button agree = screen.findViewById(R.id.btn_next);
        // The agree button starts disabled and becomes enabled after 6 seconds of looper time.
        assertFalse("the agreement is shown for a while first", agree.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(agree.isEnabled());
        agree.performClick();
        // Agreeing reveals the cancellation form with the code input.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_cancleaccount).getVisibility());
        screen.findViewById(R.id.activity_common_regist_addbtn).performClick();
        // Submitting with no code gives a toast instead of a confirmation dialog.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.activity_common_login_captcha, smsCode(screen, R.id.activity_common_login_get_captcha, "13700000041"));
        screen.findViewById(R.id.activity_common_regist_addbtn).performClick();
        // Confirming the dialog sends the cancellation. The backend then clears the session's user
        // and deletes the user, and the app logs out, clears its token to "" and finishes the
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor("the account's sessions ended", () -> backend.session(token).userId == null);
        assertNull(backend.user(id));
        waitFor("the app logged out", () -> !UserManager.getInstance().isLogin());
        assertEquals("", UserManager.getInstance().getToken());
        assertTrue(screen.isFinishing());
    }
}
