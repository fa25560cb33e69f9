/*
 * Holds playback counters for the current period and a date range. The two counters start at zero
 * and are only read through getters here. The start and end dates are only written through
 * setters.
 */
package com.lanrivo.sdos.lorranor.musicview.util;

import android.app.Application;
import android.media.AudioManager;
import android.provider.MediaStore;

public class MusicPlayerTool {

    /**
     * Fixed sizes and limits shared by every instance, with no way to change them at runtime.
     */
    private final static int PAGE_SIZE = 5; // 分页数量

    private final static int MAX_DURATION = 3600;

    private MediaStore mediaStore; // 媒体类

    private AudioManager audioManager;

    private final static int DATE_WINDOW_SIZE = 7;

    private int currentDuration = 0; // 当前时间段播放的时长
    private int currentDurationCount = 0; // 当前时间段播放的情况

    /**
     * Both dates stay -1 until the matching setter is called.
     */
    private int startDate = -1;
    private int endDate = -1;

    private Application application;

    public int getCurrentDurationCount() {
        return currentDurationCount;
    }

    public int getCurrentDuration() {
        return currentDuration;
    }

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(int endDate) {
        this.endDate = endDate;
    }
}
