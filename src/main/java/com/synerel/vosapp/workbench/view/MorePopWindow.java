/*
 * Builds a filter panel of tag sections, a numeric day range and a tree picker from an
 * InitContentVo, and reports the chosen values through MoreCallback. setUpData rebuilds every row
 * into llContent and a list of Section objects; each Section holds the codes tapped in its
 * FlowLayout. The range text and the tree choice live in fields that are updated as the user
 * edits. On confirm, buildResult turns the sections and fields into a key-ordered map and saves
 * each section's codes in selectedMap, which the next setUpData reads to re-mark tags. Reset
 * clears all of this and rebuilds the rows from the stored data.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.InitContentVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/***************************************************
 * Description : 多选弹窗自定义view
 ***************************************************/
public class MorePopWindow extends FrameLayout {
    /**
     * Kept for creating rows and for dp conversion after construction.
     */
    private Context mContext;
    // 状态
    private LinearLayout statusFilterList;
    // 下拉多选
    private ScrollView svContent;
    /**
     * Vertical container that setUpData empties and refills; every section title, tag flow, range
     * row and tree row is appended here in call order.
     */
    private LinearLayout llContent;
    private TextView tvReset;
    private Button btnConfirm;
    // content 容器
    private LinearLayout llFilterBox;


    // 下拉多选 数据初始字典
    private InitContentVo mInitContentVo;
    /**
     * Saved with the data so resetAll can rebuild the same set of sections, including the three
     * that are added only when this flag is true.
     */
    private boolean mIsCommon;
    private MoreCallback onMoreCallbackListner;
    // 已选字典  key: 字段名; value: code列表
    private LinkedHashMap<String, List<Integer>> selectedMap = new LinkedHashMap<>();
    /**
     * Raw text of the range inputs, kept in step by text watchers; an empty string means that
     * bound is left out of the result.
     */
    private String minHighPriceTimes = "";
    private String maxHighPriceTimes = "";
    /**
     * Code picked in the tree dialog, or null when nothing is chosen; it survives a rebuild and is
     * cleared only by reset.
     */
    private Integer businessStruct;
    // 所有 section
    private List<Section> mSections = new ArrayList<>();
    // 弹出最大高度
    private int popupMaxHeight = 0;

    public MorePopWindow(@NonNull Context context) {
        this(context, null);
    }

    public MorePopWindow(
            @NonNull Context context,
            @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MorePopWindow(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Inflation runs here so every view field is set before setUpData or setMaxHeight can
        // touch them.
        initView(context);
    }

    private void initView(Context ctx) {
        // attachToRoot is true, so the layout is added as this FrameLayout's child and the
        // returned root is this view itself.
        View root = LayoutInflater.from(ctx)
                .inflate(R.layout.layout_more_popwindow, MorePopWindow.this, true);
        // 状态
        statusFilterList = root.findViewById(R.id.status_filter_list);
        // 下拉多选
        svContent = root.findViewById(R.id.sv_filter_content);
        llContent = root.findViewById(R.id.ll_filter_content);
        tvReset = root.findViewById(R.id.tv_reset);
        btnConfirm = root.findViewById(R.id.btn_confirm);
        // content 容器
        llFilterBox = root.findViewById(R.id.ll_filter_box);
        // 状态区域点击
        statusFilterList.setOnClickListener(v -> {
            if (onMoreCallbackListner != null) {
                onMoreCallbackListner.onStatusFilterClick();
            }
        });
        // 重置
        tvReset.setOnClickListener(v -> resetAll());
        // 确定
        btnConfirm.setOnClickListener(v -> {
            // With no listener set, confirm does nothing and selectedMap is not refreshed, since
            // buildResult is called only here.
            if (onMoreCallbackListner != null) {
                // 组装选中的 filter
                LinkedHashMap<String, Object> filterValues = buildResult();
                onMoreCallbackListner.onConfirm(filterValues);
            }
        });
    }

    /**
     * Clears saved codes, range text and tree choice, then rebuilds from the last data so every
     * tag, input and label shows its empty state; the listener is not told.
     */
    private void resetAll() {
        selectedMap.clear();
        minHighPriceTimes = "";
        maxHighPriceTimes = "";
        businessStruct = null;
        // Before any setUpData there are no rows to rebuild, so only the fields are cleared.
        if (mInitContentVo != null) {
            setUpData(mInitContentVo, mIsCommon, onMoreCallbackListner);
        }
    }

    /**
     * Walks the sections in display order and gives an entry under the key of each section that
     * has codes, then adds the range bounds and tree code when set. Example: controlStatusSet with
     * [3, 5] gives ["3", "5"], while userAttentionType with [2] gives "2", because a single-choice
     * section with one value is unwrapped to a string.
     */
    private LinkedHashMap<String, Object> buildResult() {
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        // Cleared and refilled here so selectedMap holds exactly the confirmed codes; taps made
        // without confirm are lost on a rebuild.
        selectedMap.clear();
        for (Section s : mSections) {
            List<Integer> ids = s.selectedIds;
            if (ids != null && !ids.isEmpty()) {
                // 转成目标展示内容
                List<String> valueList = new ArrayList<>();
                for (int selectedCode : s.selectedIds) {
                    valueList.add(mapVipClub(s.key, selectedCode));
                }
                // A copy is stored so later taps in the section do not change the confirmed list.
                selectedMap.put(s.key, new ArrayList<>(s.selectedIds));
                if (s.single && valueList.size() == 1) {
                    out.put(s.key, valueList.get(0));
                } else {
                    out.put(s.key, valueList);
                }
            }
        }
        if (!minHighPriceTimes.isEmpty()) out.put("minHighPriceTimes", minHighPriceTimes);
        if (!maxHighPriceTimes.isEmpty()) out.put("maxHighPriceTimes", maxHighPriceTimes);
        if (businessStruct != null) out.put("businessStruct", String.valueOf(businessStruct));
        return out;
    }

    /**
     * Lets the range watchers implement only afterTextChanged.
     */
    private static abstract class TextWatcherAdapter implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Places children left to right and starts a new row when the next one would pass the right
     * padding, so tags wrap instead of being clipped.
     */
    private static class FlowLayout extends ViewGroup {
        public FlowLayout(Context context) {
            super(context);
        }

        @Override
        protected boolean checkLayoutParams(LayoutParams p) {
            return p instanceof MarginLayoutParams;
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new MarginLayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }

        @Override
        public LayoutParams generateLayoutParams(AttributeSet attrs) {
            return new MarginLayoutParams(getContext(), attrs);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // 直接使用宽度用于 wrap
            int maxWidth = r - l - getPaddingRight();
            // Rows start at the left padding and wrap against the width minus the right padding,
            // so the padding is kept clear on both sides.
            int childLeft = getPaddingLeft();
            int childTop = getPaddingTop();
            int lineHeight = 0;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                // In the wrap test below, the childLeft check keeps a child wider than a whole row
                // on the current empty row, instead of moving it down and leaving a blank row.
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();

                // 防止子控件宽度超过可用宽度导致被裁剪
                if (childLeft + lp.leftMargin + w + lp.rightMargin > maxWidth && childLeft > getPaddingLeft()) {
                    // 换行
                    childLeft = getPaddingLeft();
                    childTop += lineHeight;
                    lineHeight = 0;
                }

                int left = childLeft + lp.leftMargin;
                int top = childTop + lp.topMargin;
                child.layout(left, top, left + w, top + h);

                childLeft += lp.leftMargin + w + lp.rightMargin;
                // Row height is the tallest child including vertical margins; it is added to
                // childTop when the next row starts.
                lineHeight = Math.max(lineHeight, lp.topMargin + h + lp.bottomMargin);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // 处理父传入的约束
            int specModeW = MeasureSpec.getMode(widthMeasureSpec);
            int sizeW = MeasureSpec.getSize(widthMeasureSpec);
            int specModeH = MeasureSpec.getMode(heightMeasureSpec);
            int sizeH = MeasureSpec.getSize(heightMeasureSpec);

            // Under UNSPECIFIED the size may be 0, which makes every child after the first start a
            // new row; the lineWidth > 0 check prevents an empty first row.
            int maxWidth = Math.max(0, sizeW - getPaddingLeft() - getPaddingRight());
            int lineWidth = 0;
            int lineHeight = 0;
            int totalHeight = getPaddingTop() + getPaddingBottom();
            int contentWidth = 0;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                // totalHeight is passed as used height, so each child is measured against the
                // space left below the rows already counted.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, totalHeight);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

                // Example with maxWidth 300 and three children 120 wide including margins: 120 and
                // 240 fit, but 360 does not, so the third starts row two; the result is
                // contentWidth 240 and a height of both rows plus vertical padding.
                if (lineWidth + w > maxWidth && lineWidth > 0) {
                    contentWidth = Math.max(contentWidth, lineWidth);
                    totalHeight += lineHeight;
                    lineWidth = w;
                    lineHeight = h;
                } else {
                    lineWidth += w;
                    lineHeight = Math.max(lineHeight, h);
                }
            }
            contentWidth = Math.max(contentWidth, lineWidth);
            totalHeight += lineHeight;

            // Width is replaced only for EXACTLY, so under AT_MOST a short single row can be
            // narrower than the parent allows.
            int measuredW = contentWidth + getPaddingLeft() + getPaddingRight();
            int measuredH = totalHeight;

            // 针对 EXACTLY / AT_MOST / UNSPECIFIED 调整
            if (specModeW == MeasureSpec.EXACTLY) {
                measuredW = sizeW;
            }

            if (specModeH == MeasureSpec.EXACTLY) {
                measuredH = sizeH;
            } else if (specModeH == MeasureSpec.AT_MOST) {
                // Height is capped at the parent's limit; rows past it are still laid out but fall
                // outside the view.
                measuredH = Math.min(measuredH, sizeH);
            }

            setMeasuredDimension(measuredW, measuredH);
        }

        @Override
        protected LayoutParams generateLayoutParams(LayoutParams p) {
            return new MarginLayoutParams(p);
        }
    }

    /**
     * Rebuilds the whole panel: old rows and sections are dropped, then sections are added in a
     * fixed order, which is also the key order of the confirm result. Codes confirmed earlier are
     * re-marked from selectedMap, and the range and tree rows show the current field values.
     */
    public void setUpData(InitContentVo initContentVo, boolean isCommon, MoreCallback listner) {
        mInitContentVo = initContentVo;
        mIsCommon = isCommon;
        onMoreCallbackListner = listner;
        llContent.removeAllViews();
        mSections.clear();
        // Null data leaves an empty panel, but the listener and mode are still stored.
        if (initContentVo == null) {
            return;
        }
        // 用户关注
        addSingle("userAttentionType", "用户关注", initContentVo.userAttentionTypeList);

        // 调价提示
        if (isCommon) {
            addSingle("isArtificial", "调价提示", buildOptions(0, "请等待系统更新", 1, "请申诉内/外网已整改"));
        }

        // 管控状态
        addMulti("controlStatusSet", "管控状态（可多选）", initContentVo.controlStatus);
        // 申诉理由
        addMulti("appealReasonTypeSet", "申诉理由（可多选）", initContentVo.appealReasonType);

        // 价格不达标天数
        addDayRange();

        // 商品类型
        if (isCommon) {
            addSingle("merchandiseType", "商品类型", initContentVo.merchandiseType);
        }

        // MP
        if (isCommon) {
            addSingle("vipClub", "是否MP", buildOptions(0, "自营", 1, "MP"));
        }

        // 生意结构
        addBusinessStruct("businessStruct", "生意结构", initContentVo.businessStructList);
        // Reapplied after each rebuild so the box keeps its height limit once setMaxHeight has
        // been called.
        applyContentHeightConstraint();
    }

    /**
     * Builds the fixed two-choice lists for the sections that get no list from the data object.
     */
    private List<InitContentVo.InitialVo> buildOptions(int code1, String name1, int code2, String name2) {
        List<InitContentVo.InitialVo> list = new ArrayList<>();
        InitContentVo.InitialVo item1 = new InitContentVo.InitialVo();
        item1.code = code1;
        item1.msg = name1;
        list.add(item1);
        InitContentVo.InitialVo item2 = new InitContentVo.InitialVo();
        item2.code = code2;
        item2.msg = name2;
        list.add(item2);
        return list;
    }

    /**
     * Sets the content box to the max height minus 30dp; it does nothing until setMaxHeight gives
     * a positive value. Example: 1000px at density 3 gives 1000 - 90 = 910px.
     */
    private void applyContentHeightConstraint() {
        if (popupMaxHeight <= 0 || llFilterBox == null) {
            return;
        }
        // Posted to the view's message queue, so the size change runs on the UI thread after the
        // work already queued there.
        llFilterBox.post(() -> {
            int target = popupMaxHeight - dp(30);
            if (target <= 0) {
                return;
            }
            ViewGroup.LayoutParams lp = llFilterBox.getLayoutParams();
            lp.height = target;
            llFilterBox.setLayoutParams(lp);
        });
    }

    /**
     * Adds a section where a tap replaces the choice; an empty or null list adds nothing, so that
     * key never appears in the result.
     */
    private void addSingle(String key, String title, List<InitContentVo.InitialVo> list) {
        if (SDKUtils.isEmpty(list)) {
            return;
        }
        Section s = new Section(key, true);
        s.addTitle(title);
        for (InitContentVo.InitialVo child : list) {
            s.addOption(child.code, child.msg);
        }
        mSections.add(s);
        // Only codes saved by an earlier confirm are restored; a saved code with no matching
        // option stays in selectedIds even though no tag shows it.
        List<Integer> pre = selectedMap.get(key);
        if (pre != null && !pre.isEmpty()) {
            s.restoreSelection(pre);
        }
    }

    /**
     * Same as addSingle except that taps toggle codes, so any number of them can be chosen.
     */
    private void addMulti(String key, String title, List<InitContentVo.InitialVo> list) {
        if (SDKUtils.isEmpty(list)) {
            return;
        }
        Section s = new Section(key, false);
        s.addTitle(title);
        for (InitContentVo.InitialVo child : list) {
            s.addOption(child.code, child.msg);
        }
        mSections.add(s);
        List<Integer> pre = selectedMap.get(key);
        if (pre != null && !pre.isEmpty()) {
            s.restoreSelection(pre);
        }
    }

    /**
     * Builds the min and max number inputs; they are not a Section, so their values come only from
     * the two text fields.
     */
    private void addDayRange() {
        LinearLayout section = new LinearLayout(mContext);
        section.setOrientation(LinearLayout.VERTICAL);
        section.setPadding(0, dp(4), 0, dp(8));
        TextView title = TitleViewFactory.createTitleView(mContext, "价格不达标天数");
        title.setGravity(Gravity.CENTER_VERTICAL);
        section.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        section.addView(row, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // 最小值
        EditText etMin = new EditText(mContext);
        etMin.setHint("最小");
        // Filled before the watcher is attached, so a rebuild restores earlier text without a
        // watcher call.
        etMin.setText(minHighPriceTimes);
        etMin.setInputType(InputType.TYPE_CLASS_NUMBER);
        etMin.setBackgroundResource(R.drawable.bg_more_tag_normal);
        etMin.setPadding(dp(8), dp(6), dp(8), dp(6));
        etMin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        etMin.setGravity(Gravity.CENTER);
        // Each edit writes the field at once, so typed bounds survive a rebuild even without
        // confirm.
        etMin.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                minHighPriceTimes = editable.toString();
            }
        });
        LinearLayout.LayoutParams lpMin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lpMin.rightMargin = dp(4);
        row.addView(etMin, lpMin);

        // 分割线
        TextView line = new TextView(mContext);
        line.setText("-");
        line.setGravity(Gravity.CENTER);
        line.setTextColor(0xFF1B1B1B);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpLine.rightMargin = dp(4);
        row.addView(line, lpLine);

        // 最大值
        EditText etMax = new EditText(mContext);
        etMax.setHint("最大");
        etMax.setText(maxHighPriceTimes);
        etMax.setInputType(InputType.TYPE_CLASS_NUMBER);
        etMax.setBackgroundResource(R.drawable.bg_more_tag_normal);
        etMax.setPadding(dp(8), dp(6), dp(8), dp(6));
        etMax.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        etMax.setGravity(Gravity.CENTER);
        etMax.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                maxHighPriceTimes = editable.toString();
            }
        });
        // Both inputs have zero width and weight 1, so they split the row space left after the
        // dash.
        row.addView(etMax, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        llContent.addView(section);
    }


    /**
     * Adds a row whose value label opens the tree dialog; it is not a Section, so the choice goes
     * to businessStruct and not to selectedMap.
     */
    private void addBusinessStruct(String key, String title, List<InitContentVo.InitialVo> tree) {
        if (SDKUtils.isEmpty(tree)) {
            return;
        }
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, dp(8), 0, dp(16));
        // 左标题
        TextView tvTitle = TitleViewFactory.createTitleView(mContext, title);
        row.addView(tvTitle, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        // 右侧选择
        TextView tvValue = new TextView(mContext);
        // The null check is needed because getBizStructName takes an int and businessStruct is an
        // Integer.
        tvValue.setText(businessStruct != null ? getBizStructName(tree, businessStruct) : "请选择");
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvValue.setTextColor(0xFF1B1B1B);
        tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_home_arrowhead_small, 0);
        tvValue.setCompoundDrawablePadding(dp(4));
        tvValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        tvValue.setPadding(dp(8), dp(4), dp(8), dp(4));
        // The dialog gets the current code, which may be null; its callback stores the new code
        // and updates the label right away.
        tvValue.setOnClickListener(v -> new BusinessStructDialog(mContext, tree, businessStruct, selectedCode -> {
            businessStruct = selectedCode;
            tvValue.setText(getBizStructName(tree, selectedCode));
        }).show());
        row.addView(tvValue);
        llContent.addView(row);
    }

    /**
     * Returns the names on the path from a root to the node with this code, joined by "/", or the
     * bare code as text when no node matches.
     */
    private String getBizStructName(List<InitContentVo.InitialVo> tree, int code) {
        final List<String> path = new ArrayList<>();
        boolean found = findBizStructPath(tree, code, path);
        if (found) {
            return TextUtils.join("/", path);
        } else {
            return String.valueOf(code);
        }
    }

    /**
     * Depth-first search that adds each node's name before testing it and removes it when the node
     * and its subtree fail, so on success path holds the names from root to match. Example: A(1)
     * with child B(2) with child C(3) and code 3 gives [A, B, C], shown as "A/B/C"; a parent
     * matching the code is found before its children.
     */
    private boolean findBizStructPath(List<InitContentVo.InitialVo> nodes,
                                      int code,
                                      List<String> path) {
        if (nodes == null) {
            return false;
        }
        for (InitContentVo.InitialVo n : nodes) {
            path.add(n.msg);
            if (n.code == code) {
                return true;
            }
            if (findBizStructPath(n.childrenList, code, path)) {
                return true;
            }
            path.remove(path.size() - 1);
        }
        return false;
    }

    // ===== 基础工具 =====
    private int dp(int dp) {
        // Rounds to the nearest pixel: 5dp at density 1.5 is 7.5 + 0.5 = 8px.
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    // ===== 内部数据结构 =====
    private class Section {
        String key;
        boolean single;
        FlowLayout flowLayout;
        List<TextView> tagViews = new ArrayList<>();
        /**
         * Codes now marked in this section, in tap order; the section's title and FlowLayout are
         * added straight to llContent by addTitle.
         */
        List<Integer> selectedIds = new ArrayList<>();

        Section(String key, boolean single) {
            this.key = key;
            this.single = single;
        }

        /**
         * Must run before addOption, since addOption attaches tags only once flowLayout exists.
         */
        void addTitle(String title) {
            TextView tv = TitleViewFactory.createTitleView(mContext, title);
            tv.setPadding(0, dp(12), 0, dp(6));
            llContent.addView(tv);
            flowLayout = new FlowLayout(mContext);
            llContent.addView(flowLayout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Copies the saved codes into this section's own list and restyles the tags.
         */
        public void restoreSelection(List<Integer> pre) {
            selectedIds.clear();
            selectedIds.addAll(pre);
            refreshTagStyles();
        }

        void addOption(int code, String name) {
            TextView tag = new TextView(mContext);
            tag.setText(name);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tag.setPadding(dp(12), dp(6), dp(12), dp(6));
            tag.setGravity(Gravity.CENTER);
            // The code is stored as the view tag so refreshTagStyles can read it back from each
            // tag.
            tag.setTag(code);
            updateTagStyle(tag, false);
            // 注意 flow layout 用 MarginLayoutParams 设置间距
            MarginLayoutParams lp = new MarginLayoutParams(
                    MarginLayoutParams.WRAP_CONTENT,
                    MarginLayoutParams.WRAP_CONTENT);
            lp.rightMargin = dp(8);
            lp.bottomMargin = dp(8);
            tag.setLayoutParams(lp);
            // Tags get right and bottom margins only, which FlowLayout counts in both measure and
            // layout.
            tag.setOnClickListener(v -> onTagClick(code, v));
            tagViews.add(tag);
            if (flowLayout != null) {
                flowLayout.addView(tag);
            }
        }

        /**
         * Single-choice sections replace the selection, so tapping the chosen tag again keeps it;
         * multi-choice sections toggle.
         */
        private void onTagClick(int code, View v) {
            if (single) {
                selectedIds.clear();
                selectedIds.add(code);
            } else {
                if (selectedIds.contains(code)) {
                    // The cast makes remove drop the value; with an int it would remove by index.
                    selectedIds.remove((Integer) code);
                } else {
                    selectedIds.add(code);
                }
            }
            refreshTagStyles();
        }

        void refreshTagStyles() {
            for (TextView tv : tagViews) {
                int code = (int) tv.getTag();
                updateTagStyle(tv, selectedIds.contains(code));
            }
        }
    }

    /**
     * Background and text color are the same resources in both states; only setSelected changes,
     * and the text color is a state list that reacts to it.
     */
    private void updateTagStyle(TextView tv, boolean selected) {
        tv.setBackgroundResource(R.drawable.selector_filter_status_bg);
        tv.setTextColor(ContextCompat.getColorStateList(mContext, R.color.brand_select_color));
        tv.setSelected(selected);
    }

    /**
     * vipClub 的 code 转为 VIP / MP，其余 code 转为字符串
     */
    private String mapVipClub(String key, int code) {
        if ("vipClub".equals(key)) {
            return (code == 0) ? "VIP" : "MP";
        }
        return String.valueOf(code);
    }

    // ===== 对外接口 =====
    public void resetSelections() {
        resetAll();
    }

    /**
     * Value in pixels; 30dp is taken off it before it is applied to the content box.
     */
    public void setMaxHeight(int heightPx) {
        popupMaxHeight = heightPx;
        applyContentHeightConstraint();
    }

    /**
     * onStatusFilterClick fires on taps in the status area; onConfirm gets the map from
     * buildResult and is called only by the confirm button.
     */
    public interface MoreCallback {
        void onStatusFilterClick();

        void onConfirm(LinkedHashMap<String, Object> selected);
    }
}
