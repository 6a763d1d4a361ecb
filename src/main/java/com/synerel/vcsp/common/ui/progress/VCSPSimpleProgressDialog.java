/*
 * Keeps one shared VCSPCustomProgressDialog in a static field. Each show method builds a new
 * dialog only when none exists or the current one is not showing, and stores it in sDialog.
 * dismiss closes the dialog and clears the field. The two show overloads do nothing unless
 * setIsShow(true) was called, while showAndStayStatusBar skips that check. Exceptions and Errors
 * in these methods are logged and clear sDialog rather than propagating.
 */
package com.synerel.vcsp.common.ui.progress;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.synerel.vcsp.common.ui.R;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;

public class VCSPSimpleProgressDialog {
    private static VCSPCustomProgressDialog sDialog = null;
    /**
     * Defaults to false, so both show overloads return early until setIsShow(true) is called.
     */
    private static boolean isShow;

    /**
     * 隐藏圆形进度条
     */
    public static void dismiss() {
        try {
            if (sDialog != null) {
                sDialog.dismiss();
            }
            // Clearing the field makes the next show build a new dialog. Listeners set on the old
            // one are lost with it.
            sDialog = null;
        } catch (Exception e) {
            VCSPMyLog.error(VCSPSimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        } catch (Error e) {
            VCSPMyLog.error(VCSPSimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        }
    }

    /**
     * 是否显示
     */
    public static boolean isShowing() {
        return sDialog != null && sDialog.isShowing();
    }

    /**
     * Acts only on the current dialog. Called while sDialog is null, it does nothing.
     */
    public static void removeOnDismissListener() {
        if(sDialog != null){
            sDialog.setOnDismissListener(null);
        }
    }

    public static void setIsShow(boolean isShow) {
        VCSPSimpleProgressDialog.isShow = isShow;
    }

    /**
     * Has no lasting effect before a show, because show replaces sDialog with a new dialog that
     * lacks this listener.
     */
    public static void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if(sDialog != null){
            sDialog.setOnDismissListener(listener);
        }
    }

    /**
     * 显示圆形进度条
     */
    public static void show(Context context) {
        if(!isShow){
            return;
        }
        try{
            // A dialog that exists but is hidden is replaced rather than reused. One already
            // showing blocks a second.
            if (VCSPSDKUtils.isNull(sDialog) || !sDialog.isShowing()) {
                sDialog = new VCSPCustomProgressDialog(context, R.style.VCSPMySimpleDialog);
                sDialog.show();
            }
        } catch (Exception e) {
            VCSPMyLog.error(VCSPSimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        }catch (Error e){
            VCSPMyLog.error(VCSPSimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        }
    }

    /**
     * 显示圆形进度条 保持状态栏颜色 不变
     */
    public static void showAndStayStatusBar(Context context) {
        try {
            if (VCSPSDKUtils.isNull(sDialog) || !sDialog.isShowing()) {
                // The context must be an Activity. Any other context throws ClassCastException,
                // which is logged, and no dialog appears.
                int statusColor = ((Activity) context).getWindow().getStatusBarColor();
                sDialog = new VCSPCustomProgressDialog(context, R.style.VCSPMySimpleDialog);
                Window window = sDialog.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Sets the light status bar flag, enables drawing the bar background, and copies
                // the activity's status bar color, so the bar looks unchanged while the dialog
                // covers the screen.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusColor);
                sDialog.show();
            }
        } catch (Exception e) {
            VCSPMyLog.error(VCSPSimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        }catch (Error e){
            VCSPMyLog.error(VCSPSimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        }
    }
    /**
     * 显示圆形进度条  并修改显示文字
     */
    public static void show(Context context, String text) {
        if(!isShow){
            return;
        }
        try{
            if (VCSPSDKUtils.isNull(sDialog) || !sDialog.isShowing()) {
                sDialog = new VCSPCustomProgressDialog(context, R.style.VCSPMySimpleDialog);
                // The text is set before show, so it is visible when the dialog first appears.
                sDialog.setTitle(text);
                sDialog.show();
            }
        } catch (Exception e) {
            VCSPMyLog.error(VCSPSimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        }catch (Error e){
            VCSPMyLog.error(VCSPSimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        }
    }
}
