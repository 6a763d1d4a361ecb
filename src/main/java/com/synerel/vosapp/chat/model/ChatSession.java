/*
 * One chat session entry whose identity is the user id plus the fields that matter for its
 * dimensionType; display fields such as unreadCount, nickName or the last message never affect
 * equality. equals and hashCode branch on the same type constants, so equal sessions always hash
 * alike and behave consistently in sets and maps.
 */
package com.synerel.vosapp.chat.model;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;
import java.util.Objects;

public class ChatSession extends KeepProguardModel implements Serializable {
    public String logo;
    public String nickName;

    public String userId;

    public String unreadCount;
    public String lastMsgSimpleInfo;
    public String lastMsgSenderType;
    public boolean needReplyFlag;
    public String replyDeadlineTimeStamp;

    public boolean leaveMsgFlag;

    public String lastMsgSendTime;

    public String vendorCode;
    public boolean isMutiStore = false;
    public String storeId;

    public String dimensionType;
    public String brandStoreSn;

    public static final String CHAT_MEMBER_STATUS_LOGOUT = "OFFLINE";
    public static final String CHAT_MEMBER_STATUS_ONLINE = "ONLINE";
    public String chatMemberStatus;

    public int emojiVersion;

    public int messageCount = 0;
    public boolean delayMessage = false;
    public int delayCount;
    public boolean isMutiMessage;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ChatSession that = (ChatSession) o;

        boolean dimensionEquals;
        // Sessions of different dimension types are never equal. With both set to the vendor type,
        // same userId and vendorCode but different storeId, they still match, since only
        // vendorCode is compared.
        if (!TextUtils.equals(dimensionType, that.dimensionType)) {
            dimensionEquals = false;
        } else if (TextUtils.equals(ServiceDimension.SD_TYPE_VENDOR, dimensionType)) {
            dimensionEquals = TextUtils.equals(vendorCode, that.vendorCode);
        } else if (TextUtils.equals(ServiceDimension.SD_TYPE_STORE, dimensionType)) {
            dimensionEquals = TextUtils.equals(storeId, that.storeId);
        } else if (TextUtils.equals(ServiceDimension.SD_TYPE_VENDOR_BRAND, dimensionType)) {
            dimensionEquals = TextUtils.equals(brandStoreSn, that.brandStoreSn) &&
                    TextUtils.equals(vendorCode, that.vendorCode);
        } else {
            dimensionEquals = TextUtils.equals(vendorCode, that.vendorCode) &&
                    TextUtils.equals(storeId, that.storeId) &&
                    TextUtils.equals(brandStoreSn, that.brandStoreSn);
        }
        // Objects.equals lets two null userIds match.
        return Objects.equals(userId, that.userId) && dimensionEquals;
    }

    @Override
    public int hashCode() {
        if (TextUtils.equals(ServiceDimension.SD_TYPE_VENDOR, dimensionType)) {
            return Objects.hash(vendorCode, userId);
        } else if (TextUtils.equals(ServiceDimension.SD_TYPE_STORE, dimensionType)) {
            return Objects.hash(storeId, userId);
        } else if (TextUtils.equals(ServiceDimension.SD_TYPE_VENDOR_BRAND, dimensionType)) {
            return Objects.hash(vendorCode, brandStoreSn, userId);
        } else {
            return Objects.hash(userId, vendorCode, storeId, brandStoreSn);
        }
    }
}
