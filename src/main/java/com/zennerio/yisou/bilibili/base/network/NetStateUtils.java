/*
 * Maps the device's active network to a small integer code: 0 for none, 1 for Wi-Fi, and 2 to 4
 * for mobile, chosen by radio subtype. The codes come from the private NetWorkType constants,
 * which NetWorkMonitorManager matches by literal value, so both places must change together.
 */
package com.zennerio.yisou.bilibili.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * @desc: 网络连接状态工具类
 */
public class NetStateUtils {

    /**
     * NONE_NETWORK无网络
     * WIFI_NETWORK WIFI网络
     * CMNET_NETWORK ；2G 3G 4G网络
     */
    public static int getAPNType(Context context) {
        int netType = NetWorkType.NONE_NETWORK;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // A null active network means no connection, so 0 is returned before any type checks.
            if (networkInfo == null) {
                return netType;
            }

            // Only Wi-Fi and mobile are classified; any other transport type, such as Ethernet,
            // keeps the code 0.
            int netmode = networkInfo.getType();
            if (netmode == ConnectivityManager.TYPE_WIFI) {
                netType = NetWorkType.WIFI_NETWORK;
            } else if (netmode == ConnectivityManager.TYPE_MOBILE) {
                int subType = networkInfo.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Non-roaming LTE gives 4, while roaming LTE falls through to the final else and
                // gives 2.
                if (subType == TelephonyManager.NETWORK_TYPE_LTE
                        && !telephonyManager.isNetworkRoaming()) {
                    netType = NetWorkType.CMLTE_NETWORK;
                } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || (subType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming())) {
                    netType = NetWorkType.CMUMTS_NETWORK;
                } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE ||
                        (subType == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming())) {
                    netType = NetWorkType.CMNET_NETWORK;
                } else {
                    // Every remaining subtype, including unknown radios, is reported as 2.
                    netType = NetWorkType.CMNET_NETWORK;
                }
            }
        } catch (Exception e) {
            return netType;
        }
        return netType;
    }


    private static class NetWorkType{

        /**
         * 无网络
         */
        public final static int NONE_NETWORK = 0;

        /**
         * wifi网络
         */
        public final static int WIFI_NETWORK = 1;
        /**
         * 2G 3G 4G网络
         */
        public final static int CMNET_NETWORK = 2;

        public final static int CMUMTS_NETWORK = 3;

        public final static int CMLTE_NETWORK = 4;


    }
}
