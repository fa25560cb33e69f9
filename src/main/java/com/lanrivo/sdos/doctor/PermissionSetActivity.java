/*
 * Shows a settings screen that reports whether storage, phone-state and camera permissions are
 * granted, lets the user turn push delivery on or off, relaunch the app, and open account
 * cancellation. onCreate binds the views, routes every clickable row to onClick, and sets the push
 * label once from the push state. onResume calls refreshPermissionStatus on each return to the
 * screen, so changes made in the system settings page opened by openAppSettings appear as soon as
 * the user comes back. The static helpers build the settings intent and test permissions through
 * ContextCompat.
 */
package com.lanrivo.sdos.doctor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.CancellationActivity;

import com.lanrivo.sdos.common.UserManager;

public class PermissionSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Storage permissions checked together: the first row counts as granted only when neither of
     * the two is denied.
     */
    public static String[] permissionsREAD = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private TextView tvTitle;
    private ImageView ivBack;

    private RelativeLayout rl1, rl2, rl3, rl4, rl5;
    private TextView tvOpen1, tvOpen2, tvOpen3, tvOpen4,activity_common_setting_account_cancellation;
    /**
     * Cached check results: each *_tip/islockread is true when the matching permission group is
     * denied, and pushStopped mirrors the push service state so the push row can toggle without
     * asking the service again.
     */
    private boolean phone_tip, camera_tip,islockread, pushStopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_setting);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvOpen1 = findViewById(R.id.tv_open1);
        tvOpen2 = findViewById(R.id.tv_open2);
        tvOpen3 = findViewById(R.id.tv_open3);
        tvOpen4 = findViewById(R.id.tv_open4);
        rl1 = findViewById(R.id.rl1);
        rl2 = findViewById(R.id.rl2);
        rl3 = findViewById(R.id.rl3);
        rl4 = findViewById(R.id.rl4);
        rl5 = findViewById(R.id.rl5);
        activity_common_setting_account_cancellation = findViewById(R.id.activity_common_setting_account_cancellation);


        tvTitle.setText("权限设置");
        ivBack.setVisibility(View.VISIBLE);


        ivBack.setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl5.setOnClickListener(this);
        activity_common_setting_account_cancellation.setOnClickListener(this);


        // Read only here, because the push row itself flips pushStopped and the label afterwards.
        pushStopped = JPushInterface.isPushStopped(getApplicationContext());
        if (pushStopped) {
            tvOpen4.setText("已关闭");
        } else {
            tvOpen4.setText("已开启");
        }
        // The cancellation entry is only reachable for a logged-in user; otherwise it is removed
        // from the layout.
        if (UserManager.getInstance().isLogin()) {
            activity_common_setting_account_cancellation.setVisibility(View.VISIBLE);
        } else {
            activity_common_setting_account_cancellation.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions can change in system settings while this screen is paused, so the labels are
        // recomputed on every resume rather than once in onCreate.
        refreshPermissionStatus();
    }

    @Override
    protected void initBaseData() {
    }

    @Override
    protected void initControlUI() {
    }



    /**
     * Each row label shows the "go to settings" text when its permission is denied and the enabled
     * text when granted; the first row uses the storage array, the second phone state, the third
     * camera.
     */
    public void refreshPermissionStatus() {
        phone_tip = isPermissionDenied(this, Manifest.permission.READ_PHONE_STATE);
        camera_tip = isPermissionDenied(this, Manifest.permission.CAMERA);
        islockread = hasDeniedPermission(this, permissionsREAD);

        if (phone_tip) {
            tvOpen2.setText("去设置");
        } else {
            tvOpen2.setText("已开启");
        }

        if (camera_tip) {
            tvOpen3.setText("去设置");
        } else {
            tvOpen3.setText("已开启");
        }

        if (islockread) {
            tvOpen1.setText("去设置");
        } else {
            tvOpen1.setText("已开启");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.rl1:
                // Rows 1 to 3 do the same thing, since the app cannot grant a permission itself
                // here; the user changes it on the system app-details page and the labels update
                // in onResume.
                openAppSettings(PermissionSetActivity.this);
                break;
            case R.id.rl2:
                openAppSettings(PermissionSetActivity.this);
                break;
            case R.id.rl3:
                openAppSettings(PermissionSetActivity.this);
                break;
            case R.id.rl4:
                // Flips the local flag first, then calls the push service and updates the label,
                // keeping pushStopped in step with what was just requested.
                if (pushStopped) {  // 原来是停止状态，则恢复
                    pushStopped = false;
                    JPushInterface.resumePush(getApplicationContext());
                    tvOpen4.setText("已开启");
                } else {
                    pushStopped = true;
                    JPushInterface.stopPush(getApplicationContext());
                    tvOpen4.setText("已关闭");
                }
                break;
            case R.id.rl5:
                restartApp();
                break;
            case R.id.activity_common_setting_account_cancellation:
                Intent intent = new Intent();
                intent.setClass(this, CancellationActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Relaunches the app's launch activity.
     */
    public void restartApp() {
        // With FLAG_ACTIVITY_CLEAR_TOP, if the launch activity is already in this task the
        // activities above it are finished and it comes to the front; if not, it is started on
        // top.
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
    }

    private static Intent createAppSettingsIntent(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // ACTION_APPLICATION_DETAILS_SETTINGS needs a package: URI naming the app whose details
        // page to open.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        return intent;
    }

    private static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Returns true at the first denied entry; an empty array gives false, i.e. counts as nothing
     * denied.
     */
    public static boolean hasDeniedPermission(Context context, String[] permissionsArray) {
        for (String permission : permissionsArray) {
            if (isPermissionDenied(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开设置界面
     *
     * @param activity 用于传递onActivityResult的activity
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = createAppSettingsIntent(activity);
        // Request code 2 comes back to the given activity's onActivityResult when the settings
        // page returns.
        activity.startActivityForResult(intent, 2);
    }
}
