/*
 * Keeps a running daily total of media durations, read through MediaMetadataRetriever. The
 * constructor creates the retriever. start() points it at the external storage directory path and
 * then runs the first update. Each update adds the extracted duration to the total, and on a new
 * date string it resets the total first.
 */
package com.lanrivo.sdos.lorranor.musicview.util;

import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.text.DateFormat;
import java.util.Date;

public class MusicStatistics {

    public MusicStatistics() {
        retriever = new MediaMetadataRetriever();
    }

    private long totalPlayTime = 0;
    private String currentDate = "";
    private String currentTime = "";

    public void start() {
        retriever.setDataSource(Environment.getExternalStorageDirectory().toString());
        updateTotalPlayTime();
    }

    private MediaMetadataRetriever retriever;

    public void updateTotalPlayTime() {
        String dur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // A missing or empty duration leaves both the total and the stored date unchanged.
        if (dur == null || dur.equals("")) {
            return;
        }
        // Duration metadata is already in milliseconds; "5000" adds
        // 5000.
        long duration = Integer.parseInt(dur);
        // A new calendar day restarts the total from this
        // duration.
        String today = DateFormat.getDateInstance().format(new Date());
        // The comparison uses the locale's date text, so it follows the device's default locale
        // and time zone.
        if (!currentDate.equals(today)) {
            totalPlayTime = 0;
            currentDate = today;
        }
        // On the same day, a total of 2000 and a duration of "5000" give 7000.
        totalPlayTime += duration;
    }

    public long getTotalPlayTime() {
        return totalPlayTime;
    }
}
