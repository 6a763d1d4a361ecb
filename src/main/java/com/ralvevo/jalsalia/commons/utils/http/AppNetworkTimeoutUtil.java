/*
 * Turns a request kind and the device's current network type into a timeout in milliseconds, and
 * also defines a parcelable holder of per-network timeout values. getTimeoutTime asks
 * NetworkHelper for the network type, picks a value in seconds through getDefaultTimeout, then
 * multiplies it by 1000. The nested model is not read by this timeout lookup.
 */
package com.ralvevo.jalsalia.commons.utils.http;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;
import com.ralvevo.jalsalia.commons.utils.NetworkHelper;

/**
 * 按网络类型取请求超时：H5 20秒；接口在2G/3G下30秒，其它10秒；其它类型30秒。
 */
public class AppNetworkTimeoutUtil {
    public static final int TIMEOUT_TYPE_H5 = 1;
    public static final int TIMEOUT_TYPE_API = 2;
    public static final int TIMEOUT_TYPE_VIPSTATIC = 3;

    private static final int DEFAULT_API_3G2G_TIMEOUT = 30;
    private static final int DEFAULT_API_TIMEOUT = 10;
    private static final int DEFAULT_H5_TIMEOUT = 20;

    /**
     * 毫秒
     */
    public static int getTimeoutTime(Context context, int timeoutType) {
        // Example: an API request on 3G gives 30 seconds, returned as 30000.
        return getDefaultTimeout(timeoutType, NetworkHelper.getNetWork(context)) * 1000;
    }

    private static int getDefaultTimeout(int timeoutType, int netType) {
        switch (timeoutType) {
            case TIMEOUT_TYPE_H5:
                return DEFAULT_H5_TIMEOUT;
            case TIMEOUT_TYPE_API:
                // Only 2G and 3G get the longer API timeout; any other network value gets 10
                // seconds.
                return netType == NetworkHelper.NETWORK_2G || netType == NetworkHelper.NETWORK_3G
                        ? DEFAULT_API_3G2G_TIMEOUT : DEFAULT_API_TIMEOUT;
            default:
                // Covers TIMEOUT_TYPE_VIPSTATIC and any unknown type, and ignores the network
                // type.
                return DEFAULT_API_3G2G_TIMEOUT;
        }
    }

    /**
     * 一种请求在各网络下的超时（秒）
     */
    public static class NetWorkTimeoutModel extends KeepProguardModel implements Parcelable {
        public static final Creator<NetWorkTimeoutModel> CREATOR = new Creator<NetWorkTimeoutModel>() {
            @Override
            public NetWorkTimeoutModel createFromParcel(Parcel in) {
                return new NetWorkTimeoutModel(in);
            }

            @Override
            public NetWorkTimeoutModel[] newArray(int size) {
                return new NetWorkTimeoutModel[size];
            }
        };

        public int g3g2;
        public int g4;
        public int wifi;

        public NetWorkTimeoutModel() {
        }

        /**
         * Reads the fields in the same order that writeToParcel writes them; changing one order
         * without the other would swap the values.
         */
        protected NetWorkTimeoutModel(Parcel in) {
            g3g2 = in.readInt();
            g4 = in.readInt();
            wifi = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(g3g2);
            dest.writeInt(g4);
            dest.writeInt(wifi);
        }
    }
}
