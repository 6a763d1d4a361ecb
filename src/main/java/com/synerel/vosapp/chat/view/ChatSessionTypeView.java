/*
 * Shows a chat session's status as one text label: a leave-message tag, an offline tag, a live
 * reply countdown in seconds, or a timeout tag, and hides itself otherwise. setChatSession picks
 * the case from the session's flags and keeps at most one ReplyCountDownTimer in mTickTimer.
 * mReplyTimeStamp records that timer's deadline, so binding again with the same deadline keeps the
 * running countdown. Detaching from the window pauses the timer and attaching restarts it from the
 * stored deadline.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatSession;

public class ChatSessionTypeView extends AppCompatTextView {

    /**
     * Null when no countdown runs; each branch that leaves the countdown cancels and clears it, so
     * a stale timer cannot overwrite newer text.
     */
    private ReplyCountDownTimer mTickTimer;

    /**
     * Absolute deadline; subtracting the current timestamp gives the countdown length in
     * milliseconds.
     */
    private long mReplyTimeStamp;

    public ChatSessionTypeView(@NonNull Context context) {
        super(context);
    }

    public ChatSessionTypeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatSessionTypeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * A null session leaves the view unchanged; in leave-message mode only leaveMsgFlag matters
     * and a running timer is left alone.
     */
    public void setChatSession(ChatSession chatSession, boolean isLeaveMessage){
        if (chatSession == null) {
            return;
        }
        setVisibility(VISIBLE);
        if(isLeaveMessage){
            if (chatSession.leaveMsgFlag) {
                setText("留言");
                setTextColor(ColorUtils.getColor(R.color._585C64));
            } else {
                setVisibility(GONE);
            }
        } else {
            // Offline status is checked before needReplyFlag, so it wins when both hold.
            if (TextUtils.equals("OFFLINE",chatSession.chatMemberStatus)) {
                setText("已断线");
                setTextColor(ColorUtils.getColor(R.color._585C64));
                if (mTickTimer != null) {
                    mTickTimer.cancel();
                    mTickTimer = null;
                }
            } else if (chatSession.needReplyFlag) {
                long currentTime = TimeUtils.getSystemTimestamp();
                long replyTime = NumberUtils.stringToLong(chatSession.replyDeadlineTimeStamp);
                long leftTime = replyTime - currentTime;
                if (leftTime > 0) {
                    // Restart only on a new deadline or with no timer, so binding the same session
                    // again does not reset the countdown.
                    if (replyTime != mReplyTimeStamp || mTickTimer == null) {
                        mReplyTimeStamp = replyTime;
                        if (mTickTimer != null) {
                            mTickTimer.cancel();
                            mTickTimer = null;
                        }
                        mTickTimer = new ReplyCountDownTimer(leftTime, 1000, chatSession);
                        mTickTimer.start();
                    }
                } else {
                    if (mTickTimer != null) {
                        mTickTimer.cancel();
                        mTickTimer = null;
                    }
                    setText("回复超时");
                    setTextColor(ColorUtils.getColor(R.color.red));
                }
            } else {
                if (mTickTimer != null) {
                    mTickTimer.cancel();
                    mTickTimer = null;
                }
                setVisibility(GONE);
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled CountDownTimer cannot resume, so a new one covers the time left; if the
        // deadline passed while detached, start() calls onFinish at once and shows the timeout.
        if (mTickTimer != null) {
            ChatSession session = mTickTimer.session;
            mTickTimer.cancel();
            mTickTimer = new ReplyCountDownTimer(mReplyTimeStamp - TimeUtils.getSystemTimestamp(), 1000, session);
            mTickTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTickTimer != null) {
            // The reference is kept so onAttachedToWindow knows to restart it.
            mTickTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    private class ReplyCountDownTimer extends CountDownTimer {

        /**
         * Kept so a restart on reattach can reuse the same session.
         */
        ChatSession session;

        public ReplyCountDownTimer(long millisInFuture, long countDownInterval, ChatSession session) {
            super(millisInFuture, countDownInterval);
            this.session = session;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            StringBuilder sb = new StringBuilder();
            sb.append("待回复 ");
            // Integer division truncates, so 9,500 ms left shows 9.
            sb.append(millisUntilFinished / 1000);
            sb.append(" 秒");
            setText(sb.toString());
            setTextColor(ColorUtils.getColor(R.color._FF6E26));
        }

        @Override
        public void onFinish() {
            setText("回复超时");
            setTextColor(ColorUtils.getColor(R.color._FF3333));
            // Clearing the field stops onAttachedToWindow from restarting a finished countdown.
            if (mTickTimer != null) {
                mTickTimer.cancel();
                mTickTimer = null;
            }
        }
    }
}
