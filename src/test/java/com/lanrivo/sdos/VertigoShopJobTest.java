/*
 * Covers buying in the vertigo module: the course lists on the main screen and on the separate
 * shop screen under their filters, a list narrowed to the referring doctor's course, an empty
 * return-visit list when offline, and one course followed from detail through coupon, confirmation
 * and each payment method to its paid pages. It also holds patientOf, which the other job tests
 * import to register and log in a fresh patient. Screens are chained by building each activity
 * from the intent its predecessor started. The backend's logged requests show which calls were or
 * were not made, and toasts are counted to see each payment attempt's notes.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.ShopJobTest.idle;
import static com.lanrivo.sdos.ShopJobTest.nextStarted;
import static com.lanrivo.sdos.ShopJobTest.started;
import static com.lanrivo.sdos.ShopJobTest.texts;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static com.lanrivo.sdos.VertigoJobTest.mainScreen;
import static com.lanrivo.sdos.VertigoJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanrivo.sdos.backend.AccountApi;
import com.lanrivo.sdos.backend.BackendServer;
import com.lanrivo.sdos.backend.PaidOrders;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.vertigo.VertigoMainActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoBuyOnlineActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOnlineBuyConfirmationOfOrderActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOnlineBuyDetailsActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOnlinePaymentActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOrderDetailsActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoPaymentDetailsActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoUnionPaymentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.DataLogic;

/** Buying in the vertigo module (goods lists and filters, detail, order confirmation, payment, a paid order's pages). */
@RunWith(RobolectricTestRunner.class)
public class VertigoShopJobTest {
    /**
     * Set once in start; its request log is cleared and searched by the purchase test, and it
     * marks the order paid.
     */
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
     * Counts the patients made so far, so that each one gets a new mobile number.
     */
    private static int patients;

    /** A new patient referred by the doctor (or by none: ""), logged in with the user info saved as login does. */
    static String patientOf(String doctorId) throws Exception {
        // The count is padded to four digits after a fixed seven-digit prefix, so the third
        // patient gets 13500000003; past 9999 the number would grow to twelve digits.
        String mobile = "1350000" + String.format("%04d", ++patients);
        // Registration starts from a guest token, which then becomes the patient's token.
        String token = ShopJobTest.guest();
        // A captcha is requested for the mobile, and the code the backend issued for it is read
        // back so registration can send it.
        DataLogic.getInstance().sendMobileCaptcha(token, mobile);
        String code = AccountApi.of(TestBackend.start()).captchaFor(mobile);
        // Registers with password 123456 and the given doctor id; the test fails at this point if
        // the server refuses.
        assertTrue(DataLogic.getInstance().register(token, mobile, "123456", code, doctorId, true, false).getResult());
        // The cache flags, UserManager's login flag and its user bean are all set, so screens
        // built afterwards find the patient logged in.
        StartJobTest.cache().edit().putBoolean("islogin", true).putString("phone", mobile).commit();
        UserManager.getInstance().setLogin(true);
        UserManager.getInstance().setUserBean(DataLogic.getInstance().getUserInfo(token));
        return token;
    }

    /**
     * Id of the name text in each course row of the main screen's buy-online panel.
     */
    private static final int NAME = R.id.fragment_vertigo_online_buy_server_item_name_textview;

    /**
     * Joins the course names in the main screen's recovery-training panel into a string such as
     * "[a, b]", which the tests compare whole.
     */
    private static String courses(VertigoMainActivity main) {
        return texts(main.findViewById(R.id.recovery_training_linearlayout), NAME).toString();
    }

    /**
     * The same as courses, but for the shop screen's own course layout and its title view.
     */
    private static String shopCourses(VertigoBuyOnlineActivity shop) {
        return texts(shop.findViewById(R.id.vertigo_buy_recovery_training_server_layout), R.id.vertigo_buy_goods_item_title).toString();
    }

    @Test
    public void theCoursesFollowTheFiltersAndTheReferringDoctor() throws Exception {
        patientOf("");
        VertigoMainActivity main = mainScreen();
        main.findViewById(R.id.ll_buy_online).performClick();
        // Unfiltered, the panel first shows two courses; all four appear only under the all
        // filter.
        waitFor("the first two courses", () -> courses(main).equals("[眩晕康复训练（高级版）, 眩晕康复训练（初级版）]"));
        // Each filter replaces the listed courses: the primary edition gives two, ear
        // rehabilitation gives one.
        main.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition).performClick();
        assertEquals("[眩晕康复训练（初级版）, 王医生眩晕康复方案]", courses(main));
        main.findViewById(R.id.fragment_vertigo_recovery_training_filter_rehabilitation_ear_rehabilitation).performClick();
        assertEquals("[耳石症康复训练]", courses(main));
        main.findViewById(R.id.fragment_vertigo_recovery_training_filter_all).performClick();
        assertEquals(4, texts(main.findViewById(R.id.recovery_training_linearlayout), NAME).size());
        // The return-visit panel lists its single consultation, independent of the course filters.
        assertEquals("[眩晕复诊咨询]", texts(main.findViewById(R.id.return_visit_linearlayout), R.id.fragment_vertigo_online_buy_server_item_name_textview).toString());

        VertigoBuyOnlineActivity shop = Robolectric.buildActivity(VertigoBuyOnlineActivity.class).setup().get();    // the home's own shop
        waitFor("the shop's first two courses", () -> shopCourses(shop).equals("[眩晕康复训练（高级版）, 眩晕康复训练（初级版）]"));
        // The shop screen's filters have their own ids but narrow its list the same way.
        shop.findViewById(R.id.fragment_vertigo_recovery_training_filter_advanced_edition_id).performClick();
        assertEquals("[眩晕康复训练（高级版）]", shopCourses(shop));
        shop.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).performClick();
        assertEquals("[眩晕康复训练（初级版）, 王医生眩晕康复方案]", shopCourses(shop));

        ShopJobTest.reset();
        // After a reset, a patient referred by doctor 2001 sees only that doctor's course.
        patientOf("2001");
        VertigoMainActivity referred = mainScreen();
        referred.findViewById(R.id.ll_buy_online).performClick();
        waitFor("only the own doctor's course", () -> courses(referred).equals("[王医生眩晕康复方案]"));

        // offline, no list arrives: the 复诊 header opens on nothing
        shadowOf((ConnectivityManager) referred.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        VertigoMainActivity offline = mainScreen();
        offline.findViewById(R.id.ll_buy_online).performClick();
        offline.findViewById(R.id.return_visit_view).performClick();
        // With no list loaded, the opened return-visit panel has no rows.
        assertEquals(0, ((ViewGroup) offline.findViewById(R.id.return_visit_linearlayout)).getChildCount());
    }

    @Test
    public void aCourseIsBoughtThroughItsDetailAndTheConfirmationAndStaysUnpaid() throws Exception {
        String token = patientOf("");
        VertigoMainActivity main = mainScreen();
        main.findViewById(R.id.ll_buy_online).performClick();
        waitFor("the courses", () -> courses(main).startsWith("[眩晕康复训练（高级版）"));
        ((ViewGroup) main.findViewById(R.id.recovery_training_linearlayout)).getChildAt(0).performClick();
        // The first course row's click is checked to have started the detail screen.
        Intent open = nextStarted();
        assertEquals(VertigoOnlineBuyDetailsActivity.class.getName(), open.getComponent().getClassName());

        VertigoOnlineBuyDetailsActivity detail = Robolectric.buildActivity(VertigoOnlineBuyDetailsActivity.class, open).setup().get();
        // The product and at least one coupon are both awaited because each is loaded
        // asynchronously.
        waitFor("the product and its coupons", () -> "眩晕康复训练（高级版）".equals(text(detail, R.id.good_name_view))
                && !texts(detail.findViewById(R.id.available_coupons_layout), R.id.available_coupons_item_view).isEmpty());
        assertEquals("299元", text(detail, R.id.price_view));
        assertEquals("[眩晕训练立减30元]", texts(detail.findViewById(R.id.available_coupons_layout), R.id.available_coupons_item_view).toString());
        // The detail screen lists a single preview video.
        assertEquals("the preview video", 1, ((ListView) detail.findViewById(R.id.video_list_view)).getAdapter().getCount());
        detail.findViewById(R.id.buy_now_view).performClick();

        VertigoOnlineBuyConfirmationOfOrderActivity confirm = Robolectric.buildActivity(VertigoOnlineBuyConfirmationOfOrderActivity.class,
                started(detail, VertigoOnlineBuyConfirmationOfOrderActivity.class)).setup().get();
        // The confirmation first lists coupons to claim; claiming one moves it into the usable
        // list, and using it lowers 299 by 30 to 269.
        LinearLayout claimable = confirm.findViewById(R.id.use_coupon_layout);
        waitFor("the coupon to claim", () -> claimable.getChildCount() == 1);
        claimable.getChildAt(0).findViewById(R.id.get_coupon_view).performClick();
        LinearLayout mine = confirm.findViewById(R.id.may_use_coupon_layout);
        waitFor("the claimed coupon", () -> mine.getChildCount() == 1);
        mine.getChildAt(0).findViewById(R.id.use_coupon_view).performClick();
        assertEquals("269" + confirm.getString(R.string.jiner), text(confirm, R.id.payment_money));

        // Requests are cleared so the check can show that the first submit, which only opens the
        // agreement dialog, sent no addOrderFor request.
        backend.clearRequests();
        confirm.findViewById(R.id.payment_order_button).performClick();
        assertTrue("the agreement first", ShadowAlertDialog.getLatestDialog().isShowing());
        assertFalse(backend.requests().stream().anyMatch(l -> l.contains("addOrderFor")));
        // Accepting the agreement lets the second submit create the order and start the payment
        // screen.
        confirm.findViewById(R.id.exemption_clause_layout).performClick();
        confirm.findViewById(R.id.payment_order_button).performClick();
        Intent toPay = started(confirm, VertigoOnlinePaymentActivity.class);
        String orderId = toPay.getStringExtra("order_id");
        // The payment screen gets the price as "269", while the server stores the order at
        // "269.00".
        assertEquals("269", toPay.getStringExtra("order_price"));
        assertEquals("269.00", DataLogic.getInstance().getOrderInfo(token, orderId).getPrice());

        // Kept as a controller so the screen can be paused and resumed later, as when coming back
        // from a payment app.
        ActivityController<VertigoOnlinePaymentActivity> pay = Robolectric.buildActivity(VertigoOnlinePaymentActivity.class, toPay).setup();
        pay.get().findViewById(R.id.wechat_pay_view).performClick();
        // The toast count before the attempts, so the toasts they add can be counted.
        int shown = ShadowToast.shownToastCount();
        pay.get().findViewById(R.id.now_payment_button).performClick();
        // With WeChat chosen, paying posts to wxPayProxy carrying the order id.
        waitFor("WeChat's prepay", () -> backend.requests().stream().anyMatch(l -> l.startsWith("POST /wxPayProxy") && l.contains(orderId)));
        pay.get().findViewById(R.id.alipay_view).performClick();
        pay.get().findViewById(R.id.now_payment_button).performClick();
        // Alipay's reply is a payment failure, shown as a toast.
        waitFor("Alipay's not-paid answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.requests().stream().anyMatch(l -> l.startsWith("POST /aliPayProxy") && l.contains(orderId)));
        assertEquals("WeChat never answers: two 'paying' notes, then Alipay's", shown + 3, ShadowToast.shownToastCount());
        pay.get().findViewById(R.id.union_pay_view).performClick();
        pay.get().findViewById(R.id.now_payment_button).performClick();
        // UnionPay instead starts its own screen, built from the intent the payment screen
        // started.
        VertigoUnionPaymentActivity union = Robolectric.buildActivity(VertigoUnionPaymentActivity.class,
                started(pay.get(), VertigoUnionPaymentActivity.class)).setup().get();
        WebView form = union.findViewById(R.id.mWebViewUnionPayment);
        // The UnionPay form is HTML loaded into the WebView; it states that the order is not paid.
        waitFor("the UnionPay form", () -> shadowOf(form).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(form).getLastLoadDataWithBaseURL().data.contains("订单未支付"));
        // After all three attempts the server still holds status "0", the unpaid state this test
        // is named for.
        assertEquals("0", DataLogic.getInstance().getOrderInfo(token, orderId).getStatus());

        PaidOrders.markPaid(backend, orderId);    // what a real payment would do; no stand-in pays
        // The static wxCode is set to "0" before resuming; on the resume below, the payment screen
        // opens the payment details page, as the next assertion checks.
        BaseActivity.wxCode = "0";
        pay.pause().resume();
        Intent paid = nextStarted();
        assertEquals(VertigoPaymentDetailsActivity.class.getName(), paid.getComponent().getClassName());
        VertigoPaymentDetailsActivity details = Robolectric.buildActivity(VertigoPaymentDetailsActivity.class, paid).setup().get();
        // The details page shows the amount paid, 269, followed by the money unit.
        assertEquals("269" + details.getString(R.string.money_unit), text(details, R.id.tv_payment_sucess_show));
        details.findViewById(R.id.look_order_details_button).performClick();
        VertigoOrderDetailsActivity order = Robolectric.buildActivity(VertigoOrderDetailsActivity.class,
                started(details, VertigoOrderDetailsActivity.class)).setup().get();
        // The order details page loads asynchronously and is awaited until it shows the paid
        // status text.
        waitFor("the paid order's details", () -> order.getString(R.string.order_payment_over).equals(text(order, R.id.order_payment_view)));
    }
}
