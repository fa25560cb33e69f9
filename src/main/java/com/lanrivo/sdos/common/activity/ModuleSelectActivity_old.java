/*
 * Lets the user pick one of two modules, showing a progress dialog while the switch request runs,
 * and opens the chosen module's main screen on success. A first launch is detected by an empty
 * isShowTipsView preference and opens MainTipsActivity. When that screen returns result 3, or on
 * any later launch, the runtime permissions still missing are requested with code 4. The tips flag
 * is stored here once every listed permission is granted, while a denial calls
 * AppUtils.onAppStart. Each pick goes through DataLoader, which calls getData for the network call
 * and onSuccess with the reply. A token-rejection reply fetches a token and resends the recorded
 * pick.
 */
package com.lanrivo.sdos.common.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask.DataListener;
import app.model3.BaseResult;
import app.image.AppUtils;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;
import com.lanrivo.sdos.vertigo.VertigoMainActivity;

import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.UserManager;

public class ModuleSelectActivity_old extends BaseActivity implements DataListener {

    /**
     * requestRuntimePermissions checks each entry and requests only the ones not yet granted.
     */
    private static final String[] RUNTIME_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };

    private static final int REQUEST_CODE = 0;
    private boolean mReload;

    private Button mLorranorButton = null;
    private Button mVertigoButton = null;

    /**
     * Each click sets one flag true and the other false. The GETTOKEN branch of onSuccess reads
     * them to resend that pick.
     */
    private boolean isLorranor;
    private boolean isVertigo;
    private static final int LORRANOR = 0;
    private static final int VERTIGO = 1;
    private static final int GETTOKEN = 2;
    private static final String TAG = "ModuleSelectActivity";
    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_module_select);
        showHeaderTitle(R.string.hold_symptom);

        mLorranorButton = (Button) findViewById(R.id.btn_lorranor_select);
        mVertigoButton = (Button) findViewById(R.id.btn_vertigo_select);
        mLorranorButton.setOnClickListener(this);
        mVertigoButton.setOnClickListener(this);

        // A missing or empty value means the tips screen has not returned result 3 yet.
        String isShowPermissionView = getSharedPreferences("sdosCache", Context.MODE_PRIVATE).getString("isShowTipsView", "");
        if (TextUtils.isEmpty(isShowPermissionView)) {
            // 首次运行，显示提示界面
            Intent cpIntent = new Intent(ModuleSelectActivity_old.this, MainTipsActivity.class);
            startActivityForResult(cpIntent, 1);
        } else {
            requestRuntimePermissions();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 closes the screen. Result 3 stores the tips flag and then goes straight to the
        // permission request. Any other result stores nothing and requests nothing.
        if (1 == requestCode) {
            if (2 == resultCode) {
                finish();
            } else if (3 == resultCode) {
                getSharedPreferences("sdosCache", Context.MODE_PRIVATE).edit().putString("isShowTipsView", "1").apply();
                requestRuntimePermissions();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_lorranor_select:
                new DataLoader(LORRANOR, this).getData();
                isLorranor = true;
                isVertigo = false;
                // The dialog is dismissed once a switch reply arrives. Token retries leave it
                // showing.
                showProgressDialog(this, "加载中");
                break;
            case R.id.btn_vertigo_select:
                new DataLoader(VERTIGO, this).getData();
                isLorranor = false;
                isVertigo = true;
                showProgressDialog(this, "加载中");
                break;
            default:
                break;
        }
    }

    // Android 6.0+ 申请未授予的运行时权限
    public void requestRuntimePermissions() {
        // Below Android 6.0 nothing happens here. There the tips flag is stored only when the tips
        // screen returns result 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mRequestPermission = new ArrayList<String>();
            for (String permission : RUNTIME_PERMISSIONS) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    mRequestPermission.add(permission);
                }
            }

            // When every permission is already granted, no dialog appears and the flag is stored
            // directly. Otherwise the outcome arrives in onRequestPermissionsResult with code 4.
            if (mRequestPermission.size() > 0) {
                requestPermissions(mRequestPermission.toArray(new String[0]), 4);
            } else {
                getSharedPreferences("sdosCache", Context.MODE_PRIVATE).edit().putString("isShowTipsView", "1").apply();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The first denied entry calls AppUtils.onAppStart and returns before the flag is stored.
        // Example: results [granted, denied] stop at the second entry. An empty array stores the
        // flag.
        if (4 == requestCode) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.onAppStart();
                    return;
                }
            }
            getSharedPreferences("sdosCache", Context.MODE_PRIVATE).edit().putString("isShowTipsView", "1").apply();
        }
    }

    /**
     * The switch calls read the inherited token field, so a refreshed token must be stored there
     * before a pick is resent. An unknown code returns null.
     */
    @Override
    public Object getData(int what) {
        switch (what) {
            case LORRANOR:
                return DataLogic.getInstance().switchModule(LORRANOR, token);
            case VERTIGO:
                return DataLogic.getInstance().switchModule(VERTIGO, token);
            case GETTOKEN:
                return DataLogic.getInstance().getToken();
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int what, Object object) {
        if (what == LORRANOR) {
            BaseResult baseResult = (BaseResult) object;
            // A reply carrying the token-rejection text starts a token fetch. The progress dialog
            // stays showing while the pick is resent.
            if (baseResult.getMsg().equals("无效的Token")) {
                new DataLoader(GETTOKEN, this).getData();
                Log.d(TAG, "onSuccess: 无效token");
            } else {
                // Both outcomes dismiss the dialog. A non-zero code shows a failure toast and
                // keeps this screen open for another pick.
                if (baseResult.getCode() != 0) {
                    dismissProgressDialog();
                    AppUtils.showToast(getString(R.string.internet_fail));
                } else {
                    dismissProgressDialog();
                    AppUtils.showToast(getString(R.string.module_select_tips));
                    UserManager.KEY_SELECTED_SYMPTOM = "lorranor";
                    startActivity(new Intent(this, LorranorMainActivity.class));
                    finish();
                }
            }
        } else if (what == VERTIGO) {
            BaseResult baseResult = (BaseResult) object;
            if (baseResult.getMsg().equals("无效的Token")) {
                new DataLoader(GETTOKEN, this).getData();
                Log.d(TAG, "onSuccess: 无效token");
            } else {
                if (baseResult.getCode() != 0) {
                    dismissProgressDialog();
                    AppUtils.showToast(getString(R.string.internet_fail));
                } else {
                    dismissProgressDialog();
                    AppUtils.showToast(getString(R.string.vertigo_select_tips));
                    UserManager.KEY_SELECTED_SYMPTOM = "vertigo";
                    startActivity(new Intent(this, VertigoMainActivity.class));
                    finish();
                }
            }
        } else if (what == GETTOKEN) {
            // An empty token starts another fetch and shows a toast. This repeats until a
            // non-empty token arrives, and the pick waits until then.
            if (object.toString().length() > 0) {
                SharedPreferences sp = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
                // commit writes synchronously, so the token is saved before the pick below is
                // resent.
                sp.edit().putString("token", object.toString()).commit();
                UserManager.getInstance().setToken(object.toString());
                token = object.toString();
            } else {
                new DataLoader(GETTOKEN, this).getData();
                AppUtils.showToast("获取token失败");
                return;
            }
            // Runs after a token is saved and resends the last module pick.
            if (isLorranor) {
                new DataLoader(LORRANOR, this).getData();
            } else if (isVertigo) {
                new DataLoader(VERTIGO, this).getData();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes only to handleBackPress. Returning without super.onKeyDown skips the default
        // back action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super.
        return false;
    }

    /**
     * Clears isExit when the delayed message posted by handleBackPress arrives.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    private boolean isExit;

    /**
     * A second press within 2000 ms of the first finishes the screen. Example: presses at 0 s and
     * 1 s exit, while presses at 0 s and 3 s only show the toast twice.
     */
    private void handleBackPress() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }


    /**
     * Only forwards to the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
