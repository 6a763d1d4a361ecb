/*
 * Picks a request timeout for a timeout type and the current network type, caches it per type, and
 * returns it in milliseconds. getTimeoutTimeInner reads the cache only while the network type
 * matches the one seen on the previous call, and clears it otherwise. Misses go through
 * getTimeoutByNetType, which falls back to fixed defaults because getTimeoutModelByType returns
 * null. The cache and the last network type are static and shared by all callers.
 */
package com.synerel.vcsp.basesdk.config.network.timeout;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import com.synerel.vcsp.common.model.VCSPKeepProguardModel;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPNetworkHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppNetworkTimeoutUtil {
    /**
     * Defaults in seconds: API calls get 10, or 30 on 2G/3G; H5 gets 20; any other type, such as
     * TIMEOUT_TYPE_VIPSTATIC, gets 30.
     */
    private static final int DEFAULT_API_3G2G_TIMEOUT = 30;
    private static final int DEFAULT_API_TIMEOUT = 10;
    private static final int DEFAULT_H5_TIMEOUT = 20;
    public static final int TIMEOUT_TYPE_API = 2;
    public static final int TIMEOUT_TYPE_H5 = 1;
    public static final int TIMEOUT_TYPE_VIPSTATIC = 3;
    /**
     * Network type of the previous lookup, -99 before any lookup; the cache holds values only for
     * this type.
     */
    private static int mLastNetType = -99;

    /**
     * A model value is used only for wifi, 2G/3G, 4G or type 5; any other network type, or a null
     * model, goes to the defaults.
     */
    private static int getTimeoutByNetType(int netType, int timeoutType, TimeoutModelVCSP timeoutModel) {
        if (timeoutModel != null) {
            if (netType == VCSPNetworkHelper.NETWORKTYPE_WIFI) {
                return timeoutModel.getWifi();
            }
            if (netType == VCSPNetworkHelper.NETWORKTYPE_2G || netType == VCSPNetworkHelper.NETWORKTYPE_3G) {
                return timeoutModel.getG3g2();
            }
            if (netType == VCSPNetworkHelper.NETWORKTYPE_4G || netType == 5) {
                return timeoutModel.getG4();
            }
        }
        return getDefaultTimeoutByType(timeoutType, netType);
    }

    /**
     * Example: TIMEOUT_TYPE_API on wifi resolves to 10 seconds and is returned as 10000.
     */
    public static int getTimeoutTime(Context context, int timeoutType) {
        return getTimeoutTimeInner(context, timeoutType) * 1000;
    }

    private static int getTimeoutTimeInner(Context context, int timeoutType) {
        int netType = VCSPNetworkHelper.getNetworkType(context);
        int timeOut = -1;
        if (mLastNetType == netType) {
            timeOut = mCacheValue.get(timeoutType, -1);
        } else {
            mCacheValue.clear();
        }
        if (timeOut == -1) {
            timeOut = getTimeoutByNetType(netType, timeoutType, getTimeoutModelByType(timeoutType));
            mCacheValue.put(timeoutType, timeOut);
        }
        mLastNetType = netType;
        // Values of 1 or below become 10. The raw value stays in the cache, so this clamp runs on
        // every read.
        if (timeOut <= 1) {
            timeOut = 10;
        }
        VCSPMyLog.debug(AppNetworkTimeoutUtil.class, timeoutType + " net: " + netType + " timeout set = " + timeOut + "s");
        return timeOut;
    }

    private static int getDefaultTimeoutByType(int type, int netType) {
        switch (type) {
            case TIMEOUT_TYPE_H5:
                return DEFAULT_H5_TIMEOUT;
            case TIMEOUT_TYPE_API:
                if (netType == VCSPNetworkHelper.NETWORKTYPE_2G || netType == VCSPNetworkHelper.NETWORKTYPE_3G) {
                    return DEFAULT_API_3G2G_TIMEOUT;
                }
                return DEFAULT_API_TIMEOUT;
            default:
                return DEFAULT_API_3G2G_TIMEOUT;
        }
    }

    /**
     * Always null, so every lookup uses the defaults.
     */
    private static TimeoutModelVCSP getTimeoutModelByType(int type) {
        return null;
    }

    /**
     * Maps each timeout type to seconds for mLastNetType; 2 is only the initial capacity.
     */
    private static final SparseIntArray mCacheValue = new SparseIntArray(2);

    @Retention(RetentionPolicy.SOURCE)
    public @interface TIMEOUT_TYPE {
    }

    /**
     * Per-network timeouts in seconds. The parcel holds g3g2, g4 and wifi in that order, so
     * writeToParcel and the Parcel constructor must keep the same order.
     */
    public static class TimeoutModelVCSP extends VCSPKeepProguardModel implements Parcelable {
        public static final Creator<TimeoutModelVCSP> CREATOR = new Creator<TimeoutModelVCSP>() {
            @Override
            public TimeoutModelVCSP createFromParcel(Parcel parcel) {
                return new TimeoutModelVCSP(parcel);
            }

            @Override
            public TimeoutModelVCSP[] newArray(int i) {
                return new TimeoutModelVCSP[i];
            }
        };
        private int g3g2;
        private int g4;
        private int wifi;

        public int describeContents() {
            return 0;
        }

        public TimeoutModelVCSP() {
        }

        public int getG3g2() {
            return this.g3g2;
        }

        public int getG4() {
            return this.g4;
        }

        public int getWifi() {
            return this.wifi;
        }

        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.g3g2);
            parcel.writeInt(this.g4);
            parcel.writeInt(this.wifi);
        }

        protected TimeoutModelVCSP(Parcel in) {
            this.g3g2 = in.readInt();
            this.g4 = in.readInt();
            this.wifi = in.readInt();
        }
    }
}
