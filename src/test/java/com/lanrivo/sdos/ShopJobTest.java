/*
 * Exercises the tinnitus main screen in Robolectric against the test backend: switching its five
 * tabs by tap, by the static BaseActivity.frtype and by a message from another screen, plus the
 * home tab's adverts, music and shortcuts, the shop's lists and a product's detail. Also provides
 * static helpers that other test classes import: guest and patient sessions, reset, readers of
 * started-screen intents, text collection, waiting for a started screen, and idling the main
 * looper. A test first sets up a guest or patient session, then binds the app's services, then
 * builds the main screen; reset runs after each test.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.StartJobTest.cache;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanrivo.sdos.backend.AccountApi;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.activity.ShowWebArticleActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;
import com.lanrivo.sdos.lorranor.activity.SdosAboutUsActivity;
import com.lanrivo.sdos.lorranor.activity.SdosHyxqActivity;
import com.lanrivo.sdos.lorranor.activity.SdosKFYLActivity;
import com.lanrivo.sdos.lorranor.activity.SdosYyxqActivity;
import com.lanrivo.sdos.lorranor.activity.SdosZfxqActivity;
import com.lanrivo.sdos.lorranor.fragment.SdosBuyFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMusicFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyInfoFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosOnlineFragment;
import com.lanrivo.sdos.lorranor.fragment.TiniutisHomeFragment;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.data.DataLogic;
import app.model3.BaseResult;

/** The tinnitus main screen and its tabs, the home tab, the shop and a product's detail. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest {
    @BeforeClass
    public static void backend() throws Exception {
        // Starts the backend once for the class; the handle is not kept here.
        TestBackend.start();
    }

    @After
    public void resetStatics() throws Exception {
        // Without this reset, static screen state and the session leak into the next test.
        reset();
    }

    /** A fresh anonymous session, stored where the start screen stores it. */
    static String guest() {
        // Asks DataLogic for a new anonymous token. It is then written to preferences with commit,
        // which writes synchronously, so a screen built right afterward reads it.
        String token = DataLogic.getInstance().getToken();
        cache().edit().putString("token", token).putBoolean("islogin", false).commit();
        UserManager.getInstance().setToken(token);
        UserManager.getInstance().setLogin(false);
        return token;
    }

    /**
     * Counter for patient phone numbers. Its prefix 1360000 differs from the 1355500 in
     * SettingsJobTest, so the two classes never produce the same number.
     */
    private static int patients;

    /**
     * A newly registered patient, logged in on a fresh session as the login screen leaves it (each
     * test gets its own patient, so coupons, addresses and orders stay apart).
     */
    static String patient() throws IOException {
        // With patients at 0 this yields "1360000" + "0001" = 13600000001.
        String mobile = "1360000" + String.format("%04d", ++patients);
        String token = guest();
        // Registration needs a captcha. The backend is asked to send one, and the code is then
        // read back through the account API instead of from a real message.
        DataLogic.getInstance().sendMobileCaptcha(token, mobile);
        String code = AccountApi.of(TestBackend.start()).captchaFor(mobile);
        BaseResult r = DataLogic.getInstance().register(token, mobile, "123456", code, "", true, false);
        // The backend's message becomes the failure text if registration is refused.
        assertTrue(r.getMsg(), r.getResult());
        // Registering does not mark the app as logged in, so the flag and phone are written the
        // way the login screen leaves them.
        cache().edit().putBoolean("islogin", true).putString("phone", mobile).commit();
        UserManager.getInstance().setLogin(true);
        return token;
    }

    /**
     * Clears the statics a test leaves (the screens' shared fields, the logged-in session), once the
     * requests its screens queued have run: one sent after it with no token would be answered as
     * expired and swap in an anonymous session while the next test runs.
     */
    static void reset() throws Exception {
        VertigoJobTest.settleLoaders();
        // BaseActivity keeps these as statics that outlive a test; for example, the tab test and
        // ShopMemberJobTest both set isHy to true.
        BaseActivity.frtype = null;
        BaseActivity.isHy = false;
        BaseActivity.wxCode = null;
        // The token is cleared only after the loaders have settled, so that no queued request goes
        // out without one.
        UserManager.getInstance().setToken("");
        UserManager.getInstance().setLogin(false);
    }

    static Intent nextStarted() {
        // Takes the next intent off the application's started-screen queue, removing it; this
        // returns null when the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextStartedClass() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The texts of the TextViews (rows) inside a container, in order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // A null root gives an empty list, so a container that is not yet inflated counts as
        // having no rows.
        if (root != null) collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Matches on both id and type, depth first in child order. Unlike Screens.visibleTexts, it
        // does not check visibility, so hidden rows and empty texts are included.
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Waits until the activity has started a screen of the class, and returns its Intent. */
    static Intent started(Activity a, Class<?> cls) throws InterruptedException {
        // The lambda needs an effectively final holder for the intent it finds.
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(cls.getSimpleName(), () -> {
            // Each poll drains the activity's queue, keeping the last intent whose class matches
            // and discarding all others.
            for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
                if (cls.getName().equals(i.getComponent().getClassName())) found.set(i);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** Lets a second order tap pass the screens' one-second double-tap guard (ClickUtils). */
    static void afterDoubleTapGuard() throws InterruptedException {
        // Thread.sleep spends a real second of test time.
        Thread.sleep(1000);
    }

    static void idle() {
        // Runs every task already due on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Class<?> shownTab(FragmentActivity a) {
        // Applies pending transactions first, so a tab switch just triggered by a click is
        // reflected in the fragment list.
        a.getSupportFragmentManager().executePendingTransactions();
        Class<?> shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only fragments in the tab container that are added and not hidden count. A second
            // match fails the test, and no match returns null.
            if (f.getId() == R.id.content_tab && f.isAdded() && !f.isHidden()) {
                assertEquals("one tab shown", null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    @Test
    public void theFiveTabsSwitchByTapAndOtherScreensSwitchThemByFrtypeAndBusMessage() throws Exception {
        guest();
        ServiceHost.bindAppServices();
        ActivityController<LorranorMainActivity> c = Robolectric.buildActivity(LorranorMainActivity.class).setup();
        LorranorMainActivity main = c.get();
        assertEquals(TiniutisHomeFragment.class, shownTab(main));
        // These arrays are parallel: clicking tabs[i] must show shown[i]. The order runs 2 to 5
        // and ends on 1, so every click changes the tab and the loop finishes on home.
        int[] tabs = {R.id.sdos_tab_menu2, R.id.sdos_tab_menu3, R.id.sdos_tab_menu4, R.id.sdos_tab_menu5, R.id.sdos_tab_menu1};
        Class<?>[] shown = {SdosOnlineFragment.class, SdosBuyFragment.class, SdosMusicFragment.class, SdosMyInfoFragment.class, TiniutisHomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(shown[i], shownTab(main));
        }
        // After the loop, tab 1's label carries the color R.color.ch2.
        assertEquals(main.getResources().getColor(R.color.ch2), ((TextView) main.findViewById(R.id.sdosmenu_text1)).getCurrentTextColor());

        main.findViewById(R.id.sdos_tab_menu3).performClick();
        // A payment-result screen built from these extras, opened while the shop tab is shown.
        Intent paid = new Intent().putExtra("type", "2").putExtra("price", "128.00").putExtra("orderid", "SD1");
        SdosZfxqActivity result = Robolectric.buildActivity(SdosZfxqActivity.class, paid).setup().get();
        result.findViewById(R.id.ll_backhome).performClick();
        assertTrue("back to the main screen", result.isFinishing());
        // The back-home click only takes effect when the main screen resumes. After that, home is
        // shown and frtype is null again.
        c.pause().resume();
        assertEquals(TiniutisHomeFragment.class, shownTab(main));
        assertEquals(null, BaseActivity.frtype);

        // With isHy set, tapping the second benefit finishes the rights screen. The main screen
        // switches to the online tab once idle delivers the queued message.
        BaseActivity.isHy = true;
        SdosHyxqActivity rights = Robolectric.buildActivity(SdosHyxqActivity.class, new Intent().putExtra("id", "302")).setup().get();
        RecyclerView benefits = rights.findViewById(R.id.recycler_product);
        waitFor("the benefits", () -> benefits.findViewHolderForAdapterPosition(1) != null);
        benefits.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(rights.isFinishing());
        idle();
        assertEquals("the online test tab, by bus message", SdosOnlineFragment.class, shownTab(main));
        main.findViewById(R.id.sdos_tab_menu1).performClick();
        // recreate rebuilds the activity as a configuration change would; the new instance still
        // shows home.
        assertEquals("after a rotation", TiniutisHomeFragment.class, shownTab(c.recreate().get()));
        // Runs the rest of the lifecycle so the screen does not outlive the test.
        c.pause().stop().destroy();
    }

    @Test
    public void homeShowsTheAdvertsShortcutsAndAuditionMusic() throws Exception {
        guest();
        ServiceHost.bindAppServices();
        LorranorMainActivity main = Robolectric.buildActivity(LorranorMainActivity.class).setup().get();
        Banner banner = main.findViewById(R.id.img_banner);
        // The banner's first child is the ViewPager that holds the adverts.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        waitFor("the adverts", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        ListView music = main.findViewById(R.id.music_list);
        waitFor("the audition music", () -> music.getAdapter() != null && music.getAdapter().getCount() == 3);
        assertEquals("[雨声, 海浪, 定制声治疗音乐（学员）]", texts(music, R.id.item_title).toString());

        // Gives the pager a fixed 720×300 size and a layout pass, so page 0 exists as a laid-out
        // child that can be clicked.
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 300);
        pager.getChildAt(0).performClick();
        Intent advert = nextStarted();
        assertEquals(ShowWebArticleActivity.class.getName(), advert.getComponent().getClassName());
        // The first advert opens a web article carrying its title and its HTML content.
        assertEquals("耳鸣康复训练营", advert.getStringExtra("title"));
        assertTrue(advert.getStringExtra("content").contains("火热报名"));

        main.findViewById(R.id.img1).performClick();
        Intent kfyl = nextStarted();
        assertEquals(SdosKFYLActivity.class.getName(), kfyl.getComponent().getClassName());
        assertEquals("康复原理", kfyl.getStringExtra("title"));
        main.findViewById(R.id.img4).performClick();
        assertEquals(SdosAboutUsActivity.class.getName(), nextStartedClass());
        main.findViewById(R.id.zxkf).performClick();
        // The zxkf shortcut starts a screen whose intent carries pageId 39.
        assertEquals("39", nextStarted().getStringExtra("pageId"));
        main.findViewById(R.id.buy).performClick();
        // The buy shortcut does not start a screen; it switches the main screen to the shop tab.
        assertEquals(SdosBuyFragment.class, shownTab(main));
    }

    @Test
    public void theShopListsEachStyleAndAProductShowsItsGiftsAndCoupons() throws Exception {
        guest();
        ServiceHost.bindAppServices();
        LorranorMainActivity main = Robolectric.buildActivity(LorranorMainActivity.class).setup().get();
        main.findViewById(R.id.sdos_tab_menu3).performClick();
        // The four lists load separately, so the test waits until each has its expected row count.
        waitFor("the four sections", () -> texts(main.findViewById(R.id.kanfu_list), R.id.txt_name).size() == 1
                && texts(main.findViewById(R.id.spllist), R.id.s_name).size() == 2
                && texts(main.findViewById(R.id.hy_list), R.id.li_title).size() == 2
                && texts(main.findViewById(R.id.tclist), R.id.txt_name).size() == 2);
        assertEquals("[耳鸣声治疗课程（基础版）, 耳鸣声治疗课程（进阶版）]", texts(main.findViewById(R.id.tclist), R.id.txt_name).toString());
        main.findViewById(R.id.fg_all).performClick();
        // fg_all expands the course list from two rows to three.
        assertEquals(3, texts(main.findViewById(R.id.tclist), R.id.txt_name).size());
        assertEquals("[助眠耳机, 白噪音助眠音箱]", texts(main.findViewById(R.id.spllist), R.id.s_name).toString());
        assertEquals("[耳鸣康复顾问（季度）]", texts(main.findViewById(R.id.kanfu_list), R.id.txt_name).toString());

        ((ViewGroup) main.findViewById(R.id.tclist)).getChildAt(0).findViewById(R.id.li_qxxq).performClick();
        // The first course's detail button starts the detail screen with id 101. That same intent
        // is then used to build the screen.
        Intent detail = nextStarted();
        assertEquals(SdosYyxqActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("id"));

        SdosYyxqActivity yyxq = Robolectric.buildActivity(SdosYyxqActivity.class, detail).setup().get();
        // Waits for both coupon lists and the gift-right row, because they fill in separately
        // after the screen is set up.
        waitFor("the gift coupons, gift right and usable coupons",
                () -> ((LinearLayout) yyxq.findViewById(R.id.yxqlist)).getChildCount() == 1
                        && ((LinearLayout) yyxq.findViewById(R.id.yxqlist2)).getChildCount() == 3
                        && yyxq.findViewById(R.id.xdylayout).getVisibility() == View.VISIBLE);
        assertEquals("耳鸣声治疗课程（基础版）", ((TextView) yyxq.findViewById(R.id.proname)).getText().toString());
        // The price is shown with the 元 suffix.
        assertEquals("199元", ((TextView) yyxq.findViewById(R.id.cost)).getText().toString());
        assertEquals("[购课赠送：配套商品10元券]", texts(yyxq.findViewById(R.id.yxqlist), R.id.yhqname).toString());
        assertEquals("赠耳鸣训练学员权益1个月", ((TextView) yyxq.findViewById(R.id.xdylayout)).getText().toString());
        assertEquals("[新学员立减20元, 课程优惠50元, 课程专享80元]", texts(yyxq.findViewById(R.id.yxqlist2), R.id.yhqname2).toString());

        // A second product, passed with type 2 and a "tittle" extra spelled as the screen reads
        // it. It shows 赠权益：无 for its gift right.
        Intent goods = new Intent().putExtra("id", "201").putExtra("type", "2").putExtra("tittle", "配套商品详情");
        SdosYyxqActivity plain = Robolectric.buildActivity(SdosYyxqActivity.class, goods).setup().get();
        waitFor("no gift right", () -> "赠权益：无".equals(((TextView) plain.findViewById(R.id.zqxx)).getText().toString()));
        assertEquals("赠权益：无", ((TextView) plain.findViewById(R.id.zqxx)).getText().toString());
        // The header reads 产品详情, not the text passed in the tittle extra.
        assertEquals("产品详情", ((TextView) plain.findViewById(R.id.yysptitle)).getText().toString());
    }
}
