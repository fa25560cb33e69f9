/*
 * Drives the doctor side through Robolectric against the test backend shared with AccountJobTest:
 * login, the main screen's three tabs and unanswered badge, registration and order statistics over
 * a picked date range, answering consultations, the information tab and logout, the section
 * screens, and screening questionnaires. Each test starts logged out, because a hook runs both
 * before and after it. Most tests first call doctorLoggedIn to get a doctor session. Screens are
 * then reached either by tapping the real views and building the next activity from the intent
 * they started, or by building the activity directly. Server replies arrive asynchronously, so
 * every check on shown data polls with waitFor. The helper methods read back what the backend
 * received and what the views show.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.AccountJobTest.backend;
import static com.lanrivo.sdos.AccountJobTest.nextStarted;
import static com.lanrivo.sdos.AccountJobTest.newSession;
import static com.lanrivo.sdos.AccountJobTest.type;
import static com.lanrivo.sdos.StartJobTest.cache;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.backend.DoctorApi;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.activity.DoctorDataActivity;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.ModuleSelectActivity;
import com.lanrivo.sdos.doctor.DoctorLorranorActivity;
import com.lanrivo.sdos.doctor.DoctorMainFragment;
import com.lanrivo.sdos.doctor.DoctorVertigoActivity;
import com.lanrivo.sdos.doctor.ProjectIntroductionActivity;
import com.lanrivo.sdos.doctor.RecommonBuyOrderDetailsActivity;
import com.lanrivo.sdos.doctor.RecommonUserCountActivity;
import com.lanrivo.sdos.doctor.RecommonUserDetailsActivity;
import com.lanrivo.sdos.expert.DoctorPreVideoActivity;
import com.lanrivo.sdos.expert.ExpertMainActivity;
import com.lanrivo.sdos.expert.XyWjxActivity;
import com.lanrivo.sdos.expert.XyWjxDetailsActivity;
import com.lanrivo.sdos.expert.XyWjxResultActivity;
import com.lanrivo.sdos.expert.fragment.ExpertConsultFragment;
import com.lanrivo.sdos.expert.fragment.ExpertInfoFragment;
import com.lanrivo.sdos.lorranor.myinfo.SdosEwmActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosSettingActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosZjhfAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.data.DataLogic;

/** The doctors' side (main screen and badge, statistics, consultations and replies, my information, sections, screening questionnaires) and its rules. */
@RunWith(RobolectricTestRunner.class)
public class DoctorJobTest {
    /**
     * Built on the shared backend once per class; the tests use it to read the backend's own
     * unanswered count for doctor code "2001" and compare it with what the screens show.
     */
    static DoctorApi doctor;

    @BeforeClass
    public static void backend() throws Exception {
        // Reuses AccountJobTest's setup, so the statically imported backend is the same server
        // this class wraps in DoctorApi.
        AccountJobTest.backend();
        doctor = DoctorApi.of(backend);
    }

    /**
     * Runs both before and after each test, so a doctor session or cached flag left by one test
     * cannot change the next.
     */
    @Before
    @After
    public void loggedOut() {
        AccountJobTest.loggedOutSession();
        cache().edit().putBoolean("islogin", false).putBoolean("isdoctor", false).commit();
    }

    /** The doctor logged in on a fresh session, as the login screen leaves it. */
    static String doctorLoggedIn() {
        String token = newSession();
        assertEquals("1", String.valueOf(DataLogic.getInstance().login(token, "13900000002", "doctor123", 0).getData()));
        cache().edit().putBoolean("islogin", true).putBoolean("isdoctor", true).commit();
        UserManager.getInstance().setLogin(true);
        UserManager.getInstance().setDoctor(true);
        return token;
    }

    /**
     * Runs everything queued on the main looper, such as posted fragment transactions and reply
     * handlers, before the test reads the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after the click so the tab's fragment transaction has committed before the fragment in
     * R.id.tabcontent is looked up.
     */
    private static Fragment tab(ExpertMainActivity main, int id) {
        main.findViewById(id).performClick();
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
    }

    /**
     * Consumes the next intent the application started and checks its target class. It then builds
     * the activity from that same intent, so any extras reach it. If nothing was started, the
     * intent is null and the call fails.
     */
    private static Activity open(Class<? extends Activity> cls) {
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A substring match over every request line logged since the last clearRequests, so a call can
     * be checked piece by piece, such as a path in one call and a query parameter in another.
     */
    private static boolean sent(String part) {
        return backend.requests().stream().anyMatch(l -> l.contains(part));
    }

    /**
     * Depth-first and preorder: a view is added before its children, so the list follows layout
     * order, which pick and row rely on.
     */
    private static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
    }

    /** Taps a date field and picks the day on the picker's wheels, then "确定". */
    private static void pick(Activity a, int id, int y, int m, int d) {
        a.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), NumberPicker.class, wheels);
        // The first three NumberPickers found are taken as year, month and day. The month wheel is
        // one-based here: picking 3 then 31 yields the text "2025-03-31".
        wheels.get(0).setValue(y);
        wheels.get(1).setValue(m);
        wheels.get(2).setValue(d);
        List<TextView> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), TextView.class, texts);
        // get() throws if the dialog has no "确定" text, which fails the test at the pick itself.
        texts.stream().filter(t -> "确定".contentEquals(t.getText())).findFirst().get().performClick();
    }

    /** The list's own adapter (a pull-down list wraps it with its header and footer). */
    private static android.widget.ListAdapter items(ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int rows(ListView list) {
        // Returns 0 while no adapter is set yet, so waitFor can poll a list before its first reply
        // arrives.
        return items(list) == null ? 0 : items(list).getCount();
    }

    /** The texts of a list's row. */
    private static String row(ListView list, int i) {
        List<TextView> texts = new ArrayList<>();
        collect(items(list).getView(i, null, list), TextView.class, texts);
        StringBuilder b = new StringBuilder();
        for (TextView t : texts) b.append(t.getText()).append(' ');
        return b.toString();
    }

    /** A page that a screen's web view loads, as the server sends it. */
    private static String served(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aDoctorLogsInToTheMainScreenWithThreeTabsAndTheUnansweredBadge() throws Exception {
        // A fresh, not yet logged-in session is needed before the login screen opens.
        newSession();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        // The password-login control is tapped before typing, so the phone and password go into
        // the fields that the login button reads.
        login.findViewById(R.id.activity_common_login_pwd_login).performClick();
        type(login, R.id.activity_common_login_phone, "13900000002");
        type(login, R.id.activity_common_login_pwd, "doctor123");
        login.findViewById(R.id.activity_common_login_login).performClick();
        // The login screen finishes once it hands over to the main screen; open() then checks that
        // the started intent targets ExpertMainActivity.
        waitFor("the doctors' main screen", login::isFinishing);
        ExpertMainActivity main = (ExpertMainActivity) open(ExpertMainActivity.class);
        TextView badge = main.findViewById(R.id.mTextView);
        // The count must be positive, or a hidden badge and a badge showing the count could not be
        // told apart.
        int unanswered = doctor.unansweredOf("2001");
        assertTrue(unanswered > 0);
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("" + unanswered));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tabcontent) instanceof DoctorMainFragment);
        assertTrue(tab(main, R.id.imgBook) instanceof ExpertConsultFragment);
        assertTrue(tab(main, R.id.imgMine) instanceof ExpertInfoFragment);
        assertTrue(tab(main, R.id.imgMsg) instanceof DoctorMainFragment);

        // a patient's session gets no count: the badge stays hidden
        AccountJobTest.loggedOutSession();
        newSession();
        ExpertMainActivity patient = Robolectric.buildActivity(ExpertMainActivity.class).setup().get();
        waitFor("the count reply", () -> sent("getConsultingListForNoReplyCount.shtml token=" + cache().getString("token", "")));
        idle();
        assertEquals(View.GONE, patient.findViewById(R.id.mTextView).getVisibility());
    }

    @Test
    public void homeCountsTodayAndThisMonthThenAChosenRangeWithItsUsersAndOrders() throws Exception {
        doctorLoggedIn();
        ActivityController<ExpertMainActivity> home = Robolectric.buildActivity(ExpertMainActivity.class).setup();
        ExpertMainActivity main = home.get();
        // The seeded data gives one registration and one paid order both today and this month, so
        // all four home counters read "1".
        waitFor("today's and the month's counts", () -> "1".equals(text(main, R.id.tv_regist_now_num)) && "1".equals(text(main, R.id.tv_bought_now_num))
                && "1".equals(text(main, R.id.tv_regist_month_num)) && "1".equals(text(main, R.id.tv_bought_month_num)));

        main.findViewById(R.id.ll_user_more).performClick();
        RecommonUserCountActivity range = (RecommonUserCountActivity) open(RecommonUserCountActivity.class);
        // With no dates picked, the start date is asked for first and the end date only after the
        // start is set.
        range.findViewById(R.id.tv_get_data).performClick();
        assertEquals("请选择开始日期", ShadowToast.getTextOfLatestToast());
        pick(range, R.id.tv_start_time, 2025, 3, 1);
        range.findViewById(R.id.tv_get_data).performClick();
        assertEquals("请选择截止日期", ShadowToast.getTextOfLatestToast());
        pick(range, R.id.tv_end_time, 2025, 3, 31);
        assertEquals("2025-03-31", text(range, R.id.tv_end_time));
        backend.clearRequests();
        range.findViewById(R.id.tv_get_data).performClick();
        waitFor("the range's counts", () -> "2".equals(text(range, R.id.tv_regist_number)) && "1".equals(text(range, R.id.tv_order_buy_number)));
        // The start day is sent as the picked date at 0:00 (the "2025-03-01T" prefix) and the end
        // day as 23:59:59.999Z, so the whole last day is counted.
        assertTrue(sent("GET /mobile/doctor/recommendUser/count.shtml") && sent("registerDate.start=2025-03-01T") && sent("registerDate.end=2025-03-31T23:59:59.999Z"));
        assertTrue(sent("GET /mobile/doctor/solutionOrder/count.shtml") && sent("payDate.end=2025-03-31T23:59:59.999Z"));

        range.findViewById(R.id.rl_regist).performClick();
        Activity users = open(RecommonUserDetailsActivity.class);
        ListView userList = users.findViewById(R.id.list_users);
        // The users list opens from the range screen and shows the two users the range counted,
        // with "吴三" in the first row.
        waitFor("the range's users", () -> rows(userList) == 2);
        String shown = row(userList, 0);
        assertTrue(shown, shown.contains("吴三"));
        range.findViewById(R.id.rl_order).performClick();
        Activity orders = open(RecommonBuyOrderDetailsActivity.class);
        ListView orderList = orders.findViewById(R.id.list_messages);
        waitFor("the range's paid orders", () -> rows(orderList) == 1);
        String order = row(orderList, 0);
        assertTrue(order, order.contains("耳鸣声治疗课程（进阶版）"));

        // a picked day starts at 0:00, so today to today counts today's earlier records, as the main screen does
        java.time.LocalDate today = java.time.LocalDate.now();
        // Picking today as both start and end must give the same 1 and 1 the home screen shows for
        // today.
        pick(range, R.id.tv_start_time, today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        pick(range, R.id.tv_end_time, today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        range.findViewById(R.id.tv_get_data).performClick();
        waitFor("today's counts", () -> "1".equals(text(range, R.id.tv_regist_number)) && "1".equals(text(range, R.id.tv_order_buy_number)));

        // a patient of the doctor's registers now: back on the home, today's and the month's counts have them
        String patient = DataLogic.getInstance().getToken();
        DataLogic.getInstance().sendMobileCaptcha(patient, "13600000031");
        // The captcha is read back from the account backend for that phone, so no message has to
        // be delivered.
        assertTrue(DataLogic.getInstance().register(patient, "13600000031", "123456", AccountJobTest.account.captchaFor("13600000031"), "2001", true, false).getResult());
        // Pausing and resuming the home screen is expected to refetch its counts, so today and
        // this month each go from 1 to 2.
        home.pause().resume();
        waitFor("the new registration counted", () -> "2".equals(text(main, R.id.tv_regist_now_num)) && "2".equals(text(main, R.id.tv_regist_month_num)));
    }

    @Test
    public void consultationsPageAndRefreshAndAnsweringOneMovesItToAnswered() throws Exception {
        doctorLoggedIn();
        ActivityController<ExpertMainActivity> ctl = Robolectric.buildActivity(ExpertMainActivity.class).setup();
        ExpertMainActivity main = ctl.get();
        // Taken from the backend before any answer, so the badge, the list length and the later
        // drop by one are all measured against it.
        int before = doctor.unansweredOf("2001");
        TextView badge = main.findViewById(R.id.mTextView);
        waitFor("the badge", () -> badge.getText().toString().equals("" + before));
        main.findViewById(R.id.imgBook).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.tv_consult_no_reply).performClick();   // a tab tapped before the first reply
        ExpertConsultFragment consult = (ExpertConsultFragment) main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
        ListView list = main.findViewById(R.id.noscroll_listview);
        // Every unanswered consultation fits on the first page, so the row count equals the
        // backend's count.
        waitFor("the unanswered list", () -> rows(list) == before);
        backend.clearRequests();
        // onLoadMore asks for page 2 and onRefresh asks for page 1 again; the request log proves
        // each one, and the row count proves the refresh rebuilt the list.
        consult.onLoadMore();
        waitFor("page 2", () -> sent("getConsultingListForNoReply.shtml") && sent("pageNo=2"));
        consult.onRefresh();
        waitFor("page 1 again", () -> sent("pageNo=1") && rows(list) == before);

        // The first row's question is kept so that the same consultation can be found in the
        // answered list later.
        View row = items(list).getView(0, null, list);
        String question = ((TextView) row.findViewById(R.id.tv_question)).getText().toString();
        row.findViewById(R.id.tv_reply).performClick();
        SdosZjhfAddActivity reply = (SdosZjhfAddActivity) open(SdosZjhfAddActivity.class);
        reply.findViewById(R.id.zjhf_btn_submit).performClick();
        // An empty answer is refused with a toast and nothing is sent, so the second tap is the
        // one that saves.
        assertEquals("请输入回复内容！", ShadowToast.getTextOfLatestToast());
        type(reply, R.id.zjhf_et_answer, "坚持每天训练，一般四到八周开始见效。");
        reply.findViewById(R.id.zjhf_btn_submit).performClick();
        waitFor("the answer saved", reply::isFinishing);
        // The backend's count drops by exactly one once the reply screen has finished.
        assertEquals(before - 1, doctor.unansweredOf("2001"));

        consult.onLoadMore();   // page 2 was the last one shown: coming back shows page 1 again
        // A full stop and restart cycle is what is expected to make the screen reload the badge
        // and the list.
        ctl.pause().stop().restart().start().resume();
        // At zero the badge is hidden rather than showing "0", so either outcome is accepted.
        waitFor("the badge one lower", () -> (before - 1 == 0 && badge.getVisibility() == View.GONE) || badge.getText().toString().equals("" + (before - 1)));
        waitFor("the unanswered list from page 1", () -> rows(list) == before - 1);
        main.findViewById(R.id.tv_consult_replied).performClick();
        // Scans the answered list for the row with the kept question and requires its answer to
        // begin with the typed text.
        waitFor("the answered list with it", () -> {
            for (int i = 0; i < rows(list); i++) {
                View v = items(list).getView(i, null, list);
                if (question.contentEquals(((TextView) v.findViewById(R.id.tv_question)).getText())) {
                    return ((TextView) v.findViewById(R.id.tv_answer)).getText().toString().startsWith("坚持每天训练");
                }
            }
            return false;
        });
    }

    @Test
    public void myInformationOpensQrSettingsModuleCaseDataVideosAndLogsOut() throws Exception {
        // The token is kept to prove that logout stores a different one.
        String token = doctorLoggedIn();
        ExpertMainActivity main = Robolectric.buildActivity(ExpertMainActivity.class).setup().get();
        backend.clearRequests();
        tab(main, R.id.imgMine);
        // The information tab loads the doctor code into UserManager; the rows below pass that
        // code on, so the test waits for it first.
        waitFor("the doctor's code", () -> "2001".equals(UserManager.getInstance().getDoctorCode()));
        main.findViewById(R.id.rl_doctor_code).performClick();
        // nextStarted consumes each intent, so every tap below is checked against its own started
        // activity.
        assertEquals(SdosEwmActivity.class.getName(), nextStarted());
        main.findViewById(R.id.rl_doctor_setting).performClick();
        assertEquals(SdosSettingActivity.class.getName(), nextStarted());
        main.findViewById(R.id.tv_doctor_send).performClick();
        Intent caseData = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DoctorDataActivity.class.getName(), caseData.getComponent().getClassName());
        // The case-data screen receives the doctor's code as the "code" extra.
        assertEquals("2001", caseData.getStringExtra("code"));
        main.findViewById(R.id.tv_doctor_hz).performClick();
        Activity videos = open(DoctorPreVideoActivity.class);
        // The video screen's list holds 14 items.
        assertEquals(14, ((ListView) videos.findViewById(R.id.lv_doctor_video)).getAdapter().getCount());
        main.findViewById(R.id.rl_doctor_print).performClick();
        assertEquals(ModuleSelectActivity.class.getName(), nextStarted());

        main.findViewById(R.id.tv_doctor_logout).performClick();
        // peek does not consume the intent, so nextStarted can still read it afterwards.
        waitFor("the login screen", () -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertFalse(cache().getBoolean("islogin", true));
        assertFalse(UserManager.getInstance().isLogin());
        // The default is the old token, so a missing key also fails; only a different stored token
        // passes.
        assertFalse(token.equals(cache().getString("token", token)));
    }

    @Test
    public void tinnitusSectionListsAdvertsAndMusicThenVertigoSectionAndProjectIntroduction() throws Exception {
        ServiceHost.bindAppServices();
        doctorLoggedIn();
        ExpertMainActivity main = Robolectric.buildActivity(ExpertMainActivity.class).setup().get();
        idle();
        backend.clearRequests();
        main.findViewById(R.id.btn_1).performClick();
        DoctorLorranorActivity tinnitus = (DoctorLorranorActivity) open(DoctorLorranorActivity.class);
        ListView music = tinnitus.findViewById(R.id.doctortinnitusmusiclist);
        // The tinnitus section shows three audition tracks, "雨声" first, after it has posted both
        // the advert request and the online-buy request.
        waitFor("the audition music", () -> rows(music) == 3);
        assertTrue(sent("POST /mobile/portal/advertList.shtml") && sent("POST /mobile/portal/onlineBuy.shtml"));
        String track = row(music, 0);
        assertTrue(track, track.contains("雨声"));

        main.findViewById(R.id.btn_2).performClick();
        DoctorVertigoActivity vertigo = (DoctorVertigoActivity) open(DoctorVertigoActivity.class);
        // The vertigo section is a web view whose last loaded address ends in "/xyindex.html".
        assertTrue(shadowOf((android.webkit.WebView) vertigo.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/xyindex.html"));
        main.findViewById(R.id.tv_doctor3).performClick();
        Activity intro = open(ProjectIntroductionActivity.class);
        // The title view's text is trimmed before it is compared with "用户".
        assertEquals("用户", text(intro, R.id.tvTitle).trim());
    }

    @Test
    public void screeningSubmissionsFilterByPhoneAndOpenTheResultAndItsAnswers() throws Exception {
        doctorLoggedIn();
        XyWjxActivity wjx = Robolectric.buildActivity(XyWjxActivity.class).setup().get();
        ListView list = wjx.findViewById(R.id.mList);
        // Two submissions are listed unfiltered. Filtering by "0022" sends mobile=0022 and leaves
        // one.
        waitFor("the submissions", () -> rows(list) == 2);
        type(wjx, R.id.sv_user_phone, "0022");
        wjx.findViewById(R.id.tvConcirm).performClick();
        waitFor("the filtered submissions", () -> rows(list) == 1);
        assertTrue(sent("GET /mobile/doctor/listWjxBaseInfo.shtml") && sent("mobile=0022"));
        shadowOf(list).performItemClick(0);
        // Cleared after the item click and before the result screen is built, so the awaited
        // request can only come from the result screen.
        backend.clearRequests();
        XyWjxResultActivity result = (XyWjxResultActivity) open(XyWjxResultActivity.class);
        waitFor("the result scores", () -> sent("GET /mobile/portal/listWjxBaseInfo.shtml activity=A100&joinId=J1"));
        String resultPage = shadowOf((android.webkit.WebView) result.findViewById(R.id.wv_content)).getLastLoadedUrl();
        // The result page address carries the activity and join ids taken from the clicked
        // submission.
        assertTrue(resultPage.endsWith("/mobile/portal/wjxResultPage/dizzScreen.shtml?activity=A100&joinId=J1"));
        String shown = served(resultPage);
        // The rendered result shows the submitter's phone and a score row with its name, 36, 30
        // and the grade "中度".
        assertTrue(shown, shown.contains("13600000022") && shown.contains("<td>眩晕残障程度</td><td>36</td><td>30</td><td>中度</td>"));
        result.findViewById(R.id.tvRight).performClick();
        XyWjxDetailsActivity answers = (XyWjxDetailsActivity) open(XyWjxDetailsActivity.class);
        String answerPage = shadowOf((android.webkit.WebView) answers.findViewById(R.id.webView)).getLastLoadedUrl();
        // The answers screen loads the matching answer page for the same activity and join ids.
        assertTrue(answerPage.endsWith("/mobile/portal/wjxAnswerPage/dizzScreen.shtml?activity=A100&joinId=J1"));
        String given = served(answerPage);
        assertTrue(given, given.contains("<p>转头、翻身或起床时是否会诱发？</p><p>答：经常</p>"));

        // a phone no submission has shows nothing more, and the old rows go
        assertEquals(1, list.getChildCount());
        type(wjx, R.id.sv_user_phone, "13800000001");
        wjx.findViewById(R.id.tvConcirm).performClick();
        // A phone with no submissions shows the "暂无更多数据" toast and must also empty the list.
        waitFor("the empty answer", () -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 0);
    }
}
