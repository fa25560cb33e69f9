/*
 * Plays the video at the "prevr" extra in a Google VR SDK VrVideoView as mono input, and rewinds
 * it to the start when playback completes. The view's rendering follows the activity lifecycle: it
 * pauses in onPause, resumes in onResume and shuts down in onDestroy. The back icon finishes the
 * activity.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.lanrivo.sdos.R;

import java.io.IOException;

public class VRPreVideoActivity extends Activity implements View.OnClickListener{

    private VrVideoView vr_video_view;

    private VrVideoView.Options options;

    private ImageView ivBack;

    private String vrurl;
    private String vrName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_video_pre);

        vr_video_view = (VrVideoView)findViewById(R.id.vr_video_view);

        ivBack = (ImageView) findViewById(R.id.iv_vr_video_back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        options = new VrVideoView.Options();
        // TYPE_MONO tells the view that each frame holds one image rather than a stereo pair.
        options.inputType = VrVideoView.Options.TYPE_MONO;

        vr_video_view.setEventListener(new VrVideoEventListener(){
            @Override
            public void onDisplayModeChanged(int i) {
                super.onDisplayModeChanged(i);
            }

            @Override
            public void onClick() {
                super.onClick();
            }

            @Override
            public void onNewFrame() {
                super.onNewFrame();
            }

            @Override
            public void onCompletion() {
                super.onCompletion();
                // Rewinds to the first frame once playback reaches the end.
                vr_video_view.seekTo(0);
            }

            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
            }

            @Override
            public void onLoadError(String errorMessage) {
                super.onLoadError(errorMessage);
            }
        });

        vrurl = getIntent().getStringExtra("prevr");
        vrName = getIntent().getStringExtra("prevrname");
        // A missing or empty url leaves the view with nothing loaded. A failed load is only
        // printed, and the view likewise stays empty.
        if(!TextUtils.isEmpty(vrurl)){
            try {
                vr_video_view.loadVideo(Uri.parse(vrurl), options);
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // The view pauses before super.onPause and resumes after super.onResume, so it renders
        // only while the activity is in the foreground.
        vr_video_view.pauseRendering();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vr_video_view.resumeRendering();
    }

    @Override
    protected void onDestroy() {
        // shutdown frees the view's resources before the activity itself is torn down, and the
        // view must not be used afterwards.
        vr_video_view.shutdown();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
