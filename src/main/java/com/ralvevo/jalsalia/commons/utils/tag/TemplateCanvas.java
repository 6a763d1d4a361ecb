/*
 * Holds a template canvas's background id, background color, width and height as strings, with no
 * parsing here, and carries them through a Parcel.
 */
package com.ralvevo.jalsalia.commons.utils.tag;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class TemplateCanvas extends KeepProguardModel implements Parcelable {
    public String background;//template的背景Id
    public String backgroundColor;//canvas的背景色
    public String width;//宽度
    public String height;//高度

    public static final Creator<TemplateCanvas> CREATOR = new Creator<TemplateCanvas>() {
        @Override
        public TemplateCanvas createFromParcel(Parcel source) {
            return new TemplateCanvas(source);
        }

        @Override
        public TemplateCanvas[] newArray(int size) {
            return new TemplateCanvas[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four strings in a fixed order; the Parcel constructor reads them in that same order,
     * so change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.background);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.width);
        dest.writeString(this.height);
    }

    /**
     * Leaves all fields null until they are assigned directly.
     */
    public TemplateCanvas() {
    }

    protected TemplateCanvas(Parcel in) {
        this.background = in.readString();
        this.backgroundColor = in.readString();
        this.width = in.readString();
        this.height = in.readString();
    }
}
