/*
 * Reads the application's own version name from the package manager, returning an empty string
 * when the package lookup fails.
 */
package com.raldanex;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App information helpers.
 */
public class AppUtils {

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
