/*
 * Base for views that build their init manager proxy on construction: the class held in the static
 * initManagerClass is passed to SDKUtils.createInstance and the result is cast to
 * BaseInitManagerProxy. It reports no scroll helper and does nothing on stop.
 */
package com.synerel.vosapp.commons.logic.baseview;

import app.util.ParamsHolder;

import com.ralvevo.jalsalia.commons.ui.interfaces.IScrollCountingSupportView;
import com.ralvevo.jalsalia.commons.ui.utils.ViewScrollHelper;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.proxy.BaseInitManagerProxy;

public class BaseInitView extends ParamsHolder implements IScrollCountingSupportView {

    protected int currentPosition = -1;
    protected int lastPosition = -1;
    public BaseInitManagerProxy initManagerProxy;
    private static Class initManagerClass;

    public BaseInitView() {
        //初始化实例对象
        initManagerProxy = (BaseInitManagerProxy) SDKUtils.createInstance(initManagerClass);
    }

    @Override
    public ViewScrollHelper getViewScrollHelper() {
        return null;
    }

    @Override
    public void onStop() {

    }
}
