/*
 * Runs a timed sleep-training session as a foreground service. It loops a locally cached audio
 * track, fades its volume over the session and counts the seconds trained per day. startTraining
 * sends a START intent, and onStartCommand then does four things: it sets the duration and start
 * time, posts the media notification, starts playback from the cached file (or stays silent
 * without one), and schedules decayRunnable on the main looper. Each tick does three things: it
 * recomputes the volume from elapsed wall-clock time, adds one to today's musictime row, and at
 * the end broadcasts ACTION_FINISHED and stops. A STOP intent, the media session's stop or pause
 * callbacks, and the natural end all go through stopService. stopSelf then leads to onDestroy,
 * which releases the player, audio focus and session.
 */
package com.lanrivo.sdos.lorranor.xunlianview;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import app.image.AppUtils;
import app.localdb.LocalDbHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 助眠训练前台服务：
 * - 使用前台 Service + 持久通知，后台、锁屏时继续播放；
 * - 使用 MediaSessionCompat 让锁屏/通知显示"音乐在播"的控制条；
 * - Intent 携带 durationMs / trackId，指定训练时长与音轨；
 * - 期间每秒由 {@link #decayRunnable} 按照总时长计算进度，驱动音量逐渐衰减。
 */
public class SleepTrainService extends Service {

    private static final String TAG = "SleepTrainService";
    /**
     * Sent as a bare broadcast with no extras. Receivers pick it up by this action string alone.
     */
    public static final String ACTION_FINISHED = "com.lanrivo.sdos.lorranor.xunlianview.FINISHED";
    private static final String ACTION_START = "com.lanrivo.sdos.lorranor.xunlianview.START";
    private static final String ACTION_STOP = "com.lanrivo.sdos.lorranor.xunlianview.STOP";
    private static final String EXTRA_DURATION_MS = "duration_ms";
    private static final String EXTRA_TRACK_ID = "track_id";

    /**
     * Every START reuses this id, so a repeated start updates the one existing notification.
     */
    private static final int NOTIFICATION_ID = 2;
    private static final String CHANNEL_ID = "sleep_train_channel_01";

    /** 统计入库时使用的虚拟音乐 ID。 */
    public static final String VIRTUAL_MUSIC_ID = "SLEEP_FIREFLY";
    private FireflyConfig config;
    private MediaPlayer player;
    /**
     * Kept when a START intent carries no positive duration.
     */
    private long durationMs = 10 * 60 * 1000L;
    /**
     * Zero means the timer has not been started; startDecay fills it in when it is still unset.
     */
    private long startAtMs = 0L;
    private LocalDbHelper dbHelper;

    /**
     * The main looper runs the ticks, including their database writes, on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaSessionCompat mediaSession;
    private AudioManager audioManager;
    /** 日期格式化（用于统计入库按天记账）。 */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /** 每秒计时：按比例计算目标音量并衰减，累计训练时长，到时间自动停。 */
    private final Runnable decayRunnable = new Runnable() {
        @Override
        public void run() {
            // The volume is computed from wall-clock time. With durationMs 600000 and elapsed
            // 300000, progress is 0.5 and the target is 0.62 × (1 − 0.5 × 0.62) ≈ 0.428. At
            // progress 1 the target reaches 0.62 × 0.38 ≈ 0.236.
            long elapsed = System.currentTimeMillis() - startAtMs;
            float progress = (float) elapsed / (float) durationMs;
            // Clamping keeps the formula within range if the clock moves backwards or the last
            // tick lands after the end.
            if (progress < 0f) progress = 0f;
            if (progress > 1f) progress = 1f;
            float target = config.volumeStart * (1f - progress * (1f - config.volumeEndRatio));
            applyVolume(target);
            // This runs on every tick, including the immediate first one and the final one, and it
            // runs in silent mode too.
            recordTrainingTime();

            // The check comes after recording, so the final tick's second is still counted.
            if (elapsed >= durationMs) {
                // 通知前台页面训练自然结束
                sendBroadcast(new android.content.Intent(ACTION_FINISHED));
                stopService();
                return;
            }
            // Ticks drift by their own running time. Volume follows the real elapsed time, while
            // the stored count only approximates seconds.
            handler.postDelayed(this, 1000);
        }
    };

    public static void startTraining(Context context, long durationMs, String trackId) {
        Intent intent = new Intent(context, SleepTrainService.class);
        intent.setAction(ACTION_START);
        intent.putExtra(EXTRA_DURATION_MS, durationMs);
        intent.putExtra(EXTRA_TRACK_ID, trackId);
        // From API O on, a service started this way must call startForeground soon after starting.
        // The START branch of onStartCommand does that before playback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void requestStop(Context context) {
        Intent intent = new Intent(context, SleepTrainService.class);
        intent.setAction(ACTION_STOP);
        // startService can throw when the app is not allowed to start services from the
        // background. Such a failure is only logged.
        try {
            context.startService(intent);
        } catch (Exception e) {
            Log.w(TAG, "停止服务失败", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        config = FireflyConfig.getInstance(this);
        dbHelper = LocalDbHelper.getInstance(AppUtils.getAppApplication());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setupMediaSession();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action falls through to the final return and changes
        // nothing.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_STOP.equals(action)) {
            stopService();
            return START_NOT_STICKY;
        }
        if (ACTION_START.equals(action)) {
            // The fallback is the current duration. A zero or negative value leaves both duration
            // and start time as they were, so such a repeated START keeps the old session's
            // timing. A positive value restarts the timing.
            long incomingDuration = intent.getLongExtra(EXTRA_DURATION_MS, durationMs);
            String trackId = intent.getStringExtra(EXTRA_TRACK_ID);
            if (incomingDuration > 0) {
                durationMs = incomingDuration;
                startAtMs = System.currentTimeMillis();
            }
            // The notification is posted before playback, so the foreground requirement is met
            // first.
            showForegroundNotification();
            playTrack(trackId);
            startDecay();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message on this handler, including
        // decayRunnable.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        abandonAudioFocus();
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }
        stopForeground(true);
        super.onDestroy();
    }

    /* ---------------------------------------------------------------------
     * 初始化 MediaSession，让锁屏/通知显示播放控制条。
     * MediaSession 初始化失败不应阻断主流程。
     * --------------------------------------------------------------------- */
    private void setupMediaSession() {
        try {
            // Any failure in this block leaves mediaSession null or partly set up. The
            // notification then checks mediaSession for null before applying MediaStyle.
            mediaSession = new MediaSessionCompat(this, "SleepTrainService");
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                    | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public void onStop() {
                    stopService();
                }

                @Override
                public void onPause() {
                    // Pause from the lock screen or a headset ends the session exactly like stop.
                    // No onPlay handler exists to resume it.
                    stopService();
                }
            });
            mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "呼吸萤火虫")
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "助眠训练中")
                    .build());
            // This state is set once and never updated, and only the stop action is advertised.
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_STOP)
                    .setState(PlaybackStateCompat.STATE_PLAYING, 0L, 1.0f)
                    .build());
            mediaSession.setActive(true);
        } catch (Exception e) {
            Log.w(TAG, "MediaSession 初始化失败，锁屏控制条不可用，但音频播放不受影响", e);
        }
    }

    /** 申请音频焦点。 */
    private void requestAudioFocus() {
        if (audioManager == null) return;
        try {
            // With a null listener, the service gets no focus-change callbacks, so nothing here
            // pauses or ducks when focus is lost.
            audioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception ignored) {
        }
    }

    private void abandonAudioFocus() {
        if (audioManager == null) return;
        try {
            audioManager.abandonAudioFocus(null);
        } catch (Exception ignored) {
        }
    }

    /* ---------------------------------------------------------------------
     * 播放轨道：优先查找本地已下载文件，否则退化为"静默模式"（仅视觉引导）。
     * --------------------------------------------------------------------- */
    private void playTrack(String trackId) {
        // Releasing the old player first stops a repeated START from layering two players.
        releasePlayer();

        // A null or unknown id falls back to the first configured track. An empty list leads to
        // silent mode.
        FireflyConfig.Track track = config.findTrack(trackId);
        if (track == null && !config.tracks.isEmpty()) {
            track = config.tracks.get(0);
        }
        if (track == null) {
            // 静默状态：仅视觉引导，不出声
            Log.w(TAG, "无可用音轨，静默模式继续（仅视觉引导）");
            return;
        }

        // Only an already-downloaded, non-empty file is played, and trackBaseUrl is not used here.
        // In silent mode the timer and the stats still run.
        File localFile = SleepTrackDownloader.getTrackFile(this, track);
        if (!localFile.exists() || localFile.length() <= 0) {
            // 资源未下载到位，先走静默流程
            Log.w(TAG, "音轨未缓存，先进入静默模式: " + track.file);
            return;
        }
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(localFile.getAbsolutePath());
            // Looping lets a short clip cover the whole session. The timer, not the clip, decides
            // when it ends.
            player.setLooping(true);
            // This starting volume matches the fade formula at progress 0.
            player.setVolume(config.volumeStart, config.volumeStart);
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "助眠音轨播放错误 what=" + what + " extra=" + extra);
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call a completion listener.
                    return true;
                }
            });
            // This synchronous prepare on a local file blocks the calling main thread until it is
            // ready.
            player.prepare();
            requestAudioFocus();
            player.start();
            ensureStatsRow(getTodayDate());
        } catch (IOException e) {
            // Only an IOException is handled here. The player is released and the session
            // continues silently with the timer running.
            Log.e(TAG, "助眠音轨加载失败", e);
            releasePlayer();
        }
    }


    private void startDecay() {
        // A start time already set by onStartCommand is kept; it is filled in only when it is
        // still unset.
        if (startAtMs <= 0) startAtMs = System.currentTimeMillis();
        // Removing before posting keeps a repeated start from running two tick chains at once.
        handler.removeCallbacks(decayRunnable);
        handler.post(decayRunnable);
    }

    private void applyVolume(float target) {
        if (target < 0f) target = 0f;
        if (target > 1f) target = 1f;
        // Clamping happens before the null check. In silent mode the computed value is simply
        // discarded.
        if (player == null) return;
        try {
            player.setVolume(target, target);
        } catch (Exception ignored) {
            // 播放器已被释放，忽略
        }
    }

    /* ---------------------------------------------------------------------
     * 前台服务 / 通知：用 MediaStyle 渲染通知，锁屏也能看到播放控制。
     * --------------------------------------------------------------------- */
    private void createNotificationChannel() {
        // Notification channels exist only from API O on. Creating a channel whose id already
        // exists does not add a duplicate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "助眠训练服务",
                NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("呼吸萤火虫助眠训练进行中");
        // Together with IMPORTANCE_LOW, this keeps the ongoing notification silent and without
        // vibration.
        channel.setSound(null, null);
        channel.enableVibration(false);
        nm.createNotificationChannel(channel);
    }

    private void showForegroundNotification() {
        createNotificationChannel();

        Intent intent = new Intent(this, SdosFireflyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is added from API M, where the flag exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("呼吸萤火虫")
                .setContentText("正在陪伴你入睡，音量会慢慢变轻…")
                .setSmallIcon(2131231155)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // 附加 MediaStyle，锁屏/通知栏显示媒体控制
        if (mediaSession != null) {
            try {
                builder.setStyle(new MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowActionsInCompactView());
            } catch (Exception e) {
                Log.w(TAG, "MediaStyle 应用失败，回退普通通知", e);
            }
        }
        Notification notification = builder.build();
        try {
            // From SDK level 34, the type passed must be one declared for this service in the
            // manifest, or startForeground throws.
            if (Build.VERSION.SDK_INT >= 34) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            Log.e(TAG, "startForeground 失败", e);
        }
    }

    private void releasePlayer() {
        if (player == null) return;
        try {
            // isPlaying and stop can throw in an error state. Each step has its own try, so
            // release is always attempted.
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (Exception ignored) {
        }
        try {
            player.release();
        } catch (Exception ignored) {
        }
        // Clearing the field lets applyVolume and later releases treat the service as having no
        // player.
        player = null;
    }

    private void stopService() {
        // Ticking stops first, so no tick runs against a released player. stopSelf then leads to
        // onDestroy, which repeats the cleanup.
        handler.removeCallbacks(decayRunnable);
        releasePlayer();
        stopForeground(true);
        stopSelf();
    }

    /* ---------------------------------------------------------------------
     * 训练时长入库：每秒在 musictime 表的虚拟记录上累计 1。
     * 虚拟记录 musicid=VIRTUAL_MUSIC_ID，按天用 ldate 作为维度。
     * --------------------------------------------------------------------- */
    private void ensureStatsRow(String today) {
        Cursor cursor = null;
        try {
            // This checks whether a row exists for the pair of virtual music id and day; one row
            // per day is expected.
            cursor = dbHelper.queryRaw(
                    "select 1 from musictime where musicid = ? and ldate = ?",
                    new String[]{VIRTUAL_MUSIC_ID, today});
            // A null cursor is treated the same as no matching row.
            if (cursor == null || cursor.getCount() <= 0) {
                ContentValues values = new ContentValues();
                // A random UUID serves as the row's id, and the seconds counter starts at 0.
                values.put("id", UUID.randomUUID().toString());
                values.put("musicid", VIRTUAL_MUSIC_ID);
                values.put("ldate", today);
                values.put("ltime", 0);
                dbHelper.insertRow("musictime", values);
            }
        } catch (Exception e) {
            Log.e(TAG, "确保统计行失败", e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** 训练期间每秒累计一次。 */
    private void recordTrainingTime() {
        try {
            String today = getTodayDate();
            // Checking the row on every tick makes a new day's row appear right after midnight.
            // The cost is one query and one update per second.
            ensureStatsRow(today);
            // The update is keyed by the same pair. If creating the row failed, it matches nothing
            // and that second is not stored.
            dbHelper.execute(
                    "update musictime set ltime = ltime + 1 where musicid = '" + VIRTUAL_MUSIC_ID + "' and ldate = '" + today + "'");
        } catch (Exception e) {
            Log.e(TAG, "训练时长写入失败", e);
        }
    }

    private String getTodayDate() {
        return dateFormat.format(new Date());
    }
}
