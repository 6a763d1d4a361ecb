/*
 * Empty queue subscription whose cancel and dispose both set one volatile flag, which isDisposed
 * reads.
 */
package app.rx;

public final class CancellableEmptySubscription extends EmptyQueueSubscription {
    /**
     * Volatile so a cancel made on one thread is seen by isDisposed on another.
     */
    volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public void dispose() {
        this.cancelled = true;
    }

    public boolean isDisposed() {
        return this.cancelled;
    }
}
