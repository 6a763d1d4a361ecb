/*
 * An interface only. Widget ids are read and set per int type, while exposure is a single flag
 * that can be both read and set.
 */
package com.ralvevo.jalsalia.commons.logger;

import android.view.View;

/**
 * 挂在控件tag(R.id.cp_view_ext_attr)上的埋点属性：控件id、曝光状态、父控件与坑位
 */
public interface ILogView {
    int getWidgetId(int type);

    void setWidgetId(int type, int widgetId);

    String getTitle();

    boolean isExpose();

    void setExpose(boolean expose);

    View getParentView();

    boolean hasChild();

    int getHole();
}
