/*
 * Shows one category of VIP preview music, chosen by the int "mid" extra, and plays its tracks
 * through a bound VIPMusicService. onCreate starts an OtherMusicJsonLoader. Its results arrive as
 * messages on the main-thread handler, which copies them into allataList and calls
 * bindCategoryData to fill the header views and the adapter list. The service is bound in onStart
 * and unbound in onStop. While it is bound, stateListener mirrors track, play-state and loop-mode
 * changes into the row highlight and the cycle-mode label. Each highlight path checks that the
 * service's current source is 1, the value this screen sets before playing, so playback from
 * another source clears the highlight here.
 */
package com.lanrivo.sdos.lorranor.vippremusic;

import app.dialog2.ConfirmDialog;
import app.music.OtherMusicJsonLoader;
import com.lanrivo.sdos.lorranor.vippremusic.bean.OtherVipDataBean;
import com.lanrivo.sdos.lorranor.vippremusic.bean.VipPreMusicList;
import app.ui.PlayListAdapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.lanrivo.sdos.common.AppApplication;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.R;
import com.lanrivo.sdos.lorranor.activity.MusicVipListActivity;

import java.util.ArrayList;
import java.util.List;

public class SdosOtherVipMusicActivity extends AppCompatActivity {

    private static final String TAG = "OtherVipMusic";

    /**
     * Tracks of the matched category. The same list object goes to the adapter and to the service
     * on play, so it is cleared and refilled in place rather than replaced.
     */
    private List<VipPreMusicList> dataList = new ArrayList<VipPreMusicList>();
    private PlayListAdapter adapter;
    private VIPMusicService musicService;
    private boolean isServiceBound = false;
    /**
     * Holds the dialog from the latest VIP click; the two static listener classes dismiss whatever
     * instance this field holds when their button is pressed.
     */
    private ConfirmDialog VipTipDialog = null;

    private TextView tvCycleMode;
    private RecyclerView rvMusic;
    /**
     * Category id to show, read from the intent in onCreate, with 2 as the default when the extra
     * is absent.
     */
    private int mid;
    private String desc;
    private String bgImgurl;
    private String descinfo;
    private String tabName;
    /**
     * Every category from the last successful load; bindCategoryData searches it for the one whose
     * id equals mid.
     */
    private List<OtherVipDataBean> allataList = new ArrayList<OtherVipDataBean>();
    private OtherMusicJsonLoader getVipMusicJson;

    private ImageView bgImg;
    private TextView tvdesc, tvTabName, tvdescinfo;
    /**
     * Bound to the main looper, so the loader's result messages and the view updates they trigger
     * run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {

            int type = msg.what;
            switch (type) {
                // 成功
                case 8217:
                    // The success payload is cast to the category list and copied into allataList,
                    // replacing any earlier load.
                    List<OtherVipDataBean> result = (List<OtherVipDataBean>) msg.obj;
                    allataList.clear();
                    allataList.addAll(result);
                    bindCategoryData();
                    break;
                case 8225: // 失败
                    // On failure the payload is the message text, shown as a short toast; the list
                    // and the header views are left as they were.
                    String errorMsg = (String) msg.obj;
                    Toast.makeText(SdosOtherVipMusicActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks the category whose id equals mid, fills dataList and the header views from it, then
     * re-applies the play highlight. For example, with categories of ids 3 and 5 and mid 5, the
     * loop skips id 3, copies the tracks and texts of id 5, and stops. With no match, dataList
     * stays empty and desc, bgImgurl, descinfo and tabName keep their earlier values, so the
     * header keeps whatever was bound before.
     */
    private void bindCategoryData() {
        dataList.clear();
        Log.d(TAG, "\u63a5\u53e3\u8fd4\u56de\u5206\u7c7b\u603b\u6570\uff1a" + allataList.size() + "\uff0c\u5f53\u524dmid=" + mid);
        // 遍历分类，匹配mid
        boolean isFound = false;
        for (OtherVipDataBean category : allataList) {
            // 分类ID是int类型，直接比较
            if (category.getId() == mid) {
                isFound = true;
                List<VipPreMusicList> tempList = category.getMusicList();
                // A category with a null or empty track list still counts as found and still
                // supplies its header texts.
                if (tempList != null && !tempList.isEmpty()) {
                    dataList.addAll(tempList); // 只需添加音频列表数据
                    Log.d(TAG, "\u5339\u914d\u5206\u7c7b\u6210\u529f\uff0c\u97f3\u4e50\u6570\u91cf\uff1a" + tempList.size());
                }
                desc = category.getDesc();
                bgImgurl = category.getBgImg();
                descinfo = category.getDescinfo();
                tabName = category.getTitle();
                break;
            }

        }
        if (!isFound) {
            Log.w(TAG, "\u672a\u627e\u5230id=" + mid + "\u7684\u5206\u7c7b");
        }
        // 描述
        if (desc != null) {
            tvdesc.setText(desc);
        }
        // 加载背景图
        if (bgImgurl != null) {
            Glide.with(this).load(bgImgurl).centerCrop().into(bgImg);
        }
        // 描述
        if (descinfo != null) {
            tvdescinfo.setText(descinfo);
        }
        // 标题
        if (tabName != null) {
            tvTabName.setText(tabName);
        }
        // 刷新音乐列表
        adapter.updateList(dataList);
        // Runs after the list refresh because the position it checks against dataList.size() only
        // makes sense for the new list.
        syncPlayingPosition();
    }

    // 监听歌曲切换、播放状态、循环模式
    private final VIPMusicService.PlaybackListener stateListener = new VIPMusicService.PlaybackListener() {
        @Override
        public void onTrackChanged(VipPreMusicList currentMusic, int position) {
            // Each callback moves onto the UI thread with runOnUiThread before touching the
            // adapter, whatever thread the service calls it from.
            runOnUiThread(() -> trackChanged(position));
        }

        @Override
        public void onPlayStateChanged(boolean isPlaying) {
            runOnUiThread(() -> playStateChanged(isPlaying));
        }

        @Override
        public void onLoopModeChanged(int mode) {
            runOnUiThread(() -> cycleModeChanged(mode));
        }

        @Override
        public void onError(ExoPlaybackException error) {
            runOnUiThread(() -> playerError(error));
        }

        private void trackChanged(int position) {
            // A position from another source would index a different list, so the highlight is
            // cleared unless the service's source is 1.
            if (musicService != null && musicService.getCurrentSource() == 1) {
                adapter.setCurrentPlayPosition(position);
            } else {
                adapter.setCurrentPlayPosition(-1);
            }
        }

        private void playStateChanged(boolean isPlaying) {
            if (musicService == null) return;
            if (musicService.getCurrentSource() != 1) {
                adapter.setCurrentPlayPosition(-1);
                return;
            }
            // The highlight shows only while playing. For example, pausing track 4 sets the
            // adapter position to -1, and resuming restores 4 from the service.
            if (isPlaying){
                int musicIndex = musicService.getCurrentPosition(); // 获取Service当前播放位置
                adapter.setCurrentPlayPosition(musicIndex); // 让列表显示对应正确位置
            } else {
                adapter.setCurrentPlayPosition(-1); // 暂停时不显示高亮
            }
        }

        private void cycleModeChanged(int mode) {
            showCycleMode(mode);
        }

        private void playerError(ExoPlaybackException error) {
            Toast.makeText(SdosOtherVipMusicActivity.this, "\u64ad\u653e\u51fa\u9519: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            // After showing the error text, the highlight is cleared so no row looks active.
            adapter.setCurrentPlayPosition(-1);
        }
    };

    // Service绑定回调
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VIPMusicService.LocalBinder binder = (VIPMusicService.LocalBinder) service;
            // The listener is registered before the initial reads, then the loop-mode label and
            // the highlight are set from the service's current state.
            musicService = binder.getService();
            isServiceBound = true;

            // 绑定状态监听
            musicService.addListener(stateListener);

            // 初始化循环模式UI
            showCycleMode(musicService.getLoopMode());

            // 初始化播放状态
            runOnUiThread(() -> syncAfterConnect());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Removes the listener and clears the reference so the null and isServiceBound checks
            // elsewhere skip the service from now on.
            if (musicService != null) {
                musicService.removeListener(stateListener);
            }
            musicService = null;
            isServiceBound = false;
        }

        private void syncAfterConnect() {
            syncPlayingPosition();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdos_other_vip_lucky_music_activity);
        //接收mid
        mid = getIntent().getIntExtra("mid", 2);
        Log.d(TAG, "\u63a5\u6536\u5206\u7c7bmid = " + mid);
        loadViews();
        // The loader posts its result to handler. loadViews has to run first because
        // bindCategoryData writes to the adapter and views that loadViews creates.
        getVipMusicJson = new OtherMusicJsonLoader(handler);
        getVipMusicJson.setUrl(AppApplication.outside("https://bbs.musicapp.example/freepre/vipmusicpackage.json"));
        getVipMusicJson.getJsonFromInternet();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在Activity销毁时取消异步请求
        if (getVipMusicJson != null) {
            // Cancelling the request and then clearing the handler queue stops a late result from
            // calling bindCategoryData on a destroyed activity.
            getVipMusicJson.cancel();
        }
        // 清理Handler中的消息
        handler.removeCallbacksAndMessages(null);
        // Unbinds only if onStop has not already done so, since onStop resets isServiceBound.
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    // 初始化控件和监听
    private void loadViews() {
        // 1. 关联控件
        ImageView tvBack = findViewById(R.id.imgBack);
        TextView titleView = findViewById(R.id.tvTitle);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(v -> onBackClicked(v));
        tvCycleMode = findViewById(R.id.tvCycleMode);
        rvMusic = findViewById(R.id.rvMusic);
        bgImg = findViewById(R.id.bgImg); // 背景图
        tvdesc = findViewById(R.id.tvdesc); // 名称下面的描述
        tvTabName = findViewById(R.id.tvTabName); // 课程名称
        tvdescinfo = findViewById(R.id.tvdescinfo); // 内容描述
        //设置RecyclerView布局管理器
        rvMusic.setLayoutManager(new LinearLayoutManager(this));
        // 2. 创建适配器，传入dataList
        adapter = new PlayListAdapter(this, dataList);
        // The adapter shares dataList, and bindCategoryData passes the same list back through
        // updateList after refilling it.
        rvMusic.setAdapter(adapter);
        // 3. 设置标题文字
        titleView.setText("\u8033\u9e23\u5b66\u5458\u97f3\u4e50");

        // 4. 绑定监听
        tvCycleMode.setOnClickListener(v -> onCycleModeClicked(v));
        // Both clicks depend on the bound service. Until onServiceConnected runs, a play click
        // only shows a toast and a cycle click does nothing.
        adapter.setPlayClickListener((music, position) -> onPlayItemClicked(music, position));
    }

    // 返回按钮
    private void onBackClicked(View v) {
        finish();
    }

    // 循环模式按钮点击：切换模式
    private void onCycleModeClicked(View v) {
        togglePlayback();
    }

    // 播放项点击：VIP提示弹窗，控制播放/暂停
    private void onPlayItemClicked(VipPreMusicList music, int position) {
        // Boolean.TRUE.equals treats a null VIP flag as false, so only tracks marked VIP are
        // gated, and only when BaseActivity.isHy is false.
        if (Boolean.TRUE.equals(music.getIsVip()) && !BaseActivity.isHy) {
            // 初始化提示弹窗
            VipTipDialog = new ConfirmDialog(this, R.style.MyVoiceDialog);
            VipTipDialog.setTitle("\u8033\u9e23\u8bad\u7ec3\u5b66\u5458\u4e13\u4eab\u8bd5\u542c\u97f3\u4e50");
            VipTipDialog.setMessage("\u6b64\u529f\u80fd\u4e3a\u8033\u9e23\u8bad\u7ec3\u5b66\u5458\u4e13\u4eab\u529f\u80fd\uff0c\u5f00\u901a\u540e\u5373\u53ef\u8bd5\u542c\uff0c\u5e26\u60a8\u6df1\u5165\u611f\u53d7\u524d\u6cbf\u7684AI\u7279\u5236\u6280\u672f\uff01");
            VipTipDialog.setNoOnclickListener("\u6682\u4e0d\u5f00\u901a", new CancelDialogListener(this));
            VipTipDialog.setYesOnclickListener("\u524d\u5f80\u4e86\u89e3", new ConfirmDialogListener(this));
            VipTipDialog.show();
            return;
        }
        // 正常播放逻辑
        if (isServiceBound && musicService != null) {
            // A second tap pauses only when all three conditions match. For example, tapping row 2
            // while row 2 of source 1 plays pauses it, but tapping row 2 while another source
            // plays its row 2 starts this list instead.
            if (musicService.isPlaying() && position == musicService.getCurrentPosition() && musicService.getCurrentSource() == 1) {
                // 是当前播放的，再次点击暂停
                musicService.pause();
                adapter.setCurrentPlayPosition(-1);
            } else {
                // 其他情况点击播放（未播放/播放其他歌/从其他列表切过来）
                musicService.setMusicList(dataList);
                musicService.setCurrentSource(1);
                musicService.play(music, position);
                adapter.setCurrentPlayPosition(position);
            }
        } else {
            Toast.makeText(this, "\u64ad\u653e\u670d\u52a1\u672a\u5c31\u7eea", Toast.LENGTH_SHORT).show();
        }
    }

    // 循环模式切换
    private void togglePlayback() {
        if (!isServiceBound || musicService == null) return;

        // The label is not changed here; showCycleMode sets it on connect and from
        // onLoopModeChanged.
        musicService.toggleLoopMode();
    }

    // 显示当前循环模式
    private void showCycleMode(int cycleMode) {
        String modeText;
        // Mode 1 gets one label and every other value gets the other.
        if (cycleMode == 1) {
            modeText = "\u5355\u66f2\u5faa\u73af";
        } else {
            modeText = "\u5217\u8868\u5faa\u73af";
        }
        tvCycleMode.setText("\u5f53\u524d\u5faa\u73af\uff1a" + modeText);
    }

    // 同步播放位置
    private void syncPlayingPosition() {
        if (!isServiceBound || musicService == null || adapter == null) return;
        // 非耳鸣VIP来源，取消列表高亮，不影响其他列表
        if (musicService.getCurrentSource() != 1) {
            adapter.setCurrentPlayPosition(-1);
            return;
        }
        // 仅当前列表是耳鸣VIP来源时，才同步播放位置
        int playingPos = musicService.getCurrentPosition();
        boolean isVipPlaying = musicService.isPlaying();
        // The bounds check keeps a stale service position from highlighting a missing row. With 10
        // tracks, a position of 10 or -1 clears the highlight instead.
        if (isVipPlaying && playingPos >= 0 && playingPos < dataList.size()) {
            adapter.setCurrentPlayPosition(playingPos);
        } else {
            adapter.setCurrentPlayPosition(-1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting the service as well as binding it means unbinding in onStop does not by itself
        // destroy the service.
        Intent intent = new Intent(this, VIPMusicService.class);
        // BIND_AUTO_CREATE保证Service自动创建
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // 显式启动Service
        startService(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isServiceBound && musicService != null) {
            // The listener is removed before unbinding so the stopped activity gets no more
            // callbacks; the next onStart binds again, and onServiceConnected adds the listener
            // back.
            musicService.removeListener(stateListener);
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    // 弹窗“暂不开通”：关闭弹窗
    static class CancelDialogListener implements ConfirmDialog.NegativeClickListener {
        private final SdosOtherVipMusicActivity activity;

        CancelDialogListener(SdosOtherVipMusicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onNegativeClick() {
            // Reads VipTipDialog at click time, so it dismisses the dialog most recently built in
            // onPlayItemClicked.
            activity.VipTipDialog.dismiss();
        }
    }

    // 弹窗“前往了解”：关闭弹窗并打开会员音乐列表
    static class ConfirmDialogListener implements ConfirmDialog.PositiveClickListener {
        private final SdosOtherVipMusicActivity activity;

        ConfirmDialogListener(SdosOtherVipMusicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPositiveClick() {
            // Dismisses the same current dialog, then opens MusicVipListActivity with an explicit
            // intent.
            activity.VipTipDialog.dismiss();
            Intent i = new Intent();
            i.setClass(activity, MusicVipListActivity.class);
            activity.startActivity(i);
        }
    }
}
