/*
 * Configures a Fresco DraweeView and starts a load into it. load makes sure the view has a
 * GenericDraweeHierarchy and applies the HierarchyOptions to it. It then builds an
 * ImageRequestHolder from the uri and ImageSizeOptions, RequestHandlers from ImageRequestConfig
 * and the option listeners, and optional ResizeOptions, and passes all of them to
 * FrescoUtil.loadImage. Both option objects are created lazily by their getters, and the load
 * helpers read the fields directly. So getImageListener and getPostprocessorCallback must each
 * have been called once before load.
 */
package app.image;

import android.net.Uri;

import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.Postprocessor;

import image.loader.HierarchyOptions;
import image.loader.ImageSizeOptions;
import app.image.postprocess.RequestHandlers;
import app.image.request.ImageRequestHolder;

/**
 * 根据层级配置和尺寸配置构建 Fresco 请求，并加载到 DraweeView 中
 */
public class DraweeImageLoader {
    /**
     * When null, buildImageRequest uses an empty string as the request URL.
     */
    private Uri uri;
    /**
     * Created in the constructor with this loader as owner; load reads its data subscriber,
     * postprocessor and controller listener.
     */
    private final ImageRequestConfig callbacks;
    /**
     * Defaults to false and is only copied into the request builder.
     */
    private boolean tapToRetry = false;
    /**
     * Stays null until getPostprocessorCallback is called; buildImageRequest reads its height,
     * width and rotation.
     */
    private ImageSizeOptions postprocessorCallback;
    /**
     * Stays null until getImageListener is called; every hierarchy, handler and resize step in
     * load reads it.
     */
    private HierarchyOptions imageListener;

    public DraweeImageLoader() {
        callbacks = new ImageRequestConfig(this);
    }

    /**
     * A null hierarchy is ignored. An option counts as set when it is positive, non-null or not
     * -1, depending on the option, and an unset option leaves the hierarchy's current value in
     * place.
     */
    private void applyHierarchyOptions(GenericDraweeHierarchy hierarchy) {
        if (hierarchy == null) {
            return;
        }
        // Only values above 0 reach setFadeDuration, so 0 or a negative value keeps the
        // hierarchy's own fade.
        if (this.imageListener.getPlaceholderScaleType() > 0) {
            hierarchy.setFadeDuration(this.imageListener.getPlaceholderScaleType());
        }
        if (this.imageListener.getPlaceholderImage() != null) {
            hierarchy.setActualImageScaleType(this.imageListener.getPlaceholderImage().toScaleType());
        }
        // A drawable takes precedence over the int value; the int path runs only when no drawable
        // is given and the int is not -1. Without a scale-type object, the one-argument overload
        // is used.
        if (this.imageListener.getPlaceholderDrawable() != null) {
            if (this.imageListener.getFailureImage() != null)
                hierarchy.setPlaceholderImage(this.imageListener.getPlaceholderDrawable(), this.imageListener.getFailureImage().toScaleType());
            else
                hierarchy.setPlaceholderImage(this.imageListener.getPlaceholderDrawable());
        } else if (this.imageListener.getFailureScaleType() != -1) {
            // Any throwable from the int-based overload is printed, and the placeholder is left as
            // it was instead of failing the whole load.
            try {
                if (this.imageListener.getFailureImage() != null)
                    hierarchy.setPlaceholderImage(this.imageListener.getFailureScaleType(), this.imageListener.getFailureImage().toScaleType());
                else
                    hierarchy.setPlaceholderImage(this.imageListener.getFailureScaleType());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Same precedence for the failure image: drawable first, then the int value unless it is
        // -1, with any throwable printed and skipped.
        if (this.imageListener.getRetryDrawable() != null) {
            if (this.imageListener.getRetryImage() != null)
                hierarchy.setFailureImage(this.imageListener.getRetryDrawable(), this.imageListener.getRetryImage().toScaleType());
            else
                hierarchy.setFailureImage(this.imageListener.getRetryDrawable());
        } else if (this.imageListener.getRetryScaleType() != -1) {
            try {
                if (this.imageListener.getRetryImage() != null)
                    hierarchy.setFailureImage(this.imageListener.getRetryScaleType(), this.imageListener.getRetryImage().toScaleType());
                else
                    hierarchy.setFailureImage(this.imageListener.getRetryScaleType());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Same precedence again for the progress bar image.
        if (this.imageListener.getProgressDrawable() != null) {
            if (this.imageListener.getProgressImage() != null)
                hierarchy.setProgressBarImage(this.imageListener.getProgressDrawable(), this.imageListener.getProgressImage().toScaleType());
            else
                hierarchy.setProgressBarImage(this.imageListener.getProgressDrawable());
        } else if (this.imageListener.getProgressScaleType() != -1) {
            try {
                if (this.imageListener.getProgressImage() != null)
                    hierarchy.setProgressBarImage(this.imageListener.getProgressScaleType(), this.imageListener.getProgressImage().toScaleType());
                else
                    hierarchy.setProgressBarImage(this.imageListener.getProgressScaleType());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // The circle mode is checked first, so when both flags are true only the circle is applied
        // and the corner radii are ignored. Existing RoundingParams are reused, so earlier
        // rounding settings survive.
        if (this.imageListener.isFadeEnabled()) {
            RoundingParams params = hierarchy.getRoundingParams();
            if (params == null)
                params = new RoundingParams();
            params.setRoundAsCircle(true);
            // A value of -1 means the border colour or width is left unchanged.
            if (this.imageListener.getActualScaleType() != -1)
                params.setBorderColor(this.imageListener.getActualScaleType());
            if (this.imageListener.getOverlayScaleType() != -1)
                params.setBorderWidth(this.imageListener.getOverlayScaleType());
            hierarchy.setRoundingParams(params);
        } else if (this.imageListener.isRetryEnabled()) {
            RoundingParams params = hierarchy.getRoundingParams();
            if (params == null) params = new RoundingParams();
            // Fresco's setCornersRadii takes the radii in the order top-left, top-right,
            // bottom-right, bottom-left.
            params.setCornersRadii(this.imageListener.getBorderWidth(), this.imageListener.getBorderPadding(), this.imageListener.getOverlayAlpha(), this.imageListener.getCornerRadius());
            if (this.imageListener.getActualScaleType() != -1)
                params.setBorderColor(this.imageListener.getActualScaleType());
            if (this.imageListener.getOverlayScaleType() != -1)
                params.setBorderWidth(this.imageListener.getOverlayScaleType());
            hierarchy.setRoundingParams(params);
        }
    }

    private ImageRequestHolder buildImageRequest() {
        // Height is passed before width to setSize, and rotation comes from the same size options.
        return new ImageRequestHolder.Builder(uri == null ? "" : uri.toString())
                .setSize(postprocessorCallback.getHeight(), postprocessorCallback.getWidth())
                .setTapToRetry(tapToRetry)
                .setRotation(postprocessorCallback.getRotation())
                .build();
    }

    private RequestHandlers buildDataSourceSupplier() {
        // Combines the config's subscriber and postprocessor with the request listener and
        // animation listener from the hierarchy options into one RequestHandlers.
        return createDataSource(callbacks.dataSubscriber, this.imageListener.getRequestListener(), callbacks.postprocessor, this.imageListener.getAnimationListener());
    }

    private RequestHandlers createDataSource(DataSubscriber dataSubscriber, ImageLoadListener listener, Postprocessor postprocessor, BitmapProcessor processor) {
        return new RequestHandlers(dataSubscriber, listener, postprocessor, processor);
    }

    /**
     * A resize hint is produced only when both values are positive. For example, 200 and 100 give
     * ResizeOptions(200, 100), while 0 for either value gives null and no resize hint.
     */
    private ResizeOptions buildResizeOptions() {
        ResizeOptions resizeOptions = null;
        if (this.imageListener.getOverlayColor() > 0 && this.imageListener.getBackgroundColor() > 0) {
            resizeOptions = new ResizeOptions(this.imageListener.getOverlayColor(), this.imageListener.getBackgroundColor());
        }
        return resizeOptions;
    }

    /**
     * The hierarchy is prepared before the request is built, so the placeholder and rounding are
     * in place when loading starts.
     */
    public void load(DraweeView view) {
        GenericDraweeHierarchy hierarchy;
        // The view's hierarchy is reused only when it exists and is a GenericDraweeHierarchy.
        // Otherwise a fresh one is built from the view's resources and replaces it.
        if (view.hasHierarchy() && view.getHierarchy() instanceof GenericDraweeHierarchy) {
            hierarchy = (GenericDraweeHierarchy) view.getHierarchy();
        } else {
            hierarchy = GenericDraweeHierarchyBuilder.newInstance(view.getResources()).build();
            view.setHierarchy(hierarchy);
        }
        applyHierarchyOptions(hierarchy);

        RequestHandlers handlers = buildDataSourceSupplier();
        // Progressive rendering comes from the options, the postprocessor and subscriber from the
        // handlers, and the controller listener straight from the config.
        FrescoUtil.loadImage(view, buildImageRequest(),
                this.imageListener.isProgressiveRender(), false,
                true, buildResizeOptions(), handlers.getPostprocessor(),
                callbacks.controllerListener, handlers.getSubscriber());
    }

    /**
     * Creates the options once, bound to this loader, and returns the same instance on later
     * calls.
     */
    public HierarchyOptions getImageListener() {
        if (imageListener == null) {
            imageListener = new HierarchyOptions(this);
        }
        return imageListener;
    }

    /**
     * Returns this so the setters can be chained.
     */
    public DraweeImageLoader setTapToRetry(boolean tapToRetry) {
        this.tapToRetry = tapToRetry;
        return this;
    }

    public DraweeImageLoader setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public ImageSizeOptions getPostprocessorCallback() {
        if (postprocessorCallback == null) {
            postprocessorCallback = new ImageSizeOptions(this);
        }
        return postprocessorCallback;
    }

    @Deprecated
    public static class ImageRequestConfig {
        private DataSubscriber dataSubscriber;
        private Postprocessor postprocessor;
        private ControllerListener controllerListener;

        private DraweeImageLoader owner;

        public ImageRequestConfig(DraweeImageLoader owner) {
            this.owner = owner;
        }

    }

}
