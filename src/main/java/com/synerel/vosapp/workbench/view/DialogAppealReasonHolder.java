/*
 * Builds the content of a full-width, bottom-anchored dialog that lists appeal reasons in a
 * RecyclerView and reports the user's choice through a SelectListener. The dialog framework reads
 * getBuilder for its layout settings and getContentView for the body. getContentView wires the
 * close icon to handleClose and each bound row to the adapter's onItemClicked; both pass the
 * holder's vipDialog to the listener. The inner adapter shares the outer listener and
 * selectedReasonCode, so the row whose code matches the code set through setReasonCode is drawn
 * with the selected icon.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import workbench.appeal.AppealReason;

import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.CustomHolderView;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;

import java.util.List;

public class DialogAppealReasonHolder<T extends AppealReason> extends CustomHolderView {


    private final Context context;
    private final SelectListener<T> listener;
    private final VipDialog.Builder builder;

    private final List<T> reasons;


    /**
     * Null until setReasonCode is called, and read each time a row is bound rather than when a row
     * is tapped.
     */
    private String selectedReasonCode;
    public DialogAppealReasonHolder(Context context,List<T> appealReasons, SelectListener<T> onAppealReasonListener) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        listener = onAppealReasonListener;
        reasons = appealReasons;
        builder = new VipDialog.Builder();
        builder.width = SDKUtils.getScreenWidth(context);
        builder.isShowWithAnim = true;
        builder.gravity = Gravity.BOTTOM;
    }


    /**
     * The clicked view is ignored, and with no listener the tap does nothing; nothing here
     * dismisses the dialog, which is left to the listener.
     */
    private void handleClose(View view) {
        if (listener != null) {
            listener.onDialogCreated(vipDialog);
        }

    }


    @Override
    protected void onClick(View v) {

    }

    @Override
    public VipDialog.Builder getBuilder() {
        return builder;
    }

    @Override
    public View getContentView() {
        View view = inflater.inflate(R.layout.layout_dialog_appeal_reason, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_dialog_close);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter holds the same list reference as this holder, so the rows show the reasons
        // passed to the constructor.
        DialogBottomListSelectAdapter adapter = new DialogBottomListSelectAdapter(context, reasons);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.width = SDKUtils.getScreenWidth(context);
        // The multiplication runs before the integer division, so a display height of 1920 gives
        // 3840 / 3 = 1280 pixels; the list keeps this fixed height however few reasons there are.
        layoutParams.height = SDKUtils.getDisplayHeight(context) * 2/3;
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setAdapter(adapter);


        imageView.setOnClickListener(v -> handleClose(v));
        return view;
    }


    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public CpProperty getDialogProperty(String s) {
        return null;
    }

    @Override
    public CpProperty getButtonProperty(String s) {
        return null;
    }

    @Override
    public void onDialogShow() {

    }

    @Override
    public void onDialogDismiss() {

    }

    /**
     * This only stores the code, so rows already bound keep their icon until they are bound again;
     * calling it before the content view is built marks the right row on first display.
     */
    public void setReasonCode(String selectedReasonCode) {
        this.selectedReasonCode = selectedReasonCode;
    }

    public  class DialogBottomListSelectAdapter extends RecyclerView.Adapter<ReasonViewHolder>  {
        private final Context context;
        private final LayoutInflater inflater;
        private final List<T> reasons;

        public DialogBottomListSelectAdapter(Context context, List<T> reasons) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.reasons = reasons;
        }

        private void onItemClicked(T model, View view) {
            if (listener != null) {
                listener.onItemSelected(model, vipDialog);
            }

        }

        @Override
        public void onBindViewHolder(ReasonViewHolder holder, int position) {
            // Guards against a position past the end of the list; such a holder keeps whatever
            // text and icon it last had.
            if (position < reasons.size()) {
                T model = reasons.get(position);

                holder.title.setText(model.getReasonText());
                // TextUtils.equals treats two nulls as equal, so when no code has been set, a
                // reason whose own code is null is drawn with the first, selected drawable.
                if (TextUtils.equals(selectedReasonCode, model.getReasonCode())) {
                    holder.checkIcon.setImageResource(R.drawable.icon_radio_autoforward_selecteled);
                } else {
                    holder.checkIcon.setImageResource(R.drawable.icon_radio_autoforward_selectel);
                }
                // The listener is set again on every bind, so a recycled row reports the reason
                // now at its position rather than the one it showed before.
                holder.itemView.setOnClickListener(view -> onItemClicked(model,view));
            }

        }

        @Override
        public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_appeal_reason_selected, parent, false);
            return new ReasonViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows, so onBindViewHolder is never reached with a null list.
            return reasons != null ? reasons.size() : 0;
        }
    }

    /**
     * Looks up the title and check-icon views once for each inflated row, so binding does not
     * search the row again.
     */
    static class ReasonViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView checkIcon;
        public ReasonViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }

    /**
     * onDialogCreated is told when the close icon is tapped; onItemSelected when a row is.
     */
    public interface SelectListener<T extends AppealReason> {
        void onItemSelected(T model, VipDialog vipDialog);
        void onDialogCreated(VipDialog vipDialog);

    }
}
