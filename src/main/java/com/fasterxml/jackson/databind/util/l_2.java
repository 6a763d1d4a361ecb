/*
 * Builds one array from a sequence of filled buffers without knowing the final size in advance.
 * Subclasses give the element type through a(int). A caller fills a buffer, hands it to c, and
 * receives a larger empty one. e then copies every stored chunk plus the final partial buffer into
 * one array of exact size. f clears the list and offers the last buffer for reuse.
 */
package com.fasterxml.jackson.databind.util;

public abstract class l_2 {
    // first chunk of the list
    protected a_2 b;
    // buffer kept from the last chunk, reused by f()
    protected Object a;
    // total number of entries held in all chunks
    protected int d;
    // last chunk of the list
    protected a_2 c;

    protected l_2() {
    }

    /**
     * Saves the tail chunk's array in a before dropping the chunk list and zeroing the count.
     */
    protected void b() {
        a_2 chunk = this.c;
        if (chunk != null) {
            this.a = chunk.b();
        }
        this.b = null;
        this.c = null;
        this.d = 0;
    }

    /**
     * obj must be an array holding at least i entries; it is stored as is, not copied, so the
     * caller must not write to it again.
     */
    public final Object c(Object obj, int i) {
        a_2 chunk = new a_2(obj, i);
        // The first chunk becomes both head and tail; later chunks are linked after the tail.
        if (this.b == null) {
            a_2 chunk2 = chunk;
            this.b = chunk2;
            this.c = chunk2;
        } else {
            this.c.c(chunk);
            this.c = chunk;
        }
        // Example: i = 12 returns a 24-slot buffer; i = 20000 returns 20000 + 5000 = 25000.
        this.d += i;
        // doubles small buffers, grows large ones by a quarter
        return a(i < 16384 ? i + i : i + (i >> 2));
    }

    public int d() {
        return this.d;
    }

    /**
     * Discards any collected chunks. It returns the last chunk's array, or a new 12-slot one when
     * none was kept.
     */
    public Object f() {
        b();
        Object obj = this.a;
        return obj == null ? a(12) : obj;
    }

    /**
     * Example: chunks of 12 and 24 entries with i = 5 give a 41-entry array, filled in chunk order
     * and then with the first 5 entries of obj.
     */
    public Object e(Object obj, int i) {
        int i3 = this.d + i;
        Object allocate = a(i3);
        int i4 = 0;
        for (a_2 chunk = this.b; chunk != null; chunk = chunk.d()) {
            i4 = chunk.a(allocate, i4);
        }
        System.arraycopy(obj, 0, allocate, i4, i);
        i4 += i;
        // The copied count must match d; a mismatch means chunks and count went out of step, and
        // it throws.
        if (i4 == i3) {
            return allocate;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Should have gotten ");
        stringBuilder.append(i3);
        stringBuilder.append(" entries, got ");
        stringBuilder.append(i4);
        throw new IllegalStateException(stringBuilder.toString());
    }

    /**
     * Must return an array of the element type with the given length, because System.arraycopy
     * only works on arrays.
     */
    protected abstract Object a(int i);

    /**
     * Singly linked node holding one buffer and the number of valid entries in it.
     */
    static final class a_2 {
        final Object a;
        final int b;
        a_2 c;

        public a_2(Object obj, int i) {
            this.a = obj;
            this.b = i;
        }

        /**
         * Copies this chunk's b entries into obj starting at offset i, and returns the offset
         * after them.
         */
        public int a(Object obj, int i) {
            System.arraycopy(this.a, 0, obj, i, this.b);
            return i + this.b;
        }

        public Object b() {
            return this.a;
        }

        /**
         * A node can be linked only once; a second link throws IllegalStateException.
         */
        public void c(a_2 chunk) {
            if (this.c != null) {
                throw new IllegalStateException();
            }
            this.c = chunk;
        }

        public a_2 d() {
            return this.c;
        }
    }
}
