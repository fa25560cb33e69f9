/*
 * Checks the push path: MyReceiver turns an opened notification into a PushArtitleListActivity
 * start, and that screen pages notices from the backend that TestBackend.start returns. The screen
 * is also checked for how it handles a session the server has ended or a token it does not know.
 * Custom messages are relayed over LocalBroadcastManager only while
 * ModuleSelectActivity.isForeground is set. Every test starts and ends logged out.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.StartJobTest.cache;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanrivo.sdos.backend.BackendServer;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.ModuleSelectActivity;
import com.lanrivo.sdos.common.view.pulldownlist.PullDownListView;
import com.lanrivo.sdos.jpush.MyReceiver;
import com.lanrivo.sdos.lorranor.activity.PushArtitleListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoArtitleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.model.Article;
import cn.jpush.android.api.JPushInterface;

/** Push notices (MyReceiver opens PushArtitleListActivity, which pages the notices from the backend). */
@RunWith(RobolectricTestRunner.class)
public class PushNoticesJobTest {
    /**
     * The handle the tests use to read the request log and end a session with attachUser.
     */
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        AccountJobTest.backend();   // sign-in goes through the account endpoints
        backend = TestBackend.start();
    }

    private Intent openNotification() {
        // Notification id 7 lets the test check that the receiver forwards the id to the list
        // screen.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).putExtra("cn.jpush.android.ALERT", "新的通知");
        new MyReceiver().onReceive(app, opened);
        // Returns null when the receiver starts nothing, which the stopped-push test relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    private static ListAdapter notices(PushArtitleListActivity screen) {
        ListView list = screen.findViewById(R.id.lv_sdos_address);
        // The list has header views, so its adapter is a HeaderViewListAdapter. Unwrapping it
        // counts notices only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Before
    @After
    public void loggedOut() {
        AccountJobTest.loggedOutSession();
    }

    @Test
    public void anOpenedNotificationOpensTheNoticeListPagedFromTheBackend() throws Exception {
        SettingsJobTest.signIn();
        Intent next = openNotification();
        assertEquals(PushArtitleListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0));
        PushArtitleListActivity screen = Robolectric.buildActivity(PushArtitleListActivity.class, next).setup().get();
        assertTrue(Screens.visibleTexts(screen.getWindow().getDecorView()).contains("我的通知"));
        // The first page holds 10 notices.
        waitFor("the first page", () -> notices(screen).getCount() == 10);
        assertEquals("新的训练音乐已上线", ((Article) notices(screen).getItem(0)).getArticleTitle());

        ListView list = screen.findViewById(R.id.lv_sdos_address);
        PullDownListView pull = screen.findViewById(R.id.listview_track);
        pull.onScroll(list, 0, 12, 12);   // scrolled to the end: the next page
        // Reaching 12 in total means the second page added 2.
        waitFor("the second page", () -> notices(screen).getCount() == 12);
        assertEquals("欢迎加入耳鸣训练", ((Article) notices(screen).getItem(11)).getArticleTitle());
        // Confirms that the extra items came from a getArticleList request for page 2.
        assertTrue(backend.requests().stream().anyMatch(l -> l.contains("getArticleList") && l.contains("pageNo=2")));

        // Position 1 is the first notice, because the header takes position 0. The detail must
        // therefore carry the notice at adapter index 0.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(VertigoArtitleActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("新的训练音乐已上线", ((Article) detail.getSerializableExtra("info")).getArticleTitle());
        VertigoArtitleActivity article = Robolectric.buildActivity(VertigoArtitleActivity.class, detail).setup().get();
        assertTrue(Screens.visibleTexts(article.getWindow().getDecorView()).contains("新的训练音乐已上线"));
    }

    @Test
    public void withoutASignedInUserTheListAsksToLogIn() throws Exception {
        String token = SettingsJobTest.signIn();
        backend.attachUser(token, null);   // the server ended the user's session: code -2
        PushArtitleListActivity screen = Robolectric.buildActivity(PushArtitleListActivity.class, openNotification()).setup().get();
        waitFor("the logged-out notice", () -> screen.findViewById(R.id.rl_nopush).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.listview_track).getVisibility());
        assertFalse(UserManager.getInstance().isLogin());
        // Being logged out does not change the stored token.
        assertEquals(token, UserManager.getInstance().getToken());
        screen.findViewById(R.id.tv_click_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // an unknown token (code -1): the app takes a new one and is logged out
        cache().edit().putString("token", "no-such-token").commit();
        // Built without the notification intent, since only the token check matters here.
        PushArtitleListActivity stale = Robolectric.buildActivity(PushArtitleListActivity.class).setup().get();
        // Waits for a token different from the original one, written after the unknown token is
        // refused.
        waitFor("a new token", () -> !cache().getString("token", "").equals(token));
        assertNotEquals("no-such-token", UserManager.getInstance().getToken());
        waitFor("the logged-out notice", () -> stale.findViewById(R.id.rl_nopush).getVisibility() == View.VISIBLE);
        // The default is true, so this only passes if islogin was written as false.
        assertFalse(cache().getBoolean("islogin", true));
    }

    @Test
    public void stoppedPushOpensNothingAndMessagesReachTheForegroundScreen() {
        // resumePush runs in finally, so a failed assert does not leave push stopped for later
        // tests.
        JPushInterface.stopPush(app);
        try {
            assertNull(openNotification());
        } finally {
            JPushInterface.resumePush(app);
        }

        List<Intent> got = new ArrayList<>();
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, new IntentFilter(ModuleSelectActivity.MESSAGE_RECEIVED_ACTION));
        Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "训练提醒").putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":1}");
        // isForeground is static, so it is reset in finally together with unregistering the
        // listener.
        ModuleSelectActivity.isForeground = false;
        new MyReceiver().onReceive(app, message);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("dropped while the app is in the background", got.isEmpty());
        ModuleSelectActivity.isForeground = true;
        try {
            new MyReceiver().onReceive(app, message);
            // A message whose extras are not JSON is still relayed, but without extras.
            new MyReceiver().onReceive(app, message.putExtra(JPushInterface.EXTRA_EXTRA, "not json"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ModuleSelectActivity.isForeground = false;
            LocalBroadcastManager.getInstance(app).unregisterReceiver(listener);
        }
        // Two broadcasts arrive, both sent while in the foreground. The background message sent
        // earlier produced none.
        assertEquals(2, got.size());
        assertEquals("训练提醒", got.get(0).getStringExtra("message"));
        assertEquals("{\"id\":1}", got.get(0).getStringExtra("extras"));
        assertNull(got.get(1).getStringExtra("extras"));
    }
}
