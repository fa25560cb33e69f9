/*
 * Hosts a five-tab bottom menu: each tap swaps the fragment in content_tab for a fresh one,
 * highlights the tapped icon, and shows the draggable service button only on tab 1. On create it
 * shows the main fragment. On Android M and later it then asks for storage and camera permissions
 * unless the cached "hasPermissions" flag is set, and starts two DataLoader requests only once
 * they are granted. The requests use ids 1 and 2, which this class serves through its DataListener
 * methods. getData fetches a pending-item count or user info with the cached token, and onSuccess
 * turns the result into BaseActivity.isHy or a reminder dialog. onResume lets other screens pick a
 * tab through BaseActivity.frtype, and back must be pressed twice within two seconds to leave.
 */
package com.lanrivo.sdos.lorranor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.model3.PatientInfo;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.image.AppUtils;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.ShowWebUrlActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.DragView;
import com.lanrivo.sdos.lorranor.fragment.SdosBuyFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMainFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMusicFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyInfoFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosOnlineFragment;
import com.lanrivo.sdos.lorranor.myinfo.SdosWillDoSelActivity;

import java.util.ArrayList;
import java.util.List;

public class LorranorMainActivityold extends FragmentActivity implements View.OnClickListener, DataTask.DataListener {
    /**
     * Only these three are checked at runtime; any already granted are left out of the request
     * array.
     */
    private static final String[] RUNTIME_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * onRequestPermissionsResult matches this code, so results for any other request code are
     * ignored there.
     */
    private static final int REQUEST_CODE = 0; // 权限请求码
    /**
     * Set by the first back press and cleared two seconds later by mHandler; while it is true, the
     * next back press finishes the activity.
     */
    boolean backPressPending;
    /**
     * Tab last shown, from 1 to 5; onResume reads it only to rebuild tab 4 when no tab was
     * requested.
     */
    private int index;//用于判断当前tab
    /**
     * True only after onCreate has sent a permission request, so the permission result reloads
     * data only in that case.
     */
    private boolean mReload;
    /**
     * Floating button that opens the online service page; it is made visible on tab 1 and hidden
     * on the others.
     */
    DragView dragView;

    /**
     * Kept as a field so onDestroy can close a reminder that is still showing.
     */
    private ConfirmDialog tipDialog;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            backPressPending = false;
        }
    };

    /**
     * Puts every icon back to its unselected image so the caller can highlight just one
     * afterwards.
     */
    private void resetTabIcons() {
        ((ImageView) findViewById(R.id.sdosmenu_image1)).setImageResource(R.drawable.v5_tab1);
        ((ImageView) findViewById(R.id.sdosmenu_image2)).setImageResource(R.drawable.v5_tab2);
        ((ImageView) findViewById(R.id.sdosmenu_image3)).setImageResource(R.drawable.v5_tab3);
        ((ImageView) findViewById(R.id.sdosmenu_image4)).setImageResource(R.drawable.v5_tab4);
        ((ImageView) findViewById(R.id.sdosmenu_image5)).setImageResource(R.drawable.v5_tab5);
    }

    @Override
    public Object getData(int id) {
        SharedPreferences sp = getSharedPreferences("sdosCache", MODE_PRIVATE);
        String token = sp.getString("token", "");
        if (id == 1) {
            return DataLogic.getInstance().getMyTakenNum(token);
        } else {
            return DataLogic.getInstance().getUserInfo(token);
        }
    }

    @Override
    public void onClick(View v) {
        // 切换tab时，需要处理图标
        resetTabIcons();
        // Each case sets dragView visibility, highlights the icon, replaces the fragment with a
        // new instance and records index; a view with any other id only gets the icons reset.
        switch (v.getId()) {
            case R.id.sdosmenu_image1:
                dragView.setVisibility(View.VISIBLE);
                ((ImageView) findViewById(v.getId())).setImageResource(R.drawable.v5_tab1_on);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_tab, new SdosMainFragment()).commit();
                index = 1;
                break;
            case R.id.sdosmenu_image2:
                dragView.setVisibility(View.GONE);
                ((ImageView) findViewById(v.getId())).setImageResource(R.drawable.v5_tab2_on);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_tab, new SdosOnlineFragment()).commit();
                index = 2;
                break;
            case R.id.sdosmenu_image3:
                dragView.setVisibility(View.GONE);
                ((ImageView) findViewById(v.getId())).setImageResource(R.drawable.v5_tab3_on);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_tab, new SdosBuyFragment()).commit();
                index = 3;
                break;
            case R.id.sdosmenu_image4:
                dragView.setVisibility(View.GONE);
                ((ImageView) findViewById(v.getId())).setImageResource(R.drawable.v5_tab4_on);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_tab, new SdosMusicFragment()).commit();
                index = 4;
                break;
            case R.id.sdosmenu_image5:
                dragView.setVisibility(View.GONE);
                ((ImageView) findViewById(v.getId())).setImageResource(R.drawable.v5_tab5_on);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_tab, new SdosMyInfoFragment()).commit();
                index = 5;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdosmain);
        AppUtils.registerActivity(this);
        AppUtils.onAppResume();
        // The main fragment goes in first so the screen has content while permissions or data are
        // still pending.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_tab, new SdosMainFragment()).commit();
        findViewById(R.id.sdosmenu_image1).setOnClickListener(this);
        findViewById(R.id.sdosmenu_image2).setOnClickListener(this);
        findViewById(R.id.sdosmenu_image3).setOnClickListener(this);
        findViewById(R.id.sdosmenu_image4).setOnClickListener(this);
        findViewById(R.id.sdosmenu_image5).setOnClickListener(this);
        dragView = (DragView) findViewById(R.id.dview);
        dragView.setEdgeMargins(0, 0, 0, 80);
        dragView.setDragMode(3);
        dragView.setOnDragClickListener(new DragView.OnDragClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ShowWebUrlActivity.class);
                intent.putExtra("title", "在线客服");
                intent.putExtra("url", "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SYS_NUM&source=2");
                startActivity(intent);
            }
        });
        dragView.setVisibility(View.VISIBLE);
        // bringToFront raises the button above its siblings so the fragment container does not
        // cover it.
        dragView.bringToFront();

        SharedPreferences sp = AppUtils.getAppApplication().getSharedPreferences("sdosCache", MODE_PRIVATE);
        // The flag is stored once all three permissions are granted, so later launches skip the
        // check and load data at once.
        boolean hasPermissions = sp.getBoolean("hasPermissions", false);
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermissions) {
                new DataLoader(1, this).getData();
                new DataLoader(2, this).getData();
            } else {
                List<String> needPermissions = new ArrayList<>();//权限列表
                for (String runtime_permission : RUNTIME_PERMISSIONS) {
                    if (checkSelfPermission(runtime_permission) !=
                            PackageManager.PERMISSION_GRANTED) {
                        needPermissions.add(runtime_permission);
                    }
                }
                // When any permission is missing, loading waits for onRequestPermissionsResult;
                // otherwise the flag is saved and both loads start now.
                if (needPermissions.size() > 0) {
                    requestPermissions(needPermissions.toArray(new String[0]), REQUEST_CODE);
                    mReload = true;
                } else {
                    sp.edit().putBoolean("hasPermissions", true).apply();
                    new DataLoader(1, this).getData();
                    new DataLoader(2, this).getData();
                }
            }
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_tab, new SdosMainFragment()).commit();
            new DataLoader(1, this).getData();
            new DataLoader(2, this).getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only a reminder that exists and is still on screen.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to handleBackPress instead of the superclass, so the two-press rule
        // decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            for (int grantResult : grantResults) {
                // A single denial calls AppUtils.onAppStart and returns before the flag is saved,
                // so the next launch checks permissions again.
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.onAppStart();
                    return;
                }
            }
            // Reloads only when this instance made the request, saving the flag and showing a
            // fresh main fragment before loading data.
            if (mReload) {
                AppUtils.getAppApplication().getSharedPreferences("sdosCache", MODE_PRIVATE)
                        .edit().putBoolean("hasPermissions", true).apply();
                getSupportFragmentManager().beginTransaction().remove(new SdosMainFragment());
                // commitAllowingStateLoss lets the replace run even if the activity state was
                // already saved, at the cost of losing the change on restore.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_tab, new SdosMainFragment()).commitAllowingStateLoss();
                new DataLoader(1, this).getData();
                new DataLoader(2, this).getData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen can request tab "1", "2", "3" or "5" through frtype. It is cleared after
        // use so it applies once, and any other non-null value only resets the icons.
        if (BaseActivity.frtype != null) {
            resetTabIcons();
            if ("1".equals(BaseActivity.frtype)) {
                dragView.setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.sdosmenu_image1)).setImageResource(R.drawable.v5_tab1_on);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_tab, new SdosMainFragment()).commit();
                index = 1;
            } else if ("2".equals(BaseActivity.frtype)) {
                dragView.setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.sdosmenu_image2)).setImageResource(R.drawable.v5_tab2_on);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_tab, new SdosOnlineFragment()).commit();
                index = 2;
            } else if ("3".equals(BaseActivity.frtype)) {
                dragView.setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.sdosmenu_image3)).setImageResource(R.drawable.v5_tab3_on);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_tab, new SdosBuyFragment()).commit();
                index = 3;
            } else if ("5".equals(BaseActivity.frtype)) {
                dragView.setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.sdosmenu_image5)).setImageResource(R.drawable.v5_tab5_on);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_tab, new SdosMyInfoFragment()).commit();
                index = 5;
            }
            BaseActivity.frtype = null;
        } else {
            // With no request pending, only tab 4 is rebuilt on resume with a new music fragment;
            // other tabs keep their current fragment.
            if (index == 4) {
                dragView.setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.sdosmenu_image4)).setImageResource(R.drawable.v5_tab4_on);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_tab, new SdosMusicFragment()).commit();
            }
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        // For id 2, isHy becomes true only when overdue is exactly "1"; a null or any other value
        // gives false.
        if (id == 2) {
            PatientInfo patientCustomerBean = (PatientInfo) result;
            if ("1".equals(patientCustomerBean.getOverdue())) {
                BaseActivity.isHy = true;
            } else {
                BaseActivity.isHy = false;
            }
        } else if (id == 1) {
            String num = (String) result;
            // The reminder appears only for a non-null, non-empty count other than "0"; for
            // example, "3" gives "您有3类待办事项，请立即处理。".
            if (num != null && !"".equals(num) && !"0".equals(num)) {
                tipDialog = new ConfirmDialog(LorranorMainActivityold.this, R.style.DefaultDialog);
                tipDialog.setTitle("待办提醒");
                tipDialog.setMessage("您有" + num + "类待办事项，请立即处理。");
                tipDialog.setNoOnclickListener("忽略", new ConfirmDialog.NegativeClickListener() {
                    @Override
                    public void onNegativeClick() {
                        tipDialog.cancel();
                    }
                });
                // Confirm closes the reminder and opens the pending-item screen; ignore only
                // closes it.
                tipDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        tipDialog.cancel();
                        Intent intent = new Intent();
                        intent.setClass(LorranorMainActivityold.this, SdosWillDoSelActivity.class);
                        startActivity(intent);
                    }
                });
                tipDialog.show();
            }
        }
    }

    /**
     * The first press shows a toast and posts a message for 2000 ms later; a second press before
     * then calls AppUtils.onAppPause and finishes. Presses at 0 ms and 1500 ms exit, while presses
     * at 0 ms and 2500 ms only show the toast again.
     */
    public void handleBackPress() {
        if (!backPressPending) {
            backPressPending = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            AppUtils.onAppPause();
            finish();
        }
    }
}
