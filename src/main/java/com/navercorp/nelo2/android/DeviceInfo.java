/*
 * Builds the plain-text block of device and application facts sent with a crash report, one "Label
 * : value" line each for time, project, package, device, OS, ABIs, locale, heap memory, session
 * and install ids, thread and error, and returns it as UTF-8 bytes.
 */
package com.navercorp.nelo2.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The device and application text attached to a crash report as "DmpData".
 */
class DeviceInfo {
    private static final String TAG = "[NELO2] DeviceInfo";

    static byte[] getDeviceInformationString(NeloHandle handle, Throwable error) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // Locale.US keeps the digits ASCII whatever the device locale; the pattern gives
        // milliseconds and the zone offset.
        sb.append("Time : ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US).format(new Date())).append("\n");
        sb.append("Project : ").append(handle.projectName).append(" ").append(handle.projectVersion).append("\n");
        Context context = handle.androidContext;
        // Without a context the Package line is left out entirely rather than printed empty.
        if (context != null) {
            sb.append("Package : ").append(context.getPackageName());
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sb.append(" ").append(packageInfo.versionName).append(" (").append(packageInfo.versionCode).append(")");
            } catch (Exception e) {
                Log.w(TAG, "[getDeviceInformationString] package info : " + e.getMessage());
            }
            sb.append("\n");
        }
        sb.append("Device : ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                .append(" (").append(Build.BRAND).append(" / ").append(Build.DEVICE).append(" / ").append(Build.PRODUCT).append(")\n");
        sb.append("OS : Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("ABI : ").append(Arrays.toString(Build.SUPPORTED_ABIS)).append("\n");
        sb.append("Locale : ").append(Locale.getDefault()).append("\n");
        // These are this process's Java heap figures in bytes, read at the moment of the call, not
        // device RAM.
        Runtime runtime = Runtime.getRuntime();
        sb.append("Memory : free ").append(runtime.freeMemory()).append(" / total ").append(runtime.totalMemory())
                .append(" / max ").append(runtime.maxMemory()).append("\n");
        sb.append("SessionID : ").append(handle.sessiodID).append("\n");
        sb.append("NeloInstallID : ").append(handle.neloInstallId).append("\n");
        // Names the thread running this method, which need not be the one that threw error.
        sb.append("Thread : ").append(Thread.currentThread().getName()).append("\n");
        // A null error leaves the Error line out.
        if (error != null) {
            sb.append("Error : ").append(error.toString()).append("\n");
        }
        // UTF-8 is always supported by the platform, so the declared UnsupportedEncodingException
        // does not occur in practice.
        return sb.toString().getBytes("UTF-8");
    }
}
