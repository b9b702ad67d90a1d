// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): the interface
// its sign-in channel plug-ins implement.
package io.lorrerel.channel;

import android.app.Activity;
import android.content.Intent;

import io.lorrerel.common.LorreRelListener;

public interface LorreRelChannelInterface {
    void doInit(Activity activity);

    void doLogin(Activity activity, int requestCode, LorreRelChannelListener loginListener);

    void doLocalUser(Activity activity, LorreRelListener listener);

    void doLogout(Activity activity, LorreRelListener listener);

    void doUnregister(Activity activity, LorreRelListener listener);

    boolean doValidLogin(Activity activity);

    /**
     * Returns true when the plug-in took the result.
     */
    boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
