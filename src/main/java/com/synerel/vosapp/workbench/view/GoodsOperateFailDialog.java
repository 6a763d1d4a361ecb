/*
 * Shows a bottom-anchored dialog that lists the products of a failed goods operation under a title
 * supplied by the caller. The constructor inflates the layout and hands the list to
 * GoodsOperaterFailAdapter in a vertical RecyclerView. It then sizes the window to full width and
 * 507dp tall. The confirm button closes the dialog and then notifies the listener, which can be
 * set at any time before the click because it is read only when the button is pressed.
 */
package com.synerel.vosapp.workbench.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.GoodsOperaterFailAdapter;
import com.synerel.vosapp.workbench.model.NomarlProductIndoList;

import java.util.List;

/**
 * 商品操作失败弹窗
 */
public class GoodsOperateFailDialog extends Dialog {
    private TextView titleTv;
    private RecyclerView failRecyclerView;
    private GoodsOperaterFailAdapter failAdapter;
    private TextView confirmBtn;
    private OnConfirmListener confirmListener;

    public GoodsOperateFailDialog(Context context, String failMsg, List<NomarlProductIndoList> list) {
        super(context, R.style.VipDialogStyle);
        setContentView(R.layout.dialog_goods_operator_fail);
        titleTv = findViewById(R.id.tv_fail_title);
        failRecyclerView = findViewById(R.id.fail_list);
        confirmBtn = findViewById(R.id.btn_confirm);
        failRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        failAdapter = new GoodsOperaterFailAdapter(context, list);
        failRecyclerView.setAdapter(failAdapter);
        titleTv.setText(failMsg);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is a fixed 507dp converted to pixels by SDKUtils.dip2px, no matter how many
        // items the list holds.
        params.height = SDKUtils.dip2px(507f);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_enter_style);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog closes even when no listener was set.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
