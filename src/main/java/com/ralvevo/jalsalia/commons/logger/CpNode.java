/*
 * Holds a tree of event context: string keys map to serializable values or child nodes, and int
 * keys map to values in a separate SparseArray, both created on first use. Lookups that find
 * nothing give a shared VoidNode instead of null; it ignores writes and answers reads with null or
 * itself, so callers can chain opt, optNode and search without null checks. search and update walk
 * the string-keyed tree depth first to find the node that owns a key.
 */
package com.ralvevo.jalsalia.commons.logger;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CpNode {

    private HashMap<String, Object> data;
    private SparseArray<Object> sparse;

    /**
     * Shared sentinel, created on first use by obtainVoid.
     */
    private static VoidNode Void;

    /**
     * Depth first: an entry whose value is a node is never matched itself, only searched, and
     * siblings are visited in HashMap order, so with the same key in two branches either may win.
     * Example: root {a: node{page: "x"}} searched for "page" returns the inner node; a missing key
     * returns the void node.
     */
    private CpNode findNodeWhichContainsKey(String key) {
        HashMap<String, Object> map = obtainMap();
        Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            String itrKey = entry.getKey();
            Object itrVal = entry.getValue();
            if (itrVal instanceof CpNode) {
                CpNode node = ((CpNode) itrVal).findNodeWhichContainsKey(key);
                if (node != CpNode.obtainVoid())
                    return node;
            } else if (TextUtils.equals(itrKey, key)) {
                return this;
            }
        }
        return CpNode.obtainVoid();
    }

    /**
     * Only INode objects carry a node; any other object, null, or an INode returning null maps to
     * the void node.
     */
    public static CpNode from(Object contextOrView) {
        CpNode node = null;
        if (contextOrView instanceof INode) {
            node = ((INode) contextOrView).getNode();
        }
        if (node == null) {
            node = CpNode.obtainVoid();
        }
        return node;
    }

    /**
     * Allocates the map on first use, rechecking inside the lock before creating it; the initial
     * capacity is 5.
     */
    private HashMap<String, Object> obtainMap() {
        HashMap<String, Object> data = this.data;
        if (null == data) {
            synchronized (this) {
                data = this.data;
                if (null == data) {
                    this.data = data = new HashMap<String, Object>(5);
                }
            }
        }
        return data;
    }

    private SparseArray<Object> obtainSparse() {
        SparseArray<Object> sparse = this.sparse;
        if (null == sparse) {
            synchronized (this) {
                sparse = this.sparse;
                if (null == sparse) {
                    this.sparse = sparse = new SparseArray<Object>(5);
                }
            }
        }
        return sparse;
    }

    private static VoidNode obtainVoid() {
        VoidNode instance = Void;
        if (null == instance) {
            synchronized (VoidNode.class) {
                instance = Void;
                if (null == instance)
                    Void = instance = new VoidNode();
            }
        }
        return instance;
    }

    /**
     * The cast erases to Serializable, so a key holding a child node, which is not Serializable,
     * throws inside the try and gives null after logging.
     */
    public synchronized <T extends Serializable> T opt(String key) {
        try {
            return (T) obtainMap().get(key);

        } catch (Exception e) {
            MyLog.error(CpNode.class, "obj cast error", e);
            return null;
        }
    }

    public synchronized CpNode optNode(String key) {
        Object value = obtainMap().get(key);
        if (value instanceof CpNode)
            return ((CpNode) value);
        else
            return obtainVoid();
    }

    /**
     * Null values are ignored, so an existing entry can only be cleared with remove.
     */
    public synchronized CpNode put(String key, Serializable value) {
        if (value != null)
            obtainMap().put(key, value);
        return this;
    }

    public synchronized <T extends Serializable> T remove(String key) {
        try {
            return (T) obtainMap().remove(key);

        } catch (Exception e) {
            MyLog.error(CpNode.class, "obj cast error", e);
            return null;
        }
    }

    public synchronized <T extends Serializable> T search(String key) {
        return this.findNodeWhichContainsKey(key).opt(key);
    }

    /**
     * Writes into the node that already owns the key; when no node owns it, the write goes to the
     * void node and is dropped.
     */
    public synchronized CpNode update(String key, Serializable value) {
        this.findNodeWhichContainsKey(key).put(key, value);
        return this;
    }

    public synchronized CpNode put(int key, Serializable value) {
        if (value != null)
            obtainSparse().put(key, value);
        return this;
    }

    /**
     * Int-keyed values live only in the sparse array, apart from the string keys, so search and
     * update never see them.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Serializable> T opt(int key) {

        try {
            return (T) obtainSparse().get(key);

        } catch (Exception e) {
            MyLog.error(CpNode.class, "obj cast error", e);
            return null;
        }
    }

    public synchronized CpNode put(String key, CpNode node) {
        if (node != null)
            obtainMap().put(key, node);
        return this;
    }

    /**
     * Its overrides drop writes and return null or the void node itself; remove and opt(int) are
     * not overridden and read its own containers, which stay empty because each put is ignored.
     */
    private static final class VoidNode extends CpNode {

        @Override
        public final CpNode put(String key, CpNode node) {
            return this;
        }

        @Override
        public synchronized CpNode put(String key, Serializable value) {
            return this;
        }

        @Override
        public synchronized CpNode put(int key, Serializable value) {
            return this;
        }

        @Override
        public final <T extends Serializable> T opt(String key) {
            return null;
        }

        @Override
        public final CpNode optNode(String key) {
            return this;
        }

        @Override
        public <T extends Serializable> T search(String key) {
            return null;
        }

        @Override
        public CpNode update(String key, Serializable value) {
            return this;
        }
    }
}
