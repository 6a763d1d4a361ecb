/*
 * Shows a dimmed, centered dialog holding a message and either one button or a confirm/cancel
 * pair, picked by dialogType, where 1 means single. The constructor builds the views, and callers
 * then chain setMessage and the button setters. onCreate, which runs on first show, applies the
 * width held in contentParams to the window. Back-key releases and outside touch releases both
 * report to the optional CancelListener before the base dialog handles them.
 */
package com.synerel.vosapp.supplychain.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.vosapp.supplychain.R;
import com.synerel.vosapp.supplychain.utils.ScreenUtils;

public class CenterAlertDialog extends Dialog {

    private TextView messageView;
    private LinearLayout.LayoutParams contentParams;
    // 确定取消按钮两个或一个,dialogType为1=一个，其他为两个
    private LinearLayout twoButtonsLayout;
    private Button confirmButton, cancelButton, singleButton;

    private LayoutInflater inflater; // 用来导入布局
    private LinearLayout contentView;
    // 对话框的类型
    private int dialogType;
    private Context context;

    // 默认点击其他不可取消
    private boolean cancelOnTouchOutside = false;

    /**
     * A styleId of 0 selects the default Dialog style.
     */
    public CenterAlertDialog(Context context, int styleId, int dialogType,
                          boolean cancelOnTouchOutside) {
        // 默认是居中的样式
        super(context, (styleId == 0) ? R.style.Dialog : styleId);
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.context = context;
        this.dialogType = dialogType;
        // initLayout must run first because initViews inflates with the inflater it sets.
        initLayout();
        initViews();
    }

    /**
     * Both button groups start hidden, so a dialog with no button setter called shows only the
     * message.
     */
    private void initViews() {
        // 信息
        contentView = (LinearLayout) inflater.inflate(R.layout.center_alert_dialog_layout, null);
        messageView = (TextView) contentView.findViewById(R.id.message);
        // 双按钮
        twoButtonsLayout = (LinearLayout) contentView
                .findViewById(R.id.two_buttons_layout);
        confirmButton = (Button) contentView.findViewById(R.id.button_ok);
        cancelButton = (Button) contentView.findViewById(R.id.button_cancel);
        // 单按钮
        singleButton = (Button) contentView
                .findViewById(R.id.single_button_match);
        // 初始情况下为空
        twoButtonsLayout.setVisibility(View.GONE);
        singleButton.setVisibility(View.GONE);
    }

    /**
     * 验证是否是Dialog之外
     */
    private boolean isTouchOutside(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Coordinates are relative to the dialog window, and slop widens the edge: with slop 16
        // and a decor width of 600, x = 616 still counts as inside and 617 as outside.
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * The default width is the full real screen width, so the dialog spans the screen unless
     * setDialogWidth narrows it.
     */
    public void initLayout() {
        inflater = LayoutInflater.from(context);
        // 默认宽度为屏幕宽度，高度自适应
        contentParams = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(CenterAlertDialog.this.getContext()),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    private CancelListener cancelListener;

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public static interface CancelListener {
        void cancel();
    }

    /**
     * The width is read only in onCreate, so a change after the first show does not resize the
     * window.
     */
    public void setDialogWidth(int width) {
        contentParams.width = width;
        contentParams.gravity = Gravity.CENTER_HORIZONTAL;
    }


    public CenterAlertDialog setMessage(String msg, int paddingLeft,
                                     int paddingTop, int paddingRight, int paddingBottom) {
        messageView.setText(msg);
        messageView.setPadding(paddingLeft, paddingTop, paddingRight,
                paddingBottom);
        return this;
    }

    /**
     * 设置取消按钮
     */
    public CenterAlertDialog setCancelButton(int nameStrId,
                                          View.OnClickListener listener) {
        String name = getContext().getString(nameStrId);
        return setCancelButton(name, listener);
    }

    /**
     * 设置取消按钮
     */
    public CenterAlertDialog setCancelButton(String nameStr, View.OnClickListener listener) {
        if (TextUtils.isEmpty(nameStr)) {
            nameStr = context.getResources().getString(R.string.cancel);
        }
        // In single mode cancel and confirm share one button, so whichever setter runs last sets
        // its text and listener. In pair mode each setter fills only its own button and shows the
        // pair.
        if (dialogType != 1) {
            twoButtonsLayout.setVisibility(View.VISIBLE);
            singleButton.setVisibility(View.GONE);
            cancelButton.setText(nameStr);
            cancelButton.setOnClickListener(listener);
        } else {
            singleButton.setVisibility(View.VISIBLE);
            singleButton.setText(nameStr);
            singleButton.setOnClickListener(listener);
            twoButtonsLayout.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置确定按钮
     */
    public CenterAlertDialog setConfirmButton(int nameStrId, View.OnClickListener listener) {
        String name = getContext().getString(nameStrId);
        return setConfirmButton(name, listener);
    }

    /**
     * 设置确定按钮
     */
    public CenterAlertDialog setConfirmButton(String nameStr, View.OnClickListener listener) {
        // A null or empty name falls back to the confirm string resource.
        if (TextUtils.isEmpty(nameStr)) {
            nameStr = context.getResources().getString(R.string.confirm);
        }
        if (dialogType != 1) {
            twoButtonsLayout.setVisibility(View.VISIBLE);
            singleButton.setVisibility(View.GONE);
            confirmButton.setText(nameStr);
            confirmButton.setOnClickListener(listener);
        } else {
            singleButton.setVisibility(View.VISIBLE);
            singleButton.setText(nameStr);
            singleButton.setOnClickListener(listener);
            twoButtonsLayout.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which would otherwise
        // fail.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView, contentParams);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.25f;
        // Copying the width to the window attributes makes the window itself match the content
        // width, not just the content view.
        lp.width = contentParams.width;
        getWindow().setAttributes(lp);
        // 黑色透明度
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = getWindow();
        // 设置显示位置
        window.setGravity(Gravity.CENTER);
        // 设置动画效果
        window.setWindowAnimations(R.style.center_dialog_style);
        // This flag decides whether the base touch handling cancels the dialog after onTouchEvent
        // has reported an outside tap.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /**
     * 返回事件
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The listener hears the back release before the base dialog handles the key.
            if (cancelListener != null)
                cancelListener.cancel();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An outside touch-up notifies the listener; base handling then cancels the dialog when
        // cancel-on-outside-touch is set. Other events go to base handling.
        if (event.getAction() == MotionEvent.ACTION_UP && isTouchOutside(event)) {
            if (cancelListener != null)
                cancelListener.cancel();
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        try {
            // A failure to show is printed and answered with dismiss instead of reaching the
            // caller.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }
}
