/*
 * Color helpers that work on ARGB ints: a resource lookup through the application context, an
 * alpha replacement, and a random color.
 */
package com.ralvevo.jalsalia.commons.ui.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

import java.util.Random;

/**
 * 颜色工具：按资源id取色、叠加透明度、随机色
 */
public class ColorUtils {
    private static final Random RANDOM = new Random();

    public static int getColor(int colorRes) {
        // Falls back to the config's other context when no application is set.
        Context context = CommonsConfig.getInstance().getApp();
        if (context == null) {
            context = CommonsConfig.getInstance().getContext();
        }
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * alpha为0~1的不透明度，替换color原有的透明度
     */
    public static int getColorWithAlpha(float alpha, int color) {
        // Example: alpha 0.5 rounds to 128 (0x80), so 0xFF112233 becomes 0x80112233; values
        // outside 0 to 1 are clamped to 0 or 255.
        int a = Math.min(255, Math.max(0, Math.round(alpha * 255)));
        return (a << 24) | (color & 0x00FFFFFF);
    }

    /**
     * 随机的较深颜色，用作头像等的底色
     */
    public static int getRandomColor() {
        // Each channel falls between 40 and 199, so the result is never close to black or white.
        return Color.rgb(RANDOM.nextInt(160) + 40, RANDOM.nextInt(160) + 40, RANDOM.nextInt(160) + 40);
    }
}
