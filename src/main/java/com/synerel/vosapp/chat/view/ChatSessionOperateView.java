/*
 * Shows an overlay over a chat session row with a delete action, opening it by animating a
 * background view from small to large. The view registers with the event bus only while it is
 * attached to a window. Opening one overlay posts ChatCollapseEvent, and every attached overlay
 * hides itself on that event. Any click on the overlay, whether on delete or elsewhere, hides it,
 * and delete first passes the stored session to the listener.
 */
package com.synerel.vosapp.chat.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatSession;

import event.ChatCollapseEvent;

public class ChatSessionOperateView extends RelativeLayout implements View.OnClickListener {

    /**
     * Final size of the background animation. It stays at 10 until initScale computes a value from
     * a non-zero size.
     */
    private double scale = 10;
    private OperateClickListener mOnOperateClickListener;
    private ChatSession mChatSession;
    private FrameLayout bg;

    public ChatSessionOperateView(Context context) {
        this(context, null);
    }

    public ChatSessionOperateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatSessionOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_session_operate, this);

        findViewById(R.id.tv_delete).setOnClickListener(this);
        setOnClickListener(this);
        bg = findViewById(R.id.find_bg);
        // Called during construction, before layout, so bg is normally unmeasured and initScale
        // falls back to a width of 200dp.
        initScale(SDKUtils.getDisplayWidth(getContext()), SDKUtils.dip2px(78.0f));
    }

    public void hide() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * Divides the diagonal of width × height by the background's width and adds 0.5. For a 1080 ×
     * 234 px area and a 600 px background (200dp at density 3), the diagonal is about 1105, so the
     * scale is about 2.34. A zero width or height leaves the previous scale unchanged.
     */
    public void initScale(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        double scalDia = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));

        int measuredWidth = bg.getMeasuredWidth();
        if (measuredWidth == 0) {
            measuredWidth = SDKUtils.dp2px(bg.getContext(), 200);
        }
        scale = (scalDia / measuredWidth) + 0.5;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Registration is paired with unregistering in onDetachedFromWindow, so only attached
            // overlays react to collapse events. Failures are logged rather than thrown.
            VipEventbus.getDefault().register(this);
        } catch (Exception e) {
            MyLog.error(ChatSessionOperateView.class, e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_delete) {
            if (mOnOperateClickListener != null) {
                mOnOperateClickListener.onOperateClick(mChatSession);
            }
        }
        hide();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            VipEventbus.getDefault().unregister(this);
        } catch (Exception e) {
            MyLog.error(ChatSessionOperateView.class, e);
        }
    }


    /**
     * Receives the ChatCollapseEvent posted by show, including one posted by this same view.
     */
    public void onEventMainThread(ChatCollapseEvent e) {
        hide();
    }

    public void setOnOperateClickListener(OperateClickListener onOperateClickListener) {
        mOnOperateClickListener = onOperateClickListener;
    }

    public interface OperateClickListener {
        void onOperateClick(ChatSession chatSession);
    }

    public void show(ChatSession chatSession) {
        this.mChatSession = chatSession;
        //发事件把全部的点开的隐藏
        VipEventbus.getDefault().post(new ChatCollapseEvent());

        setVisibility(VISIBLE);
        // Scale and alpha run together over 200 ms: scale grows from 0.2 to the computed scale,
        // and alpha goes from 0.2 to 0.6.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(bg, "scaleX", 0.2f, (float) scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(bg, "scaleY", 0.2f, (float) scale);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bg, "alpha", 0.2f, 0.6f);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY).with(alpha);
        set.setDuration(200);
        set.start();
    }
}
