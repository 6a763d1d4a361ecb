/*
 * Shows a fixed-width transfer-notice popup with no window background, just below an anchor view.
 * showAnchored measures the content and then shows the popup at constant offsets from the anchor.
 * The popup is focusable, and a touch outside dismisses it.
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

public class TransferNoticePopWindow extends PopupWindow {

    private Context context;
    private View textContainer;

    public TransferNoticePopWindow(Context context) {
        this.context = context;
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_transfer_notice_popwindow, null);
        textContainer = view.findViewById(R.id.ll_text_contailer);
        setContentView(view);
        //设置宽度
        setWidth(SDKUtils.dip2px(120));
        //设置高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置window里可点击
        setFocusable(true);
        //设置点击外部可让window消失
        setOutsideTouchable(true);
        // Clipping is off, so the negative x offset can push the popup past the left screen edge
        // without it being moved back.
        setClippingEnabled(false);
        //设置为空背景
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * WRAP_CONTENT maps to UNSPECIFIED and a pixel size maps to EXACTLY, so the 120dp width is
     * measured exactly and the height as needed.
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
        contentView.measure(measureSpec(getWidth()), measureSpec(getHeight()));
        // The popup starts 13dp left of the anchor's start edge and 5dp below its bottom edge.
        // Neither offset depends on the measured size.
        final int xOffset = -SDKUtils.dip2px(13);
        final int yOffset = SDKUtils.dip2px(5);
        PopupWindowCompat.showAsDropDown(
                this,
                parent,
                xOffset,
                yOffset,
                Gravity.START);
    }
}
