/*
 * Single-argument consumer whose accept may throw InterruptedException or ExecutionException.
 */
package app.functional;

import java.util.concurrent.ExecutionException;

public interface ThrowingConsumer<T> {

    public abstract void accept(T item) throws InterruptedException, ExecutionException;
}
