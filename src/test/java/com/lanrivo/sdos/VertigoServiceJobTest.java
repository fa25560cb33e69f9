/*
 * Drives the vertigo module's service screens under Robolectric against one backend shared by the
 * class. Each test registers a fresh patient through patientOf, builds the screens it needs and
 * moves from one screen to the next by building the next activity from the intent the previous one
 * started. Loads that arrive asynchronously are awaited with waitFor conditions rather than fixed
 * delays. A membership is never paid through a payment screen: the order is marked paid on the
 * backend and the result page is opened with the payment intent. ShopJobTest.reset runs after
 * every test so static state set by one test does not carry into the next.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.ShopJobTest.nextStarted;
import static com.lanrivo.sdos.ShopJobTest.started;
import static com.lanrivo.sdos.ShopJobTest.texts;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static com.lanrivo.sdos.VertigoJobTest.text;
import static com.lanrivo.sdos.VertigoMineJobTest.rows;
import static com.lanrivo.sdos.VertigoShopJobTest.patientOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.lanrivo.sdos.backend.BackendServer;
import com.lanrivo.sdos.backend.PaidOrders;
import com.lanrivo.sdos.backend.TestApi;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.activity.ShowWebArticleActivity;
import com.lanrivo.sdos.common.activity.ShowWebUrlActivity;
import com.lanrivo.sdos.vertigo.activity.SeedBackActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoAboutUsActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoArtitleActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoArtitleListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoDisclaimerActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoHospitalActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoMyCustomeServiceActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOnlineBuyConfirmationOfOrderActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOnlinePaymentActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoPaymentDetailsActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVipListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVipQrddActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoWillDoSelActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import app.data.DataLogic;

/** VIP purchase, customer service, research topic (hospital), about, disclaimer, feedback, to-do reminders and articles. */
@RunWith(RobolectricTestRunner.class)
public class VertigoServiceJobTest {
    /**
     * Assigned once in start and used by the tests to mark orders paid, push follow-ups and read
     * the requests the app sent.
     */
    static BackendServer backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void resetStatics() throws Exception {
        // Runs after every test, failed ones included, because the patient login and other state
        // live in statics that would otherwise leak into the next test.
        ShopJobTest.reset();
    }

    @Test
    public void aMembershipIsOrderedFromTheServiceListAndOncePaidMakesTheUserAMember() throws Exception {
        // An unreferred patient; the token is kept so the membership can be read straight from
        // DataLogic before and after paying.
        String token = patientOf("");
        VertigoVipListActivity list = Robolectric.buildActivity(VertigoVipListActivity.class).setup().get();
        TabLayout tabs = list.findViewById(R.id.tab);
        // Both the two tabs and the total view are awaited because the membership list arrives
        // asynchronously; the first tab is the quarterly one, totalling 60.
        waitFor("the two memberships", () -> tabs.getTabCount() == 2 && list.findViewById(R.id.tv_vip_total) != null);
        assertEquals("眩晕学员（季度）", tabs.getTabAt(0).getText().toString());
        assertEquals("合计：60元", text(list, R.id.tv_vip_total));
        list.findViewById(R.id.btn_vip_buy).performClick();
        VertigoVipQrddActivity order = Robolectric.buildActivity(VertigoVipQrddActivity.class,
                started(list, VertigoVipQrddActivity.class)).setup().get();
        assertEquals("60元", text(order, R.id.tv_qrdd_price));
        // The first submit only shows the agreement dialog; clicking the agreement row accepts it,
        // and only the second submit starts the payment screen.
        order.findViewById(R.id.tv_qrdd_qdtj).performClick();
        assertTrue("the agreement first", ShadowAlertDialog.getLatestDialog().isShowing());
        order.findViewById(R.id.rl_qrdd_qxyy).performClick();
        order.findViewById(R.id.tv_qrdd_qdtj).performClick();
        Intent pay = started(order, VertigoOnlinePaymentActivity.class);
        // The payment screen receives the price with two decimals (60 becomes "60.00") and style
        // "8".
        assertEquals("60.00", pay.getStringExtra("order_price"));
        assertEquals("8", pay.getStringExtra("style"));
        // Before payment the server still reports the patient's membership as expired.
        assertTrue("not a member before paying", DataLogic.getInstance().getDizzMember(token).getExpired());

        PaidOrders.markPaid(backend, pay.getStringExtra("order_id"));    // what a real payment would do
        // The payment intent is retargeted to the details screen so that screen gets the same
        // order extras a finished payment would hand it.
        Intent paid = new Intent(pay).setClass(list, VertigoPaymentDetailsActivity.class);
        VertigoPaymentDetailsActivity details = Robolectric.buildActivity(VertigoPaymentDetailsActivity.class, paid).setup().get();
        // A quarterly membership bought today ends three months from today, which is the date the
        // details page must show.
        String until = LocalDate.now().plusMonths(3).toString();
        waitFor("the membership's end", () -> ("有效期至：" + until).equals(text(details, R.id.tv_payment_sucess_tips_time)));
        assertFalse("the flag holds the server's 'expired'", UserManager.getInstance().getIsVertigoVip());
        // UserManager keeps the same end date that the details page shows.
        assertEquals(until, UserManager.getInstance().getIsVertigoVipTime());
    }

    @Test
    public void theServiceAndInformationPagesShowWhatTheServerAndTheAppHold() throws Exception {
        patientOf("");
        VertigoMyCustomeServiceActivity service = Robolectric.buildActivity(VertigoMyCustomeServiceActivity.class).setup().get();
        // The assistant's name comes from the server, so it is awaited before the WeChat id is
        // read.
        waitFor("the assistant", () -> "林小助".equals(text(service, R.id.name_bottom)));
        assertEquals("tinnitus_helper01", text(service, R.id.tv_wechat_search_id));
        service.findViewById(R.id.btn_server).performClick();
        ShowWebUrlActivity chat = Robolectric.buildActivity(ShowWebUrlActivity.class, started(service, ShowWebUrlActivity.class)).setup().get();
        assertEquals("我的客服", text(chat, R.id.tv_header_title));

        VertigoHospitalActivity hospital = Robolectric.buildActivity(VertigoHospitalActivity.class).setup().get();
        ListView topics = hospital.findViewById(R.id.listView);
        // Waits until the adapter holds the one topic and the list has laid out its one child row,
        // so getChildAt(0) below has a row to click.
        waitFor("the research topic", () -> topics.getAdapter().getCount() == 1 && topics.getChildCount() == 1);
        assertEquals("[科研课题：前庭康复随访研究]", texts(topics, R.id.name).toString());
        topics.getChildAt(0).findViewById(R.id.buy_bt).performClick();
        // Joining the topic goes to the order confirmation, carrying the topic's id and price as
        // strings.
        Intent join = started(hospital, VertigoOnlineBuyConfirmationOfOrderActivity.class);
        assertEquals("107", join.getStringExtra("id"));
        assertEquals("9.9", join.getStringExtra("price"));

        VertigoAboutUsActivity about = Robolectric.buildActivity(VertigoAboutUsActivity.class).setup().get();
        about.findViewById(R.id.tv_item_opinionfeedback).performClick();
        // The feedback item opens a web article page, and the pageId extra selects which article
        // it loads.
        Intent page = nextStarted();
        assertEquals(ShowWebArticleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("61", page.getStringExtra("pageId"));

        VertigoDisclaimerActivity disclaimer = Robolectric.buildActivity(VertigoDisclaimerActivity.class).setup().get();
        assertEquals("免责声明", text(disclaimer, R.id.tv_header_title));
        // The disclaimer text ships with the app, so no wait is needed.
        assertTrue(text(disclaimer, R.id.tv_disclaimer_text).contains("不能代替医生的诊断"));
        SeedBackActivity feedback = Robolectric.buildActivity(SeedBackActivity.class).setup().get();
        assertEquals("加号申请", text(feedback, R.id.tv_mybar_title));
        feedback.findViewById(R.id.iv_header_back).performClick();
        // The header's back button finishes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void theToDoPageShowsTheMembershipReminderAndTheCounts() throws Exception {
        String token = patientOf("");
        // One plain order, one video order and one follow-up pushed to a test order give the to-do
        // page something to count in several of its counters.
        DataLogic.getInstance().addOrder(token, "", "", "601", null, "0");
        PaidOrders.videoOrder(backend, UserManager.getInstance().getUserBean().getMobile(), "P1", "");
        TestApi.of(backend).pushFollowUp(PaidOrders.testOrder(backend, backend.session(token).userId, "眩晕康复训练课程"), "51", "1");
        VertigoWillDoSelActivity todo = Robolectric.buildActivity(VertigoWillDoSelActivity.class).setup().get();
        // The expired-membership reminder and the second counter appear only after the server
        // replies, so both are awaited together.
        waitFor("the reminder and counts", () -> todo.findViewById(R.id.tv_willdosel_active).getVisibility() == View.VISIBLE
                && todo.findViewById(R.id.second_count).getVisibility() == View.VISIBLE);
        assertEquals("您的耳鸣训练学员体验服务时间已过期，请开通", text(todo, R.id.tv_willdosel_active));
        assertEquals("1", text(todo, R.id.second_count));
        assertEquals("1", text(todo, R.id.first_count));
        // The third counter settles later than the others and is awaited on its own before the
        // fourth and fifth are read.
        waitFor("the videos' and follow-ups' counts", () -> "2".equals(text(todo, R.id.third_count)));
        assertEquals("2", text(todo, R.id.fourth_count));
        assertEquals("1", text(todo, R.id.fifth_count));
        // While the text reminder is shown, the reminder's icon stays hidden.
        assertEquals(View.GONE, todo.findViewById(R.id.iv_willdosel_active).getVisibility());

        // The screen is rebuilt for a member: reset clears the patient, then VertigoJobTest.member
        // logs the member in.
        ShopJobTest.reset();
        VertigoJobTest.member();
        // Requests are cleared so the check below sees only what the member's screen sends.
        backend.clearRequests();
        VertigoWillDoSelActivity member = Robolectric.buildActivity(VertigoWillDoSelActivity.class).setup().get();
        // For a member the page sends remindSms, and the reminder view ends up hidden rather than
        // showing the expired notice.
        waitFor("the member's reminder", () -> backend.requests().stream().anyMatch(l -> l.contains("remindSms")));
        StartJobTest.waitFor("settled", () -> member.findViewById(R.id.tv_willdosel_active).getVisibility() == View.GONE);
    }

    @Test
    public void theArticlesListOpensAnArticle() throws Exception {
        patientOf("");
        VertigoArtitleListActivity list = Robolectric.buildActivity(VertigoArtitleListActivity.class).setup().get();
        ListView articles = list.findViewById(R.id.article_listview);
        // The list shows three articles; rows counts its data rows.
        waitFor("the newest three articles (the list shows three)", () -> rows(articles) == 3);
        // The item at position 2 is read before the click so its title and content can be compared
        // with what the article screen shows.
        app.model.Article second = (app.model.Article) articles.getItemAtPosition(2);
        // performItemClick with a null view, position 2 and id 2 fires the list's item-click
        // listener as if that row were tapped.
        articles.performItemClick(null, 2, 2);
        Intent open = started(list, VertigoArtitleActivity.class);
        VertigoArtitleActivity article = Robolectric.buildActivity(VertigoArtitleActivity.class, open).setup().get();
        assertEquals(second.getArticleTitle(), text(article, R.id.article_title_view));
        WebView content = article.findViewById(R.id.article_content_view);
        // The body is loaded into the WebView with loadDataWithBaseURL, and the shadow records the
        // data of the last such call.
        assertEquals(second.getMobileContent(), shadowOf(content).getLastLoadDataWithBaseURL().data);
    }
}
