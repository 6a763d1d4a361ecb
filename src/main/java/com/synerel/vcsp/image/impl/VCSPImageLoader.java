/*
 * Loads images with Glide in two ways. One loads into an ImageView, where Glide shows the result
 * and a listener also reports it to the callback. The other loads without a view and delivers the
 * Bitmap to a CustomTarget. Both paths turn Glide's result into onSuccess with a CallbackData, or
 * into onFailure; a null callback simply gets no report.
 */
package com.synerel.vcsp.image.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPMyLog;

/**
 * The image service of the VCSP SDK, on Glide: into an ImageView, or as a bitmap to a callback (on
 * the main thread).
 */
public class VCSPImageLoader {

    public void loadImage(ImageView imageView, String url, final VCSPImageLoaderCallback callback) {
        // Without a view there is nothing to load into, and the callback is not called.
        if (imageView == null) {
            return;
        }
        try {
            // Glide.with on the view's context ties the request to the lifecycle of that screen.
            Glide.with(imageView.getContext()).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    // Returning false lets Glide go on with its normal handling of the target
                    // after the callback.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        // Only a BitmapDrawable carries a bitmap; any other drawable gives
                        // CallbackData a null bitmap, so its width and height are 0.
                        Bitmap bitmap = resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null;
                        callback.onSuccess(new VCSPImageLoaderCallback.CallbackData(bitmap));
                    }
                    return false;
                }
            }).into(imageView);
        } catch (Exception e) {
            // Glide can throw here, for example when the view's context is an activity that is
            // already destroyed; this is reported as onFailure.
            VCSPMyLog.error(VCSPImageLoader.class, "loadImage " + url, e);
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public void loadImage(String url, final VCSPImageLoaderCallback callback) {
        Context context = VCSPCommonsConfig.getContext();
        // This path needs the SDK's stored context; without it or without a URL, the load fails at
        // once.
        if (context == null || url == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onSuccess(new VCSPImageLoaderCallback.CallbackData(resource));
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            // The bitmap is only handed to the callback and not kept, so there is nothing to
            // release here.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
