/*
 * Shows short toasts built from a custom layout with the message placed in its message view; all
 * four show overloads lead into showToast(). showToast() skips the request while another call is
 * mid-show or when the Activity context is finishing, and otherwise builds the toast on the
 * application context. On API 24 and 25 it replaces the toast's internal handler with one that
 * catches and logs exceptions thrown while that handler dispatches messages.
 */
package toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.vcsp.common.ui.R;

import vcsp.util.LogUtils2;

import java.lang.reflect.Field;

public class ToastUtil {
    /**
     * Guards against re-entrant showToast() calls; it stays set for the duration of one
     * build-and-show.
     */
    private static boolean showing = false;
    /**
     * Reflective handles are looked up once and reused for every toast; hooked records that the
     * lookup succeeded.
     */
    private static Field mTnField;
    private static Field mHandlerField;
    private static boolean hooked;

    private static synchronized View createView(Context context, int type, String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View infoView = null;
        infoView = inflater.inflate(R.layout.vcsp_toast, null);
        TextView view = (TextView) infoView.findViewById(R.id.message);
        view.setText(message);
        return infoView;
    }

    ///////////////////////////////////////////////////////////////////////////
// private method
    ///////////////////////////////////////////////////////////////////////////

    // On API 24/25 the toast's internal handler is wrapped so that exceptions thrown while showing are swallowed
    private static void hookToast(Toast toast) {
        if (!isHookableSdk()) {
            return;
        }
        try {
            if (!hooked) {
                // mTN and mHandler are private platform fields reached by reflection; if either
                // lookup fails, the failure is logged and the toast is still shown, just without
                // the wrapper.
                mTnField = Toast.class.getDeclaredField("mTN");
                mTnField.setAccessible(true);
                mHandlerField = mTnField.getType().getDeclaredField("mHandler");
                mHandlerField.setAccessible(true);
                hooked = true;
            }
            Object tn = mTnField.get(toast);
            Handler preHandler = (Handler) mHandlerField.get(tn);
            // The wrapper forwards each message to the previous handler, so behaviour stays the
            // same except that exceptions are caught.
            mHandlerField.set(tn, new SafeToastHandler(preHandler));
        } catch (Exception e) {
            LogUtils2.error(ToastUtil.class, "Hook toast exception=" + e);
        }
    }

    private static boolean isHookableSdk() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N;
    }

    ///////////////////////////////////////////////////////////////////////////
    // public method
    ///////////////////////////////////////////////////////////////////////////
    public static void show(Context context, String message) {
        show(context, 0, message);
    }

    public static synchronized void show(Context context, int type, String message) {
        // Passing -1 means no gravity is applied, because showToast() sets gravity only when the
        // value is positive.
        show(context, type, message, -1);
    }

    public static synchronized void show(Context context, int type, String message, int gravity) {
        showToast(context, type, message, gravity, 0, 0);
    }

    public static synchronized void showToast(Context context, int type, String message, int gravity, int xOffset, int yOffset) {
        if (showing) {
            return;
        }
        // Only a finishing Activity is skipped; any other context, including an application
        // context, passes this check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        showing = true;
        try {
            // Both the toast and its view use the application context, so the toast does not
            // reference the Activity.
            Toast toast = new Toast(context.getApplicationContext());
            toast.setView(createView(context.getApplicationContext(), type, message));
            toast.setDuration(Toast.LENGTH_SHORT);
            if (gravity > 0) {
                toast.setGravity(gravity, xOffset, yOffset);
            }
            hookToast(toast);
            toast.show();
        } catch (Throwable e) {
            LogUtils2.errorWithCaller(ToastUtil.class, "toast error", e);
        }
        // Reached after a normal show and after any Throwable, because the catch above also covers
        // Error, so the guard is always released.
        showing = false;
    }

    private static class SafeToastHandler extends Handler {
        private Handler target;

        public SafeToastHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage calls handleMessage below for ordinary messages, which
                // passes them on to the wrapped handler; anything thrown there is logged instead
                // of reaching the looper.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                LogUtils2.error(ToastUtil.class, "Catch system toast exception:" + e);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (target != null) {
                target.handleMessage(msg);
            }
        }
    }
}
