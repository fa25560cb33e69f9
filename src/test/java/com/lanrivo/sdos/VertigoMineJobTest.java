/*
 * Robolectric tests for the vertigo "mine" pages: the orders list with order info and deletion,
 * the coupon tabs with claiming and use, and receipt addresses with editing, a default address and
 * deletion. Each test makes a fresh patient, seeds data straight through DataLogic, builds the
 * activity and polls with waitFor until the async loads show. The lists carry a header row, so
 * rows counts only the wrapped adapter, and child and item index 1 is the first data row. confirm
 * answers whichever dialog was shown last, so it must follow the click that opened it.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.ShopJobTest.texts;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static com.lanrivo.sdos.VertigoJobTest.text;
import static com.lanrivo.sdos.VertigoShopJobTest.patientOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lanrivo.sdos.backend.BackendServer;
import com.lanrivo.sdos.backend.PaidOrders;
import com.lanrivo.sdos.vertigo.activity.VertigoAddressEditActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoAdressListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoMineCouponListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOnlinePaymentActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOrderInfoActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOrdersListActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.DataLogic;
import app.model.AddressItem;
import app.model.CouponInfo;
import app.model.CouponRecord;

/** The vertigo orders (list, info, delete), my coupons by state with claiming, and receipt addresses. */
@RunWith(RobolectricTestRunner.class)
public class VertigoMineJobTest {
    static BackendServer backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void resetStatics() throws Exception {
        ShopJobTest.reset();
    }

    static int rows(ListView list) {
        // The header makes the list's adapter a HeaderViewListAdapter. Its wrapped count leaves
        // the header out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Answers the latest confirm dialog with its "yes" button. */
    static void confirm() {
        // getLatestDialog gives null if no dialog was shown, so calling confirm without one
        // throws.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.yes).performClick();
    }

    @Test
    public void theOrdersListOpensAnOrdersInfoAndDeletesAnUnpaidOne() throws Exception {
        String token = patientOf("");
        String visit = DataLogic.getInstance().addOrder(token, "", "", "601", null, "0").getId();
        String member = DataLogic.getInstance().addOrder(token, "", "", "801", null, "0").getId();
        // Only the membership order is paid, so the list shows one paid and one unpaid row. The
        // paid one is listed first.
        PaidOrders.markPaid(backend, member);
        VertigoOrdersListActivity list = Robolectric.buildActivity(VertigoOrdersListActivity.class,
                new Intent().putExtra("isAll", true)).setup().get();
        ListView orders = list.findViewById(R.id.listview);
        waitFor("both orders", () -> rows(orders) == 2);
        assertEquals("[眩晕学员（季度）, 眩晕复诊咨询]", texts(orders, R.id.found_nane).toString());
        assertEquals("[已支付, 未支付]", texts(orders, R.id.found_status).toString());

        // Position 1 is the first data row, after the header, which is the paid membership order.
        orders.performItemClick(null, 1, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(member, open.getStringExtra("orderid"));
        VertigoOrderInfoActivity info = Robolectric.buildActivity(VertigoOrderInfoActivity.class, open).setup().get();
        waitFor("the order's info", () -> "眩晕学员（季度）".equals(text(info, R.id.tv_order_name)));
        assertEquals("订单已支付", text(info, R.id.order_status));
        // The info page shows the quarterly membership at 60.
        assertEquals("60元", text(info, R.id.tv_price));

        // Child 2 is the second data row, the unpaid visit order, which carries the delete button.
        orders.getChildAt(2).findViewById(R.id.no_pay_product_delete).performClick();
        confirm();
        waitFor("the unpaid order deleted", () -> rows(orders) == 1);
        assertEquals("[眩晕学员（季度）]", texts(orders, R.id.found_nane).toString());
        // After deletion the server's order info comes back with a null id.
        assertEquals(null, DataLogic.getInstance().getOrderInfo(token, visit).getId());

        VertigoOrdersListActivity unpaid = Robolectric.buildActivity(VertigoOrdersListActivity.class).setup().get();
        waitFor("no unpaid orders", () -> unpaid.findViewById(R.id.ll_no_data).isShown());
        assertEquals("未支付的订单", text(unpaid, R.id.content_title));

        // an unpaid paid-consultation order has no product; 去支付 still opens its payment
        DataLogic.getInstance().saveDoctorConsulting(token, "D2", "1", "头晕两周");
        ListView consult = Robolectric.buildActivity(VertigoOrdersListActivity.class).setup().get().findViewById(R.id.listview);
        waitFor("the consultation order", () -> rows(consult) == 1);
        consult.getChildAt(1).findViewById(R.id.to_pay_bt).performClick();
        assertEquals(VertigoOnlinePaymentActivity.class.getName(), ShopJobTest.nextStartedClass());
    }

    private static String tabs(VertigoMineCouponListActivity c) {
        // The four tab labels are joined in order (unused, used, expired, unclaimed), each with
        // its count in brackets, so all four counts are checked as one string.
        return text(c, R.id.wsy_button) + text(c, R.id.ysy_button) + text(c, R.id.ygq_button) + text(c, R.id.wlq_button);
    }

    @Test
    public void aClaimedCouponMovesFromUnclaimedToUsableAndOnceUsedToUsed() throws Exception {
        String token = patientOf("");
        VertigoMineCouponListActivity coupons = Robolectric.buildActivity(VertigoMineCouponListActivity.class).setup().get();
        ListView list = coupons.findViewById(R.id.mine_coupon_lv);
        // A fresh patient has nothing claimed, and seven coupons are offered to claim.
        waitFor("the four counts", () -> tabs(coupons).equals("未使用(0)已使用(0)已过期(0)未领取(7)"));
        coupons.findViewById(R.id.wlq_button).performClick();
        waitFor("the coupons to claim", () -> list.getAdapter().getCount() == 7);
        int row = 0;
        while (!"眩晕训练立减30元".equals(((CouponInfo) list.getAdapter().getItem(row)).getName())) row++;
        list.getAdapter().getView(row, null, list).findViewById(R.id.bt_use_now).performClick();
        confirm();
        // Claiming moves the coupon: the unused count becomes 1 and the list shows that one row,
        // while the unclaimed count drops from 7 to 6.
        waitFor("the claimed coupon usable", () -> text(coupons, R.id.wsy_button).equals("未使用(1)") && list.getAdapter().getCount() == 1);
        assertEquals("未领取(6)", text(coupons, R.id.wlq_button));
        assertEquals("[眩晕训练立减30元]", texts(list, R.id.tv_coupon_name).toString());

        // The first coupon usable for product 501 is the one just claimed.
        CouponRecord record = (CouponRecord) DataLogic.getInstance().useMyCouponList(token, "501").get(0);
        // The coupon id goes in with a trailing comma as the coupon list of the order. Creating
        // the order moves the coupon to the used tab, with that order's number shown.
        String order = DataLogic.getInstance().addOrder(token, "", record.getId() + ",", "501", null, "0").getId();
        coupons.findViewById(R.id.ysy_button).performClick();
        waitFor("the used coupon with its order", () -> texts(list, R.id.tv_order_id).toString().equals("[订单号:" + order + "]"));
        assertEquals("已使用(1)", text(coupons, R.id.ysy_button));
        coupons.findViewById(R.id.wsy_button).performClick();
        waitFor("no usable coupon left", () -> text(coupons, R.id.wsy_button).equals("未使用(0)"));

        ShopJobTest.reset();
        // Loaders of the first patient are drained before the seeded patient logs in.
        VertigoJobTest.settleLoaders();
        MineOrdersJobTest.seededPatient();    // holds a coupon past its date
        VertigoMineCouponListActivity old = Robolectric.buildActivity(VertigoMineCouponListActivity.class).setup().get();
        // The unclaimed label having a count shows the counts have loaded, so the expired count
        // can then be read.
        waitFor("the expired count", () -> text(old, R.id.wlq_button).startsWith("未领取("));
        assertEquals("已过期(1)", text(old, R.id.ygq_button));
        old.findViewById(R.id.ygq_button).performClick();
        ListView expired = old.findViewById(R.id.mine_coupon_lv);
        waitFor("the expired coupon", () -> texts(expired, R.id.tv_coupon_name).toString().equals("[耳石训练限时券]"));
    }

    private static void fill(VertigoAddressEditActivity e, String name, String mobile) {
        ((EditText) e.findViewById(R.id.shname)).setText(name);
        ((EditText) e.findViewById(R.id.mobile)).setText(mobile);
    }

    @Test
    public void addressesAreEditedMadeDefaultAndDeletedAndABadOneIsRefused() throws Exception {
        String token = patientOf("");
        // A null id creates a new address. The first is saved as default (1) and the second as not
        // default (0).
        assertTrue(DataLogic.getInstance().saveReceiptAddr(token, null, "李四", "13912345678", "浙江省,杭州,西湖区", "文一路1号", "310012", 1, true).getResult());
        assertTrue(DataLogic.getInstance().saveReceiptAddr(token, null, "王五", "13912345679", "浙江省,杭州,上城区", "解放路2号", "310002", 0, true).getResult());
        VertigoAdressListActivity list = Robolectric.buildActivity(VertigoAdressListActivity.class).setup().get();
        ListView addresses = list.findViewById(R.id.listview);
        waitFor("two addresses", () -> rows(addresses) == 2);

        // Child 1 is the first address row; its edit button starts the edit page for a result.
        addresses.getChildAt(1).findViewById(R.id.address_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        VertigoAddressEditActivity e = Robolectric.buildActivity(VertigoAddressEditActivity.class, edit).setup().get();
        assertEquals("李四", ((EditText) e.findViewById(R.id.shname)).getText().toString());
        // An empty name is refused before the mobile number is checked.
        fill(e, "", "13912345678");
        e.findViewById(R.id.btsubmit).performClick();
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        fill(e, "李四", "1391234567");
        e.findViewById(R.id.btsubmit).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // An 11-digit number starting with 12 is refused just like the 10-digit one, and the page
        // stays open.
        fill(e, "李四", "12012345678");
        e.findViewById(R.id.btsubmit).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        fill(e, "李小四", "13912345670");
        e.findViewById(R.id.btsubmit).performClick();
        waitFor("the change saved", e::isFinishing);
        // Robolectric does not send the edit page's result back on its own, so the list is handed
        // result code 10001 here to make it reload.
        shadowOf(list).receiveResult(edit, 10001, null);
        waitFor("the changed name", () -> texts(addresses, R.id.address_name).toString().contains("李小四"));

        // Child 2 is the second address. Making it default needs the confirm that follows.
        addresses.getChildAt(2).findViewById(R.id.address_default).performClick();
        confirm();
        waitFor("the second address default", () -> rows(addresses) == 2
                && ((AddressItem) addresses.getAdapter().getItem(2)).getIsDefault() == 1);
        // On the server, the first address loses its default mark once the second becomes default.
        assertEquals(0, ((AddressItem) DataLogic.getInstance().getReceiptAddrList(token).get(0)).getIsDefault());
        // Deleting the first row also removes it from the server list, which the size check
        // confirms.
        addresses.getChildAt(1).findViewById(R.id.address_delete).performClick();
        confirm();
        waitFor("one address left", () -> rows(addresses) == 1);
        assertEquals(1, DataLogic.getInstance().getReceiptAddrList(token).size());
    }
}
