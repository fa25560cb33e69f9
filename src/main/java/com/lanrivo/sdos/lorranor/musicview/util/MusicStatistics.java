package com.lanrivo.sdos.lorranor.musicview.util;

import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.util.Date;

public class MusicStatistics {

    public MusicStatistics() {
        retriever = new MediaMetadataRetriever();
    }

    private long totalPlayTime = 0;
    private String currentDate = "";
    private String currentTime = "";

    public void start() {
        // Start must run before the first update so the retriever has a data source to read.
        retriever.setDataSource(Environment.getExternalStorageDirectory().toString());
        updateTotalPlayTime();
    }

    private MediaMetadataRetriever retriever;

    public void updateTotalPlayTime() {
        String dur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Missing or empty duration metadata leaves the total unchanged.
        if (dur == null || dur.equals("")) {
            return;
        }
        // Cast to long before multiplying so values above 2147483 do not overflow int; "5000" adds
        // 5000000.
        long duration = (long)Integer.parseInt(dur) * 1000;
        // Date.toString() changes every second, so a later second restarts the total from this
        // duration.
        if (!currentTime.equals(new Date().toString())) {
            totalPlayTime = 0;
            currentTime = new Date().toString();
        }
        totalPlayTime += duration;
    }

    public long getTotalPlayTime() {
        return totalPlayTime;
    }
}
