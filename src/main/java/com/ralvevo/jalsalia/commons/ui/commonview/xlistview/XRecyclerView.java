/*
 * A RecyclerView that adds a pull-down refresh header and a pull-up load-more footer. In
 * onTouchEvent, finger moves grow the header's visible height or the footer's bottom margin. On
 * release, resetAll decides whether to fire refresh or load more, then a Scroller driven by
 * computeScroll animates the view back. Header and footer views are only collected into lists, and
 * setAdapter hands them to a HeaderWrapAdapter, so they must be added before setAdapter.
 * RecycleScrollConverter reports positions into scrollInfo, which the touch logic uses to tell
 * when the list is at its last item.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.xlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.ui.commonview.dropdown.DropdownComponentLayout;
import com.ralvevo.jalsalia.commons.ui.commonview.proxy.AboutPullToRefreashLogicProxy;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.logicinterface.MoveListener;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.logicinterface.OnMoveListener;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.logicinterface.ShowOrHideTitleListener;
import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView implements RecycleScrollConverter.OnRecyeScrollListener {
    /**
     * Static, so it is shared by every instance; startRefresh calls sendCp on it only when it is
     * set and a refresh listener exists.
     */
    private static AboutPullToRefreashLogicProxy pullToRefreashLogicProxy;
    /**
     * Finger travel is divided by this value, so a 90px drag changes the header height or footer
     * margin by 50px.
     */
    private final static float OFFSET_RADIO = 1.8f; // support iOS like pull
    private final static int SCROLL_DURATION = 400; // scroll back duration
    /**
     * Footer bottom-margin threshold: beyond it, the footer shows state 1 while dragging, and
     * release starts load more.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50; // when pull up > 50px
    // at bottom, trigger
    // load more.
    private static final int SCROLLBACK_HEADER = 0;
    /**
     * mScrollBack holds one of these two values and tells computeScroll whether to animate the
     * header height or the footer margin.
     */
    private static final int SCROLLBACK_FOOTER = 1;
    /**
     * Shared empty sentinel. The add methods compare by identity and swap in a fresh list on the
     * first add, so the sentinel itself is never filled.
     */
    private static final ArrayList<View> EMPTY_INFO_LIST = new ArrayList<View>();
    protected boolean mMoveCallback = false;

    /**
     * Gates every nested-scroll override below; when false, nested scrolling is neither started
     * nor dispatched.
     */
    boolean isNestedEnable = true;

    private OnMoveListener mOnMoveListener;
    private MoveListener mMoveListener;
    private ShowOrHideTitleListener mTitleListener;

    /**
     * -1 means no previous Y. resetAll restores it, and onTouchEvent seeds it from the next event,
     * so that event yields a delta of 0.
     */
    protected float mLastY = -1; // save event y
    protected float mTouchY = -1;
    /**
     * Animates the header height or the footer margin, not the list content.
     */
    protected Scroller mScroller; // used for scroll back

    private OnScrollEndListener mOnScrollEndListener;

    // the interface to trigger refresh and load more.
    private IXRecycleViewListener mListViewListener;
    protected DropdownComponentLayout mHeaderView;
    private View topView;
    private XListViewFooter mFooterView; // "正在加载" foot
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh or autoRefresh until stopRefresh; while true, resetHeaderHeight keeps
     * the header open at mHeaderViewHeight.
     */
    private boolean mPullRefreshing = false;
    /**
     * Stops startLoadMore from calling onLoadMore again until stopLoadMore or
     * setPullLoadEnable(true) clears it.
     */
    private boolean mPullLoading;
    protected boolean mEnablePullLoad;

    private int mScrollBack;

    /**
     * Set from the content height by the layout listener in initWithContext; it stays 0 until that
     * runs.
     */
    private int mHeaderViewHeight; // header view's height
    private RelativeLayout mHeaderViewContent;// header view's content,
    private View mBottomFooterView;

    /**
     * Set by banTouch to swallow the rest of the current gesture in onTouchEvent.
     */
    private boolean banTouchState = false;

    private ArrayList<View> mHeaders = EMPTY_INFO_LIST;
    protected ArrayList<View> mFooters = EMPTY_INFO_LIST;
    /**
     * Written only by onScroll and read by the touch and reset logic to locate the last item.
     */
    protected RecycleScrollConverter.ScrollInfo scrollInfo = new RecycleScrollConverter.ScrollInfo();

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public static AboutPullToRefreashLogicProxy getPullToRefreashLogicProxy() {
        return pullToRefreashLogicProxy;
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    /**
     * Registers two headers in order: a wrapper holding the 1px topView, then the pull header. The
     * load-more footer is created here but not put in mFooters; setAdapter appends it after the
     * caller's footers.
     */
    private void initWithContext(Context context) {
        addOnScrollListener(new RecycleScrollConverter(this));
        mScroller = new Scroller(context, new DecelerateInterpolator());
        LinearLayout headTemp = new LinearLayout(context);
        topView = new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        // One pixel tall, which getTopViewHeight reports as 1 while the view is visible.
        topView.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, 1));
        headTemp.addView(topView);
        topView.setVisibility(VISIBLE);
        addHeaderView(headTemp);
        mHeaderView = new DropdownComponentLayout(context);
        mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderViewContent = (RelativeLayout) mHeaderView
                .findViewById(R.id.xlistview_header_content);
        ViewTreeObserver observer = mHeaderView.getViewTreeObserver();
        // Captures the content height after layout as the open height that a refresh holds the
        // header at, then tries to unregister itself.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeaderViewHeight = mHeaderViewContent.getHeight();
                ViewTreeObserver observer = getViewTreeObserver();
                observer.removeGlobalOnLayoutListener(this);
            }
        });
        addHeaderView(mHeaderView);

        mFooterView = new XListViewFooter(context);
        mFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Inflates the empty footer only once. setAdapter adds it only if it already exists, so this
     * must be called first; failures are logged.
     */
    public void addBottomFooterView() {
        try {
            if (mBottomFooterView == null) {
                mBottomFooterView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                        R.layout.empty_footer_layout, null);
            }
        } catch (Exception ex) {
            MyLog.error(XRecyclerView.class, ex);
        }
    }

    /**
     * Animates the margin back to 0; a margin of 80 gives startScroll(0, 80, 0, -80, 400), and
     * computeScroll writes each current Y into the margin.
     */
    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    SCROLL_DURATION);
            invalidate();
        }
    }

    public static void setPullToRefreashLogicProxy(
            AboutPullToRefreashLogicProxy pPullToRefreashLogicProxy) {
        pullToRefreashLogicProxy = pPullToRefreashLogicProxy;
    }

    /**
     * The delta may be negative, which shrinks the header; scrolling to position 0 keeps the
     * header row in view while it resizes.
     */
    private void updateHeaderHeight(float delta) {
        mHeaderView.setVisibleHeight((int) delta
                + mHeaderView.getVisibleHeight());
        setSelection(0); // scroll to top each time
    }

    /**
     * A view already in the list is ignored; the sentinel is replaced on the first add. The list
     * is only read in setAdapter.
     */
    public void addFooterView(View view) {
        if (!mFooters.contains(view)) {
            if (mFooters == EMPTY_INFO_LIST) {
                mFooters = new ArrayList<View>();
            }
            mFooters.add(view);
        }
    }

    public void removeFootView(View view) {
        mFooters.remove(view);
    }


    /**
     * Same rules as addFooterView; index 0 is always the topView wrapper that initWithContext
     * adds.
     */
    public void addHeaderView(View view) {
        if (!mHeaders.contains(view)) {
            if (mHeaders == EMPTY_INFO_LIST) {
                mHeaders = new ArrayList<View>();
            }
            mHeaders.add(view);
        }
    }

    public void removeHeaderView(View view) {
        mHeaders.remove(view);
    }

    public void setOnScrollEndListener(
            OnScrollEndListener mOnScrollEndListener) {
        this.mOnScrollEndListener = mOnScrollEndListener;
    }

    public void setMoveListener(MoveListener moveListener) {
        mMoveListener = moveListener;
    }

    public void setmTitleListener(ShowOrHideTitleListener mTitleListener) {
        this.mTitleListener = mTitleListener;
    }

    public void setOnMoveListener(OnMoveListener mOnMoveListener) {
        this.mOnMoveListener = mOnMoveListener;
    }


    /**
     * Returns the child views attached right now, which is the on-screen rows rather than adapter
     * positions.
     */
    public List<View> getListItemsOnScreen() {
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            views.add(getChildAt(i));
        }
        return views;
    }

    //adapter是业务层或者xlistviewwrapadapter
    @Override
    public void setAdapter(Adapter adapter) {
        // Only a HeaderWrapAdapter gets the extra rows, each under a newly created view type, in
        // this order: headers, caller footers, load-more footer, bottom footer. Any other adapter
        // is set with none of them.
        if (adapter instanceof HeaderWrapAdapter) {
            HeaderWrapAdapter headerWrapAdapter = (HeaderWrapAdapter) adapter;
            for (View header : mHeaders) {
                headerWrapAdapter.addHeaderView(header, headerWrapAdapter.createWrapViewType());
            }
            for (View footer : mFooters) {
                headerWrapAdapter.addFooterView(footer, headerWrapAdapter.createWrapViewType());
            }
            headerWrapAdapter.addFooterView(mFooterView, headerWrapAdapter.createWrapViewType());
            if (mBottomFooterView != null) {
                headerWrapAdapter.addFooterView(mBottomFooterView, headerWrapAdapter.createWrapViewType());
            }
        }
        super.setAdapter(adapter);

    }

    public boolean isOnTop() {
        // The header has a parent only while its row is laid out, which means the list is scrolled
        // to the top.
        return mHeaderView.getParent() != null;
    }

    public int getFirstVisiblePosition() {
        // Both values are cached from the last onScroll call, not queried from the layout manager.
        return scrollInfo.firstVisible;
    }

    public int getLastVisiblePosition() {
        return scrollInfo.lastVisible;
    }

    /**
     * A duration of 0 makes the next computeScroll jump the header straight to mHeaderViewHeight +
     * 10. onRefresh arrives 200ms later through the handler; unlike startRefresh, this path does
     * not start the header animation or call the proxy.
     */
    public void autoRefresh() {
        mPullRefreshing = true;
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, 0, 0, mHeaderViewHeight + 10, 0);
        if (mListViewListener != null) {
            handler.sendEmptyMessageDelayed(1, 200);
        }
        invalidate();
    }

    /**
     * Until the gesture ends, MOVE events are swallowed. UP and CANCEL are swallowed and clear the
     * ban, and any other action clears it and is processed normally.
     */
    public void banTouch() {
        banTouchState = true;
    }

    @Override
    public void computeScroll() {
        // On each frame of a running animation, applies the current Y to the target view and posts
        // another invalidate to request the next frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisibleHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }

        super.computeScroll();
    }

    public void setXListViewListener(IXRecycleViewListener l) {
        mListViewListener = l;
    }

    public void setShowHeadView(boolean isShow) {
        // The guards are defensive; the constructor always creates these views.
        if (mHeaderView == null) return;
        if (isShow) {
            mHeaderView.setVisibility(VISIBLE);

        } else {
            mHeaderView.setVisibility(GONE);
        }
    }

    public void setShowTopView(boolean isShow) {
        if (topView == null) return;
        if (isShow) {
            topView.setVisibility(VISIBLE);
        } else {
            topView.setVisibility(GONE);
        }
    }

    public void setTopViewColor(int color) {
        if (topView != null) {
            // color is a resource id that is resolved to a color value here, not a raw ARGB value.
            topView.setBackgroundColor(topView.getContext().getResources().getColor(color));
        }
    }

    public void setFooterHintText(String hintText) {

        if (mFooterView != null) {
            mFooterView.setHintText(hintText);
        }
    }

    public void setFooterHintTextAndShow(String hintText) {
        if (mFooterView != null) {
            mFooterView.setHintText(hintText);
            mFooterView.show();
        }
    }

    public void setFooterHintTextAndShow(String hintText, int marginTop) {
        if (mFooterView != null) {
            mFooterView.setHintText(hintText, marginTop);
            mFooterView.show();
        }
    }

    public void setFooterHintTextColor(int color) {

        if (mFooterView != null) {
            mFooterView.setHintTextColor(color);
        }
    }

    public void setFooterHintTextSize(int fontsize) {

        if (mFooterView != null) {
            mFooterView.setHintTextSize(fontsize);
        }
    }

    public boolean isPullLoding() {
        return mPullLoading;
    }

    public void setPullRefreshEnable(boolean enable) {
        // INVISIBLE keeps the header's space; the flag also makes onTouchEvent and resetAll stop
        // growing the header and starting refreshes.
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) { // disable, hide the content
            mHeaderViewContent.setVisibility(View.INVISIBLE);
        } else {
            mHeaderViewContent.setVisibility(View.VISIBLE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        // The footer states are 0 at rest, 1 past the pull threshold and 2 while loading. Enabling
        // also clears mPullLoading and lets a footer click start loading.
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.setState(0);
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(0);
            // both "pull up" and "click" will invoke load more.
            mFooterView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Includes the two internal headers, so the count is at least 2.
     */
    public int getHeaderViewsCount() {
        return mHeaders.size();
    }

    public boolean getPullLoadEnable() {
        return mEnablePullLoad;
    }

    public List<View> getHeaders() {
        return mHeaders;
    }


    public void stopRefresh() {
        // The flag is cleared before resetHeaderHeight so that it shrinks the header to 0 instead
        // of holding it open.
        if (mPullRefreshing == true) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        // Resets only the footer state; any remaining margin is left to resetAll.
        if (mPullLoading == true) {
            mPullLoading = false;
            mFooterView.setState(0);
        }
    }

    /**
     * At the top, starts a refresh if the header reports one is needed, then shrinks it now or
     * when the header calls back. Elsewhere, it acts only when the last item is visible: it starts
     * load more when the margin exceeds 50 and animates the margin back.
     */
    protected void resetAll() {
        mLastY = -1; // reset
        if (isOnTop()) {
            if (mEnablePullRefresh && mHeaderView.isNeedRefresh()) {
                startRefresh();
            }
            if (mHeaderView.isDelayResetHeight()) {
                mHeaderView.setResetHeightListener(new DropdownComponentLayout.ResetHeightListener() {
                    @Override
                    public void resetHeight() {
                        resetHeaderHeight();
                    }
                });
            } else {
                resetHeaderHeight();
            }
        } else {
            if (scrollInfo.lastVisible == (scrollInfo.totalCount - 1)) {
                if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                resetFooterHeight();
            }
        }
    }

    protected void startRefresh() {
        // The flag is set even without a listener, and the header animation always starts.
        mPullRefreshing = true;
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
            if (pullToRefreashLogicProxy != null) {
                pullToRefreashLogicProxy.sendCp(getContext());
            }
        }
        mHeaderView.start();
    }

    public void startLoadMore() {
        // State 2 is set on every call, but onLoadMore fires once per loading cycle; two footer
        // clicks produce one callback.
        mFooterView.setState(2);
        if (mListViewListener != null && !mPullLoading) {
            mListViewListener.onLoadMore();
        }
        mPullLoading = true;
    }

    public void resetHeaderHeight() {
        // Traces with an open height of 60: while refreshing, 150 animates to 60; while not
        // refreshing, 40 animates to 0; while refreshing at 50, the header is left as is because
        // 50 ≤ 60.
        int height = mHeaderView.getVisibleHeight();
        if (height == 0) {
            return;
        }
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    protected void updateFooterHeight(float delta) {
        // Starting from a margin of 40, a delta of 20 gives 60, which is over 50, so the state
        // becomes 1. The state only changes while loading is enabled and idle, but the margin is
        // always applied.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) {
                mFooterView.setState(1);
            } else {
                mFooterView.setState(0);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    /**
     * 设置当前的数码为Select数码，并将其滚动到屏幕顶端.
     */
    public void setSelection(int index) {
        // Without a layout manager, nothing happens.
        if (getLayoutManager() != null) {
            getLayoutManager().scrollToPosition(index);
        }
    }

    /**
     * 设置当前的数码为Select数码，并将其滚动到屏幕(有滚动效果)
     *
     * @param position 非顶部View位置
     * @param offset   是否平滑滚动
     */
    public void setSelection(final int position, boolean offset) {
        try {
            // Above the visible range, it scrolls to the position. Within the range, the child
            // index is taken as position - first, and scrolling by that child's top brings it to
            // the top. For example, with first 3 and position 5, it uses child 2. Past the range,
            // it scrolls to the position.
            int first = getFirstVisiblePosition();
            int last = getLastVisiblePosition();
            if (position <= first) {
                if (offset) {
                    smoothScrollToPosition(position);
                } else {
                    scrollToPosition(position);
                }
                return;
            } else if (position <= last) {
                int end = position - first;
                if (end < 0 || getChildAt(end) == null) {
                    return;
                }
                int dis = getChildAt(end).getTop();
                if (offset) {
                    smoothScrollBy(0, dis);
                } else {
                    scrollBy(0, dis);
                }
                return;
            }
            if (offset) {
                smoothScrollToPosition(position);
            } else {
                scrollToPosition(position);
            }
        } catch (Exception e) {
            MyLog.error(XRecyclerView.class, e);
        }
    }

    public int getTopViewHeight() {
        int height = 0;
        if (topView != null && topView.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams params = topView.getLayoutParams();
            if (params != null && params.height > 0) {
                height = params.height;
            }
        }
        return height;
    }

    public XListViewFooter getFootView() {
        return mFooterView;
    }

    //拦截down和move事件（自己做手势处理）
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The ban only ever blocks one gesture, because any action other than MOVE lifts it.
        if (this.banTouchState) {
            if (action == MotionEvent.ACTION_UP) {
                this.banTouchState = false;
                return true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                this.banTouchState = false;
                return true;
            }
            this.banTouchState = false;
        }
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        RecycleScrollConverter.ScrollInfo scrollInfo = this.scrollInfo;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //Better use getRawY()
                mLastY = ev.getRawY();
                mTouchY = ev.getRawY();
                mMoveCallback = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The header's maximum height is set to the list's own height before the reset
                // below runs.
                this.mHeaderView.setMaxHeight(getHeight());
                // stop is posted, so it runs after the resetAll call below has already started any
                // refresh or collapse.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mHeaderView.stop();
                    }
                });
                resetAll();
                mMoveCallback = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down; mLastY is updated right away, so each MOVE
                // uses the step since the previous event.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header changes only when it is already open or the finger moves down, so
                // dragging up while it is open shrinks it.
                if (isOnTop() && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0) && mEnablePullRefresh) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    mHeaderView.update(mHeaderView.getVisibleHeight());
                } else if (scrollInfo.lastVisible == (scrollInfo.totalCount - 1)
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // The delta is negated so that pulling up, a negative deltaY, grows the
                    // margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                } else {
                    if (mTitleListener != null) {
                        // Applies only past the first item: the title shows near the end, meaning
                        // within the last two items; otherwise it shows on a move down of over
                        // 10px and hides on a move up of over 10px.
                        if (scrollInfo.firstVisible > 0) {
                            if (scrollInfo.lastVisible > scrollInfo.totalCount - 3) {
                                mTitleListener.showTitle();
                            } else if (deltaY > 10) {
                                mTitleListener.showTitle();
                            } else if (deltaY < -10) {
                                mTitleListener.hideTitle();
                            }
                        }
                    }
                }
                // Both move callbacks fire on every MOVE, whatever branch above handled it.
                if (mMoveListener != null) {
                    mMoveListener.move();
                }
                if (mOnMoveListener != null) {
                    mOnMoveListener.onMove(deltaY, ev);
                }
                break;
            default:
                resetAll();
                break;
        }
        // super is always called, so the list content also scrolls. An exception is logged, and
        // the event is reported as not handled.
        boolean result = false;
        try {
            result = super.onTouchEvent(ev);
        } catch (Exception e) {
            MyLog.error(XRecyclerView.class, "onTouchEvent error", e);
        }
        return result;
    }

    @Override
    public void onScroll(RecyclerView recyclerView, int firstVisible, int visibleCount, int totalCount) {
        RecycleScrollConverter.ScrollInfo scrollInfo = this.scrollInfo;
        scrollInfo.firstVisible = firstVisible;
        scrollInfo.visibleCount = visibleCount;
        scrollInfo.lastVisible = firstVisible + visibleCount - 1;
        scrollInfo.totalCount = totalCount;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        //when stop scrolling
        if (scrollState == SCROLL_STATE_IDLE) {
            if (mOnScrollEndListener != null) {
                mOnScrollEndListener.onScrollEnd();
            }
            if (mTitleListener != null) {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mTitleListener.showTitle();
                    }

                }, 200);
            }
        }
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        // When disabled, nested scrolling never starts, no parent is reported, and dispatch
        // returns false, so parents get no scroll.
        if (isNestedEnable) {
            return super.startNestedScroll(axes, type);
        } else {
            return false;
        }
    }

    @Override
    public void stopNestedScroll(int type) {
        if (isNestedEnable) {
            super.stopNestedScroll(type);
        }
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        if (isNestedEnable) {
            return super.hasNestedScrollingParent(type);
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow, int type) {
        if (isNestedEnable) {
            return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
        }
        return false;
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed,
                                           int[] offsetInWindow, int type) {
        if (isNestedEnable) {
            return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
        }
        return false;
    }

    public boolean isNestedEnable() {
        return isNestedEnable;
    }

    public void setNestedEnable(boolean isNestedEnable) {
        this.isNestedEnable = isNestedEnable;
    }

    public interface OnScrollEndListener {
        void onScrollEnd();
    }

    public interface IXRecycleViewListener {
        void onRefresh();

        void onLoadMore();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mListViewListener.onRefresh();
        }
    };
}
