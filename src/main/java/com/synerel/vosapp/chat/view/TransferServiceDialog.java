/*
 * Bottom-anchored, full-width dialog that lists agents a chat can be transferred to, plus a
 * separate transfer action reported through onTransferVip. The constructor builds the views,
 * window placement and an adapter that starts with no data. setListener hands the same listener to
 * the adapter, and refreshList later swaps between the list and an empty-state view and shows or
 * hides the separate action. The close icon only dismisses; the separate action only calls the
 * listener and doesn't dismiss the dialog itself.
 */
package com.synerel.vosapp.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.adapter.TransferServiceAdapter;
import com.synerel.vosapp.chat.model.TransferListModle;

public class TransferServiceDialog extends Dialog {
    private ImageView closeImage;
    private RecyclerView serviceList;
    private TextView textToVip;
    private TransferServiceAdapter adapter;
    private View emptyLayout;
    private View titleLayout;
    /**
     * Shared with the adapter by setListener; while null, a tap on the separate action does
     * nothing.
     */
    private TransferServiceListener listener;

    public interface TransferServiceListener {
        void onTransferAgent(TransferListModle.TransferList agentItem);

        void onTransferVip();
    }

    public TransferServiceDialog(Context context) {
        super(context, R.style.VipDialogStyle);
        setContentView(R.layout.dialog_trasfer_service);
        closeImage = findViewById(R.id.image_close);
        serviceList = findViewById(R.id.service_list);
        textToVip = findViewById(R.id.text_to_vip);
        emptyLayout = findViewById(R.id.empty_layout);
        titleLayout = findViewById(R.id.ll_title);
        // The empty view's text and icon spacing are set once here; refreshList only toggles its
        // visibility.
        TextView textview = emptyLayout.findViewById(R.id.empty_text);
        View icon = emptyLayout.findViewById(R.id.icon);
        textview.setText("暂无可转接的客服");
        ViewGroup.MarginLayoutParams iconMarginLayoutParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        iconMarginLayoutParams.topMargin = SDKUtils.dip2px(30.0F);
        Window window = getWindow();
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the dialog a
        // full-width panel sized to its content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_enter_style);
        // Starts with no list; rows arrive through refreshList.
        adapter = new TransferServiceAdapter(context, null);
        serviceList.setLayoutManager(new LinearLayoutManager(context));
        serviceList.setAdapter(adapter);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        textToVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTransferVip();
                }
            }
        });
    }

    public void setListener(TransferServiceListener listener) {
        this.listener = listener;
        if (adapter != null) {
            // The adapter receives the same listener object; the dialog itself only calls
            // onTransferVip.
            adapter.setTransferListener(listener);
        }
    }

    public void refreshList(TransferListModle transferListModle) {
        // A null model leaves every view as it was.
        if (transferListModle == null) {
            return;
        }
        if (SDKUtils.isEmpty(transferListModle.transferAgentList)) {
            emptyLayout.setVisibility(View.VISIBLE);
            serviceList.setVisibility(View.GONE);
            // The title is made INVISIBLE, so it still takes up its space, while the list is GONE.
            titleLayout.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            adapter.setTransferList(transferListModle.transferAgentList);
            serviceList.setVisibility(View.VISIBLE);
        }
        // Set in both branches, so the separate action can show even when no agent is listed.
        textToVip.setVisibility(transferListModle.canTransferVip ? View.VISIBLE : View.GONE);
    }
}
