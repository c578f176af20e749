package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Connectivity checks through ConnectivityManager, and the cached flags that NetworkStateChecker
 * refreshes (null / -2 until known).
 */
public final class NetworkUtils {
    public static final int TYPE_NONE = 0, TYPE_WIFI = 1, TYPE_2G = 2, TYPE_3G = 3, TYPE_4G = 4;

    public static volatile Boolean isConnected;
    public static volatile Boolean isWifi;
    public static volatile int networkType = -2;
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private NetworkUtils() {
    }

    /** The active network, or null when there is none or it can't be read. */
    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isAvailable() && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** TYPE_NONE, TYPE_WIFI, or the mobile generation TYPE_2G / TYPE_3G / TYPE_4G (4G for newer ones). */
    public static int detectNetworkType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return TYPE_3G;
            default:
                return TYPE_4G;
        }
    }

    public static String getNetworkTypeName(Context context) {
        switch (detectNetworkType(context)) {
            case TYPE_WIFI:
                return "wifi";
            case TYPE_2G:
                return "2g";
            case TYPE_3G:
                return "3g";
            case TYPE_4G:
                return "4g";
            default:
                return "none";
        }
    }

    /** Refreshes the cached flags now and returns the active network (null when offline). */
    public static NetworkInfo loadNetworkInfo(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        isConnected = info != null && info.isAvailable() && info.isConnected();
        isWifi = isConnected && info.getType() == ConnectivityManager.TYPE_WIFI;
        networkType = detectNetworkType(context);
        return info;
    }
}
