/*
 * Sets up Fresco once and loads images into DraweeViews through it. The pipeline config uses a
 * disk cache under the app cache directory, a custom network fetcher and cache key factory, memory
 * cache sizes based on the device memory class, and a trim registry. loadImage builds an
 * ImageRequest and a controller for the view, then fetches the same request through the pipeline
 * with its own subscriber. That subscriber hands the outcome to an optional caller subscriber,
 * releases finished results and reports each load to the LoadReporter given to initFresco.
 * initFresco must run before loadImage, because loading relies on Fresco's static builder and
 * pipeline.
 */
package app.image;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.ByteConstants;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import app.image.context.CallerContext;
import app.image.request.CacheKeyFactory;
import app.image.request.ImageRequestHolder;
import app.report.LoadReporter;

import vcsp.util.LogUtils2;

import java.io.Closeable;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class FrescoUtil {

    private static final String TAG = "VCSPFrescoUtil";
    /**
     * Runs subscriber callbacks at once when already on the UI thread and posts them to it
     * otherwise.
     */
    public static final Executor uiExecutor = UiThreadImmediateExecutorService.getInstance();
    private static ConcurrentHashMap<Object, CloseableReference<? extends Closeable>> closeableRefs = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Object, CopyOnWriteArrayList<CloseableReference<? extends Closeable>>> refListMap = new ConcurrentHashMap<>();
    /**
     * Built lazily by getPipelineConfig and then reused for the life of the process.
     */
    private static ImagePipelineConfig pipelineConfig;
    /**
     * Stays null until a Fresco.initialize call succeeds, and reportLoadResult reports nothing
     * while it is null.
     */
    private static LoadReporter reporter;

    /**
     * isFinished is read before the subscriber runs, so intermediate progressive results are left
     * open. Only a finished result and its data source are closed, and the finally block closes
     * them even if the subscriber throws. With no subscriber, the method only releases a finished
     * source.
     */
    private static void notifySubscriber(DataSubscriber<CloseableReference<CloseableImage>> subscriber, DataSource<CloseableReference<CloseableImage>> dataSource, boolean success) {
        boolean isFinished = dataSource.isFinished();
        if (subscriber == null) {
            if (isFinished) {
                CloseableReference.closeSafely(dataSource.getResult());
                dataSource.close();
            }
            return;
        }
        try {
            if (success) {
                subscriber.onNewResult(dataSource);
            } else {
                subscriber.onFailure(dataSource);
            }
        } finally {
            if (isFinished) {
                CloseableReference.closeSafely(dataSource.getResult());
                dataSource.close();
            }
        }
    }

    /**
     * Only the first Context passed in is used; later calls return the cached config unchanged.
     */
    private static ImagePipelineConfig getPipelineConfig(Context context){
        if(pipelineConfig == null){
            /*获取/data/data/<application package>/cache目录*/
            File cacheDir = context.getCacheDir();
            // The disk cache is capped at 250 MB and shrinks to 30 MB or 10 MB when the device
            // runs low or very low on disk space.
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context.getApplicationContext())
                    .setBaseDirectoryPath(cacheDir)
                    .setBaseDirectoryName("imagepipeline_cache").setMaxCacheSize(250 * ByteConstants.MB)
                    .setMaxCacheSizeOnLowDiskSpace(30 * ByteConstants.MB)
                    .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB).build();
            pipelineConfig = ImagePipelineConfig.newBuilder(context.getApplicationContext())
                    .setProgressiveJpegConfig(createProgressiveJpegConfig())
                    .setMainDiskCacheConfig(diskCacheConfig)
                    .setNetworkFetcher(new ImageNetworkFetcher())
                    .setCacheKeyFactory(CacheKeyFactory.getInstance())
                    .setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier(context.getApplicationContext()))
                    .setMemoryTrimmableRegistry(MemoryTrimRegistry.getInstance())
                    .setDownsampleEnabled(true)
                    .build();
        }
        return pipelineConfig;
    }

    /**
     * Runs again whenever Fresco reports it is not initialized or has no controller builder
     * supplier. reporter is only set if initialize does not throw.
     */
    public static synchronized void initFresco(Context context,LoadReporter r) {
        if (!Fresco.hasBeenInitialized() || Fresco.getDraweeControllerBuilderSupplier() == null) {
            try {
                Fresco.initialize(context, getPipelineConfig(context));
                reporter = r;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "initFresco failt", e);
            }
            if (Fresco.getDraweeControllerBuilderSupplier() == null) {
                Log.d(TAG, "initFresco failt  retry");
            }
        }
    }

    /**
     * A null holder returns without touching the view.
     */
    public static void loadImage(DraweeView imageView, ImageRequestHolder holder,
                                 boolean progressiveRenderingEnabled, boolean localCacheOnly,
                                 boolean autoPlayAnimations,
                                 ResizeOptions resizeOptions,
                                 Postprocessor postprocessor,
                                 ControllerListener<ImageInfo> listener,
                                 DataSubscriber finalSubscriber) {

        if (holder == null) {
            return;
        }

        String source = holder.getUrl();
        // An empty or null URL becomes Uri.EMPTY, so a request is still built and the failure
        // surfaces through the subscribers.
        Uri uri = TextUtils.isEmpty(source) ? Uri.EMPTY : Uri.parse(source);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(shouldProgressiveRender(progressiveRenderingEnabled, source))
                .setResizeOptions(resizeOptions)
                .setLowestPermittedRequestLevel(localCacheOnly ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : ImageRequest.RequestLevel.FULL_FETCH)
                .setPostprocessor(postprocessor)
                .build();

        CallerContext callerContext = new CallerContext.CallerContextBuilder().setHolder(holder).build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        PipelineDraweeController controller = (PipelineDraweeController) builder.setImageRequest(imageRequest)
                .setAutoPlayAnimations(autoPlayAnimations)
                .setOldController(imageView.getController())
                .setControllerListener(listener)
                .setCallerContext(callerContext)
                .build();

        imageView.setController(controller);

        // This separate pipeline fetch, keyed by the same caller context, drives finalSubscriber
        // and the reporter, while the controller handles what the view displays.
        fetchImage(imageRequest, imageView, holder, finalSubscriber, controller.getCallerContext());

        LogUtils2.info(FrescoUtil.class, "loadImageInner: " + source + ", progressive=" + progressiveRenderingEnabled + ",onlyFromCache=" + localCacheOnly);
    }

    /**
     * Decodes progressive JPEGs at scans 2, 4, 6, 8 and 10. The good-enough scan number is the
     * list size, 5, not the last listed scan.
     */
    private static SimpleProgressiveJpegConfig createProgressiveJpegConfig() {
        final List<Integer> scans = Arrays.asList(2, 4, 6, 8, 10);
        return new SimpleProgressiveJpegConfig(new SimpleProgressiveJpegConfig.DynamicValueConfig() {
            @Override
            public int getGoodEnoughScanNumber() {
                return scans.size();
            }

            @Override
            public List<Integer> getScansToDecode() {
                return scans;
            }
        });
    }

    private static boolean shouldProgressiveRender(boolean progressiveRenderingEnabled, String url) {
        if (!progressiveRenderingEnabled) {
            return false;
        }
        // The suffix test is case-sensitive and checks the end of the whole string, so "a.JPG",
        // "a.jpeg" and "a.jpg?w=1" all return false.
        if (url == null || !url.endsWith("jpg")) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing without a reporter or URL. The tag defaults to TAG and becomes the Activity's
     * simple class name when the view sits in an Activity. A missing error is sent as an empty
     * message.
     */
    private static void reportLoadResult(boolean success, DraweeView view, String url, Throwable error) {
        if (reporter != null && !TextUtils.isEmpty(url)) {
            String tag = "VCSPFrescoUtil";
            Context context = null;
            if (view != null) {
                context = view.getContext();
            }
            if (view != null && context instanceof Activity) {
                tag = view.getContext().getClass().getSimpleName();
            }
            reporter.reportLoad(success, tag, url, error == null ? "" : error.getMessage());
        }
    }

    /**
     * The subscriber forwards to notifySubscriber first and reports afterwards. If
     * fetchDecodedImage or subscribe throws, the exception is only logged, and finalSubscriber
     * then gets no callback.
     */
    private static void fetchImage(final ImageRequest imageRequest, final DraweeView imageView, final ImageRequestHolder holder, final DataSubscriber finalSubscriber, final Object callerContext) {
        BaseDataSubscriber subscriber = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {

            @Override
            protected void onFailureImpl(DataSource dataSource) {
                LogUtils2.errorThrowable(FrescoUtil.class, dataSource.getFailureCause());
                String url = holder.getSource();
                LogUtils2.info(FrescoUtil.class, "onFailureImpl--" + url);
                notifySubscriber(finalSubscriber, dataSource, false);
                reportLoadResult(false, imageView, holder.getSource(),dataSource.getFailureCause());

            }

            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                String url = holder.getSource();
                LogUtils2.info(FrescoUtil.class, "onNewResultImpl--" + url);
                notifySubscriber(finalSubscriber, dataSource, true);
                // The failure cause is normally null on a new result, so the reporter receives an
                // empty message.
                reportLoadResult(true,imageView, holder.getSource(),dataSource.getFailureCause());

            }
        };
        try {
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, callerContext);
            dataSource.subscribe(subscriber, uiExecutor);
        } catch (Exception e) {
            LogUtils2.errorWithCaller(FrescoUtil.class, "subscribe", e);
        }
    }


    /**
     * Supplies Fresco's bitmap memory cache limits from the device's memory class.
     */
    private static class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

        private final ActivityManager activityManager;

        MemoryCacheParamsSupplier(Context context) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        /**
         * Tiers: under 32 MB gives 4 MB, under 64 MB gives 6 MB, pre-Honeycomb gives 8 MB, and
         * anything else gives one eighth. A memory class of 192 MB yields 24 MB.
         */
        private int computeCacheSize() {
            int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB,
                    Integer.MAX_VALUE);
            LogUtils2.info(this.getClass(), "maxMemory = " + maxMemory / ByteConstants.MB);

            if (maxMemory < 32 * ByteConstants.MB) {
                return 4 * ByteConstants.MB;
            } else if (maxMemory < 64 * ByteConstants.MB) {
                return 6 * ByteConstants.MB;
            } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                return 8 * ByteConstants.MB;
            } else {
                return maxMemory / 8;
            }
        }

        @Override
        public MemoryCacheParams get() {
            int cacheSize = computeCacheSize();
            // One third of the cache goes to the eviction queue, so a 24 MB cache gets 8 MB.
            int evictionQueueSize = cacheSize / 3;
            // Arguments in order are the cache bytes, at most 256 cached entries, the eviction
            // queue bytes, and no limit on eviction queue entries or on single entry size.
            return new MemoryCacheParams(
                    cacheSize,
                    256,
                    evictionQueueSize,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE);
        }
    }

    /**
     * Lazily created singleton that keeps registered trimmables in a copy-on-write list.
     */
    private static class MemoryTrimRegistry implements MemoryTrimmableRegistry{

        private static MemoryTrimRegistry instance;
        private static CopyOnWriteArrayList<MemoryTrimmable> trimmables;

        /**
         * The list is created together with the instance, so register and unregister work only
         * after getInstance has run; the pipeline config calls it first.
         */
        public static synchronized MemoryTrimRegistry getInstance() {
            if (instance == null) {
                instance = new MemoryTrimRegistry();
                trimmables = new CopyOnWriteArrayList<>();
            }
            return instance;
        }

        @Override
        public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
            trimmables.add(trimmable);
        }

        @Override
        public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
            trimmables.remove(trimmable);
        }
    }
}
