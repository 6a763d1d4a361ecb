/*
 * Pull-to-refresh container built on PtrFrameLayout that acts as its own PtrHandler. The
 * constructor asks the subclass for a header through createHeader. Only when that header also
 * implements PtrUIHandler does it install the header and configure gestures and timings. When a
 * pull starts, checkCanDoRefresh decides whether a refresh is allowed, and onRefreshBegin forwards
 * to the registered RefreshListener. setRefreshing drives the same refresh state from code.
 */
package com.synerel.vosapp.commons.logic.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.ralvevo.jalsalia.commons.utils.MyLog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

public abstract class VipPtrLayoutBase extends PtrFrameLayout implements PtrHandler
{
    View mHeader;
    private boolean canPullRefresh = true;
    RefreshListener mRefreshListener;
    CheckRefreshListener mCheckRefreshListener;

    public interface RefreshListener
    {
        void onRefresh();
    }

    public interface CheckRefreshListener
    {
        boolean canRefresh(View contentView);
    }

    public interface HeaderRefreshMarker
    {
    }

    public VipPtrLayoutBase(Context context)
    {
        this(context, null);
    }

    public VipPtrLayoutBase(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VipPtrLayoutBase(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mHeader = createHeader();
        // A header that does not implement PtrUIHandler is not installed, and this layout is then
        // not set as its own PtrHandler.
        if (mHeader != null && (mHeader instanceof PtrUIHandler))
        {
            setHeaderView(mHeader);
            addPtrUIHandler(((PtrUIHandler) mHeader));
            setPtrHandler(this);
            disableWhenHorizontalMove(true);
            setKeepHeaderWhenRefresh(true);
            // Durations are in milliseconds: 200 to close, 500 to close the header, and a loading
            // state shown for at least 500.
            setDurationToClose(200);
            setDurationToCloseHeader(500);
            setLoadingMinTime(500);
        }
    }

    /**
     * Called from the base constructor, before subclass field initializers run, so implementations
     * cannot rely on their own fields being set yet.
     */
    protected abstract View createHeader();

    public void setHeaderRefreshListener(HeaderRefreshMarker listener)
    {
        // Forwarded only when the header is a VipPtrHeader; with any other header the listener is
        // dropped.
        if (mHeader instanceof VipPtrHeader)
        {
            ((VipPtrHeader)mHeader).setHeaderRefreshListener(listener);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
    {
        // Checks run in priority order. The disabled flag vetoes everything, then a custom
        // listener has the final say. Next, WebView content is pullable only at scrollY 0, and any
        // other content falls back to the library's default test.
        if (!canPullRefresh)
        {
            return false;
        }
        if (mCheckRefreshListener != null)
        {
            return mCheckRefreshListener.canRefresh(content);
        }
        if (content instanceof WebView)
        {
            if (((WebView) content).getScrollY() > 0)
                return false;
            return true;
        }
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        try
        {
            // Exceptions thrown during layout are logged and swallowed instead of propagating out
            // of the layout pass.
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e)
        {
            MyLog.error(VipPtrLayoutBase.class, e);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame)
    {
        if (mRefreshListener != null)
        {
            mRefreshListener.onRefresh();
        }
    }

    public void setCanPullRefresh(boolean canPullRefresh)
    {
        this.canPullRefresh = canPullRefresh;
    }

    public void setRefreshListener(RefreshListener listener)
    {
        mRefreshListener = listener;
    }

    public void setCheckRefreshListener(CheckRefreshListener checkRefreshListener)
    {
        mCheckRefreshListener = checkRefreshListener;
    }

    public void setRefreshing(boolean refreshing)
    {
        // true starts an automatic refresh; false completes a refresh only if one is in progress,
        // so calling it while idle does nothing.
        if (refreshing)
        {
            autoRefresh();
        } else
        {
            if (isRefreshing())
            {
                refreshComplete();
            }
        }
    }
}
