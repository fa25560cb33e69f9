/*
 * Runs a countdown measured in minutes as a foreground service. onCreate posts the ongoing
 * notification. Each start command then replaces any running timer with a CountDownTimer that
 * posts a TypedTick with code 0 and the remaining milliseconds through BusManager every second.
 * When the timer finishes it stops all music, posts code 1 and stops the service; a stop command
 * posts code 2 and stops it instead. The static volatile isRunning flag is shared by the timer
 * callbacks and static callers, and onDestroy clears it, cancels the timer and resets the bus.
 */
package com.lanrivo.sdos.countdown;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.CountDownTaskActivity;
import com.lanrivo.sdos.lorranor.service.MusicService;

import app.bus.BusManager;
import app.model3.Countdown;
import app.model3.TypedTick;

/**
 * 倒计时后台服务
 * 处理倒计时的核心逻辑，不依赖于任何Activity生命周期
 */
public class TimeService extends Service {
    private static final String TAG = "TimeService";
    
    // 动作常量
    public static final String ACTION_START = "com.play.ACTION_START";
    public static final String ACTION_STOP = "com.play.ACTION_STOP";
    /**
     * Holds the countdown length in minutes as an int extra; if it is missing or not positive,
     * startCountDown stops the service.
     */
    public static final String EXTRA_TIME = "time";
    
    // 通知相关常量
    private static final String NOTIFICATION_CHANNEL_ID = "countdown_channel";
    private static final String NOTIFICATION_CHANNEL_NAME = "倒计时服务";
    private static final int NOTIFICATION_ID = 1;
    
    // 服务状态管理
    private static volatile boolean isRunning = false;
    /**
     * isRunning above is static and volatile, so the timer callbacks and static callers see the
     * value last written by start, stop or destroy; this field holds at most one timer at a time,
     * and cancelCountDown sets it to null so repeated cancels do nothing.
     */
    private CountDownTimer countDownTimer = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "倒计时服务创建");
        // Entering the foreground in onCreate puts the notification up before any command is
        // handled, including commands that stop the service at once.
        startForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "倒计时服务销毁");
        // Releasing first clears the flag, so a late timer callback returns early; it also cancels
        // the timer and resets the bus on every destroy, whether the countdown finished, was
        // stopped or its start was rejected.
        releaseResources();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty action stops the service at once; any other unknown action is
        // ignored and leaves the current countdown running.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            Log.w(TAG, "空Intent或空Action，停止服务");
            stopSelf();
            return START_NOT_STICKY;
        }

        String action = intent.getAction();
        if (ACTION_START.equals(action)) {
            startCountDown(intent);
        } else if (ACTION_STOP.equals(action)) {
            stopCountDown();
        }
        
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed, so a countdown in progress is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 开始倒计时
     * @param intent 包含倒计时时间的Intent
     */
    private void startCountDown(Intent intent) {
        int time = intent.getIntExtra(EXTRA_TIME, 0);
        if (time <= 0) {
            Log.w(TAG, "无效的倒计时时间: " + time);
            stopSelf();
            return;
        }

        // 取消之前的倒计时
        cancelCountDown();

        // The flag is set only after the old timer is cancelled, so the new timer's callbacks see
        // true.
        isRunning = true;
        // Example: time 5 gives 5 * 60 * 1000 = 300000 ms with one onTick about every 1000 ms, and
        // each tick carries the remaining milliseconds.
        Log.i(TAG, "开始倒计时: " + time + "分钟");

        // 创建新的倒计时器
        countDownTimer = new CountDownTimer(time * 60 * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks delivered after stopCountDown or onDestroy cleared the flag are dropped.
                if (!isServiceRunning()) {
                    return;
                }
                try {
                    // A failing bus post is logged and swallowed, so the timer keeps ticking.
                    BusManager.getDefault().post(
                            new TypedTick(0, new Countdown(millisUntilFinished))
                    );
                } catch (Exception e) {
                    Log.e(TAG, "发送倒计时tick事件失败", e);
                }
            }

            @Override
            public void onFinish() {
                if (!isServiceRunning()) {
                    return;
                }
                // stopSelf in finally ends the service even if stopping music or posting throws;
                // onDestroy then clears the flag, which this callback leaves true until then.
                try {
                    Log.i(TAG, "倒计时完成");
                    // 停止所有音乐
                    MusicService.stopAllMusic();
                    // 发送倒计时完成事件
                    BusManager.getDefault().post(new TypedTick(1));
                } catch (Exception e) {
                    Log.e(TAG, "倒计时完成处理失败", e);
                } finally {
                    // 停止服务
                    stopSelf();
                }
            }
        }.start();
    }

    /**
     * 停止倒计时
     */
    private void stopCountDown() {
        Log.i(TAG, "停止倒计时");
        // The flag is cleared before the cancel, so an already queued callback returns early; code
        // 2 lets listeners tell a user stop apart from a natural finish, which posts code 1.
        isRunning = false;
        cancelCountDown();
        
        // 发送停止事件
        BusManager.getDefault().post(new TypedTick(2));
        
        // 停止服务
        stopSelf();
    }

    /**
     * 取消倒计时器
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        isRunning = false;
        cancelCountDown();
        BusManager.getDefault().reset();
    }

    /**
     * 启动前台通知
     */
    private void startForegroundNotification() {
        NotificationManager notificationManager = 
            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O. Low importance keeps the ongoing
        // notification quiet, and lights, badge and lock-screen content are turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID, 
                NOTIFICATION_CHANNEL_NAME, 
                NotificationManager.IMPORTANCE_LOW
            );
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(channel);
        }

        // 创建返回应用的意图，指向倒计时Activity
        Intent notificationIntent = new Intent(this, CountDownTaskActivity.class);
        // NEW_TASK with CLEAR_TOP brings back an existing CountDownTaskActivity instead of
        // stacking a copy; UPDATE_CURRENT refreshes the extras of a matching PendingIntent with
        // request code 0.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
            this, 0, notificationIntent, 
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        // 构建通知
        Notification.Builder builder = new Notification.Builder(this)
            .setContentIntent(pendingIntent)
            .setSmallIcon(2131689473)
            .setContentTitle(getString(R.string.cd_countdown_timing))
            .setContentText("正在定时...")
            .setWhen(System.currentTimeMillis())
            .setOngoing(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }

        Notification notification = builder.build();

        // 启动前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android S the foreground service type is passed explicitly as data sync;
            // earlier versions use the two-argument call.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * 检查服务是否正在运行
     * @return true表示服务正在运行
     */
    public static boolean isRunning() {
        // Both accessors return the same flag. It is true from a valid start until stopCountDown
        // or onDestroy clears it, so it stays true briefly after onFinish until the service is
        // destroyed.
        return isRunning;
    }

    /**
     * 检查服务是否正在运行（内部使用）
     * @return true表示服务正在运行
     */
    static boolean isServiceRunning() {
        return isRunning;
    }
}
