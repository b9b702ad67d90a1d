package com.navercorp.nelo2.android.util;

import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.navercorp.nelo2.android.Nelo2Constants;

import java.io.File;
import java.util.Locale;

/**
 * Device facts put into every event: rooting, locale and country.
 */
public class AndroidUtil {

    /**
     * Checked in order, and the first path that exists ends the search.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };

    /**
     * A build signed with test keys, or an su binary in one of the usual places, counts as rooted.
     */
    public static boolean isRooted() {
        String tags = Build.TAGS;
        // A null TAGS value counts as a build without test-keys.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            // Only existence is checked; the file does not have to be executable.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The default locale, e.g. "ko_KR".
     */
    public static String getLocale() {
        return StringUtils.defaultIsNull(Locale.getDefault(), Nelo2Constants.UNKNOWN);
    }

    /**
     * The upper-case country code of the network, else of the SIM, else "Unknown".
     */
    public static String getCountry(TelephonyManager telephonyManager) {
        String country = null;
        try {
            // Any exception here, e.g. from a null manager, leads to "Unknown" below.
            country = telephonyManager.getNetworkCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephonyManager.getSimCountryIso();
            }
        } catch (Exception e) {
            country = null;
        }
        if (TextUtils.isEmpty(country)) {
            return Nelo2Constants.UNKNOWN;
        }
        // Locale.US makes the upper-casing the same in every device locale, e.g. "kr" becomes
        // "KR".
        return country.toUpperCase(Locale.US);
    }
}
