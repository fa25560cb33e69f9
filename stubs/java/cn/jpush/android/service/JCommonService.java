// Stand-in for the JPush SDK (cn.jpush.android), which no Maven registry serves: the service the
// app's PushService extends. It does nothing and cannot be bound.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
