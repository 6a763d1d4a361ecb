/*
 * Holds vendorCode, storeId and brandStoreSn together with two lists of FaqModle items, personal
 * and common, and lets both levels travel through Android Parcels. At each level, writeToParcel
 * and the Parcel constructor must agree on field order, because a Parcel stores values without
 * names. While rebuilding, the outer constructor hands each list item to FaqModle.CREATOR. equals
 * and hashCode cover the same five fields.
 */
package com.synerel.vosapp.commons.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;
import java.util.Objects;

public class ReplySentenceVO extends KeepProguardModel implements Parcelable {

    public String vendorCode;
    public String storeId;
    public String brandStoreSn;
    public List<ReplySentenceVO.FaqModle> personalReplySentenceList;
    public List<ReplySentenceVO.FaqModle> commonReplySentenceList;

    /**
     * Reads storeId, vendorCode and brandStoreSn, then the common list, then the personal list,
     * mirroring writeToParcel. A list written as null comes back null from createTypedArrayList.
     */
    protected ReplySentenceVO(Parcel in) {
        storeId = in.readString();
        vendorCode = in.readString();
        brandStoreSn = in.readString();
        commonReplySentenceList = in.createTypedArrayList(FaqModle.CREATOR);
        personalReplySentenceList = in.createTypedArrayList(FaqModle.CREATOR);
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a base instance.
     * Objects.equals counts two null fields as equal, and the lists compare element by element.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ReplySentenceVO replySentenceVO = (ReplySentenceVO) obj;
        return Objects.equals(storeId, replySentenceVO.storeId) && Objects.equals(vendorCode, replySentenceVO.vendorCode) && Objects.equals(brandStoreSn, replySentenceVO.brandStoreSn) && Objects.equals(commonReplySentenceList, replySentenceVO.commonReplySentenceList) && Objects.equals(personalReplySentenceList, replySentenceVO.personalReplySentenceList);
    }

    /**
     * Built from the same five fields as equals, so equal objects hash alike. Changing one method
     * without the other breaks HashMap and HashSet lookups.
     */
    @Override
    public int hashCode() {
        return Objects.hash(storeId, vendorCode, brandStoreSn, commonReplySentenceList, personalReplySentenceList);
    }

    /**
     * Defines the layout that the Parcel constructor reads back, so reordering a line here without
     * matching the constructor silently swaps field values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeId);
        dest.writeString(vendorCode);
        dest.writeString(brandStoreSn);
        // writeTypedList records the count, or a null marker, and then writes each FaqModle
        // through its own writeToParcel.
        dest.writeTypedList(commonReplySentenceList);
        dest.writeTypedList(personalReplySentenceList);
    }

    /**
     * Returns zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild objects from a Parcel, so
     * its name and modifiers must stay as they are.
     */
    public static final Creator<ReplySentenceVO> CREATOR = new Creator<ReplySentenceVO>() {
        @Override
        public ReplySentenceVO createFromParcel(Parcel in) {
            return new ReplySentenceVO(in);
        }

        @Override
        public ReplySentenceVO[] newArray(int size) {
            return new ReplySentenceVO[size];
        }
    };

    /**
     * One reply item made of eleven strings, written to a Parcel in its own fixed order.
     */
    public static class FaqModle extends KeepProguardModel implements Parcelable {

        public String brandStoreSn;
        public String category;
        public String categoryId;
        public String content;
        public String img;
        public String keywords;
        public String storeId;
        public String vendorCode;
        public String video;
        public String video_cover_url;
        public String type;

        /**
         * The read order differs from the declaration order and must match writeToParcel field for
         * field; for example, keywords is read before img here.
         */
        protected FaqModle(Parcel in) {
            vendorCode = in.readString();
            brandStoreSn = in.readString();
            storeId = in.readString();
            category = in.readString();
            categoryId = in.readString();
            content = in.readString();
            keywords = in.readString();
            img = in.readString();
            video = in.readString();
            video_cover_url = in.readString();
            type = in.readString();
        }

        /**
         * A new field appended here must also be read at the same position in the constructor
         * above.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(vendorCode);
            dest.writeString(brandStoreSn);
            dest.writeString(storeId);
            dest.writeString(category);
            dest.writeString(categoryId);
            dest.writeString(content);
            dest.writeString(keywords);
            dest.writeString(img);
            dest.writeString(video);
            dest.writeString(video_cover_url);
            dest.writeString(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The outer constructor's createTypedArrayList uses this to rebuild each list element.
         */
        public static final Creator<ReplySentenceVO.FaqModle> CREATOR = new Creator<ReplySentenceVO.FaqModle>() {
            @Override
            public ReplySentenceVO.FaqModle createFromParcel(Parcel in) {
                return new ReplySentenceVO.FaqModle(in);
            }

            @Override
            public ReplySentenceVO.FaqModle[] newArray(int size) {
                return new ReplySentenceVO.FaqModle[size];
            }
        };
    }
}
