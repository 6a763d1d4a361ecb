/*
 * Implements a small non-focusable popup that shows a count of new messages and sits just above
 * its anchor, right-aligned with it. A tap on the count area calls the listener's
 * onAssociationReset and closes the popup. The popup measures its content before each show,
 * because the placement offsets depend on the content's size.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.synerel.vosapp.chat.R;

public class NewMessagePopup extends PopupWindow {
    private Context context;
    private View messageCountView;
    private TextView messageCountText;
    private ChatInputView.SendTextListener listener;

    public NewMessagePopup(Context context, ChatInputView.SendTextListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        LayoutInflater layoutService = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View pwView = layoutService.inflate(R.layout.layout_chat_message_new_notice_popwindow, null);
        messageCountView = pwView.findViewById(R.id.messageCount_click);
        messageCountText = pwView.findViewById(R.id.text_message_count);

        setContentView(pwView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Not focusable, so showing the popup does not take input focus away from the window
        // beneath it.
        setFocusable(false);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * For WRAP_CONTENT, the spec is UNSPECIFIED, so the content measures to its natural size. For
     * any other value, the value is used as an exact pixel size.
     */
    private static int measureSpec(int value) {
        int size = View.MeasureSpec.UNSPECIFIED;
        if (value != WindowManager.LayoutParams.WRAP_CONTENT) {
            size = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(value), size);
    }

    public void show(View anchor, String count) {
        messageCountText.setText(count + "条新信息");
        messageCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, the tap does nothing and the popup stays open.
                if (listener != null) {
                    listener.onAssociationReset();
                    dismiss();
                }
            }
        });
        getContentView().measure(measureSpec(getWidth()), measureSpec(getHeight()));
        // A vertical offset of minus the popup height plus the anchor height moves the popup from
        // below the anchor to sitting directly on top of it. For example, a 40 px popup over a 100
        // px anchor gives an offset of -140.
        int height = -(getContentView().getMeasuredHeight() + anchor.getHeight());
        // With START gravity, shifting right by the anchor width minus the popup width lines up
        // the popup's right edge with the anchor's right edge.
        int width = anchor.getWidth() - getContentView().getMeasuredWidth();
        PopupWindowCompat.showAsDropDown(this, anchor, width, height, Gravity.START);
    }

}
