/*
 * Lets the user pick one of two modules and, when the server accepts the pick, opens that module's
 * main screen and closes itself. A first launch is detected by an empty isShowTipsView entry in
 * the sdosCache preferences and starts MainTipsActivity for a result. Later launches only check
 * the phone-state permission. Each pick runs through DataLoader with a what code, which calls back
 * getData for the network call and onSuccess with its reply. A token-rejection reply triggers
 * GETTOKEN, whose branch stores the new token in preferences, UserManager and the inherited token
 * field before resending the pick recorded in isLorranor and isVertigo.
 */
package com.lanrivo.sdos.common.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask.DataListener;
import app.model3.BaseResult;
import app.model3.StatusInfo;
import app.image.AppUtils;
import app.image.DocStatusFetcher;
import app.image.SpUtils;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;
import com.lanrivo.sdos.vertigo.VertigoMainActivity;

import java.util.List;

import com.lanrivo.sdos.common.UserManager;

/**
 * Screen where the user picks the lorranor or vertigo module. On first run it opens the tips
 * screen. Each pick is sent to the server with the current token, and the pick is repeated once a
 * fresh token has been fetched.
 */
public class ModuleSelectActivity extends BaseActivity implements DataListener {

    private boolean phone_tip = true;//电话权限是否被拒绝

    private static final String[] RUNTIME_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
    };

    private static final int REQUEST_CODE = 0;
    private boolean mReload;
    private SharedPreferences spData;
    private String isShowPermissionView;

    private Button mLorranorButton = null;
    private Button mVertigoButton = null;

    /**
     * Both start false, and each click sets one true and the other false. Only the GETTOKEN branch
     * of onSuccess reads them, to resend the last pick.
     */
    private boolean isLorranor;
    private boolean isVertigo;
    /**
     * These what codes are handed to DataLoader and come back unchanged in getData and onSuccess,
     * where they choose the call and how the reply is handled.
     */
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

        spData = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        checkTipsView();
        // 注册自定义广播接收器
        registerMessageReceiver();

        // The fetcher posts its results to newsHandler as messages, so they are handled on this
        // activity's thread.
        DocStatusFetcher fetcher = new DocStatusFetcher(newsHandler);
        fetcher.getJsonFromInternet();

    }

    /**
     * Only messages with what 8214 are read, with msg.obj taken as a list of StatusInfo. Every
     * entry rewrites closePutTime, so only the last entry counts: statuses [0, 1] leave 1, [1, 0]
     * leave 0, and an empty list writes nothing.
     */
    Handler newsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 8214) {
                listNews = (List<StatusInfo>) msg.obj;
                for (int i = 0; i < listNews.size(); i++) {
                    if (listNews.get(i).getStatus() == 0) {
                        SpUtils.getInstance().putInt3("closePutTime", 0);
                    } else {
                        SpUtils.getInstance().putInt3("closePutTime", 1);
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
    private List<StatusInfo> listNews;

    /**
     * Runs when the delayed message from handleBackPress arrives and clears isExit, which closes
     * the window for a second back press.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    /**
     * A missing or empty isShowTipsView value means the tips have not been accepted yet. The tips
     * screen is started with request code 1, so its result reaches onActivityResult.
     */
    private void checkTipsView() {
        String isShowPermissionView = getSharedPreferences("sdosCache", Context.MODE_PRIVATE).getString("isShowTipsView", "");

        if (TextUtils.isEmpty(isShowPermissionView)) {
            // 首次运行，显示提示界面
            Intent cpIntent = new Intent(ModuleSelectActivity.this, MainTipsActivity.class);
            startActivityForResult(cpIntent, 1);
        } else {
            checkPhonePermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 from the tips screen closes this screen without storing anything. Result 3
        // stores the flag so later launches skip the tips. Any other result stores nothing, so the
        // tips screen opens again on the next launch.
        if (1 == requestCode) {
            if (2 == resultCode) {
                finish();
                return;
            }

            if (3 == resultCode) {
                spData.edit().putString("isShowTipsView", "1").apply();
            }

        }
    }

    /**
     * The switch request is started first and the pick is recorded afterwards, so that a later
     * token refresh can repeat it.
     */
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

    /**
     * The switch calls read the inherited token field, so the GETTOKEN branch must set that field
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
            // Prefixing an empty string turns a null message into the text "null", so the
            // comparison never throws. A match starts a token fetch instead of reporting the
            // result.
            if ("无效的Token".equals("" + baseResult.getMsg())) {
                new DataLoader(GETTOKEN, this).getData();
                Log.d(TAG, "onSuccess: 无效token");
            } else {
                // A non-zero code means the switch failed: a toast is shown and this screen stays
                // open for another pick.
                if (baseResult.getCode() != 0) {
                    AppUtils.showToast(getString(R.string.internet_fail));
                } else {
                    AppUtils.showToast(getString(R.string.module_select_tips));
                    // The static selection is set before the main screen starts, and this screen
                    // then finishes, so back does not return here.
                    UserManager.KEY_SELECTED_SYMPTOM = "lorranor";
                    startActivity(new Intent(this, LorranorMainActivity.class));
                    finish();
                }
            }
        } else if (what == VERTIGO) {
            BaseResult baseResult = (BaseResult) object;
            if ("无效的Token".equals("" + baseResult.getMsg())) {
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
            // An empty token is retried at once, with another GETTOKEN request and a toast each
            // time. The pick is not resent until a non-empty token arrives.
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
            // Runs only after a non-empty token, so the pick is resent with the new token.
            if (isLorranor) {
                new DataLoader(LORRANOR, this).getData();
            } else if (isVertigo) {
                new DataLoader(VERTIGO, this).getData();
            }
        }

    }

    /**
     * Back goes only to handleBackPress. super.onKeyDown is not called for it, so the default back
     * action does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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

    private boolean isExit;

    /**
     * The first press shows a toast and arms isExit, which mHandler clears 2000 ms later. A second
     * press inside that window finishes the screen. Example: presses at 0 s and 1.5 s exit, while
     * presses at 0 s and 2.5 s only show the toast twice.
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

    @Override
    protected void onResume() {
        // isForeground is static, so it holds the state of whichever instance of this class last
        // resumed or paused.
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override

    protected void onDestroy() {
        // Pairs with registerMessageReceiver in initControlUI and uses the same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    public void checkPhonePermission() {
        // Only checks and never requests: phone_tip becomes true when READ_PHONE_STATE is
        // currently denied.
        phone_tip = isPermissionDenied(this, Manifest.permission.READ_PHONE_STATE);
    }

    private static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 4 the tips flag is stored whatever the grant results are.
        if (4 == requestCode) {
            for (int result : grantResults) {
            }
            spData.edit().putString("isShowTipsView", "1").apply();

        }
    }

    /**
     * A sender must use this action and these extra keys for MessageReceiver to match its
     * broadcast.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static boolean isForeground = false;
    private MessageReceiver mMessageReceiver;

    /**
     * Called once from initControlUI. mMessageReceiver must keep this exact instance, because
     * onDestroy unregisters it by reference.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Inner class tied to this activity. onReceive acts only on MESSAGE_RECEIVED_ACTION, reads the
     * message and extras strings, and catches any exception thrown inside.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {

                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                }
            } catch (Exception e) {
            }
        }
    }
}
