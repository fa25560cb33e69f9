/*
 * Drives the settings screen: it shows the version, device model and cache size, hides the account
 * rows when not logged in, and opens other screens or web pages on taps. Logout clears the stored
 * login flag and user state, cancels pending OkGo requests and starts DataLoader id 1. getData
 * then fetches a new token, and onSuccess stores it, flags that a symptom must be chosen and
 * replaces this screen with LoginActivity. Clearing the cache goes through a confirm dialog that
 * wipes the token, user data, cache files and preferences before calling AppUtils.onAppStart.
 */
package com.lanrivo.sdos.common.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.doctor.PermissionSetActivity;
import com.lzy.okgo.OkGo;

import cleanup.UserDataCleaner;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import com.lanrivo.sdos.common.UserManager;
import app.image.AppUtils;
import app.image.FileCacheUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener, DataTask.DataListener {
    
    /**
     * 权限设置
     */
    private TextView mAppPermission;

    /**
     * 用户信息
     */
    private TextView mActivityCommonSettingTvUserInfoId;

    /**
     * 清理缓存
     */
    private TextView activity_common_setting_clear;

    /**
     * 新消息提醒
     */
    private TextView mActivityCommonSettingTvNewMessageId;

    /**
     * 联系我们
     */
    private TextView mActivityCommonSettingTvContactUs;

    /**
     * 退出登录
     */
    private TextView mActivityCommonSettingTvLogout;
    private ConfirmDialog cleaTipDialog = null;
    private TextView mtvVision;
    /**
     * Holds whether READ_PHONE_STATE was denied, set when the version row is tapped.
     */
    private boolean phone_tip = true;
    private TextView activity_common_setting_app_beian;
    private TextView activity_common_setting_account_cancellation;
    private TextView mAppPhone;

    /**
     * Device model string from the build properties, shown as 手机型号.
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    @Override
    protected void initBaseData() {
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_setting);
        showHeaderTitle(R.string.activity_common_setting);
        showHeaderBack(true);
        mAppPermission =  this.findViewById(R.id.activity_common_app_permission);

        mActivityCommonSettingTvUserInfoId =  this.findViewById(R.id.activity_common_setting_tv_user_info);
        activity_common_setting_clear =  this.findViewById(R.id.activity_common_setting_clear);
        activity_common_setting_clear.setOnClickListener(this);
        mActivityCommonSettingTvUserInfoId.setOnClickListener(this);

        mActivityCommonSettingTvNewMessageId =  this.findViewById(R.id.activity_common_setting_tv_new_message);
        mActivityCommonSettingTvNewMessageId.setOnClickListener(this);

        mActivityCommonSettingTvContactUs =  this.findViewById(R.id.common_setting_tv_contact_us);
        mActivityCommonSettingTvContactUs.setOnClickListener(this);

        mActivityCommonSettingTvLogout =  this.findViewById(R.id.common_setting_tv_logout);
        mtvVision = findViewById(R.id.tv_vision);
        activity_common_setting_app_beian = findViewById(R.id.activity_common_setting_app_beian);
        mAppPhone = findViewById(R.id.activity_common_setting_app_phone);
        mActivityCommonSettingTvLogout.setOnClickListener(this);
        findViewById(R.id.activity_common_setting_ll_sale_service).setOnClickListener(this);
        findViewById(R.id.activity_common_setting_account_cancellation).setOnClickListener(this);

        mAppPermission.setOnClickListener(this);
        mtvVision.setOnClickListener(this);

        String version = AppUtils.getVersionName(this);
        // Stays null if getCacheSize throws; isEmpty below treats null and empty alike, so both
        // show 当前缓存：0.
        String cacheSize = null;
        try {
            cacheSize = FileCacheUtils.getCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mtvVision.setText("当前版本：" + version);
        mAppPhone.setText("手机型号：" + getSystemModel());
        if (TextUtils.isEmpty(cacheSize)) {
            activity_common_setting_clear.setText("当前缓存：0");
        } else {
            activity_common_setting_clear.setText("当前缓存：" + cacheSize);
        }
        // islogin comes from BaseActivity; logged-out users see no user info, message reminder or
        // logout rows.
        if (islogin) {
            mActivityCommonSettingTvUserInfoId.setVisibility(View.VISIBLE);
            mActivityCommonSettingTvNewMessageId.setVisibility(View.VISIBLE);
            mActivityCommonSettingTvLogout.setVisibility(View.VISIBLE);
        } else {
            mActivityCommonSettingTvUserInfoId.setVisibility(View.GONE);
            mActivityCommonSettingTvNewMessageId.setVisibility(View.GONE);
            mActivityCommonSettingTvLogout.setVisibility(View.GONE);
        }
        activity_common_setting_app_beian.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One Intent is built per tap; the branches that open SdosXieYiNewActivity pick the page
        // by urlIndex: 1 for account cancellation, 3 for the service row and 5 for the filing row.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.activity_common_setting_tv_user_info:
                intent.setClass(this, UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_common_setting_account_cancellation:
                intent.setClass(this, SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex", 1);
                startActivity(intent);
                break;
            case R.id.activity_common_setting_tv_new_message:
                intent.setClass(this, MessageRemindSetting.class);
                startActivity(intent);
                break;
            case R.id.common_setting_tv_contact_us:
                intent.setClass(this, ContactUsActivity.class);
                startActivity(intent);
                break;
            case R.id.common_setting_tv_logout:
                // commit writes the cleared flag synchronously before the rest runs; cancelAll
                // comes before the token request starts, so only requests already in flight are
                // dropped.
                getSharedPreferences("sdosCache", Context.MODE_PRIVATE).edit().putBoolean("islogin", false).commit();
                UserManager.getInstance().setLoggedIn(false);
                UserManager.getInstance().setIsVertigoVip(true);
                UserManager.getInstance().setSymptomSelected(false);
                UserDataCleaner.clearUserData(SettingActivity.this);
                OkGo.getInstance().cancelAll();
                new DataLoader(1, this).getData();
                break;
            case R.id.activity_common_setting_ll_sale_service: {
                intent.setClass(this, SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex", 3);
                startActivity(intent);
            }
            break;
            case R.id.activity_common_app_permission: {
                intent.setClass(this, PermissionSetActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.activity_common_setting_app_beian: {
                Intent intent_beian = new Intent(this, SdosXieYiNewActivity.class);
                intent_beian.putExtra("urlIndex", 5);
                startActivity(intent_beian);
            }
            break;
            case R.id.tv_vision:
                // Only records the permission state; nothing else happens on this tap.
                phone_tip = isPermissionDenied(SettingActivity.this, Manifest.permission.READ_PHONE_STATE);
                break;
            case R.id.activity_common_setting_clear:
                showClearCacheDialog();
                break;
            default:
                    break;
        }
    }

    // 判断拒绝权限
    private static boolean isPermissionDenied(Context context, String permission) {
        // True only for PERMISSION_DENIED; checkSelfPermission returns either that or
        // PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    @Override
    public Object getData(int type) {
        // Ignores type, since the only request here is the logout token fetch.
        return DataLogic.getInstance().getToken();
    }

    @Override
    public void onSuccess(int id, Object obj) {
        // A non-empty token is saved to both the sdosCache preferences and UserManager; an empty
        // one skips the save but still goes on to the login screen.
        if (obj.toString().length() > 0) {
            getSharedPreferences("sdosCache", Context.MODE_PRIVATE).edit().putString("token", obj.toString()).commit();
            UserManager.getInstance().saveToken(obj.toString());
        }
        UserManager.getInstance().setNeedSelectSymptom(true);
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        // finish removes settings so that Back from the login screen does not return here.
        finish();
    }

    public void showClearCacheDialog() {
        // A new dialog is built on every call and replaces the previous reference.
        cleaTipDialog = new ConfirmDialog(this, R.style.DialogStyleTop);
        cleaTipDialog.setTitle("温馨提示");
        cleaTipDialog.setMessage("清除缓存后回退出app,需要重新打开app，重新登录");
        cleaTipDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                cleaTipDialog.dismiss();

            }
        });
        // Confirm clears the saved token and login state, user data, cache files and shared
        // preferences, in that order, then hands off to AppUtils.onAppStart; the dialog message
        // warns that the user must log in again.
        cleaTipDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                cleaTipDialog.dismiss();
                UserManager.getInstance().saveToken("");
                UserManager.getInstance().setLoggedIn(false);
                UserManager.getInstance().setIsVertigoVip(true);
                UserDataCleaner.clearUserData(SettingActivity.this);
                FileCacheUtils.clearAllCache(SettingActivity.this);
                FileCacheUtils.clearSharedPrefs(SettingActivity.this);
                AppUtils.onAppStart();
            }
        });
        cleaTipDialog.show();
    }
}
