/*
 * Checks the sleep timer: CountDownTaskActivity turns a chosen or typed duration into a start or
 * stop command for TimeService. The test runs that command by hand from the recorded service
 * intent. The service counts down on the main looper, updating the screen, and at zero stops
 * MusicService's playback. Time is advanced with the main looper's idleFor, so the minutes of
 * countdown pass at once.
 */
package com.lanrivo.sdos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrivo.sdos.common.AppApplication;
import com.lanrivo.sdos.common.activity.CountDownTaskActivity;
import com.lanrivo.sdos.countdown.TimeService;
import com.lanrivo.sdos.lorranor.service.MusicService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.config.AppConstants;
import app.model.MusicPlayRecord;

/** The sleep timer (CountDownTaskActivity and TimeService's countdown, which stops the music). */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerJobTest {
    /**
     * Used to read the service intents the screen started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Held in fields so that close() tears them down after every test, even when an assertion
     * fails.
     */
    private ActivityController<CountDownTaskActivity> screen;
    private ServiceController<TimeService> timer;
    private ServiceController<MusicService> music;

    @After
    public void close() {
        if (screen != null) screen.pause().stop().destroy();   // leaves the event bus
        if (timer != null) timer.destroy();
        if (music != null) music.destroy();
        // The finished countdown sets the click position to 1, so it is put back to 0 for the next
        // test.
        AppApplication.setClickpositon(0);
    }

    /** Runs the service command the screen asked for, as Android would. */
    private void runStartedService() {
        // Takes the next started service intent and checks that it is for TimeService.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(TimeService.class.getName(), command.getComponent().getClassName());
        // The service is created only once, so a second command reaches the same running instance,
        // as a repeated startService would.
        if (timer == null) timer = Robolectric.buildService(TimeService.class, command).create();
        timer.withIntent(command).startCommand(0, 1);
        // Lets the work the command posted to the main looper run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shownTime() {
        return ((TextView) screen.get().findViewById(R.id.tv_time)).getText().toString();
    }

    @Test
    public void aChosenDurationCountsDownInTheServiceWhichStopsTheMusicAtTheEnd() throws Exception {
        File track = new File(AppConstants.MUSICCACHE + "m1");
        track.getParentFile().mkdirs();
        assertTrue(track.exists() || track.createNewFile());
        // The file has to exist in the music cache, and ShadowMediaPlayer is given a 600000 ms
        // (ten minute) duration for its path so that it can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        music = Robolectric.buildService(MusicService.class).create();
        MusicPlayRecord record = new MusicPlayRecord();
        record.setMusicid("m1");
        music.get().setMusicDir(new ArrayList<>(Collections.singletonList(record)));
        music.get().playAt(0);
        assertTrue(MusicService.isMusicPlaying());

        screen = Robolectric.buildActivity(CountDownTaskActivity.class).setup();
        RecyclerView rows = screen.get().findViewById(R.id.rv);
        assertEquals("15分钟", ((TextView) rows.getChildAt(1).findViewById(R.id.tvText)).getText().toString());
        rows.getChildAt(1).performClick();
        // Peeked rather than taken, so runStartedService still finds the intent.
        Intent start = shadowOf(app).peekNextStartedService();
        assertEquals(TimeService.ACTION_START, start.getAction());
        assertEquals(15, start.getIntExtra(TimeService.EXTRA_TIME, 0));
        runStartedService();
        assertTrue(TimeService.isRunning());
        // 15 minutes × 60 = 900 seconds.
        assertEquals("900秒后停止音乐播放", shownTime());
        // Tapping the foreground notification reopens the timer screen.
        Notification shown = shadowOf(timer.get()).getLastForegroundNotification();
        assertEquals(CountDownTaskActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // 900 − 300 = 600 seconds remain, and the music keeps playing until zero.
        assertEquals("600秒后停止音乐播放", shownTime());
        assertTrue(MusicService.isMusicPlaying());
        // Ten more minutes bring the countdown to zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("完成倒计时", shownTime());
        assertFalse("the music stopped", MusicService.isMusicPlaying());
        assertTrue(shadowOf(timer.get()).isStoppedBySelf());
        // Reaching zero sets the click position to 1.
        assertEquals(1, AppApplication.getClickpositon());
    }

    @Test
    public void aTypedDurationHoldsTheLimitAndCancelStopsTheCountdown() {
        screen = Robolectric.buildActivity(CountDownTaskActivity.class).setup();
        EditText custom = screen.get().findViewById(R.id.et_custom_time);
        TextView confirm = screen.get().findViewById(R.id.tv_confirm);
        // None of these values starts the service. 9999999999 is larger than an int can hold.
        for (String refused : new String[] {"481", "0", "9999999999"}) {
            custom.setText(refused);
            confirm.performClick();
            assertNull(refused, shadowOf(app).getNextStartedService());
        }
        // The error left after the loop belongs to its last value, 9999999999.
        assertEquals("请输入有效数字", custom.getError().toString());
        custom.setText("481");
        confirm.performClick();
        // 481 on its own gets the limit message instead.
        assertEquals("最大支持480分钟", custom.getError().toString());

        custom.setText("480");
        confirm.performClick();
        runStartedService();
        // 480 minutes × 60 = 28800 seconds.
        assertEquals("28800秒后停止音乐播放", shownTime());
        custom.setText("2");
        confirm.performClick();
        runStartedService();   // a new duration replaces the running one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // 2 minutes = 120 seconds, and 30 seconds later 90 remain, so the countdown restarted from
        // the new duration.
        assertEquals("90秒后停止音乐播放", shownTime());

        screen.get().findViewById(R.id.tv_cancel_time).performClick();
        assertEquals(TimeService.ACTION_STOP, shadowOf(app).peekNextStartedService().getAction());
        runStartedService();
        assertFalse(TimeService.isRunning());
        // After the stop the screen goes back to its idle text.
        assertEquals("显示时间", shownTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("no tick after the stop", "显示时间", shownTime());
        // The service stops itself on the stop command.
        assertTrue(shadowOf(timer.get()).isStoppedBySelf());
    }
}
