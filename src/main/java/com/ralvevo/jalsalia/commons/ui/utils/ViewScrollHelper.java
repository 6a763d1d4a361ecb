/*
 * Estimates how far a scrolling list has moved and reports it as whole screens for channel page
 * analytics. Registered as an OnScrollHandle listener, it records the height and top of each item
 * while it is first visible, and rebuilds the scroll offset from those records. getEndScreen turns
 * the offset into a screen count, storeStartScreen copies the last count into startScreen, and
 * trig gathers page, menu, type and both counts into a CpProperty after a one-second delay, then
 * resets type to TYPE_PAGE_LEAVE.
 */
package com.ralvevo.jalsalia.commons.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ViewScrollHelper implements OnScrollHandle.IOnScroll {

    private static final int TRIG_INTERVAL = 1000;

    public static final int TYPE_PAGE_LEAVE = 1;

    public static final int TYPE_PAGE_BACKGROUND = 2;

	public static final int TYPE_PAGE_EXIT = 3;

    private int mCurrentFirstVisibleItem = 0;

    private int mScrollY = 0;

	private int statusBarHeight;

	private int titleBarHeight;

	private int navigationBarHeight;

	private int screenHeight;

    private int endScreen = 1;
    private int startScreen = 1;

    private DecimalFormat format;

    private Context mContext;

    private boolean mIsInHome;

    private String pageName = "-99";
    
    public int type = TYPE_PAGE_LEAVE;

    /**
     * Keyed by adapter position; each record keeps the latest height and top seen while that item
     * was the first visible one.
     */
    private SparseArray recordSp = new SparseArray(0);

    private Handler mHandler;

    private class ItemRecord {

        int height = 0;
        
        int top = 0;
        
    }
    
    /**
     * Sums the heights of recorded items above the first visible one and subtracts its top; e.g.
     * heights 300 and 200 with top -50 give 550. Items never recorded add nothing.
     */
    private int getScrollY() {
        int height = 0;
        for (int i = 0; i < mCurrentFirstVisibleItem; ++i) {
            ItemRecord itemRecord = (ItemRecord)recordSp.get(i);
            if (itemRecord != null) {
                height += itemRecord.height;
            }
        }

        ItemRecord itemRecord = (ItemRecord)recordSp.get(mCurrentFirstVisibleItem);
        if (itemRecord == null) {
            itemRecord = new ItemRecord();
        }
        return height - itemRecord.top;
    }
    
    public int calculateScrollY(ViewGroup absListView, int firstVisibleItem) {
        mCurrentFirstVisibleItem = firstVisibleItem;
        View firstChild = absListView.getChildAt(0);
        // With no child laid out, the previous offset is returned unchanged.
        if (firstChild != null) {
            ItemRecord itemRecord = (ItemRecord)recordSp.get(mCurrentFirstVisibleItem);
            if (itemRecord == null) {
                itemRecord = new ItemRecord();
            }
            itemRecord.height = firstChild.getHeight();
            itemRecord.top = firstChild.getTop();
            recordSp.append(mCurrentFirstVisibleItem, itemRecord);
            mScrollY = getScrollY();
        }
        return mScrollY;
    }

    public ViewScrollHelper(Context context, boolean isInHome) {
        super();
        mIsInHome = isInHome;
        mContext = context;
        statusBarHeight = SDKUtils.dip2px(mContext, 22f);
        titleBarHeight = SDKUtils.dip2px(mContext, 43.5f);
        navigationBarHeight = SDKUtils.dip2px(mContext, 40f);
        screenHeight = SDKUtils.getScreenHeight(mContext);
        format = new DecimalFormat("0");
        format.setRoundingMode(RoundingMode.HALF_UP);
        
        // Created on the constructing thread, so that thread needs a Looper; trig's runnable runs
        // there.
        mHandler = new Handler();
    }
    
    @Override
    public void onScroll(ViewGroup absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        calculateScrollY(absListView, firstVisibleItem);
    }
    
    public int getEndScreen() {
        float temp;
        // Usable height is the screen minus the status and title bars, and in home also the
        // navigation bar; e.g. offset 2600 over 1700 is 1.53, which HALF_UP formats as 2.
        if (mIsInHome) {
            //去除 home fragment 导航栏的 Margin
            temp = (float) mScrollY / ((screenHeight - statusBarHeight - titleBarHeight) - navigationBarHeight);
        } else {
            temp = (float) mScrollY / ((screenHeight - statusBarHeight) - titleBarHeight);
        }
        endScreen = Integer.parseInt(format.format(temp));
        // Offsets under half a screen round to 0 and are clamped to 1, so the count starts at 1.
        if (endScreen <= 0) {
            endScreen = 1;
        }
        return endScreen;
    }
    /**
     * endScreen changes only inside getEndScreen, so this stores the count from its last call.
     */
    public void storeStartScreen(){
        this.startScreen = endScreen;
    }
    
    public int getStartScreen() {
        return startScreen;
    }
    
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
    
    public void trig(final String menuCode, final String channelName) {
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                CpProperty property = new CpProperty();
                property.put("page", "page_channel");
                property.put("menu_code", menuCode);
                property.put("channel_name", channelName);
                property.put("target_page", pageName);
                property.put("type", type);
                property.put("start_screen_pages", getStartScreen());
                property.put("end_screen_pages", getEndScreen());
                type = TYPE_PAGE_LEAVE;
            }
        }, TRIG_INTERVAL);
    }
}
