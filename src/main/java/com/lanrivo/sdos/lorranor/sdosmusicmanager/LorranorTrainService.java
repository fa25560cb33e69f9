/*
 * Runs a foreground service that plays a tinnitus-training track through LorranorPlayer, with an
 * ongoing notification that has a stop action, a MediaSession for lock-screen and media-button
 * control, and a partial wake lock. ACTION_START configures and starts the player, fixes an
 * absolute end time, and starts a one-second tick on the main-thread handler that posts
 * TimerEvent(1, remaining ms) on the bus. Timeout, ACTION_STOP, or a media-session stop or pause
 * all go through stopTraining, which fades out, posts TimerEvent(2, 0) and schedules finishService
 * 1.8 s later. The handler, the running flag and endAtMs are shared by the tick and the stop path,
 * and onDestroy releases the player, the session and the wake lock.
 */
package com.lanrivo.sdos.lorranor.sdosmusicmanager;

import music.TimerEvent;
import music.LorranorPlayer;

import app.bus.BusManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;

/**
 * 耳鸣训练的前台服务（FGS）。
 *
 * 支持：
 *   · 后台持续播放训练音轨
 *   · 锁屏媒体控制（通过 MediaSession）
 *   · 持有唤醒锁
 *   · 定时结束（每秒通过 BusManager 推送 TimerEvent 剩余时长）
 */
public class LorranorTrainService extends Service {

    // ── Intent Actions ─────────────────────────────────────────────────────────
    public static final String ACTION_START = "com.lanrivo.sdos.lorranor.ACTION_TRAIN_START";
    /**
     * Also sent by the notification's "结束" action, which goes through a PendingIntent back to
     * onStartCommand.
     */
    public static final String ACTION_STOP  = "com.lanrivo.sdos.lorranor.ACTION_TRAIN_STOP";

    // ── Intent Extras ──────────────────────────────────────────────────────────
    public static final String EXTRA_TF   = "tf";
    /**
     * onStartCommand reads these extras with defaults: tf 4000.0, ear 2, pick PINK if missing or
     * empty, min 20, vol -8.0 dB.
     */
    public static final String EXTRA_EAR  = "ear";
    public static final String EXTRA_PICK = "pick";
    public static final String EXTRA_MIN  = "min";
    public static final String EXTRA_VOL  = "vol";

    // ── Notification ───────────────────────────────────────────────────────────
    private static final String CHANNEL_ID = "lorranor_train";
    /**
     * startForeground always uses this one id, so a repeated ACTION_START replaces the same
     * notification instead of adding another.
     */
    private static final int NOTI_ID = 1445;

    // ── Internals ──────────────────────────────────────────────────────────────
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LorranorPlayer engine;
    private MediaSessionCompat mediaSession;
    private PowerManager.WakeLock wakeLock;
    /**
     * Absolute wall-clock deadline in ms. Remaining time is recomputed from it on every tick, so
     * timer drift does not add up.
     */
    private long endAtMs = 0;
    /**
     * Checked first in each tick, so a tick that was already queued when training stopped returns
     * without posting anything.
     */
    private boolean running = false;

    // ── Lifecycle ──────────────────────────────────────────────────────────────

    @Override
    public void onCreate() {
        super.onCreate();
        engine = new LorranorPlayer();
        createNotificationChannel();
        setupMediaSession();
        // The wake lock is taken when the service is created and held until onDestroy, whether or
        // not training is running.
        acquireWakeLock();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart delivers a null intent; there is nothing to play, so the service
        // stops itself and the next ACTION_START creates it again.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String action = intent.getAction();

        if (ACTION_STOP.equals(action)) {
            stopTraining();
            return START_NOT_STICKY;
        }

        // Any other non-null action does nothing but still returns START_STICKY.
        if (ACTION_START.equals(action)) {
            double tf    = intent.getDoubleExtra(EXTRA_TF, 4000.0);
            int    ear   = intent.getIntExtra(EXTRA_EAR, 2);
            String pick  = intent.getStringExtra(EXTRA_PICK);
            int    min   = intent.getIntExtra(EXTRA_MIN, 20);
            double volDb = intent.getDoubleExtra(EXTRA_VOL, -8.0);
            startTraining(tf, ear, (pick != null && !pick.isEmpty()) ? pick : SoundCatalog.PINK, min, volDb);
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onDestroy() {
        running = false;
        handler.removeCallbacks(tickRunnable);
        if (engine != null) {
            engine.stop();
            engine = null;
        }
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
        releaseWakeLock();
        super.onDestroy();
    }

    // ── Training control ───────────────────────────────────────────────────────

    private void startTraining(double tf, int ear, String pick, int minutes, double volDb) {
        engine.setLorranor(tf, ear);
        engine.setPick(pick);
        engine.setVolumeDb(volDb);
        engine.play();

        // The L suffix makes the product a long. For example, 20 minutes gives now + 1,200,000 ms.
        // Zero or negative minutes put the deadline at or before now, so the first tick stops
        // training at once.
        endAtMs = System.currentTimeMillis() + minutes * 60_000L;
        running = true;
        updatePlaybackState(true);

        // 启动前台服务
        Notification noti = buildNotification(minutes);
        startForegroundCompat(noti);

        // Removing first keeps a second ACTION_START from running two tick chains at once, and
        // drops a pending finishService from an earlier stop.
        handler.removeCallbacksAndMessages(null);
        // The posted tick first runs on a later turn of the main loop, so the bus post below is
        // the first remaining-time event.
        handler.post(tickRunnable);

        // 立即推送一次剩余时间
        BusManager.getDefault().post(new TimerEvent(1, endAtMs - System.currentTimeMillis()));
    }

    private void stopTraining() {
        running = false;
        handler.removeCallbacks(tickRunnable);
        // Can also be reached when nothing is playing, for example ACTION_STOP on an idle service.
        // It still posts the end event and schedules shutdown.
        if (engine != null) engine.stopWithFade(true);
        // Moves the session to STOPPED and advertises PLAY instead of PAUSE.
        updatePlaybackState(false);

        // 推送训练结束事件
        BusManager.getDefault().post(new TimerEvent(2, 0));
        // 留 1.8s 给淡出，然后停服
        handler.postDelayed(this::finishService, 1_800);
    }

    /**
     * Reschedules itself every 1000 ms while time is left. Because each delay starts after the
     * work is done, ticks come slightly more than 1 s apart.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override public void run() {
            if (!running) return;
            long left = endAtMs - System.currentTimeMillis();
            // The last positive value posted can be up to about one second. The next tick then
            // ends training.
            if (left <= 0) {
                stopTraining();
                return;
            }
            // 每秒推送一次剩余时长
            BusManager.getDefault().post(new TimerEvent(1, left));
            handler.postDelayed(this, 1000);
        }
    };

    private void finishService() {
        // Passing true also removes the ongoing notification.
        stopForeground(true);
        stopSelf();
    }

    // ── Notification ───────────────────────────────────────────────────────────

    private Notification buildNotification(int minutes) {
        Intent openIntent = new Intent(this, LorranorTrainActivity.class);
        // SINGLE_TOP reuses the training activity if it is already at the top instead of stacking
        // a new copy.
        openIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // only from S onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) piFlags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent openPi = PendingIntent.getActivity(this, 1, openIntent, piFlags);

        Intent stopIntent = new Intent(this, LorranorTrainService.class);
        stopIntent.setAction(ACTION_STOP);
        // Request codes 1 and 2 keep the open and stop PendingIntents separate under
        // FLAG_UPDATE_CURRENT.
        PendingIntent stopPi = PendingIntent.getService(this, 2, stopIntent, piFlags);

        // The minute count is baked into the text, so the notification shows the planned length,
        // not the time left.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("耳鸣声训练中")
                .setContentText("共 " + minutes + " 分钟，时间到会自动淡出停止")
                .setSmallIcon(2131231155)
                .setContentIntent(openPi)
                .setOngoing(true)
                .setCategory("transport")
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(0, "结束", stopPi)
                .build();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android 8.0, so earlier versions skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // Low importance plus a null sound keeps the ongoing notification silent.
        NotificationChannel ch = new NotificationChannel(CHANNEL_ID, "耳鸣声训", NotificationManager.IMPORTANCE_LOW);
        ch.setDescription("正在进行耳鸣声训练");
        ch.setSound(null, null);
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm != null) nm.createNotificationChannel(ch);
    }

    private void startForegroundCompat(Notification noti) {
        // Any exception from the typed call falls back to the two-argument form.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 媒体播放类型
                startForeground(NOTI_ID, noti, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTI_ID, noti);
            }
        } catch (Exception e) {
            // 失败时退回不带类型的调用
            startForeground(NOTI_ID, noti);
        }
    }

    // ── MediaSession ───────────────────────────────────────────────────────────

    private void setupMediaSession() {
        mediaSession = new MediaSessionCompat(this, "LorranorTrain");
        // Lets the session receive hardware media buttons and transport controls, which reach the
        // callback below.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override public void onStop() { stopTraining(); }
            // Pause is handled like stop, so a headset pause ends the whole session.
            @Override public void onPause()  { stopTraining(); }
        });
        mediaSession.setActive(true);
    }

    private void updatePlaybackState(boolean playing) {
        if (mediaSession == null) return;
        // Playing gives STOP|PAUSE with STATE_PLAYING. Otherwise it gives STOP|PLAY with
        // STATE_STOPPED. Position is always 0 at speed 1.0.
        long actions = PlaybackStateCompat.ACTION_STOP
                | (playing ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY);
        PlaybackStateCompat ps = new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_STOPPED,
                        0, 1.0f)
                .build();
        mediaSession.setPlaybackState(ps);
        // Metadata is set again on every state change, with the same fixed title and artist.
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "耳鸣声训练")
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "Example Studio")
                .build());
    }

    // ── 唤醒锁 ─────────────────────────────────────────────────────────────────

    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm == null) return;
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sdos:LorranorTrain");
        // Not reference-counted, so one release frees the lock no matter how often acquire ran.
        wakeLock.setReferenceCounted(false);
        // Acquired without a timeout, so it stays held until releaseWakeLock in onDestroy.
        try { if (!wakeLock.isHeld()) wakeLock.acquire(); } catch (Exception ignore) {}
    }

    private void releaseWakeLock() {
        // If the lock was never created or never held, this does nothing.
        if (wakeLock != null && wakeLock.isHeld()) {
            try { wakeLock.release(); } catch (Exception ignore) {}
            wakeLock = null;
        }
    }
}
