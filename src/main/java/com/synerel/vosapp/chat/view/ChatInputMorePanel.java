/*
 * Builds a fixed-height panel that shows a four-column grid of icon-and-label entries and plugs
 * into the panel library as an IPanelView bound to the view with id iv_more. Callers fill it with
 * setData, which replaces the adapter's list and refreshes the grid. Taps reach the listener given
 * to setOnItemClickListener. Each cell is a MoreItemView that inflates its layout once and is
 * reused by the adapter, which rebinds its title and its icon looked up by key through
 * ChatMessageManager.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.effective.android.panel.view.panel.IPanelView;
import com.synerel.vosapp.chat.ChatMessageManager;
import com.synerel.vosapp.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入面板的更多panel
 *
 */
public class ChatInputMorePanel extends LinearLayout implements IPanelView {

    private GridView list;
    private MoreAdapter adapter;

    public ChatInputMorePanel(Context context) {
        super(context);
        initView();
    }

    public ChatInputMorePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Width fills the parent and height is a fixed 296 dp converted to pixels, so the panel
        // keeps the same height however many entries it holds.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, SDKUtils.dip2px(296));
        setOrientation(HORIZONTAL);
        setLayoutParams(params);

        list = new GridView(getContext());
        list.setNumColumns(4);
        list.setVerticalSpacing(SDKUtils.dip2px(getContext(), 26));
        list.setGravity(Gravity.CENTER_HORIZONTAL);
        // An empty ColorDrawable is transparent, so pressed or selected cells show no highlight.
        list.setSelector(new ColorDrawable());
        list.setPadding(0, SDKUtils.dip2px(getContext(), 25), 0, SDKUtils.dip2px(getContext(), 35));
        addView(list, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        adapter = new MoreAdapter(getContext());
        list.setAdapter(adapter);
    }

    public void assertView() {
    }

    @Override
    public int getBindingTriggerViewId() {
        // Ties the panel to the view with id iv_more, which ChatInputView finds as its "more"
        // icon, so tapping that icon toggles this panel.
        return R.id.iv_more;
    }

    @Override
    public boolean isShowing() {
        // Reports true whatever the actual visibility is.
        return true;
    }

    @Override
    public boolean isTriggerViewCanToggle() {
        return true;
    }

    public void setData(List<MoreItem> items) {
        adapter.setItems(items);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    private static class MoreAdapter extends BaseAdapter {

        private final ArrayList<MoreItem> items = new ArrayList<>();
        private final Context context;

        public MoreAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MoreItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // MoreItem does not override hashCode, so ids are identity-based and change when
            // setData passes in new objects with the same values.
            return getItem(i).hashCode();
        }

        @Override
        public MoreItemView getView(int i, View convertView, ViewGroup parent) {
            // The cast on reuse holds because this adapter only ever returns MoreItemView
            // instances.
            MoreItemView itemView = null;
            if (convertView == null) {
                itemView = new MoreItemView(context);
            } else {
                itemView = (MoreItemView) convertView;
            }
            itemView.bind(getItem(i));
            return itemView;
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list do
         * not show until setData is called again; a null list makes addAll throw.
         */
        public void setItems(List<MoreItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    private static class MoreItemView extends LinearLayout {
        private TextView label;
        private ImageView icon;

        public MoreItemView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            View.inflate(getContext(), R.layout.item_input_more, this);
            label = (TextView) findViewById(R.id.text_bottom_text);
            icon = (ImageView) findViewById(R.id.image);
            setGravity(Gravity.CENTER);
        }

        public void bind(MoreItem item) {
            setLabel(item.title);
            setIcon(ChatMessageManager.getIconResId(item.iconKey));
        }

        void setIcon(int id) {
            icon.setImageResource(id);
        }

        void setLabel(String text) {
            label.setText(text);
        }
    }

    /**
     * Plain holder for one grid entry; iconKey is resolved to a drawable when the cell binds, and
     * title becomes the label.
     */
    public static class MoreItem {
        String iconKey;
        String title;
        boolean enabled;

        public MoreItem(String iconKey, String title, boolean enabled) {
            this.iconKey = iconKey;
            this.title = title;
            this.enabled = enabled;
        }

        public String getIconKey() {
            return iconKey;
        }
    }

}
