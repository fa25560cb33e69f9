/*
 * Drives the order confirmation, address, payment and payment-result screens under Robolectric
 * against one backend server shared by the class, checking both what each screen shows and what
 * the backend recorded. Each test logs a patient in with patient(), builds a screen from an order
 * intent, clicks its views, and waits for asynchronous replies with waitFor or settle. It then
 * reads the backend's request log through sent() or the stored order through DataLogic. When one
 * screen starts another, the test builds the next activity by hand from the recorded intent and
 * feeds its result intent back with receiveResult, so the chain is walked step by step in order.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.ShopJobTest.nextStarted;
import static com.lanrivo.sdos.ShopJobTest.afterDoubleTapGuard;
import static com.lanrivo.sdos.ShopJobTest.patient;
import static com.lanrivo.sdos.ShopJobTest.started;
import static com.lanrivo.sdos.ShopJobTest.texts;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.backend.BackendServer;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosPayActivity;
import com.lanrivo.sdos.lorranor.activity.SdosQrddActivity;
import com.lanrivo.sdos.lorranor.activity.SdosSelectLocationActivity;
import com.lanrivo.sdos.lorranor.activity.SdosYinLianPay;
import com.lanrivo.sdos.lorranor.activity.SdosZfxqActivity;
import com.lanrivo.sdos.lorranor.activity.VipQrddActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoAddressEditActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoAdressListActivity;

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
import app.model.AddressItem;
import app.model.CouponRecord;
import app.model3.OrderInfo;

import java.util.List;

/** Order confirmation with coupons and address, payment, and the order price, coupon and payment result rules. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderJobTest {
    /**
     * Shared by all tests. Tests that inspect the request log call clearRequests just before the
     * step they check, so that sent() only sees that step's requests.
     */
    static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for the whole class rather than once per test.
        backend = TestBackend.start();
    }

    @After
    public void resetStatics() throws Exception {
        // Runs after every test, so whatever ShopJobTest.reset() restores is back in place
        // regardless of test order.
        ShopJobTest.reset();
    }

    /**
     * Builds the extras the order screens read as the item to order. Every value is a string, the
     * price included: "199" becomes "179元" on screen once the 20 coupon is chosen.
     */
    private static Intent order(String id, String name, String style, String type, String price) {
        return new Intent().putExtra("id", id).putExtra("name", name).putExtra("style", style)
                .putExtra("type", type).putExtra("price", price);
    }

    /** The row inside a container whose TextView with the given id shows the text. */
    private static View row(View container, int textId, String text) {
        // Only direct children are tried, each searched through its own subtree. The first child
        // whose matching TextView equals the text wins, so a duplicated text resolves to the
        // earlier row.
        ViewGroup g = (ViewGroup) container;
        for (int i = 0; i < g.getChildCount(); i++) {
            TextView t = g.getChildAt(i).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) return g.getChildAt(i);
        }
        // The message includes what texts() found under textId, so a renamed coupon shows what the
        // container held instead.
        throw new AssertionError("no row " + text + " in " + texts(container, textId));
    }

    private static String price(Activity a) {
        // Read with its 元 suffix, for example "129元".
        return ((TextView) a.findViewById(R.id.tv_actprice)).getText().toString();
    }

    /** Lets replies already on their way arrive. */
    private static void settle() throws InterruptedException {
        // Six rounds of a 50 ms sleep followed by ShopJobTest.idle() give late replies about 300
        // ms to land and have their callbacks run. A waitFor stops at the first matching state,
        // whereas this also lets a later reply overwrite that state before the assertion.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            ShopJobTest.idle();
        }
    }

    /** The last POST to the path that the backend replacement received, or null. */
    private static String sent(String path) {
        // The request line includes the parameters, as the regex and contains checks below rely
        // on. reduce keeps the last match, so a repeated call reports its latest request, and null
        // means the request was not sent yet.
        return backend.requests().stream().filter(l -> l.startsWith("POST " + path)).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void theOrderClaimsAndChoosesCouponsNeedsTheAgreementAndTheBackendPricesIt() throws Exception {
        // The token is needed for the DataLogic lookups at the end of the test.
        String token = patient();
        SdosQrddActivity q = Robolectric.buildActivity(SdosQrddActivity.class,
                order("101", "耳鸣声治疗课程（基础版）", "1", "1", "199")).setup().get();
        LinearLayout claimable = q.findViewById(R.id.tab_yhqcontent);
        LinearLayout mine = q.findViewById(R.id.tab_mycontent);
        // The backend offers this course exactly three coupons to claim.
        waitFor("the coupons to claim", () -> claimable.getChildCount() == 3);
        assertEquals("[新学员立减20元, 课程优惠50元, 课程专享80元]", texts(claimable, R.id.tv_yhqje).toString());
        // Each click claims one coupon. Waiting for mine to grow by one before the next click
        // keeps the claims strictly one after another.
        for (int i = 0; i < 3; i++) {
            int had = mine.getChildCount();
            claimable.getChildAt(i).findViewById(R.id.tab_use).performClick();
            waitFor("the claimed coupon among mine", () -> mine.getChildCount() == had + 1);
        }
        assertEquals(View.VISIBLE, claimable.getChildAt(0).findViewById(R.id.tv_yyz).getVisibility());

        // Trace: 199 − 20 = 179, then adding the 50 coupon gives 199 − 20 − 50 = 129, so those two
        // combine. Choosing the 80 coupon gives 199 − 20 − 80 = 99, so it replaces the 50 coupon
        // while the 20 coupon stays.
        row(mine, R.id.tv_yhqje, "新学员立减20元").performClick();
        assertEquals("179元", price(q));
        row(mine, R.id.tv_yhqje, "课程优惠50元").performClick();
        assertEquals("129元", price(q));
        row(mine, R.id.tv_yhqje, "课程专享80元").performClick();
        assertEquals("only one coupon that can't be combined", "99元", price(q));

        // Cleared here so that the addOrderFor request checked below belongs to this order.
        backend.clearRequests();
        q.findViewById(R.id.payBtn).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull("refused without the agreement", nextStarted());
        q.findViewById(R.id.checkBoxLayout).performClick();
        // Placed between the two payBtn clicks so that the second click is handled.
        afterDoubleTapGuard();
        q.findViewById(R.id.payBtn).performClick();
        Intent pay = started(q, SdosPayActivity.class);
        // The shown 99元 is passed on with two decimals.
        assertEquals("99.00", pay.getStringExtra("price"));
        assertEquals("1", pay.getStringExtra("type"));
        String orderId = pay.getStringExtra("orderid");
        // Queried for another item id, "102", so the count reflects what is left of the three
        // claimed coupons after the order applied two of them.
        List<CouponRecord> used = DataLogic.getInstance().useMyCouponList(token, "102");
        assertEquals("the two used coupons are gone", 1, used.size());
        // The order request carries the chosen coupon's record id, written as CR followed by
        // digits.
        assertTrue(sent("/mobile/user/addOrderFor.shtml").matches(".*radioSelectId=CR\\d+.*"));
        assertEquals("99.00", DataLogic.getInstance().getOrderInfo(token, orderId).getPrice());
        // Status "0" is also what the payment test expects when no payment completes.
        assertEquals("0", DataLogic.getInstance().getOrderInfo(token, orderId).getStatus());
    }

    @Test
    public void goodsNeedAnAddressPickedOrAddedWithTheAreaPicker() throws Exception {
        String token = patient();
        // Cleared before the screen is built, because the screen asks for the address list while
        // it is being created.
        backend.clearRequests();
        SdosQrddActivity q = Robolectric.buildActivity(SdosQrddActivity.class,
                order("201", "助眠耳机", "2", "2", "128")).setup().get();
        // For this type "2" order the address row is shown.
        assertEquals(View.VISIBLE, q.findViewById(R.id.rll_setad).getVisibility());
        // The new patient has no address yet. Waiting for the list request keeps the pay click
        // from racing the load.
        waitFor("the (empty) address list", () -> sent("/mobile/user/getReceiptAddrList.shtml") != null);
        q.findViewById(R.id.checkBoxLayout).performClick();
        q.findViewById(R.id.payBtn).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        q.findViewById(R.id.rll_setad).performClick();
        // The list is started for a result. The test builds it from the recorded intent and hands
        // its result back at the end.
        Intent pick = shadowOf(q).getNextStartedActivityForResult().intent;
        VertigoAdressListActivity list = Robolectric.buildActivity(VertigoAdressListActivity.class, pick).setup().get();
        list.findViewById(R.id.textxzdz).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        VertigoAddressEditActivity edit = Robolectric.buildActivity(VertigoAddressEditActivity.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.shname)).setText("李四");
        ((EditText) edit.findViewById(R.id.mobile)).setText("13912345678");
        ((EditText) edit.findViewById(R.id.dizhi)).setText("文一路1号");
        ((EditText) edit.findViewById(R.id.zipcode)).setText("310012");
        edit.findViewById(R.id.add).performClick();
        Intent area = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Tapping the area field opens the location picker for a result.
        assertEquals(SdosSelectLocationActivity.class.getName(), area.getComponent().getClassName());
        SdosSelectLocationActivity picker = Robolectric.buildActivity(SdosSelectLocationActivity.class, area).setup().get();
        ListView places = picker.findViewById(R.id.listView);
        // Trace: position 1 of the province list is 浙江省. Clicking it loads that province's cities
        // with 杭州市 at 0, and clicking that loads its districts, of which position 1 is picked. The
        // picker then finishes with "浙江省,杭州,西湖区", where the city appears without 市.
        assertEquals("浙江省", ((app.model.ListItem) places.getItemAtPosition(1)).getName());
        places.performItemClick(null, 1, 1);
        assertEquals("杭州市", ((app.model.ListItem) places.getItemAtPosition(0)).getName());
        places.performItemClick(null, 0, 0);
        places.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals("浙江省,杭州,西湖区", shadowOf(picker).getResultIntent().getStringExtra("seladdress"));
        // The picker's result is delivered to the edit screen with result code 10001, matched to
        // the request by its intent.
        shadowOf(edit).receiveResult(area, 10001, shadowOf(picker).getResultIntent());
        edit.findViewById(R.id.btsubmit).performClick();
        // Saving is asynchronous; the edit screen only finishes once the save reply arrives.
        waitFor("the address saved", edit::isFinishing);

        // The list receives result 10001 with no data, and the wait below shows that it then lists
        // the one saved address.
        shadowOf(list).receiveResult(add, 10001, null);
        ListView rows = list.findViewById(R.id.listview);
        // The count comes from the wrapped adapter, because the ListView's own adapter also counts
        // header and footer views.
        waitFor("the new address listed", () -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
        rows.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        shadowOf(q).receiveResult(pick, 10001, shadowOf(list).getResultIntent());
        TextView addr = q.findViewById(R.id.tv_addr);
        // The area string and the street are joined with no separator.
        waitFor("the picked address", () -> "浙江省,杭州,西湖区文一路1号".equals(addr.getText().toString()));
        // The name and the phone number are joined by six spaces.
        assertEquals("李四      13912345678", ((TextView) q.findViewById(R.id.tv_person)).getText().toString());

        afterDoubleTapGuard();
        q.findViewById(R.id.payBtn).performClick();
        Intent pay = started(q, SdosPayActivity.class);
        assertEquals("128.00", pay.getStringExtra("price"));
        // The addrId that the list returned is sent unchanged in the order request.
        assertTrue(sent("/mobile/user/addOrderFor.shtml").contains("addrId=" + shadowOf(list).getResultIntent().getLongExtra("addrId", 0)));
        assertEquals("李四", DataLogic.getInstance().getOrderInfo(token, pay.getStringExtra("orderid")).getReceiptAddr().getName());
    }

    @Test
    public void anAddressPickedInsteadOfTheDefaultIsTheOneOrderedAfterReturning() throws Exception {
        String token = patient();
        DataLogic d = DataLogic.getInstance();
        // The 1 and 0 arguments set isDefault, which makes 王五 the default; the filter below relies
        // on this.
        assertTrue(d.saveReceiptAddr(token, null, "王五", "13912345670", "浙江省,杭州,西湖区", "文二路2号", "310012", 1, true).getResult());
        assertTrue(d.saveReceiptAddr(token, null, "赵六", "13912345671", "浙江省,杭州,上城区", "解放路6号", "310002", 0, true).getResult());
        // The address that is not the default, which the test picks instead of the one the screen
        // shows first.
        long other = ((List<AddressItem>) d.getReceiptAddrList(token)).stream().filter(a -> a.getIsDefault() == 0).findFirst().get().getAddrId();
        ActivityController<SdosQrddActivity> c = Robolectric.buildActivity(SdosQrddActivity.class,
                order("201", "助眠耳机", "2", "2", "128")).setup();
        SdosQrddActivity q = c.get();
        TextView addr = q.findViewById(R.id.tv_addr);
        // The screen shows the default address without any pick.
        waitFor("the default address", () -> "浙江省,杭州,西湖区文二路2号".equals(addr.getText().toString()));
        q.findViewById(R.id.rll_setad).performClick();
        Intent pick = shadowOf(q).getNextStartedActivityForResult().intent;
        // The screen is paused and stopped before the result arrives, and restarted and resumed
        // afterwards, as on a real return from another screen. On resume it reloads the address
        // list, and the test checks that this reload does not replace the picked address with the
        // default.
        c.pause().stop();
        shadowOf(q).receiveResult(pick, 10001, new Intent().putExtra("addrId", other));
        backend.clearRequests();
        c.restart().resume();
        waitFor("the reloaded address list", () -> sent("/mobile/user/getReceiptAddrList.shtml") != null);
        // Lets any later reply land, so that a late overwrite would be caught by the assertion.
        settle();
        assertEquals("浙江省,杭州,上城区解放路6号", addr.getText().toString());
        q.findViewById(R.id.checkBoxLayout).performClick();
        afterDoubleTapGuard();
        q.findViewById(R.id.payBtn).performClick();
        assertEquals("赵六", d.getOrderInfo(token, started(q, SdosPayActivity.class).getStringExtra("orderid")).getReceiptAddr().getName());
    }

    @Test
    public void everyPaymentTypeLeavesTheOrderUnpaidAndSaysSo() throws Exception {
        String token = patient();
        // The order is created directly through DataLogic for item "103", and its stored price is
        // 99.00.
        OrderInfo o = DataLogic.getInstance().addOrder(token, "", "", "103", null, "0");
        Intent i = new Intent().putExtra("orderid", o.getId()).putExtra("ordername", o.getName())
                .putExtra("type", "1").putExtra("price", o.getPrice());
        SdosPayActivity pay = Robolectric.buildActivity(SdosPayActivity.class, i).setup().get();
        assertEquals("99.00", ((TextView) pay.findViewById(R.id.paysc_text_dfje)).getText().toString());

        // WeChat: the prepay answer goes on to WeChat, which never answers; Alipay: the app's own not-paid message
        int shown = ShadowToast.shownToastCount();
        pay.findViewById(R.id.paysc_text_wx).performClick();
        pay.findViewById(R.id.paysc_btn_zf).performClick();
        // WeChat's branch is checked only as far as its request reaching /wxPayProxy.
        waitFor("WeChat's prepay", () -> sent("/wxPayProxy") != null);
        pay.findViewById(R.id.paysc_text_zfb).performClick();
        pay.findViewById(R.id.paysc_btn_zf).performClick();
        waitFor("Alipay's not-paid answer", () -> ShadowToast.shownToastCount() >= shown + 3);
        settle();
        assertEquals("two 'paying' notes, then Alipay's", shown + 3, ShadowToast.shownToastCount());
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // Both proxy requests carry the order id.
        assertTrue(sent("/wxPayProxy").contains(o.getId()) && sent("/aliPayProxy").contains(o.getId()));
        assertNull("no result page", nextStarted());
        pay.findViewById(R.id.paysc_text_yl).performClick();
        pay.findViewById(R.id.paysc_btn_zf).performClick();
        // UnionPay opens SdosYinLianPay instead of answering on the same screen.
        Intent union = nextStarted();
        assertEquals(SdosYinLianPay.class.getName(), union.getComponent().getClassName());
        SdosYinLianPay form = Robolectric.buildActivity(SdosYinLianPay.class, union).setup().get();
        WebView web = form.findViewById(R.id.fb_webView);
        // The form arrives asynchronously and is shown through loadDataWithBaseURL.
        waitFor("the UnionPay form", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(o.getId()) && html.contains("99.00") && html.contains("订单未支付"));
        assertEquals("0", DataLogic.getInstance().getOrderInfo(token, o.getId()).getStatus());

        // Logging in a new patient switches the session, so the same UnionPay intent now asks for
        // an order this patient does not own. The screen then toasts a load failure and loads
        // nothing.
        patient();
        SdosYinLianPay stranger = Robolectric.buildActivity(SdosYinLianPay.class, union).setup().get();
        waitFor("no form for another patient's order", () -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf((WebView) stranger.findViewById(R.id.fb_webView)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void aPaidAnswerOpensEachTypesResultPageAndAFailedOneStays() throws Exception {
        // The extras alone drive this test; the result shown depends on BaseActivity.wxCode, which
        // the screen reads when it resumes.
        Intent i = new Intent().putExtra("orderid", "SD1").putExtra("ordername", "耳鸣训练学员（年度）")
                .putExtra("type", "0").putExtra("price", "300.00");
        ActivityController<SdosPayActivity> pay = Robolectric.buildActivity(SdosPayActivity.class, i).setup();
        // With "-1" a resume produces one failure toast and starts nothing.
        BaseActivity.wxCode = "-1";
        int shown = ShadowToast.shownToastCount();
        pay.pause().resume();
        assertEquals("the failure toast", shown + 1, ShadowToast.shownToastCount());
        assertNull(nextStarted());
        BaseActivity.wxCode = "0";    // WeChat's answer for a paid order, which no stand-in gives
        pay.pause().resume();
        Intent result = nextStarted();
        assertEquals(SdosZfxqActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("300.00", result.getStringExtra("price"));
        // The screen clears wxCode once it has acted on it, so a later resume does not open the
        // result page again.
        assertNull(BaseActivity.wxCode);

        SdosZfxqActivity member = Robolectric.buildActivity(SdosZfxqActivity.class, result).setup().get();
        assertEquals("您已成功支付耳鸣训练学员购买费用300.00元", ((TextView) member.findViewById(R.id.txt_zfsuc)).getText().toString());
        // The type "0" result page sets BaseActivity.isHy, and its back-home button sets frtype to
        // "1".
        assertTrue(BaseActivity.isHy);
        member.findViewById(R.id.ll_backhome).performClick();
        assertEquals("1", BaseActivity.frtype);

        // The same result intent is reused with only the type extra changed, which switches the
        // sections the page shows.
        SdosZfxqActivity course = Robolectric.buildActivity(SdosZfxqActivity.class, new Intent(result).putExtra("type", "1")).setup().get();
        assertEquals(View.GONE, course.findViewById(R.id.ll_qxtztest).getVisibility());
        SdosZfxqActivity goods = Robolectric.buildActivity(SdosZfxqActivity.class, new Intent(result).putExtra("type", "2")).setup().get();
        assertEquals(View.GONE, goods.findViewById(R.id.txt_freclistzf).getVisibility());
        assertTrue(((TextView) goods.findViewById(R.id.txt_zfsuc)).getText().toString().contains("配套商品"));
        SdosZfxqActivity followUp = Robolectric.buildActivity(SdosZfxqActivity.class, new Intent(result).putExtra("type", "3")).setup().get();
        assertEquals("耳鸣回访测试", ((TextView) followUp.findViewById(R.id.txt_freclistzf)).getText().toString());
        assertEquals(View.VISIBLE, followUp.findViewById(R.id.ll_kfinfo).getVisibility());
    }

    @Test
    public void theVipOrderScreenClaimsACouponAndSubmitsAfterTheAgreement() throws Exception {
        patient();
        backend.clearRequests();
        VipQrddActivity v = Robolectric.buildActivity(VipQrddActivity.class,
                order("301", "耳鸣训练学员（月度）", "3", "0", "30")).setup().get();
        LinearLayout claimable = v.findViewById(R.id.ll_coupon);
        waitFor("the coupons to claim", () -> claimable.getChildCount() == 2);
        row(claimable, R.id.tv_coupon, "学员专享立减30元").findViewById(R.id.tv_brow).performClick();
        // Claiming makes the screen fetch useMyCouponList a second time, so two such requests mark
        // the claim as done.
        waitFor("the own coupons reloaded", () -> backend.requests().stream().filter(l -> l.contains("useMyCouponList")).count() == 2);
        v.findViewById(R.id.tv_submit).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        v.findViewById(R.id.iv_agree).performClick();
        // Lets the reply to the agreement tick land before the next submit.
        settle();
        afterDoubleTapGuard();
        v.findViewById(R.id.tv_submit).performClick();
        assertEquals("0.01", started(v, SdosPayActivity.class).getStringExtra("price"));
    }
}
