/*
 * Runs the app's launcher activity under Robolectric as a JUnit test, feeds it the lines of a
 * script file and prints what each line caused. main passes the script path through the system
 * property "start.script", and start reads it back once JUnit has made the test instance. Before
 * the launch, the Play services package is installed on the simulated device. After the launch,
 * the report SDK is pointed at a local ReportServer, and the engine-loaded call goes in before any
 * script line. The fields hold cursors into the log, the server posts, the toasts, the dialog and
 * the clipboard, so each report prints only what is new since the previous one.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.brivelor.reportserver.ReportServer;
import com.raldanex.AppUtils;
import com.raldanex.javascript;
import com.brivelor.storagecoresdk.StorageCoreApi;

import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.channel.line.LorreRelLine;
import io.lorrerel.common.LorreRelError;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app under Robolectric as Android would (the manifest's application and
 * launcher activity), plays the game engine's part (initedGameEngine once loaded) and runs a
 * script, one line each:
 * <pre>
 * call METHOD ARG...      a static method of com.raldanex.javascript, or of the class a full name gives
 *                         (name and arguments tab-separated)
 * channel line            the platform adds the LINE plug-in to the activity
 * login line              the platform logs in with that channel; the listener's answer is logged
 * signin ...              answers the pending sign-in page (see answerSignIn)
 * press positive|negative|neutral   a button of the latest dialog
 * back                    the back key
 * </pre>
 * After each line it runs the main looper and prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Only log items whose tag is one of these are printed by report; the rest are read past
     * without output.
     */
    private static final String[] TAGS = {"JsEngine", "Adjust", "LorreRelNeloCollector", "AppStart"};

    private Activity activity;
    private ReportServer server;
    /**
     * Number of server posts already printed; report moves it forward so that each post is printed
     * once.
     */
    private int posts;
    /**
     * Index of the next ShadowLog item to look at.
     */
    private int logs;
    /**
     * The last dialog printed, so that a dialog still on screen is not printed again at every
     * step.
     */
    private Dialog dialog;
    /**
     * Toast count at the last report.
     */
    private int toasts;
    /**
     * Clipboard text printed last.
     */
    private String clip;

    public static void main(String[] args) {
        // args[0] must be the script path; with no argument this throws
        // ArrayIndexOutOfBoundsException.
        System.setProperty("start.script", args[0]);
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        List<String> script = Files.readAllLines(Paths.get(System.getProperty("start.script")));
        Context app = RuntimeEnvironment.getApplication();
        // The device has Google Play services.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // The stub GoogleApiAvailability reports SUCCESS only when this package is installed;
        // without it the app would see SERVICE_MISSING.
        shadowOf(app.getPackageManager()).installPackage(gms);

        // The manifest's launcher entry; if the app has none, this is null and the next line
        // throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume before any script line runs.
        activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // This machine's setting: the game report goes to the local replacement server.
        server = ReportServer.start();
        // urlPrefix points the SDK at the local server, so its posts show up in server.posts().
        StorageCoreApi.initAPI(activity, server.urlPrefix(), "YOUR_STORAGECORE_APP_KEY", AppUtils.getVersionName(activity), "google", "", "", "", "");
        report("start " + launcher.getName());

        javascript.initedGameEngine("");
        report("engine loaded");
        for (String line : script) {
            // A "#" counts only in the first column; "  # x" is not skipped, because the test uses
            // the untrimmed line.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            run(line);
            report(line);
        }
    }

    private void run(String line) throws Exception {
        // The limit of 3 puts the second word in words[1] and the rest in words[2]; "channel" with
        // no second word throws ArrayIndexOutOfBoundsException.
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "call":
                // substring(5) drops "call ". Limit -1 keeps trailing empty arguments: "call
                // m\ta\t" gives ["m","a",""], so m must take 2 arguments.
                String[] parts = line.substring(5).split("\t", -1);
                Method method = findMethod(parts[0], parts.length - 1);
                method.setAccessible(true);
                // All arguments are passed as Strings to a null receiver, so only static methods
                // taking String parameters can be called this way.
                method.invoke(null, (Object[]) Arrays.copyOfRange(parts, 1, parts.length));
                break;
            case "channel":
                if (!words[1].equals("line")) {
                    throw new IllegalArgumentException("unknown line: " + line);
                }
                LorreRelChannel.getInstance().addChannel(activity, LorreRelChannelType.LINE, new LorreRelLine());
                break;
            case "login":
                // valueOf throws IllegalArgumentException for an unknown channel name; the
                // listener logs under "AppStart", which is in TAGS, so report prints the outcome.
                LorreRelChannel.getInstance().login(activity, LorreRelChannelType.valueOf(words[1].toUpperCase()), new LorreRelChannelListener<LorreRelUserInfo>() {
                    @Override
                    public void onSuccess(LorreRelUserInfo user) {
                        Log.i("AppStart", "login user " + user.toJSONString());
                    }

                    @Override
                    public void onFailure(LorreRelError error) {
                        Log.i("AppStart", "login failure " + error.getCode() + " " + error.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        Log.i("AppStart", "login cancel");
                    }
                });
                break;
            case "press":
                // Any word other than positive or negative selects the neutral button.
                int which = words[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
                        : words[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
                // Throws if no dialog has been shown or the latest one is not an AlertDialog.
                Button button = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
                button.performClick();
                break;
            case "back":
                // The key goes straight to the activity's onKeyDown, not through the window.
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case "signin":
                // substring(7) drops "signin ".
                answerSignIn(line.substring(7).split(" "));
                break;
            default:
                throw new IllegalArgumentException("unknown line: " + line);
        }
    }

    /**
     * The user's part on the pending sign-in page: "signin google ID NAME EMAIL",
     * "signin line ID NAME TOKEN", or "signin google|line cancel".
     */
    private void answerSignIn(String[] words) {
        // Takes the next activity started for result and removes it, so each signin line answers
        // one page; with none pending it is null and this throws.
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        boolean line = words[0].equals("line");
        Intent data = null;
        int resultCode = Activity.RESULT_OK;
        // A LINE cancel still returns RESULT_OK, with a CANCEL result Intent; a Google cancel
        // returns RESULT_CANCELED with no data.
        if (words[1].equals("cancel")) {
            if (line) {
                data = LineLoginApi.loginResult(LineApiResponseCode.CANCEL, null);
            } else {
                resultCode = Activity.RESULT_CANCELED;
            }
        } else if (line) {
            data = LineLoginApi.loginResult(activity, words[1], words[2], "", null, words[3]);
        } else {
            // The ID token is built from the id: "signin google 42 Ann x" gives "id-token-42". The
            // stub also stores this account as the last signed-in account.
            data = GoogleSignIn.signInResult(activity, words[1], words[2], words[3], null, "id-token-" + words[1]);
        }
        // The page's own Intent is handed back, so the result reaches the activity under the
        // request code it used.
        shadowOf(activity).receiveResult(page, resultCode, data);
    }

    /** NAME is a method of com.raldanex.javascript; CLASS.NAME one of that class. */
    private static Method findMethod(String name, int count) throws ReflectiveOperationException {
        // "a.b.C.m" gives class a.b.C and method m. With no dot, dot is -1, so the whole name is
        // looked up on javascript.
        int dot = name.lastIndexOf('.');
        Class<?> owner = dot < 0 ? javascript.class : Class.forName(name.substring(0, dot));
        // Declared methods include private ones, which is why setAccessible is needed, but not
        // inherited ones. Among overloads with the same argument count, whichever the reflection
        // returns first is used.
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name.substring(dot + 1)) && method.getParameterCount() == count) {
                return method;
            }
        }
        throw new NoSuchMethodException(name + " with " + count + " arguments");
    }

    /** Lets the main looper and the report posts run, then prints what the app did. */
    private void report(String step) throws Exception {
        // Three rounds of idling the main looper and sleeping 100 ms give background work, such as
        // the report posts, time to finish; anything slower shows up in a later step's report.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("> " + step);
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            ShadowLog.LogItem item = items.get(logs);
            for (String tag : TAGS) {
                if (tag.equals(item.tag)) {
                    System.out.println("  " + item.tag + ": " + item.msg);
                }
            }
        }
        List<ReportServer.Post> received = server.posts();
        for (; posts < received.size(); posts++) {
            System.out.println("  game report: " + received.get(posts));
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog is printed once, when it is new and showing; a dialog that is not an
        // AlertDialog throws ClassCastException here.
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            System.out.println("  dialog: " + shadowOf((AlertDialog) latest).getTitle() + " | " + shadowOf((AlertDialog) latest).getMessage());
        }
        // Comparing counts, not text, means a repeated toast with the same text is still printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        ClipData data = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Only the first clip item is read, and text equal to the last printed text is not printed
        // again.
        String text = data == null ? null : String.valueOf(data.getItemAt(0).getText());
        if (text != null && !text.equals(clip)) {
            clip = text;
            System.out.println("  clipboard: " + text);
        }
    }
}
