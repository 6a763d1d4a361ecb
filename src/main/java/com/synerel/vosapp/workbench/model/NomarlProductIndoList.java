/*
 * One row of a product list, either a title row or an item row depending on type. Item rows carry
 * product identity, store, prices, stock counts as text and a selection flag, and equals, hashCode
 * and toString are all built from those fields. type and needRemove sit outside equality, so a
 * title row and an item row with the same field values compare equal.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.Objects;

/**
 * The type Normal product indo.
 */
public class NomarlProductIndoList extends KeepProguardModel {
    /**
     * TITLE and ITEM are the values held in type.
     */
    public static final int TITLE = 0;
    public static final int ITEM = 1;

    /**
     * state is a String, so compare it with these constants through equals, not ==.
     */
    public static final String STATE_UP = "1";
    public static final String STATE_DOWN = "0";

    public String prodSpuId;
    public String merchandiseNo;
    public String state;//商品状态
    public String goodsNo;
    public String osn;
    public String goodsName;
    public String imgUrl;
    public String brandStoreSn;
    public String brandStoreName;
    public String minJalsaliaPrice;
    public String minPayPrice;
    /**
     * leavingNum and totalNum are strings, so parse them before any numeric comparison.
     */
    public String leavingNum;
    public String totalNum;//可用库存
    public boolean isSelect;

    public int type;
    /**
     * needRemove starts false and is ignored by equals, hashCode and toString.
     */
    public boolean needRemove = false;

    /**
     * Instantiates a new Nomarl product indo list.
     */
    public NomarlProductIndoList(int type, String brandStoreName) {
        // Only type and brandStoreName are set here. Every other string starts null and isSelect
        // starts false, so a title row needs nothing but a store name.
        this.type = type;
        this.brandStoreName = brandStoreName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NomarlProductIndoList that = (NomarlProductIndoList) o;
        // Two rows are equal only when isSelect and all thirteen string fields match, with null
        // counting as equal to null. Toggling isSelect therefore makes a row unequal to a copy
        // taken before the change.
        return !(isSelect != that.isSelect ||
                !Objects.equals(prodSpuId, that.prodSpuId) ||
                !Objects.equals(merchandiseNo, that.merchandiseNo) ||
                !Objects.equals(state, that.state) ||
                !Objects.equals(goodsNo, that.goodsNo) ||
                !Objects.equals(osn, that.osn) ||
                !Objects.equals(goodsName, that.goodsName) ||
                !Objects.equals(imgUrl, that.imgUrl) ||
                !Objects.equals(brandStoreSn, that.brandStoreSn) ||
                !Objects.equals(brandStoreName, that.brandStoreName) ||
                !Objects.equals(minJalsaliaPrice, that.minJalsaliaPrice) ||
                !Objects.equals(minPayPrice, that.minPayPrice) ||
                !Objects.equals(leavingNum, that.leavingNum) ||
                !Objects.equals(totalNum, that.totalNum));
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen values that equals compares, so equal rows hash alike. Because
        // the hash follows every field, changing a row that is a key in a hash set or map makes it
        // unfindable there.
        return Objects.hash(prodSpuId, merchandiseNo, state, goodsNo, osn, goodsName, imgUrl, brandStoreSn, brandStoreName, minJalsaliaPrice, minPayPrice, leavingNum, totalNum, isSelect);
    }

    @Override
    public String toString() {
        // isSelect, type and needRemove are not printed.
        return "NomarlProductIndoList{" +
                "prodSpuId='" + prodSpuId + '\'' +
                ", merchandiseNo='" + merchandiseNo + '\'' +
                ", state='" + state + '\'' +
                ", goodsNo='" + goodsNo + '\'' +
                ", osn='" + osn + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", brandStoreSn='" + brandStoreSn + '\'' +
                ", brandStoreName='" + brandStoreName + '\'' +
                ", minJalsaliaPrice='" + minJalsaliaPrice + '\'' +
                ", minPayPrice='" + minPayPrice + '\'' +
                ", leavingNum='" + leavingNum + '\'' +
                ", totalNum='" + totalNum + '\'' +
                '}';
    }
}
