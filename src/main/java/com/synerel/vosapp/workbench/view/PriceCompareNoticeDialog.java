/*
 * Shows a centered notice whose title, subtitle and button text come from an
 * OpenAppeal.PagePolicyContent, and reports the button press to an OnConfirmListener. Pressing the
 * button does not dismiss the dialog; that is left to the listener or the caller.
 */
package com.synerel.vosapp.workbench.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.OpenAppeal;

/**
 * 价格对比提示
 */
public class PriceCompareNoticeDialog extends Dialog {
    private Button confirmBtn;
    private TextView titleTv;
    private TextView subtitleTv;
    private OnConfirmListener confirmListener;

    public PriceCompareNoticeDialog(Context context) {
        super(context, R.style.VipDialogStyle);
        setContentView(R.layout.dialog_price_compare_notice);
        titleTv = findViewById(R.id.tv_notice_title);
        subtitleTv = findViewById(R.id.tv_notice_subtitle);
        confirmBtn = findViewById(R.id.btn_confirm);
        getWindow().setGravity(Gravity.CENTER);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    /**
     * content must not be null, since its fields are read directly. Title and button keep their
     * layout text when contentOne or contentThree is null or empty, but the subtitle is always
     * overwritten, even with an empty value.
     */
    public void setContent(OpenAppeal.PagePolicyContent content) {
        if(!TextUtils.isEmpty(content.contentOne)){
            titleTv.setText(content.contentOne);
        }
        subtitleTv.setText(content.contentTwo);
        if(!TextUtils.isEmpty(content.contentThree)){
            confirmBtn.setText(content.contentThree);
        }
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
