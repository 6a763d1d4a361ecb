/*
 * Category picker with three vertical RecyclerView columns, where each column lists the children
 * of the row selected in the column before it. setSelectedCategory fills the first column and
 * applies the preselected ids down the tree through refreshSecondCate and refreshThirdCate. Clicks
 * repeat the same steps and report the current first, second and third-level choice through
 * OnCategorySelectedListener. Selection is held both in the shared CategoryInfo isSelected flags
 * and in mCategorySelectedList, which resetCategory clears on every call with a non-empty list.
 * Touch dispatch records the touched column so getCurrentScrollerView can return it to the
 * consecutive scroller.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.model.CategoryInfo;
import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.ui.commonview.consecutivescroller.IConsecutiveScroller;
import com.ralvevo.jalsalia.commons.ui.commonview.consecutivescroller.ScrollUtils;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类：一级，二级，三级
 */
public class CategorySelectedView extends LinearLayout implements IConsecutiveScroller {

    /**
     * The three columns are looked up in initView from the inflated layout and are never replaced
     * afterwards.
     */
    private RecyclerView mFirstRV, mSecondRV, mThirdRV;
    /**
     * Each adapter copies this flag when it is built, so set it before setSelectedCategory.
     */
    private boolean mIsMultiChoose;
    /**
     * The current first and second-level choices, passed with every callback; the second is
     * cleared whenever the first changes.
     */
    private CategoryInfo mFirstCategory;
    private CategoryInfo mSecondCategory;
    /**
     * Third-level rows reported to the listener. The callback receives this same list instance, so
     * later clicks change the list it was handed.
     */
    private final List<CategoryInfo> mCategorySelectedList = new ArrayList<>();
    private OnCategorySelectedListener mOnCategorySelectedListener;
    /**
     * 0, 1 or 2 for the first, second or third column, as set by dispatchTouchEvent.
     */
    private int mScrollStatus = 0;

    public CategorySelectedView(Context context) {
        this(context, null);
    }

    public CategorySelectedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategorySelectedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Rows with an empty cateId are skipped, so an empty list, or a list holding only such rows,
     * counts as all selected. Example: ids "", a, b with a selected and b not gives false.
     */
    private boolean checkThirdCategoryAllSelected(List<CategoryInfo> data) {
        for (CategoryInfo categoryInfo : data) {
            if (!categoryInfo.isSelected && !TextUtils.equals("", categoryInfo.cateId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the children of every given row, in order, and drops children whose cateId is null
     * or empty; rows with no children add nothing.
     */
    private List<CategoryInfo> getAllCategories(List<CategoryInfo> thirdCategories) {
        List<CategoryInfo> allData = new ArrayList<>();
        for (CategoryInfo categoryInfo : thirdCategories) {
            if (!SDKUtils.isEmpty(categoryInfo.children)) {
                for (CategoryInfo categoryInfo2 : categoryInfo.children) {
                    if (!TextUtils.isEmpty(categoryInfo2.cateId)) {
                        allData.add(categoryInfo2);
                    }
                }
            }
        }
        return allData;
    }

    /**
     * The layout is inflated into this view, so the three RecyclerViews become its children; every
     * other method needs these fields set here.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_category_select, this);
        mFirstRV = findViewById(R.id.rv_first);
        mFirstRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false));
        mSecondRV = findViewById(R.id.rv_second);
        mSecondRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL
                , false));
        mThirdRV = findViewById(R.id.rv_third);
        mThirdRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false));
    }

    public void setMultiChoose(boolean multiChoose) {
        mIsMultiChoose = multiChoose;
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener onCategorySelectedListener) {
        this.mOnCategorySelectedListener = onCategorySelectedListener;
    }

    public interface OnCategorySelectedListener {
        void onSelectedCategory(CategoryInfo firstCategory, CategoryInfo secondCategory, List<CategoryInfo> thirdCategoryList);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedCategory(List<CategoryInfo> data, String firstCategoryId, String secondCategoryId, List<String> thirdCategoryId) {
        try {
            mSecondRV.setVisibility(View.GONE);
            mThirdRV.setVisibility(View.GONE);
            CategoryListAdapter firstAdapter = new CategoryListAdapter(getContext(), data);
            firstAdapter.setSelectedBgColor(ColorUtils.getColor(R.color.c_F7F8F9));
            firstAdapter.setMultiChoose(mIsMultiChoose);
            mFirstRV.setAdapter(firstAdapter);
            // On a first-column click every first-level flag is cleared and the clicked row is
            // flagged. The original second and third ids are passed down again, so they are
            // re-applied in whatever branch is opened. In multi mode the lower columns are hidden
            // for an empty-id row only when a listener is set.
            firstAdapter.setOnItemSelectedListener((categoryInfo, position) -> {
                resetCategory(data, false);
                mFirstCategory = categoryInfo;
                mSecondCategory = null;
                categoryInfo.isSelected = true;
                firstAdapter.notifyDataSetChanged();
                if (TextUtils.isEmpty(mFirstCategory.cateId)) {
                    if (mOnCategorySelectedListener != null) {
                        mOnCategorySelectedListener.onSelectedCategory(mFirstCategory,
                                null, null);
                        if (mIsMultiChoose) {
                            mSecondRV.setVisibility(View.GONE);
                            mThirdRV.setVisibility(View.GONE);
                        }
                    }
                } else if (PreCondictionChecker.isNotEmpty(mFirstCategory.children)) {
                    refreshSecondCate(mFirstCategory.children, secondCategoryId,
                            thirdCategoryId);
                } else {
                    mSecondRV.setVisibility(View.GONE);
                    mThirdRV.setVisibility(View.GONE);
                    if (mOnCategorySelectedListener != null) {
                        mOnCategorySelectedListener.onSelectedCategory(mFirstCategory,
                                null, null);
                    }
                }
            });
            // Only the first row whose id equals firstCategoryId is used, because the method
            // returns after it. If no row matches, nothing is selected and nothing is reported. An
            // empty-id match only hides the second column and, unlike a click, does not call the
            // listener.
            for (CategoryInfo categoryInfo : data) {
                if (TextUtils.equals(firstCategoryId, categoryInfo.cateId)) {
                    resetCategory(data, false);
                    mFirstCategory = categoryInfo;
                    mSecondCategory = null;
                    categoryInfo.isSelected = true;
                    firstAdapter.notifyDataSetChanged();
                    if (TextUtils.isEmpty(mFirstCategory.cateId)) {
                        mSecondRV.setVisibility(View.GONE);
                    } else if (PreCondictionChecker.isNotEmpty(mFirstCategory.children)) {
                        refreshSecondCate(mFirstCategory.children, secondCategoryId,
                                thirdCategoryId);
                    } else {
                        if (mOnCategorySelectedListener != null) {
                            mOnCategorySelectedListener.onSelectedCategory(mFirstCategory,
                                    null, null);
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshSecondCate(List<CategoryInfo> data, String secondCategoryId, List<String> thirdCategoryId) {
        if (data.isEmpty()) {
            return;
        }
        mSecondRV.setVisibility(View.VISIBLE);
        CategoryListAdapter categoryAdapter = new CategoryListAdapter(getContext(), data);
        categoryAdapter.setMultiChoose(mIsMultiChoose);
        mSecondRV.setAdapter(categoryAdapter);
        // The caller has just cleared mSecondCategory, so if secondCategoryId matches no row, the
        // first row is taken. Example: an id "x" that is not in the list gives data.get(0).
        for (CategoryInfo info : data) {
            if (TextUtils.equals(info.cateId, secondCategoryId)) {
                mSecondCategory = info;
                break;
            }
        }

        if (mSecondCategory == null) {
            mSecondCategory = data.get(0);
        }

        // Clears every flag at this level before the chosen row is marked, so only that row is
        // flagged. This call also empties mCategorySelectedList.
        resetCategory(data,false);

        mSecondCategory.isSelected = true;
        categoryAdapter.notifyDataSetChanged();

        // Multi mode reports at once. An empty-id second row reports all of its grandchildren from
        // getAllCategories; any other row reports a null third list, and refreshThirdCate may then
        // report again.
        if (mIsMultiChoose && mOnCategorySelectedListener != null) {
            if (TextUtils.equals(mSecondCategory.cateId, "")) {
                mOnCategorySelectedListener.onSelectedCategory(mFirstCategory,
                        mSecondCategory, getAllCategories(data));
            } else {
                mOnCategorySelectedListener.onSelectedCategory(mFirstCategory,
                        mSecondCategory,
                        null);
            }
        }

        // An empty-id second row hides the third column. A row with no children leaves the third
        // column as it was.
        if (TextUtils.isEmpty(mSecondCategory.cateId)) {
            mThirdRV.setVisibility(View.GONE);
        } else if (PreCondictionChecker.isNotEmpty(mSecondCategory.children)) {
            refreshThirdCate(mSecondCategory.children, thirdCategoryId);
        }
        // On a click, the flags of this level and of every child list are cleared, which removes
        // third-level marks left by the branch picked before.
        categoryAdapter.setOnItemSelectedListener((categoryInfo, position) -> {
            resetCategory(data,false);
            for (CategoryInfo categoryInfo1 : data) {
                resetCategory(categoryInfo1.children,false);
            }
            mSecondCategory = categoryInfo;
            categoryInfo.isSelected = true;
            categoryAdapter.notifyDataSetChanged();
            if (TextUtils.isEmpty(categoryInfo.cateId)) {
                if (mOnCategorySelectedListener != null) {
                    if (mIsMultiChoose) {
                        mOnCategorySelectedListener.onSelectedCategory(mFirstCategory,
                                mSecondCategory,
                                getAllCategories(data));
                        mThirdRV.setVisibility(View.GONE);
                    } else {
                        mOnCategorySelectedListener.onSelectedCategory(mFirstCategory,
                                mSecondCategory,
                                null);
                    }
                }
            } else if (PreCondictionChecker.isNotEmpty(categoryInfo.children)) {
                // The original preselected third ids are applied to the newly opened branch.
                refreshThirdCate(categoryInfo.children, thirdCategoryId);
            } else {
                if (mOnCategorySelectedListener != null) {
                    mOnCategorySelectedListener.onSelectedCategory(mFirstCategory,
                            mSecondCategory,
                            null);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshThirdCate(List<CategoryInfo> data, List<String> selectedThirdCategoryId) {
        if (data.isEmpty()) {
            return;
        }
        resetThirdCategory(data);
        mThirdRV.setVisibility(View.VISIBLE);
        resetCategory(data,false);
        mCategorySelectedList.clear();
        CategoryListAdapter categoryAdapter = new CategoryListAdapter(getContext(), data);
        categoryAdapter.setMultiChoose(mIsMultiChoose);
        mThirdRV.setAdapter(categoryAdapter);
        boolean isSecondHasSelected = false;
        // For each wanted id, only the first row with that id is flagged. In multi mode, matching
        // the empty-id row selects every row through resetCategory, which also refills the list
        // with all rows.
        for (String thirdCategoryId : selectedThirdCategoryId) {
            for (CategoryInfo info : data) {
                if (TextUtils.equals(info.cateId, thirdCategoryId)) {
                    info.isSelected = true;
                    if (mIsMultiChoose) {
                        if (TextUtils.equals("", info.cateId)) {
                            resetCategory(data,info.isSelected);
                        } else {
                            mCategorySelectedList.add(info);
                        }
                    }
                    isSecondHasSelected = true;
                    break;
                }
            }
        }
        // When no id matches, row 0 is flagged. In multi mode every row is flagged and the whole
        // list is reported; single mode reports nothing here.
        if (!isSecondHasSelected) {
            CategoryInfo firstInfo = data.get(0);
            firstInfo.isSelected = true;
            if (mIsMultiChoose) {
                resetCategory(data, firstInfo.isSelected);
                if (mOnCategorySelectedListener != null) {
                    mOnCategorySelectedListener.onSelectedCategory(mFirstCategory,
                            mSecondCategory, data);
                }
            }
        } else if (mIsMultiChoose) {
            CategoryInfo categoryInfo = data.get(0);
            boolean selected = checkThirdCategoryAllSelected(data);
            if (!selected) {
                mCategorySelectedList.remove(categoryInfo);
            } else if (!mCategorySelectedList.contains(categoryInfo)) {
                mCategorySelectedList.add(0, categoryInfo);
            }
            if (mOnCategorySelectedListener != null) {
                mOnCategorySelectedListener.onSelectedCategory(mFirstCategory,
                        mSecondCategory,
                        mCategorySelectedList);
            }
            categoryInfo.isSelected = selected;
        }
        categoryAdapter.notifyDataSetChanged();
        categoryAdapter.setOnItemSelectedListener((categoryInfo, position) -> {
            if (mIsMultiChoose) {
                if (TextUtils.equals("", categoryInfo.cateId)) { //全部
                    // Toggling "all" sets every row the same way and reports the selected rows:
                    // the whole list, row 0 included, or none.
                    categoryInfo.isSelected = !categoryInfo.isSelected;
                    resetCategory(data, categoryInfo.isSelected);
                    categoryAdapter.notifyDataSetChanged();
                    if (mOnCategorySelectedListener != null) {
                        mOnCategorySelectedListener.onSelectedCategory(mFirstCategory,
                                mSecondCategory,
                                mCategorySelectedList);
                    }
                } else {  //非全部
                    // Toggles only this row's flag and its place in the list, then checks row 0
                    // again with the same all-selected rule used for preselection.
                    categoryInfo.isSelected = !categoryInfo.isSelected;
                    categoryAdapter.notifyItemChanged(position);
                    if (categoryInfo.isSelected) {
                        mCategorySelectedList.add(categoryInfo);
                    } else {
                        mCategorySelectedList.remove(categoryInfo);
                    }

                    CategoryInfo categoryFirst = data.get(0);

                    boolean selected = checkThirdCategoryAllSelected(data);
                    if (!selected) {
                        mCategorySelectedList.remove(categoryFirst);
                    } else if (!mCategorySelectedList.contains(categoryFirst)) {
                        mCategorySelectedList.add(0, categoryFirst);
                    }
                    if (mOnCategorySelectedListener != null) {
                        mOnCategorySelectedListener.onSelectedCategory(mFirstCategory,
                                mSecondCategory,
                                mCategorySelectedList);
                    }
                    categoryFirst.isSelected = selected;
                    categoryAdapter.notifyItemChanged(0);
                }
            } else {
                // In single mode the list holds just the clicked row, and the isSelected flags are
                // left as they are.
                mCategorySelectedList.clear();
                mCategorySelectedList.add(categoryInfo);
                if (mOnCategorySelectedListener != null) {
                    mOnCategorySelectedListener.onSelectedCategory(mFirstCategory,
                            mSecondCategory,
                            mCategorySelectedList);
                }
            }
        });
    }

    /**
     * 重置选中状态
     */
    private void resetCategory(List<CategoryInfo> data, boolean selected) {
        // A null or empty list leaves mCategorySelectedList alone. Otherwise the list is cleared
        // and, when selected is true, refilled with every row in data.
        if (SDKUtils.isEmpty(data)) {
            return;
        }
        mCategorySelectedList.clear();
        for (CategoryInfo info : data) {
            info.isSelected = selected;
            if (info.isSelected) {
                mCategorySelectedList.add(info);
            }
        }
    }

    /**
     * 标记为三级分类
     */
    private void resetThirdCategory(List<CategoryInfo> data) {
        for (CategoryInfo info : data) {
            info.isThirdCate = true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are checked against the third column, then the second; a touch
        // anywhere else maps to the first column. The event is always passed on to the normal
        // dispatch.
        if (ScrollUtils.isTouchPointInView(mThirdRV, (int) ev.getRawX(), (int) ev.getRawY())) {
            mScrollStatus = 2;
        } else if (ScrollUtils.isTouchPointInView(mSecondRV, (int) ev.getRawX(), (int) ev.getRawY())) {
            mScrollStatus = 1;
        } else {
            mScrollStatus = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public View getCurrentScrollerView() {
        View scrollerView;
        if (mScrollStatus == 0) {
            scrollerView = mFirstRV;
        } else if (mScrollStatus == 1) {
            scrollerView = mSecondRV;
        } else {
            scrollerView = mThirdRV;
        }
        return scrollerView;
    }

    @Override
    public List<View> getScrolledViews() {
        List<View> views = new ArrayList<>();
        views.add(mFirstRV);
        views.add(mSecondRV);
        views.add(mThirdRV);
        return views;
    }

}
