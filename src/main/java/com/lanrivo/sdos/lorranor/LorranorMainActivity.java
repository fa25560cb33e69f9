/*
 * Hosts five bottom tabs, each backed by a fragment that is created lazily, then hidden or shown
 * within one transaction while the selected tab's icon and label are highlighted. The tab index
 * comes from menu clicks and event-bus messages, and on resume from the static
 * BaseActivity.frtype, which is consumed once. At creation two DataLoaders request data through
 * getData and deliver results to onSuccess, which may show a pending-task reminder or set a
 * membership flag. A type-4 result compares build numbers and can offer an update. The update path
 * keeps its state in the "sdosUpdateCache" preferences, downloads the APK, checks its signature
 * and installs it, going through the unknown-sources settings screen on Android 8 and above.
 */
package com.lanrivo.sdos.lorranor;

import app.bus.BusManager;
import org.greenrobot.eventbus.Subscribe;

import app.model.MessageEvent;
import app.model3.PatientInfo;
import app.model3.UpdateInfo;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.CheckBoxDialog;
import app.dialog2.ConfirmDialog;
import app.image.AgeUtils;
import app.image.AppUtils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.ShowWebUrlActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.DragView;
import com.lanrivo.sdos.lorranor.fragment.SdosBuyFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMainFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMusicFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyInfoFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosOnlineFragment;
import com.lanrivo.sdos.lorranor.fragment.TiniutisHomeFragment;
import com.lanrivo.sdos.lorranor.fragment.LorranorMineFragment;
import com.lanrivo.sdos.lorranor.myinfo.SdosWillDoSelActivity;
import com.maning.updatelibrary.InstallUtils;

import java.io.File;
import java.text.ParseException;
import java.util.Arrays;

import org.greenrobot.eventbus.ThreadMode;

public class LorranorMainActivity extends FragmentActivity implements View.OnClickListener, DataTask.DataListener {

    /**
     * Each tab fragment stays null until it is first shown, or until onCreate finds it by tag
     * after the activity is recreated.
     */
    private TiniutisHomeFragment mTiniutisHomeFragment;
    private SdosBuyFragment mSdosBuyFragment;
    private SdosMainFragment mSdosMainFragment;
    private SdosOnlineFragment mSdosOnlineFragment;
    private SdosMusicFragment mSdosMusicFragment;
    private SdosMyInfoFragment mSdosMyInfoFragment;

    private LorranorMineFragment mLorranorMineFragment;
    /**
     * Row, icon and label views for tabs 1 to 5, bound in initMenuViews.
     */
    private LinearLayout llmenu1, llmenu2, llmenu3, llmenu4, llmenu5;
    private ImageView menu1, menu2, menu3, menu4, menu5;
    private TextView tvmenu1, tvmenu2, tvmenu3, tvmenu4, tvmenu5;
    private FragmentManager fManager;
    /**
     * Currently selected tab, 1 to 5. onClick and onResume set it before calling showTab.
     */
    private int index;
    private boolean mReload;

    private ConfirmDialog tipDialog;

    // 在线客服
    DragView dragView;

    // 待办事项提醒
    private static final String KEY_IS_SHOW_PWD_TIP = "WILLDO";
    private static final int REQUEST_CODE = 0;
    /**
     * Static, so one lazily fetched preferences instance is shared by every instance of this
     * activity.
     */
    private static SharedPreferences sharedPreferences;

    private CheckBoxDialog commonCheckTipDialog;
    private CheckBoxDialog commonPermissionTipDialog;

    /**
     * Compared in onSuccess with the server's build number to decide whether to offer an update.
     */
    private long appVersionCode;
    private String appVersionName;

    // app更新
    private InstallUtils.DownloadCallBack downloadCallBack;


    /**
     * Reads the dialog field at the moment of the call, so the button listeners act on the most
     * recently created reminder dialog.
     */
    static CheckBoxDialog getCommonCheckTipDialog(LorranorMainActivity sdosMainAtivity){
        return sdosMainAtivity.commonCheckTipDialog;
    }


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.activity_sdosmain);
        // Registration lets Event receive bus messages; onDestroy unregisters before doing
        // anything else.
        BusManager.getDefault().register(this);
        AppUtils.registerActivity(this);
        AppUtils.onAppResume();

        fManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the tab fragments, so they
        // are looked up by the tags showTab uses. Creating new ones instead would stack duplicates
        // in content_tab.
        if (arg0 != null) {
            mTiniutisHomeFragment = (TiniutisHomeFragment) fManager.findFragmentByTag("tab1");
            mSdosOnlineFragment = (SdosOnlineFragment) fManager.findFragmentByTag("tab2");
            mSdosBuyFragment = (SdosBuyFragment) fManager.findFragmentByTag("tab3");
            mSdosMusicFragment = (SdosMusicFragment) fManager.findFragmentByTag("tab4");
            mSdosMyInfoFragment = (SdosMyInfoFragment) fManager.findFragmentByTag("tab5");
        }
        initMenuViews();

        // The floating view opens the online-service web page in ShowWebUrlActivity, passing title
        // and url extras. It starts hidden, and every tab switch keeps it hidden.
        dragView = (DragView) findViewById(R.id.dview);
        dragView.setEdgeMargins(0, 0, 0, 80);
        dragView.setDragMode(3);
        dragView.setOnDragClickListener(new DragView.OnDragClickListener() {
            @Override
            public void onClick() {

                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ShowWebUrlActivity.class);
                intent.putExtra("title", "在线客服");
                String url="https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&source=2";
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });


        dragView.setVisibility(View.GONE);
        // bringToFront makes it draw above the tab content whenever it is made visible.
        dragView.bringToFront();
        // The first tab is selected at startup. After recreation, showTab shows the restored tab1
        // fragment rather than adding a second one.
        index = 1;
        showTab(index);

        // The loader types match branches in getData and onSuccess: 1 fetches the pending-task
        // count with the stored token, and 2 fetches the user info.
        DataLoader dLoader1 = new DataLoader(1, this);
        dLoader1.getData();

        DataLoader dLoader2 = new DataLoader(2, this);
        dLoader2.getData();

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            messageBlocked = false;
        }
    };

    boolean messageBlocked;
    // 当fragment已被实例化，就不再重新实例化
    private void showTab(int int_user_state) {

        // Styles are reset and every existing tab fragment is hidden in the same transaction
        // before the chosen one is added or shown, so only the selected tab remains visible after
        // commit. For example, going from tab 1 to tab 3 for the first time hides tab1 and adds a
        // new SdosBuyFragment under "tab3".
        FragmentTransaction fragmentTransaction = fManager.beginTransaction();
        resetTabStyles();
        hideAllFragments(fragmentTransaction);

        // An index outside 1 to 5 matches no case, so after the reset and hide no tab is shown or
        // highlighted.
        switch (int_user_state) {
            case 1:
                menu1.setImageResource(R.drawable.v5_tab1_on);
                tvmenu1.setTextColor(getResources().getColor(R.color.ch1));
                tvmenu1.setTextColor(getResources().getColor(R.color.ch2));

                // Created once and added with its tag; later selections only show the same
                // instance, so its state is kept.
                if (mTiniutisHomeFragment == null) {
                    mTiniutisHomeFragment = new TiniutisHomeFragment();
                    fragmentTransaction.add(R.id.content_tab, mTiniutisHomeFragment, "tab1");

                } else {
                    fragmentTransaction.show(mTiniutisHomeFragment);
                }
                break;
            case 2:
                menu2.setImageResource(R.drawable.v5_tab2_on);
                tvmenu2.setTextColor(getResources().getColor(R.color.ch2));
                if (mSdosOnlineFragment == null) {
                    mSdosOnlineFragment = new SdosOnlineFragment();
                    fragmentTransaction.add(R.id.content_tab, mSdosOnlineFragment, "tab2");

                } else {
                    fragmentTransaction.show(mSdosOnlineFragment);
                }

                break;
            case 3:
                menu3.setImageResource(R.drawable.v5_tab3_on);
                tvmenu3.setTextColor(getResources().getColor(R.color.ch2));
                if (mSdosBuyFragment == null) {
                    mSdosBuyFragment = new SdosBuyFragment();
                    fragmentTransaction.add(R.id.content_tab, mSdosBuyFragment, "tab3");
                } else {
                    fragmentTransaction.show(mSdosBuyFragment);
                }
                break;
            case 4:
                menu4.setImageResource(R.drawable.v5_tab4_on);
                tvmenu4.setTextColor(getResources().getColor(R.color.ch2));
                if (mSdosMusicFragment == null) {
                    mSdosMusicFragment = new SdosMusicFragment();
                    fragmentTransaction.add(R.id.content_tab, mSdosMusicFragment, "tab4");
                } else {
                    fragmentTransaction.show(mSdosMusicFragment);
                }
                break;
            case 5:
                menu5.setImageResource(R.drawable.v5_tab5_on);
                tvmenu5.setTextColor(getResources().getColor(R.color.ch2));
                if (mSdosMyInfoFragment == null) {
                    mSdosMyInfoFragment = new SdosMyInfoFragment();
                    fragmentTransaction.add(R.id.content_tab, mSdosMyInfoFragment, "tab5");
                } else {
                    fragmentTransaction.show(mSdosMyInfoFragment);
                }
                break;
        }
        // commit schedules the transaction to run on the main thread rather than executing it
        // immediately.
        fragmentTransaction.commit();
    }

    /**
     * Synchronized and null-checked, so it is harmless for both onPause and onDestroy to call it.
     * Clearing the field lets acquireWakeLock create a fresh lock on the next resume.
     */
    private synchronized void releaseWakeLock() {
        if (wakeLock != null) {
            Log.d("==WakeLock", "releaseWakeLock!");
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * countNum must be non-null. onSuccess passes the count as text, so a count of 3 puts "3" into
     * the message. Each call creates a new dialog and replaces the field.
     */
    public void showPendingTasksTip(String countNum) {
        commonCheckTipDialog = new CheckBoxDialog(this, R.style.DefaultDialog);
        commonCheckTipDialog.setTitle("提醒");
        commonCheckTipDialog.setMessage("您有" + countNum.toString() + "类待办事项，请立即处理。");

        commonCheckTipDialog.setNoOnclickListener("忽略", new CheckBoxDialog.NoClickListener() {
            @Override
            public void onNoClick() {
                // If the box is ticked when either button is pressed, false is written under the
                // reminder key, so isShowDialogip blocks later reminders.
                if (getCommonCheckTipDialog(LorranorMainActivity.this).getCheckBox()) {
                    disableShowDialogTip();
                }
                getCommonCheckTipDialog(LorranorMainActivity.this).dismiss();
            }
        });

        commonCheckTipDialog.setYesOnclickListener("立即前往", new CheckBoxDialog.YesClickListener() {
            @Override
            public void onYesClick() {
                if (getCommonCheckTipDialog(LorranorMainActivity.this).getCheckBox()) {
                    disableShowDialogTip();
                }
                Intent intent = new Intent();
                intent.setClass(LorranorMainActivity.this, SdosWillDoSelActivity.class);
                // The confirm button opens SdosWillDoSelActivity; both buttons dismiss the dialog.
                startActivity(intent);
                getCommonCheckTipDialog(LorranorMainActivity.this).dismiss();
            }
        });
        commonCheckTipDialog.show();

    }

    // 更新版本提醒
    public void showUpdateDialog(final UpdateInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("有新版本");
        // Prepending "" turns a null description into the text "null" instead of passing null.
        builder.setMessage("" + info.getBuildUpdateDescription());
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Starts the download; the rest of the update flow continues in the download
                // callback.
                downloadApk(info.getDownloadURL());
            }
        });
        builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining records state 1 together with the current date string, which
                // getAppUptime later checks.
                saveUpdateState(1, "");
            }
        });
        builder.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    //声明一个在主线程执行的订阅方法
    public void Event(MessageEvent event) {
        // Only the messages "2" and "3" switch tabs; any other message is ignored. ThreadMode.MAIN
        // lets showTab touch views safely on the main thread.
        if ("2".equals(event.getMessage())) {
            showTab(2);
        } else if ("3".equals(event.getMessage())) {
            showTab(3);
        }
    }

    /**
     * State 1 records a declined update along with the current date, and state 2 records the
     * downloaded APK's path. Any other code stores only the number. commit writes synchronously
     * and returns a result, which is ignored here.
     */
    public void saveUpdateState(int updateAppCache, String updateAppCachePath) {
        SharedPreferences.Editor editor = getSharedPreferences("sdosUpdateCache", Context.MODE_PRIVATE).edit();
        editor.putInt("updateAppCache", updateAppCache);
        if (updateAppCache == 2) {
            editor.putString("updateAppCachePath", updateAppCachePath);
        } else if (updateAppCache == 1) {
            editor.putString("updateAppCacheTime", AgeUtils.getCurrentDateStr3());
        }
        editor.commit();
    }

    /**
     * Returns 0 when no update state has been saved.
     */
    public int getAppUpcache() {
        SharedPreferences sp = getSharedPreferences("sdosUpdateCache", Context.MODE_PRIVATE);
        int cpath = sp.getInt("updateAppCache", 0);
        return cpath;

    }

    /**
     * Returns an empty string when no download path is saved; onActivityResult treats that as
     * nothing to install.
     */
    public String getAppUppath() {
        SharedPreferences sp = getSharedPreferences("sdosUpdateCache", Context.MODE_PRIVATE);
        String cpath = sp.getString("updateAppCachePath", "");
        return cpath;
    }

    /**
     * Passes the declined-update date, or an empty string if none was saved, to
     * AgeUtils.checkTime. A ParseException from checkTime propagates to the caller.
     */
    public boolean getAppUptime() throws ParseException {
        SharedPreferences sp = getSharedPreferences("sdosUpdateCache", Context.MODE_PRIVATE);
        String updateTime = sp.getString("updateAppCacheTime", "");
        return AgeUtils.checkTime(updateTime);
    }

    @Override
    public Object getData(int type) {
        // The token is read from "sdosCache"; an empty string is passed when no token is stored.
        SharedPreferences sdosCache = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        String cpath = sdosCache.getString("token", "");
        // Any type other than 1 and 4, such as the type-2 loader's, fetches the user info.
        if (1 == type)
            return DataLogic.getInstance().getMyTakenNum(cpath);
        else if (4 == type) {
            // Type 4 sends the current version name to the version check.
            return DataLogic.getInstance().checkAppVersion(appVersionName);

        } else
            return DataLogic.getInstance().getUserInfo(cpath);
    }

    // 添加是否显示弹框
    public boolean isShowDialogip() {
        // Fetched lazily once and then kept in the static field.
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        return sharedPreferences.getBoolean(KEY_IS_SHOW_PWD_TIP, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1009 returns from the unknown-sources settings screen that installApk opens. If
        // permission is now granted and a download path was saved, the install is retried with
        // that path. The path exists by this point because onComplete saves it right after
        // installApk returns.
        if (requestCode == 1009 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().canRequestPackageInstalls() && !TextUtils.isEmpty(getAppUppath())) {
            installApk(getAppUppath());
        }
    }

    /**
     * Puts every tab back to its unselected icon and ch1 label colour; showTab then highlights one
     * tab.
     */
    private void resetTabStyles() {
        tvmenu1.setTextColor(getResources().getColor(R.color.ch1));
        tvmenu2.setTextColor(getResources().getColor(R.color.ch1));
        tvmenu3.setTextColor(getResources().getColor(R.color.ch1));
        tvmenu4.setTextColor(getResources().getColor(R.color.ch1));
        tvmenu5.setTextColor(getResources().getColor(R.color.ch1));

        menu1.setImageResource(R.drawable.v5_tab1);
        menu2.setImageResource(R.drawable.v5_tab2);
        menu3.setImageResource(R.drawable.v5_tab3);
        menu4.setImageResource(R.drawable.v5_tab4);
        menu5.setImageResource(R.drawable.v5_tab5);

    }

    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        if (mTiniutisHomeFragment != null)
            fragmentTransaction.hide(mTiniutisHomeFragment);
        if (mSdosMusicFragment != null)
            fragmentTransaction.hide(mSdosMusicFragment);
        if (mSdosBuyFragment != null)
            fragmentTransaction.hide(mSdosBuyFragment);
        if (mSdosMyInfoFragment != null)
            fragmentTransaction.hide(mSdosMyInfoFragment);
        if (mSdosOnlineFragment != null)
            fragmentTransaction.hide(mSdosOnlineFragment);
    }

    // 初始化菜单
    private void initMenuViews() {

        // The menu views must be bound before showTab first runs, because resetTabStyles and
        // showTab dereference all of them.
        menu1 = (ImageView) findViewById(R.id.sdosmenu_image1);
        menu2 = (ImageView) findViewById(R.id.sdosmenu_image2);
        menu3 = (ImageView) findViewById(R.id.sdosmenu_image3);
        menu4 = (ImageView) findViewById(R.id.sdosmenu_image4);
        menu5 = (ImageView) findViewById(R.id.sdosmenu_image5);

        tvmenu1 = (TextView) findViewById(R.id.sdosmenu_text1);
        tvmenu2 = (TextView) findViewById(R.id.sdosmenu_text2);
        tvmenu3 = (TextView) findViewById(R.id.sdosmenu_text3);
        tvmenu4 = (TextView) findViewById(R.id.sdosmenu_text4);
        tvmenu5 = (TextView) findViewById(R.id.sdosmenu_text5);

        llmenu1 = (LinearLayout) findViewById(R.id.sdos_tab_menu1);
        llmenu2 = (LinearLayout) findViewById(R.id.sdos_tab_menu2);
        llmenu3 = (LinearLayout) findViewById(R.id.sdos_tab_menu3);
        llmenu4 = (LinearLayout) findViewById(R.id.sdos_tab_menu4);
        llmenu5 = (LinearLayout) findViewById(R.id.sdos_tab_menu5);
        // Every tab row reports to onClick, which maps the row's view id to a tab index.
        llmenu1.setOnClickListener(this);
        llmenu2.setOnClickListener(this);
        llmenu3.setOnClickListener(this);
        llmenu4.setOnClickListener(this);
        llmenu5.setOnClickListener(this);

    }
    private boolean phone_tip = true;
    @Override
    public void onClick(View v) {
        // An unmatched view id leaves index unchanged and re-shows the current tab.
        resetTabStyles();
        switch (v.getId()) {

            case R.id.sdos_tab_menu1:
                {
                    dragView.setVisibility(View.GONE);
                    index = 1;
                break;
            }

            case R.id.sdos_tab_menu2:
                {
                    dragView.setVisibility(View.GONE);
                    index = 2;
                break;
            }
            case R.id.sdos_tab_menu3:
                {
                    dragView.setVisibility(View.GONE);
                    index = 3;
                break;
            }
            case R.id.sdos_tab_menu4:
                {
                    dragView.setVisibility(View.GONE);
                    index = 4;
                break;
            }
            case R.id.sdos_tab_menu5:
                {
                    dragView.setVisibility(View.GONE);
                    index = 5;
                break;
            }

            default:
                break;
        }

        showTab(index);

    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops bus events from reaching an activity that is being torn down.
        BusManager.getDefault().unregister(this);
        super.onDestroy();
        releaseWakeLock();
        // Open dialogs are closed so they do not outlive the activity's window.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.cancel();
        }
        if (commonCheckTipDialog != null && commonCheckTipDialog.isShowing()) {
            commonCheckTipDialog.dismiss();
        }

    }

    private PowerManager.WakeLock wakeLock = null;
    private static final String mWakeLockName = "BackupService";

    /**
     * Only creates and acquires while no lock is held, so repeated onResume calls hold at most one
     * lock and the release in onPause balances it. PARTIAL_WAKE_LOCK keeps the CPU
     * running.
     */
    private synchronized void acquireWakeLock() {
        Context context = this;
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, mWakeLockName);
            if (null != wakeLock) {
                Log.d("==WakeLock", "acquireWakeLock!");
                wakeLock.acquire();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with acquireWakeLock in onResume, so the lock is held only while the activity is
        // in the foreground.
        releaseWakeLock();

    }

    @Override
    public void onResume() {
        acquireWakeLock();
        super.onResume();

        // frtype is a static request set outside this activity. The values "1", "2", "3" and "5"
        // select that tab, and any other non-null value keeps the current index. It is then set
        // back to null so it applies only once; for example, "3" sets index 3, shows tab 3 and
        // clears the request.
        if (BaseActivity.frtype != null) {
            resetTabStyles();
            if ("1".equals(BaseActivity.frtype)) {
                dragView.setVisibility(View.GONE);
                index = 1;
            } else if ("2".equals(BaseActivity.frtype)) {
                dragView.setVisibility(View.GONE);
                index = 2;
            } else if ("3".equals(BaseActivity.frtype)) {
                dragView.setVisibility(View.GONE);
                index = 3;
            } else if ("5".equals(BaseActivity.frtype)) {
                dragView.setVisibility(View.GONE);
                index = 5;
            }
            showTab(index);
            BaseActivity.frtype = null;
        } else {

            // When no request is pending, only tab 4 is shown again on resume.
            if (index == 4) {
                dragView.setVisibility(View.GONE);
                showTab(index);
            }
        }

    }

    @Override
    public void onSuccess(int type, Object object) {
        // Type 2 sets the static membership flag to true only when overdue is exactly "1", and to
        // false otherwise.
        if (2 == type) {
            PatientInfo userInfo = (PatientInfo) object;
            BaseActivity.isHy = "1".equals(userInfo.getOverdue()) ? true : false;
        } else if (1 == type) {
            // The reminder appears only when the count text is neither empty nor "0", the activity
            // is not finishing and the reminder key is still true. For example, a count of 2 shows
            // it.
            String countNum = String.valueOf(object);
            if (!TextUtils.isEmpty(countNum) && !"".equals(countNum) && !"0".equals(countNum)) {
                if (!LorranorMainActivity.this.isFinishing() && isShowDialogip()) {
                    showPendingTasksTip(countNum);
                }
            }
        } else if (type == 4) {

            UpdateInfo updateInfo = (UpdateInfo) object;
            if (updateInfo != null) {
                updateInfo.getBuildUpdateDescription();
                String buildVersionNo = updateInfo.getBuildVersionNo();
                updateInfo.getDownloadURL();
                long newVersion = 0;
                // A null or empty build number leaves 0, which is never greater than a
                // non-negative current code. Non-numeric text makes parseInt throw
                // NumberFormatException. For example, "27" against a current code of 26 shows the
                // update dialog.
                if (buildVersionNo != null && !TextUtils.isEmpty(buildVersionNo)) {
                    newVersion = Integer.parseInt(buildVersionNo);
                }
                if (newVersion > appVersionCode) {
                    Log.i("pgyup", " 更新");

                    showUpdateDialog(updateInfo);
                } else {
                    Log.i("pgyup", " 不更新");

                }
            }
        }
    }

    /**
     * Writes false synchronously with commit and returns whether the write succeeded.
     */
    public boolean disableShowDialogTip() {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_IS_SHOW_PWD_TIP, false);
        return editor.commit();
    }

    /**
     * The download goes into the "apk" external files directory as "emxyapk". When it completes,
     * install is attempted first, then the path is stored with update state 2 if the file still exists.
     */
    public void downloadApk(final String url) {
        String absolutePath = this.getExternalFilesDir("apk").getAbsolutePath();
        File filesDir = new File(absolutePath);
        if (!filesDir.exists() || !filesDir.isDirectory()) {
            // The directory is created before the download library is given a path inside it.
            filesDir.mkdirs();
        }
        String apkSAVEPATH = absolutePath + "/emxyapk";

        InstallUtils.with(this).setApkUrl(url).setApkPath(apkSAVEPATH).setCallBack(new InstallUtils.DownloadCallBack() {
            @Override
            public void onStart() {
                //下载开始

            }

            @Override
            public void onComplete(String path) {
                //下载完成
                installApk(path);
                // The path is stored as state 2 only if the file still exists after installApk,
                // which deletes an APK whose signature does not match.
                if (path != null && new File(path).exists()) {
                    saveUpdateState(2, path);
                }
            }

            @Override
            public void onLoading(long total, long current) {
                //下载中

            }

            @Override
            public void onFail(Exception e) {
                //下载失败

            }

            @Override
            public void cancle() {
                //下载取消

            }
        }).startDownload();
    }

    public void installApk(String path) {
        // A file whose signature does not match this app's is deleted and not installed. A null
        // path also returns here.
        if (!isSignedLikeThisApp(path)) {
            if (path != null) {
                new File(path).delete();
            }
            return;
        }
        //适配安卓8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            Uri packageUri = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
            startActivityForResult(intent, 1009);
            return;
        }

        // Reaching this point means the signature check passed and, on Android 8 and above,
        // install permission is granted. A toast reports success; failures are ignored.
        InstallUtils.installAPK(LorranorMainActivity.this, path, new InstallUtils.InstallCallBack() {

            @Override
            public void onSuccess() {
                Toast.makeText(LorranorMainActivity.this, "正在安装程序", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }

    /**
     * Returns true only when the archive parses, carries at least one signature, has this app's
     * package name, and has a signature array equal to the installed one, compared element by
     * element in order. If the installed package is not found, it returns false.
     */
    private boolean isSignedLikeThisApp(String path) {
        if (path == null) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
