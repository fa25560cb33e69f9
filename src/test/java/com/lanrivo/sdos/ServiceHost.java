package com.lanrivo.sdos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does what Android does when a screen binds to one of the app's own services: creates the service
 * and hands its binder to the caller. Robolectric alone hands back no binder.
 */
public final class ServiceHost {
    private ServiceHost() {
    }

    public static void bindAppServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
            Class<? extends Service> cls = Class.forName(info.name).asSubclass(Service.class);
            ComponentName name = new ComponentName(app, cls);
            Intent intent = new Intent(app, cls);
            IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
            if (binder != null) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
            }
        }
    }
}
