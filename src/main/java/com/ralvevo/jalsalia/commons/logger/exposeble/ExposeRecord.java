/*
 * Tracks whether one Android view has stayed on screen long enough to count as exposed, and
 * reports that exposure once. obtain keeps one record per view in a view tag and reruns init on
 * every call, which clears the exposed and submitted flags. setVisible stamps the moment the view
 * becomes visible, espose turns the elapsed dwell into the exposed flag, and submit fires the
 * auto-expose event at most once per init.
 */
package com.ralvevo.jalsalia.commons.logger.exposeble;

import android.graphics.Rect;
import android.view.View;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.ClickCpOption;
import com.ralvevo.jalsalia.commons.logger.CpAutoExposeEvent;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpNode;
import com.ralvevo.jalsalia.commons.logger.ILogView;
import com.ralvevo.jalsalia.commons.logger.R;

public class ExposeRecord {
    /**
     * Dwell threshold in milliseconds, compared strictly: a stamp at 1000 with espose at 1400
     * gives 400 and stays unexposed, while espose at 1401 gives 401 and counts.
     */
    private long MIN_VALID_EXPOSE_DURATION = 400;
    private int mWidgetId;
    private boolean mExposed;
    private long mExposeStamp;
    private boolean mSubmit;
    private boolean mVisible;
    private String page_id;
    public Object mProperty;

    private ILogView mLogAttr;

    public static ExposeRecord obtain(View view) {
        ExposeRecord exposeRecord = (ExposeRecord) view.getTag(R.id.cp_view_expose_record);
        if (exposeRecord == null) {
            exposeRecord = new ExposeRecord();
            view.setTag(R.id.cp_view_expose_record, exposeRecord);
        }
        exposeRecord.init(view);
        return exposeRecord;
    }

    public void espose() {
        // Needs a nonzero stamp, which setVisible sets on a change to visible and init restarts. A
        // record without one that is already visible in init keeps a zero stamp until visibility
        // flips.
        if (mVisible && mExposeStamp > 0) {
            mExposed = (System.currentTimeMillis() - mExposeStamp) > MIN_VALID_EXPOSE_DURATION;
        }
    }

    public int getHole() {
        return mLogAttr.getHole();
    }

    public View getParent() {
        return mLogAttr.getParentView();
    }

    public Object getProperty() {
        return mProperty;
    }

    public int getWidgetId() {
        return mWidgetId;
    }

    public void init(View v) {
        mLogAttr = (ILogView) v.getTag(R.id.cp_view_ext_attr);
        mWidgetId = mLogAttr.getWidgetId(7);
        mVisible = isVisible(v);
        mExposed = false;
        // A stamp left from an earlier init restarts here, so the dwell time counts from this one.
        mExposeStamp = mVisible && mExposeStamp > 0 ? System.currentTimeMillis() : 0;
        mSubmit = false;
        this.mProperty = null;
        page_id = (String) CpNode.from(v.getContext()).opt(R.id.node_page_id);
    }

    public boolean isExposed() {
        return mExposed;
    }

    public boolean isVisible(View v) {
        boolean isShown;
        try {
            isShown = false;
            // All three checks must pass: the view exists, it and its ancestors are shown, and
            // some part of it lies in the visible area of the screen. Any exception counts as not
            // visible.
            if (v != null && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
                isShown = true;
            }
        } catch (Exception e) {
            isShown = false;
        }
        return isShown;
    }

    public void setProperty(Object mProperty) {
        this.mProperty = mProperty;
    }

    public void setVisible(View v) {
        boolean newVisible = isVisible(v);
        // Only a change of state touches the stamp, so repeated calls while the view stays visible
        // keep the first start time and let the dwell grow.
        if (newVisible != mVisible) {
            mVisible = newVisible;
            mExposeStamp = newVisible ? System.currentTimeMillis() : 0;
        }
    }

    public boolean submit() {
        // mSubmit blocks any further report until init clears it, so only the first successful
        // call returns true.
        if (!mSubmit && mExposed) {
            mSubmit = true;

            CpEvent event = new CpEvent(String.valueOf(this.mWidgetId));
            if (this.mProperty != null) {
                CpEvent.property(event, this.mProperty);
            }
            // This is true only when the config is not in debug mode, and it and its negation fill
            // the last two arguments of ClickCpOption.
            boolean isMainThread = CommonsConfig.getInstance().isDebug() == false;

            CpAutoExposeEvent.trig(String.valueOf(this.mWidgetId), this.mProperty, page_id, new ClickCpOption(1, !isMainThread, isMainThread));

            return mSubmit;
        }
        return false;
    }
}
