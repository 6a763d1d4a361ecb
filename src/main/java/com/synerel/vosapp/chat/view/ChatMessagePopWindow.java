/*
 * Shows a small, fixed-width popup with no window background and positions it over an anchor view.
 * The constructor inflates the layout and sets the size and touch behaviour. showAnchored then
 * measures the content and places the popup using that measured height. The popup is focusable,
 * and a touch outside it dismisses it.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;

public class ChatMessagePopWindow extends PopupWindow {

    private Context context;
    private View textContainer;

    public ChatMessagePopWindow(Context context) {
        this.context = context;
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_chat_message_popwindow, null);
        textContainer = view.findViewById(R.id.ll_text_contailer);
        setContentView(view);
        //设置宽度
        setWidth(SDKUtils.dip2px(108));
        //设置高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置window里可点击
        setFocusable(true);
        //设置点击外部可让window消失
        setOutsideTouchable(true);
        // With clipping off, the popup may extend past the screen edges instead of being shifted
        // back inside them.
        setClippingEnabled(false);
        //设置为空背景
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Turns a window dimension into a measure spec. WRAP_CONTENT gives UNSPECIFIED, so the content
     * reports its natural size; a pixel width such as the 108dp width gives EXACTLY.
     */
    private static int measureSpec(int dimension) {
        int mode;
        if (dimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(dimension), mode);
    }

    public void showAnchored(View parent){
        final View contentView = getContentView();
        // The content has not been laid out before it is shown, so it must be measured here, or
        // the measured height used next would be 0.
        contentView.measure(measureSpec(getWidth()), measureSpec(getHeight()));
        final int xOffset = SDKUtils.dip2px(11);
        // A drop-down starts at the anchor's bottom edge, so subtracting both heights puts the
        // popup's bottom at the anchor's top; adding 12dp then moves it back down over the anchor.
        // Example: with a 100px anchor, 80px content and 12dp as 36px, the offset is -144.
        final int yOffset = - (contentView.getMeasuredHeight() + parent.getHeight()) + SDKUtils.dip2px(12);
        PopupWindowCompat.showAsDropDown(
                this,
                parent,
                xOffset,
                yOffset,
                Gravity.START);
    }
}
