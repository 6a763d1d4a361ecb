/*
 * Shows short toasts but drops any request that arrives within 1.5 seconds of the last one shown.
 */
package app.picker;

import android.content.Context;
import android.widget.Toast;

public abstract class ToastUtils2 {
    public static void showToast(Context context, String msg) {
        if (!isFastClick()) {
            Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private static long lastClickTime;

    /**
     * A rejected call leaves lastClickTime unchanged, so the window is measured from the last
     * accepted call. The timestamp is static and shared by all callers.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 1500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
