/*
 * Manages one shared progress dialog held in a static field. Each show variant builds and shows a
 * new CustomProgressDialog only when none is tracked or the tracked one is hidden. It then
 * registers a window-detach listener that clears the field if it still points at that dialog.
 * dismiss closes and forgets the dialog, and the setters act on whatever dialog is tracked. Any
 * exception or Error in showing or dismissing is logged through MyLog and the field is reset
 * instead of rethrowing.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.progress;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

public class SimpleProgressDialog {

    /**
     * Null when no shared dialog is tracked. It is reset by dismiss, by any failure while showing
     * or dismissing, and when the tracked dialog's window detaches.
     */
    private static CustomProgressDialog sDialog;

	public static void dismiss() {
		// Clears the field on every path, even when dismissing throws.
		try {
			if (sDialog != null) {
				sDialog.dismiss();
			}
			sDialog = null;
		} catch (Exception e) {
			MyLog.error(SimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
		} catch (Error e) {
			MyLog.error(SimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        }
	}

	public static boolean isShowing() {
		return sDialog != null && sDialog.isShowing();
	}

	private static void clearOnDetach(final CustomProgressDialog dialog) {
		dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Compares by identity, so a late detach of an older dialog's window does not
				// clear a newer dialog stored since then.
				if (sDialog == dialog) {
					sDialog = null;
				}
			}
		});
	}

    public static CustomProgressDialog newAndShow(Context context, String title, int titleColor, int bg) {
        // Builds a separate dialog that is never stored in sDialog, so dismiss and the static
        // setters do not reach it; the caller has to dismiss the returned instance.
        CustomProgressDialog progressDialog = new CustomProgressDialog(context, R.style.MySimpleDialog);
        progressDialog.setTitle(title);
        progressDialog.setBg(bg);
        progressDialog.setTitleColor(titleColor);
        progressDialog.show();
        return progressDialog;
    }

	public static void removeOnDismissListener() {
		// Acts only on the tracked dialog and does nothing when none is tracked.
		if (sDialog != null) {
			sDialog.setOnDismissListener(null);
		}
	}

	public static void setCancelable(boolean val) {
		if (sDialog != null) {
			sDialog.setCancelable(val);
		}
	}

	public static void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if (sDialog != null) {
			sDialog.setOnDismissListener(listener);
		}
	}

    public static void show(Context context) {
        try {
            // Builds a new dialog only when none is tracked or the tracked one is hidden; a call
            // made while one is showing changes nothing.
            if (SDKUtils.isNull(sDialog) || !sDialog.isShowing()) {
                sDialog = new CustomProgressDialog(context, R.style.MySimpleDialog);
                sDialog.show();
                clearOnDetach(sDialog);
            }
        } catch (Exception e) {
            MyLog.error(SimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        } catch (Error e) {
            MyLog.error(SimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        }
    }

    /**
     *
     * @param context
     * 在使用透明状态栏的浅色状态栏activity中，避免全屏
     */
    public static void showAndStayStatusBar(Context context) {
        try {
            if (SDKUtils.isNull(sDialog) || !sDialog.isShowing()) {
                // The context must be an Activity; otherwise the cast throws and is logged like
                // any other failure.
                int origionStatusBarColor = ((Activity) context).getWindow().getStatusBarColor();
                sDialog = new CustomProgressDialog(context, R.style.MySimpleDialog);
                Window window = sDialog.getWindow();
                // Clearing the translucent flag and enabling system bar backgrounds lets the
                // dialog window paint its status bar in the activity's color. Setting the
                // visibility to only the light-status-bar flag gives dark status icons.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(origionStatusBarColor);
                sDialog.show();
                clearOnDetach(sDialog);
            }
        } catch (Exception e) {
            MyLog.error(SimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        } catch (Error e) {
            MyLog.error(SimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        }
    }

    public static void show(Context context, String title) {
        try {
            if (SDKUtils.isNull(sDialog) || !sDialog.isShowing()) {
                sDialog = new CustomProgressDialog(context, R.style.MySimpleDialog);
                sDialog.setTitle(title);
                sDialog.show();
                clearOnDetach(sDialog);
            }
        } catch (Exception e) {
            MyLog.error(SimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        } catch (Error e) {
            MyLog.error(SimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        }
    }

    /**
     * 带样式的loading
     * @param context
     * @param bg
     */
    public static void show(Context context, int bg) {
        try {
            if (SDKUtils.isNull(sDialog) || !sDialog.isShowing()) {
                sDialog = new CustomProgressDialog(context, R.style.MySimpleDialog);
                // The background is applied before show, so the dialog first appears with it.
                sDialog.setBg(bg);
                sDialog.show();
                clearOnDetach(sDialog);
            }
        } catch (Exception e) {
            MyLog.error(SimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        } catch (Error e) {
            MyLog.error(SimpleProgressDialog.class, e.getMessage(), e);
            sDialog = null;
        }
    }
}
