/*
 * One callback reporting updated items with start index, append flag, change count and state
 * message.
 */
package app.listener;

import java.util.List;

public interface ItemUpdateListener {

    void onItemsUpdated(int startIndex, boolean append, long changeCount, String stateMsg, List items);

}
