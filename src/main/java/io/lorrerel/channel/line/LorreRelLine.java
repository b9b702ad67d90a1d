/*
 * Connects the LINE login SDK to the LorreRel channel interface. doInit builds one API client from
 * the channel id resource and keeps it in a static field shared by every instance; the other
 * operations check that field first and either fail or return while it is null. doLogin launches
 * the SDK's login activity and stores the listener, which doActivityResult later notifies with
 * success, cancel or failure. Profile lookup and logout run as AsyncTasks, with the network call
 * in doInBackground and the listener callbacks in onPostExecute. Provider and social id are set on
 * LorreRel only when the profile task succeeds, not at login.
 */
package io.lorrerel.channel.line;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import io.lorrerel.channel.LorreRelChannelInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LorreRelLine implements LorreRelChannelInterface {

    /**
     * Static, so a client built by one instance's doInit is used by all instances; it stays null
     * while the channel id resource is empty.
     */
    private static LineApiClient lineApiClient;
    /**
     * Set by doLogin even when the client is missing, and read only by doActivityResult.
     */
    private LorreRelChannelListener loginListener;

    public LorreRelLine(){
        // Needs LorreRel's application context to be set already, since the version string is read
        // through it.
        Log.i("version", "LorreRelLine : " + LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_line_version));
    }

    @Override
    public void doInit(Activity activity) {
        if(TextUtils.isEmpty(activity.getResources().getString(R.string.lorrerel_line_channelid))){
            LorreRel.getInstance().safetyToast("LorreRelLine initialization failed. Please check the value lorrerel_line_channelid in build.gradle");
            return;
        }
        // Built on the application context rather than the activity, so the static reference does
        // not hold onto the activity.
        lineApiClient = new LineApiClientBuilder(LorreRel.getInstance().getApplicationContext(), activity.getResources().getString(R.string.lorrerel_line_channelid)).build();
    }

    @Override
    public void doLogin(Activity activity, int requestCode, LorreRelChannelListener loginListener) {
        LorreRelLog.d("doLogin - " +requestCode);

        try {
            this.loginListener = loginListener;
            // The listener is stored before this check, so even a failed start replaces the
            // listener of any earlier login.
            if (lineApiClient == null) {
                if (loginListener != null)
                    loginListener.onFailure(new LorreRelError(2003, "lineApiClient is null"));

                return;
            }

            // The request code given here is not compared by doActivityResult, which only accepts
            // 39720 plus the LINE ordinal.
            activity.startActivityForResult(
                    LineLoginApi.getLoginIntent(activity, activity.getResources().getString(R.string.lorrerel_line_channelid)),
                    requestCode
            );
        } catch (Exception e) {
            // Exceptions from building or starting the intent are only logged, and the listener
            // gets no callback.
            LorreRelLog.e("ERROR", e);
        }
    }

    @Override
    public void doLocalUser(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLocalUser");
        if(lineApiClient == null){
            if(listener != null)
                listener.onFailure(new LorreRelError(2003, "lineApiClient is null"));
            return;
        }
        // Returns at once; the result reaches the listener from onPostExecute, after up to three
        // profile requests.
        new LocalUserApiTask(activity, listener).execute();

    }

    @Override
    public void doLogout(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLogout");
        if(lineApiClient == null){
            if(listener != null)
                listener.onFailure(new LorreRelError(2003, "lineApiClient is null"));

            return;
        }
        // The listener is called from the task's onPostExecute once the logout request finishes.
        new LogoutApiTask(activity, listener).execute();
    }

    @Override
    public void doUnregister(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doUnregister");
        if(lineApiClient == null){
            LorreRelLog.e("lineApiClient is null");
            return;
        }
        // Unregister is a logout with no listener, so its outcome is only logged.
        new LogoutApiTask(activity, null).execute();
    }

    @Override
    public boolean doValidLogin(Activity activity) {
        LorreRelLog.d("doValidLogin");
        if(lineApiClient == null) {
            LorreRelLog.e("lineApiClient is null");
            return false;
        }

        // Reads the token stored by the SDK on the calling thread; the login counts as valid only
        // for a successful response whose token string is non-empty.
        LineApiResponse<LineAccessToken> response = lineApiClient.getCurrentAccessToken();
        return (response != null) && response.isSuccess() && !TextUtils.isEmpty(response.getResponseData().getAccessToken());
    }

    @Override
    public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LorreRelLog.d("onActivityResult - " + "requestCode : " + requestCode + ", resultCode : " + resultCode);

        // Codes for other channels return false so the host can offer them to another handler.
        if (requestCode != LorreRelChannelType.LINE.ordinal() + 39720) {
            return false;
        }

        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        LorreRelLog.d("response code - " + result.getResponseCode());

        switch (result.getResponseCode()) {

            case SUCCESS:
                // Login successful
                String accessToken = result.getLineCredential().getAccessToken().getAccessToken();
                LorreRelLog.d("accessToken empty - " + TextUtils.isEmpty(accessToken));

                if(!TextUtils.isEmpty(accessToken)){
                    LorreRelLog.d("getDisplayName - " + result.getLineProfile().getDisplayName());
                    LorreRelLog.d("getStatusMessage - " + result.getLineProfile().getStatusMessage());
                    LorreRelLog.d("getUserId - " + result.getLineProfile().getUserId());
                    LorreRelLog.d("getPictureUrl - " + result.getLineProfile().getPictureUrl());
                    if(loginListener != null)
                        loginListener.onSuccess("");
                }
                else {
                    // A SUCCESS response without a token is reported as failure 2003.
                    if(loginListener != null)
                        loginListener.onFailure(new LorreRelError(2003, "Login was succeeded but can not get accesstoken"));
                }
                break;

            case CANCEL:
                // Login canceled by user
                LorreRelLog.e("LINE Login Canceled by user.");
                if(loginListener != null)
                    loginListener.onCancel();
                break;

            default:
                // Login canceled due to other error
                LorreRelLog.e("Login FAILED! - "+ result.getErrorData().getMessage());
                if(loginListener != null)
                    loginListener.onFailure(new LorreRelError(2003, getErrorDescription(result.getErrorData())));
                break;
        }

        // Any result for the LINE request code is claimed as handled.
        return true;
    }

    /**
     * The error message may hold a JSON body: {"error_description":"bad request"} yields "bad
     * request", while plain text or JSON without a non-empty error_description yields the raw
     * message.
     */
    private String getErrorDescription(LineApiError data) {
        String message = data.getMessage();
        try {
            JSONObject jb = new JSONObject(data.getMessage());
            message = jb.optString("error_description");
            if (TextUtils.isEmpty(message))
                message = data.getMessage();
        } catch (JSONException e) {
            LorreRelLog.e("getErrorDescription error", e);
        }
        return message;
    }

    /**
     * Fetches the profile in the background with retries, then on the main thread reads the access
     * token and reports either user info or failure 2007.
     */
    private class LocalUserApiTask extends AsyncTask<Void, Void, LineProfile> {

        /**
         * Total attempts, not extra retries: three calls with a 3000 ms sleep between them, so a
         * persistent failure waits at least six seconds before being reported.
         */
        private final int RETRY_COUNT = 3;
        private LorreRelListener listener;
        /**
         * Counts attempts across the loop; an AsyncTask instance executes once, so it always
         * starts from zero.
         */
        private int cnt = 0;

        public LocalUserApiTask(Activity activity, LorreRelListener listener){
            this.listener = listener;
        }

        @Override
        protected LineProfile doInBackground(Void... params) {
            LorreRelLog.d("doInBackground");
            if(lineApiClient == null) return null;

            LineProfile profile = null;
            while(cnt < RETRY_COUNT) {
                cnt++;
                LorreRelLog.w("LocalUserApiTask try count = " + cnt);
                try {
                    // A thrown exception is swallowed, leaving profile null so the loop tries
                    // again.
                    LineApiResponse<LineProfile> response = lineApiClient.getProfile();
                    profile = response.getResponseData();
                } catch (Exception e) {
                }

                // Returns as soon as a profile arrives or the third attempt is done, so no sleep
                // follows the last try.
                if(profile != null || cnt >= RETRY_COUNT)
                    return profile;

                try {
                    // An interrupt only cuts this wait short; the loop still makes the remaining
                    // attempts.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    LorreRelLog.e("sleep error", e);
                }
            }

            return profile;
        }

        @Override
        protected void onPostExecute(LineProfile profile) {
            LorreRelLog.d("onPostExecute - " + profile);

            // Re-checks the static client before the token lookup below uses it.
            if(lineApiClient == null){
                if(listener != null)
                    listener.onFailure(new LorreRelError(2007, "login was failed! something wrong."));

                return;
            }

            // Null here means every attempt failed.
            if(profile == null) {
                if (listener != null)
                    listener.onFailure(new LorreRelError(2007, "Unable to get current user profile. Please try login again."));

                return;
            }

            // This token lookup runs on the main thread. If the token response has no data (the
            // login was cleared meanwhile), accessToken stays null and failure 2007 follows.
            LineApiResponse<LineAccessToken> response = lineApiClient.getCurrentAccessToken();
            LineAccessToken accessTokenObject = response.getResponseData();
            String accessToken = accessTokenObject != null ? accessTokenObject.getAccessToken() : null;

            if (profile != null && !TextUtils.isEmpty(accessToken)) {
                // all SUCCESS
                // Email is not provided by this channel, so an empty string is passed. The access
                // token fills the token slot.
                LorreRel.getInstance().setSocialProvider(LorreRelChannelType.LINE.name().toLowerCase());
                LorreRel.getInstance().setSocialId(profile.getUserId());
                if (listener != null)
                    listener.onSuccess(
                            new LorreRelUserInfo(
                                    profile.getUserId(),
                                    profile.getDisplayName(),
                                    profile.getPictureUrl() != null ? profile.getPictureUrl().toString() : "",
                                    "",
                                    accessToken
                            )
                    );
            } else {
                if(listener != null)
                    listener.onFailure(new LorreRelError(2007, "login was valid but can not get user profile"));

            }

        }
    }

    /**
     * Runs the SDK logout off the main thread and reports through the listener, which is null when
     * started from doUnregister.
     */
    private class LogoutApiTask extends AsyncTask<Void, Void, Boolean> {

        private LorreRelListener listener;

        public LogoutApiTask(Activity activity, LorreRelListener listener){
            this.listener = listener;
        }

        /**
         * Logout is a network call, so it runs in the background. Any exception or unsuccessful
         * response counts as failure.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            LorreRelLog.d("doInBackground");
            if(lineApiClient == null) return false;

            try {
                if(!lineApiClient.logout().isSuccess()) return false;
            }catch(Exception e){
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean ret) {
            LorreRelLog.d("onPostExecute - " + ret);

            if(lineApiClient == null){
                if(listener != null)
                    listener.onFailure(new LorreRelError(2003, "logout was failed! something wrong."));

                return;
            }

            // ret is never null, because doInBackground only returns true or false.
            if(ret)
            {
                if(listener != null)
                    listener.onSuccess("");
            }
            else {
                // Unsuccessful responses and exceptions both arrive as false and share this single
                // failure message.
                if(listener != null)
                    listener.onFailure(new LorreRelError(2003, "logout was failed! something wrong. 2"));
            }
        }
    }
}
