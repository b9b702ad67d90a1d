/*
 * Stand-in for LineLoginApi of the LINE login SDK. The login page is the user's part: loginResult
 * makes its answer, the result Intent the page gives back, carrying the profile and access token
 * of the LINE user who logged in (kept as the current login, which LineApiClient reads), or a
 * cancel, or an error code and message. One LINE login is kept per app.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channelId";
    /** The SharedPreferences of the current login; it and the result Intent hold the KEYS. */
    public static final String PREFS = "com.linecorp.linesdk";
    private static final String[] KEYS = {"userId", "displayName", "statusMessage", "pictureUrl", "accessToken"};
    private static final String EXTRA_RESPONSE_CODE = "responseCode";
    private static final String EXTRA_ERROR_MESSAGE = "errorMessage";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        // Only an action is named here, so the channel id is the only input; the LINE SDK's intent
        // opens its own login activity.
        return new Intent(ACTION_LOGIN).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_RESPONSE_CODE)) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("Callback intent is null"));
        }
        LineApiResponseCode code = LineApiResponseCode.valueOf(intent.getStringExtra(EXTRA_RESPONSE_CODE));
        if (code != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(code, null, null, new LineApiError(intent.getStringExtra(EXTRA_ERROR_MESSAGE)));
        }
        return new LineLoginResult(code,
                new LineCredential(new LineAccessToken(intent.getStringExtra("accessToken"))),
                profile(intent.getStringExtra("userId"), intent.getStringExtra("displayName"),
                        intent.getStringExtra("statusMessage"), intent.getStringExtra("pictureUrl")),
                null);
    }

    public static LineProfile profile(String userId, String displayName, String statusMessage, String pictureUrl) {
        return new LineProfile(userId, displayName, TextUtils.isEmpty(pictureUrl) ? null : Uri.parse(pictureUrl), statusMessage);
    }

    /**
     * The login page's answer (the user's part) when the LINE user logs in: the profile and
     * access token become the current login, and the result Intent carries them. pictureUrl may
     * be null.
     */
    public static Intent loginResult(Context context, String userId, String displayName, String statusMessage, String pictureUrl, String accessToken) {
        String[] values = {userId, displayName, statusMessage, pictureUrl, accessToken};
        Intent result = new Intent().putExtra(EXTRA_RESPONSE_CODE, LineApiResponseCode.SUCCESS.name());
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear();
        for (int i = 0; i < values.length; i++) {
            result.putExtra(KEYS[i], values[i]);
            editor.putString(KEYS[i], values[i]);
        }
        editor.apply();
        return result;
    }

    /** The login page's answer when the user cancels (CANCEL) or the login fails (an error code and its message). */
    public static Intent loginResult(LineApiResponseCode code, String errorMessage) {
        return new Intent().putExtra(EXTRA_RESPONSE_CODE, code.name()).putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
    }
}
