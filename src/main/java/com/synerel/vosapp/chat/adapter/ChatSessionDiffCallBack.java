/*
 * Tells DiffUtil how two ChatSession lists differ so the session list can be updated row by row.
 * Rows are matched with ChatSession.equals and count as unchanged only when eight display fields
 * agree. For a changed row, a Bundle payload lists the fields that differ so the bound view can
 * update just those. Both lists are kept as given and only read.
 */
package com.synerel.vosapp.chat.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.ralvevo.jalsalia.commons.MyLog;
import com.synerel.vosapp.chat.model.ChatSession;

import java.util.List;

public class ChatSessionDiffCallBack extends DiffUtil.Callback {

    private List newList;

    private List oldList;

    public ChatSessionDiffCallBack(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getNewListSize() {
        // A null list counts as empty, so DiffUtil asks about no positions in it.
        return newList != null ? newList.size() : 0;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        // Out-of-range positions are reported as different rather than throwing.
        if (oldItemPosition >= oldList.size()) {
            return false;
        }

        if (newItemPosition >= newList.size()) {
            return false;
        }

        ChatSession oldSession = (ChatSession) oldList.get(oldItemPosition);
        ChatSession newSession = (ChatSession) newList.get(newItemPosition);
        // Checks stop at the first field that differs. For example, if only unreadCount changes
        // from "3" to "5", this returns false and DiffUtil then asks getChangePayload.
        if (!TextUtils.equals(oldSession.chatMemberStatus, newSession.chatMemberStatus)) {
            return false;
        }
        if (!TextUtils.equals(oldSession.replyDeadlineTimeStamp, newSession.replyDeadlineTimeStamp)) {
            return false;
        }
        if (!TextUtils.equals(oldSession.lastMsgSenderType, newSession.lastMsgSenderType)) {
            return false;
        }
        if (!TextUtils.equals(oldSession.lastMsgSimpleInfo, newSession.lastMsgSimpleInfo)) {
            MyLog.info(ChatSessionDiffCallBack.class, "=============" + newSession.lastMsgSimpleInfo);
            return false;
        }
        if (!TextUtils.equals(oldSession.unreadCount, newSession.unreadCount)) {
            return false;
        }
        if (!TextUtils.equals(oldSession.lastMsgSendTime, newSession.lastMsgSendTime)) {
            return false;
        }
        if (oldSession.needReplyFlag != newSession.needReplyFlag) {
            return false;
        }
        if (oldSession.leaveMsgFlag != newSession.leaveMsgFlag) {
            return false;
        }
        return true;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldItemPosition >= oldList.size()) {
            return false;
        }

        if (newItemPosition >= newList.size()) {
            return false;
        }
        // Identity rests wholly on ChatSession.equals, which decides whether a change appears as
        // an update in place or as a removal plus an insertion.
        return ((ChatSession) oldList.get(oldItemPosition)).equals(newList.get(newItemPosition));
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        if (oldItemPosition >= oldList.size()) {
            return null;
        }

        if (newItemPosition >= newList.size()) {
            return null;
        }

        MyLog.info(ChatSessionDiffCallBack.class, "===============================getChangePayload");

        ChatSession oldSession = (ChatSession) oldList.get(oldItemPosition);
        ChatSession newSession = (ChatSession) newList.get(newItemPosition);

        // String fields are stored under their own names with the new value.
        // replyDeadlineTimeStamp, needReplyFlag and leaveMsgFlag instead carry the whole new
        // session, so readers of those keys get a ChatSession. In the unreadCount example, the
        // bundle holds only "unreadCount" = "5".
        Bundle diffPayload = new Bundle();
        if (!TextUtils.equals(oldSession.chatMemberStatus, newSession.chatMemberStatus)) {
            diffPayload.putString("chatMemberStatus", newSession.chatMemberStatus);
        }
        if (!TextUtils.equals(oldSession.replyDeadlineTimeStamp, newSession.replyDeadlineTimeStamp)) {
            diffPayload.putSerializable("replyDeadlineTimeStamp", newSession);
        }
        if (!TextUtils.equals(oldSession.lastMsgSimpleInfo, newSession.lastMsgSimpleInfo)) {
            diffPayload.putString("lastMsgSimpleInfo", newSession.lastMsgSimpleInfo);
        }
        if (!TextUtils.equals(oldSession.unreadCount, newSession.unreadCount)) {
            diffPayload.putString("unreadCount", newSession.unreadCount);
        }
        if (!TextUtils.equals(oldSession.lastMsgSendTime, newSession.lastMsgSendTime)) {
            diffPayload.putString("lastMsgSendTime", newSession.lastMsgSendTime);
        }
        if (oldSession.needReplyFlag != newSession.needReplyFlag) {
            diffPayload.putSerializable("needReplyFlag", newSession);
        }
        if (oldSession.leaveMsgFlag != newSession.leaveMsgFlag) {
            diffPayload.putSerializable("leaveMsgFlag", newSession);
        }
        // An empty bundle becomes null, so DiffUtil reports the change without a payload and the
        // row is fully rebound.
        if (diffPayload.size() == 0) {
            return null;
        }
        return diffPayload;
    }
}
