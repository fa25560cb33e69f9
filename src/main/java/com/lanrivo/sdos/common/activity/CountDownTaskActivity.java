/*
 * Lets the user set a timer that stops music playback, either from preset minute values or from a
 * custom number of minutes. It does this by sending start and stop intents to TimeService. The
 * chosen preset index is kept in AppApplication, so it survives leaving and reopening this screen;
 * on reopening it restores the check mark and, if needed, restarts the service. Sticky TypedTick
 * events delivered through EventBus update the remaining-time label. customTimeRunning records
 * whether the service was last started from the custom field, so that reselecting the same preset
 * still restarts it.
 */
package com.lanrivo.sdos.common.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.AppApplication;
import com.lanrivo.sdos.countdown.MyBaseActivity;
import com.lanrivo.sdos.countdown.TimeService;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;

import app.model3.TypedTick;
import com.lanrivo.sdos.countdown.Adapter;
import com.lanrivo.sdos.countdown.CountDownBean;

public class CountDownTaskActivity extends MyBaseActivity {
    private List<CountDownBean> list;
    private Adapter adapter;
    private TextView tvTime;
    private TextView tvCancelTime;
    private EditText etCustomTime;
    /**
     * Upper bound for custom input: 480 minutes is 8 hours.
     */
    private static final int MAX_CUSTOM_MINUTES = 480; // 8小时最大限制
    /**
     * Set when the custom field starts the service and cleared when a preset starts it; stopping
     * the timer does not clear it.
     */
    private boolean customTimeRunning;
    
    @Override
    protected void beforeInit(Bundle bundle) {
       
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_count_down_task;
    }
    
    @Override
    protected void initView() {
        tvTime = findViewById(R.id.tv_time);
        TextView tvTitle = findViewById(R.id.tv_title);
        ImageView ivBack = findViewById(R.id.iv_back);
        RecyclerView recyclerView = findViewById(R.id.rv);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        etCustomTime = findViewById(R.id.et_custom_time);
        tvCancelTime = findViewById(R.id.tv_cancel_time);
        
        ivBack.setVisibility(View.VISIBLE);
        
        tvTitle.setText("定时任务");
        
        // 初始化预设时间列表
        list = new ArrayList<>();
        // Presets are in minutes. The 0 entry means no timer, and selecting it stops the service.
        list.add(new CountDownBean(0, false));
        list.add(new CountDownBean(15, false));
        list.add(new CountDownBean(30, false));
        list.add(new CountDownBean(40, false));
        list.add(new CountDownBean(50, false));
        list.add(new CountDownBean(60, false));
        
        // A stored index outside the list leaves every preset unchecked and the time at 0.
        int clickpositon = AppApplication.getClickpositon();
        if (clickpositon >= 0 && clickpositon < list.size()) {
            list.get(clickpositon).setSelect(true);
        }
        
        adapter = new Adapter(R.layout.adapter_item_count_down, list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        
        // 启动定时服务
        int time = 0;
        if (clickpositon >= 0 && clickpositon < list.size()) {
            time = list.get(clickpositon).getTime();
        }
        // The condition reduces to a non-zero time with the service not running. For example, a
        // stored index of 2 gives 30 minutes and starts the service only if it is idle, so a
        // countdown already in progress is not reset on reopening.
        if ((time == 0 || !TimeService.isRunning()) && time != 0) {
            startTimerService(time);
        }
        
        // 预设时间选项点击监听
        adapter.setOnItemClickListener(this::onItemClick);
        // Taps on a row and taps on its child views both go through selectTime.
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        
        // 取消计时按钮点击监听
        tvCancelTime.setOnClickListener(this::onCancelTimerClick);
        
        // 返回按钮点击监听
        ivBack.setOnClickListener(this::onBackClick);
        
        // 自定义时间确认按钮点击监听
        tvConfirm.setOnClickListener(this::onCustomTimeConfirm);
    }
    
    @Override
    protected void initData() {
    }
    
    @Override
    protected void initListener() {
    }
    
    /**
     * 预设时间选项点击事件
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectTime(position);
    }
    
    /**
     * 预设时间选项子控件点击事件
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        selectTime(position);
    }
    
    /**
     * 取消计时按钮点击事件
     */
    private void onCancelTimerClick(View view) {
        stopTimerService();
    }
    
    /**
     * 返回按钮点击事件
     */
    private void onBackClick(View view) {
        finish();
    }
    
    /**
     * 自定义时间确认按钮点击事件
     */
    private void onCustomTimeConfirm(View view) {
        String timeText = etCustomTime.getText().toString().trim();
        // Empty input is ignored without any error message.
        if (TextUtils.isEmpty(timeText)) {
            return;
        }
        
        try {
            int customMinutes = Integer.parseInt(timeText);
            // For example, "0" or "-5" fails here, "500" fails the next check, and text that is
            // not an integer goes to the catch.
            if (customMinutes <= 0) {
                etCustomTime.setError("请输入大于0的时间");
                return;
            }
            
            if (customMinutes > MAX_CUSTOM_MINUTES) {
                etCustomTime.setError("最大支持480分钟");
                return;
            }
            
            // A custom start leaves the preset check mark and the stored index untouched; for
            // example, "45" starts 45 minutes while the list still shows the old choice.
            startTimerService(customMinutes);
            customTimeRunning = true;
            
        } catch (NumberFormatException e) {
            etCustomTime.setError("请输入有效数字");
        }
    }
    
    private void selectTime(int position) {
        // The previous preset's minutes are read before the stored index is overwritten, because
        // the comparison below needs the old value.
        int clickpositon = AppApplication.getClickpositon();
        int previousTime = 0;
        if (clickpositon >= 0 && clickpositon < list.size()) {
            previousTime = list.get(clickpositon).getTime();
        }
        AppApplication.setClickpositon(position);
        
        for (CountDownBean item : list) {
            item.setSelect(false);
        }
        // position comes from the adapter and is used without a bounds check, so it must index
        // this list.
        list.get(position).setSelect(true);
        adapter.notifyDataSetChanged();
        
        // 启动或停止定时服务
        int selectedTime = list.get(position).getTime();
        // Selecting 0 stops the service. Re-selecting the same non-zero preset while the service
        // runs that preset does nothing. Anything else starts the service again with the new minutes.
        if (selectedTime == 0) { // 选择"无"，停止计时
            stopTimerService();
        } else if (selectedTime == previousTime && TimeService.isRunning() && !customTimeRunning) {
            // 与之前选择的相同，且服务正在运行，不需要重新启动
            return;
        } else { // 选择其他时间，启动计时
            customTimeRunning = false;
            startTimerService(selectedTime);
        }
    }
    
    /**
     * 启动定时服务
     */
    private void startTimerService(int minutes) {
        // The service receives the minutes in the "time" extra along with the start action.
        Intent intent = new Intent(CountDownTaskActivity.this, TimeService.class);
        intent.setAction("com.play.ACTION_START");
        intent.putExtra("time", minutes);
        // From API 26 (O) startForegroundService is used, and Android then expects the service to
        // call startForeground shortly after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }
    
    /**
     * 停止定时服务
     */
    private void stopTimerService() {
        // Stopping is also delivered through a start call carrying the stop action, so the service
        // handles it as a command rather than being stopped directly.
        Intent intent = new Intent(CountDownTaskActivity.this, TimeService.class);
        intent.setAction("com.play.ACTION_STOP");
        intent.putExtra("time", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        // The label is reset here at once rather than waiting for a type 2 event.
        tvTime.setText("显示时间");
    }
    
    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }
    
    @Override
    public void onBackPressedSupport() {
        // 返回事件交给最上层可见的 SupportFragment 处理
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // The loop scans from the last fragment down and skips null, non-resumed or hidden ones.
        // The first eligible fragment decides: a SupportFragment gets onBackPressedSupport() and the
        // method returns, while any other type breaks to super.onBackPressedSupport().
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment == null || !fragment.isResumed() || !fragment.isVisible()) continue;
            if (fragment instanceof SupportFragment) {
                ((SupportFragment) fragment).onBackPressedSupport();
                return;
            }
            break;
        }
        super.onBackPressedSupport();
    }
    
    /**
     * Sticky delivery hands the last posted tick to this subscriber when it registers, so a
     * reopened screen shows the current countdown immediately.
     */
    @Subscribe(sticky = true)
    public void onReceiveEvent(TypedTick event) {
        // Events that arrive while the activity is finishing or destroyed are dropped, so its
        // views are not touched.
        if (isFinishing() || isDestroyed()) return;
        if (event == null) return;
        // Type 0 is a tick, 1 is completion and 2 resets the label; for example, 125400 ms left
        // shows 125 seconds.
        if (event.getType() == 0) {
            if (null == event.getTickBean()) return;
            long time = event.getTickBean().getMillisUntilFinished();
            tvTime.setText(time / 1000 + "秒后停止音乐播放");
        } else if (event.getType() == 1) {
            tvTime.setText("完成倒计时");
        } else if (event.getType() == 2) {
            tvTime.setText("显示时间");
        }
    }
}
