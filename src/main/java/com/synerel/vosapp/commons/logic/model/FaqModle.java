/*
 * Holds nine string fields for an entry and moves them through an Android Parcel. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. Equality and hashing look only at category, categoryId, content
 * and keywords.
 */
package com.synerel.vosapp.commons.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.Objects;

public class FaqModle extends KeepProguardModel implements Parcelable {
    public String storeId;
    public String vendorCode;
    public String brandStoreSn;
    public String category;
    public String categoryId;
    public String content;
    public String keywords;
    public String img;
    public String video;

    /**
     * Reads must follow writeToParcel's order exactly; swapping two reads would silently put each
     * value in the other field.
     */
    protected FaqModle(Parcel in) {
        storeId = in.readString();
        vendorCode = in.readString();
        brandStoreSn = in.readString();
        category = in.readString();
        categoryId = in.readString();
        content = in.readString();
        keywords = in.readString();
        img = in.readString();
        video = in.readString();
    }

    public static final Creator<FaqModle> CREATOR = new Creator<FaqModle>() {
        @Override
        public FaqModle createFromParcel(Parcel in) {
            return new FaqModle(in);
        }

        @Override
        public FaqModle[] newArray(int size) {
            return new FaqModle[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a FaqModle.
        if (o == null || getClass() != o.getClass()) return false;
        FaqModle faqModle = (FaqModle) o;
        // Two entries that differ only in storeId, vendorCode, brandStoreSn, img or video compare
        // equal.
        return Objects.equals(category, faqModle.category) &&
                Objects.equals(categoryId, faqModle.categoryId) &&
                Objects.equals(content, faqModle.content) &&
                Objects.equals(keywords, faqModle.keywords);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(category, categoryId, content, keywords);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeId);
        dest.writeString(vendorCode);
        dest.writeString(brandStoreSn);
        dest.writeString(category);
        dest.writeString(categoryId);
        dest.writeString(content);
        dest.writeString(keywords);
        dest.writeString(img);
        dest.writeString(video);
    }
}
