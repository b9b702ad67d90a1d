/*
 * Stand-in for the Adjust attribution SDK (an ad service, not part of this build): each
 * tracked event is logged under the tag "Adjust" with its token, and its revenue when set.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static final String TAG = "Adjust";

    public static void trackEvent(AdjustEvent event) {
        // This only logs, whereas the Adjust SDK sends the event to its servers.
        if (event.revenue == null) {
            Log.i(TAG, "event " + event.eventToken);
        } else {
            Log.i(TAG, "event " + event.eventToken + " revenue " + event.revenue + " " + event.currency);
        }
    }
}
