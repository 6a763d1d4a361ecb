/*
 * Shows a role label that hides itself when given no text and otherwise applies one of three
 * background and text color pairs chosen by a style string.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.synerel.vosapp.chat.R;

public class RoleLableView extends AppCompatTextView {
    public RoleLableView(@NonNull Context context) {
        super(context);
    }

    public RoleLableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoleLableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * "blue" and "red" select their own pairs; any other style, null included, falls back to gray.
     * Empty or null data only hides the view, leaving the previous text and colors in place.
     */
    public void setData(String data, String stlye) {
        if(TextUtils.isEmpty(data)) {
            this.setVisibility(GONE);
        }else {
            this.setVisibility(VISIBLE);
            this.setText(data);
            if ("blue".equals(stlye)) {
                setBackgroundResource(R.drawable.chat_role_tips_blue_bg);
                this.setTextColor(getResources().getColor(R.color._5765DE));
            } else if ("red".equals(stlye)) {
                setBackgroundResource(R.drawable.chat_role_tips_red_bg);
                this.setTextColor(getResources().getColor(R.color._CC3D93));
            } else {
                setBackgroundResource(R.drawable.chat_role_tips_gray_bg);
                this.setTextColor(getResources().getColor(R.color._585C64));
            }
        }
    }
}
