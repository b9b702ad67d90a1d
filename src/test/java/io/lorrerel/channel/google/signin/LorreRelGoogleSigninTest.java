/*
 * Drives the Google sign-in plug-in through the shared LorreRelChannel under Robolectric, and
 * records each listener callback as a string so that a test can compare both the outcomes and
 * their order. Each test adds a new LorreRelGoogleSignin to the activity. Some tests first install
 * a package under the Play services name. A login starts a page for a result, and the test feeds
 * an answer back through channel.onActivityResult. GoogleSignIn.signInResult builds the answers,
 * either for an account or for a bare error status. The tests cover the user JSON, cancel and
 * failure reports, doValidLogin before and after login, and the sign-out done by logout and by
 * member deletion.
 */
package io.lorrerel.channel.google.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LorreRelGoogleSigninTest {
    /**
     * One entry per callback, in call order. Failures carry both the code and the message, so one
     * list comparison checks the kind of outcome, the details and the order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by the last successful login and read after the calls to check the user JSON.
     */
    private LorreRelUserInfo user;
    private final LorreRelChannelListener<LorreRelUserInfo> login = new LorreRelChannelListener<LorreRelUserInfo>() {
        public void onSuccess(LorreRelUserInfo result) { user = result; events.add("success"); }
        public void onFailure(LorreRelError error) { events.add("failure " + error.getCode() + " " + error.getMessage()); }
        public void onCancel() { events.add("cancel"); }
    };
    /**
     * Comes from getInstance, so the code under test and this test work on one channel object.
     */
    private final LorreRelChannel channel = LorreRelChannel.getInstance();
    private Activity activity;
    private LorreRelGoogleSignin google;

    /** An activity whose resources have an empty web client id. */
    public static class NoClientIdActivity extends Activity {
        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            // Wraps the real resources so that only default_web_client_id reads as empty; every
            // other string resolves normally, and the failure comes from that one value.
            return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.default_web_client_id ? "" : super.getString(id);
                }
            };
        }
    }

    @Before
    public void setUp() {
        // Runs before the activity is built so that the common layer is set up on the application
        // before any channel is added.
        LorreRel.getInstance().setup(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void addGoogle(boolean playServices) {
        // Installing a PackageInfo named com.google.android.gms into the shadow package manager
        // lets the plug-in find Play services. With false nothing is installed, and the
        // no-services test relies on that.
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(activity.getPackageManager()).installPackage(gms);
        }
        google = new LorreRelGoogleSignin();
        channel.addChannel(activity, LorreRelChannelType.GOOGLE, google);
    }

    /** Logs in and answers the sign-in page the login started. */
    private void loginAnswered(int resultCode, Intent answer) {
        channel.login(activity, LorreRelChannelType.GOOGLE, login);
        // Takes the intent the login started. Its request code must be the fixed base plus the
        // GOOGLE ordinal; an ordinal of 2, for example, gives 39722. The channel routes the result
        // back to this plug-in by that code.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        assertEquals(39720 + LorreRelChannelType.GOOGLE.ordinal(), requestCode);
        // The result goes through the channel rather than the activity. The assertions after
        // loginAnswered read events without idling the looper, so the listener has already fired
        // by then.
        channel.onActivityResult(activity, requestCode, resultCode, answer);
    }

    private Intent account() {
        // Arguments are id, display name, email, photo URL and id token. The first four reappear
        // as userid, name, email and profileUrl in the user JSON.
        return GoogleSignIn.signInResult(activity, "g-1", "Gina", "gina@example.com", "https://photo.example/g-1.png", "id-token-1");
    }

    @Test
    public void initWithoutWebClientIdShowsToastAndRefusesLogin() {
        // The empty client id makes init fail. It shows a toast naming google-services.json, and a
        // later login starts no page, shows its own toast and calls no listener method.
        Activity noId = Robolectric.buildActivity(NoClientIdActivity.class).setup().get();
        channel.addChannel(noId, LorreRelChannelType.GOOGLE, new LorreRelGoogleSignin());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("google-services.json"));

        channel.login(noId, LorreRelChannelType.GOOGLE, login);
        assertNull(shadowOf(noId).getNextStartedActivityForResult());
        assertEquals("LorreRelGoogleSignin failed to initialize. Please check the log.", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }

    @Test
    public void loginAnswersAccountCancelAndErrorStatus() throws Exception {
        addGoogle(true);
        // Three logins on one plug-in: an account answer, a cancel with a null intent, and an OK
        // result whose intent holds error status 12500. That status number becomes the failure
        // message under code 2003.
        loginAnswered(Activity.RESULT_OK, account());
        loginAnswered(Activity.RESULT_CANCELED, null);
        loginAnswered(Activity.RESULT_OK, GoogleSignIn.signInResult(12500));

        assertEquals(Arrays.asList("success", "cancel", "failure 2003 12500"), events);
        JSONObject json = new JSONObject(user.toJSONString());
        assertEquals("g-1", json.getString("userid"));
        assertEquals("Gina", json.getString("name"));
        assertEquals("gina@example.com", json.getString("email"));
        assertEquals("https://photo.example/g-1.png", json.getString("profileUrl"));
        // The answer carried no member id, yet memberid must be present and not JSON null.
        assertFalse(json.isNull("memberid"));
    }

    @Test
    public void loginWithoutPlayServicesShowsErrorDialogWhoseCancelCancels() {
        addGoogle(false);
        channel.login(activity, LorreRelChannelType.GOOGLE, login);
        // Without the Play services package, no sign-in page is started; a dialog is shown
        // instead.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        // Cancelling the dialog posts its work to the main looper, so the looper is idled before
        // the single "cancel" is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("cancel"), events);
    }

    @Test
    public void localUserWithoutLoginFailsAndValidLoginFollowsTheAccount() {
        addGoogle(true);
        // Before any login, the plug-in reports no valid login and doLocalUser fails with code
        // 2000 through the plain listener.
        assertFalse(google.doValidLogin(activity));
        google.doLocalUser(activity, new LorreRelListener<Object>() {
            public void onSuccess(Object result) { events.add("success"); }
            public void onFailure(LorreRelError error) { events.add("failure " + error.getCode()); }
        });
        assertEquals(Arrays.asList("failure 2000"), events);

        loginAnswered(Activity.RESULT_OK, account());
        assertTrue(google.doValidLogin(activity));
    }

    @Test
    public void logoutAndUnregisterSignOut() {
        addGoogle(true);
        LorreRelCommonListener done = new LorreRelCommonListener() {
            public void onSuccess() { events.add("done"); }
            public void onFailure(LorreRelError error) { events.add("failure " + error.getCode()); }
        };
        // Each round logs in and then ends the login, first by logout and then by deleteMember.
        // Each must leave doValidLogin false. "success" comes from the login listener, and "done"
        // comes from this listener.
        loginAnswered(Activity.RESULT_OK, account());
        channel.logout(activity, done);
        assertFalse(google.doValidLogin(activity));

        loginAnswered(Activity.RESULT_OK, account());
        channel.deleteMember(activity, done);
        assertFalse(google.doValidLogin(activity));
        assertEquals(Arrays.asList("success", "done", "success", "done"), events);
    }
}
