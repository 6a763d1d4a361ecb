/*
 * Asks the user to confirm taking selected goods off the shelf or putting them on it, in a
 * bottom-anchored, full-width dialog that wraps its content. The constructor only binds views and
 * the cancel button. Callers fill in the image and texts with updateContent before showing the
 * dialog, and register a GoodsShelfConfirmListener. Cancel dismisses the dialog, while confirm
 * only calls the listener and leaves the dialog open, so the caller decides when to close it.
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

import com.synerel.vosapp.workbench.R;

/**
 * 商品操作提示
 */
public class GoodsShelfNoticeDialog extends Dialog {
    private ImageView noticeImage;
    private TextView goodsNumTv;
    private TextView goodsSubTv;
    private TextView cancelBtn;
    private TextView confirmBtn;
    private GoodsShelfConfirmListener confirmListener;

    public GoodsShelfNoticeDialog(Context context) {
        super(context, R.style.VipDialogStyle);
        setContentView(R.layout.dialog_goods_operator_notice);
        noticeImage = findViewById(R.id.tv_notice_image);
        goodsNumTv = findViewById(R.id.tv_goods_num);
        goodsSubTv = findViewById(R.id.tv_goods_sub);
        cancelBtn = findViewById(R.id.tv_cancel);
        confirmBtn = findViewById(R.id.btn_confirm);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_enter_style);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the confirm button does nothing visible, and the dialog does
                // not close.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    /**
     * Only the exact string "0" selects the off-shelf image and texts; any other value, null
     * included, selects the on-shelf ones. goodsSize is inserted as-is, so updateContent("0", 3)
     * shows 下架选中的3个商品.
     */
    public void updateContent(String operatorType, int goodsSize) {
        if ("0".equals(operatorType)) {
            noticeImage.setImageResource(R.drawable.img_goodsmanage_offshelf);
            goodsNumTv.setText("下架选中的" + goodsSize + "个商品");
            goodsSubTv.setText("下架后商品不可继续售卖，是否继续？");
            confirmBtn.setText("确认下架");
        } else {
            noticeImage.setImageResource(R.drawable.img_goodsmanage_onshelf);
            goodsNumTv.setText("上架选中的" + goodsSize + "个商品");
            goodsSubTv.setText("成功上架商品即可售卖，是否继续？");
            confirmBtn.setText("确认上架");
        }
    }

    /**
     * Replaces any earlier listener; passing null turns confirm into a no-op.
     */
    public void setConfirmListener(GoodsShelfConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface GoodsShelfConfirmListener {
        void onConfirm();
    }
}
