/*
 * Describes a photo template: id, name and thumbnail strings plus a canvas, a photo area, a filter
 * and a list of stickers. It parcels the three strings, then each nested object with
 * writeParcelable, then the stickers as a typed list. The Parcel constructor reads them back in
 * that same order.
 */
package com.ralvevo.jalsalia.commons.utils.tag;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class TemplateModel extends KeepProguardModel implements Parcelable, Cloneable {
    public String templateId;//template的id（用来传递给服务器做之后的操作）
    public String name;//template的name
    public String thumb;//template缩略图
    public TemplateCanvas canvas;
    public TemplatePhoto photo;
    public TemplateFilter filter;
    public List<TemplateSticker> stickers;

    public static final Creator<TemplateModel> CREATOR = new Creator<TemplateModel>() {
        @Override
        public TemplateModel createFromParcel(Parcel source) {
            return new TemplateModel(source);
        }

        @Override
        public TemplateModel[] newArray(int size) {
            return new TemplateModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templateId);
        dest.writeString(this.name);
        dest.writeString(this.thumb);
        dest.writeParcelable(this.canvas, flags);
        dest.writeParcelable(this.photo, flags);
        dest.writeParcelable(this.filter, flags);
        // writeTypedList writes each sticker without its class name, so the reader must use
        // TemplateSticker.CREATOR; a null list is written as a marker and comes back null.
        dest.writeTypedList(this.stickers);
    }

    public TemplateModel() {
    }

    protected TemplateModel(Parcel in) {
        this.templateId = in.readString();
        this.name = in.readString();
        this.thumb = in.readString();
        // Each nested read passes that class's own loader so Android can resolve it.
        this.canvas = in.readParcelable(TemplateCanvas.class.getClassLoader());
        this.photo = in.readParcelable(TemplatePhoto.class.getClassLoader());
        this.filter = in.readParcelable(TemplateFilter.class.getClassLoader());
        this.stickers = in.createTypedArrayList(TemplateSticker.CREATOR);
    }
}
