package vcsp.env;

import android.content.Context;
import android.os.Handler;

import com.synerel.vcsp.basesdk.base.BaseSDK;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPIAppInfo;
import com.synerel.vcsp.image.impl.VCSPImageLoaderCallback;

import app.image.AbstractLoadCallback;
import app.image.ImageLoadListener;
import app.network.RequestExecutor;
import app.storage.StorageManager;
import vcsp.plugin.VcspNetworkPlugin;

/**
 * The VCSP SDK as the app's request pipeline sees it: the same start as BaseSDK, the request
 * executor with the VCSP network plug-in, the storage and the bitmap loader.
 */
public class AppEnv {

    private static final AppEnv INSTANCE = new AppEnv();
    private static RequestExecutor requestExecutor;

    public static AppEnv getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK; see BaseSDK.start.
     */
    public static void init(Context context, VCSPIAppInfo appInfo, Handler handler) {
        BaseSDK.start(context, appInfo, handler);
    }

    /**
     * Checks that the SDK was started before its signing or encryption is used.
     *
     * @throws IllegalStateException when no context was set
     */
    public static void init() {
        if (VCSPCommonsConfig.getContext() == null) {
            throw new IllegalStateException("VCSP SDK not started");
        }
    }

    public static synchronized RequestExecutor getRequestExecutor() {
        if (requestExecutor == null) {
            Context context = VCSPCommonsConfig.getContext();
            requestExecutor = new RequestExecutor(context, new VcspNetworkPlugin(context));
        }
        return requestExecutor;
    }

    public static StorageManager getStorageService() {
        return StorageManager.getInstance();
    }

    /**
     * Loads the image as a bitmap; the callback gets it on the main thread.
     */
    public void loadBitmap(String url, final AbstractLoadCallback callback) {
        BaseSDK.getImageService().loadImage(url, new VCSPImageLoaderCallback() {
            @Override
            public void onSuccess(CallbackData data) {
                callback.handleResult(new ImageLoadListener.BitmapHolder(data == null ? null : data.getBitmap()));
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }
}
