/*
 * Single-argument function whose apply may throw InterruptedException or ExecutionException.
 */
package app.functional;

import java.util.concurrent.ExecutionException;

public interface ThrowingFunction<T, R> {
    public R apply(T item) throws InterruptedException, ExecutionException;
}
