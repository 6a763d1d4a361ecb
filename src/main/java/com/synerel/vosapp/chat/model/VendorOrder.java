/*
 * An order shown in chat: order number, status code and name, amount, date, payment type and
 * mobile. It also holds a shipment track, goods lines, gift remarks, linked redelivery orders, and
 * tip texts with a color string. Every scalar here is a string except OrderTrack.isCod, so
 * amounts, prices and counts must be parsed before any arithmetic.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class VendorOrder extends KeepProguardModel {
    public String orderSn;
    public String status;
    public String statusName;
    public String orderAmount;
    public String date;
    public String payTypeName;

    public String mobile;
    public OrderTrack orderTrack;
    public List<GoodsDetail> goods;
    //礼品备注信息
    public List<VendorOrderGiftRemark> vendorOrderGiftRemarks;

    public String roleTips;
    public String roleTipsColor;

    public String bottomTips;
    // 关联售后结构
    public List<RedeliverOrderInfo> redeliverOrderInfos;

    /**
     * One linked redelivery order: its number, status code and name, and the reason.
     */
    public static class RedeliverOrderInfo extends KeepProguardModel {
        public String redeliverOrderSn;
        public String redeliverOrderStatus;
        public String redeliverOrderStatusName;
        public String redeliverReason;
    }

    /**
     * One gift remark: remark id, reason, target goods id, name and link, gift info, and
     * confirmation status.
     */
    public static class VendorOrderGiftRemark extends KeepProguardModel {
        public String remarkId;
        public String giftReason;
        public String goodsId;
        public String giftConfirmStatus;
        public String giftInfo;
        public String goodsName;
        public String goodsUrl;
    }

    /**
     * One tracking step with its remark, time and user strings.
     */
    public static class TimeLine extends KeepProguardModel {
        public String remark;
        public String time;
        public String user;
    }

    /**
     * One goods line in the order: name, prices, agio, color, size, status, type, brand and item
     * ids, amount and piece as strings.
     */
    public static class GoodsDetail extends KeepProguardModel {
        public String name;
        public String price;
        public String color;
        public String branchName;
        public String agio;
        public String marketPrice;
        public String imgUrl;
        public String detailUrl;
        public String sn;
        public String goodsId;
        public String sizeId;
        public String sizeName;
        public String status;
        public String type;
        public String brandId;

        public String amount;
        public String piece;
        public String id;
    }

    /**
     * Shipment tracking: transport name and number, the isCod int, and ordered TimeLine steps.
     */
    public static class OrderTrack extends KeepProguardModel {

        public String transport;
        public String transportSn;
        public int isCod;

        public List<TimeLine> timeLines;
    }
}
