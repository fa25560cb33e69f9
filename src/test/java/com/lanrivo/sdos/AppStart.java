package com.lanrivo.sdos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The start command (not a unit test; run with -Dtest=AppStart): starts the backend replacement,
 * then the app from the manifest's launcher activity. It runs the main looper for app.seconds
 * (default 8) in 100 ms steps, kept in step with real time so that network replies come back,
 * follows the activities the app opens (and hands results back to the screen that asked), taps the
 * views named in app.taps (resource id names, comma-separated, each tapped once it is on screen),
 * prints the texts of each screen and writes target/app-start/NN-Activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static final File OUT = new File("target/app-start");
    private int shot;

    @BeforeClass
    public static void backend() throws Exception {
        log("backend replacement at " + TestBackend.start().baseUrl());
    }

    @Test
    public void start() throws Exception {
        long millis = (long) (Double.parseDouble(System.getProperty("app.seconds", "8")) * 1000);
        List<String> taps = new ArrayList<>();
        String tapProp = System.getProperty("app.taps", "");
        if (!tapProp.isEmpty()) {
            taps.addAll(Arrays.asList(tapProp.split(",")));
        }
        Application app = RuntimeEnvironment.getApplication();
        ServiceHost.bindAppServices();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        stack.push(launch(launch));
        log("launched " + name(stack.peek().get()));
        print(stack.peek().get());

        Looper main = Looper.getMainLooper();
        for (long t = 100; t <= millis && !stack.isEmpty(); t += 100) {
            shadowOf(main).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Activity top = stack.peek().get();
            if (!taps.isEmpty() && !top.isFinishing()) {
                int id = app.getResources().getIdentifier(taps.get(0), "id", app.getPackageName());
                View v = id == 0 ? null : top.findViewById(id);
                if (v != null && v.isShown()) {
                    log("t=" + t + "ms tap " + taps.remove(0));
                    v.performClick();
                    shadowOf(main).idle();
                }
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                ActivityController<? extends Activity> from = stack.peek();
                screenshot(from.get());
                log("t=" + t + "ms " + name(from.get()) + " -> " + next.getComponent().getShortClassName());
                from.pause();
                ActivityController<? extends Activity> to = launch(next);
                if (from.get().isFinishing()) {
                    from.stop().destroy();
                    stack.pop();
                } else {
                    from.stop();
                }
                stack.push(to);
                print(to.get());
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                log("t=" + t + "ms " + name(done.get()) + " finished");
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    Activity back = stack.peek().get();
                    try {   // only a screen started for a result gets one
                        shadowOf(back).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                                shadowOf(done.get()).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started with startActivity: nothing to hand back
                    }
                    stack.peek().restart().resume();
                    print(back);
                }
            }
        }
        if (stack.isEmpty()) {
            log("app finished (no activity left)");
            return;
        }
        Activity current = stack.peek().get();
        shadowOf(main).idle();
        log("current screen: " + name(current));
        print(current);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            for (String s : Screens.visibleTexts(dialog.getWindow().getDecorView())) {
                System.out.println("  dialog text: " + s);
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            log("latest toast: " + ShadowToast.getTextOfLatestToast());
        }
        screenshot(current);
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (ri != null && ri.activityInfo != null) {
            cls = ri.activityInfo.targetActivity != null ? ri.activityInfo.targetActivity : ri.activityInfo.name;
            if (intent.getComponent() == null) {
                intent = new Intent(intent).setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
            }
        }
        return Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup();
    }

    private static void print(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        log("screen " + name(a) + ":");
        for (String s : Screens.visibleTexts(a.getWindow().getDecorView())) {
            System.out.println("  text: " + s);
        }
    }

    private void screenshot(Activity a) throws Exception {
        File png = new File(OUT, String.format("%02d-%s.png", ++shot, name(a)));
        Screens.screenshot(a, png);
        log("screenshot " + png.getPath());
    }

    private static String name(Activity a) {
        return a.getClass().getSimpleName();
    }

    private static void log(String s) {
        System.out.println("[app-start] " + s);
    }
}
