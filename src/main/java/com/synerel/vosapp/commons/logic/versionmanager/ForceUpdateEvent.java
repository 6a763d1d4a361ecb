/*
 * Carries one VersionResult between components, either through an Android Parcel or through Java
 * serialization, which works because VersionResult is also Serializable.
 */
package com.synerel.vosapp.commons.logic.versionmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ForceUpdateEvent implements Parcelable , Serializable {
    public VersionResult versionResult;

    protected ForceUpdateEvent(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeParcelable(this.versionResult, i);
    }

    protected ForceUpdateEvent(Parcel in) {
        // Reads with VersionResult's class loader so the nested parcelable written by
        // writeToParcel can be rebuilt; a null field round-trips as null.
        this.versionResult = in.readParcelable(VersionResult.class.getClassLoader());
    }

    public static final Creator<ForceUpdateEvent> CREATOR = new Creator<ForceUpdateEvent>() {
        public ForceUpdateEvent createFromParcel(Parcel in) {
            return new ForceUpdateEvent(in);
        }

        public ForceUpdateEvent[] newArray(int size) {
            return new ForceUpdateEvent[size];
        }
    };
}
