/*
 * Playback starts in onCreate before any record handling, so a parse error in the record's video
 * id still leaves the player set up. With a record present, a DataLoader on task 1 leads to
 * getData, which posts the sign-in with the user's token, and then to onSuccess, which stamps the
 * local download row found by dataUrl. Each visible period is measured between onResume and
 * onPause and handed to savePlayTime.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.download.DownloadDatabase;
import app.localdb.LocalDbHelper;
import app.model3.BaseResult;
import app.video.model.VideoDownloadRecord;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.vertigo.vrview.SdosQSVideoView;

import com.lanrivo.sdos.common.UserManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Plays the URL from the "playurl" extra. When a "VideoData" record is passed, it also posts a
 * training sign-in, updates the matching local download record and counts the time watched.
 */
public class MyVertigoVideoPlayerActivity extends AppCompatActivity implements DataTask.DataListener{
    private SdosQSVideoView jcPlay;
    private String playurl;
    private String playTitle;
    private String dataUrl;
    private VideoDownloadRecord mData;
    private long myVideoId;
    private long resumedAt;

    @Override
    public Object getData(int taskId) {
        String token = UserManager.getInstance().getToken();
        // The request carries the current wall-clock time and myVideoId. onCreate sets myVideoId
        // before it starts the loader. taskId goes unused because only task 1 is ever started.
        return DataLogic.getInstance().postTrainingSign(System.currentTimeMillis(),myVideoId,token);
    }

    @Override
    public void onSuccess(int taskId, Object data) {
        BaseResult result = (BaseResult)data;

        long date = System.currentTimeMillis();
        // The row is found by the record's url, and its play flag is set to the check-in text with
        // the current time as its date.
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
        if(mData  !=null){
            dataUrl = mData.getUrl();
            // Long.decode also accepts "0x" or "#" hex and leading-zero octal, so an id of "012"
            // becomes 10. A non-numeric id throws before the sign-in is started.
            myVideoId = Long.decode(mData.getVideoid());
            (new DataLoader(1, MyVertigoVideoPlayerActivity.this)).getData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // elapsedRealtime is monotonic, so changes to the wall clock do not distort the measured
        // span.
        resumedAt = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Integer division drops the fraction: a visible period of 95,900 ms adds 95 seconds. Only
        // sessions opened with a "VideoData" record are counted.
        if (mData != null) savePlayTime((SystemClock.elapsedRealtime() - resumedAt) / 1000);
    }

    /**
     * Adds the seconds watched to today's row in the local tables that VertigoVideoTimeStatictisActivity
     * sums per order (music and musictime, keyed by the video's url). The video's music row has no
     * flag, so the music play list leaves it out.
     */
    private void savePlayTime(long seconds) {
        LocalDbHelper db = LocalDbHelper.getInstance(this);
        // The date uses the device's default time zone, so a session that runs past midnight is
        // credited to the day on which it pauses.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        ContentValues video = new ContentValues();
        video.put("musicid", dataUrl);
        video.put("musicname", mData.getVideoname());
        video.put("orderid", mData.getOrderid());
        Cursor c = db.queryRaw("select 1 from music where musicid = ?", new String[]{dataUrl});
        // The music row is inserted once per url; later sessions only change musictime.
        if (!c.moveToFirst()) db.insertRow("music", video);
        c.close();
        c = db.queryRaw("select ltime from musictime where musicid = ? and ldate = ?", new String[]{dataUrl, today});
        ContentValues time = new ContentValues();
        // musictime holds one row per url and day. An existing row with ltime 120 plus 30 new
        // seconds becomes 150. Otherwise a new row with a random id starts at the session's
        // seconds.
        if (c.moveToFirst()) {
            time.put("ltime", c.getLong(0) + seconds);
            db.updateRows("musictime", time, "musicid = ? and ldate = ?", new String[]{dataUrl, today});
        } else {
            time.put("id", UUID.randomUUID().toString());
            time.put("musicid", dataUrl);
            time.put("ldate", today);
            time.put("ltime", seconds);
            db.insertRow("musictime", time);
        }
        c.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player leaves system float mode before it is released.
        if (jcPlay.isSystemFloatMode())
            jcPlay.quitWindowFloat();
        jcPlay.release();
    }


}
