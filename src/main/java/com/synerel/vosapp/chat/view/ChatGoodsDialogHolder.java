/*
 * Bottom-anchored dialog content for searching goods and picking one to hand back to a listener.
 * The constructor builds a full-width, animated dialog builder and a presenter whose goods
 * callbacks come back to this class. getContentView must run before any search result arrives,
 * because it creates the list, empty and error views that those callbacks toggle. Each search
 * shows a progress dialog and asks the presenter. onGoodsLoaded or onGoodsError then fills the
 * shared goods list or shows the matching state and dismisses the progress. Tapping an item passes
 * it to the listener and closes the dialog.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat2.GoodsOrderPresenter;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.CustomHolderView;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.ChatUtil;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatGoodsDialogHolder extends CustomHolderView implements GoodsOrderPresenter.GoodsListener {
    private final Context context;
    private final GoodsOrderPresenter presenter;

    private RecyclerView recyclerView;
    private View emptyLayout;
    private View errorLayout;
    private GoodsAdapter goodsAdapter;

    /**
     * Raw list shared between the result callback, which refills it, and GoodsAdapter, which reads
     * it; entries are cast to GoodsInfo when bound.
     */
    private final List goods = new ArrayList<>();
    private GoodsSelectListener goodsSelectListener;

    /**
     * Built once in the constructor and returned unchanged by getBuilder, so its width, gravity
     * and animation settings are fixed for this holder.
     */
    private final VipDialog.Builder dialogBuilder;

    public ChatGoodsDialogHolder(BaseActivity baseActivity) {
        super(baseActivity);
        inflater = LayoutInflater.from(baseActivity);
        context = baseActivity;
        dialogBuilder = new VipDialog.Builder();
        dialogBuilder.width = SDKUtils.getScreenWidth(baseActivity);
        dialogBuilder.isShowWithAnim = true;
        dialogBuilder.gravity = Gravity.BOTTOM;

        presenter = new GoodsOrderPresenter(baseActivity);
        presenter.setGoodsListener(this);
    }

    private void dismissDialog(View v) {
        VipDialogManager.getInstance().dismiss(activity, vipDialog);
    }

    @Override
    protected void onClick(View view) {

    }

    @Override
    public VipDialog.Builder getBuilder() {
        return dialogBuilder;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    /**
     * Handles only the keyboard search action and returns true to consume it; any other action
     * returns false and keeps the default editor behaviour.
     */
    private boolean onSearchAction(EditText editText, TextView tv, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            editText.clearFocus();
            search(editText.getText().toString());
            CpEvent.trig("cs_index_messageInfo_productList_search", ChatUtil.buildLogProperty());
            return true;
        }
        return false;
    }

    /**
     * Same steps as the keyboard search: clears focus, queries with the current text and logs the
     * search event.
     */
    private void onSearchClick(EditText editText, View v) {
        editText.clearFocus();
        search(editText.getText().toString());
        CpEvent.trig("cs_index_messageInfo_productList_search", ChatUtil.buildLogProperty());
    }

    private static void clearSearchText(EditText editText, View v) {
        editText.setText("");
    }

    /**
     * Repeats the search with whatever text is in the box now, which need not be the query that
     * failed.
     */
    private void onRetryClick(EditText editText, View v) {
        search(editText.getText().toString());
    }

    /**
     * Returning true consumes every touch on the root view after hiding the keyboard.
     */
    private boolean hideKeyboardOnTouch(EditText editText, View v, MotionEvent event) {
        SDKUtils.hideSoftInput(context, editText);
        return true;
    }

    @Override
    public View getContentView() {
        View view = inflater.inflate(R.layout.view_dialog_goods, null);

        ImageView closeView = (ImageView) view.findViewById(R.id.iv_dialog_close);
        closeView.setOnClickListener(v -> dismissDialog(v));

        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyLayout.setBackgroundColor(Color.WHITE);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        goodsAdapter = new GoodsAdapter();
        recyclerView.setAdapter(goodsAdapter);

        TextView tvEmpty = emptyLayout.findViewById(R.id.empty_text);
        // Message shown when a search comes back with no goods.
        tvEmpty.setText("无相关商品");

        errorLayout = view.findViewById(R.id.error_layout);
        errorLayout.setBackgroundColor(ColorUtils.getColor(R.color.white));
        TextView tvError = errorLayout.findViewById(R.id.tv_network_error);
        String content = new StringBuilder().append("当前网络不可用，请").append(" 刷新 ").append(" 后重试").toString();
        SpannableStringBuilder errorDesc = new SpannableStringBuilder(content);
        // index + 4 spans exactly the middle segment, two characters with a space on each side, so
        // only that part is coloured.
        int index = content.indexOf(" 刷新 ");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue));
        errorDesc.setSpan(colorSpan, index, index + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvError.setText(errorDesc);

        // The content area is sized to the screen width and two thirds of the display height; a
        // 2400 px display gives 1600 px.
        ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.fl_content).getLayoutParams();
        layoutParams.width = SDKUtils.getScreenWidth(context);
        layoutParams.height = SDKUtils.getDisplayHeight(context) * 2 / 3;

        ImageView clearImg = view.findViewById(R.id.image_clear);
        final EditText editText = view.findViewById(R.id.edit_search);
        editText.setOnEditorActionListener((editTextView, actionId, event) -> onSearchAction(editText, editTextView, actionId, event));
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text.
                clearImg.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        TextView searchView = view.findViewById(R.id.btn_search);
        searchView.setOnClickListener(v -> onSearchClick(editText, v));

        clearImg.setOnClickListener(v -> clearSearchText(editText, v));

        errorLayout.setOnClickListener(v -> onRetryClick(editText, v));

        view.setOnTouchListener((v, event) -> hideKeyboardOnTouch(editText, v, event));

        return view;
    }

    /**
     * The progress dialog shown here is dismissed in onGoodsLoaded or onGoodsError, so each query
     * relies on one of them coming back.
     */
    private void search(String queryString) {
        if (presenter == null) {
            return;
        }
        SimpleProgressDialog.show(activity);
        // onDialogShown passes a null query for the initial load.
        presenter.queryGoods(queryString, null, null);
    }

    @Override
    public void onDialogShow() {

    }

    @Override
    public void onDialogDismiss() {

    }

    @Override
    public CpProperty getDialogProperty(String s) {
        return null;
    }

    @Override
    public void onGoodsLoaded(String keyword, List goodsList) {
        // Old results are cleared first. On an empty or null reply, the list is hidden and the
        // empty layout is shown instead.
        goods.clear();
        if (PreCondictionChecker.isNotEmpty(goodsList)) {
            goods.addAll(goodsList);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            goodsAdapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Any earlier error state is cleared on every successful reply.
        errorLayout.setVisibility(View.GONE);
        SimpleProgressDialog.dismiss();
    }

    @Override
    public void onGoodsError(String msg) {
        SimpleProgressDialog.dismiss();
        errorLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onDialogShown() {
        // Loads the unfiltered list only while there are no results yet; otherwise the last
        // results are kept across shows.
        if (goods.isEmpty()) {
            search(null);
        }
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public CpProperty getButtonProperty(String s) {
        return null;
    }

    /**
     * Reads the enclosing class's goods list directly, so it has to be notified after that list
     * changes.
     */
    public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {

        @Override
        public void onBindViewHolder(GoodsViewHolder holder, int position) {
            // Guards against a position past the end if goods shrinks before the adapter is
            // notified.
            if (position < goods.size()) {
                final GoodsInfo goodsInfo = (GoodsInfo) goods.get(position);
                holder.goodsView.setData(goodsInfo);
                holder.goodsView.setSendBtnVisibility(View.VISIBLE);
                // The click listener captures this row's item, so it is reset on every bind as
                // views are recycled.
                holder.itemView.setOnClickListener(v -> onItemClick(goodsInfo, v));
            }
        }

        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false);
            return new GoodsViewHolder(rootView);
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        public class GoodsViewHolder extends RecyclerView.ViewHolder {
            ChatGoodsInfoView goodsView;

            public GoodsViewHolder(View itemView) {
                super(itemView);
                goodsView = itemView.findViewById(R.id.goods_view);
            }
        }

        /**
         * The listener is optional; the dialog closes after a pick whether or not one is set.
         */
        private void onItemClick(GoodsInfo goodsInfo, View view) {
            if (goodsSelectListener != null) {
                goodsSelectListener.onGoodsSelected(goodsInfo);
            }
            VipDialogManager.getInstance().dismiss(activity, vipDialog);
        }
    }

    public void setGoodsSelectListener(GoodsSelectListener listener) {
        goodsSelectListener = listener;
    }

    public interface GoodsSelectListener {
        void onGoodsSelected(GoodsInfo goodsInfo);
    }
}
