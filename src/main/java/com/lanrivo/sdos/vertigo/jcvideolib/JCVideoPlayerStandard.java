package com.lanrivo.sdos.vertigo.jcvideolib;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * The standard video player of the video screens (title bar, controls, thumbnail), with release()
 * to stop playing when the screen closes.
 */
public class JCVideoPlayerStandard extends JzvdStd {

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops the playing video and frees the player.
     */
    public void release() {
        Jzvd.releaseAllVideos();
    }
}
