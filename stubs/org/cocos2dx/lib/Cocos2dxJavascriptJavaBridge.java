/*
 * Stand-in for the Cocos2d-x JS bridge. The game's JS engine is not here: each script the app
 * asks the game to run is logged under the tag "JsEngine".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JsEngine";

    /**
     * The engine's evalString is a native call that runs the script; this stub only logs it and
     * always returns 1.
     */
    public static int evalString(String value) {
        Log.i(TAG, value);
        return 1;
    }
}
