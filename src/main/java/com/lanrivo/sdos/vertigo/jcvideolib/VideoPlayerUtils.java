package com.lanrivo.sdos.vertigo.jcvideolib;

import cn.jzvd.Jzvd;

/**
 * Helpers for the in-list video players (JiaoZi players).
 */
public class VideoPlayerUtils {

    /**
     * Stops every in-list player and frees the shared media player, e.g. when the screen that
     * showed them closes.
     */
    public static void releaseAll() {
        Jzvd.releaseAllVideos();
    }
}
