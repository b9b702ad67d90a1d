/*
 * Stand-in for GoogleSignIn of Google Play services sign-in. The sign-in page is the user's part:
 * signInResult makes its answer, the result Intent the page gives back, carrying the account the
 * user chose (kept as the last signed-in account) or the status code of a failed sign-in. A
 * cancelled page gives back RESULT_CANCELED.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static final String EXTRA_ACCOUNT = "googleSignInAccount";
    private static final String EXTRA_STATUS = "googleSignInStatus";
    // The status of a result Intent that carries neither an account nor a status.
    private static final int INTERNAL_ERROR = 8;

    private GoogleSignIn() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity.getApplicationContext(), options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("id")) {
            return null;
        }
        Bundle fields = new Bundle();
        for (String key : GoogleSignInAccount.KEYS) {
            fields.putString(key, prefs.getString(key, null));
        }
        return new GoogleSignInAccount(fields);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Bundle fields = data != null ? data.getBundleExtra(EXTRA_ACCOUNT) : null;
        if (fields == null) {
            int status = data != null ? data.getIntExtra(EXTRA_STATUS, INTERNAL_ERROR) : INTERNAL_ERROR;
            return new Task<>(null, new ApiException(status));
        }
        return new Task<>(new GoogleSignInAccount(fields), null);
    }

    /**
     * The sign-in page's answer (the user's part) when the user signs in with an account: it
     * becomes the last signed-in account, and the result Intent carries it (give it with
     * RESULT_OK). photoUrl may be null.
     */
    public static Intent signInResult(Context context, String id, String displayName, String email, String photoUrl, String idToken) {
        String[] values = {id, displayName, email, photoUrl, idToken};
        Bundle fields = new Bundle();
        SharedPreferences.Editor editor = prefs(context).edit().clear();
        for (int i = 0; i < values.length; i++) {
            fields.putString(GoogleSignInAccount.KEYS[i], values[i]);
            editor.putString(GoogleSignInAccount.KEYS[i], values[i]);
        }
        editor.apply();
        return new Intent().putExtra(EXTRA_ACCOUNT, fields);
    }

    /** The sign-in page's answer when the sign-in fails with a status code (give it with RESULT_OK). */
    public static Intent signInResult(int statusCode) {
        return new Intent().putExtra(EXTRA_STATUS, statusCode);
    }
}
