/*
 * Sets up process-wide state when the app starts. onCreate chooses the backend base address: https
 * on API 23 and later, http below that, and a system property can replace it. It also reads an
 * optional host for fixed outside addresses. It starts JPush only when READ_PHONE_STATE is
 * granted, configures the global OkGo client and sets the push notification style. Activities
 * register themselves through addActivity and removeActivity, and the finish methods close them
 * selectively. A video cache proxy is built on first request and reused afterwards.
 */
package com.lanrivo.sdos.common;

import app.cache.VideoProxyCache;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.content.ContextCompat;

import com.lanrivo.sdos.common.utils.ContextUtils;
import app.image.AppUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;
import com.lanrivo.sdos.vertigo.VertigoMainActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class AppApplication extends Application {

    /**
     * app服务器
     */
    private static String baseApi;

    /** The host that the fixed outside addresses (payment proxies, VIP catalogues) go to instead; null keeps theirs. */
    private static String outsideApi;

    private static int clickpositon;

    private static Context context;


    //用来存放所有activity
    private List<Activity> mActivityList = null;
    private String isShowTipsView;
    private VideoProxyCache proxy;
    /**
     * True means READ_PHONE_STATE is denied, in which case JPush is not initialized.
     */
    private boolean phone_tip = true;

    public static VideoProxyCache getProxy(Context context) {
        AppApplication app = (AppApplication) context.getApplicationContext();
        // The proxy is built on the first call and reused by every later call. The context passed
        // in must belong to this app, because its application context is cast to AppApplication.
        return app.proxy == null ? (app.proxy = app.createProxy()) : app.proxy;
    }

    private static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    private VideoProxyCache createProxy() {
        // Caps the cache at 1024 * 1024 * 1024 = 1,073,741,824 bytes and 40 files; that product
        // still fits in an int.
        return new VideoProxyCache.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)
                .maxCacheFilesCount(40)
                .build();
    }

    private void initOkGo() {
        //---------这里给出的是示例代码,告诉你可以这么传,实际使用的时候,根据需要传,不需要就不传-------------//
        HttpHeaders headers = new HttpHeaders();
        // These headers and params are attached to every OkGo request through addCommonHeaders and
        // addCommonParams.
        headers.put("commonHeaderKey1", "commonHeaderValue1");
        headers.put("commonHeaderKey2", "commonHeaderValue2");
        HttpParams params = new HttpParams();
        params.put("commonParamsKey1", "commonParamsValue1");
        params.put("commonParamsKey2", "这里支持中文参数");
        //----------------------------------------------------------------------------------------//

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);                                 //添加OkGo默认debug日志
        //超时时间设置为60秒
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);
        //自动管理cookie（或者叫session的保持）
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));            //使用数据库保持cookie，如果cookie不过期，则一直有效
        HttpsUtils.getSslSocketFactory(new TrustAllCertsManager());
        //https使用系统默认的证书校验和域名校验
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)        //全局统一缓存模式
                .setCacheTime(-1)     //全局统一缓存时间
                .setRetryCount(3)                           //全局统一超时重连次数
                .addCommonHeaders(headers)                  //全局公共头
                .addCommonParams(params);                   //全局公共参数
    }

    public static String getBaseApi() {
        return baseApi;
    }

    public static void setBaseApi(String baseApi) {
        AppApplication.baseApi = baseApi;
    }

    /** The fixed outside address given, or its path on the host that sdos.outsideApi names. */
    public static String outside(String url) {
        return outsideApi == null ? url : outsideApi + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    public static int getClickpositon() {
        return clickpositon;
    }

    public static void setClickpositon(int clickpositon) {
        AppApplication.clickpositon = clickpositon;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The policy is built before detectFileUriExposure is called, so the installed VmPolicy
        // stays empty; the later call changes only the builder.
        if (Build.VERSION.SDK_INT >= 23) {
            // 设置空的VmPolicy，不检测file Uri暴露
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // setBaseApi repeats the same assignment as the line before it.
        if (Build.VERSION.SDK_INT >= 23) {
            baseApi = "https://www.app-backend.example";
            setBaseApi("https://www.app-backend.example");
        } else {
            baseApi = "http://www.app-backend.example";
            setBaseApi("http://www.app-backend.example");
        }
        // The property is read after the default, so when set it replaces the address chosen
        // above.
        if (System.getProperty("sdos.baseApi") != null) {
            // a server on this machine (the tests and the start command set this)
            setBaseApi(System.getProperty("sdos.baseApi"));
        }
        // Null when the property is unset, so outside() returns urls unchanged.
        outsideApi = System.getProperty("sdos.outsideApi");   // likewise for the fixed outside addresses
        phone_tip = isPermissionDenied(this, "android.permission.READ_PHONE_STATE");
        if (!phone_tip) {
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
        }
        ContextUtils.setContext(this);
        // The activity list exists only after this line, so the add, remove and finish methods
        // must not run before onCreate.
        mActivityList = new LinkedList<Activity>();
        AppUtils.setAppApplication(this);


        initOkGo();
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        //使用默认样式
        builder.statusBarDrawable = R.drawable.icon;

        // Flags and defaults are bit masks, combined here with |.
        builder.notificationFlags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;

        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为铃声与震动都要

        // Registers this style under builder id 1.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }


    /**
     * 添加Activity到容器中
     */
    public void addActivity(Activity activity) {
        // Activities are appended in the order they register, so the last entry is the newest.
        mActivityList.add(activity);
    }

    /**
     * 移除Activity到容器中
     */
    public void removeActivity(Activity activity) {
        // Removes the first entry equal to the given activity and does nothing if none matches.
        mActivityList.remove(activity);
    }

    /**
     * 遍历所有Activity并finish
     */
    public void finishAllActivities() {
        try {
            // Finishes every registered activity, clears the list and then kills this process. Any
            // exception is swallowed.
            for (Activity activity : mActivityList) {
                activity.finish();
            }
            mActivityList.clear();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {

        }
    }

    /**
     * 关闭最后的一个Activity
     */
    public void finishLastActivity() {
        // With an empty list, get(-1) throws IndexOutOfBoundsException, and nothing here catches
        // it.
        mActivityList.get(mActivityList.size() - 1).finish();
        mActivityList.remove(mActivityList.size() - 1);
    }

    /**
     * 关闭所有界面，音疗界面不关闭
     */
    public void finishAllActivitiesExceptLorranor() {
        try {
            Activity lorranor = null;
            // When several LorranorMainActivity entries exist, only the last one stays in the
            // list, and none of them is finished.
            for (int i = 0; i < mActivityList.size(); i++) {
                if (mActivityList.get(i) instanceof LorranorMainActivity) {
                    lorranor = mActivityList.get(i);
                } else {
                    mActivityList.get(i).finish();
                }
            }
            mActivityList.clear();
            if (lorranor != null) {
                mActivityList.add(lorranor);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 关闭所有界面，留下最后一个界面，
     */
    public void finishAllActivitiesExceptLast() {
        try {
            Activity current = null;
            for (int i = 0; i < mActivityList.size(); i++) {
                // The last entry is kept and all earlier ones are finished. On an empty list the
                // loop never runs, so a single null is added.
                if (i == (mActivityList.size() - 1)) {
                    current = mActivityList.get(i);
                } else {
                    mActivityList.get(i).finish();
                }
            }
            mActivityList.clear();
            mActivityList.add(current);
        } catch (Exception e) {

        }
    }

    /**
     * 关闭所有界面，眩晕界面不关闭
     */
    public void finishAllActivitiesExceptVertigo() {
        try {
            Activity lorranor = null;
            for (int i = 0; i < mActivityList.size(); i++) {
                // Works like the Lorranor variant: the last VertigoMainActivity stays, and every
                // other activity is finished.
                if (mActivityList.get(i) instanceof VertigoMainActivity) {
                    lorranor = mActivityList.get(i);
                } else {
                    mActivityList.get(i).finish();
                }
            }
            mActivityList.clear();
            if (lorranor != null) {
                mActivityList.add(lorranor);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 信任所有证书，只校验有效期
     */
    private class TrustAllCertsManager implements X509TrustManager {
        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            try {
                for (X509Certificate certificate : x509Certificates) {
                    certificate.checkValidity();
                }
            } catch (Exception e) {
                throw new CertificateException(e);
            }

        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
