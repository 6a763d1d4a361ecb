/*
 * Lists the ServiceDimension accounts a user can switch between, marking the selected one and
 * showing its unread count. Each bind builds a name line, which may start with a coloured
 * agent-status tag. It also builds a number line whose prefix comes from the BasicInfo saved in
 * preferences and whose identifier depends on the dimension type. The list is given once at
 * construction, and a row tap reports its ServiceDimension to the AccountSelectListener.
 */
package com.synerel.vosapp.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.ui.commonview.span.VipTagSpan;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ServiceDimension;
import com.synerel.vosapp.chat.view.ChatUnReadCountView;
import com.synerel.vosapp.commons.logic.model.BasicInfo;

import java.util.List;

public class ChatAccountAdapter extends RecyclerView.Adapter<ChatAccountAdapter.MyViewHolder> {

    private final Context context;

    /**
     * Final and never replaced here, so the adapter always shows whatever this same list holds.
     */
    private final List items;

    private AccountSelectListener listener;

    public ChatAccountAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_chat_account, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Passes the item to the listener when one is set.
     */
    private void notifySelected(ServiceDimension item, View view) {
        if (listener != null) {
            listener.onAccountSelected(item);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ServiceDimension model = (ServiceDimension) items.get(position);
        String statusLabel = model.agentStatusLabel;

        // A tag is drawn only when the status code is not "logout" and a label exists. Otherwise
        // only the dimension name is shown.
        if (!TextUtils.equals("logout", model.agentStatusCode) && !TextUtils.isEmpty(statusLabel)) {
            String content = " " + model.dimensionName;
            // The label is followed by a space and the name, and the span covers only the label.
            // For example, label "Busy" and name "Shop" give "Busy Shop" with the tag over
            // characters 0 to 4.
            SpannableString spannableString = new SpannableString(statusLabel + content);
            int color;
            if (TextUtils.equals("busy", model.agentStatusCode)) {
                color = Color.parseColor("#FFFFA11A");
            } else if (TextUtils.equals("leave", model.agentStatusCode)) {
                color = Color.parseColor("#FFF26945");
            } else if (TextUtils.equals("work", model.agentStatusCode)) {
                color = Color.parseColor("#FF6CCD58");
            } else {
                // Unknown status codes still get a tag span, but with a transparent background.
                color = Color.TRANSPARENT;
            }
            VipTagSpan tagSpan = VipTagSpan.Builder.withBackgroundColor(color).setCornerRadius(SDKUtils.dip2px(context, 9f)).setTagHeight(SDKUtils.dip2px(context, 18f)).
                    setTextSize(SDKUtils.dip2px(context, 12f)).setTextPadding(SDKUtils.dip2px(context, 8f)).setTextColor(Color.WHITE).build();
            spannableString.setSpan(tagSpan, 0, statusLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(spannableString);
        } else {
            holder.nameView.setText(model.dimensionName);
        }
        // Read from preferences on every bind. When it is missing or its type is not "vendor", the
        // default prefix stays.
        BasicInfo info = ModelUtils.getModel(CommonsConfig.getInstance().getContext(), PreferencesUtils.CURRENT_INFO, BasicInfo.class);
        String mainIconText = "店铺 • ";
        if (info != null && TextUtils.equals("vendor", info.type)) {
            mainIconText = "自营 • ";
        }
        // "vendor" rows show the vendor code, "vendor_brand" rows add the brand SN line, and every
        // other type shows the store ID. brandSnView visibility is set in each branch because
        // holders are recycled.
        if (TextUtils.equals("vendor", model.dimensionType)) {
            holder.numberView.setText(mainIconText + "供应商编码  " + model.vendorCode);
            holder.brandSnView.setVisibility(View.GONE);
        } else if (TextUtils.equals("vendor_brand", model.dimensionType)) {
            holder.brandSnView.setVisibility(View.VISIBLE);
            holder.brandSnView.setText("品牌SN  " + model.brandStoreSn);
            holder.numberView.setText(mainIconText + "供应商编码  " + model.vendorCode);
        } else {
            holder.brandSnView.setVisibility(View.GONE);
            holder.numberView.setText(mainIconText + "店铺ID  " + model.storeId);
        }

        holder.itemView.setOnClickListener(v -> notifySelected(model, v));
        // Unselected rows use INVISIBLE rather than GONE, so the marker's space stays reserved.
        if (model.isSelected) {
            holder.currentView.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundResource(R.drawable.chat_account_selected_bg);
        } else {
            holder.currentView.setVisibility(View.INVISIBLE);
            holder.itemView.setBackgroundResource(R.drawable.chat_account_normal_bg);
        }
        // Counts above 99 show "99+", counts from 1 to 99 show the number, and zero or less show
        // an empty string. For example, "150" gives "99+" and "7" gives "7".
        int count = NumberUtils.stringToInteger(model.unreadCount);
        String content;
        if (count > 99) {
            content = "99+";
        } else if (count > 0) {
            content = String.valueOf(count);
        } else {
            content = "";
        }
        holder.unreadView.setUnReadCount(content);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setListener(AccountSelectListener listener) {
        this.listener = listener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView brandSnView;

        TextView nameView;

        TextView numberView;

        TextView currentView;

        ChatUnReadCountView unreadView;

        public MyViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_account_name);
            numberView = (TextView) view.findViewById(R.id.tv_account_number);
            currentView = (TextView) view.findViewById(R.id.tv_current_account);
            unreadView = (ChatUnReadCountView) view.findViewById(R.id.chat_unread_view);
            brandSnView = (TextView) view.findViewById(R.id.tv_account_brandSn);
        }
    }

    public interface AccountSelectListener {

        void onAccountSelected(ServiceDimension item);
    }
}
