/*
 * Sets up Fresco with a network plugin that supplies headers, URL handling and load reporting,
 * then loads URLs into Drawee views. The constructor builds the plugin from the application
 * context and installs it as the URL rewriter and as Fresco's listener. It does this before any
 * load can start. Each load goes through a builder chain that attaches the caller's listener to
 * the request.
 */
package image.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.DraweeView;

import app.image.AbstractLoadCallback;
import app.image.FrescoUtil;
import app.image.ImageLoadListener;
import app.image.ImageNetworkFetcher;
import app.image.ImageRequestFactory;

/**
 * Fresco图片加载器类
 * 提供了向 ImageView 加载图片以及相关的回调监听功能
 */
public class FrescoImageLoader {

    private Context context;
    private BaseImageNetwork plugin;

    public FrescoImageLoader(@NonNull Context context) {
        // Only the application context is stored, so the loader never holds on to an Activity.
        this.context = context.getApplicationContext();

        this.plugin = new ImageNetworkPluginImpl(this.context);
        initFresco(this.context);
    }

    private void initFresco(Context context) {
        ImageNetworkFetcher.setUrlRewriter(plugin, plugin.getDiskCacheDir());
        FrescoUtil.initFresco(context, plugin.getListener());
    }

    /**
     * 向 ImageView 加载图片
     *
     * @param target
     * @param url
     * @param listener
     */
    public void loadImage(final ImageView target, String url, ImageLoadListener listener) {
        // target must really be a DraweeView; any other ImageView fails the cast with
        // ClassCastException.
        ImageRequestFactory.create(url).newBuilder().build().getHierarchyOptions()
                .withRequestListener(listener).getConfig().load((DraweeView) target);
    }

    /**
     * 通过回调加载图片
     *
     * @param url 图片地址
     * @param cb  回调
     */
    public void loadImageWithCallback(String url, AbstractLoadCallback cb) {
        // A new view that is not added to any layout serves as the load target, so the result
        // reaches cb only through the listener.
        DraweeView draweeView = new DraweeView(context);
        loadImage(draweeView, url, cb);
    }
}
