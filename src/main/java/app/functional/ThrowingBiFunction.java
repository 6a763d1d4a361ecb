/*
 * Two-argument function whose apply may throw InterruptedException or ExecutionException.
 */
package app.functional;

import java.util.concurrent.ExecutionException;

public interface ThrowingBiFunction<T, E, R> {
    public R apply(T left, E right) throws InterruptedException, ExecutionException;
}
