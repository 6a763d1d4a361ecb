/*
 * Shows a full-screen dialog built from the header, content and footer views of an IHolderView,
 * placed and styled by the holder's Builder or by default Builder values. The constructors store
 * the model and holder, create a timer Handler when auto-dismiss is on, and then build the layout
 * in initView. If the holder offers no views, nothing is built and vipShow later does nothing. The
 * framework show() and dismiss() are emptied, so the window appears and disappears only through
 * vipShow and vipDismiss. Closes from outside taps, the back key or the timer go through
 * callDismiss, which defers to a manager-installed CallDismissListener when one is set.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.vipdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralvevo.jalsalia.commons.api.exception.JalsaLiaException;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.ui.vipdialog.DialogModel;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.StringHelper;

/**
 * VipDialog基类，实现Dialog样式、显隐动画、显示/消失事件回调
 */
public class VipDialog extends Dialog {
    /**
     * Kept as an Activity so vipShow can check isFinishing and the docked layouts can read its
     * display size.
     */
    private Activity context;
    private LayoutInflater inflater;
    private Builder builder;
    private Handler handler;
    /**
     * Default auto-dismiss delay in milliseconds, used when the model's dismissLatency does not
     * give a positive number.
     */
    private int time = 2000;

    /**
     * Content container positioned by the Builder; it stays null when initView exits early, which
     * makes vipShow return without showing.
     */
    private LinearLayout rootView;
    private DialogModel dialogModel;
    private IHolderView holderView;
    /**
     * Installed by the manager; when present, every close the dialog starts itself is routed to it
     * instead of hiding the window directly.
     */
    private CallDismissListener callDismissListener;


    /**
     * Options read once in initView; a holder returning null gets these defaults: centered,
     * wrap-content size, no margins, closable by outside tap and back key, dimmed behind, no enter
     * animation.
     */
    public static class Builder {

        public boolean isOutsideDismiss = true;

        public boolean isKeyBackDismiss = true;

        public boolean isTranslucent = true;

        public int gravity = Gravity.CENTER;

        /**
         * Margins in pixels applied to the content container inside the full-screen window.
         */
        public int left = 0;
        public int right = 0;
        public int bottom = 0;
        public int top = 0;

        public Builder() {

        }

        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        /**
         * Bottom-entry docking and animation; takes precedence over topEnterAnim when both are
         * true.
         */
        public boolean isShowWithAnim = false;

        public boolean topEnterAnim = false;
    }


    /**
     * The model must be set before initAutoDismiss, which reads its autoDismiss flag, and
     * holderView before initView, which takes all views and the Builder from it.
     */
    public VipDialog(Activity context, DialogModel dialogModel, IHolderView holderView) {
        super(context, R.style.VipDialogStyle);
        this.context = context;
        this.holderView = holderView;
        inflater = LayoutInflater.from(context);
        setDialogModel(dialogModel);
        initAutoDismiss();
        initView();
        setListener();
    }

    public VipDialog(Activity context, DialogModel dialogModel, IHolderView holderView, boolean isForbidScreen) {
        super(context, R.style.VipDialogStyle);

        this.context = context;
        this.holderView = holderView;
        inflater = LayoutInflater.from(context);

        final Window window = getWindow();
        // 设置防截屏录屏
        if (window != null && isForbidScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setDialogModel(dialogModel);
        initAutoDismiss();
        initView();
        setListener();
    }

    /**
     * 设置显示事件监听
     */
    private void setListener() {
        // onDialogShown fires after the window is really shown, whereas onDialogShow in vipShow
        // fires just before super.show().
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (holderView != null) {
                    holderView.onDialogShown();
                }
            }
        });

    }

    /**
     * 构建弹窗的Cp属性，每次show时调用
     */
    private void autoSendDialogCp() {
        // Fills a CpProperty for this dialog: the holder's own property when it returns one,
        // otherwise a new one with data_field -99, and in both cases win_id set to the model id; a
        // null model throws here, which vipShow wraps in JalsaLiaException.
        if (holderView != null) {
            CpProperty cpProperty = holderView.getDialogProperty(dialogModel.id);
            if (cpProperty == null) {
                cpProperty = new CpProperty();
                cpProperty.put("data_field", -99);
            }
            cpProperty.put("win_id", dialogModel.id);
        }
    }

    /**
     * Returns the holder's own CustomHolderView, or null when no holder was given.
     */
    public CustomHolderView getHolderView() {
        if (holderView != null) {
            return holderView.getHolderView();
        }
        return null;
    }

    private void initAutoDismiss() {
        // The Handler is created only when autoDismiss equals "1"; with any other value handler
        // stays null and startAutoDismiss does nothing.
        if (dialogModel == null || !TextUtils.equals(dialogModel.autoDismiss, "1"))
            return;
        // The no-argument Handler binds to the looper of the thread running the constructor, so
        // the timed close runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Skips the close if onDetachedFromWindow has already cleared handler.
                if (handler != null) {
                    if (holderView != null)
                        holderView.onDialogAutoDismiss();
                    callDismiss();
                }
            }
        };
    }

    /**
     * 设置弹窗样式、添加点击/消失回调触发外部setCallDismissListener
     */
    private void initView() {
        // 数据校验
        if (context == null || holderView == null) {
            // Returning here leaves builder and rootView null, so vipShow later returns silently.
            return;
        }
        if (holderView != null) {
            View headerView = holderView.getHeaderView();
            View contentView = holderView.getContentView();
            View footerView = holderView.getFooterView();
            if (headerView == null && contentView == null && footerView == null) {
                return;
            }
            builder = holderView.getBuilder() == null ? new Builder() : holderView.getBuilder();


            // Inflated with no parent; the window is then forced to full screen, so the background
            // view covers the screen and the Builder positions the content within it.
            View parentView = inflater.inflate(R.layout.vip_dialog_layout, null);

            rootView = parentView.findViewById(R.id.vip_dialog_layout_content);
            View rootViewBg = parentView.findViewById(R.id.vip_dialog_layout_bg);

            FrameLayout headerViewGroup = parentView.findViewById(R.id.vip_dialog_layout_content_top);
            FrameLayout contentViewGroup = parentView.findViewById(R.id.vip_dialog_layout_content_center);
            FrameLayout footerViewGroup = parentView.findViewById(R.id.vip_dialog_layout_content_bottom);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(builder.width, builder.height);

            params.gravity = builder.gravity;
            params.setMargins(builder.left, builder.top, builder.right, builder.bottom);
            rootView.setLayoutParams(params);

            // An empty click listener makes the content consume taps, so taps inside it do not
            // reach the background view that closes the dialog.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            if (headerView != null) {
                headerViewGroup.addView(headerView);
            }
            if (contentView != null) {
                contentViewGroup.addView(contentView);
            }
            if (footerView != null) {
                footerViewGroup.addView(footerView);
            }

            super.setContentView(parentView);
            // setLayout(-1, -1) means MATCH_PARENT for width and height, making the window full
            // screen.
            if (getWindow() != null)
                getWindow().setLayout(-1, -1);
            // The background view is fully transparent; any dimming comes from the window's
            // FLAG_DIM_BEHIND, which is cleared below when isTranslucent is false.
            rootViewBg.setBackgroundColor(Color.parseColor("#00000000"));

            if (!builder.isTranslucent) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            // Outside taps call callDismiss, so under the manager the close also updates its
            // records instead of only hiding the window.
            if (builder.isOutsideDismiss) {
                rootViewBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDismiss();
                    }
                });
            }
            if (builder.isShowWithAnim) {
                //从底部动画进入
                setShowWithAnim();
            } else if (builder.topEnterAnim) {
                //从顶部动画进入
                setTopEnterAnim();
            }

        }
    }

    /**
     * 自定义按钮事件监听外部触发过来的点击/消失事件，区别普通点击事件
     */
    interface CallDismissListener {

        void callBack();
    }

    /**
     * 自定义按钮事件监听外部触发过来的点击/消失事件，区别普通点击事件
     *
     * @param callDismissListener
     */
    void setCallDismissListener(CallDismissListener callDismissListener) {
        this.callDismissListener = callDismissListener;
    }

    public DialogModel getDialogModel() {
        return dialogModel;
    }

    public void setDialogModel(DialogModel dialogModel) {
        this.dialogModel = dialogModel;
    }

    /**
     * Routes a close to the manager when it has installed a listener, so its current and queued
     * records stay consistent; without one the window is hidden directly.
     */
    private void callDismiss() {
        if (callDismissListener != null)
            callDismissListener.callBack();
        else
            vipDismiss();
    }

    /**
     * 重写show为空实现，显示需通过vipShow
     */
    @Override
    public void show() {
    }

    /**
     * The overridden show() below is empty, so this is the only way to display the dialog, and it
     * calls super.show() directly. It returns without showing, and without an error, when the
     * activity is finishing, the dialog is already visible, or initView left builder or rootView
     * null. Any exception is logged and rethrown as JalsaLiaException.
     */
    void vipShow() throws JalsaLiaException {
        try {
            if (context == null || context.isFinishing() || holderView == null || isShowing() || builder == null || rootView == null)
                return;
            if (holderView != null) {
                holderView.onDialogShow();
            }
            super.show();
            // The timer starts only after super.show() returns, so a failed show never schedules a
            // close.
            startAutoDismiss();
            autoSendDialogCp();
        } catch (Exception e) {
            MyLog.error(VipDialog.class, "VipDialog show fail", e);
            throw new JalsaLiaException(e);
        }
    }

    /**
     * Emptied so the framework and outside callers cannot remove the window; vipDismiss is the
     * only path to super.dismiss().
     */
    @Override
    public void dismiss() {
    }

    /**
     * Does nothing when not showing, so repeated closes fire onDialogDismiss once; failures are
     * logged and swallowed, unlike in vipShow.
     */
    void vipDismiss() {
        try {
            if (isShowing()) {
                if (holderView != null) {
                    holderView.onDialogDismiss();
                }
                super.dismiss();
            }
        } catch (Exception e) {
            MyLog.error(VipDialog.class, "VipDialog dismiss fail", e);
        }
    }

    private void startAutoDismiss() {
        // Example: if dismissLatency parses to 3000 the close fires after 3000 ms, while a result
        // of 0 or less keeps the 2000 ms default. Message code 0 is the one cleared on detach.
        if (handler == null || dialogModel == null || !TextUtils.equals(dialogModel.autoDismiss, "1"))
            return;
        int delay = time;
        int duration = StringHelper.stringToInt(dialogModel.dismissLatency);
        if (duration > 0)
            delay = duration;
        handler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Called by the manager when this dialog is rejected or displaced, so the holder learns it
     * will not be shown.
     */
    void dialogShowFail() {
        if (holderView != null) {
            holderView.onDialogShowFail();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so default back handling never cancels the window; the holder is
        // told only while showing, and the close happens only if the Builder allows it.
        if (holderView != null && isShowing()) {
            holderView.onDialogBackPressed();
        }
        if (builder != null && builder.isKeyBackDismiss)
            callDismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending timed close and clears handler; after this startAutoDismiss returns
        // early, so a later vipShow of the same instance schedules no auto-close.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 从底部弹出来的Dialog，高度为屏幕高度减去状态栏高度
     */
    private void setShowWithAnim() {
        // Docks the window at the bottom at full width with height equal to display height minus
        // status-bar height, e.g. 1920 - 72 = 1848, replacing the full-screen height set in
        // initView.
        final Window window = getWindow();
        // 显示在底部
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = LinearLayout.LayoutParams.MATCH_PARENT;

        wlp.height = SDKUtils.getDisplayHeight(context) - SDKUtils.getStatusBarHeight(context);

        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.dialog_enter_style);
    }

    /**
     * Same sizing as setShowWithAnim, but docked at the top with the top-entry window animation.
     */
    private void setTopEnterAnim() {
        final Window window = getWindow();
        // 显示在顶部
        window.setGravity(Gravity.TOP);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = LinearLayout.LayoutParams.MATCH_PARENT;

        wlp.height = SDKUtils.getDisplayHeight(context) - SDKUtils.getStatusBarHeight(context);
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.dialog_top_enter_style);
    }
}
