/*
 * Renders an in-app notification dialog at the top of the screen for an incoming chat session and
 * routes taps to the chat screens. The constructor fixes the window settings in a
 * VipDialog.Builder that getBuilder returns. getContentView inflates the layout and wires up the
 * clicks. onDialogShown fills the views, choosing a layout from the session's delayMessage,
 * isMutiStore and isMutiMessage flags, and writes only to views found in getContentView. Both
 * click paths read the cached dimension list from ChatSessionManager2. They may switch the current
 * dimension and post ChatListRefreshEvent and SessionListEvent before opening a route through
 * UrlRouterManager.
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

import java.util.List;

import com.synerel.vosapp.chat.ChatSessionManager2;

import event.ChatListRefreshEvent;
import com.synerel.vosapp.commons.logic.event.SessionListEvent;

public class PushDialogHolder extends CustomHolderView {

    /**
     * Built once in the constructor and returned unchanged by every getBuilder call.
     */
    private final VipDialog.Builder dialogBuilder;
    private TextView nameView;
    private TextView textView;
    private ImageView avatarView;
    private final Context context;
    private final ChatSession chatSession;
    private TextView titleView;
    private LinearLayout oneMessageLayout;
    private TextView multiTextView;
    private TextView delayView;

    public PushDialogHolder(BaseActivity activity, ChatSession session) {
        super(activity);
        // inflater is an inherited field; getContentView uses it to inflate the layout.
        this.inflater = LayoutInflater.from(activity);
        this.context = activity;
        chatSession = session;
        dialogBuilder = new VipDialog.Builder();
        // For example, on a 1080 px screen where 16 dp is 32 px, the dialog is 1048 px wide, with
        // the 8 dp left and right margins set below.
        dialogBuilder.width = SDKUtils.getScreenWidth(activity) - SDKUtils.dip2px(16);//距离屏幕宽度不足16dp
        dialogBuilder.topEnterAnim = true;
        dialogBuilder.isShowWithAnim = false;
        dialogBuilder.gravity = Gravity.TOP;
        dialogBuilder.left = SDKUtils.dip2px(8);
        dialogBuilder.right = SDKUtils.dip2px(8);
        dialogBuilder.isTranslucent = false;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public VipDialog.Builder getBuilder() {
        return dialogBuilder;
    }

    @Override
    public void onDialogShow() {

    }

    @Override
    public View getContentView() {
        View root = inflater.inflate(R.layout.view_dialog_push, null);
        nameView = root.findViewById(R.id.tv_name);
        textView = root.findViewById(R.id.tv_text);
        avatarView = root.findViewById(R.id.iv_avatar);
        titleView = root.findViewById(R.id.tv_dialog_title);
        oneMessageLayout = root.findViewById(R.id.ll_one_message);
        multiTextView = root.findViewById(R.id.textview_multi);
        delayView = root.findViewById(R.id.tv_delay);
        oneMessageLayout.setOnClickListener(this::onMessageClick);
        multiTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isMutiStore is checked first, so a session with both flags opens the main page
                // with the side drawer and leaves the current dimension alone. A session with
                // neither flag does nothing here.
                if (chatSession == null || TextUtils.isEmpty(chatSession.dimensionType)) {
                    return;
                }
                if (chatSession.isMutiStore) {  //多商家多会话
                    Intent intent = new Intent();
                    intent.putExtra("jump_chat_tab", true);//是否显示聊天tab
                    intent.putExtra("open_chat_draw", true);//是否显示侧边栏
                    intent.putExtra("jum_chat_change_service", false);//是否显示切换服务
                    UrlRouterManager.getInstance().startActivity(context, "vosrouter://main/main_page", intent);
                } else if (chatSession.isMutiMessage) {//跳转到会话列表
                    Intent intent = new Intent();
                    intent.putExtra("jump_chat_tab", true);//是否显示聊天tab
                    intent.putExtra("open_chat_draw", false);//是否显示侧边栏
                    // The current dimension is switched only when the session does not already
                    // match it and a cached dimension with the same dimensionType exists. Either
                    // way, the main page opens afterwards.
                    if (chatSession != null && !TextUtils.isEmpty(chatSession.dimensionType)) { //chatSession不为空，设置对应的当前服务分组
                        ServiceDimension dimension = ChatSessionManager2.getInstance().getDimension();
                        boolean matches = ChatSessionManager2.getInstance().matchesDimension(chatSession, dimension);
                        if (!matches) {
                            List<ServiceDimension> dimensions = ChatSessionManager2.getInstance().getSessionsCache();
                            if (!SDKUtils.isEmpty(dimensions)) {
                                ServiceDimension selectDimension = null;
                                for (ServiceDimension cachedDimension : dimensions) {
                                    if (TextUtils.equals(cachedDimension.dimensionType, chatSession.dimensionType)) {
                                        selectDimension = cachedDimension;
                                        break;
                                    }
                                }
                                if (selectDimension != null) {
                                    // The events are posted only after an actual switch; a session
                                    // already in the current group posts none.
                                    ChatSessionManager2.getInstance().setDimension(selectDimension);
                                    //通知切换分类了
                                    VipEventbus.getDefault().post(new ChatListRefreshEvent());
                                    VipEventbus.getDefault().post(new SessionListEvent());
                                }
                            }
                        }
                    }
                    UrlRouterManager.getInstance().startActivity(context, "vosrouter://main/main_page", intent);
                }

            }
        });
        return root;
    }

    /**
     * Opens the session's chat detail only after finding the cached dimension whose dimensionType
     * equals the session's, making it current and posting both refresh events. If the cache is
     * empty or has no such type, the tap does nothing, unlike the multi-message path, which opens
     * the main page anyway.
     */
    private void onMessageClick(View view) {//进入会话，处理分组和服务
        if (chatSession == null || TextUtils.isEmpty(chatSession.dimensionType)) {
            return;
        }
        if (chatSession != null && !TextUtils.isEmpty(chatSession.dimensionType)) {//跳转到会话详情
            ServiceDimension serviceDimension = null;
            List<ServiceDimension> dimensions = ChatSessionManager2.getInstance().getSessionsCache();
            if (!SDKUtils.isEmpty(dimensions)) {
                for (ServiceDimension dimension : dimensions) {
                    // Matching here is plain dimensionType equality, whereas onDialogShown uses
                    // matchesDimension to pick the title.
                    if (TextUtils.equals(dimension.dimensionType, this.chatSession.dimensionType)) {
                        serviceDimension = dimension;
                        break;
                    }
                }
                if (serviceDimension != null) {
                    ChatSessionManager2.getInstance().setDimension(serviceDimension);
                    //通知切换分类了
                    VipEventbus.getDefault().post(new ChatListRefreshEvent());
                    VipEventbus.getDefault().post(new SessionListEvent());
                    Intent intent = new Intent();
                    // The whole session is passed as the chat_session extra, so ChatSession must
                    // be Parcelable or Serializable for putExtra to accept it.
                    intent.putExtra("chat_session", this.chatSession);
                    UrlRouterManager.getInstance().startActivity(context, "vosrouter://chat/detail", intent);
                }
            }
        }


    }

    @Override
    protected void onClick(View v) {

    }

    @Override
    public void onDialogShown() {
        // A null session leaves every view as inflated.
        if (chatSession == null) {
            return;
        }
        // Branch order decides the style: delayMessage takes precedence over isMutiStore, which
        // takes precedence over isMutiMessage; with no flag set, the latest single message is
        // shown.
        if (chatSession.delayMessage) {//延时消息弹框样式
            oneMessageLayout.setVisibility(View.VISIBLE);
            multiTextView.setVisibility(View.GONE);
            String title = null;
            List<ServiceDimension> dimensions = ChatSessionManager2.getInstance().getSessionsCache();
            // The title comes from the first cached dimension that matchesDimension accepts. If
            // none matches, title stays null and setText clears the view, while an empty cache
            // leaves the title untouched.
            if (!SDKUtils.isEmpty(dimensions)) {
                for (ServiceDimension dimension : dimensions) {
                    boolean matches = ChatSessionManager2.getInstance().matchesDimension(chatSession, dimension);
                    if (matches) {
                        title = "消息来自 " + dimension.dimensionName;
                        break;
                    }
                }
                titleView.setText(title);
            }
            textView.setText(chatSession.lastMsgSimpleInfo);
            nameView.setText(chatSession.nickName);
            GlideUtils.loadCircleWithBorderImage(context, chatSession.logo, avatarView, SDKUtils.dip2px(1), Color.parseColor("#E7E7E7"));
            delayView.setVisibility(View.VISIBLE);
            // Only a delayCount of exactly 30 shows 即将超时 in the _FF6E26 color; every other value
            // shows 回复超时 in _FF3333.
            if (chatSession.delayCount == 30) {
                delayView.setText("即将超时");
                delayView.setTextColor(activity.getResources().getColor(R.color._FF6E26));
            } else {
                delayView.setText("回复超时");
                delayView.setTextColor(activity.getResources().getColor(R.color._FF3333));
            }
        } else if (chatSession.isMutiStore) {//多商家多会员消息

            oneMessageLayout.setVisibility(View.GONE);
            multiTextView.setVisibility(View.VISIBLE);
            // Multi-store sessions show only the count, with no dimension lookup; for example, a
            // messageCount of 5 gives 您有 5 条会员待回复消息，来自 多个商家.
            multiTextView.setText("您有 " + chatSession.messageCount + " 条会员待回复消息，来自 多个商家");
        } else if (chatSession.isMutiMessage) { //多会员还是多消息

            oneMessageLayout.setVisibility(View.GONE);
            multiTextView.setVisibility(View.VISIBLE);
            String title = null;
            List<ServiceDimension> dimensions = ChatSessionManager2.getInstance().getSessionsCache();
            if (!SDKUtils.isEmpty(dimensions)) {
                for (ServiceDimension dimension : dimensions) {
                    boolean matches = ChatSessionManager2.getInstance().matchesDimension(chatSession, dimension);
                    if (matches) {
                        title = dimension.dimensionName;
                        break;
                    }
                }
                // The 来自 suffix is added only when a dimension matched; with an empty cache the
                // text is never set, so the view keeps its layout text.
                multiTextView.setText("您有 " + chatSession.messageCount + " 条会员待回复消息" + (title != null ? ",来自 " + title : ""));
            }
        } else {//最新一条消息信息
            oneMessageLayout.setVisibility(View.VISIBLE);
            multiTextView.setVisibility(View.GONE);
            String title = null;
            List<ServiceDimension> dimensions = ChatSessionManager2.getInstance().getSessionsCache();
            if (!SDKUtils.isEmpty(dimensions)) {
                for (ServiceDimension dimension : dimensions) {
                    boolean matches = ChatSessionManager2.getInstance().matchesDimension(chatSession, dimension);
                    if (matches) {
                        title = "消息来自 " + dimension.dimensionName;
                        break;
                    }
                }
                titleView.setText(title);
            }
            textView.setText(chatSession.lastMsgSimpleInfo);
            nameView.setText(chatSession.nickName);
            GlideUtils.loadCircleWithBorderImage(context, chatSession.logo, avatarView, SDKUtils.dip2px(1), Color.parseColor("#E7E7E7"));
        }
    }

    @Override
    public CpProperty getDialogProperty(String event) {
        return null;
    }

    @Override
    public CpProperty getButtonProperty(String event) {
        return null;
    }

    @Override
    public void onDialogDismiss() {

    }
}
