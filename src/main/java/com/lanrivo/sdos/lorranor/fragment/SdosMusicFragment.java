/*
 * Shows the training-ground play list and drives playback through a bound MusicService. The list
 * is built from the local music, musictime and musicplay tables, and it also records listening
 * time per day. Setup runs in this order: onViewCreated wires the views, onActivityCreated builds
 * the adapters and starts and binds the service, and the connection callback loads plist and turns
 * on item clicks. Each resume or unhide goes through onShowAgain, which either clears everything
 * when logged out or starts a one-second refresh thread. That thread posts to UiHandler,
 * refreshPlayUi then queues database work on a single-thread executor, and the results come back
 * through runOnMainThread. plist is the same list instance handed to the service, so list
 * positions and the service's track index refer to the same rows.
 */
package com.lanrivo.sdos.lorranor.fragment;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.download2.MusicDownloader;
import app.config.AppConstants;
import app.image.AppUtils;
import com.lanrivo.sdos.common.utils.JsonParser;
import app.image.MusicOrderBlockUtils;
import app.image.SafeCursorUtils;
import app.image.SpUtils;
import app.image.TimeFormatUtils;
import app.localdb.LocalDbHelper;
import app.model.MusicDownload;
import app.model.MusicEvent;
import app.model.MusicInfo;
import app.model.MusicPlayRecord;
import app.model.MyMusic;
import app.model.MyMusicPage;
import app.model.Order;
import app.model3.TypedTick;
import app.lorranor.adapter.MusicInfoAdapter;
import app.lorranor.adapter.MusicListAdapter;
import app.lorranor.adapter.TaskAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.countdown.TimeService;
import com.lanrivo.sdos.lorranor.activity.MusicVoiceSetActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosMicListActivity;
import com.lanrivo.sdos.lorranor.sdosmusicmanager.LorranorTrainActivity;
import com.lanrivo.sdos.lorranor.service.MusicService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 训练场：播放列表与播放控制 Fragment
 */
public class SdosMusicFragment extends Fragment implements DataTask.DataListener, View.OnClickListener {

    private static final String TAG = "SdosMusicFragment";

    /**
     * Request codes passed to DataLoader and switched on again in getData and onSuccess.
     */
    private static final int REQ_MY_MUSIC = 1;
    private static final int REQ_ALL_MUSIC = 2;
    /**
     * Compared with musicService.getRepeatMode() to pick the repeat icon and the mode set by the
     * repeat button.
     */
    private static final int MODE_REPEAT_CURRENT = 0;
    private static final int MODE_REPEAT_ALL = 1;
    /**
     * Sleep between two UI refresh ticks in runProgressLoop.
     */
    private static final long REFRESH_INTERVAL = 1000L; // 刷新间隔（毫秒）

    // 数据列表
    private final ArrayList<MusicInfo> mlist = new ArrayList<>();
    /**
     * Order ids whose remarks MusicOrderBlockUtils.isBlocked accepts; refilled on each
     * REQ_MY_MUSIC result and cleared in resetPlayState.
     */
    private final ArrayList<String> morderlist = new ArrayList<>();
    /**
     * Rows behind TaskAdapter; loadDownloadList searches it by musicid to set downpos, and
     * deleteDownloadedMusic removes rows from it.
     */
    private final ArrayList<MusicPlayRecord> dlist = new ArrayList<>();
    /**
     * Flat play list: for each order, one header record (orderid, ordername, summed time) followed
     * by that order's downloaded tracks. The same instance goes to MusicService.setMusicDir, so
     * the service index is a plist position. It is changed only on the main thread.
     */
    private final ArrayList<MusicPlayRecord> plist = new ArrayList<>();
    private final ArrayList<MusicDownload> miclist = new ArrayList<>();
    private final ArrayList<MyMusic> micInfolist = new ArrayList<>();
    /**
     * Filled from the REQ_ALL_MUSIC result and cleared in resetPlayState.
     */
    private final List<MusicInfo> myAllMusicInfo = new ArrayList<>();

    // 当前状态
    private int tempPostion;
    /**
     * Today's date (yyyy-MM-dd), set by loadPlayList; it is the ldate key for the musictime rows
     * read and inserted for the current day.
     */
    private String date;
    /**
     * plist position the fragment treats as current; updatePlayIndex sets it, and refreshPlayUi
     * resyncs it when the service index moves on.
     */
    private int playIndex;
    private String token;
    /**
     * Loop condition of runProgressLoop; startRefresh sets it, while stopRefresh and a failed
     * refreshPlayUi clear it.
     */
    private boolean refreshFlag = false;
    /**
     * Read from the sdosCache preferences by readLoginPrefs; when false, loadRemoteLists,
     * loadPlayList and onShowAgain skip their work.
     */
    private boolean islogin;
    /**
     * dlist index and musicid of the oldest row with status 1, set by loadDownloadList and polled
     * by ProgressCountDownTimer. If downid is not found in dlist, downpos keeps its previous
     * value.
     */
    private int downpos;
    private String downid;

    // Adapters
    private MusicInfoAdapter muslicAdapter;
    private MusicListAdapter playAdapter;
    private TaskAdapter downAdapter;

    // 系统服务
    private Activity activity;
    /**
     * Set in onServiceConnected and cleared on disconnect or onDestroy; every user of it checks
     * for null first.
     */
    private MusicService musicService;

    private final ServiceConnection serviceConnection = new MusicServiceConnection();

    // 通过弱引用持有 Fragment 的主线程 Handler
    private final UiHandler uiHandler = new UiHandler(this);

    // 数据库操作的单线程池
    private final ExecutorService databaseExecutor = Executors.newSingleThreadExecutor();

    /**
     * Persisted under the key "tvmixset" in sdosCache; pushed to the service both on connect and
     * on each toggle.
     */
    private boolean isMixMode = false;

    // 轮询下载进度的倒计时器
    class ProgressCountDownTimer extends CountDownTimer {

        public ProgressCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Nothing to poll until loadDownloadList has chosen a download and the activity is
            // still set.
            if (activity == null || downid == null || downid.isEmpty()) return;
            LocalDbHelper dbHelper = LocalDbHelper.getInstance(activity);
            Cursor cursor = null;
            try {
                cursor = dbHelper.queryRaw(" select process from music where musicid = ? ", new String[]{downid});
                if (SafeCursorUtils.moveToFirstSafe(cursor)) {
                    int progress = SafeCursorUtils.getIntByName(cursor, "process", 0);
                    // A value of 100 makes updateDownloadProgress cancel this timer and move on to
                    // the next queued download.
                    updateDownloadProgress(progress, downpos);
                }
            } finally {
                SafeCursorUtils.closeQuietly(cursor);
            }
        }

        @Override
        public void onFinish() {
            // Runs once the full duration given in loadDownloadList (600000 ms) has passed without
            // cancellation. With 100, updateDownloadProgress itself cancels the timer and calls
            // loadDownloadList.
            updateDownloadProgress(100, downpos);
            loadDownloadList();
        }
    }

    /**
     * At most one timer is referenced; cancelCountDown runs before each new one is created and on
     * pause, hide and view destruction.
     */
    private ProgressCountDownTimer countDownTimer;

    /**
     * TIME_FORMAT stamps createtime and downtime; DATE_FORMAT gives the per-day ldate key.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    // UI 组件
    private TextView einfo;
    private ProgressBar seekBar;
    private TextView nowtimev;
    private TextView alltimev;
    private TextView tvTitle;
    private TextView tv_my_music;
    private TextView tv_set_time;
    private TextView tv_lorranor_train;
    private ImageView repeat_type;
    private TextView downlist;
    private TextView playlist;
    private ImageView iv_sound;
    private TextView tvmixset;  // 混音切换按钮
    private ListView listview;
    private SmartRefreshLayout refre_music;
    private ImageView left;
    private ImageView right;
    private ImageView play;
    private TextView pinfo;
    private ConfirmDialog deleteMusicDialog;
    private ConfirmDialog deleteMusicFromPlayListDialog;
    private ConfirmDialog notPlayDialog;

    private Thread refreshThread;

    // ===================== Handler（WeakReference 防泄漏）=====================

    /**
     * 静态 Handler，通过 WeakReference 持有 Fragment 的弱引用
     * 处理消息时检查 Fragment 状态
     */
    private static class UiHandler extends Handler {
        /**
         * Weak so that a queued tick message does not keep a destroyed fragment reachable.
         */
        private final WeakReference<SdosMusicFragment> fragmentRef;

        public UiHandler(SdosMusicFragment fragment) {
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Ticks that arrive after the fragment is collected or detached are dropped.
            SdosMusicFragment fragment = fragmentRef.get();
            if (fragment != null && !fragment.isDetached()) {
                fragment.refreshPlayUi();
            }
        }
    }

    // ===================== Fragment 生命周期 =====================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sdos_music, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // EventBus registration happens before initViews. A sticky TypedTick delivered during
        // registration therefore finds tv_set_time null, and the null checks in onReceiveEvent
        // skip the text update.
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initViews(view);
        bindClicks();
        setupRefresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onViewCreated has already run, so tv_my_music and the other views used by initAdapters
        // exist here. activity must be set before bindMusicService uses it.
        activity = getActivity();
        initAdapters();
        bindMusicService();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs before the service has connected; loadPlayList then skips setMusicDir, and
        // onServiceConnected loads the list again.
        onShowAgain();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the one-second UI loop and download polling while the fragment is not in front.
        stopRefresh();
        cancelCountDown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show, such as tab switching, go through the same stop and restart path as pause
        // and resume.
        if (hidden) {
            stopRefresh();
            cancelCountDown();
        } else {
            onShowAgain();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from EventBus to balance the registration done in onViewCreated.
        EventBus.getDefault().unregister(this);

        // 停止后台刷新线程
        stopRefresh();

        // 解绑服务
        if (activity != null && serviceConnection != null) {
            // Unbinds only; the service was also started with startService, so it keeps running.
            // musicService itself is cleared in onDestroy.
            activity.unbindService(serviceConnection);
        }

        cancelCountDown();        // 取消下载进度定时器
        dismissDialogs();         // 关闭对话框
        // Drops pending tick messages so that no refreshPlayUi call arrives after the view is
        // gone.
        uiHandler.removeCallbacksAndMessages(null);  // 清空 Handler 消息队列
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭数据库线程池
        databaseExecutor.shutdown();
        activity = null;
        musicService = null;
    }

    // ===================== 公共方法（供 Adapter 回调）=====================

    /**
     * 取消倒计时定时器
     */
    private void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 将音乐标记为 flag = 1
     */
    public void markMusicFlag(int position) {
        // The file field of the catalogue entry is used as the musicid key of the music table.
        // Setting flag to 1 is what the play-list queries select on, and createtime records when
        // that happened.
        String musicid = mlist.get(position).getFile();
        LocalDbHelper dbHelper = LocalDbHelper.getInstance(activity);

        ContentValues params = new ContentValues();
        params.put("flag", 1);
        params.put("createtime", new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date()));
        dbHelper.updateRows("music", params, " musicid = ? ", new String[]{musicid});

        mlist.get(position).setFlag(1);
        muslicAdapter.notifyDataSetChanged();
    }

    /**
     * 添加到我的音乐
     */
    public void addToMyMusic(int position) {
        // Same flag update as markMusicFlag, but keyed from a download row in dlist and refreshing
        // TaskAdapter.
        String musicid = dlist.get(position).getMusicid();
        LocalDbHelper dbHelper = LocalDbHelper.getInstance(activity);

        ContentValues params = new ContentValues();
        params.put("flag", 1);
        params.put("createtime", new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date()));
        dbHelper.updateRows("music", params, " musicid = ? ", new String[]{musicid});

        dlist.get(position).setFlag(1);
        downAdapter.notifyDataSetChanged();
    }

    /**
     * 开始下载
     */
    public void startDownload(int position) {
        // Status 1 with process 0 queues the track; loadDownloadList picks status-1 rows in
        // ascending downtime order, so the earliest request is polled first. This method starts
        // the downloader but does not start the progress timer.
        String musicid = mlist.get(position).getFile();
        LocalDbHelper dbHelper = LocalDbHelper.getInstance(activity);

        ContentValues params = new ContentValues();
        params.put("status", 1);
        params.put("process", 0);
        params.put("downtime", new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date()));
        dbHelper.updateRows("music", params, " musicid = ? ", new String[]{musicid});

        mlist.get(position).setStatus(1);
        muslicAdapter.notifyDataSetChanged();
        MusicDownloader.getInstance().start();
    }

    /**
     * 确认删除已下载音乐
     */
    public void confirmDeleteDownload(int position) {
        // Any active playback blocks deleting a downloaded row unless that row is marked
        // playerror; unlike the play-list check, it does not compare positions.
        if (musicService != null
                && musicService.mp != null
                && musicService.mp.isPlaying()
                && !dlist.get(position).isPlayerror()) {
            AppUtils.showToast("播放中,无法删除");
            return;
        }
        // Closes a dialog that is still showing before its reference is replaced.
        if (deleteMusicDialog != null && deleteMusicDialog.isShowing()) {
            deleteMusicDialog.dismiss();
        }
        tempPostion = position;
        deleteMusicDialog = new ConfirmDialog(activity, R.style.Dialog);
        deleteMusicDialog.setMessage("确定删除\"" + dlist.get(tempPostion).getMusicname() + "\"?");
        deleteMusicDialog.setNoOnclickListener("取消", this::dismissDeleteDialog);
        deleteMusicDialog.setYesOnclickListener("确定", this::deleteDownloadedMusic);
        deleteMusicDialog.show();
    }

    /**
     * 确认从播放列表移除
     */
    public void confirmRemoveFromPlayList(int position) {
        // Only the row at playIndex is protected, and only while the player is actually playing
        // and the row is not marked playerror.
        if (musicService != null
                && musicService.mp != null
                && musicService.mp.isPlaying()
                && position == playIndex
                && !plist.get(position).isPlayerror()) {
            AppUtils.showToast("播放中,无法删除");
            return;
        }
        if (deleteMusicFromPlayListDialog != null && deleteMusicFromPlayListDialog.isShowing()) {
            deleteMusicFromPlayListDialog.dismiss();
        }
        tempPostion = position;
        deleteMusicFromPlayListDialog = new ConfirmDialog(activity, R.style.Dialog);
        deleteMusicFromPlayListDialog.setMessage("确定将\"" + plist.get(tempPostion).getMusicname() + "\"从播放列表中移出？");
        deleteMusicFromPlayListDialog.setNoOnclickListener("取消", this::dismissPlayListDialog);
        deleteMusicFromPlayListDialog.setYesOnclickListener("确定", this::removeFromPlayList);
        deleteMusicFromPlayListDialog.show();
    }

    /**
     * EventBus 消息处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MusicEvent message) {
        // Only event id 1 is handled: it toggles play and pause and then resyncs the highlighted
        // row; other ids are ignored.
        if (message.getId() == 1) {
            if (musicService != null) {
                musicService.togglePlayPause();
                updatePlayIndex(musicService.getMusicIndex());
            }
        }
    }

    /**
     * 定时器消息处理
     */
    @Subscribe(sticky = true)
    public void onReceiveEvent(TypedTick event) {
        // Sticky, so the latest tick is also delivered on registration; with the default thread
        // mode it runs on the thread that posted the event.
        if (event == null) return;

        switch (event.getType()) {
            case 0: // 刷新剩余时间
                if (event.getTickBean() != null && tv_set_time != null) {
                    long resetTime = event.getTickBean().getMillisUntilFinished();
                    // For example, 125000 ms left shows as 2分05秒 followed by the closing suffix.
                    tv_set_time.setText(formatDuration(resetTime) + "后关闭");
                }
                break;
            case 1: // 时间结束
                if (tv_set_time != null) {
                    tv_set_time.setText("定时关闭");
                }
                if (musicService != null) {
                    // Playback may have stopped, so the play icon and the highlighted row are
                    // refreshed from the service.
                    updatePlayIndex(musicService.getMusicIndex());
                }
                Log.i("onFinish", "倒计时完成，停止播放");
                break;
            case 2:
                if (tv_set_time != null) {
                    tv_set_time.setText("定时关闭");
                }
                break;
        }
    }

    // ===================== 初始化方法 =====================

    private void initViews(@NonNull View view) {
        tvmixset = view.findViewById(R.id.tvmixset);
        repeat_type = view.findViewById(R.id.repeat_type);
        refre_music = view.findViewById(R.id.refre_music);
        downlist = view.findViewById(R.id.downlist);
        playlist = view.findViewById(R.id.playlist);
        // Only the play list is shown; the download and playlist tabs start hidden.
        downlist.setVisibility(View.GONE);
        playlist.setVisibility(View.GONE);
        left = view.findViewById(R.id.left);
        right = view.findViewById(R.id.right);
        play = view.findViewById(R.id.play);
        einfo = view.findViewById(R.id.einfo);
        pinfo = view.findViewById(R.id.pinfo);
        iv_sound = view.findViewById(R.id.iv_sound);
        tvTitle = view.findViewById(R.id.tvTitle);
        tv_my_music = view.findViewById(R.id.tv_my_music);
        tv_set_time = view.findViewById(R.id.tv_set_time);
        tv_lorranor_train = view.findViewById(R.id.tv_lorranor_train);
        listview = view.findViewById(R.id.listview);
        seekBar = view.findViewById(R.id.seekBar);
        nowtimev = view.findViewById(R.id.nowtimev);
        alltimev = view.findViewById(R.id.alltimev);

        tvTitle.setText("训练场");

        // 初始化混音按钮
        tvmixset.setVisibility(View.VISIBLE);
        // Falls back to requireContext when the fragment has no activity yet; both read the same
        // sdosCache file.
        SharedPreferences spManager = getActivity() != null ? getActivity().getSharedPreferences("sdosCache", Activity.MODE_PRIVATE) :
                requireContext().getSharedPreferences("sdosCache", Activity.MODE_PRIVATE);
        isMixMode = spManager.getBoolean("tvmixset", false);
        updateMixModeText();
        tvmixset.setOnClickListener(this::onMixClick);
    }

    private void initAdapters() {
        // Each adapter receives this fragment so that rows can call back into markMusicFlag,
        // startDownload and the confirm methods.
        muslicAdapter = new MusicInfoAdapter(activity, this, mlist);
        playAdapter = new MusicListAdapter(activity, this, plist);
        downAdapter = new TaskAdapter(activity, this, dlist);

        tv_my_music.setOnClickListener(this::openMyMusic);
        // The set-time label opens the sleep-timer dialog through onMyMusicClick.
        tv_set_time.setOnClickListener(this::onMyMusicClick);
        tv_lorranor_train.setOnClickListener(this::onTrainClick);
    }

    /**
     * 打开我的音乐（未登录时跳转登录）
     */
    private void openMyMusic(View v) {
        // The login flag read in readLoginPrefs picks the target screen; the isAll extra is added
        // in both cases.
        Intent intent = new Intent(activity, islogin ? SdosMicListActivity.class : LoginActivity.class);
        intent.putExtra("isAll", true);
        startActivity(intent);
    }

    private void bindClicks() {
        iv_sound.setOnClickListener(this);
        repeat_type.setOnClickListener(this);
        left.setOnClickListener(this);
        play.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    private void setupRefresh() {
        refre_music.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh syncs the play button, ends the refresh animation after a 2000
                // ms delay and restarts the tick loop.
                updatePlayButton();
                refre_music.finishRefresh(2000);
                startRefresh();
            }
        });
    }

    /**
     * 绑定音乐服务
     */
    private void bindMusicService() {
        Intent intent = new Intent(activity, MusicService.class);
        // Starting before binding keeps the service alive after unbindService in onDestroyView;
        // BIND_AUTO_CREATE creates it if needed.
        activity.startService(intent);
        activity.bindService(intent, serviceConnection, Activity.BIND_AUTO_CREATE);
    }

    private void bindItemClick() {
        // Called only from onServiceConnected, so list clicks are live only once musicService is
        // set.
        listview.setOnItemClickListener(this::onItemClick);
    }

    // ===================== 数据加载 =====================

    /**
     * 加载我的音乐及全部音乐
     */
    private void loadRemoteLists() {
        // Both requests need a login and a token. Each DataLoader calls getData with its request
        // code and later delivers the result to onSuccess.
        if (!islogin || TextUtils.isEmpty(token)) return;
        new DataLoader(REQ_MY_MUSIC, this).getData();
        new DataLoader(REQ_ALL_MUSIC, this).getData();
    }

    @Override
    public Object getData(int requestCode) {
        if (requestCode == REQ_MY_MUSIC) {
            return DataLogic.getInstance().getMyMusicList(token, 1, 6);
        } else if (requestCode == REQ_ALL_MUSIC) {
            return DataLogic.getInstance().getAllMusicForMy(token, 1, 60);
        }
        // Unknown request codes yield no data.
        return null;
    }

    /**
     * 加载播放列表（数据库查询）
     */
    private void loadPlayList() {
        // When logged out, the list is emptied and the login hint is shown instead of querying.
        if (!islogin) {
            clearPlayListUi();
            return;
        }

        try {
            plist.clear();
            LocalDbHelper dbHelper = LocalDbHelper.getInstance(activity);

            // 查询订单
            date = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date());
            String currentDate = date;
            Cursor orderCursor = null;
            try {
                // Groups flagged tracks by order and sums today's ltime. The left join keeps
                // orders with no time row for today. This query does not filter on status, so an
                // order whose tracks are not yet downloaded still gets a header row.
                orderCursor = dbHelper.queryRaw(
                        " select orderid,ordername,sum(t2.ltime) as time " +
                                "from music t1 left join musictime t2  on t1.musicid = t2.musicid and t2.ldate = ? " +
                                "where t1.flag = 1 group by orderid,ordername ",
                        new String[]{currentDate});

                // Each group adds its header and then its downloaded tracks (status 2). For
                // example, orders A with two tracks and B with one give [A, a1, a2, B, b1], so the
                // tracks sit at positions 1, 2 and 4.
                while (SafeCursorUtils.moveToNextSafe(orderCursor)) {
                    MusicPlayRecord orderRecord = new MusicPlayRecord();
                    orderRecord.setOrderid(SafeCursorUtils.getStringByName(orderCursor, "orderid", ""));
                    orderRecord.setOrdername(SafeCursorUtils.getStringByName(orderCursor, "ordername", ""));
                    orderRecord.setTime(SafeCursorUtils.getIntByName(orderCursor, "time", 0));
                    plist.add(orderRecord);

                    // 查询该订单下的音乐
                    Cursor musicCursor = null;
                    try {
                        musicCursor = dbHelper.queryRaw(
                                " select t1.*, t2.ltime as time, t2.ldate, t3.id,t3.ptime,t3.alltime " +
                                        "from music t1  " +
                                        "left join musictime t2 on t1.musicid = t2.musicid and t2.ldate = ?  " +
                                        "left join musicplay t3 on t1.musicid = t3.musicid  " +
                                        "where t1.flag = 1 and t1.status = 2 and t1.orderid = ? ",
                                new String[]{date, orderRecord.getOrderid()});

                        while (SafeCursorUtils.moveToNextSafe(musicCursor)) {
                            MusicPlayRecord item = new MusicPlayRecord();
                            item.setMusicid(SafeCursorUtils.getStringByName(musicCursor, "musicid", ""));
                            item.setRealmusicid(SafeCursorUtils.getStringByName(musicCursor, "realmusicid", ""));
                            item.setMusicname(SafeCursorUtils.getStringByName(musicCursor, "musicname", ""));
                            item.setOrderid(SafeCursorUtils.getStringByName(musicCursor, "orderid", ""));
                            item.setTime(SafeCursorUtils.getIntByName(musicCursor, "time", 0));
                            // musicplay holds the row saveMusicTime writes with id '1'. Because
                            // the join is on musicid, only the track last saved there gets id "1"
                            // and is marked as playing.
                            item.setPlayflag("1".equals(SafeCursorUtils.getStringByName(musicCursor, "id", "")));

                            // 恢复播放进度
                            if (item.isPlayflag()) {
                                // The saved position is shown only when nothing is playing; during
                                // playback the refresh loop shows live progress instead.
                                if (musicService == null
                                        || musicService.mp == null
                                        || !musicService.mp.isPlaying()) {
                                    int ptime = SafeCursorUtils.getIntByName(musicCursor, "ptime", 0);
                                    int alltime = SafeCursorUtils.getIntByName(musicCursor, "alltime", 0);
                                    item.setProcess(ptime);
                                    updateProgress(ptime, alltime);
                                }
                            }

                            plist.add(item);

                            // 如果没有播放记录，创建一条
                            String musictime = SafeCursorUtils.getStringByName(musicCursor, "ldate", "");
                            if (TextUtils.isEmpty(musictime)) {
                                ContentValues params = new ContentValues();
                                params.put("musicid", item.getMusicid());
                                params.put("id", UUID.randomUUID().toString());
                                params.put("ldate", date);
                                params.put("ltime", 0);
                                dbHelper.insertRow("musictime", params);
                            }
                        }
                    } finally {
                        SafeCursorUtils.closeQuietly(musicCursor);
                    }
                }
            } finally {
                SafeCursorUtils.closeQuietly(orderCursor);
            }

            // Setting the adapter switches the list to play-list rows, and refreshPlayUi branches
            // on that adapter type.
            listview.setAdapter(playAdapter);
            playAdapter.notifyDataSetChanged();
            if (musicService != null) {
                // The service receives the same list instance, so its track index lines up with
                // plist positions, header rows included.
                musicService.setMusicDir(plist);
            }
            if (plist.size() == 0) {
                showInfo("暂无数据，赶紧添加吧");
            } else if (einfo != null) {
                einfo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, "初始化播放列表失败", e);
        }
    }

    /**
     * 加载下载进度监听
     */
    private void loadDownloadList() {
        // Returns without starting a timer when no row has status 1, so polling stops once the
        // queue is empty.
        LocalDbHelper dbHelper = LocalDbHelper.getInstance(activity);
        Cursor cursor = null;
        try {
            cursor = dbHelper.queryRaw(" select * from music where status = 1 order by downtime asc ", new String[]{});

            if (!SafeCursorUtils.moveToFirstSafe(cursor)) {
                return;
            }

            // The downloader is started again each time, since this method also runs after the
            // previous download reaches 100%.
            MusicDownloader.getInstance().start();
            downid = SafeCursorUtils.getStringByName(cursor, "musicid", "");

            // 查找下载项位置
            for (int i = 0; i < dlist.size(); i++) {
                if (dlist.get(i).getMusicid().equals(downid)) {
                    downpos = i;
                    break;
                }
            }

            // 启动倒计时轮询
            cancelCountDown();
            // Polls once per second for up to ten minutes; a new call replaces the running timer.
            countDownTimer = new ProgressCountDownTimer(600000, 1000);
            countDownTimer.start();
        } finally {
            SafeCursorUtils.closeQuietly(cursor);
        }
    }

    // ===================== UI 更新方法（主线程执行）=====================

    /**
     * 刷新播放界面主线程回调
     */
    private void refreshPlayUi() {
        // Runs on the main thread once per tick from UiHandler.
        if (musicService == null) return;
        if (plist.isEmpty()) return;
        if (activity == null) return;

        try {
            int currentIndex = musicService.getMusicIndex();
            // For example, -1 before anything has played, or an index left from a longer list
            // after loadPlayList shrank plist.
            if (currentIndex < 0 || currentIndex >= plist.size()) {
                Log.w(TAG, "无效的播放索引: " + currentIndex);
                return;
            }

            // The service may have moved to another track on its own, for example in repeat-all
            // mode, so the highlight follows it.
            if (playIndex != currentIndex) {
                updatePlayIndex(currentIndex);
            }

            // With the play list shown, the database work runs on the executor and the progress
            // bar is updated in its callback. Otherwise the bar is updated directly from the
            // player.
            if (listview.getAdapter() instanceof MusicListAdapter) {
                MusicPlayRecord musicPlayRecord = plist.get(currentIndex);
                // The record and the date are captured now, so the background task does not read
                // fields that a later loadPlayList may replace.
                String currentDate = date;
                // 在单线程池中执行数据库操作
                databaseExecutor.execute(() -> saveMusicTime(currentIndex, musicPlayRecord, currentDate));
            } else {
                // 更新进度条
                if (musicService.mp != null && musicService.mp.isPlaying()) {
                    updateProgress(musicService.mp.getCurrentPosition(),
                            musicService.mp.getDuration());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "刷新播放UI失败", e);
            // Clearing the flag ends the current loop thread at its next check; a fresh loop is
            // started after 3000 ms.
            refreshFlag = false;
            // 尝试重启刷新
            new Handler(Looper.getMainLooper()).postDelayed(this::restartRefreshLoop, 3000);
        }
    }

    /**
     * 查询播放时长并保存播放进度（后台线程调用）
     */
    private void saveMusicTime(int index, MusicPlayRecord musicPlayRecord, String currentDate) {
        // Runs on the executor thread; it returns when the fragment was destroyed or detached
        // after the task was queued.
        if (activity == null || isDetached()) return;

        LocalDbHelper dbHelper = LocalDbHelper.getInstance(activity);

        // 查询单曲时长
        int ltime = 0;
        Cursor ltimeCursor = null;
        try {
            // Reads the track's listening time for the captured date; it stays 0 when no row
            // exists.
            ltimeCursor = dbHelper.queryRaw(
                    "SELECT ltime FROM musictime WHERE musicid = ? AND ldate = ?",
                    new String[]{musicPlayRecord.getMusicid(), currentDate});
            if (SafeCursorUtils.moveToFirstSafe(ltimeCursor)) {
                ltime = SafeCursorUtils.getIntByName(ltimeCursor, "ltime", 0);
            }
        } finally {
            SafeCursorUtils.closeQuietly(ltimeCursor);
        }

        // 查询订单总时长
        int alltime = 0;
        Cursor orderTimeCursor = null;
        try {
            // Sums today's ltime over the flagged tracks of the same order. For example, rows of
            // 120 and 300 give 420, which becomes the header's total.
            orderTimeCursor = dbHelper.queryRaw(
                    "SELECT SUM(ltime) FROM musictime t1 LEFT JOIN music t2 ON t1.musicid = t2.musicid WHERE ldate = ? AND orderid = ? AND flag = '1'",
                    new String[]{currentDate, musicPlayRecord.getOrderid()});
            if (SafeCursorUtils.moveToFirstSafe(orderTimeCursor)) {
                alltime = SafeCursorUtils.getIntByIndex(orderTimeCursor, 0, 0);
            }
        } finally {
            SafeCursorUtils.closeQuietly(orderTimeCursor);
        }

        // 保存播放进度
        int ptime = 0;
        int alltime2 = 0;
        // musicplay is a single slot, the row with id '1', holding the last playing track and its
        // position; loadPlayList reads it back to restore progress. It is written only while
        // playing.
        if (musicService != null && musicService.mp != null && musicService.mp.isPlaying()) {
            ptime = musicService.mp.getCurrentPosition();
            alltime2 = musicService.mp.getDuration();

            // Single quotes are doubled so the id fits inside the quoted SQL literal; for example,
            // a'b becomes a''b.
            String musicId = musicPlayRecord.getMusicid().replace("'", "''");
            String sql = String.format(Locale.US,
                    "UPDATE %s SET musicid = '%s', ptime = %d, alltime = %d WHERE id = '1'",
                    "musicplay", musicId, ptime, alltime2);
            dbHelper.execute(sql);
        }

        // 更新 UI 显示
        final int finalAlltime = alltime;
        final int finalLtime = ltime;
        final int finalPtime = ptime;
        final int finalAlltime2 = alltime2;

        runOnMainThread(() -> {
            // plist 只在主线程读取，按记录本身重新定位当前行
            int currentIndex = plist.indexOf(musicPlayRecord);
            if (currentIndex == -1) return;
            // 查找该订单所在的行
            int realIndex = -1;
            // Headers come before their tracks, so the first row with the same orderid is the
            // order header; in [A, a1, a2] a result for a2 updates row 0.
            for (int i = 0; i < plist.size(); i++) {
                if (plist.get(i).getOrderid().equals(musicPlayRecord.getOrderid())) {
                    realIndex = i;
                    break;
                }
            }
            if (realIndex == -1) {
                realIndex = currentIndex;
            }
            updateItemTimes(finalAlltime, realIndex, currentIndex, finalLtime, finalAlltime2, finalPtime);
        });
    }

    /**
     * The first two arguments update the header row (total time, in the model and in the visible
     * text), the middle one updates the track row, and the last two feed the progress bar.
     */
    private void updateItemTimes(int finalAlltime, int finalIndex, int index, int finalLtime, int finalAlltime2, int finalPtime) {
        if (isDetached()) return;
        if (activity == null) return;

        // Writes straight into the visible row's view instead of calling notifyDataSetChanged;
        // setTime keeps the value for when the row is rebound.
        updateTotalTimeText(finalAlltime, finalIndex);
        plist.get(finalIndex).setTime(finalAlltime);
        plist.get(index).setTime(finalLtime);
        // A duration above zero means the player was playing when the task ran, because
        // saveMusicTime leaves both values at 0 otherwise.
        if (finalAlltime2 > 0) {
            updateProgress(finalPtime, finalAlltime2);
        }
    }

    // ===================== 播放控制 =====================

    private void updatePlayIndex(int index) {
        // Exactly one row, counted over all plist positions including headers, ends up flagged as
        // playing; the icon follows the service's static playing state.
        playIndex = index;
        updatePlayFlags(playIndex);
        if (playAdapter != null) playAdapter.notifyDataSetChanged();
        play.setImageResource(musicService != null && MusicService.isMusicPlaying()
                ? R.drawable.sdos_music_pause
                : R.drawable.sdos_music_play_start);
    }

    private void updatePlayFlags(int index) {
        for (int i = 0; i < plist.size(); i++) {
            plist.get(i).setPlayflag(i == index);
        }
    }

    private void updateRepeatIcon() {
        if (musicService == null) return;
        // Any mode other than MODE_REPEAT_CURRENT shows the repeat-all icon.
        repeat_type.setImageResource(musicService.getRepeatMode() == MODE_REPEAT_CURRENT
                ? R.drawable.sdos_music_dq
                : R.drawable.sdos_music_sx);
    }

    // ===================== 定时器 =====================

    private void showSleepTimerDialog() {
        if (activity == null) return;
        Dialog dialog = new Dialog(activity, R.style.Dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.timing_close, null);
        dialog.setContentView(view);

        EditText etTime = view.findViewById(R.id.etTime);
        TextView tv2 = view.findViewById(R.id.tv4);
        Button confirmBtn = view.findViewById(R.id.btnOk);
        Button cancelBtn = view.findViewById(R.id.btnCancel);
        View clickWindow = view.findViewById(R.id.clickWindow2);
        Button closeBtn = view.findViewById(R.id.btn_del);

        // While the timer service runs, the cancel button and a hint to cancel before setting a
        // new time are shown; confirm stays clickable.
        if (TimeService.isRunning()) {
            cancelBtn.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            tv2.setText("定时关闭进行中");
            etTime.setHint("重新设置请先取消");
        } else {
            cancelBtn.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
        }

        confirmBtn.setOnClickListener(v -> confirmSleepTimer(etTime, dialog, v));
        cancelBtn.setOnClickListener(v -> cancelSleepTimer(dialog, v));
        clickWindow.setOnClickListener(v -> dismissDialog(dialog, v));
        closeBtn.setOnClickListener(v -> dismissDialog2(dialog, v));
        dialog.show();
    }

    private void confirmSleepTimer(EditText etTime, Dialog dialog, View v) {
        // Accepts 1 to 300 minutes. For example, "0" and "301" show range errors, "abc" or an int
        // overflow ends in the number error, and "45" starts the service and dismisses the dialog.
        String timeStr = etTime.getText().toString().trim();
        if (TextUtils.isEmpty(timeStr)) {
            etTime.setError("请输入分钟数");
            return;
        }
        try {
            int minutes = Integer.parseInt(timeStr);
            if (minutes < 1) {
                etTime.setError("最少 1 分钟");
                return;
            }
            if (minutes > 300) {
                etTime.setError("最大 300 分钟");
                return;
            }
            startSleepService(minutes);
            dialog.dismiss();
            AppUtils.showToast("已设置 " + minutes + " 分钟后关闭音乐");
        } catch (NumberFormatException e) {
            etTime.setError("请输入有效数字");
        }
    }

    private void cancelSleepTimer(Dialog dialog, View v) {
        // Sends the stop action to TimeService; the label goes back through a TypedTick event from
        // that service.
        stopSleepService();
        dialog.dismiss();
        AppUtils.showToast("已取消定时关闭");
    }

    private static void dismissDialog2(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    // ===================== 对话框管理 =====================

    /**
     * 关闭所有对话框并清空引用
     */
    private void dismissDialogs() {
        // Called from onDestroyView so that no dialog outlives the view; the references are
        // cleared afterwards.
        if (deleteMusicDialog != null && deleteMusicDialog.isShowing()) {
            deleteMusicDialog.dismiss();
        }
        if (deleteMusicFromPlayListDialog != null && deleteMusicFromPlayListDialog.isShowing()) {
            deleteMusicFromPlayListDialog.dismiss();
        }
        if (notPlayDialog != null && notPlayDialog.isShowing()) {
            notPlayDialog.dismiss();
        }
        deleteMusicDialog = null;
        deleteMusicFromPlayListDialog = null;
        notPlayDialog = null;
    }

    private void dismissDeleteDialog() {
        if (deleteMusicDialog != null) {
            deleteMusicDialog.dismiss();
        }
    }

    private void dismissPlayListDialog() {
        if (deleteMusicFromPlayListDialog != null) {
            deleteMusicFromPlayListDialog.dismiss();
        }
    }

    private void deleteDownloadedMusic() {
        if (deleteMusicDialog != null) {
            deleteMusicDialog.dismiss();
        }
        // The cached file path is MUSICCACHE plus musicid. Unlike removeFromPlayList, the music
        // row is deleted outright rather than reset, and the file is deleted on the main thread.
        File file = new File(AppConstants.MUSICCACHE + dlist.get(tempPostion).getMusicid());
        file.delete();
        LocalDbHelper dbHelper = LocalDbHelper.getInstance(activity);
        dbHelper.deleteRows("music", " musicid = ? ", new String[]{dlist.get(tempPostion).getMusicid()});
        dlist.remove(tempPostion);
        downAdapter.notifyDataSetChanged();
    }

    private void removeFromPlayList() {
        if (deleteMusicFromPlayListDialog != null) {
            deleteMusicFromPlayListDialog.dismiss();
        }

        // musicid is read before loadPlayList rebuilds plist, because afterwards tempPostion may
        // point at another row.
        String musicid = plist.get(tempPostion).getMusicid();
        LocalDbHelper dbHelper = LocalDbHelper.getInstance(activity);

        // 更新数据库状态
        ContentValues params = new ContentValues();
        // Resetting flag, status and process drops the track from both play-list queries while
        // keeping its music row.
        params.put("flag", 0);
        params.put("status", 0);
        params.put("process", 0);
        dbHelper.updateRows("music", params, " musicid = ? ", new String[]{musicid});

        // 重新加载列表
        loadPlayList();
        playAdapter.notifyDataSetChanged();

        // 后台线程删除本地文件
        databaseExecutor.execute(() -> deleteLocalFile(musicid));
    }

    /**
     * Deletes only an existing regular file at the cache path and logs whether the deletion
     * succeeded; errors are logged and not thrown.
     */
    private static void deleteLocalFile(String musicid) {
        try {
            File localFile = new File(AppConstants.MUSICCACHE + musicid);
            if (localFile.exists() && localFile.isFile()) {
                boolean deleted = localFile.delete();
                Log.d(TAG, "移出播放列表并删除本地文件: " + musicid + " -> " + deleted);
            }
        } catch (Exception ex) {
            Log.e(TAG, "删除本地音乐文件失败: " + musicid, ex);
        }
    }

    // ===================== 按钮点击 =====================

    private void onMyMusicClick(View v) {
        showSleepTimerDialog();
    }

    private void onTrainClick(View v) {
        // All playback is stopped before the training screen opens, and the play icon is reset to
        // match.
        if (MusicService.isMusicPlaying()) {
            MusicService.stopAllMusic();
            if (play != null) {
                play.setImageResource(R.drawable.sdos_music_play_start);
            }
        }
        startActivity(new Intent(activity, LorranorTrainActivity.class));
    }

    private void onMixClick(View v) {
        toggleMixMode();
    }

    private void toggleMixMode() {
        isMixMode = !isMixMode;
        SharedPreferences sp = getActivity() != null ?
                getActivity().getSharedPreferences("sdosCache", Activity.MODE_PRIVATE) :
                requireContext().getSharedPreferences("sdosCache", Activity.MODE_PRIVATE);
        // apply writes in the background; initViews reads the same key on the next view creation.
        sp.edit().putBoolean("tvmixset", isMixMode).apply();

        updateMixModeText();

        // 通知MusicService切换混音模式
        if (musicService != null) {
            musicService.setMixMode(isMixMode);
        }

        AppUtils.showToast(isMixMode ? "已开启混音：将与其他应用音频一起播放" : "已切换为独占：播放时将暂停其他应用音频");
    }

    private void updateMixModeText() {
        if (tvmixset == null) return;
        tvmixset.setText(isMixMode ? "混音" : "独占");
        tvmixset.setTextColor(isMixMode ? Color.parseColor("#79EBFF") : Color.WHITE);
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against an empty list, an unbound service and a stale position.
        if (plist.isEmpty() || musicService == null || position >= plist.size()) return;

        MusicPlayRecord item = plist.get(position);
        // Header rows built in loadPlayList never receive a musicid, and TextUtils.isEmpty is true
        // for null or empty, so clicks on headers do nothing.
        if (TextUtils.isEmpty(item.getMusicid())) return;

        // 订单被禁止播放时提示并返回
        if (MusicOrderBlockUtils.isRefundBlocked(item.getOrderid())) {
            AppUtils.showToast(MusicOrderBlockUtils.getPlayBlockMessage());
            return;
        }

        // Tapping the current row toggles play and pause; any other row starts playback at that
        // plist position in the service.
        if (position == playIndex) {
            musicService.togglePlayPause();
        } else {
            musicService.playAt(position);
        }
        updatePlayIndex(position);
    }

    /**
     * Logged-out path: stops the loop, polling and playback, empties every list, and gives the
     * service the now empty plist.
     */
    private void resetPlayState() {
        stopRefresh();
        cancelCountDown();

        if (MusicService.isMusicPlaying()) {
            MusicService.stopAllMusic();
        }
        if (play != null) {
            play.setImageResource(R.drawable.sdos_music_play_start);
        }

        plist.clear();
        mlist.clear();
        dlist.clear();
        miclist.clear();
        micInfolist.clear();
        morderlist.clear();
        myAllMusicInfo.clear();

        if (playAdapter != null) playAdapter.notifyDataSetChanged();
        if (muslicAdapter != null) muslicAdapter.notifyDataSetChanged();
        if (downAdapter != null) downAdapter.notifyDataSetChanged();

        if (musicService != null) {
            musicService.setMusicDir(plist);
        }

        if (einfo != null) {
            showInfo("请登录后查看我的音乐");
        }
    }

    private void updatePlayButton() {
        // Uses the service's static playing state, so the icon can be set even before musicService
        // is bound.
        if (MusicService.isMusicPlaying()) {
            play.setImageResource(R.drawable.sdos_music_pause);
            if (musicService != null) {
                updatePlayIndex(musicService.getMusicIndex());
            }
        } else {
            play.setImageResource(R.drawable.sdos_music_play_start);
            if (playAdapter != null) {
                playAdapter.notifyDataSetChanged();
            }
        }
    }

    private void restartRefreshLoop() {
        // Target of the delayed retry in refreshPlayUi; startRefresh stops any old thread before
        // starting a new one.
        refreshFlag = true;
        startRefresh();
    }

    private void startRefresh() {
        // Stopping first means at most one loop thread is referenced at a time; each start creates
        // a new thread.
        stopRefresh();
        refreshFlag = true;
        refreshThread = new Thread(this::runProgressLoop);
        refreshThread.start();
    }

    private void runProgressLoop() {
        // Background thread: posts one empty message per interval while the service is bound, and
        // each message becomes a refreshPlayUi call on the main thread.
        while (refreshFlag && !Thread.currentThread().isInterrupted()) {
            if (musicService != null) {
                uiHandler.obtainMessage().sendToTarget();
            }
            try {
                Thread.sleep(REFRESH_INTERVAL);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    private void stopRefresh() {
        // The flag is cleared first so the thread also ends at its next check if the interrupt
        // arrives between sleeps.
        refreshFlag = false;
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
            refreshThread = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The repeat button flips between the two modes and sets the matching icon; with an empty
        // list or no service it only shows a toast.
        if (id == R.id.repeat_type) {
            if (plist.size() > 0 && musicService != null) {
                if (musicService.getRepeatMode() == MODE_REPEAT_CURRENT) {
                    musicService.setRepeatMode(MODE_REPEAT_ALL);
                    repeat_type.setImageResource(R.drawable.sdos_music_sx);
                    AppUtils.showToast(getResources().getString(R.string.repeat_all));
                } else {
                    musicService.setRepeatMode(MODE_REPEAT_CURRENT);
                    repeat_type.setImageResource(R.drawable.sdos_music_dq);
                    AppUtils.showToast(getResources().getString(R.string.repeat_current));
                }
            } else {
                AppUtils.showToast(getResources().getString(R.string.no_music));
            }
        } else if (id == R.id.left) {
            if (plist.size() > 0 && musicService != null) {
                // The service picks the previous or next track, and the highlight is then read
                // back from the service index.
                musicService.playPreviousTrack();
                updatePlayIndex(musicService.getMusicIndex());
            }
        } else if (id == R.id.play) {
            if (plist.isEmpty() || musicService == null) {
                AppUtils.showToast(getResources().getString(R.string.no_music));
                return;
            }

            // 订单被禁止播放时提示并停止
            int idx = musicService.getMusicIndex();
            // Before anything has played the index may be -1, so the first row's order is checked
            // instead.
            if (idx < 0) {
                idx = 0;
            }
            if (idx < plist.size()) {
                String orderId = plist.get(idx).getOrderid();
                if (MusicOrderBlockUtils.isRefundBlocked(orderId)) {
                    AppUtils.showToast(MusicOrderBlockUtils.getPlayBlockMessage());
                    // 停止当前播放
                    if (MusicService.isMusicPlaying()) {
                        MusicService.stopAllMusic();
                        play.setImageResource(R.drawable.sdos_music_play_start);
                    }
                    return;
                }
            }

            musicService.togglePlayPause();
            updatePlayIndex(musicService.getMusicIndex());
        } else if (id == R.id.iv_sound) {
            startActivity(new Intent(activity, MusicVoiceSetActivity.class));
        } else if (id == R.id.right) {
            if (plist.size() > 0 && musicService != null) {
                musicService.playNextTrack();
                updatePlayIndex(musicService.getMusicIndex());
            }
        }
    }

    // ===================== 工具方法 =====================

    private void runOnMainThread(@NonNull Runnable runnable) {
        // Runs the task at once on the main thread and otherwise posts it; saveMusicTime relies on
        // this to touch plist and the views from the main thread only.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Millisecond input. For example, 125000 gives 2分05秒 and 45000 gives 45秒; seconds are
     * zero-padded only when minutes are shown.
     */
    private String formatDuration(long millis) {
        long totalSeconds = millis / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return minutes > 0 ? minutes + "分" + (seconds < 10 ? "0" + seconds : seconds) + "秒" : seconds + "秒";
    }

    /**
     * Both arguments are in milliseconds and are shown in whole seconds. For example, 61500 of
     * 180000 shows 62 over 180, with bar max 180 and progress 62; the +1 makes position 0 show 1.
     */
    private void updateProgress(int progress, int total) {
        int nowTime = (total / 1000);
        progress = (progress / 1000) + 1;
        nowtimev.setText(TimeFormatUtils.formatTime(progress));
        alltimev.setText(TimeFormatUtils.formatTime(nowTime));
        seekBar.setMax(total / 1000);
        seekBar.setProgress(progress);
    }

    private void updateTotalTimeText(int allTime, int i) {
        // Only on-screen rows have a child view; for example, with first visible position 3, row 5
        // is child 2. Rows off screen are skipped.
        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        if (i >= first && i <= last) {
            View itemView = listview.getChildAt(i - first);
            TextView alltomv = itemView.findViewById(R.id.alltomv);
            if (alltomv != null) {
                alltomv.setText("总时间:" + TimeFormatUtils.formatTime(allTime));
            }
        }
    }

    private void updateDownloadProgress(int progress, int i) {
        // Same visible-row lookup as updateTotalTimeText, for the percentage label of a download
        // row.
        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        if (i >= first && i <= last) {
            View itemView = listview.getChildAt(i - first);
            TextView txt4 = itemView.findViewById(R.id.txt4);
            if (txt4 != null) {
                txt4.setText(progress + "%");
            }
        }
        // Finished downloads end polling, and the next queued download, if any, is picked up.
        if (progress == 100) {
            cancelCountDown();
            loadDownloadList();
        }
    }

    private void clearPlayListUi() {
        // Used when logged out; it clears only the play list, while resetPlayState clears
        // everything.
        plist.clear();
        if (playAdapter != null) {
            playAdapter.notifyDataSetChanged();
        }
        showInfo("请登录后查看我的音乐");
    }

    private void showInfo(String txt) {
        // Assumes einfo exists, meaning it must be called after initViews.
        einfo.setVisibility(View.VISIBLE);
        einfo.setText(txt);
    }

    private void startSleepService(int minutes) {
        if (activity == null) return;
        Intent intent = new Intent(activity, TimeService.class);
        intent.setAction("com.play.ACTION_START");
        intent.putExtra("time", minutes);
        // Android 8.0 and later use startForegroundService; the action string and the minutes in
        // the "time" extra tell TimeService what to do.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    private void stopSleepService() {
        if (activity == null) return;
        Intent intent = new Intent(activity, TimeService.class);
        intent.setAction("com.play.ACTION_STOP");
        // The stop request goes through the same start path with the stop action and zero minutes.
        intent.putExtra("time", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    // ===================== 数据回调 =====================

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The status is compared as text with "1". Each item's order field is parsed from JSON
        // into an Order, and its remarks update that order's block state; orders the remarks mark
        // as blocked are collected in morderlist.
        if (requestCode == REQ_MY_MUSIC) {
            micInfolist.clear();
            morderlist.clear();
            MyMusicPage myMusicPage = (MyMusicPage) result;
            if (myMusicPage != null && "1".equals("" + myMusicPage.getStatus()) && myMusicPage.getContent() != null) {
                for (MyMusic item : myMusicPage.getContent()) {
                    if (item == null || TextUtils.isEmpty(item.getOrder())) continue;

                    String orderJson = item.getOrder();
                    Order order = (Order) new JsonParser().parseObject(orderJson, Order.class);
                    if (order == null) continue;

                    String orderRemarks = order.getRemarks() == null ? "" : order.getRemarks();
                    MusicOrderBlockUtils.updateBlockState("" + order.getId(), orderRemarks);
                    if (MusicOrderBlockUtils.isBlocked(orderRemarks)) {
                        if (!morderlist.contains(order.getId())) {
                            morderlist.add(order.getId());
                        }
                    }
                }

                // 当前正在播放的订单被禁止时立即停止
                if (musicService != null && MusicService.isMusicPlaying()) {
                    int idx = musicService.getMusicIndex();
                    if (idx >= 0 && idx < plist.size()) {
                        String orderId = plist.get(idx).getOrderid();
                        if (MusicOrderBlockUtils.isRefundBlocked(orderId)) {
                            MusicService.stopAllMusic();
                            if (play != null) {
                                play.setImageResource(R.drawable.sdos_music_play_start);
                            }
                            AppUtils.showToast(MusicOrderBlockUtils.getPlayBlockMessage());
                        }
                    }
                }
            }
        } else if (requestCode == REQ_ALL_MUSIC) {
            // Each catalogue entry stores its file mapped to its id as text in SpUtils, and the
            // entry is kept in myAllMusicInfo.
            myAllMusicInfo.clear();
            List<MusicInfo> musicInfos = (List<MusicInfo>) result;
            for (MusicInfo info : musicInfos) {
                String file = info.getFile();
                SpUtils.getInstance().putMusicId(file, "" + info.getId());
                myAllMusicInfo.add(info);
            }
        }
    }

    private void readLoginPrefs() {
        // A missing token reads as "" and a missing login flag as false, which disables remote
        // loading and the play list.
        SharedPreferences sp = activity.getSharedPreferences("sdosCache", Activity.MODE_PRIVATE);
        token = sp.getString("token", "");
        islogin = sp.getBoolean("islogin", false);
    }

    /**
     * 音乐服务连接回调
     */
    private class MusicServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // LocalBinder cast: this assumes the service runs in this process.
            MusicService.LocalBinder binder = (MusicService.LocalBinder) service;
            musicService = binder.getService();
            // Runs again now that the service exists, so setMusicDir receives plist; item clicks
            // are enabled only from here on.
            loadPlayList();
            bindItemClick();
            updateRepeatIcon();
            // 同步混音模式到MusicService
            musicService.setMixMode(isMixMode);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    }

    private void onShowAgain() {
        // Skips work when the activity or view is gone or the fragment is not attached, for
        // example on a resume after onDestroy.
        if (activity == null || !isAdded() || getView() == null) {
            return;
        }
        // Preferences are read first because the login flag and token decide every step below.
        readLoginPrefs();
        if (!islogin) {
            resetPlayState();
            return;
        }

        startRefresh();
        loadRemoteLists();
        updatePlayButton();
        loadPlayList();
    }
}
