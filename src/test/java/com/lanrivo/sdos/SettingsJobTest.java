/*
 * Drives the settings screens in Robolectric against the local test backend: logging out, clearing
 * the cache, the message-reminder switches, and the rows that open the contact, privacy,
 * permission and cancellation screens. Class setup starts the account endpoints and the test
 * backend, and keeps the server handle so sessions can be inspected. Every test starts and ends
 * logged out. signIn registers a new patient on each call. nextActivity takes started screens off
 * the application's queue one at a time, so assertions must follow the order of the clicks.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.StartJobTest.cache;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lanrivo.sdos.backend.BackendServer;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.activity.ContactUsActivity;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.MessageRemindSetting;
import com.lanrivo.sdos.common.activity.ModuleSelectActivity;
import com.lanrivo.sdos.common.activity.SdosXieYiNewActivity;
import com.lanrivo.sdos.common.activity.SettingActivity;
import com.lanrivo.sdos.doctor.PermissionSetActivity;
import com.lanrivo.sdos.lorranor.activity.CancellationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.data.DataLogic;
import cn.jpush.android.api.JPushInterface;

/** Settings (clear the cache, reminder switches, contact, permissions, log out). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * Lets the logout test ask the backend which user, if any, a session token belongs to.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        AccountJobTest.backend();   // sign-in goes through the account endpoints
        // The returned handle is the one that backend.session queries later; the account endpoints
        // are brought up first by the call above.
        backend = TestBackend.start();
    }

    /**
     * Counter behind signIn's phone numbers. It is pre-incremented, so the first call uses 1 and
     * each later call in the same loaded class gets a new number.
     */
    private static int patients;

    /** UserManager's store outlives a test (SPUtils keeps the first test's preferences): start and end logged out. */
    @Before
    @After
    public void loggedOut() {
        // Both annotations sit on this one method, so the reset runs before and after each test.
        AccountJobTest.loggedOutSession();
    }

    /** A newly registered patient, signed in and stored as LoginActivity stores it; returns the token. */
    static String signIn() {
        // With patients at 0 the number becomes "1355500" + "0001" = 13555000001. Past 9999 the
        // format widens to five digits and the number gets longer.
        String token = ProfileJobTest.loggedIn("1355500" + String.format("%04d", ++patients), "123456");
        // Fetches the user by token and stores it in UserManager; without this the user bean stays
        // null and the logout test's first assertion fails.
        UserManager.getInstance().setUserInfo(DataLogic.getInstance().getUserInfo(token));
        return token;
    }

    private static String nextActivity() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next screen
        // in start order, or null once the queue is empty.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void logoutClearsTheStoredSessionAndTheNextStartIsAGuests() throws Exception {
        String oldToken = signIn();
        assertNotNull(UserManager.getInstance().getUserBean());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logout = settings.findViewById(R.id.common_setting_tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        // The logout is asynchronous, so the test polls until the settings screen is finishing
        // before checking the stored state.
        logout.performClick();
        waitFor("back to the login screen", settings::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextActivity());
        // The default is true, so this only passes if "islogin" was actually written as false, not
        // merely left unset.
        assertFalse(cache().getBoolean("islogin", true));
        assertFalse(UserManager.getInstance().isLogin());
        assertNull("the stored user is gone", UserManager.getInstance().getUserBean());
        String token = UserManager.getInstance().getToken();
        // Logout swaps in a new token rather than clearing it. The cache holds that same token,
        // and the backend reports no user on it.
        assertNotEquals(oldToken, token);
        assertEquals(token, cache().getString("token", ""));
        assertNull("a guest session on the backend", backend.session(token).userId);

        // Advancing the main looper three seconds lets the welcome screen's scheduled work run.
        // For a guest, that work leads to the module selection screen rather than a signed-in one.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ModuleSelectActivity.class.getName(), nextActivity());
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opened as a guest, settings hides both the logout row and the user-info row.
        assertEquals(View.GONE, again.findViewById(R.id.common_setting_tv_logout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.activity_common_setting_tv_user_info).getVisibility());
    }

    @Test
    public void clearingTheCacheDeletesFilesAndTheSessionAndClosesTheApp() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        // A 2048-byte file in the cache directory gives the size label a known total.
        File cached = new File(app.getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView clear = settings.findViewById(R.id.activity_common_setting_clear);
        // 2048 bytes / 1024 = 2.00, shown with two decimals and a KB suffix.
        assertEquals("当前缓存：2.00KB", clear.getText().toString());

        clear.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.no).performClick();   // 取消
        // Cancelling only closes the dialog: the file is still there afterward.
        assertFalse(dialog.isShowing());
        assertTrue(cached.exists());

        clear.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();   // 确定
        // Confirming deletes the cached file, empties the token in both UserManager and
        // preferences, and finishes the screen.
        assertFalse(cached.exists());
        assertEquals("", UserManager.getInstance().getToken());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("", cache().getString("token", ""));
        assertTrue("the app closes", settings.isFinishing());
    }

    @Test
    public void reminderSwitchesAreKeptInPreferences() {
        MessageRemindSetting screen = Robolectric.buildActivity(MessageRemindSetting.class).setup().get();
        int notice = R.id.activity_common_message_remind_setting_notice;
        int sound = R.id.activity_common_message_remind_setting_sound;
        int vibration = R.id.activity_common_message_remind_setting_vibration;
        // The row's right-hand drawable shows its switch state, read back through the resource it
        // was inflated from.
        assertEquals(R.drawable.common_switch_on, switchIcon(screen, notice));   // all on at first
        screen.findViewById(notice).performClick();
        screen.findViewById(vibration).performClick();
        assertEquals(R.drawable.common_switch_off, switchIcon(screen, notice));
        // The default is true, so false here proves the two taps (notice and vibration) stored
        // false under these two keys.
        assertFalse(cache().getBoolean("msgtz", true));
        assertFalse(cache().getBoolean("zdong", true));

        // A new instance reads the stored flags back: notice and vibration stay off, and sound,
        // which was never tapped, stays on.
        MessageRemindSetting reopened = Robolectric.buildActivity(MessageRemindSetting.class).setup().get();
        assertEquals(R.drawable.common_switch_off, switchIcon(reopened, notice));
        assertEquals(R.drawable.common_switch_on, switchIcon(reopened, sound));
        assertEquals(R.drawable.common_switch_off, switchIcon(reopened, vibration));
        reopened.findViewById(notice).performClick();
        // The default is false here, so true proves the tap wrote the value back as on.
        assertTrue(cache().getBoolean("msgtz", false));
    }

    private static int switchIcon(MessageRemindSetting screen, int row) {
        // Index 2 of getCompoundDrawables is the right-hand drawable (the order is left, top,
        // right, bottom).
        Drawable right = ((TextView) screen.findViewById(row)).getCompoundDrawables()[2];
        return shadowOf(right).getCreatedFromResId();
    }

    @Test
    public void settingRowsOpenContactPrivacyAndPermissionScreens() {
        signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.common_setting_tv_contact_us).performClick();
        assertEquals(ContactUsActivity.class.getName(), nextActivity());
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertTrue(Screens.visibleTexts(contact.getWindow().getDecorView()).contains("联系我们"));
        settings.findViewById(R.id.activity_common_setting_tv_new_message).performClick();
        assertEquals(MessageRemindSetting.class.getName(), nextActivity());
        settings.findViewById(R.id.activity_common_setting_ll_sale_service).performClick();
        // Read directly rather than through nextActivity, because the extras are needed as well as
        // the class.
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SdosXieYiNewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(3, privacy.getIntExtra("urlIndex", 0));
        settings.findViewById(R.id.activity_common_app_permission).performClick();
        assertEquals(PermissionSetActivity.class.getName(), nextActivity());

        PermissionSetActivity permissions = Robolectric.buildActivity(PermissionSetActivity.class).setup().get();
        TextView push = permissions.findViewById(R.id.tv_open4);
        assertEquals("已开启", push.getText().toString());
        // Tapping the push row toggles the push SDK's stopped state and flips the label between
        // 已开启 and 已关闭. The second tap restores both.
        permissions.findViewById(R.id.rl4).performClick();
        assertEquals("已关闭", push.getText().toString());
        assertTrue(JPushInterface.isPushStopped(permissions));
        permissions.findViewById(R.id.rl4).performClick();
        assertFalse(JPushInterface.isPushStopped(permissions));
        assertEquals("已开启", push.getText().toString());

        assertEquals("去设置", ((TextView) permissions.findViewById(R.id.tv_open3)).getText().toString());
        permissions.findViewById(R.id.rl3).performClick();
        // This row starts the system app-details page for a result, so its intent is read from the
        // activity's for-result queue. The data is a package: URI naming this app.
        Intent appSettings = shadowOf(permissions).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        assertEquals(Uri.fromParts("package", permissions.getPackageName(), null), appSettings.getData());
        View cancel = permissions.findViewById(R.id.activity_common_setting_account_cancellation);
        // The cancellation entry is visible on the permission screen for a signed-in patient and
        // opens the cancellation screen.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertEquals(CancellationActivity.class.getName(), nextActivity());
    }
}
