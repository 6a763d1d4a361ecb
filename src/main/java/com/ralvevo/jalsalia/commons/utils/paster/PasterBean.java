package com.ralvevo.jalsalia.commons.utils.paster;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sticker put on a picture (AlbumUtils.FileInfo.pasterList); the app adds none, so it carries
 * no data of its own.
 */
public class PasterBean implements Parcelable {

    public static final Creator<PasterBean> CREATOR = new Creator<PasterBean>() {
        @Override
        public PasterBean createFromParcel(Parcel in) {
            return new PasterBean();
        }

        @Override
        public PasterBean[] newArray(int size) {
            return new PasterBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
