// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): its notice dialog.
package io.lorrerel.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the platform's notices in a plain dialog. There is no notice server here, so the dialog says
 * there are no notices, and no notice link (scheme) ever reaches the listener.
 */
public class LorreRelNoticeDialog {

    /** Hears the scheme of a notice link the user opened. */
    public interface onSchemeListener {
        void onReceive(String scheme);
    }

    private static final String KEY_HIDDEN_DAY = "notice_hidden_day";

    /**
     * With showTodayButton the dialog has a "Don't show today" button; once pressed, no notice is
     * shown again on the same day.
     */
    static void show(Activity activity, boolean showTodayButton, onSchemeListener listener) {
        final SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(LorreRel.PREFS, Context.MODE_PRIVATE);
        final String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(prefs.getString(KEY_HIDDEN_DAY, ""))) {
            LorreRelLog.d("showNotice - hidden for today");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("LorreRel notice")
                .setMessage("There are no notices.")
                .setPositiveButton("Close", null);
        if (showTodayButton) {
            builder.setNeutralButton("Don't show today", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    prefs.edit().putString(KEY_HIDDEN_DAY, today).apply();
                }
            });
        }
        builder.show();
    }
}
