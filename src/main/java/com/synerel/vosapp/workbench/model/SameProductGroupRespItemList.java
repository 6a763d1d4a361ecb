/*
 * Models a response listing product groups, each with a date, group id and item list, plus a total
 * count held as a string. Items carry vendor, brand, price, status, appeal and layout fields, and
 * compare by date, group id and merchandise number only, so changes to other fields keep an item's
 * identity in sets and maps.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;
import com.synerel.vosapp.commons.logic.adapter.ExpandItem;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class SameProductGroupRespItemList extends KeepProguardModel {
    public List<SameProductGroupRespItem> groupList;
    public String totalCount;

    public static class SameProductGroupRespItem extends KeepProguardModel {
        public String dt;
        public String groupId;
        public List<SameProductAliasModel> itemList;
    }

    public static class SameProductAliasModel extends ExpandItem implements Serializable {
        /**
         * Changing this value makes earlier serialized items fail to deserialize.
         */
        private static final long serialVersionUID = 2514147892536115869L;
        public String mStatus;
        public String dt;
        public String groupId;
        public String vendorId;
        public String vendorName;
        public String sn;//商家货号
        public String brandName;//品牌
        public String brandStoreSn;//品牌商货号
        public String productName;
        public String storeId;
        public String priceValue;
        public String priceName;
        public String sellChannel;//销售渠道
        public String merchandiseNo;//唯品款号
        public String merchandiseNoUrl;//唯品款号跳转地址
        public String leavingNum;
        public String thirdCateId;
        public String thirdCateName;
        public String imageUrl;
        public String msn;
        public String isDeleted;
        public String reviewTime;
        public String statusType;
        public String statusText;
        public boolean appealButton;
        public String appealButtonName;
        public boolean setSalesButton;//是否设置在售按钮可见
        public String errorStatusType;
        public String errorStatusText;
        public String rejectReason;
        public String buttonDescTips;
        public String vSpuId;
        public String colorName;//款色信息
        public String isRealVest;//能否设置贴牌
        public String broadsideTipType;
        public String broadsideTipName;
        public String picDownTipType;
        public String picDownTipName;
        public String handPrice;//手输价
        public boolean appealDetailButton;//是否展示查看申诉记录
        public String appealStatus;
        public String appealTime;//申诉时间
        public int remainAppealCount;//剩余申诉次数
        public String appealEndTime;//申诉截止时间
        public String firstDepOfOwnerId;//一级大部
        public String otherStoreCount;
        public String appealReason;
        public String appealReasonTypeName;
        public String appealReasonType;
        public List<String> appealFiles;
        public String problemFoundTime;//问题发现时间
        public String problemFoundArrivalPrice;//发现时到手价
        /**
         * Starts as an empty string rather than null, unlike the other string fields, so it can be
         * read without a null check.
         */
        public String appealStatusName = "";

        /**
         * These three fields are outside equals and hashCode and start as false, 0 and false.
         */
        public boolean isAppeal = false;
        public int productPosition = 0;//商品在整个类目的位置
        public boolean isParentFirst = false;//一级目录补充横线

        /**
         * Two items with equal dt, groupId and merchandiseNo are equal even if their status or
         * appeal fields differ; a null field matches only null, and a subclass instance never
         * equals a base instance.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SameProductAliasModel that = (SameProductAliasModel) o;
            return Objects.equals(dt, that.dt) &&
                    Objects.equals(groupId, that.groupId) &&
                    Objects.equals(merchandiseNo, that.merchandiseNo);
        }

        /**
         * Hashes the same three fields that equals compares, so equal items always share a hash.
         */
        @Override
        public int hashCode() {
            return Objects.hash(dt, groupId, merchandiseNo);
        }

        /**
         * True only when isRealVest is exactly the string 0; null or any other value gives false.
         */
        @Override
        public boolean isMatchParent() {
            return "0".equals(isRealVest);
        }
    }
}
