/*
 * Runs the patient side of expert consultation, shared answers and appointment requests against
 * the test backend shared with AccountJobTest. Each test logs in its own phone number through
 * ProfileJobTest.loggedIn. Rows are built fresh from adapters and their buttons tapped. The
 * started intents are then turned into activities, and replies are awaited with waitFor. Before
 * and after each test the session is logged out and the static membership flag BaseActivity.isHy
 * is reset, because the appointment test sets it.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.AccountJobTest.backend;
import static com.lanrivo.sdos.MineOrdersJobTest.row;
import static com.lanrivo.sdos.MineOrdersJobTest.rows;
import static com.lanrivo.sdos.ProfileJobTest.loggedIn;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosPayActivity;
import com.lanrivo.sdos.lorranor.addapply.SdosZjjhActivity;
import com.lanrivo.sdos.lorranor.addapply.SdosjhListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosMfzxActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosMyzxListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosZjzxActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosZjzxListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosZxshareListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.OnlineConsultation;
import app.model2.Doctor;

/** Expert consultation, shared answers and appointment requests, and the free-count and empty-question rules. */
@RunWith(RobolectricTestRunner.class)
public class MineConsultJobTest {

    /**
     * Reuses AccountJobTest's setup, so the statically imported backend is the same server.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AccountJobTest.backend();
    }

    /**
     * isHy is static, so resetting it both before and after each test keeps a member set by one
     * test from leaking into another.
     */
    @Before
    @After
    public void loggedOut() {
        AccountJobTest.loggedOutSession();
        BaseActivity.isHy = false;
    }

    /**
     * The pull-to-refresh wrapper holds the GridView that actually has the adapter.
     */
    private static GridView doctors(SdosZjzxListActivity a) {
        return (GridView) ((com.lanrivo.sdos.common.view.pulldownlist.PullToRefreshGridView) a.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
    }

    /** Opens the consult screen from the doctor list's row button. */
    private static SdosZjzxActivity ask(GridView grid, int row) throws InterruptedException {
        grid.getAdapter().getView(row, null, grid).findViewById(R.id.mBtn1).performClick();
        Intent open = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SdosZjzxActivity a = Robolectric.buildActivity(SdosZjzxActivity.class, open).setup().get();
        TextView free = a.findViewById(R.id.zjzx_tv_mf);
        waitFor("the free count", () -> free.getText().toString().contains("次") || free.getVisibility() == View.GONE);
        return a;
    }

    /**
     * The toast is read right after the click. The wait ends when an activity is started or a
     * different toast object becomes the latest. The return value is null when only a toast
     * appeared.
     */
    private static Intent submit(SdosZjzxActivity a, String question) throws InterruptedException {
        ((EditText) a.findViewById(R.id.zjzx_et)).setText(question);
        a.findViewById(R.id.zjzx_btn_zx).performClick();
        String before = ShadowToast.getTextOfLatestToast();
        waitFor("an answer", () -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != before);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void aPatientSearchesDoctorsAsksFreeThenPaidAndSeesAndDeletesTheQuestions() throws Exception {
        loggedIn("13700000074", "pass1234");
        SdosZjzxListActivity list = Robolectric.buildActivity(SdosZjzxListActivity.class).setup().get();
        GridView grid = doctors(list);
        // Seven doctors are listed unsearched, and searching "眩晕" leaves one.
        waitFor("the doctors", () -> grid.getAdapter().getCount() == 7);
        EditText search = list.findViewById(R.id.title_et_search);
        search.setText("眩晕");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the search result", () -> grid.getAdapter().getCount() == 1);

        SdosZjzxActivity consult = ask(grid, 0);
        TextView free = consult.findViewById(R.id.zjzx_tv_mf);
        // This phone starts with two free consultations.
        assertEquals("免费咨询(温馨提醒:您还享有2次免费咨询)", free.getText().toString());
        ((EditText) consult.findViewById(R.id.zjzx_et)).setText("   ");
        consult.findViewById(R.id.zjzx_btn_zx).performClick();
        assertEquals("an empty question is refused", "请输入咨询内容！", ShadowToast.getTextOfLatestToast());
        Intent done = submit(consult, "耳鸣伴头晕怎么办？");
        assertEquals(SdosMfzxActivity.class.getName(), done.getComponent().getClassName());
        SdosMfzxActivity page = Robolectric.buildActivity(SdosMfzxActivity.class, done).setup().get();
        assertEquals("您的免费咨询已成功提交", ((TextView) page.findViewById(R.id.zxtitle)).getText().toString());
        // The payment button is hidden on the page confirming a free consultation.
        assertEquals(View.GONE, page.findViewById(R.id.upzixun).getVisibility());
        // The second free question uses up the count, 2 to 0, so the next consult screen starts in
        // paid mode.
        submit(consult, "第二个问题");

        consult = ask(grid, 0);
        // With no free consultation left, the count label is hidden.
        assertEquals("no free one left", View.GONE, consult.findViewById(R.id.zjzx_tv_mf).getVisibility());
        assertEquals("提交付费咨询", ((TextView) consult.findViewById(R.id.zjzx_btn_zx)).getText().toString());
        Intent paid = submit(consult, "第三个问题");
        // A paid question passes isFree false and the price "30" to the confirmation page, whose
        // payment button then opens the pay screen.
        assertFalse(paid.getBooleanExtra("isFree", true));
        assertEquals("30", paid.getStringExtra("price"));
        SdosMfzxActivity payPage = Robolectric.buildActivity(SdosMfzxActivity.class, paid).setup().get();
        payPage.findViewById(R.id.upzixun).performClick();
        assertEquals(SdosPayActivity.class.getName(), shadowOf(payPage).getNextStartedActivity().getComponent().getClassName());

        SdosMyzxListActivity mine = Robolectric.buildActivity(SdosMyzxListActivity.class).setup().get();
        // The three questions are listed newest first, so "第三个问题" is row 0.
        waitFor("my questions", () -> rows(mine, R.id.listview) == 3);
        assertEquals("第三个问题", ((OnlineConsultation) row(mine, R.id.listview, 0)).getQuestion());
        android.widget.ListView lv = mine.findViewById(R.id.listview);
        // The list's own adapter counts its header rows, so the first question sits at index
        // getHeaderViewsCount().
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.delete_btn).performClick();
        // The delete waits for the dialog's "yes" button, and only then does the list drop to two
        // rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor("the deleted question", () -> rows(mine, R.id.listview) == 2);
        // The backend list also holds two questions, so the delete reached the server and did not
        // only change the screen.
        assertEquals(2, app.data.DataLogic.getInstance().getMyConsultingList(BaseActivity.token, 1, 10).size());
    }

    @Test
    public void theSharedAnswersListShowsEachAnswerWithTheAskersPhoneMasked() throws Exception {
        loggedIn("13700000075", "pass1234");
        SdosZxshareListActivity shared = Robolectric.buildActivity(SdosZxshareListActivity.class).setup().get();
        waitFor("the shared answers", () -> rows(shared, R.id.listView) == 2);
        android.widget.ListView lv = shared.findViewById(R.id.listView);
        View newest = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        // The asker's phone keeps its first three and last three digits around "****", and is
        // followed by a full-width colon.
        assertEquals("136****009：", ((TextView) newest.findViewById(R.id.mobile_text)).getText().toString());
        assertEquals("陈静  回复：", ((TextView) newest.findViewById(R.id.doctor_text)).getText().toString());
    }

    @Test
    public void appointmentRequestsAreForMembersAndOpenTheRequestPage() throws Exception {
        String token = loggedIn("13700000076", "pass1234");
        // The user record is loaded from the backend into UserManager before the appointment list
        // opens.
        com.lanrivo.sdos.common.UserManager.getInstance().setUserBean(app.data.DataLogic.getInstance().getUserInfo(token));
        SdosjhListActivity guest = Robolectric.buildActivity(SdosjhListActivity.class, new Intent().putExtra("type", "0")).setup().get();
        GridView grid = (GridView) ((com.lanrivo.sdos.common.view.pulldownlist.PullToRefreshGridView) guest.findViewById(R.id.listview)).getRefreshableView();
        waitFor("the doctors", () -> grid.getAdapter().getCount() >= 3);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_zx).performClick();
        // For a non-member the button shows a dialog and starts no activity.
        assertNotNull("a non-member is asked to join", ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(guest).getNextStartedActivity());

        // Once isHy is set, the same button opens the request page, and that page shows the Doctor
        // passed as the "info" extra.
        BaseActivity.isHy = true;
        SdosjhListActivity member = Robolectric.buildActivity(SdosjhListActivity.class, new Intent().putExtra("type", "0")).setup().get();
        GridView open = (GridView) ((com.lanrivo.sdos.common.view.pulldownlist.PullToRefreshGridView) member.findViewById(R.id.listview)).getRefreshableView();
        waitFor("the doctors", () -> open.getAdapter().getCount() >= 3);
        open.getAdapter().getView(0, null, open).findViewById(R.id.btn_zx).performClick();
        Intent request = shadowOf(member).getNextStartedActivity();
        assertEquals(SdosZjjhActivity.class.getName(), request.getComponent().getClassName());
        SdosZjjhActivity page = Robolectric.buildActivity(SdosZjjhActivity.class, request).setup().get();
        assertEquals("姓名：" + ((Doctor) request.getSerializableExtra("info")).getName(), ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
    }
}
