/*
 * Tests, in Robolectric against the test backend, the membership services, the service-plan shop
 * and the hand-off to order confirmation. It also covers the login and member gates on offers,
 * music, benefits and member videos, the invoice assistant, and the about and agreement pages.
 * Session setup, reset and the started-screen readers come from ShopJobTest. pages, tile and
 * dialogMessage read fragments, list items and the latest dialog. Each test first becomes a guest
 * or a patient. The gate test switches from guest to patient partway through without rebuilding
 * its screens, so the screens read the session when clicked.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.ShopJobTest.guest;
import static com.lanrivo.sdos.ShopJobTest.nextStarted;
import static com.lanrivo.sdos.ShopJobTest.nextStartedClass;
import static com.lanrivo.sdos.ShopJobTest.patient;
import static com.lanrivo.sdos.ShopJobTest.started;
import static com.lanrivo.sdos.ShopJobTest.texts;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.SdosXieYiNewActivity;
import com.lanrivo.sdos.common.activity.ShowWebArticleActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;
import com.lanrivo.sdos.lorranor.activity.ATestViewActivity;
import com.lanrivo.sdos.lorranor.activity.AirticleNewsWebActivity;
import com.lanrivo.sdos.lorranor.activity.BillingServicesActivity;
import com.lanrivo.sdos.lorranor.activity.CommonEntranceActivity;
import com.lanrivo.sdos.lorranor.activity.CommonFreeTestActivity;
import com.lanrivo.sdos.lorranor.activity.MusicVipListActivity;
import com.lanrivo.sdos.lorranor.activity.PreMusicListActivity;
import com.lanrivo.sdos.lorranor.activity.SdosAboutActivity;
import com.lanrivo.sdos.lorranor.activity.SdosAboutUsActivity;
import com.lanrivo.sdos.lorranor.activity.SdosBuyVipActivity;
import com.lanrivo.sdos.lorranor.activity.SdosHyxqActivity;
import com.lanrivo.sdos.lorranor.activity.SdosKFYLActivity;
import com.lanrivo.sdos.lorranor.activity.SdosQrddActivity;
import com.lanrivo.sdos.lorranor.activity.SdosXieYiActivity;
import com.lanrivo.sdos.lorranor.activity.SodsVideoMessageActivity;
import com.lanrivo.sdos.lorranor.activity.TinitusFwShopActivity;
import com.lanrivo.sdos.lorranor.fragment.TabFwListFragment;
import com.lanrivo.sdos.lorranor.fragment.TabVipXqFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.model3.FileItem;

/** Membership services and the services shop (invoice request, about and agreement pages), and the member and login gates. */
@RunWith(RobolectricTestRunner.class)
public class ShopMemberJobTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @After
    public void resetStatics() throws Exception {
        // Clears the same statics and session as ShopJobTest after each test, including isHy,
        // which the gate test sets.
        ShopJobTest.reset();
    }

    private static <T extends Fragment> List<T> pages(FragmentActivity a, Class<T> cls) {
        // Returns every fragment of the class that the manager holds, in the manager's order,
        // regardless of container or visibility. The list is empty while none are attached.
        a.getSupportFragmentManager().executePendingTransactions();
        List<T> out = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) out.add(cls.cast(f));
        }
        return out;
    }

    private static View tile(RecyclerView grid, int position) {
        // RecyclerView has no holder for a position it has not bound. Scrolling there and idling
        // the looper binds it, so that itemView does not fail on a null holder.
        grid.scrollToPosition(position);
        ShopJobTest.idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String dialogMessage() {
        // Reads the message text of the most recently shown dialog. The caller must have just
        // triggered one.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void membershipServicesShowTheOffersAndBenefitsAndSendGuestsToLogIn() throws Exception {
        guest();
        MusicVipListActivity vip = Robolectric.buildActivity(MusicVipListActivity.class).setup().get();
        TabLayout tabs = vip.findViewById(R.id.vp_tab);
        RecyclerView grid = vip.findViewById(R.id.recycler);
        // Waits for both tabs, all five benefit tiles and an offer page, because each loads
        // separately.
        waitFor("two offers and five benefits", () -> tabs.getTabCount() == 2 && grid.getAdapter().getItemCount() == 5
                && !pages(vip, TabVipXqFragment.class).isEmpty());
        assertEquals("耳鸣训练学员（年度）", tabs.getTabAt(1).getText().toString());
        View offer = pages(vip, TabVipXqFragment.class).get(0).getView();
        assertEquals("仅需30元/月", ((TextView) offer.findViewById(R.id.tv_vip_price)).getText().toString());
        // A guest who taps buy is sent to the login screen.
        offer.findViewById(R.id.btn_vip_buy).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
        tile(grid, 4).performClick();
        assertEquals("a guest's notices need a login", LoginActivity.class.getName(), nextStartedClass());
        // The first tile opens the music list even for a guest.
        tile(grid, 0).performClick();
        assertEquals(PreMusicListActivity.class.getName(), nextStartedClass());

        SdosHyxqActivity rights = Robolectric.buildActivity(SdosHyxqActivity.class, new Intent().putExtra("id", "302")).setup().get();
        LinearLayout coupons = rights.findViewById(R.id.id_tv_gridview);
        // Waits for both coupons and the monthly price, because the rights screen fills them in
        // after setup.
        waitFor("the offer and its coupons", () -> coupons.getChildCount() == 2
                && "(仅需25元/月)".equals(((TextView) rights.findViewById(R.id.tv_price)).getText().toString()));
        assertEquals("[新学员立减20元, 学员专享立减30元]", texts(coupons, R.id.tv_name).toString());
        rights.findViewById(R.id.tvRight).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedClass());

        SdosBuyVipActivity buy = Robolectric.buildActivity(SdosBuyVipActivity.class).setup().get();
        ListView offers = buy.findViewById(R.id.vip_list_view);
        waitFor("the offers", () -> offers.getAdapter().getCount() == 2);
        // The row is built directly from the adapter rather than looked up in the list, and its
        // buy button is clicked.
        offers.getAdapter().getView(0, null, offers).findViewById(R.id.button_buy).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void aPatientBuysMembershipAndServicePlansThroughOrderConfirmation() throws Exception {
        patient();
        SdosHyxqActivity rights = Robolectric.buildActivity(SdosHyxqActivity.class, new Intent().putExtra("id", "302")).setup().get();
        waitFor("the offer", () -> "耳鸣训练学员（年度）".equals(((TextView) rights.findViewById(R.id.tv1)).getText().toString()));
        rights.findViewById(R.id.tvRight).performClick();
        Intent yearly = nextStarted();
        assertEquals(SdosQrddActivity.class.getName(), yearly.getComponent().getClassName());
        // The yearly offer at 25 a month is sent on as 12 × 25 = 300. The type extra is 0.
        assertEquals("12 months at 25", "300", yearly.getStringExtra("price"));
        assertEquals("0", yearly.getStringExtra("type"));

        SdosBuyVipActivity buy = Robolectric.buildActivity(SdosBuyVipActivity.class).setup().get();
        ListView offers = buy.findViewById(R.id.vip_list_view);
        waitFor("the offers", () -> offers.getAdapter().getCount() == 2);
        offers.getAdapter().getView(0, null, offers).findViewById(R.id.button_buy).performClick();
        // started polls the buy screen's queue until an order-confirmation intent appears, keeping
        // its price of 30.
        assertEquals("30", started(buy, SdosQrddActivity.class).getStringExtra("price"));

        TinitusFwShopActivity plans = Robolectric.buildActivity(TinitusFwShopActivity.class).setup().get();
        // Waits until both tab pages exist and the second has a view. Before that, the all-plans
        // list below cannot be read.
        waitFor("the two tabs", () -> pages(plans, TabFwListFragment.class).size() == 2
                && pages(plans, TabFwListFragment.class).get(1).getView() != null);
        assertEquals("[推荐, 全部]", "[" + ((TabLayout) plans.findViewById(R.id.mTab)).getTabAt(0).getText() + ", "
                + ((TabLayout) plans.findViewById(R.id.mTab)).getTabAt(1).getText() + "]");
        View recommended = pages(plans, TabFwListFragment.class).get(0).getView();
        View all = pages(plans, TabFwListFragment.class).get(1).getView();
        assertEquals(2, texts(recommended, R.id.txt_name).size());
        assertEquals("[耳鸣声治疗课程（基础版）, 耳鸣声治疗课程（进阶版）, 睡眠放松音乐课程]", texts(all, R.id.txt_name).toString());
        ViewGroup rows = all.findViewById(R.id.ll_fw_list);
        // The second plan's button first asks for confirmation. Only the yes button starts order
        // confirmation, with plan id 102 and price 299.
        rows.getChildAt(1).findViewById(R.id.li_button).performClick();
        assertEquals("本课程需先完成耳鸣在线测评，确认购买吗？", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent plan = started(plans, SdosQrddActivity.class);
        assertEquals("102", plan.getStringExtra("id"));
        assertEquals("299", plan.getStringExtra("price"));
    }

    @Test
    public void membersOnlyContentAndPlaybackAskGuestsToLogInAndPatientsToJoin() throws Exception {
        guest();
        ServiceHost.bindAppServices();
        LorranorMainActivity main = Robolectric.buildActivity(LorranorMainActivity.class).setup().get();
        ListView music = main.findViewById(R.id.music_list);
        waitFor("the audition music", () -> music.getAdapter() != null && music.getAdapter().getCount() == 3);
        // As a guest, tapping the first music item shows the not-logged-in dialog instead of
        // playing.
        music.performItemClick(null, 0, 0);
        assertEquals("您还未登录，请前往登录。", dialogMessage());

        // The same screen now runs under a patient session. Tapping the third item shows the
        // membership prompt, whose yes button opens the membership purchase screen.
        patient();
        music.performItemClick(null, 2, 2);
        assertEquals("您需要开通耳鸣训练学员才能播放VIP音乐", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(SdosBuyVipActivity.class.getName(), nextStartedClass());

        SdosHyxqActivity rights = Robolectric.buildActivity(SdosHyxqActivity.class, new Intent().putExtra("id", "301")).setup().get();
        RecyclerView benefits = rights.findViewById(R.id.recycler_product);
        waitFor("the benefits", () -> benefits.findViewHolderForAdapterPosition(0) != null);
        tile(benefits, 0).performClick();
        // For a patient who is not a member, the first benefit tile only shows a toast.
        assertEquals("您还不是耳鸣训练学员，无法体验", ShadowToast.getTextOfLatestToast());

        SodsVideoMessageActivity videos = Robolectric.buildActivity(SodsVideoMessageActivity.class).setup().get();
        WebView web = videos.findViewById(R.id.id_video_message_webview);
        // For a non-member, the video page's client blocks the link and shows the member-content
        // dialog. Its yes button opens membership services.
        assertTrue("a link is held back", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/v1"));
        assertEquals("耳鸣训练学员专享内容", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(MusicVipListActivity.class.getName(), nextStartedClass());

        BaseActivity.isHy = true;
        Dialog shown = ShadowDialog.getLatestDialog();
        // Once isHy is true the link is followed, and no new dialog appears: the latest dialog is
        // still the one shown before.
        assertFalse("a member follows it", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/v1"));
        assertEquals(shown, ShadowDialog.getLatestDialog());
        // The same rights screen reads isHy when the tile is clicked, so the first tile now opens
        // the music list.
        tile(benefits, 0).performClick();
        assertEquals(PreMusicListActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void theInvoiceRequestShowsTheAssistantAndTheAboutPagesOpenTheirArticles() throws Exception {
        patient();
        BillingServicesActivity invoice = Robolectric.buildActivity(BillingServicesActivity.class).setup().get();
        TextView name = invoice.findViewById(R.id.custom_name);
        // The assistant's name, WeChat number and QR code arrive from the backend after setup.
        waitFor("the assistant", () -> "林小助".equals(name.getText().toString()));
        assertTrue(((TextView) invoice.findViewById(R.id.help_tip1)).getText().toString().contains("专属小助手:林小助"));
        assertEquals("tinnitus_helper01", ((TextView) invoice.findViewById(R.id.custom_wx_num)).getText().toString());
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.wx_qrcode_img_ll).getVisibility());

        SdosKFYLActivity principle = Robolectric.buildActivity(SdosKFYLActivity.class, new Intent().putExtra("title", "康复原理")).setup().get();
        // The principle page's WebView is the first child of lay_con. Its content goes in through
        // loadDataWithBaseURL, so the test waits for that call and checks a fragment of its data.
        WebView page = (WebView) ((ViewGroup) principle.findViewById(R.id.lay_con)).getChildAt(0);
        waitFor("the modular page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("mod_2.shtml' width='100%' /><p>声治疗用柔和的声音"));

        SdosAboutUsActivity aboutUs = Robolectric.buildActivity(SdosAboutUsActivity.class, new Intent().putExtra("title", "关于我们")).setup().get();
        assertEquals("关于我们", ((TextView) aboutUs.findViewById(R.id.tv_header_title)).getText().toString());
        // The first row on the about-us page opens a web article with pageId 31.
        aboutUs.findViewById(R.id.item1).performClick();
        Intent article = nextStarted();
        assertEquals(ShowWebArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("31", article.getStringExtra("pageId"));

        SdosAboutActivity about = Robolectric.buildActivity(SdosAboutActivity.class).setup().get();
        assertEquals("使用须知", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        about.findViewById(R.id.tv_item1).performClick();
        // On the usage page, the first item opens pageId 27 and the third opens the privacy
        // agreement with urlIndex 3.
        assertEquals("27", nextStarted().getStringExtra("pageId"));
        about.findViewById(R.id.tv_item3).performClick();
        Intent privacy = nextStarted();
        assertEquals(SdosXieYiNewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(3, privacy.getIntExtra("urlIndex", 0));

        SdosXieYiActivity agreement = Robolectric.buildActivity(SdosXieYiActivity.class).setup().get();
        assertEquals("用户服务协议", ((TextView) agreement.findViewById(R.id.tv_header_title)).getText().toString());
        // The item's number 42 ends up in the loaded address as file42.html.
        FileItem item = new FileItem(42, "耳鸣小知识", "", "", "");
        AirticleNewsWebActivity news = Robolectric.buildActivity(AirticleNewsWebActivity.class, new Intent().putExtra("info", item)).setup().get();
        assertTrue(shadowOf((WebView) news.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/file42.html"));
        // These three screens only need to set up without finishing at once.
        for (Class<? extends android.app.Activity> plain : List.of(CommonEntranceActivity.class, CommonFreeTestActivity.class, ATestViewActivity.class)) {
            assertFalse(Robolectric.buildActivity(plain).setup().get().isFinishing());
        }
    }
}
