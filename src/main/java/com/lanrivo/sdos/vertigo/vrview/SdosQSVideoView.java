/*
 * Extends the JiaoZi standard player with orientation control. enterFullMode chooses how the host
 * activity's orientation is set when play starts, and in mode 3 it is applied again once the video
 * size is known. setUp passes the address and title in normal screen mode, play applies the
 * orientation and then starts the video, and release goes through the static
 * Jzvd.releaseAllVideos.
 */
package com.lanrivo.sdos.vertigo.vrview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * Full-screen training-video player (the JiaoZi standard player): setUp gives the address (a
 * server address or a local file path) and the title, play() starts it, release() stops it.
 * enterFullMode picks the screen orientation while it plays.
 */
public class SdosQSVideoView extends JzvdStd {
    /** 播放时的屏幕方向：0 横屏，1 竖屏，2 跟随重力感应，3 按视频宽高比决定 */
    public int enterFullMode = 0;
    private boolean floatMode;

    public SdosQSVideoView(Context context) {
        super(context);
    }

    public SdosQSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, String title) {
        // Always uses the normal, non-fullscreen screen mode.
        setUp(url, title, Jzvd.SCREEN_NORMAL);
    }

    /** 停止播放并释放播放器 */
    public void release() {
        Jzvd.releaseAllVideos();
    }

    public void play() {
        // Orientation is requested before starting; in mode 3 nothing is requested while the video
        // size is still 0.
        applyOrientation();
        startVideo();
    }

    /** 是否在悬浮小窗中播放 */
    public boolean isSystemFloatMode() {
        return floatMode;
    }

    /** 退出悬浮小窗，回到页面内播放 */
    public void quitWindowFloat() {
        floatMode = false;
        // Clears the flag first, then lets Jzvd handle going back from the current screen mode.
        Jzvd.backPress();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        // Mode 3 needs real dimensions, so the size callback applies the orientation again.
        if (enterFullMode == 3) {
            applyOrientation();
        }
    }

    private void applyOrientation() {
        // Orientation can only be set on an Activity; in any other context the request is skipped.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        switch (enterFullMode) {
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 3:
                // Example: 1920x1080 gives landscape and 720x1280 gives portrait, while a square
                // video gives landscape because equal sides count as wide. With no texture view or
                // a zero size, nothing is requested.
                int width = textureView == null ? 0 : textureView.currentVideoWidth;
                int height = textureView == null ? 0 : textureView.currentVideoHeight;
                if (width > 0 && height > 0) {
                    activity.setRequestedOrientation(width >= height
                            ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            // Mode 0 and any unlisted value fall back to landscape.
            default:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }
}
