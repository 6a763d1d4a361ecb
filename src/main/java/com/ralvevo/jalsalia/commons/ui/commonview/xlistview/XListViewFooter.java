/*
 * Builds a centred row holding a small ProgressBar and a hint TextView inside a vertical
 * LinearLayout. setState sets the spinner's visibility and the hint text for each of the three
 * state codes. Once mHintText is set, it replaces the default normal-state text. The content row's
 * bottom margin is exposed through setBottomMargin and getBottomMargin, and show and hide toggle
 * only the content row, not the footer itself.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;

/**
 * Footer of XRecyclerView. State 0: pull up to load more; 1: release to load; 2: loading. The
 * bottom margin of its content grows while the list is pulled up past its end.
 */
public class XListViewFooter extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private final LinearLayout mContentView;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;
    private String mHintText;

    public XListViewFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(HORIZONTAL);
        mContentView.setGravity(Gravity.CENTER);
        int pad = SDKUtils.dip2px(context, 12);
        mContentView.setPadding(0, pad, 0, pad);
        mProgressBar = new ProgressBar(context);
        int size = SDKUtils.dip2px(context, 18);
        mContentView.addView(mProgressBar, new LayoutParams(size, size));
        // The spinner starts hidden, and the setState(STATE_NORMAL) call at the end of the
        // constructor keeps it hidden.
        mProgressBar.setVisibility(GONE);
        mHintView = new TextView(context);
        mHintView.setTextColor(Color.parseColor("#98989F"));
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = SDKUtils.dip2px(context, 6);
        mContentView.addView(mHintView, hintParams);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        // The normal state with a custom hint shows that hint. The normal state without one, and
        // any unrecognised code, fall through to the default text.
        if (mHintText != null && state == STATE_NORMAL) {
            mHintView.setText(mHintText);
        } else if (state == STATE_READY) {
            mHintView.setText("松开载入更多");
        } else if (state == STATE_LOADING) {
            mHintView.setText("正在加载…");
        } else {
            mHintView.setText("查看更多");
        }
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored, which keeps the previous margin rather than setting it to
        // 0.
        if (height < 0) {
            return;
        }
        // This cast relies on mContentView having been added with LinearLayout.LayoutParams in the
        // constructor.
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    /**
     * Replaces the normal-state hint, e.g. "没有更多了".
     */
    public void setHintText(String hintText) {
        // The text shows at once whatever the current state, so calling this during loading
        // replaces the loading hint until the next setState.
        mHintText = hintText;
        mHintView.setText(hintText);
    }

    public void setHintText(String hintText, int marginTop) {
        setHintText(hintText);
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // This top margin persists, and later single-argument setHintText calls leave it
        // unchanged.
        lp.topMargin = marginTop;
        mContentView.setLayoutParams(lp);
    }

    public void setHintTextColor(int color) {
        mHintView.setTextColor(color);
    }

    /** Size in sp. */
    public void setHintTextSize(int size) {
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void show() {
        mContentView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE removes the row from layout, so unlike INVISIBLE it leaves no blank space.
        mContentView.setVisibility(View.GONE);
    }
}
