/*
 * Bottom dialog asking whether to take a number of selected goods off or on the shelf. Callers
 * build it, call setOperation to choose the image and texts, and register an OnConfirmListener.
 * Cancel closes the dialog, while confirm only calls the listener and leaves closing to it.
 */
package com.synerel.vosapp.workbench.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.synerel.vosapp.workbench.R;

public class GoodsOperateNoticeDialog extends Dialog {
    private ImageView noticeImage;
    private TextView goodsNumTv;
    private TextView goodsSubTv;
    private TextView cancelBtn;
    private TextView confirmBtn;

    private OnConfirmListener listener;

    public GoodsOperateNoticeDialog(@NonNull Context context) {
        super(context, R.style.VipDialogStyle);
        setContentView(R.layout.dialog_goods_operator_notice);

        noticeImage = findViewById(R.id.tv_notice_image);
        goodsNumTv = findViewById(R.id.tv_goods_num);
        goodsSubTv = findViewById(R.id.tv_goods_sub);
        cancelBtn = findViewById(R.id.tv_cancel);
        confirmBtn = findViewById(R.id.btn_confirm);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height wraps the content, so the dialog is only as tall as the notice texts and buttons
        // need.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.dialog_enter_style);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Confirm does not dismiss; with no listener set the click does nothing.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * Only the exact string "0" picks the off-shelf image and texts; any other value, null
     * included, picks the on-shelf ones. goodsNum goes into the message as given, e.g. 3 yields
     * the text for 3 selected goods.
     */
    public void setOperation(String operation, int goodsNum) {
        if ("0".equals(operation)) {
            noticeImage.setImageResource(R.drawable.img_goodsmanage_offshelf);
            goodsNumTv.setText("下架选中的" + goodsNum + "个商品");
            goodsSubTv.setText("下架后商品不可继续售卖，是否继续？");
            confirmBtn.setText("确认下架");
        } else {
            noticeImage.setImageResource(R.drawable.img_goodsmanage_onshelf);
            goodsNumTv.setText("上架选中的" + goodsNum + "个商品");
            goodsSubTv.setText("成功上架商品即可售卖，是否继续？");
            confirmBtn.setText("确认上架");
        }
    }

    /**
     * The click handler reads this field on each click, so the listener may be set before or after
     * the dialog is shown.
     */
    public void setConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
