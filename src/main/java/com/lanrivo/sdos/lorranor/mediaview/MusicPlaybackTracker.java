/*
 * Keeps a play counter, a last-reported playback time and a last-play date in the private
 * "MusicPlaybackTracker" preferences, so they survive restarts. startPlayback increments the
 * counter, stopPlayback stores the time it is given, and isTodayFirstPlay compares the stored date
 * with today's. Nothing here resets the counter or time when the day changes.
 */
package com.lanrivo.sdos.lorranor.mediaview;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MusicPlaybackTracker {
    private static final String PREFS_NAME = "MusicPlaybackTracker";
    private static final String PREF_PLAY_COUNT = "play_count";
    private static final String PREF_PLAYBACK_TIME = "playback_time";
    private final SharedPreferences sharedPreferences;
    public MusicPlaybackTracker(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void startPlayback() {
        // Read, increment, write back: a stored count of 3 becomes 4, and apply() saves it
        // asynchronously.
        int playCount = getPlayCountToday();
        playCount++;
        sharedPreferences.edit().putInt(PREF_PLAY_COUNT, playCount).apply();
    }

    public void stopPlayback(long playbackTimeMillis) {
        // The value replaces the previous one rather than adding to it, so the getter returns the
        // last argument passed.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 存储传入的播放时间
        editor.putLong(PREF_PLAYBACK_TIME, playbackTimeMillis);
        editor.apply();
    }

    public int getPlayCountToday() {
        return sharedPreferences.getInt(PREF_PLAY_COUNT, 0);
    }

    public long getTotalPlaybackTimeToday() {
        return sharedPreferences.getLong(PREF_PLAYBACK_TIME, 0L);
    }

    public boolean isTodayFirstPlay() {
        // Dates are compared as yyyy-MM-dd strings in the default time zone, so this returns true
        // until setLastPlayDate runs on the same day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = sdf.format(new Date());
        String lastPlayDate = sharedPreferences.getString("last_play_date", "");
        return !currentDate.equals(lastPlayDate);
    }
    public void setLastPlayDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = sdf.format(new Date());
        sharedPreferences.edit().putString("last_play_date", currentDate).apply();
    }
}
