/*
 * Turns a horizontal ViewPager's page movement into vertical movement by cancelling the horizontal
 * slide and adding an equal vertical one.
 */
package com.ralvevo.jalsalia.commons.ui.calendar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Basic behaviour for vertical pager transformers.
 */
public abstract class BaseVerticalTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        page.setTranslationX(-position * page.getWidth());
        // At position 1 the page is pulled back by its width and pushed down by its height, so it
        // sits directly below the current page.
        page.setTranslationY(position * page.getHeight());
    }
}
