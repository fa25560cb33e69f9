/*
 * Shows tabbed lists of preview music loaded as JSON and plays them through a bound
 * VIPMusicService. onCreate starts a user-info request that sets VIP status, plus a JSON fetch
 * whose result reaches the main-thread handler, which builds the tabs. Each tab selection rebuilds
 * the card strip and the song rows. onStart binds and starts the service and onStop unbinds it;
 * while connected, a playback listener keeps currentPlayingTabIndex and the row highlights in step
 * with the service. Row clicks pass login and VIP checks before the visible tab's list goes to the
 * service with source 0, and the service's loop mode is mirrored into SharedPreferences.
 */
package com.lanrivo.sdos.lorranor.vippremusic;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.model3.PatientInfo;
import app.music.MusicJsonLoader;
import app.ui.CardListAdapter;

import com.lanrivo.sdos.lorranor.vippremusic.bean.VipMusicCardList;
import com.lanrivo.sdos.lorranor.vippremusic.bean.VipPreMusicList;
import com.lanrivo.sdos.lorranor.vippremusic.bean.VipDataBean;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.material.tabs.TabLayout;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.AppApplication;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.MusicVipListActivity;
import com.lanrivo.sdos.lorranor.activity.TinitusFwShopActivity;
import com.lanrivo.sdos.lorranor.sdosmusicmanager.LorranorTrainActivity;

import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.UserManager;

/**
 * VIP试听音乐页面
 */
public class SdosVipMusicListActivity extends AppCompatActivity implements DataTask.DataListener {
    // 服务相关
    private VIPMusicService musicService;
    /**
     * True only between onServiceConnected and a disconnect or onStop. isBindRequested, by
     * contrast, records whether bindService succeeded, so onStop knows whether unbindService is
     * needed even before the connection arrives.
     */
    private boolean isServiceBound = false;
    private boolean isBindRequested = false;
    
    // UI组件
    private TabLayout tabLayout;
    /**
     * Holds one inflated row per song of the visible tab, each tagged with its Integer position;
     * updateMusicItemStates relies on those tags.
     */
    private LinearLayout llMusicList;
    private LinearLayout containerContent;
    
    private RecyclerView rvCards;
    private CardListAdapter cardAdapter;
    private TextView tvIntro;
    private TextView tvCycleMode;
    
    // 标题栏控件
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tv_lorranor_train;
    
    // 状态变量
    private String cycleMode = "list";
    private String cycleModeText = "列表循环";
    private boolean isVipUser = false;
    
    // 数据
    private List<VipDataBean> allDataList = new ArrayList<>();
    private MusicJsonLoader getVipMusicJson;

    private ConfirmDialog VipTipDialog = null;
    private ConfirmDialog LoginTipDialog = null;
    // 当前标签页的音乐列表
    private List<VipPreMusicList> currentTabMusicList = new ArrayList<>();
    // 当前播放歌曲所在标签页索引
    private int currentPlayingTabIndex = -1;
    // 当前显示标签页索引
    private int currentVisibleTabIndex = 0;
    
    /**
     * Bound to the main looper, so the JSON result and the delayed sync posted in
     * onServiceConnected both run on the UI thread and may touch views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8217: {
                    // A message with what 8217 must carry a List<VipDataBean> in obj. The list is
                    // replaced, not merged, before the tabs are built.
                    @SuppressWarnings("unchecked")
                    List<VipDataBean> list = (List<VipDataBean>) msg.obj;
                    allDataList.clear();
                    allDataList.addAll(list);
                    setupTabs();
                    break;
                }
                // Any other message code is ignored; for 8225 the obj is expected to be a String
                // shown as a toast.
                case 8225:
                    Toast.makeText(SdosVipMusicListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    
    /**
     * Each callback goes through runOnUiThread, which runs at once on the main thread or posts
     * there otherwise, so view updates happen on the UI thread whichever thread the service calls
     * from.
     */
    private final VIPMusicService.PlaybackListener stateListener = new VIPMusicService.PlaybackListener() {
        @Override
        public void onTrackChanged(VipPreMusicList music, int index) {
            runOnUiThread(() -> handleTrackChanged(music));
        }
        
        @Override
        public void onPlayStateChanged(boolean isPlaying) {
            runOnUiThread(() -> refreshPlayState());
        }
        
        @Override
        public void onLoopModeChanged(int mode) {
            runOnUiThread(() -> handleLoopModeChanged(mode));
        }
        
        @Override
        public void onError(ExoPlaybackException error) {
            runOnUiThread(() -> showPlaybackError(error));
        }
        
        private void handleTrackChanged(VipPreMusicList music) {
            if (musicService == null) return;
            // 曲目切换后，纠正 currentPlayingTabIndex
            if (musicService.getCurrentSource() == 0) {
                currentPlayingTabIndex = findTabIndexOfMusic(music);
            } else {
                currentPlayingTabIndex = -1;
            }
            updateMusicItemStates();
        }
        
        private void refreshPlayState() {
            updateMusicItemStates();
        }
        
        // The service is the owner of loop mode; this only mirrors its new value into the label
        // and preferences.
        private void handleLoopModeChanged(int mode) {
            saveCycleMode(mode);
        }
        
        private void showPlaybackError(ExoPlaybackException error) {
            Toast.makeText(SdosVipMusicListActivity.this, "播放出错: " + error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };
    
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast works only if the service hands back its LocalBinder, i.e. a binding within
            // the same process.
            VIPMusicService.LocalBinder localBinder = (VIPMusicService.LocalBinder) binder;
            musicService = localBinder.getService();
            isServiceBound = true;
            musicService.addListener(stateListener);
            // Adopts the service's current loop mode, overwriting whatever loadCycleMode read from
            // preferences in onCreate.
            saveCycleMode(musicService.getLoopMode());
            
            // 延迟100ms后同步播放状态
            handler.postDelayed(() -> {
                syncPlayingTab();
                updateMusicItemStates();
            }, 100);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (musicService != null) {
                musicService.removeListener(stateListener);
            }
            musicService = null;
            isServiceBound = false;
        }
    };

    /**
     * Only on API 33 and later does posting notifications need a runtime grant; the request is
     * repeated on each play click while it stays ungranted.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        1001
                );
            }
        }
    }
    
    private void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        ivBack = findViewById(R.id.toolbarBack);
        tvTitle = findViewById(R.id.toolbar_title);
        tv_lorranor_train = findViewById(R.id.tv_lorranor_train);
        tvCycleMode = findViewById(R.id.tv_cycle_mode);
        // 设置标题栏控件可见性
        ivBack.setVisibility(View.VISIBLE);
        tv_lorranor_train.setVisibility(View.VISIBLE);
        tvTitle.setText("试听音乐");
        tv_lorranor_train.setText("放松训练");

        // 设置点击监听器
        ivBack.setOnClickListener(this::onBackClick);
        tvCycleMode.setOnClickListener(this::onCycleModeClick);
        tv_lorranor_train.setVisibility(View.GONE);
        containerContent = findViewById(R.id.container_content);
        tvIntro = findViewById(R.id.tv_intro);
        rvCards = findViewById(R.id.rv_cards);
        llMusicList = findViewById(R.id.ll_music_list);

        // Cards RecyclerView — 横向布局
        rvCards.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvCards.setHasFixedSize(true);
        cardAdapter = new CardListAdapter(this, new ArrayList<>());
        rvCards.setAdapter(cardAdapter);
        cardAdapter.setItemViewClickListener(this::onCardClick);
        
        tv_lorranor_train.setOnClickListener(this::onTrainClick);
    }

    /**
     * Checks run in a fixed order: login first, then VIP entitlement, then service readiness; each
     * failing check shows a dialog or toast and returns without touching playback. isVipUser stays
     * false until onSuccess reports otherwise, so VIP rows show the dialog until then.
     */
    private void onMusicItemClick(boolean islogin, VipPreMusicList item, int position, View v) {
        if (!islogin) {
            LoginTipDialog = new ConfirmDialog(this, R.style.confirmDialog);
            LoginTipDialog.setMessage("您还未登录，请前往登录。");
            LoginTipDialog.setNoOnclickListener("暂不登录", new ConfirmDialog.NegativeClickListener() {
                @Override
                public void onNegativeClick() {
                    LoginTipDialog.dismiss();
                }
            });
            LoginTipDialog.setYesOnclickListener("立即登录", new ConfirmDialog.PositiveClickListener() {
                @Override
                public void onPositiveClick() {
                    LoginTipDialog.dismiss();
                    Intent intent;
                    intent=new Intent();
                    intent.setClass(SdosVipMusicListActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
            LoginTipDialog.show();
            return;
        }
        if (Boolean.TRUE.equals(item.getIsVip()) && !isVipUser) {
            // 初始化 Dialog
            VipTipDialog = new ConfirmDialog(this, R.style.confirmDialog);
            VipTipDialog.setTitle("耳鸣训练学员专享试听音乐");
            VipTipDialog.setMessage("此功能为耳鸣训练学员专享功能，开通后即可试听，带您深入感受前沿的AI特制技术！");
            VipTipDialog.setNoOnclickListener("暂不开通", new ConfirmDialog.NegativeClickListener() {
                @Override
                public void onNegativeClick() {
                    VipTipDialog.dismiss();
                }
            });
            VipTipDialog.setYesOnclickListener("前往了解", new ConfirmDialog.PositiveClickListener() {
                @Override
                public void onPositiveClick() {
                    VipTipDialog.dismiss();
                    Intent intent;
                    intent=new Intent();
                    intent.setClass(SdosVipMusicListActivity.this, MusicVipListActivity.class);
                    startActivity(intent);
                }
            });
            VipTipDialog.show();
            return;
        }

        if (!isServiceBound || musicService == null) {
            Toast.makeText(this, "服务未就绪", Toast.LENGTH_SHORT).show();
            return;
        }
        requestNotificationPermission();
        // 如果点击的是当前播放的音乐（且是同一标签页），则播放/暂停
        if (musicService.getCurrentSource() == 0
                && currentPlayingTabIndex == currentVisibleTabIndex
                && position == musicService.getCurrentPosition()) {
            
            if (musicService.isPlaying()) {
                musicService.pause();
            } else {
                // When paused on the same row, the list and source are set again before play, so
                // resuming also restores the queue to the visible tab.
                musicService.setMusicList(currentTabMusicList);
                musicService.setCurrentSource(0);
                musicService.play(item, position);
            }
        } else {
            musicService.setMusicList(currentTabMusicList);
            musicService.setCurrentSource(0);
            musicService.play(item, position);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onCycleModeClick(View v) {
        // Despite the method name, this changes the service's loop mode; the label updates when
        // onLoopModeChanged calls back into saveCycleMode.
        togglePlayPause();
    }

    private void onCardClick(List<VipMusicCardList> cardList, int position) {
        // A card with id 1 opens the shop screen; any other id opens SdosOtherVipMusicActivity
        // with that id in the "mid" extra.
        if(cardList.get(position).getId() == 1){
            Intent intent = new Intent(this, TinitusFwShopActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, SdosOtherVipMusicActivity.class);
            intent.putExtra("mid", cardList.get(position).getId());
            startActivity(intent);
        }
    }

    private void onTrainClick(View v) {
        if (!isVipUser) {
            VipTipDialog = new ConfirmDialog(this, R.style.confirmDialog);
            VipTipDialog.setTitle("耳鸣训练学员专享试听音乐");
            VipTipDialog.setMessage("此功能为耳鸣训练学员专享功能，开通后即可试听，带您深入感受前沿的AI特制技术！");
            VipTipDialog.setNoOnclickListener("暂不开通", new ConfirmDialog.NegativeClickListener() {
                @Override
                public void onNegativeClick() {
                    VipTipDialog.dismiss();
                }
            });
            VipTipDialog.setYesOnclickListener("前往了解", new ConfirmDialog.PositiveClickListener() {
                @Override
                public void onPositiveClick() {
                    VipTipDialog.dismiss();
                    Intent intent;
                    intent=new Intent();
                    intent.setClass(SdosVipMusicListActivity.this, MusicVipListActivity.class);
                    startActivity(intent);
                }
            });
            VipTipDialog.show();
            return;
        }else{
            Intent intent = new Intent(this, LorranorTrainActivity.class);
            startActivity(intent);
            return;
        }

    }
    
    /**
     * A row is highlighted (milk title, pause icon) only if all hold: source 0, playing tab equals
     * visible tab, row position equals the service's position, and the service is playing. For
     * example, playing tab 1, position 2 while tab 0 is visible leaves every row grey.
     */
    private void updateMusicItemStates() {
        if (musicService == null || llMusicList == null) return;
        boolean isCurrentTabPlaying = (musicService.getCurrentSource() == 0
                && (currentPlayingTabIndex == currentVisibleTabIndex));
        
        for (int i = 0; i < llMusicList.getChildCount(); i++) {
            View child = llMusicList.getChildAt(i);
            Object tag = child.getTag();
            
            // Children without an Integer tag are not song rows and are skipped.
            if (!(tag instanceof Integer)) continue;
            int position = (Integer) tag;
            
            TextView tvTitle = child.findViewById(R.id.tv_music_title);
            ImageView ivPlay = child.findViewById(R.id.iv_play);
            
            if (isCurrentTabPlaying
                    && position == musicService.getCurrentPosition()
                    && musicService.isPlaying()) {
                // getColor(int) on Context exists only from API 23, so older devices keep the
                // layout's title color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tvTitle.setTextColor(getColor(R.color.milk));
                }
                ivPlay.setImageResource(R.drawable.ic_pause);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tvTitle.setTextColor(getColor(R.color.grey));
                }
                ivPlay.setImageResource(R.drawable.ic_play);
            }
        }
    }
    
    private View createMusicItemView(VipPreMusicList item, int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_sdos_music, llMusicList, false);
        
        TextView tvTitle = view.findViewById(R.id.tv_music_title);
        TextView tvVip = view.findViewById(R.id.tv_vip_badge);
        ImageView ivPlay = view.findViewById(R.id.iv_play);
        
        tvTitle.setText(item.getTitle());
        tvVip.setVisibility(Boolean.TRUE.equals(item.getIsVip()) ? View.VISIBLE : View.GONE);
        
        view.setTag(position);
        view.setClickable(true);
        view.setBackgroundResource(android.R.drawable.list_selector_background);
        // 获取登录状态
        SharedPreferences prefs = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        boolean islogin = prefs.getBoolean("islogin",false);
        View.OnClickListener clickListener = v -> onMusicItemClick(islogin, item, position, v);
        view.setOnClickListener(clickListener);
        // The play icon shares the row's listener so both targets behave the same.
        ivPlay.setOnClickListener(clickListener);
        ivPlay.setImageResource(R.drawable.ic_play);
        
        return view;
    }
    
    /**
     * Finds the first tab whose list contains the track, matching by id (as text) or by URL. If a
     * track sits in tabs 1 and 3, the result is 1; a track with a null URL gives -1 even if its id
     * would match.
     */
    private int findTabIndexOfMusic(VipPreMusicList item) {
        if (item == null || item.getUrl() == null) return -1;
        String itemId = String.valueOf(item.getId());
        String itemUrl = item.getUrl();
        for (int i = 0; i < allDataList.size(); i++) {
            VipDataBean tab = allDataList.get(i);
            if (tab.getMusicList() == null) continue;
            for (VipPreMusicList m : tab.getMusicList()) {
                if (String.valueOf(m.getId()).equals(itemId) || itemUrl.equals(m.getUrl())) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Tabs are added before the listener is registered, so the automatic selection of the first
     * added tab does not fire it; loadTab(0) is called explicitly instead, and later selections
     * update currentVisibleTabIndex before loading.
     */
    private void setupTabs() {
        for (VipDataBean listItem : allDataList) {
            tabLayout.addTab(tabLayout.newTab().setText(listItem.getTabName()));
        }
        if (!allDataList.isEmpty()) {
            loadTab(0);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
            
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentVisibleTabIndex = tab.getPosition();
                loadTab(currentVisibleTabIndex);
            }
            
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        });
    }
    
    private void loadCycleMode() {
        SharedPreferences prefs = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        // Any stored value other than "single", including a missing key, maps to list mode.
        cycleMode = "single".equals(prefs.getString("freeplayMode", "list")) ? "single" : "list";
        cycleModeText = "single".equals(cycleMode) ? "单曲循环" : "列表循环";
        tvCycleMode.setText("当前循环：" + cycleModeText);
    }
    
    private void togglePlayPause() {
        if (isServiceBound && musicService != null) {
            musicService.toggleLoopMode();
        }
    }
    
    private void saveCycleMode(int loopMode) {
        // Loop mode 1 means single; every other value, e.g. 0, is stored as "list".
        cycleMode = loopMode == 1 ? "single" : "list";
        cycleModeText = loopMode == 1 ? "单曲循环" : "列表循环";
        getSharedPreferences("sdosCache", Context.MODE_PRIVATE).edit().putString("freeplayMode", cycleMode).apply();
        tvCycleMode.setText("当前循环：" + cycleModeText);
    }
    
    /**
     * Recomputes which tab owns the current track; the row refresh is skipped while no rows exist
     * yet.
     */
    private void syncPlayingTab() {
        if (musicService == null) return;
        if (musicService.getCurrentSource() != 0) {
            currentPlayingTabIndex = -1;
        } else {
            currentPlayingTabIndex = findTabIndexOfMusic(musicService.getCurrentMusic());
        }
        if (llMusicList != null && llMusicList.getChildCount() > 0) {
            updateMusicItemStates();
        }
    }
    
    private void loadTab(int index) {
        // An index past the loaded tabs is ignored, covering selections before data arrives.
        if (index >= allDataList.size()) return;
        VipDataBean tab = allDataList.get(index);
        
        tvIntro.setText(tab.getIntro());
        
        // Update cards
        List<VipMusicCardList> cards = tab.getCardList();
        rvCards.setVisibility((cards == null || cards.isEmpty()) ? View.GONE : View.VISIBLE);
        cardAdapter.replaceList(cards);
        // A null song list becomes an empty one, so the loop below and later play calls never see
        // null; this list is what the service receives when a row is clicked.
        currentTabMusicList = tab.getMusicList() != null ? tab.getMusicList() : new ArrayList<>();
        llMusicList.removeAllViews();
        for (int i = 0; i < currentTabMusicList.size(); i++) {
            llMusicList.addView(createMusicItemView(currentTabMusicList.get(i), i));
        }
        // Without a bound service the sync is skipped and updateMusicItemStates returns at once,
        // leaving all rows in their unplayed look.
        if (musicService != null) {
            syncPlayingTab();
        }
        updateMusicItemStates();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdos_music_tabs);
        
        initViews();
        loadCycleMode();
        
        // Type 2 is the user-info request; its result arrives in onSuccess and sets isVipUser.
        DataLoader loader = new DataLoader(2, this);
        loader.getData();
        
        // 请求VIP音乐列表JSON
        getVipMusicJson = new MusicJsonLoader(handler);
        getVipMusicJson.setUrl(AppApplication.outside("https://bbs.vendor.example/freepre/sdosvipmusic.json"));
        getVipMusicJson.getJsonFromInternet();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getVipMusicJson != null) getVipMusicJson.cancel();
        // Clears the pending JSON message and the delayed sync posted on connect, so neither runs
        // after the views are gone.
        handler.removeCallbacksAndMessages(null);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Playback may have moved on while this screen was hidden, so the playing tab and
        // highlights are recomputed on return.
        if (musicService != null) {
            syncPlayingTab();
            updateMusicItemStates();
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, VIPMusicService.class);
        isBindRequested = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Starting as well as binding keeps the service alive after onStop unbinds, so playback
        // can continue while the screen is stopped.
        startService(intent);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if (isBindRequested) {
            if (musicService != null) {
                // The listener is removed before unbinding so a still-running service stops
                // calling back into this stopped activity.
                musicService.removeListener(stateListener);
            }
            unbindService(serviceConnection);
            isBindRequested = false;
            isServiceBound = false;
        }
    }
    
    @Override
    public void onSuccess(int datatype, Object obj) {
        if (datatype == 2) {
            PatientInfo patientInfo = (PatientInfo) obj;
            if (patientInfo != null) {
                // An overdue flag of "1" marks a VIP user and also sets the shared
                // BaseActivity.isHy; any other value clears both, while a null result leaves them
                // unchanged.
                if ("1".equals(patientInfo.getOverdue())) {
                    BaseActivity.isHy = true;
                    isVipUser = true;
                } else {
                    BaseActivity.isHy = false;
                    isVipUser = false;
                }
            }
        }
    }
    
    @Override
    public Object getData(int datatype) {
        // Each known type maps to one DataLogic call made with the current token; any other type
        // returns null.
        String token = UserManager.getInstance().getToken();
        if (datatype == 1) {
            return DataLogic.getInstance().getAuditionMusicList(token);
        } else if (datatype == 2) {
            return DataLogic.getInstance().getUserInfo(token);
        } else if (datatype == 3) {
            return DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "3");
        }
        return null;
    }
}
