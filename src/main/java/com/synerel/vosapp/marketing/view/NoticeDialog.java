/*
 * Bottom-anchored dialog that shows the market notice layout at full width and a fixed height of
 * 542dp. It slides in using the dialog_enter_style window animations. The close image dismisses
 * it.
 */
package com.synerel.vosapp.marketing.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.marketing.R;

public class NoticeDialog extends Dialog {



    private ImageView closeButton;

    public NoticeDialog(@NonNull Context context) {
        super(context, R.style.VipDialogStyle);

        setContentView(R.layout.dialog_market_notice);

        closeButton = (ImageView) findViewById(R.id.image_close);

        //底部弹窗设置
        Window window = getWindow();
        // Gravity, width, height and animations are all set on the window after setContentView.
        // The attributes are written back with setAttributes so the size takes effect.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = SDKUtils.dip2px(542.0F);
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.dialog_enter_style);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
