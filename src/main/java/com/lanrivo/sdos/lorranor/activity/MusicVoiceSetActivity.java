/*
 * Lets the user set the music stream volume. The stream's maximum and current volume are read at
 * creation and shown in both a seek bar and a number label. Seek bar changes, and the hardware
 * volume keys through the seek bar, write the new level to AudioManager. One button opens the
 * player test screen once the record-audio permission is held, and the other opens the sensor
 * screen.
 */
package com.lanrivo.sdos.lorranor.activity;

import com.lanrivo.sdos.R;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.mediaview.MediaPlayerTest;
import com.lanrivo.sdos.lorranor.mediaview.SensorActivity;

/**
 * @Description: 音量调节界面
 */
public class MusicVoiceSetActivity extends BaseActivity {

    private TextView tvTitle;
    private SeekBar seekBar;
    private Button lyricsTv;
    private Button mySecretaryBtn;
    private ImageView ivBack;
    private TextView tv_sound;

    private AudioManager mAudioManager;
    /**
     * A local copy of the stream volume; it is refreshed only in onCreate and after each seek bar
     * change.
     */
    private int currentVolume;//当前音量
    private int maxVolume;//最大音量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_set);
        tvTitle = findViewById(R.id.tv_title);
        lyricsTv= findViewById(R.id.tv_lyrics);
        mySecretaryBtn= findViewById(R.id.tv_mysecretary);
        ivBack = findViewById(R.id.backs);
        seekBar = findViewById(R.id.set_sound_seek);
        tv_sound=findViewById(R.id.tv_sound);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("音量设置");
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Makes the seek bar range 0 to maxVolume, matching the stream's volume index range, so a
        // progress value can be passed straight to setStreamVolume.
        seekBar.setMax(maxVolume);
        // Runs before the listener is attached, so showing the initial level does not write it
        // back to the stream.
        updateVolumeUi();

        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    /**
                     * 拖动条停止拖动的时候调用
                     */
                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                    }

                    /**
                     * 拖动条开始拖动的时候调用
                     */
                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                    }

                    /**
                     * 拖动条进度改变的时候调用
                     */
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Flags 0 sets the level without showing the system volume panel; the
                        // value is read back afterwards so that currentVolume holds the level the
                        // system actually applied.
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        updateVolumeUi();
                    }
                });
        ivBack.setOnClickListener(this);
        lyricsTv.setOnClickListener(this);
        mySecretaryBtn.setOnClickListener(this);
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backs) {
            finish();
        } else if (id == R.id.tv_lyrics) {
            // Opens the player test screen only when RECORD_AUDIO is already granted; otherwise it
            // asks for the permission.
            checkRecordPermission();
        } else if (id == R.id.tv_mysecretary) {
            Intent it = new Intent(this, SensorActivity.class);
            startActivity(it);
        }
    }

    private void checkRecordPermission() {
        if (ContextCompat.checkSelfPermission(MusicVoiceSetActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Request code 101 is the one matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(MusicVoiceSetActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 101);
        } else {
            Intent it = new Intent(this, MediaPlayerTest.class);
            startActivity(it);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode即所声明的权限获取码，在checkSelfPermission时传入
        switch (requestCode) {
            case 101:
                // A grant only returns here, so the player test screen opens on the next tap; each
                // denied entry shows the refusal toast.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // 申请失败，可以继续向用户解释。
                            Toast.makeText(this, "拒绝了该权限，无法正常调用相关功能", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Mute changes nothing; the label and seek bar are just redrawn from currentVolume.
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                updateVolumeUi();
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Example: at level 5, a press makes it 4, and updateVolumeUi moves the seek bar
                // to 4, whose listener sets the stream to 4. At level 0, the value drops to -1 and
                // is reset to 0, with no redraw.
                currentVolume--;
                if (currentVolume >= 0) {
                    updateVolumeUi();
                } else {
                    currentVolume = 0;
                }
                return true;

            case KeyEvent.KEYCODE_VOLUME_UP:
                // At maxVolume, the increment overshoots and is clamped back to the maximum
                // without a redraw; below the maximum it goes through the seek bar listener, as
                // the volume-down case does.
                currentVolume++;
                if (currentVolume <= maxVolume) {
                    updateVolumeUi();
                } else {
                    currentVolume = maxVolume;
                }
                return true;

        }
        // Returning true above consumes the volume keys, so only other keys reach the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 更新ui
     */
    private void updateVolumeUi() {
        // Setting the seek bar progress to a new value fires onProgressChanged, which is how
        // volume key presses reach AudioManager.
        tv_sound.setText(currentVolume + "");
        seekBar.setProgress(currentVolume);
    }
}
