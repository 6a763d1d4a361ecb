package app.memory;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU cache bounded by the total size of its items. When the total size exceeds the maximum size,
 * the least recently used items are removed.
 *
 * @param <Key>   The type of keys, which must use {@link Object#equals(Object)} and {@link Object#hashCode()}
 *                for equality checks.
 * @param <Item> A type of data
 */
public class LruCache2<Key, Item> {

    /**
     * Access order (the third argument true) makes get and put move an entry to the end, so
     * iteration starts at the least recently used one.
     */
    private final Map<Key, Entry> cache = new LinkedHashMap<Key, Entry>(100, 0.75f, true);
    private final long limit;
    /**
     * Set only in the constructor.
     */
    private long maxSize;
    private long currentSize;

    /**
     * Creating cache based on logical interface, where you can use the get() and put() methods
     * If the size of an item is not smaller than {@link LruCache2#getMaxSize()} then the item will not be stored
     * @param size the maximum sum of the sizes of items that will be stored until the oldest element will be discarded.
     */
    public LruCache2(long size) {
        this.limit = size;
        this.maxSize = size;
    }

    /**
     * Trims the cache down to the maximum size.
     */
    private void evictIfNeeded() {
        trimToSize(maxSize);
    }

    /**
     * Removes all items from the cache.
     */
    public void clearAll() {
        // Trimming to 0 removes every entry and calls onItemEvicted for each.
        trimToSize(0);
    }

    /**
     * Returns a data on a variable key or null
     *
     * @param key by which the data is searched
     * @return found data or null
     */
    public synchronized Item get(Key key) {
        // A hit also counts as use and moves the entry to the most recent end.
        final Entry entry = cache.get(key);
        return entry != null ? (Item) entry.value : null;
    }

    /**
     * Returns the maximum storage size
     */
    public synchronized long getMaxSize() {
        return maxSize;
    }

    /**
     * Returns the size of a data item
     *
     * @param item item whose size is returned
     * @return size of the item, 1 by default
     */
    protected int getSize(Item item) {
        // The size is recorded when the item is put; with the default 1, maxSize must be at least
        // 2 before anything is stored.
        return 1;
    }

    /**
     * Indicates that an element has been deleted. Empty implementation by default
     *
     * @param key   deleted key
     * @param value deleted value by this key
     */
    protected void onItemEvicted(Key key, Item value) {
    }

    /**
     * Creates and stores an entry accessible through a key
     *
     * @param key    by which the entry is stored
     * @param object saved object
     * @return Returns a previously saved object or null
     */
    public synchronized Item put(Key key, Item object) {
        final int itemSize = getSize(object);
        // An oversized item is reported as evicted straight away; any entry already under this key
        // stays, and null is returned.
        if (itemSize >= this.maxSize) {
            onItemEvicted(key, object);
            return null;
        }
        // A null object adds no size and maps the key to a null entry.
        if (object != null) {
            currentSize += itemSize;
        }
        final Entry result = cache.put(key, object == null ? null : new Entry(object, itemSize));
        // Replacing a key subtracts the old size; the old value is reported as evicted only when
        // it differs from the new one.
        if (result != null) {
            currentSize -= result.size;
            if (!result.value.equals(object)) {
                onItemEvicted(key, (Item) result.value);
            }
        }
        // Because itemSize < maxSize, trimming stops before it reaches the entry just added, which
        // is last in access order.
        evictIfNeeded();
        return result != null ? (Item) result.value : null;
    }

    /**
     * Deletes object from map by key
     *
     * @param key key to search for
     * @return Returns the removed object or null
     */
    public synchronized Item remove(Key key) {
        Entry entry = cache.remove(key);
        if (entry == null) {
            return null;
        }
        // Explicit removal does not call onItemEvicted.
        currentSize = currentSize - entry.size;
        return (Item) entry.value;
    }

    /**
     * Removes the least recently used items until the total size is at most requiredSize
     *
     * @param requiredSize the total size to trim down to
     */
    protected synchronized void trimToSize(long requiredSize) {
        // Removes the eldest entries first, e.g. max 10 holding sizes 4 and 4, then adding 5 gives
        // 13, and dropping the first 4 leaves 9.
        while (currentSize > requiredSize) {
            Iterator<Map.Entry<Key, Entry>> iterator = cache.entrySet().iterator();
            Map.Entry<Key, Entry> eldest = iterator.next();
            Entry toRemove = eldest.getValue();
            currentSize = currentSize - (toRemove == null ? 0 : toRemove.size);
            Key key = eldest.getKey();
            iterator.remove();
            onItemEvicted(key, toRemove == null ? null : (Item) toRemove.value);
        }
    }

    /**
     * Keeps the size from insertion time, so removal subtracts exactly what was added.
     */
    static final class Entry {
        final Object value;
        final int size;

        /**
         * Creating an entry to store in cache
         */
        Entry(Object value, int size) {
            this.value = value;
            this.size = size;
        }
    }
}
