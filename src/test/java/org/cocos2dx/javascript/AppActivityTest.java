/*
 * Starts AppActivity under Robolectric and drives it as the game script does, by calling static
 * methods of the javascript bridge class by reflection. It then checks what comes back: scripts
 * logged under the JsEngine tag, alert dialogs and toasts, lines under the Adjust log tag, shared
 * preferences, LorreRelChannel state, and JSON posts captured by a local ReportServer. setUp
 * installs the Play services package and clears the channel's app status before launching. Each
 * launch builds the activity, starts a new report server and points StorageCoreApi at that
 * server's URL. Every bridge call and button press idles the main looper, so posted work has
 * finished before a test asserts.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.brivelor.reportserver.ReportServer;
import com.brivelor.storagecoresdk.StorageCoreApi;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.raldanex.AppUtils;
import com.raldanex.javascript;

import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelAppStatus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game shell's jobs, each from the game script's call on com.raldanex.javascript through the
 * broadcast and AppActivity, with the LorreRel, sign-in, Adjust and report stand-ins behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Kept so that tests can pause, stop and destroy the activity.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * Replaced by every launch. tearDown stops only the current server, so a test that relaunches
     * stops the old one itself first.
     */
    private ReportServer server;

    @Before
    public void setUp() throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        // The channel object outlives a test, so a status set by an earlier test, such as
        // NEED_UPDATE, must not reach this test's login.
        LorreRelChannel.getInstance().setAppStatus(null);
        launch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void launch() throws Exception {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        server = ReportServer.start();
        // Reports go to the server's URL prefix, and the version is read from the app, so posts
        // carry the same version name that the tests assert.
        StorageCoreApi.initAPI(activity, server.urlPrefix(), "key", AppUtils.getVersionName(activity), "google", "", "", "", "");
        // Flushes the work that startup posts, so tests begin from a settled activity.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a static bridge method as the game script does (the bridge may keep it private). */
    private static void call(String name, String... args) throws Exception {
        // Matches by name and argument count, so overloads such as adjustBuy with two or three
        // arguments resolve to the intended one. If nothing matches, nothing is called and no
        // error is raised.
        for (Method method : javascript.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                // Static methods take a null receiver, and every argument is passed as a String.
                method.invoke(null, (Object[]) args);
            }
        }
        idle();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> scripts() {
        return logs("JsEngine");
    }

    private static String lastScript() {
        List<String> scripts = scripts();
        // Null when nothing was logged; tests use this to assert that nothing reached the game
        // script yet.
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        // valueOf turns a dialog with no message into the text "null" instead of throwing.
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    private static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    private JSONObject post(String path) throws Exception {
        // Asks for the first n posts for n from 1 to 10, each with a 2000 ms limit, and scans them
        // for the path. An earlier post to another path therefore does not hide the one sought.
        // After ten rounds it fails and lists every post received.
        for (int n = 1; n <= 10; n++) {
            for (ReportServer.Post post : server.awaitPosts(n, 2000)) {
                if (post.path.equals(path)) {
                    return new JSONObject(post.body);
                }
            }
        }
        throw new AssertionError("no post to " + path + " in " + server.posts());
    }

    private JSONObject enterGame() throws Exception {
        String script = lastScript();
        assertTrue(script, script.startsWith("enterGame('") && script.endsWith("');"));
        // Strips the 11 characters of "enterGame('" and the trailing "');", so "enterGame('{}');"
        // leaves "{}".
        return new JSONObject(script.substring(11, script.length() - 3));
    }

    private JSONObject loginAsGuest() throws Exception {
        call("startLogin", "guest");
        // The positive button accepts the agreement dialog that a first login shows.
        press(AlertDialog.BUTTON_POSITIVE);
        return enterGame();
    }

    private void answerGoogle(String id) {
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers through the activity's own result path, not through the channel. The id also
        // forms the email and the token.
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, GoogleSignIn.signInResult(activity, id, "Tester", id + "@example.com", null, "token-" + id));
        idle();
    }

    @Test
    public void startWiresEngineViewBridgeAndSdks() throws Exception {
        // Launch alone must log this event.
        assertTrue(logs("Adjust").contains("event cjkm94"));
        // The engine's GL view must be the first child of the content view.
        assertSame(Cocos2dxGLSurfaceView.getInstance(), ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("1.0.80", AppUtils.getVersionName(activity));
        call("showTip", "hello");
        assertEquals("hello", message());
    }

    @Test
    public void engineLoadedOnFirstLaunchReportsInstallAndAsksForLogin() throws Exception {
        // A first launch reports an INSTALL with an organic referrer and asks the script whether
        // to log in automatically.
        call("initedGameEngine", "");
        assertEquals("checkIsAutoLogin('1','kr');", lastScript());
        JSONObject install = post("/api/InstallInfos");
        assertEquals("INSTALL", install.getString("AppInstallType"));
        assertEquals("organic", install.getString("ReferrerURL"));
        assertEquals("1.0.80", install.getString("APPVersion"));
    }

    @Test
    public void engineLoadedForReturningUserLogsInAgainWithStoredPushFlags() throws Exception {
        String userid = loginAsGuest().getString("userid");
        // Stores pushAble as false before the relaunch, so the new activity has to read it back
        // from preferences.
        activity.getSharedPreferences("push_states", Context.MODE_PRIVATE).edit().putBoolean("pushAble", false).commit();
        controller.pause().stop().destroy();
        server.stop();
        launch();
        // Counts dialogs before the relaunch's engine call, so the check after it proves that auto
        // login showed no new dialog.
        int shown = ShadowAlertDialog.getShownDialogs().size();

        call("initedGameEngine", "");
        List<String> scripts = scripts();
        // The first flag is '0' here, where it was '1' on a first launch, and the same guest user
        // id comes back without any agreement prompt.
        assertTrue(scripts.contains("checkIsAutoLogin('0','kr');"));
        assertEquals(userid, enterGame().getString("userid"));
        assertEquals(shown, ShadowAlertDialog.getShownDialogs().size());
        assertFalse(com.raldanex.UserDataManager.getInstance().isAgreePush());
    }

    @Test
    public void guestLoginAsksAgreementThenEntersGame() throws Exception {
        call("startLogin", "guest");
        assertNull(lastScript());
        // Declining the agreement sends nothing to the script and leaves no login type.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(lastScript());
        assertEquals(LorreRelChannelType.NONE, LorreRelChannel.getInstance().getLastLoginType());

        JSONObject user = loginAsGuest();
        assertEquals("guest", user.getString("channel_num"));
        assertEquals("Google", user.getString("PID"));
        assertEquals("80", user.getString("version"));
        assertEquals("an", user.getString("platform"));
        assertFalse(user.getString("memberId").isEmpty());
        assertFalse(user.getString("token").isEmpty());
        // A guest login must log these three events among the others.
        assertTrue(logs("Adjust").containsAll(List.of("event o5yekv", "event 7msn9w", "event ljnoia")));
        // The guest login stores the nigntAble flag as true.
        assertTrue(activity.getSharedPreferences("push_states", Context.MODE_PRIVATE).getBoolean("nigntAble", false));
    }

    @Test
    public void googleLoginEntersGameOrTellsOfTheCancel() throws Exception {
        call("startLogin", "google");
        press(AlertDialog.BUTTON_POSITIVE);
        answerGoogle("g1");
        JSONObject user = enterGame();
        assertEquals("g1", user.getString("userid"));
        assertEquals("google", user.getString("channel_num"));

        // The second Google login starts the page without another agreement prompt. Cancelling it
        // shows the cancel message rather than entering the game.
        call("startLogin", "google");
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("계정연동이 취소되었습니다.", message());
    }

    @Test
    public void appStatusShowsPopupWhoseNextContinuesTheLogin() throws Exception {
        LorreRelChannel.getInstance().setAppStatus(new LorreRelAppStatus(LorreRelAppStatus.NEED_UPDATE, "update 2.0"));
        call("startLogin", "guest");
        press(AlertDialog.BUTTON_POSITIVE);
        // The status popup comes after the agreement, and nothing is sent to the game until its
        // positive button is pressed.
        assertEquals("update 2.0", message());
        assertNull(lastScript());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("guest", enterGame().getString("channel_num"));
    }

    @Test
    public void uploadRoleReportsAndTracksTheLevel() throws Exception {
        String role = "{\"action\":\"%s\",\"srvid\":\"1\",\"srvidname\":\"S1\",\"rolelevel\":\"%s\",\"rolename\":\"Hero\",\"roleid\":\"r7\"}";
        call("uploadRole", String.format(role, "create_role", "2"));
        // A create_role upload posts an ACCOUNT install report and logs these three events.
        JSONObject account = post("/api/InstallInfos");
        assertEquals("ACCOUNT", account.getString("AppInstallType"));
        assertTrue(logs("Adjust").containsAll(List.of("event y04j51", "event yg9chh", "event 82zl7z")));
        assertTrue(logs("LorreRel").toString().contains("characterInfo - "));

        call("uploadRole", String.format(role, "enterGame", "3"));
        JSONObject connect = post("/api/ConnectInfos");
        assertEquals("IN", connect.getString("EntryType"));
        assertEquals("r7", connect.getString("MemberID"));
        assertEquals("Hero", connect.getString("NickName"));
        // The connect report goes out before this upload's Set* calls: it carries the first role's.
        assertEquals(2, connect.getInt("AccountLevel"));
        // The role id becomes the account kept by UserDataManager.
        assertEquals("r7", com.raldanex.UserDataManager.getInstance().getAccount());

        int adjust = logs("Adjust").size();
        // Malformed JSON must add no events under the Adjust tag.
        call("uploadRole", "{\"action\":");
        assertEquals(adjust, logs("Adjust").size());
    }

    @Test
    public void bridgeAdjustEventsTrackTheirTokens() throws Exception {
        call("heroCalled", "");
        call("checkPoint", "7");
        call("checkPoint", "8");
        call("divinationHero", "");
        call("guideComplete", "");
        call("firstPVP", "");
        call("adjustBuy", "gem", "1200");
        call("adjustBuy", "gem", "1200", "{\"google\":{\"gem\":\"abc123\"}}");
        call("adjustBuy", "other", "500", "{\"google\":{\"gem\":\"abc123\"}}");
        call("adjustBuy", "gem", "900", "{\"one\":{\"gem\":\"abc123\"}}");
        call("firstBuy", "", "3300");
        List<String> events = logs("Adjust");
        // Only the last eight events are compared. A product found under the "google" key is
        // logged with its own token, and one not found is logged with another token. The 900 call
        // under the "one" key adds nothing between the 500 and 3300 events. Amounts are logged as
        // doubles in KRW.
        assertEquals(List.of("event ddve8z", "event 4mveyh", "event gs57rt", "event wlzk2r", "event t2z2xq",
                "event abc123 revenue 1200.0 KRW", "event 9npn31 revenue 500.0 KRW", "event rms73r revenue 3300.0 KRW"),
                events.subList(events.size() - 8, events.size()));
    }

    @Test
    public void payAsGuestLinksGoogleFirstAndGoogleUserIsRefusedUnpaid() throws Exception {
        loginAsGuest();
        String pay = "{\"productid\":\"gem\",\"order_id\":\"o1\",\"sign\":\"s\",\"srvid\":\"1\",\"srvidname\":\"S1\",\"rolelevel\":\"2\",\"rolename\":\"Hero\",\"roleid\":\"r7\",\"goods_id\":\"g\",\"subject\":\"Gem\"}";
        // A guest who pays is sent to Google sign-in first. Once that is answered, a dialog
        // reports the link, and a later link call says the account is already linked.
        call("pay", pay);
        answerGoogle("g2");
        assertEquals("계정연동이 성공하였습니다. 이제 상품결제가 가능합니다.", message());
        call("link", "");
        assertEquals("이미 연동되어 있는 계정입니다.", message());

        call("startLogin", "google");
        answerGoogle("g2");
        // After a Google login, pay shows a dialog that names the product.
        call("pay", pay);
        assertTrue(message(), message().contains("gem"));
    }

    @Test
    public void linkTiesGoogleToTheMember() throws Exception {
        loginAsGuest();
        call("link", "");
        answerGoogle("g3");
        assertEquals("계정연동이 성공하였습니다.", message());
        // The channel must now report Google as linked for the member.
        assertTrue(LorreRelChannel.getInstance().isLinked(LorreRelChannelType.GOOGLE));
    }

    @Test
    public void noticeCustomerCentreAndCoupon() throws Exception {
        loginAsGuest();
        call("showNotice", "");
        // showNotice first sends the current push flags to the script; after a guest login both
        // are '1'.
        assertEquals("configPushData('1','1');", lastScript());
        assertTrue(String.valueOf(shadowOf(dialog()).getTitle()).contains("notice"));
        call("openCustomer", "");
        assertTrue(String.valueOf(shadowOf(dialog()).getTitle()).contains("customer"));
        call("useCoupon", "");
        assertEquals("Please enter a coupon number.", message());
    }

    @Test
    public void controlPushKeepsFlagsAndSetsPushStatus() throws Exception {
        // Arguments "1","0" set pushAble true and nigntAble false, turn the night push status off,
        // and later reach the script as '1','0'.
        call("controlPush", "1", "0");
        SharedPreferences states = activity.getSharedPreferences("push_states", Context.MODE_PRIVATE);
        assertTrue(states.getBoolean("pushAble", false));
        assertFalse(states.getBoolean("nigntAble", true));
        assertFalse(LorreRel.getInstance().getPushStatus().getBoolean("night"));
        call("showNotice", "");
        assertEquals("configPushData('1','0');", lastScript());
    }

    @Test
    public void accountLogoutReportsAndAsksForLoginAgain() throws Exception {
        loginAsGuest();
        call("accountLogout", "");
        assertEquals(LorreRelChannelType.NONE, LorreRelChannel.getInstance().getLastLoginType());
        // After logout, checkIsAutoLogin has only one argument, and the server receives an OUT
        // connect report.
        assertEquals("checkIsAutoLogin('1');", lastScript());
        assertEquals("OUT", post("/api/ConnectInfos").getString("EntryType"));
    }

    @Test
    public void deleteAccountConfirmedDeletesTheMember() throws Exception {
        loginAsGuest();
        // The argument is ignored. Declining keeps the guest login, and confirming deletes the
        // member and clears the login type.
        call("deleteAccount", "ignored");
        assertEquals("회원탈퇴", String.valueOf(shadowOf(dialog()).getTitle()));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(LorreRelChannelType.GUEST, LorreRelChannel.getInstance().getLastLoginType());

        call("deleteAccount", "");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LorreRelChannelType.NONE, LorreRelChannel.getInstance().getLastLoginType());
        assertEquals("회원 탈퇴 성공, 게임을 다시 시작해 주시길 바랍니다.", message());
    }

    @Test
    public void duplicateLoginShowsTheLogoutDialog() throws Exception {
        call("logout", "");
        assertTrue(message().startsWith("동일한 아이디로 중복 로그인하여"));
        // The dialog shown for a duplicate login cannot be dismissed by cancelling.
        assertFalse(shadowOf(dialog()).isCancelable());
    }

    @Test
    public void clipboardCopiesAndToasts() throws Exception {
        call("clipboard", "code-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("복사완료", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyInfosReachTheReportServer() throws Exception {
        call("gameReportBuyInfos", "{\"OrderNO\":\"o9\",\"GoodsCode\":\"g\",\"PayPurchaseType\":\"P\",\"ItemCode\":\"i\",\"ItemName\":\"Gem\",\"Amount\":\"2\",\"CurrencyCode\":\"KRW\",\"TotalPrice\":\"2400.5\",\"PayToolCode\":\"google\",\"Sdate\":\"s\",\"Edate\":\"e\",\"ReceiveMemberID\":\"r7\",\"Balance\":\"10\",\"PayResultType\":\"OK\",\"PayResultMessage\":\"done\"}");
        JSONObject buy = post("/api/BuyInfos");
        assertEquals("o9", buy.getString("OrderNO"));
        // String fields in the input arrive as numbers: "2" becomes 2, and "2400.5" becomes
        // 2400.5.
        assertEquals(2, buy.getInt("Amount"));
        assertEquals(2400.5, buy.getDouble("TotalPrice"), 0.001);
    }

    @Test
    public void backKeyAsksBeforeExitAndLifecycleIsForwarded() throws Exception {
        // The back key is consumed and opens an exit question. Declining keeps the activity
        // running, and destroying it is forwarded until the chat stop is logged.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("게임을 종료하시겠습니까?", message());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(logs("LorreRel").contains("LorreRelChat stop"));
    }
}
