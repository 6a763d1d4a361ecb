/*
 * Classifies the current network using the platform ConnectivityManager and stores a coarse code
 * in preferences. getNetworkType reads the active NetworkInfo through the shared context from
 * CommonsConfig and maps it to a NetworkType. getNetworkTypeCode folds that into 2 for Wi-Fi, 1
 * for any other connection and 0 for none. saveNetworkState saves that code as NetworkState JSON.
 */
package com.synerel.vosapp.supplychain.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.model.NetworkState;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.google.gson.Gson;

public abstract class NetworkUtils {
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager)CommonsConfig.getInstance().getContext().getSystemService("connectivity");
        // A null manager and a missing active network both lead getNetworkType to NETWORK_NO.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static int getNetworkTypeCode() {
        NetworkUtils.NetworkType networkType = getNetworkType();
        // Only NETWORK_NO reaches the default branch, which gives 0.
        switch(networkType) {
            case NETWORK_WIFI:
                return 2;
            case NETWORK_4G:
            case NETWORK_3G:
            case NETWORK_2G:
            case NETWORK_UNKNOWN:
                return 1;
            default:
                return 0;
        }
    }

    public static NetworkUtils.NetworkType getNetworkType() {
        // Stays NETWORK_NO when there is no active network or when the network reports itself
        // unavailable.
        NetworkUtils.NetworkType networkType = NetworkUtils.NetworkType.NETWORK_NO;
        NetworkInfo networkInfo = getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            // Type 1 is treated as Wi-Fi and type 0 as mobile; every other type becomes
            // NETWORK_UNKNOWN.
            if (networkInfo.getType() == 1) {
                networkType = NetworkUtils.NetworkType.NETWORK_WIFI;
            } else if (networkInfo.getType() == 0) {
                // Mobile subtype codes are sorted into 2G, 3G and 4G groups. A code that is in
                // none of these lists falls through to the name check below.
                switch(networkInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        networkType = NetworkUtils.NetworkType.NETWORK_2G;
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        networkType = NetworkUtils.NetworkType.NETWORK_3G;
                        break;
                    case 13:
                    case 18:
                        networkType = NetworkUtils.NetworkType.NETWORK_4G;
                        break;
                    default:
                        String subTypeName = networkInfo.getSubtypeName();
                        // An unlisted subtype named TD-SCDMA, WCDMA or CDMA2000, in any letter
                        // case, still counts as 3G. A null or other name gives NETWORK_UNKNOWN.
                        if (!"TD-SCDMA".equalsIgnoreCase(subTypeName) && !"WCDMA".equalsIgnoreCase(subTypeName) && !"CDMA2000".equalsIgnoreCase(subTypeName)) {
                            networkType = NetworkUtils.NetworkType.NETWORK_UNKNOWN;
                        } else {
                            networkType = NetworkUtils.NetworkType.NETWORK_3G;
                        }
                }
            } else {
                networkType = NetworkUtils.NetworkType.NETWORK_UNKNOWN;
            }
        }

        return networkType;
    }

    public static void saveNetworkState(Context context) {
        NetworkState networkState = new NetworkState();
        // For example, on Wi-Fi the stored JSON carries state 2; with no connection it carries 0.
        networkState.state = getNetworkTypeCode();
        String networkStateStr = (new Gson()).toJson(networkState);
        ModelUtils.saveModel(context, PreferencesUtils.NETWORK_STATE, networkStateStr);
    }

    public static enum NetworkType {
        NETWORK_WIFI,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO;
    }
}
