package com.talrimex.capp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Reads the carrier, signal strength and network type from the system services. Every value is a
 * plain label and never null, since the values are sent as request headers.
 */
public class NetworkHelper {

    private static final String UNKNOWN = "unknown";

    private final TelephonyManager mTelephonyManager;
    private final ConnectivityManager mConnectivityManager;

    public NetworkHelper(Context context) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * @return the name of the registered mobile operator, or "unknown".
     */
    public String getCarrier() {
        String carrier = mTelephonyManager.getNetworkOperatorName();
        return TextUtils.isEmpty(carrier) ? UNKNOWN : carrier;
    }

    /**
     * @return the mobile signal level: "none", "poor", "moderate", "good", "great", or "unknown"
     * where the system has no reading (before Android 9 it gives none without a listener).
     */
    public String getNetworkstrength() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return UNKNOWN;
        }
        SignalStrength signalStrength = mTelephonyManager.getSignalStrength();
        if (signalStrength == null) {
            return UNKNOWN;
        }
        switch (signalStrength.getLevel()) {
            case 0:
                return "none";
            case 1:
                return "poor";
            case 2:
                return "moderate";
            case 3:
                return "good";
            default:
                return "great";
        }
    }

    /**
     * @return "WIFI", "2G", "3G", "4G", "5G", "MOBILE" (another mobile type), the name of another
     * connection type, or "NONE" when not connected.
     */
    public String getNetworkType() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName();
        }
        // For mobile connections the subtype is the TelephonyManager network type.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }
}
