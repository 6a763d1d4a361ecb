/*
 * Shows a small popup of four chat statuses beside an anchor view and reports the tapped one to a
 * listener. The constructor inflates the layout, labels each row with its ChatStatus constant's
 * toString and routes all four rows to this class's onClick. showAtView sizes and places the
 * window, and onClick dismisses it and maps the row id back to the constant.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatStatus;

public class ChatStatusPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * May be null; taps then only dismiss the popup.
     */
    private final OnStatusSelectedListener listener;
    private final Context context;

    public interface OnStatusSelectedListener {
        void onStatusSelected(ChatStatus status);
    }

    public ChatStatusPopupWindow(Context context, OnStatusSelectedListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.view_chat_status_popupwindow, null);
        setContentView(contentView);
        contentView.findViewById(R.id.fl_status_online).setOnClickListener(this);
        contentView.findViewById(R.id.fl_status_offline).setOnClickListener(this);
        contentView.findViewById(R.id.fl_status_hand).setOnClickListener(this);
        contentView.findViewById(R.id.fl_status_busy).setOnClickListener(this);
        TextView onLineText = contentView.findViewById(R.id.tv_status_online);
        onLineText.setText(ChatStatus.WORK.toString());
        TextView offLineText = contentView.findViewById(R.id.tv_status_offline);
        offLineText.setText(ChatStatus.LOGOUT.toString());
        TextView busyText = contentView.findViewById(R.id.tv_status_busy);
        busyText.setText(ChatStatus.BUSY.toString());
        TextView handText = contentView.findViewById(R.id.tv_status_hand);
        handText.setText(ChatStatus.LEAVE.toString());
        // These full-size values are replaced by the fixed size in showAtView before each show.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Focusable and outside-touchable with a non-null background lets a touch outside the
        // window dismiss it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With clipping off the window may extend past the screen edges, so the x from showAtView
        // can go below zero for an anchor near the left edge.
        setClippingEnabled(false);
    }

    public void showAtView(View view) {
        setWidth(SDKUtils.dip2px(76.0F));
        setHeight(SDKUtils.dip2px(160.0F));
        // 计算弹出窗口显示的位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // x is the anchor's left edge moved 11 dp left, y is its bottom edge plus 10 dp; e.g. an
        // anchor at (200, 100) with height 40 px gives x = 200 - dip2px(11) and y = 140 +
        // dip2px(10).
        showAtLocation(view, Gravity.NO_GRAVITY, location[0] - SDKUtils.dip2px(11.0F), location[1] + SDKUtils.dip2px(10.0F) + view.getHeight());
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener check, so every row tap closes the popup even with no
        // listener.
        dismiss();
        if (listener == null) {
            return;
        }
        // The hand row reports LEAVE and the offline row LOGOUT, matching the labels set in the
        // constructor; any other id reports nothing.
        if (v.getId() == R.id.fl_status_online) {
            listener.onStatusSelected(ChatStatus.WORK);
        }else if (v.getId() == R.id.fl_status_busy) {
            listener.onStatusSelected(ChatStatus.BUSY);
        }else if (v.getId() == R.id.fl_status_hand) {
            listener.onStatusSelected(ChatStatus.LEAVE);
        }else if (v.getId() == R.id.fl_status_offline) {
            listener.onStatusSelected(ChatStatus.LOGOUT);
        }
    }
}
