/*
 * Shows a full-screen popup that hosts a CategorySelectedView for choosing a category from a tree
 * loaded through CommonPresenter. setSelectedCategory is the entry point. While no categories are
 * cached, it starts a load, and a successful load calls it again, which now hands the cached tree
 * to the view. The load adds a synthetic entry with an empty cateId at the head of the top level
 * and of every non-empty second and third level. The popup switches between three views: the
 * category view, an empty notice, and a network error notice whose tap retries the load. A pick is
 * forwarded to the listener, and the popup then dismisses.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.presenter.CommonPresenter;

import com.ralvevo.jalsalia.commons.model.CategoryInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.category.CategorySelectedView;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectPopupWindow extends PopupWindow {
    private final Context context;
    private final View contentView;
    private final List<CategoryInfo> categories = new ArrayList<>();
    private final OnCategorySelectedListener listener;
    private final CategorySelectedView categoryView;
    private View errorLayout;
    private View emptyLayout;
    /**
     * Created on the first load and reused by retry; it stays null until setSelectedCategory has
     * been called with no cached categories.
     */
    private CommonPresenter categoryRequest;

    public interface OnCategorySelectedListener {
        void onSelectedCategory(CategoryInfo item, CategoryInfo leafNode, List<CategoryInfo> selectedPath);
    }

    public CategorySelectPopupWindow(Context context, OnCategorySelectedListener listener) {
        this.context = context;
        this.listener = listener;
        // The layout is inflated without a parent because the PopupWindow itself becomes its
        // container.
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_category_select_popupwindow, null);

        contentView.findViewById(R.id.empty_click_event).setOnClickListener(this::onDismissClicked);

        categoryView = contentView.findViewById(R.id.target_view);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setClippingEnabled(false);

        // initViews must run in the constructor, because the load callbacks toggle errorLayout and
        // emptyLayout, which it assigns.
        initViews();
    }

    private void loadCategories() {
        // Loading happens only while nothing is cached; after one successful, non-empty load,
        // later setSelectedCategory calls skip the network.
        if (categories.isEmpty()) {
            categoryRequest = new CommonPresenter(context);
            categoryRequest.setItemsListener(new CommonPresenter.ItemsListener() {
                @Override
                public void onItemsLoaded(List list) {
                    // Clearing first makes a repeated success, for example after a retry, replace
                    // the cache instead of appending to it.
                    categories.clear();
                    if (PreCondictionChecker.isNotEmpty(list)) {
                        CategoryInfo category = new CategoryInfo();
                        category.cateName = "全部";
                        category.cateId = "";
                        categories.add(category);
                        categories.addAll(list);
                        for (CategoryInfo categoryItem : (List<CategoryInfo>) list) {
                            List<CategoryInfo> childItems = categoryItem.children;
                            if (childItems == null) {
                                continue;
                            }
                            if (PreCondictionChecker.isNotEmpty(childItems)) {
                                CategoryInfo childCategory = new CategoryInfo();
                                childCategory.cateName = "全部";
                                childCategory.cateId = "";
                                // The entry is inserted into the loaded objects' own children
                                // lists, so the tree handed to the view already contains it at
                                // index 0.
                                childItems.add(0, childCategory);
                            }
                            // The grandchild loop also visits the entry just inserted at index 0;
                            // its children field is not set here, so the isNotEmpty check decides
                            // whether anything is added under it.
                            for (CategoryInfo childCategoryItem : childItems) {
                                List<CategoryInfo> grandItems = childCategoryItem.children;
                                if (PreCondictionChecker.isNotEmpty(grandItems)) {
                                    CategoryInfo grandCategory = new CategoryInfo();
                                    grandCategory.cateName = "全部";
                                    grandCategory.cateId = "";
                                    grandItems.add(0, grandCategory);
                                }
                            }
                        }
                        emptyLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        categoryView.setVisibility(View.VISIBLE);
                        List<String> path = new ArrayList<>();
                        path.add("");
                        // Calling back into setSelectedCategory now that the cache is filled takes
                        // its else branch. This selects by empty codes and a one-element path
                        // holding an empty string, so the caller's earlier codes are not passed
                        // on.
                        setSelectedCategory("", "", path);
                    } else {
                        // An empty or null result shows the empty notice and leaves the cache
                        // empty, so the next setSelectedCategory call loads again.
                        emptyLayout.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        categoryView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onItemsFailed(Exception error, String message) {
                    emptyLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    categoryView.setVisibility(View.GONE);
                }

            });
            categoryRequest.loadTabList();
        }
    }

    private void initViews() {
        String prefix = "当前网络不可用，请";
        String refreshText = " 刷新 ";
        String suffix = " 后重试";
        String message = prefix + refreshText + suffix;
        SpannableStringBuilder span = new SpannableStringBuilder(message);
        // The colored range covers the refresh word together with the spaces around it, located by
        // indexOf within the combined message.
        int start = span.toString().indexOf(refreshText);
        int end = start + refreshText.length();
        span.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorLayout = contentView.findViewById(R.id.category_error_layout);
        TextView errorText = errorLayout.findViewById(R.id.tv_network_error);
        errorText.setText(span);
        // The whole error layout is the retry target, not just the colored word.
        errorLayout.setOnClickListener(this::onRetryClicked);
        emptyLayout = contentView.findViewById(R.id.category_empty_layout);
        TextView emptyText = emptyLayout.findViewById(R.id.empty_text);
        emptyText.setText("暂无商品分类信息");
    }

    private void onRetryClicked(View view) {
        // Retry reuses the same presenter and its listener, so a successful retry goes through the
        // same onItemsLoaded path.
        if (categoryRequest != null) {
            categoryRequest.loadTabList();
        }
    }

    private void onDismissClicked(View view) {
        dismiss();
    }

    private void onCategoryPicked(CategoryInfo item, CategoryInfo leafNode, List<CategoryInfo> selectedPath) {
        if (listener != null) {
            listener.onSelectedCategory(item, leafNode, selectedPath);
        }
        dismiss();
    }

    public void setSelectedCategory(String firstCode, String secondCode, List<String> selectedPath) {
        if (categories.isEmpty()) {
            loadCategories();
        } else {
            categoryView.setSelectedCategory(categories, firstCode, secondCode, selectedPath);
            // The listener is set again on every call; each pick goes through onCategoryPicked,
            // which reports it and dismisses.
            categoryView.setOnCategorySelectedListener((selectedCategory, leafCategory, tabPath) -> onCategoryPicked(selectedCategory, leafCategory, tabPath));
        }
    }

    public void showAtAnchor(int width, View anchorView) {
        setWidth(width);
        int sdkInt = Build.VERSION.SDK_INT;
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Screen y of the anchor's top; adding the anchor height below places the popup directly
        // under it.
        int yOffset = location[1];
        int anchorHeight = anchorView.getHeight();
        if (sdkInt >= Build.VERSION_CODES.N_MR1) {
            // The space below the anchor on screen. For example, a 2000 px display with an anchor
            // at y 300 and 100 px tall leaves 1600 px.
            int availableHeight = SDKUtils.getDisplayHeight(context) - yOffset - anchorHeight;
            int maxHeight = getMaxAvailableHeight(anchorView);
            // On API 25 and later, the height becomes the larger of the framework's available
            // height and the space below the anchor. Earlier versions keep the height already set,
            // MATCH_PARENT from the constructor.
            if (maxHeight > availableHeight) {
                setHeight(maxHeight);
            } else {
                setHeight(availableHeight);
            }
        }
        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, yOffset + anchorHeight);
    }
}
