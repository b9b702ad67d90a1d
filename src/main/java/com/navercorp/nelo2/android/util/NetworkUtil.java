/*
 * Answers network questions for NELO2 from the system's active network: whether a log may be sent
 * under a given send mode, the network's type name, and a device IPv4 address. All three start
 * from getActiveNetworkInfo, which turns a missing ConnectivityManager or any exception into null,
 * so callers treat a failure the same as having no network.
 */
package com.navercorp.nelo2.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.navercorp.nelo2.android.Nelo2Constants;
import com.navercorp.nelo2.android.NeloSendMode;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtil {
    private static final String TAG = "[NELO2] NetworkUtil";

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                return connectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            Log.e(TAG, "[getActiveNetworkInfo] : " + e.getMessage());
        }
        return null;
    }

    /**
     * Sending needs a connected network; ONLY_WIFI_WITHOUT_FILE_SAVE needs it to be Wi-Fi.
     */
    public static boolean checkNeloCanSendLog(Context context, NeloSendMode neloSendMode) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        // Other modes, such as ALL, may send over any connected type, mobile data included.
        if (neloSendMode == NeloSendMode.ONLY_WIFI_WITHOUT_FILE_SAVE) {
            return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return true;
    }

    /**
     * The active network's type name, e.g. "WIFI" or "MOBILE"; "-" without one.
     */
    public static String getCurrentNetwork(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null || !networkInfo.isConnected()) {
            return Nelo2Constants.NULL;
        }
        // A connected network whose type name is null reports UNKNOWN instead.
        return StringUtils.defaultIsNull(networkInfo.getTypeName(), Nelo2Constants.UNKNOWN);
    }

    /**
     * The first IPv4 address of a running interface other than loopback; the loopback address
     * when there is no network or no such address.
     */
    public static String getCurrentNetworkIPAddress(Context context) {
        // Only the presence of active network info is checked here, not whether it is connected,
        // unlike the two methods above.
        if (getActiveNetworkInfo(context) == null) {
            return Nelo2Constants.DEFAULT_SERVER_LOOPBACK;
        }
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when the device has no interfaces; the loop
            // then ends at once.
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // Down and loopback interfaces are skipped, so with lo and wlan0 both up the
                // answer comes from wlan0.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 addresses are passed over, and the first IPv4 address in enumeration
                    // order wins, so with several interfaces up the result follows the system's
                    // order.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[getCurrentNetworkIPAddress] : " + e.getMessage());
        }
        return Nelo2Constants.DEFAULT_SERVER_LOOPBACK;
    }
}
