/*
 * Wraps Glide so that each loader builds one set of RequestOptions, starts a request tied to the
 * given Context, and loads a URL or drawable resource id into an ImageView or a Target. Most
 * loaders share the static placeholder and error drawables. The circle loaders use fixed profile
 * drawables instead. Transformed loaders put CenterCrop ahead of their shape or filter step
 * through MultiTransformation, so the image first fills the view and is then rounded, circled,
 * blurred or greyed. getImageUrl stands apart from the loaders: it only rewrites a string and
 * touches no Glide state.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.target.Target;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 对外图片加载接口，不具体做业务处理
 */
public class GlideUtils {
    // 预置图配置
    public static int placeholderImage = R.drawable.pic_empty_mid;
    /**
     * Both this field and placeholderImage are public and non-final, so assigning either one
     * changes every later request that reads it. Requests already started keep the int id they
     * were given.
     */
    public static int errorImage = R.drawable.pic_disater_mid;
    // 图片后缀
    private static final String QUA = "_80";

    /**
     * @param url
     * @return
     * 对图片进行规则检测，符合标准后进行更改图片后缀
     */
    public static String getImageUrl(String url, int width, int height) {
        //非地址后缀规则直接返回原data
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL comes back unchanged, which also keeps the lastIndexOf and
            // substring calls below from running on it.
            return url;
        } else if (!Pattern.matches("^.*(\\.(jpg|png|jpeg|icon|bmp|svg|webp|bpg))$", url.toLowerCase())) {
            // Only URLs ending in one of the listed image extensions are resized. The match runs
            // on a lowercased copy, so a.JPG qualifies while the returned URL keeps its own case.
            // A query string after the extension, as in a.jpg?v=1, fails the match and is returned
            // as is.
            return url;
        } else if (width == 0 || height == 0) {
            // A zero width or height means no size was asked for, so the URL is left alone.
            return url;
        }
        //判断链接中是否存在格式后缀
        String pat = "^.*_\\d*?x\\d*?.*";
        Pattern p = Pattern.compile(pat);
        Matcher matcher = p.matcher(url);
        // Stopping here for an already sized URL means a second pass through this method does not
        // stack suffixes: a_100x200_80.jpg matches and is returned unchanged.
        if (matcher.find()) {
            return url;
        }
        url = url.substring(0, url.lastIndexOf(".")) + "_" + width + "x" + height + QUA
                + url.substring(url.lastIndexOf("."));
        return url;
    }

    /**
     * 加载黑白图片
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadBlackImage(Context context, String url, ImageView imageView) {
        // MultiTransformation runs CenterCrop first and hands its output to the greyscale step.
        RequestOptions options = RequestOptions
                .bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new GrayscaleTransformation()))
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载模糊图片
     * @param context
     * @param url
     * @param imageView
     * @param radius
     */
    public static void loadBlurImage(Context context, String url, ImageView imageView, int radius) {
        // radius goes straight to BlurTransformation. The overload with a sampling argument passes
        // both values, while this one leaves sampling to the transformation's own default.
        RequestOptions options = RequestOptions
                .bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new BlurTransformation(radius)))
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 圆形图片
     * @param context
     * @param url 加载url
     * @param imageView imageView
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        // circleCrop both crops and masks the image round, so no separate CenterCrop is chained.
        // HIGH priority lets Glide start these requests ahead of normal-priority ones.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_profile_user_empty)
                .error(R.drawable.icon_profile_user_disater)
                .priority(Priority.HIGH);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void loadCircleImage(Context context, int resId, ImageView imageView) {
        // Same drawables and priority as the URL overload, but the source is a drawable resource
        // id.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(R.drawable.icon_profile_user_empty)
                .error(R.drawable.icon_profile_user_disater)
                .priority(Priority.HIGH);
        Glide.with(context)
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    /**
     * 圆形图片，带边框
     * @param context
     * @param url
     * @param imageView
     * @param borderWidth
     * @param borderColor
     */
    public static void loadCircleWithBorderImage(Context context, String url, ImageView imageView, int borderWidth, @ColorInt int borderColor) {
        // The callers pass the border width already in pixels (dip2px), which the transformation
        // takes as is.
        RequestOptions options = RequestOptions
                .bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new CropCircleWithBorderTransformation(borderWidth, borderColor)))
                .placeholder(R.drawable.icon_profile_user_empty)
                .error(R.drawable.icon_profile_user_disater);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 最简单的一种参数加载图片
     * @param context
     * @param url 加载url
     * @param imageView imageView
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        // Only placeholder and error are set, so sizing and scaling follow Glide's defaults for
        // the target ImageView.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 指定 width 和 height 加载图片
     * @param context
     * @param url 加载url
     * @param imageView imageView
     * @param width 宽度
     * @param height 高度
     */
    public static void loadImageSize(Context context, String url, ImageView imageView, int width, int height) {
        // override makes Glide decode to width by height pixels instead of the view's measured
        // size. The URL itself is loaded as given.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderImage)
                .error(errorImage)
                .override(width, height)
                .priority(Priority.HIGH);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 跳过内存缓存
     * @param context
     * @param url 加载url
     * @param imageView imageView
     */
    public static void loadImageSizeKipMemoryCache(Context context, String url, ImageView imageView) {
        // With skipMemoryCache the result is neither read from nor written to the memory cache, so
        // each call decodes again. Disk caching stays at Glide's defaults.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderImage)
                .error(errorImage)
                .skipMemoryCache(true);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 自定义圆角图片
     * @param context
     * @param url
     * @param imageView
     * @param radius 圆角半径
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int radius) {
        // Glide's own RoundedCorners rounds all four corners by radius pixels. The
        // loadRoundCircleImage overloads use the library transformation when a choice of corners
        // is needed.
        RequestOptions options = RequestOptions
                .bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(radius)))
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void loadRoundImage(Context context, int resId, ImageView imageView, int radius) {
        RequestOptions options = RequestOptions
                .bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(radius)))
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(context)
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    /**
     * 圆角图片，四个角均为圆角
     * @param context
     * @param url
     * @param imageView
     * @param radius 圆角半径
     */
    public static void loadRoundCircleImage(Context context, String url, ImageView imageView, int radius) {
        // The 0 passed to RoundedCornersTransformation is its margin, so the rounded image fills
        // the cropped bounds. CornerType.ALL rounds every corner.
        RequestOptions options = RequestOptions
                .bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)))
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 自定义圆角图片，可任意指定圆角位置
     * @param context
     * @param url
     * @param imageView
     * @param radius 圆角半径
     * @param type 圆角位置
     */
    public static void loadRoundCircleImage(Context context, String url, ImageView imageView, int radius, RoundedCornersTransformation.CornerType type) {
        // type picks which corners are rounded. For example, TOP rounds only the upper two while
        // the lower ones stay square.
        RequestOptions options = RequestOptions
                .bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCornersTransformation(radius, 0, type)))
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void loadRoundCircleImage(Context context, int resId, ImageView imageView, int radius, RoundedCornersTransformation.CornerType type) {
        RequestOptions options = RequestOptions
                .bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCornersTransformation(radius, 0, type)))
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(context)
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    /**
     * 预加载图片
     */
    public static void preloadImage(final Context context, final String url) {
        // Starts a load with no view and no options, so the image is fetched into Glide's caches
        // ahead of display. Nothing is shown, and no placeholder or error applies.
        Glide.with(context).load(url).preload();
    }

    public static void loadBlurImage(Context context, String url, ImageView imageView, int radius, int sampling) {
        RequestOptions options = RequestOptions
                .bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new BlurTransformation(radius, sampling)))
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 带加载监听的图片加载
     * @param context
     * @param url
     * @param imageView
     * @param listener
     */
    public static void loadImage(Context context, String url, ImageView imageView, RequestListener listener) {
        // No RequestOptions are applied here, so there is no placeholder or error drawable. The
        // listener is attached before into(), so it is told of both success and failure of this
        // request.
        Glide.with(context)
                .load(url)
                .listener(listener)
                .into(imageView);
    }

    /**
     * 加载图片至指定 target
     * @param context
     * @param url
     * @param target
     */
    public static void loadImage(Context context, String url, Target<Drawable> target) {
        // Delivers the loaded Drawable to the caller's Target instead of an ImageView, again with
        // no placeholder or error options.
        Glide.with(context)
                .load(url)
                .into(target);
    }

}
