/*
 * Stand-in for LineApiClient of the LINE login SDK: answers from the current login the login page
 * kept (see LineLoginApi.loginResult); without one, calls fail with INTERNAL_ERROR. logout
 * forgets the login.
 */
package com.linecorp.linesdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;

public class LineApiClient {
    private final Context context;
    private final String channelId;

    LineApiClient(Context context, String channelId) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
    }

    private SharedPreferences login() {
        return context.getSharedPreferences(LineLoginApi.PREFS, Context.MODE_PRIVATE);
    }

    private static <T> LineApiResponse<T> notLoggedIn() {
        return LineApiResponse.createAsError(LineApiResponseCode.INTERNAL_ERROR, new LineApiError("access token is null"));
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        SharedPreferences login = login();
        if (!login.contains("accessToken")) {
            return notLoggedIn();
        }
        return LineApiResponse.createAsSuccess(new LineAccessToken(login.getString("accessToken", null)));
    }

    /**
     * The profile comes from the login kept on the device, where the LINE SDK asks the LINE
     * server.
     */
    public LineApiResponse<LineProfile> getProfile() {
        SharedPreferences login = login();
        if (!login.contains("accessToken")) {
            return notLoggedIn();
        }
        return LineApiResponse.createAsSuccess(LineLoginApi.profile(login.getString("userId", null),
                login.getString("displayName", null), login.getString("statusMessage", null), login.getString("pictureUrl", null)));
    }

    /**
     * Only the kept login is cleared; the LINE SDK also revokes the access token on the server.
     */
    public LineApiResponse<?> logout() {
        Log.i("LineApiClient", "logout of channel " + channelId);
        login().edit().clear().apply();
        return LineApiResponse.createAsSuccess(null);
    }
}
