package com.navercorp.nelo2.android.util;

import com.navercorp.nelo2.android.exception.Nelo2Exception;

public class StringUtils {

    /**
     * The value's text, or defaultValue when the value is null.
     */
    public static String defaultIsNull(Object value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        return value.toString();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Rejects an empty or blank version. A null version is not checked here.
     */
    public static void checkVersionStr(String version) throws Nelo2Exception {
        if (version != null && version.trim().length() == 0) {
            throw new Nelo2Exception("Project version is empty");
        }
    }
}
