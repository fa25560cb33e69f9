/*
 * Exercises the VIP music list and pack screens, the sleep-training screen SdosFireflyActivity
 * with its SleepTrainService, the wrapping of that screen's option rows, and the service's volume
 * fade. The backend is started once per class, and before each test every MediaPlayer data source
 * is given fixed media info so players can be prepared. Service tests take the intent left by the
 * screen or by startTraining as the next started service and build SleepTrainService from it, then
 * read its private "player" field by reflection. Real Thread.sleep calls are paired with idling
 * the paused main looper, so that both wall-clock time and posted tasks move past the session's
 * end. After each test the session, BaseActivity.token and BaseActivity.isHy are reset.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.StartJobTest.cache;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanrivo.sdos.backend.BackendServer;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.vippremusic.SdosOtherVipMusicActivity;
import com.lanrivo.sdos.lorranor.vippremusic.SdosVipMusicListActivity;
import com.lanrivo.sdos.lorranor.xunlianview.FireflyConfig;
import com.lanrivo.sdos.lorranor.xunlianview.SdosFireflyActivity;
import com.lanrivo.sdos.lorranor.xunlianview.SleepTrackDownloader;
import com.lanrivo.sdos.lorranor.xunlianview.SleepTrainService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.localdb.LocalDbHelper;

/** VIP trial music, breathing sleep training and the sleep track's fade. */
@RunWith(RobolectricTestRunner.class)
public class VipSleepJobTest {
    static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.start();
    }

    @Before
    public void players() {
        // Every data source gets a 60,000 ms duration and a preparation delay of 0, so the players
        // on the screens and in the service can be prepared without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Clears the member flag and token that tests set directly, so a member test does not make the
     * next test's patient a member.
     */
    @After
    public void loggedOut() {
        AccountJobTest.loggedOutSession();
        BaseActivity.token = null;
        BaseActivity.isHy = false;
    }

    /**
     * Reads a private field declared on the object's own class; getDeclaredField does not search
     * superclasses, and a missing name throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void theVipPagesShowCardsAndTracksPlayFreeTracksAndKeepMemberTracksForMembers() throws Exception {
        MusicJobTest.patient();
        ServiceHost.bindAppServices();
        // setup() takes the activity through create, start and resume, so the catalogue request
        // starts before the tabs are checked.
        ActivityController<SdosVipMusicListActivity> page = Robolectric.buildActivity(SdosVipMusicListActivity.class).setup();
        SdosVipMusicListActivity a = page.get();
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        LinearLayout rows = a.findViewById(R.id.ll_music_list);
        // The two tabs come from the backend catalogue, so their text and the rows below them are
        // read only after both exist.
        waitFor("the catalogue", () -> tabs.getTabCount() == 2);
        assertEquals("精选试听", tabs.getTabAt(0).getText().toString());
        assertEquals("每天聆听10分钟，帮助放松。", ((TextView) a.findViewById(R.id.tv_intro)).getText().toString());
        assertEquals(2, rows.getChildCount());
        // The second row is a member track, which is marked by a visible badge.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.tv_vip_badge).getVisibility());

        // A tap on the free row starts playback, seen as the row's play icon switching to the
        // ic_pause drawable.
        rows.getChildAt(0).performClick();
        waitFor("the free track playing", () -> shadowOf(((android.widget.ImageView) rows.getChildAt(0).findViewById(R.id.iv_play))
                .getDrawable()).getCreatedFromResId() == R.drawable.ic_pause);
        // A tap on the member track opens a dialog instead of playing; the latest shown dialog is
        // read for its title.
        rows.getChildAt(1).performClick();
        assertEquals("耳鸣训练学员专享试听音乐", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        a.findViewById(R.id.tv_cycle_mode).performClick();
        // The cycle-mode change is posted to the main looper, so it is idled before the label and
        // the cache are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前循环：单曲循环", ((TextView) a.findViewById(R.id.tv_cycle_mode)).getText().toString());
        // The chosen mode is kept in the cache under "freeplayMode" as "single", so other screens
        // can read it later.
        assertEquals("single", cache().getString("freeplayMode", ""));
        tabs.getTabAt(1).select();
        assertEquals("夜雨", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_music_title)).getText().toString());

        tabs.getTabAt(0).select();
        RecyclerView cards = a.findViewById(R.id.rv_cards);
        // A RecyclerView has no child views until it is measured and laid out; measure(0, 0)
        // passes UNSPECIFIED specs of size 0, and without this getChildAt(1) would be null.
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 400);
        shadowOf(app).clearNextStartedActivities();   // the notification permission request
        cards.getChildAt(1).findViewById(R.id.item_home_card_image).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SdosOtherVipMusicActivity.class.getName(), open.getComponent().getClassName());
        // The second card opens the pack screen with "mid" 2; the default of 0 would show that the
        // extra is missing.
        assertEquals(2, open.getIntExtra("mid", 0));
        ActivityController<SdosOtherVipMusicActivity> pack = Robolectric.buildActivity(SdosOtherVipMusicActivity.class, open).setup();
        RecyclerView tracks = pack.get().findViewById(R.id.rvMusic);
        waitFor("the package", () -> tracks.getAdapter().getItemCount() == 2);
        assertEquals("学员音乐包", ((TextView) pack.get().findViewById(R.id.tvTabName)).getText().toString());
        // The pack screen shows the single-track mode that was chosen on the list page.
        assertEquals("当前循环：单曲循环", ((TextView) pack.get().findViewById(R.id.tvCycleMode)).getText().toString());
        pack.pause().stop().destroy();
        page.pause().stop().destroy();
    }

    /**
     * Reads the stored seconds from the musictime row whose musicid is
     * SleepTrainService.VIRTUAL_MUSIC_ID, giving 0 when there is no row; try-with-resources closes
     * the cursor.
     */
    private static int trainedSeconds() {
        try (Cursor c = LocalDbHelper.getInstance(RuntimeEnvironment.getApplication()).queryRaw(
                "select ltime from musictime where musicid = ?", new String[]{SleepTrainService.VIRTUAL_MUSIC_ID})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    @Test
    public void aMemberChoosesADurationAndATrackBreathesAlongAndTheFinishedServiceShowsTheDonePanel() throws Exception {
        FireflyConfig config = FireflyConfig.getInstance(app);
        FireflyConfig.Track rain = config.findTrack("rain");
        // the track as the downloader leaves it, fetched from the backend's files
        FireflyConfig.Track served = new FireflyConfig.Track("rain", "雨声", "sleep_rain.shtml");
        AtomicReference<File> got = new AtomicReference<>();
        // The download uses a Track whose file name is on the backend; the listener only records
        // the file on success, so a failure makes the wait below time out.
        SleepTrackDownloader.downloadTrack(app, served, backend.baseUrl() + "/static/file", new SleepTrackDownloader.DownloadListener2() {
            @Override public void onProgress(int percent) { }
            @Override public void onSuccess(File file) { got.set(file); }
            @Override public void onError(String msg) { }
        });
        waitFor("the sleep track", () -> got.get() != null);
        // 8044 is the byte length of the file the backend serves, so this shows the whole file was
        // fetched.
        assertEquals(8044, got.get().length());
        // Copies the download to the path the screen uses for the configured "rain" track, so that
        // the screen finds the track already cached; Files.copy throws if that file already
        // exists.
        Files.copy(got.get().toPath(), SleepTrackDownloader.getTrackFile(app, rain).toPath());

        MusicJobTest.patient();
        ActivityController<SdosFireflyActivity> screen = Robolectric.buildActivity(SdosFireflyActivity.class).setup();
        SdosFireflyActivity a = screen.get();
        a.findViewById(R.id.btn_start).performClick();
        // The first start is made without the member flag, so the member check ends in the offer
        // dialog, which is recognised by its tv_open_vipe view.
        waitFor("the member check, then the offer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_vipe) != null);
        // Cancelling the offer leaves the screen on its setup panel with nothing started.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sv_setup).getVisibility());

        BaseActivity.isHy = true;
        ViewGroup durations = a.findViewById(R.id.ll_duration_opts);
        ViewGroup trackOpts = a.findViewById(R.id.ll_track_opts);
        // The first duration option and the third track option are picked; the intent checked
        // below shows that these mean 3 minutes and the "rain" track.
        durations.getChildAt(0).performClick();
        trackOpts.getChildAt(2).performClick();
        a.findViewById(R.id.btn_start).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_train).getVisibility());
        Intent start = shadowOf(app).getNextStartedService();
        // 3 × 60,000 = 180,000 ms, the duration handed to the service.
        assertEquals(3 * 60_000L, start.getLongExtra("duration_ms", 0));
        assertEquals("rain", start.getStringExtra("track_id"));
        // One second of main-looper time lets the breathing guide post its first phase text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the breathing guide", ((TextView) a.findViewById(R.id.tv_phase)).getText().length() > 0);

        // the service runs a short session, so the test can wait for its end
        SleepTrainService.startTraining(app, 1500, "rain");
        // startTraining only records a start intent under Robolectric, so the service is built
        // from that intent and startCommand(0, 1) delivers it with flags 0 and start id 1.
        Intent shortRun = shadowOf(app).getNextStartedService();
        ServiceController<SleepTrainService> service = Robolectric.buildService(SleepTrainService.class, shortRun).create();
        service.startCommand(0, 1);
        // The service must have gone foreground with a notification.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        MediaPlayer player = (MediaPlayer) field(service.get(), "player");
        assertTrue("plays the cached track", player.isPlaying());
        // Sleeps 1,600 ms of real time, just past the 1,500 ms session, and then idles two seconds
        // of looper time, so the session's end and its stats write both run before the checks.
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("stats written", trainedSeconds() >= 2);
        // The screen is still open, so it shows the done panel once the service has finished.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_done).getVisibility());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        screen.pause().stop().destroy();
    }

    @Test
    public void leavingTheSleepScreenBeforeTheMemberCheckOrTheTrackDownloadEndsStartsNothingThere() throws Exception {
        MusicJobTest.patient();
        // the member check answers after the patient has left: no offer on the closed screen
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<SdosFireflyActivity> screen = Robolectric.buildActivity(SdosFireflyActivity.class).setup();
        screen.get().findViewById(R.id.btn_start).performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        screen.pause().stop().destroy();
        // Idling after destroy delivers the check's result to the closed screen, which must then
        // show no dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // a member leaves with Back while the track is still being fetched: no session starts
        BaseActivity.isHy = true;
        ActivityController<SdosFireflyActivity> again = Robolectric.buildActivity(SdosFireflyActivity.class).setup();
        SdosFireflyActivity a = again.get();
        TextView start = a.findViewById(R.id.btn_start);
        start.performClick();
        a.onBackPressed();
        // The button's text returns to its start label once the cancelled fetch has ended, so the
        // check below comes after the point where a service could have been started.
        waitFor("the track fetch's end", () -> "开 始".equals(start.getText().toString()));
        assertNull(shadowOf(app).getNextStartedService());
        again.pause().stop().destroy();
    }

    @Test
    public void theSleepScreensOptionsWrapWithinTheWidthTheyAreGivenAndTheirLastRowIsMeasured() {
        ViewGroup options = Robolectric.buildActivity(SdosFireflyActivity.class).setup().get().findViewById(R.id.ll_duration_opts);
        // UNSPECIFIED lets the option row and its children measure at their natural widths.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        options.measure(any, any);
        // room for the first two options side by side only without the spacing between them
        int width = options.getChildAt(0).getMeasuredWidth() + options.getChildAt(1).getMeasuredWidth();
        // AT_MOST with the sum of the first two widths forces at least one wrap, since the spacing
        // between the two does not fit.
        options.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), any);
        // Layout sets each child's position, so getBottom reflects the row the child was placed
        // in.
        options.layout(0, 0, options.getMeasuredWidth(), options.getMeasuredHeight());
        assertTrue(options.getMeasuredWidth() + " <= " + width, options.getMeasuredWidth() <= width);
        View last = options.getChildAt(options.getChildCount() - 1);
        // If the last row were not measured, the last child would sit below the container's
        // measured height.
        assertTrue(last.getBottom() + " <= " + options.getMeasuredHeight(), last.getBottom() <= options.getMeasuredHeight());
    }

    @Test
    public void theSleepTrackFadesDownFromItsStartVolumeToItsEndRatio() throws Exception {
        FireflyConfig config = FireflyConfig.getInstance(app);
        File f = SleepTrackDownloader.getTrackFile(app, config.findTrack("pink"));
        f.getParentFile().mkdirs();
        // Three bytes are enough for the service to find a file for the "pink" track, because the
        // media info set in players() covers any source.
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        // Recorded so that the later sleep can end a fixed time after the 4,000 ms session
        // started.
        long started = System.currentTimeMillis();
        SleepTrainService.startTraining(app, 4000, "pink");
        ServiceController<SleepTrainService> service = Robolectric.buildService(SleepTrainService.class, shadowOf(app).getNextStartedService()).create();
        service.startCommand(0, 1);
        MediaPlayer player = (MediaPlayer) field(service.get(), "player");
        // The end volume is the start volume times the end ratio; for example, a start of 0.5 and
        // a ratio of 0.2 give 0.1.
        float end = config.volumeStart * config.volumeEndRatio;
        float first = shadowOf(player).getLeftVolume();
        // The first volume may already have faded a little, so it only has to be within 0.1 below
        // the start volume.
        assertTrue("starts near the start volume: " + first, first <= config.volumeStart && first > config.volumeStart - 0.1f);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        float later = shadowOf(player).getLeftVolume();
        // About 1.5 s into the 4 s session the volume lies strictly between the start volume and
        // the end volume.
        assertTrue(first + " > " + later + " > " + end, first > later && later > end);
        // Sleeps until 4,200 ms after the start, 200 ms past the session's end; Math.max keeps the
        // value from going negative, which Thread.sleep rejects.
        Thread.sleep(Math.max(0, 4200 - (System.currentTimeMillis() - started)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // At the end the volume must equal the end volume, within 0.001.
        assertEquals(end, shadowOf(player).getLeftVolume(), 0.001f);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}
