/*
 * Carries one JSON string across processes as a Parcelable. writeToParcel and the Parcel
 * constructor write and read that single field in the same order. CREATOR is what the Proxy and
 * Stub use to rebuild the model from a parcel.
 */
package com.synerel.vcsp.commons.h5process.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class WebViewTransportModel implements Parcelable {

    /**
     * May be null, since writeString and readString carry null through unchanged.
     */
    public String json;

    protected WebViewTransportModel(Parcel in) {
        json = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    public final static Creator<WebViewTransportModel> CREATOR = new Creator<WebViewTransportModel>() {
        @Override
        public WebViewTransportModel createFromParcel(Parcel source) {
            return new WebViewTransportModel(source);
        }

        @Override
        public WebViewTransportModel[] newArray(int size) {
            return new WebViewTransportModel[size];
        }
    };

    public WebViewTransportModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
