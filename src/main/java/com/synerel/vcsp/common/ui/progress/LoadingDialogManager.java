/*
 * Holds one static loading dialog shared by all callers. showDialog creates and shows a new dialog
 * only when enabled is true and no held dialog is showing. dismissDialog closes the held dialog
 * and clears the reference.
 */
package com.synerel.vcsp.common.ui.progress;

import android.content.Context;

import com.synerel.vcsp.common.ui.R;

import vcsp.util.DeviceUtils;
import vcsp.util.LogUtils2;

public class LoadingDialogManager {
    private static LoadingDialog dialog = null;
    private static boolean enabled;

    public static void dismissDialog() {
        // The reference is cleared on every path, including caught Exceptions and Errors, so the
        // next showDialog builds a fresh dialog.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {
            LogUtils2.errorWithCaller(LoadingDialogManager.class, e.getMessage(), e);
            dialog = null;
        } catch (Error el) {
            LogUtils2.errorWithCaller(LoadingDialogManager.class, el.getMessage(), el);
            dialog = null;
        }
    }

    public static void showDialog(Context context) {
        if (!enabled) {
            return;
        }
        try {
            // A held dialog that is still showing is kept, so repeated calls add no second dialog.
            if (DeviceUtils.isEmpty(dialog) || !dialog.isShowing()) {
                dialog = new LoadingDialog(context, R.style.VCSPMySimpleDialog);
                dialog.show();
            }
        } catch (Exception e) {
            LogUtils2.errorWithCaller(LoadingDialogManager.class, e.getMessage(), e);
            dialog = null;
        } catch (Error el) {
            LogUtils2.errorWithCaller(LoadingDialogManager.class, el.getMessage(), el);
            dialog = null;
        }
    }
}
