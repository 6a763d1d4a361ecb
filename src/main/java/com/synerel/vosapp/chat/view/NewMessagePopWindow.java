/*
 * Shows a "new messages" badge above the right end of an anchor view. showWithCount sets the count
 * text, attaches a tap handler and measures the content. It then uses the measured width and
 * height to place the popup. A tap calls the listener given to the constructor and dismisses the
 * popup. The popup takes no focus and ignores outside touches, so the screen behind it stays
 * usable.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.synerel.vosapp.chat.R;

public class NewMessagePopWindow extends PopupWindow {

    private Context context;
    private View countClickView;
    private TextView countText;
    private ChatInputView.SendTextListener listener;

    public NewMessagePopWindow(Context context, ChatInputView.SendTextListener listener) {
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_chat_message_new_notice_popwindow, null);
        countClickView = view.findViewById(R.id.messageCount_click);
        countText = view.findViewById(R.id.text_message_count);
        setContentView(view);
        //设置宽度
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without focus and without outside-touch dismissal, the badge stays up while the user
        // keeps typing or scrolling underneath; only a tap on it, or an explicit dismiss, removes
        // it.
        setFocusable(false);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        //设置为空背景
        setBackgroundDrawable(new BitmapDrawable());
    }

    private static int measureSpec(int dimension) {
        int mode;
        if (dimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(dimension), mode);
    }

    public void showWithCount(View parent, String count){
        // count is shown as given, followed by a fixed suffix, so callers pass the number already
        // formatted.
        countText.setText(count + "条新信息");
        // A new handler replaces the old one on each call.
        countClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the tap does nothing, and the popup is not dismissed
                // either.
                if (listener != null) {
                    listener.onAssociationReset();
                    dismiss();
                }
            }
        });
        final View contentView = getContentView();
        contentView.measure(measureSpec(getWidth()), measureSpec(getHeight()));
        // Right-aligns the popup with the anchor. Example: a 1080px-wide anchor and 300px content
        // give 780, so both right edges meet.
        final int xOffset = parent.getWidth() - contentView.getMeasuredWidth();
        // Moves the popup up by its own height plus the anchor's height, so its bottom edge rests
        // on the anchor's top edge.
        final int yOffset = - (contentView.getMeasuredHeight() + parent.getHeight());
        PopupWindowCompat.showAsDropDown(
                this,
                parent,
                xOffset,
                yOffset,
                Gravity.START);
    }
}
