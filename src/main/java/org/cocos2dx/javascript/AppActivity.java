/*
 * Hosts the game engine view and connects game requests to a publisher SDK for login, account
 * linking, payment, push consent, coupons, notices and customer support, with Adjust events and
 * StorageCore game-report logging alongside. Requests arrive as local "remove_bg" broadcasts that
 * carry a method name and a string param. Each one is moved to the UI thread and dispatched to a
 * handler, and results go back through javascript.evalJsMethod calls such as enterGame,
 * checkIsAutoLogin and configPushData. Login and consent state is shared through the
 * UserDataManager singleton and the "push_states" preferences. The region resource picks Korean
 * ("kr") or Japanese text for the dialogs and gates every Adjust event. onCreate sets the store
 * flag, runs SDK setup and registers the receiver, and it does so only on the task-root instance.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.raldanex.AppUtils;
import com.raldanex.UserDataManager;
import com.raldanex.javascript;
import com.brivelor.storagecoresdk.StorageCoreApi;
import com.brivelor.storagecoresdk.StorageCoreManager;

import io.lorrerel.channel.LorreRelAppStatusChannelListener;
import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.channel.google.signin.LorreRelGoogleSignin;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelAgreeBuilder;
import io.lorrerel.common.LorreRelAgreeInfo;
import io.lorrerel.common.LorreRelAppCloseListener;
import io.lorrerel.common.LorreRelAppStatus;
import io.lorrerel.common.LorreRelChat;
import io.lorrerel.common.LorreRelCommonListener;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelNoticeDialog;
import io.lorrerel.common.LorreRelPurchaseInfo;
import io.lorrerel.common.LorreRelPurchaseListener;
import io.lorrerel.common.LorreRelSendLog;
import io.lorrerel.common.LorreRelSendLogCharacter;
import io.lorrerel.logger.LorreRelLogger;

import java.util.HashMap;

import org.cocos2d.demo.R;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    private static String TAG = "AppActivity";
    private View view;
    /**
     * Channel code sent to the game as PID and to the game report as its channel code; sdkInit
     * derives it from the store resource, and it stays "Google" for any store value other than
     * "google" or "one".
     */
    private String pid = "Google";
    private String pay_channe = "google";
    /**
     * Version name, empty until initGameReportSDK reads it from the package; StorageCore
     * initialisation and every install report pass it along.
     */
    private String version = "";
    /**
     * Sent to the game as the "version" field at login; onCreate replaces this default with the
     * version_code resource before any login can happen.
     */
    private String version_code = "80";
    /**
     * Any value other than "kr" selects the Japanese texts and turns every Adjust call into a
     * no-op.
     */
    private String region = "kr";
    /**
     * Kept as a field so onDestroy can unregister the exact receiver instance that
     * addRegisterReceiver registered.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Region is read before the first Adjust call because sendAdjustMsgWithToken checks it, and
     * the store flag is set before isOne is first read. Both runOnUiThread blocks execute at once,
     * since onCreate already runs on the UI thread, so the version name and SDK setup are ready
     * before the receiver can deliver any request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Avoid starting multiple gameactivities
        if (!isTaskRoot()) {
            // A non-root instance skips all setup and registers no receiver.
            return;
        }

        region = AppActivity.this.getString(R.string.region_game);
        version_code = AppActivity.this.getString(R.string.version_code);
        // The flag is true only when the lorrerel_store resource equals "one"; every isOne branch
        // in this class uses it to choose the matching Adjust token set.
        UserDataManager.getInstance().setOne(getString(R.string.lorrerel_store).equals("one"));

        if (UserDataManager.getInstance().isOne()) {
            sendAdjustMsgWithToken("t06y0l");
        } else {
            sendAdjustMsgWithToken("cjkm94");
        }

        SDKWrapper.getInstance().init(this);
        // init SDK

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initGameReportSDK();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInit();
            }
        });

        // Registered last, so no request can reach the handlers before the SDK setup above has
        // finished.
        addRegisterReceiver();
    }

    /**
     * Shows the SDK notice with an empty scheme handler, then pushes the current push and
     * night-push flags to the game so its settings match UserDataManager.
     */
    private void showNotice() {
        LorreRel.getInstance().showNotice(this, true, new LorreRelNoticeDialog.onSchemeListener() {
            @Override
            public void onReceive(String s) {
                // / scheme 부분입니다.
            }
        });
        // Runs as soon as showNotice returns; it does not wait for the notice to close.
        configPushData();
    }

    private void showCSWebView() {
        LorreRel.getInstance().showCSWebView(this);
    }

    /**
     * The version field must be set before StorageCoreApi.initAPI reads it, which is why both
     * steps share one runnable.
     */
    private void initGameReportSDK() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.this.version = AppUtils.getVersionName(AppActivity.this);
                // The store resource value ("google" or "one") is passed next to the version name;
                // the remaining arguments are left empty.
                StorageCoreApi.initAPI(AppActivity.this, "https://storagecore.gamereport.naverncp.com", "YOUR_STORAGECORE_APP_KEY", version, getString(R.string.lorrerel_store), "", "", "", "");
            }
        });
    }

    /**
     * Saves the consent flags to preferences first, so a later automatic login in sdkLogin can
     * restore them. It then applies them to the SDK; success only prints the resulting status and
     * failure shows the SDK message.
     */
    private void configNotification(boolean power) {
        UserDataManager manager = UserDataManager.getInstance();
        commitPushState(manager.isAgreePush(), manager.isAgreeNight());
        LorreRel.getInstance().setPushEnable(manager.isAgreePush(), manager.isAgreeNight(), true, new LorreRelCommonListener() {
            @Override
            public void onSuccess() {
                System.out.println("push_status-->" + LorreRel.getInstance().getPushStatus().toString());
            }

            @Override
            public void onFailure(LorreRelError lorreRelError) {
                dialog_showTip(lorreRelError.getMessage());
            }
        });
    }

    /**
     * Derives pid from the store resource, e.g. "one" gives "Onestore". It then sets up the SDK
     * and installs one purchase listener that serves every later purchase call. Google sign-in is
     * registered as a channel last, which GOOGLE login and linking rely on.
     */
    private void sdkInit() {
        pay_channe = getString(R.string.lorrerel_store);
        if (pay_channe.equals("google")) {
            pid = "Google";
        } else if (pay_channe.equals("one")) {
            pid = "Onestore";
        }

        LorreRel.getInstance().setup(getApplicationContext());

        LorreRel.getInstance().setPurchaseListener(new LorreRelPurchaseListener<LorreRelPurchaseInfo>() {
            @Override
            public void onSuccess(LorreRelPurchaseInfo lorreRelPurchaseInfo) {
                // A successful purchase is only logged here; nothing in this class credits the
                // item.
                Log.w(TAG, "pay--onSuccess---->");
            }

            @Override
            public void onFailure(LorreRelError lorreRelError) {
                Log.w(TAG, "pay--error---->");
                dialog_showTip(lorreRelError.getMessage());
            }

            @Override
            public void onCancel() {
                Log.w(TAG, "pay--onCancel---->");
                String canceled_tip = "";
                // Cancellation shows a localized notice; failure shows the SDK's own message
                // instead.
                if (region.equals("kr")) {
                    canceled_tip = "결제가 취소되었습니다.";
                } else {
                    canceled_tip = "決済がキャンセルされました。";
                }

                dialog_showTip(canceled_tip);
            }
        });

        LorreRelLogger.init(getApplication());

        LorreRelChannel.getInstance().addChannel(AppActivity.this, LorreRelChannelType.GOOGLE, new LorreRelGoogleSignin());
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // Requests an RGB565 surface with no alpha channel, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        // SDKWrapper receives the surface before it is returned to the engine.
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }

    protected void onResume() {
        super.onResume();
        // The publisher SDK is told about resume after the base class, then SDKWrapper.
        LorreRel.getInstance().onResume(this);
        SDKWrapper.getInstance().onResume();
    }

    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the early return in onCreate, so teardown and unregistering run only for the
        // instance that registered.
        if (!isTaskRoot()) {
            return;
        }
        // The receiver is removed before the SDKs are torn down, so no request can arrive for an
        // SDK that is already destroyed.
        unregisterReceiver(broadcastReceiver);
        LorreRelChannel.getInstance().onDestroy();
        LorreRel.getInstance().onDestroy();
        SDKWrapper.getInstance().onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to all three layers; the layer that started the activity, such as Google
        // sign-in in the channel layer, picks it up.
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        LorreRelChannel.getInstance().onActivityResult(this, requestCode, resultCode, data);
        LorreRel.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
        // Stops the chat that onStart starts, keeping the two calls paired across each visible
        // period.
        LorreRelChat.getInstance().stop();
    }

    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    protected void onStart() {
        // SDKWrapper is notified before the base class here, while the chat and SDK start calls
        // run after it.
        SDKWrapper.getInstance().onStart();
        super.onStart();
        LorreRelChat.getInstance().start();
        LorreRel.getInstance().onStart(this);
    }

    private void addRegisterReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The only action this receiver handles; every game request comes through it.
        intentFilter.addAction("remove_bg");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dealIntent(intent);
            }
        };

        // API 33 and later require an explicit export flag on runtime receivers; NOT_EXPORTED
        // limits delivery to this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Only senders holding this signature permission (the app itself) reach the receiver.
            registerReceiver(broadcastReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void dealIntent(final Intent intent) {
        // Moves each request onto the UI thread, because the handlers build dialogs and call SDK
        // UI methods.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dealIntentInUIThread(intent);
            }
        });
    }

    private void dealIntentInUIThread(Intent intent) {
        // Both extras are required: a request with only method_name is dropped silently. A name
        // not listed in the switch has no effect. For example, method_name "pay" with a JSON param
        // goes to pasePayJsonInfo.
        if (intent.hasExtra("method_name") && intent.hasExtra("param")) {
            String name = intent.getStringExtra("method_name");
            String param = "";
            if (intent.hasExtra("param")) {
                param = intent.getStringExtra("param");
            }
            Log.w("sdk---", "name-->" + name + "|" + "param-->" + param);
            switch (name) {
                case "startLogin":
                    startLogin(param);
                    break;
                case "logout":
                    logout(param);
                    break;
                case "accountLogout":
                    accountLogout();
                    break;
                case "upload":
                    paseUploadJsonInfo(param);
                    break;
                case "pay":
                    pasePayJsonInfo(param);
                    break;
                case "link":
                    linkAccount(param, false);
                    break;
                case "showTip":
                    showTip(param);
                    break;
                case "deleteAccount":
                    deleteAccount();
                    break;
                case "controlPush":
                    controlPush(param);
                    break;
                case "showNotice":
                    showNotice();
                    break;
                case "openCustomer":
                    showCSWebView();
                    break;
                case "useCoupon":
                    useCoupon(param);
                    break;
                case "gameReportBuyInfos":
                    gameReportBuyInfos(param);
                    break;
                case "clipboard":
                    clipboard(param);
                    break;
                // Sent once the engine is ready. With no previous login, the install is reported
                // and the game receives "1". Otherwise it receives "0", and the last channel logs
                // in again without asking. The region follows after a "','" separator inside the
                // single argument string.
                case "initedGameEngine": {
                    LorreRelChannelType lastLoginType = LorreRelChannel.getInstance().getLastLoginType();
                    if (lastLoginType == LorreRelChannelType.NONE) {
                        //gameReport - package install
                        StorageCoreApi.InstallInfos("INSTALL", StorageCoreManager.GetReferrerName(), version, "FINISH", "SUCCESS", "InstallErrorMessage", "");
                        javascript.evalJsMethod("checkIsAutoLogin", "1','" + region);
                    } else {
                        javascript.evalJsMethod("checkIsAutoLogin", "0','" + region);
                        sdkLogin(lastLoginType);
                    }
                }
                break;
            }
        }
    }

    /**
     * Shown only for a first login. The dialog offers both push and night-push consent.
     */
    private void showAgreeDialog(final LorreRelChannelType type) {
        LorreRelAgreeBuilder agreeBuilder = new LorreRelAgreeBuilder();
        agreeBuilder.setShowPush(true);
        agreeBuilder.setShowNightPush(true);
        LorreRel.getInstance().showAgreeDialog(this, agreeBuilder, new LorreRelListener<LorreRelAgreeInfo>() {
            @Override
            public void onSuccess(LorreRelAgreeInfo lorreRelAgreeInfo) {
                System.out.println("lorreRelAgreeInfo-->" + lorreRelAgreeInfo.toJSONString());
                // A declined agreement returns at once: no flags are stored and no login starts.
                if (!lorreRelAgreeInfo.isAgree()) return;

                if (UserDataManager.getInstance().isOne()) {
                    sendAdjustMsgWithToken("ny0vt7");
                } else {
                    sendAdjustMsgWithToken("o5yekv");
                }

                boolean night = lorreRelAgreeInfo.isAgreeNight();
                boolean push_agree = lorreRelAgreeInfo.isAgreePush();
                UserDataManager manager = UserDataManager.getInstance();
                // Accepted choices go into UserDataManager before login, which passes powerFlag
                // true to the path that saves them through configNotification.
                manager.setAgreeNight(night);
                manager.setAgreePush(push_agree);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      // Login is queued on the UI thread rather than run inside the SDK callback.
                      AppActivity.this.login(type, true);
                    }
                });
            }

            @Override
            public void onFailure(LorreRelError lorreRelError) {
                dialog_showTip(lorreRelError.getMessage());
            }
        });
    }

    private void startLogin(String type) {
        // Any type other than "google", including an unknown string, logs in as guest.
        LorreRelChannelType channelType = LorreRelChannelType.GUEST;
        if (type.equals("guest")) {
            channelType = LorreRelChannelType.GUEST;
        } else if (type.equals("google")) {
            channelType = LorreRelChannelType.GOOGLE;
        }
        sdkLogin(channelType);
    }

    private void sdkLogin(final LorreRelChannelType finalChannelType) {
        Handler handler = new Handler(AppActivity.this.getMainLooper());
        // A zero delay defers the check to a later turn of the main loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LorreRelChannelType lastLoginType = LorreRelChannel.getInstance().getLastLoginType();
                if (lastLoginType == LorreRelChannelType.NONE) {
                    showAgreeDialog(finalChannelType);
                } else {
                    // A returning user skips the agreement; the flags come from preferences and
                    // default to true when never saved. The key spellings must match
                    // commitPushState.
                    boolean pushAble = getPushState("pushAble");
                    boolean nightAble = getPushState("nigntAble");
                    UserDataManager manager = UserDataManager.getInstance();
                    manager.setAgreePush(pushAble);
                    manager.setAgreeNight(nightAble);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppActivity.this.login(finalChannelType, false);
                        }
                    });
                }
            }
        }, 0);
    }

    /**
     * Sends a login-start event, then starts the channel login.
     */
    private void login(final LorreRelChannelType type, final boolean powerFlag) {
        if (UserDataManager.getInstance().isOne()) {
            sendAdjustMsgWithToken("9j2vfl");
        } else {
            sendAdjustMsgWithToken("7msn9w");
        }
        LorreRelChannel.getInstance().login(AppActivity.this, type, new LorreRelAppStatusChannelListener<LorreRelUserInfo>() {
            @Override
            public void onNeedUpdate(LorreRelAppStatus lorreRelAppStatus) {
                // Both the update-needed and maintenance popups end the process when closed.
                // onNext continues with a user info through the same completion path as onSuccess.
                LorreRel.getInstance().showAppStatusPopup(AppActivity.this, lorreRelAppStatus, new LorreRelAppCloseListener() {
                    @Override
                    public void onClose() {
                        System.exit(0);
                        Process.killProcess(Process.myPid());
                    }

                    @Override
                    public void onNext(Object o) {
                        System.out.println("onNext-->" + o.toString());
                        // Only a LorreRelUserInfo continues the login; any other onNext object is
                        // printed and ignored.
                        if (o instanceof LorreRelUserInfo) {
                            LorreRelUserInfo userInfo = (LorreRelUserInfo) o;
                            AppActivity.this.login(userInfo, type, powerFlag);
                        }
                    }
                });
            }

            @Override
            public void onMainternance(LorreRelAppStatus lorreRelAppStatus) {
                LorreRel.getInstance().showAppStatusPopup(AppActivity.this, lorreRelAppStatus, new LorreRelAppCloseListener() {
                    @Override
                    public void onClose() {
                        System.exit(0);
                        Process.killProcess(Process.myPid());
                    }

                    @Override
                    public void onNext(Object o) {
                        System.out.println("onMainternance---onNext-->" + o.toString());
                        if (o instanceof LorreRelUserInfo) {
                            LorreRelUserInfo userInfo = (LorreRelUserInfo) o;
                            AppActivity.this.login(userInfo, type, powerFlag);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                // Cancel and failure only show a tip; the game is not notified, so it stays where
                // it was.
                System.out.println("login cancle---------->");
                String cancled_tip = "";
                if (region.equals("kr")) {
                    cancled_tip = "계정연동이 취소되었습니다.";
                } else {
                    cancled_tip = "アカウントの連携が取り消されました。";
                }
                dialog_showTip(cancled_tip);
            }

            @Override
            public void onSuccess(LorreRelUserInfo lorreRelUserInfo) {
                System.out.println("登陆结果--->" + lorreRelUserInfo.toJSONString());
                AppActivity.this.login(lorreRelUserInfo, type, powerFlag);
            }

            @Override
            public void onFailure(LorreRelError lorreRelError) {
                System.out.println("login onFailure---------->" + lorreRelError.toString());
                dialog_showTip(lorreRelError.getMessage());
            }
        });
    }

    private void deleteAccount() {
        deleteAccountTip();
    }

    /**
     * Builds a flat JSON object of string values. Android's JSONObject.put removes a key whose
     * value is null, so a null token, for example, is left out rather than sent as null. Key order
     * follows HashMap iteration, not insertion order.
     */
    private String getJsonStringByHashMap(HashMap<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet()) {
            String value = map.get(key);
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    //pay
    private void pasePayJsonInfo(String param) {
        // Guest accounts cannot pay. They are sent to Google linking with payFlag true, and the
        // purchase is not retried after the link, so the player has to buy again.
        LorreRelChannelType loginType = LorreRelChannel.getInstance().getLastLoginType();

        if (loginType == LorreRelChannelType.GUEST) {
            linkAccount(param, true);
            return;
        }
        pay(param);
    }

    /**
     * Finishes a login: sends an Adjust event, applies push consent, stores the three ids in
     * UserDataManager and hands them to the game's enterGame as JSON. For example, a guest on the
     * Google store sends platform "an", PID "Google", the version_code value and channel_num
     * "guest".
     */
    private void login(final LorreRelUserInfo userInfo, final LorreRelChannelType type, final boolean power) {
        if (UserDataManager.getInstance().isOne()) {
            sendAdjustMsgWithToken("vxmn6n");
        } else {
            sendAdjustMsgWithToken("ljnoia");
        }
        configNotification(power);
        String userid = userInfo.getUserId();
        String memberid = userInfo.getMemberid();
        String token = userInfo.getToken();

        UserDataManager manager = UserDataManager.getInstance();
        manager.setMemberid(userInfo.getMemberid());
        manager.setUserid(userInfo.getUserId());
        manager.setToken(userInfo.getToken());

        HashMap<String, String> userInfoMap = new HashMap<>();
        userInfoMap.put("userid", userid);
        userInfoMap.put("memberId", memberid);
        userInfoMap.put("token", token);
        userInfoMap.put("platform", "an");
        userInfoMap.put("PID", pid);
        userInfoMap.put("version", version_code);

        // channel_num is set only for GUEST and GOOGLE; any other channel type leaves the key out.
        if(type == LorreRelChannelType.GUEST) {
            userInfoMap.put("channel_num", "guest");
        } else if(type == LorreRelChannelType.GOOGLE) {
            userInfoMap.put("channel_num", "google");
        }

        final String user_jsonStr = getJsonStringByHashMap(userInfoMap);
        System.out.println("user_jsonStr-->" + user_jsonStr);
        javascript.evalJsMethod("enterGame", user_jsonStr);
    }

    private void pay(String param) {
        try {
            // Every listed key is read with getString, which throws JSONException when the key is
            // missing. Each of them, including values that are discarded, therefore acts as a
            // required field: a param without "subject", for example, is only logged and no
            // purchase starts.
            JSONObject jsonObject = new JSONObject(param);
            final String productid = jsonObject.getString("productid");
            final String order_id = jsonObject.getString("order_id");
            final String sign = jsonObject.getString("sign");
            final String srvid = jsonObject.getString("srvid");
            jsonObject.getString("srvidname");
            jsonObject.getString("rolelevel");
            jsonObject.getString("rolename");
            final String roleid = jsonObject.getString("roleid");
            jsonObject.getString("goods_id");
            jsonObject.getString("subject");

            Handler handler = new Handler(AppActivity.this.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> payInfo = new HashMap<>();
                    payInfo.put("orderid", order_id);
                    payInfo.put("sign", sign);
                    // The order id and sign are joined as the purchase payload, e.g. order "A1"
                    // and sign "xyz" give "A1#xyz".
                    String etc = order_id + "#" + sign;
                    System.out.println("etc--->" + etc);
                    // Only the "google" and "one" store values start a purchase, and both pass the
                    // same arguments.
                    String lorrerel_store = getString(R.string.lorrerel_store);
                    if (lorrerel_store.equals("google")) {
                        LorreRel.getInstance().purchase(productid, "", srvid, roleid, etc);
                    } else if (lorrerel_store.equals("one")) {
                        LorreRel.getInstance().purchase(productid, "", srvid, roleid, etc);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //upload
    private void paseUploadJsonInfo(String param) {
        // Handles role events from the game. "create_role" reports an account install and sends
        // two Adjust events; "enterGame" reports a login connection; any other action only updates
        // the role data below.
        try {
            JSONObject jsonObject = new JSONObject(param);
            String action = jsonObject.getString("action");
            if (action.equals("create_role")) {
                StorageCoreApi.InstallInfos("ACCOUNT", StorageCoreManager.GetReferrerName(), version, "FINISH", "SUCCESS", "InstallErrorMessage", "");
                if (UserDataManager.getInstance().isOne()) {
                    sendAdjustMsgWithToken("e2t5ay");
                    sendAdjustMsgWithToken("50qwni");
                } else {
                    sendAdjustMsgWithToken("y04j51");
                    sendAdjustMsgWithToken("yg9chh");
                }
            } else if (action.equals("enterGame")) {
                //gameReport - isConnect
                StorageCoreApi.ConnectInfos("APP", "Login", "IN");
            }

            final String srvid = jsonObject.getString("srvid");
            jsonObject.getString("srvidname");
            // All role keys must be present, and rolelevel must be a decimal integer:
            // Integer.parseInt throws NumberFormatException for anything else, and only
            // JSONException is caught here.
            final String rolelevel = jsonObject.getString("rolelevel");
            final String rolename = jsonObject.getString("rolename");
            final String roleid = jsonObject.getString("roleid");

            //gameReport - member_id
            StorageCoreApi.SetChannelCode(pid);
            // The role id serves as both member id and character id in the game report.
            StorageCoreApi.SetMemberID(roleid);
            StorageCoreApi.SetAccountLevel(Integer.parseInt(rolelevel));
            StorageCoreApi.SetCharacterID(roleid);
            StorageCoreApi.SetNickName(rolename);

            //UI
            Handler handler = new Handler(AppActivity.this.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LorreRelSendLogCharacter characterInfo = new LorreRelSendLogCharacter();
                    characterInfo.put(LorreRelSendLogCharacter.NAME, rolename);
                    characterInfo.put(LorreRelSendLogCharacter.LEVEL, rolelevel);
                    characterInfo.put(LorreRelSendLogCharacter.SERVER_ID, srvid);
                    characterInfo.put(LorreRelSendLogCharacter.PLAYER_ID, roleid);

                    // Stores the role id as the account that useCoupon later sends with each
                    // coupon.
                    UserDataManager.getInstance().setAccount(roleid);
                    characterInfo.put(LorreRelSendLogCharacter.USERDATA, roleid);
                    boolean isSendSuccess = LorreRelSendLog.characterInfo(characterInfo);
                    System.out.println("上报结果-->" + isSendSuccess);
                    // A level event fires only when the level matches one of the keys in
                    // adjust_level exactly.
                    adjust_level(rolelevel);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showTip(String param) {
        dialog_showTip(param);
    }

    private void linkAccount(String param, final boolean payFlag) {
        // An account already linked to Google stops here with a tip, before any linking event is
        // sent.
        if (LorreRelChannel.getInstance().isLinked(LorreRelChannelType.GOOGLE)) {
            String tip = "";
            if (region.equals("kr")) {
                tip = "이미 연동되어 있는 계정입니다.";
            } else {
                tip = "もう連携しているアカウントです。";
            }
            dialog_showTip(tip);
            return;
        }

        Handler handler = new Handler(AppActivity.this.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(UserDataManager.getInstance().isOne()) {
                    sendAdjustMsgWithToken("s5d8e3");
                } else {
                    sendAdjustMsgWithToken("d18a7t");
                }

                // All three outcomes send the same Adjust token. Success shows a payment-ready
                // text when reached from a guest purchase (payFlag), or a plain success text
                // otherwise.
                LorreRelChannel.getInstance().createLinking(AppActivity.this, LorreRelChannelType.GOOGLE, new LorreRelChannelListener<LorreRelUserInfo>() {
                    @Override
                    public void onCancel() {
                        Log.w(TAG, "linkAccount--->cancel");
                        if(UserDataManager.getInstance().isOne()) {
                            sendAdjustMsgWithToken("vny9bz");
                        } else {
                            sendAdjustMsgWithToken("h4j0q8");
                        }
                        String fail_tip = "";
                        if (region.equals("kr")) {
                            fail_tip = "계정연동에 실패하였습니다.";
                        } else {
                            fail_tip = "アカウント連携 に失敗しました。";
                        }
                        dialog_showTip(fail_tip);
                    }

                    @Override
                    public void onSuccess(LorreRelUserInfo o) {
                        Log.w(TAG, "linkAccount--->onSuccess");
                        if(UserDataManager.getInstance().isOne()) {
                            sendAdjustMsgWithToken("vny9bz");
                        } else {
                            sendAdjustMsgWithToken("h4j0q8");
                        }
                        if (payFlag) {
                            String pay_tip = "";
                            if (region.equals("kr")) {
                                pay_tip = "계정연동이 성공하였습니다. 이제 상품결제가 가능합니다.";
                            } else {
                                pay_tip = "アカウントの連携 が成功しました。 もう一度ログインしてください。";
                            }
                            dialog_showTip(pay_tip);
                        } else {
                            String linkTip = "";
                            if (region.equals("kr")) {
                                linkTip = "계정연동이 성공하였습니다.";
                            } else {
                                linkTip = "アカウントの連携が成功しました。";
                            }
                            dialog_showTip(linkTip);
                        }
                    }

                    @Override
                    public void onFailure(LorreRelError lorreRelError) {
                        Log.w(TAG, "linkAccount--->onFailure" + lorreRelError.getMessage());
                        dialog_showTip(lorreRelError.getMessage());
                        if(UserDataManager.getInstance().isOne()) {
                            sendAdjustMsgWithToken("vny9bz");
                        } else {
                            sendAdjustMsgWithToken("h4j0q8");
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared alert for tips and SDK error messages. Its button only dismisses the dialog, and the
     * dialog can also be cancelled.
     */
    private void dialog_showTip(String tip) {
        String title = "";
        String confirm = "";
        if (region.equals("kr")) {
            title = "알림";
            confirm = "확인";
        } else {
            title = "通知";
            confirm = "確認";
        }
        new AlertDialog.Builder(this).setTitle(title).setMessage(tip).setPositiveButton(confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Handles a forced logout after a duplicate login. The dialog cannot be dismissed, and its
     * button finishes the activity and ends the process, so the player has to start the game
     * again.
     */
    private void logout(String param) {
        String title = "";
        String message = "";
        String confirm = "";
        if (region.equals("kr")) {
            title = "알림";
            message = "동일한 아이디로 중복 로그인하여 자동 로그아웃 되었습니다. 다시 로그인 해주시기 바랍니다.";
            confirm = "확인";
        } else {
            title = "通知";
            message = "同じIDで重複ログインして自動ログアウトされました。 もう一度ログインしてください。";
            confirm = "確認";
        }


        new AlertDialog.Builder(this).setTitle(title).setCancelable(false).setMessage(message).setPositiveButton(confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppActivity.this.finish();
                System.exit(0);
                Process.killProcess(Process.myPid());
            }
        }).show();
    }

    /**
     * Asks for confirmation first. Cancel does nothing; a failed deletion shows the SDK message
     * through showTip.
     */
    private void deleteAccountTip() {
        String title = "회원탈퇴";
        String message = "탈퇴 시 모든 데이터가 삭제되며 복구가 불가능합니다. 정말 탈퇴 하시겠습니까?";
        String negative = "취소";
        String positive = "확인";

        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton(positive, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                LorreRelChannel.getInstance().deleteMember(AppActivity.this, new LorreRelCommonListener() {
                    @Override
                    public void onSuccess() {
                        deleteAccountSuccess();
                    }

                    @Override
                    public void onFailure(LorreRelError lorreRelError) {
                        showTip(lorreRelError.getMessage());
                    }
                });
            }
        }).show();
    }

    /**
     * Non-cancelable like the logout dialog; its button ends the process so the game starts again
     * without the deleted account.
     */
    private void deleteAccountSuccess() {
        String title = "";
        String message = "";
        String positive = "";
        if (region.equals("kr")) {
            title = "알림";
            message = "회원 탈퇴 성공, 게임을 다시 시작해 주시길 바랍니다.";
            positive = "확인";
        } else {
            title = "通知";
            message = "同じIDで重複ログインして自動ログアウトされました。 もう一度ログインしてください。";
            positive = "確認";
        }

        new AlertDialog.Builder(this).setTitle(title).setCancelable(false).setMessage(message).setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                AppActivity.this.finish();
                System.exit(0);
                Process.killProcess(Process.myPid());
            }
        }).show();
    }

    private void useCoupon(final String couponNumber) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The account is the role id stored by paseUploadJsonInfo. Success needs no action
                // here, and failure shows the SDK message.
                String account = UserDataManager.getInstance().getAccount();
                LorreRel.getInstance().coupon(couponNumber, account, new LorreRelListener() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onFailure(LorreRelError lorreRelError) {
                        dialog_showTip(lorreRelError.getMessage());
                    }
                });
            }
        });
    }

    private void accountLogout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a successful logout the connection is reported as OUT. When no last login
                // type remains, the game gets "1" with no region appended, unlike the start-up
                // call.
                LorreRelChannel.getInstance().logout(AppActivity.this, new LorreRelCommonListener() {
                    @Override
                    public void onSuccess() {
                        StorageCoreApi.ConnectInfos("APP", "Logout", "OUT");
                        if (LorreRelChannel.getInstance().getLastLoginType() == LorreRelChannelType.NONE) {
                            javascript.evalJsMethod("checkIsAutoLogin", "1");
                        }
                    }

                    @Override
                    public void onFailure(LorreRelError lorreRelError) {
                        dialog_showTip(lorreRelError.getMessage());
                    }
                });
            }
        });
    }

    //push
    private void controlPush(String param) {
        // param is "push#night" with "1" meaning on, e.g. "1#0" turns push on and night push off;
        // any other value counts as off. The flags are then saved and applied by
        // configNotification.
        String[] pushData = TextUtils.split(param, "#");
        String pushValue = pushData[0];
        String nightValue = pushData[1];
        UserDataManager manager = UserDataManager.getInstance();
        manager.setAgreeNight(nightValue.equals("1"));
        manager.setAgreePush(pushValue.equals("1"));

        //config
        configNotification(true);
    }

    /**
     * Sends the stored flags back to the game as "1" or "0", push first; push on and night off
     * gives "1','0".
     */
    private void configPushData() {
        UserDataManager manager = UserDataManager.getInstance();
        String nightValue = "0";
        if (manager.isAgreeNight()) {
            nightValue = "1";
        }
        String pushValue = "0";
        if (manager.isAgreePush()) {
            pushValue = "1";
        }
        javascript.evalJsMethod("configPushData", pushValue + "','" + nightValue);
    }

    /**
     * commit writes synchronously, so the flags are on disk before configNotification makes its
     * SDK call. The keys must match those read in sdkLogin.
     */
    private void commitPushState(boolean push_state, boolean night_state) {
        SharedPreferences.Editor edit = getSharedPreferences("push_states", MODE_PRIVATE).edit();
        edit.putBoolean("pushAble", push_state);
        edit.putBoolean("nigntAble", night_state);
        edit.commit();
    }

    private boolean getPushState(String key) {
        // A missing key reads as true, so a returning user with no saved state keeps push and
        // night push turned on.
        return getSharedPreferences("push_states", MODE_PRIVATE).getBoolean(key, true);
    }

    // Adjust events are only tracked for the "kr" region
    private void sendAdjustMsgWithToken(String token) {
        if (!region.equals("kr")) {
            return;
        }
        System.out.println("token-->" + token);
        // Each token identifies one Adjust event and is sent with no extra parameters.
        Adjust.trackEvent(new AdjustEvent(token));
    }

    /**
     * Maps levels 2, 4, 6, 10, 12, 13 and 16 to one event token per store. The string must match
     * exactly, so "5" or "02" sends nothing; level "10" in the "one" store sends the token stored
     * under "10".
     */
    private void adjust_level(String level) {
        if (!region.equals("kr")) {
            return;
        }
        Log.w("adjust", "adjust_level-" + level);
        HashMap<String, String> levels = new HashMap<String, String>();
        if (UserDataManager.getInstance().isOne()) {
            levels.put("2", "mgtl6q");
            levels.put("4", "idb9mm");
            levels.put("6", "wxveqi");
            levels.put("10", "5arxzx");
            levels.put("12", "57hyl3");
            levels.put("13", "mlk9i0");
            levels.put("16", "uu9ont");
        } else {
            levels.put("2", "82zl7z");
            levels.put("4", "f90j77");
            levels.put("6", "oge8g9");
            levels.put("10", "41rcn6");
            levels.put("12", "61o06r");
            levels.put("13", "eqg9em");
            levels.put("16", "rbb857");
        }

        String token = levels.get(level);
        if (token != null) {
            sendAdjustMsgWithToken(token);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here: a dialog asks whether to quit, "yes" finishes the
        // activity and ends the process, and the null listener on "no" just closes the dialog. All
        // other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String title = "";
            String message = "";
            String positive = "";
            String negative = "";

            if (region.equals("kr")) {
                title = "알림";
                message = "게임을 종료하시겠습니까?";
                positive = "예";
                negative = "아니오";
            } else {
                title = "通知";
                message = "ゲームを終了しますか？";
                positive = "はい";
                negative = "いいえ";
            }
            new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    AppActivity.this.finish();
                    System.exit(0);
                }
            }).setNegativeButton(negative, null).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void getDisplayCutout() {
        View view = this.getWindow().getDecorView();
        if (view != null) {
            WindowInsets windowInsets = view.getRootWindowInsets();
            if (windowInsets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                windowInsets.getDisplayCutout();
            }
        }
    }

    //copy
    private void clipboard(String param) {
        // Copies the text as a plain clip with no label, then reads the clip back to pick the
        // toast; a null or empty clip counts as a failure.
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, param));
        ClipData clipData = manager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            Toast.makeText(this, region.equals("kr") ? "복사완료" : "コピー完了", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, region.equals("kr") ? "복사실패" : "コピー失敗", Toast.LENGTH_SHORT).show();
        }
    }

    //gameReport request
    private void gameReportBuyInfos(String param) {
        try {
            // Reports one purchase to the game report. Every key is required, Amount and Balance
            // must parse as int and TotalPrice as float, and only JSONException is caught here.
            JSONObject jsonObject = new JSONObject(param);
            String OrderNO = jsonObject.getString("OrderNO");
            String GoodsCode = jsonObject.getString("GoodsCode");
            String PayPurchaseType = jsonObject.getString("PayPurchaseType");
            String ItemCode = jsonObject.getString("ItemCode");
            String ItemName = jsonObject.getString("ItemName");
            String Amount = jsonObject.getString("Amount");
            String CurrencyCode = jsonObject.getString("CurrencyCode");
            String TotalPrice = jsonObject.getString("TotalPrice");
            String PayToolCode = jsonObject.getString("PayToolCode");
            String Sdate = jsonObject.getString("Sdate");
            String Edate = jsonObject.getString("Edate");
            String ReceiveMemberID = jsonObject.getString("ReceiveMemberID");
            String Balance = jsonObject.getString("Balance");
            String PayResultType = jsonObject.getString("PayResultType");
            String PayResultMessage = jsonObject.getString("PayResultMessage");
            StorageCoreApi.BuyInfos(OrderNO, GoodsCode, PayPurchaseType, ItemCode, ItemName, Integer.parseInt(Amount), CurrencyCode, Float.parseFloat(TotalPrice), PayToolCode, Sdate, Edate, ReceiveMemberID, Integer.parseInt(Balance), PayResultType, PayResultMessage);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
