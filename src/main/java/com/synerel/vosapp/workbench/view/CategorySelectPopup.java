/*
 * Shows a full-screen popup for picking a category from a tree of up to three levels, and reports
 * the pick to a CategorySelectListener. The first selectCategory call fetches the tree through
 * VosCommonPresenter. Its callback adds empty-id "all" entries to the tree, switches between the
 * category view, an empty page and an error page, and calls selectCategory again so the filled
 * list is shown. Later calls pass the stored list and the requested ids to CategorySelectedView.
 * Its selection callback notifies the listener and dismisses the popup, and showAt places the
 * popup below an anchor view.
 */
package com.synerel.vosapp.workbench.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.model.CategoryInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.category.CategorySelectedView;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;

import java.util.ArrayList;
import java.util.List;

import presenter2.VosCommonPresenter;

/**
 * 品类选择
 */
public class CategorySelectPopup extends PopupWindow {
    public interface CategorySelectListener{
        void onSelectedCategory(CategoryInfo firstCategory, CategoryInfo secondCategory, List<CategoryInfo> childList);
    }

    private final Context context;
    private final View contentView;
    private final CategorySelectedView categoryView;
    /**
     * Top-level list given to categoryView. After a successful load it begins with the "all"
     * entry. While it is empty, selectCategory loads instead of selecting.
     */
    private final List<CategoryInfo> categories = new ArrayList<>();

    private View errorLayout, emptyLayout;
    private final CategorySelectListener listener;
    /**
     * Created on the first load and kept so the error page's retry can call loadCategoryTree again
     * with the same callback.
     */
    private VosCommonPresenter categoryLoader;

    /**
     * Fills the screen and is focusable and outside-touchable. The background is a transparent
     * ColorDrawable, and clipping is off so the window may extend past the screen edges.
     */
    @SuppressLint("InflateParams")
    public CategorySelectPopup(Context context, CategorySelectListener listener){
        this.context = context;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_category_select_popupwindow, null);

        // The area outside the category view closes the popup.
        contentView.findViewById(R.id.empty_click_event).setOnClickListener(this::onEmptyClick);
        categoryView = contentView.findViewById(R.id.target_view);

        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setClippingEnabled(false);

        // Must run after contentView is inflated, because it looks up errorLayout and emptyLayout,
        // which the load callbacks use.
        initView();
    }

    private void loadCategories(){
        // Only the first load creates a presenter. Retries go through onRetryClick instead.
        if (categories.isEmpty()) {
            categoryLoader = new VosCommonPresenter(context);
            categoryLoader.setCategoryListener(new VosCommonPresenter.CategoryCallback() {
                @Override
                public void onSuccess(List<CategoryInfo> list) {
                    // Cleared first so a retried load replaces, rather than appends to, earlier
                    // results.
                    categories.clear();
                    if (PreCondictionChecker.isNotEmpty(list)){
                        // Prepends an "all" entry with an empty id. For example, a reply of [A, B]
                        // becomes [all, A, B].
                        CategoryInfo cateAll = new CategoryInfo();
                        cateAll.cateName = "全部";
                        cateAll.cateId = "";
                        categories.add(cateAll);
                        categories.addAll(list);
                        for (CategoryInfo category : list) {
                            List<CategoryInfo> secondList = category.children;
                            if (secondList == null) {
                                continue;
                            }
                            // Second- and third-level lists are changed in place, with an "all"
                            // entry inserted at index 0. A null second list is skipped, and an
                            // empty one gets no entry.
                            if (PreCondictionChecker.isNotEmpty(secondList)){
                                CategoryInfo cateAllSecond = new CategoryInfo();
                                cateAllSecond.cateName = "全部";
                                cateAllSecond.cateId = "";
                                secondList.add(0, cateAllSecond);
                            }
                            for (CategoryInfo secondCategory : secondList) {
                                List<CategoryInfo> thirdList = secondCategory.children;
                                if (PreCondictionChecker.isNotEmpty(thirdList)){
                                    CategoryInfo cateAllThird = new CategoryInfo();
                                    cateAllThird.cateName = "全部";
                                    cateAllThird.cateId = "";
                                    thirdList.add(0, cateAllThird);
                                }
                            }
                        }
                        emptyLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        categoryView.setVisibility(View.VISIBLE);
                        // Ids of "" match the "all" entries just added. Since categories is now
                        // non-empty, this call goes to the selection branch.
                        List<String> childList = new ArrayList<>();
                        childList.add("");
                        selectCategory("", "", childList);
                    } else {
                        // A null or empty reply shows the empty page.
                        emptyLayout.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        categoryView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Exception e, String errorMsg) {
                    // Any load error shows the error page, whose click triggers onRetryClick.
                    emptyLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    categoryView.setVisibility(View.GONE);
                }
            });
            categoryLoader.loadCategoryTree();
        }
    }

    private void initView(){
        //error page
        String netWorkError = "当前网络不可用，请" + " 刷新 " + " 后重试";
        SpannableStringBuilder contentStr = new SpannableStringBuilder(netWorkError);
        ForegroundColorSpan mColorSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue));
        // The marked text is " 刷新 ", 4 chars including spaces. It starts at index 9, so the span
        // covers 9 to 13.
        int refreshWordIndex = netWorkError.indexOf(" 刷新 ");
        contentStr.setSpan(mColorSpan, refreshWordIndex, refreshWordIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorLayout = contentView.findViewById(R.id.category_error_layout);
        ((TextView)errorLayout.findViewById(R.id.tv_network_error)).setText(contentStr);
        errorLayout.setOnClickListener(this::onRetryClick);

        //empty page
        emptyLayout = contentView.findViewById(R.id.category_empty_layout);
        ((TextView)emptyLayout.findViewById(R.id.empty_text)).setText("暂无商品分类信息");
    }

    /**
     * Does nothing if no load has started yet.
     */
    private void onRetryClick(View view) {
        if (categoryLoader != null){
            categoryLoader.loadCategoryTree();
        }
    }

    private void onEmptyClick(View view) {
        this.dismiss();
    }

    /**
     * Notifies the listener before dismissing. With a null listener the popup still closes.
     */
    private void onCategorySelected(CategoryInfo firstCategory, CategoryInfo secondCategory, List childList){
        if(listener != null){
            listener.onSelectedCategory(firstCategory, secondCategory, childList);
        }
        dismiss();
    }

    /**
     * When categories is empty, this only starts a load. The ids passed here are not kept, and
     * after a successful load the selection starts at the empty-id "all" entries.
     */
    public void selectCategory(String firstCategoryId, String secondCategoryId, List<String> childIds){
        if (categories.isEmpty()){
           loadCategories();
        } else {
            categoryView.setSelectedCategory(categories, firstCategoryId, secondCategoryId, childIds);
            categoryView.setOnCategorySelectedListener(this::onCategorySelected);
        }
    }

    /**
     * Width is set by the caller. On N and later the popup is placed at the anchor's bottom edge,
     * in screen coordinates. Older versions use showAsDropDown.
     */
    public void showAt(int width, View anchor){
        this.setWidth(width);
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int anchorLocationTop = location[1];
            int anchorHeight = anchor.getHeight();
            if (currentApiVersion >= Build.VERSION_CODES.N_MR1) {
                // Space below the anchor. For example, with a display height of 1920, an anchor
                // top of 200 and a height of 100, this is 1620. The larger of this and
                // getMaxAvailableHeight becomes the popup height.
                int available = SDKUtils.getDisplayHeight(context) - anchorLocationTop - anchorHeight;
                int maxAvailable = getMaxAvailableHeight(anchor);
                int availableHeight = maxAvailable > available ? maxAvailable : available;
                this.setHeight(availableHeight);
            }
            // The y offset is the anchor's bottom, so the popup starts directly below it.
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchorLocationTop + anchorHeight);
        } else {
            showAsDropDown(anchor);
        }
    }
}
