/*
 * Shows a fixed-width guide popup with no window background just below an anchor view, offset
 * slightly right and pulled up to overlap it. It is focusable, and a touch outside dismisses it.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;

public class QuickGuidePopWindow extends PopupWindow {

    private Context context;
    private View textContainer;

    public QuickGuidePopWindow(Context context) {
        this.context = context;
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_quick_guide_popwindow, null);
        textContainer = view.findViewById(R.id.ll_text_contailer);
        setContentView(view);
        //设置宽度
        setWidth(SDKUtils.dip2px(144));
        //设置高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置window里可点击
        setFocusable(true);
        //设置点击外部可让window消失
        setOutsideTouchable(true);
        // Clipping is off, so the popup may extend past the screen edges.
        setClippingEnabled(false);
        //设置为空背景
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Both offsets are constants, so no measuring is needed. The popup's top-left sits 6dp right
     * of the anchor's bottom-left and 15dp above it, overlapping the anchor. The context argument
     * is not read.
     */
    public void show(Context context, View parent){
        showAsDropDown(parent, SDKUtils.dip2px(6), -SDKUtils.dip2px(15));
    }
}
