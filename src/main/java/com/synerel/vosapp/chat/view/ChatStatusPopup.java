/*
 * Shows a small popup menu of four chat statuses and reports the one the user taps. The
 * constructor inflates the layout, labels each row with a ChatStatus value's toString and routes
 * all four rows to this popup's own onClick. showAnchoredTo then sizes the popup and places it
 * near an anchor view. onClick closes the popup and maps the tapped row to a status for the
 * StatusSelectListener.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatStatus;

public class ChatStatusPopup extends PopupWindow implements View.OnClickListener{

    /**
     * May be null; onClick then only dismisses the popup.
     */
    private final StatusSelectListener listener;
    private final Context context;

    public ChatStatusPopup(Context context, StatusSelectListener listener) {
        this.context = context;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.view_chat_status_popupwindow, null);

        setContentView(popupView);

        popupView.findViewById(R.id.fl_status_online).setOnClickListener(this);
        popupView.findViewById(R.id.fl_status_offline).setOnClickListener(this);
        popupView.findViewById(R.id.fl_status_hand).setOnClickListener(this);
        popupView.findViewById(R.id.fl_status_busy).setOnClickListener(this);
        ((TextView)popupView.findViewById(R.id.tv_status_online)).setText(ChatStatus.WORK.toString());
        ((TextView)popupView.findViewById(R.id.tv_status_offline)).setText(ChatStatus.LOGOUT.toString());
        ((TextView)popupView.findViewById(R.id.tv_status_busy)).setText(ChatStatus.BUSY.toString());
        ((TextView)popupView.findViewById(R.id.tv_status_hand)).setText(ChatStatus.LEAVE.toString());

        // The full-screen size set here is replaced by the fixed 76 by 160 dp size whenever
        // showAnchoredTo is used.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable and outside-touchable with a transparent background lets a tap outside the
        // popup or the back key close it. Turning clipping off lets it extend past the screen
        // edge.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setClippingEnabled(false);


    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the popup closes even with no listener or with an unrecognised
        // view id.
        dismiss();
        if (listener == null) {
            return;
        }else{
            if (v.getId() == R.id.fl_status_online) {
                listener.onStatusSelected(ChatStatus.WORK);
            } else if (v.getId() == R.id.fl_status_busy) {
                listener.onStatusSelected(ChatStatus.BUSY);
            } else if (v.getId() == R.id.fl_status_hand) {
                listener.onStatusSelected(ChatStatus.LEAVE);
            }else if (v.getId() == R.id.fl_status_offline) {
                listener.onStatusSelected(ChatStatus.LOGOUT);
            }
        }
    }

    public void showAnchoredTo(View anchorView) {
        setWidth(SDKUtils.dip2px(76));
        setHeight(SDKUtils.dip2px(160));

        // On API 24 and newer the position is computed by hand: x is the anchor's left minus 11
        // dp, and y is its bottom plus 10 dp. For example, an anchor at (200, 100) px that is 40
        // px tall, where 11 dp and 10 dp come to 22 and 20 px, puts the popup at (178, 160). Older
        // versions use a plain drop-down below the anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            showAtLocation(anchorView,
                    Gravity.NO_GRAVITY,
                    location[0]  - SDKUtils.dip2px(11),
                    location[1] + SDKUtils.dip2px(10) + anchorView.getHeight());

        } else {
            showAsDropDown(anchorView);
        }
    }



    public interface StatusSelectListener {
        void onStatusSelected(ChatStatus status);
    }
}
