/*
 * Plays a single video named by the "path", "videoname" and "thumbnail" intent extras. onCreate
 * turns the path into a URL through the app's VideoProxyCache, gives that URL to the JC player,
 * and uses Glide to load the thumbnail into the player's thumb image. onPause and onResume act on
 * the separate CustomVideoView. onDestroy releases the JC player and the proxy.
 */
package com.lanrivo.sdos.lorranor.kepuview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.AppApplication;
import com.lanrivo.sdos.common.view.CustomVideoView;
import com.lanrivo.sdos.vertigo.jcvideolib.JCVideoPlayerStandard;

import app.cache.VideoProxyCache;
import app.video.model.VideoDownloadRecord;

public class KePuVideoActivity extends AppCompatActivity {
    private ImageView iv_common_back;
    private TextView tvTitle;
    private RelativeLayout rl_title_view;
    private CustomVideoView mVideoView;
    private String path;
    private String videoname;
    private VideoProxyCache proxy;
    private MediaController mc;
    private String thumbnail;
    private JCVideoPlayerStandard mVideo;

    private VideoDownloadRecord data;

    /**
     * Any exception is caught and printed, so a failed release cannot break onDestroy. The proxy
     * is released only if it was obtained.
     */
    private void releasePlayers() {
        try {
            mVideo.release();
            if(proxy != null){
                proxy.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ke_pu_video_layout);
        mVideoView = findViewById(R.id.video_view);
        mVideo = findViewById(R.id.jc_video_view);
        iv_common_back = findViewById(R.id.iv_common_back);
        tvTitle = findViewById(R.id.tv_common_title);
        rl_title_view = findViewById(R.id.rl_title_view);
        path= getIntent().getStringExtra("path");
        videoname = getIntent().getStringExtra("videoname");
        thumbnail = getIntent().getStringExtra("thumbnail");
        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        proxy = AppApplication.getProxy(this);
        // The player receives the proxy URL, not the raw path, so playback goes through the cache.
        String url = proxy.getProxyUrl(path);
        mVideo.setUp(url,videoname);
        Glide.with(KePuVideoActivity.this).load(thumbnail).into(mVideo.thumbImageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is requested only when the view reports that it can pause.
        if(mVideoView.canPause()){
            mVideoView.pause();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Resume is called only when the view is not already playing.
        if(!mVideoView.isPlaying()){
            mVideoView.resume();
        }

    }
}
