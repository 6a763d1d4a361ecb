package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;

/**
 * One-time tip under the quick-answer settings button telling where association is switched on or
 * off. A tap anywhere closes it.
 */
public class QuickAnswerTipPopup extends PopupWindow {

    public QuickAnswerTipPopup(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_quick_answer_tip_popup, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        view.setOnClickListener(v -> dismiss());
    }

    /**
     * Waits until the anchor is laid out, since the tip is shown while the screen gains focus.
     */
    public void showTip(Context context, View anchor) {
        anchor.post(() -> {
            if (anchor.getWindowToken() != null) {
                showAsDropDown(anchor, 0, SDKUtils.dip2px(4));
            }
        });
    }
}
