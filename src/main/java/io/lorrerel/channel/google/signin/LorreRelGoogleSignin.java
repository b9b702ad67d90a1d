/*
 * Connects the Google Sign-In library to the LorreRel channel interface. doInit builds a sign-in
 * client that requests an ID token for the web client id resource, and every later operation
 * except doValidLogin refuses to run until that client exists. doLogin checks Play services,
 * stores the listener and request code, and then launches the sign-in activity. The host must
 * forward its activity result to doActivityResult, which reports success, cancel or failure to the
 * stored listener. Account details are not passed at login; callers read them afterwards through
 * doLocalUser, which also records the provider and social id on LorreRel.
 */
package io.lorrerel.channel.google.signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;

import io.lorrerel.channel.LorreRelChannelInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;
import io.lorrerel.common.LorreRelSendLog;

public class LorreRelGoogleSignin implements LorreRelChannelInterface {

    /**
     * Listener from the latest doLogin, read later by the error-dialog cancel handler and by
     * doActivityResult, so a second doLogin before the first result arrives sends that result to
     * the newer listener.
     */
    private LorreRelChannelListener mLoginListener;
    /**
     * Null until doInit succeeds; isInit tests this field, and doValidLogin guards its own use of
     * it separately.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Passed to startActivityForResult, but doActivityResult compares against a fixed value
     * instead, so sign-in results are only handled when doLogin received 39720 plus the GOOGLE
     * ordinal.
     */
    private int mRequestCode;

    /**
     * Request code for the Play Services error dialog. doActivityResult consumes it without
     * action, so it must not equal the sign-in request code.
     */
    private final static int REQCODE_ERRDIALOG = 49750;

    public LorreRelGoogleSignin(){
        // Reads the version string through LorreRel's application context, so LorreRel must
        // already hold that context when this channel is constructed.
        Log.i("version", "LorreRelGoogleSignin : " + LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_googlesignin_version));
    }

    /**
     * Guard for operations that need the sign-in client: shows a toast and returns false when
     * doInit never got as far as creating it.
     */
    private boolean isInit() {
        if (mGoogleSignInClient == null) {
            LorreRel.getInstance().safetyToast("LorreRelGoogleSignin failed to initialize. Please check the log.");
            return false;
        }
        return true;
    }

    @Override
    public void doInit(Activity activity) {
        LorreRelLog.d("doInit");
        // With an empty web client id, init stops here and mGoogleSignInClient stays null, so
        // later calls fail in isInit.
        if (TextUtils.isEmpty(activity.getResources().getString(R.string.default_web_client_id))) {
            LorreRel.getInstance().safetyToast("LorreRelGoogleSignin initialization failed. Please apply the google-services.json file to your project.");
            return;
        }

        GoogleSignInOptions gso = null;
        try {
            // Requesting the ID token is what lets doLocalUser later hand account.getIdToken() to
            // the caller.
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(activity.getResources().getString(R.string.default_web_client_id))
                    .build();
        }catch(Exception e){
            LorreRelLog.e("init google singin fail!", e);
            LorreRel.getInstance().safetyToast("LorreRelGoogleSignin failed to initialize. Please check the log.");
            return;
        }

        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    @Override
    public void doLogin(final Activity activity, int requestCode, LorreRelChannelListener loginListener) {
        LorreRelLog.d("doLogin - " + requestCode);

        // When init failed, nothing is stored and no listener is called; the toast from isInit is
        // the only feedback.
        if (!isInit()) return;

        mRequestCode = requestCode;
        mLoginListener = loginListener;

        // Check Google Play services before starting the sign-in flow
        try{
            GoogleApiAvailability api = GoogleApiAvailability.getInstance();
            int p = api.isGooglePlayServicesAvailable(activity);
            LorreRelLog.d("isGooglePlayServicesAvailable - " + p);
            // Only SUCCESS goes straight to sign-in; any other status ends this call without
            // launching it, so doLogin has to be called again after the user resolves the problem.
            if (p != ConnectionResult.SUCCESS) {
                try {
                    LorreRelSendLog.custom("googlesignin", "doLogin isGooglePlayServicesAvailable - " + p);
                } catch (Exception e) {
                    LorreRelLog.e("doLogin isGooglePlayServicesAvailable", e);
                }
                if (api.isUserResolvableError(p)){
                    LorreRelLog.d("getErrorDialog");
                    // The dialog's own result comes back with REQCODE_ERRDIALOG and is swallowed
                    // by doActivityResult, so from this path the listener only ever hears a
                    // cancel.
                    Dialog ad = api.getErrorDialog(activity, p, REQCODE_ERRDIALOG, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (mLoginListener != null)
                                mLoginListener.onCancel();
                        }
                    });
                    ad.show();

                }else{
                    // States the user cannot resolve are reported with error code 0 and the raw
                    // status number appended to the message.
                    if (mLoginListener != null)
                        mLoginListener.onFailure(new LorreRelError(0, "This is a device that can not log in to Google. " + p));
                }
            }else{
                activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), mRequestCode);
            }
        }catch (Exception e){
            // If the availability check itself throws, sign-in is attempted anyway rather than
            // reported as a failure.
            LorreRelLog.e("Google Signin something wrong.", e);
            // Fall back to starting the sign-in flow directly
            activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), mRequestCode);
        }

    }

    @Override
    public void doLocalUser(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLocalUser");
        if (!isInit()) return;

        // Returns before touching LorreRel, so a null listener leaves the stored provider and
        // social id unchanged.
        if (listener == null)
            return;

        // Reads the account cached by the sign-in library; null means there is no cached sign-in.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            try {
                // Report accounts that come back with an empty id
                if (TextUtils.isEmpty(account.getId()))
                    LorreRelSendLog.custom("googlesignin", "doLocalUser success - " + account.getId() + ", " + account.getDisplayName() + ", " + account.getEmail());
            } catch (Exception e) {
                LorreRelLog.e("doLocalUser success", e);
            }

            Uri imgUrl = account.getPhotoUrl();
            // Provider and social id are set on LorreRel before the listener runs, so the callback
            // can read them.
            LorreRel.getInstance().setSocialProvider(LorreRelChannelType.GOOGLE.name().toLowerCase());
            LorreRel.getInstance().setSocialId(account.getId());
            // A missing photo URL becomes an empty string; the other fields, including the ID
            // token, are passed on as the account returns them.
            listener.onSuccess(
                    new LorreRelUserInfo(
                            account.getId(),
                            account.getDisplayName(),
                            imgUrl != null ? imgUrl.toString() : "",
                            account.getEmail(),
                            account.getIdToken()
                    )
            );
        } else {
            try {
                LorreRelSendLog.custom("googlesignin", "doLocalUser failure");
            } catch (Exception e) {
                LorreRelLog.e("doLocalUser failure", e);
            }
            // Error 2000 marks the no-cached-account case, distinct from the 2003 codes used for
            // sign-in failures.
            listener.onFailure(new LorreRelError(2000, "not logined. Did you call login api?"));
        }
    }

    @Override
    public void doLogout(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLogout");
        if (!isInit()) return;

        // signOut returns a Task that is not awaited, so the listener is told success before the
        // sign-out has completed.
        mGoogleSignInClient.signOut();
        if (listener != null)
            listener.onSuccess("");

    }

    @Override
    public void doUnregister(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doUnregister");
        if (!isInit()) return;

        mGoogleSignInClient.signOut();
    }

    @Override
    public boolean doValidLogin(Activity activity) {
        LorreRelLog.d("doValidLogin");
        // Does not go through isInit, so it works before doInit; only the sign-out in the empty-id
        // branch needs the client.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if(account == null)
            return false;

        // An account with an empty id is treated as not logged in
        if(TextUtils.isEmpty(account.getId())){
            // Signing out clears the cached id-less account, so later reads of the cached account
            // stop returning it once the sign-out completes.
            if(mGoogleSignInClient != null)
                mGoogleSignInClient.signOut();

            try {
                LorreRelSendLog.custom("googlesignin", "doValidLogin - account is not null but getId is empty. disgusting!!!");
            }catch(Exception e){
                LorreRelLog.e("doValidLogin", e);
            }
            return false;
        }

        return true;
    }

    @Override
    public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LorreRelLog.e("onActivityResult - " + "requestCode : " + requestCode + ", resultCode : " + resultCode);

        // Result of the Play services error dialog: it is claimed as handled so the host does not
        // pass it on, and no listener is called.
        if(requestCode == REQCODE_ERRDIALOG){
            return true;
        }

        // The accepted code is 39720 plus the GOOGLE ordinal; any other channel's request code
        // falls through to return false.
        if (requestCode == 39720 + LorreRelChannelType.GOOGLE.ordinal()) {
            if (!isInit()) return true;

            // A cancelled activity is reported as a cancel without inspecting data; any other
            // result code is parsed from the intent.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (mLoginListener != null)
                    mLoginListener.onCancel();
            } else {
                try {
                    // getResult rethrows the task's ApiException, so sign-in errors land in the
                    // catch below carrying their status code.
                    GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);

                    if (mLoginListener != null) {
                        if (account != null) {
                            LorreRelLog.v("account id - " + account.getId());
                            LorreRelLog.v("account email - " + account.getEmail());
                            LorreRelLog.v("account idToken empty - " + TextUtils.isEmpty(account.getIdToken()));

                            try {
                                // Report accounts that come back with an empty id
                                if (TextUtils.isEmpty(account.getId()))
                                    LorreRelSendLog.custom("googlesignin", "onActivityResult success - " + account.getId() + ", " + account.getDisplayName() + ", " + account.getEmail());
                            } catch (Exception e) {
                                LorreRelLog.e("onActivityResult success", e);
                            }

                            // Success carries no account data; callers fetch it through
                            // doLocalUser, which reads the account cached by this sign-in.
                            mLoginListener.onSuccess("");
                        } else {
                            LorreRelLog.d("account is null");
                            try {
                                LorreRelSendLog.custom("googlesignin", "onActivityResult failure - account is null");
                            } catch (Exception e) {
                                LorreRelLog.e("onActivityResult failure - account is null", e);
                            }
                            mLoginListener.onFailure(new LorreRelError(2003, "account is null"));
                        }
                    } else {
                        try {
                            LorreRelSendLog.custom("googlesignin", "onActivityResult failure - mLoginLister is null");
                        } catch (Exception e) {
                            LorreRelLog.e("onActivityResult failure - mLoginLister is null", e);
                        }
                        LorreRelLog.d("login successful but did not set mLoginLister. so event was ignored!");
                    }

                } catch (ApiException e) {
                    try {
                        LorreRelSendLog.custom("googlesignin", "onActivityResult failure - Please refer to the GoogleSignInStatusCodes class reference for more information. " + e.getStatusCode());
                    } catch (Exception ex) {
                        LorreRelLog.e("onActivityResult failure - Please refer to the GoogleSignInStatusCodes class reference for more information.", ex);
                    }
                    // The status code becomes the whole message text, so a status of 7 yields
                    // error 2003 with message "7".
                    if (mLoginListener != null)
                        mLoginListener.onFailure(new LorreRelError(2003, e.getStatusCode() + ""));
                }
            }

            // Every sign-in request code is claimed as handled whatever the outcome, including
            // when init failed.
            return true;
        }

        return false;
    }

}
