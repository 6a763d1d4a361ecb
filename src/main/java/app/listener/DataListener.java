/*
 * Callback contract for a changed item, loaded items, or emptiness.
 */
package app.listener;

import java.util.List;

public interface DataListener {

    void onItemChanged(Object model,int index);

    void onItemsLoaded(List items);

    void onEmpty();

}
