/*
 * Hosts the profile-editing screens. Three header tabs (profile info, password, phone) each swap a
 * new fragment into one container and move the highlighted underline to themselves. The public
 * success methods put the matching confirmation fragment into that same container. The back key is
 * taken over for a double-press exit: mHandler, created in initBaseData, clears exitPending two
 * seconds after the first press, so handleBackPress needs initBaseData to have run.
 */
package com.lanrivo.sdos.common.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.fragment.ModifyPasswordFragment;
import com.lanrivo.sdos.common.fragment.ModifyPasswordSuccessFragment;
import com.lanrivo.sdos.common.fragment.ModifyPhoneFragment;
import com.lanrivo.sdos.common.fragment.ModifyPhoneSuccessFragment;
import com.lanrivo.sdos.common.fragment.ModifyUserInfoFragment;
import com.lanrivo.sdos.common.fragment.ModifyUserInfoSuccessFragment;

import app.image.AppUtils;

/**
 * Activity - 个人资料编辑/填写 视图管理
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView mActivityCommonUserInfoSettingTvInfoId;
    private TextView mActivityCommonUserInfoSettingTvPasswordId;
    private TextView mActivityCommonUserInfoSettingTvPhoneId;

    private TextView mActivityCommonUserInfoSettingTvInfoUnderlineId;
    private TextView mActivityCommonUserInfoSettingTvPhoneUnderlineId;
    private TextView mActivityCommonUserInfoSettingTvPasswordUnderlineId;
    private Handler mHandler;
    /**
     * Set by the first back press and cleared by mHandler's delayed message. While it is true, the
     * next back press calls AppUtils.onAppStart.
     */
    boolean exitPending;

    @Override
    protected void initBaseData() {
        // Bound to the looper of the thread running initBaseData, so the reset is delivered on
        // that thread. Any message, whatever its what value, resets the flag.
        mHandler = new Handler(Looper.myLooper()) {

            // 两秒后重置退出确认状态
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                exitPending = false;
            }
        };

        // The profile-info form is shown first, in the same container that the tabs replace.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_common_user_info_setting_ll_id, new ModifyUserInfoFragment())
                .commit();
    }

    @Override
    protected void initControlUI() {

        setContentView(R.layout.activity_common_user_info_setting);
        showHeaderTitle(R.string.comm_my_profile_thirdly_default_head_markable_2);
        showHeaderBack(true);

        mActivityCommonUserInfoSettingTvInfoId = (TextView) findViewById(R.id.activity_common_user_info_setting_tv_info_id);
        mActivityCommonUserInfoSettingTvInfoId.setOnClickListener(this);

        mActivityCommonUserInfoSettingTvPhoneId = (TextView) findViewById(R.id.activity_common_user_info_setting_tv_phone_id);
        mActivityCommonUserInfoSettingTvPhoneId.setOnClickListener(this);

        mActivityCommonUserInfoSettingTvPasswordId = (TextView) findViewById(R.id.activity_common_user_info_setting_tv_password_id);
        mActivityCommonUserInfoSettingTvPasswordId.setOnClickListener(this);

        mActivityCommonUserInfoSettingTvInfoUnderlineId = (TextView) findViewById(R.id.activity_common_user_info_setting_tv_underline_info_id);
        mActivityCommonUserInfoSettingTvPhoneUnderlineId = (TextView) findViewById(R.id.activity_common_user_info_setting_tv_underline_phone_id);
        mActivityCommonUserInfoSettingTvPasswordUnderlineId = (TextView) findViewById(R.id.activity_common_user_info_setting_tv_underline_password_id);
    }

    @Override
    public void onClick(View v) {
        // The selected tab's underline turns #84ECFE and the other two turn white. Each switch
        // builds a new fragment without a back stack entry, so input in the previous tab is not
        // carried over.
        switch (v.getId()) {
            case R.id.activity_common_user_info_setting_tv_info_id:
                mActivityCommonUserInfoSettingTvInfoUnderlineId.setBackgroundColor(Color.parseColor("#84ECFE"));
                mActivityCommonUserInfoSettingTvPhoneUnderlineId.setBackgroundColor(Color.parseColor("#ffffff"));
                mActivityCommonUserInfoSettingTvPasswordUnderlineId.setBackgroundColor(Color.parseColor("#ffffff"));
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_common_user_info_setting_ll_id, new ModifyUserInfoFragment())
                        .commit();
                break;
            case R.id.activity_common_user_info_setting_tv_password_id:
                mActivityCommonUserInfoSettingTvInfoUnderlineId.setBackgroundColor(Color.parseColor("#ffffff"));
                mActivityCommonUserInfoSettingTvPhoneUnderlineId.setBackgroundColor(Color.parseColor("#ffffff"));
                mActivityCommonUserInfoSettingTvPasswordUnderlineId.setBackgroundColor(Color.parseColor("#84ECFE"));
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_common_user_info_setting_ll_id, new ModifyPasswordFragment())
                        .commit();
                break;
            case R.id.activity_common_user_info_setting_tv_phone_id:
                mActivityCommonUserInfoSettingTvInfoUnderlineId.setBackgroundColor(Color.parseColor("#ffffff"));
                mActivityCommonUserInfoSettingTvPhoneUnderlineId.setBackgroundColor(Color.parseColor("#84ECFE"));
                mActivityCommonUserInfoSettingTvPasswordUnderlineId.setBackgroundColor(Color.parseColor("#ffffff"));
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_common_user_info_setting_ll_id, new ModifyPhoneFragment())
                        .commit();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super here: handleBackPress decides what happens, and false is
        // returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Public so callers outside this class can show the success screen; the tab underline colours
     * are not changed.
     */
    public void showPasswordSuccessFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_common_user_info_setting_ll_id, new ModifyPasswordSuccessFragment())
                .commit();
    }

    public void showUserInfoSuccessFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_common_user_info_setting_ll_id, new ModifyUserInfoSuccessFragment())
                .commit();
    }

    public void showPhoneSuccessFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_common_user_info_setting_ll_id, new ModifyPhoneSuccessFragment())
                .commit();
    }

    /**
     * Example: a press at t=0 sets exitPending, shows the toast and queues the reset for t=2000
     * ms. A second press at t=1500 ms calls AppUtils.onAppStart, while a press at t=2500 ms finds
     * the flag cleared and starts the cycle again.
     */
    public void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            AppUtils.onAppStart();
        }
    }
}
