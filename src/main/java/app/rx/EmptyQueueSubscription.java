/*
 * Base for an RxJava queue subscription that never holds items: poll returns null, isEmpty returns
 * true, request and clear do nothing, and either offer throws UnsupportedOperationException.
 * Subclasses may override dispose and isDisposed, which default to a no-op and false.
 */
package app.rx;

import io.reactivex.rxjava3.operators.QueueDisposable;
import io.reactivex.rxjava3.operators.QueueSubscription;

public abstract class EmptyQueueSubscription implements QueueSubscription, QueueDisposable {
    public final void clear() {
    }

    public void dispose() {
    }

    public boolean isDisposed() {
        return false;
    }

    public final boolean isEmpty() {
        return true;
    }

    public final boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    public final boolean offer(Object v1, Object v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    public final Object poll() {
        return null;
    }

    public final void request(long n) {
    }

    // 只接受异步融合模式
    public final int requestFusion(int mode) {
        // Masks the requested mode, so mode 3 returns 2 and mode 1 returns 0.
        return mode & 2;
    }
}
