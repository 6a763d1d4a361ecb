/*
 * Adds automatic load-more and scroll-aware image loading to the list view. Each scroll callback
 * runs handleLoadMore, which checks a chain of guards (already loading, pull-load off, auto-load
 * off, too few items, nothing visible, too far from the end) and only then calls startLoadMore.
 * Scroll-state changes separately pause the Fresco image pipeline while the list settles and
 * resume it on dragging or idle, unless turned off through setPauseImageLoadWhenScrolling.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.xlistview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.MyLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

public class XRecyclerViewAutoLoad extends XRecyclerView {
	/**
	 * Distance from the end, in items, at which loading starts; read through getAutoLoadCount,
	 * which may add the footers.
	 */
	protected int autoLoadCount = 5;
	private int lastTotalItemCount = 0;
	protected boolean isEnableAutoLoad = true;
	private boolean pauseImageLoadWhenScrolling = true;
	/**
	 * Below this total item count auto-load never triggers, so short lists don't load more by
	 * themselves.
	 */
	protected int autoLoadMinTotalNum = 10;
	protected boolean mAutoLoadFilterFooter = false;

	public XRecyclerViewAutoLoad(Context context) {
		this(context, null);
	}

    public XRecyclerViewAutoLoad(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public XRecyclerViewAutoLoad(Context context, AttributeSet attrs,
                                 int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 用加载的最后一行-即加载尾判断，不用可视的固定值判断；
	 * 开启过滤 footer 时把 footer 数量也计算在内
	 */
	public int getAutoLoadCount() {
	    if (mAutoLoadFilterFooter) {
            // Example: autoLoadCount 5 with 2 footers gives a threshold of 7.
            return autoLoadCount + mFooters.size();
        }
		return autoLoadCount;
	}
	
	public void setAutoLoadCout(int autoLoadCout) {
		this.autoLoadCount = autoLoadCout;
	}

	public void setAutoLoadFilterFooter(boolean autoLoadFilterFooter) {
	    mAutoLoadFilterFooter = autoLoadFilterFooter;
    }

	public void setIsEnableAutoLoad(boolean isEnableAutoLoad) {
		this.isEnableAutoLoad = isEnableAutoLoad;
	}
	
	public void setAutoLoadMinTotalNum(int autoLoadMinTotalNum){
		this.autoLoadMinTotalNum = autoLoadMinTotalNum;
	}
	
	protected void handleLoadMore(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		boolean isPullLoading = isPullLoding();
		boolean pullLoadEnabel = getPullLoadEnable();
		boolean isEnableAutoLoad = this.isEnableAutoLoad;
		int autoLoadMinTotalNum = this.autoLoadMinTotalNum;
		
		MyLog.info(XRecyclerViewAutoLoad.class, "onScroll isPullLoading=" + isPullLoading
				+ ", getPullLoadEnable = " + pullLoadEnabel
				+ " isEnableAutoLoad = " + isEnableAutoLoad
				+" totalItemCount = "+totalItemCount 
				+ ", autoLoadMinTotalNum = "+ autoLoadMinTotalNum
				+ ", totalItemCount - scrollInfo.lastVisible = "+(totalItemCount - scrollInfo.lastVisible)
				+"autoLoadCount = "+getAutoLoadCount());
		// Returning here keeps a second load from starting while one is still running.
		if(isPullLoding()){
			return;
		}else {
			if(!getPullLoadEnable()){
				return ;
			}
			
			if(!isEnableAutoLoad){
				return;
			}
			if(totalItemCount < autoLoadMinTotalNum){
				return;
			}
			
			if(visibleItemCount <= 0){
				//如果没可视则不能出发加载更多
				return;
			}
			
			
			// Example: 30 items, lastVisible 26, threshold 5: the gap 4 is not above 5, so loading
			// starts; at lastVisible 24 the gap 6 returns early.
			if(totalItemCount - scrollInfo.lastVisible > getAutoLoadCount()){
				//距离末尾还超过 getAutoLoadCount() 个时不加载
				return;
			}
			
			this.lastTotalItemCount = totalItemCount;
			
			startLoadMore();
		}
	}

	@Override
	public void onScroll(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(recyclerView, firstVisibleItem, visibleItemCount, totalItemCount);
		handleLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/**
	 * Fresco 控制图片加载
	 */
	private void frescoLoadImage(int scrollState) {
		ImagePipeline pipeline = Fresco.getImagePipeline();
		if(pipeline == null) return;
		// Dragging and idle resume the pipeline; settling and any other state pause it, so images
		// stop being fetched while the list coasts.
		switch (scrollState) {
		case RecyclerView.SCROLL_STATE_DRAGGING:
		case RecyclerView.SCROLL_STATE_IDLE:
			if (pipeline.isPaused()) {
				pipeline.resume();
			}
			break;
		case RecyclerView.SCROLL_STATE_SETTLING:
		default:
			if (!pipeline.isPaused()) {
				pipeline.pause();
			}
			break;
		}
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		if (pauseImageLoadWhenScrolling) {
			frescoLoadImage(newState);
		}
	}

	public void setPauseImageLoadWhenScrolling(boolean pauseImageLoadWhenScrolling) {
		this.pauseImageLoadWhenScrolling = pauseImageLoadWhenScrolling;
	}


}
