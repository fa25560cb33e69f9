/*
 * Exercises the vertigo rehabilitation tracking screens and the dizziness self-test, reusing the
 * backend setup and helpers of other job tests (test, open, row, texts) and their login helpers.
 * The follow-up test pushes one questionnaire to a paid test order and follows it to each place it
 * shows: the to-do page's unfinished list, the order's tracking tests, the question screen, the
 * status graph and the history, and then checks that it has left both open lists. The online test
 * list test checks an empty state and then a paid order's steps after the screen resumes. Each
 * test runs between two logouts.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.AccountJobTest.backend;
import static com.lanrivo.sdos.TinnitusReportJobTest.open;
import static com.lanrivo.sdos.TinnitusReportJobTest.row;
import static com.lanrivo.sdos.TinnitusReportJobTest.texts;
import static com.lanrivo.sdos.TinnitusTestJobTest.test;
import static com.lanrivo.sdos.StartJobTest.cache;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanrivo.sdos.backend.PaidOrders;
import com.lanrivo.sdos.common.activity.MyWebviewActivity;
import com.lanrivo.sdos.lorranor.activity.SdosQuestionActivity;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosKfzzQuestionActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoMineTrackingTestListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOnlineTestListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoRehabilitationTrackListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoRehabilitionHistoryListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoRehabilitionStatusActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoUnFinishReturnAccessQuestionnaireActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoWillDoSelActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoWjxActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Vertigo rehabilitation tracking (track list, a follow-up answered, its status graph and history, the unfinished questionnaires, the online test list; the dizziness self-test pages). */
@RunWith(RobolectricTestRunner.class)
public class VertigoTrackingJobTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Reuses TinnitusTestJobTest's backend setup rather than starting a separate one.
        TinnitusTestJobTest.backend();
    }

    /**
     * Runs both before and after each test, so each test starts and ends logged out whatever the
     * previous one left.
     */
    @Before
    @After
    public void loggedOut() {
        AccountJobTest.loggedOutSession();
    }

    @Test
    public void theDizzinessSelfTestOpensTheSurveyAndItsResultsWithThePhone() throws Exception {
        VertigoShopJobTest.patientOf("");
        // The phone that patientOf stored in the cache, which the survey link must carry.
        String phone = cache().getString("phone", "");
        VertigoWjxActivity wjx = Robolectric.buildActivity(VertigoWjxActivity.class).setup().get();
        // The add button opens the survey in a web page with the patient's phone as the last URL
        // parameter.
        wjx.findViewById(R.id.bt_add_wjx).performClick();
        assertEquals("http://survey.company.example/vj/OmIux1i.aspx?sojumpparm=" + phone,
                ShopJobTest.started(wjx, MyWebviewActivity.class).getStringExtra("webUrl"));
        // The results button opens a fixed results page that carries no phone.
        wjx.findViewById(R.id.bt_get_wjx).performClick();
        assertEquals("http://survey.company.example/resultquery.aspx?activity=129655682",
                ShopJobTest.started(wjx, MyWebviewActivity.class).getStringExtra("webUrl"));
    }

    @Test
    public void aPushedFollowUpIsAnsweredFromTheTrackListAndMovesToTheHistory() throws Exception {
        // A fixed user gets a paid test order for the course, and follow-up 51 is pushed to it;
        // pushed is the id used later to read back the stored survey.
        String token = ProfileJobTest.loggedIn("13700000091", "pass1234");
        String orderId = PaidOrders.testOrder(backend, backend.session(token).userId, "眩晕康复训练课程");
        long pushed = test.pushFollowUp(orderId, "51", "1");

        // 待办: the unfinished questionnaires list the order's open follow-up
        VertigoWillDoSelActivity todo = Robolectric.buildActivity(VertigoWillDoSelActivity.class).setup().get();
        // The to-do page's button opens the unfinished questionnaires, and the order's row there
        // names the questionnaire.
        todo.findViewById(R.id.bt_willdosel_dc).performClick();
        VertigoUnFinishReturnAccessQuestionnaireActivity unfinished = open(todo, VertigoUnFinishReturnAccessQuestionnaireActivity.class);
        assertTrue(texts(row(unfinished.findViewById(R.id.listViewHomeUnQuestionnaire), orderId)).contains("眩晕康复回访问卷"));

        // 我的康复跟踪 -> the order's tracking tests -> the questionnaire, one question at a time
        VertigoRehabilitationTrackListActivity tracks = Robolectric.buildActivity(VertigoRehabilitationTrackListActivity.class).setup().get();
        // The order's row is kept because its status and history buttons are clicked later from
        // the same tracking screen.
        View order = row(tracks.findViewById(R.id.track_listview), orderId);
        order.findViewById(R.id.vertigo_product_tracking).performClick();
        VertigoMineTrackingTestListActivity tests = open(tracks, VertigoMineTrackingTestListActivity.class);
        ListView forms = tests.findViewById(R.id.tracking_lv);
        // The first tracking round's row is found by its text and names the pushed questionnaire.
        View form = row(forms, "训练第1次追踪");
        assertTrue(texts(form).contains("眩晕康复回访问卷"));
        form.findViewById(R.id.tgw7_task_action_button).performClick();
        SdosKfzzQuestionActivity q = open(tests, SdosKfzzQuestionActivity.class);
        TextView count = q.findViewById(R.id.data_text);
        // Once loaded, the counter reads question 1 of 2.
        waitFor("the first question", () -> "第1题/共2题".equals(count.getText().toString()));
        ((ViewGroup) q.findViewById(R.id.scroolview)).getChildAt(2).performClick();   // 减少 (0)
        // backward_btn moves on to the second question here, as the counter then shows.
        q.findViewById(R.id.backward_btn).performClick();
        assertEquals("第2题/共2题", count.getText().toString());
        ((ViewGroup) q.findViewById(R.id.scroolview)).getChildAt(3).performClick();   // 没有 (2)
        // last_question2 submits the answers; the screen finishes once they are sent.
        q.findViewById(R.id.last_question2).performClick();
        waitFor("the answers sent", q::isFinishing);
        // The options picked score 0 and 2, so the stored total is 0 + 2 = 2, saved with its
        // result text.
        assertEquals("2", test.mySurvey(pushed).getString("score"));
        assertEquals("改善不明显", test.mySurvey(pushed).getString("content"));

        // 康复状态: the graph page is given the answered score
        order.findViewById(R.id.vertigo_product_status).performClick();
        // The status screen loads a local HTML page into its WebView.
        WebView page = open(tracks, VertigoRehabilitionStatusActivity.class).findViewById(R.id.webview);
        waitFor("the graph", () -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/h5/hdas_xy.html?"));
        // The graph data travels URL-encoded after '?' as a JSON array; decoding it and taking the
        // first object gives the title and the answered score.
        JSONObject graph = JSON.parseArray(android.net.Uri.decode(url.substring(url.indexOf('?') + 1))).getJSONObject(0);
        assertEquals("眩晕康复回访问卷", graph.getString("title"));
        assertEquals("2", graph.getJSONArray("detail").getJSONObject(0).getString("data"));
        // Opening and closing the asset checks that the page the URL names ships with the app.
        page.getContext().getAssets().open("h5/hdas_xy.html").close();

        // the history shows it answered, with its score and answer; the unfinished lists no longer hold it
        order.findViewById(R.id.vertigo_product_history).performClick();
        VertigoRehabilitionHistoryListActivity history = open(tracks, VertigoRehabilitionHistoryListActivity.class);
        // The history row for the first pushed questionnaire shows it completed, with score 2 and
        // its result text.
        java.util.List<String> done = texts(row(history.findViewById(R.id.listview2), "第1次推送问卷"));
        assertTrue(done.toString(), done.containsAll(java.util.Arrays.asList("眩晕康复回访问卷", "已完成", "得分：2", "改善不明显")));
        // A new screen built from the same intent reloads the tracking tests, now with none left
        // open.
        VertigoMineTrackingTestListActivity again = Robolectric.buildActivity(VertigoMineTrackingTestListActivity.class, tests.getIntent()).setup().get();
        ListView left = again.findViewById(R.id.tracking_lv);
        // The list gets its empty view once the reload comes back empty.
        waitFor("the emptied tracking tests", () -> left.getEmptyView() != null);
        VertigoUnFinishReturnAccessQuestionnaireActivity none = Robolectric.buildActivity(VertigoUnFinishReturnAccessQuestionnaireActivity.class).setup().get();
        ListView rest = none.findViewById(R.id.listViewHomeUnQuestionnaire);
        // The unfinished questionnaires are reloaded too, and their adapter ends with no rows.
        waitFor("the emptied questionnaires", () -> rest.getAdapter() != null && rest.getAdapter().getCount() == 0);
    }

    @Test
    public void theOnlineTestListShowsEachPaidOrdersOpenStepsAndQuestionnaires() throws Exception {
        String token = ProfileJobTest.loggedIn("13700000093", "pass1234");
        ActivityController<VertigoOnlineTestListActivity> screen = Robolectric.buildActivity(VertigoOnlineTestListActivity.class).setup();
        VertigoOnlineTestListActivity tests = screen.get();
        // The screen's title reads unfinished tests, and before any order the list shows the
        // no-data hint.
        assertEquals("未完成的测试", ((TextView) tests.findViewById(R.id.titleTextView)).getText().toString());
        ListView list = tests.findViewById(R.id.notpay_orderListView);
        waitFor("the empty hint", () -> list.getEmptyView() != null);
        assertEquals("暂无数据", ((TextView) list.getEmptyView()).getText().toString());

        // a paid order appears when the screen comes back, with its three steps and its open assessment
        String orderId = PaidOrders.testOrder(backend, backend.session(token).userId, "耳鸣声治疗课程（进阶版）");
        // Pausing and resuming makes the screen load again, so the new order appears without
        // rebuilding the activity.
        screen.pause().resume();
        View order = row(list, orderId);
        // The order's row lists three steps and the open assessment questionnaire.
        assertTrue(texts(order).containsAll(java.util.Arrays.asList("完善个人信息", "耳鸣音匹配", "听力测试", "耳鸣残疾评估量表")));
        // The test button starts the diagnosis screen with the order id and type "2".
        order.findViewById(R.id.test_button).performClick();
        android.content.Intent step = ShopJobTest.started(tests, SdosZhenDuanMainActivity.class);
        assertEquals(orderId, step.getStringExtra("orderid"));
        assertEquals("2", step.getStringExtra("type"));
        // Tapping the survey title starts the question screen with the questionnaire's title and a
        // positive id.
        order.findViewById(R.id.survey_title).performClick();
        android.content.Intent form = ShopJobTest.started(tests, SdosQuestionActivity.class);
        assertEquals("耳鸣残疾评估量表", form.getStringExtra("title"));
        assertTrue(form.getLongExtra("id", 0) > 0);
        tests.findViewById(R.id.backFrameLayout).performClick();
        // The back frame finishes the screen.
        assertTrue(tests.isFinishing());
    }
}
