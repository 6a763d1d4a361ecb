/*
 * Shows one row per agent a chat can be transferred to in a RecyclerView, with name, id, talking
 * count, a status label whose icon depends on the status code, and a transfer action. Rows come
 * from the constructor or from setTransferList, which swaps the list and redraws every row. The
 * listener is set separately through setTransferListener and is read only when a transfer is
 * tapped. Rows flagged reachMax show a small icon that, like the count, opens a notice popup
 * anchored to that icon, and their transfer action is disabled. Because holders are reused, each
 * bind resets the status drawable, the icon's visibility and the click listeners to match the
 * current row.
 */
package com.synerel.vosapp.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatStatus;
import com.synerel.vosapp.chat.model.TransferListModle;
import com.synerel.vosapp.chat.view.TransferNoticePopWindow;
import com.synerel.vosapp.chat.view.TransferServiceDialog;

import java.util.List;

/**
 * Lists agents a chat can be transferred to. Tapping transfer hands the row to the
 * TransferServiceListener.
 */
public class TransferServiceAdapter extends RecyclerView.Adapter<TransferServiceAdapter.MyViewHolder> {

    /**
     * Context is used both for inflating rows and for building the notice popup.
     */
    private Context context;
    /**
     * May be null, in which case the list shows no rows.
     */
    private List<TransferListModle.TransferList> transferList;
    /**
     * Stays null until setTransferListener is called; taps on transfer are then ignored.
     */
    private TransferServiceDialog.TransferServiceListener clickListener;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView idText;
        public TextView numText;
        public ImageView numIcon;
        public TextView statusText;
        public TextView transferText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_name);
            idText = itemView.findViewById(R.id.text_id);
            numText = itemView.findViewById(R.id.text_num);
            numIcon = itemView.findViewById(R.id.icon_num);
            statusText = itemView.findViewById(R.id.text_status);
            transferText = itemView.findViewById(R.id.text_transfer);
        }

    }

    public TransferServiceAdapter(Context context, List<TransferListModle.TransferList> transferList) {
        this.context = context;
        this.transferList = transferList;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TransferListModle.TransferList list = transferList.get(position);
        holder.nameText.setText(list.agentName);
        holder.idText.setText(list.agentId);
        holder.numText.setText(list.talkingCount);
        holder.statusText.setText(list.agentStatusLabel);

        // TextUtils.equals is null-safe, so a row with no status code falls through to the final
        // branch.
        if (TextUtils.equals(list.agentStatusCode, ChatStatus.LOGOUT.getCode())) {
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vos_offline, 0, 0, 0);
        } else if (TextUtils.equals(list.agentStatusCode, ChatStatus.WORK.getCode())) {
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vos_online, 0, 0, 0);
        } else if (TextUtils.equals(list.agentStatusCode, ChatStatus.LEAVE.getCode())) {
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vos_hand, 0, 0, 0);
        } else if (TextUtils.equals(list.agentStatusCode, ChatStatus.BUSY.getCode())) {
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vos_busy, 0, 0, 0);
        } else {
            // Unknown codes clear the drawable so a recycled row does not keep the previous
            // agent's icon.
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if (list.reachMax) {
            holder.numIcon.setVisibility(View.VISIBLE);
            holder.numIcon.setImageResource(R.drawable.icon_message_small);
            // The count and the icon both open the popup, and both anchor it to the icon.
            holder.numText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new TransferNoticePopWindow(context).showAnchored(holder.numIcon);
                }
            });
            holder.numIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new TransferNoticePopWindow(context).showAnchored(holder.numIcon);
                }
            });
        } else {
            // Clearing both listeners matters because this holder may have been bound to a
            // reachMax row before.
            holder.numIcon.setVisibility(View.GONE);
            holder.numText.setOnClickListener(null);
            holder.numIcon.setOnClickListener(null);
        }

        // A disabled view ignores taps, so rows that reached the max never call onTransferAgent.
        holder.transferText.setEnabled(!list.reachMax);
        holder.transferText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives taps.
                if (clickListener != null) {
                    clickListener.onTransferAgent(list);
                }
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(context);
        // The layout is inflated with attachToRoot false because RecyclerView adds the row view to
        // the parent itself.
        return new MyViewHolder(from.inflate(R.layout.item_transfer_list, parent, false));
    }

    public void setTransferListener(TransferServiceDialog.TransferServiceListener listener) {
        this.clickListener = listener;
    }

    public void setTransferList(List<TransferListModle.TransferList> list){
        this.transferList = list;
        // Replaces the reference without copying and rebinds all rows, since no finer change is
        // reported.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return transferList != null ? transferList.size() : 0;
    }

}
