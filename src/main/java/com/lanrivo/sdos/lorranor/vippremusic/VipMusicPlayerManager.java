/*
 * Keeps one process-wide player that streams MusicItem entries from a list the caller supplies,
 * refuses entries whose music type is "1", and picks the next step by the play mode when a track
 * ends. Callers set the list with setPlayList, then start with playMusic. playNextMusic and
 * playPreviousMusic wrap the index around the list and go back through playMusic, so each track
 * they reach passes the same checks. playCurrentMusic resets the MediaPlayer, points it at a URL
 * built from Const.SERVER_RES and the item's file, and starts it once asynchronous preparation
 * finishes. The isPrepared flag is shared by the prepared listener, the error listener and
 * resumeMusic, and records whether the current source can be started.
 */
package com.lanrivo.sdos.lorranor.vippremusic;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanrivo.sdos.common.server.Const;
import app.model.MusicItem;

import java.io.IOException;
import java.util.List;

/**
 * Plays MusicItem lists through a single shared MediaPlayer and moves through them by the current
 * play mode. Position -1 means nothing has been picked yet.
 */
public class VipMusicPlayerManager {
    // 播放模式常量
    public static final int MODE_LIST_LOOP = 0;   // 列表循环
    public static final int MODE_SINGLE_LOOP = 1; // 单曲循环

    /**
     * Created lazily by getInstance under a class lock and set back to null by release, so the
     * next getInstance call builds a fresh player.
     */
    private static VipMusicPlayerManager instance;
    private MediaPlayer mediaPlayer;
    private List<MusicItem> currentPlayList; // 当前播放的音频列表(上层传入)
    /**
     * playCurrentMusic returns early while this is -1, and playNextMusic turns -1 into 0, so the
     * first "next" starts at the head of the list.
     */
    private int currentPosition = -1;        // 当前播放的音频索引
    private int playMode = MODE_LIST_LOOP;   // 当前播放模式(默认列表循环)
    private final Context mContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set true only by the prepared listener and cleared on each reset and on error; resumeMusic
     * checks it so start is not called before preparation completes.
     */
    private boolean isPrepared = false;      // 当前音频是否已准备完成

    // 单例获取方法
    public static VipMusicPlayerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VipMusicPlayerManager.class) {
                if (instance == null) {
                    instance = new VipMusicPlayerManager(context);
                }
            }
        }
        return instance;
    }

    // 私有构造方法
    private VipMusicPlayerManager(Context context) {
        // Keeps the application context rather than the caller's, since the singleton outlives any
        // one screen; here it is used only to show toasts.
        this.mContext = context.getApplicationContext();
        // 初始化播放器
        mediaPlayer = new MediaPlayer();
        // 设置播放完成监听
        mediaPlayer.setOnCompletionListener(mp -> {
            // When a track ends, single loop prepares the same index again from the network and
            // list loop advances with wrap-around; any other mode value leaves the player idle.
            if (playMode == MODE_SINGLE_LOOP) {
                // 单曲循环：重置播放当前音频
                playCurrentMusic();
            } else if (playMode == MODE_LIST_LOOP) {
                // 列表循环：播放下一个（到末尾自动回到开头）
                playNextMusic();
            }
        });
        // 设置播放错误监听
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener; clearing isPrepared stops resumeMusic from starting the failed
            // source.
            isPrepared = false;
            Toast.makeText(mContext, "播放失败，请检查音频资源", Toast.LENGTH_SHORT).show();
            return true;
        });
    }

    // 设置播放列表
    public void setPlayList(List<MusicItem> playList) {
        // The reference is kept as given, not copied, so later edits to the caller's list change
        // what currentPosition addresses.
        this.currentPlayList = playList;
    }

    // 设置播放模式(单曲循环/列表循环)
    public void setPlayMode(int mode) {
        // Any int is stored; only the two constants change what the completion listener does, and
        // the toast names single loop only for MODE_SINGLE_LOOP and list loop for every other
        // value.
        this.playMode = mode;
        String modeText = mode == MODE_SINGLE_LOOP ? "单曲循环" : "列表循环";
        Toast.makeText(mContext, "已切换为" + modeText, Toast.LENGTH_SHORT).show();
    }

    // 获取当前播放模式
    public int getPlayMode() {
        return playMode;
    }

    // 播放指定索引的音频
    public void playMusic(int position) {
        // 校验播放列表
        if (currentPlayList == null || currentPlayList.isEmpty()) {
            Toast.makeText(mContext, "播放列表为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 校验索引有效性
        if (position < 0 || position >= currentPlayList.size()) {
            Toast.makeText(mContext, "无效的音乐位置", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only with a non-empty list and an in-range index; the entry is then refused if
        // its music type is "1", and currentPosition changes only after all checks pass, so a
        // refused direct call keeps the previous index.
        MusicItem music = currentPlayList.get(position);
        // 校验是否为VIP专属音乐
        if ("1".equals(music.getMusicType())) {
            Toast.makeText(mContext, "该音乐为VIP专属，开通会员后可播放", Toast.LENGTH_LONG).show();
            return;
        }
        // 更新当前播放索引
        currentPosition = position;
        // 播放当前音频
        playCurrentMusic();
    }

    // 播放当前索引的音频
    private void playCurrentMusic() {
        if (currentPosition == -1 || currentPlayList == null || currentPlayList.isEmpty()) {
            return;
        }
        try {
            // reset must come before setDataSource, because MediaPlayer only accepts a new source
            // in the idle state; it also stops whatever was playing.
            MusicItem music = currentPlayList.get(currentPosition);
            // 准备网络音频资源
            mediaPlayer.reset();
            isPrepared = false;
            // The URL is the server resource prefix, the item's file name and a fixed suffix
            // joined as plain strings.
            String musicUrl = Const.SERVER_RES + music.getMusicFile() + ".shtml";
            mediaPlayer.setDataSource(musicUrl);
            mediaPlayer.prepareAsync(); // 异步准备，避免阻塞UI
            // 准备完成后自动播放
            mediaPlayer.setOnPreparedListener(mp -> {
                // Playback starts here rather than after prepareAsync returns, because preparation
                // finishes later and reports through this callback.
                isPrepared = true;
                mp.start();
            });
        } catch (IOException e) {
            // Only IOException is caught; the player is left reset with isPrepared false, so
            // resumeMusic will not start it.
            e.printStackTrace();
            Toast.makeText(mContext, "音频文件加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 播放下一个音频
    public void playNextMusic() {
        if (currentPlayList == null || currentPlayList.isEmpty()) return;

        // 循环：当前索引+1 → 若超过列表长度则回到0
        currentPosition = (currentPosition + 1) % currentPlayList.size();
        // With 4 items, index 3 wraps to 0 and -1 becomes 0. If playMusic refuses the entry, the
        // index has already moved here and nothing plays.
        playMusic(currentPosition);
    }

    // 播放上一个音频
    public void playPreviousMusic() {
        if (currentPlayList == null || currentPlayList.isEmpty()) return;

        // 循环：当前索引-1 → 若小于0则回到列表末尾
        currentPosition = (currentPosition - 1 + currentPlayList.size()) % currentPlayList.size();
        // Adding the size before the modulo keeps the result non-negative: with 4 items, 0 becomes
        // (0 - 1 + 4) % 4 = 3, and -1 becomes 2.
        playMusic(currentPosition);
    }

    // 暂停播放
    public void pauseMusic() {
        // Acts only while playing, so no toast appears when the player is idle or already paused.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            Toast.makeText(mContext, "暂停播放", Toast.LENGTH_SHORT).show();
        }
    }

    // 继续播放
    public void resumeMusic() {
        // Needs a prepared source that is not playing, so a call made before preparation finishes
        // or after an error does nothing.
        if (isPrepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            Toast.makeText(mContext, "继续播放", Toast.LENGTH_SHORT).show();
        }
    }

    // 释放播放器资源
    public void release() {
        if (mediaPlayer != null) {
            // After stop and release the field is null and the singleton is cleared, so callers
            // must get a new manager from getInstance rather than reuse this one.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A null token removes every pending callback and message on the main-thread handler.
        handler.removeCallbacksAndMessages(null);
        instance = null; // 单例重置
    }

    // 获取当前播放索引
    public int getCurrentPosition() {
        return currentPosition;
    }
}
