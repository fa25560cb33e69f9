/*
 * Lets the signed-in user change the account phone number through two server requests. Request 1
 * asks for a captcha to be sent to the new number, and request 2 submits that number with the
 * captcha. Each click in onClick first fills the fields that getData reads, then starts a
 * DataLoader with the request code, and onSuccess handles the reply. The token and old phone are
 * read from the "sdosCache" preferences when the view is created. A 60-second countdown disables
 * the send button while it ticks and is rebuilt across pause and resume from a stored end time.
 * After a successful change the new phone is cached, the per-user database file is renamed to
 * match it, user data is cleared and the activity shows its success screen.
 */
package com.lanrivo.sdos.common.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import cleanup.UserDataCleaner;
import app.image.AppUtils;
import org.apache.commons.codec.digest.HmacUtils;
import app.model3.BaseResult;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.UserInfoActivity;
import com.lanrivo.sdos.common.base.BaseFragment;

import java.io.File;
import java.util.Base64;

public class ModifyPhoneFragment extends BaseFragment implements View.OnClickListener, DataTask.DataListener {

    private View view;
    private EditText mFragmentCommonModifyPhoneEtPhoneId;
    private ImageView mFragmentCommonModifyPhoneIvPhoneClearId;
    private EditText mFragmentCommonModifyPhoneEtCaptchaId;
    private ImageView mFragmentCommonModifyPhoneIvCaptchaClearId;
    private TextView mFragmentCommonModifyPhoneTvGetCaptchaId;
    private TextView mFragmentCommonModifyPhoneTvSubmitId;

    /**
     * Trimmed phone text, set on each captcha or submit click before the loader starts; getData
     * and the success branch of onSuccess read it later.
     */
    private String phone;
    private String captcha;
    /**
     * Null when no countdown is pending. onFinish sets it back to null, which lets a later click
     * build a fresh timer and lets onResume skip restarting.
     */
    private CaptchaCountDownTimer countDownTimer; // 计时器
    /**
     * Session token from preferences, or an empty string if none is stored.
     */
    private String token;
    private Activity activity;
    /**
     * Phone cached before the change; on success it names the database file that gets renamed.
     */
    private String oldphone;
    /**
     * Millisecond timestamp as text, paired with timeSign, its Base64 HMAC-SHA256 signature. Both
     * are recomputed on each captcha click and sent with request 1; they start empty.
     */
    private String nowtime = "";
    private String timeSign = "";
    private byte[] timeSignByte;
    /**
     * Wall-clock end of the current countdown in milliseconds. onResume subtracts the current time
     * from it: an end at 1,000,060,000 resumed at 1,000,045,000 leaves 15,000 ms.
     */
    private long countdownEnd;

    /**
     * Reads the token and current phone in private mode (0), each falling back to an empty string;
     * activity must already be set, as onCreateView does.
     */
    private void loadCachedUser() {
        SharedPreferences cacheSP = activity.getSharedPreferences("sdosCache", 0);
        token = cacheSP.getString("token", "");
        oldphone = cacheSP.getString("phone", "");
    }

    /**
     * Each text field gets a watcher that shows its clear icon only while it holds text; the icons
     * and both buttons route clicks to onClick.
     */
    private void initViews(View v) {
        mFragmentCommonModifyPhoneEtPhoneId = v.findViewById(R.id.fragment_common_modify_phone_et_phone_id);
        mFragmentCommonModifyPhoneEtPhoneId.addTextChangedListener(new PhoneClearWatcher());
        mFragmentCommonModifyPhoneIvPhoneClearId = v.findViewById(R.id.fragment_common_modify_phone_iv_phone_clear_id);
        mFragmentCommonModifyPhoneIvPhoneClearId.setOnClickListener(this);
        mFragmentCommonModifyPhoneEtCaptchaId = v.findViewById(R.id.fragment_common_modify_phone_et_captcha_id);
        mFragmentCommonModifyPhoneEtCaptchaId.addTextChangedListener(new CaptchaClearWatcher());
        mFragmentCommonModifyPhoneIvCaptchaClearId = v.findViewById(R.id.fragment_common_modify_phone_iv_captcha_clear_id);
        mFragmentCommonModifyPhoneIvCaptchaClearId.setOnClickListener(this);
        mFragmentCommonModifyPhoneTvGetCaptchaId = v.findViewById(R.id.fragment_common_modify_phone_tv_get_captcha_id);
        mFragmentCommonModifyPhoneTvGetCaptchaId.setOnClickListener(this);
        mFragmentCommonModifyPhoneTvSubmitId = v.findViewById(R.id.fragment_common_modify_phone_tv_submit_id);
        mFragmentCommonModifyPhoneTvSubmitId.setOnClickListener(this);
    }

    @Override
    public Object getData(int requestCode) {
        Object result = null;
        if (requestCode == 1) {
            result = DataLogic.getInstance().sendMobileCaptchaPreview(token, phone, nowtime, timeSign, true);
        } else {
            result = DataLogic.getInstance().updateMobile(token, phone, captcha);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_common_modify_phone_iv_phone_clear_id:
                mFragmentCommonModifyPhoneEtPhoneId.setText("");
                mFragmentCommonModifyPhoneEtPhoneId.setSelection(0);
                break;
            case R.id.fragment_common_modify_phone_iv_captcha_clear_id:
                mFragmentCommonModifyPhoneEtCaptchaId.setText("");
                mFragmentCommonModifyPhoneEtCaptchaId.setSelection(0);
                break;
            case R.id.fragment_common_modify_phone_tv_get_captcha_id:
                phone = mFragmentCommonModifyPhoneEtPhoneId.getText().toString().trim();
                // The number is judged only by length: it must be exactly 11 characters after
                // trimming.
                if (phone.length() != 11) {
                    AppUtils.showToast("请输入正确的手机号");
                    return;
                }
                // A new timer is created when none is pending: 60 seconds in total,
                // ticking every second.
                if (countDownTimer == null) {
                    countDownTimer = new CaptchaCountDownTimer(60 * 1000, 1000);
                }
                // The countdown starts before the request and does not depend on its reply.
                countDownTimer.start();
                // Stored so onResume can rebuild the countdown with only the time left.
                countdownEnd = System.currentTimeMillis() + 60 * 1000;
                // The timestamp and its signature are computed before the loader starts, so
                // getData sends a matching pair.
                nowtime = "" + System.currentTimeMillis();
                timeSignByte = HmacUtils.hmacSha256("SIGN_KEY_PLACEHOLDER", nowtime);
                // java.util.Base64 exists only from API 26 (O). On older devices, the platform
                // encoder produces the same unwrapped output.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    timeSign = Base64.getEncoder().encodeToString(timeSignByte);
                } else {
                    timeSign = android.util.Base64.encodeToString(timeSignByte, android.util.Base64.NO_WRAP);
                }
                new DataLoader(1, this).getData();
                break;
            case R.id.fragment_common_modify_phone_tv_submit_id:
                // Submit checks only that both fields are non-empty; the 11-character length check
                // applies only to the captcha button.
                phone = mFragmentCommonModifyPhoneEtPhoneId.getText().toString().trim();
                captcha = mFragmentCommonModifyPhoneEtCaptchaId.getText().toString().trim();
                if ("".equals(phone)) {
                    AppUtils.showToast("请输入手机号");
                    return;
                }
                if ("".equals(captcha)) {
                    AppUtils.showToast("请输入验证码");
                    return;
                }
                new DataLoader(2, this).getData();
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored before loadCachedUser, which reads preferences through it.
        activity = getActivity();
        View fragment = inflater.inflate(R.layout.fragment_common_modify_phone, container, false);
        initViews(fragment);
        loadCachedUser();
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (countDownTimer != null) {
            // If time remains, a new timer for just that remainder replaces the cancelled one;
            // otherwise onFinish runs directly to null the timer and re-enable the button.
            long remaining = countdownEnd - System.currentTimeMillis();
            if (remaining > 0) {
                countDownTimer = new CaptchaCountDownTimer(remaining, 1000);
                countDownTimer.start();
            } else {
                countDownTimer.onFinish();
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1:
                break;
            default:
                try {
                    BaseResult baseResult = (BaseResult) result;
                    if (baseResult.getResult()) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // Stores the new phone so later reads of "sdosCache" see it.
                        SharedPreferences cacheSP = activity.getSharedPreferences("sdosCache", 0);
                        cacheSP.edit().putString("phone", phone).apply();
                        // The per-user database sits under AppConstants.CACHE and is named by
                        // phone plus ".db", so renaming keeps it tied to the new number.
                        File oldFile = new File(AppConstants.CACHE + oldphone + ".db");
                        File newFile = new File(AppConstants.CACHE + phone + ".db");
                        oldFile.renameTo(newFile);
                        UserDataCleaner.clearUserData(activity);
                        ((UserInfoActivity)getActivity()).showPhoneSuccessFragment();
                    } else {
                        // On refusal the server message is shown and the countdown keeps running.
                        AppUtils.showToast(baseResult.getMsg());
                    }
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Hides the phone clear icon with GONE when the field is empty, so it takes no layout space.
     */
    private class PhoneClearWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                mFragmentCommonModifyPhoneIvPhoneClearId.setVisibility(View.VISIBLE);
            } else {
                mFragmentCommonModifyPhoneIvPhoneClearId.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same show and hide rule as PhoneClearWatcher, applied to the captcha clear icon.
     */
    private class CaptchaClearWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                mFragmentCommonModifyPhoneIvCaptchaClearId.setVisibility(View.VISIBLE);
            } else {
                mFragmentCommonModifyPhoneIvCaptchaClearId.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Drives the send-captcha button while a countdown runs. onTick disables it and shows the
     * whole seconds left, and onFinish restores it.
     */
    class CaptchaCountDownTimer extends CountDownTimer {

        public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                mFragmentCommonModifyPhoneTvGetCaptchaId.setEnabled(false);
                // Integer division floors the remaining time, so 59,400 ms shows 59.
                mFragmentCommonModifyPhoneTvGetCaptchaId.setText(getString(R.string.countdown_time, String.valueOf(millisUntilFinished / 1000)));
            } catch (Exception e) {
            }
        }

        @Override
        public void onFinish() {
            // Clearing the shared field first tells onClick and onResume that no countdown is
            // pending.
            countDownTimer = null;
            mFragmentCommonModifyPhoneTvGetCaptchaId.setEnabled(true);
            mFragmentCommonModifyPhoneTvGetCaptchaId.setText(R.string.send_captcha);
        }
    }
}
