/*
 * Builds custom toasts from an inflated layout holding a message and an optional left icon, and
 * shows them through static helpers. Most show and showNow overloads turn an icon choice or a
 * string resource into arguments for the private seven-argument showNow, which creates a new Toast
 * on each call. showGlobalToast instead reuses one shared Toast. Before any toast is shown,
 * hookToast uses reflection on API 24 and 25 only to wrap the toast's internal handler, so
 * exceptions raised while the system dispatches toast messages are logged instead of propagating.
 * The reflected fields are looked up once and cached in static fields.
 */
package com.synerel.vcsp.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.vcsp.common.utils.VCSPMyLog;

import java.lang.reflect.Field;

/**
 * 提示
 * <p/>
 */
public class VCSPToastManager {
    /**
     * Used only by showGlobalToast, which creates it lazily from the application context on first
     * use.
     */
    private static Toast gToast; //全局单例模式
    /**
     * Set to true while the private showNow builds and shows a toast. A call that sees it set
     * returns without showing anything.
     */
    private static boolean mIsShowing;

    /**
     * A fresh view is inflated on every call. A resId of 0 draws no icon to the left of the text.
     */
    private static synchronized View getToastView(Context context, int resId, String msg) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View mContentView = mInflater.inflate(R.layout.vcsp_toast, null);
        TextView mContentTextView = (TextView) mContentView.findViewById(R.id.message);
        mContentTextView.setText(msg);
        mContentTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return mContentView;
    }

    /**
     * Picks the ok or error icon, then shows with default placement and short duration.
     */
    public static void show(Context context, boolean isOK, String content) {
        int resId;
        if (isOK) {
            resId = R.drawable.vcsp_toast_ok_icon;
        } else {
            resId = R.drawable.vcsp_toast_error_icon;
        }
        VCSPToastManager.showNow(context, resId, content);
    }

    /**
     * Each call puts a new view and duration on the same Toast instance. Unlike showNow, it checks
     * neither mIsShowing nor whether an Activity is finishing. Any Throwable, including one from
     * hooking or showing, is logged.
     */
    public static void showGlobalToast(Context context, String str, int toastDuration) {
        try {
            if (gToast == null) {
                // The application context keeps the cached toast from holding an activity.
                gToast = new Toast(context.getApplicationContext());
            }
            gToast.setView(getToastView(context.getApplicationContext(), 0, str));
            gToast.setDuration(toastDuration);

            hookToast(gToast);
            gToast.show();
        } catch (Throwable e) {
            VCSPMyLog.error(VCSPToastManager.class, "gToast error", e);
        }
    }

    public static synchronized void showNow(Context context, int resId, String text) {
        // A gravity of -1 means default placement, because only positive gravity values are
        // applied.
        showNow(context, resId, text, -1);
    }

    public static void show(Context context, String content) {
        showNow(context, 0, content);
    }

    /**
     * Here resId names a string resource, not an icon, so the text is shown without an icon.
     */
    public static void show(Context context, int resId) {
        Resources res = context.getResources();
        showNow(context, 0, res.getString(resId));
    }

    public static synchronized void showNow(Context context, int resId, String text, int gravity) {
        showNow(context, resId, text, gravity, 0, 0);
    }

    public static void show(Context context, boolean isOK, int contentId) {
        Resources res = context.getResources();
        show(context, isOK, res.getString(contentId));
    }

    /**
     * The offsets are used only when gravity is positive.
     */
    public static synchronized void showNow(Context context, int resId, String text, int gravity, int xOffset, int yOffset) {
        showNow(context, resId, text, gravity, xOffset, yOffset, Toast.LENGTH_SHORT);
    }

    private static synchronized void showNow(Context context, int resId, String text, int gravity, int xOffset, int yOffset, int toastDuration) {
        if (mIsShowing) {
            return;
        }
        // Skips showing for an Activity that is finishing. Any other context passes this check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        mIsShowing = true;
        try {
            Toast mToast = new Toast(context.getApplicationContext());
            mToast.setView(getToastView(context.getApplicationContext(), resId, text));
            mToast.setDuration(toastDuration);
            // Callers pass -1 for default placement, so only a positive value overrides the
            // toast's position and applies the offsets.
            if (gravity > 0) {
                mToast.setGravity(gravity, xOffset, yOffset);
            }
            hookToast(mToast);
            mToast.show();
        } catch (Throwable e) {
            VCSPMyLog.error(VCSPToastManager.class, "toast error", e);
        }
        // Reset after the try block, so the flag is cleared even when building or showing fails.
        mIsShowing = false;
    }

    public static void show(Context context, String content, int toastDuration) {
        show(context, 0, content, toastDuration);
    }

    public static synchronized void show(Context context, int resId, String content, int toastDuration) {
        showNow(context, resId, content, -1, 0, 0, toastDuration);
    }

    public static void show(Context context, boolean isOK, String content, int toastDuration) {
        int resId = 0;
        if (isOK) {
            resId = R.drawable.vcsp_toast_ok_icon;
        } else {
            resId = R.drawable.vcsp_toast_error_icon;
        }
        show(context, resId, content, toastDuration);
    }

    /*
    hook Toast 机制
     */
    private static final String FIELD_NAME_TN = "mTN";
    private static final String FIELD_NAME_HANDLER = "mHandler";

    /**
     * Cached reflective handles, filled on the first hook that succeeds.
     */
    private static Field sField_TN;
    private static Field sField_TN_Handler;
    private static boolean sIsHookFieldInit = false;

    /**
     * Looks up Toast.mTN and the mHandler field declared on that field's type, then swaps each
     * toast's handler for a wrapper around the original. If a lookup fails, the error is logged
     * and the toast is shown without the hook.
     */
    private static void hookToast(Toast toast) {
        if (!isNeedHook()) {
            return;
        }

        try {
            if (!sIsHookFieldInit) {
                sField_TN = Toast.class.getDeclaredField(FIELD_NAME_TN);
                sField_TN.setAccessible(true);
                sField_TN_Handler = sField_TN.getType().getDeclaredField(FIELD_NAME_HANDLER);
                sField_TN_Handler.setAccessible(true);
                // Set only after both lookups succeed, so a failed lookup is retried on the next
                // call.
                sIsHookFieldInit = true;
            }

            Object tn = sField_TN.get(toast);
            Handler originHandler = (Handler) sField_TN_Handler.get(tn);
            sField_TN_Handler.set(tn, new SafelyHandlerWarpper(originHandler));
        } catch (Exception e) {
            String err = String.valueOf(e);
            VCSPMyLog.error(VCSPToastManager.class, "Hook toast exception=" + err);
        }
    }

    private static boolean isNeedHook() {
        int sdkInt = Build.VERSION.SDK_INT;
        // Hooking applies only to API 24 (N) and API 25 (N_MR1).
        return sdkInt == Build.VERSION_CODES.N_MR1 || sdkInt == Build.VERSION_CODES.N;
    }

    /**
     * Built with Handler's no-argument constructor, so the wrapper binds to the looper of the
     * thread that calls hookToast.
     */
    private static class SafelyHandlerWarpper extends Handler {
        private Handler originHandler;

        public SafelyHandlerWarpper(Handler originHandler) {
            this.originHandler = originHandler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Handler's standard dispatch runs a message callback if one is set, and otherwise
                // calls handleMessage. The catch covers Exceptions from either path, but not
                // Errors.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                String err = String.valueOf(e);
                VCSPMyLog.error(VCSPToastManager.class, "Catch system toast exception:" + err);
            }
        }


        @Override
        public void handleMessage(Message msg) {
            if (originHandler != null) {
                // Calls handleMessage directly on the original, so the original's own
                // dispatchMessage is bypassed.
                originHandler.handleMessage(msg);
            }
        }
    }
}
