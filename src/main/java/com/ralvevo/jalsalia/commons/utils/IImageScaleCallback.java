/*
 * Callback that receives separate width and height scale factors as two float arguments.
 */
package com.ralvevo.jalsalia.commons.utils;

public interface IImageScaleCallback {
    
    void imageScaleCall(float width_scale, float height_scale);
}
