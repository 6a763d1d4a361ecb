/*
 * Describes one tag on an image: a position, a label, a side, an optional linked
 * RelatedProductModel, an id and a link. It is parceled field by field with the product nested
 * inside, so writeToParcel and the Parcel constructor must keep the same order.
 */
package com.ralvevo.jalsalia.commons.utils.tag;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;

public class TagModel extends KeepProguardModel implements Serializable, Parcelable {

    public float detectionCenterX;//Flag的X位置
    public float detectionCenterY;//Flag的Y位置
    public String name;//Flag标签名称
    public String flagPosition;//Flag标签方向 right|left
    /**
     * Written with writeParcelable, so a null product crosses the parcel and comes back as null.
     */
    public RelatedProductModel productModel;//Flag标签绑定的产品
    public String mid;//(商品)id，唯一标识
    public String href;//跳转地址,不是scheme

    public static final Creator<TagModel> CREATOR = new Creator<TagModel>() {
        @Override
        public TagModel createFromParcel(Parcel source) {
            return new TagModel(source);
        }

        @Override
        public TagModel[] newArray(int size) {
            return new TagModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.detectionCenterX);
        dest.writeFloat(this.detectionCenterY);
        dest.writeString(this.name);
        dest.writeString(this.flagPosition);
        dest.writeParcelable(this.productModel, flags);
        dest.writeString(this.mid);
        dest.writeString(this.href);
    }

    public TagModel() {
    }

    protected TagModel(Parcel in) {
        this.detectionCenterX = in.readFloat();
        this.detectionCenterY = in.readFloat();
        this.name = in.readString();
        this.flagPosition = in.readString();
        // Passes RelatedProductModel's class loader so the nested object's class can be found when
        // unparceling.
        this.productModel = in.readParcelable(RelatedProductModel.class.getClassLoader());
        this.mid = in.readString();
        this.href = in.readString();
    }
}
