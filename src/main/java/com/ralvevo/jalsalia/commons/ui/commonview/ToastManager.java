/*
 * Shows toasts built from custom layouts through static helpers. showNow is the main path: it
 * holds the class lock, uses a static flag to turn away nested calls, and builds a new toast each
 * time. showCustomToast and showGlobalToast instead reuse one shared toast. On API 24 and 25, each
 * toast's internal handler is wrapped so exceptions in its messages are logged. Below API 29, when
 * notifications are off, the notification service that Toast holds is replaced once by a proxy. A
 * call from a background thread runs a temporary looper for a fixed time so the toast's messages
 * get handled.
 */
package com.ralvevo.jalsalia.commons.ui.commonview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 通过系统的 toast 展示信息
 */
public class ToastManager {
    /**
     * Private field names read by reflection in hookToast. If the platform lacks them, hookToast
     * logs the failure and the toast shows without the wrapper.
     */
    private static final String FIELD_NAME_HANDLER = "mHandler";
    private static final String FIELD_NAME_TN = "mTN";

    /**
     * Since showNow is synchronized, other threads wait on the lock rather than seeing this flag.
     * The flag turns away calls made on the same thread while showNow is still running, such as
     * from a message handled inside its Looper.loop.
     */
    private static boolean mIsShowing = false;

    /**
     * How long showNow runs a background thread's looper: the system shows a short toast for 2 s,
     * and 3.5 s, a long toast's time, leaves room for its hide message too.
     */
    private static final long BACKGROUND_LOOPER_MILLIS = 3500;

    /**
     * Cached reflective fields, looked up on the first hookToast call on API 24 or 25 and reused
     * afterwards.
     */
    private static Field sField_TN;
    private static Field sField_TN_Handler;

    private static boolean sIsHookFieldInit = false;

    /**
     * Created with the application context on first use. Each call sets a new view and shows it
     * again.
     */
    private static Toast gToast;

    /**
     * dispatchMessage runs posted Runnables itself and passes other messages to handleMessage,
     * which forwards them to the toast's original handler. Any exception raised along the way is
     * logged instead of thrown.
     */
    private static class SafelyHandlerWarpper extends Handler {

        private Handler originHandler;

        public SafelyHandlerWarpper(Handler originHandler) {
            this.originHandler = originHandler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                MyLog.error(ToastManager.class, "Catch system toast exception:" + e);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (originHandler != null) {
                originHandler.handleMessage(msg);
            }
        }
    }

    /**
     * Inflates the toast layout and sets only the message text.
     */
    private static synchronized View getToastView(Context context, int drawableId, String msg) {
        View mCommentLayout = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView noticenMsgTV = mCommentLayout.findViewById(R.id.message);
        noticenMsgTV.setText(msg);
        return mCommentLayout;
    }

    /**
     * Only builds and returns the success layout with its text. Nothing here shows it.
     */
    public static View getToastViewSuccess(Context context, String msg) {
        View mCommentLayout = LayoutInflater.from(context).inflate(R.layout.toast_success, null);
        TextView noticenMsgTV = mCommentLayout.findViewById(R.id.tv_state);
        noticenMsgTV.setText(msg);
        return mCommentLayout;
    }

    /**
     * Set before the reflective attempt, so the hook is tried at most once per process even if
     * that attempt fails.
     */
    private static boolean sHookService = false;

    /**
     * For the three toast service calls, the first argument is replaced with the string "android"
     * before forwarding. InvocationTargetException is unwrapped so callers see the service's own
     * exception.
     */
    static final class NotificationServiceProxy implements InvocationHandler {
        private final Object mSource;

        public NotificationServiceProxy(Object source) {
            mSource = source;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            switch (method.getName()) {
                case "enqueueToastEx":
                case "cancelToast":
                case "enqueueToast": {
                    args[0] = "android";
                    break;
                }
            }
            try {
                return method.invoke(mSource, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    /**
     * If the query fails, notifications are taken as enabled, which makes hookNotificationManager
     * skip the hook.
     */
    private static boolean areNotificationsEnabled(Context context) {
        try {
            NotificationManager nm = context.getSystemService(NotificationManager.class);
            return nm.areNotificationsEnabled();
        } catch (Exception e) {
            MyLog.error(ToastManager.class, e);
            return true;
        }
    }

    @SuppressLint({"DiscouragedPrivateApi", "PrivateApi"})
    private static void hookNotificationManager(Context context) {
        if (sHookService) {
            return;
        }
        // These checks run before sHookService is set, so a later call can still install the proxy
        // once notifications are turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || areNotificationsEnabled(context.getApplicationContext())) {
            return;
        }
        sHookService = true;
        try {
            // Toast's private static getService returns the service, which the code then replaces
            // in the static sService field. Every later toast in the process uses that field.
            Method getServiceMethod = Toast.class.getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            Object iNotificationManager = getServiceMethod.invoke(null);
            if (iNotificationManager == null) {
                return;
            }

            // An existing proxy of this type means the service is already wrapped, so it is not
            // wrapped twice.
            if (Proxy.isProxyClass(iNotificationManager.getClass())
                    && Proxy.getInvocationHandler(iNotificationManager) instanceof NotificationServiceProxy) {
                return;
            }

            Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class<?>[]{Class.forName("android.app.INotificationManager")}, new NotificationServiceProxy(iNotificationManager));

            Field sServiceField = Toast.class.getDeclaredField("sService");
            sServiceField.setAccessible(true);
            sServiceField.set(null, proxy);
        } catch (Exception e) {
            MyLog.error(ToastManager.class, e);
        }
    }

    @SuppressLint("SoonBlockedPrivateApi")
    private static void hookToast(Toast toast) {
        // Only API 24 and 25 get the handler wrapper.
        if (!isNeedHook()) {
            return;
        }

        try {
            if (!sIsHookFieldInit) {
                sField_TN = Toast.class.getDeclaredField(FIELD_NAME_TN);
                sField_TN.setAccessible(true);
                sField_TN_Handler = sField_TN.getType().getDeclaredField(FIELD_NAME_HANDLER);
                sField_TN_Handler.setAccessible(true);
                sIsHookFieldInit = true;
            }
            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            // Replaces the handler inside the toast's TN object with a wrapper that forwards to
            // the previous handler.
            sField_TN_Handler.set(tn, new SafelyHandlerWarpper(preHandler));
        } catch (Exception e) {
            MyLog.error(ToastManager.class, "Hook toast exception=" + String.valueOf(e));
        }
    }

    /**
     * 检查是否是 7.0 （sdk 24）或者 7.1.1(sdk 25)的系统
     */
    private static boolean isNeedHook() {
        int sdkInt = Build.VERSION.SDK_INT;
        return sdkInt == Build.VERSION_CODES.N || sdkInt == Build.VERSION_CODES.N_MR1;
    }

    public static void show(Context context, boolean isSuccess, String msg) {
        // true picks the ok icon and false the error icon.
        showNow(context, isSuccess ? R.drawable.toast_ok_icon : R.drawable.toast_error_icon, msg);
    }

    /**
     * 外部展示自定义 toast 时使用
     */
    public static void showCustomToast(Context context, View toastView, int duration) {
        // This path neither checks nor sets mIsShowing and takes no lock. Any Throwable is logged.
        try {
            if (gToast == null) {
                gToast = new Toast(context.getApplicationContext());
            }
            gToast.setView(toastView);
            gToast.setDuration(duration);
            gToast.setGravity(Gravity.CENTER, 0, 0);
            hookToast(gToast);
            gToast.show();
        } catch (Throwable e) {
            MyLog.error(ToastManager.class, "gToast error", e);
        }
    }

    /**
     * 全局的 toast
     */
    public static void showGlobalToast(Context context, String msg, int duration) {
        try {
            if (gToast == null) {
                gToast = new Toast(context.getApplicationContext());
            }
            gToast.setView(getToastView(context.getApplicationContext(), 0, msg));
            gToast.setDuration(duration);
            hookToast(gToast);
            gToast.show();
        } catch (Throwable e) {
            MyLog.error(ToastManager.class, "gToast error", e);
        }
    }

    public static synchronized void showNow(Context context, int drawableId, String msg) {
        // A gravity of -1 keeps the system's default toast position.
        showNow(context, drawableId, msg, -1);
    }

    public static void show(Context context, String msg) {
        showNow(context, 0, msg);
    }

    public static synchronized void showNow(Context context, int drawableId, String msg, int gravity) {
        showNow(context, drawableId, msg, gravity, 0, 0);
    }

    public static void show(Context context, int stringId) {
        showNow(context, 0, context.getResources().getString(stringId));
    }

    public static void show(Context context, boolean isSuccess, int stringId) {
        showNow(context, isSuccess ? R.drawable.toast_ok_icon : R.drawable.toast_error_icon, context.getResources().getString(stringId));
    }

    /**
     * @param gravity    -1时代表原始的系统toast，其他为自定义位置。
     */
    public static synchronized void showNow(Context context, int drawableId, String msg, int gravity, int xOffset, int yOffset) {
        if (mIsShowing) {
            return;
        }
        // A finishing activity is skipped, which keeps the toast from being shown with a null
        // window token.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) { // activity 销毁时调用，
                // 会导致token为NULL
                return;
            }
        }
        mIsShowing = true;
        try {
            // Off the main thread a looper is needed before a Toast and its handlers can be
            // created.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                Looper.prepare();
            }
            Toast mToast = new Toast(context.getApplicationContext());
            mToast.setView(getToastView(context.getApplicationContext(), drawableId, msg));
            mToast.setDuration(Toast.LENGTH_SHORT);
            // Only positive gravities are applied, so -1 and 0 keep the default position. For
            // example, Gravity.CENTER (17) is applied along with the offsets.
            if (gravity > 0) {
                mToast.setGravity(gravity, xOffset, yOffset);
            }
            // Both hooks must be installed before show(), because show() sends the request to the
            // service and posts to the toast's handler.
            hookToast(mToast);
            hookNotificationManager(context);
            mToast.show();
            // Runs this thread's message queue so the toast's messages are handled; loop() blocks
            // until the looper quits, which it does once the toast's time has passed.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                // Blocks the calling thread for 3.5 s while it holds the class lock, so other
                // showNow callers wait that long.
                new Handler().postDelayed(Looper.myLooper()::quitSafely, BACKGROUND_LOOPER_MILLIS);
                Looper.loop();
            }
        } catch (Throwable t) {
            MyLog.error(ToastManager.class, "toast error", t);
        }

        // Cleared even after a failure, because the catch above swallows the error.
        mIsShowing = false;
    }

    public static void show(Context context, String msg, int gravity) {
        show(context, 0, msg, gravity);
    }

    public static synchronized void show(Context context, int drawableId, String msg, int gravity) {
        showNow(context, drawableId, msg);
    }

    public static void show(Context context, boolean isSuccess, String msg, int gravity) {
        show(context, isSuccess ? R.drawable.toast_ok_icon : R.drawable.toast_error_icon, msg, gravity);
    }

}
