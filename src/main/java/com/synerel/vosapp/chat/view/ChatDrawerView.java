/*
 * Drawer panel that lists chat vendors from the session cache and lets the user switch the active
 * one. Construction inflates the layout, wires the close button and the vendor adapter, and
 * registers with the event bus, so onDestroy must be called to unregister. initData rebuilds the
 * list the adapter shares, with the selected vendor first. Picking a vendor stores it, rebuilds
 * the list and broadcasts a chat list refresh, while bus events refresh the status view or the
 * list.
 */
package com.synerel.vosapp.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.activity.VendorSwitchCallback;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.chat.ChatUtil;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.adapter.ChatAccountAdapter;
import com.synerel.vosapp.chat.model.ServiceDimension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import event.ChatListRefreshEvent;
import com.synerel.vosapp.commons.logic.event.SessionListEvent;
import event.ChatStatusEvent;

public class ChatDrawerView extends RelativeLayout {

    private ChatAccountAdapter mAdapter;
    private ChatStatusView mChatStatusView;

    /**
     * Handed to the adapter by reference, so it is changed in place and followed by a notify call.
     */
    private final List<ServiceDimension> mDataSources = new ArrayList<>();

    public ChatDrawerView(Context context) {
        this(context, null);
    }

    public ChatDrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Both event types are unregistered in onDestroy, and the matching onEventMainThread
        // methods receive them.
        VipEventbus.getDefault().register(this, ChatStatusEvent.class);
        VipEventbus.getDefault().register(this, SessionListEvent.class);
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_drawer, this);
        ImageView ivClose = findViewById(R.id.iv_close);
        // The close button only acts when the hosting context implements the drawer callback;
        // otherwise the click does nothing.
        ivClose.setOnClickListener(v -> {
            if (getContext() instanceof VendorSwitchCallback) {
                ((VendorSwitchCallback) getContext()).closeDrawer();
            }
        });

        mChatStatusView = findViewById(R.id.chat_status_view);
        mChatStatusView.setDrawView(true);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new ChatAccountAdapter(getContext(), mDataSources);
        recyclerView.setAdapter(mAdapter);
        // The new dimension is stored before initData so the rebuilt list puts it first. The
        // scroll to the top is posted so it runs after the changed list is laid out.
        mAdapter.setListener(dimension -> {
            if (getContext() instanceof VendorSwitchCallback) {
                ((VendorSwitchCallback) getContext()).closeDrawer();
            }
            ChatSessionManager2.getInstance().setDimension(dimension);
            initData();
            VipEventbus.getDefault().post(new ChatListRefreshEvent());
            mChatStatusView.updateChatStatus(false);
            recyclerView.post(() -> recyclerView.scrollToPosition(0));
            CpEvent.trig("cs_index_messageList_left_chooseVendor", ChatUtil.buildLogProperty());
        });
        // An empty listener still makes the panel clickable, so taps on its blank areas are
        // consumed here instead of reaching views underneath.
        setOnClickListener(v -> {
        });
    }

    /**
     * Rebuilds the vendor list; the selected vendor, if present, is placed first.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void initData() {
        mDataSources.clear();
        CopyOnWriteArrayList<ServiceDimension> serviceDimensions = ChatSessionManager2.getInstance().getSessionsCache();
        ServiceDimension selected = ChatSessionManager2.getInstance().getDimension();
        // On an empty or null cache the list stays cleared, and the adapter is told so below.
        if (PreCondictionChecker.isNotEmpty(serviceDimensions)) {
            boolean selectedExist = false;
            if (selected != null) {
                // Refreshes the unread count and selection flag of each cached vendor, and swaps
                // selected for the cached instance equal to it, so the flags set below land on the
                // object that is shown.
                for (ServiceDimension dimension : serviceDimensions) {
                    dimension.unreadCount = "" + ChatSessionManager2.getInstance().getUnreadCountFor(dimension);
                    dimension.isSelected = dimension.equals(selected);
                    if (selected.equals(dimension)) {
                        selected = dimension;
                    }
                }

                // Sorts a copy by the natural order of ServiceDimension and writes it back, so the
                // shared cache itself is left sorted.
                ArrayList<ServiceDimension> temp = new ArrayList<>(serviceDimensions);
                Collections.sort(temp);
                serviceDimensions.clear();
                serviceDimensions.addAll(temp);
                // Every vendor except the selected one is collected here in sorted order;
                // selectedExist records whether the selection is still in the cache.
                for (ServiceDimension dimension : serviceDimensions) {
                    if (dimension.equals(selected)) {
                        selectedExist = true;
                    } else {
                        mDataSources.add(dimension);
                    }
                }
            }
            // A selection missing from the cache is not shown. With cache [A, B, C] and B
            // selected, the result is [B, A, C] when A sorts before C.
            if (selected != null && selectedExist) {
                selected.unreadCount = "" + ChatSessionManager2.getInstance().getUnreadCountFor(selected);
                selected.isSelected = true;
                mDataSources.add(0, selected);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds only while nothing has been loaded, so callers can invoke it freely once data is
     * present.
     */
    public void initDataIfNot() {
        if (SDKUtils.isEmpty(mDataSources)) {
            initData();
        }
    }

    public void onDestroy() {
        VipEventbus.getDefault().unregister(this, ChatStatusEvent.class);
        VipEventbus.getDefault().unregister(this, SessionListEvent.class);
    }

    public void onEventMainThread(ChatStatusEvent event) {
        mChatStatusView.updateChatStatus(false);
    }

    public void onEventMainThread(SessionListEvent event) {
        initData();
    }
}
