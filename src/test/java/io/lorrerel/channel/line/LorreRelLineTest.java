/*
 * Drives the LINE login plug-in through the shared LorreRelChannel under Robolectric, and records
 * each callback as a string in call order. The plug-in keeps its API client in a static field and
 * does part of its work in async tasks whose results are posted to the main looper. For that
 * reason setUp clears the field and makes the task bodies run inline, and each step idles the
 * looper before checking. Answers come from LineLoginApi.loginResult, either for a profile with an
 * access token or for a response code with an error body. The tests cover init refusal, the user
 * info and the local user's token, a logout racing a pending local-user result, failure messages,
 * and logout and member deletion.
 */
package io.lorrerel.channel.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineLoginApi;

import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelCommonListener;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LorreRelLineTest {
    /**
     * One entry per callback, in call order; failures carry both the code and the message.
     */
    private final List<String> events = new ArrayList<>();
    private LorreRelUserInfo user;
    private final LorreRelChannelListener<LorreRelUserInfo> login = new LorreRelChannelListener<LorreRelUserInfo>() {
        public void onSuccess(LorreRelUserInfo result) { user = result; events.add("success"); }
        public void onFailure(LorreRelError error) { events.add("failure " + error.getCode() + " " + error.getMessage()); }
        public void onCancel() { events.add("cancel"); }
    };
    /**
     * The same object that the code under test gets from getInstance.
     */
    private final LorreRelChannel channel = LorreRelChannel.getInstance();
    private Activity activity;
    private LorreRelLine line;

    /** An activity whose resources have an empty LINE channel id. */
    public static class NoChannelIdActivity extends Activity {
        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            // Only lorrerel_line_channelid reads as empty; every other string resolves from the
            // base resources.
            return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.lorrerel_line_channelid ? "" : super.getString(id);
                }
            };
        }
    }

    @Before
    public void setUp() throws Exception {
        // The plug-in's client is static: no test may see another's.
        Field client = LorreRelLine.class.getDeclaredField("lineApiClient");
        client.setAccessible(true);
        // The first null is the receiver, which a static field ignores; the second clears the
        // stored client.
        client.set(null, null);
        // The background work of the plug-in's tasks runs at once; their results wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LorreRel.getInstance().setup(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void addLine() {
        line = new LorreRelLine();
        channel.addChannel(activity, LorreRelChannelType.LINE, line);
    }

    /** Logs in and answers the login page the login started. */
    private void loginAnswered(Intent answer) {
        // Starts the login and answers it with RESULT_OK; the answer intent decides between
        // success, cancel and failure.
        channel.login(activity, LorreRelChannelType.LINE, login);
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // The expected request code is the fixed base plus the LINE ordinal, the same rule the
        // Google test checks.
        assertEquals(39720 + LorreRelChannelType.LINE.ordinal(), requestCode);
        channel.onActivityResult(activity, requestCode, Activity.RESULT_OK, answer);
        // The plug-in's result waits on the main looper, so without this idle the events would
        // still be empty when a test checks them.
        ShadowLooper.idleMainLooper();
    }

    private Intent profile(String accessToken) {
        // Arguments are user id, display name, status message, picture URL and access token. An
        // empty token turns the answer into a failure.
        return LineLoginApi.loginResult(activity, "U1", "Lina", "hello", "https://profile.example/U1.png", accessToken);
    }

    @Test
    public void initWithEmptyChannelIdIsRefused() {
        // Unlike the Google plug-in, a failed LINE init still lets login reach a listener. The
        // failure message shows the static client stayed unset, which is why setUp clears that
        // client.
        Activity noId = Robolectric.buildActivity(NoChannelIdActivity.class).setup().get();
        channel.addChannel(noId, LorreRelChannelType.LINE, new LorreRelLine());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("LorreRelLine initialization failed."));

        channel.login(noId, LorreRelChannelType.LINE, login);
        assertEquals(Arrays.asList("failure 2003 lineApiClient is null"), events);
    }

    @Test
    public void loginSuccessGivesUserInfoAndLocalUserTheAccessToken() throws Exception {
        addLine();
        // Before any login, there is no valid login.
        assertFalse(line.doValidLogin(activity));
        loginAnswered(profile("line-token-1"));

        assertEquals(Arrays.asList("success"), events);
        JSONObject json = new JSONObject(user.toJSONString());
        assertEquals("U1", json.getString("userid"));
        assertEquals("Lina", json.getString("name"));
        assertEquals("https://profile.example/U1.png", json.getString("profileUrl"));
        assertTrue(line.doValidLogin(activity));

        // Records the user id and token, so that a single string shows doLocalUser returning the
        // access token from the login.
        LorreRelListener<LorreRelUserInfo> local = new LorreRelListener<LorreRelUserInfo>() {
            public void onSuccess(LorreRelUserInfo result) { events.add("local " + result.getUserId() + " " + result.getToken()); }
            public void onFailure(LorreRelError error) { events.add("local failure " + error.getCode()); }
        };
        line.doLocalUser(activity, local);
        ShadowLooper.idleMainLooper();
        // Index 1, because index 0 is the login's "success".
        assertEquals("local U1 line-token-1", events.get(1));

        // a logout that ends while the profile's result waits for the main thread
        line.doLocalUser(activity, local);
        // doLocalUser's background part has already run, but its result is still queued. The
        // logout, given a null listener, comes between them, so the queued result reports code
        // 2007 at index 2 instead of a user.
        line.doLogout(activity, null);
        ShadowLooper.idleMainLooper();
        assertEquals("local failure 2007", events.get(2));
    }

    @Test
    public void loginFailuresAndCancel() {
        addLine();
        // Expected mapping, all under code 2003 except the cancel: an empty token gives the
        // no-access-token message; CANCEL calls onCancel; a SERVER_ERROR body that is JSON yields
        // its error_description; a body that is not JSON is passed through unchanged.
        loginAnswered(profile(""));
        loginAnswered(LineLoginApi.loginResult(LineApiResponseCode.CANCEL, null));
        loginAnswered(LineLoginApi.loginResult(LineApiResponseCode.SERVER_ERROR, "{\"error\":\"access_denied\",\"error_description\":\"The user denied access\"}"));
        loginAnswered(LineLoginApi.loginResult(LineApiResponseCode.SERVER_ERROR, "server is down"));

        assertEquals(Arrays.asList("failure 2003 Login was succeeded but can not get accesstoken", "cancel",
                "failure 2003 The user denied access", "failure 2003 server is down"), events);
    }

    @Test
    public void logoutAndUnregisterForgetTheLogin() {
        addLine();
        LorreRelCommonListener done = new LorreRelCommonListener() {
            public void onSuccess() { events.add("done"); }
            public void onFailure(LorreRelError error) { events.add("failure " + error.getCode()); }
        };
        // Logout and deleteMember finish on the main looper, so each is idled before doValidLogin
        // is checked. A second login, with a new token, comes in between.
        loginAnswered(profile("line-token-1"));
        channel.logout(activity, done);
        ShadowLooper.idleMainLooper();
        assertFalse(line.doValidLogin(activity));

        loginAnswered(profile("line-token-2"));
        channel.deleteMember(activity, done);
        ShadowLooper.idleMainLooper();
        assertFalse(line.doValidLogin(activity));
        assertEquals(Arrays.asList("success", "done", "success", "done"), events);
    }
}
