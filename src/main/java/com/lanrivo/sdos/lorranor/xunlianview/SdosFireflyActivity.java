/*
 * Runs a timed, guided breathing session across three panels: setup (pick a length and a
 * background track), training, and done. Start must first pass a membership check, which may
 * refresh the user from the server. It then makes sure the chosen track is downloaded and hands
 * the duration and track id to SleepTrainService. While training, a main-thread tick recomputes
 * phase, brightness, hints, suggestions and dimming from elapsed wall-clock time rather than
 * stepping them. Back, the quit link or a finish broadcast all end the session through
 * finishTraining.
 */
package com.lanrivo.sdos.lorranor.xunlianview;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.R;
import com.lanrivo.sdos.lorranor.activity.MusicVipListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.bean.UserBean;

import app.model3.PatientInfo;

import app.image.AppUtils;

import app.data.DataLogic;
import app.data.DataLoader;
import app.data.DataTask;

public class SdosFireflyActivity extends Activity implements DataTask.DataListener {

    private static final String TAG = "SdosFireflyActivity";
    /**
     * Panel ids for switchPanel; exactly one of the three containers is visible at a time.
     */
    private static final int PANEL_SETUP = 0;
    private static final int PANEL_TRAIN = 1;
    private static final int PANEL_DONE = 2;

    /**
     * Phase ids within one breathing cycle, in the order inhale, hold, exhale.
     */
    private static final int PHASE_INHALE = 0;
    private static final int PHASE_HOLD = 1;
    private static final int PHASE_EXHALE = 2;

    /**
     * Tick period in milliseconds, roughly 30 redraws per second.
     */
    private static final int TICK_MS = 33;
    /**
     * Request code that ties the DataLoader call to getData and onSuccess.
     */
    private static final int REQ_CHECK_VIP = 9901;

    private FireflyConfig config;
    private FireflyConfig.Track selectedTrack;
    /**
     * Chosen session length in minutes; it becomes durationMs only when Start is pressed.
     */
    private int selectedDurationMin;

    private ScrollView svSetup;
    private FlowLayout llDurationOpts;
    private FlowLayout llTrackOpts;
    private TextView tvTrackTip;
    private Button btnStart;

    private LinearLayout llTrain;
    private FireflyBreathView breathView;
    private TextView tvPhase, tvSuggest, tvHint, tvMeta, tvQuit;
    private View vDim;

    private LinearLayout llDone;
    private TextView tvDoneTime;
    private Button btnAgain;

    /**
     * Option rows in the same order as config.durationOptionsMin and config.tracks, so
     * updateSelection and updateTrackStatus can pair them by index.
     */
    private List<TextView> durationRows = new ArrayList<TextView>();
    private List<TextView> trackRows = new ArrayList<TextView>();

    /**
     * True while a server membership check is in flight; the timeout and onSuccess both clear it,
     * and whichever runs second finds it false and does nothing.
     */
    private boolean vipCheckPending;
    /**
     * Set once a membership check has ended by reply or timeout, and never reset, so later taps by
     * a non-member go straight to the dialog.
     */
    private boolean vipRefreshAttempted;
    /**
     * Keeps prefetchAudio to a single run per activity instance.
     */
    private boolean prefetchTriggered;
    /**
     * The membership dialog while it is open, used to avoid stacking a second one and to dismiss
     * it in onDestroy.
     */
    private Dialog accessDialog;

    /**
     * Bound to the main looper so the tick, VIP timeout and hint fade can touch views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock start of the current session; 0 means no session has started yet, which
     * finishTraining reports as zero elapsed.
     */
    private long startAtMs = 0L;
    private long durationMs = 0L;
    private boolean running = false;
    private boolean pressing = false;
    /**
     * Last drawn phase and hint stage; startTraining resets them to values no tick produces, so
     * the first tick always writes the phase label and hint.
     */
    private int lastPhase = -1;
    private String lastStage = "";
    /**
     * Index of the suggestion shown; -1 makes the first tick show suggestion 0 at once.
     * lastSuggestAtMs is measured from session start, not the epoch.
     */
    private int suggestIndex = -1;
    private long lastSuggestAtMs = 0L;

    /**
     * Self-rescheduling loop: each run draws one frame and posts itself again, and it stops on the
     * first run after running turns false.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            renderBreath();
            handler.postDelayed(this, TICK_MS);
        }
    };

    /**
     * Ignored unless a session is running, so a broadcast that arrives after the user quit does
     * not switch panels again.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if ("com.lanrivo.sdos.lorranor.xunlianview.FINISHED".equals(intent.getAction()) && running) {
                finishTraining(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFF0B0810));
        int version = Build.VERSION.SDK_INT;
        getWindow().setStatusBarColor(0xFF0B0810);
        setContentView(R.layout.activity_sdos_firefly);
        // Config is loaded before the views are bound, because populateOptions builds its rows
        // from it; the first track is preselected if any exist.
        config = FireflyConfig.getInstance(this);
        selectedDurationMin = config.defaultDurationMin;
        if (config.tracks.size() > 0) selectedTrack = config.tracks.get(0);
        bindViews();
        populateOptions();
        bindListeners();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 注册训练完成广播；Android 13 及以上标注为不导出
        IntentFilter filter = new IntentFilter("com.lanrivo.sdos.lorranor.xunlianview.FINISHED");
        if (version >= 33) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }
        // Starts a background prefetch of the playlist on Wi-Fi only, so tracks may already be
        // cached when Start is pressed.
        prefetchAudio();
    }

    private void bindViews() {
        svSetup = (ScrollView) findViewById(R.id.sv_setup);
        llDurationOpts = (FlowLayout) findViewById(R.id.ll_duration_opts);
        llTrackOpts = (FlowLayout) findViewById(R.id.ll_track_opts);
        tvTrackTip = (TextView) findViewById(R.id.tv_track_tip);
        btnStart = (Button) findViewById(R.id.btn_start);
        llTrain = (LinearLayout) findViewById(R.id.ll_train);
        breathView = (FireflyBreathView) findViewById(R.id.breath_view);
        tvPhase = (TextView) findViewById(R.id.tv_phase);
        tvSuggest = (TextView) findViewById(R.id.tv_suggest);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvMeta = (TextView) findViewById(R.id.tv_meta);
        tvQuit = (TextView) findViewById(R.id.tv_quit);
        vDim = findViewById(R.id.v_dim);
        llDone = (LinearLayout) findViewById(R.id.ll_done);
        tvDoneTime = (TextView) findViewById(R.id.tv_done_time);
        btnAgain = (Button) findViewById(R.id.btn_again);
    }

    private void populateOptions() {
        llDurationOpts.removeAllViews();
        durationRows.clear();
        for (int minutes : config.durationOptionsMin) {
            final int min = minutes;
            // The 3-minute option alone gets a trial suffix on its label.
            String label = min + " 分钟" + (min == 3 ? "（体验）" : "");
            TextView row = createOptionView(label);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedDurationMin = min;
                    updateSelection();
                }
            });
            llDurationOpts.addView(row);
            durationRows.add(row);

        }
        llTrackOpts.removeAllViews();
        trackRows.clear();
        for (FireflyConfig.Track track : config.tracks) {
            final FireflyConfig.Track item = track;
            TextView row = createOptionView(item.name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTrack = item;
                    updateSelection();
                    updateTrackTip();
                }
            });
            llTrackOpts.addView(row);
            trackRows.add(row);
        }
        updateSelection();
        updateTrackTip();
        // Track status is refreshed on a later pass of the message queue, after the rows have been
        // attached.
        llTrackOpts.post(new Runnable() {
            @Override
            public void run() {
                updateTrackStatus();
            }
        });
    }

    private TextView createOptionView(String text) {
        TextView tv = new TextView(this);
        // Row height is 40 dp and horizontal padding 18 dp, both converted to pixels for this
        // screen's density.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        FlowLayout.FlowLayoutParams lp = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, 0, pad, 0);
        tv.setSingleLine(true);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return tv;
    }

    private void bindListeners() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClicked();
            }
        });
        tvQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTraining(false);
            }
        });
        btnAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPanel(PANEL_SETUP);
            }
        });
        // Consuming every event keeps this view receiving the rest of the gesture. Lifting any
        // finger, including a second one, clears pressing even if another finger is still down.
        llTrain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        pressing = true;
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        pressing = false;
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a session runs, back ends it as not completed and shows the done panel instead of
        // leaving the screen.
        if (running) {
            finishTraining(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // This also cancels the VIP timeout and any pending hint fade, along with the tick loop;
        // a VIP reply that arrives later is dropped.
        handler.removeCallbacksAndMessages(null);
        vipCheckPending = false;
        if (accessDialog != null && accessDialog.isShowing()) accessDialog.dismiss();
        accessDialog = null;
        // unregisterReceiver throws if the receiver is not registered, so that failure is
        // swallowed to let destruction finish.
        try {
            unregisterReceiver(finishReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    private void onStartClicked() {
        // A false return may mean a server check has started; its reply calls this method again if
        // the user turns out to be a member.
        if (!checkVipAccess()) return;
        if (selectedTrack == null) {
            Toast.makeText(this, "请选择一个背景音", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: 15 minutes gives 15 × 60,000 = 900,000 ms.
        durationMs = selectedDurationMin * 60_000L;
        btnStart.setEnabled(false);
        // A cached track starts at once; otherwise the button shows download progress and stays
        // disabled until the download ends.
        if (SleepTrackDownloader.isTrackCached(this, selectedTrack)) {
            startTraining();
            btnStart.setEnabled(true);
            return;
        }
        btnStart.setText("准备中 0%");
        SleepTrackDownloader.downloadTrack(this, selectedTrack, config.trackBaseUrl, new SleepTrackDownloader.DownloadListener2() {
            @Override
            public void onProgress(int percent) {
                btnStart.setText("准备中 " + percent + "%");
            }

            @Override
            public void onSuccess(File file) {
                btnStart.setEnabled(true);
                btnStart.setText("开 始");
                updateTrackStatus();
                startTraining();
            }

            // A failed download still starts the session, without background sound, after a toast
            // saying so.
            @Override
            public void onError(String msg) {
                btnStart.setEnabled(true);
                btnStart.setText("开 始");
                Toast.makeText(SdosFireflyActivity.this, "背景音" + msg + "，将静默进行", Toast.LENGTH_SHORT).show();
                startTraining();
            }
        });
    }

    /**
     * Members pass straight through. A logged-in non-member gets a single server refresh per
     * activity instance before the dialog is shown. Anyone else sees the dialog at once.
     */
    private boolean checkVipAccess() {
        if (isVipUser()) return true;
        if (isLoggedIn() && !vipRefreshAttempted) {
            requestVipCheck();
            return false;
        }
        showVipDialog();
        return false;
    }

    private void prefetchAudio() {
        if (prefetchTriggered) return;
        prefetchTriggered = true;
        // The prefetch is marked as done even when it is skipped for lack of Wi-Fi, so it is never
        // retried on this screen.
        if (!SleepTrackDownloader.isWifiConnected(this)) return;
        SleepTrackDownloader.downloadPlaylist(this, config, new Runnable() {
            @Override
            public void run() {
                // runOnUiThread moves the row refresh to the main thread, whichever thread the
                // download callback runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTrackStatus();
                    }
                });
            }
        });
    }

    private void switchPanel(int panel) {
        svSetup.setVisibility(panel == PANEL_SETUP ? View.VISIBLE : View.GONE);
        llTrain.setVisibility(panel == PANEL_TRAIN ? View.VISIBLE : View.GONE);
        llDone.setVisibility(panel == PANEL_DONE ? View.VISIBLE : View.GONE);
        // The dim overlay is cleared whenever the training panel is left, so it does not stay
        // darkened when that panel is shown again.
        if (panel != PANEL_TRAIN) vDim.setAlpha(0f);
    }

    private void startTraining() {
        // A track download that ends after the user has left starts nothing.
        if (isFinishing() || isDestroyed()) return;
        startAtMs = System.currentTimeMillis();
        running = true;
        pressing = false;
        lastPhase = -1;
        lastStage = "";
        suggestIndex = -1;
        lastSuggestAtMs = 0L;
        vDim.setAlpha(0f);
        switchPanel(PANEL_TRAIN);
        SleepTrainService.startTraining(this, durationMs, selectedTrack != null ? selectedTrack.id : "");
        // Removing before posting keeps a single tick loop even if a session is restarted while
        // one is queued.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
    }

    private void finishTraining(boolean completed) {
        running = false;
        pressing = false;
        handler.removeCallbacks(tickRunnable);
        SleepTrainService.requestStop(this);
        // Elapsed time is capped at the planned length, so a late finish never shows more than the
        // chosen duration.
        long elapsed = startAtMs > 0 ? System.currentTimeMillis() - startAtMs : 0L;
        if (elapsed > durationMs) elapsed = durationMs;
        tvDoneTime.setText(formatDuration(elapsed));
        switchPanel(PANEL_DONE);
    }

    private void renderBreath() {
        long elapsed = System.currentTimeMillis() - startAtMs;
        // Overall session progress, clamped to 0–1; it drives the brightness fade, hint stage and
        // dimming.
        float progress = elapsed / (float) durationMs;
        if (progress < 0f) progress = 0f;
        if (progress > 1f) progress = 1f;
        FireflyConfig cfg = config;
        int cycle = cfg.getTotalCycleSec();
        int inhale = cfg.inhaleSec;
        int hold = cfg.holdSec;
        int exhale = cfg.exhaleSec;
        // Position inside the current cycle. Example: with a 19 s cycle, inhale 4, hold 7 and
        // exhale 8, an elapsed 25.5 s gives t = 6.5, which falls in hold with phaseProgress (6.5 −
        // 4) / 7 ≈ 0.36.
        float t = (elapsed / 1000f) % cycle;
        int phase;
        float phaseProgress;
        if (t < inhale) {
            phase = PHASE_INHALE;
            // A zero-length phase reports progress 1 instead of dividing by zero.
            phaseProgress = inhale > 0 ? t / inhale : 1f;
        } else if (t < inhale + hold) {
            phase = PHASE_HOLD;
            phaseProgress = hold > 0 ? (t - inhale) / hold : 1f;
        } else {
            phase = PHASE_EXHALE;
            phaseProgress = exhale > 0 ? (t - inhale - hold) / exhale : 1f;
        }
        float ringMax = cfg.ringMaxScale;
        float ringMin = cfg.ringMinScale;
        float ringScale;
        // The ring grows from min to max scale while inhaling, stays at max while holding and
        // shrinks back while exhaling, eased at both ends.
        if (phase == PHASE_INHALE) ringScale = ringMin + (ringMax - ringMin) * easeInOut(phaseProgress);
        else if (phase == PHASE_HOLD) ringScale = ringMax;
        else ringScale = ringMax - (ringMax - ringMin) * easeInOut(phaseProgress);
        float baseBright;
        // Phase brightness rises from 0.72 to 1.0 on inhale and falls from 1.0 to 0.6 on exhale.
        // Example: exhale at phaseProgress 0.5 gives 0.8.
        if (phase == PHASE_INHALE) baseBright = 0.72f + 0.28f * phaseProgress;
        else if (phase == PHASE_HOLD) baseBright = 1.00f;
        else baseBright = 1.00f - 0.40f * phaseProgress;
        // 随训练进度逐渐变暗
        baseBright *= 1f - (1f - cfg.fireflyMinRatio) * progress;
        // Holding the screen brightens the light only during inhale. The result is then clamped to
        // 0.05–1 so the light never fully disappears.
        if (pressing && phase == PHASE_INHALE) baseBright *= cfg.pressBoost;
        if (baseBright < 0.05f) baseBright = 0.05f;
        if (baseBright > 1f) baseBright = 1f;
        // Core size follows brightness linearly, so the core shrinks as the session fades.
        float coreScale = cfg.coreMinScale + (cfg.coreMaxScale - cfg.coreMinScale) * baseBright;
        breathView.setAppearance(ringScale, coreScale, baseBright);
        // The phase label is rewritten only when the phase changes, not on every tick.
        if (phase != lastPhase) {
            lastPhase = phase;
            tvPhase.setText(phase == PHASE_INHALE ? "吸  气" : phase == PHASE_HOLD ? "屏  息" : "呼  气");
        }
        tvMeta.setText(formatDuration(elapsed) + "  /  " + formatDuration(durationMs));
        // The stage follows progress thresholds from the config: active before pressEndProgress,
        // light before lightEndProgress, zero after that.
        String stage = progress < cfg.pressEndProgress ? "active" : progress < cfg.lightEndProgress ? "light" : "zero";
        if (!stage.equals(lastStage)) {
            lastStage = stage;
            if ("active".equals(stage)) {
                tvHint.setText("按住屏幕跟着吸气，松开慢慢呼气\n跟上节奏，萤火虫会更亮一点");
                tvHint.setAlpha(1f);
            } else if ("light".equals(stage)) {
                tvHint.setText("想起来就轻触一下，不想动也没关系");
                tvHint.setAlpha(0.75f);
            } else {
                tvHint.setText("不用再碰屏幕了，闭眼听声音就好");
                tvHint.setAlpha(0.5f);
                // The fade is scheduled once on entering zero and checks the stage again when it
                // fires, so a stage changed by a restarted session is left alone.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ("zero".equals(lastStage)) {
                            tvHint.animate().alpha(0f).setDuration(4000L).start();
                        }
                    }
                }, config.zeroHintFadeSec * 1000L);
            }
        }
        if (!config.suggestions.isEmpty()) {
            float nowSec = elapsed / 1000f;
            float lastSec = lastSuggestAtMs / 1000f;
            // The suggestion advances on the first tick and again whenever more than
            // suggestionIntervalSec has passed, wrapping round the list.
            if (suggestIndex < 0 || nowSec - lastSec > config.suggestionIntervalSec) {
                suggestIndex = (suggestIndex + 1) % config.suggestions.size();
                lastSuggestAtMs = (long) (nowSec * 1000f);
                // The text is swapped only after the 1.5 s fade-out ends, and then fades back in
                // over the same time.
                tvSuggest.animate().alpha(0f).setDuration(1500L).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        tvSuggest.setText(config.suggestions.get(suggestIndex));
                        tvSuggest.animate().alpha(1f).setDuration(1500L).start();
                    }
                }).start();
            }
        }
        float alpha = 0f;
        // Dimming grows linearly after dimStartProgress up to dimMax at the end. Example: start
        // 0.7 and progress 0.85 give 0.5 × dimMax. The guard avoids dividing by zero when the
        // start is 1 or more.
        if (progress > cfg.dimStartProgress && 1f - cfg.dimStartProgress > 0f) {
            alpha = (progress - cfg.dimStartProgress) / (1f - cfg.dimStartProgress) * cfg.dimMax;
        }
        vDim.setAlpha(alpha);
    }

    /**
     * Formats as zero-padded minutes and seconds, truncating milliseconds. Example: 125,000 ms
     * gives 125 s and "02:05"; 100 minutes or more prints three minute digits.
     */
    private static String formatDuration(long ms) {
        long sec = ms / 1000L;
        long m = sec / 60L;
        long s = sec % 60L;
        return (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
    }

    /**
     * Quadratic ease-in-out over 0–1. Example: 0.25 maps to 0.125 and 0.75 to 0.875, so motion is
     * slow at both ends and fast in the middle.
     */
    private float easeInOut(float t) {
        if (t < 0f) t = 0f;
        if (t > 1f) t = 1f;
        return t < 0.5f ? 2f * t * t : 1f - (float) Math.pow(-2f * t + 2f, 2) / 2f;
    }

    /**
     * Rows are matched to config entries by index, and tracks are compared by id rather than by
     * object.
     */
    private void updateSelection() {
        for (int i = 0; i < durationRows.size(); i++) {
            styleOption(durationRows.get(i), config.durationOptionsMin[i] == selectedDurationMin);
        }
        for (int i = 0; i < trackRows.size(); i++) {
            FireflyConfig.Track item = config.tracks.get(i);
            styleOption(trackRows.get(i), selectedTrack != null && item.id.equals(selectedTrack.id));
        }
    }

    private void styleOption(TextView view, boolean selected) {
        // A fresh rounded background is built on every call; the 1-pixel stroke and the text
        // colour tell selected rows from the rest.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        if (selected) {
            bg.setColor(0x21FFD98A);
            bg.setStroke(1, 0x80FFD98A);
            view.setTextColor(0xFFFFD98A);
        } else {
            bg.setColor(0x08FFFFFF);
            bg.setStroke(1, 0x21FFFFFF);
            view.setTextColor(0xFFA99FBB);
        }
        view.setBackground(bg);
    }

    private void updateTrackStatus() {
        // Both bounds are checked so a row list and track list of different lengths cannot overrun
        // either one.
        for (int i = 0; i < trackRows.size() && i < config.tracks.size(); i++) {
            FireflyConfig.Track track = config.tracks.get(i);
            TextView view = trackRows.get(i);
            if (SleepTrackDownloader.isTrackCached(this, track)) {
                view.setText(track.name);
            } else {
                String tag = "  待下载";
                // Uncached tracks get a suffix; the spans cover only that suffix, drawing it in a
                // muted colour at 10 dp.
                SpannableString text = new SpannableString(track.name + tag);
                int start = track.name.length();
                text.setSpan(new ForegroundColorSpan(0xFF6B6280), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new AbsoluteSizeSpan(10, true), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(text);
            }
        }
    }

    private void updateTrackTip() {
        if (tvTrackTip == null) return;
        String tip = selectedTrack == null ? "" : selectedTrack.tip;
        if (TextUtils.isEmpty(tip)) {
            tvTrackTip.setVisibility(View.GONE);
        } else {
            tvTrackTip.setText(tip);
            tvTrackTip.setVisibility(View.VISIBLE);
        }
    }

    private boolean isLoggedIn() {
        SharedPreferences sp = getSharedPreferences("sdosCache", MODE_PRIVATE);
        // Either the cached login flag or UserManager counts as logged in.
        return sp.getBoolean("islogin", false) || UserManager.getInstance().isLogin();
    }

    private boolean isVipUser() {
        if (!isLoggedIn()) return false;
        UserBean user = UserManager.getInstance().getUserBean();
        // getOverdue is turned into a string before comparison, so a value of "1" in any type
        // counts as membership. Otherwise the result falls back to BaseActivity.isHy.
        if (user != null && "1".equals("" + user.getOverdue())) return true;
        return BaseActivity.isHy;
    }

    private void showVipDialog() {
        // Returns early while a dialog is already showing, so repeated taps do not stack dialogs.
        if (accessDialog != null && accessDialog.isShowing()) return;
        final Dialog dialog = new Dialog(this, R.style.customDialogStyle);
        dialog.setContentView(R.layout.layer_vip_dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        // The dialog cannot be dismissed by back or an outside tap, so one of its two buttons must
        // close it; the second also opens MusicVipListActivity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        accessDialog = dialog;
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                accessDialog = null;
            }
        });
        dialog.findViewById(R.id.tv_open_vipe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                accessDialog = null;
                startActivity(new Intent(SdosFireflyActivity.this, MusicVipListActivity.class));
            }
        });
        dialog.show();
    }

    @Override
    public Object getData(int requestCode) {
        if (requestCode == REQ_CHECK_VIP) {
            // Prefers the token held by UserManager and falls back to the one cached in the
            // "sdosCache" preferences.
            String token = UserManager.getInstance().getToken();
            if (TextUtils.isEmpty(token)) {
                SharedPreferences sp = getSharedPreferences("sdosCache", MODE_PRIVATE);
                token = sp.getString("token", "");
            }
            return DataLogic.getInstance().getUserInfo(token);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        // A reply that arrives after the timeout, or after onDestroy cleared the flag, is dropped
        // here.
        if (requestCode == REQ_CHECK_VIP && vipCheckPending) {
            vipCheckPending = false;
            vipRefreshAttempted = true;
            btnStart.setEnabled(true);
            btnStart.setText("开 始");
            // A failure while storing the refreshed user is swallowed; the membership check below
            // then uses whatever user data is already held.
            if (data instanceof PatientInfo) {
                try {
                    UserManager.getInstance().setUserBean((PatientInfo) data);
                } catch (Exception ignored) {
                }
            }
            // The refreshed state decides between re-running the start flow and showing the
            // dialog. vipRefreshAttempted is already set, so a non-member cannot trigger a second
            // check.
            if (isVipUser()) {
                onStartClicked();
            } else {
                showVipDialog();
            }
        }
    }

    private void requestVipCheck() {
        if (vipCheckPending) return;
        // With no network the check is skipped and the user goes straight to the dialog;
        // vipRefreshAttempted stays false, so a later tap will try again.
        if (!AppUtils.isNetWork()) {
            showVipDialog();
            return;
        }
        vipCheckPending = true;
        btnStart.setEnabled(false);
        btnStart.setText("正在确认会员…");
        // 会员确认超时处理
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!vipCheckPending) return;
                vipCheckPending = false;
                vipRefreshAttempted = true;
                btnStart.setEnabled(true);
                btnStart.setText("开 始");
                showVipDialog();
            }
        }, 8000L);
        // The loader takes this activity as its listener: getData supplies the request for this
        // code and onSuccess receives the reply.
        new DataLoader(REQ_CHECK_VIP, this).getData();
    }
}
