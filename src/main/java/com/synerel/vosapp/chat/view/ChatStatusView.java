/*
 * Shows the agent's current service status as an icon and label read from the current
 * ServiceDimension in ChatSessionManager2. A tap opens ChatStatusPopupWindow. A chosen status is
 * sent through AgentStatusPresenter for either the current dimension or every cached one, and on
 * success the status is reloaded and the view redrawn. The field mIsPopupWindowOpen blocks every
 * redraw while the popup is open, and the popup's dismiss listener clears it and redraws. When a
 * multi-session choice applies, a dialog asks which scope to use.
 */
package com.synerel.vosapp.chat.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogFactory;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.ui.vipdialog.NormalHolderView;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.chat.ChatUtil;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatStatus;
import com.synerel.vosapp.chat.model.ServiceDimension;

import java.util.ArrayList;
import java.util.List;

import event.ChatReloadEvent;

import app.chat2.AgentStatusPresenter;

public class ChatStatusView extends FrameLayout {
    private TextView mTvChatStatus;
    /**
     * Set from outside through setDrawView. Only when it is true can a status change offer the
     * choice between all sessions and the current one.
     */
    private boolean isDrawView;
    /**
     * Makes updateChatStatus return immediately, so nothing redraws the view while the popup is
     * showing.
     */
    private boolean mIsPopupWindowOpen;

    public ChatStatusView(Context context) {
        this(context, null);
    }

    public ChatStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_status, this);
        mTvChatStatus = findViewById(R.id.tv_status);

        // The initial draw uses the false variant of the trailing drawable.
        updateChatStatus(false);

        setOnClickListener(view -> {
            // Must run before the flag is set, because updateChatStatus returns early once
            // mIsPopupWindowOpen is true.
            updateChatStatus(true);
            mIsPopupWindowOpen = true;
            ChatStatusPopupWindow chatStatusPopupWindow = new ChatStatusPopupWindow(getContext(), ChatStatus -> {
                // The choice is made in three ways. If the session id is "1", isDrawView is true
                // and more than one session is cached, a dialog offers all sessions (left button)
                // or only the current one (right button). If the session id is "1" otherwise, only
                // the current dimension changes. If it is not "1", every cached session changes.
                if (TextUtils.equals("1", ChatSessionManager2.getInstance().getSessionId())) {
                    if (isDrawView && !SDKUtils.isEmpty(ChatSessionManager2.getInstance().getSessionsCache()) && ChatSessionManager2.getInstance().getSessionsCache().size() > 1) {
                        //更新多个商家
                        final Activity activity = (Activity) getContext();
                        VipDialog changeStatusDialog = VipDialogFactory.CreateDialog(activity,
                                new NormalHolderView(activity,
                                        (v, h) -> {
                                            int i = v.getId();
                                            if (i == R.id.vip_dialog_normal_left_button) {
                                                VipDialogManager.getInstance().dismiss(activity, h);
                                                changeStatus(ChatStatus, true);

                                            } else if (i == R.id.vip_dialog_normal_right_button) {
                                                VipDialogManager.getInstance().dismiss(activity, h);
                                                changeStatus(ChatStatus, false);
                                            }
                                        },
                                        "切换状态", "切换服务状态为【" + ChatStatus.getName() + "】?",
                                        "所有商家", "仅当前商家", "", ""), "-1");
                        VipDialogManager.getInstance().show(activity, changeStatusDialog);
                    } else {
                        changeStatus(ChatStatus, false);
                    }
                } else {
                    changeStatus(ChatStatus, true);
                }
            });
            // Clears the flag before redrawing, because otherwise updateChatStatus would skip the
            // redraw.
            chatStatusPopupWindow.setOnDismissListener(() -> {
                mIsPopupWindowOpen = false;
                updateChatStatus(false);
            });
            chatStatusPopupWindow.showAtView(ChatStatusView.this);
            CpProperty property = ChatUtil.buildLogProperty();
            // Logs the status held before the user chooses, using the code mapping in getCpStatus.
            property.put("currentStatus", getCpStatus(ChatSessionManager2.getInstance().getStatus()));
            CpEvent.trig("cs_index_messageList_left_switchStatus", property);
        });
    }

    /**
     * With updateAll, the whole cached session list is sent. Otherwise a new one-element list
     * holds only the current dimension.
     */
    private void changeStatus(ChatStatus status, boolean updateAll) {
        AgentStatusPresenter presenter = new AgentStatusPresenter(getContext());
        List<ServiceDimension> sessions = new ArrayList<>();
        if (updateAll) {
            sessions = ChatSessionManager2.getInstance().getSessionsCache();
        } else {
            sessions.add(ChatSessionManager2.getInstance().getDimension());
        }
        presenter.updateAgentStatus(sessions, status.getCode(), new AgentStatusPresenter.AgentStatusCallback() {
            @Override
            public void onSuccess() {
                // Reloads the agent status from the server before redrawing, so the view reflects
                // the stored state rather than the requested one.
                presenter.loadAgentStatus(agentStatus -> updateChatStatus(false));

                CpProperty property = ChatUtil.buildLogProperty();
                property.put("chosenStatus", getCpStatus(status));
                CpEvent.trig("cs_index_messageList_left_chooseStatus", property);
            }

            @Override
            public void onError(String status, String msg) {
                ToastManager.show(getContext(), msg);
                updateChatStatus(false);
                if (TextUtils.equals("40904", status)) {
                    VipEventbus.getDefault().post(new ChatReloadEvent());
                }
            }
        });
    }

    /**
     * Maps each status to its logging code: WORK to "1", BUSY to "2", LEAVE to "3" and LOGOUT to
     * "0". Any other value, including null, also yields "0".
     */
    private String getCpStatus(ChatStatus status) {

        if (status == ChatStatus.WORK) {
            return "1";
        } else if (status == ChatStatus.LOGOUT) {
            return "0";
        } else if (status == ChatStatus.LEAVE) {
            return "3";
        } else if (status == ChatStatus.BUSY) {
            return "2";
        }
        return "0";
    }

    public void setDrawView(boolean isDrawView) {
        this.isDrawView = isDrawView;
    }

    /**
     * Draws nothing while the popup is open, when there is no dimension, or when its status code
     * is empty. isUp selects the trailing drawable. An unrecognised code leaves the icons as they
     * were but still updates the label.
     */
    public void updateChatStatus(boolean isUp) {
        if (mIsPopupWindowOpen) return;
        ServiceDimension dimension = ChatSessionManager2.getInstance().getDimension();
        if (dimension != null && !TextUtils.isEmpty(dimension.agentStatusCode)) {
            int drawableResId;
            if (isUp) {
                drawableResId = R.drawable.icon_vos_small_close_gray;
            } else {
                drawableResId = R.drawable.icon_vos_small_open_gray;
            }

            if (TextUtils.equals("work", dimension.agentStatusCode)) {
                mTvChatStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_vos_online, 0, drawableResId, 0);
            } else if (TextUtils.equals("logout", dimension.agentStatusCode)) {
                mTvChatStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_vos_offline, 0, drawableResId, 0);
            } else if (TextUtils.equals("leave", dimension.agentStatusCode)) {
                mTvChatStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_vos_hand, 0, drawableResId, 0);
            } else if (TextUtils.equals("busy", dimension.agentStatusCode)) {
                mTvChatStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_vos_busy, 0, drawableResId, 0);
            }

            mTvChatStatus.setText(dimension.agentStatusLabel);
        }
    }
}
