/*
 * Plays a downloaded training video from the app's cache and records a sign-in for it. The
 * VideoDownloadRecord extra supplies the video id, URL and file name, and the local path is the
 * cache's xy_videos folder, then the stored phone, then the name. When the name is present, the
 * video starts as soon as it is prepared and one sign-in request is sent. When that request's
 * success callback arrives, the matching download record is marked as signed in today. Completion,
 * errors and destroy all stop playback through one guarded helper.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.download.DownloadDatabase;
import app.image.FileCacheUtils;
import app.model3.BaseResult;
import app.video.model.VideoDownloadRecord;
import com.lanrivo.sdos.common.UserManager;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.view.CustomVideoView;
import com.lanrivo.sdos.vertigo.jcvideolib.JCVideoPlayerStandard;

import java.text.SimpleDateFormat;

public class VideoPlayActivity extends AppCompatActivity implements DataTask.DataListener {

	private RelativeLayout rl_title_view;
	private ImageView iv_common_back;
	private TextView tvTitle;
	private Intent intent=null;
	private CustomVideoView mVideoView;

    private JCVideoPlayerStandard jc_video;
	private VideoDownloadRecord data;
	private String downPath;
	private long myVideoId;
	private String dataUrl;
	private String videoid;
	private String token;
	private String videoname;

	private String path;
	private String phone;
	private boolean isHideTitle;
	private long currentTime;
	private String timeNow;
	private long orderid;
	private MediaController mediaController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);

		downPath = FileCacheUtils.getCachePath(this) + "/xy_videos/";
		intent = getIntent();
		data= (VideoDownloadRecord) getIntent().getParcelableExtra("videoData");//本地视频
		videoname = getIntent().getStringExtra("videoname");
		mVideoView = (CustomVideoView) this.findViewById(R.id.mVideoview);
		iv_common_back= (ImageView) this.findViewById(R.id.iv_common_back);
		tvTitle = (TextView) this.findViewById(R.id.common_title_text);
		rl_title_view = (RelativeLayout) this.findViewById(R.id.rl_title_view);

		SharedPreferences preferences = getSharedPreferences("sdosCache", 0);
		token = preferences.getString("token", "");
		phone = preferences.getString("phone", "");
		currentTime = System.currentTimeMillis();
		timeNow= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime);
		// Without the record extra the screen stays bare: no title, listeners, playback or
		// sign-in.
		if (data==null){
			return;
		}
		tvTitle.setText(videoname+"");

		videoid= data.getVideoid();
		// Long.decode also accepts hex and octal forms, so "42" gives 42 but "012" gives 10;
		// non-numeric ids throw.
		myVideoId= Long.decode(data.getVideoid());
		dataUrl = data.getUrl();
		String name = data.getName();
		// For example, phone p1 and name a.mp4 give <cache>/xy_videos/p1/a.mp4.
		path = downPath + phone + "/" + name;
		if (!TextUtils.isEmpty(name)){
			mediaController = new MediaController(this);
			mVideoView.setMediaController(mediaController);
			initVideoPlayer();
		}else {
			Toast.makeText(this, "播放地址不正确，播放失败", Toast.LENGTH_SHORT).show();
		}

		iv_common_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoPlayActivity.this.finish();
			}
		});
		Log.i("===videoview",orderid+">>"+videoid);
		// Sign-in uses the same name check as playback, so it is sent only when a video was set
		// up.
		if (!TextUtils.isEmpty(name)){
			DataLoader myDataLoader = new DataLoader(1, this);
			myDataLoader.getData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlaybackQuietly();
	}

	private void initVideoPlayer() {
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mVideoView.start();
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlaybackQuietly();
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stopPlaybackQuietly();
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});

		try {
			Uri video = Uri.parse(path);
			mVideoView.setVideoURI(video);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Catches anything stopPlayback throws, since destroy can reach it after completion or an
	 * error has already stopped playback.
	 */
	private void stopPlaybackQuietly() {
		try {
			mVideoView.stopPlayback();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getData(int i) {
		// The load id is ignored; every load sends the current time, myVideoId and the token held
		// by UserManager.
		String token = UserManager.getInstance().getToken();
		return DataLogic.getInstance().postTrainingSign(System.currentTimeMillis(),myVideoId,token);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView.canPause()){
			mVideoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mVideoView.isPlaying()){
			mVideoView.resume();
		}
	}

	@Override
	public void onSuccess(int i, Object o) {
		// Only the response code is logged; the record is updated on any result delivered here.
		Log.i("===videoview",((BaseResult)o).getCode()+"");
		long signTime = System.currentTimeMillis();
		// The record is matched by its URL and gets the 今日已打卡 label with the sign-in time.
		DownloadDatabase.getInstance(this).updatePlayflagAndDate("今日已打卡",signTime,dataUrl);
	}
}
