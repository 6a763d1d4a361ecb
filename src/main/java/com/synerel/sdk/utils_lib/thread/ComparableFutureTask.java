package com.synerel.sdk.utils_lib.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A FutureTask that orders by creation, first created first, so it can wait in an ordered queue.
 */
public class ComparableFutureTask<V> extends FutureTask<V> implements Comparable<ComparableFutureTask<V>> {
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private final long sequence = SEQUENCE.getAndIncrement();

    public ComparableFutureTask(Callable<V> callable) {
        super(callable);
    }

    @Override
    public int compareTo(ComparableFutureTask<V> other) {
        return Long.compare(sequence, other.sequence);
    }
}
