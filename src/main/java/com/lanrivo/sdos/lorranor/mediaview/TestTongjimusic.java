/*
 * Measures playback time per day in the private "music_stats" preferences, with keys suffixed by
 * the yyyyMMdd date. startPlayback stores a start timestamp, updatePlaybackDuration writes the
 * time elapsed since then, and stopPlayback writes the final elapsed time and deletes the start
 * key. Each call builds its keys from the date at the moment it runs.
 */
package com.lanrivo.sdos.lorranor.mediaview;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TestTongjimusic {

    private SharedPreferences sharedPreferences;
    private SimpleDateFormat dateFormat;

    public TestTongjimusic(Context context) {
        sharedPreferences = context.getSharedPreferences("music_stats", Context.MODE_PRIVATE);
        dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    }

    public void startPlayback() {
        String today = dateFormat.format(new Date());
        sharedPreferences.edit().putLong("playback_start_" + today, System.currentTimeMillis()).apply();
    }

    public void stopPlayback() {
        String today = dateFormat.format(new Date());
        // If playback started before midnight, today's start key is absent and reads 0, so nothing
        // is stored.
        long startTime = sharedPreferences.getLong("playback_start_" + today, 0);
        if (startTime != 0) {
            // Starting at 10:00:00 and stopping at 10:05:00 gives 300000 ms, which replaces any
            // earlier duration for the day.
            long totalDuration = System.currentTimeMillis() - startTime;
            sharedPreferences.edit()
                    .putLong("playback_duration_" + today, totalDuration)
                    .remove("playback_start_" + today)
                    .apply();
        }
    }

    public long getTotalPlaybackDurationToday() {
        String today = dateFormat.format(new Date());
        return sharedPreferences.getLong("playback_duration_" + today, 0);
    }
    public void updatePlaybackDuration() {
        String today = dateFormat.format(new Date());
        long currentTime = System.currentTimeMillis();
        long startTime = sharedPreferences.getLong("playback_start_" + today, 0);
        if (startTime != 0) {
            // The start key is kept, so later updates and stopPlayback still measure from the same
            // start.
            long elapsedTime = currentTime - startTime;
            sharedPreferences.edit().putLong("playback_duration_" + today, elapsedTime).apply();
        }
    }
}
