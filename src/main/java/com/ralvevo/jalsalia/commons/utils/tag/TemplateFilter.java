/*
 * Wraps a single filter id string so it can travel in a Parcel as part of a template.
 */
package com.ralvevo.jalsalia.commons.utils.tag;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class TemplateFilter extends KeepProguardModel implements Parcelable {
    public String filterId;

    public static final Creator<TemplateFilter> CREATOR = new Creator<TemplateFilter>() {
        @Override
        public TemplateFilter createFromParcel(Parcel source) {
            return new TemplateFilter(source);
        }

        @Override
        public TemplateFilter[] newArray(int size) {
            return new TemplateFilter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds just this one string, which may be null.
        dest.writeString(this.filterId);
    }

    public TemplateFilter() {
    }

    protected TemplateFilter(Parcel in) {
        // Reads the single string that writeToParcel wrote.
        this.filterId = in.readString();
    }
}
