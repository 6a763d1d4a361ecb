/*
 * Holds one product's display data (brand, name, image, id, price, a selection value and a time
 * value) as a bean whose setters return the instance for chaining. It travels as a Parcelable,
 * where writeToParcel and the Parcel constructor must list the seven fields in the same order and
 * types, or through Java serialization.
 */
package com.ralvevo.jalsalia.commons.utils.tag;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RelatedProductModel implements Serializable, Parcelable {

    private String brandShowName;//品牌名称
    private String goodsName;//产品名称
    private String goodsImage;//产品图片
    private String goodsId;//产品id
    private String goodsPrice;//价格
    /**
     * Stored as a String rather than a boolean; nothing here checks its value, and it is null
     * until set.
     */
    private String isTagSelect;//是否选中
    private long addTime;

    public long getAddTime() {
        return addTime;
    }

    public String getBrandShowName() {
        return brandShowName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    /**
     * Returns the stored String unchanged, so callers compare text and must allow for null.
     */
    public String isTagSelect() {
        return isTagSelect;
    }

    /**
     * Each setter returns this, so calls chain, e.g. new
     * RelatedProductModel().setGoodsId(id).setGoodsPrice(price).
     */
    public RelatedProductModel setAddTime(long addTime) {
        this.addTime = addTime;
        return this;
    }

    public RelatedProductModel setBrandShowName(String brandShowName) {
        this.brandShowName = brandShowName;
        return this;
    }

    public RelatedProductModel setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    public RelatedProductModel setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
        return this;
    }

    public RelatedProductModel setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }

    public RelatedProductModel setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
        return this;
    }

    public RelatedProductModel setTagSelect(String tagSelect) {
        isTagSelect = tagSelect;
        return this;
    }

    /**
     * Android reads this static CREATOR field to unparcel the class; it delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<RelatedProductModel> CREATOR = new Creator<RelatedProductModel>() {
        @Override
        public RelatedProductModel createFromParcel(Parcel source) {
            return new RelatedProductModel(source);
        }

        @Override
        public RelatedProductModel[] newArray(int size) {
            return new RelatedProductModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Writes the strings first and the long last; reordering here without changing the constructor
     * below shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brandShowName);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsImage);
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsPrice);
        dest.writeString(this.isTagSelect);
        dest.writeLong(this.addTime);
    }

    public RelatedProductModel() {
    }

    /**
     * Reads fields back in the order writeToParcel wrote them, so the two must change together.
     */
    protected RelatedProductModel(Parcel in) {
        this.brandShowName = in.readString();
        this.goodsName = in.readString();
        this.goodsImage = in.readString();
        this.goodsId = in.readString();
        this.goodsPrice = in.readString();
        this.isTagSelect = in.readString();
        this.addTime = in.readLong();
    }
}
