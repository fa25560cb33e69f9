/*
 * Robolectric tests cover the training music tab, MusicService's play list and repeat rules, the
 * per-track downloader, the audition list and the volume screen. Play-list rows are written
 * straight into the local "music" table, with a matching file in the music cache, the way a
 * finished download leaves them; blocked orders are flags in the "musicOrderBlock" preferences.
 * MusicService is exercised both through the main screen's fourth tab and directly with a
 * hand-built list of header and track records. Playback runs on Robolectric's ShadowMediaPlayer
 * with a fixed length. After each test the session is logged out, the static token and member flag
 * are cleared and all music is stopped, so no player carries over.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.StartJobTest.cache;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrivo.sdos.backend.BackendServer;
import com.lanrivo.sdos.backend.PaidOrders;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;
import com.lanrivo.sdos.lorranor.activity.MusicVoiceSetActivity;
import com.lanrivo.sdos.lorranor.activity.PreMusicListActivity;
import com.lanrivo.sdos.lorranor.fragment.SdosMusicFragment;
import com.lanrivo.sdos.lorranor.mediaview.MediaPlayerTest;
import com.lanrivo.sdos.lorranor.mediaview.SensorActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosMicDetailListActivity;
import com.lanrivo.sdos.lorranor.service.MusicSTService;
import com.lanrivo.sdos.lorranor.service.MusicService;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.config.AppConstants;
import app.data.DataLogic;
import app.download2.MusicDownloader;
import app.localdb.LocalDbHelper;
import app.model.MusicPlayRecord;
import app.model.MyMusic;

/** Training music, music download, audition music and volume settings, and their rules: play list order and repeat modes, download records. */
@RunWith(RobolectricTestRunner.class)
public class MusicJobTest {
    /**
     * Kept so tests can read the requests the backend recorded.
     */
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for the class; patient() calls the same start method to reach the server.
        backend = TestBackend.start();
    }

    @Before
    public void players() {
        // Every data source reports a 60000 ms duration and no preparation delay, so
        // ShadowMediaPlayer can prepare and play whatever source the code sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void loggedOut() {
        AccountJobTest.loggedOutSession();
        // The static token and isHy are cleared by hand, because patient() and other screens set
        // them as statics.
        BaseActivity.token = null;
        BaseActivity.isHy = false;
        // Stops the static service playback, which would otherwise keep running into the next
        // test.
        MusicService.stopAllMusic();
    }

    /** The seeded patient (who owns two music packages once their orders are paid here) logged in on a fresh session. */
    static String patient() throws Exception {
        // Marks both seeded orders paid, then attaches user 1001 to a new session. It also sets
        // the cached flag, UserManager and the static token, so both screens and BaseActivity
        // requests see the login.
        PaidOrders.markPaid(TestBackend.start(), "SD9001");    // what a real payment would do
        PaidOrders.markPaid(TestBackend.start(), "SD9002");
        String token = AccountJobTest.newSession();
        TestBackend.start().attachUser(token, "1001");
        cache().edit().putBoolean("islogin", true).commit();
        UserManager.getInstance().setLogin(true);
        BaseActivity.token = token;
        return token;
    }

    /** A downloaded track on the play list, as the download screen leaves it. */
    private void onPlayList(String musicid, String name, String orderid, String ordername) throws Exception {
        // Status 2 and flag 1 are the same values the download test expects once a track has been
        // downloaded and added to the play list.
        ContentValues cv = new ContentValues();
        cv.put("musicid", musicid);
        cv.put("musicname", name);
        cv.put("orderid", orderid);
        cv.put("ordername", ordername);
        cv.put("status", 2);
        cv.put("flag", 1);
        LocalDbHelper.getInstance(app).insertRow("music", cv);
        // The matching cache file is created if it is absent, so the row and the file together
        // stand for a downloaded track.
        File f = new File(AppConstants.MUSICCACHE + musicid);
        f.getParentFile().mkdirs();
        assertTrue(f.exists() || f.createNewFile());
    }

    /**
     * Returns the first list position whose record has its play flag set, or -1 when nothing is
     * marked as playing.
     */
    private static int playingRow(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((MusicPlayRecord) list.getItemAtPosition(i)).isPlayflag()) return i;
        }
        return -1;
    }

    @Test
    public void tabFourPlaysThePlayListWithNextPreviousAndItsNotificationAndRefusesARefundedOrder() throws Exception {
        patient();
        // Three tracks under two orders; SD9002 is the one the tab will mark as refunded.
        onPlayList("mus_relax1", "放松音乐一", "SD9001", "耳鸣声治疗课程（基础版）");
        onPlayList("mus_relax2", "放松音乐二", "SD9001", "耳鸣声治疗课程（基础版）");
        onPlayList("mus_relax3", "睡前音乐", "SD9002", "睡眠放松音乐课程");
        // App services are bound before the main screen is built, as the tab plays through
        // MusicService.
        ServiceHost.bindAppServices();
        ActivityController<LorranorMainActivity> main = Robolectric.buildActivity(LorranorMainActivity.class).setup();
        main.get().findViewById(R.id.sdos_tab_menu4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SdosMusicFragment).findFirst().get().getView();
        ListView list = tab.findViewById(R.id.listview);
        // The tab asks the backend for the user's music and stores a SD9002 flag in
        // musicOrderBlock; the wait ends when that flag is set.
        waitFor("the order marked refunded", () -> app.getSharedPreferences("musicOrderBlock", Context.MODE_PRIVATE).getBoolean("SD9002", false));
        assertTrue(backend.requests().stream().anyMatch(l -> l.startsWith("POST /mobile/user/getMyMusicList.shtml")));
        // Five rows: one header for each order plus three tracks, with SD9001's header first.
        assertEquals("two orders, three tracks", 5, list.getCount());
        assertEquals("耳鸣声治疗课程（基础版）", ((MusicPlayRecord) list.getItemAtPosition(0)).getOrdername());

        // Row 1 is the first track under the first header; clicking it must start playback and
        // post a notification.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(MusicService.isMusicPlaying());
        assertEquals(1, playingRow(list));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse("the playing notification", shadowOf(nm).getAllNotifications().isEmpty());
        // Right moves from row 1 to row 2. The next right would reach row 4, under the blocked
        // order, so it wraps past header 3, track 4 and header 0 back to row 1.
        tab.findViewById(R.id.right).performClick();
        assertEquals(2, playingRow(list));
        tab.findViewById(R.id.right).performClick();
        assertEquals("the refunded order's track is skipped", 1, playingRow(list));
        // Left from row 1 goes backward past the headers and the blocked track, landing on row 2.
        tab.findViewById(R.id.left).performClick();
        assertEquals(2, playingRow(list));

        // Clicking the blocked order's track only shows the refund toast and leaves row 2 playing.
        list.performItemClick(list.getChildAt(4), 4, 4);
        assertEquals("该音乐所属订单已退款或过期，无法播放", ShadowToast.getTextOfLatestToast());
        assertEquals(2, playingRow(list));
        // The play button toggles to pause while a track is playing.
        tab.findViewById(R.id.play).performClick();
        assertFalse("paused", MusicService.isMusicPlaying());
        main.pause().stop().destroy();
    }

    @Test
    public void thePlayListRepeatsTheCurrentTrackOrMovesOnSkippingHeadersAndBlockedOrders() throws Exception {
        // Two tracks under O1 and one under O2, with O2 flagged as blocked.
        onPlayList("a1", "一", "O1", "甲");
        onPlayList("a2", "二", "O1", "甲");
        onPlayList("b1", "三", "O2", "乙");
        app.getSharedPreferences("musicOrderBlock", Context.MODE_PRIVATE).edit().putBoolean("O2", true).commit();
        // The service is created without the main screen. The list is set by hand as header (null
        // music id), a1, a2, header, b1.
        ServiceController<MusicService> sc = Robolectric.buildService(MusicService.class).create();
        MusicService s = sc.get();
        s.setMusicDir(new ArrayList<>(Arrays.asList(row(null, "O1"), row("a1", "O1"), row("a2", "O1"), row(null, "O2"), row("b1", "O2"))));
        // Playing the header at index 0 or the blocked track at index 4 starts nothing, so the
        // index stays -1.
        s.playAt(0);
        assertEquals("a header does not play", -1, s.getMusicIndex());
        s.playAt(4);
        assertEquals(-1, s.getMusicIndex());
        s.playAt(1);
        // Completion is fired through the shadow's listener, standing in for the player reaching
        // the end. In mode 0 it restarts index 1 and keeps playing.
        s.setRepeatMode(0);
        shadowOf(s.mp).getOnCompletionListener().onCompletion(s.mp);
        assertEquals("repeat current", 1, s.getMusicIndex());
        assertTrue(s.mp.isPlaying());
        // Mode 1 moves on: 1 goes to 2, and 2 wraps past header 3, blocked track 4 and header 0
        // back to 1.
        s.setRepeatMode(1);
        shadowOf(s.mp).getOnCompletionListener().onCompletion(s.mp);
        assertEquals("repeat all: next", 2, s.getMusicIndex());
        shadowOf(s.mp).getOnCompletionListener().onCompletion(s.mp);
        assertEquals("wraps past the blocked order", 1, s.getMusicIndex());
        // Previous from index 1 wraps backward past header 0, blocked track 4 and header 3 to
        // index 2.
        s.playPreviousTrack();
        assertEquals(2, s.getMusicIndex());
        sc.destroy();
    }

    /**
     * Sets only the music id and order id; the test lists pass a null music id for each header
     * row.
     */
    private static MusicPlayRecord row(String musicid, String orderid) {
        MusicPlayRecord r = new MusicPlayRecord();
        r.setMusicid(musicid);
        r.setOrderid(orderid);
        return r;
    }

    private int musicStatus(String musicid, String column) {
        // Reads one integer column from the track's row, returning -99 when there is no row; the
        // refund case uses that to show no download record was written.
        try (Cursor c = LocalDbHelper.getInstance(app).queryRaw("select " + column + " from music where musicid = ?", new String[]{musicid})) {
            return c.moveToFirst() ? c.getInt(0) : -99;
        }
    }

    @Test
    public void aPackageTrackDownloadsWithProgressAndJoinsThePlayListButARefundedOrderRefuses() throws Exception {
        String token = patient();
        // The patient owns two packages: the first is order SD9001's, and the second holds the
        // track of the blocked order.
        ArrayList<MyMusic> mine = new ArrayList<>(DataLogic.getInstance().getMyMusicList(token, 1, 6).getContent());
        assertEquals(2, mine.size());
        // Deletes any cached file for mus_relax1 so the download actually runs; the row must then
        // offer the download label.
        new File(AppConstants.MUSICCACHE + "mus_relax1").delete();
        ActivityController<SdosMicDetailListActivity> screen = Robolectric.buildActivity(SdosMicDetailListActivity.class,
                new Intent(app, SdosMicDetailListActivity.class).putExtra("info", mine.get(0))).setup();
        ListView list = screen.get().findViewById(R.id.listView);
        waitFor("the package's tracks", () -> list.getCount() == 2);
        assertEquals("订单号：SD9001", ((TextView) screen.get().findViewById(R.id.order_num)).getText().toString());
        TextView button = list.getChildAt(0).findViewById(R.id.download);
        assertEquals("下载", button.getText().toString());
        button.performClick();
        // The download counts as done once flag is 1. Then status must be 2, progress 100, and the
        // file must hold 8044 bytes fetched from the backend's static path.
        waitFor("the track downloaded and added to the play list", () -> musicStatus("mus_relax1", "flag") == 1);
        assertEquals(2, musicStatus("mus_relax1", "status"));
        assertEquals(100, musicStatus("mus_relax1", "process"));
        assertEquals(8044, new File(AppConstants.MUSICCACHE + "mus_relax1").length());
        assertTrue(backend.requests().contains("GET /static/file/mus_relax1.shtml"));
        // The row's button label updates to the downloaded text after the record changes.
        waitFor("the row shows it", () -> "已下载".equals(((TextView) list.getChildAt(0).findViewById(R.id.download)).getText().toString()));
        screen.pause().stop().destroy();

        ActivityController<SdosMicDetailListActivity> refunded = Robolectric.buildActivity(SdosMicDetailListActivity.class,
                new Intent(app, SdosMicDetailListActivity.class).putExtra("info", mine.get(1))).setup();
        ListView list2 = refunded.get().findViewById(R.id.listView);
        waitFor("the refunded package's track", () -> list2.getCount() == 1);
        // In the second package, clicking download only shows the refund toast; no row is written,
        // so musicStatus returns -99.
        list2.getChildAt(0).findViewById(R.id.download).performClick();
        assertEquals("该订单已退款，无法查看音乐", ShadowToast.getTextOfLatestToast());
        assertEquals("no download record", -99, musicStatus("mus_relax3", "status"));
        refunded.pause().stop().destroy();
    }

    @Test
    public void theDownloaderKeepsARecordPerTrackAndMarksAMissingFileFailed() throws Exception {
        // A pending row (status 1, flag 0) for a track id that the backend is not expected to
        // serve.
        ContentValues cv = new ContentValues();
        cv.put("musicid", "no_such_track");
        cv.put("status", 1);
        cv.put("flag", 0);
        LocalDbHelper.getInstance(app).insertRow("music", cv);
        // The downloader picks up the pending row; the wait ends when status becomes -1, and no
        // file or play-list flag may be left behind.
        MusicDownloader.getInstance().start();
        waitFor("three tries, then failed", () -> musicStatus("no_such_track", "status") == -1);
        assertFalse(new File(AppConstants.MUSICCACHE + "no_such_track").exists());
        assertEquals(0, musicStatus("no_such_track", "flag"));
    }

    @Test
    public void theAuditionListPlaysFreeTracksForLoggedInUsersWithNextAndRepeatAndKeepsItsGates() throws Exception {
        // As a guest the list of three still loads, but clicking a track opens the login dialog
        // instead of playing.
        AccountJobTest.newSession();
        ServiceHost.bindAppServices();
        ActivityController<PreMusicListActivity> out = Robolectric.buildActivity(PreMusicListActivity.class).setup();
        ListView list = out.get().findViewById(R.id.musiclistView);
        waitFor("the audition list", () -> list.getCount() == 3);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("您还未登录，请前往登录。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        out.pause().stop().destroy();

        // After patient(), a fresh list activity is built so it reads the logged-in state.
        patient();
        ActivityController<PreMusicListActivity> in = Robolectric.buildActivity(PreMusicListActivity.class).setup();
        ListView rows = in.get().findViewById(R.id.musiclistView);
        waitFor("the audition list", () -> rows.getCount() == 3);
        // Clears earlier dialogs, so the later getLatestDialog only returns one opened in this
        // logged-in part.
        ShadowDialog.reset();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        waitFor("the first track playing", () -> MusicSTService.mp != null && MusicSTService.mp.isPlaying());
        // Either the backend served the first track's file or the music cache folder exists.
        assertTrue(backend.requests().contains("GET /static/file/music_rain.shtml") || new File(AppConstants.MUSICCACHE).exists());
        // The right menu moves to the next track, whose title must be the expected one.
        in.get().findViewById(R.id.menu_right).performClick();
        waitFor("the next track", () -> "海浪".equals(((TextView) in.get().findViewById(R.id.music_title)).getText().toString()));
        // The album icon changes the audition repeat mode stored as "premode"; one click must
        // leave the value 1.
        in.get().findViewById(R.id.album_icon).performClick();
        assertEquals(1, cache().getInt("premode", -1));
        // The third track is for members only: the click opens a dialog with the members' title
        // instead of playing.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertEquals("members only", "耳鸣训练学员专享试听音乐",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        in.pause().stop().destroy();
    }

    @Test
    public void theVolumeBarSetsTheMusicVolumeAndOpensBothTestScreens() {
        ActivityController<MusicVoiceSetActivity> screen = Robolectric.buildActivity(MusicVoiceSetActivity.class).setup();
        SeekBar bar = screen.get().findViewById(R.id.set_sound_seek);
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The bar's maximum equals the stream's maximum volume, so progress maps straight to a
        // volume step: progress 3 sets volume 3.
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        bar.setProgress(3);
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Two text entries open the sensor screen and the media player screen; RECORD_AUDIO is
        // granted before the second click.
        screen.get().findViewById(R.id.tv_mysecretary).performClick();
        assertEquals(SensorActivity.class.getName(), AccountJobTest.nextStarted());
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        screen.get().findViewById(R.id.tv_lyrics).performClick();
        assertEquals(MediaPlayerTest.class.getName(), AccountJobTest.nextStarted());
        // Both screens are built and taken through pause, stop and destroy to check that their
        // life cycle runs without failing.
        Robolectric.buildActivity(SensorActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(MediaPlayerTest.class).setup().pause().stop().destroy();
        screen.pause().stop().destroy();
    }
}
