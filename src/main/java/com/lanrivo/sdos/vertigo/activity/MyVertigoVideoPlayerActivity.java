package com.lanrivo.sdos.vertigo.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.download.DownloadDatabase;
import app.model3.BaseResult;
import app.video.model.VideoDownloadRecord;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.vertigo.vrview.SdosQSVideoView;

import com.lanrivo.sdos.common.UserManager;

/**
 * Plays the URL from the "playurl" extra. When a "VideoData" record is passed, it also posts a
 * training sign-in and updates the matching local download record.
 */
public class MyVertigoVideoPlayerActivity extends AppCompatActivity implements DataTask.DataListener{
    private SdosQSVideoView jcPlay;
    private String playurl;
    private String playTitle;
    private String dataUrl;
    private VideoDownloadRecord mData;
    private long myVideoId;

    @Override
    public Object getData(int taskId) {
        String token = UserManager.getInstance().getToken();
        // Sends the current time in milliseconds, the record's video id and the user's token.
        return DataLogic.getInstance().postTrainingSign(System.currentTimeMillis(),myVideoId,token);
    }

    @Override
    public void onSuccess(int taskId, Object data) {
        BaseResult result = (BaseResult)data;

        long date = System.currentTimeMillis();
        // Any success callback stamps the fixed check-in text and the current time onto the row
        // whose URL equals dataUrl.
        DownloadDatabase.getInstance(this).updatePlayflagAndDate("今日已打卡",date,dataUrl);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        jcPlay = (SdosQSVideoView)findViewById(R.id.jcVideoView);
        playurl = getIntent().getStringExtra("playurl");
        playTitle = getIntent().getStringExtra("playtitle");
        mData = (VideoDownloadRecord)getIntent().getParcelableExtra("VideoData");

        jcPlay.setUp(playurl,playTitle);
        jcPlay.enterFullMode = 2;
        jcPlay.play();
        // Without a record only playback happens and no sign-in request is made.
        if(mData  !=null){
            dataUrl = mData.getUrl();
            // Long.decode accepts decimal, "0x"/"#" hex and leading-zero octal. A null or
            // non-numeric id throws here, before the request starts.
            myVideoId = Long.decode(mData.getVideoid());
            (new DataLoader(1, MyVertigoVideoPlayerActivity.this)).getData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (jcPlay.isSystemFloatMode())
            jcPlay.quitWindowFloat();
        jcPlay.release();
    }


}
