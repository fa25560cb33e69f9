/*
 * Runs the vertigo section's main screen: a pager of four fragments driven by a bottom bar of four
 * tabs, whose icons and text colours are repainted whenever a page is selected. Pages change
 * through tab clicks and through an in-app broadcast that carries a page index, and a second
 * broadcast action reruns the unread-video request. On creation two requests are started under
 * task ids 1 and 2; getData builds each result from DataLogic with the user's token, and onSuccess
 * may open a pending-tasks dialog that a stored preference can switch off for good. The back key
 * is intercepted so the activity finishes only on a second press within two seconds.
 */
package com.lanrivo.sdos.vertigo;

import com.lanrivo.sdos.R;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lanrivo.sdos.common.view.ScrollViewPager;
import com.lanrivo.sdos.vertigo.activity.VertigoWillDoSelActivity;
import com.lanrivo.sdos.vertigo.fragment.VertigoBuyOnlineFragment;
import com.lanrivo.sdos.vertigo.fragment.VertigoDoctorBuyOnlineFragment;
import com.lanrivo.sdos.vertigo.fragment.VertigoMainPageFragment;
import com.lanrivo.sdos.vertigo.fragment.VertigoMineFragment;
import com.lanrivo.sdos.vertigo.fragment.VertigoRehabilitationTrainingFragment;
import com.lanrivo.sdos.vertigo.fragment.XuanyunRecorveFragment;
import com.lzy.okgo.OkGo;

import adapter.VertigoPageAdapter;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.CheckBoxDialog;
import app.image.AppUtils;
import app.model.UnreadCount;
import com.lanrivo.sdos.common.UserManager;

import java.util.ArrayList;
import java.util.List;

public class VertigoMainActivity extends FragmentActivity implements View.OnClickListener, DataTask.DataListener {
    /**
     * Consecutive indexes 0 to 3 that equal the pager positions of the four fragments added in
     * initViews, so setCurrentPage can map them straight to items.
     */
    private static final int FRAGMENT_MAIN_PAGE = 0;
    private static final int FRAGMENT_BUY_ONLINE = FRAGMENT_MAIN_PAGE + 1;
    private static final int FRAGMENT_REHABILITATION_TRAIN = FRAGMENT_BUY_ONLINE + 1;
    private static final int FRAGMENT_MINE = FRAGMENT_REHABILITATION_TRAIN + 1;

    /**
     * Broadcast actions handled by changePageBroadcast; only the page-change and unread-video
     * actions are added to the IntentFilter in registerPageReceiver.
     */
    private static final String ACTION_CHANGED_PAGE_FRAGMENT = "change.to.training";
    private static final String ACTION_GETMYTAKENNUM="getMyTakenNum";
    private static final String ACTION_GETUNCLOCKINVIDEO = "ACTION_GETUNCLOCKINVIDEO";

    /**
     * Intent extra key for the target page index in a page-change broadcast.
     */
    private static final String PAGE_FRAGMENT = "page.fragment";
    private String phone;
    /**
     * Set by the first back press and cleared by mHandler two seconds later; a back press while it
     * is true finishes the activity.
     */
    private boolean isExit;
    private static final String TAG = "VertigoMainActivity";

    private ImageView mMainPageView = null;
    private ImageView mBuyOnlineView = null;
    private ImageView mRehabilitationTrainView = null;
    private ImageView mMineView = null;
    private ScrollViewPager mScrollViewPager = null;
    private VertigoPageAdapter mPageAdapter = null;
    private VertigoMainPageFragment mVertigoMainPageFragment = null;
    private VertigoBuyOnlineFragment mVertigoBuyOnlineFragment = null;
    private VertigoDoctorBuyOnlineFragment mVertigoDoctorBuyOnlineFragment = null;

    private VertigoRehabilitationTrainingFragment mVertigoRehabilitationTrainingFragment = null;
    private XuanyunRecorveFragment mXuanyunRecorveFragment = null;
    private VertigoMineFragment mVertigoMineFragment = null;
    private List<Fragment> mFragmentList = null;

    /**
     * Static, so it is fetched lazily once and then shared by every instance through
     * isShowDialogip and clearShowDialogFlag.
     */
    private static SharedPreferences sharedPreferences;

    private static final String KEY_IS_SHOW_XY_TIP = "WILLDOXY";
    /**
     * Task ids passed to DataLoader; getData and onSuccess branch on the same values, so each id
     * must stay unique.
     */
    final private int GETMYTAKENNUM =1;

    final private int GETUNCLOCLINVIDEOS = 2;

    private CheckBoxDialog commonCheckTipDialog;
    private LinearLayout llxymenu1;
    private LinearLayout llxymenu3;
    private LinearLayout llxymenu4;
    private LinearLayout llxymenu5;
    private TextView tvxymenu1;
    private TextView tvxymenu3;
    private TextView tvxymenu4;
    private TextView tvxymenu5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppUtils.registerActivity(this);
        AppUtils.onAppResume();
        initViews();
        registerPageReceiver();
        DataLoader request = new DataLoader(GETMYTAKENNUM, this);
        request.getData();

        DataLoader request2 = new DataLoader(GETUNCLOCLINVIDEOS, this);
        request2.getData();

    }

    private void initViews() {
        mScrollViewPager = findViewById(R.id.scrollviewpager);
        mMainPageView = findViewById(R.id.iv_main_page);
        mBuyOnlineView = findViewById(R.id.iv_buy_online);
        mRehabilitationTrainView = findViewById(R.id.iv_rehable);
        mMineView = findViewById(R.id.iv_mine);

        tvxymenu1 = findViewById(R.id.tv_main_page);
        tvxymenu3 = findViewById(R.id.tv_buy_online);
        tvxymenu4 = findViewById(R.id.tv_rehable);
        tvxymenu5 = findViewById(R.id.tv_mine);

        llxymenu1 = findViewById(R.id.ll_main_page);
        llxymenu3 = findViewById(R.id.ll_buy_online);
        llxymenu4 = findViewById(R.id.ll_rehable);
        llxymenu5 = findViewById(R.id.ll_mine);

        llxymenu1.setOnClickListener(this);
        llxymenu3.setOnClickListener(this);
        llxymenu4.setOnClickListener(this);
        llxymenu5.setOnClickListener(this);

        // The list order sets the pager positions: 0 main page, 1 the doctor buy-online fragment,
        // 2 XuanyunRecorveFragment, 3 mine. That order must match the FRAGMENT_* constants, the
        // onClick mapping and the onPageSelected cases.
        mFragmentList = new ArrayList<>();
        mVertigoMainPageFragment = new VertigoMainPageFragment();
        mVertigoBuyOnlineFragment = new VertigoBuyOnlineFragment();
        mVertigoDoctorBuyOnlineFragment = new VertigoDoctorBuyOnlineFragment();
        mXuanyunRecorveFragment = new XuanyunRecorveFragment();
        mVertigoMineFragment = new VertigoMineFragment();
        mFragmentList.add(mVertigoMainPageFragment);
        mFragmentList.add(mVertigoDoctorBuyOnlineFragment);
        mFragmentList.add(mXuanyunRecorveFragment);
        mFragmentList.add(mVertigoMineFragment);
        mPageAdapter = new VertigoPageAdapter(getSupportFragmentManager(), mFragmentList);
        // The listener is attached before the adapter and first item are set, so the tab styling
        // tracks every selection made afterwards.
        mScrollViewPager.addOnPageChangeListener(pageChangeListener);
        mScrollViewPager.setAdapter(mPageAdapter);
        mScrollViewPager.setScrollable(false);
        mScrollViewPager.setCurrentItem(0);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    updateMainPageTab(true);
                    updateBuyOnlineTab(false);
                    updateRehabilitationTab(false);
                    updateMineTab(false);
                    break;
                case 1:
                    updateMainPageTab(false);
                    updateBuyOnlineTab(true);
                    updateRehabilitationTab(false);
                    updateMineTab(false);
                    break;
                case 2:
                    updateMainPageTab(false);
                    updateBuyOnlineTab(false);
                    updateRehabilitationTab(true);
                    updateMineTab(false);
                    break;
                case 3:
                    updateMainPageTab(false);
                    updateBuyOnlineTab(false);
                    updateRehabilitationTab(false);
                    updateMineTab(true);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_main_page: {
                mScrollViewPager.setCurrentItem(0);
            }
            break;
            case R.id.ll_buy_online: {
                mScrollViewPager.setCurrentItem(1);
            }
            break;
            case R.id.ll_rehable: {
                mScrollViewPager.setCurrentItem(2);
            }
            break;
            case R.id.ll_mine: {
                mScrollViewPager.setCurrentItem(3);
            }
            break;
            default:
                break;
        }
    }

    private void setCurrentPage(int indexPage) {
        // Translates a broadcast page index into a pager item; any unknown value, such as 7, falls
        // back to item 0, the main page.
        switch (indexPage) {
            case FRAGMENT_BUY_ONLINE:
                mScrollViewPager.setCurrentItem(1);
                break;
            case FRAGMENT_MAIN_PAGE:
                mScrollViewPager.setCurrentItem(0);
                break;
            case FRAGMENT_REHABILITATION_TRAIN:
                mScrollViewPager.setCurrentItem(2);
                break;
            case FRAGMENT_MINE:
                mScrollViewPager.setCurrentItem(3);
                break;
            default:
                mScrollViewPager.setCurrentItem(0);
                break;
        }
    }

    private void updateMineTab(boolean b) {
        // Only the true case does anything: the selected tab's text turns blue and its icon
        // switches to the tapped image while the other three go gray and untapped. The same
        // pattern holds in the three update methods below.
        if (b) {
            tvxymenu5.setTextColor(getResources().getColor(R.color.xyblue));
            tvxymenu1.setTextColor(getResources().getColor(R.color.xygray));
            tvxymenu4.setTextColor(getResources().getColor(R.color.xygray));
            tvxymenu3.setTextColor(getResources().getColor(R.color.xygray));

            mMainPageView.setImageResource(R.mipmap.main_page_3);
            mBuyOnlineView.setImageResource(R.mipmap.buy_online_untap);
            mRehabilitationTrainView.setImageResource(R.mipmap.rehabilitation_train_untap);
            mMineView.setImageResource(R.mipmap.my_tapped);
        }
    }

    private void updateMainPageTab(boolean b) {
        if (b) {
            tvxymenu1.setTextColor(getResources().getColor(R.color.xyblue));
            tvxymenu3.setTextColor(getResources().getColor(R.color.xygray));
            tvxymenu4.setTextColor(getResources().getColor(R.color.xygray));
            tvxymenu5.setTextColor(getResources().getColor(R.color.xygray));

            mMainPageView.setImageResource(R.mipmap.main_page_tapped);
            mBuyOnlineView.setImageResource(R.mipmap.buy_online_untap);
            mRehabilitationTrainView.setImageResource(R.mipmap.rehabilitation_train_untap);
            mMineView.setImageResource(R.mipmap.my_untap);
        }
    }

    //实现底部导航条点击改变效果
    private void updateBuyOnlineTab(boolean b) {
        if (b) {
            tvxymenu3.setTextColor(getResources().getColor(R.color.xyblue));
            tvxymenu1.setTextColor(getResources().getColor(R.color.xygray));
            tvxymenu4.setTextColor(getResources().getColor(R.color.xygray));
            tvxymenu5.setTextColor(getResources().getColor(R.color.xygray));

            mMainPageView.setImageResource(R.mipmap.main_page_3);
            mBuyOnlineView.setImageResource(R.mipmap.buy_online_tapped);
            mRehabilitationTrainView.setImageResource(R.mipmap.rehabilitation_train_untap);
            mMineView.setImageResource(R.mipmap.my_untap);
        }
    }

    private void updateRehabilitationTab(boolean b) {
        if (b) {
            tvxymenu4.setTextColor(getResources().getColor(R.color.xyblue));
            tvxymenu1.setTextColor(getResources().getColor(R.color.xygray));
            tvxymenu3.setTextColor(getResources().getColor(R.color.xygray));
            tvxymenu5.setTextColor(getResources().getColor(R.color.xygray));

            mMainPageView.setImageResource(R.mipmap.main_page_3);
            mBuyOnlineView.setImageResource(R.mipmap.buy_online_untap);
            mRehabilitationTrainView.setImageResource(R.mipmap.rehabilitation_train_tapped);
            mMineView.setImageResource(R.mipmap.my_untap);
        }
    }

    private BroadcastReceiver changePageBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "changePageBroadcast:getAction=" + intent.getAction());
            if (intent.getAction().equals(ACTION_CHANGED_PAGE_FRAGMENT)) {
                int indexPage = intent.getIntExtra(PAGE_FRAGMENT, FRAGMENT_MAIN_PAGE);
                setCurrentPage(indexPage);
            } else if(intent.getAction().equals(ACTION_GETMYTAKENNUM)){

            }else if(intent.getAction().equals(ACTION_GETUNCLOCKINVIDEO)){
                DataLoader request = new DataLoader(GETUNCLOCLINVIDEOS, VertigoMainActivity.this);
                request.getData();
            }
        }
    };

    private void registerPageReceiver() {
        // On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED so broadcasts
        // from other apps are not delivered. Older versions use the two-argument form.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CHANGED_PAGE_FRAGMENT);
        intentFilter.addAction(ACTION_GETUNCLOCKINVIDEO);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(changePageBroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(changePageBroadcast, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is set to null after unregistering, so a repeated onDestroy path skips a
        // second unregisterReceiver, which would throw for a receiver that is no longer
        // registered.
        if (changePageBroadcast != null) {
            unregisterReceiver(changePageBroadcast);
            changePageBroadcast = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after handling back keeps super.onKeyDown from running its default back
        // handling, so the activity closes only through handleBackExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
    private void handleBackExit() {
        // Double-press exit: the first press arms isExit, shows a toast and posts a message that
        // clears the flag after 2000 ms. A second press inside that window cancels all pending
        // OkGo requests, calls AppUtils.onAppPause and finishes.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(),"再按一次退出程序",Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            OkGo.getInstance().cancelAll();
            AppUtils.onAppPause();
            finish();
        }
    }

    // Resets the exit flag once the double-press window has passed
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    public Object getData(int taskId) {
        if(taskId == GETMYTAKENNUM){
            return DataLogic.getInstance().getMyTakenNum(UserManager.getInstance().getToken());
        }else if (taskId == GETUNCLOCLINVIDEOS){
            return DataLogic.getInstance().getMyTakenCount(UserManager.getInstance().getToken());
        }
        return  null;
    }

    @Override
    public void onSuccess(int taskId, Object result) {
        // For the count, the dialog appears only if the string is non-null, non-empty and not "0",
        // the activity is not finishing, and the preference still allows it. For example, "3"
        // shows a message with 3 in it, while "0" shows nothing.
        if (taskId == GETMYTAKENNUM) {
            String type = (String) result;
            Log.d(TAG, "onSuccess:myTakenNum=" + type);
            if (type != null && !"".equals(type) && !"0".equals(type)) {
                if (!VertigoMainActivity.this.isFinishing()) {
                    if (isShowDialogip())
                        showPendingTasksDialog(type);
                }
            }
        } else if (taskId == GETUNCLOCLINVIDEOS) {
            // The unread-video result is only logged when its count is non-empty; nothing in this
            // class displays it.
            UnreadCount unreadCount = (UnreadCount) result;
            if (unreadCount.getUnClockInDizzVideoCount() != null && !"".equals(unreadCount.getUnClockInDizzVideoCount())) {
                Log.d(TAG, "onSuccess: getUnClockInDizzVideoCount: "+unreadCount.getUnClockInDizzVideoCount());

            }
        }
    }

    public void showPendingTasksDialog(String takenNum) {
        //设置标题和提示语句
        commonCheckTipDialog = new CheckBoxDialog(VertigoMainActivity.this, R.style.simpledialog);
        commonCheckTipDialog.setTitle("提醒");
        commonCheckTipDialog.setMessage("您有" + takenNum + "类待办事项，请立即处理。");
        //设置“忽略”点击事件监听
        commonCheckTipDialog.setNoOnclickListener("忽略", new CheckBoxDialog.NoClickListener() {
            @Override
            public void onNoClick() {
                if (commonCheckTipDialog.getCheckBox()) {
                    clearShowDialogFlag();
                }
                commonCheckTipDialog.dismiss();
            }
        });
        //设置“立即前往”点击事件监听
        commonCheckTipDialog.setYesOnclickListener("立即前往", new CheckBoxDialog.YesClickListener() {
            @Override
            public void onYesClick() {
                if (commonCheckTipDialog.getCheckBox()) {
                    clearShowDialogFlag();
                }
                Intent asIntent = new Intent();
                asIntent.setClass(VertigoMainActivity.this, VertigoWillDoSelActivity.class);
                startActivity(asIntent);
                commonCheckTipDialog.dismiss();
            }
        });
        commonCheckTipDialog.show();
    }

    public boolean isShowDialogip() {
        // Reads the show-dialog flag, which defaults to true when it has never been written, so
        // the dialog is allowed until clearShowDialogFlag stores false.
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getBoolean(KEY_IS_SHOW_XY_TIP, true);
    }

    public boolean clearShowDialogFlag() {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_IS_SHOW_XY_TIP, false);
        // commit writes synchronously and returns whether the false flag was saved.
        return editor.commit();
    }
}
