/*
 * Base for image network plugins. It keeps the context, builds the load reporter lazily through
 * the subclass's createListener, and resolves the disk cache directory through
 * RequestSigner.resolve.
 */
package image.loader;

import android.content.Context;

import perf.LoadReporter;
import vcsp.util.RequestSigner;

public abstract class BaseImageNetwork implements ImageNetworkPlugin {

    protected Context context;
    private LoadReporter listener;

    public BaseImageNetwork(Context context) {
        this.context = context;
    }

    @Override
    public LoadReporter getListener() {
        // The reporter is built on the first call, and the same instance is returned after that.
        if (listener == null) {
            this.listener = createListener();
        }
        return this.listener;
    }

    public abstract LoadReporter createListener();

    public Context getContext() {
        return context;
    }

    public String getDiskCacheDir() {
        return RequestSigner.resolve(getContext(), "ImageNetworkPluginImplement");
    }
}
