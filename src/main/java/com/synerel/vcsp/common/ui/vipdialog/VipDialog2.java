/*
 * Full-window transparent dialog that stacks a listener's header, content and footer views in a
 * panel placed by a DialogLayoutConfig, and closes on an outside tap, a back press or a timer. It
 * is built entirely in the constructor; with no activity, no listener or no views, layoutConfig
 * and contentLayout stay null and showSafely refuses to show. The public show() and dismiss() are
 * empty, so only showSafely opens it and only dismissSafely closes it. Outside taps, back and the
 * timer all go through dismissOrCallback, where a DismissCallback can take over closing.
 */
package com.synerel.vcsp.common.ui.vipdialog;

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

import com.synerel.vcsp.common.ui.R;

import vcsp.util.LogUtils2;
import com.synerel.vcsp.common.utils.VCSPStringHelper;

public class VipDialog2 extends Dialog {

    private Activity activity;

    private VipDialogListener listener;
    private DialogLayoutConfig layoutConfig;
    private LinearLayout contentLayout;
    private Handler dismissHandler;
    /**
     * Default auto-dismiss delay in milliseconds, used unless model.dismissLatency converts to a
     * value above zero.
     */
    private int autoDismissDelay = 2000;
    /**
     * When set, this replaces the dialog's own closing on timer, back or outside tap, and the
     * dialog stays open unless the callback closes it.
     */
    private DismissCallback dismissCallback;


    private VCSPDialogModel model;

    private LayoutInflater inflater;

    public VipDialog2(Activity act, VCSPDialogModel model, VipDialogListener listener) {
        super(act, R.style.VCSPVipDialogStyle);
        this.activity = act;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
        setModel(model);
        setupAutoDismiss();
        setupContent();
        setupShowListener();
    }



    private void dismissOrCallback(){
        if(dismissCallback!= null){
            dismissCallback.callBack();
        }else {
            dismissSafely();
        }

    }

    /**
     * The handler is created only when autoDismiss is "1" and binds to the looper of the thread
     * running the constructor; scheduleAutoDismiss posts message 0 to it after each successful
     * show.
     */
    private void setupAutoDismiss(){
        if(model != null && TextUtils.equals(model.autoDismiss,"1")){
            dismissHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // onDetachedFromWindow clears the handler, so a message that still arrives
                    // after detach is ignored.
                    if(dismissHandler ==null)
                        return;
                    if(listener != null)
                        listener.onDialogAutoDismiss();

                    dismissOrCallback();
                }
            };
        }
    }

    private void setupContent(){
        if(activity == null|| listener ==null){
            return;
        }
        View header = listener.getHeaderView();
        View content = listener.getContentView();
        View footer = listener.getFooterView();
        if(header == null && content == null&& footer ==null){
            return;
        }
        // When getBuilder is non-null it is called a second time, and the result of that second
        // call is the one kept.
        this.layoutConfig = listener.getBuilder()==null ? new DialogLayoutConfig():listener.getBuilder();
        View customLayout = inflater.inflate(R.layout.vcsp_vip_dialog_layout, null);
        contentLayout = (LinearLayout) customLayout.findViewById(R.id.vip_dialog_layout_content);
        View bg = customLayout.findViewById(R.id.vip_dialog_layout_bg);
        FrameLayout topLayout = (FrameLayout) customLayout.findViewById(R.id.vip_dialog_layout_content_top);
        FrameLayout centerLayout = (FrameLayout) customLayout.findViewById(R.id.vip_dialog_layout_content_center);
        FrameLayout bottomLayout = (FrameLayout) customLayout.findViewById(R.id.vip_dialog_layout_content_bottom);
        // The panel's size, gravity and margins come from the config and place it within its
        // parent; for example, the defaults center a wrap-content panel with no margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutConfig.width, layoutConfig.height);
        params.gravity =  layoutConfig.gravity;
        params.setMargins(layoutConfig.marginLeft,layoutConfig.marginTop,layoutConfig.marginRight,layoutConfig.marginBottom);
        contentLayout.setLayoutParams(params);
        // This no-op listener makes the panel consume its own taps, so they are not passed on to
        // the background's outside-tap dismissal.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if(header != null){
            topLayout.addView(header);
        }

        if(content != null){
            centerLayout.addView(content);
        }

        if(footer != null){
            bottomLayout.addView(footer);
        }

        setContentView(customLayout);
        if(getWindow() !=null){
            // Stretching the window to the full screen lets the transparent background cover it
            // and catch outside taps.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        bg.setBackgroundColor(Color.parseColor("#00000000"));

        if(!layoutConfig.dimBehind){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        if(layoutConfig.cancelOnTouchOutside){
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissOrCallback();
                }
            });
        }

        if(layoutConfig.fullScreen){
            setupWindowLayout();
        }

    }

    private void setupShowListener(){
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if(listener !=null){
                    listener.onDialogShown();
                }
            }
        });
    }

    private void setupWindowLayout(){
        Window window = getWindow();
        // Full-screen mode anchors the window to the bottom, sets width and height to -1
        // (MATCH_PARENT) and applies the enter animation style.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.vcsp_dialog_enter_style);
    }

    private void scheduleAutoDismiss(){
        // After onDetachedFromWindow has cleared the handler this returns early, so a dialog shown
        // again after detach no longer auto-dismisses.
        if(dismissHandler==null)
            return;
        if(model !=null && TextUtils.equals(model.autoDismiss,"1")){
            int delay = autoDismissDelay;
            // Example: if dismissLatency converts to 3000, dismissal is scheduled after 3000 ms; a
            // result of 0 or below keeps the 2000 ms default.
            if (VCSPStringHelper.stringToInt(model.dismissLatency) > 0) {
                delay = VCSPStringHelper.stringToInt(model.dismissLatency);
            }

            dismissHandler.sendEmptyMessageDelayed(0, delay);
        }

    }


    public VCSPDialogModel getModel() {
        return this.model;
    }
    void setDismissCallback(DismissCallback callback ){
        this.dismissCallback = callback;
    }

    public void setModel(VCSPDialogModel model) {
        this.model = model;
    }

    void dismissSafely() {
        try {
            // Nothing happens when the dialog is not showing, so onDialogDismiss fires at most
            // once per showing; any exception is logged, not thrown.
            if (this.isShowing()) {
                if(listener!=null){
                    listener.onDialogDismiss();
                }
                super.dismiss();
            }
        } catch (Exception e) {
            LogUtils2.errorWithCaller(VipDialog2.class, "VipDialog dismiss fail", e);
        }
    }

    void showSafely(){
        try{
            // The dialog shows only when the activity is alive, the dialog is not already up and
            // setupContent built the layout. onDialogShow runs before the window appears, and
            // onDialogShown runs later from the OnShowListener.
            if(activity != null && !activity.isFinishing() && this.listener != null && !this.isShowing() && layoutConfig!= null && contentLayout != null){
                if(listener!=null){
                    listener.onDialogShow();
                }

                super.show();
                scheduleAutoDismiss();
                onPostShow();
            }
        }catch (Exception e){
            LogUtils2.errorWithCaller(VipDialog2.class, "VipDialog show fail", e);
        }
    }

    private void onPostShow(){

    }

    @Override
    public void show() {
    }


    @Override
    public void dismiss() {
    }

    /**
     * This does not call super, so back never cancels the dialog by default. The listener is told
     * only while the dialog is showing, and closing happens only when cancelOnBack is set.
     */
    @Override
    public void onBackPressed() {
        if(listener!=null && this.isShowing()){
            listener.onDialogBackPressed();
        }
        if(layoutConfig!=null && layoutConfig.cancelOnBack){
            dismissOrCallback();
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(dismissHandler !=null){
            dismissHandler.removeMessages(0);
            dismissHandler.removeCallbacksAndMessages(null);
            dismissHandler = null;
        }
    }

    interface DismissCallback{
        void  callBack();
    }

    /**
     * Defaults: a centered wrap-content panel with no margins, dimming behind, closing on outside
     * tap and back, and no full-screen mode.
     */
    public static class DialogLayoutConfig{
        public boolean cancelOnTouchOutside=true;
        public boolean cancelOnBack=true;
        public boolean dimBehind=true;
        public int gravity = Gravity.CENTER;
        public int marginLeft = 0;
        public int marginRight = 0;
        public int marginBottom = 0;
        public int marginTop = 0;
        public int width = WindowManager.LayoutParams.WRAP_CONTENT;
        public int height = WindowManager.LayoutParams.WRAP_CONTENT;
        public boolean fullScreen = false;

    }

}
