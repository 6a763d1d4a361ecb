/*
 * Holds one template sticker (its id, image URL, position, size, rotation and layer order) as
 * strings, and carries them through a Parcel.
 */
package com.ralvevo.jalsalia.commons.utils.tag;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class TemplateSticker extends KeepProguardModel implements Parcelable {
    public String stickerId;//贴纸的Id
    public String url;//贴纸的URL 为OSS地址
    public String x;//贴纸的X轴
    public String y;//贴纸的Y轴
    public String width;//贴纸的宽度
    public String height;//贴纸的高度
    public String rotate;//贴纸的倾斜角度
    /**
     * Kept as a String, so any numeric use needs parsing by callers; nothing here checks its
     * value.
     */
    public String sort;//层级 0被拍摄图层级  1 标签层级 3标签产品级(备用) 50 之上 ???(备用)

    public static final Creator<TemplateSticker> CREATOR = new Creator<TemplateSticker>() {
        @Override
        public TemplateSticker createFromParcel(Parcel source) {
            return new TemplateSticker(source);
        }

        @Override
        public TemplateSticker[] newArray(int size) {
            return new TemplateSticker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight strings in a fixed order; TemplateModel also reads stickers through this
     * CREATOR, so changing the layout affects both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stickerId);
        dest.writeString(this.url);
        dest.writeString(this.x);
        dest.writeString(this.y);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.rotate);
        dest.writeString(this.sort);
    }

    public TemplateSticker() {
    }

    /**
     * Mirrors the write order exactly, one string per field.
     */
    protected TemplateSticker(Parcel in) {
        this.stickerId = in.readString();
        this.url = in.readString();
        this.x = in.readString();
        this.y = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.rotate = in.readString();
        this.sort = in.readString();
    }
}
