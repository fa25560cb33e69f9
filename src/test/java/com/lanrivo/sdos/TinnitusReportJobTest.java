/*
 * Covers the report and tracking screens for a patient's paid tinnitus orders. These include the
 * report list with its three sub-screens (sound matches, hearing result, scored assessments) and
 * the tracking list with its push history, graph data and follow-up form answered one question at
 * a time. The list of unfinished tests is covered too. Each test logs in first, either as the
 * backend's seeded patient through seededPatient or as a fresh account with a new order, and the
 * session is cleared before and after every test. row, find and texts locate list rows by their
 * visible text. open waits for a launch and builds the screen from it, so every click must come
 * before its matching open.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.AccountJobTest.backend;
import static com.lanrivo.sdos.AccountJobTest.newSession;
import static com.lanrivo.sdos.StartJobTest.cache;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static com.lanrivo.sdos.TinnitusTestJobTest.param;
import static com.lanrivo.sdos.TinnitusTestJobTest.started;
import static com.lanrivo.sdos.TinnitusTestJobTest.test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanrivo.sdos.backend.PaidOrders;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.lorranor.myinfo.SdosEmcxListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosEmtlcsActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosErPgListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosEreportListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosKfhisListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosKfztActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosKfzzListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosKfzzQuestionActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosWemcsListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosWhfwjListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosZzWenJuanListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.data.DataLogic;

/** My tinnitus reports and their three sub-reports, and rehabilitation tracking (follow-up questionnaires, unfinished lists). */
@RunWith(RobolectricTestRunner.class)
public class TinnitusReportJobTest {

    /**
     * Chains to the test-step class's setup, which starts the account backend and wraps it in the
     * test API used below.
     */
    @BeforeClass
    public static void backend() throws Exception {
        TinnitusTestJobTest.backend();
    }

    /**
     * Runs both before and after each test, so no login carries over into the next test or into
     * another class.
     */
    @Before
    @After
    public void loggedOut() {
        AccountJobTest.loggedOutSession();
    }

    /** Logs in the seeded patient, whose order T1002 (made paid here) has a finished test and follow-ups. */
    static String seededPatient() {
        // Marks the seeded order paid directly in the backend, without going through a payment.
        PaidOrders.markPaid(backend, "T1002");    // what a real payment would do
        String token = newSession();
        // Logs in through the data layer with the new token, then sets the cached flags and
        // UserManager by hand so the screens opened next see a logged-in user.
        assertTrue(DataLogic.getInstance().login(token, "13800000001", "123456", 0).getResult());
        cache().edit().putBoolean("islogin", true).putString("phone", "13800000001").commit();
        UserManager.getInstance().setLogin(true);
        return token;
    }

    /** The row of a list screen showing this text, once the list has loaded. */
    static View row(ListView list, String text) throws InterruptedException {
        // The adapter stays null until the list's data arrives, so it is checked before searching.
        waitFor("a row with " + text, () -> list.getAdapter() != null && find(list, text) != null);
        return find(list, text);
    }

    /**
     * Builds every row view afresh from the adapter, with no recycled view, and returns the first
     * whose visible texts contain text as a substring; returns null when none match or the list is
     * empty.
     */
    private static View find(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (texts(v).stream().anyMatch(t -> t.contains(text))) return v;
        }
        return null;
    }

    /**
     * Collects, depth first and in child order, the text of each visible TextView under v. Only a
     * view's own visibility is checked, so a visible TextView inside a hidden parent is still
     * collected.
     */
    static List<String> texts(View v) {
        List<String> out = new java.util.ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Waits until from has asked for a new activity without consuming the launch, then started
     * takes that intent, checks that it names screen, and the screen is built from it through a
     * full setup.
     */
    static <T extends Activity> T open(Activity from, Class<T> screen) throws InterruptedException {
        waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    @Test
    public void theReportListOpensTheMatchingListTheHearingResultAndTheScoredAssessments() throws Exception {
        seededPatient();
        SdosEreportListActivity reports = Robolectric.buildActivity(SdosEreportListActivity.class).setup().get();
        ListView list = reports.findViewById(R.id.listview);
        // The order's row has three buttons; each click below opens one sub-screen, and open
        // consumes that launch before the next click.
        View order = row(list, "T1002");

        order.findViewById(R.id.record_btn).performClick();
        SdosEmcxListActivity matches = open(reports, SdosEmcxListActivity.class);
        ViewGroup rows = matches.findViewById(R.id.emcx_list_layout);
        // The match list fills asynchronously, and both the tone match and the described sound
        // must appear.
        waitFor("the two matches", () -> texts(rows).contains("4000Hz") && texts(rows).contains("像蝉鸣一样的声音"));

        order.findViewById(R.id.exam_btn).performClick();
        SdosEmtlcsActivity hearing = open(reports, SdosEmtlcsActivity.class);
        // Only the request is checked here: the screen must ask for T1002's hearing result.
        waitFor("the hearing result asked for", () -> backend.requests().stream().anyMatch(l -> l.contains("/getLorranorTest.shtml") && l.contains("orderId=T1002")));

        order.findViewById(R.id.report_btn).performClick();
        SdosErPgListActivity assessed = open(reports, SdosErPgListActivity.class);
        ListView results = assessed.findViewById(R.id.listview);
        // The seeded answers for this scale give a score of 6.
        assertTrue(texts(row(results, "耳鸣残疾评估量表")).contains("得分：6"));
        assertTrue(texts(row(results, "耳鸣响度视觉模拟量表")).contains("已完成"));
        // a finished test can no longer be changed
        assessed.findViewById(R.id.iv_myreport_survey).performClick();
        waitFor("the refusal", () -> "您的耳鸣在线测评已经完成，不能再修改!".equals(ShadowToast.getTextOfLatestToast()));
        hearing.finish();
    }

    @Test
    public void trackingAnswersTheOpenFollowUpOneQuestionAtATimeAndShowsHistoryAndGraph() throws Exception {
        String token = seededPatient();
        SdosKfzzListActivity tracking = Robolectric.buildActivity(SdosKfzzListActivity.class).setup().get();
        // The tracking row has the same three buttons as the report row, and each one opens a
        // different tracking screen.
        View order = row(tracking.findViewById(R.id.listview), "T1002");

        order.findViewById(R.id.exam_btn).performClick();
        open(tracking, SdosKfztActivity.class);
        order.findViewById(R.id.report_btn).performClick();
        SdosKfhisListActivity history = open(tracking, SdosKfhisListActivity.class);
        ListView pushes = history.findViewById(R.id.listview);
        // Push 3 is still open, while push 2 has been answered.
        assertTrue(texts(row(pushes, "第3次推送问卷")).contains("未完成"));
        assertTrue(texts(row(pushes, "第2次推送问卷")).contains("已完成"));
        waitFor("the graph data", () -> backend.requests().stream().anyMatch(l -> l.contains("/getSurveyListForGraph.shtml")));
        // The graph data is fetched again through the data layer to check its shape: one entry for
        // the single questionnaire.
        List<?> graph = DataLogic.getInstance().getSurveyListForGraph(token, "T1002");
        assertEquals("one questionnaire, two answered pushes", 1, graph.size());

        SdosWhfwjListActivity unanswered = Robolectric.buildActivity(SdosWhfwjListActivity.class).setup().get();
        List<String> pushed = texts(row(unanswered.findViewById(R.id.listview), "T1002"));
        assertTrue(pushed.toString(), pushed.containsAll(java.util.Arrays.asList("第3次推送问卷", "未完成", "去答题")));
        // The unanswered list shows only push 3, with no answered push and no completed status.
        assertFalse("answered ones are not offered again", pushed.contains("第1次推送问卷") || pushed.contains("已完成"));

        order.findViewById(R.id.record_btn).performClick();
        SdosZzWenJuanListActivity open = open(tracking, SdosZzWenJuanListActivity.class);
        ListView forms = open.findViewById(R.id.listView);
        // Exactly one open follow-up must be listed before its item is read.
        waitFor("the open follow-up", () -> forms.getAdapter() != null && forms.getAdapter().getCount() == 1);
        app.model.SurveyAnswer pending = (app.model.SurveyAnswer) forms.getAdapter().getItem(0);
        assertEquals("3", pending.getPushTimes());
        forms.getAdapter().getView(0, null, forms).findViewById(R.id.action_button).performClick();
        SdosKfzzQuestionActivity q = open(open, SdosKfzzQuestionActivity.class);
        TextView count = q.findViewById(R.id.data_text);
        // The question screen loads its two questions asynchronously, and the counter shows the
        // first one once they arrive.
        waitFor("the first question", () -> "第1题/共2题".equals(count.getText().toString()));
        ((ViewGroup) q.findViewById(R.id.scroolview)).getChildAt(2).performClick();   // 变小 (0)
        // Submitting with question 2 unanswered is refused with a toast that names the question.
        q.findViewById(R.id.last_question2).performClick();
        assertEquals("第2题未作答", ShadowToast.getTextOfLatestToast());
        // Moves forward to question 2 so it can be answered.
        q.findViewById(R.id.backward_btn).performClick();
        assertEquals("第2题/共2题", count.getText().toString());
        ((ViewGroup) q.findViewById(R.id.scroolview)).getChildAt(2).performClick();   // 改善 (0)
        // Clearing the log leaves only the submit's requests to search.
        backend.clearRequests();
        q.findViewById(R.id.last_question2).performClick();
        waitFor("the answers sent", q::isFinishing);
        String sent = backend.requests().stream().filter(l -> l.contains("saveMySurveyAnswerList")).findFirst().get();
        // Answers go out as JSON mapping "q" plus the question id to the chosen option's id;
        // parsed objects are compared, so key order does not matter.
        assertEquals(JSON.parseObject("{\"q411\":\"4111\",\"q412\":\"4121\"}"), JSON.parseObject(param(sent, "paramsJson")));
        JSONObject scored = test.mySurvey(pending.getId());
        // Each chosen option scores 0, so both separate totals are 0, and the result text follows
        // from them.
        assertEquals("odd and even questions scored apart", "0,0", scored.getString("score"));
        assertEquals("明显改善", scored.getString("content"));
        // Once answered, no follow-up is left open for this patient.
        assertTrue(DataLogic.getInstance().getMySurveyListForUn(token).isEmpty());
    }

    @Test
    public void theUnfinishedTestsListShowsTheOpenStepsAndQuestionnairesOfEachOrder() throws Exception {
        // A fresh account and a newly created paid test order for it.
        String token = ProfileJobTest.loggedIn("13700000061", "pass1234");
        String orderId = PaidOrders.testOrder(backend, backend.session(token).userId, "耳鸣声治疗课程（进阶版）");
        SdosWemcsListActivity tests = Robolectric.buildActivity(SdosWemcsListActivity.class).setup().get();
        View order = row(tests.findViewById(R.id.listview), orderId);
        assertTrue(texts(order).contains("耳鸣残疾评估量表"));
        // The matching button is visible for this order and opens the test screen with its order
        // id and step type "1".
        assertEquals(View.VISIBLE, order.findViewById(R.id.matching_button).getVisibility());
        order.findViewById(R.id.matching_button).performClick();
        Intent step = started(com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity.class);
        assertEquals(orderId, step.getStringExtra("orderid"));
        assertEquals("1", step.getStringExtra("type"));

    }
}
