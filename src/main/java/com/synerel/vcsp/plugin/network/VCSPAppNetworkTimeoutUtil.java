/*
 * Turns a timeout type into a timeout in milliseconds for the device's current network type.
 * getTimeoutMillis calls getTimeoutSeconds, which checks a per-type cache and on a miss asks
 * getModelForType for a configured model and pickTimeout for that model's value, falling back to
 * getDefaultTimeout. The static cache, lastNetworkType and timeoutConfig are shared by all
 * callers, and the cache is emptied whenever the network type differs from the previous call. The
 * two Parcelable models carry configured seconds per network group.
 */
package com.synerel.vcsp.plugin.network;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import com.synerel.vcsp.common.model.VCSPKeepProguardModel;
import com.synerel.vcsp.common.utils.VCSPNetworkHelper;

import vcsp.util.LogUtils2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 根据当前网络类型返回超时时间
 */
public class VCSPAppNetworkTimeoutUtil {

    /**
     * -99 makes the first call take the cache-clearing branch unless the helper returns that same
     * value.
     */
    private static int lastNetworkType = -99;
    /**
     * Maps timeout type to seconds as picked, before the 10-second floor; -1 doubles as the miss
     * marker, so a picked -1 is recomputed on every call.
     */
    private static final SparseIntArray timeoutCache = new SparseIntArray(2);
    private static NetWorkTimeoutModelVCSP timeoutConfig = null;

    public static int getTimeoutMillis(Context ct, int TIMEOUT_TYPE) {
        // Example: type 1 with no config gives 20 s, so 20000 ms.
        return getTimeoutSeconds(ct, TIMEOUT_TYPE) * 1000;
    }

    private static int getTimeoutSeconds(Context ct, int TIMEOUT_TYPE) {
        int netType = VCSPNetworkHelper.getNetworkType(ct);
        int sec = -1;
        if (lastNetworkType == netType) {
            sec = timeoutCache.get(TIMEOUT_TYPE, -1);
        } else {
            timeoutCache.clear();
        }

        if (sec == -1) {
            sec = pickTimeout(netType, TIMEOUT_TYPE, getModelForType(TIMEOUT_TYPE));
            timeoutCache.put(TIMEOUT_TYPE, sec);
        }
        lastNetworkType = netType;
        // Values of 1 or below, such as an unset model field of 0, become 10 seconds; the cache
        // keeps the unclamped value.
        sec = sec <= 1 ? 10 : sec;
        LogUtils2.debug(VCSPAppNetworkTimeoutUtil.class, TIMEOUT_TYPE + " net: " + netType + " timeout set = " + sec + "s");
        return sec;
    }

    // 网络类型：1 对应 wifi，2、3 对应 g3g2，4、5 对应 g4
    private static int pickTimeout(int netType, int TIMEOUT_TYPE, TimeoutModelVCSP model) {
        // A null model, or a network type outside the listed groups, falls to the hard-coded
        // defaults; a model's value is returned as is, even 0.
        if (model != null) {
            if (netType == VCSPNetworkHelper.NETWORKTYPE_WIFI) {
                return model.getWifi();
            } else if (netType == VCSPNetworkHelper.NETWORKTYPE_2G || netType == VCSPNetworkHelper.NETWORKTYPE_3G) {
                return model.getG3g2();
            } else if (netType == VCSPNetworkHelper.NETWORKTYPE_4G || netType == 5) {
                return model.getG4();
            }
        }
        return getDefaultTimeout(TIMEOUT_TYPE, netType);
    }

    private static int getDefaultTimeout(int TIMEOUT_TYPE, int netType) {
        // Example: type 2 on 3G gives 30 and on wifi 10; type 1 gives 20 on any network; type 3
        // and unknown types give 30.
        switch (TIMEOUT_TYPE) {
            case 2:
                if (netType == VCSPNetworkHelper.NETWORKTYPE_2G || netType == VCSPNetworkHelper.NETWORKTYPE_3G) {
                    return 30;
                } else {
                    return 10;
                }
            case 1:
                return 20;
            default:
                return 30;
        }
    }

    // 超时类型：1 h5，2 network，3 vipstatic
    private static TimeoutModelVCSP getModelForType(int TIMEOUT_TYPE) {
        // Without a loaded config every type uses the defaults in getDefaultTimeout.
        if (timeoutConfig == null) {
            return null;
        }
        switch (TIMEOUT_TYPE) {
            case 2:
                return timeoutConfig.getNetwork();
            case 1:
                return timeoutConfig.getH5();
            case 3:
                return timeoutConfig.getVipstatic();
            default:
                return null;
        }
    }

    /**
     * Source-retained marker with no members, so it adds no compile-time check of the int values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TIMEOUT_TYPE {
    }

    /**
     * Configured seconds for one timeout type, one int per network group; it has no setters, so
     * within this code values arrive only through the parcel constructor.
     */
    public static class TimeoutModelVCSP extends VCSPKeepProguardModel implements Parcelable {
        private int g3g2;
        private int g4;
        private int wifi;

        public int getG3g2() {
            return g3g2;
        }

        public int getG4() {
            return g4;
        }

        public int getWifi() {
            return wifi;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order g3g2, g4, wifi must match the read order in the parcel constructor, or
            // the fields swap.
            dest.writeInt(this.g3g2);
            dest.writeInt(this.g4);
            dest.writeInt(this.wifi);
        }

        public TimeoutModelVCSP() {
        }

        protected TimeoutModelVCSP(Parcel in) {
            this.g3g2 = in.readInt();
            this.g4 = in.readInt();
            this.wifi = in.readInt();
        }

        public static final Creator<TimeoutModelVCSP> CREATOR = new Creator<TimeoutModelVCSP>() {
            @Override
            public TimeoutModelVCSP createFromParcel(Parcel source) {
                return new TimeoutModelVCSP(source);
            }

            @Override
            public TimeoutModelVCSP[] newArray(int size) {
                return new TimeoutModelVCSP[size];
            }
        };
    }

    public static class NetWorkTimeoutModelVCSP extends VCSPKeepProguardModel implements Parcelable {
        private TimeoutModelVCSP h5;
        private TimeoutModelVCSP network;
        private TimeoutModelVCSP vipstatic;

        public TimeoutModelVCSP getH5() {
            return h5;
        }

        public TimeoutModelVCSP getNetwork() {
            return network;
        }

        public TimeoutModelVCSP getVipstatic() {
            return vipstatic;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Null entries are written as null markers and read back as null; the order must match
            // the constructor below.
            dest.writeParcelable(this.h5, 0);
            dest.writeParcelable(this.network, 0);
            dest.writeParcelable(this.vipstatic, 0);
        }

        public NetWorkTimeoutModelVCSP() {
        }

        protected NetWorkTimeoutModelVCSP(Parcel in) {
            // The class loader of TimeoutModelVCSP lets readParcelable find its CREATOR.
            this.h5 = in.readParcelable(TimeoutModelVCSP.class.getClassLoader());
            this.network = in.readParcelable(TimeoutModelVCSP.class.getClassLoader());
            this.vipstatic = in.readParcelable(TimeoutModelVCSP.class.getClassLoader());
        }

        public static final Creator<NetWorkTimeoutModelVCSP> CREATOR = new Creator<NetWorkTimeoutModelVCSP>() {
            @Override
            public NetWorkTimeoutModelVCSP createFromParcel(Parcel source) {
                return new NetWorkTimeoutModelVCSP(source);
            }

            @Override
            public NetWorkTimeoutModelVCSP[] newArray(int size) {
                return new NetWorkTimeoutModelVCSP[size];
            }
        };
    }
}
