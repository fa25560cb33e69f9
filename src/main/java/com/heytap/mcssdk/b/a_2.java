/*
 * Creates one default notification channel on Android 8.0 (API 26) and later. a(Context) hands a
 * Runnable to f_2.a. The Runnable returns early when e_2.c().a() reports true. Otherwise it builds
 * the channel from a localized name, falling back to a fixed one, and records the result back
 * through e_2.c().a(boolean).
 */
package com.heytap.mcssdk.b;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jiguang.f.o_2;

import com.heytap.mcssdk.R;
import com.heytap.mcssdk.utils.e_2;
import com.heytap.mcssdk.utils.f_2;

public class a_2 {
    public static final String a = "Heytap PUSH";
    private static final int c = 3;
    private static final String b = "System Default Channel";

    public void a(final Context context) {
        // Notification channels exist only from API 26, so on older versions nothing is scheduled.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        f_2.a(new Runnable() {
            @Override
            public void run() {
                if (e_2.c().a()) {
                    return;
                }
                String string = context.getString(R.string.system_default_channel);
                // An empty resource string falls back to the constant English name b.
                if (TextUtils.isEmpty(string)) {
                    string = a_2.b;
                }
                // The literal 3 is NotificationManager.IMPORTANCE_DEFAULT.
                boolean created = a_2.this.a(context, a_2.a, string, 3);
                e_2 instance = e_2.c();
                instance.a(created);
            }
        });
    }

    /**
     * Returns false when there is no context or no notification service. Otherwise it returns true
     * once the channel has been submitted.
     */
    @TargetApi(26)
    private boolean a(Context context, String channelId, String channelName, int importance) {
        if (context == null) {
            return false;
        }
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (notificationManager == null) {
            return false;
        }
        notificationManager.createNotificationChannel(o_2.a(channelId, channelName, importance));
        return true;
    }
}
