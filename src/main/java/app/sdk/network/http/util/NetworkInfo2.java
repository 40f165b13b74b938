/*
 * Reads, from the app context's system services, which kind of connection is active, the SIM's
 * operator and a local IP address. Where a service or an address is missing, it returns "none" or
 * "" instead of a value.
 */
package app.sdk.network.http.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import app.sdk.network.http.config.AppInfo2;

/**
 * What the requests say about the network.
 */
public final class NetworkInfo2 {
    private NetworkInfo2() {
    }

    /** "wifi", "mobile", or "none" without a connection. */
    public static String getNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) AppInfo2.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts the same as having no connection.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, Ethernet for example, counts as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getTelOperator() {
        TelephonyManager manager = telephony();
        // getSimOperator gives the SIM's MCC+MNC digits; getSimOperatorName below gives its
        // display name.
        return manager == null ? "" : manager.getSimOperator();
    }

    public static String getTelOperatorName() {
        TelephonyManager manager = telephony();
        return manager == null ? "" : manager.getSimOperatorName();
    }

    /** The first address of this device that is not a loopback one, of IPv4 when asked. */
    public static String getLocalIpAddress(boolean ipv4) {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, and
            // the first match is returned, so that order decides the result.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // When ipv4 is false, an IPv6 address can be returned, a link-local one
                    // included.
                    if (!address.isLoopbackAddress() && (!ipv4 || address instanceof Inet4Address)) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Android gives apps no MAC address. */
    public static String getLocalMacAddress() {
        return "";
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) AppInfo2.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
