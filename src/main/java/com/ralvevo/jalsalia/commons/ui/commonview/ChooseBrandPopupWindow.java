/*
 * Shows a full-screen popup that lists brands and marks the one whose serial matches a given
 * selection SN. A tapped brand is reported through OnDialogClickCallback. The constructor builds
 * the list and caps its height once the entry count passes a limit that depends on orientation.
 * showUpView then places the window just below an anchor view. Tapping the empty area, or the
 * brand that is already selected, only dismisses the popup. Tapping any other brand dismisses it
 * and then calls the callback, but only when a callback was given.
 */
package com.ralvevo.jalsalia.commons.ui.commonview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.List;

public class ChooseBrandPopupWindow extends PopupWindow {

    private final Context mContext;
    private final OnDialogClickCallback mClickCallback;

    public ChooseBrandPopupWindow(Context context, List<BrandInfo> data, OnDialogClickCallback onDialogClickCallback) {
        // Passes a null selection SN, so onBrand marks only items whose brandStoreSn is also null,
        // since TextUtils.equals treats two nulls as equal.
        this(context, data, null, onDialogClickCallback);
    }

    public ChooseBrandPopupWindow(Context context, List<BrandInfo> data, String selectSN, OnDialogClickCallback onDialogClickCallback) {

        this.mContext = context;

        this.mClickCallback = onDialogClickCallback;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the size of the popup comes from the window sizes set at
        // the end of the constructor.
        View menuView = inflater.inflate(R.layout.layout_brand_select_popupwindow, null);

        RecyclerView rv_brandList = menuView.findViewById(R.id.rv_brandList);
        rv_brandList.setLayoutManager(new LinearLayoutManager(context));
        // The area around the list closes the popup, because the window covers the whole screen
        // and that view takes the taps that land beside the list.
        menuView.findViewById(R.id.empty_click_event).setOnClickListener(v -> dismiss());
        BrandSelectAdapter adapter = new BrandSelectAdapter(context, data);
        adapter.setSelectBrandSN(selectSN);
        rv_brandList.setAdapter(adapter);

        // The cast requires the RecyclerView to sit directly inside a LinearLayout in the inflated
        // layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rv_brandList.getLayoutParams();

        // Above this count the list gets a fixed 175dp height and scrolls. For example, 6 brands
        // in portrait or 4 in landscape get 175dp, while 3 in landscape wrap their content because
        // 3 is not greater than 3.
        int showCount = 5; // 展示多少个是滑动分界线
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showCount = 3;
        }

        // A null or empty list also falls through to wrap content.
        if (!SDKUtils.isEmpty(data) && data.size() > showCount) {
            params.height = SDKUtils.dip2px(175.0f);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rv_brandList.setLayoutParams(params);

        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Matching the parent in both directions lets the window cover the screen, so taps outside
        // the list reach empty_click_event.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置点击弹窗外隐藏自身
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 点击返回键 弹窗消失
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With clipping off, the window may extend past the screen edges instead of being pushed
        // inside them.
        this.setClippingEnabled(false);
    }

    /**
     * Sets the width, then places the window's top edge at the anchor's bottom. On API 25 and up,
     * the height becomes the larger of two values: the space from the anchor's bottom to the
     * display bottom, and getMaxAvailableHeight. For example, on a 1920px display an anchor at y
     * 200 that is 100px tall gives 1620, and a max available height of 1700 raises it to 1700.
     * Below API 25 the MATCH_PARENT height from the constructor stays.
     */
    public void showUpView(int width, View parent) {
        this.setWidth(width);
        int sdkVersion = Build.VERSION.SDK_INT;
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int y = location[1];
        int h = parent.getHeight();
        if (sdkVersion >= Build.VERSION_CODES.N_MR1) {
            int showHeight = SDKUtils.getDisplayHeight(mContext) - y - h;
            int maxHeight = getMaxAvailableHeight(parent);
            if (maxHeight > showHeight) {
                showHeight = maxHeight;
            }
            this.setHeight(showHeight);
        }

        // NO_GRAVITY with x 0 puts the window's top-left corner at the screen's left edge and the
        // anchor's bottom.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, y + h);
    }

    public interface OnDialogClickCallback {

        void onSelectedBrandClick(BrandInfo brandInfo);

    }

    static class BrandViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_brandName;
        public ImageView image_select;

        public BrandViewHolder(View itemView) {
            super(itemView);
            tv_brandName = itemView.findViewById(R.id.tv_brandName);
            image_select = itemView.findViewById(R.id.image_select);
        }

        /**
         * Sets both the tick visibility and the text's selected state in each branch, so a
         * recycled row never keeps the previous row's marking.
         */
        public void onBrand(BrandInfo brand, String selectSN) {
            tv_brandName.setText(brand.brandStoreName);
            if (TextUtils.equals(selectSN, brand.brandStoreSn)) {
                // 选中
                image_select.setVisibility(View.VISIBLE);
                tv_brandName.setSelected(true);
            } else {
                image_select.setVisibility(View.GONE);
                tv_brandName.setSelected(false);
            }
        }

    }

    /**
     * Non-static so its click listener can reach the outer popup's dismiss and mClickCallback.
     */
    public class BrandSelectAdapter extends RecyclerView.Adapter<BrandViewHolder> {
        private final LayoutInflater inflater;
        private final List<BrandInfo> mDataList;
        private String selectBrandSN;

        public BrandSelectAdapter(Context context, List<BrandInfo> dataList) {
            this.inflater = LayoutInflater.from(context);
            this.mDataList = dataList;
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows, so onBindViewHolder is never asked to index into it.
            return mDataList != null ? mDataList.size() : 0;
        }

        /**
         * Only stores the SN and does not notify the adapter, so rows show a change only when they
         * are bound again.
         */
        public void setSelectBrandSN(String selectBrandSN) {
            this.selectBrandSN = selectBrandSN;
        }

        @Override
        public void onBindViewHolder(@NonNull BrandViewHolder holder, int position) {

            holder.onBrand(mDataList.get(position), selectBrandSN);
            holder.itemView.setOnClickListener(v -> {
                // 选中

                if (selectBrandSN != null && selectBrandSN.equals(mDataList.get(position).brandStoreSn)) {
                    // 当前点击的已经是选中状态
                    dismiss();
                    return;
                }
                // With no callback, tapping an unselected brand leaves the popup open. Otherwise
                // the popup is dismissed before the callback runs.
                if (mClickCallback != null) {

                    dismiss();
                    mClickCallback.onSelectedBrandClick(mDataList.get(position));
                }
            });
        }

        @NonNull
        @Override
        public BrandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Inflating against the RecyclerView without attaching lets the item's layout params
            // resolve for that parent.
            return new BrandViewHolder(inflater.inflate(R.layout.item_band_select, parent, false));
        }
    }

}
