/*
 * Robolectric tests cover the "mine" tab of the main screen, the order list with its paging and
 * deletion, the order detail with its hand-off to payment, and the address and coupon screens.
 * Data is prepared directly through DataLogic on the shared backend (login, new orders, addresses)
 * and then read back through the screens, which load asynchronously and are polled with waitFor.
 * The rows and row helpers leave out a ListView's header and footer views, so their indexes match
 * the data; seededPatient, rows and row are package-visible so other job tests can use them. Every
 * test starts and ends with a logged-out session.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.AccountJobTest.backend;
import static com.lanrivo.sdos.AccountJobTest.nextStarted;
import static com.lanrivo.sdos.ProfileJobTest.loggedIn;
import static com.lanrivo.sdos.StartJobTest.cache;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanrivo.sdos.backend.PaidOrders;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;
import com.lanrivo.sdos.lorranor.fragment.SdosMyInfoFragment;
import com.lanrivo.sdos.lorranor.activity.SdosPayActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosDdActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosDdListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosMicDetailListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosZixunActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoAdressListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoMineCouponListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.data.DataLogic;
import app.model.Order;
import app.model.AddressItem;

/** The "mine" tab, my orders (paging, detail, pay, delete, tracks), addresses and coupons. */
@RunWith(RobolectricTestRunner.class)
public class MineOrdersJobTest {

    /**
     * Uses AccountJobTest's backend, whose field is also imported statically so the tests can read
     * the requests it recorded.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AccountJobTest.backend();
    }

    /**
     * Runs both before and after each test, so a login left by one test cannot reach the next.
     */
    @Before
    @After
    public void loggedOut() {
        AccountJobTest.loggedOutSession();
    }

    /** Logs in the seeded patient 13800000001 (whose course order MO1 and membership order MO2 are unpaid). */
    static String seededPatient() {
        // Opens a new session and logs the seeded account in on the backend. It then mirrors the
        // login in the cached preferences and in UserManager, so screens see a logged-in user
        // without passing through the login screen.
        String token = AccountJobTest.newSession();
        // getResult must be true, so a bad seeded login fails here rather than later inside a
        // screen.
        assertTrue(DataLogic.getInstance().login(token, "13800000001", "123456", 0).getResult());
        cache().edit().putBoolean("islogin", true).putString("phone", "13800000001").commit();
        UserManager.getInstance().setLogin(true);
        return token;
    }

    /** Opens the tinnitus main screen on its fifth tab and returns that tab's view. */
    private static View mineTab() throws Exception {
        // App services are bound before the main screen is built.
        ServiceHost.bindAppServices();
        LorranorMainActivity main = Robolectric.buildActivity(LorranorMainActivity.class).setup().get();
        // Clicks the fifth tab button, then runs pending fragment transactions and idles the main
        // looper, so the tab's fragment has a view before it is searched for.
        main.findViewById(R.id.sdos_tab_menu5).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every activity the main screen started on its own, so later nextStarted() calls
        // see only what the test's clicks start.
        while (nextStarted() != null) {
            // screens the main screen opened itself
        }
        // Returns the view of the first SdosMyInfoFragment attached; the AssertionError below
        // covers the case where none is.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SdosMyInfoFragment) return f.getView();
        }
        throw new AssertionError("no mine tab");
    }

    @Test
    public void theMineTabOffersLoginToAGuestAndShowsAPatientsNameBadgeAndEntries() throws Exception {
        // A session with no login: the tab must show the guest's login block and hide the user
        // block.
        AccountJobTest.newSession();
        View main = mineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_login_user).getVisibility());
        // For a guest, both the order entry and the login text lead to the login screen.
        main.findViewById(R.id.img4).performClick();
        assertEquals("a guest's order entry asks to log in", LoginActivity.class.getName(), nextStarted());
        main.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());

        // A new main screen is built after logging in, because the first one was set up for a
        // guest.
        seededPatient();
        View mine = mineTab();
        TextView name = mine.findViewById(R.id.tv_name);
        // The name is loaded from the backend, so it is polled; the badge below must then show the
        // ordinary-user label.
        waitFor("the user's name", () -> "Test User".contentEquals(name.getText()));
        assertEquals("普通用户", ((TextView) mine.findViewById(R.id.tv_vip)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_login_user).getVisibility());
        // entries and opened are parallel arrays: a click on entries[i] must start opened[i]. For
        // example, img4, which sent the guest to login, now opens the order list.
        int[] entries = {R.id.img1, R.id.img3, R.id.img4, R.id.img8};
        Class<?>[] opened = {VertigoAdressListActivity.class, VertigoMineCouponListActivity.class, SdosDdListActivity.class, SdosZixunActivity.class};
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            assertEquals(opened[i].getName(), nextStarted());
        }
    }

    /** The rows of a list screen's ListView, without the pull-down header and footer. */
    static int rows(android.app.Activity a, int listId) {
        // Counts data rows only: a list with 10 orders, one pull-down header and one footer has
        // getCount() 12, which gives 12 - 1 - 1 = 10.
        ListView lv = a.findViewById(listId);
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static Object row(android.app.Activity a, int listId, int i) {
        // Index i counts from the first data row; adding the header count maps i = 0 to the first
        // item after the headers.
        ListView lv = a.findViewById(listId);
        return lv.getItemAtPosition(i + lv.getHeaderViewsCount());
    }

    private static SdosDdListActivity orders(boolean all) throws InterruptedException {
        // The "isAll" extra picks the list: true is used for all orders, and the paging test
        // expects false to still show every unpaid order.
        SdosDdListActivity list = Robolectric.buildActivity(SdosDdListActivity.class, new Intent().putExtra("isAll", all)).setup().get();
        // The wait ends either when rows arrive or when the empty-orders label shows, so it also
        // returns for a user with no orders.
        waitFor("the orders", () -> rows(list, R.id.listView1) > 0 || list.findViewById(R.id.tv_noorder).getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void myOrdersPageByTenRefreshAndLoadMoreAndDeleteAfterConfirming() throws Exception {
        // A fresh account has no orders, so the first list must show the empty label.
        String token = loggedIn("13700000071", "pass1234");
        SdosDdListActivity empty = orders(true);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_noorder).getVisibility());
        // Adds twelve orders that alternate between products 101 and 103 (an even i gives 101);
        // each one must come back with an id.
        for (int i = 0; i < 12; i++) assertNotNull(DataLogic.getInstance().addOrder(token, "", "", i % 2 == 0 ? "101" : "103", null, "0").getId());

        SdosDdListActivity list = orders(true);
        // A page holds ten rows, so twelve orders span two pages: 10 + 2.
        assertEquals("first page", 10, rows(list, R.id.listView1));
        list.onLoadMore();
        waitFor("the second page", () -> rows(list, R.id.listView1) == 12);
        // A third load-more brings nothing new. The wait only confirms that the backend saw a
        // pageNo=3 request, after which the count must still be 12.
        list.onLoadMore();
        waitFor("an empty third page", () -> backend.requests().stream().anyMatch(l -> l.contains("getMyOrderList") && l.contains("pageNo=3")));
        assertEquals(12, rows(list, R.id.listView1));
        // A refresh goes back to page 1, so the count drops to ten.
        list.onRefresh();
        waitFor("page 1 again", () -> rows(list, R.id.listView1) == 10);

        // Keeps the top order so the wait below can tell that the list was reloaded after the
        // delete.
        Order newest = (Order) row(list, R.id.listView1, 0);
        // Deleting goes through a confirmation dialog; its yes button sends the delete and reloads
        // the list.
        list.showDeleteDialog(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.yes).performClick();
        // Eleven orders remain, so page 1 still holds ten rows, but row 0 must now be a different
        // order.
        waitFor("the refreshed list", () -> rows(list, R.id.listView1) == 10 && !((Order) row(list, R.id.listView1, 0)).getId().equals(newest.getId()));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Reads straight from the backend with a page size of 20, so all 11 remaining orders fit
        // on one page.
        List<?> all = DataLogic.getInstance().getMyOrderList(token, 1, 20);
        assertEquals(11, all.size());
        // None of the new orders was paid, so the unpaid-only list must also hold all 11.
        assertEquals("all are unpaid", 11, rows(orders(false), R.id.listView1));
    }

    @Test
    public void anOrdersDetailShowsItsStatePaysThroughThePayScreenAndOpensItsTracks() throws Exception {
        // The seeded patient's order MO2 is expected at data row 0.
        seededPatient();
        SdosDdListActivity list = orders(true);
        assertEquals("MO2", ((Order) row(list, R.id.listView1, 0)).getId());
        ListView rows = list.findViewById(R.id.listView1);
        // The click position counts the list's header views; the assertion expects it to open the
        // detail of the order at data row 0, MO2, through the "orderid" extra.
        rows.performItemClick(null, 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("MO2", detail.getStringExtra("orderid"));

        SdosDdActivity unpaid = Robolectric.buildActivity(SdosDdActivity.class, detail).setup().get();
        TextView state = unpaid.findViewById(R.id.tv_ddflag);
        // The detail loads asynchronously, so the wait ends once the state text is filled.
        waitFor("the order", () -> state.getText().length() > 0);
        assertEquals("订单未支付", state.getText().toString());
        assertEquals("订单号：MO2", ((TextView) unpaid.findViewById(R.id.tv_ddno)).getText().toString());
        // The pay button hands off to the pay screen with the price as a two-decimal string, here
        // "30.00".
        unpaid.findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(unpaid).getNextStartedActivity();
        assertEquals(SdosPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("30.00", pay.getStringExtra("price"));

        // Marks MO1 paid directly in the backend. A paid order must hide the pay button
        // (INVISIBLE) and show the operations block.
        PaidOrders.markPaid(backend, "MO1");    // what a real payment would do
        SdosDdActivity paid = Robolectric.buildActivity(SdosDdActivity.class, new Intent().putExtra("orderid", "MO1")).setup().get();
        TextView paidState = paid.findViewById(R.id.tv_ddflag);
        waitFor("the paid order", () -> paidState.getText().length() > 0);
        assertEquals("订单已支付", paidState.getText().toString());
        assertEquals(View.INVISIBLE, paid.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.layout_ddOperate).getVisibility());
        // Opening the track list passes a serialized MyMusic in the "info" extra, whose id must be
        // MM1.
        paid.findViewById(R.id.layout_MicrophoneDetailList).performClick();
        Intent tracks = shadowOf(paid).getNextStartedActivity();
        assertEquals(SdosMicDetailListActivity.class.getName(), tracks.getComponent().getClassName());
        assertEquals("MM1", ((app.model.MyMusic) tracks.getSerializableExtra("info")).getId());

        // Keeps the value productPrice returns for product 101 and passes it back in the finally
        // block, so the backend is restored even if the wait fails. In between, the product has no
        // price and the detail must show a zero amount.
        String price = PaidOrders.productPrice(backend, "101", null);
        try {
            TextView noPrice = Robolectric.buildActivity(SdosDdActivity.class, new Intent().putExtra("orderid", "MO1")).setup().get().findViewById(R.id.tv_pprice);
            waitFor("the detail of an order whose product has no price", () -> "0元".equals(noPrice.getText().toString()));
        } finally {
            PaidOrders.productPrice(backend, "101", price);
        }
    }

    @Test
    public void addressesKeepOneDefaultAndTheCouponScreenOpens() throws Exception {
        String token = loggedIn("13700000072", "pass1234");
        DataLogic d = DataLogic.getInstance();
        // Saves two addresses, each asking to be the default (last argument true); the rest of the
        // test expects only one default among them.
        assertTrue(d.saveReceiptAddr(token, null, "张三", "13700000072", "北京市", "一号路1号", "100000", 1, true).getResult());
        assertTrue(d.saveReceiptAddr(token, null, "李四", "13700000073", "上海市", "二号路2号", "200000", 1, true).getResult());
        VertigoAdressListActivity list = Robolectric.buildActivity(VertigoAdressListActivity.class).setup().get();
        waitFor("two addresses", () -> rows(list, R.id.listview) == 2);
        // Picks the row that is not the default: if row 0 is the default the other is row 1,
        // otherwise it is row 0.
        int other = ((AddressItem) row(list, R.id.listview, 0)).getIsDefault() == 1 ? 1 : 0;
        Long otherId = ((AddressItem) row(list, R.id.listview, other)).getAddrId();
        // Makes that other address the default through the confirmation dialog.
        list.showChangeDefaultDialog(other);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // After the reload, the same position must hold the same address id, now marked as the
        // default.
        waitFor("the reloaded list", () -> rows(list, R.id.listview) == 2 && otherId.equals(((AddressItem) row(list, R.id.listview, other)).getAddrId())
                && ((AddressItem) row(list, R.id.listview, other)).getIsDefault() == 1);
        // Checks the backend as well: the first default address it returns must be the one just
        // chosen.
        assertEquals(otherId, ((List<AddressItem>) d.getReceiptAddrList(token)).stream().filter(a -> a.getIsDefault() == 1).findFirst().get().getAddrId());

        VertigoMineCouponListActivity coupons = Robolectric.buildActivity(VertigoMineCouponListActivity.class).setup().get();
        // The coupon screen is only checked to open without finishing itself.
        assertFalse(coupons.isFinishing());
    }
}
