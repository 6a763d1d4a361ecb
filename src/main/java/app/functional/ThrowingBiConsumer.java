/*
 * Two-argument consumer that may throw InterruptedException or ExecutionException to callers.
 */
package app.functional;

import java.util.concurrent.ExecutionException;

public interface ThrowingBiConsumer<T, E> {
    public abstract void accept(T left, E right) throws InterruptedException, ExecutionException;
}
