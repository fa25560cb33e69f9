package com.lanrivo.sdos.common.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

/**
 * The standard JiaoZi player that plays its video in a loop (used for the short preview videos
 * inside lists).
 */
public class JZVideoPlayerStandardLoopVideo extends JzvdStd {
    public static final int SCREEN_WINDOW_NORMAL = SCREEN_NORMAL;

    public JZVideoPlayerStandardLoopVideo(Context context) {
        super(context);
    }

    public JZVideoPlayerStandardLoopVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        // 播放器按数据源的 looping 标志循环播放
        jzDataSource.looping = true;
        super.setUp(jzDataSource, screen);
    }
}
