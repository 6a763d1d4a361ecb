/*
 * Shows the chat tab from ChatSessionManager2's data. onCreateView binds the views, registers for
 * four bus events and the session observer, then draws the header, the primary session list and
 * the collapsible history list. Later redraws come from resume, becoming visible again, the bus
 * events and the SessionUpdateListener callbacks. Each read goes back to ChatSessionManager2.
 * onDestroyView undoes both registrations.
 */
package com.synerel.vosapp.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.synerel.vosapp.activity.VendorSwitchCallback;
import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.chat.ChatUtil;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.adapter.ChatSessionDiffCallBack;
import com.synerel.vosapp.chat.adapter.ChatSessionListAdapter;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.ServiceDimension;
import com.synerel.vosapp.chat.view.ChatStatusView;
import com.synerel.vosapp.chat.view.ChatUnReadCountView;
import com.synerel.vosapp.commons.logic.basefragment.BaseLazyExceptionFragment;
import com.synerel.vosapp.commons.logic.event.SessionListEvent;

import java.util.ArrayList;
import java.util.List;

import app.chat2.AgentStatusPresenter;
import app.chat2.SessionLoadPresenter;
import event.ChatListRefreshEvent;
import event.ChatReloadEvent;
import event.ChatStatusEvent;
import session.SessionUpdateListener;

/**
 * The chat tab: the sessions of the selected service dimension, which the session polling keeps
 * current, and below them the history of offline and leave-message sessions. The header shows the
 * dimension, the unread count of the other dimensions (a tap opens the dimension drawer) and the
 * agent status.
 */
public class ChatFragment extends BaseLazyExceptionFragment implements SessionUpdateListener {

    /**
     * Backing list of sessionAdapter, which was built on it; refreshSessions replaces its contents
     * in place so the diff and the adapter stay on the same list.
     */
    private final List<ChatSession> sessions = new ArrayList<>();
    private final List<ChatSession> historySessions = new ArrayList<>();
    private ChatSessionListAdapter sessionAdapter;
    private ChatSessionListAdapter historyAdapter;
    private RecyclerView historyList;
    private View emptyLayout;
    private TextView dimensionNameView;
    private TextView historyTitleView;
    private ChatUnReadCountView otherUnreadView;
    private ChatStatusView chatStatusView;
    /**
     * Starts false, so the history list is collapsed until the title is tapped.
     */
    private boolean historyOpen;

    /**
     * The route's extras become the fragment's arguments.
     */
    public static ChatFragment createInstance(Intent intent) {
        ChatFragment fragment = new ChatFragment();
        // With no intent, or an intent without extras, the fragment gets no arguments at all.
        if (intent != null && intent.getExtras() != null) {
            // Copies the extras into a new Bundle rather than passing the intent's own Bundle.
            fragment.setArguments(new Bundle(intent.getExtras()));
        }
        return fragment;
    }

    /**
     * Alias of createInstance with identical behaviour.
     */
    public static ChatFragment newInstance(Intent intent) {
        return createInstance(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        dimensionNameView = view.findViewById(R.id.tv_dimension_name);
        otherUnreadView = view.findViewById(R.id.other_unread_view);
        chatStatusView = view.findViewById(R.id.chat_status_view);
        emptyLayout = view.findViewById(R.id.empty_layout);
        ((TextView) emptyLayout.findViewById(R.id.empty_text)).setText("暂无会话");
        historyTitleView = view.findViewById(R.id.tv_history_title);
        historyList = view.findViewById(R.id.history_list);

        RecyclerView sessionList = view.findViewById(R.id.session_list);
        sessionList.setLayoutManager(new LinearLayoutManager(getContext()));
        sessionAdapter = new ChatSessionListAdapter(getContext(), sessions);
        sessionList.setAdapter(sessionAdapter);

        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        historyAdapter = new ChatSessionListAdapter(getContext(), historySessions);
        // History rows are shown greyed out, with the leave-message label.
        historyAdapter.setEditMode(true);
        historyList.setAdapter(historyAdapter);

        view.findViewById(R.id.fl_drawer).setOnClickListener(v -> openDrawer());
        // Flips the fold state, redraws the history, and logs the new state: type "1" when opened,
        // "0" when closed.
        historyTitleView.setOnClickListener(v -> {
            historyOpen = !historyOpen;
            refreshHistory();
            CpProperty property = ChatUtil.buildLogProperty();
            property.put("type", historyOpen ? "1" : "0");
            CpEvent.trig("cs_index_messageList_fold", property);
        });

        // Must stay in step with the unregister in onDestroyView, which lists the same four event
        // classes.
        VipEventbus.getDefault().register(this, SessionListEvent.class, ChatListRefreshEvent.class,
                ChatStatusEvent.class, ChatReloadEvent.class);
        // Hands this fragment, as a SessionUpdateListener, to the session observer through
        // onItemSelected; onDestroyView hands it back through onItemChanged.
        ChatSessionManager2.getInstance().createSessionObserver().onItemSelected(this);
        // By now every view and both adapters are set, so refreshAll passes its guard and draws at
        // once.
        refreshAll();
        return view;
    }

    /**
     * The current sessions are loaded once, when the tab is first shown; the polling service
     * keeps them current after that.
     */
    @Override
    protected void onLazyLoad() {
        new SessionLoadPresenter(getContext()).loadSessions();
    }

    @Override
    protected void onVisibleAgain() {
        refreshAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAll();
    }

    @Override
    public void onDestroyView() {
        VipEventbus.getDefault().unregister(this, SessionListEvent.class, ChatListRefreshEvent.class,
                ChatStatusEvent.class, ChatReloadEvent.class);
        ChatSessionManager2.getInstance().createSessionObserver().onItemChanged(this);
        super.onDestroyView();
    }

    private void openDrawer() {
        // Only a host that implements VendorSwitchCallback can open the drawer; elsewhere the tap
        // does nothing and nothing is logged.
        if (getActivity() instanceof VendorSwitchCallback) {
            ((VendorSwitchCallback) getActivity()).openChatDrawer();
            CpEvent.trig("cs_index_messageList_switchVendor", ChatUtil.buildLogProperty());
        }
    }

    private void refreshAll() {
        // Guard for calls that arrive before onCreateView has built the adapters and found the
        // views, which the refresh methods use.
        if (sessionAdapter == null) {
            return;
        }
        refreshHeader();
        refreshSessions();
        refreshHistory();
    }

    private void refreshHeader() {
        ServiceDimension dimension = ChatSessionManager2.getInstance().getDimension();
        // Falls back to a fixed title when there is no dimension or its name is empty.
        dimensionNameView.setText(dimension != null && !TextUtils.isEmpty(dimension.dimensionName) ? dimension.dimensionName : "消息");
        int otherUnread = ChatSessionManager2.getInstance().getOtherUnreadCount();
        // Caps the badge text: 150 gives "99+", 7 gives "7", and 0 or less gives "", which hides
        // the badge.
        otherUnreadView.setUnReadCount(otherUnread > 99 ? "99+" : otherUnread > 0 ? String.valueOf(otherUnread) : "");
        chatStatusView.updateChatStatus(false);
    }

    /**
     * Only the rows that changed are rebound, so an open operate overlay stays while the agent
     * uses it.
     */
    private void refreshSessions() {
        List<ChatSession> newSessions = new ArrayList<>(ChatSessionManager2.getInstance().getPrimarySessionsForDimension());
        // The old list is copied because it is cleared on the next line; without the copy the
        // callback would compare the new list with itself.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ChatSessionDiffCallBack(new ArrayList<>(sessions), newSessions));
        sessions.clear();
        // The backing list must hold the new rows before dispatchUpdatesTo, since the adapter
        // binds rows from it when notified.
        sessions.addAll(newSessions);
        result.dispatchUpdatesTo(sessionAdapter);
        emptyLayout.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void refreshHistory() {
        List<ChatSession> history = ChatSessionManager2.getInstance().getSecondarySessionsForDimension();
        // The count covers every history session even while the list is folded; three sessions
        // show 3 in the parentheses.
        historyTitleView.setText("历史会话（" + history.size() + "）");
        historyTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                historyOpen ? R.drawable.icon_vos_small_close_gray : R.drawable.icon_vos_small_open_gray, 0);
        historyList.setVisibility(historyOpen ? View.VISIBLE : View.GONE);
        // The history adapter is refreshed even while folded, so the rows are current when the
        // list is opened.
        historyAdapter.refreshSessions(history);
    }

    @Override
    public void receiveSessions() {
        // Only header and primary list are redrawn here; history changes come through
        // updateHistory.
        refreshHeader();
        refreshSessions();
    }

    @Override
    public void updateHistory() {
        refreshHistory();
    }

    public void onEventMainThread(SessionListEvent event) {
        refreshAll();
    }

    /**
     * The dimension changed: the list is rebuilt rather than diffed.
     */
    public void onEventMainThread(ChatListRefreshEvent event) {
        sessionAdapter.setOperating(false);
        // Replaces the adapter's rows wholesale with a fresh copy instead of diffing.
        sessionAdapter.setSessions(new ArrayList<>(ChatSessionManager2.getInstance().getPrimarySessionsForDimension()));
        emptyLayout.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
        refreshHeader();
        refreshHistory();
    }

    public void onEventMainThread(ChatStatusEvent event) {
        chatStatusView.updateChatStatus(false);
        // A toast appears only when the event carries text and the fragment is visible.
        if (event != null && !TextUtils.isEmpty(event.toast) && isVisible()) {
            ToastManager.show(getContext(), event.toast);
        }
    }

    /**
     * The server asked for a reload (code 40904): the agent info, status and sessions are loaded
     * again, and the events of those loads refresh the tab.
     */
    public void onEventMainThread(ChatReloadEvent event) {
        // The presenters below need a context, so a detached fragment skips the reload.
        if (getContext() == null) {
            return;
        }
        SessionLoadPresenter presenter = new SessionLoadPresenter(getContext());
        // Agent status and sessions are loaded only after the session info succeeds; on failure
        // only the error message is shown.
        presenter.loadSessionInfo(new SessionLoadPresenter.SessionInfoListener() {
            @Override
            public void onSessionInfoLoaded() {
                new AgentStatusPresenter(getContext()).loadAgentStatus(null);
                presenter.loadSessions();
            }

            @Override
            public void onSessionInfoError(String msg) {
                ToastManager.show(getContext(), msg);
            }
        });
    }
}
