package app.image;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide helpers: the application object, toasts, the network check and the list of open
 * screens (each BaseActivity registers itself in onCreate and leaves in onDestroy).
 */
public class AppUtils {
    private static Application appApplication;
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void setAppApplication(Application application) {
        appApplication = application;
    }

    public static Application getAppApplication() {
        return appApplication;
    }

    public static void showToast(String msg) {
        Toast.makeText(appApplication, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetWork() {
        ConnectivityManager cm = (ConnectivityManager) appApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void registerActivity(Activity activity) {
        activities.add(activity);
    }

    public static void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes every open screen.
     */
    public static void exitApp() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Leaves the app as after a fresh start: every open screen is closed (after clearing the
     * cache, a denied permission, the timer's "close" answer or a double back), so the next
     * launch starts again from the welcome screen.
     */
    public static void onAppStart() {
        exitApp();
    }

    private static Activity homeActivity;

    /**
     * Called by a module's main screen once it is open: it becomes the screen that onAppPause
     * returns to.
     */
    public static void onAppResume() {
        if (!activities.isEmpty()) {
            homeActivity = activities.get(activities.size() - 1);
        }
    }

    /**
     * Returns to the module's main screen: closes every screen opened above it (the main screen
     * then picks its tab from BaseActivity.frtype in onResume). Without a main screen open, every
     * screen is closed.
     */
    public static void onAppPause() {
        int home = activities.indexOf(homeActivity);
        for (Activity activity : new ArrayList<Activity>(activities.subList(home + 1, activities.size()))) {
            activity.finish();
            activities.remove(activity);
        }
    }

    /**
     * Leaves the current flow: closes the topmost screen, back to the one before it.
     */
    public static void onAppStop() {
        if (!activities.isEmpty()) {
            Activity top = activities.remove(activities.size() - 1);
            top.finish();
        }
    }

    /**
     * The screen width in pixels.
     */
    public static int getMobileWidth() {
        return appApplication.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The versionName of the installed package, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
