/*
 * Pager adapter that builds one PhotoView per image in its constructor and reuses those views by
 * position. instantiateItem attaches the view for a position, starts the image load into it and
 * returns the view itself as the page key, so isViewFromObject can compare by identity.
 * destroyItem only detaches the view, keeping it for the next visit.
 */
package com.synerel.vosapp.commons.logic.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class MyImageBrownViewPagerAdapter extends PagerAdapter {

    private List images;
    private List views;
    /**
     * Set to the page count by notifyDataSetChanged; each later getItemPosition call uses one up,
     * so after a change with four pages, the next four calls report the page as gone and the pager
     * rebuilds them.
     */
    private int pendingRefreshCount = 0;
    private final Context context;

    public MyImageBrownViewPagerAdapter(Context context, List images) {
        this.context = context;
        this.images = images;
        this.views = new ArrayList();

        for (String imageRes : (List<String>) images) {
            PhotoView view = new PhotoView(this.context);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setOnViewTapListener(this::onViewTap);
            this.views.add(view);
        }
    }

    private void onViewTap(View view, float x, float y) {

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) this.views.get(position));
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // report POSITION_NONE for each page after a data change so every page is rebuilt
        if (this.pendingRefreshCount > 0) {
            --this.pendingRefreshCount;
            return -2;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) this.views.get(position));
        String imageRes = (String) this.images.get(position);
        // The image is loaded again each time a page is attached, since a view that was destroyed
        // and re-added keeps the same PhotoView.
        GlideUtils.loadImage(this.context, imageRes, (ImageView) this.views.get(position));
        return this.views.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        this.pendingRefreshCount = this.getCount();
        super.notifyDataSetChanged();
    }
}
