/*
 * Builds and shows a small popup bar of action buttons above a chat message bubble. Bit flags set
 * through setMenuFlags before showAt choose which buttons appear. showAt inflates the content
 * view, adds one button per set flag with dividers between them, measures the result, creates the
 * popup and places it above the anchor. Copy is handled locally by writing a type-dependent string
 * to the clipboard, while recall and quote are forwarded to the MenuActionListener with the
 * matching flag value. onDismiss clears the popup, so it is rebuilt after each dismissal.
 */
package com.synerel.vosapp.chat.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.ui.commonview.SimplePopMenu;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatOrderMessage;
import com.synerel.vosapp.chat.model.message.ChatOrderSkuMessage;
import com.synerel.vosapp.chat.model.message.ChatProductMessage;
import com.synerel.vosapp.chat.model.message.ChatTextMessage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 消息弹出菜单类
 *
 * 该类用于展示消息的弹出菜单，包括复制、撤回和引用等功能
 * 主要功能包括：
 * 1. 动态生成菜单按钮
 * 2. 处理菜单项点击事件
 * 3. 复制消息内容到剪贴板
 * 4. 支持消息撤回操作
 * 5. 窗口自适应位置调整
 */
public class MessagePopMenu implements SimplePopMenu.PopMenuInterface {

    /** 上下文对象 */
    private final Context context;
    /** 简单弹出菜单组件 */
    private SimplePopMenu popMenu;
    /** 当前消息对象 */
    private ChatBaseMessage message;
    /** 菜单内容视图 */
    private View contentView;
    /** 菜单内容容器 */
    private LinearLayout contentContainer;

    /** 菜单标志位：0x01 复制，0x10 撤回，0x100 引用 */
    private int menuFlags = 0;

    /**
     * 菜单标志位定义
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowAttr {
    }

    /**
     * 菜单回调接口
     */
    public interface MenuActionListener {
        /**
         * actionType carries the flag value of the pressed button: 0x10 for recall or 0x100 for
         * quote. Copy never reaches the listener.
         */
        void onMenuAction(int actionType, ChatBaseMessage message);
    }

    /** 菜单动作监听器 */
    private MenuActionListener listener;

    /**
     * 构造函数
     *
     * @param context  上下文环境
     * @param listener 菜单动作监听器
     */
    public MessagePopMenu(Context context, MenuActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 创建菜单按钮
     *
     * @param text 按钮文本
     * @return 创建好的按钮
     */
    private Button createMenuButton(String text) {
        // Each button has a transparent background, 14dp white text and a fixed 58×36dp size, so
        // the bar width grows with the number of buttons.
        Button button = new Button(getContext());
        button.setText(text);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                SDKUtils.dip2px(getContext(), 58f),
                SDKUtils.dip2px(getContext(), 36f)
        );
        params.gravity = Gravity.CENTER;
        button.setLayoutParams(params);
        return button;
    }

    /**
     * 创建分割线
     *
     * @return 创建好的分割线视图
     */
    private View createDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                SDKUtils.dip2px(getContext(), 0.5f),
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The 0.5dp divider spans the bar height minus 10dp margins at the top and bottom.
        params.topMargin = params.bottomMargin = SDKUtils.dip2px(getContext(), 10f);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * 获取上下文对象
     *
     * @return 上下文环境
     */
    private Context getContext() {
        return this.context;
    }

    /**
     * 处理复制按钮点击事件
     *
     * @param view 被点击的视图
     */
    private void onCopyClick(View view) {
        // The copied string depends on the message type. A text message uses its copy text,
        // falling back to the raw msg when that is empty; product messages copy the product id;
        // both order message types copy the order number. Any other type copies nothing but still
        // closes the menu.
        if (message instanceof ChatTextMessage) {
            ChatTextMessage ctm = (ChatTextMessage) message;
            if (!TextUtils.isEmpty(ctm.getCopyText())) {
                copyToClipboard(context, ctm.getCopyText());
            } else {
                copyToClipboard(context, message.msg);
            }
        } else if (message instanceof ChatProductMessage) {
            ChatProductMessage cpm = (ChatProductMessage) message;
            copyToClipboard(context, cpm.getProductId());
        } else if (message instanceof ChatOrderMessage) {
            ChatOrderMessage cpm = (ChatOrderMessage) message;
            copyToClipboard(context, cpm.getOrderSn());
        } else if (message instanceof ChatOrderSkuMessage) {
            ChatOrderSkuMessage cpm = (ChatOrderSkuMessage) message;
            copyToClipboard(context, cpm.getOrderSn());
        }
        if (popMenu.isShowing()) {
            popMenu.dismiss();
        }
    }

    /**
     * 处理撤回按钮点击事件
     *
     * @param view 被点击的视图
     */
    private void onRecallClick(View view) {
        if (listener != null) {
            // The listener receives the message stored by the latest showAt call.
            listener.onMenuAction(0x10, message);
        }
        if (popMenu.isShowing()) {
            popMenu.dismiss();
        }
    }

    /**
     * 处理引用按钮点击事件
     *
     * @param view 被点击的视图
     */
    private void onQuoteClick(View view) {
        if (listener != null) {
            listener.onMenuAction(0x100, message);
        }
        if (popMenu.isShowing()) {
            popMenu.dismiss();
        }
    }

    /**
     * 将文本复制到剪贴板
     *
     * @param context 上下文环境
     * @param text    要复制的文本
     */
    public void copyToClipboard(Context context, String text) {
        // Any Throwable from the clipboard calls is caught and nothing is rethrown, so callers
        // never see a failed copy.
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label", text);
            clipboard.setPrimaryClip(clip);
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }

    /**
     * 获取弹出菜单的内容视图
     *
     * @return 菜单内容视图
     */
    @Override
    public View getView() {
        return contentView;
    }

    /**
     * 菜单显示时的消息回调，当前为空实现
     *
     * @param message 当前消息
     */
    public void prepareMessage(ChatBaseMessage message) {
    }

    /**
     * 设置菜单标志位
     *
     * @param flags 标志位组合
     */
    public void setMenuFlags(int flags) {
        // Flags are read only while the popup is being built in showAt. Changing them while a
        // popup exists has no effect until it is dismissed and rebuilt. For example, 0x11 gives
        // Copy and Recall, and 0x111 adds Quote.
        menuFlags = flags;
    }

    /**
     * 在指定位置显示菜单
     *
     * @param anchor  锚点视图
     * @param message 消息对象
     */
    @SuppressLint("InflateParams")
    public void showAt(View anchor, ChatBaseMessage message) {
        this.message = message;
        int[] location = new int[2];
        // The anchor position is taken before the null check. The same array is refreshed again in
        // the attach listener and used below for placement.
        anchor.getLocationInWindow(location);
        // A null message aborts without showing, but it has already replaced the stored message.
        if (this.message == null) {
            return;
        }
        // Content and buttons are built only when no popup exists; a popup that is still present
        // is reused with its existing buttons.
        if (popMenu == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_message_copy_pop, null);
            contentContainer = contentView.findViewById(R.id.content_container);
            View arrowView = contentView.findViewById(R.id.vip_img_up_arrow);
            if ((menuFlags & 0x01) == 0x01) {
                // A divider is added only when a button already precedes it. With flags 0x110 the
                // bar is Recall, divider, Quote.
                if (contentContainer.getChildCount() > 0) {
                    contentContainer.addView(createDivider());
                }
                Button btCopy = createMenuButton("复制");
                btCopy.setOnClickListener(this::onCopyClick);
                contentContainer.addView(btCopy);
            }
            if ((menuFlags & 0x10) == 0x10) {
                if (contentContainer.getChildCount() > 0) {
                    contentContainer.addView(createDivider());
                }
                Button btRecall = createMenuButton("撤回");
                btRecall.setOnClickListener(this::onRecallClick);
                contentContainer.addView(btRecall);
            }

            if ((menuFlags & 0x100) == 0x100) {
                if (contentContainer.getChildCount() > 0) {
                    contentContainer.addView(createDivider());
                }
                Button btRecall = createMenuButton("引用");
                btRecall.setOnClickListener(this::onQuoteClick);
                contentContainer.addView(btRecall);
            }

            // Measuring with unspecified specs gives the content its natural size, which is then
            // fixed as its layout params before the popup is created.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int width = contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight();
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);
            contentView.setLayoutParams(rlp);

            popMenu = new SimplePopMenu<>(this, true, false, false);
            popMenu.setTouchable(true);
            popMenu.setOutsideTouchable(true);
            popMenu.setBackgroundDrawable(new BitmapDrawable());

            contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                @Override
                public void onViewAttachedToWindow(View v) {
                    // Runs once the popup is attached and its real x position is known. It slides
                    // the arrow back under the anchor if the window was shifted to stay on screen.
                    int sw = CommonsConfig.getInstance().getScreenWidth();
                    anchor.getLocationInWindow(location);
                    // The content view's grandparent carries WindowManager params, whose x is the
                    // popup's placed horizontal position.
                    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ((View) popMenu.getContentView().getParent()
                            .getParent()).getLayoutParams();
                    // 菜单超出屏幕时，箭头需偏移以继续指向锚点中心
                    int right = lp.x + popMenu.getWidth();
                    int offset = 0;
                    if (right > sw) {
                        // Example: with a 1080 screen, a menu 200 wide, and an anchor at x 1000
                        // that is 40 wide, the anchor center is 1020. The offset is 1080 - 100 -
                        // 1020 = -40, so leftMargin becomes 40 and the arrow moves right by 40.
                        offset = sw - popMenu.getWidth() / 2 - (location[0] + anchor.getWidth() / 2);
                    } else if (lp.x < 0) {
                        // When the menu is pushed past the left edge, its center sits at half its
                        // width, so the offset is measured from there instead.
                        offset = popMenu.getWidth() / 2 - (location[0] + anchor.getWidth() / 2);
                    }
                    LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
                    if (offset != 0) {
                        // The margin is written only when the offset is nonzero; a zero offset
                        // keeps the layout's own arrow position.
                        mLayoutParams.leftMargin = -offset;
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        // Centers the menu horizontally on the anchor and puts its bottom edge at the anchor's
        // top. For example, anchor x 300, anchor width 100 and menu width 200 give left 250.
        int left = location[0] - popMenu.getWidth() / 2 + anchor.getWidth() / 2;
        int top = location[1] - popMenu.getHeight();
        // A call while the menu is already showing only updates the stored message; the display
        // does not move.
        if (!popMenu.isShowing()) {
            popMenu.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top, message);
        }
    }

    /**
     * 弹出菜单消失时的回调
     */
    @Override
    public void onDismiss() {
        // Clearing the popup makes the next showAt inflate a new content view and apply the
        // current flags.
        popMenu = null;
    }

    /**
     * 弹出菜单显示时的回调
     *
     * @param data 相关数据
     */
    @Override
    public void onShow(Object data) {
        // The data is the message passed to showAtLocation in showAt.
        prepareMessage((ChatBaseMessage) data);
    }
}
