/*
 * Holds where the taken photo sits in a template (x, y, width, height and rotation) as strings,
 * with no parsing or range checks here, and carries them through a Parcel.
 */
package com.ralvevo.jalsalia.commons.utils.tag;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class TemplatePhoto extends KeepProguardModel implements Parcelable {
    public String x;//拍摄图片的X轴
    public String y;//拍摄图片的Y轴
    public String width;//拍摄图片的显示区域宽度
    public String height;//拍摄图片显示区域高度
    public String rotate;//模板倾斜角度

    public static final Creator<TemplatePhoto> CREATOR = new Creator<TemplatePhoto>() {
        @Override
        public TemplatePhoto createFromParcel(Parcel source) {
            return new TemplatePhoto(source);
        }

        @Override
        public TemplatePhoto[] newArray(int size) {
            return new TemplatePhoto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five strings in a fixed order; the Parcel constructor below must read them in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.x);
        dest.writeString(this.y);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.rotate);
    }

    public TemplatePhoto() {
    }

    /**
     * Any field written as null reads back as null.
     */
    protected TemplatePhoto(Parcel in) {
        this.x = in.readString();
        this.y = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.rotate = in.readString();
    }
}
