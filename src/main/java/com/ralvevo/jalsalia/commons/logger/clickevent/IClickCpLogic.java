/*
 * Implemented by the app; hookView takes the view and a boolean hook flag.
 */
package com.ralvevo.jalsalia.commons.logger.clickevent;

import android.view.View;

import java.util.Map;

/**
 * 应用提供的点击埋点逻辑：数据集名到数据集类的表，以及给控件挂上点击监听
 */
public interface IClickCpLogic {
    Map<String, Class> getSetClassPool();

    void hookView(View view, boolean hook);
}
