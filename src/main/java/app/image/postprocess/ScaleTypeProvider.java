/*
 * Supplies the Fresco scale type to use for an image.
 */
package app.image.postprocess;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 图片缩放模式提供
 */
public interface ScaleTypeProvider {

    ScalingUtils.ScaleType getScaleType();

}
