/*
 * Robolectric tests drive the popular-science list, with its free and member tabs, and the video
 * player and VR list, against the backend shared through AccountJobTest. Each test logs a user in,
 * builds an activity, waits with waitFor for the asynchronous load, then clicks rows and checks
 * the Intent that was started next. The helpers tab, tapColumn and next work on the application's
 * queue of started activities, so each next() call consumes one started screen in launch order.
 * The session and the static BaseActivity.isHy member flag are reset before and after every test,
 * so no login or membership carries over.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.ProfileJobTest.loggedIn;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.MusicVipListActivity;
import com.lanrivo.sdos.lorranor.kepuview.KePuListActivity;
import com.lanrivo.sdos.lorranor.kepuview.KePuVideoActivity;
import com.lanrivo.sdos.lorranor.kepuview.KePuVideoListActivity;
import com.lanrivo.sdos.lorranor.kepuview.KepuListFragment;
import com.lanrivo.sdos.lorranor.kepuview.KepuVipListFragment;
import com.lanrivo.sdos.lorranor.vrdemo.VRwebListActivity;
import com.lanrivo.sdos.lorranor.vrdemo.VrWebViewActivity;
import com.lanrivo.sdos.vertigo.jcvideolib.JCVideoPlayerStandard;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.config.AppConstants;

/** Popular-science columns (member columns closed to non-members, a video) and the VR pages. */
@RunWith(RobolectricTestRunner.class)
public class MineKepuVrJobTest {

    /**
     * Starts the backend once for the class by reusing AccountJobTest's setup, so this class talks
     * to the same server as the other job tests.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AccountJobTest.backend();
    }

    /**
     * Runs both before and after each test: it clears the session and resets the static isHy flag,
     * which the first test sets to true partway through and which would otherwise make later
     * screens see a member.
     */
    @Before
    @After
    public void loggedOut() {
        AccountJobTest.loggedOutSession();
        BaseActivity.isHy = false;
    }

    /** The column list of one tab of the science screen, once it has loaded. */
    private static ListView tab(KePuListActivity a, Class<? extends Fragment> kind) throws InterruptedException {
        // Both tabs live in the same activity, so the fragment's class is what picks the tab: the
        // first fragment that is an instance of kind wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                // Both tabs use the same list id, so the lookup is done inside that fragment's own
                // view rather than on the activity.
                ListView lv = f.getView().findViewById(R.id.lv_vip_mylive);
                // The columns arrive from the backend asynchronously, so this waits until the
                // adapter is set and holds at least one row.
                waitFor("the columns", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
                return lv;
            }
        }
        // Throwing AssertionError turns a missing tab into a test failure that names the fragment
        // class.
        throw new AssertionError("no tab " + kind.getSimpleName());
    }

    /**
     * Builds row 0's view fresh from the adapter and clicks its detail button, so it always opens
     * the first column whether or not the ListView has laid out its children.
     */
    private static void tapColumn(ListView lv) {
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_detailbut).performClick();
    }

    /**
     * Pops the next activity started on the application, or returns null when none was started;
     * the member-gate check depends on that null.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void freeColumnsOpenForAllMemberColumnsOnlyForMembersAndAVideoPlays() throws Exception {
        // A fresh phone number, so this user starts as a non-member.
        loggedIn("13700000078", "pass1234");
        KePuListActivity list = Robolectric.buildActivity(KePuListActivity.class).setup().get();
        ListView free = tab(list, KepuListFragment.class);
        assertEquals(1, free.getAdapter().getCount());
        assertEquals("认识耳鸣", ((TextView) free.getAdapter().getView(0, null, free).findViewById(R.id.kepuname)).getText().toString());
        tapColumn(free);
        Intent videos = next();
        assertEquals(KePuVideoListActivity.class.getName(), videos.getComponent().getClassName());
        // The column id travels in the "kepuid" extra; the default of 0 would show up if the extra
        // were missing.
        assertEquals(1, videos.getIntExtra("kepuid", 0));
        // The video list is built from the exact Intent the column click produced, so it reads the
        // same kepuid.
        ListView videoList = Robolectric.buildActivity(KePuVideoListActivity.class, videos).setup().get()
                .findViewById(R.id.video_list);
        StartJobTest.waitFor("the column's videos", () -> videoList.getAdapter().getCount() > 0);

        ListView members = tab(list, KepuVipListFragment.class);
        assertEquals("耳鸣声治疗进阶", ((TextView) members.getAdapter().getView(0, null, members).findViewById(R.id.kepuname)).getText().toString());
        tapColumn(members);
        // For a non-member the member column starts nothing and shows a dialog instead; confirming
        // that dialog must lead to the membership list screen.
        assertNull("closed to a non-member", next());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(MusicVipListActivity.class.getName(), next().getComponent().getClassName());

        // The static flag is set before a second list activity is built, so the new screen sees a
        // member when it is created; the first activity is left untouched.
        BaseActivity.isHy = true;
        KePuListActivity forMember = Robolectric.buildActivity(KePuListActivity.class).setup().get();
        tapColumn(tab(forMember, KepuVipListFragment.class));
        // As a member the click goes straight through and carries the member column's id, 2.
        assertEquals(2, next().getIntExtra("kepuid", 0));

        // The player must keep the URL exactly as given in the "path" extra and show the
        // "videoname" extra as its title.
        String path = AppConstants.SERVER_RES + "sci_v1.shtml";
        KePuVideoActivity play = Robolectric.buildActivity(KePuVideoActivity.class,
                new Intent().putExtra("path", path).putExtra("videoname", "耳鸣的成因")).setup().get();
        JCVideoPlayerStandard player = play.findViewById(R.id.jc_video_view);
        assertEquals("耳鸣的成因", player.titleTextView.getText().toString());
        assertEquals(path, player.jzDataSource.getCurrentUrl().toString());
    }

    @Test
    public void theVrListShowsTheDemoVideosAndOpensThemInTheWebPage() throws Exception {
        loggedIn("13700000079", "pass1234");
        VRwebListActivity vr = Robolectric.buildActivity(VRwebListActivity.class).setup().get();
        ListView lv = vr.findViewById(R.id.lv_all_data);
        // Waits for exactly two VR entries, not just a non-empty list.
        waitFor("the VR videos", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // Position 1 is the second entry; the expected URL below belongs to that entry.
        lv.performItemClick(null, 1, 0);
        Intent open = shadowOf(vr).getNextStartedActivity();
        assertEquals(VrWebViewActivity.class.getName(), open.getComponent().getClassName());
        // The expected URL is built from the running backend's base URL rather than a fixed host.
        assertEquals(TestBackend.start().baseUrl() + "/static/file/vr_v2.shtml", open.getStringExtra("url"));
        VrWebViewActivity page = Robolectric.buildActivity(VrWebViewActivity.class, open).setup().get();
        // Only checks that the web page screen comes up and its window is shown.
        assertTrue(page.getWindow().getDecorView().isShown());
    }
}
