/*
 * Process-wide singleton holding one shared list; getItems returns that live list, setItems swaps
 * the reference, and clear empties whichever list is currently held.
 */
package selection;

import java.util.ArrayList;
import java.util.List;

public class SelectionHolder {

    private static final SelectionHolder instance = new SelectionHolder();

    private List items = new ArrayList();

    public static SelectionHolder getInstance() {
        return instance;
    }

    public void clear() {
        this.items.clear();
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
