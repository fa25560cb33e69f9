/*
 * Robolectric tests cover a doctor's QR code screen, the settings screens, and the change-password
 * pane with its length and match checks. A doctor login is built by hand (backend login plus
 * cached flags), while the patient test uses ProfileJobTest.loggedIn. The settings and
 * change-password screens swap their panes in one fragment container, and shown() idles the main
 * looper before reading which fragment is current. The shared backend records requests, and that
 * record is cleared before password changes so the tests can check that rejected input sends
 * nothing and accepted input posts first.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.AccountJobTest.backend;
import static com.lanrivo.sdos.ProfileJobTest.loggedIn;
import static com.lanrivo.sdos.StartJobTest.cache;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.lorranor.fragment.SdosCPwdScFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosChangePwdFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyXxFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosResetPhoneFragment;
import com.lanrivo.sdos.lorranor.myinfo.SdosChangePwdActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosEwmActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosSetting;
import com.lanrivo.sdos.lorranor.myinfo.SdosSettingActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosSettingInfoMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.data.DataLogic;

/** A doctor's QR code, settings (personal information, notification switches, password) and the 6-18 password rule. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsJobTest {

    /**
     * Uses the same backend as the account job tests.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AccountJobTest.backend();
    }

    /**
     * Runs before and after each test so every test starts and ends logged out.
     */
    @Before
    @After
    public void loggedOut() {
        AccountJobTest.loggedOutSession();
    }

    private static void loggedInDoctor() {
        String token = AccountJobTest.newSession();
        // The login's data must be "1" for this seeded doctor account. The cached isdoctor flag is
        // set alongside islogin so the app treats the session as a doctor's.
        assertEquals("1", DataLogic.getInstance().login(token, "13900000002", "doctor123", 0).getData());
        cache().edit().putBoolean("islogin", true).putBoolean("isdoctor", true).commit();
        UserManager.getInstance().setLogin(true);
    }

    private static Fragment shown(FragmentActivity a) {
        // Idles the main looper first, so fragment transactions queued by a click have run before
        // the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Types the new password twice into the change-password pane and submits it. */
    private static void changePassword(FragmentActivity a, String pwd, String again) {
        ((EditText) a.findViewById(R.id.et_sdos_my_newpwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.et_sdos_my_confirm)).setText(again);
        // Both fields are filled before the click, so each call checks one pair of new and confirm
        // values.
        a.findViewById(R.id.bt_sdos_my_changepwd).performClick();
    }

    @Test
    public void aDoctorSeesAndSavesTheQrCodeAndChangesThePassword() throws Exception {
        loggedInDoctor();
        SdosEwmActivity qr = Robolectric.buildActivity(SdosEwmActivity.class).setup().get();
        TextView code = qr.findViewById(R.id.tv_ewm_id);
        // The doctor's code comes from the backend, so the wait ends once the text appears.
        waitFor("the QR code", () -> code.getText().length() > 0);
        assertEquals("专家编码：2001", code.getText().toString());
        // The QR image is fetched with a GET on a path built from the doctor code 2001.
        waitFor("the QR image", () -> backend.requests().stream().anyMatch(l -> l.startsWith("GET /static/file/qr_doctor_2001.shtml")));
        // Clicking the image opens a save dialog, and its yes button saves the picture.
        qr.findViewById(R.id.iv_ewm_ewm).performClick();
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        } catch (NullPointerException legacyGraphics) {
            // Robolectric's legacy Bitmap.compress writes no real JPEG, so the gallery's decode of the
            // saved file fails here (native graphics has no Linux Arm build): the file is checked below
        }
        // Exactly one file must be in the "sdos" folder under the app's cache path, whether or not
        // the dialog click threw.
        File[] saved = new File(app.image.FileCacheUtils.getCachePath(qr), "sdos").listFiles();
        assertEquals(1, saved.length);

        SdosSettingActivity settings = Robolectric.buildActivity(SdosSettingActivity.class).setup().get();
        // The personal item opens the change-password screen.
        settings.findViewById(R.id.itemPerson).performClick();
        assertEquals(SdosChangePwdActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        SdosChangePwdActivity pwd = Robolectric.buildActivity(SdosChangePwdActivity.class).setup().get();
        // Clears the recorded requests, so the first request after the submit is the password
        // change.
        backend.clearRequests();
        // Submitting the current password again is accepted: the pane switches to the done
        // fragment and the first request posts to the doctor's update endpoint.
        changePassword(pwd, "doctor123", "doctor123");
        waitFor("the done pane", () -> shown(pwd) instanceof SdosCPwdScFragment);
        assertTrue(backend.requests().get(0).startsWith("POST /mobile/doctor/updatePassword.shtml"));
    }

    @Test
    public void aPatientsInfoTabsSwitchesAndPasswordRule() throws Exception {
        loggedIn("13700000077", "pass1234");
        SdosSetting switches = Robolectric.buildActivity(SdosSetting.class).setup().get();
        // Each click flips the cached "voice" flag. It is read with default true, so false proves
        // the first click turned it off; a freshly built screen then reads false and turns it back
        // on.
        switches.findViewById(R.id.itemVoice).performClick();
        assertFalse(cache().getBoolean("voice", true));
        Robolectric.buildActivity(SdosSetting.class).setup().get().findViewById(R.id.itemVoice).performClick();
        assertTrue("the reopened screen read it and turns it back on", cache().getBoolean("voice", false));

        SdosSettingInfoMainActivity info = Robolectric.buildActivity(SdosSettingInfoMainActivity.class).setup().get();
        // The info screen opens on its first pane; the second and third left buttons switch the
        // container to the phone and password panes.
        assertTrue(shown(info) instanceof SdosMyXxFragment);
        info.findViewById(R.id.leftMenuBtn2).performClick();
        assertTrue(shown(info) instanceof SdosResetPhoneFragment);
        info.findViewById(R.id.leftMenuBtn3).performClick();
        assertTrue(shown(info) instanceof SdosChangePwdFragment);

        backend.clearRequests();
        // Five and nineteen characters both break the 6 to 18 rule and give the same toast. Equal
        // lengths that differ give the mismatch toast, and none of these three reaches the
        // backend.
        changePassword(info, "12345", "12345");
        assertEquals("请输入6-18位新密码", ShadowToast.getTextOfLatestToast());
        changePassword(info, "1234567890123456789", "1234567890123456789");
        assertEquals("请输入6-18位新密码", ShadowToast.getTextOfLatestToast());
        changePassword(info, "abcdef", "abcdeg");
        assertEquals("新密码两次输入不一致", ShadowToast.getTextOfLatestToast());
        assertTrue("nothing sent", backend.requests().isEmpty());
        // The new value is 20 characters with a space at each end, yet it is accepted against an
        // 18-character confirm, which only works if the screen trims it. The login below shows
        // that the trimmed 18 characters became the password.
        changePassword(info, " 123456789012345678 ", "123456789012345678");
        waitFor("the done pane", () -> shown(info) instanceof SdosCPwdScFragment);
        assertTrue(DataLogic.getInstance().login(AccountJobTest.newSession(), "13700000077", "123456789012345678", 0).getResult());
    }
}
