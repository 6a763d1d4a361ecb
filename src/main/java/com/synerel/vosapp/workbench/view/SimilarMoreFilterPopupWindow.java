/*
 * A full-screen popup for picking categories, through a multi-choice CategorySelectedView, and
 * brands, through a three-column grid of toggle items; it passes the result to a FilterCallback on
 * confirm. The constructor inflates the layout and wires the handlers, then starts two loads
 * through a CommonPresenter. The category tree fills categoryList, with an "all" entry (empty
 * cateId) put at the head of each non-empty level. The brand list fills brandList and gets a new
 * adapter. Item clicks, category callbacks, reset and the public setters update selectedBrands,
 * selectedCateId and selectedSubCateId. Confirm reads them, and derives category ids from the
 * isSelected flags left on the tree.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.CommonPresenter;

import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.model.CategoryInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.category.CategorySelectedView;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 更多筛选 PopupWindow
 * 包含品类筛选（CategorySelectedView）和品牌筛选（展开式 RecyclerView）
 */
public class SimilarMoreFilterPopupWindow extends PopupWindow {

    private final Context context;
    /**
     * Top-level categories, with a synthetic "all" entry (empty cateId) at index 0 once loaded. It
     * is handed to the category view and later walked by getSelectedCategoryIds through its
     * isSelected flags.
     */
    private final List<CategoryInfo> categoryList = new ArrayList<>();
    private final List<BrandInfo> brandList = new ArrayList<>();
    /**
     * Brands currently ticked, in tick order. Membership is checked with contains and remove, so
     * matching relies on BrandInfo.equals.
     */
    private final List<BrandInfo> selectedBrands = new ArrayList<>();

    private final View contentView;
    private final CategorySelectedView categorySelectView;
    private final RecyclerView brandRecycler;
    private final TextView brandText;
    private final TextView categoryText;
    private final FilterCallback callback;
    private View brandEmptyLayout;
    private View brandErrorLayout;
    private View categoryEmptyLayout;
    private View categoryErrorLayout;

    /**
     * Chosen root and second-level category ids; an empty string means none. They are null until
     * setSelectedCategory or onCategorySelected first runs.
     */
    private String selectedCateId;
    private String selectedSubCateId;

    /**
     * Created in loadData; the two retry handlers reuse it to reload categories or brands.
     */
    private CommonPresenter dataLoader;

    /**
     * 品牌列表适配器
     */
    public class BrandListAdapter extends RecyclerView.Adapter<BrandViewHolder> {

        /**
         * Flips the item's selected state and mirrors it into selectedBrands, then rebuilds the
         * header summary. An empty selection restores the placeholder text and its colour.
         */
        private void toggleBrand(BrandViewHolder holder, BrandInfo brand, View v) {
            holder.statusText.setSelected(!holder.statusText.isSelected());
            if (holder.statusText.isSelected()) {
                selectedBrands.add(brand);
            } else {
                selectedBrands.remove(brand);
            }
            String brandContent = buildBrandText();
            if (!TextUtils.isEmpty(brandContent)) {
                brandText.setText(brandContent);
                brandText.setTextColor(ColorUtils.getColor(com.synerel.vosapp.workbench.R.color._222222));
            } else {
                brandText.setText("请选择");
                brandText.setTextColor(ColorUtils.getColor(com.synerel.vosapp.workbench.R.color._585C64));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BrandViewHolder holder, int position) {
            // The listener is set again on every bind, so a recycled holder never keeps the
            // previous brand.
            BrandInfo brand = brandList.get(position);
            holder.bind(brand);

            holder.itemView.setOnClickListener(v -> {
                toggleBrand(holder, brand, v);
            });
        }

        @Override
        public BrandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(com.synerel.vosapp.workbench.R.layout.item_filter_status, parent, false);
            return new BrandViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return brandList.size();
        }
    }

    /**
     * 品牌列表 ViewHolder
     */
    class BrandViewHolder extends RecyclerView.ViewHolder {
        public TextView statusText;

        public BrandViewHolder(@NonNull View itemView) {
            super(itemView);
            this.statusText = itemView.findViewById(com.synerel.vosapp.workbench.R.id.tv_status_item);
        }

        public void bind(BrandInfo brand) {
            statusText.setText(brand.brandStoreName);
            // Selection is read back from selectedBrands on each bind, so reset and
            // setSelectedBrandSns only need to notify the adapter.
            statusText.setSelected(selectedBrands.contains(brand));
        }
    }

    /**
     * 筛选回调接口
     */
    public interface FilterCallback {
        /**
         * Both lists are always non-null, possibly empty. The two ids may be empty strings, or
         * null if no category data was ever set.
         */
        void onConfirm(String selectedCateId, String selectedSubCateId,
                       List<String> categoryIdList, List<String> brandSnList);
    }

    public SimilarMoreFilterPopupWindow(Context context, FilterCallback callback) {
        this.context = context;
        this.callback = callback;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root means the layout's own root params are ignored; the popup sizes itself
        // below.
        contentView = inflater.inflate(com.synerel.vosapp.workbench.R.layout.layout_similar_more_filter_popupwindow, null);

        // 空白区域关闭
        contentView.findViewById(com.synerel.vosapp.workbench.R.id.empty_click_event).setOnClickListener(this::onCloseClick);

        // 初始化品类选择视图
        categorySelectView = contentView.findViewById(com.synerel.vosapp.workbench.R.id.target_view);
        // Lets the category view report several third-level choices, which onCategorySelected
        // receives as selectedCategoryList.
        categorySelectView.setMultiChoose(true);

        // 初始化品牌列表
        brandRecycler = contentView.findViewById(com.synerel.vosapp.workbench.R.id.brand_rv);
        // Brands are laid out three per row.
        brandRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        brandText = contentView.findViewById(com.synerel.vosapp.workbench.R.id.tv_choose_brand);
        View brandLayout = contentView.findViewById(com.synerel.vosapp.workbench.R.id.fl_brand_layout);
        contentView.findViewById(com.synerel.vosapp.workbench.R.id.rl_brand_title_layout)
                .setOnClickListener(v -> toggleBrandLayout(brandLayout, v));

        categoryText = contentView.findViewById(com.synerel.vosapp.workbench.R.id.tv_choose_category);
        View categoryLayout = contentView.findViewById(com.synerel.vosapp.workbench.R.id.fl_category_layout);
        contentView.findViewById(com.synerel.vosapp.workbench.R.id.rl_category_title_layout)
                .setOnClickListener(v -> toggleCategoryLayout(categoryLayout, v));

        TextView btnConfirm = contentView.findViewById(com.synerel.vosapp.workbench.R.id.btn_confirm);
        btnConfirm.setOnClickListener(this::onConfirmClick);

        TextView tvReset = contentView.findViewById(com.synerel.vosapp.workbench.R.id.tv_reset);
        tvReset.setOnClickListener(this::onResetClick);

        // Full-size window with a transparent background, so the layout's blank area (wired to
        // close above) covers the rest of the screen. Focus and outside touch let taps outside
        // dismiss it, and disabling clipping lets showBelowView place it beyond the screen bounds.
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setClippingEnabled(false);

        // initStateViews must run before loadData, because the load callbacks show and hide the
        // empty and error layouts it looks up.
        initStateViews();
        loadData();
    }

    private void initStateViews() {
        brandErrorLayout = contentView.findViewById(com.synerel.vosapp.workbench.R.id.brand_error_layout);
        TextView brandErrorText = brandErrorLayout.findViewById(com.synerel.vosapp.workbench.R.id.tv_network_error);
        // The retry word is found with indexOf on the same literal, so both must change together.
        // Otherwise start becomes -1 and setSpan throws.
        String errorText = "当前网络不可用，请" + " 刷新 " + " 后重试";
        SpannableStringBuilder spanText = new SpannableStringBuilder(errorText);
        int start = errorText.indexOf(" 刷新 ");
        int end = start + " 刷新 ".length();
        spanText.setSpan(new ForegroundColorSpan(ColorUtils.getColor(com.synerel.vosapp.workbench.R.color.vos_blue)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        brandErrorText.setText(spanText);
        // Tapping the brand error area reloads only the brand list; the category error area below
        // reloads only the tree.
        brandErrorLayout.setOnClickListener(this::onBrandRetry);

        categoryErrorLayout = contentView.findViewById(com.synerel.vosapp.workbench.R.id.category_error_layout);
        TextView categoryErrorText = categoryErrorLayout.findViewById(com.synerel.vosapp.workbench.R.id.tv_network_error);
        // The same spannable text is reused for the category error message.
        categoryErrorText.setText(spanText);
        categoryErrorLayout.setOnClickListener(this::onCategoryRetry);

        brandEmptyLayout = contentView.findViewById(com.synerel.vosapp.workbench.R.id.brand_empty_layout);
        TextView brandEmptyText = brandEmptyLayout.findViewById(com.synerel.vosapp.workbench.R.id.empty_text);
        brandEmptyText.setText("暂无品牌信息");

        categoryEmptyLayout = contentView.findViewById(com.synerel.vosapp.workbench.R.id.category_empty_layout);
        TextView categoryEmptyText = categoryEmptyLayout.findViewById(com.synerel.vosapp.workbench.R.id.empty_text);
        categoryEmptyText.setText("暂无品类信息");
    }

    private void onBrandRetry(View v) {
        dataLoader.loadSaleData();
    }

    private void onCategoryRetry(View view) {
        dataLoader.loadTabList();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * 品牌列表展开/收起
     */
    private void toggleBrandLayout(View brandLayout, View chooseBrandLayout) {
        // Visibility decides the direction; the trailing arrow icon on the header text is swapped
        // to match.
        if (brandLayout.getVisibility() == View.VISIBLE) {
            brandLayout.setVisibility(View.GONE);
            brandText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, com.synerel.vosapp.workbench.R.drawable.icon_vos_small_open_gray, 0);
        } else {
            brandLayout.setVisibility(View.VISIBLE);
            brandText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, com.synerel.vosapp.workbench.R.drawable.icon_vos_small_close_gray, 0);
        }
    }

    /**
     * 品类列表展开/收起
     */
    private void toggleCategoryLayout(View categoryLayout, View chooseCategoryLayout) {
        // Same expand and collapse logic as the brand section, applied to the category section and
        // its header text.
        if (categoryLayout.getVisibility() == View.VISIBLE) {
            categoryLayout.setVisibility(View.GONE);
            categoryText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, com.synerel.vosapp.workbench.R.drawable.icon_vos_small_open_gray, 0);
        } else {
            categoryLayout.setVisibility(View.VISIBLE);
            categoryText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, com.synerel.vosapp.workbench.R.drawable.icon_vos_small_close_gray, 0);
        }
    }

    private void onConfirmClick(View v) {
        // With no callback the popup still closes, and nothing is reported.
        if (callback != null) {
            callback.onConfirm(selectedCateId, selectedSubCateId, getSelectedCategoryIds(), getSelectedBrandSns());
        }
        dismiss();
    }

    private void onResetClick(View v) {
        // Clears brand ticks and redraws every item. Resetting the category selection with empty
        // ids also reinstalls the category listener, then both headers go back to the placeholder.
        selectedBrands.clear();
        if (brandRecycler.getAdapter() != null) {
            brandRecycler.getAdapter().notifyItemRangeChanged(0, brandList.size());
        }
        setSelectedCategory("", "", new ArrayList<>());
        categoryText.setText("请选择");
        categoryText.setTextColor(ColorUtils.getColor(com.synerel.vosapp.workbench.R.color._585C64));
        brandText.setText("请选择");
        brandText.setTextColor(ColorUtils.getColor(com.synerel.vosapp.workbench.R.color._585C64));
    }

    /**
     * Listener from CategorySelectedView. It stores the root and second-level ids, using empty for
     * null, and builds the header. With no root it shows the placeholder, and with a root only it
     * shows the root name. With both it shows root-second, then the picked third-level names
     * unless the first picked entry is "all". For example, root A, second B and picks C, D give
     * the prefix plus "A-B-C；D". Nothing is updated when callback is null.
     */
    private void onCategorySelected(CategoryInfo rootCategory, CategoryInfo secondCategory, List<CategoryInfo> selectedCategoryList) {
        if (callback != null) {
            try {
                selectedCateId = rootCategory == null ? "" : rootCategory.cateId;
                selectedSubCateId = secondCategory == null ? "" : secondCategory.cateId;
                if (TextUtils.equals("", selectedCateId)) {
                    categoryText.setText("请选择");
                    categoryText.setTextColor(ColorUtils.getColor(com.synerel.vosapp.workbench.R.color._585C64));
                } else if (TextUtils.equals("", selectedSubCateId)) {
                    if (rootCategory != null) {
                        StringBuilder categoryString = new StringBuilder();
                        categoryString.append("已选：");
                        categoryString.append(rootCategory.cateName);
                        categoryText.setText(categoryString.toString());
                        categoryText.setTextColor(ColorUtils.getColor(com.synerel.vosapp.workbench.R.color._222222));
                    }
                } else {
                    StringBuilder categoryString = new StringBuilder(buildCategoryText(rootCategory, secondCategory));
                    if (!SDKUtils.isEmpty(selectedCategoryList)) {
                        if (TextUtils.equals("", selectedCategoryList.get(0).cateId)) {
                            categoryText.setText(categoryString);
                        } else {
                            categoryString.append("-");
                            for (CategoryInfo categoryInfo : selectedCategoryList) {
                                if (!TextUtils.equals("", categoryInfo.cateId)) {
                                    categoryString.append(categoryInfo.cateName).append("；");
                                }
                            }
                            // The first picked entry has a non-empty id, so at least one name and
                            // separator were appended, and dropping the last character removes the
                            // trailing separator.
                            categoryText.setText(new StringBuilder(categoryString.substring(0, categoryString.length() - 1)).toString());
                        }
                    } else {
                        categoryText.setText(categoryString.toString());
                    }
                    categoryText.setTextColor(ColorUtils.getColor(com.synerel.vosapp.workbench.R.color._222222));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects, for every given second-level category, its third-level children with non-empty
     * ids. The result is every real third-level category under one root.
     */
    private List<CategoryInfo> flattenChildCategories(List<CategoryInfo> children) {
        List<CategoryInfo> flattenCategories = new ArrayList<>();
        for (CategoryInfo categoryInfo : children) {
            if (!SDKUtils.isEmpty(categoryInfo.children)) {
                for (CategoryInfo child : categoryInfo.children) {
                    if (!TextUtils.isEmpty(child.cateId)) {
                        flattenCategories.add(child);
                    }
                }
            }
        }
        return flattenCategories;
    }

    /**
     * Builds the prefix plus the root name, then "-" plus the second-level name; either part is
     * skipped when null.
     */
    private String buildCategoryText(CategoryInfo rootCategory, CategoryInfo secondCategory) {
        StringBuilder categoryString = new StringBuilder();
        if (rootCategory != null) {
            categoryString.append("已选：");
            categoryString.append(rootCategory.cateName);
        }
        if (secondCategory != null) {
            categoryString.append("-");
            categoryString.append(secondCategory.cateName);
        }
        return categoryString.toString();
    }

    /**
     * Brand sns in tick order; an empty selection yields an empty list.
     */
    private List<String> getSelectedBrandSns() {
        List<String> selectedBrandsList = new ArrayList<>();
        if (this.selectedBrands.isEmpty()) {
            return new ArrayList<>();
        }
        for (BrandInfo info : selectedBrands) {
            selectedBrandsList.add(info.brandStoreSn);
        }
        return selectedBrandsList;
    }

    /**
     * Joins the ticked brand names after the prefix with the separator and drops the trailing one.
     * Brands X then Y give the prefix plus "X；Y"; no brands gives "".
     */
    private String buildBrandText() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.selectedBrands.isEmpty()) {
            return "";
        }
        stringBuilder.append("已选：");
        for (BrandInfo info : selectedBrands) {
            stringBuilder.append(info.brandStoreName).append("；");
        }
        return new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 1)).toString();
    }

    /**
     * Walks only the first selected root. If it is the "all" entry the result is empty. Otherwise
     * the first selected second-level child decides the ids. For that child's selected third
     * level, the "all" entry takes every sibling id and a real entry takes only the selected ones.
     * A HashSet drops duplicates and loses order, and an exception returns whatever was collected
     * so far.
     */
    private List<String> getSelectedCategoryIds() {
        Set<String> categoryIdSet = new HashSet<>();
        if (this.categoryList.isEmpty()) {
            return new ArrayList<>(categoryIdSet);
        }

        try {
            for (CategoryInfo firstCategory : categoryList) {
                if (firstCategory.isSelected) {
                    if (TextUtils.equals("", firstCategory.cateId)) {
                        return new ArrayList<>(categoryIdSet);
                    } else if (!SDKUtils.isEmpty(firstCategory.children)) {
                        List<CategoryInfo> children = firstCategory.children;
                        for (CategoryInfo child1 : children) {
                            if (child1.isSelected) {
                                // The second-level "all" entry stands for every real third-level
                                // id under this root.
                                if (TextUtils.equals("", child1.cateId)) {
                                    List<CategoryInfo> categories = flattenChildCategories(children);
                                    for (CategoryInfo categoryInfo : categories) {
                                        if (!TextUtils.equals("", categoryInfo.cateId)) {
                                            categoryIdSet.add(categoryInfo.cateId);
                                        }
                                    }
                                } else if (!SDKUtils.isEmpty(child1.children)) {
                                    List<CategoryInfo> children1 = child1.children;
                                    for (CategoryInfo child2 : children1) {
                                        if (child2.isSelected) {
                                            // Example: children [all, C, D] with "all" selected
                                            // gives {C, D}; with only C selected gives {C}.
                                            if (TextUtils.equals("", child2.cateId)) {
                                                for (CategoryInfo child3 : children1) {
                                                    if (!TextUtils.equals("", child3.cateId)) {
                                                        categoryIdSet.add(child3.cateId);
                                                    }
                                                }
                                            } else {
                                                for (CategoryInfo child3 : children1) {
                                                    if (!TextUtils.equals("", child3.cateId) && child3.isSelected) {
                                                        categoryIdSet.add(child3.cateId);
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    // Nothing collected under a real second-level child, so fall
                                    // back to all its third-level ids.
                                    if (categoryIdSet.size() == 0) {
                                        for (CategoryInfo child2 : children1) {
                                            if (!TextUtils.equals("", child2.cateId)) {
                                                categoryIdSet.add(child2.cateId);
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        // Still nothing, for example when the selected second-level child has no
                        // children, so use every real second-level id under the root.
                        if (categoryIdSet.size() == 0) {
                            for (CategoryInfo child1 : children) {
                                if (!TextUtils.equals("", child1.cateId)) {
                                    categoryIdSet.add(child1.cateId);
                                }
                            }
                        }
                    }
                    break;
                }
            }
            return new ArrayList<>(categoryIdSet);
        } catch (Exception e) {
            return new ArrayList<>(categoryIdSet);
        }
    }

    private void loadData() {
        // Each listener is set before its load call, so a result always finds a handler.
        dataLoader = new CommonPresenter(context);

        dataLoader.setItemsListener(new CommonPresenter.ItemsListener() {
            @Override
            public void onItemsLoaded(List items) {
                if (PreCondictionChecker.isNotEmpty(items)) {
                    // The synthetic "all" entries have empty cateIds, which onCategorySelected and
                    // getSelectedCategoryIds treat as "all". The loaded child lists are changed in
                    // place, with an entry put at index 0 of each non-empty list at the second and
                    // third levels.
                    CategoryInfo allCategory = new CategoryInfo();
                    allCategory.cateName = "全部";
                    allCategory.cateId = "";
                    categoryList.add(allCategory);
                    categoryList.addAll(items);
                    for (Object obj : items) {
                        CategoryInfo categoryInfo = (CategoryInfo) obj;
                        List<CategoryInfo> children = categoryInfo.children;
                        // A root with null children is left as is; an empty list simply skips the
                        // loop below.
                        if (children == null) {
                            continue;
                        }
                        if (PreCondictionChecker.isNotEmpty(children)) {
                            CategoryInfo allCategory1 = new CategoryInfo();
                            allCategory1.cateName = "全部";
                            allCategory1.cateId = "";
                            children.add(0, allCategory1);
                        }
                        for (CategoryInfo child1 : children) {
                            List<CategoryInfo> childrenList = child1.children;
                            if (PreCondictionChecker.isNotEmpty(childrenList)) {
                                CategoryInfo allCategory2 = new CategoryInfo();
                                allCategory2.cateName = "全部";
                                allCategory2.cateId = "";
                                childrenList.add(0, allCategory2);
                            }
                        }
                    }
                    categoryEmptyLayout.setVisibility(View.GONE);
                    categoryErrorLayout.setVisibility(View.GONE);
                    categorySelectView.setVisibility(View.VISIBLE);

                    // Hands the prepared tree to the view with nothing selected and installs
                    // onCategorySelected.
                    setSelectedCategory("", "", new ArrayList<>());
                } else {
                    categoryEmptyLayout.setVisibility(View.VISIBLE);
                    categoryErrorLayout.setVisibility(View.GONE);
                    categorySelectView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemsFailed(Exception e, String msg) {
                // Shows the retry area; tapping it calls loadTabList again.
                categoryEmptyLayout.setVisibility(View.GONE);
                categoryErrorLayout.setVisibility(View.VISIBLE);
                categorySelectView.setVisibility(View.GONE);
            }
        });
        dataLoader.loadTabList();

        dataLoader.setListListener(new CommonPresenter.ListListener() {
            @Override
            public void onListFailed(Exception e, String msg) {
                brandEmptyLayout.setVisibility(View.GONE);
                brandErrorLayout.setVisibility(View.VISIBLE);
                brandRecycler.setVisibility(View.GONE);
            }

            @Override
            public void onListLoaded(List items) {
                if (PreCondictionChecker.isNotEmpty(items)) {
                    // The adapter is created only after a non-empty load, which is why reset and
                    // setSelectedBrandSns check for a null adapter.
                    brandList.addAll(items);
                    brandEmptyLayout.setVisibility(View.GONE);
                    brandErrorLayout.setVisibility(View.GONE);
                    brandRecycler.setVisibility(View.VISIBLE);
                    BrandListAdapter adapter = new BrandListAdapter();
                    brandRecycler.setAdapter(adapter);
                } else {
                    brandEmptyLayout.setVisibility(View.VISIBLE);
                    brandErrorLayout.setVisibility(View.GONE);
                    brandRecycler.setVisibility(View.GONE);
                }
            }
        });
        dataLoader.loadSaleData();
    }

    /**
     * 设置已选品牌（根据brandStoreSn匹配 selectedBrands）
     */
    public void setSelectedBrandSns(List<String> brandSns) {
        // A null or empty list returns early and keeps the current ticks.
        if (SDKUtils.isEmpty(brandSns)) {
            return;
        }
        selectedBrands.clear();
        // Sns with no matching loaded brand are ignored, so calling this before brands load leaves
        // nothing ticked.
        for (String sn : brandSns) {
            for (BrandInfo info : brandList) {
                if (TextUtils.equals(sn, info.brandStoreSn)) {
                    selectedBrands.add(info);
                }
            }
        }

        if (brandRecycler.getAdapter() != null) {
            brandRecycler.getAdapter().notifyItemRangeChanged(0, brandList.size());
        }
    }

    /**
     * 设置选中品类
     */
    public void setSelectedCategory(String cateId, String subCateId, List<String> selectCategories) {
        this.selectedCateId = cateId;
        this.selectedSubCateId = subCateId;
        // Passes the current categoryList, which stays empty until the tree has loaded.
        categorySelectView.setSelectedCategory(categoryList, cateId, subCateId, selectCategories);
        categorySelectView.setOnCategorySelectedListener(this::onCategorySelected);
    }

    /**
     * 在指定 anchor 下方显示，高度占满剩余屏幕
     */
    public void showBelowView(int width, View anchor) {
        // The window's top edge is the anchor's bottom on screen. On API 25 and up the height
        // becomes the larger of the screen height left below y and getMaxAvailableHeight(anchor).
        // For example, a 2000px screen, y 300 and 1650 available give 1700. On older versions it
        // keeps the height already set.
        setWidth(width);
        int version = Build.VERSION.SDK_INT;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int y = location[1] + anchor.getHeight();

        // Android 7.1 及以上按 anchor 下方剩余屏幕高度设置弹框高度
        if (version >= Build.VERSION_CODES.N_MR1) {
            int screenHeight = SDKUtils.getDisplayHeight(context);
            int remainHeight = screenHeight - y;
            int maxAvailableHeight = getMaxAvailableHeight(anchor);

            int windowHeight = (maxAvailableHeight > remainHeight) ? maxAvailableHeight : remainHeight;
            setHeight(windowHeight);
        }

        // With NO_GRAVITY, x and y are screen offsets, so the popup starts at the left edge
        // directly below the anchor.
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
    }
}
