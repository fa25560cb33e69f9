/*
 * Inflates the free-play layout and binds its VrVideoView; the pause, resume and base-class hooks
 * only defer to the superclass or do nothing, so no video is loaded or played by the code here.
 */
package com.lanrivo.sdos.lorranor.vrdemo;

import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.google.vr.sdk.widgets.video.VrVideoView;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

public class VRFreePlayActivity extends BaseActivity  {

    private GLSurfaceView mGLSurfaceView;
    private VrVideoView vrVideoView;
    private MediaPlayer mediaPlayer;
    private VrVideoView.Options options;
    private String vrName;
    private String vrurl ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vr_free_play);

        // Only vrVideoView is looked up; the surface, player, options, name and url fields keep
        // their default values in this class.
        vrVideoView = (VrVideoView) findViewById(R.id.vrv_free_play);

    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }

}
