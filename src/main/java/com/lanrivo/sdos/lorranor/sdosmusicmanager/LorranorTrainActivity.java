/*
 * Collects training settings and drives LorranorTrainService through intents. initControlUI builds
 * the sound choices from SoundCatalog and the length choices from MINUTES, tagging each radio
 * button with its value. initBaseData restores the last choices from "sdosCache" and registers for
 * EventBus. startTraining checks and saves the settings, then starts the service with
 * ACTION_START, and stopTraining sends ACTION_STOP. The training flag and the inputs' enabled
 * state follow both the button and the service's TimerEvents, which also keep the remaining-time
 * text current.
 */
package com.lanrivo.sdos.lorranor.sdosmusicmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Locale;

import app.image.AppUtils;
import music.LorranorPlayer;
import music.TimerEvent;

/**
 * 耳鸣声训：选择耳鸣频率、耳朵、声音、时长和音量，启动 / 结束 LorranorTrainService（在设备上合成带陷波的声音），
 * 并显示服务每秒推送的剩余时间（TimerEvent）。上次的选择保存在 "sdosCache" 中。
 */
public class LorranorTrainActivity extends BaseActivity {

    /**
     * Length choices in minutes; one radio button is made per value, tagged with the Integer.
     */
    private static final int[] MINUTES = {10, 20, 30, 60};
    /**
     * The seek bar maps progress 0..40 onto -40..0 dB, so progress 32 means -8 dB.
     */
    private static final int VOL_MIN_DB = -40;

    private EditText mEtFreq;
    private RadioGroup mRgEar;
    private RadioGroup mRgSound;
    private RadioGroup mRgMinutes;
    private SeekBar mSbVolume;
    private TextView mTvVolume;
    private TextView mTvRemain;
    private Button mBtnStart;

    /**
     * True while a session runs. It decides whether the button starts or stops training, and it is
     * changed only through showTraining.
     */
    private boolean training;
    private SharedPreferences sp;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_lorranor_train);
        ((TextView) findViewById(R.id.title_text)).setText("耳鸣声训");
        findViewById(R.id.title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left).setOnClickListener(this);

        mEtFreq = (EditText) findViewById(R.id.et_train_freq);
        mRgEar = (RadioGroup) findViewById(R.id.rg_train_ear);
        mRgSound = (RadioGroup) findViewById(R.id.rg_train_sound);
        mRgMinutes = (RadioGroup) findViewById(R.id.rg_train_minutes);
        mSbVolume = (SeekBar) findViewById(R.id.sb_train_volume);
        mTvVolume = (TextView) findViewById(R.id.tv_train_volume);
        mTvRemain = (TextView) findViewById(R.id.tv_train_remain);
        mBtnStart = (Button) findViewById(R.id.btn_train_start);
        mBtnStart.setOnClickListener(this);

        // 声音列表来自 SoundCatalog，按钮 id 用列表下标
        List<SoundCatalog.SoundItem> items = SoundCatalog.getItems();
        for (int i = 0; i < items.size(); i++) {
            RadioButton rb = new RadioButton(this);
            // generateViewId gives each created button its own id for RadioGroup.check. The chosen
            // value lives in the tag, which is what checkByTag and checkedTag read.
            rb.setId(View.generateViewId());
            rb.setTag(items.get(i).id);
            rb.setText(items.get(i).name + "（" + items.get(i).desc + "）");
            mRgSound.addView(rb);
        }
        for (int minutes : MINUTES) {
            RadioButton rb = new RadioButton(this);
            rb.setId(View.generateViewId());
            rb.setTag(minutes);
            rb.setText(minutes + "分钟");
            mRgMinutes.addView(rb);
        }

        // A max of 40 makes the bar cover -40 to 0 dB in 1 dB steps.
        mSbVolume.setMax(-VOL_MIN_DB);
        mSbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTvVolume.setText(String.format(Locale.CHINA, "%d dB", progress + VOL_MIN_DB));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void initBaseData() {
        sp = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        // First-run defaults are 4000 Hz, both ears, SoundCatalog.DEFAULT, 20 minutes and -8 dB.
        mEtFreq.setText(String.valueOf(sp.getInt("train_tf", 4000)));
        int ear = sp.getInt("train_ear", LorranorPlayer.EAR_BOTH);
        mRgEar.check(ear == LorranorPlayer.EAR_LEFT ? R.id.rb_train_left
                : ear == LorranorPlayer.EAR_RIGHT ? R.id.rb_train_right : R.id.rb_train_both);
        checkByTag(mRgSound, sp.getString("train_pick", SoundCatalog.DEFAULT));
        checkByTag(mRgMinutes, sp.getInt("train_min", 20));
        // The stored dB value is turned back into progress, so -8 becomes 32.
        mSbVolume.setProgress(sp.getInt("train_vol", -8) - VOL_MIN_DB);
        // Written directly so the label is right even when progress already had that value and no
        // change callback fires.
        mTvVolume.setText(String.format(Locale.CHINA, "%d dB", mSbVolume.getProgress() + VOL_MIN_DB));
        // Registered here and unregistered in onDestroy, so TimerEvents reach the page for its
        // whole life, including while it is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Checks the first child whose tag equals the given value. If none matches, such as a saved
     * sound no longer in the catalog, the first child is checked instead. Integer tags compare by
     * value, so a saved 20 matches the 20-minute button.
     */
    private static void checkByTag(RadioGroup group, Object tag) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (tag.equals(child.getTag())) {
                group.check(child.getId());
                return;
            }
        }
        if (group.getChildCount() > 0) {
            group.check(group.getChildAt(0).getId());
        }
    }

    private Object checkedTag(RadioGroup group) {
        // Returns null when nothing is checked, because getCheckedRadioButtonId then gives -1 and
        // no child has that id.
        View checked = group.findViewById(group.getCheckedRadioButtonId());
        return checked == null ? null : checked.getTag();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            finish();
        } else if (id == R.id.btn_train_start) {
            if (training) {
                stopTraining();
            } else {
                startTraining();
            }
        }
    }

    private void startTraining() {
        String freqText = mEtFreq.getText().toString().trim();
        // An empty field counts as 0, which then fails the range check.
        int tf = TextUtils.isEmpty(freqText) ? 0 : Integer.parseInt(freqText);
        // The accepted range is 125 to 16000 Hz inclusive; 100 or 20000 only shows the hint and
        // starts nothing.
        if (tf < 125 || tf > 16000) {
            AppUtils.showToast("请输入125～16000之间的耳鸣频率（Hz）");
            return;
        }
        int checkedEar = mRgEar.getCheckedRadioButtonId();
        int ear = checkedEar == R.id.rb_train_left ? LorranorPlayer.EAR_LEFT
                : checkedEar == R.id.rb_train_right ? LorranorPlayer.EAR_RIGHT : LorranorPlayer.EAR_BOTH;
        Object pickTag = checkedTag(mRgSound);
        String pick = pickTag == null ? SoundCatalog.DEFAULT : (String) pickTag;
        Object minTag = checkedTag(mRgMinutes);
        int minutes = minTag == null ? 20 : (Integer) minTag;
        int volDb = mSbVolume.getProgress() + VOL_MIN_DB;

        // Settings are saved before the service starts, so the next visit restores what was used
        // last.
        sp.edit().putInt("train_tf", tf).putInt("train_ear", ear).putString("train_pick", pick)
                .putInt("train_min", minutes).putInt("train_vol", volDb).apply();

        Intent intent = new Intent(this, LorranorTrainService.class);
        intent.setAction(LorranorTrainService.ACTION_START);
        // Frequency and volume are held as ints here but are sent as doubles.
        intent.putExtra(LorranorTrainService.EXTRA_TF, (double) tf);
        intent.putExtra(LorranorTrainService.EXTRA_EAR, ear);
        intent.putExtra(LorranorTrainService.EXTRA_PICK, pick);
        intent.putExtra(LorranorTrainService.EXTRA_MIN, minutes);
        intent.putExtra(LorranorTrainService.EXTRA_VOL, (double) volDb);
        // ContextCompat picks startForegroundService on Android versions that require it and
        // startService on older ones.
        ContextCompat.startForegroundService(this, intent);
        showTraining(true);
        // Shows the full length at once, so 20 minutes shows as 20:00 before the first tick
        // arrives.
        mTvRemain.setText(formatRemain(minutes * 60_000L));
    }

    private void stopTraining() {
        Intent intent = new Intent(this, LorranorTrainService.class);
        intent.setAction(LorranorTrainService.ACTION_STOP);
        // Stopping uses a plain startService with ACTION_STOP. The inputs are unlocked immediately
        // rather than waiting for TYPE_END.
        startService(intent);
        showTraining(false);
    }

    private void showTraining(boolean on) {
        training = on;
        mBtnStart.setText(on ? "结束训练" : "开始训练");
        mEtFreq.setEnabled(!on);
        // Each radio button is disabled on its own, because disabling a RadioGroup does not
        // disable its children. The volume bar is left adjustable.
        for (RadioGroup group : new RadioGroup[]{mRgEar, mRgSound, mRgMinutes}) {
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(!on);
            }
        }
    }

    /**
     * 服务每秒推送剩余时间（type 1），结束时推送 type 2。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerEvent(TimerEvent event) {
        if (event.type == TimerEvent.TYPE_TICK) {
            // A tick that arrives while training is false, for example in a newly created page
            // during a running session, locks the inputs again.
            if (!training) {
                showTraining(true);
            }
            mTvRemain.setText(formatRemain(event.remainingMs));
        } else if (event.type == TimerEvent.TYPE_END) {
            showTraining(false);
            mTvRemain.setText("训练已结束");
        }
    }

    private static String formatRemain(long ms) {
        // Negative values clamp to 0. For example, 125500 ms gives 125 s, shown as 02:05.
        long sec = Math.max(0, ms / 1000);
        return String.format(Locale.CHINA, "剩余 %02d:%02d", sec / 60, sec % 60);
    }
}
