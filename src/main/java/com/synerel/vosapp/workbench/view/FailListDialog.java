/*
 * Bottom dialog that lists failed goods operations under a caller-given title and closes on its
 * single confirm button. The constructor does all the work: it sets the layout, hands the result
 * list to GoodsOperaterFailAdapter in a vertical RecyclerView and then sizes the window.
 */
package com.synerel.vosapp.workbench.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.GoodsOperaterFailAdapter;

import java.util.List;

public class FailListDialog extends Dialog {
    private TextView titleTv;
    private RecyclerView failList;
    private TextView confirmBtn;
    private GoodsOperaterFailAdapter failAdapter;
    /**
     * goodsOpeFailResults is a raw List passed as is to the adapter, so its element type is
     * whatever that adapter reads.
     */
    public FailListDialog(@NonNull Context context, String titleTxt, List goodsOpeFailResults) {
        super(context, R.style.VipDialogStyle);
        setContentView(R.layout.dialog_goods_operator_fail);

        titleTv = findViewById(R.id.tv_fail_title);
        failList = findViewById(R.id.fail_list);
        confirmBtn = findViewById(R.id.btn_confirm);

        failList.setLayoutManager(new LinearLayoutManager(context));
        failAdapter = new GoodsOperaterFailAdapter(context, goodsOpeFailResults);
        failList.setAdapter(failAdapter);
        titleTv.setText(titleTxt);

        // Pinned to the bottom, full width and a fixed 507dp high, so a long list scrolls inside
        // the RecyclerView instead of growing the dialog.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = SDKUtils.dip2px(507);
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.dialog_enter_style);

        // Confirm only dismisses; no result goes back to the caller.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface FailDialogCallback {

    }
}
