/*
 * Captures app-wide state (switches, counts, user and location ids, host and domain lists, menus
 * and display modes) in a Parcelable that can be written to and rebuilt from a Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. CREATOR sends unparcelling to that constructor. Booleans travel as single
 * bytes, and collections and maps use the generic Parcel list and map calls. toString lists every
 * declared field by reflection for logging.
 */
package com.ralvevo.jalsalia.commons.h5process.aidl;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvevo.jalsalia.commons.h5process.model.AllHostMode;
import com.ralvevo.jalsalia.commons.h5process.model.ChannelBarModel;
import com.ralvevo.jalsalia.commons.h5process.model.DrawMenuGroup;
import com.ralvevo.jalsalia.commons.logger.SourceContext;
import com.ralvevo.jalsalia.commons.model.AtmosphereFeature;
import com.ralvevo.jalsalia.commons.ui.vipdialog.DialogModel;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.http.AppNetworkTimeoutUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebViewTransportModel implements Parcelable {

    public boolean isCloseBrandFavorite;
    public boolean isCloseBrandFavorite_heat;

    public boolean isCloseProductFavorite;
    public boolean isCloseProductFavorite_heat;

    public boolean isGetSwitch;

    public int JALSALIA_BAG_COUNT;
    public int JALSALIA_BAG_TOTAL_COUNT;
    public int JALSALIA_BAG_ALL_SKU_COUNT;
    public int orderCount;

    public SourceContext sourceContext;
    /**
     * Maps go through writeMap/readHashMap, so each value, for example a DialogModel, must be a
     * type Parcel.writeValue can write, or writing throws at runtime.
     */
    public HashMap<String, Integer> operateSwitch;
    public HashMap<String, Boolean> middleSwitch;
    public HashMap<String, DialogModel> operateDialog;

    /**
     * Written with writeList, so each AllHostMode element must be a type Parcel can write as a
     * value.
     */
    public ArrayList<AllHostMode> allHosts;
    public boolean isDebug;
    public String warehouse;
    public String userId;
    public String mid;
    public String provinceId;

    public String classifyIsLightart;// "" or "0":正常分类 "1": 轻奢列表样式
    public int srRoutingInitSample;
    public int srProbingSample;
    public long serverTime;
    public ArrayList<String> httpsDomainList;
    public boolean isPreviewModel;
    public int appInfoReportInterval;

    /**
     * 当前城市ID或配送城市ID
     */
    public String fdcAreaId;

    public ArrayList<String> SR_routers_domains;
    public HashMap<String, String[]> SR_retry_domains;
    public ArrayList<String> blackList;
    public AppNetworkTimeoutUtil.NetWorkTimeoutModel networkTimeout;
    public Parcelable cpSource;
    /**
     * deeplink
     */
    public Uri deepLinkUri;

    public List<ChannelBarModel> topMenus;
    public ArrayList<DrawMenuGroup> leftMenuGroup;

    public boolean useNewHomePageSwitch;

    public boolean isEnableMaleSwitch;
    /**
     * 超级库后台数据
     */
    public List<String> superBackData = new ArrayList<String>(4);
    public String latestClickActivity;
    public String latestClickActivityParams;
    /**
     * 是否处于直播预览模式
     */
    public boolean enablePreviewMode = false;
    /**
     * 是否处于长辈模式
     */
    public boolean isElderMode = false;
    /**
     * 预览时间
     */
    public long previewTime = 0;

    /**
     * 用于图片校验SSL本地检查异常的时间戳
     */
    public long verificationSslMiscTime;
    /**
     * 用于图片校验SSL提示次数
     */
    public int verificationSslShowTimes;

    public boolean atmosphereState;
    public AtmosphereFeature atmosphereFeature;

    public boolean couponExpandIsRequestingApi = false;

    public boolean vipCartUseCache;

    public boolean isMainActivityCreated;

    /**
     * 地区灰度场景
     */
    public int area_scene = -1;

    /**
     * Builds "name = value ; " for each field declared on the runtime class, static CREATOR
     * included, so a snapshot reads like "isDebug = false ; userId = null ; ".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        try {
            Field field[] = this.getClass().getDeclaredFields();
            for (int i = 0; i < field.length; i++) {
                // getClass() may return a subclass whose fields are not public, and setAccessible
                // lets get read those too.
                field[i].setAccessible(true);
                builder.append(field[i].getName() + " = ");
                // The per-field catch stops one unreadable field from dropping the fields after
                // it, while the outer catch still returns whatever was built.
                try {
                    builder.append(field[i].get(this) + " ; ");
                } catch (IllegalAccessException e) {
                    MyLog.error(WebViewTransportModel.class, e);
                }
            }
        } catch (Exception e) {
            MyLog.error(WebViewTransportModel.class, e);
        }

        String result = builder.toString();
        // Falls back to Object.toString only when SDKUtils.isNull rejects the built text, for
        // example when reflection failed before anything was appended.
        return !SDKUtils.isNull(result) ? result : super.toString();
    }

    /**
     * Required by the Parcelable contract: the framework calls createFromParcel to rebuild an
     * instance and newArray to size typed arrays.
     */
    public static final Creator<WebViewTransportModel> CREATOR = new Creator<WebViewTransportModel>() {
        @Override
        public WebViewTransportModel createFromParcel(Parcel in) {
            return new WebViewTransportModel(in);
        }

        @Override
        public WebViewTransportModel[] newArray(int size) {
            // The returned array holds only nulls, and the framework fills it.
            return new WebViewTransportModel[size];
        }
    };

    /**
     * Fields keep their declared defaults: area_scene is -1, superBackData is an empty list, and
     * every other boolean and number is zero or false.
     */
    public WebViewTransportModel() {

    }

    /**
     * Reads must mirror writeToParcel one for one in type and order. A field added in only one
     * place, or at a different position, shifts every later read and yields wrong values or an
     * exception.
     */
    protected WebViewTransportModel(Parcel in) {
        // Any non-zero byte is true here. The fields tested with == 1 give the same result, since
        // writeToParcel emits only 0 or 1.
        isCloseBrandFavorite = in.readByte() != 0;
        isCloseBrandFavorite_heat = in.readByte() != 0;
        isCloseProductFavorite = in.readByte() != 0;
        isCloseProductFavorite_heat = in.readByte() != 0;
        isGetSwitch = in.readByte() != 0;
        JALSALIA_BAG_COUNT = in.readInt();
        JALSALIA_BAG_TOTAL_COUNT = in.readInt();
        JALSALIA_BAG_ALL_SKU_COUNT = in.readInt();
        orderCount = in.readInt();
        // The element class's loader lets the Parcel find and instantiate the concrete Parcelable,
        // and a null written by writeParcelable comes back as null.
        sourceContext = in.readParcelable(SourceContext.class.getClassLoader());
        // readHashMap returns a raw HashMap, so the declared value types are not checked here. A
        // wrong entry only fails later, when it is used as that type.
        operateSwitch = in.readHashMap(WebViewTransportModel.class.getClassLoader());
        middleSwitch = in.readHashMap(WebViewTransportModel.class.getClassLoader());
        operateDialog = in.readHashMap(WebViewTransportModel.class.getClassLoader());
        allHosts = in.readArrayList(WebViewTransportModel.class.getClassLoader());
        isDebug = in.readByte() != 0;
        warehouse = in.readString();
        userId = in.readString();
        mid = in.readString();
        provinceId = in.readString();
        classifyIsLightart = in.readString();
        srRoutingInitSample = in.readInt();
        srProbingSample = in.readInt();
        serverTime = in.readLong();
        httpsDomainList = in.readArrayList(WebViewTransportModel.class.getClassLoader());
        isPreviewModel = in.readByte() == 1;
        appInfoReportInterval = in.readInt();
        fdcAreaId = in.readString();
        SR_routers_domains = in.readArrayList(WebViewTransportModel.class.getClassLoader());
        SR_retry_domains = in.readHashMap(WebViewTransportModel.class.getClassLoader());
        blackList = in.readArrayList(WebViewTransportModel.class.getClassLoader());
        networkTimeout = in.readParcelable(AppNetworkTimeoutUtil.NetWorkTimeoutModel.
                class.getClassLoader());
        deepLinkUri = in.readParcelable(Uri.class.getClassLoader());
        topMenus = in.readArrayList(WebViewTransportModel.class.getClassLoader());
        leftMenuGroup = in.readArrayList(WebViewTransportModel.class.getClassLoader());
        useNewHomePageSwitch = in.readByte() == 1;
        isEnableMaleSwitch = in.readByte() == 1;
        // readStringList fills the existing list in place instead of returning one, which is why
        // superBackData is created at declaration; a null list here would throw.
        in.readStringList(superBackData);
        latestClickActivity = in.readString();
        latestClickActivityParams = in.readString();
        enablePreviewMode = in.readByte() != 0;
        isElderMode = in.readByte() != 0;
        previewTime = in.readLong();
        verificationSslMiscTime = in.readLong();
        verificationSslShowTimes = in.readInt();
        atmosphereState = in.readByte()!= 0;
        atmosphereFeature = in.readParcelable(AtmosphereFeature.class.getClassLoader());
        vipCartUseCache = in.readByte() != 0;
        isMainActivityCreated = in.readByte() != 0;
        area_scene = in.readInt();
        couponExpandIsRequestingApi = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isCloseBrandFavorite ? 1 : 0));
        dest.writeByte((byte) (isCloseBrandFavorite_heat ? 1 : 0));
        dest.writeByte((byte) (isCloseProductFavorite ? 1 : 0));
        dest.writeByte((byte) (isCloseProductFavorite_heat ? 1 : 0));
        dest.writeByte((byte) (isGetSwitch ? 1 : 0));
        dest.writeInt(JALSALIA_BAG_COUNT);
        dest.writeInt(JALSALIA_BAG_TOTAL_COUNT);
        dest.writeInt(JALSALIA_BAG_ALL_SKU_COUNT);
        dest.writeInt(orderCount);
        // writeParcelable accepts null and writes a marker that readParcelable turns back into
        // null, so sourceContext, networkTimeout, deepLinkUri and atmosphereFeature may be unset.
        dest.writeParcelable(sourceContext, flags);
        // writeMap and writeList write each entry through Parcel.writeValue, so every value and
        // element must be a supported type such as a String, Integer, Parcelable or Serializable.
        dest.writeMap(operateSwitch);
        dest.writeMap(middleSwitch);
        dest.writeMap(operateDialog);
        dest.writeList(allHosts);
        dest.writeByte((byte) (isDebug ? 1 : 0));
        dest.writeString(warehouse);
        dest.writeString(userId);
        dest.writeString(mid);
        dest.writeString(provinceId);
        dest.writeString(classifyIsLightart);
        dest.writeInt(srRoutingInitSample);
        dest.writeInt(srProbingSample);
        dest.writeLong(serverTime);
        dest.writeList(httpsDomainList);
        dest.writeByte((byte) (isPreviewModel ? 1 : 0));
        dest.writeInt(appInfoReportInterval);
        dest.writeString(fdcAreaId);
        dest.writeList(SR_routers_domains);
        dest.writeMap(SR_retry_domains);
        dest.writeList(blackList);
        dest.writeParcelable(networkTimeout, flags);
        dest.writeParcelable(deepLinkUri,flags);
        dest.writeList(topMenus);
        dest.writeList(leftMenuGroup);
        dest.writeByte((byte) (useNewHomePageSwitch ? 1 : 0));
        dest.writeByte((byte) (isEnableMaleSwitch ? 1 : 0));
        // Must stay paired with readStringList in the constructor, which expects the length and
        // then the strings at this exact position.
        dest.writeStringList(superBackData);
        dest.writeString(latestClickActivity);
        dest.writeString(latestClickActivityParams);
        dest.writeByte((byte) (enablePreviewMode ? 1: 0));
        dest.writeByte((byte) (isElderMode ? 1: 0));
        dest.writeLong(previewTime);
        dest.writeLong(verificationSslMiscTime);
        dest.writeInt(verificationSslShowTimes);
        dest.writeByte((byte) (atmosphereState ? 1 : 0));
        dest.writeParcelable(atmosphereFeature,flags);
        dest.writeByte((byte) (vipCartUseCache ? 1 : 0));
        dest.writeByte((byte) (isMainActivityCreated ? 1 : 0));
        dest.writeInt(area_scene);
        // Last value in the wire format; a new field appended after it needs a matching read after
        // couponExpandIsRequestingApi in the constructor.
        dest.writeByte((byte) (couponExpandIsRequestingApi ? 1 : 0));

    }

}
