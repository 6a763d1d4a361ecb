/*
 * Carries the display options for one Drawee image load: placeholder, failure, retry and progress
 * images with their scale types, plus corners, border, overlay, background color, fade, retry and
 * progressive flags, and two listeners. Each instance is bound to the DraweeImageLoader passed in.
 * getConfig returns that loader, so calls can chain back to it, as in
 * withRequestListener(listener).getConfig().load(view). withRequestListener is this class's only
 * setter, so every other field keeps its initial value unless classes in the same package write
 * the package-private ones.
 */
package image.loader;

import android.graphics.drawable.Drawable;

import app.image.BitmapProcessor;
import app.image.DraweeImageLoader;
import app.image.ImageLoadListener;
import app.image.postprocess.ScaleTypeProvider;

/**
 * 图片加载时占位图等的属性管理类
 */
public class HierarchyOptions {

    private DraweeImageLoader config;
    private ScaleTypeProvider placeholderImage;

    /**
     * cornerRadius, borderPadding and overlayAlpha are package-private, so other classes in
     * image.loader can set them directly. All three start at 0.
     */
    float cornerRadius; // 圆角半径，默认为0。
    private float borderWidth; // 边框宽度，默认是0
    float borderPadding; // 边框和图片之间的距离
    float overlayAlpha;

    private boolean fadeEnabled = false; // 是否在加载的时候使用淡入淡出效果
    private boolean retryEnabled = false; // 重试功能
    private boolean progressiveRender = false;

    private Drawable placeholderDrawable;
    /**
     * Every scale type field starts at -1, not 0, so readers can tell it apart from a scale type
     * that was set.
     */
    private int placeholderScaleType = -1;
    private ScaleTypeProvider failureImage;
    private int failureScaleType = -1;
    private Drawable retryDrawable;
    private  ScaleTypeProvider retryImage;
    private int retryScaleType = -1;
    private Drawable progressDrawable;
    private ScaleTypeProvider progressImage;
    private int progressScaleType = -1;

    private ImageLoadListener requestListener;
    private BitmapProcessor animationListener;
    /**
     * backgroundColor and overlayColor start at 0, which as an ARGB color int is fully
     * transparent.
     */
    private int backgroundColor;
    private int actualScaleType = -1;
    // overlay
    private int overlayColor;
    private int overlayScaleType = -1;

    /**
     * The config is stored as given; getConfig returns this same reference for chaining.
     */
    public HierarchyOptions(DraweeImageLoader config) { this.config = config; }

    public DraweeImageLoader getConfig() { return config; }
    // normal
    public ScaleTypeProvider getPlaceholderImage() { return placeholderImage; }
    public float getOverlayAlpha() { return overlayAlpha; }
    public float getCornerRadius() { return cornerRadius; }
    public int getPlaceholderScaleType() { return placeholderScaleType; }

    // retry
    public Drawable getRetryDrawable() { return retryDrawable; }
    public int getRetryScaleType() { return retryScaleType; }
    public ScaleTypeProvider getRetryImage() { return retryImage; }

    // Listener
    public ImageLoadListener getRequestListener() { return requestListener; }
    public BitmapProcessor getAnimationListener() { return animationListener; }

    // failure
    public ScaleTypeProvider getFailureImage(){ return failureImage; }
    public Drawable getPlaceholderDrawable(){ return placeholderDrawable; }
    public int getFailureScaleType(){ return failureScaleType; }

    // progress
    public Drawable getProgressDrawable() { return progressDrawable; }
    public int getProgressScaleType() {return progressScaleType;}
    public ScaleTypeProvider getProgressImage(){return progressImage;}
    public int getBackgroundColor(){return backgroundColor;}
    public int getOverlayColor(){return overlayColor;}
    public int getActualScaleType(){ return actualScaleType; }
    public int getOverlayScaleType(){ return overlayScaleType; }

    public float getBorderWidth(){ return borderWidth; }
    public float getBorderPadding(){ return borderPadding; }

    public boolean isFadeEnabled() {
        return fadeEnabled;
    }
    public boolean isRetryEnabled() {
        return retryEnabled;
    }
    public boolean isProgressiveRender() {
        return progressiveRender;
    }
    /**
     * Stores the listener and returns this instance so the chain can continue. A second call
     * replaces the first listener, and passing null clears it.
     */
    public HierarchyOptions withRequestListener(ImageLoadListener listener) {
        this.requestListener = listener;
        return this;
    }

}
