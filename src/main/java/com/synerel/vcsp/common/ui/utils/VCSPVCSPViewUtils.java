/*
 * Shows a toast (a default Chinese notice when tip is empty), then after a 3000 ms delay opens
 * targetUrl with an ACTION_VIEW intent, falling back to a second toast if no activity can handle
 * it.
 */
package com.synerel.vcsp.common.ui.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.synerel.vcsp.common.ui.VCSPToastManager;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;

public class VCSPVCSPViewUtils {

    public static void gotoExternalBrowser(final Context context, final String targetUrl, String tip) {
        if (!VCSPSDKUtils.isNullString(targetUrl)) {
            VCSPToastManager.show(context, (TextUtils.isEmpty(tip)) ? "使用浏览器访问外部网站" : tip);
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // Looper thread such as the main thread, or the constructor throws.
            Handler mUIHandler = new Handler();
            mUIHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Uri uri = Uri.parse(targetUrl); // url为你要链接的地址

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // If no app resolves the intent, startActivity throws
                    // ActivityNotFoundException; catching it turns that failure into a toast.
                    try {
                        context.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e) {
                        VCSPToastManager.show(context, "无法找到浏览器");
                    }
                }
            }, 3000);

        }
        else {
            VCSPMyLog.error(VCSPVCSPViewUtils.class,
                "gotoExternalBrowser: url can't be null!");
        }
    }
}
