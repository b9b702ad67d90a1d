/*
 * Stand-in for GoogleSignInAccount of Google Play services sign-in: the account the user chose
 * on the sign-in page, as a Bundle of its fields (the result Intent and the stored last
 * signed-in account both hold it so).
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class GoogleSignInAccount {
    static final String[] KEYS = {"id", "displayName", "email", "photoUrl", "idToken"};

    private final Bundle fields;

    GoogleSignInAccount(Bundle fields) {
        this.fields = fields;
    }

    public String getId() {
        return fields.getString("id");
    }

    public String getDisplayName() {
        return fields.getString("displayName");
    }

    public String getEmail() {
        return fields.getString("email");
    }

    public Uri getPhotoUrl() {
        String photoUrl = fields.getString("photoUrl");
        return TextUtils.isEmpty(photoUrl) ? null : Uri.parse(photoUrl);
    }

    public String getIdToken() {
        return fields.getString("idToken");
    }
}
