/*
 * Holds the update details returned by the version check: target version code, update text,
 * download and official addresses, a picture address, a market link and an int update type.
 * VersionService fills it from the response, and it can also travel inside a Parcel or be
 * serialized.
 */
package com.synerel.vosapp.commons.logic.versionmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VersionResult  implements Parcelable, Serializable {
    private String version_code;
    private String update_info;
    private String download_address;
    private String official_address;
    /**
     * vendor_market_url and pic_address are public and have no getter, so readers use the fields
     * directly; vendor_market_url has no setter either.
     */
    public String vendor_market_url;
    /**
     * @Fields update_type : 更新类型
     */
    private int update_type;

    public VersionResult(){

    }
    /**
     * Fields are read in exactly the order writeToParcel writes them: download, official, version
     * code, update info, update type, picture, market link. Adding a field means adding it at the
     * same place in both.
     */
    protected VersionResult(Parcel in) {
        this.download_address = in.readString();
        this.official_address = in.readString();
        this.version_code = in.readString();
        this.update_info = in.readString();
        this.update_type = in.readInt();
        this.pic_address = in.readString();
        this.vendor_market_url = in.readString();
    }
    public String getDownload_address() {
        return download_address;
    }

    public String getOfficial_address() {
        return official_address;
    }
    public String getUpdate_info() {
        return update_info;
    }

    /**
     * update_type is 0 when it is never set, since that is the int default.
     */
    public int getUpdate_type() {
        return update_type;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setDownload_address(String download_address) {
        this.download_address = download_address;
    }

    public void setOfficial_address(String official_address) {
        this.official_address = official_address;
    }
    public void setUpdate_info(String update_info) {
        this.update_info = update_info;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public void setPic_address(String pic_address) {
        this.pic_address = pic_address;
    }

    public String pic_address;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must match the Parcel constructor, because a Parcel stores values by position
        // and holds no field names.
        parcel.writeString(this.download_address);
        parcel.writeString(this.official_address);
        parcel.writeString(this.version_code);
        parcel.writeString(this.update_info);
        parcel.writeInt(this.update_type);
        parcel.writeString(this.pic_address);
        parcel.writeString(this.vendor_market_url);
    }


    public static final Creator<VersionResult> CREATOR = new Creator<VersionResult>() {
        public VersionResult createFromParcel(Parcel in) {
            return new VersionResult(in);
        }

        public VersionResult[] newArray(int size) {
            return new VersionResult[size];
        }
    };
}
