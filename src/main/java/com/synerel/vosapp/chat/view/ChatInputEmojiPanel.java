/*
 * Input panel that shows emoji in a paged grid with a page indicator and reports taps to a click
 * listener. initView inflates the layout, binds the grid adapter to emojiList and prepares the
 * error and empty states. requestEmoji loads emoji through a presenter while no request is
 * pending. On success, setData copies only the items matching the current emoji version into
 * emojiList and refreshes the pager. The error layout is the retry path: clicking it clears the
 * request flag and asks again.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat2.ChatPresenter;

import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.effective.android.panel.view.panel.IPanelView;
import com.synerel.vosapp.chat.ChatMessageManager;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.EmojiItem;
import com.synerel.vosapp.chat.view.gridviewpager.GridViewPager;
import com.synerel.vosapp.chat.view.gridviewpager.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class ChatInputEmojiPanel extends RelativeLayout implements IPanelView {
    private GridViewPager pager;
    private PageIndicatorView indicator;
    /**
     * Version used to filter items in setData. It stays 0 until the public setData sets it, and
     * the private overload reuses it.
     */
    private int mEmojiVersion;

    private View mErrorView;
    private View mEmptyView;
    /**
     * Set when a request starts and cleared only by the error view's click, so after a failed load
     * requestEmoji does nothing until the user retries.
     */
    private boolean mHasRequest;
    /**
     * Backing list for the grid adapter; it is filled only by setData and read by position when
     * binding.
     */
    private final List<EmojiItem> emojiList = new ArrayList<>();

    public ChatInputEmojiPanel(Context context) {
        super(context);
        initView();
    }

    public ChatInputEmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_input_emoji, this);
        if (pager == null) {
            pager = (GridViewPager) findViewById(R.id.input_panel_page_grid_view);
            if (indicator == null) {
                indicator = (PageIndicatorView) findViewById(R.id.input_panel_page_indicator);
                pager.setIndicator(indicator);
            }

            GridViewPager.GridPagerAdapter adapter = new GridViewPager.GridPagerAdapter() {

                private void onItemClick(View view) {
                    // The tag set in bindItem carries the item, so a click on an unbound view, or
                    // with no listener set, is ignored.
                    if (emojiClickListener != null && view.getTag() instanceof EmojiItem) {
                        emojiClickListener.onEmojiClick((EmojiItem) view.getTag());
                    }
                }

                private EmojiItem getItem(int position) {
                    return emojiList.get(position);
                }

                private void bindItem(EmojiViewHolder holder, int position) {
                    EmojiItem item = getItem(position);
                    // Tagging the item view lets the click listener set in onCreateViewHolder find
                    // the item of whichever row was tapped.
                    holder.itemView.setTag(item);
                    holder.bind(item);
                }

                @Override
                public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    EmojiViewHolder holder = new EmojiViewHolder(parent);
                    holder.getItemView().setOnClickListener(v -> onItemClick(v));
                    return holder;
                }

                @Override
                public int getItemCount() {
                    return emojiList.size();
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    bindItem((EmojiViewHolder) holder, position);
                }
            };
            pager.setPagerAdapter(adapter);
        }

        mErrorView = findViewById(R.id.error_layout);
        mErrorView.setBackgroundColor(ColorUtils.getColor(R.color.white));
        mEmptyView = findViewById(R.id.empty_layout);
        mEmptyView.setBackgroundColor(ColorUtils.getColor(R.color.white));

        TextView tvError = mErrorView.findViewById(R.id.tv_network_error);
        String content = new StringBuilder().append("当前网络不可用，请").append(" 刷新 ").append(" 后重试").toString();
        SpannableStringBuilder errorDesc = new SpannableStringBuilder(content);
        // index + 4 spans the middle segment, two characters with a space on each side, which is
        // coloured blue.
        int index = content.indexOf(" 刷新 ");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue));
        errorDesc.setSpan(colorSpan, index, index + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvError.setText(errorDesc);

        mErrorView.setOnClickListener(v -> {
            mHasRequest = false;
            requestEmoji();
        });

        // Pushes the error icon 25 dp down; the cast assumes the icon's parent is a LinearLayout.
        LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams)mErrorView.findViewById(R.id.iv_error_icon).getLayoutParams();
        laParams.topMargin = SDKUtils.dip2px(25);
    }

    public void assertView() {
    }

    @Override
    public int getBindingTriggerViewId() {
        return R.id.iv_emoji;
    }

    @Override
    public boolean isTriggerViewCanToggle() {
        return true;
    }

    @Override
    public boolean isShowing() {
        return true;
    }

    public void requestEmoji() {
        // Returns early when emoji are already loaded, or when a request is in flight or has
        // failed without a retry.
        if (!emojiList.isEmpty()) {
            return;
        }
        if (mHasRequest) {
            return;
        }
        mHasRequest = true;
        ChatPresenter chatPresenter = new ChatPresenter(getContext());
        chatPresenter.loadEmojis(new ChatPresenter.EmojiListener() {
            @Override
            public void onEmojiLoaded() {
                mErrorView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                // On success the error and empty views are hidden, and the loaded list goes
                // through setData with the last stored version.
                setData(ChatMessageManager.getInstance().getMessageList());
            }

            @Override
            public void onEmojiError() {
                // emojiList is not touched, so any earlier emoji stay in it beneath the error
                // layout.
                mErrorView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        });
    }

    private void setData(List<EmojiItem> dataSources) {
        setData(mEmojiVersion, dataSources);
    }

    /**
     * Keeps only items whose emoji version equals the given one; version 2 over items of versions
     * 1, 2 and 2 keeps the last two. On an empty or null list, emojiList is left as it was and
     * only the empty view is shown.
     */
    public void setData(int version, List<EmojiItem> dataSources) {
        mEmojiVersion = version;
        if (!SDKUtils.isEmpty(dataSources)) {
            emojiList.clear();
            for (EmojiItem item : dataSources) {
                if (mEmojiVersion == item.getEmojiVersion()) {
                    emojiList.add(item);
                }
            }
            pager.notifyRefresh();
            mEmptyView.setVisibility(View.GONE);
        } else {
            TextView tvEmpty = mEmptyView.findViewById(R.id.empty_text);
            tvEmpty.setText("暂无表情");

            mEmptyView.setVisibility(View.VISIBLE);

            // Pushes the empty icon 25 dp down, as done for the error icon; the cast assumes a
            // LinearLayout parent.
            ImageView imageView = mEmptyView.findViewById(R.id.icon);
            LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
            laParams.topMargin = SDKUtils.dip2px(25);
        }
    }

    private EmojiClickListener emojiClickListener;

    public interface EmojiClickListener {
        void onEmojiClick(EmojiItem item);
    }

    public void setEmojiClickListener(EmojiClickListener listener) {
        emojiClickListener = listener;
    }

    /**
     * Inflates one emoji cell and shows the item's image, loaded from its URL through Glide,
     * together with its text; a null item leaves the cell as it was.
     */
    private static class EmojiViewHolder extends RecyclerView.ViewHolder {
        private final ImageView emojiImage;
        private final TextView emojiText;

        public EmojiViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_input_emoji, parent, false));
            emojiImage = itemView.findViewById(R.id.emoji_image);
            emojiText = itemView.findViewById(R.id.emoji_string);
        }

        public View getItemView() {
            return itemView;
        }

        public void bind(EmojiItem item) {
            if (item != null) {
                GlideUtils.loadImage(emojiImage.getContext(), item.getEmojiUrl(), emojiImage);
                emojiText.setText(item.getEmoji());
            }
        }
    }

}
