/*
 * Default SetsProvider for subclasses to extend: it stores a widget id, reports action 1, adds no
 * set fields and no extra data, and returns a click option built from 0 and true. It can also hold
 * a red-point view and report whether that view is currently shown.
 */
package com.ralvevo.jalsalia.commons.logger.clickevent;

import android.view.View;

import com.ralvevo.jalsalia.commons.logger.ClickCpOption;
import com.ralvevo.jalsalia.commons.logger.CpOption;
import com.ralvevo.jalsalia.commons.logger.model.BaseCpSet;

/**
 * 所有 SetsProvider 的基类
 */
public class BaseSetsProvider implements SetsProvider
{

    /**
     * Set only by the one-argument constructor; stays 0 when the no-argument constructor is used.
     */
    protected int mWidgetId;
    private View mRedPoint;

    public BaseSetsProvider()
    {
    }

    public BaseSetsProvider(int wid)
    {
        mWidgetId = wid;
    }

    @Override
    public <T extends BaseCpSet> void fillSetFields(T t)
    {

    }

    @Override
    public int getAction()
    {
        return 1;
    }

    @Override
    public int getWidgetId()
    {
        return mWidgetId;
    }

    @Override
    public Object getSuperData(BaseCpSet bcs)
    {
        return null;
    }

    @Override
    public Object getSuperData(int key, int wid, BaseCpSet bcs)
    {
        return null;
    }

    /**
     * True only when the stored widget id equals widgetId and getAction(), which a subclass may
     * override, equals action.
     */
    public boolean match(int widgetId, int action)
    {
        if (mWidgetId == widgetId)
        {
            int ac = getAction();
            if (ac == action)
                return true;
        }
        return false;
    }

    @Override
    public CpOption getCpOption()
    {
        return new ClickCpOption(0, true);
    }

    public void addPoint(View point)
    {
        this.mRedPoint = point;
    }

    public int hasRedPoint()
    {
        // Gives 1 only when a point was added and is VISIBLE; gives 0 when none was added, or when
        // it is INVISIBLE or GONE.
        return (mRedPoint != null && mRedPoint.getVisibility() == View.VISIBLE) ? 1 : 0;
    }

}
