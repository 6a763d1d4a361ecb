/*
 * Fills a set's fields and supplies its superData, either alone or by key and widget id, along
 * with the action, widget id and send option.
 */
package com.ralvevo.jalsalia.commons.logger.clickevent;

import com.ralvevo.jalsalia.commons.logger.CpOption;
import com.ralvevo.jalsalia.commons.logger.model.BaseCpSet;

/**
 * 为一个控件的埋点数据集提供数据
 */
public interface SetsProvider {
    <T extends BaseCpSet> void fillSetFields(T t);

    int getAction();

    int getWidgetId();

    Object getSuperData(BaseCpSet bcs);

    Object getSuperData(int key, int wid, BaseCpSet bcs);

    CpOption getCpOption();
}
