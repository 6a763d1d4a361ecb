/*
 * Typed subclass of Glide's RequestOptions with two kinds of entry points. Static factories start
 * a new GlideOptions and apply one setting, so a chain such as
 * GlideOptions.centerCropTransform().override(100) stays typed as GlideOptions. Instance overrides
 * call the RequestOptions method of the same name and cast the result back. The cast holds because
 * those base methods return this object or a clone of it, which keeps the runtime class. Six
 * argument-free presets are built lazily, stored in static fields and marked autoClone, so a
 * caller who modifies one receives a copy instead of changing the shared instance.
 */
package com.cytetor.avatar;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import imageload.Charsets;
import imageload.LoadOption;
import imageload.Transformation2;

public final class GlideOptions extends
    com.bumptech.glide.request.RequestOptions {

  /**
   * Cache for fitCenterTransform; null until its first call, then returned to every later caller.
   */
  private static GlideOptions fitCenterTransform0;

  private static GlideOptions centerInsideTransform1;

  private static GlideOptions centerCropTransform2;

  private static GlideOptions circleCropTransform3;

  /**
   * Backs noTransformation; like the other preset fields, it is written only by its own factory
   * method.
   */
  private static GlideOptions noTransformation4;

  private static GlideOptions noAnimation5;

  /**
   * Builds a fresh, uncached instance because the result depends on the argument; every factory
   * that takes an argument works this way.
   */
  @CheckResult
  @NonNull
  public static GlideOptions bitmapTransform(@NonNull Transformation2 transformation) {
    return new GlideOptions().transform(transformation);
  }

  /**
   * The first call creates the preset and stores it, and later calls return that same object.
   * Because of autoClone, a further change such as centerCropTransform().placeholder(id) clones
   * first, so the stored preset keeps only the center-crop setting.
   */
  @CheckResult
  @NonNull
  public static GlideOptions centerCropTransform() {
    if (centerCropTransform2 == null) {
      centerCropTransform2 = new GlideOptions().centerCrop().autoClone();
    }
    return centerCropTransform2;
  }

  @CheckResult
  @NonNull
  public static GlideOptions centerInsideTransform() {
    if (centerInsideTransform1 == null) {
      centerInsideTransform1 = new GlideOptions().centerInside().autoClone();
    }
    return centerInsideTransform1;
  }

  /**
   * Shared circle-crop preset built with the same lazy, autoClone pattern as centerCropTransform.
   */
  @CheckResult
  @NonNull
  public static GlideOptions circleCropTransform() {
    if (circleCropTransform3 == null) {
      circleCropTransform3 = new GlideOptions().circleCrop().autoClone();
    }
    return circleCropTransform3;
  }

  @CheckResult
  @NonNull
  public static GlideOptions decodeTypeOf(@NonNull Class<?> resourceClass) {
    return new GlideOptions().decode(resourceClass);
  }

  @CheckResult
  @NonNull
  public static GlideOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
    return new GlideOptions().diskCacheStrategy(strategy);
  }

  @CheckResult
  @NonNull
  public static GlideOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
    return new GlideOptions().downsample(strategy);
  }

  @CheckResult
  @NonNull
  public static GlideOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
    return new GlideOptions().encodeFormat(format);
  }

  /**
   * The IntRange annotation limits quality to 0 through 100 for lint checks; the value itself is
   * passed on unchanged.
   */
  @CheckResult
  @NonNull
  public static GlideOptions encodeQualityOf(@IntRange(from = 0, to = 100) int quality) {
    return new GlideOptions().encodeQuality(quality);
  }

  @CheckResult
  @NonNull
  public static GlideOptions errorOf(@Nullable Drawable drawable) {
    return new GlideOptions().error(drawable);
  }

  @CheckResult
  @NonNull
  public static GlideOptions fitCenterTransform() {
    if (fitCenterTransform0 == null) {
      fitCenterTransform0 = new GlideOptions().fitCenter().autoClone();
    }
    return fitCenterTransform0;
  }

  @CheckResult
  @NonNull
  public static GlideOptions formatOf(@NonNull DecodeFormat format) {
    return new GlideOptions().format(format);
  }

  @CheckResult
  @NonNull
  public static GlideOptions frameOf(@IntRange(from = 0) long frame) {
    return new GlideOptions().frame(frame);
  }

  /**
   * Preset that applies dontAnimate; it is cached and autoClone'd like the transform presets.
   */
  @CheckResult
  @NonNull
  public static GlideOptions noAnimation() {
    if (noAnimation5 == null) {
      noAnimation5 = new GlideOptions().dontAnimate().autoClone();
    }
    return noAnimation5;
  }

  @CheckResult
  @NonNull
  public static GlideOptions noTransformation() {
    if (noTransformation4 == null) {
      noTransformation4 = new GlideOptions().dontTransform().autoClone();
    }
    return noTransformation4;
  }

  /**
   * The type parameter ties value to the LoadOption's type, so passing a value of a mismatched
   * type fails to compile.
   */
  @CheckResult
  @NonNull
  public static <T> GlideOptions option(@NonNull LoadOption<T> option, @NonNull T value) {
    return new GlideOptions().set(option, value);
  }

  /**
   * Target size in pixels passed to RequestOptions.override; overrideOf(300, 200) asks for a 300
   * by 200 result.
   */
  @CheckResult
  @NonNull
  public static GlideOptions overrideOf(int width, int height) {
    return new GlideOptions().override(width, height);
  }

  @CheckResult
  @NonNull
  public static GlideOptions placeholderOf(@Nullable Drawable drawable) {
    return new GlideOptions().placeholder(drawable);
  }

  @CheckResult
  @NonNull
  public static GlideOptions priorityOf(@NonNull Priority priority) {
    return new GlideOptions().priority(priority);
  }

  @CheckResult
  @NonNull
  public static GlideOptions signatureOf(@NonNull Charsets signature) {
    return new GlideOptions().signature(signature);
  }

  /**
   * The multiplier is annotated to 0 through 1 and scales the target size before loading, e.g. 0.5
   * turns 400 by 300 into 200 by 150.
   */
  @CheckResult
  @NonNull
  public static GlideOptions sizeMultiplierOf(@FloatRange(from = 0, to = 1) float multiplier) {
    return new GlideOptions().sizeMultiplier(multiplier);
  }

  @CheckResult
  @NonNull
  public static GlideOptions skipMemoryCacheOf(boolean skip) {
    return new GlideOptions().skipMemoryCache(skip);
  }

  @CheckResult
  @NonNull
  public static GlideOptions timeoutOf(@IntRange(from = 0) int timeout) {
    return new GlideOptions().timeout(timeout);
  }

  /**
   * Overload taking a drawable resource id instead of a Drawable; Java chooses it for int
   * arguments.
   */
  @CheckResult
  @NonNull
  public static GlideOptions errorOf(@DrawableRes int resourceId) {
    return new GlideOptions().error(resourceId);
  }

  /**
   * Single-size form: RequestOptions.override(size) uses the value for both width and height, so
   * overrideOf(128) matches overrideOf(128, 128).
   */
  @CheckResult
  @NonNull
  public static GlideOptions overrideOf(int size) {
    return new GlideOptions().override(size);
  }

  @CheckResult
  @NonNull
  public static GlideOptions placeholderOf(@DrawableRes int resourceId) {
    return new GlideOptions().placeholder(resourceId);
  }

  /**
   * Merges the given options into this one through RequestOptions.apply and narrows the returned
   * type.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }

  /**
   * Unlike the setters, this returns the same object it was called on, so ignoring its result
   * loses nothing; lock behaves the same way.
   */
  @NonNull
  @Override
  public GlideOptions autoClone() {
    return (GlideOptions) super.autoClone();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions centerCrop() {
    return (GlideOptions) super.centerCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions centerInside() {
    return (GlideOptions) super.centerInside();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions circleCrop() {
    return (GlideOptions) super.circleCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions decode(@NonNull Class<?> resourceClass) {
    return (GlideOptions) super.decode(resourceClass);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions disallowHardwareConfig() {
    return (GlideOptions) super.disallowHardwareConfig();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions dontAnimate() {
    return (GlideOptions) super.dontAnimate();
  }

  /**
   * Clears transformations set earlier in the chain, including those that came from a preset.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideOptions dontTransform() {
    return (GlideOptions) super.dontTransform();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideOptions) super.encodeFormat(format);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
    return (GlideOptions) super.encodeQuality(quality);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions fitCenter() {
    return (GlideOptions) super.fitCenter();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions format(@NonNull DecodeFormat format) {
    return (GlideOptions) super.format(format);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions frame(@IntRange(from = 0) long frame) {
    return (GlideOptions) super.frame(frame);
  }

  @NonNull
  @Override
  public GlideOptions lock() {
    return (GlideOptions) super.lock();
  }

  /**
   * With true, a load that is not already cached fails instead of fetching from the source.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideOptions onlyRetrieveFromCache(boolean onlyFromCache) {
    return (GlideOptions) super.onlyRetrieveFromCache(onlyFromCache);
  }

  /**
   * The optional variants apply the transformation to resource types Glide can transform and skip
   * other types without failing, unlike centerCrop.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions optionalCircleCrop() {
    return (GlideOptions) super.optionalCircleCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions priority(@NonNull Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @NonNull
  @Override
  @CheckResult
  public <T> GlideOptions set(@NonNull LoadOption<T> option, @NonNull T value) {
    return (GlideOptions) super.set(option, value);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions signature(@NonNull Charsets signature) {
    return (GlideOptions) super.signature(signature);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions sizeMultiplier(
      @FloatRange(from = 0, to = 1) float multiplier) {
    return (GlideOptions) super.sizeMultiplier(multiplier);
  }

  /**
   * true bypasses Glide's in-memory cache for this load; the disk cache is governed separately by
   * diskCacheStrategy.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideOptions skipMemoryCache(boolean skip) {
    return (GlideOptions) super.skipMemoryCache(skip);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions theme(@Nullable Resources.Theme theme) {
    return (GlideOptions) super.theme(theme);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions timeout(@IntRange(from = 0) int timeout) {
    return (GlideOptions) super.timeout(timeout);
  }

  /**
   * Declared final because SafeVarargs is allowed only on methods that cannot be overridden; the
   * varargs transform below is final for the same reason.
   */
  @NonNull
  @Override
  @CheckResult
  @SafeVarargs
  @Deprecated
  public final GlideOptions transforms(@NonNull Transformation2... transformations) {
    return (GlideOptions) super.transforms(transformations);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions useAnimationPool(boolean useAnimationPool) {
    return (GlideOptions) super.useAnimationPool(useAnimationPool);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedPool) {
    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedPool);
  }

  /**
   * Returns a copy typed as GlideOptions; edits to the copy leave this instance unchanged, which
   * is how the autoClone'd presets stay intact.
   */
  @CheckResult
  @Override
  public GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions error(@Nullable Drawable drawable) {
    return (GlideOptions) super.error(drawable);
  }

  /**
   * Drawable shown when the model being loaded is null, whereas error covers loads that fail.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideOptions fallback(@Nullable Drawable drawable) {
    return (GlideOptions) super.fallback(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions optionalTransform(@NonNull Transformation2 transformation) {
    return (GlideOptions) super.optionalTransform(transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions placeholder(@Nullable Drawable drawable) {
    return (GlideOptions) super.placeholder(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions error(@DrawableRes int resourceId) {
    return (GlideOptions) super.error(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions fallback(@DrawableRes int resourceId) {
    return (GlideOptions) super.fallback(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public <Y> GlideOptions optionalTransform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation2 transformation) {
    return (GlideOptions) super.optionalTransform(resourceClass, transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions override(int size) {
    return (GlideOptions) super.override(size);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions placeholder(@DrawableRes int resourceId) {
    return (GlideOptions) super.placeholder(resourceId);
  }

  /**
   * Replaces any transformation set earlier instead of adding to it; to apply several in order,
   * pass them together to the varargs form.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideOptions transform(@NonNull Transformation2 transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  @NonNull
  @Override
  @CheckResult
  @SafeVarargs
  public final GlideOptions transform(@NonNull Transformation2... transformations) {
    return (GlideOptions) super.transform(transformations);
  }

  @NonNull
  @Override
  @CheckResult
  public <Y> GlideOptions transform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation2 transformation) {
    return (GlideOptions) super.transform(resourceClass, transformation);
  }
}
