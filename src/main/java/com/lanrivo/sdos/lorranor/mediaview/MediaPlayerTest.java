/*
 * Runs a record-then-play check with two toggle buttons, whose state is just whether recorder or
 * player is non-null. Recording always writes to one fixed file in the cache directory, so each
 * take replaces the last one, and a file left from an earlier visit can be played at once. While
 * recording, levelRunnable polls on the main looper every 100 ms to show the input level and the
 * elapsed seconds, and it ends the take at the limit. Recording stops any playback first, the play
 * button stays disabled while recording, and onPause releases both.
 */
package com.lanrivo.sdos.lorranor.mediaview;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.io.File;

import app.image.AppUtils;

/**
 * 录音播放测试（音量设置页进入，需要录音权限）：录一段最长 10 秒的声音，录音时显示话筒音量，
 * 然后用 MediaPlayer 按当前音乐音量播放出来，用来检查话筒、扬声器和音量设置。
 */
public class MediaPlayerTest extends BaseActivity {
    private static final String TAG = "MediaPlayerTest";
    private static final long MAX_RECORD_MS = 10_000L;

    private Button mBtnRecord;
    private Button mBtnPlay;
    private TextView mTvState;
    private ProgressBar mPbLevel;

    private MediaRecorder recorder;
    private MediaPlayer player;
    private File recordFile;
    private long recordStart;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A null recorder is what ends the polling loop, since stopRecording clears it.
     */
    private final Runnable levelRunnable = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) return;
            long elapsed = System.currentTimeMillis() - recordStart;
            // The limit is checked on each poll, so a take ends within about 100 ms after ten
            // seconds.
            if (elapsed >= MAX_RECORD_MS) {
                stopRecording();
                return;
            }
            try {
                // getMaxAmplitude returns the peak since its previous call, so each bar value
                // covers roughly the last poll interval.
                mPbLevel.setProgress(recorder.getMaxAmplitude());
            } catch (IllegalStateException e) {
                Log.w(TAG, "amplitude", e);
            }
            // Only whole seconds are shown: 2450 ms displays as 2.
            mTvState.setText("正在录音… " + (elapsed / 1000) + " 秒");
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_media_player_test);
        ((TextView) findViewById(R.id.title_text)).setText("录音播放测试");
        findViewById(R.id.title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left).setOnClickListener(this);
        mBtnRecord = (Button) findViewById(R.id.btn_record);
        mBtnPlay = (Button) findViewById(R.id.btn_play_record);
        mTvState = (TextView) findViewById(R.id.tv_record_state);
        mPbLevel = (ProgressBar) findViewById(R.id.pb_record_level);
        // Set to the largest value getMaxAmplitude can return.
        mPbLevel.setMax(32767);
        mBtnRecord.setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);
    }

    @Override
    protected void initBaseData() {
        recordFile = new File(getCacheDir(), "record_test.m4a");
        // This reads mBtnPlay, so it relies on initControlUI having run first. The button is
        // enabled when a recording is left from earlier.
        mBtnPlay.setEnabled(recordFile.exists());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            finish();
        } else if (id == R.id.btn_record) {
            // Each button toggles by null-ness: a null recorder or player means start, any other
            // value means stop.
            if (recorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
        } else if (id == R.id.btn_play_record) {
            if (player == null) {
                startPlaying();
            } else {
                stopPlaying();
            }
        }
    }

    private void startRecording() {
        // Playback is stopped before the recorder opens, so only one of the two is active at a
        // time.
        stopPlaying();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start. A step out of order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.w(TAG, "record failed", e);
            // On any failure the half-set-up recorder is released and cleared, so the record
            // button falls back to its start state.
            recorder.release();
            recorder = null;
            AppUtils.showToast("无法录音，请检查录音权限");
            return;
        }
        recordStart = System.currentTimeMillis();
        mBtnRecord.setText("停止录音");
        // Play is disabled while the file is being written.
        mBtnPlay.setEnabled(false);
        handler.post(levelRunnable);
    }

    private void stopRecording() {
        // Polling is removed before release, so the runnable never touches a released recorder.
        handler.removeCallbacks(levelRunnable);
        if (recorder != null) {
            try {
                // stop throws when no valid audio was captured, for example on a tap right after
                // start. The partial file is deleted, which disables play and shows the too-short
                // text.
                recorder.stop();
            } catch (RuntimeException e) {
                // 录音太短时没有数据
                Log.w(TAG, "stop failed", e);
                recordFile.delete();
            }
            recorder.release();
            recorder = null;
        }
        // The bar, the labels and the play button are reset even when no recorder existed.
        mPbLevel.setProgress(0);
        mBtnRecord.setText("开始录音");
        mBtnPlay.setEnabled(recordFile.exists());
        mTvState.setText(recordFile.exists() ? "录音完成，点击“播放录音”试听" : "录音太短，请重新录音");
    }

    private void startPlaying() {
        if (!recordFile.exists()) return;
        player = new MediaPlayer();
        try {
            player.setDataSource(recordFile.getAbsolutePath());
            // When playback reaches its end it goes through stopPlaying, so the player is released
            // and the button text is reset.
            player.setOnCompletionListener(mp -> stopPlaying());
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.w(TAG, "play failed", e);
            player.release();
            player = null;
            AppUtils.showToast("无法播放录音");
            return;
        }
        mBtnPlay.setText("停止播放");
        mTvState.setText("正在播放录音");
    }

    private void stopPlaying() {
        if (player != null) {
            try {
                // stop can throw when the player is not in a stoppable state; release runs either
                // way.
                player.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop play", e);
            }
            player.release();
            player = null;
            mTvState.setText("播放结束");
        }
        // The button text is reset even when no player existed, since startRecording calls this
        // every time.
        mBtnPlay.setText("播放录音");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the take, keeps whatever was recorded and releases the player.
        if (recorder != null) {
            stopRecording();
        }
        stopPlaying();
    }
}
