/*
 * Walks a paid order through the four steps of the tinnitus online test: personal information,
 * sound matching, hearing test and impact questionnaires. It also covers the entry that hands a
 * saved free test over to an order. Each test builds the step screen with an order id and step
 * index and waits until the screen's static status map holds four entries. It then drives
 * fragments and dialogs and checks what the backend stored through the test API. Static fields on
 * BaseActivity and SdosZhenDuanMainActivity outlive activities and are reset before and after each
 * test. started, param and test are also used by the report tests.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.AccountJobTest.backend;
import static com.lanrivo.sdos.AccountJobTest.nextStarted;
import static com.lanrivo.sdos.AccountJobTest.type;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.lanrivo.sdos.lorranor.activity.SdosQuestionActivity;
import com.lanrivo.sdos.lorranor.fragment.SdosEmcxFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosLorranorFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyCxsubFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyTlPicFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyTlshowFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyTlsubFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosWenJuanListFragment;
import java.io.ByteArrayInputStream;
import app.config.AppConstants;
import app.localdb.LocalDbHelper;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanrivo.sdos.backend.PaidOrders;
import com.lanrivo.sdos.backend.TestApi;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;
import com.lanrivo.sdos.lorranor.activity.SdosEmwcActivity;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;
import com.lanrivo.sdos.lorranor.fragment.SdosMyFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMySubFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.DataLogic;
import app.model.LorranorMatch;
import app.model.LorranorTest;
import app.model.StatusItem;

/** The tinnitus online test: choosing the order, personal information, sound matching, hearing test, impact questionnaires. */
@RunWith(RobolectricTestRunner.class)
public class TinnitusTestJobTest {
    /** The start of a JPEG photo: bytes above 0x7f, as a real audiogram picture has. */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0x00, 0x10, 'J', 'F', 'I', 'F', 0x00, (byte) 0xC3, (byte) 0xA9};
    /**
     * Test API over the shared backend, set once per class and read by other test classes through
     * static import.
     */
    static TestApi test;

    @BeforeClass
    public static void backend() throws Exception {
        // Runs the account tests' setup first, so the backend exists before the test API wraps it.
        AccountJobTest.backend();
        test = TestApi.of(backend);
    }

    @Before
    @After
    public void loggedOut() {
        // Static screen state survives between activities. It is reset along with the session, so
        // each test starts with no order id, an empty status map and default BaseActivity flags.
        AccountJobTest.loggedOutSession();
        BaseActivity.isHy = false;
        BaseActivity.frtype = null;
        SdosZhenDuanMainActivity.statusMap.clear();
        SdosZhenDuanMainActivity.orderid = null;
    }

    static void idle() {
        // Runs the tasks already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The step names and states of the status list, in the list's order. */
    static String steps(String token, String orderId) {
        // Builds a line such as "user=1 lorranorMatching=0 lorranorTest=0 lorranorAssess=0" from
        // the backend's status list, in the list's order; the tests compare whole lines in this
        // format.
        StringBuilder sb = new StringBuilder();
        for (Object o : (List<?>) DataLogic.getInstance().getLorranorStatus(token, orderId)) {
            StatusItem s = (StatusItem) o;
            sb.append(s.getName()).append('=').append(s.getStatus()).append(' ');
        }
        return sb.toString().trim();
    }

    /** Runs the four steps through the app's data calls (what the step screens send). */
    static void completeAllSteps(String token, String orderId) {
        // Step 1: the personal form, with the tinnitus duration written as years and months, in
        // the same "NYNM" form as the "2Y3M" checked in the step-one test.
        assertTrue(DataLogic.getInstance().submitForm(token, orderId, "张三", "1", "315504000000", "1Y2M", "1,", true, false, "0").getResult());
        LorranorMatch m = new LorranorMatch();
        m.setEar("left");
        m.setTinnType("4000Hz");
        m.setToneFreq("4000");
        m.setIsMatching("0");
        // Step 2: a single left-ear match at 4000 Hz.
        assertTrue(DataLogic.getInstance().addLorranorMatchList(token, orderId, new ArrayList<>(Arrays.asList(m))).getResult());
        LorranorTest t = new LorranorTest();
        // Step 3: eight thresholds for each ear, left 10 to 80 and right 5 to 40, set through the
        // setters setLeft_1 to setRight_8 by reflection.
        for (int i = 1; i <= 8; i++) {
            set(t, "Left_" + i, String.valueOf(10 * i));
            set(t, "Right_" + i, String.valueOf(5 * i));
        }
        // Type "1" marks typed thresholds; the hearing-step test shows that a photo is stored as
        // type "0".
        assertTrue(DataLogic.getInstance().addLorranorTestForInput(token, orderId, t, "1").getResult());
        // Step 4: every assessment form of the order is fetched in full, and the first option of
        // each question is chosen. Answers are keyed "q" plus the question id, as the question
        // screens send them.
        for (Object o : (List<?>) DataLogic.getInstance().getLorranorAssessFormData(token, orderId).getData()) {
            app.model.SurveyAnswer form = (app.model.SurveyAnswer) o;
            JSONObject answers = new JSONObject();
            app.model.SurveyAnswer full = (app.model.SurveyAnswer) new com.lanrivo.sdos.common.utils.JsonParser().parseObject(
                    DataLogic.getInstance().getLorranorAssessForm(token, form.getId()).getData().toString(), app.model.SurveyAnswer.class);
            for (app.model.SurveyQuestion q : full.getSurvey().getQuestionList()) {
                answers.put("q" + q.getId(), q.getOptionList().get(0).getId().toString());
            }
            assertTrue(((app.model3.BaseResult) DataLogic.getInstance().saveLorranorAssessAnswerList(token, form.getId(), answers.toJSONString(), orderId)).getResult());
        }
    }

    /**
     * Calls the String setter "set" plus field by reflection; a missing setter fails the test with
     * an AssertionError.
     */
    private static void set(LorranorTest t, String field, String v) {
        try {
            LorranorTest.class.getMethod("set" + field, String.class).invoke(t, v);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Takes the next launched activity intent and checks that it targets screen. When nothing was
     * launched, the assertion fails on null instead of throwing a NullPointerException.
     */
    static Intent started(Class<?> screen) {
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** A fresh patient with a paid order, and the order's test screen opened at the given step ("0".."3"). */
    static SdosZhenDuanMainActivity openStep(String mobile, String step) throws InterruptedException {
        // Each caller passes a different mobile number, so each test gets its own account and
        // order.
        String token = ProfileJobTest.loggedIn(mobile, "pass1234");
        String orderId = PaidOrders.testOrder(backend, backend.session(token).userId, "耳鸣声治疗课程（基础版）");
        Intent open = new Intent().putExtra("orderid", orderId).putExtra("type", step);
        SdosZhenDuanMainActivity steps = Robolectric.buildActivity(SdosZhenDuanMainActivity.class, open).setup().get();
        // The screen loads the order's four step states asynchronously; the wait ends when all
        // four are in the static map.
        waitFor("the status list", () -> SdosZhenDuanMainActivity.statusMap.size() == 4);
        return steps;
    }

    /** A form param of a logged request line "METHOD /path a=1&b=2". */
    static String param(String logLine, String name) throws Exception {
        // indexOf(' ', 5) starts searching after "GET /" or "POST ", so it finds the space before
        // the form params. For example, "POST /a.shtml x=1&y=a%20b" gives "a b" for y after UTF-8
        // URL decoding. An absent name returns null.
        for (String pair : logLine.substring(logLine.indexOf(' ', 5) + 1).split("&")) {
            if (pair.startsWith(name + "=")) return java.net.URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        }
        return null;
    }

    static String userOf(Activity a) {
        // Maps the token the app stored, through the backend session, to the user id the backend
        // files its records under.
        return backend.session(a.getSharedPreferences("sdosCache", 0).getString("token", "")).userId;
    }

    static <T> T shown(SdosZhenDuanMainActivity steps, Class<T> type) throws InterruptedException {
        // Step screens swap fragments after backend replies, so this waits until the container's
        // current fragment has the requested type.
        waitFor(type.getSimpleName(), () -> type.isInstance(steps.getSupportFragmentManager().findFragmentById(R.id.ll_main_content)));
        return type.cast(steps.getSupportFragmentManager().findFragmentById(R.id.ll_main_content));
    }

    static Dialog latestDialog(String text) throws InterruptedException {
        // The latest dialog must be showing and must contain text among its visible views, so an
        // older dialog still on record does not end the wait.
        waitFor("a dialog saying " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text)));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void stepTwoMatchesASoundFromTheThreeLevelListsKeepsItPerOrderAndDeletesIt() throws Exception {
        // Step "1" opens the sound-matching fragment.
        SdosZhenDuanMainActivity steps = openStep("13700000053", "1");
        String orderId = SdosZhenDuanMainActivity.orderid;
        shown(steps, SdosEmcxFragment.class);
        ViewGroup sounds = steps.findViewById(R.id.rg_emylist);
        // The first category's tones come from the backend, and two are expected.
        waitFor("the tones of the first category", () -> sounds.getChildCount() == 2);
        assertEquals("4000Hz(5s)", ((TextView) sounds.getChildAt(0)).getText().toString());

        // a non-member hears a sample until its stored play time reaches its end
        String url = AppConstants.SERVER_RES + "tone_4000.shtml";
        // The first tap plays the sample. The local music table then sets its stored play time to
        // 4 for this URL, one second short of the 5 s shown, so the later taps hit the limit and
        // bring up the dialog, which is closed with no.
        sounds.getChildAt(0).performClick();
        LocalDbHelper.getInstance(steps).execute("update musicemy set ptime = 4 where musicid = '" + url + "'");
        sounds.getChildAt(0).performClick();
        sounds.getChildAt(0).performClick();
        latestDialog("才可以多次听取耳鸣音").findViewById(R.id.no).performClick();

        Spinner tones = steps.findViewById(R.id.sp_emy);
        waitFor("the tone list on screen", () -> tones.getSelectedView() != null && tones.getAdapter().getCount() == 2);
        tones.setSelection(1);   // 8000Hz
        // Submits the 8000 Hz tone picked from the spinner.
        steps.findViewById(R.id.btn_submit).performClick();
        // Confirming the dialog saves the match and moves on to the next page of the step.
        latestDialog("您是否有多种耳鸣").findViewById(R.id.yes).performClick();
        shown(steps, SdosMyCxsubFragment.class);
        // The backend keeps the match under this user and order: the left ear with the 8000 Hz
        // tone from the spinner.
        List<JSONObject> kept = test.matchesOf(userOf(steps), orderId);
        assertEquals(1, kept.size());
        assertEquals("left", kept.get(0).getString("ear"));
        assertEquals("8000Hz", kept.get(0).getString("tinnType"));
        assertEquals("8000", kept.get(0).getString("toneFreq"));
        // The matching step is now marked done in the screen's status map.
        assertEquals(Integer.valueOf(1), SdosZhenDuanMainActivity.statusMap.get("lorranorMatching"));

        // Going back through the nav item shows the kept match as a single row with a delete
        // button.
        steps.findViewById(R.id.nav_item2).performClick();
        shown(steps, SdosEmcxFragment.class);
        ViewGroup rows = steps.findViewById(R.id.result_layout);
        waitFor("the kept match", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.btn_delete_item).performClick();
        latestDialog("你确定要删除该记录吗").findViewById(R.id.yes).performClick();
        // Deleting both removes the backend record and sets the step's status back to 0; each is
        // checked by its own wait.
        waitFor("the match deleted", () -> test.matchesOf(userOf(steps), orderId).isEmpty());
        waitFor("the step undone", () -> Integer.valueOf(0).equals(SdosZhenDuanMainActivity.statusMap.get("lorranorMatching")));
    }

    @Test
    public void stepThreeTakesTheTypedThresholdsOrAnAudiogramPhotoWhichCanBeDeleted() throws Exception {
        SdosZhenDuanMainActivity steps = openStep("13700000054", "2");
        String orderId = SdosZhenDuanMainActivity.orderid;
        shown(steps, SdosLorranorFragment.class);
        // Chooses the typed-chart path, whose fragment is a page that reports its values through
        // respValues.
        steps.findViewById(R.id.ll_test_chart).performClick();
        SdosMyTlshowFragment chart = shown(steps, SdosMyTlshowFragment.class);
        // Submit asks the page for the current ear's values, and respValues delivers the reply the
        // bridge would send; eight -10 values count as an unfilled chart and are refused.
        steps.findViewById(R.id.btn_submit).performClick();
        chart.respValues("-10,-10,-10,-10,-10,-10,-10,-10");
        idle();
        assertEquals("请填写听力测试表", ShadowToast.getTextOfLatestToast());
        // the page hands back each ear's eight values through its JavaScript bridge
        steps.findViewById(R.id.btn_switch_left).performClick();     // the page starts at the right ear
        // Switching ears makes the page hand back the ear it leaves, which is the right ear here;
        // so right_1 becomes 5.
        chart.respValues("5,5,10,10,20,20,30,30");
        steps.findViewById(R.id.btn_submit).performClick();
        // The reply to submit carries the left ear's values, so left_8 becomes 45.
        chart.respValues("10,15,20,25,30,35,40,45");
        idle();
        latestDialog("是否确定提交测试数据").findViewById(R.id.yes).performClick();
        shown(steps, SdosMyTlsubFragment.class);
        JSONObject kept = test.hearingTestOf(userOf(steps), orderId);
        // Typed thresholds are stored as type "1".
        assertEquals("1", kept.getString("type"));
        assertEquals("45", kept.getString("left_8"));
        assertEquals("5", kept.getString("right_1"));

        steps.findViewById(R.id.nav_item3).performClick();
        shown(steps, SdosLorranorFragment.class);
        steps.findViewById(R.id.ll_test_pic).performClick();
        SdosMyTlPicFragment photo = shown(steps, SdosMyTlPicFragment.class);
        // A content URI registered with the shadow resolver, so opening it yields the JPEG bytes.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(steps.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(JPEG));
        // Passes the picked URI straight to the fragment's result callback with request code 1 and
        // RESULT_OK.
        photo.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        steps.findViewById(R.id.test_btn_next).performClick();
        waitFor("the photo kept", () -> test.hearingTestOf(userOf(steps), orderId) != null && "0".equals(test.hearingTestOf(userOf(steps), orderId).getString("type")));
        waitFor("the upload answered", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String fileId = test.hearingTestOf(userOf(steps), orderId).getString("hearingFile");
        // The upload is a multipart POST, with part name uploadImageForLorranor and file name
        // file1.jpg.
        assertTrue(backend.requests().stream().anyMatch(l -> l.startsWith("POST /mobile/user/addLorranorTestForUpload.shtml") && l.contains("name=\"uploadImageForLorranor\"; filename=\"file1.jpg\"")));
        // Downloads the stored file by its id and compares the bytes, so the bytes above 0x7f must
        // come through the upload unchanged.
        try (java.io.InputStream served = new java.net.URL(backend.baseUrl() + "/static/file/" + fileId + ".shtml").openStream()) {
            assertArrayEquals("the photo's bytes", JPEG, served.readAllBytes());
        }

        steps.findViewById(R.id.nav_item3).performClick();
        shown(steps, SdosLorranorFragment.class);
        steps.findViewById(R.id.ll_test_pic).performClick();
        shown(steps, SdosMyTlPicFragment.class);
        View old = steps.findViewById(R.id.ll_old);
        // Reopening the photo page shows the earlier upload, and delete is pressed only after it
        // appears.
        waitFor("the uploaded photo " + fileId, () -> old.getVisibility() == View.VISIBLE);
        steps.findViewById(R.id.test_btn_delete).performClick();
        // Delete removes the order's whole hearing record, not just the photo.
        waitFor("the test deleted", () -> test.hearingTestOf(userOf(steps), orderId) == null);
    }

    @Test
    public void stepFourAnswersOneQuestionAPageAndTheBackendScoresTheChoices() throws Exception {
        // Step "3" opens the list of impact questionnaires.
        SdosZhenDuanMainActivity steps = openStep("13700000055", "3");
        String orderId = SdosZhenDuanMainActivity.orderid;
        String token = steps.getSharedPreferences("sdosCache", 0).getString("token", "");
        ListView forms = shown(steps, SdosWenJuanListFragment.class).getView().findViewById(R.id.lv_wenjuan);
        // Two questionnaires are listed for the order, and the first one is answered.
        waitFor("the two questionnaires", () -> forms.getAdapter().getCount() == 2);
        forms.getAdapter().getView(0, null, forms).findViewById(R.id.action_button).performClick();
        waitFor("the questionnaire", () -> shadowOf(steps).peekNextStartedActivity() != null);
        SdosQuestionActivity q = Robolectric.buildActivity(SdosQuestionActivity.class, started(SdosQuestionActivity.class)).setup().get();
        TextView count = q.findViewById(R.id.question_tv_count);
        waitFor("the first question", () -> "第1题/共3题".equals(count.getText().toString()));
        ViewGroup page = q.findViewById(R.id.question_ll_content);
        // Each option is a child of the content layout; the child index picks the choice, which is
        // noted with its score.
        page.getChildAt(2).performClick();                      // q1: 是 (4)
        q.findViewById(R.id.btn_next_question).performClick();
        assertEquals("第2题/共3题", count.getText().toString());
        type(q, R.id.et_question_no, "99");
        // Going to 99 stops at the last question, 3, and the number field then shows 3.
        q.findViewById(R.id.btn_goto_question).performClick();  // a number past the end goes to the last
        assertEquals("3", ((TextView) q.findViewById(R.id.et_question_no)).getText().toString());
        ((ViewGroup) q.findViewById(R.id.question_ll_content)).getChildAt(4).performClick();  // q3: 否 (0)
        q.findViewById(R.id.tv_question_submit).performClick();
        // Submitting with question 2 skipped is refused with a toast that names it.
        assertEquals("第2题未作答", ShadowToast.getTextOfLatestToast());
        q.findViewById(R.id.btn_prev_question).performClick();
        ((ViewGroup) q.findViewById(R.id.question_ll_content)).getChildAt(3).performClick();  // q2: 有时 (2)
        // Moves to the last question before the submit that succeeds.
        q.findViewById(R.id.btn_last_question).performClick();
        backend.clearRequests();
        q.findViewById(R.id.tv_question_submit).performClick();
        waitFor("the answers sent", () -> q.isFinishing());
        String sent = backend.requests().stream().filter(l -> l.contains("saveLorranorAssessAnswerList")).findFirst().get();
        // Only the submit's requests remain in the log, and the params are compared as parsed
        // JSON.
        assertEquals("the answers as the choices' ids", JSON.parseObject("{\"q311\":\"3111\",\"q312\":\"3122\",\"q313\":\"3133\"}"),
                JSON.parseObject(param(sent, "paramsJson")));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject scored = test.mySurvey(((app.model.SurveyAnswer) forms.getAdapter().getItem(0)).getId());
        // The backend's score is the sum of the chosen options' scores: 4 + 2 + 0 = 6.
        assertEquals("6", scored.getString("score"));
        assertEquals("中度影响", scored.getString("content"));
        // Finishing one of the two questionnaires leaves every step of this order at 0.
        assertEquals("user=0 lorranorMatching=0 lorranorTest=0 lorranorAssess=0", steps(token, orderId));
    }

    @Test
    public void onlineTestOpensTheStepsOfAnUnfinishedOrderOrHandsItTheSavedFreeTest() throws Exception {
        String token = ProfileJobTest.loggedIn("13700000051", "pass1234");
        String userId = backend.session(token).userId;
        String orderId = PaidOrders.testOrder(backend, userId, "耳鸣声治疗课程（基础版）");
        ServiceHost.bindAppServices();
        LorranorMainActivity main = Robolectric.buildActivity(LorranorMainActivity.class).setup().get();
        // The second tab lists unfinished orders, and the fresh order is its only row.
        main.findViewById(R.id.sdos_tab_menu2).performClick();
        idle();
        ViewGroup list = main.findViewById(R.id.ly_common_list);
        waitFor("the unfinished order", () -> list.getChildCount() == 1);
        assertEquals(orderId, ((TextView) list.getChildAt(0).findViewById(R.id.tv_report_num)).getText().toString());
        // The tip line reports one unfinished customised test.
        assertEquals("您有一个定制测评未完成", ((TextView) main.findViewById(R.id.tv_vip_road_tip)).getText().toString());

        // nothing saved yet: the order's test starts at the first step not done
        main.findViewById(R.id.rl_vip_test).performClick();
        // With no complete free test saved, the entry opens the order's test screen with its id.
        waitFor("the test screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = started(SdosZhenDuanMainActivity.class);
        assertEquals(orderId, open.getStringExtra("orderid"));
        SdosZhenDuanMainActivity steps = Robolectric.buildActivity(SdosZhenDuanMainActivity.class, open).setup().get();
        waitFor("the status list", () -> SdosZhenDuanMainActivity.statusMap.size() == 4);
        // Nothing is saved yet, so the screen starts at step one with the personal-information
        // fragment.
        assertEquals("user=0 lorranorMatching=0 lorranorTest=0 lorranorAssess=0", steps(token, orderId));
        assertTrue(((TextView) steps.findViewById(R.id.title_view)).getText().toString().startsWith("测试第一步"));
        assertTrue(steps.getSupportFragmentManager().findFragmentById(R.id.ll_main_content) instanceof SdosMyFragment);

        // a complete free test is offered to the order; confirming copies it and closes the order's test
        completeAllSteps(token, "");
        // The free test is saved under an empty order id; afterwards only the order's personal
        // step reads as done.
        assertEquals("user=1 lorranorMatching=0 lorranorTest=0 lorranorAssess=0", steps(token, orderId));
        main.findViewById(R.id.rl_vip_test).performClick();
        // With a complete free test saved, the same entry shows a dialog instead of opening the
        // steps.
        waitFor("the offer to hand in the saved test", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.yes).performClick();
        waitFor("the completion page", () -> shadowOf(main).peekNextStartedActivity() != null);
        started(SdosEmwcActivity.class);
        // Confirming copies the free test into the order: every step becomes 1, the order is
        // finished, its match is copied, and the order leaves the unfinished list.
        assertTrue(test.isFinished(orderId));
        assertEquals("user=1 lorranorMatching=1 lorranorTest=1 lorranorAssess=1", steps(token, orderId));
        assertEquals(1, test.matchesOf(userId, orderId).size());
        assertTrue(DataLogic.getInstance().getUnfinishedOrderList(token).isEmpty());
        assertFalse("a done test is closed", DataLogic.getInstance().checkForReport(token, orderId));
    }

    @Test
    public void stepOneSendsThePersonalInformationAndRefusesAnEmptyName() throws Exception {
        String token = ProfileJobTest.loggedIn("13700000052", "pass1234");
        String userId = backend.session(token).userId;
        String orderId = PaidOrders.testOrder(backend, userId, "耳鸣声治疗课程（基础版）");
        // An empty step type opens the screen at the personal-information step, whose submit
        // button is pressed below.
        Intent open = new Intent().putExtra("orderid", orderId).putExtra("type", "");
        SdosZhenDuanMainActivity steps = Robolectric.buildActivity(SdosZhenDuanMainActivity.class, open).setup().get();
        waitFor("the status list", () -> SdosZhenDuanMainActivity.statusMap.size() == 4);
        backend.clearRequests();
        // An empty name is refused on the device: a toast appears and no request reaches the form
        // endpoint.
        steps.findViewById(R.id.sdos_btn_submit).performClick();
        idle();
        assertEquals("请输入姓名(2-30个汉字)", ShadowToast.getTextOfLatestToast());
        assertTrue("nothing sent", backend.requests().stream().noneMatch(l -> l.contains("/form.shtml")));

        type(steps, R.id.sdos_et_name, "李四");
        ((TextView) steps.findViewById(R.id.sdos_tv_brithday)).setText("1985-06-01");
        // The women button is stored as sex "0" in the backend's user record.
        steps.findViewById(R.id.sdos_tv_sex_women).performClick();
        ((android.widget.CheckBox) steps.findViewById(R.id.sdos_tv_lorranor)).setChecked(true);
        // Year 2 and month 3 are combined into "2Y3M" in the backend.
        type(steps, R.id.sdos_et_lorranor_year, "2");
        type(steps, R.id.sdos_et_lorranor_month, "3");
        steps.findViewById(R.id.sdos_btn_submit).performClick();
        waitFor("the next page of step 1", () -> steps.getSupportFragmentManager().findFragmentById(R.id.ll_main_content) instanceof SdosMySubFragment);
        // A successful submit marks the personal step done both in the screen's map and in the
        // backend status.
        assertEquals(Integer.valueOf(1), SdosZhenDuanMainActivity.statusMap.get("user"));
        assertTrue(steps(token, orderId).startsWith("user=1 "));
        JSONObject user = backend.user(userId);
        assertEquals("李四", user.getString("name"));
        assertEquals("0", user.getString("sex"));
        assertEquals("2Y3M", user.getString("nLorranorAge"));
        // The new name also comes back from the user-info call for this token.
        assertEquals("李四", DataLogic.getInstance().getUserInfo(token).getName());
    }
}
