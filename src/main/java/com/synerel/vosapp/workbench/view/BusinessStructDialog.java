/*
 * Shows a bottom dialog for picking one option from a tree of InitialVo options, one level at a
 * time. A row of tabs holds the options chosen so far, plus a placeholder tab while the last
 * choice still has children. A list shows the options for the active tab. Three fields hold the
 * state: selectedPath lists the chosen options from the root down, selectedIndex says which level
 * is active (level 0 lists the roots, and level k lists the children of selectedPath[k-1]), and
 * selectedOption holds a chosen leaf. The constructor preselects the path to targetCode, and every
 * change ends in refreshAll, which rebuilds the tabs and the list from that state. Picking a leaf
 * reports its code and closes the dialog.
 */
package com.synerel.vosapp.workbench.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.InitContentVo;

import java.util.ArrayList;
import java.util.List;

public class BusinessStructDialog extends Dialog {

    public interface OnOptionSelectedListener {
        void onOptionSelected(int code);
    }

    private final List<InitContentVo.InitialVo> rootOptions;

    private final OnOptionSelectedListener optionListener;
    /**
     * Optional code to preselect; when it is null or not found, the dialog opens at the root level
     * with nothing chosen.
     */
    private final Integer targetCode;

    private final List<InitContentVo.InitialVo> selectedPath = new ArrayList<>();
    /**
     * Active level: 0 shows rootOptions, and k shows the children of selectedPath[k-1];
     * clampSelectedIndex keeps it within range.
     */
    private int selectedIndex = 0;
    /**
     * Set only when the last option in selectedPath is a leaf, so the list can highlight it.
     */
    private InitContentVo.InitialVo selectedOption;

    private FrameLayout rootLayout;
    private LinearLayout panelLayout;
    private HorizontalScrollView tabScrollView;
    private LinearLayout tabsLayout;
    private RecyclerView optionsRecycler;
    private OptionAdapter optionAdapter;

    public BusinessStructDialog(@NonNull Context context,
                                List<InitContentVo.InitialVo> options,
                                Integer targetCode,
                                OnOptionSelectedListener listener) {
        super(context, R.style.VipDialogStyle);
        rootOptions = options;
        this.targetCode = targetCode;
        optionListener = listener;
        // initView runs inside the constructor, so every field it reads, above all rootOptions and
        // targetCode, must already be assigned.
        initView(context);
    }

    private void initView(@NonNull Context context) {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_business_struct_dialog, null, false);
        rootLayout = contentView.findViewById(R.id.fl_dialog_root);
        panelLayout = contentView.findViewById(R.id.ll_dialog_panel);
        tabScrollView = contentView.findViewById(R.id.hsv_tabs);
        tabsLayout = contentView.findViewById(R.id.ll_tabs);
        optionsRecycler = contentView.findViewById(R.id.rv_options);
        ImageView closeIcon = contentView.findViewById(R.id.iv_dialog_close);

        optionsRecycler.setLayoutManager(new LinearLayoutManager(context));
        optionAdapter = new OptionAdapter();
        optionsRecycler.setAdapter(optionAdapter);

        rootLayout.setOnClickListener(this::onRootClicked);
        // The panel gets an empty listener so that it consumes its own taps; otherwise taps inside
        // the panel would reach rootLayout and dismiss the dialog.
        panelLayout.setOnClickListener(BusinessStructDialog::onPanelClicked);
        closeIcon.setOnClickListener(this::onCloseClicked);

        ViewGroup.LayoutParams panelParams = panelLayout.getLayoutParams();
        // The panel is fixed at 60% of the screen height; for example, a 2000 px tall display
        // gives a 1200 px panel.
        panelParams.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f);
        panelLayout.setLayoutParams(panelParams);

        // The path must be built before refreshAll, because the tabs, the list and the
        // highlighting are all derived from it.
        initSelectedPath();
        refreshAll();

        setContentView(contentView);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setWindowAnimations(R.style.dialog_enter_style);
        }
    }

    private void initSelectedPath() {
        selectedPath.clear();
        selectedOption = null;
        selectedIndex = 0;

        if (targetCode == null) {
            return;
        }

        List<InitContentVo.InitialVo> path = new ArrayList<>();
        boolean found = findPathToCode(rootOptions, targetCode, path);
        if (!found) {
            return;
        }

        selectedPath.addAll(path);
        // The last entry of the found path is the option whose code equals targetCode.
        InitContentVo.InitialVo selectedItem = selectedPath.get(selectedPath.size() - 1);
        if (hasChildren(selectedItem)) {
            // If the target still has children, the dialog opens on the next, still empty level.
            // For a path [A, B], selectedIndex becomes 2 and the list shows B's children.
            selectedIndex = selectedPath.size();
        } else {
            selectedOption = selectedItem;
            // If the target is a leaf, the dialog opens on the level that contains it. For a path
            // [A, B], selectedIndex becomes 1, so the list shows A's children with B highlighted.
            selectedIndex = Math.max(0, selectedPath.size() - 1);
        }
    }

    // Depth-first search; on success, path holds the options from the root down to the match.
    private boolean findPathToCode(List<InitContentVo.InitialVo> options, int targetCode, List<InitContentVo.InitialVo> path) {
        if (options == null) {
            return false;
        }

        for (InitContentVo.InitialVo option : options) {
            path.add(option);
            // The search is preorder, so when codes repeat, the first match found wins.
            if (option.code == targetCode) {
                return true;
            }
            if (hasChildren(option) && findPathToCode(option.childrenList, targetCode, path)) {
                return true;
            }
            // Backtracks by dropping the option pushed above, so that path holds only the
            // ancestors of a match and nothing from dead branches.
            path.remove(path.size() - 1);
        }
        return false;
    }

    private void refreshAll() {
        clampSelectedIndex();
        refreshTabs();
        // Clamping comes first because the tabs and the child list both read selectedIndex.
        optionAdapter.setItems(getChildOptions(selectedIndex));
        // Posting the call delays the scroll until the rebuilt tabs have been laid out, so the
        // active end of the path stays in view.
        tabScrollView.post(this::scrollTabsToEnd);
    }

    private void scrollTabsToEnd() {
        tabScrollView.fullScroll(View.FOCUS_RIGHT);
    }

    private void clampSelectedIndex() {
        // When the path is empty, this is 0, which equals size(), so the placeholder level is the
        // same as the root level.
        int firstPendingIndex = selectedPath.isEmpty() ? 0 : selectedPath.size();
        int maxSelectedIndex = firstPendingIndex;
        if (!needsNextLevel()) {
            // With a leaf at the end, there is no placeholder level, so the highest valid level is
            // the leaf's own level. For example, a path of 3 whose last option is a leaf gives a
            // maximum of 2.
            maxSelectedIndex = Math.max(0, selectedPath.size() - 1);
        }

        if (selectedIndex < 0) {
            selectedIndex = 0;
        } else if (selectedIndex > maxSelectedIndex) {
            selectedIndex = maxSelectedIndex;
        }
    }

    // True when nothing is chosen yet or the last chosen option still has children to pick from.
    private boolean needsNextLevel() {
        return selectedPath.isEmpty() || hasChildren(selectedPath.get(selectedPath.size() - 1));
    }

    private void refreshTabs() {
        tabsLayout.removeAllViews();
        for (int index = 0; index < selectedPath.size(); index++) {
            InitContentVo.InitialVo item = selectedPath.get(index);
            addTabView(item.msg, index, selectedIndex == index);
        }

        if (needsNextLevel()) {
            // The placeholder tab's index equals the path size, which is the level whose options
            // come from the last chosen option's children.
            addTabView("请选择", selectedPath.size(), selectedIndex == selectedPath.size());
        }
    }

    private void addTabView(String text, int targetIndex, boolean selected) {
        LinearLayout tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(LinearLayout.VERTICAL);
        tabLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        tabLayout.setPadding(0, 0, dp(24), 0);

        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(14);
        textView.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.vos_blue : R.color._585C64));
        textView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textView.setPadding(0, dp(12), 0, dp(10));
        tabLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(getContext());
        line.setBackgroundResource(R.drawable.shape_tab_indicator);
        line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        tabLayout.addView(line, new LinearLayout.LayoutParams(dp(24), dp(4)));

        // targetIndex is captured per tab, so each tab jumps to its own level when clicked.
        tabLayout.setOnClickListener(v -> onTabClicked(targetIndex, v));
        tabsLayout.addView(tabLayout);
    }

    private int dp(int value) {
        // Converts dp to px with rounding, for example 24 dp at density 2.75 gives (int)(66 + 0.5)
        // = 66.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void onTabClicked(int targetIndex, View view) {
        selectedIndex = targetIndex;
        refreshAll();
    }

    private List<InitContentVo.InitialVo> getChildOptions(int optionIndex) {
        if (optionIndex <= 0) {
            // Level 0 always lists the roots; a null root list becomes an empty list.
            return rootOptions == null ? new ArrayList<>() : rootOptions;
        }

        int selectedPathIndex = optionIndex - 1;
        // A level past the end of the path has no parent option, so it lists nothing.
        if (selectedPathIndex >= selectedPath.size()) {
            return new ArrayList<>();
        }

        List<InitContentVo.InitialVo> childOptions = selectedPath.get(selectedPathIndex).childrenList;
        return childOptions == null ? new ArrayList<>() : childOptions;
    }

    private boolean hasChildren(InitContentVo.InitialVo option) {
        return option != null && option.childrenList != null && !option.childrenList.isEmpty();
    }

    private void truncatePath(int size) {
        while (selectedPath.size() > size) {
            selectedPath.remove(selectedPath.size() - 1);
        }
    }

    private void onRootClicked(View v) {
        dismiss();
    }

    private static void onPanelClicked(View v) {
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onOptionSelected(InitContentVo.InitialVo item) {
        // Drops the choices at and below the active level, so re-picking at an earlier tab
        // discards the deeper choices. With a path [A, B, C] and the active level 1, picking D
        // leaves [A, D].
        truncatePath(selectedIndex);
        selectedPath.add(item);
        if (hasChildren(item)) {
            selectedOption = null;
            // Moves to the next, still empty level, which lists the children of the option just
            // picked.
            selectedIndex = selectedPath.size();
            refreshAll();
        } else {
            selectedOption = item;
            if (optionListener != null) {
                // A leaf ends the selection: only its code is reported, and the dialog closes
                // whether or not a listener is set.
                optionListener.onOptionSelected(item.code);
            }
            dismiss();
        }
    }

    private class OptionAdapter extends RecyclerView.Adapter<OptionViewHolder> {
        private final List<InitContentVo.InitialVo> options = new ArrayList<>();

        void setItems(List<InitContentVo.InitialVo> items) {
            options.clear();
            if (items != null) {
                // Copies the items into the adapter's own list, so clearing it on the next call
                // never touches the option tree.
                options.addAll(items);
            }
            // Rebinds every row, which also refreshes the highlighting, because bind reads
            // selectedIndex and selectedPath from the dialog.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business_struct_option, parent, false);
            return new OptionViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
            boolean isLastItem = position == options.size() - 1;
            holder.bind(options.get(position), isLastItem);
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }

    private class OptionViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final ImageView arrowIcon;
        private final View divider;

        OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_option_name);
            arrowIcon = itemView.findViewById(R.id.iv_option_action);
            divider = itemView.findViewById(R.id.v_divider);
        }

        void bind(InitContentVo.InitialVo item, boolean isLastItem) {
            nameText.setText(item.msg);
            // An option is highlighted when it is the chosen option at the active level. This
            // holds after returning to an earlier tab, or when a leaf was preselected.
            boolean selected = selectedIndex < selectedPath.size()
                    && selectedPath.get(selectedIndex).code == item.code;
            boolean selectedLeaf = selectedOption != null
                    && selectedOption.code == item.code
                    && !hasChildren(item);
            nameText.setTextColor(ContextCompat.getColor(getContext(), selected || selectedLeaf ? R.color.vos_blue : R.color._222222));
            nameText.setTypeface(selected || selectedLeaf ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            boolean haveChildren = hasChildren(item);
            if (haveChildren) {
                arrowIcon.setVisibility(View.VISIBLE);
                // An option with children keeps the arrow slot visible but shows the icon only
                // when selected; resource 0 clears the image.
                arrowIcon.setImageResource(selected ? R.drawable.icon_railing_right_small : 0);
            } else if (selectedLeaf) {
                arrowIcon.setVisibility(View.VISIBLE);
                arrowIcon.setImageResource(R.drawable.icon_railing_right_small);
            } else {
                arrowIcon.setVisibility(View.INVISIBLE);
            }
            divider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
            // Rebinding replaces the click listener, so a recycled row always acts on its current
            // item.
            itemView.setOnClickListener(v -> onItemClicked(item, v));
        }

        private void onItemClicked(InitContentVo.InitialVo item, View view) {
            onOptionSelected(item);
        }
    }
}
