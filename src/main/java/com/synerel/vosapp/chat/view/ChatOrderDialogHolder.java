/*
 * Shows a searchable list of vendor orders in a dialog as wide as the screen, and lets the user
 * send an order to a listener or open its detail page. Each search goes through
 * GoodsOrderPresenter. Its callbacks, onOrdersLoaded and onOrderError, fill the shared orders list
 * and switch which of three views is showing: the list, the empty layout or the error layout.
 * Those views are created in getContentView, so that method must run before any result arrives.
 * Showing the dialog with no orders loaded starts a search with a null key, and the search field,
 * search button and error layout start further searches.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.CustomHolderView;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.ChatMessageManager;
import com.synerel.vosapp.chat.ChatUtil;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.VendorOrder;

import java.util.ArrayList;
import java.util.List;

import app.chat2.GoodsOrderPresenter;

/**
 * Serves as the dialog's content provider and as the presenter's result listener, so every search
 * it starts reports back to this same object.
 */
public class ChatOrderDialogHolder extends CustomHolderView implements GoodsOrderPresenter.OrderListener {
    private RecyclerView recyclerView;
    private OrderAdapter orderAdapter;
    /**
     * Raw list that the adapter reads by position and casts to VendorOrder. Each load replaces its
     * contents entirely.
     */
    private final List orders = new ArrayList();
    /**
     * The empty layout, error layout and recycler view are null until getContentView assigns them.
     */
    private View emptyLayout;
    private View errorLayout;

    private final VipDialog.Builder dialogBuilder;
    private final Context context;

    private final GoodsOrderPresenter presenter;

    private OrderSelectListener orderSelectListener;

    /**
     * The inflater is an inherited field that getContentView and the adapter depend on.
     * Registering this object as the presenter's listener here means results can only be routed
     * back to this instance.
     */
    public ChatOrderDialogHolder(BaseActivity activity) {
        super(activity);
        this.inflater = LayoutInflater.from(activity);
        this.context = activity;
        dialogBuilder = new VipDialog.Builder();
        dialogBuilder.width = SDKUtils.getScreenWidth(activity);
        dialogBuilder.isShowWithAnim = true;
        dialogBuilder.gravity = 80;

        presenter = new GoodsOrderPresenter(activity);
        presenter.setOrderListener(this);
    }

    @Override
    public VipDialog.Builder getBuilder() {
        return dialogBuilder;
    }

    @Override
    public View getContentView() {
        View dialogView = inflater.inflate(R.layout.view_dialog_order, null);
        // Dismisses through the dialog manager, using the inherited vipDialog that the manager
        // tracks.
        dialogView.findViewById(R.id.iv_dialog_close).setOnClickListener(this::dismissDialog);

        emptyLayout = dialogView.findViewById(R.id.empty_layout);
        emptyLayout.setBackgroundColor(Color.WHITE);
        recyclerView = dialogView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        orderAdapter = new OrderAdapter();
        recyclerView.setAdapter(orderAdapter);
        TextView emptyText = emptyLayout.findViewById(R.id.empty_text);
        emptyText.setText("无相关订单");

        errorLayout = dialogView.findViewById(R.id.error_layout);
        errorLayout.setBackgroundColor(ColorUtils.getColor(R.color.white));
        TextView tvNetworkError = errorLayout.findViewById(R.id.tv_network_error);
        // The colored range is found by searching for the same literal, so both copies of it must
        // stay identical. If they differ, indexOf returns -1 and setSpan rejects the negative
        // range.
        final String tips = "当前网络不可用，请" + " 刷新 " + " 后重试";
        SpannableStringBuilder span = new SpannableStringBuilder(tips);
        int indexStart = tips.indexOf(" 刷新 ");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue));
        span.setSpan(colorSpan, indexStart, indexStart + " 刷新 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNetworkError.setText(span);


        View fl_content = dialogView.findViewById(R.id.fl_content);
        // The existing layout params are edited in place. The content area gets the full screen
        // width and two thirds of the display height, for example 1920 * 2 / 3 = 1280 px,
        // multiplied before the integer division.
        ViewGroup.LayoutParams layoutParams = fl_content.getLayoutParams();
        layoutParams.width = SDKUtils.getScreenWidth(context);
        layoutParams.height = SDKUtils.getDisplayHeight(context) * 2 / 3;

        ImageView imageClear = dialogView.findViewById(R.id.image_clear);
        EditText editText = dialogView.findViewById(R.id.edit_search);
        editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(editText, v, actionId, event));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while there is text. Because clearSearchText sets the
                // text to empty, this watcher also hides the icon after a clear.
                imageClear.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        dialogView.findViewById(R.id.btn_search).setOnClickListener(v -> onSearchClick(editText, v));
        imageClear.setOnClickListener(v -> clearSearchText(editText, v));
        // The whole error layout acts as the refresh target and reruns the search with whatever is
        // currently typed.
        errorLayout.setOnClickListener(v -> onRefreshClick(editText, v));

        // Any touch on the dialog body hides the soft keyboard. Returning true consumes the touch.
        dialogView.setOnTouchListener((v, event) -> onSearchTouch(editText, v, event));

        return dialogView;
    }

    @Override
    public CpProperty getButtonProperty(String buttonId) {
        return null;
    }

    @Override
    public CpProperty getDialogProperty(String dialogId) {
        return null;
    }

    @Override
    protected void onClick(View v) {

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
    public void onDialogShow() {

    }

    @Override
    public void onDialogShown() {
        // Loads only when nothing is cached, so reopening after a non-empty result shows the old
        // list. After an empty or failed load the list is still empty, so the next show searches
        // again.
        if (orders.isEmpty()) search(null);
    }

    @Override
    public void onDialogDismiss() {

    }

    private void dismissDialog(View v) {
        VipDialogManager.getInstance().dismiss(activity, vipDialog);
    }

    /**
     * Consumes only the IME search action. Other actions return false and keep their default
     * handling.
     */
    private boolean onEditorAction(EditText edSearch, TextView tv, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            edSearch.clearFocus();
            search(edSearch.getText().toString());
            CpEvent.trig("cs_index_messageInfo_orderList_search", ChatUtil.buildLogProperty());
            return true;
        }
        return false;
    }

    private void onSearchClick(EditText edSearch, View view) {
        edSearch.clearFocus();
        search(edSearch.getText().toString());
        CpEvent.trig("cs_index_messageInfo_orderList_search", ChatUtil.buildLogProperty());
    }

    private static void clearSearchText(EditText edSearch, View v) {
        edSearch.setText("");
    }

    private void onRefreshClick(EditText edSearch, View v) {
        search(edSearch.getText().toString());
    }

    private boolean onSearchTouch(EditText edSearch, View v, MotionEvent event) {
        SDKUtils.hideSoftInput(context, edSearch);
        return true;
    }

    /**
     * Every search shows the progress dialog, and both presenter callbacks dismiss it. The first
     * load passes null as the key, and later calls pass the field's text, which may be empty.
     */
    private void search(String key) {
        if (presenter == null) {
            return;
        }
        SimpleProgressDialog.show(activity);
        presenter.queryOrders(key, null, null);
    }

    public void setOrderSelectListener(OrderSelectListener orderSelectListener) {
        this.orderSelectListener = orderSelectListener;
    }

    @Override
    public void onOrdersLoaded(String key, List orders) {
        this.orders.clear();
        if (PreCondictionChecker.isNotEmpty(orders)) {
            this.orders.addAll(orders);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            orderAdapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        errorLayout.setVisibility(View.GONE);
        SimpleProgressDialog.dismiss();
    }

    @Override
    public void onOrderError(String error) {
        SimpleProgressDialog.dismiss();
        errorLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    public interface OrderSelectListener {
        void onOrderSelected(VendorOrder order);
    }

    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
        @NonNull
        @Override
        public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
            // Guards against a bind for a position that is no longer inside the orders list.
            if (position < orders.size()) {
                VendorOrder order = (VendorOrder) orders.get(position);
                // Holders are recycled, so the image limit, label setting and data are reapplied
                // on every bind instead of once per holder.
                holder.orderView.setMaxImageCount(4);
                holder.orderView.setShowRoleLableView(false);
                holder.orderView.setData(order);
                // The send button hands the order to the select listener and closes the dialog. A
                // tap on the rest of the row opens the order detail instead.
                holder.sendButton.setOnClickListener(v -> onOrderClick(order, v));
                if (order != null) {
                    String bottomTips = order.bottomTips;
                    if (!TextUtils.isEmpty(bottomTips)) {
                        holder.bottomTipView.setVisibility(View.VISIBLE);
                        holder.bottomTipView.setText(bottomTips);
                    } else {
                        holder.bottomTipView.setVisibility(View.GONE);
                    }
                    holder.roleLabelView.setData(order.roleTips, order.roleTipsColor);
                } else {
                    holder.roleLabelView.setVisibility(View.GONE);
                    holder.bottomTipView.setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The session is read when the row is tapped, not when it is bound. With
                        // no current session, or a null order, the tap does nothing.
                        ChatSession session = ChatMessageManager.getInstance().getChatSession();
                        if (session != null && order != null) {
                            Intent intent = new Intent();
                            intent.putExtra("dimensionType", session.dimensionType);
                            intent.putExtra("storeId", session.storeId);
                            intent.putExtra("vendorCode", session.vendorCode);
                            intent.putExtra("brandStoreSn", session.brandStoreSn);
                            intent.putExtra("userId", session.userId);

                            // Five session fields and the order's orderSn are passed as extras to
                            // the routed order detail page.
                            intent.putExtra("orderSn", order.orderSn);
                            UrlRouterManager.getInstance().startActivity(activity, "vosrouter:///order_detail", intent);
                        }

                    }
                });
            }
        }

        /**
         * Notifies the listener before dismissing, while the dialog is still registered with the
         * manager.
         */
        private void onOrderClick(VendorOrder order, View view) {
            if (orderSelectListener != null) orderSelectListener.onOrderSelected(order);
            VipDialogManager.getInstance().dismiss(activity, vipDialog);
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        /**
         * Looks up the row's child views once per holder, so binding does not repeat the
         * findViewById calls.
         */
        public class OrderViewHolder extends RecyclerView.ViewHolder {
            ChatVendorOrderView orderView;
            TextView sendButton;
            TextView bottomTipView;
            RoleLableView roleLabelView;

            public OrderViewHolder(@NonNull View itemView) {
                super(itemView);
                orderView = itemView.findViewById(R.id.order_view);
                sendButton = itemView.findViewById(R.id.tv_send_order);
                bottomTipView = itemView.findViewById(R.id.tv_bottom_tip);
                roleLabelView = itemView.findViewById(R.id.role_lable_view_order);
            }
        }
    }
}
