/*
 * Extends ScrollView to forward each scroll change to one optional listener, passing this view and
 * the new x and y offsets.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Holds at most one listener; setting another replaces it, and null stops forwarding.
	 */
	private ScrollViewListener scrollViewListener = null;

    public void setScrollViewListener(
            ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class runs first. Only the new offsets reach the listener; the old ones are
        // dropped.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y);
        }
    }

    public interface ScrollViewListener {

        void onScrollChanged(ObservableScrollView scrollView,
                int x, int y);
    }
}
