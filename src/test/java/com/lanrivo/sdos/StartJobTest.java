/*
 * Drives the app's start-up against a local backend. The welcome screen holds its countdown while
 * in the background, fetches a session token and a start image, and opens module selection after
 * three seconds. That screen asks for consent through a tips screen opened for a result. Choosing
 * the tinnitus module records the section with the backend and opens the module's main screen.
 * waitFor pumps the main looper in real time because network replies arrive there, and cache reads
 * the preferences holding the token and consent flag. Other tests in the package import both
 * helpers.
 */
package com.lanrivo.sdos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lanrivo.sdos.backend.BackendServer;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.activity.MainTipsActivity;
import com.lanrivo.sdos.common.activity.ModuleSelectActivity;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The app's start: splash with token and start image, consent, module choice. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    /**
     * One backend for the whole class, started before any test runs.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.start();
    }

    /** Runs the main looper in real time until the condition holds (network replies arrive on it). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds of wall time, before the final assertion
        // fails with the given description.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Idling advances the looper's clock so delayed posts fire, and sleeping lets
            // background threads finish their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @Test
    public void startFetchesTokenAndImageThenChoosingTinnitusOpensItsMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // left at 1 s (Home): nothing opens meanwhile, and the 3 s count starts again on return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pausing at one second is the same as leaving for Home; another three seconds of looper
        // time would have ended the countdown had it kept running.
        welcome.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("nothing opens behind the user's back", shadowOf(app).getNextStartedActivity());
        // On resume the three-second count starts over, so the navigation check below needs
        // another full three seconds.
        welcome.resume();
        // The empty default keeps the wait going until a token has actually been stored.
        waitFor("a token from the backend", () -> !cache().getString("token", "").isEmpty());
        String token = cache().getString("token", "");
        // The stored token must match a session the backend created, not just any string.
        assertNotNull("the backend issued it", backend.session(token));
        assertEquals(token, UserManager.getInstance().getToken());
        ImageView startImage = welcome.get().findViewById(R.id.img);
        waitFor("the start image", () -> startImage.getDrawable() != null);

        // Three more seconds end the countdown; module selection is launched and the welcome
        // screen finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ModuleSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.get().isFinishing());

        ActivityController<ModuleSelectActivity> select = Robolectric.buildActivity(ModuleSelectActivity.class, next).setup();
        // Module selection opens the consent screen for a result at once, and the test builds that
        // screen from the same intent.
        Intent tips = shadowOf(select.get()).getNextStartedActivityForResult().intent;
        assertEquals(MainTipsActivity.class.getName(), tips.getComponent().getClassName());
        MainTipsActivity consent = Robolectric.buildActivity(MainTipsActivity.class, tips).setup().get();
        // Pressing next without ticking the box must leave the consent screen open.
        consent.findViewById(R.id.tv_next).performClick();
        assertFalse("not agreed yet", consent.isFinishing());
        ((CheckBox) consent.findViewById(R.id.cb_agree)).setChecked(true);
        consent.findViewById(R.id.tv_next).performClick();
        assertTrue(consent.isFinishing());
        // Result code 3 is fed back to the selection screen, which then stores isShowTipsView as
        // "1".
        assertEquals(3, shadowOf(consent).getResultCode());
        shadowOf(select.get()).receiveResult(tips, 3, null);
        assertEquals("1", cache().getString("isShowTipsView", ""));

        select.get().findViewById(R.id.btn_lorranor_select).performClick();
        // Choosing the module waits on a backend reply, so the wait ends only when the selection
        // screen finishes itself.
        waitFor("the tinnitus main screen", () -> select.get().isFinishing());
        // The backend records section 0 for this session after the tinnitus choice.
        assertEquals(Integer.valueOf(0), backend.sectionOf(token));
        assertEquals("lorranor", UserManager.KEY_SELECTED_SYMPTOM);
        assertEquals(LorranorMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The private preferences file sdosCache, where the app keeps its token, login and consent
     * flags.
     */
    static android.content.SharedPreferences cache() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
    }
}
