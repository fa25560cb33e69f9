/*
 * Robolectric tests for the vertigo main screen and its home tab, run against a local test backend
 * that is started once for the class, with shared statics reset after each test. The screens load
 * their data through AsyncTask loaders, so the tests poll with waitFor rather than asserting right
 * after a build. settleLoaders drains those loaders before a new session is set up, so a late
 * reply cannot overwrite the new user's state. member seeds a paid membership order, and
 * mainScreen binds the app services and then brings the main activity up to resumed.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.ShopJobTest.idle;
import static com.lanrivo.sdos.ShopJobTest.nextStartedClass;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanrivo.sdos.backend.BackendServer;
import com.lanrivo.sdos.backend.PaidOrders;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.activity.ModuleSelectActivity;
import com.lanrivo.sdos.common.activity.ShowWebArticleActivity;
import com.lanrivo.sdos.common.view.ScrollViewPager;
import com.lanrivo.sdos.common.view.pulldownlist.PullToRefreshGridView;
import com.lanrivo.sdos.lorranor.addapply.SdosZjjhActivity;
import com.lanrivo.sdos.lorranor.addapply.SdosjhListActivity;
import com.lanrivo.sdos.vertigo.VertigoMainActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoAboutUsActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoBuyOnlineActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoHospitalActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoMyCustomeServiceActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVipListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoWillDoSelActivity;
import com.lanrivo.sdos.vertigo.activity.PreVideoTestActivity;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.data.DataLogic;

/** The vertigo main screen (four tabs, to-do reminder, back to the module choice) and the home tab (adverts, shortcuts, the VIP flag). */
@RunWith(RobolectricTestRunner.class)
public class VertigoJobTest {
    static BackendServer backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void resetStatics() throws Exception {
        ShopJobTest.reset();
    }

    /**
     * Lets the screens' loaders (AsyncTasks on the serial executor) finish and deliver, so no reply
     * of one test (e.g. a non-member's getDizzMember) lands in the next one.
     */
    static void settleLoaders() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks in the order they were submitted. The countdown therefore
        // runs only after every loader queued before it has finished its background work, and
        // idle() then runs the results those loaders posted to the main looper.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The wait is bounded, so a stuck loader fails the test instead of hanging it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        idle();
    }

    /** A new patient with a paid year of vertigo membership (order 802 from today), logged in on a fresh session. */
    static String member() throws Exception {
        // Settling first means replies meant for the previous session land before the new patient
        // logs in.
        settleLoaders();
        String token = ShopJobTest.patient();
        // addOrder returns the created order, and markPaid needs its id. The home test then
        // expects an expiry twelve months from today.
        PaidOrders.markPaid(TestBackend.start(), DataLogic.getInstance().addOrder(token, "", "", "802", null, "0").getId());
        return token;
    }

    static VertigoMainActivity mainScreen() throws Exception {
        ServiceHost.bindAppServices();
        // setup() takes the activity through create, start and resume, so its loaders are already
        // queued when it returns.
        return Robolectric.buildActivity(VertigoMainActivity.class).setup().get();
    }

    /** Taps the first doctor of the expert appointment list as the vertigo member page opens it (no type). */
    private static android.content.Intent tapFirstExpert() throws Exception {
        SdosjhListActivity list = Robolectric.buildActivity(SdosjhListActivity.class).setup().get();
        // The pull-to-refresh wrapper holds the real GridView, and getRefreshableView unwraps it
        // so the adapter can be read.
        GridView grid = (GridView) ((PullToRefreshGridView) list.findViewById(R.id.listview)).getRefreshableView();
        waitFor("the doctors", () -> grid.getAdapter().getCount() > 0);
        // getView with a null convertView inflates a fresh row for position 0, so the click works
        // even if no row is laid out on screen.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_zx).performClick();
        // Returns null when the tap started nothing, which the logged-out case asserts.
        return shadowOf(list).getNextStartedActivity();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theFourTabsSwitchAndTheMineTabLeadsBackToTheModuleChoice() throws Exception {
        String token = ShopJobTest.patient();
        // One unpaid order gives the to-do check exactly one pending category, which is why the
        // expected message carries the count 1.
        DataLogic.getInstance().addOrder(token, "", "", "601", null, "0");
        VertigoMainActivity main = mainScreen();
        // The reminder dialog appears only after the async check returns, so the test polls for
        // it.
        waitFor("the to-do reminder", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog todo = ShadowDialog.getLatestDialog();
        assertEquals("您有1类待办事项，请立即处理。", ((TextView) todo.findViewById(R.id.message)).getText().toString());
        todo.findViewById(R.id.yes).performClick();
        assertEquals(VertigoWillDoSelActivity.class.getName(), nextStartedClass());
        ScrollViewPager pager = main.findViewById(R.id.scrollviewpager);
        // The clicks run buy-online, rehab, mine and then home, so the expected page is (i + 1) %
        // 4. That gives 1, 2 and 3, and then 0 for home at i = 3.
        int[] tabs = {R.id.ll_buy_online, R.id.ll_rehable, R.id.ll_mine, R.id.ll_main_page};
        int[] labels = {R.id.tv_buy_online, R.id.tv_rehable, R.id.tv_mine, R.id.tv_main_page};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertEquals((i + 1) % 4, pager.getCurrentItem());
            assertEquals(main.getResources().getColor(R.color.xyblue), ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
        }
        // Switching through the tabs must have made the backend log at least one taken-count
        // request.
        assertTrue(backend.requests().stream().anyMatch(l -> l.contains("/mobile/user/getMyTakenCount.shtml")));
        main.findViewById(R.id.ll_mine).performClick();
        idle();
        main.findViewById(R.id.fragment_vertigo_switch_module_tv).performClick();
        assertEquals(ModuleSelectActivity.class.getName(), nextStartedClass());
        // Leaving for the module choice also finishes the vertigo main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsTheAdvertsAndShortcutsAndTheMemberStateAsTheServerGivesIt() throws Exception {
        member();
        // LocalDate.toString gives the ISO year-month-day form, which matches the string
        // UserManager stores as the expiry.
        String until = java.time.LocalDate.now().plusMonths(12).toString();
        VertigoMainActivity main = mainScreen();
        // The Banner's first child is its ViewPager. Two pages mean both adverts from the server
        // were loaded.
        ViewPager adverts = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor("the adverts", () -> adverts.getAdapter() != null && adverts.getAdapter().getCount() == 2);
        waitFor("the membership", () -> until.equals(UserManager.getInstance().getIsVertigoVipTime()));
        // The stored flag reads false for a paying member. The later parts show it reading true
        // for a logged-out user and for a non-member.
        assertFalse(UserManager.getInstance().getIsVertigoVip());
        assertEquals(Integer.valueOf(1), backend.sectionOf(UserManager.getInstance().getToken()));
        int[] shortcuts = {R.id.tv_online_myselfshop, R.id.tv_togther_with_doctor, R.id.vertigo_rehabilitation_main_page_custom_service_text,
                R.id.fragment_vertigo_offline_store, R.id.vertigo_rehabilitation_main_page_about_us_text,
                R.id.vertigo_rehabilitation_main_page_consideration_text, R.id.fragment_vertigo_pre_video};
        // These are parallel to shortcuts: clicking shortcuts[i] must start opens[i].
        Class<?>[] opens = {VertigoBuyOnlineActivity.class, VertigoHospitalActivity.class, VertigoMyCustomeServiceActivity.class,
                VertigoVipListActivity.class, VertigoAboutUsActivity.class, ShowWebArticleActivity.class, PreVideoTestActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            main.findViewById(shortcuts[i]).performClick();
            assertEquals(opens[i].getName(), nextStartedClass());
        }
        main.findViewById(R.id.ll_mine).performClick();
        waitFor("the member label", () -> "眩晕学员".equals(text(main, R.id.fragment_vertigo_vip_icon_tv)));
        assertEquals("有效期：" + until, text(main, R.id.fragment_vertigo_expire_date_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_vip_pic).getVisibility());
        assertEquals("a member's expert list opens the request page", SdosZjjhActivity.class.getName(), tapFirstExpert().getComponent().getClassName());

        // Second case: the flag is set while logged out, then a login happens without the home
        // asking again.
        ShopJobTest.reset();
        ShopJobTest.guest();    // logged out: the home stores "expired" without asking
        mainScreen();
        waitFor("the flag of a logged-out user", () -> UserManager.getInstance().getIsVertigoVip());
        ShopJobTest.patient();    // logs in; the flag stays until the vertigo home asks again
        // Clearing the recorded dialogs makes the next getLatestDialog the tip shown by the tap.
        ShadowDialog.reset();
        assertNull("closed to a logged-out user", tapFirstExpert());
        assertTrue("the members-only tip", ShadowDialog.getLatestDialog().isShowing());

        // Third case: a logged-in patient who never bought a membership.
        ShopJobTest.reset();
        ShopJobTest.patient();    // never bought a membership: "expired" is what the app stores as its flag
        VertigoMainActivity other = mainScreen();
        waitFor("the flag of a non-member", () -> UserManager.getInstance().getIsVertigoVip());
        other.findViewById(R.id.ll_mine).performClick();
        waitFor("the plain user label", () -> "普通用户".equals(text(other, R.id.fragment_vertigo_vip_icon_tv)));
        // Checked as not visible, so both GONE and INVISIBLE pass.
        assertFalse(other.findViewById(R.id.iv_vip_pic).getVisibility() == View.VISIBLE);
    }
}
