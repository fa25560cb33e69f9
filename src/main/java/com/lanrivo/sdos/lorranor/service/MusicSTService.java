/*
 * Plays a music playlist for bound clients through a single static MediaPlayer. The playlist and
 * current index are static fields set by callers, and the repeat mode is kept in SharedPreferences
 * ("sdosCache"/"premode"). Every start first resolves the track through resolveMusicPath, then
 * requests audio focus. The focus listener pauses on loss and resumes after a transient loss. On
 * completion the player moves on according to the repeat mode and posts MusicEvent(0). Clients
 * reach the instance through LocalBinder and must fill the playlist with setMusicDir before the
 * navigation methods can play anything.
 */
package com.lanrivo.sdos.lorranor.service;

import app.model.MusicItem;
import app.model.MusicEvent;

import app.download2.MusicCacheDownloader;

import app.bus.BusManager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConstants;
import app.image.AppUtils;

/**
 *
 * 负责音乐播放
 *
 */
public class MusicSTService extends Service {
    /**
     * Static and public, so it outlives any one service instance. onDestroy releases and nulls it,
     * and the constructor makes a new one.
     */
    public static  MediaPlayer mp = new MediaPlayer();
    // 音乐播放列表
    private static List<MusicItem> musicDir = new ArrayList<>();
    // 当前播放文件下标
    private static int musicIndex = -1;
    // 播放模式（无循环，列表循环，单曲循环）
    private static int PRE_NO_REPEATALL =0;
    /**
     * The three repeat-mode values 0, 1 and 2 are stored under "premode" in SharedPreferences.
     */
    private static int PRE_REPEATALL =1;
    private static int PRE_SINGLE =2;

    private AudioManager mAudioManager;
    public final IBinder binder = new LocalBinder();
    // 标记：因为焦点丢失被暂停的音乐
    private boolean isPausedByFocusLoss = false;

    /**
     * Uses the application context, because the service's own context is not attached yet while
     * the constructor runs.
     */
    public MusicSTService() {
        mAudioManager = (AudioManager) AppUtils.getAppApplication().getSystemService(Context.AUDIO_SERVICE);
        // 上一个实例销毁时已释放播放器，需重新创建
        if (mp == null) {
            mp = new MediaPlayer();
        }
        // Listeners are set again in each constructor, so a new instance takes over the static
        // player's callbacks.
        mp.setOnPreparedListener(player -> onPrepared(player));
        mp.setOnCompletionListener(player -> onCompletion(player));
    }

    private String resolveMusicPath(String musicUrl) {
        // Takes the name between the last slash and the last dot, so ".../album/song.mp3" gives
        // "song". A URL with no dot after its last slash makes substring throw, and the playing
        // methods catch that.
        String mp3name = musicUrl.substring(musicUrl.lastIndexOf("/") + 1, musicUrl.lastIndexOf("."));
        String cacheFilePath = AppConstants.MUSICCACHE + mp3name;
        // A cache file counts as complete only when it carries the ".done" suffix.
        if (new File(cacheFilePath + ".done").exists()) {
            return cacheFilePath + ".done";
        }
        // On a cache miss the URL is queued for download and streamed directly for this play.
        MusicCacheDownloader.getInstance().addUrl(musicUrl);
        return musicUrl;
    }

    private final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // 重新获得焦点
                if (isPausedByFocusLoss && mp != null && !mp.isPlaying()) {
                    mp.start();
                    isPausedByFocusLoss = false; // 恢复播放后，重置标记
                }
                // Runs on every focus gain, even when nothing is resumed.
                mp.setVolume(1.0f, 1.0f); // 恢复音量
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // 永久性失去焦点
                if (mp != null && mp.isPlaying()) {
                    // Paused rather than stopped, so the player stays prepared. The flag is cleared so a
                    // later gain does not call start().
                    mp.pause();
                    isPausedByFocusLoss = false;
                }
                break;
            // Ducking is treated like a transient loss: playback pauses instead of lowering the
            // volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // 暂时失去焦点
                if (mp != null && mp.isPlaying()) {
                    mp.pause();
                    isPausedByFocusLoss = true;
                }
                break;
        }
    };

    private void onPrepared(MediaPlayer player) {
        requestAudioFocus();
    }


    private void onCompletion(MediaPlayer player) {
        // Repeat-all advances to the next index; single-track replays the current one. The event below is
        // posted after every completion either way.
        if (getRepeatMode()== PRE_SINGLE) {
            playCurrentTrack();
        } else if (getRepeatMode()== PRE_REPEATALL) {
            playNextLooping();
        }

        // 发送播放完成事件
        BusManager.getDefault().post(new MusicEvent(0));
    }


    /**
     * 播放当前下标的曲目
     */
    private void playCurrentTrack() {
        if (mp == null) return;
        try {
            mp.reset();
            // Clamps an index that is unset or past the end back to 0. An empty playlist still
            // throws on get(0), and the catch only logs it.
            if (musicIndex < 0) {
                musicIndex = 0;
            } else if (musicIndex >= musicDir.size()) {
                musicIndex = 0;
            }
            mp.setDataSource(resolveMusicPath(musicDir.get(musicIndex).getMusicFile()));
            // prepare() is synchronous and blocks the calling thread, including while a streamed
            // URL loads.
            mp.prepare(); // 同步准备
            mp.seekTo(0);
            mp.start();
            requestAudioFocus();
            Log.d("hint", resolveMusicPath(musicDir.get(musicIndex).getMusicFile()));
        } catch (Exception e) {
            Log.d("hint", "can't jump pre music");
        }
    }

    private void requestAudioFocus() {
        if (mAudioManager == null) return;
        // 请求音频焦点
        mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                // 请求用于音乐播放的焦点
                AudioManager.STREAM_MUSIC,
                // 请求永久性焦点，专为持续播放音乐的应用设计
                AudioManager.AUDIOFOCUS_GAIN);
    }

    private void playNextLooping() {
        // Wraps around at the end. For example, with 3 tracks, index 2 becomes 3 and then 0.
        musicIndex++;
        if (musicIndex >= musicDir.size()) {
            musicIndex = 0;
        }
        playCurrentTrack();
    }

    public List<MusicItem> getMusicDir() {
        return musicDir;
    }

    public int getMusicIndex() {
        return musicIndex;
    }

    public int getRepeatMode() {
        // Read from SharedPreferences on every call, so a mode change takes effect at the next
        // completion.
        SharedPreferences sharedPreferences= AppUtils.getAppApplication().getSharedPreferences("sdosCache", MODE_PRIVATE);
        return sharedPreferences.getInt("premode",PRE_NO_REPEATALL);
    }

    public void skipToNext() {
        if (mp != null) {
            mp.stop();
            try {
                mp.reset();
                // Index -1 on a 3-track list is not the last index, so it becomes 0. On an empty
                // list size()-1 is -1, which matches an unset index and gives 0, and the later get
                // then throws into the catch.
                if (musicIndex == musicDir.size() - 1) {
                    musicIndex = 0;
                } else {
                    musicIndex += 1;
                }
                mp.setDataSource(resolveMusicPath(musicDir.get(musicIndex).getMusicFile()));
                mp.prepare();
                mp.seekTo(0);
                mp.start();
                requestAudioFocus();
            } catch (Exception e) {
                Log.d("hint", "can't jump next music");
            }
        }
    }

    /**
     * Does the same wrap as skipToNext but changes no state, so callers can preview the next
     * track.
     */
    public int getNextIndex(){
        if (musicIndex == musicDir.size() - 1) {
            return 0;
        } else {
            return musicIndex + 1;
        }
    }

    public void playAtIndex(int index) {
        try {
            // Stored before the lookup, so an out-of-range index stays in musicIndex after the
            // exception. playCurrentTrack later clamps it back to 0.
            musicIndex = index;
            if(mp != null) {
                mp.stop();
                mp.reset();
                mp.setDataSource(resolveMusicPath(musicDir.get(musicIndex).getMusicFile()));
                mp.prepare();
                mp.seekTo(0);
                mp.start();
                requestAudioFocus();
            }
        } catch (Exception e) {
            Log.d("hint", "can't jump next music");
        }
    }

    public void togglePlayPause(){
        if (mp.isPlaying()) {
            mp.pause();
        } else {
            // With no track chosen yet, this loads the first entry. With musicIndex set, it
            // resumes the player as it stands. An empty list with index -1 does nothing.
            if (musicIndex < 0 && musicDir.size() > 0) {
                try {
                    musicIndex = 0;
                    mp.setDataSource(resolveMusicPath(musicDir.get(0).getMusicFile()));
                    mp.prepare();
                    mp.seekTo(0);
                    mp.start();
                    requestAudioFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (musicIndex >= 0) {
                mp.start();
                requestAudioFocus();
            }
        }
    }

    public void skipToPrevious() {
        if (mp != null) {
            mp.stop();
            try {
                mp.reset();
                // Unset becomes 0, and 0 wraps to the last entry. For example, with 3 tracks, 0
                // becomes 2.
                if (musicIndex < 0) {
                    musicIndex = 0;
                }else if(musicIndex == 0) {
                    musicIndex= musicDir.size() - 1;
                }else{
                    musicIndex -= 1;
                }
                mp.setDataSource(resolveMusicPath(musicDir.get(musicIndex).getMusicFile()));
                mp.prepare();
                mp.seekTo(0);
                mp.start();
                requestAudioFocus();
            } catch (Exception e) {
                Log.d("hint", "can't jump pre music");
            }
        }
    }

    /**
     * Does the same mapping as skipToPrevious without changing musicIndex.
     */
    public int getPreviousIndex(){
        if(musicIndex<0){
            return 0;
        }else if(musicIndex==0){
            return musicDir.size() - 1;
        }else{
            return musicIndex - 1;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (mAudioManager != null) {
            // Focus is abandoned before the player is released, so the listener no longer acts on
            // it.
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
        if (mp != null) {
            mp.release();
            // Nulled so the next constructor creates a new player instead of reusing a released
            // one.
            mp = null;
        }
        super.onDestroy();
    }

    /**
     * Hands in-process clients the service instance itself, so they call its methods directly.
     */
    public class LocalBinder extends Binder {
        public MusicSTService getService() {
            return MusicSTService.this;
        }
    }

    public void setRepeatMode(int current) {
        // commit() writes synchronously. onCompletion only acts on the values 1 and 2.
        SharedPreferences.Editor editor = AppUtils.getAppApplication().getSharedPreferences("sdosCache", MODE_PRIVATE).edit();
        editor.putInt("premode", current);
        editor.commit();
    }

    public void setMusicDir(List<MusicItem> musicDir) {
        // Stores the caller's list itself in a static field, and leaves musicIndex unchanged.
        MusicSTService.musicDir = musicDir;
    }

    public void setMusicIndex(int musicIndex) {
        // No bounds check here. The playing methods clamp or wrap the index when they next load a
        // track.
        MusicSTService.musicIndex = musicIndex;
    }
}
