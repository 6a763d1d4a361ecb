package app.memory;

import com.bumptech.glide.util.Preconditions;

/**
 * An extension of supply logic
 */
public abstract class Suppliers {
    /**
     * <p>Supplier interface</p>
     * <p>The interface can be used to expose instances of classes</p>
     *
     * @param <T> A type that is supplied
     */
    public interface Supplier<T> {
        T get();
    }

    /**
     * Returns a supplier that caches the first non-null value of the delegate.
     */
    public static <T> Supplier<T> memoize(final Supplier<T> delegate){
        // Double-checked locking: once a non-null value is stored, later calls skip both the lock
        // and the delegate.
        return new Supplier<T>() {
            // Volatile so a thread that skips the lock still sees the fully stored value.
            private volatile T value;
            @Override
            public T get() {
                if (value == null) {
                    synchronized (this) {
                        if (value == null) {
                            // The second null check stops a thread that waited on the lock from
                            // calling the delegate again; the delegate can run again only while no
                            // value has been stored.
                            value = Preconditions.checkNotNull(delegate.get());
                        }
                    }
                }
                return value;
            }
        };
    }
}
