/*
 * Checks the data layer against a test backend started once for the class. The first test feeds
 * DataLogic an expired token and checks the renewed token in the shared cache, in UserManager and
 * on the backend. The second checks what HttpUtil returns when nothing answers. The third checks
 * how HttpUtil encodes a form. The fourth checks the threads DataLoader uses for its two
 * callbacks, and that it does nothing without a network.
 */
package com.lanrivo.sdos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lanrivo.sdos.backend.BackendServer;
import com.lanrivo.sdos.common.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.data.HttpUtil;
import app.model3.BaseResult;

/** The rules the start rests on: the envelope and token renewal, the HTTP transport, the loader. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.start();
    }

    @Test
    public void anExpiredTokenIsReplacedAndTheSessionLoggedOut() {
        // commit() rather than apply() writes synchronously, so DataLogic reads the expired token
        // and the logged-in flag on the very next line.
        StartJobTest.cache().edit().putString("token", "expired").putBoolean("islogin", true).commit();
        UserManager.getInstance().setLogin(true);

        // The module number 1 is only a request argument; the test relies on the backend rejecting
        // the token "expired".
        BaseResult result = DataLogic.getInstance().switchModule(1, "expired");

        // Code -1 is still passed back to the caller after the token has been renewed behind the
        // scenes.
        assertEquals("the caller still sees the expiry", -1, result.getCode());
        String renewed = StartJobTest.cache().getString("token", "");
        assertNotEquals("expired", renewed);
        // A non-null session proves the new token came from the backend and was not invented on
        // the client.
        assertNotNull("a token the backend issued", backend.session(renewed));
        assertEquals(renewed, UserManager.getInstance().getToken());
        // Both the cached flag and UserManager must read logged out; the default of true makes a
        // missing key fail the check too.
        assertFalse(StartJobTest.cache().getBoolean("islogin", true));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void anUnreachableServerGivesNoReply() {
        // Port 9 on loopback is expected to have no listener, so the connection fails and both
        // verbs must return null rather than throw.
        assertNull(HttpUtil.post("http://127.0.0.1:9/mobile/portal/token.shtml", new HashMap()));
        assertNull(HttpUtil.get("http://127.0.0.1:9/v2/sciCols"));
    }

    @Test
    public void postSendsTheFormWithANullValueAsABareKey() {
        String token = DataLogic.getInstance().getToken();
        HashMap<String, Object> params = new HashMap<>();
        params.put("appSection", null);
        params.put("token", token);
        // Clearing first leaves only this call's request line to be matched below.
        backend.clearRequests();

        String reply = HttpUtil.post(System.getProperty("sdos.baseApi") + "/mobile/portal/app-section.shtml", params);

        assertTrue(reply, reply.contains("\"code\":1"));
        List<String> sent = backend.requests();
        // The regex needs "appSection" as a whole word followed by "&" or the end of the line, so
        // the key goes out with no "=value", and the token must appear later on the same line,
        // e.g. "POST /mobile/portal/app-section.shtml appSection&token=abc".
        assertTrue(sent.toString(), sent.stream().anyMatch(
                l -> l.matches("POST /mobile/portal/app-section.shtml .*\\bappSection(&|$).*" + token + ".*")));
    }

    @Test
    public void theLoaderFetchesOffTheMainThreadAndAnswersOnItButNotWithoutNetwork() throws Exception {
        AtomicReference<Thread> fetchedOn = new AtomicReference<>();
        AtomicReference<String> answered = new AtomicReference<>();
        DataTask.DataListener listener = new DataTask.DataListener() {
            @Override
            public Object getData(int id) {
                fetchedOn.set(Thread.currentThread());
                return DataLogic.getInstance().getToken();
            }

            @Override
            public void onSuccess(int id, Object data) {
                assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
                answered.set(id + ":" + data);
            }
        };
        // The id 5 is passed unchanged to onSuccess, which is why the answer is expected to read
        // "5:" followed by the token.
        new DataLoader(5, listener).getData();
        StartJobTest.waitFor("the answer", () -> answered.get() != null);
        assertNotEquals(Looper.getMainLooper().getThread(), fetchedOn.get());
        assertTrue(answered.get().startsWith("5:"));
        // substring(2) drops the "5:" prefix, leaving the token that getData fetched.
        assertNotNull(backend.session(answered.get().substring(2)));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the loader is expected to skip both callbacks.
        shadowOf(cm).setActiveNetworkInfo(null);
        answered.set(null);
        fetchedOn.set(null);
        new DataLoader(6, listener).getData();
        // The sleep gives any background fetch time to run, and idling the main looper then
        // delivers any queued onSuccess, so both null checks would catch a callback that slipped
        // through.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fetchedOn.get());
        assertNull(answered.get());
    }
}
