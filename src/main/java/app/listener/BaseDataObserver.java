/*
 * Abstract observer whose index-bind, range-change and list-change callbacks do nothing until
 * overridden.
 */
package app.listener;

import java.util.List;

public abstract class BaseDataObserver {

    public void onIndexViewBind(Object data) {

    }

    public void onRangeChanged(List list,int start,boolean onlyHotDataLoaded) {

    }

    public void onListChanged(List list) {

    }

}
