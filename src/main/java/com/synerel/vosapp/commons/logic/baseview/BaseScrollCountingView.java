/*
 * Abstract base for views that support scroll counting. Each instance keeps a selected index and a
 * previous index, both starting at -1, and builds its init manager proxy at construction from the
 * class held in the static proxyClass field.
 */
package com.synerel.vosapp.commons.logic.baseview;

import com.ralvevo.jalsalia.commons.ui.interfaces.IScrollCountingSupportView;
import com.ralvevo.jalsalia.commons.ui.utils.ViewScrollHelper;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.proxy.BaseInitManagerProxy;

import pushutil.ConcurrentMapHolder;

public abstract class BaseScrollCountingView extends ConcurrentMapHolder implements IScrollCountingSupportView {
    protected int selectedIndex = -1;
    protected int previousIndex = -1;
    private static Class proxyClass;
    public BaseInitManagerProxy initManagerProxy = (BaseInitManagerProxy) SDKUtils.createInstance(proxyClass);


    @Override
    public ViewScrollHelper getViewScrollHelper() {
        // No helper is supplied here, so callers receive null unless a subclass overrides this.
        return null;
    }

    @Override
    public void onStop() {

    }
}
