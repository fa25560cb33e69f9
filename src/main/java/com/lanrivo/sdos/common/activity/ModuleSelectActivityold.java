/*
 * Lets the user pick one of two modules once storage and camera permissions are in place, and
 * opens that module's main screen on success. The two buttons get click listeners only in four
 * cases: the hasPermissions preference is true, no listed permission is missing, the device runs
 * below Android 6.0, or a permission request returns all grants. A denial, or a second back press
 * within two seconds, calls AppUtils.onAppStart. Each pick goes through DataLoader, which calls
 * getData for the network call and onSuccess with the reply. A token-rejection reply fetches a new
 * token and resends the pick.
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

public class ModuleSelectActivityold extends BaseActivity implements DataListener {

    /**
     * Checked on Android 6.0 and later while hasPermissions is false. Only the entries not yet
     * granted are requested.
     */
    private static final String[] RUNTIME_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private static final int REQUEST_CODE = 0;
    /**
     * Set true only when a permission request is issued. onRequestPermissionsResult requires it
     * before storing hasPermissions and wiring the buttons.
     */
    private boolean mReload;

    private Button mLorranorButton = null;
    private Button mVertigoButton = null;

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

        // Read from the application's sdosCache preferences, and false when the value has never
        // been stored.
        boolean hasPermission = AppUtils.getAppApplication()
                .getSharedPreferences("sdosCache", Context.MODE_PRIVATE)
                .getBoolean("hasPermissions", false);

        //Android 6.0+ 相机、读写SD卡


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A stored true wires the buttons at once, and this branch does not check the current
            // grant state.
            if (hasPermission) {
                mLorranorButton = (Button) findViewById(R.id.btn_lorranor_select);
                mVertigoButton = (Button) findViewById(R.id.btn_vertigo_select);
                mLorranorButton.setOnClickListener(this);
                mVertigoButton.setOnClickListener(this);
            } else {
                List<String> mRequestPermission = new ArrayList<String>();
                for (String permission : RUNTIME_PERMISSIONS) {
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        mRequestPermission.add(permission);
                    }
                }

                // When every permission is already granted but the flag is still false, no request
                // is made and the buttons are wired directly on this pass.
                if (mRequestPermission.size() > 0) {
                    // The request uses code 0, the value onRequestPermissionsResult compares
                    // against through REQUEST_CODE. The buttons stay unwired until that result
                    // arrives.
                    requestPermissions(mRequestPermission.toArray(new String[0]), 0);
                    mReload = true;
                } else {
                    mLorranorButton = (Button) findViewById(R.id.btn_lorranor_select);
                    mVertigoButton = (Button) findViewById(R.id.btn_vertigo_select);
                    mLorranorButton.setOnClickListener(this);
                    mVertigoButton.setOnClickListener(this);
                }
            }
        } else {
            // Below Android 6.0 permissions are granted at install, so the buttons are wired with
            // no check.
            mLorranorButton = (Button) findViewById(R.id.btn_lorranor_select);
            mVertigoButton = (Button) findViewById(R.id.btn_vertigo_select);
            mLorranorButton.setOnClickListener(this);
            mVertigoButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_lorranor_select:
                new DataLoader(LORRANOR, this).getData();
                isLorranor = true;
                isVertigo = false;
                break;
            case R.id.btn_vertigo_select:
                new DataLoader(VERTIGO, this).getData();
                isLorranor = false;
                isVertigo = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The first denied entry sets isGranted false and stops the loop. Example: [granted,
        // denied, granted] stops at the second entry. An empty array counts as granted.
        if (REQUEST_CODE == requestCode) {
            boolean isGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            if (!isGranted) {
                AppUtils.onAppStart();
            } else if (mReload) {
                AppUtils.getAppApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE)
                        .edit().putBoolean("hasPermissions", true).apply();

                mLorranorButton = (Button) findViewById(R.id.btn_lorranor_select);
                mVertigoButton = (Button) findViewById(R.id.btn_vertigo_select);
                mLorranorButton.setOnClickListener(this);
                mVertigoButton.setOnClickListener(this);
            }
        }
    }

    /**
     * The switch calls read the inherited token field, so the GETTOKEN branch must update it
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
            // A reply carrying the token-rejection text starts a token fetch instead of reporting
            // the result.
            if (baseResult.getMsg().equals("无效的Token")) {
                new DataLoader(GETTOKEN, this).getData();
                Log.d(TAG, "onSuccess: 无效token");
            } else {
                // A non-zero code shows a failure toast and keeps this screen open for another
                // pick.
                if (baseResult.getCode() != 0) {
                    AppUtils.showToast(getString(R.string.internet_fail));
                } else {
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
                    AppUtils.showToast(getString(R.string.internet_fail));
                } else {
                    AppUtils.showToast(getString(R.string.vertigo_select_tips));
                    UserManager.KEY_SELECTED_SYMPTOM = "vertigo";
                    startActivity(new Intent(this, VertigoMainActivity.class));
                    finish();
                }
            }
        } else if (what == GETTOKEN) {
            // An empty token starts another fetch and shows a toast. This repeats until a
            // non-empty token arrives, and the pick is not resent before then.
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
            // Runs once a non-empty token is stored and resends the last module pick.
            if (isLorranor) {
                new DataLoader(LORRANOR, this).getData();
            } else if (isVertigo) {
                new DataLoader(VERTIGO, this).getData();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes only to handleBackPress, and super.onKeyDown is skipped for it.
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
     * Clears isExit when the delayed message from handleBackPress arrives, ending the two-second
     * window.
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
     * Uses the same two-second double press, but the second press calls AppUtils.onAppStart
     * instead of finishing this screen. Example: presses at 0 s and 1 s reach onAppStart, while
     * presses at 0 s and 2.5 s only show the toast twice.
     */
    private void handleBackPress() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            AppUtils.onAppStart();
        }
    }
}
