/*
 * Hosts one ExoPlayer for streamed preview tracks. Pages bind through LocalBinder, hand over a
 * list with setMusicList, then call play and pause with an item and its index in that list. Player
 * callbacks and the service's own actions both fan out to the registered PlaybackListener objects,
 * which are held in a copy-on-write list so a callback can add or remove listeners while the list
 * is being iterated. When a track ends, onCompletion picks the next index from loopMode and plays
 * it through play; currentSource is only stored and returned.
 */
package com.lanrivo.sdos.lorranor.vippremusic;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lanrivo.sdos.lorranor.vippremusic.bean.VipPreMusicList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 试听音乐播放服务（ExoPlayer）：两个试听页共用一个播放器。source 标明当前列表来自哪个页面
 * （0 试听音乐标签页，1 学员音乐包），循环模式 0 列表循环、1 单曲循环；状态变化通知已注册的监听者。
 */
public class VIPMusicService extends Service {

    /** 播放状态回调，页面在 onStart/onStop 中注册和移除。 */
    public interface PlaybackListener {
        void onTrackChanged(VipPreMusicList music, int index);

        void onPlayStateChanged(boolean isPlaying);

        void onLoopModeChanged(int mode);

        void onError(ExoPlaybackException error);
    }

    public class LocalBinder extends Binder {
        public VIPMusicService getService() {
            return VIPMusicService.this;
        }
    }

    private final LocalBinder binder = new LocalBinder();
    private final List<PlaybackListener> listeners = new CopyOnWriteArrayList<>();
    private List<VipPreMusicList> musicList = new ArrayList<>();
    private SimpleExoPlayer player;
    private int currentPosition = -1;
    private int currentSource = -1;
    private int loopMode = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // 启动时读取页面保存的循环模式
        loopMode = "single".equals(getSharedPreferences("sdosCache", MODE_PRIVATE)
                .getString("freeplayMode", "list")) ? 1 : 0;
        player = new SimpleExoPlayer.Builder(this).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                for (PlaybackListener l : listeners) l.onPlayStateChanged(isPlaying);
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED) {
                    onCompletion();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                for (PlaybackListener l : listeners) l.onError(error);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Playback is driven only through binding; a start command does nothing and is not
        // redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        listeners.clear();
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    public void addListener(PlaybackListener l) {
        // Duplicates are ignored, so a page that registers twice still gets one callback per
        // event.
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(PlaybackListener l) {
        listeners.remove(l);
    }

    public void setMusicList(List<VipPreMusicList> list) {
        // A copy is kept, so later changes to the caller's list do not shift the indices used
        // here.
        musicList = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public int getCurrentSource() {
        return currentSource;
    }

    public void setCurrentSource(int source) {
        currentSource = source;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public VipPreMusicList getCurrentMusic() {
        return currentPosition >= 0 && currentPosition < musicList.size() ? musicList.get(currentPosition) : null;
    }

    public boolean isPlaying() {
        // Counts as playing when set to play and buffering or ready; an ended or idle player
        // reports false even if playWhenReady is still true.
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE;
    }

    public int getLoopMode() {
        return loopMode;
    }

    /** 在列表循环和单曲循环之间切换。 */
    public void toggleLoopMode() {
        // Flips between 0 and 1; the new mode takes effect at the next track end, in onCompletion.
        loopMode = loopMode == 1 ? 0 : 1;
        for (PlaybackListener l : listeners) l.onLoopModeChanged(loopMode);
    }

    /** 播放当前列表中的第 position 首；同一首暂停中则继续播放。 */
    public void play(VipPreMusicList item, int position) {
        if (player == null || item == null || item.getUrl() == null) return;
        // The same index, the same object by reference and a prepared player mean a paused track,
        // so playback resumes at its position instead of reloading from the URL.
        if (position == currentPosition && item == getCurrentMusic()
                && player.getPlaybackState() != Player.STATE_IDLE && player.getPlaybackState() != Player.STATE_ENDED) {
            player.setPlayWhenReady(true);
            for (PlaybackListener l : listeners) l.onPlayStateChanged(true);
            return;
        }
        currentPosition = position;
        // In every other case the URL is loaded as a new item, which starts from the beginning.
        player.setMediaItem(MediaItem.fromUri(Uri.parse(item.getUrl())));
        player.prepare();
        player.setPlayWhenReady(true);
        for (PlaybackListener l : listeners) l.onTrackChanged(item, position);
        for (PlaybackListener l : listeners) l.onPlayStateChanged(true);
    }

    public void pause() {
        if (player == null) return;
        player.setPlayWhenReady(false);
        for (PlaybackListener l : listeners) l.onPlayStateChanged(false);
    }

    /** 一首播完：单曲循环重播本首，列表循环播下一首（末尾回到第一首）。 */
    void onCompletion() {
        // Example with three tracks in list repeat: from index 2 the next index is (2+1)%3 = 0. In
        // single repeat, a currentPosition of -1 becomes 0.
        if (musicList.isEmpty()) return;
        int next = loopMode == 1 ? currentPosition : (currentPosition + 1) % musicList.size();
        if (next < 0) next = 0;
        // Clearing the position makes play treat the target as a new track and reload it, which
        // also restarts single repeat from the beginning.
        currentPosition = -1;
        play(musicList.get(next), next);
    }
}
