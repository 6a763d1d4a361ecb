/*
 * Builds a top-anchored push dialog for one chat session and routes taps on it to a chat screen.
 * The constructor fixes the dialog geometry in a VipDialog.Builder that getBuilder returns.
 * getContentView inflates the layout, keeps its views in fields and wires two tap targets, and
 * onDialogShown later fills those same fields from the session, so it expects getContentView to
 * have run first. Both tap paths and the text filling look up the session's service dimension in
 * ChatSessionManager2's cached list. A tap may switch the manager's current dimension and post
 * list-refresh events before the router opens a page.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.CustomHolderView;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.ServiceDimension;
import com.synerel.vosapp.chat.ChatSessionManager2;

import java.util.List;

import event.ChatListRefreshEvent;
import com.synerel.vosapp.commons.logic.event.SessionListEvent;

public class ChatPushHolderView extends CustomHolderView {
    private final Context context;
    private final VipDialog.Builder dialogBuilder;
    /**
     * May be null, in which case onDialogShown fills nothing and both tap targets do nothing.
     */
    private final ChatSession chatSession;
    private TextView nameText;
    private TextView textText;
    private ImageView avatarImage;
    private TextView titleText;
    /**
     * Single-message card, shown for delayed and plain single messages and hidden in the two
     * multi-message cases.
     */
    private LinearLayout oneMessageLayout;
    private TextView multiMessageText;
    private TextView delayText;

    public ChatPushHolderView(BaseActivity activity, ChatSession chatSession) {
        super(activity);
        this.inflater = LayoutInflater.from(activity);
        this.context = activity;
        this.chatSession = chatSession;
        dialogBuilder = new VipDialog.Builder();
        // The 16 dp taken off the screen width equals the 8 dp left and right offsets set below,
        // so width plus both offsets adds up to the screen width.
        dialogBuilder.width = SDKUtils.getScreenWidth(activity) - SDKUtils.dip2px(16.0F);
        dialogBuilder.topEnterAnim = true;
        dialogBuilder.isShowWithAnim = false;
        dialogBuilder.gravity = Gravity.TOP;
        dialogBuilder.left = SDKUtils.dip2px(8.0F);
        dialogBuilder.right = SDKUtils.dip2px(8.0F);
        dialogBuilder.isTranslucent = false;
    }

    @Override
    public VipDialog.Builder getBuilder() {
        return dialogBuilder;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getContentView() {
        // Inflated with a null root, so the layout params of the XML root are not applied here.
        View contentView = inflater.inflate(R.layout.view_dialog_push, null);
        nameText = contentView.findViewById(R.id.tv_name);
        textText = contentView.findViewById(R.id.tv_text);
        avatarImage = contentView.findViewById(R.id.iv_avatar);
        titleText = contentView.findViewById(R.id.tv_dialog_title);
        oneMessageLayout = contentView.findViewById(R.id.ll_one_message);
        multiMessageText = contentView.findViewById(R.id.textview_multi);
        delayText = contentView.findViewById(R.id.tv_delay);
        oneMessageLayout.setOnClickListener(v -> openChatDetail(v));
        multiMessageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a session or a dimension type there is nothing to route to, so the tap
                // is ignored.
                if (chatSession == null || TextUtils.isEmpty(chatSession.dimensionType)) {
                    return;
                }
                // Several stores take priority: the main page opens on the chat tab with the
                // drawer flag set, and the current dimension is left alone. If neither flag is
                // set, this tap does nothing.
                if (chatSession.isMutiStore) {
                    Intent intent = new Intent();
                    intent.putExtra("jump_chat_tab", true);
                    intent.putExtra("open_chat_draw", true);
                    intent.putExtra("jum_chat_change_service", false);
                    UrlRouterManager.getInstance().startActivity(context, "vosrouter://main/main_page", intent);
                } else if (chatSession.isMutiMessage) {
                    Intent intent = new Intent();
                    intent.putExtra("jump_chat_tab", true);
                    intent.putExtra("open_chat_draw", false);
                    if (chatSession != null && !TextUtils.isEmpty(chatSession.dimensionType)) {
                        ServiceDimension serviceDimension = ChatSessionManager2.getInstance().getDimension();
                        // The cache is searched only on a mismatch, and the first entry whose
                        // dimensionType equals the session's wins; e.g. with cached types [A, B,
                        // B] and session type B, the first B entry is chosen.
                        if (!ChatSessionManager2.getInstance().matchesDimension(chatSession, serviceDimension)) {
                            List<ServiceDimension> sessionsCache = ChatSessionManager2.getInstance().getSessionsCache();
                            if (!SDKUtils.isEmpty(sessionsCache)) {
                                ServiceDimension matchedDimension = null;
                                for (ServiceDimension item : sessionsCache) {
                                    if (TextUtils.equals(item.dimensionType, chatSession.dimensionType)) {
                                        matchedDimension = item;
                                        break;
                                    }
                                }
                                if (matchedDimension != null) {
                                    ChatSessionManager2.getInstance().setDimension(matchedDimension);
                                    // Both refresh events are posted before the page is requested,
                                    // and only when the dimension was actually changed.
                                    VipEventbus.getDefault().post(new ChatListRefreshEvent());
                                    VipEventbus.getDefault().post(new SessionListEvent());
                                }
                            }
                        }
                    }
                    // The page opens even when no cached dimension matched, keeping whatever
                    // dimension was current.
                    UrlRouterManager.getInstance().startActivity(context, "vosrouter://main/main_page", intent);
                }
            }
        });

        return contentView;
    }

    /**
     * Selects the cached dimension whose type equals the session's, posts the two refresh events,
     * then opens the chat detail page with the session as an extra. It returns without effect if
     * the session or its type is missing, the cache is empty or no entry matches, so the detail
     * page opens only for a dimension found in the cache.
     */
    private void openChatDetail(View v) {
        if (chatSession == null || TextUtils.isEmpty(chatSession.dimensionType)) {
            return;
        }
        if (chatSession == null || TextUtils.isEmpty(chatSession.dimensionType)) {
            return;
        }
        List<ServiceDimension> sessionsCache = ChatSessionManager2.getInstance().getSessionsCache();
        if (SDKUtils.isEmpty(sessionsCache)) {
            return;
        }
        ServiceDimension tempSelectDimension = null;
        for (ServiceDimension item : sessionsCache) {
            if (TextUtils.equals(item.dimensionType, chatSession.dimensionType)) {
                tempSelectDimension = item;
                break;
            }
        }
        if (tempSelectDimension != null) {
            ChatSessionManager2.getInstance().setDimension(tempSelectDimension);
            VipEventbus.getDefault().post(new ChatListRefreshEvent());
            VipEventbus.getDefault().post(new SessionListEvent());
            Intent intent = new Intent();
            intent.putExtra("chat_session", chatSession);
            UrlRouterManager.getInstance().startActivity(context, "vosrouter://chat/detail", intent);
        }
    }

    @Override
    protected void onClick(View v) {

    }

    @Override
    public CpProperty getDialogProperty(String name) {
        return null;
    }

    @Override
    public CpProperty getButtonProperty(String name) {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void onDialogShow() {

    }

    /**
     * Fills the views by the first case that holds, in order: delayed message, several stores,
     * several messages from one dimension, then a single message.
     */
    @Override
    public void onDialogShown() {
        if (chatSession == null) {
            return;
        }
        // Delayed messages reuse the single-message card and add a visible delay label.
        if (chatSession.delayMessage) {
            oneMessageLayout.setVisibility(View.VISIBLE);
            multiMessageText.setVisibility(View.GONE);
            List<ServiceDimension> sessionsCache = ChatSessionManager2.getInstance().getSessionsCache();
            if (!SDKUtils.isEmpty(sessionsCache)) {
                // Stays null when no cached dimension matches, so the title is set to null; an
                // empty cache leaves the title untouched.
                String dimensionName = null;
                for (ServiceDimension item : sessionsCache) {
                    if (ChatSessionManager2.getInstance().matchesDimension(chatSession, item)) {
                        dimensionName = "消息来自 " + item.dimensionName;
                        break;
                    }
                }
                titleText.setText(dimensionName);
            }
            textText.setText(chatSession.lastMsgSimpleInfo);
            nameText.setText(chatSession.nickName);
            GlideUtils.loadCircleWithBorderImage(context, chatSession.logo, avatarImage, SDKUtils.dip2px(1.0F), Color.parseColor("#E7E7E7"));
            delayText.setVisibility(View.VISIBLE);
            // Exactly 30 picks the first label and colour resource; any other count, larger or
            // smaller, picks the second.
            if (chatSession.delayCount == 30) {
                delayText.setText("即将超时");
                // activity is inherited from the base holder view.
                delayText.setTextColor(activity.getResources().getColor(R.color._FF6E26));
            } else {
                delayText.setText("回复超时");
                delayText.setTextColor(activity.getResources().getColor(R.color._FF3333));
            }
        } else if (chatSession.isMutiStore) {
            oneMessageLayout.setVisibility(View.GONE);
            multiMessageText.setVisibility(View.VISIBLE);
            // The count comes straight from messageCount with a fixed ending, so no cache lookup
            // is needed here.
            multiMessageText.setText("您有 " + chatSession.messageCount + " 条会员待回复消息，来自 多个商家");
        } else if (chatSession.isMutiMessage) {
            oneMessageLayout.setVisibility(View.GONE);
            multiMessageText.setVisibility(View.VISIBLE);
            List<ServiceDimension> sessionsCache = ChatSessionManager2.getInstance().getSessionsCache();
            if (!SDKUtils.isEmpty(sessionsCache)) {
                // Starts empty, so with no match the line ends after the prefix; an empty cache
                // leaves the summary text as it was.
                String tempDimensionName = "";
                for (ServiceDimension item : sessionsCache) {
                    if (ChatSessionManager2.getInstance().matchesDimension(chatSession, item)) {
                        tempDimensionName = item.dimensionName;
                        break;
                    }
                }
                multiMessageText.setText("您有 " + chatSession.messageCount + " 条会员待回复消息,来自 " + tempDimensionName);
            }
        } else {
            // Plain single message: the same card filling as the delayed case, but the delay
            // label's visibility is not touched.
            oneMessageLayout.setVisibility(View.VISIBLE);
            multiMessageText.setVisibility(View.GONE);
            List<ServiceDimension> sessionsCache = ChatSessionManager2.getInstance().getSessionsCache();
            if (!SDKUtils.isEmpty(sessionsCache)) {
                String dimensionName = null;
                for (ServiceDimension item : sessionsCache) {
                    if (ChatSessionManager2.getInstance().matchesDimension(chatSession, item)) {
                        dimensionName = "消息来自 " + item.dimensionName;
                        break;
                    }
                }
                titleText.setText(dimensionName);
            }
            textText.setText(chatSession.lastMsgSimpleInfo);
            nameText.setText(chatSession.nickName);
            GlideUtils.loadCircleWithBorderImage(context, chatSession.logo, avatarImage, SDKUtils.dip2px(1.0F), Color.parseColor("#E7E7E7"));
        }
    }

    @Override
    public void onDialogDismiss() {

    }
}
