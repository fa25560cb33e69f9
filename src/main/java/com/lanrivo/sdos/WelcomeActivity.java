/*
 * Shows a full-screen splash page with a three-second countdown and then moves on to the next
 * screen. initControlUI reads the saved token and wires the skip label. onResume starts the timer
 * and onPause cancels it. initBaseData asks for a token (request 1) when none is saved, otherwise
 * for the site config (request 2). getData supplies the value for each request number and
 * onSuccess receives it. A fetched token is saved before the config is requested, and the config's
 * startup image is loaded into the img view. Either the countdown ending or a tap on the skip
 * label calls startNextActivity.
 */
package com.lanrivo.sdos;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.image.ImageLoadTask;
import app.model.AppConfig;
import com.lanrivo.sdos.common.UserManager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.common.activity.ModuleSelectActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.expert.ExpertMainActivity;

/**
 * 内容: 欢迎界面
 */
public class WelcomeActivity extends BaseActivity implements DataTask.DataListener {

    private static final String TAG = "WelcomeActivity";
    private String token;
    private TextView mSkipTextView;
    private TimeCounter mTimeCount;
    private boolean tflag = false;
    private int count;

    private void startNextActivity() {
        // isdoctor selects the expert home screen; otherwise the user goes to module selection.
        Intent intent=new Intent(this, isdoctor? ExpertMainActivity.class: ModuleSelectActivity.class);
        startActivity(intent);
        // The two numbers are the enter and exit animation resource ids that
        // overridePendingTransition takes.
        overridePendingTransition(2130772000, 2130772006);
        // Finishing removes the splash page, so Back does not return to it.
        finish();
    }


    @Override
    public Object getData(int request) {
        // Request 1 fetches a token. Any other request number fetches the site config keyed by the
        // current token, where "" + token turns a null token into "null".
        if (request == 1) {
            return DataLogic.getInstance().getToken();
        } else {
            return DataLogic.getInstance().getSite("" + token);
        }

    }

    @Override
    protected void initBaseData() {
        // Without a saved token the token is fetched first, and onSuccess then chains request 2.
        if (TextUtils.isEmpty(token)) {
            new DataLoader(1, this).getData();
        } else {
            new DataLoader(2, this).getData();
        }
    }

    @Override
    protected void initControlUI() {
        //隐藏标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcom_layout);
        token = UserManager.getInstance().getToken();
        mSkipTextView = (TextView) findViewById(R.id.ok);
        // The label shows 3 straight away because the first onTick only arrives after the timer
        // starts.
        mSkipTextView.setText("跳过 " + 3 + "S");
        // Runs for 3000 ms with 1000 ms ticks; onFinish then opens the next screen.
        mTimeCount = new TimeCounter(3 * 1000, 1000);
        count = 0;

        mSkipTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tflag = true;
                startNextActivity();
                // Cancelling stops onFinish from calling startNextActivity a second time. Nulling
                // the field makes onPause skip its cancel.
                if (mTimeCount != null) {
                    mTimeCount.cancel();
                    mTimeCount = null;
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // CountDownTimer.start restarts from the full 3000 ms, so every resume gives a fresh three
        // seconds.
        mTimeCount.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause keeps the countdown from switching screens while this page is
        // hidden.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    @Override
    public void onSuccess(int request, Object data) {
        if (request == 1) {
            String token = data.toString();
            if (token == null || TextUtils.isEmpty(token)) {
                // count allows exactly one retry. The first empty token shows a toast and requests
                // again. Any later empty reply only leaves count at 1.
                if (count == 0) {
                    AppUtils.showToast("获取token失败，请检查网络");
                    new DataLoader(1, this).getData();
                }
                count = 1;
            } else {
                // The token is stored under "token" in the private "sdosCache" preferences and in
                // UserManager, then the config request follows.
                SharedPreferences sh = getSharedPreferences("sdosCache", MODE_PRIVATE);
                sh.edit().putString("token", data.toString()).commit();
                UserManager.getInstance().setToken(data.toString());
                this.token = data.toString();
                new DataLoader(2, this).getData();
            }

        } else {
            AppConfig config = (AppConfig) data;
            // The image address is SERVER_RES, then the config's startup value, then ".shtml".
            new ImageLoadTask((ImageView) findViewById(R.id.img), AppConstants.SERVER_RES + config.getAppStartup() + ".shtml").execute();
        }
    }

    /**
     * 计时器
     */
    class TimeCounter extends CountDownTimer {

        private TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            startNextActivity();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies before the division, which gives the whole seconds left; for
            // example 1980 ms becomes 1.
            int sec = (int) millisUntilFinished / 1000;
            Log.i(TAG, "sec = " + sec);
            mSkipTextView.setText(getApplication().getResources().getString(R.string.m_skip_h_single_key_value) + " " + sec + " S");
        }

    }


}
