/*
 * Plays downloaded tracks from a list the page hands over through the bound LocalBinder, using one
 * MediaPlayer created in onCreate and released in onDestroy. Commands arrive from the page's
 * method calls and from notification buttons, which re-enter through onStartCommand, and the
 * control paths end in onPlayStateChanged, which syncs the shared playing flag and the
 * notification with the player. musicIndex and loadedMusicId together track the current row:
 * loadedMusicId is set only after a file has been prepared, and setMusicDir uses it to find the
 * row again after a refresh. The static instance lets other screens query or stop playback without
 * binding.
 */
package com.lanrivo.sdos.lorranor.service;

import app.bus.BusManager;
import app.config.AppConstants;
import app.image.AppUtils;
import app.image.MusicOrderBlockUtils;
import app.model.MusicEvent;
import app.model.MusicPlayRecord;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 训练场音乐播放服务：播放“训练场”播放列表里已下载的音乐（文件在 MUSICCACHE 下，以音乐文件主键命名）。
 * 播放列表由 SdosMusicFragment 传入，其中订单标题行（没有 musicid）会被跳过；单曲循环 / 列表循环；
 * 独占模式下请求音频焦点，混音模式下与其他应用一起播放；播放时在通知栏显示上一首 / 播放暂停 / 下一首。
 *
 */
public class MusicService extends Service {
    private static final String TAG = "MusicService";

    /**
     * Notification actions: buildNotification wraps each one in a service PendingIntent, and
     * onStartCommand dispatches on them.
     */
    public static final String ACTION_PREVIOUS = "com.lanrivo.sdos.lorranor.service.MusicService.PREVIOUS";
    public static final String ACTION_TOGGLE = "com.lanrivo.sdos.lorranor.service.MusicService.TOGGLE";
    public static final String ACTION_NEXT = "com.lanrivo.sdos.lorranor.service.MusicService.NEXT";
    public static final String ACTION_STOP = "com.lanrivo.sdos.lorranor.service.MusicService.STOP";

    // 播放模式（单曲循环，列表循环），与 SdosMusicFragment 的 MODE_REPEAT_CURRENT / MODE_REPEAT_ALL 一致
    private static final int REPEAT_CURRENT = 0;
    private static final int REPEAT_ALL = 1;
    /**
     * Preference key in the "sdosCache" file that holds the repeat mode; when it is unset,
     * getRepeatMode reads REPEAT_ALL.
     */
    private static final String KEY_REPEAT_MODE = "trainmode";

    private static final String CHANNEL_ID = "sdos_training_music";
    /**
     * The foreground notification and the plain paused notification share this id, so each update
     * replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 0x2301;

    /** 当前运行的服务，供 isMusicPlaying / stopAllMusic 使用 */
    private static MusicService instance;

    /**
     * Set to null after release in onDestroy, so the control methods check it before use.
     */
    public MediaPlayer mp;
    // 播放列表（与页面共用同一个列表）
    private List<MusicPlayRecord> musicDir = new ArrayList<>();
    // 当前播放行在列表中的下标
    private int musicIndex = -1;
    // 已装载到播放器的音乐文件主键，列表刷新后据此找回下标
    private String loadedMusicId;
    /**
     * Defaults to false, so until the page calls setMixMode, starting playback requests audio
     * focus.
     */
    private boolean mixMode;
    /**
     * Records that startForeground succeeded, so stopForeground is only called after a successful
     * start.
     */
    private boolean foreground;
    /**
     * Set only when a transient focus loss actually paused playback; a later AUDIOFOCUS_GAIN
     * resumes only when it is set.
     */
    private boolean isPausedByFocusLoss;

    private AudioManager mAudioManager;
    private final IBinder binder = new LocalBinder();

    /**
     * Only transient losses resume automatically. A full loss clears the flag, so a later gain
     * leaves playback paused. A duck request is handled like a transient loss and pauses instead
     * of lowering the volume.
     */
    private final AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Resumes only if a track is still loaded; a stop or a track error in between
                // clears loadedMusicId and cancels the resume.
                if (isPausedByFocusLoss && mp != null && !mp.isPlaying() && loadedMusicId != null) {
                    mp.start();
                    onPlayStateChanged();
                }
                isPausedByFocusLoss = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // 其他应用独占播放：暂停，不再自动恢复
                pause();
                isPausedByFocusLoss = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Marks the flag only when something was really paused, so a loss during a user
                // pause does not start playback when focus returns.
                if (mp != null && mp.isPlaying()) {
                    pause();
                    isPausedByFocusLoss = true;
                }
                break;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Published for the static helpers; onDestroy clears it only if it still points at this
        // service.
        instance = this;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mp = new MediaPlayer();
        mp.setOnCompletionListener(player -> onCompletion());
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and skip to the next track.
        mp.setOnErrorListener((player, what, extra) -> {
            Log.w(TAG, "play error " + what + "/" + extra);
            markPlayError(musicIndex);
            resetPlayer();
            onPlayStateChanged();
            return true;
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches none of the branches, so the command
        // does nothing.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PREVIOUS.equals(action)) {
            playPreviousTrack();
        } else if (ACTION_NEXT.equals(action)) {
            playNextTrack();
        } else if (ACTION_TOGGLE.equals(action)) {
            // 训练场页面在时由页面切换（同时刷新界面），否则直接切换
            if (EventBus.getDefault().hasSubscriberForEvent(MusicEvent.class)) {
                BusManager.getDefault().post(new MusicEvent(1));
            } else {
                togglePlayPause();
            }
        } else if (ACTION_STOP.equals(action)) {
            stopPlayback();
        }
        // With START_NOT_STICKY, the system does not recreate the service to redeliver a command
        // if the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Focus is dropped before the player is released, and the shared flag is cleared so other
        // screens stop treating music as playing.
        abandonAudioFocus();
        if (mp != null) {
            mp.release();
            mp = null;
        }
        loadedMusicId = null;
        stopForegroundNotification(true);
        UserManager.getInstance().setMusicPlaying(false);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    // ===================== 静态方法 =====================

    /**
     * 训练场音乐是否正在播放
     */
    public static boolean isMusicPlaying() {
        MusicService service = instance;
        // isPlaying can throw IllegalStateException in some player states; that case is reported
        // as not playing.
        try {
            return service != null && service.mp != null && service.mp.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * 停止训练场音乐（定时关闭、进入其他训练时调用）
     */
    public static void stopAllMusic() {
        MusicService service = instance;
        if (service != null) {
            service.stopPlayback();
        }
    }

    // ===================== 播放列表 =====================

    /**
     * 设置播放列表。列表刷新后按已装载的音乐找回当前下标；当前音乐已不在列表中时停止播放。
     */
    public void setMusicDir(List<MusicPlayRecord> musicDir) {
        // setPlayerror calls made here change the same record objects that the page displays.
        this.musicDir = musicDir == null ? new ArrayList<MusicPlayRecord>() : musicDir;
        if (loadedMusicId != null) {
            // Example: the loaded id is at row 2 and a refresh inserts a title row above it, so
            // indexOfMusic returns 3 and playback continues without interruption.
            int index = indexOfMusic(loadedMusicId);
            if (index < 0) {
                // stopPlayback clears loadedMusicId, so the notification is removed; musicIndex is
                // then reset, so the next toggle searches from the top of the list.
                stopPlayback();
                musicIndex = -1;
            } else {
                musicIndex = index;
            }
        } else if (musicIndex >= this.musicDir.size()) {
            musicIndex = -1;
        }
    }

    public int getMusicIndex() {
        return musicIndex;
    }

    public int getRepeatMode() {
        return prefs().getInt(KEY_REPEAT_MODE, REPEAT_ALL);
    }

    public void setRepeatMode(int mode) {
        // onCompletion reads the mode again at every track end, so a change applies when the
        // current track finishes.
        prefs().edit().putInt(KEY_REPEAT_MODE, mode).apply();
    }

    /**
     * 混音模式：true 时不请求音频焦点，与其他应用一起播放；false 时独占播放。
     */
    public void setMixMode(boolean mixMode) {
        this.mixMode = mixMode;
        // Switching to mix mode releases focus at once. Switching back requests focus only if a
        // track is already playing; otherwise the next start requests it.
        if (mixMode) {
            abandonAudioFocus();
        } else if (mp != null && mp.isPlaying()) {
            requestAudioFocus();
        }
    }

    // ===================== 播放控制 =====================

    /**
     * 播放 / 暂停。没有装载音乐时从当前行（或第一首）开始，并恢复上次保存的播放进度。
     */
    public void togglePlayPause() {
        if (mp == null) return;
        // A loaded but paused track resumes where it stopped. With nothing loaded, the current
        // row, or the next playable row after it, is prepared from scratch with its saved
        // progress.
        if (mp.isPlaying()) {
            pause();
            return;
        }
        if (loadedMusicId != null && musicIndex >= 0) {
            // The order may have been refund-blocked since the track was loaded, so it is checked
            // again before resuming.
            if (!isPlayable(musicIndex)) {
                AppUtils.showToast(MusicOrderBlockUtils.getPlayBlockMessage());
                return;
            }
            if (!mixMode) {
                requestAudioFocus();
            }
            mp.start();
            onPlayStateChanged();
            return;
        }
        // Example: a musicIndex of -1 gives nextPlayable(-1, 1), which tests row 0 first; an empty
        // or fully blocked list yields -1, and nothing happens.
        int start = musicIndex >= 0 && isPlayable(musicIndex) ? musicIndex : nextPlayable(musicIndex, 1);
        if (start >= 0) {
            playTrack(start, true);
        }
    }

    /**
     * 播放列表中 position 行的音乐（订单标题行或被禁止的订单不播放）
     */
    public void playAt(int position) {
        if (position < 0 || position >= musicDir.size()) return;
        // Title rows are ignored without a message, while a blocked track shows the block message.
        if (!isTrack(position)) return;
        if (!isPlayable(position)) {
            AppUtils.showToast(MusicOrderBlockUtils.getPlayBlockMessage());
            return;
        }
        playTrack(position, false);
    }

    public void playNextTrack() {
        // The search wraps: from the last row it continues at row 0, and if the current row is the
        // only playable one, that row is returned and restarted from the beginning.
        int next = nextPlayable(musicIndex, 1);
        if (next >= 0) {
            playTrack(next, false);
        }
    }

    public void playPreviousTrack() {
        int previous = nextPlayable(musicIndex, -1);
        if (previous >= 0) {
            playTrack(previous, false);
        }
    }

    private void pause() {
        if (mp != null && mp.isPlaying()) {
            mp.pause();
        }
        // Refreshes the notification even when nothing was playing, so the shown state follows the
        // player.
        onPlayStateChanged();
    }

    private void stopPlayback() {
        // Clearing loadedMusicId before onPlayStateChanged makes that method remove the
        // notification instead of showing it paused. musicIndex is kept, so a later toggle
        // restarts that row with its saved progress.
        resetPlayer();
        abandonAudioFocus();
        onPlayStateChanged();
    }

    private void resetPlayer() {
        if (mp != null) {
            try {
                // reset returns the player to the idle state, so setDataSource can be called
                // again; a failure here is only logged.
                mp.reset();
            } catch (IllegalStateException e) {
                Log.w(TAG, "reset failed", e);
            }
        }
        // Cleared whether or not reset succeeded, so nothing counts as loaded afterwards.
        loadedMusicId = null;
    }

    /**
     * 装载并播放 index 行的音乐。文件不存在或无法播放时标记为“文件损坏”。
     */
    private void playTrack(int index, boolean restoreProgress) {
        if (mp == null) return;
        MusicPlayRecord record = musicDir.get(index);
        // musicIndex is set before loading, so an error marks this row and the notification title
        // names it even when loading fails.
        musicIndex = index;
        resetPlayer();
        // The cache file name is the bare music id appended to MUSICCACHE.
        File file = new File(AppConstants.MUSICCACHE + record.getMusicid());
        if (!file.exists()) {
            markPlayError(index);
            AppUtils.showToast("音乐文件不存在，请重新下载");
            onPlayStateChanged();
            return;
        }
        try {
            mp.setDataSource(file.getAbsolutePath());
            // prepare blocks the calling thread until the file is ready; it must succeed before
            // getDuration and seekTo are used.
            mp.prepare();
            // Progress is restored only for a start from togglePlayPause, and only when the saved
            // position lies strictly inside the track. Example: 30000 ms in a 200000 ms track
            // seeks there, while 0 or a value at or past the end starts from the beginning.
            if (restoreProgress && record.isPlayflag() && record.getProcess() != null
                    && record.getProcess() > 0 && record.getProcess() < mp.getDuration()) {
                mp.seekTo(record.getProcess());
            }
            // Set only after prepare succeeds, so a failed load leaves nothing loaded and the
            // notification is removed.
            loadedMusicId = record.getMusicid();
            record.setPlayerror(false);
            if (!mixMode) {
                requestAudioFocus();
            }
            mp.start();
        } catch (Exception e) {
            Log.w(TAG, "can't play " + file, e);
            markPlayError(index);
            resetPlayer();
            AppUtils.showToast("音乐文件已损坏，请重新下载");
        }
        onPlayStateChanged();
    }

    private void onCompletion() {
        // Single-track repeat rewinds the already prepared player instead of reloading the file.
        // If the order has become blocked, control falls through to the next playable row.
        if (getRepeatMode() == REPEAT_CURRENT && loadedMusicId != null && isPlayable(musicIndex)) {
            mp.seekTo(0);
            mp.start();
            onPlayStateChanged();
            return;
        }
        // If only one row in the list is playable, nextPlayable wraps back to it, so list repeat
        // replays it. If no row is playable, the track stays loaded and the notification shows it
        // as paused.
        int next = nextPlayable(musicIndex, 1);
        if (next >= 0) {
            playTrack(next, false);
        } else {
            onPlayStateChanged();
        }
    }

    // ===================== 列表工具 =====================

    private boolean isTrack(int index) {
        // Title rows have no music id. Out-of-range indices such as -1 are rejected here, so
        // callers can pass musicIndex without checking it.
        return index >= 0 && index < musicDir.size() && !TextUtils.isEmpty(musicDir.get(index).getMusicid());
    }

    /** 音乐行，且所在订单没有因退款被禁止播放 */
    private boolean isPlayable(int index) {
        return isTrack(index) && !MusicOrderBlockUtils.isRefundBlocked(musicDir.get(index).getOrderid());
    }

    /**
     * 从 from 起按方向 step 找下一首可播放的音乐，到头后循环；没有时返回 -1。
     */
    private int nextPlayable(int from, int step) {
        // Tests at most size rows, the last one being from itself, so each row is tested once.
        // Example with size 4: from 3 with step 1 tests 0, 1, 2, 3; from -1 with step -1 moves to
        // -2, which wraps to 3.
        int size = musicDir.size();
        if (size == 0) return -1;
        int index = from;
        for (int i = 0; i < size; i++) {
            index += step;
            if (index >= size) index = 0;
            if (index < 0) index = size - 1;
            if (isPlayable(index)) {
                return index;
            }
        }
        return -1;
    }

    private int indexOfMusic(String musicId) {
        for (int i = 0; i < musicDir.size(); i++) {
            // Returns the first row with that id; later duplicates are never found.
            if (musicId.equals(musicDir.get(i).getMusicid())) {
                return i;
            }
        }
        return -1;
    }

    private void markPlayError(int index) {
        if (isTrack(index)) {
            musicDir.get(index).setPlayerror(true);
        }
    }

    private SharedPreferences prefs() {
        // The same preferences file that VIPMusicService reads its loop mode from.
        return getSharedPreferences("sdosCache", MODE_PRIVATE);
    }

    // ===================== 音频焦点 =====================

    private void requestAudioFocus() {
        if (mAudioManager == null) return;
        // Requests lasting focus on the music stream; later focus changes for this request reach
        // focusChangeListener.
        mAudioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        if (mAudioManager == null) return;
        mAudioManager.abandonAudioFocus(focusChangeListener);
    }

    // ===================== 通知栏 =====================

    /**
     * 播放时在前台显示通知；暂停后保留可操作的通知，停止后移除。
     */
    private void onPlayStateChanged() {
        // While playing, the service stays in the foreground with an ongoing notification. When
        // paused with a track loaded, it leaves the foreground but keeps a notification that can
        // be swiped away. With nothing loaded, the notification is removed.
        boolean playing = isMusicPlaying();
        UserManager.getInstance().setMusicPlaying(playing);
        if (playing) {
            Notification notification = buildNotification(true);
            try {
                // If startForeground throws, the failure is logged, playback continues, and
                // foreground stays false.
                startForeground(NOTIFICATION_ID, notification);
                foreground = true;
            } catch (Exception e) {
                Log.w(TAG, "startForeground failed", e);
            }
        } else if (loadedMusicId != null) {
            // stopForeground(false) keeps the notification, and notify then replaces it with the
            // paused version under the same id.
            stopForegroundNotification(false);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.notify(NOTIFICATION_ID, buildNotification(false));
            }
        } else {
            stopForegroundNotification(true);
        }
    }

    private void stopForegroundNotification(boolean remove) {
        if (foreground) {
            stopForeground(remove);
            foreground = false;
        }
        // cancel also covers the paused notification posted by notify, which is not tied to the
        // foreground state.
        if (remove) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(NOTIFICATION_ID);
            }
        }
    }

    private Notification buildNotification(boolean playing) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; the channel is created on the first
        // build and reused afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm != null
                && nm.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "训练音乐", NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(channel);
        }
        // Uses a generic title when musicIndex is -1 or points at a title row.
        String title = isTrack(musicIndex) ? musicDir.get(musicIndex).getMusicname() : "训练音乐";
        Intent open = new Intent(this, LorranorMainActivity.class);
        // SINGLE_TOP together with CLEAR_TOP brings an existing main activity forward instead of
        // stacking a new one.
        open.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(playing ? "正在播放" : "已暂停")
                .setContentIntent(PendingIntent.getActivity(this, 0, open, pendingFlags()))
                .addAction(0, "上一首", serviceIntent(ACTION_PREVIOUS, 1))
                .addAction(0, playing ? "暂停" : "播放", serviceIntent(ACTION_TOGGLE, 2))
                .addAction(0, "下一首", serviceIntent(ACTION_NEXT, 3))
                .setDeleteIntent(serviceIntent(ACTION_STOP, 4))
                .setOngoing(playing)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
    }

    private PendingIntent serviceIntent(String action, int requestCode) {
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction(action);
        return PendingIntent.getService(this, requestCode, intent, pendingFlags());
    }

    private static int pendingFlags() {
        // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent. FLAG_IMMUTABLE is added
        // from Android M, and apps targeting Android 12 must state mutability.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
