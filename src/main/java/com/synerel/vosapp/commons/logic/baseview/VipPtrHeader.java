/*
 * Pull-to-refresh header for PtrFrameLayout: it inflates a layout holding a drawn-circle view and
 * a frame-animated loading image. While the user drags within the refresh offset, the circle is
 * redrawn with the pull distance and the loading image is hidden; beyond the offset, or once touch
 * ends, the circle is finished and the loading image is shown. Refresh begin starts the animation,
 * and reset hides the image and stops it.
 */
package com.synerel.vosapp.commons.logic.baseview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.ui.commonview.dropdown.DropdownComponentLayout;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.RefreshView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class VipPtrHeader extends FrameLayout implements in.srain.cube.views.ptr.PtrUIHandler {

    private VipPtrLayoutBase.HeaderRefreshMarker mHeaderRefreshListener;
    private DropdownComponentLayout.OnDrawCircleListener mOnDrawCircleListener;
    private ImageView mLoadingView;

    public VipPtrHeader(Context context) {
        this(context,null);
    }

    public VipPtrHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipPtrHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.xlistview_header2,this,true);

        // Assumes refresh_view is a RefreshView; the cast fails at inflation otherwise.
        mOnDrawCircleListener = (RefreshView)findViewById(R.id.refresh_view);
        mLoadingView = (ImageView)findViewById(R.id.loading_animation);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        mLoadingView.setVisibility(INVISIBLE);
        mOnDrawCircleListener.reset();
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getBackground();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        mOnDrawCircleListener.finish();
        mLoadingView.setVisibility(VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getBackground();
        // The animation is restarted only when it is not already running; stopping first rewinds
        // it to the first frame.
        if (!animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable.start();
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        // Example: offsetToRefresh 120, a touched pull at 80 and a status other than 3 call
        // update(80); a pull at 150 shows the loading image instead.
        if (currentPos <= mOffsetToRefresh && isUnderTouch && status != 3) {
            mOnDrawCircleListener.update(currentPos);
            mLoadingView.setVisibility(INVISIBLE);
        } else {
            mOnDrawCircleListener.finish();
            mLoadingView.setVisibility(VISIBLE);
        }
    }

    public void setHeaderRefreshListener(VipPtrLayoutBase.HeaderRefreshMarker headerRefreshListener) {
    }
}
